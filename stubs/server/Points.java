// Stands in for the app's backend servers (stubs/server): the current pupil's K-coins (old backend, /catering/app/point) — total, records, rules and the K-coin shop.
package server;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Points {
    private static final String URL = "/catering/app/point";

    private final Store store;

    Points(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        server.oldRoute(URL + "/getStudentPoint", r -> total(pupil(r.userId)));
        server.oldRoute(URL + "/listPointDetail", r -> records(pupil(r.userId), r.lng("page"), r.lng("count")));
        server.oldRoute(URL + "/getPointNote", r -> store.object("pointRules").get("text"));
        server.oldRoute(URL + "/pointProductPage", r -> products(pupil(r.userId), r.lng("page"), r.lng("count")));
        server.oldRoute(URL + "/pointProductBuy", r -> buy(pupil(r.userId), r.str("productId")));
    }

    private Map<String, Object> pupil(long userId) {
        Map<String, Object> d = store.currentDiner(userId);
        if (d == null || Store.lng(d.get("role")) != 8) {
            throw new Store.ApiError("1001", "请先选择孩子");
        }
        return d;
    }

    private List<Map<String, Object>> recordsOf(Map<String, Object> pupil) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : store.list("pointRecords")) {
            if (Store.lng(p.get("dinerId")) == Store.lng(pupil.get("id"))) {
                rows.add(p);
            }
        }
        rows.sort((a, b) -> String.valueOf(b.get("time")).compareTo(String.valueOf(a.get("time"))));
        return rows;
    }

    /** The pupil's K-coins: all its records added up, and what came in and went out today. */
    private Map<String, Object> total(Map<String, Object> pupil) {
        String today = BuyMeals.format(BuyMeals.DAY, new Date());
        long total = 0;
        long in = 0;
        long out = 0;
        for (Map<String, Object> p : recordsOf(pupil)) {
            long point = Store.lng(p.get("point"));
            total += point;
            if (String.valueOf(p.get("time")).startsWith(today)) {
                in += Math.max(point, 0);
                out += Math.max(-point, 0);
            }
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("total", total);
        o.put("todayIn", in);
        o.put("todayOut", out);
        o.put("imageUrl", pupil.get("portrait"));
        return o;
    }

    /** The pupil's K-coin records, newest first: {total, datas}. */
    private Map<String, Object> records(Map<String, Object> pupil, long page, long count) {
        List<Map<String, Object>> rows = recordsOf(pupil);
        List<Object> datas = new ArrayList<>();
        for (Map<String, Object> p : Store.page(rows, page, count)) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("actionName", p.get("actionName"));
            o.put("point", p.get("point"));
            o.put("time", p.get("time"));
            datas.add(o);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("total", rows.size());
        o.put("datas", datas);
        return o;
    }

    /** The items of the pupil's kitchen's K-coin shop: {total, datas}. */
    private Map<String, Object> products(Map<String, Object> pupil, long page, long count) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : store.list("pointProducts")) {
            if (Store.lng(p.get("ckId")) == store.ckIdOf(pupil)) {
                rows.add(p);
            }
        }
        List<Object> datas = new ArrayList<>();
        for (Map<String, Object> p : Store.page(rows, page, count)) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", String.valueOf(p.get("id")));
            for (String k : new String[]{"name", "image", "point", "intro"}) {
                o.put(k, p.get(k));
            }
            datas.add(o);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("total", rows.size());
        o.put("datas", datas);
        return o;
    }

    /** Redeems an item of the shop with the pupil's K-coins: a record takes its K-coins off, if the pupil has them. */
    private String buy(Map<String, Object> pupil, String productId) {
        Map<String, Object> product = null;
        for (Map<String, Object> p : store.list("pointProducts")) {
            product = String.valueOf(p.get("id")).equals(productId) && Store.lng(p.get("ckId")) == store.ckIdOf(pupil) ? p : product;
        }
        if (product == null) {
            throw new Store.ApiError("1001", "商品已下架");
        }
        long point = Store.lng(product.get("point"));
        if (Store.lng(total(pupil).get("total")) < point) {
            throw new Store.ApiError("1001", "K币不足，无法兑换");
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", store.nextId++);
        p.put("dinerId", pupil.get("id"));
        p.put("actionName", "兑换" + product.get("name"));
        p.put("point", -point);
        p.put("productId", product.get("id"));
        p.put("time", BuyMeals.format(BuyMeals.TIME, new Date()));
        store.list("pointRecords").add(p);
        return "";
    }
}
