// Stands in for the app's backend servers (stubs/server): accompanying meals — the school's classes and their dining places, the days a role may accompany, and the published list of accompanied meals.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Accompany {
    private static final String ORDER = "/mall4cloud_order/catering_order";
    private static final String[] WEEK_NAMES = {"", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private final Store store;

    Accompany(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        server.route("GET", "/mall4cloud_catering/customer/org/list", r -> orgTree(store.currentDiner(r.userId)));
        server.route("GET", "/mall4cloud_catering/c/app/mealproviding/diningPlace/getDiningPlaceByOrgId", r -> diningPlaces(r.lng("orgId")));
        server.route("GET", "/mall4cloud_catering/c/app/mealproviding/assigningPlan/getAccompanyAssigningPlan",
                r -> days(store.ckIdOf(store.currentDiner(r.userId)), r.lng("roleId")));
        server.route("GET", ORDER + "/getAccompanyOrderDates", r -> dates(r.userId, r.str("beginDate"), r.str("endDate")));
        server.route("GET", ORDER + "/getAccompanyOrderList", r -> published(r.userId, r.str("beginDate"), r.str("endDate")));
    }

    /** The diner's school with its grades and their classes (InviteShareModel, three levels). */
    @SuppressWarnings("unchecked")
    List<Object> orgTree(Map<String, Object> diner) {
        List<Object> out = new ArrayList<>();
        Map<String, Object> school = diner == null ? null : store.school(Store.lng(diner.get("customerId")));
        if (school == null) {
            return out;
        }
        List<Object> grades = new ArrayList<>();
        for (Map<String, Object> g : (List<Map<String, Object>>) school.get("grades")) {
            List<Object> classes = new ArrayList<>();
            for (Map<String, Object> c : (List<Map<String, Object>>) g.get("classes")) {
                classes.add(node(c.get("orgId"), c.get("name"), new ArrayList<>()));
            }
            grades.add(node(g.get("orgId"), g.get("name"), classes));
        }
        out.add(node(school.get("customerId"), school.get("customerName"), grades));
        return out;
    }

    private static Map<String, Object> node(Object id, Object name, List<Object> children) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", id);
        o.put("name", name);
        o.put("children", children);
        return o;
    }

    /** The dining places that serve the class. */
    List<Object> diningPlaces(long orgId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : store.list("diningPlaces")) {
            if (((List<?>) p.get("orgIds")).contains(orgId)) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("id", p.get("id"));
                o.put("name", p.get("name"));
                out.add(o);
            }
        }
        return out;
    }

    /** The days from today on that the kitchen takes accompanying meals from the role (1 for a parent), with their meal types. */
    List<Map<String, Object>> days(long ckId, long roleId) {
        List<Map<String, Object>> out = new ArrayList<>();
        BuyMeals buyMeals = new BuyMeals(store);
        for (Map<String, Object> plan : store.list("accompanyPlans")) {
            if (Store.lng(plan.get("ckId")) == ckId && ((List<?>) plan.get("roles")).contains(roleId)) {
                out.addAll(buyMeals.days(plan));
            }
        }
        return out;
    }

    /** The days between the dates on which someone of the current diner's school accompanies a meal. */
    List<Object> dates(long userId, String beginDate, String endDate) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object>[] row : rows(userId, beginDate, endDate)) {
            if (!out.contains(row[1].get("dineTime"))) {
                out.add(row[1].get("dineTime"));
            }
        }
        return out;
    }

    /** The accompanied meals of the current diner's school between the dates: {total, pages, list}. */
    Map<String, Object> published(long userId, String beginDate, String endDate) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object>[] row : rows(userId, beginDate, endDate)) {
            Map<String, Object> order = row[0];
            Map<String, Object> item = row[1];
            String day = (String) item.get("dineTime");
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("cateringOrderId", order.get("cateringOrderId"));
            o.put("userId", order.get("userId"));
            o.put("dineTime", day);
            o.put("weekName", WEEK_NAMES[BuyMeals.weekday(day)]);
            o.put("mealTypeName", item.get("mealTypeName"));
            o.put("setmealName", order.get("setmealName"));
            o.put("dishs", dishes(Store.lng(order.get("ckId")), day, Store.lng(item.get("mealType"))));
            o.put("dinerName", order.get("dinerName"));
            o.put("dinerRoleName", order.get("dinerRoleName"));
            o.put("satisfaction", Store.lng(order.get("satisfaction")));
            o.put("isComment", Store.lng(order.get("isComment")));
            o.put("status", order.get("status"));
            list.add(o);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("total", list.size());
        o.put("pages", 1);
        o.put("list", list);
        return o;
    }

    /** {order, item} of the paid or finished accompanying orders of the diner's school, days between the dates, by day. */
    private List<Map<String, Object>[]> rows(long userId, String beginDate, String endDate) {
        List<Map<String, Object>[]> out = new ArrayList<>();
        Map<String, Object> diner = store.currentDiner(userId);
        if (diner == null || beginDate == null || endDate == null) {
            return out;
        }
        for (Map<String, Object> order : store.list("orders")) {
            Map<String, Object> orderDiner = store.byId("diners", Store.lng(order.get("dinerId")));
            long status = Store.lng(order.get("status"));
            if (Store.lng(order.get("isAccompany")) != 1 || (status != 2 && status != 5) || orderDiner == null
                    || Store.lng(orderDiner.get("customerId")) != Store.lng(diner.get("customerId"))) {
                continue;
            }
            for (Map<String, Object> item : BuyMeals.maps(order.get("items"))) {
                String day = (String) item.get("dineTime");
                if (day.compareTo(beginDate) >= 0 && day.compareTo(endDate) <= 0 && Store.lng(item.get("refundStatus")) == 0) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object>[] row = new Map[]{order, item};
                    out.add(row);
                }
            }
        }
        out.sort((a, b) -> (a[1].get("dineTime") + "" + a[1].get("mealType")).compareTo(b[1].get("dineTime") + "" + b[1].get("mealType")));
        return out;
    }

    /** The dishes of the kitchen's menu for that meal on the day's weekday, joined by "、". */
    private String dishes(long ckId, String day, long mealType) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> menu : store.list("menus")) {
            if (Store.lng(menu.get("ckId")) != ckId || Store.lng(menu.get("weekday")) != BuyMeals.weekday(day)) {
                continue;
            }
            for (Map<String, Object> meal : BuyMeals.maps(menu.get("meals"))) {
                if (Store.lng(meal.get("mealType")) == mealType) {
                    for (Map<String, Object> dish : BuyMeals.maps(meal.get("dishes"))) {
                        names.add((String) dish.get("name"));
                    }
                }
            }
        }
        return String.join("、", names);
    }
}
