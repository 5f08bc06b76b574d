// Stands in for the app's backend servers (stubs/server): past orders kept by the old catering backend
// (/catering/app/packagePayHistory) — monthly meal packages and between-meal (fruit) orders of the current diner,
// their menus by day, refunds of whole orders, of some meals or of some fruit, and withdrawing a refund.
package server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class PastOrders {
    private static final String HISTORY = "/catering/app/packagePayHistory";
    static final String[] WEEK_NAMES = {"", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private final Store store;

    PastOrders(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        server.oldRoute(HISTORY + "/pageOrder", r -> page(r.userId, r.lng("orderState"), r.lng("page"), r.lng("rows")));
        server.oldRoute(HISTORY + "/menuOrderInfo", r -> detail(order(r.userId, r.str("orderId"))));
        server.oldRoute(HISTORY + "/getFoodMenuList", r -> menus(r.userId, r.str("moth")));
        server.oldRoute(HISTORY + "/packageOrderRefundNew", r -> refundMeals(order(r.userId, r.str("orderCode")), r.lng("type"), r.str("refundDates"), r.str("reason")));
        server.oldRoute(HISTORY + "/getOrderRefundInfo", r -> refundInfo(refund(r.userId, r.lng("refundOrderId"))));
        server.oldRoute(HISTORY + "/cancelOrderRefund", r -> withdraw(refund(r.userId, r.lng("orderRefundId"))));
        server.oldRoute(HISTORY + "/deleteOrder", r -> delete(order(r.userId, r.str("orderCode")), r.lng("type")));
        server.oldRoute(HISTORY + "/orderTableRefund", r -> refundFruit(order(r.userId, r.str("orderCode")), r.str("refundDates")));
        server.oldRoute(HISTORY + "/confirmOrderTableRefund", r -> withdraw(refund(r.userId, r.lng("orderTableRefundId"))));
    }

    // ---- lookups ----

    /** A past order of the user's current diner, by its id or its order code. */
    Map<String, Object> order(long userId, String idOrCode) {
        Map<String, Object> diner = store.currentDiner(userId);
        for (Map<String, Object> o : store.list("pastOrders")) {
            if ((String.valueOf(o.get("id")).equals(idOrCode) || String.valueOf(o.get("orderCode")).equals(idOrCode))
                    && diner != null && Store.lng(o.get("dinerId")) == Store.lng(diner.get("id")) && !Boolean.TRUE.equals(o.get("deleted"))) {
                return o;
            }
        }
        throw new Store.ApiError("1001", "订单不存在");
    }

    Map<String, Object> refund(long userId, long refundId) {
        Map<String, Object> r = store.byId("pastRefunds", refundId);
        if (r == null) {
            throw new Store.ApiError("1001", "退款记录不存在");
        }
        for (Map<String, Object> o : store.list("pastOrders")) {
            if (Store.lng(o.get("id")) == Store.lng(r.get("orderId")) && store.dinerOf(userId, Store.lng(o.get("dinerId"))) != null) {
                return r;
            }
        }
        throw new Store.ApiError("1001", "退款记录不存在");
    }

    Map<String, Object> orderOf(Map<String, Object> refund) {
        return store.byId("pastOrders", Store.lng(refund.get("orderId")));
    }

    /** The meals of a package order, or the items of a fruit order. */
    static List<Map<String, Object>> lines(Map<String, Object> order) {
        return BuyMeals.maps(order.get(Store.lng(order.get("managementType")) == 2 ? "fruits" : "meals"));
    }

    static String first(Map<String, Object> order, boolean last) {
        String out = null;
        for (Map<String, Object> l : lines(order)) {
            String day = (String) l.get("day");
            out = out == null || (last ? day.compareTo(out) > 0 : day.compareTo(out) < 0) ? day : out;
        }
        return out == null ? BuyMeals.format(BuyMeals.DAY, new Date()) : out;
    }

    /** Whether a meal's time is later than now plus the order's refund hours. */
    static boolean beforeDeadline(Map<String, Object> order, String time) {
        Calendar deadline = Calendar.getInstance();
        deadline.add(Calendar.HOUR_OF_DAY, (int) Store.lng(order.get("refundTime")));
        return time.compareTo(BuyMeals.format("yyyy-MM-dd HH:mm", deadline.getTime())) > 0;
    }

    // ---- list and detail ----

    /** The current diner's past orders, newest first, of a state (0 all; 1 unpaid, 2 paid, 4 completed). */
    Map<String, Object> page(long userId, long state, long page, long rows) {
        Map<String, Object> diner = store.currentDiner(userId);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : store.list("pastOrders")) {
            if (diner != null && Store.lng(o.get("dinerId")) == Store.lng(diner.get("id")) && !Boolean.TRUE.equals(o.get("deleted"))
                    && (state == 0 || Store.lng(o.get("orderState")) == state)) {
                mine.add(o);
            }
        }
        mine.sort((a, b) -> String.valueOf(b.get("payDate")).compareTo(String.valueOf(a.get("payDate"))));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> o : Store.page(mine, page, rows)) {
            Map<String, Object> v = new LinkedHashMap<>();
            for (String k : new String[]{"orderCode", "managementType", "orderState", "name", "imageUrl", "packageTypes", "payDate", "price"}) {
                v.put(k, o.get(k));
            }
            v.put("orderId", String.valueOf(o.get("id")));
            v.put("identity", identity(o));
            v.put("month", first(o, false).substring(0, 7));
            v.put("orderTableTimeVOList", fruitDays(o));
            out.add(v);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("total", mine.size());
        o.put("datas", out);
        return o;
    }

    String identity(Map<String, Object> order) {
        Map<String, Object> d = store.byId("diners", Store.lng(order.get("dinerId")));
        return d == null ? "" : (String) d.get("name");
    }

    /** OrderDetailModel: the order, its month and days, refund rules, its refunds, and a fruit order's items by day. */
    Map<String, Object> detail(Map<String, Object> order) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : new String[]{"orderCode", "orderState", "name", "imageUrl", "packageTypes", "specialName", "payDate",
                "buyEndTime", "price", "hudouPrice", "balance", "ifAllRefund", "refundTime", "refundWay"}) {
            o.put(k, order.get(k));
        }
        Map<String, Object> diner = store.byId("diners", Store.lng(order.get("dinerId")));
        Map<String, Object> org = diner == null ? null : Store.org(store.school(Store.lng(diner.get("customerId"))), Store.lng(diner.get("orgId")));
        o.put("identity", identity(order));
        o.put("clazzName", org == null ? "" : org.get("name"));
        o.put("month", first(order, false).substring(0, 7));
        o.put("startTime", first(order, false));
        o.put("endTime", first(order, true));
        List<Object> refunds = new ArrayList<>();
        List<Object> fruitRefunds = new ArrayList<>();
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> r : store.list("pastRefunds")) {
            if (Store.lng(r.get("orderId")) == Store.lng(order.get("id"))) {
                mine.add(r);
            }
        }
        mine.sort((a, b) -> String.valueOf(b.get("createdTime")).compareTo(String.valueOf(a.get("createdTime"))));
        for (Map<String, Object> r : mine) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("id", String.valueOf(r.get("id")));
            v.put("dateTime", r.get("createdTime"));
            v.put("price", amount(r));
            v.put("state", r.get("state"));
            refunds.add(v);
            fruitRefunds.add(fruitRefundView(order, r));
        }
        o.put("orderRefundVOList", refunds);
        o.put("orderTableRefundVOList", fruitRefunds);
        o.put("orderTableTimeVOList", fruitDays(order));
        return o;
    }

    static long amount(Map<String, Object> refund) {
        return Store.lng(refund.get("price")) + Store.lng(refund.get("balance")) + Store.lng(refund.get("integral"));
    }

    /** A fruit order's items by day (OrderTableTimeVOListModel); an item refunded, under refund or past can't be refunded. */
    List<Object> fruitDays(Map<String, Object> order) {
        List<Object> out = new ArrayList<>();
        if (Store.lng(order.get("managementType")) != 2) {
            return out;
        }
        String today = BuyMeals.format(BuyMeals.DAY, new Date());
        Map<String, List<Object>> days = new TreeMap<>();
        for (Map<String, Object> f : lines(order)) {
            String day = (String) f.get("day");
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("orderId", order.get("id"));
            v.put("id", f.get("id"));
            v.put("buyTime", order.get("payDate"));
            v.put("ifRefund", Store.lng(f.get("refundId")) > 0 || day.compareTo(today) <= 0 ? 1 : 0);
            v.put("orderPrice", f.get("price"));
            v.put("tableFruitsId", f.get("tableFruitsId"));
            v.put("tableFruitsName", f.get("tableFruitsName"));
            v.put("imageUrls", f.get("imageUrls"));
            v.put("type", 1L);
            v.put("weekName", WEEK_NAMES[BuyMeals.weekday(day)]);
            v.put("weekTime", day);
            days.computeIfAbsent(day, k -> new ArrayList<>()).add(v);
        }
        for (Map.Entry<String, List<Object>> d : days.entrySet()) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("time", d.getKey());
            v.put("weekName", WEEK_NAMES[BuyMeals.weekday(d.getKey())]);
            v.put("orderTableVOList", d.getValue());
            out.add(v);
        }
        return out;
    }

    /** OrderTableRefundVOListModel: a refund of a fruit order and its items. */
    Map<String, Object> fruitRefundView(Map<String, Object> order, Map<String, Object> refund) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", refund.get("id"));
        v.put("orderId", order.get("id"));
        v.put("userId", refund.get("userId"));
        v.put("createdOn", refund.get("createdTime"));
        v.put("updatedOn", refund.get("updatedTime"));
        v.put("failReason", refund.get("failReason") == null ? "" : refund.get("failReason"));
        v.put("reason", refund.get("reason"));
        v.put("orderNum", order.get("orderCode"));
        v.put("refundNum", "TK" + refund.get("id"));
        v.put("orderPrice", Store.lng(order.get("price")) + Store.lng(order.get("hudouPrice")) + Store.lng(order.get("balance")));
        v.put("refundOrderPrice", amount(refund));
        v.put("state", refund.get("state"));
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> f : lines(order)) {
            if (((List<?>) refund.get("lineIds")).contains(f.get("id"))) {
                Map<String, Object> i = new LinkedHashMap<>();
                i.put("id", f.get("id"));
                i.put("refundId", refund.get("id"));
                i.put("refundTime", f.get("day"));
                i.put("refundPrice", f.get("price"));
                i.put("tableFruitsId", f.get("tableFruitsId"));
                i.put("tableFruitsName", f.get("tableFruitsName"));
                i.put("imageUrl", f.get("imageUrls"));
                items.add(i);
            }
        }
        v.put("orderTableRefundInfoVOList", items);
        return v;
    }

    /**
     * The current diner's package days of a month, from the paid past orders (FoodMenuModel): each meal with its time,
     * ifNormal 1 when it can still be refunded, 2 when it is refunded or under refund.
     */
    List<Object> menus(long userId, String month) {
        Map<String, Object> diner = store.currentDiner(userId);
        Map<String, List<Object>> days = new TreeMap<>();
        for (Map<String, Object> o : store.list("pastOrders")) {
            long state = Store.lng(o.get("orderState"));
            if (diner == null || Store.lng(o.get("dinerId")) != Store.lng(diner.get("id")) || Store.lng(o.get("managementType")) == 2
                    || (state != 2 && state != 4)) {
                continue;
            }
            for (Map<String, Object> m : lines(o)) {
                String day = (String) m.get("day");
                if (!day.startsWith(month + "-")) {
                    continue;
                }
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("foodId", String.valueOf(m.get("id")));
                v.put("foodMenuId", day + "_" + m.get("id"));
                v.put("name", m.get("name"));
                v.put("packageName", o.get("name"));
                v.put("introduce", "");
                v.put("imageUrl", "");
                v.put("time", day + " " + m.get("time"));
                v.put("ifNormal", Store.lng(m.get("refundId")) > 0 ? 2 : 1);
                v.put("ifOpenMenu", 1);
                days.computeIfAbsent(day, k -> new ArrayList<>()).add(v);
            }
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> d : days.entrySet()) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("dateTime", d.getKey());
            v.put("ifBuy", 1);
            v.put("ifNormal", 1);
            v.put("number", d.getValue().size());
            v.put("menuInfoVOList", d.getValue());
            out.add(v);
        }
        return out;
    }

    // ---- refunds ----

    /**
     * A refund of a paid package order: type 1 all its meals still before the deadline, 2 the meals picked
     * ([{time, foodIds}]). It waits for the kitchen (state 1) and can be withdrawn until then.
     */
    String refundMeals(Map<String, Object> order, long type, String refundDates, String reason) {
        long state = Store.lng(order.get("orderState"));
        if (state != 2 && !(state == 4 && Store.lng(order.get("ifAllRefund")) == 1)) {
            throw new Store.ApiError("1001", "该订单不能退款");
        }
        List<Map<String, Object>> picked = new ArrayList<>();
        for (Map<String, Object> m : lines(order)) {
            boolean asked = type == 1;
            for (Map<String, Object> d : type == 1 ? new ArrayList<Map<String, Object>>() : BuyMeals.maps(Json.parse(refundDates))) {
                asked |= m.get("day").equals(d.get("time")) && ("," + d.get("foodIds") + ",").contains("," + m.get("id") + ",");
            }
            if (!asked) {
                continue;
            }
            if (Store.lng(m.get("refundId")) > 0 || !beforeDeadline(order, m.get("day") + " " + m.get("time"))) {
                if (type == 1) {
                    continue;
                }
                throw new Store.ApiError("1001", "" + m.get("day") + m.get("name") + "已过退餐时间或已退款");
            }
            picked.add(m);
        }
        return store(order, picked, reason);
    }

    /** A refund of a fruit order's items: [{time, tableFruitsIds}] (a day's items by product). */
    String refundFruit(Map<String, Object> order, String refundDates) {
        List<Map<String, Object>> picked = new ArrayList<>();
        String today = BuyMeals.format(BuyMeals.DAY, new Date());
        for (Map<String, Object> d : BuyMeals.maps(Json.parse(refundDates))) {
            for (Map<String, Object> f : lines(order)) {
                if (f.get("day").equals(d.get("time")) && ("," + d.get("tableFruitsIds") + ",").contains("," + f.get("tableFruitsId") + ",")) {
                    if (Store.lng(f.get("refundId")) > 0 || ((String) f.get("day")).compareTo(today) <= 0) {
                        throw new Store.ApiError("1001", "" + f.get("day") + f.get("tableFruitsName") + "已不能退款");
                    }
                    picked.add(f);
                }
            }
        }
        return store(order, picked, "");
    }

    /** Stores a waiting refund of the lines picked, priced as the order was paid (cash, beans, balance in proportion). */
    String store(Map<String, Object> order, List<Map<String, Object>> picked, String reason) {
        if (picked.isEmpty()) {
            throw new Store.ApiError("1001", "请选择退款日期");
        }
        long paid = Store.lng(order.get("price")) + Store.lng(order.get("hudouPrice")) + Store.lng(order.get("balance"));
        long sum = 0;
        long id = store.nextId++;
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> l : picked) {
            sum += Store.lng(l.get("price"));
            l.put("refundId", id);
            ids.add(l.get("id"));
        }
        long integral = paid == 0 ? 0 : sum * Store.lng(order.get("hudouPrice")) / paid;
        long balance = paid == 0 ? 0 : sum * Store.lng(order.get("balance")) / paid;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", id);
        r.put("orderId", order.get("id"));
        r.put("userId", order.get("userId"));
        r.put("state", 1L);
        r.put("reason", reason == null ? "" : reason);
        r.put("price", sum - integral - balance);
        r.put("balance", balance);
        r.put("integral", integral);
        r.put("createdTime", Refunds.now());
        r.put("updatedTime", Refunds.now());
        r.put("lineIds", ids);
        store.list("pastRefunds").add(r);
        return "";
    }

    /** RefundDetailModel: the refund's state, amounts and what it refunds. */
    Map<String, Object> refundInfo(Map<String, Object> refund) {
        Map<String, Object> order = orderOf(refund);
        StringBuilder what = new StringBuilder();
        for (Map<String, Object> l : lines(order)) {
            if (((List<?>) refund.get("lineIds")).contains(l.get("id"))) {
                what.append(l.get("day")).append(' ').append(l.get(l.get("name") != null ? "name" : "tableFruitsName")).append("；");
            }
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("refundNum", "TK" + refund.get("id"));
        o.put("state", refund.get("state"));
        o.put("reason", refund.get("reason"));
        o.put("refundInformation", "退餐：" + what);
        o.put("payTypeName", Store.lng(order.get("price")) > 0 ? "在线支付" : Store.lng(order.get("balance")) > 0 ? "余额支付" : "贝豆支付");
        o.put("refundWay", order.get("refundWay"));
        o.put("price", refund.get("price"));
        o.put("balance", refund.get("balance"));
        o.put("integral", refund.get("integral"));
        o.put("createdTime", refund.get("createdTime"));
        o.put("updatedTime", refund.get("updatedTime"));
        return o;
    }

    /** Withdraws a refund that still waits (state 4): its meals or items can be refunded again. */
    String withdraw(Map<String, Object> refund) {
        if (Store.lng(refund.get("state")) != 1) {
            throw new Store.ApiError("1001", "该退款已处理，不能撤销");
        }
        for (Map<String, Object> l : lines(orderOf(refund))) {
            if (Store.lng(l.get("refundId")) == Store.lng(refund.get("id"))) {
                l.remove("refundId");
            }
        }
        refund.put("state", 4L);
        refund.put("updatedTime", Refunds.now());
        return "";
    }

    /** type 1 cancels an unpaid order (state 5), 2 takes a refunded, completed or cancelled one out of the list. */
    String delete(Map<String, Object> order, long type) {
        long state = Store.lng(order.get("orderState"));
        if (type == 1 && state == 1) {
            order.put("orderState", 5L);
        } else if (type == 2 && (state == 3 || state == 4 || state == 5)) {
            order.put("deleted", true);
        } else {
            throw new Store.ApiError("1001", type == 1 ? "订单已支付或已取消" : "该订单不能删除");
        }
        return "";
    }
}
