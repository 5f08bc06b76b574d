// Stands in for the app's backend servers (stubs/server): what staff see of their classes (splitting the day's meals
// per class, unpaid pupils, invitation codes and their pictures), computed from the schools, the diners and the shared
// orders; a meal day on leave or refunded is read from its order item (leaveId, refundStatus) as the meal calendar does.
package server;

import java.net.InetAddress;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;


final class Staff {
    private static final String FOOD_MENU = "/catering/app/foodMenu";
    private static final String OLD_USER = "/catering/app/user";
    private static final String OTHER = "/catering/app/Other";
    static final String MEAL = "meal";
    static final String LEAVE = "leave";
    static final String OUTAGE = "outage";

    private final Store store;
    /** The splits a teacher confirmed: day, class and meal type. */
    private final List<String> splits = new ArrayList<>();
    private String pictures;

    Staff(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        pictures = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort() + "/qrcode/";
        server.oldRoute(FOOD_MENU + "/1.1.0/getSplitMeal", r -> splitMeal(r.userId, r.str("time")));
        server.oldRoute(FOOD_MENU + "/getFoodMenuListByClazz", r -> mealDays(r.userId, r.str("moth"), r.lng("clazzId")));
        server.oldRoute(FOOD_MENU + "/teacherMealConfirmation", r -> confirmSplit(r.userId, r.lng("packageTypeId"), r.lng("clazzId")));
        server.oldRoute(FOOD_MENU + "/getUnpaidPaymentStudent", r -> unpaid(r.userId, r.str("time"), r.lng("clazzId")));
        server.oldRoute(FOOD_MENU + "/getMonth", r -> months(r.userId, r.str("year")));
        server.oldRoute(OLD_USER + "/getHeadClazz", r -> headClasses(r.userId));
        server.oldRoute(OLD_USER + "/leaderGetGradeList", r -> grades(r.userId));
        server.oldRoute(OTHER + "/registrationInvitation", r -> classInvitation(r.userId, r.lng("clazzId")));
        server.oldRoute(OTHER + "/registrationInvitationLeader", r -> leaderInvitation(r.userId));
        server.route("GET", "/mall4cloud_catering/customer/org/info/share", r -> shareTree(r.userId, "true".equals(r.str("addGradeInClassName"))));
        server.pageRoute("/qrcode/", r -> picture(r.str("path")));
    }

    // ---- splitting the day's meals per class ----

