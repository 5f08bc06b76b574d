// Stands in for the app's backend servers (stubs/server): the message centre. Messages ("messages", one user's, by type)
// and school notices ("notices", type 0, for the schools of the user's current diner); read and deleted state is stored.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Messages {
    private static final String MESSAGE = "/mall4cloud_catering/c/app/information/message";
    private static final String[] FIELDS = {"title", "content", "createdOn", "nickName", "roleInfo", "from_type", "imageUrl",
            "picture", "action", "type_key", "url", "params_map", "businessType", "relevance"};

    private final Store store;

    Messages(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        server.route("GET", MESSAGE + "/getMessageType/shape1", r -> types(r.userId));
        server.route("GET", MESSAGE + "/systemMessagePageList", r -> page(r.userId, (int) r.lng("type"), r.str("title"), r.lng("pageNum"), r.lng("pageSize")));
        server.route("GET", MESSAGE + "/userMessagePageList", r -> page(r.userId, (int) r.lng("type"), null, r.lng("pageNum"), r.lng("pageSize")));
        server.route("GET", MESSAGE + "/systemMessage/detail", r -> detail(r.userId, r.str("messageId"), true));
        server.route("GET", MESSAGE + "/userMessage/detail", r -> detail(r.userId, r.str("messageId"), false));
        server.route("PUT", MESSAGE + "/appMessage/read", r -> read(r.userId, r.str("messageId")));
        server.route("PUT", MESSAGE + "/readAll", r -> readAll(r.userId, (int) r.lng("type")));
        server.route("DELETE", MESSAGE + "/deleteMessage", r -> delete(r.userId, r.str("messageId")));
    }

    /** The message types with the user's unread count each: shape 1 in typeList1 (the grid on top), the others in typeList0. */
    private Map<String, Object> types(long userId) {
        List<Object> list0 = new ArrayList<>();
        List<Object> list1 = new ArrayList<>();
        for (Map<String, Object> t : store.list("messageTypes")) {
            int unread = 0;
            for (Map<String, Object> m : rows(userId, (int) Store.lng(t.get("type")))) {
                unread += isRead(m, userId) ? 0 : 1;
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("type", t.get("type"));
            o.put("typeName", t.get("typeName"));
            o.put("icon", t.get("icon"));
            o.put("count", unread);
            (Store.lng(t.get("shape")) == 1 ? list1 : list0).add(o);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("typeList0", list0);
        o.put("typeList1", list1);
        return o;
    }

    /** One page, newest first, of the user's messages of a type (type 0: the notices); words of title must all be in title or content. */
    private Map<String, Object> page(long userId, int type, String title, long pageNum, long pageSize) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> m : rows(userId, type)) {
            String text = m.get("title") + " " + m.get("content");
            boolean all = true;
            for (String word : title == null ? new String[0] : title.trim().split("\\s+")) {
                all &= text.contains(word);
            }
            if (all) {
                found.add(m);
            }
        }
        found.sort((a, b) -> String.valueOf(b.get("createdOn")).compareTo(String.valueOf(a.get("createdOn"))));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : Store.page(found, pageNum, pageSize)) {
            list.add(row(m, userId));
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("total", found.size());
        o.put("list", list);
        return o;
    }

    /** A message of the user by id; the system detail also finds the notices. */
    private Map<String, Object> detail(long userId, String id, boolean system) {
        Map<String, Object> m = find(userId, id);
        if (m == null || (!system && m.containsKey("customerId"))) {
            throw new Store.ApiError("A00001", "消息不存在");
        }
        return row(m, userId);
    }

    private String read(long userId, String id) {
        Map<String, Object> m = find(userId, id);
        if (m == null) {
            throw new Store.ApiError("A00001", "消息不存在");
        }
        markRead(m, userId);
        return "";
    }

    private String readAll(long userId, int type) {
        for (Map<String, Object> m : rows(userId, type)) {
            markRead(m, userId);
        }
        return "";
    }

    /** A message is removed; a notice is only hidden from this user. */
    private String delete(long userId, String id) {
        Map<String, Object> m = find(userId, id);
        if (m == null) {
            throw new Store.ApiError("A00001", "消息不存在");
        }
        if (m.containsKey("customerId")) {
            users(m, "deletedBy").add(userId);
        } else {
            store.list("messages").remove(m);
        }
        return "";
    }

    /** The user's unread notices (they count in the unread total beside the messages). */
    static int unreadNotices(Store store, long userId) {
        int n = 0;
        for (Map<String, Object> m : new Messages(store).rows(userId, 0)) {
            n += isRead(m, userId) ? 0 : 1;
        }
        return n;
    }

    private List<Map<String, Object>> rows(long userId, int type) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (type == 0) {
            Map<String, Object> diner = store.currentDiner(userId);
            long school = diner == null ? -1 : Store.lng(diner.get("customerId"));
            for (Map<String, Object> n : store.list("notices")) {
                long to = Store.lng(n.get("customerId"));
                if ((to == 0 || to == school) && !users(n, "deletedBy").contains(userId)) {
                    out.add(n);
                }
            }
            return out;
        }
        for (Map<String, Object> m : store.list("messages")) {
            if (Store.lng(m.get("userId")) == userId && Store.lng(m.get("type")) == type) {
                out.add(m);
            }
        }
        return out;
    }

    private Map<String, Object> find(long userId, String id) {
        for (Map<String, Object> m : rows(userId, 0)) {
            if (String.valueOf(m.get("id")).equals(id)) {
                return m;
            }
        }
        for (Map<String, Object> m : store.list("messages")) {
            if (Store.lng(m.get("userId")) == userId && String.valueOf(m.get("id")).equals(id)) {
                return m;
            }
        }
        return null;
    }

    private static Map<String, Object> row(Map<String, Object> m, long userId) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", String.valueOf(m.get("id")));
        for (String k : FIELDS) {
            if (m.get(k) != null) {
                o.put(k, m.get(k));
            }
        }
        if (m.get("dinerId") != null) {
            o.put("student_id", String.valueOf(m.get("dinerId")));
        }
        o.put("if_read", isRead(m, userId) ? 1 : 0);
        return o;
    }

    private static boolean isRead(Map<String, Object> m, long userId) {
        return m.containsKey("customerId") ? users(m, "readBy").contains(userId) : Boolean.TRUE.equals(m.get("read"));
    }

    private static void markRead(Map<String, Object> m, long userId) {
        if (!m.containsKey("customerId")) {
            m.put("read", true);
        } else if (!users(m, "readBy").contains(userId)) {
            users(m, "readBy").add(userId);
        }
    }

    /** A list of user ids kept on a notice (readBy, deletedBy), as longs. */
    @SuppressWarnings("unchecked")
    private static List<Long> users(Map<String, Object> m, String key) {
        List<Long> ids = new ArrayList<>();
        if (m.get(key) instanceof List) {
            for (Object v : (List<Object>) m.get(key)) {
                ids.add(Store.lng(v));
            }
        }
        m.put(key, ids);
        return ids;
    }
}
