// Stands in for the app's backend servers (stubs/server): buying meals — packages, serving plans and days, premium ingredients, orders, sign-ups, and paying by balance or beans.
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BuyMeals {
    private static final String PLAN = "/mall4cloud_catering/c/app/mealproviding/assigningPlan";
    private static final String ORDER = "/mall4cloud_order/catering_order";
    private static final String RESERVATION = "/mall4cloud_catering/c/app/dining_reservation";
    static final String DAY = "yyyy-MM-dd";
    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final Store store;

    BuyMeals(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        server.route("GET", "/mall4cloud_catering/c/app/menu/setmeal/list", r -> packages(r.userId));
        server.route("GET", "/mall4cloud_catering/c/app/menu/packageType/list", r -> mealTypes(store.ckIdOf(store.currentDiner(r.userId))));
        server.route("GET", PLAN + "/getAssigningPlanConfig", r -> config(r.userId));
        server.route("GET", PLAN + "/getAssigningPlan", r -> plans(store.ckIdOf(store.currentDiner(r.userId))));
        server.route("GET", PLAN + "/getCateringRules", r -> rules(store.ckIdOf(store.currentDiner(r.userId))));
        for (Map<String, Object> school : store.list("schools")) {
            long ckId = Store.lng(school.get("ckId"));
            server.route("GET", PLAN + "/getCateringRules/" + ckId, r -> rules(ckId));
        }
        server.route("POST", "/mall4cloud_catering/c/app/appOptimizedIngredientRelation/getSetMealOptlist",
                r -> premiums(r.lng("setmealId"), r.params.get("mealTime")));
        server.route("GET", ORDER + "/get_paid_setmeal", r -> paidSetmeals(r.userId));
        server.route("POST", ORDER + "/submit_ingredient", this::submit);
        server.route("GET", ORDER, r -> new LinkedHashMap<>(order(r.userId, r.lng("cateringOrderId"))));
        server.route("POST", "/mall4cloud_payment/pay/catering_order", this::pay);
        server.route("POST", "/mall4cloud_payment/c/pay/catering_order", this::pay);
        server.route("POST", "/mall4cloud_catering/c/dining_reservation/submit", this::signUp);
        server.route("GET", RESERVATION + "/page", r -> reservations(r.userId, r.lng("pageNum"), r.lng("pageSize")));
        server.route("GET", RESERVATION + "/getInfo", r -> reservationView(reservation(r.userId, r.lng("diningReservationId"))));
        server.route("PUT", RESERVATION + "/changeSetmeal", r -> changeSetmeal(r.userId, r.lng("diningReservationId"), r.lng("setmealId")));
    }

    // ---- packages and meal types ----

    /** The packages of the current diner's kitchen and role, priced per meal type (NewPackageListModel). */
    List<Object> packages(long userId) {
        Map<String, Object> diner = store.currentDiner(userId);
        List<Object> out = new ArrayList<>();
        if (diner == null) {
            return out;
        }
        long ckId = store.ckIdOf(diner);
        Map<String, Object> school = store.school(Store.lng(diner.get("customerId")));
        for (Map<String, Object> p : store.list("packages")) {
            if (Store.lng(p.get("ckId")) != ckId || Store.lng(p.get("status")) != 1
                    || !((List<?>) p.get("roles")).contains(diner.get("role"))) {
                continue;
            }
            List<Object> details = new ArrayList<>();
            for (Map<String, Object> t : mealTypesOf(p)) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("id", Store.lng(p.get("id")) * 10 + Store.lng(t.get("mealTypeId")));
                d.put("ckId", ckId);
                d.put("applyRangeId", p.get("id"));
                d.put("mealType", t.get("mealTypeId"));
                d.put("mealTypeName", t.get("name"));
                d.put("price", t.get("price"));
                d.put("originalPrice", t.get("originalPrice") != null ? t.get("originalPrice") : t.get("price"));
                details.add(d);
            }
            Map<String, Object> rangeInfo = new LinkedHashMap<>();
            rangeInfo.put("rangeId", String.valueOf(school.get("customerId")));
            rangeInfo.put("rangeName", school.get("customerName"));
            Map<String, Object> range = new LinkedHashMap<>();
            range.put("id", p.get("id"));
            range.put("setmealId", p.get("id"));
            range.put("rangeIds", String.valueOf(school.get("customerId")));
            range.put("rangeInfoList", list(rangeInfo));
            range.put("setmealApplyRangeDetailList", details);
            int sold = 0;
            for (Map<String, Object> o : store.list("orders")) {
                sold += Store.lng(o.get("setmealId")) == Store.lng(p.get("id")) ? 1 : 0;
            }
            Map<String, Object> o = new LinkedHashMap<>();
            for (String k : new String[]{"id", "ckId", "name", "status", "masterMap", "recommendationRate", "briefIntroduction"}) {
                o.put(k, p.get(k));
            }
            o.put("orderNumer", String.valueOf(sold));
            o.put("setmealApplyRangeList", list(range));
            out.add(o);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> mealTypesOf(Map<String, Object> pkg) {
        return (List<Map<String, Object>>) pkg.get("mealTypes");
    }

    List<Object> mealTypes(long ckId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : store.list("mealTypes")) {
            if (Store.lng(t.get("ckId")) == ckId) {
                Map<String, Object> o = new LinkedHashMap<>(t);
                o.remove("ckId");
                out.add(o);
            }
        }
        return out;
    }

    String mealTypeName(long ckId, long mealType) {
        for (Map<String, Object> t : store.list("mealTypes")) {
            if (Store.lng(t.get("ckId")) == ckId && Store.lng(t.get("mealTypeId")) == mealType) {
                return (String) t.get("name");
            }
        }
        return "";
    }

    Map<String, Object> mealConfig(long ckId) {
        for (Map<String, Object> c : store.list("mealConfigs")) {
            if (Store.lng(c.get("ckId")) == ckId) {
                return c;
            }
        }
        throw new Store.ApiError("A00001", "当前学校暂未开通订餐");
    }

    Map<String, Object> config(long userId) {
        long ckId = store.ckIdOf(store.currentDiner(userId));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("ckId", ckId);
        o.put("teacherChoiceTime", mealConfig(ckId).get("teacherChoiceTime"));
        return o;
    }

    /** The pay types (RulesModel) the kitchen takes. */
    Map<String, Object> rules(long ckId) {
        Map<String, Object> c = mealConfig(ckId);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("payTypes", c.get("payTypes"));
        o.put("useScorePay", c.get("useScorePay"));
        o.put("wxMaAppId", c.get("wxMaAppId"));
        return o;
    }

    // ---- serving plans and days ----

    /**
     * The kitchen's serving plans (AssigningPlanModel): their days from today on (the plan's weekdays, holidays
     * off, each with the plan's meal types) and their payment plans, whose lots take the days between their
     * dates. A prepaid lot can be paid while its pay window is open; a pay-later lot takes sign-ups until its
     * pay window opens.
     */
    List<Object> plans(long ckId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> plan : store.list("assigningPlans")) {
            if (Store.lng(plan.get("ckId")) != ckId) {
                continue;
            }
            List<Map<String, Object>> days = days(plan);
            if (days.isEmpty()) {
                continue;
            }
            boolean payLater = Boolean.TRUE.equals(plan.get("payLater"));
            String now = format(TIME, new Date());
            List<Object> paymentPlans = new ArrayList<>();
            for (Map<String, Object> pp : maps(plan.get("paymentPlans"))) {
                List<Object> lots = new ArrayList<>();
                for (Map<String, Object> lot : maps(pp.get("lots"))) {
                    List<Object> lotDays = new ArrayList<>();
                    for (Map<String, Object> d : days) {
                        String day = (String) d.get("dayTime");
                        if (day.compareTo((String) lot.get("from")) >= 0 && day.compareTo((String) lot.get("to")) <= 0) {
                            lotDays.add(d);
                        }
                    }
                    Map<String, Object> l = new LinkedHashMap<>(lot);
                    l.remove("from");
                    l.remove("to");
                    l.put("ifPay", !payLater && between(now, lot.get("startPayTime"), lot.get("endPayTime")) ? 1 : 0);
                    l.put("ifSignUp", payLater && now.compareTo(lot.get("payStartTime") + ":00") < 0 ? 1 : 0);
                    l.put("assigningTimeList", lotDays);
                    lots.add(l);
                }
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("id", pp.get("id"));
                p.put("paymentMethod", pp.get("paymentMethod"));
                p.put("paymentPeriod", pp.get("paymentPeriod"));
                p.put("assigningPaymentPlanLotList", lots);
                paymentPlans.add(p);
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", plan.get("id"));
            o.put("name", plan.get("name"));
            o.put("assigningTimeList", days);
            o.put("assigningPaymentPlanList", paymentPlans);
            out.add(o);
        }
        return out;
    }

    /** The serving days of a plan from today on (AssigningTimeListModel). */
    List<Map<String, Object>> days(Map<String, Object> plan) {
        List<Map<String, Object>> out = new ArrayList<>();
        String today = format(DAY, new Date());
        String from = today.compareTo((String) plan.get("startDate")) > 0 ? today : (String) plan.get("startDate");
        Calendar c = calendar(from);
        for (String day = from; day.compareTo((String) plan.get("endDate")) <= 0; c.add(Calendar.DAY_OF_MONTH, 1), day = format(DAY, c.getTime())) {
            int week = weekday(day);
            if (!((List<?>) plan.get("weekdays")).contains((long) week) || ((List<?>) plan.get("holidays")).contains(day)) {
                continue;
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", Store.lng(plan.get("id")) * 100000000L + Long.parseLong(day.replace("-", "")));
            d.put("planId", plan.get("id"));
            d.put("month", day.substring(0, 7));
            d.put("week", week);
            d.put("dayTime", day);
            d.put("mealTypes", new ArrayList<>((List<?>) plan.get("mealTypes")));
            out.add(d);
        }
        return out;
    }

    Map<String, Object> plan(long planId) {
        for (Map<String, Object> p : store.list("assigningPlans")) {
            if (Store.lng(p.get("id")) == planId) {
                return p;
            }
        }
        throw new Store.ApiError("A00001", "供餐计划不存在");
    }

    // ---- premium ingredients ----

    /** The premium ingredients of a package on the days asked for (PackageDetailMealOptModel), one per day. */
    List<Object> premiums(long setmealId, Object mealTimes) {
        List<Object> out = new ArrayList<>();
        Map<String, Object> pkg = pkg(setmealId);
        for (Object time : mealTimes instanceof List ? (List<?>) mealTimes : new ArrayList<>()) {
            String day = String.valueOf(time);
            for (Map<String, Object> rule : store.list("premiumIngredients")) {
                if (Store.lng(rule.get("setmealId")) != setmealId || !((List<?>) rule.get("weekdays")).contains((long) weekday(day))) {
                    continue;
                }
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("ingredientId", rule.get("id"));
                o.put("dishId", rule.get("dishId"));
                o.put("dishName", rule.get("dishName"));
                o.put("dishType", 1L);
                o.put("name", rule.get("name"));
                o.put("mealType", rule.get("mealType"));
                o.put("mealTime", day);
                o.put("mealTypeName", mealTypeName(Store.lng(pkg.get("ckId")), Store.lng(rule.get("mealType"))));
                o.put("introImg", rule.get("introImg"));
                o.put("optIngredientVOList", rule.get("options"));
                out.add(o);
            }
        }
        return out;
    }

    /** A premium option by id, with its ingredient: {rule, option}. */
    Map<String, Object>[] premiumOption(long optionId) {
        for (Map<String, Object> rule : store.list("premiumIngredients")) {
            for (Map<String, Object> option : maps(rule.get("options"))) {
                if (Store.lng(option.get("id")) == optionId) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object>[] found = new Map[]{rule, option};
                    return found;
                }
            }
        }
        throw new Store.ApiError("A00001", "优选食材已下架，请重新选择");
    }

    Map<String, Object> pkg(long id) {
        for (Map<String, Object> p : store.list("packages")) {
            if (Store.lng(p.get("id")) == id) {
                return p;
            }
        }
        throw new Store.ApiError("A00001", "套餐不存在");
    }

    // ---- orders ----

    /** What the current diner has bought and paid for: {setmealName, mealTypeName} per package and meal type. */
    List<Object> paidSetmeals(long userId) {
        Map<String, Object> diner = store.currentDiner(userId);
        Set<String> seen = new LinkedHashSet<>();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> o : store.list("orders")) {
            if (diner == null || Store.lng(o.get("dinerId")) != Store.lng(diner.get("id")) || Store.lng(o.get("status")) != 2
                    || Store.lng(o.get("orderType")) > 1) {
                continue;
            }
            Map<String, Object> pkg = pkg(Store.lng(o.get("setmealId")));
            List<Map<String, Object>> types = o.get("items") != null ? maps(o.get("items")) : mealTypesOf(pkg);
            for (Map<String, Object> t : types) {
                String name = t.get("mealTypeName") != null ? (String) t.get("mealTypeName") : (String) t.get("name");
                if (seen.add(name + "-" + pkg.get("name"))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("setmealName", pkg.get("name"));
                    m.put("mealTypeName", name);
                    out.add(m);
                }
            }
        }
        return out;
    }

    Map<String, Object> order(long userId, long orderId) {
        for (Map<String, Object> o : store.list("orders")) {
            if (Store.lng(o.get("cateringOrderId")) == orderId && Store.lng(o.get("userId")) == userId) {
                return o;
            }
        }
        throw new Store.ApiError("A00001", "订单不存在");
    }

    /**
     * Stores a meal order (status 1, unpaid) for the current diner, or for the diner of the sign-up it pays
     * (reservationId). Each item's price is the package's price for its meal type (or the sign-up's) plus the
     * premium options it carries, on a serving day of the plan; the order's total, beans (100 = ¥1) and balance
     * must match, and the user must have them.
     */
    Object submit(BackendServer.Request r) {
        long userId = r.userId;
        Map<String, Object> user = store.user(userId);
        Map<String, Object> reservation = r.lng("reservationId") > 0 ? reservation(userId, r.lng("reservationId")) : null;
        Map<String, Object> diner = reservation != null ? store.dinerOf(userId, Store.lng(reservation.get("dinerId"))) : store.currentDiner(userId);
        if (diner == null) {
            throw new Store.ApiError("A00001", "请先添加就餐人");
        }
        List<Map<String, Object>> items = maps(r.params.get("items"));
        if (items.isEmpty()) {
            throw new Store.ApiError("A00001", "请选择就餐日期");
        }
        Map<String, Object> pkg = pkg(reservation != null ? Store.lng(reservation.get("setmealId")) : r.lng("setmealId"));
        Set<String> servingDays = new LinkedHashSet<>();
        if (reservation == null) {
            for (Map<String, Object> d : r.lng("isAccompany") == 1 ? new Accompany(store).days(Store.lng(pkg.get("ckId")), r.lng("roleId"))
                    : days(plan(r.lng("assigningPlanId")))) {
                servingDays.add((String) d.get("dayTime"));
            }
        }
        long total = 0;
        List<Object> orderItems = new ArrayList<>();
        Map<String, Map<String, Object>> ingredients = new LinkedHashMap<>();
        long orderId = store.nextId++;
        for (Map<String, Object> item : items) {
            String day = String.valueOf(item.get("dineTime")).replace(" 00:00:00", "");
            long mealType = Store.lng(item.get("mealType"));
            long price = reservation != null ? reservedPrice(reservation, day, mealType) : packagePrice(pkg, day, mealType, servingDays);
            long base = price;
            List<Object> chosen = new ArrayList<>();
            for (Map<String, Object> ing : maps(item.get("ingredients"))) {
                Map<String, Object>[] found = premiumOption(Store.lng(ing.get("optRelationDetailId")));
                price += Store.lng(found[1].get("price"));
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("optRelationDetailId", found[1].get("id"));
                c.put("ingredientId", found[0].get("id"));
                c.put("dishId", found[0].get("dishId"));
                c.put("name", found[1].get("name"));
                c.put("price", found[1].get("price"));
                chosen.add(c);
                Map<String, Object> sum = ingredients.computeIfAbsent(found[1].get("id").toString(), k -> new LinkedHashMap<>());
                sum.put("ingredientName", found[0].get("name"));
                sum.put("name", found[1].get("name"));
                sum.put("price", found[1].get("price"));
                sum.put("count", Store.lng(sum.get("count")) + 1);
            }
            long count = Math.max(1, Store.lng(item.get("count")));
            total += price * count;
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("cateringOrderItemId", store.nextId++);
            o.put("cateringOrderId", orderId);
            o.put("setmealId", pkg.get("id"));
            o.put("setmealName", pkg.get("name"));
            o.put("mealType", mealType);
            o.put("mealTypeName", mealTypeName(Store.lng(pkg.get("ckId")), mealType));
            o.put("dineTime", day);
            o.put("dinePrice", price);
            o.put("dinePriceOriginal", base);
            o.put("count", count);
            o.put("totalAmount", price * count);
            o.put("status", 1L);
            o.put("refundStatus", 0L);
            o.put("dinerId", diner.get("id"));
            o.put("ingredients", chosen);
            orderItems.add(o);
        }
        long score = r.lng("useScore");
        long balance = r.lng("useBalance");
        if (r.lng("totalAmount") != total) {
            throw new Store.ApiError("A00001", "订单金额有误，请返回重新选择");
        }
        if (score > 0 && Store.lng(mealConfig(Store.lng(pkg.get("ckId"))).get("useScorePay")) != 1) {
            throw new Store.ApiError("A00001", "当前学校不支持贝豆抵扣");
        }
        if (score + balance > total) {
            throw new Store.ApiError("A00001", "抵扣金额超过订单金额");
        }
        if (score > Store.lng(user.get("kbi"))) {
            throw new Store.ApiError("A00001", "贝豆不足");
        }
        if (balance > Store.lng(user.get("balance"))) {
            throw new Store.ApiError("A00001", "账户余额不足");
        }
        Map<String, Object> school = store.school(Store.lng(diner.get("customerId")));
        Map<String, Object> org = Store.org(school, Store.lng(diner.get("orgId")));
        Map<String, Object> role = store.role(Store.lng(diner.get("role")));
        Set<String> typeNames = new LinkedHashSet<>();
        for (Object i : orderItems) {
            typeNames.add((String) ((Map<?, ?>) i).get("mealTypeName"));
        }
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MINUTE, 30);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("cateringOrderId", orderId);
        o.put("userId", userId);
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
        o.put("payType", r.lng("payType"));
        o.put("assigningPlanId", reservation != null ? reservation.get("assigningPlanId") : r.lng("assigningPlanId"));
        o.put("assigningPaymentPlanId", r.lng("assigningPaymentPlanId"));
        o.put("assigningPlantRemark", r.str("assigningPlantRemark"));
        o.put("submitTime", format(TIME, new Date()));
        o.put("buyEndTime", format(TIME, end.getTime()));
        o.put("totalAmount", total);
        o.put("actualTotalAmount", total);
        o.put("actualCashAmount", total - score - balance);
        o.put("actualBalanceAmount", balance);
        o.put("actualScoreAmount", score);
        o.put("isAccompany", r.lng("isAccompany"));
        o.put("isComment", 0L);
        if (r.lng("isAccompany") == 1) {
            o.put("diningPlaceId", r.lng("diningPlaceId"));
            o.put("orgId", r.lng("orgId"));
        }
        if (reservation != null) {
            o.put("reservationId", reservation.get("id"));
        }
        o.put("items", orderItems);
        o.put("ingredients", new ArrayList<>(ingredients.values()));
        store.list("orders").add(o);
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : new String[]{"cateringOrderId", "ckId", "totalAmount", "actualTotalAmount", "actualCashAmount",
                "actualBalanceAmount", "actualScoreAmount", "payType", "orderType", "status", "buyEndTime"}) {
            out.put(k, o.get(k));
        }
        out.put("isPayed", 0L);
        return out;
    }

    /** The package's price of a meal type on a day the plan serves and the package is served. */
    long packagePrice(Map<String, Object> pkg, String day, long mealType, Set<String> servingDays) {
        if (!servingDays.contains(day) || !((List<?>) pkg.get("servingDays")).contains((long) weekday(day))) {
            throw new Store.ApiError("A00001", day + "不供餐，请重新选择日期");
        }
        for (Map<String, Object> t : mealTypesOf(pkg)) {
            if (Store.lng(t.get("mealTypeId")) == mealType) {
                return Store.lng(t.get("price"));
            }
        }
        throw new Store.ApiError("A00001", "该套餐不含所选餐别");
    }

    long reservedPrice(Map<String, Object> reservation, String day, long mealType) {
        for (Map<String, Object> i : maps(reservation.get("items"))) {
            if (i.get("dineTime").equals(day) && Store.lng(i.get("mealType")) == mealType && Store.lng(i.get("isPay")) == 0
                    && Store.lng(i.get("status")) == 1) {
                return Store.lng(i.get("dinePrice"));
            }
        }
        throw new Store.ApiError("A00001", "报名记录已变更，请刷新后重试");
    }

    /**
     * Pays orders. By balance or beans (pay types 9 and 0) the stand-in takes them from the user and the order
     * is paid, with a balance record; any online pay type is recorded on the orders and answers the channel's
     * parameters, and the order stays unpaid, as no payment reaches this stand-in.
     */
    Object pay(BackendServer.Request r) {
        long payType = r.lng("payType");
        List<Map<String, Object>> orders = new ArrayList<>();
        for (Object id : r.params.get("orderIds") instanceof List ? (List<?>) r.params.get("orderIds") : new ArrayList<>()) {
            Map<String, Object> o = order(r.userId, Store.lng(id));
            if (Store.lng(o.get("status")) != 1) {
                throw new Store.ApiError("A00001", "订单已支付或已取消");
            }
            orders.add(o);
        }
        if (orders.isEmpty()) {
            throw new Store.ApiError("A00001", "订单不存在");
        }
        if (payType != 0 && payType != 9) {
            for (Map<String, Object> o : orders) {
                o.put("payType", payType); // the channel asked for, which the order's detail names
            }
            long id = Store.lng(orders.get(0).get("cateringOrderId"));
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("appId", "wx_stand_in");
            o.put("partnerId", "stand-in");
            o.put("prepayId", "prepay_" + id);
            o.put("nonceStr", store.randomHex(8));
            o.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            o.put("sign", store.randomHex(16));
            o.put("pre_order_id", "pre_" + id);
            o.put("miniapp_data", "");
            o.put("jump_url", "kxhpay://stand-in/order/" + id);
            return payType == 7 || (payType >= 29 && payType <= 31) ? "kxhpay://stand-in/order/" + id : o;
        }
        Map<String, Object> user = store.user(r.userId);
        for (Map<String, Object> o : orders) {
            long balance = Store.lng(o.get("actualBalanceAmount"));
            long score = Store.lng(o.get("actualScoreAmount"));
            if (Store.lng(o.get("actualCashAmount")) > 0) {
                throw new Store.ApiError("A00001", "余额和贝豆不足以支付该订单");
            }
            if (balance > Store.lng(user.get("balance"))) {
                throw new Store.ApiError("A00001", "账户余额不足");
            }
            if (score > Store.lng(user.get("kbi"))) {
                throw new Store.ApiError("A00001", "贝豆不足");
            }
            user.put("balance", Store.lng(user.get("balance")) - balance);
            user.put("kbi", Store.lng(user.get("kbi")) - score);
            if (score > 0) {
                Balances.beans(store, r.userId, 0, score, "订餐抵扣");
            }
            o.put("status", 2L);
            o.put("payType", payType);
            o.put("payTime", format(TIME, new Date()));
            if (balance > 0) {
                Map<String, Object> b = new LinkedHashMap<>();
                b.put("id", store.nextId++);
                b.put("userId", r.userId);
                b.put("state", 2L);
                b.put("scenario", 1L);
                b.put("productType", "餐费");
                b.put("price", balance);
                b.put("balance", user.get("balance"));
                b.put("time", o.get("payTime"));
                b.put("orderNumber", String.valueOf(o.get("cateringOrderId")));
                b.put("orderId", o.get("cateringOrderId"));
                b.put("refundId", 0L);
                b.put("withdrawId", 0L);
                store.list("balanceRecords").add(b);
            }
            if (o.get("reservationId") != null) {
                markPaid(reservation(r.userId, Store.lng(o.get("reservationId"))), maps(o.get("items")));
            }
        }
        return "";
    }

    // ---- sign-ups (pay later) ----

    /** Signs the current diner up for a pay-later lot: the days and meal types picked, at the package's prices. */
    Object signUp(BackendServer.Request r) {
        Map<String, Object> diner = store.currentDiner(r.userId);
        if (diner == null) {
            throw new Store.ApiError("A00001", "请先添加就餐人");
        }
        Map<String, Object> plan = plan(r.lng("assigningPlanId"));
        Map<String, Object> lot = null;
        for (Map<String, Object> pp : maps(plan.get("paymentPlans"))) {
            for (Map<String, Object> l : maps(pp.get("lots"))) {
                if (Store.lng(pp.get("id")) == r.lng("assigningPaymentPlanId") && Store.lng(l.get("lotNumber")) == r.lng("lotNumber")) {
                    lot = l;
                }
            }
        }
        if (lot == null || !Boolean.TRUE.equals(plan.get("payLater")) || format(TIME, new Date()).compareTo(lot.get("payStartTime") + ":00") >= 0) {
            throw new Store.ApiError("A00001", "报名已截止");
        }
        List<Map<String, Object>> items = maps(r.params.get("items"));
        if (items.isEmpty()) {
            throw new Store.ApiError("A00001", "请选择就餐日期");
        }
        Map<String, Object> pkg = pkg(r.lng("setmealId"));
        Set<String> servingDays = new LinkedHashSet<>();
        for (Map<String, Object> d : days(plan)) {
            servingDays.add((String) d.get("dayTime"));
        }
        long id = store.nextId++;
        List<Object> reserved = new ArrayList<>();
        for (Map<String, Object> item : items) {
            String day = String.valueOf(item.get("dineTime")).replace(" 00:00:00", "");
            long mealType = Store.lng(item.get("mealType"));
            Map<String, Object> i = new LinkedHashMap<>();
            i.put("itemId", store.nextId++);
            i.put("mealType", mealType);
            i.put("mealTypeName", mealTypeName(Store.lng(pkg.get("ckId")), mealType));
            i.put("dineTime", day);
            i.put("dinePrice", packagePrice(pkg, day, mealType, servingDays));
            i.put("status", 1L);
            i.put("isPay", 0L);
            reserved.add(i);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", id);
        o.put("userId", r.userId);
        o.put("dinerId", diner.get("id"));
        o.put("assigningPlanId", plan.get("id"));
        o.put("assigningPlanName", plan.get("name"));
        o.put("setmealId", pkg.get("id"));
        o.put("assigningPlantRemark", r.str("assigningPlantRemark"));
        o.put("reservationTime", format(TIME, new Date()));
        o.put("payStartTime", lot.get("payStartTime"));
        o.put("status", 1L);
        o.put("payStatus", 0L);
        o.put("items", reserved);
        store.list("reservations").add(o);
        return id;
    }

    Map<String, Object> reservation(long userId, long id) {
        for (Map<String, Object> s : store.list("reservations")) {
            if (Store.lng(s.get("id")) == id && Store.lng(s.get("userId")) == userId) {
                return s;
            }
        }
        throw new Store.ApiError("A00001", "报名记录不存在");
    }

    /** The user's sign-ups, newest first: {total, list} of RegistrationRecordModel. */
    Map<String, Object> reservations(long userId, long pageNum, long pageSize) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> s : store.list("reservations")) {
            if (Store.lng(s.get("userId")) == userId) {
                mine.add(0, s);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> s : Store.page(mine, pageNum, pageSize)) {
            rows.add(reservationView(s));
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("total", mine.size());
        o.put("list", rows);
        return o;
    }

    /**
     * A sign-up as RegistrationRecordModel: diner, school and package from their records, the dining period
     * from its days, and the pay button once the pay window has opened and something is left to pay.
     */
    Map<String, Object> reservationView(Map<String, Object> s) {
        Map<String, Object> diner = store.dinerOf(Store.lng(s.get("userId")), Store.lng(s.get("dinerId")));
        Map<String, Object> school = store.school(Store.lng(diner.get("customerId")));
        Map<String, Object> org = Store.org(school, Store.lng(diner.get("orgId")));
        Map<String, Object> pkg = pkg(Store.lng(s.get("setmealId")));
        List<Map<String, Object>> items = maps(s.get("items"));
        String first = null;
        String last = null;
        List<Object> itemViews = new ArrayList<>();
        for (Map<String, Object> i : items) {
            String day = (String) i.get("dineTime");
            first = first == null || day.compareTo(first) < 0 ? day : first;
            last = last == null || day.compareTo(last) > 0 ? day : last;
            Map<String, Object> v = new LinkedHashMap<>(i);
            v.put("parentId", s.get("id"));
            v.put("dinerId", s.get("dinerId"));
            v.put("dineTime", day + " 00:00:00");
            itemViews.add(v);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", s.get("id"));
        o.put("ckId", school.get("ckId"));
        o.put("customerId", school.get("customerId"));
        o.put("orgId", diner.get("orgId"));
        o.put("orgName", org == null ? "" : org.get("name"));
        o.put("userId", s.get("userId"));
        o.put("userPhone", store.user(Store.lng(s.get("userId"))).get("phone"));
        o.put("dinerId", s.get("dinerId"));
        o.put("dinerName", diner.get("name"));
        o.put("assigningPlanId", s.get("assigningPlanId"));
        o.put("assigningPlanName", s.get("assigningPlanName"));
        o.put("setmealId", pkg.get("id"));
        o.put("setmealName", pkg.get("name") + "（" + pkg.get("briefIntroduction") + "）");
        o.put("setmealOnlyName", pkg.get("name"));
        o.put("setmealPic", pkg.get("masterMap"));
        o.put("reservationTime", s.get("reservationTime"));
        o.put("createTime", s.get("reservationTime"));
        o.put("mealTime", first == null ? "" : first.replace("-", ".") + "-" + last.replace("-", "."));
        o.put("assigningPlantRemark", s.get("assigningPlantRemark"));
        o.put("status", s.get("status"));
        o.put("payStatus", s.get("payStatus"));
        o.put("ifShowPayButton", format(TIME, new Date()).compareTo(s.get("payStartTime") + ":00") >= 0 ? 1 : 0);
        o.put("items", itemViews);
        return o;
    }

    /** The paid days of a sign-up; once none is left to pay the sign-up is paid. */
    static void markPaid(Map<String, Object> reservation, List<Map<String, Object>> orderItems) {
        boolean all = true;
        for (Map<String, Object> i : maps(reservation.get("items"))) {
            for (Map<String, Object> p : orderItems) {
                if (i.get("dineTime").equals(p.get("dineTime")) && Store.lng(i.get("mealType")) == Store.lng(p.get("mealType"))) {
                    i.put("isPay", 1L);
                }
            }
            all &= Store.lng(i.get("isPay")) == 1 || Store.lng(i.get("status")) != 1;
        }
        reservation.put("payStatus", all ? 1L : 0L);
    }

    /** Moves an unpaid sign-up to another package of the diner's kitchen and role, at that package's prices. */
    String changeSetmeal(long userId, long reservationId, long setmealId) {
        Map<String, Object> s = reservation(userId, reservationId);
        Map<String, Object> pkg = pkg(setmealId);
        Map<String, Object> diner = store.dinerOf(userId, Store.lng(s.get("dinerId")));
        if (Store.lng(s.get("payStatus")) == 1) {
            throw new Store.ApiError("A00001", "已缴费的报名不能更改套餐");
        }
        if (Store.lng(pkg.get("ckId")) != store.ckIdOf(diner) || !((List<?>) pkg.get("roles")).contains(diner.get("role"))) {
            throw new Store.ApiError("A00001", "该套餐不适用于当前就餐人");
        }
        for (Map<String, Object> i : maps(s.get("items"))) {
            long price = -1;
            for (Map<String, Object> t : mealTypesOf(pkg)) {
                price = Store.lng(t.get("mealTypeId")) == Store.lng(i.get("mealType")) ? Store.lng(t.get("price")) : price;
            }
            if (price < 0) {
                throw new Store.ApiError("A00001", "该套餐不含" + i.get("mealTypeName"));
            }
            if (Store.lng(i.get("isPay")) == 0) {
                i.put("dinePrice", price);
            }
        }
        s.put("setmealId", setmealId);
        return "";
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Object v) {
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<>();
    }

    static List<Object> list(Object one) {
        List<Object> l = new ArrayList<>();
        l.add(one);
        return l;
    }

    static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    static Calendar calendar(String day) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat(DAY).parse(day));
            return c;
        } catch (ParseException e) {
            throw new Store.ApiError("A00001", "日期格式不正确");
        }
    }

    /** 1 (Monday) to 7 (Sunday). */
    static int weekday(String day) {
        int d = calendar(day).get(Calendar.DAY_OF_WEEK);
        return d == Calendar.SUNDAY ? 7 : d - 1;
    }

    static boolean between(String now, Object from, Object to) {
        return from != null && to != null && now.compareTo(from + ":00") >= 0 && now.compareTo(to + ":00") <= 0;
    }
}
