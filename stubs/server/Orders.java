// Stands in for the app's backend servers (stubs/server): my orders — the current diner's orders by status, an
// order's detail with its refunds and the balance it used, cancelling and deleting, the kitchen's refund settings,
// and the rating of an accompanied meal.
package server;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Orders {
    static final String ORDER = "/mall4cloud_order/catering_order";
    private static final String[] LIST_FIELDS = {"cateringOrderId", "setmealId", "userId", "orderType", "setmealName",
            "setmealPic", "mealTypeName", "dinerName", "dinerRoleName", "orgNamePath", "assigningPlantRemark", "submitTime",
            "totalAmount", "actualTotalAmount", "isAccompany", "isComment"};

    private final Store store;

    Orders(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        server.route("GET", ORDER + "/page", r -> page(r.userId, r.lng("status"), r.lng("pageNum"), r.lng("pageSize")));
        server.route("GET", ORDER + "/detail", r -> detail(r.userId, order(r.userId, r.lng("cateringOrderId"))));
        server.route("PUT", ORDER + "/cancel/{id}", r -> cancel(order(r.userId, r.lng("id"))));
        server.route("DELETE", ORDER + "/{id}", r -> delete(order(r.userId, r.lng("id"))));
        server.route("GET", "/mall4cloud_order/catering_order_refund/getCateringRefundConfiguration", r -> refundConfig(r.userId));
        server.route("GET", "/mall4cloud_order/catering_order_comment", r -> comment(order(r.userId, r.lng("id"))));
        server.route("POST", "/mall4cloud_order/catering_order_comment", this::rate);
    }

    // ---- lookups ----

    /** An order of one of the user's diners (the orders of a diner show to each of its family). */
    Map<String, Object> order(long userId, long orderId) {
        for (Map<String, Object> o : store.list("orders")) {
            if (Store.lng(o.get("cateringOrderId")) == orderId && !Boolean.TRUE.equals(o.get("deleted"))
                    && store.dinerOf(userId, Store.lng(o.get("dinerId"))) != null) {
                return o;
            }
        }
        throw new Store.ApiError("A00001", "订单不存在");
    }

    /** The kitchen's refund settings (refundConfigs): isOderInfoRefund, refundDays, refundToType; none set: no refunds. */
    Map<String, Object> config(long ckId) {
        for (Map<String, Object> c : store.list("refundConfigs")) {
            if (Store.lng(c.get("ckId")) == ckId) {
                return c;
            }
        }
        return new LinkedHashMap<>();
    }

    static String today() {
        return BuyMeals.format(BuyMeals.DAY, new Date());
    }

    static String day(Object dineTime) {
        String s = String.valueOf(dineTime);
        return s.length() > 10 ? s.substring(0, 10) : s;
    }

    static List<Map<String, Object>> items(Map<String, Object> order) {
        return BuyMeals.maps(order.get("items"));
    }

    /**
     * The status the app shows: a paid order whose days are all refunded is 10 (refunded), one whose days have all
     * passed is 5 (completed); otherwise the stored one (1 unpaid, 2 paid, 6 cancelled).
     */
    static long status(Map<String, Object> order) {
        long status = Store.lng(order.get("status"));
        List<Map<String, Object>> items = items(order);
        if (status != 2 || items.isEmpty()) {
            return status;
        }
        boolean refunded = true;
        boolean past = true;
        for (Map<String, Object> i : items) {
            long refund = Store.lng(i.get("refundStatus"));
            refunded &= refund == 2 || refund == 3;
            past &= day(i.get("dineTime")).compareTo(today()) < 0;
        }
        return refunded ? 10 : past ? 5 : 2;
    }

    /**
     * A day can still be refunded while the order is paid, the day is neither refunded, under refund nor on leave,
     * and it is at least the kitchen's refundDays after today.
     */
    boolean refundable(Map<String, Object> order, Map<String, Object> item) {
        Map<String, Object> c = config(Store.lng(order.get("ckId")));
        if (Store.lng(order.get("status")) != 2 || Store.lng(c.get("isOderInfoRefund")) != 1
                || Store.lng(item.get("refundStatus")) != 0 || Store.lng(item.get("leaveId")) > 0) {
            return false;
        }
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.add(java.util.Calendar.DAY_OF_MONTH, (int) Store.lng(c.get("refundDays")));
        return day(item.get("dineTime")).compareTo(BuyMeals.format(BuyMeals.DAY, first.getTime())) >= 0;
    }

    // ---- the list and the detail ----

    /** The current diner's orders, newest first, of a status (0 all; 2 paid and still to come; 5 completed). */
    Map<String, Object> page(long userId, long status, long pageNum, long pageSize) {
        Map<String, Object> diner = store.currentDiner(userId);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : store.list("orders")) {
            if (diner != null && Store.lng(o.get("dinerId")) == Store.lng(diner.get("id")) && !Boolean.TRUE.equals(o.get("deleted"))
                    && (status == 0 || status(o) == status)) {
                mine.add(o);
            }
        }
        mine.sort((a, b) -> String.valueOf(b.get("submitTime")).compareTo(String.valueOf(a.get("submitTime"))));
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> o : Store.page(mine, pageNum, pageSize)) {
            rows.add(listView(o));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("total", mine.size());
        out.put("list", rows);
        return out;
    }

    /** OrderListModel: the names of diner, package and meal types from their records where the order has none. */
    Map<String, Object> listView(Map<String, Object> order) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : LIST_FIELDS) {
            if (order.get(k) != null) {
                o.put(k, order.get(k));
            }
        }
        Map<String, Object> diner = store.byId("diners", Store.lng(order.get("dinerId")));
        Map<String, Object> pkg = null;
        for (Map<String, Object> p : store.list("packages")) {
            pkg = Store.lng(p.get("id")) == Store.lng(order.get("setmealId")) ? p : pkg;
        }
        o.putIfAbsent("orderType", 1L);
        o.putIfAbsent("actualTotalAmount", order.get("totalAmount"));
        if (diner != null) {
            o.putIfAbsent("dinerName", diner.get("name"));
        }
        if (pkg != null) {
            o.putIfAbsent("setmealName", pkg.get("name"));
            o.putIfAbsent("setmealPic", pkg.get("masterMap"));
        }
        Set<String> types = new LinkedHashSet<>();
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> i : items(order)) {
            Map<String, Object> v = new LinkedHashMap<>(i);
            v.remove("ingredients");
            v.put("cateringOrderId", order.get("cateringOrderId"));
            v.put("dineTime", day(i.get("dineTime")) + " 00:00:00");
            if (i.get("betweenMealId") != null) {
                v.put("weekName", PastOrders.WEEK_NAMES[BuyMeals.weekday(day(i.get("dineTime")))]);
                v.putIfAbsent("actualTotalAmount", i.get("totalAmount"));
            }
            v.put("canRefundApply", refundable(order, i));
            items.add(v);
            if (i.get("mealTypeName") != null) {
                types.add((String) i.get("mealTypeName"));
            }
        }
        o.putIfAbsent("mealTypeName", String.join("、", types));
        o.put("status", status(order));
        o.put("items", items);
        o.put("ingredients", order.get("ingredients") != null ? order.get("ingredients") : new ArrayList<>());
        return o;
    }

    /**
     * NewOrderDetailModel: the list fields and the payment; how often it was refunded (and the one refund when there
     * is one); and, when paid by balance, the balance lots it drew on.
     */
    Map<String, Object> detail(long userId, Map<String, Object> order) {
        Map<String, Object> o = listView(order);
        Map<String, Object> owner = store.user(Store.lng(order.get("userId")));
        long total = Store.lng(o.get("actualTotalAmount"));
        for (String k : new String[]{"ckId", "dinerId", "payType", "payTime", "buyEndTime"}) {
            o.put(k, order.get(k));
        }
        o.putIfAbsent("ckId", store.ckIdOf(store.byId("diners", Store.lng(order.get("dinerId")))));
        o.put("userName", owner.get("nickName"));
        o.put("payTypeStr", payTypeName(Store.lng(order.get("payType"))));
        o.put("actualCashAmount", order.get("actualCashAmount") != null ? order.get("actualCashAmount") : total);
        o.put("actualBalanceAmount", Store.lng(order.get("actualBalanceAmount")));
        o.put("actualScoreAmount", Store.lng(order.get("actualScoreAmount")));
        o.put("isHistoricalRefundsAllowed", Store.lng(config(Store.lng(o.get("ckId"))).get("historicalRefundsAllowed")));
        List<Object> refunds = new ArrayList<>();
        for (Map<String, Object> r : store.list("refunds")) {
            if (Store.lng(r.get("cateringOrderId")) == Store.lng(order.get("cateringOrderId"))) {
                refunds.add(0, Refunds.recordView(store, r));
            }
        }
        o.put("refundCount", refunds.size());
        o.put("singleRefundId", refunds.size() == 1 ? ((Map<?, ?>) refunds.get(0)).get("cateringOrderRefundId") : 0);
        o.put("refundList", refunds);
        boolean all = !items(order).isEmpty();
        boolean some = false;
        for (Map<String, Object> i : items(order)) {
            long refund = Store.lng(i.get("refundStatus"));
            all &= refund == 2 || refund == 3;
            some |= refund != 0;
        }
        o.put("refundStatus", all ? 2 : some ? 1 : 0);
        o.put("orderConsumeBalanceVOList", deductions(order));
        return o;
    }

    static String payTypeName(long payType) {
        switch ((int) payType) {
            case 0: return "贝豆支付";
            case 9: return "余额支付";
            case 7: case 14: return "支付宝支付";
            case 8: case 13: case 22: return "微信支付";
            case 24: case 25: case 26: case 27: return "扫码支付";
            case 29: case 30: case 31: return "农行支付";
            default: return "在线支付";
        }
    }

    /**
     * The balance lots a payment by balance drew on, first in first out: the owner's balance records in time order,
     * income adding a lot (the balance held before the first record being the opening one) and each payment taking
     * from the oldest lots; the lots this order's payment took, each with the amount taken (OrderConsumeBalanceVOListModel).
     */
    List<Object> deductions(Map<String, Object> order) {
        List<Object> out = new ArrayList<>();
        long orderId = Store.lng(order.get("cateringOrderId"));
        long userId = Store.lng(order.get("userId"));
        List<Map<String, Object>> records = new ArrayList<>();
        long opening = Store.lng(store.user(userId).get("balance"));
        for (Map<String, Object> b : store.list("balanceRecords")) {
            if (Store.lng(b.get("userId")) == userId) {
                records.add(b);
                opening += (Store.lng(b.get("state")) == 1 ? -1 : 1) * Store.lng(b.get("price"));
            }
        }
        records.sort((a, b) -> String.valueOf(a.get("time")).compareTo(String.valueOf(b.get("time"))));
        List<Object[]> lots = new ArrayList<>(); // {record or null for the opening balance, amount left}
        lots.add(new Object[]{null, Math.max(0, opening)});
        for (Map<String, Object> b : records) {
            long price = Store.lng(b.get("price"));
            if (Store.lng(b.get("state")) == 1) {
                lots.add(new Object[]{b, price});
                continue;
            }
            for (Object[] lot : lots) {
                long take = Math.min(price, (Long) lot[1]);
                if (take <= 0) {
                    continue;
                }
                lot[1] = (Long) lot[1] - take;
                price -= take;
                if (Store.lng(b.get("orderId")) == orderId && Store.lng(b.get("scenario")) == 1) {
                    Map<?, ?> from = (Map<?, ?>) lot[0];
                    Map<String, Object> d = new LinkedHashMap<>();
                    d.put("balanceOrderCode", from == null ? "" : String.valueOf(from.get("orderNumber")));
                    d.put("balancePayDate", from == null ? "" : from.get("time"));
                    d.put("introduce", from == null ? "账户余额" : from.get("productType"));
                    d.put("oldBalance", take);
                    out.add(d);
                }
            }
        }
        return out;
    }

    // ---- cancelling, deleting ----

    /** Cancels an unpaid order (status 6); the user or a family member of its diner may. */
    String cancel(Map<String, Object> order) {
        if (Store.lng(order.get("status")) != 1) {
            throw new Store.ApiError("A00001", "订单已支付或已取消");
        }
        order.put("status", 6L);
        order.put("cancelTime", BuyMeals.format(BuyMeals.TIME, new Date()));
        return "";
    }

    /** Takes a completed, cancelled or refunded order out of the lists. */
    String delete(Map<String, Object> order) {
        long status = status(order);
        if (status != 5 && status != 6 && status != 10) {
            throw new Store.ApiError("A00001", "该订单不能删除");
        }
        order.put("deleted", true);
        return "";
    }

    Map<String, Object> refundConfig(long userId) {
        long ckId = store.ckIdOf(store.currentDiner(userId));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("ckId", ckId);
        o.put("isOderInfoRefund", Store.lng(config(ckId).get("isOderInfoRefund")));
        return o;
    }

    // ---- rating an accompanied meal ----

    Map<String, Object> comment(Map<String, Object> order) {
        for (Map<String, Object> c : store.list("orderComments")) {
            if (Store.lng(c.get("orderId")) == Store.lng(order.get("cateringOrderId"))) {
                return c;
            }
        }
        throw new Store.ApiError("A00001", "该订单暂无评价");
    }

    /** Stores the rating of a completed accompanied meal: five scores of 1 to 5, the text, pictures and video. */
    Object rate(BackendServer.Request r) {
        Map<String, Object> order = order(r.userId, r.lng("orderId"));
        if (Store.lng(order.get("isAccompany")) != 1 || status(order) != 5) {
            throw new Store.ApiError("A00001", "陪餐结束后才能评价");
        }
        if (Store.lng(order.get("isComment")) == 1) {
            throw new Store.ApiError("A00001", "该订单已评价");
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", store.nextId++);
        c.put("orderId", order.get("cateringOrderId"));
        c.put("userId", r.userId);
        for (String k : new String[]{"satisfaction", "portion", "taste", "price", "nutrition"}) {
            long score = r.lng(k);
            if (score < 1 || score > 5) {
                throw new Store.ApiError("A00001", "请完成全部评分");
            }
            c.put(k, score);
        }
        c.put("remark", r.str("remark") == null ? "" : r.str("remark"));
        c.put("imageUrl", r.str("imageUrl") == null ? "" : r.str("imageUrl"));
        c.put("videoUrl", r.str("videoUrl") == null ? "" : r.str("videoUrl"));
        c.put("createTime", BuyMeals.format(BuyMeals.TIME, new Date()));
        store.list("orderComments").add(c);
        order.put("isComment", 1L);
        return "";
    }
}
