// Stands in for the app's backend servers (stubs/server): proxy pick-up of pupils (old backend, /parent/agentRelay).
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Pickups {
    private static final String URL = "/parent/agentRelay";
    /** applyState: 0 applied, 1 done, 2 done and waiting for the parent, 3 confirmed by the parent. */
    private static final long WAIT_TO_CONFIRM = 2;
    private static final long CONFIRMED = 3;

    private final Store store;

    Pickups(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        server.oldRoute(URL + "/selectAgentRelayList", r -> list(r.userId, r.lng("studentId"), r.lng("page"), r.lng("count")));
        server.oldRoute(URL + "/insertAgentRelay", r -> insert(r.userId, r.str("relayDate"), r.str("content"), r.str("relayPicSt")));
        server.oldRoute(URL + "/confirmAgentRelay", r -> confirm(r.userId, r.lng("id")));
    }

    /** The pupil's pick-ups, newest pick-up day first: {datas, total}. */
    private Map<String, Object> list(long userId, long studentId, long page, long count) {
        Map<String, Object> pupil = pupil(userId, studentId);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : store.list("pickups")) {
            if (Store.lng(p.get("studentId")) == studentId) {
                rows.add(p);
            }
        }
        rows.sort((a, b) -> String.valueOf(b.get("relayDate")).compareTo(String.valueOf(a.get("relayDate"))));
        List<Object> datas = new ArrayList<>();
        for (Map<String, Object> p : Store.page(rows, page, count)) {
            Map<String, Object> o = new LinkedHashMap<>(p);
            o.remove("studentId");
            o.put("id", String.valueOf(p.get("id")));
            o.put("studentName", pupil.get("name"));
            o.put("relation", pupil.get("relation"));
            datas.add(o);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("datas", datas);
        o.put("total", rows.size());
        return o;
    }

    /** A new application for the current pupil, from today on. */
    private String insert(long userId, String relayDate, String content, String relayPicSt) {
        Map<String, Object> pupil = store.currentDiner(userId);
        if (pupil == null || Store.lng(pupil.get("role")) != 8) {
            throw new Store.ApiError("1001", "请先选择孩子");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (relayDate == null || !relayDate.matches("\\d{4}-\\d{2}-\\d{2}") || relayDate.compareTo(today) < 0) {
            throw new Store.ApiError("1001", "请选择今天或以后的接送日期");
        }
        if (content == null || content.trim().isEmpty()) {
            throw new Store.ApiError("1001", "请填写接送说明");
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", store.nextId++);
        p.put("studentId", pupil.get("id"));
        p.put("relayDate", relayDate);
        p.put("content", content.trim());
        p.put("relayPicSt", relayPicSt == null ? "" : relayPicSt);
        p.put("relayPicEd", "");
        p.put("teacherName", "");
        p.put("applyState", 0L);
        p.put("createdOn", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        p.put("updatedOn", "");
        store.list("pickups").add(p);
        return "";
    }

    /** The parent confirms a pick-up the teacher finished. */
    private String confirm(long userId, long id) {
        for (Map<String, Object> p : store.list("pickups")) {
            if (Store.lng(p.get("id")) == id && store.dinerOf(userId, Store.lng(p.get("studentId"))) != null) {
                if (Store.lng(p.get("applyState")) != WAIT_TO_CONFIRM) {
                    throw new Store.ApiError("1001", "该接送记录无需确认");
                }
                p.put("applyState", CONFIRMED);
                return "";
            }
        }
        throw new Store.ApiError("1001", "接送记录不存在");
    }

    private Map<String, Object> pupil(long userId, long studentId) {
        Map<String, Object> d = store.dinerOf(userId, studentId);
        if (d == null || Store.lng(d.get("role")) != 8) {
            throw new Store.ApiError("1001", "学生不存在");
        }
        return d;
    }
}
