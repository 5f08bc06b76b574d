// Stands in for the app's backend servers (stubs/server): diners (invitation codes, adding, editing, binding, moving to another school) and their family members.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Diners {
    private static final String DINER = "/mall4cloud_catering/customer/diner";
    private static final String PARENT = "/mall4cloud_catering/customer/user/parent";
    private final Store store;

    Diners(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        server.route("GET", "/mall4cloud_catering/customer/org/info", r -> orgInfo(r.str("inviteCode"), r.str("type")));
        server.route("POST", DINER, r -> save(r, null));
        server.route("PUT", DINER, r -> save(r, dinerOf(r.userId, r.lng("id"))));
        server.route("POST", DINER + "/bind", r -> bind(r.userId, r.lng("dinerId"), r.str("relation")));
        server.route("PUT", DINER + "/org/batch", r -> move(r));
        server.route("GET", "/mall4cloud_admin/ua/app/sys_config/info/ALLERGEN", r -> Json.write(store.object("sysConfig").get("ALLERGEN")));
        server.route("GET", PARENT, r -> family(current(r.userId)));
        server.route("POST", PARENT, r -> addMember(r.userId, r.str("relation"), r.str("phone"), r.str("verifyCode")));
        server.route("DELETE", PARENT, r -> removeMember(r.userId, r.str("phone"), r.str("verifyCode")));
        server.oldRoute("/catering/app/user/getParentList", r -> parentList(r.userId, r.lng("studentId")));
        server.oldRoute("/catering/app/user/registAll", r -> registAll(r.userId, r.lng("studentId"), r.str("parentList")));
    }

    /** The school and org of an invitation code: a class's code, or a school's own code for its staff. */
    private Map<String, Object> orgInfo(String code, String type) {
        Map<String, Object> school = null;
        long orgId = 0;
        for (Map<String, Object> c : store.list("inviteCodes")) {
            if (c.get("code").equals(code)) {
                school = store.school(Store.lng(c.get("customerId")));
                orgId = Store.lng(c.get("orgId"));
            }
        }
        for (Map<String, Object> s : store.list("schools")) {
            if (school == null && s.get("inviteCode") != null && s.get("inviteCode").equals(code)) {
                school = s;
                orgId = Store.lng(staffOrgs(s).get(0).get("orgId"));
            }
        }
        if (school == null || (type != null && !type.isEmpty() && !type.equals(school.get("customerType")))) {
            throw new Store.ApiError("A00001", "邀请码无效，请核对后重新输入");
        }
        return orgOf(school, orgId);
    }

    private static Map<String, Object> orgOf(Map<String, Object> school, long orgId) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("ckId", school.get("ckId"));
        o.put("customerId", school.get("customerId"));
        o.put("orgId", orgId);
        o.put("allowAddChild", !Boolean.FALSE.equals(school.get("allowAddChild")));
        return o;
    }

    /** Adds a diner (diner null) or changes the given one; a pupil of the same name in the class is refused. */
    private Map<String, Object> save(BackendServer.Request r, Map<String, Object> diner) {
        long role = diner == null ? r.lng("role") : Store.lng(diner.get("role"));
        if (diner == null) {
            if (role != 8 && store.role(role) == null) {
                throw new Store.ApiError("A00001", "暂不支持该身份");
            }
            checkOrg(role, r.lng("customerId"), r.lng("orgId"));
        }
        String name = r.str("name");
        Map<String, Object> result = new LinkedHashMap<>();
        long orgId = diner == null ? r.lng("orgId") : Store.lng(diner.get("orgId"));
        for (Map<String, Object> d : store.list("diners")) {
            if (role == 8 && d != diner && d.get("name").equals(name) && Store.lng(d.get("orgId")) == orgId
                    && !store.dinersOf(r.userId).contains(d)) {
                result.put("success", false);
                result.put("dinerId", d.get("id"));
                result.put("existedUserPhone", store.user(Store.lng(d.get("userId"))).get("phone"));
                return result;
            }
        }
        if (diner == null) {
            diner = new LinkedHashMap<>();
            diner.put("id", store.nextId++);
            diner.put("userId", r.userId);
            diner.put("role", role);
            diner.put("customerId", r.lng("customerId"));
            diner.put("orgId", orgId);
            diner.put("status", "1");
            diner.put("graduated", false);
            store.list("diners").add(diner);
            if (store.currentDiner(r.userId) == null) {
                store.user(r.userId).put("currentDinerId", diner.get("id"));
            }
        }
        for (String k : new String[]{"name", "gender", "portrait", "birthday", "height", "weight", "allergen", "relation"}) {
            if (r.params.get(k) != null) {
                diner.put(k, k.equals("weight") ? (Object) r.lng(k) : r.str(k));
            }
        }
        result.put("success", true);
        result.put("dinerId", diner.get("id"));
        return result;
    }

    /** A pupil goes into a class, staff into a staff group of the school. */
    private void checkOrg(long role, long customerId, long orgId) {
        Map<String, Object> school = store.school(customerId);
        Map<String, Object> org = Store.org(school, orgId);
        boolean staff = org != null && staffOrgs(school).contains(org);
        if (org == null || (role == 8) == staff || org == Store.gradeOf(school, orgId)) {
            throw new Store.ApiError("A00001", role == 8 ? "请输入班级邀请码" : "请输入学校邀请码");
        }
    }

    /** The user becomes a family member of a pupil registered by another parent. */
    private Map<String, Object> bind(long userId, long dinerId, String relation) {
        Map<String, Object> d = store.byId("diners", dinerId);
        if (d == null) {
            throw new Store.ApiError("A00001", "就餐人不存在");
        }
        if (store.dinersOf(userId).contains(d)) {
            throw new Store.ApiError("A00001", "您已绑定该就餐人");
        }
        link(dinerId, relation, String.valueOf(store.user(userId).get("phone")));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("success", true);
        o.put("dinerId", dinerId);
        return o;
    }

    /** Moves the user's diners (dinerIds) to the school and org of an invitation code. */
    private Map<String, Object> move(BackendServer.Request r) {
        Map<String, Object> school = store.school(r.lng("customerId"));
        List<Map<String, Object>> diners = new ArrayList<>();
        for (Object id : (List<?>) r.params.get("dinerIds")) {
            Map<String, Object> d = dinerOf(r.userId, Store.lng(id));
            checkOrg(Store.lng(d.get("role")), r.lng("customerId"), r.lng("orgId"));
            diners.add(d);
        }
        for (Map<String, Object> d : diners) {
            d.put("customerId", school.get("customerId"));
            d.put("orgId", r.lng("orgId"));
        }
        return orgOf(school, r.lng("orgId"));
    }

    private Map<String, Object> dinerOf(Long userId, long dinerId) {
        Map<String, Object> d = store.dinerOf(userId, dinerId);
        if (d == null) {
            throw new Store.ApiError("A00001", "就餐人不存在");
        }
        return d;
    }

    private Map<String, Object> current(long userId) {
        Map<String, Object> d = store.currentDiner(userId);
        if (d == null) {
            throw new Store.ApiError("A00001", "请先添加就餐人");
        }
        return d;
    }

    /** The diner's family: the account that added it first, then its members. */
    private List<Object> family(Map<String, Object> diner) {
        List<Object> out = new ArrayList<>();
        Map<String, Object> owner = store.user(Store.lng(diner.get("userId")));
        out.add(member(owner.get("userId"), diner.get("relation"), owner.get("phone")));
        for (Map<String, Object> f : members(diner)) {
            Map<String, Object> u = store.userByPhone(String.valueOf(f.get("phone")));
            out.add(member(u == null ? 0L : u.get("userId"), f.get("relation"), f.get("phone")));
        }
        return out;
    }

    private static Map<String, Object> member(Object userId, Object relation, Object phone) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("userId", userId);
        o.put("relation", relation);
        o.put("phone", phone);
        return o;
    }

    private List<Map<String, Object>> members(Map<String, Object> diner) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : store.list("dinerFamily")) {
            if (Store.lng(f.get("dinerId")) == Store.lng(diner.get("id"))) {
                out.add(f);
            }
        }
        return out;
    }

    private String addMember(long userId, String relation, String phone, String code) {
        Map<String, Object> d = current(userId);
        for (Object m : family(d)) {
            if (((Map<?, ?>) m).get("phone").equals(phone)) {
                throw new Store.ApiError("A00001", "该手机号已是家庭成员");
            }
        }
        store.checkCode("valid", phone, code);
        link(Store.lng(d.get("id")), relation, phone);
        return "";
    }

    private String removeMember(long userId, String phone, String code) {
        Map<String, Object> d = current(userId);
        for (Map<String, Object> f : members(d)) {
            if (f.get("phone").equals(phone)) {
                store.checkCode("valid", phone, code);
                store.list("dinerFamily").remove(f);
                return "";
            }
        }
        throw new Store.ApiError("A00001", "只能删除家庭成员");
    }

    private void link(long dinerId, String relation, String phone) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("id", store.nextId++);
        f.put("dinerId", dinerId);
        f.put("relation", relation);
        f.put("phone", phone);
        store.list("dinerFamily").add(f);
    }

    /** Old backend: the family of a pupil (the current diner without a studentId) with their pictures. */
    private List<Object> parentList(long userId, long studentId) {
        List<Object> out = new ArrayList<>();
        for (Object m : family(studentId == 0 ? current(userId) : dinerOf(userId, studentId))) {
            Map<String, Object> u = store.userByPhone(String.valueOf(((Map<?, ?>) m).get("phone")));
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("relation", ((Map<?, ?>) m).get("relation"));
            o.put("phone", ((Map<?, ?>) m).get("phone"));
            o.put("imageUrl", u == null ? "" : store.picture(u.get("pic")));
            out.add(o);
        }
        return out;
    }

    /** Old backend: adds the members of a JSON list [{relation, phone}] to the pupil's family. */
    private String registAll(long userId, long studentId, String parentList) {
        Map<String, Object> d = studentId == 0 ? current(userId) : dinerOf(userId, studentId);
        for (Object m : (List<?>) Json.parse(parentList)) {
            Object phone = ((Map<?, ?>) m).get("phone");
            for (Object known : family(d)) {
                if (((Map<?, ?>) known).get("phone").equals(phone)) {
                    throw new Store.ApiError("1001", phone + "已是家庭成员");
                }
            }
            link(Store.lng(d.get("id")), String.valueOf(((Map<?, ?>) m).get("relation")), String.valueOf(phone));
        }
        return "";
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> staffOrgs(Map<String, Object> school) {
        return (List<Map<String, Object>>) school.get("staffOrgs");
    }
}
