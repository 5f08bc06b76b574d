// Stands in for the app's backend servers (stubs/server): the older ordering flow on the old backend — a package's introduction and popular dishes, its meal types with the month's days to buy, orders for a month (a pupil's whole month, a teacher's picked days), paid by balance and beans here or left to pay online, and their state.
package server;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class OldOrders {
    private static final String URL = "/catering/app/packagePay";

    private final Store store;
    private final BuyMeals buyMeals;

    OldOrders(Store store) {
        this.store = store;
        this.buyMeals = new BuyMeals(store);
    }

    void routes(BackendServer server) {
        server.oldRoute(URL + "/getPackageSetMenuInfo", r -> intro(r.lng("setMenuId")));
        server.oldRoute(URL + "/getPackageSetMenuHotList", r -> BuyMeals.maps(intro(r.lng("setMenuId")).get("hotDishes")));
        server.oldRoute(URL + "/getPackageFoodList", r -> foods(r.userId, r.lng("setMenuId"), r.str("month")));
        server.oldRoute(URL + "/checkUserBuy", r -> checkUserBuy(r.userId, r.lng("studentId"), r.str("month"), r.str("orderNumber")));
        server.oldRoute(URL + "/appPackageMenuOrder", r -> order(r, diner(r.userId, r.lng("studentId"))));
        server.oldRoute(URL + "/appPackageMenuTeacherOrder", r -> order(r, diner(r.userId, 0)));
        server.oldRoute(URL + "/checkPackageMenuOrder", r -> state(r.userId, r.str("oderCode")));
        server.oldRoute("/catering/app/user/contractConfirmation", r -> store.confirmContract(r.userId));
    }

    /** The package's introduction (PackageDetailModel), with its popular dishes. */
    private Map<String, Object> intro(long setMenuId) {
        for (Map<String, Object> intro : store.list("packageIntros")) {
            if (Store.lng(intro.get("setmealId")) == setMenuId) {
                Map<String, Object> o = new LinkedHashMap<>(intro);
                o.put("name", pkg(setMenuId).get("name"));
                return o;
            }
        }
        throw new Store.ApiError("1001", "套餐不存在");
    }

    private Map<String, Object> pkg(long id) {
        for (Map<String, Object> p : store.list("packages")) {
            if (Store.lng(p.get("id")) == id) {
                return p;
            }
        }
        throw new Store.ApiError("1001", "套餐不存在");
    }

    /** The pupil asked for (studentId), else the current diner. */
    private Map<String, Object> diner(long userId, long studentId) {
        Map<String, Object> d = studentId > 0 ? store.dinerOf(userId, studentId) : store.currentDiner(userId);
        if (d == null) {
            throw new Store.ApiError("1001", "请先添加就餐人");
        }
        return d;
    }

    /** A package of the diner's kitchen and role. */
    private Map<String, Object> pkgFor(Map<String, Object> diner, long setMenuId) {
        Map<String, Object> p = pkg(setMenuId);
        if (Store.lng(p.get("ckId")) != store.ckIdOf(diner) || !((List<?>) p.get("roles")).contains(diner.get("role"))) {
            throw new Store.ApiError("1001", "该套餐不适用于当前就餐人");
        }
        return p;
    }

    /** The days of the month from today on that the kitchen's prepaid plans serve the meal type and the package is served. */
    private List<String> buyDays(Map<String, Object> pkg, long mealType, String month) {
        Set<String> days = new LinkedHashSet<>();
        for (Map<String, Object> plan : store.list("assigningPlans")) {
            if (Store.lng(plan.get("ckId")) != Store.lng(pkg.get("ckId")) || Boolean.TRUE.equals(plan.get("payLater"))
                    || !((List<?>) plan.get("mealTypes")).contains(mealType)) {
                continue;
            }
            for (Map<String, Object> d : buyMeals.days(plan)) {
                String day = (String) d.get("dayTime");
                if (month != null && day.startsWith(month) && ((List<?>) pkg.get("servingDays")).contains((long) BuyMeals.weekday(day))) {
                    days.add(day);
                }
            }
        }
        List<String> out = new ArrayList<>(days);
        out.sort(null);
        return out;
    }

    /** The package's meal types that can be bought in the month (MealModel): days, price a meal and for them all. */
    private List<Object> foods(long userId, long setMenuId, String month) {
        Map<String, Object> pkg = pkgFor(diner(userId, 0), setMenuId);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : BuyMeals.mealTypesOf(pkg)) {
            List<String> days = buyDays(pkg, Store.lng(t.get("mealTypeId")), month);
            if (days.isEmpty()) {
                continue;
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("foodId", pkg.get("id") + "_" + t.get("mealTypeId"));
            o.put("packageTypeId", String.valueOf(t.get("mealTypeId")));
            o.put("name", t.get("name"));
            o.put("imageUrl", "");
            o.put("dinnerTime", t.get("dineTime"));
            o.put("days", days.size());
            o.put("unitPrice", t.get("price"));
            o.put("price", Store.lng(t.get("price")) * days.size());
            o.put("buyTimes", days);
            out.add(o);
        }
        return out;
    }

    /**
     * Whether the diner may order for the month: not while an order of that month waits for payment. Paying an
     * order (orderNumber) needs it to be the user's and still unpaid. 1403 sends the app to the order list.
     */
    private String checkUserBuy(long userId, long studentId, String month, String orderNumber) {
        if (orderNumber != null && !orderNumber.isEmpty()) {
            Map<String, Object> o = byCode(userId, orderNumber);
            if (Store.lng(o.get("status")) != 1) {
                throw new Store.ApiError("1403", "该订单已支付或已取消，请在我的订单中查看");
            }
            return "";
        }
        Map<String, Object> diner = diner(userId, studentId);
        for (Map<String, Object> o : store.list("orders")) {
            if (Store.lng(o.get("dinerId")) == Store.lng(diner.get("id")) && Store.lng(o.get("status")) == 1 && month != null && month.equals(o.get("month"))) {
                throw new Store.ApiError("1403", "您有一笔" + month + "的订单尚未支付，请先完成支付或取消");
            }
        }
        return "";
    }

    private Map<String, Object> byCode(long userId, String code) {
        for (Map<String, Object> o : store.list("orders")) {
            if (Store.lng(o.get("userId")) == userId && code.equals(o.get("orderCode"))) {
                return o;
            }
        }
        throw new Store.ApiError("1001", "订单不存在");
    }

    /** OrderStateModel: 1 unpaid, 2 paid, as the order's status. */
    private Map<String, Object> state(long userId, String code) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("orderState", Store.lng(byCode(userId, code == null ? "" : code).get("status")));
        return o;
    }

    /**
     * Stores an order of the month (status 1): a pupil's every day of the meal types picked (foodIds
     * "package_mealType,..."), a teacher's picked days (foodIds a JSON list of {foodId, times "day,day,"}), at the
     * package's prices. price (cash), balance and beans (huDou when ifDisco is 1) must make the total; with no cash
     * left the stand-in takes balance and beans and the order is paid (PackOrderModel).
     */
    private Map<String, Object> order(BackendServer.Request r, Map<String, Object> diner) {
        Map<String, Object> pkg = pkgFor(diner, r.lng("setMenuId"));
        String month = r.str("month");
        List<String[]> days = new ArrayList<>();   // {day, mealType}
        String foodIds = r.str("foodIds") == null ? "" : r.str("foodIds");
        if (foodIds.startsWith("[")) {
            for (Object f : (List<?>) Json.parse(foodIds)) {
                String mealType = String.valueOf(((Map<?, ?>) f).get("foodId")).replaceAll(".*_", "");
                List<String> buyable = buyDays(pkg, Long.parseLong(mealType), month);
                for (String day : String.valueOf(((Map<?, ?>) f).get("times")).split(",")) {
                    if (!day.isEmpty() && !buyable.contains(day)) {
                        throw new Store.ApiError("1001", day + "不供餐，请重新选择日期");
                    }
                    if (!day.isEmpty()) {
                        days.add(new String[]{day, mealType});
                    }
                }
            }
        } else {
            for (String foodId : foodIds.split(",")) {
                String mealType = foodId.replaceAll(".*_", "");
                for (String day : foodId.isEmpty() ? new ArrayList<String>() : buyDays(pkg, Long.parseLong(mealType), month)) {
                    days.add(new String[]{day, mealType});
                }
            }
        }
        if (days.isEmpty()) {
            throw new Store.ApiError("1001", "请选择用餐日期");
        }
        long orderId = store.nextId++;
        long total = 0;
        List<Object> items = new ArrayList<>();
        Set<String> typeNames = new LinkedHashSet<>();
        for (String[] d : days) {
            long mealType = Long.parseLong(d[1]);
            long price = 0;
            for (Map<String, Object> t : BuyMeals.mealTypesOf(pkg)) {
                price = Store.lng(t.get("mealTypeId")) == mealType ? Store.lng(t.get("price")) : price;
            }
            String name = buyMeals.mealTypeName(Store.lng(pkg.get("ckId")), mealType);
            typeNames.add(name);
            total += price;
            Map<String, Object> i = new LinkedHashMap<>();
            i.put("cateringOrderItemId", store.nextId++);
            i.put("cateringOrderId", orderId);
            i.put("setmealId", pkg.get("id"));
            i.put("setmealName", pkg.get("name"));
            i.put("mealType", mealType);
            i.put("mealTypeName", name);
            i.put("dineTime", d[0]);
            i.put("dinePrice", price);
            i.put("dinePriceOriginal", price);
            i.put("count", 1L);
            i.put("totalAmount", price);
            i.put("status", 1L);
            i.put("refundStatus", 0L);
            i.put("dinerId", diner.get("id"));
            i.put("ingredients", new ArrayList<>());
            items.add(i);
        }
        long cash = r.lng("price");
        long balance = r.lng("balance");
        long score = r.lng("ifDisco") == 1 ? r.lng("huDou") : 0;
        Map<String, Object> user = store.user(r.userId);
        if (cash + balance + score != total) {
            throw new Store.ApiError("1001", "订单金额有误，请返回重新选择");
        }
        if (balance > Store.lng(user.get("balance"))) {
            throw new Store.ApiError("1001", "账户余额不足");
        }
        if (score > Store.lng(user.get("kbi"))) {
            throw new Store.ApiError("1001", "贝豆不足");
        }
        Map<String, Object> school = store.school(Store.lng(diner.get("customerId")));
        Map<String, Object> org = Store.org(school, Store.lng(diner.get("orgId")));
        Map<String, Object> role = store.role(Store.lng(diner.get("role")));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("cateringOrderId", orderId);
        o.put("orderCode", String.valueOf(orderId));
        o.put("userId", r.userId);
        o.put("dinerId", diner.get("id"));
        o.put("dinerName", diner.get("name"));
        o.put("dinerRoleName", role == null ? "" : role.get("roleName"));
        o.put("ckId", pkg.get("ckId"));
        o.put("orgNamePath", school.get("customerName") + (org == null ? "" : "/" + org.get("name")));
        o.put("setmealId", pkg.get("id"));
        o.put("setmealName", pkg.get("name"));
        o.put("setmealPic", pkg.get("masterMap"));
        o.put("mealTypeName", String.join("、", typeNames));
        o.put("orderType", 1L);
        o.put("status", 1L);
        o.put("payType", 0L);
        o.put("month", month);
        o.put("modelId", r.str("modelId"));
        o.put("specialId", r.lng("specialId"));
        o.put("submitTime", BuyMeals.format(BuyMeals.TIME, new Date()));
        o.put("buyEndTime", BuyMeals.format(BuyMeals.TIME, new Date(System.currentTimeMillis() + 30 * 60 * 1000L))); // 30 minutes to pay, as the newer flow's
        o.put("totalAmount", total);
        o.put("actualTotalAmount", total);
        o.put("actualCashAmount", cash);
        o.put("actualBalanceAmount", balance);
        o.put("actualScoreAmount", score);
        o.put("isAccompany", 0L);
        o.put("isComment", 0L);
        o.put("items", items);
        o.put("ingredients", new ArrayList<>());
        store.list("orders").add(o);
        if (cash == 0) {
            Map<String, Object> pay = new LinkedHashMap<>();
            pay.put("orderIds", BuyMeals.list(orderId));
            pay.put("payType", balance > 0 ? 9L : 0L);
            buyMeals.pay(new BackendServer.Request(pay, r.token, r.userId));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", o.get("orderCode"));
        out.put("orderCode", o.get("orderCode"));
        out.put("price", cash);
        return out;
    }
}
