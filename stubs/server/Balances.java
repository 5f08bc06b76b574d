// Stands in for the app's backend servers (stubs/server): the balance and its records, withdrawals, and the records of the beans (贝豆).
package server;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Balances {
    private static final String BALANCE = "/mall4cloud_user/catering_balance";
    /** state of a withdrawal: 1 under way, 2 paid out, 3 partly paid out, 4 refused; its parts: 1 under way, 2 paid, 3 failed, 4 refused. */
    private static final long UNDER_WAY = 1;

    private final Store store;

    Balances(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        server.route("GET", BALANCE + "/pageParentWalletFlowing", r -> records(r.userId, r.lng("state"), r.str("month"), r.lng("pageNum"), r.lng("pageSize")));
        server.route("POST", BALANCE + "/balanceWithdraw", r -> withdraw(r.userId, r.lng("price")));
        server.route("GET", BALANCE + "/balanceWithdrawListQuery", r -> withdrawals(r.userId, r.str("month")));
        server.route("GET", BALANCE + "/balanceWithdrawQuery", r -> withdrawal(r.userId, r.lng("withdrawId")));
        server.route("GET", "/mall4cloud_user/user_score_log/page", r -> beans(r.userId, r.lng("pageNum"), r.lng("pageSize")));
    }

    /**
     * A change of the user's balance by price (cents): income (state 1) raises it, spending (state 2)
     * lowers it, and a record with the balance after it goes into the ledger. Scenario: 1 payment, 2 and
     * 3 refund, 4 and 5 withdrawal, 6 withdrawal money come back.
     */
    static Map<String, Object> record(Store store, long userId, long state, long scenario, String productType, long price,
                                      String orderNumber, long orderId, long refundId, long withdrawId) {
        Map<String, Object> user = store.user(userId);
        user.put("balance", Store.lng(user.get("balance")) + (state == 1 ? price : -price));
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", store.nextId++);
        b.put("userId", userId);
        b.put("state", state);
        b.put("scenario", scenario);
        b.put("productType", productType);
        b.put("price", price);
        b.put("balance", user.get("balance"));
        b.put("time", BuyMeals.format(BuyMeals.TIME, new Date()));
        b.put("orderNumber", orderNumber);
        b.put("orderId", orderId);
        b.put("refundId", refundId);
        b.put("withdrawId", withdrawId);
        store.list("balanceRecords").add(b);
        return b;
    }

    /** A change of the user's beans (already made): ioType 1 gained, 0 spent. */
    static void beans(Store store, long userId, long ioType, long score, String sourceDesc) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", store.nextId++);
        s.put("userId", userId);
        s.put("ioType", ioType);
        s.put("score", score);
        s.put("sourceDesc", sourceDesc);
        s.put("createTime", BuyMeals.format(BuyMeals.TIME, new Date()));
        store.list("scoreRecords").add(s);
    }

    /** The user's balance records, newest first: all (state 0), income (1) or spending (2), of a month (yyyy-MM) when given. */
    private Map<String, Object> records(long userId, long state, String month, long pageNum, long pageSize) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> b : store.list("balanceRecords")) {
            if (Store.lng(b.get("userId")) == userId && (state == 0 || Store.lng(b.get("state")) == state)
                    && (month == null || String.valueOf(b.get("time")).startsWith(month))) {
                rows.add(b);
            }
        }
        rows.sort((a, b) -> String.valueOf(b.get("time")).compareTo(String.valueOf(a.get("time"))));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("list", new ArrayList<Object>(Store.page(rows, pageNum, pageSize)));
        return out;
    }

    /** Takes money out of the withdrawable balance, back to WeChat, where it was paid from; the withdrawal is under way. */
    private String withdraw(long userId, long price) {
        Map<String, Object> user = store.user(userId);
        long canWithdraw = Math.min(Store.lng(user.get("balance")), Store.lng(user.get("canWithdrawBalance")));
        if (price <= 0) {
            throw new Store.ApiError("A00001", "请输入提现金额");
        }
        if (price > canWithdraw) {
            throw new Store.ApiError("A00001", "提现金额超过可提现金额");
        }
        long id = store.nextId++;
        String code = "TX" + BuyMeals.format("yyyyMMdd", new Date()) + id;
        Map<String, Object> part = new LinkedHashMap<>();
        part.put("withdrawNumber", code + "01");
        part.put("introduce", "原路退回微信");
        part.put("payType", 8L);
        part.put("price", price);
        part.put("state", UNDER_WAY);
        part.put("endTime", "");
        part.put("reason", "");
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("withdrawId", id);
        w.put("userId", userId);
        w.put("balance", price);
        w.put("type", 1L);
        w.put("account", "微信");
        w.put("state", UNDER_WAY);
        w.put("createTime", BuyMeals.format(BuyMeals.TIME, new Date()));
        w.put("endTime", "");
        w.put("introduce", "余额提现");
        w.put("uniqueCoding", code);
        w.put("remark", "");
        w.put("wxBalance", price);
        w.put("aliBalance", 0L);
        w.put("sucessPrice", 0L);
        w.put("wxSucessPrice", 0L);
        w.put("aliSucessPrice", 0L);
        w.put("balanceWithdrawInfoVOList", BuyMeals.list(part));
        store.list("withdrawals").add(w);
        user.put("canWithdrawBalance", Store.lng(user.get("canWithdrawBalance")) - price);
        record(store, userId, 2, 4, "余额提现", price, code, 0, 0, id);
        return "";
    }

    /** The user's withdrawals by month, newest first, each month with its total: of one month (yyyy-MM) when given. */
    private List<Object> withdrawals(long userId, String month) {
        Map<String, List<Map<String, Object>>> months = new TreeMap<>((a, b) -> b.compareTo(a));
        for (Map<String, Object> w : store.list("withdrawals")) {
            String time = String.valueOf(w.get("createTime"));
            if (Store.lng(w.get("userId")) == userId && (month == null || month.isEmpty() || time.startsWith(month))) {
                months.computeIfAbsent(time.substring(0, 7), k -> new ArrayList<>()).add(w);
            }
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : months.entrySet()) {
            List<Map<String, Object>> rows = e.getValue();
            rows.sort((a, b) -> String.valueOf(b.get("createTime")).compareTo(String.valueOf(a.get("createTime"))));
            long total = 0;
            for (Map<String, Object> w : rows) {
                total += Store.lng(w.get("balance"));
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("month", e.getKey().substring(0, 4) + "年" + Integer.parseInt(e.getKey().substring(5)) + "月");
            o.put("balanceTotal", total);
            o.put("balanceWithdrawVOList", rows);
            out.add(o);
        }
        return out;
    }

    private Map<String, Object> withdrawal(long userId, long id) {
        for (Map<String, Object> w : store.list("withdrawals")) {
            if (Store.lng(w.get("withdrawId")) == id && Store.lng(w.get("userId")) == userId) {
                return w;
            }
        }
        throw new Store.ApiError("A00001", "提现记录不存在");
    }

    /** The user's bean records, newest first: {total, list}. */
    private Map<String, Object> beans(long userId, long pageNum, long pageSize) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : store.list("scoreRecords")) {
            if (Store.lng(s.get("userId")) == userId) {
                rows.add(s);
            }
        }
        rows.sort((a, b) -> String.valueOf(b.get("createTime")).compareTo(String.valueOf(a.get("createTime"))));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("total", rows.size());
        out.put("list", new ArrayList<Object>(Store.page(rows, pageNum, pageSize)));
        return out;
    }
}
