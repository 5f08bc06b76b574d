// Stands in for the app's backend servers (stubs/server): leave — the diner's meal days from today on, asking leave for some (a refund of the bought days, a leave record for the others), the leave records and past leave.
// Leave goes to the refunds' apply endpoint without an order: registered after Refunds, this takes that endpoint and hands the orders' own refunds on to Refunds.
package server;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

final class Leaves {
    static final String[] LEAVE_TYPES = {"", "事假", "病假", "其他"};
    /** refundStatus of a refund: 1 applied, 2 done (its money back), 4 closed. */
    private static final long REFUND_APPLIED = 1;
    private static final long REFUND_DONE = 2;
    private static final long REFUND_CLOSED = 4;
    /** auditStatus of a leave of days not bought: 1 applied, 2 agreed, 3 refused, 4 expired (applied, its days past), 5 cancelled. */
    private static final long APPLIED = 1;
    private static final long AGREED = 2;
    private static final long EXPIRED = 4;
    private static final long CANCELLED = 5;

    private final Store store;

    Leaves(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        server.route("GET", "/mall4cloud_catering/c/app/mealproviding/assigningPlan/getAssigningPlanForLeave", r -> days(r.userId, r.str("month")));
        server.route("POST", "/mall4cloud_order/catering_order_refund/apply", this::apply);
        server.route("GET", "/mall4cloud_catering/customer/diner/leave/page", r -> leaves(r.userId, r.lng("pageNum"), r.lng("pageSize")));
        server.route("PUT", "/mall4cloud_catering/customer/diner/leave/cancel", r -> cancel(r.userId, r.lng("id")));
        server.oldRoute("/catering/app/packagePay/pageOrderLeave", r -> history(r.userId, r.str("ifNew"), r.lng("page"), r.lng("rows")));
    }

    // ---- the meal days ----

