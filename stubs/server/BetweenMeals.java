// Stands in for the app's backend servers (stubs/server): between-meal and special-meal items (fruit, snacks) sold per day, their beans, and their orders.
package server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BetweenMeals {
    private static final String FRUITS = "/mall4cloud_product/c/app/tableFruits";
    private static final String[] WEEK_NAMES = {"", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /** How many days ahead, from today on, items can be ordered for. */
    private static final int DAYS_AHEAD = 7;

    private final Store store;

    BetweenMeals(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        server.route("GET", FRUITS + "/tableFruitsConfig/info", r -> info(ckId(r.userId), r.lng("productBusiness")));
        server.route("GET", FRUITS + "/getTableFruitsWeekList", r -> days(ckId(r.userId), r.lng("productBusiness")));
        server.route("GET", FRUITS + "/salesRule/getList", r -> salesRules(ckId(r.userId)));
        server.route("POST", FRUITS + "/getAward", r -> award(ckId(r.userId), r.params.get("list")));
        server.route("POST", "/mall4cloud_order/catering_order/submit_between_meal", this::submit);
    }

    long ckId(long userId) {
        return store.ckIdOf(store.currentDiner(userId));
    }

    /** The kitchen's settings of a service (1 between-meal, 2 special meal): TableFruitsInfoModel. */
    Map<String, Object> info(long ckId, long business) {
        for (Map<String, Object> c : store.list("tableFruitsConfigs")) {
            if (Store.lng(c.get("ckId")) == ckId && Store.lng(c.get("productBusiness")) == business) {
                Map<String, Object> o = new LinkedHashMap<>(c);
                o.put("payPriceAward", Store.lng(configOf(ckId).get("fruitAwardPerYuan")));
                return o;
            }
        }
        throw new Store.ApiError("A00001", "当前学校暂未开通该服务");
    }

    Map<String, Object> configOf(long ckId) {
        for (Map<String, Object> c : store.list("mealConfigs")) {
            if (Store.lng(c.get("ckId")) == ckId) {
                return c;
            }
        }
        return new LinkedHashMap<>();
    }

    /**
     * The school days from today on, DAYS_AHEAD ahead, each with the service's items sold on its weekday,
     * grouped by type: TableFruitsWeekModel.
     */
    @SuppressWarnings("unchecked")
    List<Object> days(long ckId, long business) {
        List<Object> out = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        for (int n = 0; n < DAYS_AHEAD; n++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            String day = BuyMeals.format(BuyMeals.DAY, c.getTime());
            Map<Long, Map<String, Object>> types = new LinkedHashMap<>();
            for (Map<String, Object> item : store.list("tableFruits")) {
                if (!soldOn(item, ckId, business, day)) {
                    continue;
                }
                Map<String, Object> type = types.computeIfAbsent(Store.lng(item.get("typeId")), k -> {
                    Map<String, Object> t = new LinkedHashMap<>();
                    t.put("typeId", item.get("typeId"));
                    t.put("typeName", item.get("typeName"));
                    t.put("tableFruitsList", new ArrayList<>());
                    return t;
                });
                ((List<Object>) type.get("tableFruitsList")).add(new LinkedHashMap<>(item));
            }
            if (types.isEmpty()) {
                continue;
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("weekName", WEEK_NAMES[BuyMeals.weekday(day)]);
            d.put("weekTime", day);
            d.put("type", 0L);
            d.put("tableFruitsWeekTypeList", new ArrayList<>(types.values()));
            out.add(d);
        }
        return out;
    }

    /** An item is sold on a day from today on whose weekday is one of its weeks. */
    static boolean soldOn(Map<String, Object> item, long ckId, long business, String day) {
        return Store.lng(item.get("ckId")) == ckId && Store.lng(item.get("productBusiness")) == business
                && Store.lng(item.get("isOpen")) == 1 && day.compareTo(BuyMeals.format(BuyMeals.DAY, new Date())) >= 0
                && ("," + item.get("weeks") + ",").contains("," + BuyMeals.weekday(day) + ",");
    }

    List<Object> salesRules(long ckId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : store.list("tableFruitsSalesRules")) {
            if (Store.lng(s.get("ckId")) == ckId) {
                out.add(s);
            }
        }
        return out;
    }

    /** Beans earned by a purchase: the kitchen's beans per whole yuan of the items' total prices. */
    long award(long ckId, Object groups) {
        long total = 0;
        for (Map<String, Object> g : BuyMeals.maps(groups)) {
            total += Store.lng(g.get("totalPrice"));
        }
        return total / 100 * Store.lng(configOf(ckId).get("fruitAwardPerYuan"));
    }

    /**
     * Stores a between-meal order (status 1, unpaid) for the current diner: each item on a day it is sold, at
     * the stand-in's price; the total must match the one the app shows.
     */
    Object submit(BackendServer.Request r) {
        Map<String, Object> diner = store.currentDiner(r.userId);
        if (diner == null) {
            throw new Store.ApiError("A00001", "请先添加就餐人");
        }
        long ckId = store.ckIdOf(diner);
        List<Map<String, Object>> items = BuyMeals.maps(r.params.get("items"));
        if (items.isEmpty()) {
            throw new Store.ApiError("A00001", "您的购物车中尚未选择商品");
        }
        long orderId = store.nextId++;
        long total = 0;
        long business = 0;
        List<Object> orderItems = new ArrayList<>();
        for (Map<String, Object> i : items) {
            business = Store.lng(i.get("productBusinessType"));
            if (Store.lng(info(ckId, business).get("isBuy")) != 1) {
                throw new Store.ApiError("A00001", "当前餐品暂时无法选购哦～");
            }
            String day = String.valueOf(i.get("dineTime")).replace(" 00:00:00", "");
            Map<String, Object> item = null;
            for (Map<String, Object> f : store.list("tableFruits")) {
                item = Store.lng(f.get("id")) == Store.lng(i.get("betweenMealId")) ? f : item;
            }
            if (item == null || !soldOn(item, ckId, business, day)) {
                throw new Store.ApiError("A00001", "所选商品" + day + "不供应，请重新选择");
            }
            long count = Store.lng(i.get("count"));
            if (count < 1) {
                throw new Store.ApiError("A00001", "购买数量有误");
            }
            long price = Store.lng(item.get("price"));
            total += price * count;
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("cateringOrderItemId", store.nextId++);
            o.put("cateringOrderId", orderId);
            o.put("betweenMealId", item.get("id"));
            o.put("betweenMealName", item.get("name"));
            o.put("betweenMealType", 1L);
            o.put("betweenMealPic", item.get("imageUrls"));
            o.put("dineTime", day);
            o.put("weekName", WEEK_NAMES[BuyMeals.weekday(day)]);
            o.put("dinePrice", price);
            o.put("dinePriceOriginal", item.get("originalPrice"));
            o.put("count", count);
            o.put("totalAmount", price * count);
            o.put("gainScoreAmount", Store.lng(item.get("award")) * count);
            o.put("status", 1L);
            o.put("refundStatus", 0L);
            o.put("dinerId", diner.get("id"));
            orderItems.add(o);
        }
        if (r.lng("totalAmount") != total) {
            throw new Store.ApiError("A00001", "商品价格已变动，请返回重新选择");
        }
        Map<String, Object> school = store.school(Store.lng(diner.get("customerId")));
        Map<String, Object> org = Store.org(school, Store.lng(diner.get("orgId")));
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MINUTE, 30);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("cateringOrderId", orderId);
        o.put("userId", r.userId);
        o.put("dinerId", diner.get("id"));
        o.put("dinerName", diner.get("name"));
        o.put("ckId", ckId);
        o.put("orgNamePath", school.get("customerName") + (org == null ? "" : "/" + org.get("name")));
        o.put("setmealName", info(ckId, business).get("title"));
        o.put("orderType", r.lng("orderType"));
        o.put("status", 1L);
        o.put("payType", r.lng("payType"));
        o.put("submitTime", BuyMeals.format(BuyMeals.TIME, new Date()));
        o.put("buyEndTime", BuyMeals.format(BuyMeals.TIME, end.getTime()));
        o.put("totalAmount", total);
        o.put("actualTotalAmount", total);
        o.put("actualCashAmount", total);
        o.put("actualBalanceAmount", 0L);
        o.put("actualScoreAmount", 0L);
        o.put("gainScoreAmount", total / 100 * Store.lng(configOf(ckId).get("fruitAwardPerYuan")));
        o.put("items", orderItems);
        store.list("orders").add(o);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("cateringOrderId", orderId);
        out.put("totalAmount", total);
        out.put("buyEndTime", o.get("buyEndTime"));
        return out;
    }
}
