// Stands in for the app's backend servers (stubs/server): refunds of meal days (a leave on bought days is one: Leaves applies for it) and of
// between-meal items — the days
// an order can still refund, applying (the days are marked on the order's items), following and cancelling one, the
// head teacher's approval, and the money going back (balance, beans, a balance record).
package server;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Refunds {
    private static final String REFUND = "/mall4cloud_order/catering_order_refund";

    private final Store store;
    private final Orders orders;

    Refunds(Store store) {
        this.store = store;
        this.orders = new Orders(store);
    }

    void routes(BackendServer server) {
        server.route("GET", REFUND + "/can_apply_refund_list", r -> refundableDays(orders.order(r.userId, r.lng("cateringOrderId"))));
        server.route("POST", REFUND + "/apply", r -> apply(r, false));
        server.route("POST", REFUND + "/apply_between_meal", r -> apply(r, true));
        server.route("GET", REFUND + "/page", r -> page(r.userId, r.lng("cateringOrderId"), r.lng("pageNum"), r.lng("pageSize")));
        server.route("GET", REFUND, r -> detail(visible(r.userId, r.lng("cateringOrderRefundId"))));
        server.route("POST", REFUND + "/cancel", r -> cancel(refund(r.userId, r.lng("cateringOrderRefundId")), r.params.get("toCancelRefundItemIds")));
        server.route("GET", REFUND + "/page_head", r -> headPage(r.userId, r.str("headStateList"), r.lng("page"), r.lng("rows")));
        server.route("POST", REFUND + "/head_deal_apply", r -> headDeal(r.userId, r.lng("cateringOrderRefundId"), r.lng("dealType"), r.str("remark")));
    }

    static String now() {
        return BuyMeals.format(BuyMeals.TIME, new Date());
    }

    /** A refund of one of the user's diners' orders. */
    Map<String, Object> refund(long userId, long refundId) {
        for (Map<String, Object> r : store.list("refunds")) {
            if (Store.lng(r.get("cateringOrderRefundId")) == refundId && store.dinerOf(userId, Store.lng(r.get("dinerId"))) != null) {
                return r;
            }
        }
        throw new Store.ApiError("A00001", "退款记录不存在");
    }

    /** A refund the user may see: one of the user's diners', or a pupil's of the class whose head teacher the current diner is. */
    Map<String, Object> visible(long userId, long refundId) {
        for (Map<String, Object> r : store.list("refunds")) {
            Map<String, Object> diner = store.byId("diners", Store.lng(r.get("dinerId")));
            if (Store.lng(r.get("cateringOrderRefundId")) == refundId && diner != null && headClass(userId) > 0
                    && headClass(userId) == Store.lng(diner.get("orgId"))) {
                return r;
            }
        }
        return refund(userId, refundId);
    }

    Map<String, Object> orderOf(Map<String, Object> refund) {
        for (Map<String, Object> o : store.list("orders")) {
            if (Store.lng(o.get("cateringOrderId")) == Store.lng(refund.get("cateringOrderId"))) {
                return o;
            }
        }
        throw new Store.ApiError("A00001", "订单不存在");
    }

    static Map<String, Object> item(Map<String, Object> order, long itemId) {
        for (Map<String, Object> i : Orders.items(order)) {
            if (Store.lng(i.get("cateringOrderItemId")) == itemId) {
                return i;
            }
        }
        return null;
    }

    // ---- the refundable days ----

    /** The order's days in order, each with its meals and whether each can still be refunded (CanRefundListModel). */
    List<Object> refundableDays(Map<String, Object> order) {
        Map<String, List<Object>> days = new TreeMap<>();
        for (Map<String, Object> i : Orders.items(order)) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("mealType", i.get("mealType"));
            o.put("mealTypeName", i.get("mealTypeName"));
            o.put("dineTime", Orders.day(i.get("dineTime")));
            o.put("canRefundApply", orders.refundable(order, i));
            days.computeIfAbsent(Orders.day(i.get("dineTime")), k -> new ArrayList<>()).add(o);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> d : days.entrySet()) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("dineTime", d.getKey());
            o.put("items", d.getValue());
            out.add(o);
        }
        return out;
    }

    // ---- applying ----

    /**
     * A refund of some of a paid order's days: meal days by day and meal types, between-meal items by their item ids.
     * Each must still be refundable. The refund waits for the head teacher when the pupil's class has one; any other
     * is refunded at once. Answers the new refund's id.
     */
    List<Object> apply(BackendServer.Request r, boolean betweenMeal) {
        Map<String, Object> order = orders.order(r.userId, r.lng("cateringOrderId"));
        List<Map<String, Object>> picked = new ArrayList<>();
        for (Map<String, Object> want : BuyMeals.maps(r.params.get("items"))) {
            String day = Orders.day(want.get("dineTime"));
            for (Map<String, Object> i : Orders.items(order)) {
                boolean match = betweenMeal ? Store.lng(i.get("cateringOrderItemId")) == Store.lng(want.get("cateringOrderItemId"))
                        : Orders.day(i.get("dineTime")).equals(day) && want.get("mealTypes") instanceof List
                        && ((List<?>) want.get("mealTypes")).contains(i.get("mealType"));
                if (!match) {
                    continue;
                }
                if (!orders.refundable(order, i)) {
                    throw new Store.ApiError("A00001", day + (betweenMeal ? i.get("betweenMealName") : i.get("mealTypeName")) + "已不能退款，请刷新后重试");
                }
                picked.add(i);
            }
        }
        if (picked.isEmpty()) {
            throw new Store.ApiError("A00001", "请选择退款日期");
        }
        Map<String, Object> diner = store.byId("diners", Store.lng(order.get("dinerId")));
        long id = store.nextId++;
        long total = Math.max(1, Store.lng(order.get("actualTotalAmount")));
        List<Object> refundItems = new ArrayList<>();
        for (Map<String, Object> i : picked) {
            long price = Store.lng(i.get("dinePrice")) * Math.max(1, Store.lng(i.get("count")));
            long score = price * Store.lng(order.get("actualScoreAmount")) / total;
            long balance = price * Store.lng(order.get("actualBalanceAmount")) / total;
            Map<String, Object> ri = new LinkedHashMap<>();
            ri.put("cateringOrderRefundItemId", store.nextId++);
            ri.put("cateringOrderItemId", i.get("cateringOrderItemId"));
            ri.put("mealType", i.get("mealType"));
            ri.put("mealTypeName", i.get("mealTypeName"));
            ri.put("betweenMealName", i.get("betweenMealName"));
            ri.put("dineTime", Orders.day(i.get("dineTime")));
            ri.put("refundCount", Math.max(1, Store.lng(i.get("count"))));
            ri.put("refundAmount", price);
            ri.put("refundCashAmount", price - score - balance);
            ri.put("refundBalanceAmount", balance);
            ri.put("refundScoreAmount", score);
            refundItems.add(ri);
            i.put("refundStatus", 1L);
            i.put("refundId", id);
        }
        Map<String, Object> refund = new LinkedHashMap<>();
        refund.put("cateringOrderRefundId", id);
        refund.put("cateringOrderId", order.get("cateringOrderId"));
        refund.put("userId", r.userId);
        refund.put("dinerId", order.get("dinerId"));
        refund.put("betweenMeal", betweenMeal);
        refund.put("refundApplyReason", r.str("refundApplyReason") == null ? "" : r.str("refundApplyReason"));
        refund.put("refundToType", Store.lng(orders.config(Store.lng(order.get("ckId"))).get("refundToType")));
        refund.put("createTime", now());
        refund.put("updateTime", now());
        refund.put("refundStatus", 1L);
        refund.put("headState", 0L);
        refund.put("closeType", 0L);
        refund.put("closeReason", "");
        refund.put("items", refundItems);
        store.list("refunds").add(refund);
        if (headTeacher(diner) == null) {
            refund.put("headState", 1L);
            settle(refund);
        }
        List<Object> out = new ArrayList<>();
        out.add(id);
        return out;
    }

    /** The head teacher of a pupil's class: a diner whose headClazzId is that class. */
    Map<String, Object> headTeacher(Map<String, Object> diner) {
        if (diner == null || Store.lng(diner.get("role")) != 8) {
            return null;
        }
        for (Map<String, Object> d : store.list("diners")) {
            if (Store.lng(d.get("headClazzId")) == Store.lng(diner.get("orgId"))) {
                return d;
            }
        }
        return null;
    }

    /**
     * Refunds the money: beans back as beans, balance and cash to the balance of the user who paid (the cash part
     * can be withdrawn), with a balance record; the days stay marked refunded on the order.
     */
    void settle(Map<String, Object> refund) {
        Map<String, Object> order = orderOf(refund);
        Map<String, Object> payer = store.user(Store.lng(order.get("userId")));
        long cash = 0;
        long balance = 0;
        long score = 0;
        for (Map<String, Object> ri : BuyMeals.maps(refund.get("items"))) {
            cash += Store.lng(ri.get("refundCashAmount"));
            balance += Store.lng(ri.get("refundBalanceAmount"));
            score += Store.lng(ri.get("refundScoreAmount"));
            Map<String, Object> i = item(order, Store.lng(ri.get("cateringOrderItemId")));
            if (i != null) {
                i.put("refundStatus", 2L);
            }
        }
        refund.put("refundStatus", 2L);
        refund.put("updateTime", now());
        payer.put("kbi", Store.lng(payer.get("kbi")) + score);
        payer.put("balance", Store.lng(payer.get("balance")) + cash + balance);
        payer.put("canWithdrawBalance", Store.lng(payer.get("canWithdrawBalance")) + cash);
        if (cash + balance > 0) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("id", store.nextId++);
            b.put("userId", payer.get("userId"));
            b.put("state", 1L);
            b.put("scenario", 2L);
            b.put("productType", Store.lng(refund.get("refundApplyType")) > 0 ? "请假退款" : "退款");
            b.put("price", cash + balance);
            b.put("balance", payer.get("balance"));
            b.put("time", refund.get("updateTime"));
            b.put("orderNumber", String.valueOf(order.get("cateringOrderId")));
            b.put("orderId", order.get("cateringOrderId"));
            b.put("refundId", refund.get("cateringOrderRefundId"));
            b.put("withdrawId", 0L);
            store.list("balanceRecords").add(b);
        }
    }

    /** Closes a refund (status 4) for a reason (closeType 1 cancelled, 2 refused); its days return to the order. */
    void close(Map<String, Object> refund, long closeType, String reason) {
        Map<String, Object> order = orderOf(refund);
        for (Map<String, Object> ri : BuyMeals.maps(refund.get("items"))) {
            release(order, ri);
        }
        refund.put("refundStatus", 4L);
        refund.put("closeType", closeType);
        refund.put("closeReason", reason);
        refund.put("updateTime", now());
    }

    static void release(Map<String, Object> order, Map<String, Object> refundItem) {
        Map<String, Object> i = item(order, Store.lng(refundItem.get("cateringOrderItemId")));
        if (i != null) {
            i.put("refundStatus", 0L);
            i.remove("refundId");
            i.remove("leaveId");
        }
    }

    // ---- following and cancelling ----

    /** The order's refunds, newest first (RefundRecordModel). */
    Map<String, Object> page(long userId, long orderId, long pageNum, long pageSize) {
        orders.order(userId, orderId);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> r : store.list("refunds")) {
            if (Store.lng(r.get("cateringOrderId")) == orderId) {
                mine.add(r);
            }
        }
        newestFirst(mine);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> r : Store.page(mine, pageNum, pageSize)) {
            rows.add(recordView(store, r));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("total", mine.size());
        out.put("list", rows);
        return out;
    }

    static void newestFirst(List<Map<String, Object>> refunds) {
        refunds.sort((a, b) -> String.valueOf(b.get("createTime")).compareTo(String.valueOf(a.get("createTime"))));
    }

    /** RefundRecordModel: the refund, its amounts, its order's package and diner, its days as order items. */
    static Map<String, Object> recordView(Store store, Map<String, Object> refund) {
        Map<String, Object> o = new LinkedHashMap<>();
        Map<String, Object> order = null;
        for (Map<String, Object> x : store.list("orders")) {
            order = Store.lng(x.get("cateringOrderId")) == Store.lng(refund.get("cateringOrderId")) ? x : order;
        }
        Map<String, Object> view = order == null ? new LinkedHashMap<>() : new Orders(store).listView(order);
        for (String k : new String[]{"cateringOrderRefundId", "cateringOrderId", "refundStatus", "createTime", "updateTime",
                "headState", "headTime", "headReason", "refundApplyReason", "refundToType", "closeType", "closeReason"}) {
            o.put(k, refund.get(k));
        }
        for (String k : new String[]{"dinerName", "dinerRoleName", "setmealName", "setmealPic", "mealTypeName"}) {
            o.put(k, view.get(k));
        }
        o.put("orderSubmitTime", view.get("submitTime"));
        o.put("payType", order == null ? 0 : Store.lng(order.get("payType")));
        o.put("summarize", refund.get("refundApplyReason"));
        long cash = 0;
        long balance = 0;
        long score = 0;
        List<Object> items = new ArrayList<>();
        String first = null;
        for (Map<String, Object> ri : BuyMeals.maps(refund.get("items"))) {
            cash += Store.lng(ri.get("refundCashAmount"));
            balance += Store.lng(ri.get("refundBalanceAmount"));
            score += Store.lng(ri.get("refundScoreAmount"));
            Map<String, Object> i = order == null ? null : item(order, Store.lng(ri.get("cateringOrderItemId")));
            Map<String, Object> v = new LinkedHashMap<>(i == null ? ri : i);
            v.remove("ingredients");
            v.put("dineTime", ri.get("dineTime") + " 00:00:00");
            v.put("refundAmount", ri.get("refundAmount"));
            v.put("count", ri.get("refundCount"));
            items.add(v);
            first = first == null || String.valueOf(ri.get("dineTime")).compareTo(first) < 0 ? String.valueOf(ri.get("dineTime")) : first;
        }
        o.put("cateringTime", first);
        o.put("refundCashAmount", cash);
        o.put("refundBalanceAmount", balance);
        o.put("refundScoreAmount", score);
        o.put("items", items);
        return o;
    }

    /** NewRefundDetailModel: the record and the amounts, the order's total, each day as a refund item. */
    Map<String, Object> detail(Map<String, Object> refund) {
        Map<String, Object> o = recordView(store, refund);
        Map<String, Object> order = orderOf(refund);
        o.put("actualTotalAmount", Store.lng(order.get("actualTotalAmount")));
        o.put("executeRefundDay", Orders.day(refund.get("createTime")));
        long type = Math.min(3, Store.lng(refund.get("refundApplyType")));
        o.put("refundApplyTypeStr", type > 0 ? Leaves.LEAVE_TYPES[(int) type] : "退餐");
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> ri : BuyMeals.maps(refund.get("items"))) {
            Map<String, Object> v = new LinkedHashMap<>(ri);
            v.put("cateringOrderRefundId", refund.get("cateringOrderRefundId"));
            v.put("cateringOrderId", refund.get("cateringOrderId"));
            if (v.get("mealTypeName") == null) {
                v.put("mealTypeName", ri.get("betweenMealName"));
            }
            items.add(v);
        }
        o.put("items", items);
        return o;
    }

    /**
     * Cancels a refund that waits for approval: all of it, or only the items named (the rest still waits). The
     * cancelled days return to the order.
     */
    String cancel(Map<String, Object> refund, Object itemIds) {
        if (Store.lng(refund.get("refundStatus")) != 1) {
            throw new Store.ApiError("A00001", "该退款已处理，不能撤销");
        }
        List<Map<String, Object>> items = BuyMeals.maps(refund.get("items"));
        List<?> ids = itemIds instanceof List ? (List<?>) itemIds : null;
        if (ids == null || ids.isEmpty()) {
            close(refund, 1, "用户撤销申请");
            return "";
        }
        Map<String, Object> order = orderOf(refund);
        List<Map<String, Object>> keep = new ArrayList<>();
        for (Map<String, Object> ri : items) {
            if (ids.contains(ri.get("cateringOrderRefundItemId"))) {
                release(order, ri);
            } else {
                keep.add(ri);
            }
        }
        if (keep.isEmpty()) {
            refund.put("items", items);
            close(refund, 1, "用户撤销申请");
        } else {
            refund.put("items", keep);
            refund.put("updateTime", now());
        }
        return "";
    }

    // ---- the head teacher's approval ----

    /** The class of the user's current diner when it is a head teacher, else none. */
    long headClass(long userId) {
        Map<String, Object> d = store.currentDiner(userId);
        return d == null ? 0 : Store.lng(d.get("headClazzId"));
    }

    /** Refunds of the pupils of the head teacher's class: "0" those waiting, "1,2" those approved or refused. */
    Map<String, Object> headPage(long userId, String states, long page, long rows) {
        long clazz = headClass(userId);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> r : store.list("refunds")) {
            Map<String, Object> diner = store.byId("diners", Store.lng(r.get("dinerId")));
            if (clazz > 0 && diner != null && Store.lng(diner.get("orgId")) == clazz && Store.lng(diner.get("role")) == 8
                    && ("," + states + ",").contains("," + Store.lng(r.get("headState")) + ",")) {
                mine.add(r);
            }
        }
        newestFirst(mine);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : Store.page(mine, page, rows)) {
            out.add(recordView(store, r));
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("total", mine.size());
        o.put("list", out);
        return o;
    }

    /** Approves (dealType 1: refunded at once) or refuses (0: closed, the days return) a waiting refund. */
    Map<String, Object> headDeal(long userId, long refundId, long dealType, String remark) {
        Map<String, Object> refund = null;
        for (Map<String, Object> r : store.list("refunds")) {
            refund = Store.lng(r.get("cateringOrderRefundId")) == refundId ? r : refund;
        }
        Map<String, Object> diner = refund == null ? null : store.byId("diners", Store.lng(refund.get("dinerId")));
        if (diner == null || headClass(userId) == 0 || Store.lng(diner.get("orgId")) != headClass(userId)) {
            throw new Store.ApiError("A00001", "您不是该学生的班主任，不能审批");
        }
        if (Store.lng(refund.get("headState")) != 0 || Store.lng(refund.get("refundStatus")) != 1) {
            throw new Store.ApiError("A00001", "该退款申请已处理");
        }
        String reason = remark == null ? "" : remark;
        refund.put("headTime", now());
        refund.put("headReason", reason);
        if (dealType == 1) {
            refund.put("headState", 1L);
            settle(refund);
        } else {
            refund.put("headState", 2L);
            close(refund, 2, reason.isEmpty() ? "班主任未同意退款" : reason);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("cateringOrderRefundId", refundId);
        o.put("headState", refund.get("headState"));
        return o;
    }
}
