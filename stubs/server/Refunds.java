// Stands in for the app's backend servers (stubs/server): refunds of meal days (a leave on bought days is one: Leaves applies for it), their head-teacher approval, cancelling, and the orders they belong to.
package server;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Refunds {
    private static final String REFUND = "/mall4cloud_order/catering_order_refund";
    /** refundStatus of a refund: 1 applied, 2 done (the money is back), 4 closed (closeType 1 cancelled, 2 refused). */
    static final long APPLIED = 1;
    static final long DONE = 2;
    static final long CLOSED = 4;

    private final Store store;

    Refunds(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        server.route("GET", "/mall4cloud_order/catering_order/page", r -> orders(r.userId, r.lng("pageNum"), r.lng("pageSize"), r.lng("status")));
        server.route("GET", REFUND + "/page", r -> ofOrder(r.userId, r.lng("cateringOrderId"), r.lng("pageNum"), r.lng("pageSize")));
        server.route("GET", REFUND, r -> view(visible(r.userId, r.lng("cateringOrderRefundId"))));
        server.route("POST", REFUND + "/cancel", r -> cancel(r.userId, r.lng("cateringOrderRefundId"), r.params.get("toCancelRefundItemIds")));
        server.route("GET", REFUND + "/page_head", r -> ofClass(r.userId, r.str("headStateList"), r.lng("page"), r.lng("rows")));
        server.route("POST", REFUND + "/head_deal_apply", r -> deal(r.userId, r.lng("cateringOrderRefundId"), r.lng("dealType"), r.str("remark")));
    }

    // ---- orders ----

    /** The user's orders, newest first, as the order list rows read them: {total, list}. */
    private Map<String, Object> orders(long userId, long pageNum, long pageSize, long status) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : store.list("orders")) {
            if (Store.lng(o.get("userId")) == userId && (status == 0 || Store.lng(o.get("status")) == status)) {
                mine.add(o);
            }
        }
        mine.sort((a, b) -> String.valueOf(b.get("submitTime")).compareTo(String.valueOf(a.get("submitTime"))));
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> o : Store.page(mine, pageNum, pageSize)) {
            rows.add(orderView(o));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("total", mine.size());
        out.put("list", rows);
        return out;
    }

    /** An order with the names the rows show filled in from its package, diner and days. */
    Map<String, Object> orderView(Map<String, Object> order) {
        Map<String, Object> o = new LinkedHashMap<>(order);
        Map<String, Object> pkg = null;
        for (Map<String, Object> p : store.list("packages")) {
            pkg = Store.lng(p.get("id")) == Store.lng(order.get("setmealId")) ? p : pkg;
        }
        Map<String, Object> diner = store.byId("diners", Store.lng(order.get("dinerId")));
        Set<String> types = new LinkedHashSet<>();
        for (Map<String, Object> i : BuyMeals.maps(order.get("items"))) {
            if (i.get("mealTypeName") != null) {
                types.add((String) i.get("mealTypeName"));
            }
        }
        o.putIfAbsent("setmealName", pkg == null ? "" : pkg.get("name"));
        o.putIfAbsent("setmealPic", pkg == null ? "" : pkg.get("masterMap"));
        o.putIfAbsent("mealTypeName", String.join("、", types));
        o.putIfAbsent("dinerName", diner == null ? "" : diner.get("name"));
        Map<String, Object> role = diner == null ? null : store.role(Store.lng(diner.get("role")));
        o.putIfAbsent("dinerRoleName", role == null ? "" : role.get("roleName"));
        o.putIfAbsent("orderType", 1L);
        return o;
    }

    Map<String, Object> order(long orderId) {
        for (Map<String, Object> o : store.list("orders")) {
            if (Store.lng(o.get("cateringOrderId")) == orderId) {
                return o;
            }
        }
        throw new Store.ApiError("A00001", "订单不存在");
    }

    // ---- refunds ----

    /** The user's refunds of an order. */
    private Map<String, Object> ofOrder(long userId, long orderId, long pageNum, long pageSize) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : store.list("refunds")) {
            if (Store.lng(f.get("userId")) == userId && Store.lng(f.get("cateringOrderId")) == orderId) {
                rows.add(f);
            }
        }
        return page(rows, pageNum, pageSize);
    }

    /**
     * The refunds of the pupils of the class whose head teacher the current diner is: "0" those waiting
     * for the head teacher, "1,2" those agreed or refused.
     */
    private Map<String, Object> ofClass(long userId, String headStates, long page, long rows) {
        long clazz = headClass(userId);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : store.list("refunds")) {
            Map<String, Object> diner = store.byId("diners", Store.lng(f.get("dinerId")));
            boolean waiting = Store.lng(f.get("headState")) == 0 && Store.lng(f.get("refundStatus")) == APPLIED;
            boolean dealt = Store.lng(f.get("headState")) > 0;
            if (diner != null && Store.lng(diner.get("orgId")) == clazz && ("0".equals(headStates) ? waiting : dealt)) {
                out.add(f);
            }
        }
        return page(out, page, rows);
    }

    /** Newest first: {total, pages, list}. */
    private Map<String, Object> page(List<Map<String, Object>> rows, long pageNum, long pageSize) {
        rows.sort((a, b) -> String.valueOf(b.get("createTime")).compareTo(String.valueOf(a.get("createTime"))));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> f : Store.page(rows, pageNum, pageSize)) {
            list.add(view(f));
        }
        long size = pageSize > 0 ? pageSize : 10;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("total", rows.size());
        out.put("pages", (rows.size() + size - 1) / size);
        out.put("list", list);
        return out;
    }

    /** The class (org) the current diner is head teacher of. */
    private long headClass(long userId) {
        Map<String, Object> d = store.currentDiner(userId);
        if (d == null || Store.lng(d.get("headClazzId")) == 0) {
            throw new Store.ApiError("A00001", "您不是班主任，无法审批");
        }
        return Store.lng(d.get("headClazzId"));
    }

    Map<String, Object> refund(long id) {
        for (Map<String, Object> f : store.list("refunds")) {
            if (Store.lng(f.get("cateringOrderRefundId")) == id) {
                return f;
            }
        }
        throw new Store.ApiError("A00001", "退款记录不存在");
    }

    /** A refund the user asked for, or one of a pupil of the class the current diner is head teacher of. */
    private Map<String, Object> visible(long userId, long id) {
        Map<String, Object> f = refund(id);
        Map<String, Object> d = store.currentDiner(userId);
        Map<String, Object> diner = store.byId("diners", Store.lng(f.get("dinerId")));
        boolean head = d != null && diner != null && Store.lng(d.get("headClazzId")) > 0
                && Store.lng(d.get("headClazzId")) == Store.lng(diner.get("orgId"));
        if (Store.lng(f.get("userId")) != userId && !head) {
            throw new Store.ApiError("A00001", "退款记录不存在");
        }
        return f;
    }

    /** A refund as the refund list rows and detail read it, with its order's package and diner. */
    Map<String, Object> view(Map<String, Object> f) {
        Map<String, Object> order = orderView(order(Store.lng(f.get("cateringOrderId"))));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("cateringOrderRefundId", f.get("cateringOrderRefundId"));
        o.put("cateringOrderId", f.get("cateringOrderId"));
        o.put("refundStatus", f.get("refundStatus"));
        o.put("createTime", f.get("createTime"));
        o.put("updateTime", f.get("updateTime"));
        long total = 0;
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> i : BuyMeals.maps(f.get("items"))) {
            Map<String, Object> v = new LinkedHashMap<>(i);
            v.put("cateringOrderRefundId", f.get("cateringOrderRefundId"));
            v.put("cateringOrderId", f.get("cateringOrderId"));
            v.put("dineTime", i.get("dineTime") + " 00:00:00");
            items.add(v);
            total += Store.lng(i.get("refundAmount"));
        }
        o.put("refundCashAmount", 0L);
        o.put("refundBalanceAmount", total);
        o.put("refundScoreAmount", 0L);
        o.put("refundToType", 2L);
        o.put("payType", order.get("payType"));
        o.put("refundApplyReason", f.get("refundApplyReason"));
        o.put("refundApplyTypeStr", Leaves.LEAVE_TYPES[(int) Math.min(3, Math.max(0, Store.lng(f.get("refundApplyType"))))]);
        for (String k : new String[]{"headState", "headTime", "headReason", "closeType", "closeReason"}) {
            o.put(k, f.get(k));
        }
        for (String k : new String[]{"dinerName", "dinerRoleName", "setmealName", "setmealPic", "mealTypeName", "actualTotalAmount"}) {
            o.put(k, order.get(k));
        }
        o.put("orderSubmitTime", order.get("submitTime"));
        o.put("items", items);
        return o;
    }

    /**
     * A refund of some days of one of the user's paid orders: meal days by day and meal types, between-meal
     * items by their ids; each from today on and not refunded or on leave. It waits for the head teacher, its
     * days marked refunding on the order. Answers the new refund's id.
     */
    List<Object> apply(BackendServer.Request r, boolean betweenMeal) {
        Map<String, Object> order = order(r.lng("cateringOrderId"));
        if (Store.lng(order.get("userId")) != r.userId || Store.lng(order.get("status")) != 2) {
            throw new Store.ApiError("A00001", "订单未支付，不能退款");
        }
        String today = BuyMeals.format(BuyMeals.DAY, new Date());
        List<Map<String, Object>> picked = new ArrayList<>();
        for (Map<String, Object> want : BuyMeals.maps(r.params.get("items"))) {
            for (Map<String, Object> i : BuyMeals.maps(order.get("items"))) {
                String day = String.valueOf(i.get("dineTime")).substring(0, 10);
                boolean match = betweenMeal ? Store.lng(i.get("cateringOrderItemId")) == Store.lng(want.get("cateringOrderItemId"))
                        : day.equals(String.valueOf(want.get("dineTime")).substring(0, 10)) && want.get("mealTypes") instanceof List
                        && ((List<?>) want.get("mealTypes")).contains(i.get("mealType"));
                if (!match) {
                    continue;
                }
                if (Store.lng(i.get("refundStatus")) != 0 || Store.lng(i.get("leaveId")) > 0 || day.compareTo(today) < 0) {
                    throw new Store.ApiError("A00001", day + i.get("mealTypeName") + "已不能退款，请刷新后重试");
                }
                picked.add(i);
            }
        }
        if (picked.isEmpty()) {
            throw new Store.ApiError("A00001", "请选择退款日期");
        }
        long id = store.nextId++;
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> item : picked) {
            long amount = Store.lng(item.get("dinePrice")) * Math.max(1, Store.lng(item.get("count")));
            Map<String, Object> i = new LinkedHashMap<>();
            i.put("cateringOrderRefundItemId", store.nextId++);
            i.put("cateringOrderItemId", item.get("cateringOrderItemId"));
            i.put("mealType", item.get("mealType"));
            i.put("mealTypeName", item.get("mealTypeName"));
            i.put("dineTime", String.valueOf(item.get("dineTime")).substring(0, 10));
            i.put("refundAmount", amount);
            i.put("refundBalanceAmount", amount);
            i.put("refundCount", Math.max(1, Store.lng(item.get("count"))));
            items.add(i);
            item.put("refundStatus", APPLIED);
            item.put("refundId", id);
        }
        String now = BuyMeals.format(BuyMeals.TIME, new Date());
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("cateringOrderRefundId", id);
        f.put("cateringOrderId", order.get("cateringOrderId"));
        f.put("userId", r.userId);
        f.put("dinerId", order.get("dinerId"));
        f.put("refundApplyType", 0L);
        f.put("refundApplyReason", r.str("refundApplyReason") == null ? "" : r.str("refundApplyReason"));
        f.put("refundStatus", APPLIED);
        f.put("headState", 0L);
        f.put("headTime", "");
        f.put("headReason", "");
        f.put("closeType", 0L);
        f.put("closeReason", "");
        f.put("createTime", now);
        f.put("updateTime", now);
        f.put("items", items);
        store.list("refunds").add(f);
        return BuyMeals.list(id);
    }

    /** The parent takes a waiting refund back, whole or the items picked; those days are the order's again. */
    private String cancel(long userId, long id, Object itemIds) {
        Map<String, Object> f = refund(id);
        if (Store.lng(f.get("userId")) != userId) {
            throw new Store.ApiError("A00001", "退款记录不存在");
        }
        if (Store.lng(f.get("refundStatus")) != APPLIED) {
            throw new Store.ApiError("A00001", "该申请已处理，不能撤销");
        }
        List<Long> picked = new ArrayList<>();
        for (Object o : itemIds instanceof List ? (List<?>) itemIds : new ArrayList<>()) {
            picked.add(Store.lng(o));
        }
        List<Map<String, Object>> items = BuyMeals.maps(f.get("items"));
        List<Map<String, Object>> back = new ArrayList<>();
        for (Map<String, Object> i : items) {
            if (picked.isEmpty() || picked.contains(Store.lng(i.get("cateringOrderRefundItemId")))) {
                back.add(i);
            }
        }
        if (back.isEmpty()) {
            throw new Store.ApiError("A00001", "请选择退餐餐型");
        }
        release(f, back);
        items.removeAll(back);
        f.put("updateTime", BuyMeals.format(BuyMeals.TIME, new Date()));
        if (items.isEmpty()) {
            items.addAll(back);
            f.put("refundStatus", CLOSED);
            f.put("closeType", 1L);
            f.put("closeReason", "用户撤销申请");
        }
        return "";
    }

    /**
     * The head teacher agrees (1) or refuses (0): agreed, the refund is done and its money goes back to the
     * balance; refused, it is closed and the days are the order's again.
     */
    private Map<String, Object> deal(long userId, long id, long dealType, String remark) {
        long clazz = headClass(userId);
        Map<String, Object> f = refund(id);
        Map<String, Object> diner = store.byId("diners", Store.lng(f.get("dinerId")));
        if (diner == null || Store.lng(diner.get("orgId")) != clazz) {
            throw new Store.ApiError("A00001", "只能审批本班学生的申请");
        }
        if (Store.lng(f.get("refundStatus")) != APPLIED || Store.lng(f.get("headState")) != 0) {
            throw new Store.ApiError("A00001", "该申请已处理");
        }
        String now = BuyMeals.format(BuyMeals.TIME, new Date());
        f.put("headState", dealType == 1 ? 1L : 2L);
        f.put("headTime", now);
        f.put("headReason", remark == null ? "" : remark);
        f.put("updateTime", now);
        if (dealType == 1) {
            pay(f);
        } else {
            release(f, BuyMeals.maps(f.get("items")));
            f.put("refundStatus", CLOSED);
            f.put("closeType", 2L);
            f.put("closeReason", remark == null || remark.isEmpty() ? "班主任不同意" : remark);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("cateringOrderRefundId", id);
        o.put("headState", f.get("headState"));
        return o;
    }

    /** The refund is done: its days stay refunded and the amount goes back to the user's balance, with a record. */
    void pay(Map<String, Object> f) {
        long total = 0;
        for (Map<String, Object> i : BuyMeals.maps(f.get("items"))) {
            total += Store.lng(i.get("refundAmount"));
            Map<String, Object> item = orderItem(Store.lng(i.get("cateringOrderItemId")));
            if (item != null) {
                item.put("refundStatus", DONE);
            }
        }
        f.put("refundStatus", DONE);
        Map<String, Object> user = store.user(Store.lng(f.get("userId")));
        user.put("canWithdrawBalance", Store.lng(user.get("canWithdrawBalance")) + total);
        Balances.record(store, Store.lng(f.get("userId")), 1, 2, Store.lng(f.get("refundApplyType")) > 0 ? "请假退款" : "退款", total,
                String.valueOf(f.get("cateringOrderId")), Store.lng(f.get("cateringOrderId")), Store.lng(f.get("cateringOrderRefundId")), 0);
    }

    /** The order items of these refund items are no longer refunding or on leave. */
    private void release(Map<String, Object> f, List<Map<String, Object>> items) {
        for (Map<String, Object> i : items) {
            Map<String, Object> item = orderItem(Store.lng(i.get("cateringOrderItemId")));
            if (item != null && Store.lng(item.get("refundId")) == Store.lng(f.get("cateringOrderRefundId"))) {
                item.put("refundStatus", 0L);
                item.remove("refundId");
                item.remove("leaveId");
            }
        }
    }

    private Map<String, Object> orderItem(long itemId) {
        for (Map<String, Object> o : store.list("orders")) {
            for (Map<String, Object> i : BuyMeals.maps(o.get("items"))) {
                if (Store.lng(i.get("cateringOrderItemId")) == itemId) {
                    return i;
                }
            }
        }
        return null;
    }
}