    /** Per meal type of the day: each class of the teacher with the packages served and the pupils eating each. */
    private List<Object> splitMeal(long userId, String time) {
        Map<String, Object> staff = staff(store, userId, "1402");
        String day = time == null || time.length() < 10 ? LocalDate.now().toString() : time.substring(0, 10);
        List<Map<String, Object>> classes = classes(store, staff);
        List<Map<String, Object>> rows = mealDays(store, staff, ids(classes), day, day);
        Map<Long, String> types = new TreeMap<>();
        for (Map<String, Object> row : rows) {
            types.put(Store.lng(item(row).get("mealType")), String.valueOf(item(row).get("mealTypeName")));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Long, String> type : types.entrySet()) {
            List<Object> perClass = new ArrayList<>();
            for (Map<String, Object> clazz : classes) {
                long clazzId = Store.lng(clazz.get("orgId"));
                Map<String, Map<String, Object>> packages = new LinkedHashMap<>();
                Map<String, List<Object>> pupils = new LinkedHashMap<>();
                for (Map<String, Object> row : rows) {
                    if (Store.lng(diner(row).get("orgId")) != clazzId || Store.lng(item(row).get("mealType")) != type.getKey()) {
                        continue;
                    }
                    String name = setmealName(store, row);
                    packages.computeIfAbsent(name, k -> served(row, day, type.getKey()));
                    if (MEAL.equals(row.get("state"))) {
                        Map<String, Object> s = new LinkedHashMap<>();
                        s.put("studentName", diner(row).get("name"));
                        s.put("imageUrl", diner(row).get("portrait"));
                        s.put("allergen", diner(row).get("allergen") == null ? "" : diner(row).get("allergen"));
                        pupils.computeIfAbsent(name, k -> new ArrayList<>()).add(s);
                    }
                }
                List<Object> students = new ArrayList<>();
                for (Map.Entry<String, List<Object>> p : pupils.entrySet()) {
                    Map<String, Object> o = new LinkedHashMap<>();
                    o.put("name", p.getKey());
                    o.put("number", p.getValue().size());
                    o.put("studentList", p.getValue());
                    students.add(o);
                }
                Map<String, Object> vo = new LinkedHashMap<>();
                vo.put("packageTypeId", String.valueOf(type.getKey()));
                vo.put("ifMeal", splits.contains(day + "/" + clazzId + "/" + type.getKey()) ? 1 : 0);
                vo.put("foodMenuInfoList", new ArrayList<>(packages.values()));
                vo.put("packeageStudentList", students);
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("clazzId", String.valueOf(clazzId));
                c.put("clazzName", clazz.get("name"));
                c.put("splitMealVO", vo);
                perClass.add(c);
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("packageTypeId", String.valueOf(type.getKey()));
            o.put("packageTypeName", type.getValue());
            o.put("splitMealClazzVOList", perClass);
            out.add(o);
        }
        return out;
    }

    /** A package as served that day for the meal type: its name, introduction and the day's dishes. */
    private Map<String, Object> served(Map<String, Object> row, String day, long mealType) {
        Map<String, Object> pkg = store.byId("packages", setmealId(row));
        List<Object> dishes = new ArrayList<>();
        int weekday = LocalDate.parse(day).getDayOfWeek().getValue();
        for (Map<String, Object> menu : store.list("menus")) {
            if (Store.lng(menu.get("ckId")) != Store.lng(row.get("ckId")) || Store.lng(menu.get("weekday")) != weekday) {
                continue;
            }
            for (Map<String, Object> meal : list(menu, "meals")) {
                if (Store.lng(meal.get("mealType")) == mealType) {
                    for (Map<String, Object> dish : list(meal, "dishes")) {
                        dishes.add(Map.of("name", dish.get("name")));
                    }
                }
            }
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("name", setmealName(store, row));
        o.put("introduce", pkg == null ? "" : pkg.get("briefIntroduction"));
        o.put("menuOfferingsInfoVOS", dishes);
        return o;
    }

    /** The days of the month on which the class has meals: the day and how many meals are eaten. */
    private List<Object> mealDays(long userId, String month, long clazzId) {
        Map<String, Object> staff = staff(store, userId, "1001");
        Map<String, Object> clazz = classOf(store, staff, clazzId, "1001");
        Map<String, Integer> days = new TreeMap<>();
        for (Map<String, Object> row : mealDays(store, staff, List.of(Store.lng(clazz.get("orgId"))), month + "-01", month + "-31")) {
            if (MEAL.equals(row.get("state"))) {
                days.merge(String.valueOf(row.get("day")), 1, Integer::sum);
            }
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Integer> d : days.entrySet()) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("dateTime", d.getKey());
            o.put("number", d.getValue());
            out.add(o);
        }
        return out;
    }

    /** The teacher confirms that today's meal of the type is split out to the class. */
    private String confirmSplit(long userId, long mealType, long clazzId) {
        Map<String, Object> staff = staff(store, userId, "1001");
        Map<String, Object> clazz = classOf(store, staff, clazzId, "1001");
        String today = LocalDate.now().toString();
        String key = today + "/" + clazzId + "/" + mealType;
        if (splits.contains(key)) {
            throw new Store.ApiError("1001", "该班级今日已分餐");
        }
        boolean eating = false;
        for (Map<String, Object> row : mealDays(store, staff, List.of(Store.lng(clazz.get("orgId"))), today, today)) {
            eating |= MEAL.equals(row.get("state")) && Store.lng(item(row).get("mealType")) == mealType;
        }
        if (!eating) {
            throw new Store.ApiError("1001", "该班级今日无人用餐，无需分餐");
        }
        splits.add(key);
        return "";
    }

    // ---- unpaid pupils ----

    /** The pupils of the class without a paid meal in the month (yyyy-MM). */
    private List<Object> unpaid(long userId, String month, long clazzId) {
        Map<String, Object> staff = staff(store, userId, "1001");
        Map<String, Object> clazz = classOf(store, staff, clazzId, "1001");
        List<Object> paid = new ArrayList<>();
        for (Map<String, Object> row : mealDays(store, staff, List.of(clazzId), month + "-01", month + "-31")) {
            paid.add(diner(row));
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : store.list("diners")) {
            if (Store.lng(d.get("role")) == 8 && Store.lng(d.get("orgId")) == Store.lng(clazz.get("orgId"))
                    && Store.lng(d.get("customerId")) == Store.lng(staff.get("customerId")) && !paid.contains(d)) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("nickname", d.get("name"));
                o.put("imageUrl", d.get("portrait"));
                out.add(o);
            }
        }
        return out;
    }