    /**
     * The current diner's meal days of the month (yyyy-MM) from today on: the days bought (ifBuy 1) with
     * the meal types still to be eaten, and the kitchen's serving days with the meal types of the diner's
     * packages; meal types already on leave are left out.
     */
    private List<Object> days(long userId, String month) {
        Map<String, Object> diner = diner(userId);
        String today = BuyMeals.format(BuyMeals.DAY, new Date());
        Map<String, Set<Long>> days = new TreeMap<>();
        Set<String> bought = new LinkedHashSet<>();
        for (Map<String, Object> item : activeItems(diner)) {
            String day = day(item.get("dineTime"));
            if (day.startsWith(month + "-") && day.compareTo(today) >= 0) {
                days.computeIfAbsent(day, k -> new TreeSet<>()).add(Store.lng(item.get("mealType")));
                bought.add(day);
            }
        }
        for (Map.Entry<String, Set<Long>> e : serving(diner).entrySet()) {
            if (e.getKey().startsWith(month + "-")) {
                days.computeIfAbsent(e.getKey(), k -> new TreeSet<>()).addAll(e.getValue());
            }
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Set<Long>> e : days.entrySet()) {
            List<Object> types = new ArrayList<>();
            for (long type : e.getValue()) {
                Map<String, Object> t = mealType(store.ckIdOf(diner), type);
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("mealTypeId", type);
                o.put("name", t.get("name"));
                o.put("haveMealsTime", t.get("haveMealsTime"));
                types.add(o);
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("dayTime", e.getKey());
            o.put("ifBuy", bought.contains(e.getKey()) ? 1 : 0);
            o.put("mealTypes", types);
            out.add(o);
        }
        return out;
    }

    /** The kitchen's serving days from today on, each with the meal types of the diner's packages not bought nor on leave. */
    private Map<String, Set<Long>> serving(Map<String, Object> diner) {
        Set<String> bought = new LinkedHashSet<>();
        for (Map<String, Object> o : store.list("orders")) {
            if (Store.lng(o.get("dinerId")) == Store.lng(diner.get("id")) && Store.lng(o.get("status")) == 2 && Store.lng(o.get("orderType")) <= 1) {
                for (Map<String, Object> i : BuyMeals.maps(o.get("items"))) {
                    bought.add(day(i.get("dineTime")) + "/" + Store.lng(i.get("mealType")));
                }
            }
        }
        long ckId = store.ckIdOf(diner);
        Set<Long> roleTypes = new LinkedHashSet<>();
        for (Map<String, Object> p : store.list("packages")) {
            if (Store.lng(p.get("ckId")) == ckId && Store.lng(p.get("status")) == 1 && ((List<?>) p.get("roles")).contains(diner.get("role"))) {
                for (Map<String, Object> t : BuyMeals.mealTypesOf(p)) {
                    roleTypes.add(Store.lng(t.get("mealTypeId")));
                }
            }
        }
        Map<String, Set<Long>> out = new TreeMap<>();
        BuyMeals buying = new BuyMeals(store);
        for (Map<String, Object> plan : store.list("assigningPlans")) {
            if (Store.lng(plan.get("ckId")) != ckId) {
                continue;
            }
            for (Map<String, Object> d : buying.days(plan)) {
                for (Object type : (List<?>) d.get("mealTypes")) {
                    String day = (String) d.get("dayTime");
                    if (roleTypes.contains(Store.lng(type)) && !bought.contains(day + "/" + Store.lng(type)) && !onLeave(diner, day, Store.lng(type))) {
                        out.computeIfAbsent(day, k -> new TreeSet<>()).add(Store.lng(type));
                    }
                }
            }
        }
        return out;
    }

    /** The diner's bought meal days not refunded or on leave. */
    private List<Map<String, Object>> activeItems(Map<String, Object> diner) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : store.list("orders")) {
            if (Store.lng(o.get("dinerId")) != Store.lng(diner.get("id")) || Store.lng(o.get("status")) != 2 || Store.lng(o.get("orderType")) > 1) {
                continue;
            }
            for (Map<String, Object> i : BuyMeals.maps(o.get("items"))) {
                if (Store.lng(i.get("mealType")) > 0 && Store.lng(i.get("refundStatus")) == 0 && Store.lng(i.get("leaveId")) == 0) {
                    out.add(i);
                }
            }
        }
        return out;
    }

    private boolean onLeave(Map<String, Object> diner, String day, long type) {
        for (Map<String, Object> l : store.list("dinerLeaves")) {
            long status = Store.lng(l.get("auditStatus"));
            if (Store.lng(l.get("dinerId")) == Store.lng(diner.get("id")) && (status == APPLIED || status == AGREED)) {
                for (Map<String, Object> i : BuyMeals.maps(l.get("items"))) {
                    if (day.equals(i.get("dineTime")) && Store.lng(i.get("mealType")) == type) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // ---- asking leave ----

    /**
     * Leave (refundApplyType 1 to 3, no order): for each day and meal type picked, from today on, a bought meal
     * of the diner goes into a refund of its order (its price to come back once agreed) and is on leave, and a
     * serving day not bought into a leave record. Answers the ids of the refunds and of the leave record. A
     * refund of an order's days is the orders' own (Refunds).
     */
    private List<Object> apply(BackendServer.Request r) {
        if (r.lng("cateringOrderId") > 0) {
            return new Refunds(store).apply(r, false);
        }
        Map<String, Object> diner = diner(r.userId);
        long leaveType = Math.max(1, r.lng("refundApplyType"));
        List<Map<String, Object>> picked = BuyMeals.maps(r.params.get("items"));
        if (picked.isEmpty()) {
            throw new Store.ApiError("A00001", "请选择请假日期");
        }
        String today = BuyMeals.format(BuyMeals.DAY, new Date());
        List<Map<String, Object>> active = activeItems(diner);
        Map<String, Set<Long>> serving = serving(diner);
        Map<Object, List<Map<String, Object>>> byOrder = new LinkedHashMap<>();
        List<Object> notBought = new ArrayList<>();
        for (Map<String, Object> p : picked) {
            String day = day(p.get("dineTime"));
            if (day.compareTo(today) < 0) {
                throw new Store.ApiError("A00001", day + "已过，不能请假");
            }
            for (Object t : p.get("mealTypes") instanceof List ? (List<?>) p.get("mealTypes") : new ArrayList<>()) {
                long type = Store.lng(t);
                Map<String, Object> item = null;
                for (Map<String, Object> i : active) {
                    item = item == null && day.equals(day(i.get("dineTime"))) && Store.lng(i.get("mealType")) == type ? i : item;
                }
                String name = (String) mealType(store.ckIdOf(diner), type).get("name");
                if (item != null) {
                    byOrder.computeIfAbsent(orderOf(item), k -> new ArrayList<>()).add(item);
                } else if (serving.getOrDefault(day, new LinkedHashSet<>()).contains(type)) {
                    Map<String, Object> i = new LinkedHashMap<>();
                    i.put("dineTime", day);
                    i.put("mealType", type);
                    i.put("mealTypeName", name);
                    notBought.add(i);
                } else {
                    throw new Store.ApiError("A00001", day + name + "不能请假，请刷新后重试");
                }
            }
        }
        String reason = r.str("refundApplyReason");
        List<Object> ids = new ArrayList<>();
        for (Map.Entry<Object, List<Map<String, Object>>> e : byOrder.entrySet()) {
            ids.add(refund(r.userId, order(Store.lng(e.getKey())), e.getValue(), leaveType, reason));
        }
        if (!notBought.isEmpty()) {
            String now = BuyMeals.format(BuyMeals.TIME, new Date());
            Map<String, Object> l = new LinkedHashMap<>();
            l.put("id", store.nextId++);
            l.put("userId", r.userId);
            l.put("dinerId", diner.get("id"));
            l.put("leaveApplyType", leaveType);
            l.put("reason", reason == null ? "" : reason);
            l.put("auditStatus", APPLIED);
            l.put("rejectReason", "");
            l.put("createdOn", now);
            l.put("updatedOn", now);
            l.put("items", notBought);
            store.list("dinerLeaves").add(l);
            ids.add(l.get("id"));
        }
        return ids;
    }

    /** A refund record (as the refunds keep them) of a leave on bought days of one order; the days are on leave while it waits. */
    private Object refund(long userId, Map<String, Object> order, List<Map<String, Object>> orderItems, long leaveType, String reason) {
        long id = store.nextId++;
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> item : orderItems) {
            long count = Math.max(1, Store.lng(item.get("count")));
            Map<String, Object> i = new LinkedHashMap<>();
            i.put("cateringOrderRefundItemId", store.nextId++);
            i.put("cateringOrderItemId", item.get("cateringOrderItemId"));
            i.put("mealType", item.get("mealType"));
            i.put("mealTypeName", item.get("mealTypeName"));
            i.put("dineTime", day(item.get("dineTime")));
            i.put("refundCount", count);
            i.put("refundAmount", Store.lng(item.get("dinePrice")) * count);
            i.put("refundCashAmount", 0L);
            i.put("refundBalanceAmount", Store.lng(item.get("dinePrice")) * count);
            i.put("refundScoreAmount", 0L);
            items.add(i);
            item.put("refundStatus", REFUND_APPLIED);
            item.put("refundId", id);
            item.put("leaveId", id);
        }
        String now = BuyMeals.format(BuyMeals.TIME, new Date());
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("cateringOrderRefundId", id);
        f.put("cateringOrderId", order.get("cateringOrderId"));
        f.put("userId", userId);
        f.put("dinerId", order.get("dinerId"));
        f.put("refundApplyType", leaveType);
        f.put("refundApplyReason", reason == null ? "" : reason);
        f.put("refundToType", 2L);
        f.put("refundStatus", REFUND_APPLIED);
        f.put("headState", 0L);
        f.put("headTime", "");
        f.put("headReason", "");
        f.put("closeType", 0L);
        f.put("closeReason", "");
        f.put("createTime", now);
        f.put("updateTime", now);
        f.put("items", items);
        store.list("refunds").add(f);
        return id;
    }

    private Map<String, Object> order(long orderId) {
        for (Map<String, Object> o : store.list("orders")) {
            if (Store.lng(o.get("cateringOrderId")) == orderId) {
                return o;
            }
        }
        throw new Store.ApiError("A00001", "订单不存在");
    }

    private Object orderOf(Map<String, Object> item) {
        for (Map<String, Object> o : store.list("orders")) {
            if (BuyMeals.maps(o.get("items")).contains(item)) {
                return o.get("cateringOrderId");
            }
        }
        throw new Store.ApiError("A00001", "订单不存在");
    }

    // ---- leave of days not bought ----

    /** The user's leave records of days not bought, newest first: {total, list}. */
    private Map<String, Object> leaves(long userId, long pageNum, long pageSize) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> l : store.list("dinerLeaves")) {
            if (Store.lng(l.get("userId")) == userId) {
                mine.add(l);
            }
        }
        mine.sort((a, b) -> String.valueOf(b.get("createdOn")).compareTo(String.valueOf(a.get("createdOn"))));
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> l : Store.page(mine, pageNum, pageSize)) {
            Map<String, String> days = new TreeMap<>();
            for (Map<String, Object> i : BuyMeals.maps(l.get("items"))) {
                days.merge((String) i.get("dineTime"), (String) i.get("mealTypeName"), (a, b) -> a + "、" + b);
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", l.get("id"));
            o.put("auditStatus", status(l));
            o.put("strLeaveApplyType", LEAVE_TYPES[(int) Math.min(3, Math.max(0, Store.lng(l.get("leaveApplyType"))))]);
            for (String k : new String[]{"reason", "rejectReason", "createdOn", "updatedOn"}) {
                o.put(k, l.get(k));
            }
            o.put("leaveTimeMealTypeMap", days);
            rows.add(o);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("total", mine.size());
        out.put("list", rows);
        return out;
    }

    /** The stored state; an applied leave whose first day has passed unanswered has expired. */
    private long status(Map<String, Object> leave) {
        long status = Store.lng(leave.get("auditStatus"));
        return status == APPLIED && firstDay(leave).compareTo(BuyMeals.format(BuyMeals.DAY, new Date())) < 0 ? EXPIRED : status;
    }

    private static String firstDay(Map<String, Object> leave) {
        String first = "9999-12-31";
        for (Map<String, Object> i : BuyMeals.maps(leave.get("items"))) {
            first = String.valueOf(i.get("dineTime")).compareTo(first) < 0 ? (String) i.get("dineTime") : first;
        }
        return first;
    }

    /** The parent cancels an applied leave, or an agreed one before its first day; its days can be asked again. */
    private String cancel(long userId, long id) {
        for (Map<String, Object> l : store.list("dinerLeaves")) {
            if (Store.lng(l.get("id")) != id || Store.lng(l.get("userId")) != userId) {
                continue;
            }
            long status = status(l);
            if (status != APPLIED && !(status == AGREED && firstDay(l).compareTo(BuyMeals.format(BuyMeals.DAY, new Date())) > 0)) {
                throw new Store.ApiError("A00001", "该请假已不能撤销");
            }
            l.put("auditStatus", CANCELLED);
            l.put("updatedOn", BuyMeals.format(BuyMeals.TIME, new Date()));
            return "";
        }
        throw new Store.ApiError("A00001", "请假记录不存在");
    }

    // ---- past leave ----

    /**
     * Leave on bought days, per order and month, with the meal fees it brought back (yuan): ifNew "2" the
     * leave whose days are all past, otherwise the others; each row carries its order for the detail.
     */
    private Map<String, Object> history(long userId, String ifNew, long page, long rows) {
        boolean past = "2".equals(ifNew);
        String today = BuyMeals.format(BuyMeals.DAY, new Date());
        Map<String, Map<String, Object>> byMonth = new TreeMap<>((a, b) -> b.compareTo(a));
        for (Map<String, Object> f : store.list("refunds")) {
            List<Map<String, Object>> items = BuyMeals.maps(f.get("items"));
            String last = "";
            for (Map<String, Object> i : items) {
                last = String.valueOf(i.get("dineTime")).compareTo(last) > 0 ? (String) i.get("dineTime") : last;
            }
            if (Store.lng(f.get("userId")) != userId || Store.lng(f.get("refundApplyType")) == 0
                    || Store.lng(f.get("refundStatus")) == REFUND_CLOSED || (last.compareTo(today) < 0) != past) {
                continue;
            }
            Map<String, Object> order = orderRow(order(Store.lng(f.get("cateringOrderId"))));
            for (Map<String, Object> i : items) {
                String month = String.valueOf(i.get("dineTime")).substring(0, 7);
                Map<String, Object> row = byMonth.computeIfAbsent(month + "/" + order.get("cateringOrderId"), k -> {
                    Map<String, Object> o = new LinkedHashMap<>();
                    o.put("name", order.get("dinerName"));
                    o.put("imageUrl", order.get("setmealPic"));
                    o.put("packageTypes", order.get("mealTypeName"));
                    o.put("identity", order.get("dinerRoleName"));
                    o.put("month", month);
                    o.put("price", 0.0);
                    o.put("order", order);
                    return o;
                });
                if (Store.lng(f.get("refundStatus")) == REFUND_DONE) {
                    row.put("price", (double) row.get("price") + Store.lng(i.get("refundAmount")) / 100.0);
                }
            }
        }
        List<Map<String, Object>> all = new ArrayList<>(byMonth.values());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("datas", new ArrayList<Object>(Store.page(all, page, rows)));
        out.put("total", all.size());
        return out;
    }

    /** An order as the order rows read it, with the names filled in from its package, diner and days. */
    private Map<String, Object> orderRow(Map<String, Object> order) {
        Map<String, Object> o = new LinkedHashMap<>(order);
        Map<String, Object> diner = store.byId("diners", Store.lng(order.get("dinerId")));
        Map<String, Object> role = diner == null ? null : store.role(Store.lng(diner.get("role")));
        Set<String> types = new LinkedHashSet<>();
        for (Map<String, Object> i : BuyMeals.maps(order.get("items"))) {
            types.add(String.valueOf(i.get("mealTypeName")));
        }
        for (Map<String, Object> p : store.list("packages")) {
            if (Store.lng(p.get("id")) == Store.lng(order.get("setmealId"))) {
                o.putIfAbsent("setmealName", p.get("name"));
                o.putIfAbsent("setmealPic", p.get("masterMap"));
            }
        }
        o.putIfAbsent("mealTypeName", String.join("、", types));
        o.putIfAbsent("dinerName", diner == null ? "" : diner.get("name"));
        o.putIfAbsent("dinerRoleName", role == null ? "" : role.get("roleName"));
        return o;
    }

    // ---- helpers ----

    private Map<String, Object> diner(long userId) {
        Map<String, Object> diner = store.currentDiner(userId);
        if (diner == null) {
            throw new Store.ApiError("A00001", "请先添加就餐人");
        }
        return diner;
    }

    private Map<String, Object> mealType(long ckId, long type) {
        for (Map<String, Object> t : store.list("mealTypes")) {
            if (Store.lng(t.get("ckId")) == ckId && Store.lng(t.get("mealTypeId")) == type) {
                return t;
            }
        }
        Map<String, Object> none = new LinkedHashMap<>();
        none.put("name", "");
        return none;
    }

    private static String day(Object dineTime) {
        return String.valueOf(dineTime).substring(0, 10);
    }
}
