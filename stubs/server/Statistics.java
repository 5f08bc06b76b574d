// Stands in for the app's backend servers (stubs/server): the staff's statistics — revenue and diners per month, order
// flows, meals, leave and stopped meals per day or month, per class, grade or department — computed from the shared
// orders (a meal day's leave and refund are read from its order item) for the classes and groups the staff member sees.
package server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Statistics {
    private static final String ORDER = "/mall4cloud_order/catering_order";
    private static final String COUNT = "/mall4cloud_order/catering_order_count";
    private static final String OLD = "/catering/app/statistics";

    private final Store store;

    Statistics(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        // a class's (or all the teacher's classes', orgId 0) revenue, flow and meals: new backend
        server.route("GET", ORDER + "/statistics_bar", r -> bars(rows(r.userId, r.lng("orgId"), null, null), false));
        server.route("GET", ORDER + "/statistics_bar_detail", r -> bars(rows(r.userId, r.lng("orgId"), null, null), true));
        server.route("GET", ORDER + "/statistics_flow", r -> flow(r));
        server.route("GET", COUNT + "/count_by_class_daily", r -> classDay(rows(r.userId, r.lng("orgId"), r.str("dineTime"), r.str("dineTime"))));
        server.route("GET", COUNT + "/count_by_class_monthly", r -> classMonth(rows(r.userId, r.lng("orgId"), r.str("dineTimeBegin"), r.str("dineTimeEnd"))));
        server.route("GET", "/mall4cloud_catering/c/app/mealproviding/assigningPlan/getLeaderTime",
                r -> mealDays(rows(r.userId, r.lng("orgId"), r.str("startTime"), r.str("endTime"))));
        server.route("GET", COUNT + "/count_by_leader_daily", r -> leaderTypes(leaderRows(r.userId, "A00001", r.str("dineTime"), r.str("dineTime"))));
        server.route("GET", COUNT + "/count_by_leader_monthly", r -> leaderMonth(leaderRows(r.userId, "A00001", r.str("dineTimeBegin"), r.str("dineTimeEnd"))));
        // a principal's, grade leader's and department head's revenue and flows: old backend
        for (String kind : new String[]{"principal", "stage", "department"}) {
            server.oldRoute(OLD + "/" + kind + "Statistics", r -> months(leaderRows(r.userId, "1001", null, null)));
            server.oldRoute(OLD + "/" + kind + "StatisticsInfo", r -> monthDetails(leaderRows(r.userId, "1001", null, null)));
        }
        server.oldRoute(OLD + "/pageOrder", r -> water(r, 1));
        server.oldRoute(OLD + "/stagePageOrder", r -> water(r, 1));
        server.oldRoute(OLD + "/pageAllOrder", r -> water(r, r.lng("type")));
        server.oldRoute(OLD + "/departmentPageOrder", r -> water(r, r.lng("type")));
    }

    /** The meal days of one class of the staff member's, or of all its classes (orgId 0), in the days given. */
    private List<Map<String, Object>> rows(long userId, long orgId, String from, String to) {
        Map<String, Object> staff = Staff.staff(store, userId, "A00001");
        List<Long> orgs = orgId == 0 ? Staff.ids(Staff.classes(store, staff)) : List.of(Store.lng(Staff.classOf(store, staff, orgId, "A00001").get("orgId")));
        return Staff.mealDays(store, staff, orgs, day(from), day(to));
    }

    /** The meal days of all the classes and groups a school's leader leads. */
    private List<Map<String, Object>> leaderRows(long userId, String code, String from, String to) {
        Map<String, Object> staff = leader(userId, code);
        return Staff.mealDays(store, staff, scope(staff), day(from), day(to));
    }

    private Map<String, Object> leader(long userId, String code) {
        Map<String, Object> staff = Staff.staff(store, userId, code);
        if (Store.lng(staff.get("officeLevel")) == 0) {
            throw new Store.ApiError(code, "您不是学校领导，无权查看");
        }
        return staff;
    }

    private List<Long> scope(Map<String, Object> staff) {
        List<Long> orgs = Staff.ids(Staff.classes(store, staff));
        orgs.addAll(Staff.ids(Staff.departments(store, staff)));
        return orgs;
    }

    private static String day(String time) {
        return time == null || time.length() < 10 ? null : time.substring(0, 10);
    }

    // ---- revenue per month ----

    /** Per month of meals eaten: revenue and diners; in detail, pupils' and teachers' apart. */
    private List<Object> bars(List<Map<String, Object>> rows, boolean detail) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> month : byMonth(rows).entrySet()) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("dineTime", month.getKey() + "-01 00:00:00");
            if (detail) {
                o.put("totalAmountTeacher", income(month.getValue(), false));
                o.put("totalDinerTeacher", diners(month.getValue(), false).size());
                o.put("totalAmountStudent", income(month.getValue(), true));
                o.put("totalDinerStudent", diners(month.getValue(), true).size());
            } else {
                o.put("totalAmount", income(month.getValue(), null));
                o.put("totalDiner", diners(month.getValue(), null).size());
            }
            out.add(o);
        }
        return out;
    }

    private List<Object> months(List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> month : byMonth(rows).entrySet()) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("month", month.getKey());
            o.put("income", income(month.getValue(), null));
            o.put("numbers", diners(month.getValue(), null).size());
            out.add(o);
        }
        return out;
    }

    /** The leader's months, newest first: pupils', teachers' and all meals' revenue and diners. */
    private List<Object> monthDetails(List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> month : byMonth(rows).descendingMap().entrySet()) {
            String m = month.getKey();
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("mothName", m.substring(0, 4) + "年" + m.substring(5) + "月");
            o.put("studentIncome", income(month.getValue(), true));
            o.put("studentNumber", String.valueOf(diners(month.getValue(), true).size()));
            o.put("teacherIncome", income(month.getValue(), false));
            o.put("teacherNumber", String.valueOf(diners(month.getValue(), false).size()));
            o.put("packageIncome", income(month.getValue(), null));
            o.put("packageNumber", String.valueOf(diners(month.getValue(), null).size()));
            o.put("cameraIncome", 0);
            o.put("camerarNumber", "0");
            out.add(o);
        }
        return out;
    }

    /** The meals eaten, by month (yyyy-MM), oldest first. */
    private static TreeMap<String, List<Map<String, Object>>> byMonth(List<Map<String, Object>> rows) {
        TreeMap<String, List<Map<String, Object>>> out = new TreeMap<>();
        for (Map<String, Object> row : rows) {
            if (Staff.MEAL.equals(row.get("state"))) {
                out.computeIfAbsent(String.valueOf(row.get("day")).substring(0, 7), k -> new ArrayList<>()).add(row);
            }
        }
        return out;
    }

    /** Cents of the meals of pupils (true), teachers (false) or everyone (null). */
    private static long income(List<Map<String, Object>> rows, Boolean pupils) {
        long sum = 0;
        for (Map<String, Object> row : rows) {
            if (pupils == null || pupils == isPupil(row)) {
                sum += Staff.price(row);
            }
        }
        return sum;
    }

    private static Set<Object> diners(List<Map<String, Object>> rows, Boolean pupils) {
        Set<Object> out = new LinkedHashSet<>();
        for (Map<String, Object> row : rows) {
            if (pupils == null || pupils == isPupil(row)) {
                out.add(Staff.diner(row).get("id"));
            }
        }
        return out;
    }

    private static boolean isPupil(Map<String, Object> row) {
        return Store.lng(Staff.diner(row).get("role")) == 8;
    }

    // ---- order flows ----

    /** The paid meal orders of the class (or all the teacher's classes), newest first, of the month asked (submitTime yyyy-MM). */
    private Map<String, Object> flow(BackendServer.Request r) {
        Map<String, Object> staff = Staff.staff(store, r.userId, "A00001");
        long orgId = r.lng("orgId");
        List<Long> orgs = orgId == 0 ? Staff.ids(Staff.classes(store, staff)) : List.of(Store.lng(Staff.classOf(store, staff, orgId, "A00001").get("orgId")));
        List<Map<String, Object>> orders = orders(staff, orgs, r.str("submitTime"));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> order : Store.page(orders, r.lng("pageNum"), r.lng("pageSize"))) {
            Map<String, Object> diner = store.byId("diners", Store.lng(order.get("dinerId")));
            Map<String, Object> o = new LinkedHashMap<>();
            for (String k : new String[]{"cateringOrderId", "setmealId", "userId", "orderType", "status", "mealTypeName",
                    "submitTime", "totalAmount", "actualTotalAmount"}) {
                o.put(k, order.get(k));
            }
            o.put("setmealName", Staff.packageName(store, Store.lng(order.get("setmealId")), order));
            o.put("dinerName", diner.get("name"));
            o.put("dinerRoleName", Store.lng(diner.get("role")) == 8 ? "学生" : "教师");
            o.put("orgNamePath", orgPath(diner));
            list.add(o);
        }
        long size = r.lng("pageSize") > 0 ? r.lng("pageSize") : 10;
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("total", orders.size());
        o.put("pages", (orders.size() + size - 1) / size);
        o.put("list", list);
        return o;
    }

    /**
     * A leader's order flow, newest first: type 1 the meal orders (type 2, the camera service's, has none in the records),
     * of the month (yyyy-MM) and class asked, as {datas, total}.
     */
    private Map<String, Object> water(BackendServer.Request r, long type) {
        Map<String, Object> staff = leader(r.userId, "1001");
        List<Long> orgs = scope(staff);
        if (r.lng("clazzId") > 0) {
            orgs = List.of(Store.lng(Staff.classOf(store, staff, r.lng("clazzId"), "1001").get("orgId")));
        }
        List<Map<String, Object>> orders = type == 1 ? orders(staff, orgs, r.str("month")) : new ArrayList<>();
        List<Object> datas = new ArrayList<>();
        for (Map<String, Object> order : Store.page(orders, r.lng("page"), r.lng("rows"))) {
            Map<String, Object> diner = store.byId("diners", Store.lng(order.get("dinerId")));
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("name", orgPath(diner) + " " + diner.get("name") + " " + Staff.packageName(store, Store.lng(order.get("setmealId")), order));
            o.put("payDate", order.get("payTime") != null ? order.get("payTime") : order.get("submitTime"));
            o.put("price", Store.lng(order.get("actualTotalAmount")));
            o.put("oldPrice", Store.lng(order.get("totalAmount")));
            datas.add(o);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("datas", datas);
        o.put("total", orders.size());
        return o;
    }

    /** The paid meal orders of the diners in the orgs, newest first, submitted in the month (yyyy-MM) when one is given. */
    private List<Map<String, Object>> orders(Map<String, Object> staff, Collection<Long> orgs, String month) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> order : store.list("orders")) {
            Map<String, Object> diner = store.byId("diners", Store.lng(order.get("dinerId")));
            if (Store.lng(order.get("status")) == 2 && Store.lng(order.get("orderType")) <= 1 && diner != null
                    && Store.lng(diner.get("customerId")) == Store.lng(staff.get("customerId")) && orgs.contains(Store.lng(diner.get("orgId")))
                    && (month == null || month.isEmpty() || String.valueOf(order.get("submitTime")).startsWith(month))) {
                out.add(order);
            }
        }
        out.sort((a, b) -> String.valueOf(b.get("submitTime")).compareTo(String.valueOf(a.get("submitTime"))));
        return out;
    }

    private String orgPath(Map<String, Object> diner) {
        Map<String, Object> org = Store.org(store.school(Store.lng(diner.get("customerId"))), Store.lng(diner.get("orgId")));
        return org == null ? "" : String.valueOf(org.get("name"));
    }

    // ---- a class's meals, leave and stopped meals ----

    /** Per meal type of the day: who eats, who is on leave, whose meal is stopped (refunded). */
    private List<Object> classDay(List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Long, List<Map<String, Object>>> type : byType(rows).entrySet()) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("mealType", type.getKey());
            o.put("mealTypeName", Staff.item(type.getValue().get(0)).get("mealTypeName"));
            o.put("dineList", dineList(type.getValue(), Staff.MEAL));
            o.put("leaveList", dineList(type.getValue(), Staff.LEAVE));
            o.put("outageList", dineList(type.getValue(), Staff.OUTAGE));
            out.add(o);
        }
        return out;
    }

    /** The days' totals (diners and meals eaten, on leave, stopped), then per meal type with its packages. */
    private Map<String, Object> classMonth(List<Map<String, Object>> rows) {
        Map<String, Object> o = counts(rows);
        List<Object> types = new ArrayList<>();
        for (Map.Entry<Long, List<Map<String, Object>>> type : byType(rows).entrySet()) {
            Map<String, Object> t = counts(type.getValue());
            t.put("mealType", type.getKey());
            t.put("mealTypeName", Staff.item(type.getValue().get(0)).get("mealTypeName"));
            Map<String, Integer> packages = new LinkedHashMap<>();
            for (Map<String, Object> row : type.getValue()) {
                if (Staff.MEAL.equals(row.get("state"))) {
                    packages.merge(Staff.setmealName(store, row), 1, Integer::sum);
                }
            }
            List<Object> setmeals = new ArrayList<>();
            packages.forEach((name, count) -> setmeals.add(Map.of("setmealName", name, "setmealCount", count)));
            t.put("setmealList", setmeals);
            t.put("leaveList", dineList(type.getValue(), Staff.LEAVE));
            t.put("outageList", dineList(type.getValue(), Staff.OUTAGE));
            types.add(t);
        }
        o.put("mealTypeList", types);
        return o;
    }

    private static Map<String, Object> counts(List<Map<String, Object>> rows) {
        Map<String, Object> o = new LinkedHashMap<>();
        String[][] names = {{"dinerCount", "dinerMealCount", Staff.MEAL}, {"leaveCount", "leaveMealCount", Staff.LEAVE},
                {"outageCount", "outageMealCount", Staff.OUTAGE}};
        for (String[] n : names) {
            List<Map<String, Object>> in = state(rows, n[2]);
            o.put(n[0], diners(in, null).size());
            o.put(n[1], in.size());
        }
        return o;
    }

    /** The class's supply days between the dates: {time, status 1}. */
    private List<Object> mealDays(List<Map<String, Object>> rows) {
        Set<String> days = new LinkedHashSet<>();
        for (Map<String, Object> row : rows) {
            days.add(String.valueOf(row.get("day")));
        }
        List<Object> out = new ArrayList<>();
        for (String d : days) {
            out.add(Map.of("time", d, "status", 1));
        }
        return out;
    }

    private List<Object> dineList(List<Map<String, Object>> rows, String state) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> row : state(rows, state)) {
            Map<String, Object> item = Staff.item(row);
            Map<String, Object> order = Staff.order(row);
            Map<String, Object> diner = Staff.diner(row);
            Map<String, Object> school = store.school(Store.lng(diner.get("customerId")));
            long refund = Store.lng(item.get("refundStatus"));
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("cateringOrderId", order.get("cateringOrderId"));
            o.put("cateringOrderItemId", item.get("cateringOrderItemId"));
            o.put("customerId", diner.get("customerId"));
            o.put("customerName", school.get("customerName"));
            o.put("orgId", diner.get("orgId"));
            o.put("orgNamePath", orgPath(diner));
            o.put("dinerId", diner.get("id"));
            o.put("dinerName", diner.get("name"));
            o.put("dinerRoleName", Store.lng(diner.get("role")) == 8 ? "学生" : "教师");
            o.put("setmealId", Staff.setmealId(row));
            o.put("setmealName", Staff.setmealName(store, row));
            o.put("mealType", item.get("mealType"));
            o.put("mealTypeName", item.get("mealTypeName"));
            o.put("dineTime", row.get("day") + " 00:00:00");
            o.put("applyRefundTime", item.get("applyRefundTime") == null ? "" : item.get("applyRefundTime"));
            o.put("status", item.get("status"));
            o.put("refundStatus", refund);
            o.put("refundStatusStr", Staff.LEAVE.equals(state) ? "已请假" : refund == 1 ? "退款中" : refund == 2 || refund == 3 ? "已退款" : "");
            out.add(o);
        }
        return out;
    }

    // ---- a leader's meals per class ----

    /** Per meal type: pupils eating and on leave, teachers eating, and per class or group its packages' counts. */
    private List<Object> leaderTypes(List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Long, List<Map<String, Object>>> type : byType(rows).entrySet()) {
            List<Map<String, Object>> in = type.getValue();
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("mealTypeName", Staff.item(in.get(0)).get("mealTypeName"));
            o.put("studentCount", diners(state(in, Staff.MEAL), true).size());
            o.put("studentLeaveCount", diners(state(in, Staff.LEAVE), true).size());
            o.put("teacherCount", diners(state(in, Staff.MEAL), false).size());
            Map<Long, List<Map<String, Object>>> perOrg = new TreeMap<>();
            for (Map<String, Object> row : in) {
                perOrg.computeIfAbsent(Store.lng(Staff.diner(row).get("orgId")), k -> new ArrayList<>()).add(row);
            }
            List<Object> classes = new ArrayList<>();
            for (Map.Entry<Long, List<Map<String, Object>>> org : perOrg.entrySet()) {
                Map<String, Object> diner = Staff.diner(org.getValue().get(0));
                Map<String, Object> grade = Store.gradeOf(store.school(Store.lng(diner.get("customerId"))), org.getKey());
                Map<String, List<Map<String, Object>>> perPackage = new LinkedHashMap<>();
                for (Map<String, Object> row : org.getValue()) {
                    perPackage.computeIfAbsent(Staff.setmealId(row) + "," + Staff.setmealName(store, row), k -> new ArrayList<>()).add(row);
                }
                List<Object> setmeals = new ArrayList<>();
                for (Map.Entry<String, List<Map<String, Object>>> p : perPackage.entrySet()) {
                    Map<String, Object> s = new LinkedHashMap<>();
                    s.put("setmealId", Store.lng(p.getKey().split(",")[0]));
                    s.put("setmealName", p.getKey().split(",", 2)[1]);
                    for (boolean pupils : new boolean[]{true, false}) {
                        String who = pupils ? "student" : "teacher";
                        String[][] names = {{"Count", "MealCount", Staff.MEAL}, {"LeaveCount", "LeaveMealCount", Staff.LEAVE},
                                {"OutageCount", "OutageMealCount", Staff.OUTAGE}};
                        for (String[] n : names) {
                            List<Map<String, Object>> of = new ArrayList<>();
                            for (Map<String, Object> row : state(p.getValue(), n[2])) {
                                if (isPupil(row) == pupils) {
                                    of.add(row);
                                }
                            }
                            s.put(who + n[0], diners(of, null).size());
                            s.put(who + n[1], of.size());
                        }
                    }
                    setmeals.add(s);
                }
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("orgId", org.getKey());
                c.put("orgNamePath", orgPath(diner));
                c.put("gradeSort", grade == null ? "" : String.valueOf(grade.get("orgId")));
                c.put("gradeName", grade == null ? "" : grade.get("name"));
                c.put("setmealList", setmeals);
                classes.add(c);
            }
            o.put("classList", classes);
            out.add(o);
        }
        return out;
    }

    /** The month's totals of pupils and teachers (eating, on leave, stopped), then per meal type as a day's. */
    private Map<String, Object> leaderMonth(List<Map<String, Object>> rows) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (boolean pupils : new boolean[]{true, false}) {
            String who = pupils ? "student" : "teacher";
            List<Map<String, Object>> meals = state(rows, Staff.MEAL);
            List<Map<String, Object>> leave = state(rows, Staff.LEAVE);
            o.put(who + "Count", diners(meals, pupils).size());
            o.put(who + "MealCount", count(meals, pupils));
            o.put(who + "LeaveCount", diners(leave, pupils).size());
            o.put(who + "LeaveMealCount", count(leave, pupils));
            o.put(who + "OutageMealCount", count(state(rows, Staff.OUTAGE), pupils));
        }
        o.put("mealTypeList", leaderTypes(rows));
        return o;
    }

    private static int count(List<Map<String, Object>> rows, boolean pupils) {
        int n = 0;
        for (Map<String, Object> row : rows) {
            n += isPupil(row) == pupils ? 1 : 0;
        }
        return n;
    }

    private static TreeMap<Long, List<Map<String, Object>>> byType(List<Map<String, Object>> rows) {
        TreeMap<Long, List<Map<String, Object>>> out = new TreeMap<>();
        for (Map<String, Object> row : rows) {
            out.computeIfAbsent(Store.lng(Staff.item(row).get("mealType")), k -> new ArrayList<>()).add(row);
        }
        return out;
    }

    private static List<Map<String, Object>> state(List<Map<String, Object>> rows, String state) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (state.equals(row.get("state"))) {
                out.add(row);
            }
        }
        return out;
    }
}
