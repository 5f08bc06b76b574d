// Stands in for the app's backend servers (stubs/server): feedback and food-safety reports, their types, the school's replies and the user's cancel or approval; the older form's feedback on the old backend.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Feedback {
    private static final String FEEDBACK = "/mall4cloud_catering/c/app/information/feedback";
    /** The type whose reports name a food-safety kind. */
    private static final long FOOD_SAFETY = 6;
    /** States: 1 being handled, 2 replied, 3 cancelled. */
    private static final long HANDLING = 1, REPLIED = 2, CANCELLED = 3;

    private final Store store;

    Feedback(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        server.route("GET", FEEDBACK + "/getFeedbackType", r -> store.list("feedbackTypes"));
        server.route("GET", FEEDBACK + "/getFoodSafety", r -> store.list("foodSafetyTypes"));
        server.route("POST", FEEDBACK, this::commit);
        server.route("GET", FEEDBACK + "/page", r -> page(r.userId, r.lng("pageNum"), r.lng("pageSize"), r.str("state"), r.str("type")));
        server.route("PUT", FEEDBACK + "/changeState", r -> cancel(r.userId, r.lng("id")));
        server.route("PUT", FEEDBACK + "/ifApprove", r -> approve(r.userId, r.lng("id"), r.lng("ifApprove")));
        server.oldRoute("/catering/app/feedBack/appAddFeedBack", this::platformFeedback);
    }

    /** A new feedback of the user, for the kitchen of the current diner, being handled. */
    private String commit(BackendServer.Request r) {
        Map<String, Object> type = named("feedbackTypes", r.lng("type"));
        if (type == null) {
            throw new Store.ApiError("A00001", "请选择意见反馈类型");
        }
        Map<String, Object> safety = named("foodSafetyTypes", r.lng("foodSafetyType"));
        if (r.lng("type") == FOOD_SAFETY && safety == null) {
            throw new Store.ApiError("A00001", "请选择举报内容");
        }
        if (r.str("content") == null || r.str("content").trim().isEmpty()) {
            throw new Store.ApiError("A00001", "请输入反馈内容");
        }
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("id", store.nextId++);
        f.put("ckId", store.ckIdOf(store.currentDiner(r.userId)));
        f.put("userId", r.userId);
        f.put("userPhone", store.user(r.userId).get("phone"));
        f.put("customerInformation", r.str("customerInformation"));
        f.put("contactInformation", r.str("contactInformation"));
        f.put("type", r.lng("type"));
        f.put("typeValue", type.get("desc"));
        f.put("foodSafetyType", r.lng("type") == FOOD_SAFETY ? r.lng("foodSafetyType") : 0);
        f.put("foodSafetyTypeValue", r.lng("type") == FOOD_SAFETY ? safety.get("desc") : "");
        f.put("content", r.str("content"));
        f.put("imageUrls", r.str("imageUrls") == null ? "" : r.str("imageUrls"));
        f.put("state", HANDLING);
        f.put("createdOn", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.list("feedbacks").add(f);
        return "";
    }

    /** The user's feedback, newest first, in a state (none: all) and of a type (none: all). */
    private Map<String, Object> page(long userId, long pageNum, long pageSize, String state, String type) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : store.list("feedbacks")) {
            if (Store.lng(f.get("userId")) == userId && (state == null || Store.lng(state) == Store.lng(f.get("state")))
                    && (type == null || Store.lng(type) == Store.lng(f.get("type")))) {
                rows.add(0, f);
            }
        }
        long size = pageSize > 0 ? pageSize : 10;
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("total", rows.size());
        o.put("pages", (rows.size() + size - 1) / size);
        o.put("list", Store.page(rows, pageNum, size));
        return o;
    }

    /** Withdraws feedback that is still being handled. */
    private String cancel(long userId, long id) {
        Map<String, Object> f = own(userId, id);
        if (Store.lng(f.get("state")) != HANDLING) {
            throw new Store.ApiError("A00001", "只能取消处理中的反馈");
        }
        f.put("state", CANCELLED);
        return "";
    }

    /** The user's word on the school's reply: 1 satisfied, 0 not (the user then writes again); once only. */
    private String approve(long userId, long id, long ifApprove) {
        Map<String, Object> f = own(userId, id);
        if (Store.lng(f.get("state")) != REPLIED) {
            throw new Store.ApiError("A00001", "学校尚未回复该反馈");
        }
        if (f.get("ifApprove") != null && !f.get("ifApprove").toString().isEmpty()) {
            throw new Store.ApiError("A00001", "您已评价过该回复");
        }
        f.put("ifApprove", ifApprove == 1 ? "1" : "0");
        return "";
    }

    /** The older form (NewFeedBackActivity): kind, place (school or education bureau), text and phone. */
    private String platformFeedback(BackendServer.Request r) {
        String text = r.str("fundBackDesc");
        if (text == null || text.trim().isEmpty()) {
            throw new Store.ApiError("1001", "请输入反馈内容");
        }
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("id", store.nextId++);
        f.put("userId", r.userId);
        f.put("type", r.lng("type"));
        f.put("platformType", r.lng("platformType"));
        f.put("fundBackDesc", text);
        f.put("userPhone", r.str("userPhone"));
        f.put("createdOn", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.list("platformFeedbacks").add(f);
        return "";
    }

    private Map<String, Object> own(long userId, long id) {
        for (Map<String, Object> f : store.list("feedbacks")) {
            if (Store.lng(f.get("id")) == id && Store.lng(f.get("userId")) == userId) {
                return f;
            }
        }
        throw new Store.ApiError("A00001", "反馈不存在");
    }

    private Map<String, Object> named(String list, long value) {
        for (Map<String, Object> t : store.list(list)) {
            if (Store.lng(t.get("value")) == value) {
                return t;
            }
        }
        return null;
    }
}
