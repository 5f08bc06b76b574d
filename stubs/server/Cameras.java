// Stands in for the app's backend servers (stubs/server): the kitchen and class cameras a diner may watch, the
// open kitchen tree, the recordings for replay and the camera service agreement, from the seed's cameras and
// recordings. No video is served: a camera's or a recording's address is only handed to the player stand-in.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Cameras {
    private static final String OLD = "/catering/app/cameraPlatfrom";
    private static final String MEAL_PROVIDING = "/mall4cloud_catering/c/app/mealproviding";

    private final Store store;
    private final Menus menus;

    Cameras(Store store) {
        this.store = store;
        this.menus = new Menus(store);
    }

    void routes(BackendServer server) {
        server.oldRoute(OLD + "/chekCameraIsOpen", r -> cameraOpen(r.userId));
        server.oldRoute(OLD + "/appGetCameraPlatformListNew", r -> groups(r.userId, r.lng("type") == 2, r.lng("type") == 1 ? classOf(r.userId) : -1));
        server.oldRoute(OLD + "/appGetCameraPlatformListByReturn", r -> groups(r.userId, true, r.lng("classId")));
        server.oldRoute(OLD + "/getLookingBackMinute", r -> replayDays(r.userId));
        server.route("GET", MEAL_PROVIDING, r -> openKitchens(r.userId));
        server.route("PUT", MEAL_PROVIDING, r -> setCover(r.userId, r.lng("id"), r.str("liveCover")));
        server.route("GET", MEAL_PROVIDING + "/getLookingBackDate", r -> replayDays(r.userId));
        server.route("GET", MEAL_PROVIDING + "/getLookingBack", r -> replayUrl(r.userId, r.str("serialNumber"), r.str("startTime"), r.str("endTime")));
        server.oldRoute("/sx/platform/cameraVipApp/productServiceAgreement", r -> store.object("cameraAgreement").get("text"));
    }

    Map<String, Object> cameraOpen(long userId) {
        Map<String, Object> s = menus.settings(menus.kitchen(userId));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("isOpen", s == null ? 0 : Store.lng(s.get("cameraOpen")));
        o.put("content", s == null ? "暂未开通明厨亮灶" : s.get("cameraClosedText"));
        return o;
    }

    /** The class of the current diner: a pupil's own class, a teacher's class as head teacher. */
    private long classOf(long userId) {
        Map<String, Object> d = store.currentDiner(userId);
        if (d == null) {
            return 0;
        }
        return Store.lng(d.get(Store.lng(d.get("role")) == 8 ? "orgId" : "headClazzId"));
    }

    /** Camera groups: the kitchen's by control position (when asked), then the class's (when one is asked). */
    List<Object> groups(long userId, boolean kitchen, long classId) {
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        long ckId = menus.kitchen(userId);
        String className = null;
        for (Map<String, Object> c : store.list("cameras")) {
            long org = Store.lng(c.get("orgId"));
            if (ckId == 0 || Store.lng(c.get("ckId")) != ckId) {
                continue;
            }
            if (org == 0 && kitchen) {
                groups.computeIfAbsent(String.valueOf(c.get("controlPositionName")), k -> new ArrayList<>()).add(camera(c));
            } else if (org != 0 && org == classId) {
                Map<String, Object> clazz = Store.org(store.school(Store.lng(store.currentDiner(userId).get("customerId"))), org);
                className = clazz == null ? "班级" : String.valueOf(clazz.get("name"));
                groups.computeIfAbsent(className, k -> new ArrayList<>()).add(camera(c));
            }
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> g : groups.entrySet()) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("title", g.getKey());
            o.put("classCameraPlatfromList", g.getValue());
            o.put("oldClassCameraPlatfromList", new ArrayList<>());
            out.add(o);
        }
        return out;
    }

    /** The kitchen with its cameras by control position (the second level of the open kitchen). */
    List<Object> openKitchens(long userId) {
        Map<String, Object> school = store.school(Store.lng(store.currentDiner(userId) == null ? 0 : store.currentDiner(userId).get("customerId")));
        List<Object> out = new ArrayList<>();
        if (school == null) {
            return out;
        }
        Map<Long, Map<String, Object>> positions = new TreeMap<>();
        for (Map<String, Object> c : store.list("cameras")) {
            if (Store.lng(c.get("ckId")) == Store.lng(school.get("ckId")) && Store.lng(c.get("orgId")) == 0) {
                Map<String, Object> p = positions.computeIfAbsent(Store.lng(c.get("controlPositionId")), k -> {
                    Map<String, Object> o = new LinkedHashMap<>();
                    o.put("id", k);
                    o.put("level", 2);
                    o.put("parentId", school.get("ckId"));
                    o.put("name", c.get("controlPositionName"));
                    o.put("sort", k);
                    o.put("cameraVOList", new ArrayList<>());
                    return o;
                });
                ((List<Object>) p.get("cameraVOList")).add(camera(c));
            }
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", school.get("ckId"));
        o.put("level", 1);
        o.put("name", school.get("ckName"));
        o.put("sort", 1);
        o.put("children", new ArrayList<>(positions.values()));
        o.put("cameraVOList", new ArrayList<>());
        out.add(o);
        return out;
    }

    /** A new cover for a camera of the diner's kitchen. */
    String setCover(long userId, long cameraId, String cover) {
        for (Map<String, Object> c : visible(userId)) {
            if (Store.lng(c.get("id")) == cameraId) {
                c.put("liveCover", cover);
                return "";
            }
        }
        throw new Store.ApiError("A00001", "摄像头不存在");
    }

    /** The last two days with recordings of the cameras the diner may watch, newest first, each day's time slots in order. */
    List<Object> replayDays(long userId) {
        TreeMap<String, TreeMap<String, Map<String, Object>>> days = new TreeMap<>();
        for (Map<String, Object> rec : recordings(userId)) {
            String start = String.valueOf(rec.get("startTime"));
            Map<String, Object> slot = new LinkedHashMap<>();
            slot.put("startTime", start);
            slot.put("endTime", rec.get("endTime"));
            days.computeIfAbsent(start.substring(0, 10), k -> new TreeMap<>()).put(start + rec.get("endTime"), slot);
        }
        List<Object> out = new ArrayList<>();
        for (String day : days.descendingKeySet()) {
            if (out.size() < 2) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("time", day);
                o.put("lookingBackDateList", new ArrayList<>(days.get(day).values()));
                out.add(o);
            }
        }
        return out;
    }

    /** The address of a camera's recording of that slot, empty when the camera recorded nothing then. */
    String replayUrl(long userId, String serialNumber, String startTime, String endTime) {
        for (Map<String, Object> rec : recordings(userId)) {
            if (rec.get("serialNumber").equals(serialNumber) && rec.get("startTime").equals(startTime) && rec.get("endTime").equals(endTime)) {
                return String.valueOf(rec.get("url"));
            }
        }
        return "";
    }

    private List<Map<String, Object>> recordings(long userId) {
        List<Object> serials = new ArrayList<>();
        for (Map<String, Object> c : visible(userId)) {
            serials.add(c.get("serialNumber"));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : store.list("recordings")) {
            if (serials.contains(rec.get("serialNumber"))) {
                out.add(rec);
            }
        }
        return out;
    }

    /** The kitchen's cameras and those of the diner's class. */
    private List<Map<String, Object>> visible(long userId) {
        long ckId = menus.kitchen(userId);
        long classId = classOf(userId);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : store.list("cameras")) {
            long org = Store.lng(c.get("orgId"));
            if (ckId != 0 && Store.lng(c.get("ckId")) == ckId && (org == 0 || org == classId)) {
                out.add(c);
            }
        }
        return out;
    }

    private static Map<String, Object> camera(Map<String, Object> c) {
        Map<String, Object> o = new LinkedHashMap<>(c);
        o.remove("ckId");
        o.remove("orgId");
        return o;
    }
}