    /** The months (yyyy-MM) of the year that the kitchen's supply plans cover or in which the staff's classes have meals. */
    private List<Object> months(long userId, String year) {
        Map<String, Object> staff = staff(store, userId, "1001");
        TreeSet<String> months = new TreeSet<>();
        for (Map<String, Object> plan : store.list("assigningPlans")) {
            if (Store.lng(plan.get("ckId")) == store.ckIdOf(staff)) {
                for (LocalDate d = LocalDate.parse(String.valueOf(plan.get("startDate"))).withDayOfMonth(1);
                     !d.isAfter(LocalDate.parse(String.valueOf(plan.get("endDate")))); d = d.plusMonths(1)) {
                    months.add(d.toString().substring(0, 7));
                }
            }
        }
        for (Map<String, Object> row : mealDays(store, staff, ids(classes(store, staff)), null, null)) {
            months.add(String.valueOf(row.get("day")).substring(0, 7));
        }
        List<Object> out = new ArrayList<>();
        for (String m : months) {
            if (m.startsWith(year + "-")) {
                out.add(Map.of("month", m));
            }
        }
        return out;
    }

    /** The classes of the teacher (for a school's leaders, those they lead): {id, name}. */
    private List<Object> headClasses(long userId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : classes(store, staff(store, userId, "1001"))) {
            out.add(Map.of("id", String.valueOf(c.get("orgId")), "name", c.get("name")));
        }
        return out;
    }

    /** The grades a leader leads, each with its classes; none for other staff. */
    private List<Object> grades(long userId) {
        Map<String, Object> staff = staff(store, userId, "1001");
        Map<String, Object> school = store.school(Store.lng(staff.get("customerId")));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> grade : list(school, "grades")) {
            List<Object> classes = new ArrayList<>();
            for (Map<String, Object> c : list(grade, "classes")) {
                if (Store.lng(staff.get("officeLevel")) > 0 && classes(store, staff).contains(c)) {
                    classes.add(Map.of("id", String.valueOf(c.get("orgId")), "name", c.get("name")));
                }
            }
            if (!classes.isEmpty()) {
                out.add(Map.of("clazzVOList", classes));
            }
        }
        return out;
    }

    // ---- invitations ----

    /** The invitation of a class of the teacher (the teacher's own class when none is named). */
    private Map<String, Object> classInvitation(long userId, long clazzId) {
        Map<String, Object> staff = staff(store, userId, "1001");
        List<Map<String, Object>> classes = classes(store, staff);
        if (clazzId == 0 && classes.isEmpty()) {
            throw new Store.ApiError("1001", "您还不是班主任，暂无班级邀请码");
        }
        Map<String, Object> clazz = clazzId == 0 ? classes.get(0) : classOf(store, staff, clazzId, "1001");
        String code = code(Store.lng(clazz.get("orgId")));
        if (code == null) {
            throw new Store.ApiError("1001", "该班级暂无邀请码");
        }
        Map<String, Object> school = store.school(Store.lng(staff.get("customerId")));
        Object teacher = staff.get("name");
        for (Map<String, Object> d : store.list("diners")) {
            if (Store.lng(d.get("headClazzId")) == Store.lng(clazz.get("orgId"))) {
                teacher = d.get("name");
            }
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("invitationCode", code);
        o.put("imageUrl", pictures + code + ".png");
        o.put("content", "<p>家长下载开心湖App，添加孩子时输入班级邀请码，即可加入" + clazz.get("name") + "。</p>");
        o.put("teacherName", teacher);
        o.put("schoolName", school.get("customerName"));
        return o;
    }

    /** A leader's invitation for the school's staff: the school's code, with the leader's office. */
    private Map<String, Object> leaderInvitation(long userId) {
        Map<String, Object> staff = staff(store, userId, "1001");
        if (Store.lng(staff.get("officeLevel")) == 0) {
            throw new Store.ApiError("1001", "您不是学校领导，暂无邀请码");
        }
        Map<String, Object> school = store.school(Store.lng(staff.get("customerId")));
        Map<String, Object> led = Store.org(school, Store.lng(staff.get("officeOrgId")));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("invitationCode", school.get("inviteCode"));
        o.put("imageUrl", pictures + school.get("inviteCode") + ".png");
        o.put("content", "<p>教职工下载开心湖App，添加教师身份时输入邀请码，即可加入" + school.get("customerName") + "。</p>");
        o.put("title", school.get("customerName") + "教职工邀请码");
        o.put("leaderName", staff.get("name"));
        o.put("orgName", school.get("customerName"));
        o.put("stageName", led == null ? "" : led.get("name"));
        return o;
    }

    /** The grades of the staff's classes, each with the classes that have an invitation code and its picture. */
    private List<Object> shareTree(long userId, boolean gradeInName) {
        Map<String, Object> staff = staff(store, userId, "A00001");
        List<Map<String, Object>> classes = classes(store, staff);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> grade : list(store.school(Store.lng(staff.get("customerId"))), "grades")) {
            List<Object> children = new ArrayList<>();
            for (Map<String, Object> c : list(grade, "classes")) {
                String code = code(Store.lng(c.get("orgId")));
                if (classes.contains(c) && code != null) {
                    String name = String.valueOf(c.get("name"));
                    Map<String, Object> o = new LinkedHashMap<>();
                    o.put("id", c.get("orgId"));
                    o.put("name", gradeInName && !name.startsWith(String.valueOf(grade.get("name"))) ? grade.get("name") + name : name);
                    o.put("inviteCode", code);
                    o.put("qrCodeUrl", pictures + code + ".png");
                    children.add(o);
                }
            }
            if (!children.isEmpty()) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("id", grade.get("orgId"));
                o.put("name", grade.get("name"));
                String code = code(Store.lng(grade.get("orgId")));
                if (code != null) {
                    o.put("inviteCode", code);
                    o.put("qrCodeUrl", pictures + code + ".png");
                }
                o.put("children", children);
                out.add(o);
            }
        }
        return out;
    }

    private String code(long orgId) {
        for (Map<String, Object> c : store.list("inviteCodes")) {
            if (Store.lng(c.get("orgId")) == orgId) {
                return String.valueOf(c.get("code"));
            }
        }
        return null;
    }

    /** The picture of an invitation code (path "code.png"): a plain square in a colour of its own. */
    private BackendServer.Raw picture(String path) {
        boolean known = false;
        for (Map<String, Object> c : store.list("inviteCodes")) {
            known |= path.equals(c.get("code") + ".png");
        }
        for (Map<String, Object> s : store.list("schools")) {
            known |= path.equals(s.get("inviteCode") + ".png");
        }
        if (!known) {
            return null;
        }
        return WebPages.square(path, 160, 0.6f, 0.6f);
    }

    // ---- what staff see, shared with the statistics ----

    /** The user's current diner when it is staff; otherwise the backend's error (code as the endpoint's backend has it). */
    static Map<String, Object> staff(Store store, long userId, String code) {
        Map<String, Object> d = store.currentDiner(userId);
        if (d == null || Store.lng(d.get("role")) == 8 || store.school(Store.lng(d.get("customerId"))) == null) {
            throw new Store.ApiError(code, "请切换到教职工身份后查看");
        }
        return d;
    }

    /**
     * The classes the staff member sees, in school order: all of the school's for its principal (office level 1), a
     * grade's for the one who leads it, else the class the teacher heads.
     */
    static List<Map<String, Object>> classes(Store store, Map<String, Object> staff) {
        Map<String, Object> school = store.school(Store.lng(staff.get("customerId")));
        long led = Store.lng(staff.get("officeOrgId"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> grade : list(school, "grades")) {
            for (Map<String, Object> c : list(grade, "classes")) {
                long id = Store.lng(c.get("orgId"));
                if (Store.lng(staff.get("officeLevel")) == 1 || Store.lng(grade.get("orgId")) == led
                        || Store.lng(staff.get("headClazzId")) == id) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    /** The staff groups (departments) the staff member sees: all for the principal, else the one led. */
    static List<Map<String, Object>> departments(Store store, Map<String, Object> staff) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : list(store.school(Store.lng(staff.get("customerId"))), "staffOrgs")) {
            if (Store.lng(staff.get("officeLevel")) == 1 || Store.lng(o.get("orgId")) == Store.lng(staff.get("officeOrgId"))) {
                out.add(o);
            }
        }
        return out;
    }

    /** One of the staff member's classes, or the error that it is not. */
    static Map<String, Object> classOf(Store store, Map<String, Object> staff, long clazzId, String code) {
        for (Map<String, Object> c : classes(store, staff)) {
            if (Store.lng(c.get("orgId")) == clazzId) {
                return c;
            }
        }
        throw new Store.ApiError(code, "您无权查看该班级");
    }

    static List<Long> ids(Collection<Map<String, Object>> orgs) {
        List<Long> out = new ArrayList<>();
        for (Map<String, Object> o : orgs) {
            out.add(Store.lng(o.get("orgId")));
        }
        return out;
    }

    /**
     * Every day of a paid meal order (status 2) of the diners of the staff's school in the orgs, from..to (yyyy-MM-dd,
     * inclusive, null for open): {order, item, diner, day, state}, state MEAL, LEAVE (leaveId > 0) or OUTAGE (refunded:
     * refundStatus 2 or 3).
     */
    static List<Map<String, Object>> mealDays(Store store, Map<String, Object> staff, Collection<Long> orgIds, String from, String to) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> order : store.list("orders")) {
            Map<String, Object> diner = store.byId("diners", Store.lng(order.get("dinerId")));
            if (Store.lng(order.get("status")) != 2 || Store.lng(order.get("orderType")) > 1 || diner == null
                    || Store.lng(diner.get("customerId")) != Store.lng(staff.get("customerId")) || !orgIds.contains(Store.lng(diner.get("orgId")))) {
                continue;
            }
            for (Map<String, Object> item : list(order, "items")) {
                String day = String.valueOf(item.get("dineTime")).substring(0, 10);
                if ((from != null && day.compareTo(from) < 0) || (to != null && day.compareTo(to) > 0)) {
                    continue;
                }
                long refund = Store.lng(item.get("refundStatus"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("order", order);
                row.put("item", item);
                row.put("diner", diner);
                row.put("day", day);
                row.put("ckId", store.ckIdOf(diner));
                row.put("state", Store.lng(item.get("leaveId")) > 0 ? LEAVE : refund == 2 || refund == 3 ? OUTAGE : MEAL);
                out.add(row);
            }
        }
        out.sort((a, b) -> String.valueOf(a.get("day")).compareTo(String.valueOf(b.get("day"))));
        return out;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> item(Map<String, Object> row) {
        return (Map<String, Object>) row.get("item");
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> order(Map<String, Object> row) {
        return (Map<String, Object>) row.get("order");
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> diner(Map<String, Object> row) {
        return (Map<String, Object>) row.get("diner");
    }

    /** The package of the meal day: the item's own, else its order's. */
    static long setmealId(Map<String, Object> row) {
        return Store.lng(item(row).get("setmealId")) > 0 ? Store.lng(item(row).get("setmealId")) : Store.lng(order(row).get("setmealId"));
    }

    static String setmealName(Store store, Map<String, Object> row) {
        return packageName(store, setmealId(row), order(row));
    }

    /** The name of the package (from the packages, else as the order has it). */
    static String packageName(Store store, long setmealId, Map<String, Object> order) {
        Map<String, Object> pkg = store.byId("packages", setmealId);
        return pkg != null ? String.valueOf(pkg.get("name")) : String.valueOf(order.get("setmealName"));
    }

    /** The cost of the meal day in cents: its price times its count. */
    static long price(Map<String, Object> row) {
        return Store.lng(item(row).get("dinePrice")) * Math.max(1, Store.lng(item(row).get("count")));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> record, String name) {
        Object v = record == null ? null : record.get(name);
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<>();
    }
}
