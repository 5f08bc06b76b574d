// Stands in for the app's backend servers (stubs/server): the prizes of a lucky draw, drawing one, and who won what.
package server;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LuckyDraws {
    private static final String URL = "/mall4cloud_catering/c/app/information/luckyDraw";
    /** A prize of type 1 is beans, put straight onto the account. */
    private static final long BEANS = 1;

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    LuckyDraws(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        server.route("GET", URL + "/getLotteryRules", r -> prizes(r.userId, r.lng("drawId")));
        server.route("GET", URL + "/getLotteryRulesResult", r -> draw(r.userId, r.lng("drawId")));
        server.route("GET", URL + "/getLotteryRulesUser", r -> winners(r.userId));
    }

    private List<Object> prizes(long userId, long drawId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> prize : prizesOf(running(userId, drawId))) {
            out.add(shown(prize));
        }
        return out;
    }

    /** Draws a prize by the prizes' weights, within the draws each user has, and keeps it. */
    private Map<String, Object> draw(long userId, long drawId) {
        Map<String, Object> draw = running(userId, drawId);
        long done = 0;
        for (Map<String, Object> record : store.list("luckyDrawRecords")) {
            if (Store.lng(record.get("drawId")) == drawId && Store.lng(record.get("userId")) == userId) {
                done++;
            }
        }
        if (done >= Store.lng(draw.get("drawTimes"))) {
            throw new Store.ApiError("A00001", "您的抽奖次数已用完");
        }
        long total = 0;
        for (Map<String, Object> prize : prizesOf(draw)) {
            total += Store.lng(prize.get("weight"));
        }
        long pick = (long) (random.nextDouble() * total);
        Map<String, Object> won = null;
        for (Map<String, Object> prize : prizesOf(draw)) {
            won = prize;
            pick -= Store.lng(prize.get("weight"));
            if (pick < 0) {
                break;
            }
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", store.nextId++);
        record.put("drawId", drawId);
        record.put("userId", userId);
        record.put("prize", won.get("name"));
        record.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.list("luckyDrawRecords").add(record);
        if (Store.lng(won.get("type")) == BEANS) {
            Map<String, Object> user = store.user(userId);
            user.put("kbi", Store.lng(user.get("kbi")) + Store.lng(won.get("beans")));
            Balances.beans(store, userId, 1, Store.lng(won.get("beans")), "抽奖：" + won.get("name"));
        }
        return shown(won);
    }

    /** The winners of the draw running in the user's kitchen, newest first, phones masked. */
    private List<Object> winners(long userId) {
        Map<String, Object> draw = store.luckyDraw(userId);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> record : store.list("luckyDrawRecords")) {
            if (draw != null && Store.lng(record.get("drawId")) == Store.lng(draw.get("id"))) {
                String phone = String.valueOf(store.user(Store.lng(record.get("userId"))).get("phone"));
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("phone", phone.substring(0, 3) + "****" + phone.substring(7));
                o.put("name", record.get("prize"));
                out.add(0, o);
            }
        }
        return out;
    }

    private Map<String, Object> running(long userId, long drawId) {
        Map<String, Object> draw = store.luckyDraw(userId);
        if (draw == null || Store.lng(draw.get("id")) != drawId) {
            throw new Store.ApiError("A00001", "抽奖活动已结束");
        }
        return draw;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> prizesOf(Map<String, Object> draw) {
        return (List<Map<String, Object>>) draw.get("prizes");
    }

    private static Map<String, Object> shown(Map<String, Object> prize) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("name", prize.get("name"));
        o.put("imageUrl", prize.get("imageUrl"));
        o.put("type", prize.get("type"));
        return o;
    }
}
