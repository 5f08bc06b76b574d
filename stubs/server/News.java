// Stands in for the app's backend servers (stubs/server): news detail, comments in three levels ("newsComments"), likes,
// collections (the user's "collections"), tags ("newsTags", followed by their "followers") and categories.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class News {
    private static final String HEADLINE = "/mall4cloud_catering/c/app/information/headline";
    private static final String[] ROW = {"id", "title", "coverType", "imageArray", "readCount", "likeCount"};

    private final Store store;

    News(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        server.route("GET", HEADLINE + "/detail", r -> detail(r.userId, r.str("headlineId")));
        server.route("GET", HEADLINE + "/recommend", r -> recommend(r.str("headlineId")));
        server.route("PUT", HEADLINE + "/like", r -> like(r.userId, r.str("headlineId")));
        server.route("PUT", HEADLINE + "/collect", r -> collect(r.userId, r.str("headlineId")));
        server.route("GET", HEADLINE + "/collect/pagee", r -> collected(r.userId, r.lng("pageNum"), r.lng("pageSize")));
        server.route("GET", HEADLINE + "/comment/page", r -> comments(r.userId, r.str("headlineId"), r.lng("pageNum"), r.lng("pageSize")));
        server.route("POST", HEADLINE + "/comment/insert", r -> insert(r.userId, r.str("headlineId"), r.str("commentId"), r.str("content"), r.str("toName")));
        server.route("PUT", HEADLINE + "/comment/like", r -> likeComment(r.userId, r.str("commentId")));
        server.route("DELETE", HEADLINE + "/comment/delete", r -> deleteComment(r.userId, r.str("commentId")));
        server.route("GET", HEADLINE + "/tag/myList", r -> myTags(r.userId));
        server.route("GET", HEADLINE + "/tag/detail", r -> tagDetail(r.userId, r.lng("tagId"), r.lng("pageNum"), r.lng("pageSize")));
        server.route("PUT", HEADLINE + "/tag/concern", r -> follow(r.userId, r.lng("tagId")));
        server.route("GET", HEADLINE + "/category/detail", r -> category(r.lng("categoryId"), r.lng("pageNum"), r.lng("pageSize")));
    }

    /** The detail of one news item for the user (read once more); comments counted at the top level. */
    private Map<String, Object> detail(long userId, String id) {
        Map<String, Object> n = news(id);
        n.put("readCount", Store.lng(n.get("readCount")) + 1);
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : new String[]{"id", "title", "content", "source", "sourceUrl", "publishDate", "categoryId", "categoryName",
                "videoUrl", "videoImage"}) {
            o.put(k, n.get(k));
        }
        o.put("ifOriginal", Store.lng(n.get("ifOriginal")));
        o.put("ifComment", n.containsKey("ifComment") ? Store.lng(n.get("ifComment")) : 1);
        int count = 0;
        for (Map<String, Object> c : store.list("newsComments")) {
            count += id.equals(c.get("headlineId")) && Store.lng(c.get("level")) == 0 ? 1 : 0;
        }
        o.put("commentCount", count);
        o.put("ifCollected", collections(userId).contains(id) ? 1 : 0);
        o.put("ifLike", ids(n, "likedBy").contains(userId) ? 1 : 0);
        List<Object> tags = new ArrayList<>();
        for (Map<String, Object> t : store.list("newsTags")) {
            if (ids(n, "tags").contains(Store.lng(t.get("id")))) {
                tags.add(tag(t));
            }
        }
        o.put("tagList", tags);
        return o;
    }

    /** Up to three other news items of the same category or with a tag in common, newest first, as a JSON text. */
    private String recommend(String id) {
        Map<String, Object> n = news(id);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> other : newest()) {
            boolean shared = Store.lng(other.get("categoryId")) == Store.lng(n.get("categoryId"));
            for (Long tag : ids(other, "tags")) {
                shared |= ids(n, "tags").contains(tag);
            }
            if (shared && !other.get("id").equals(id) && found.size() < 3) {
                found.add(other);
            }
        }
        return Json.write(rows(found));
    }

    private String like(long userId, String id) {
        Map<String, Object> n = news(id);
        List<Long> likedBy = ids(n, "likedBy");
        boolean liked = likedBy.remove(userId);
        if (!liked) {
            likedBy.add(userId);
        }
        n.put("likeCount", Math.max(0, Store.lng(n.get("likeCount")) + (liked ? -1 : 1)));
        return "";
    }

    /** Collects the news item, or takes it out of the user's collection. */
    private String collect(long userId, String id) {
        news(id);
        List<Object> collections = collections(userId);
        if (!collections.remove(id)) {
            collections.add(0, id);
        }
        return "";
    }

    private Map<String, Object> collected(long userId, long pageNum, long pageSize) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object id : collections(userId)) {
            found.add(news(String.valueOf(id)));
        }
        return page(found, pageNum, pageSize);
    }

    /** The top-level comments of a news item, newest first, each with its replies (firstList) and their replies (secondList). */
    private Map<String, Object> comments(long userId, String headlineId, long pageNum, long pageSize) {
        news(headlineId);
        List<Map<String, Object>> top = new ArrayList<>();
        for (Map<String, Object> c : store.list("newsComments")) {
            if (headlineId.equals(c.get("headlineId")) && Store.lng(c.get("level")) == 0) {
                top.add(c);
            }
        }
        top.sort((a, b) -> String.valueOf(b.get("createDate")).compareTo(String.valueOf(a.get("createDate"))));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : Store.page(top, pageNum, pageSize)) {
            Map<String, Object> o = comment(c, userId);
            o.put("imageUrl", c.get("imageUrl"));
            o.put("createDate", c.get("createDate"));
            List<Object> firstList = new ArrayList<>();
            for (Map<String, Object> first : repliesTo(c)) {
                Map<String, Object> f = comment(first, userId);
                List<Object> secondList = new ArrayList<>();
                for (Map<String, Object> second : repliesTo(first)) {
                    Map<String, Object> s = comment(second, userId);
                    s.put("toName", second.get("toName"));
                    secondList.add(s);
                }
                f.put("secondList", secondList);
                firstList.add(f);
            }
            o.put("firstList", firstList);
            list.add(o);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("total", top.size());
        o.put("list", list);
        return o;
    }

    /** A comment on a news item (no commentId), a reply to a comment, or a reply within the replies to a reply. */
    private Map<String, Object> insert(long userId, String headlineId, String commentId, String content, String toName) {
        Map<String, Object> n = news(headlineId);
        if (content == null || content.trim().isEmpty()) {
            throw new Store.ApiError("A00001", "评论内容不能为空");
        }
        if (n.containsKey("ifComment") && Store.lng(n.get("ifComment")) != 1) {
            throw new Store.ApiError("A00001", "该资讯暂不支持评论");
        }
        Map<String, Object> u = store.user(userId);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", String.valueOf(store.nextId++));
        c.put("headlineId", headlineId);
        c.put("level", 0);
        c.put("parentId", "");
        if (commentId != null && !commentId.isEmpty()) {
            Map<String, Object> to = comment(commentId);
            long level = Store.lng(to.get("level"));
            c.put("level", level == 0 ? 1 : 2);
            c.put("parentId", level == 2 ? to.get("parentId") : commentId);
            c.put("toName", level == 0 ? "" : toName);
        }
        String name = String.valueOf(u.get("nickName"));
        c.put("userId", userId);
        c.put("userName", name.isEmpty() ? u.get("phone") : name);
        c.put("imageUrl", store.picture(u.get("pic")));
        c.put("content", content);
        c.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.list("newsComments").add(c);
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : new String[]{"id", "userName", "toName", "imageUrl", "content"}) {
            o.put(k, c.get(k));
        }
        return o;
    }

    private String likeComment(long userId, String commentId) {
        List<Long> likedBy = ids(comment(commentId), "likedBy");
        if (!likedBy.remove(userId)) {
            likedBy.add(userId);
        }
        return "";
    }

    /** Deletes one of the user's own comments with the replies under it. */
    private String deleteComment(long userId, String commentId) {
        Map<String, Object> c = comment(commentId);
        if (Store.lng(c.get("userId")) != userId) {
            throw new Store.ApiError("A00001", "只能删除自己的评论");
        }
        for (Map<String, Object> reply : repliesTo(c)) {
            store.list("newsComments").removeAll(repliesTo(reply));
            store.list("newsComments").remove(reply);
        }
        store.list("newsComments").remove(c);
        return "";
    }

    private List<Object> myTags(long userId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : store.list("newsTags")) {
            if (ids(t, "followers").contains(userId)) {
                out.add(tag(t));
            }
        }
        return out;
    }

    /** Followers of a tag, whether the user is one ("1"/"0"), and a page of its news. */
    private Map<String, Object> tagDetail(long userId, long tagId, long pageNum, long pageSize) {
        Map<String, Object> t = tag(tagId);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> n : newest()) {
            if (ids(n, "tags").contains(tagId)) {
                found.add(n);
            }
        }
        Map<String, Object> pageBean = page(found, pageNum, pageSize);
        long size = pageSize > 0 ? pageSize : 10;
        pageBean.put("pages", (found.size() + size - 1) / size);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("count", ids(t, "followers").size());
        o.put("ifConcern", ids(t, "followers").contains(userId) ? "1" : "0");
        o.put("pageBean", pageBean);
        return o;
    }

    /** Follows the tag, or stops following it. */
    private String follow(long userId, long tagId) {
        List<Long> followers = ids(tag(tagId), "followers");
        if (!followers.remove(userId)) {
            followers.add(userId);
        }
        return "";
    }

    private Map<String, Object> category(long categoryId, long pageNum, long pageSize) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> n : newest()) {
            if (Store.lng(n.get("categoryId")) == categoryId) {
                found.add(n);
            }
        }
        return page(found, pageNum, pageSize);
    }

    // ---- records ----

    private Map<String, Object> news(String id) {
        for (Map<String, Object> n : store.list("news")) {
            if (String.valueOf(n.get("id")).equals(id)) {
                return n;
            }
        }
        throw new Store.ApiError("A00001", "资讯不存在或已下架");
    }

    private List<Map<String, Object>> newest() {
        List<Map<String, Object>> news = new ArrayList<>(store.list("news"));
        news.sort((a, b) -> String.valueOf(b.get("publishDate")).compareTo(String.valueOf(a.get("publishDate"))));
        return news;
    }

    private Map<String, Object> comment(String id) {
        for (Map<String, Object> c : store.list("newsComments")) {
            if (String.valueOf(c.get("id")).equals(id)) {
                return c;
            }
        }
        throw new Store.ApiError("A00001", "评论不存在或已删除");
    }

    private List<Map<String, Object>> repliesTo(Map<String, Object> c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> reply : store.list("newsComments")) {
            if (String.valueOf(c.get("id")).equals(reply.get("parentId"))) {
                out.add(reply);
            }
        }
        return out;
    }

    /** The fields of a comment at any level for the user: likes, whether the user liked it, whether it is the user's. */
    private static Map<String, Object> comment(Map<String, Object> c, long userId) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", c.get("id"));
        o.put("userName", c.get("userName"));
        o.put("content", c.get("content"));
        o.put("likeCount", ids(c, "likedBy").size());
        o.put("liked", ids(c, "likedBy").contains(userId) ? 1 : 0);
        o.put("ifMe", Store.lng(c.get("userId")) == userId ? 1 : 0);
        return o;
    }

    private Map<String, Object> tag(long id) {
        for (Map<String, Object> t : store.list("newsTags")) {
            if (Store.lng(t.get("id")) == id) {
                return t;
            }
        }
        throw new Store.ApiError("A00001", "标签不存在");
    }

    private static Map<String, Object> tag(Map<String, Object> t) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", t.get("id"));
        o.put("name", t.get("name"));
        return o;
    }

    @SuppressWarnings("unchecked")
    private List<Object> collections(long userId) {
        Map<String, Object> u = store.user(userId);
        if (!(u.get("collections") instanceof List)) {
            u.put("collections", new ArrayList<>());
        }
        return (List<Object>) u.get("collections");
    }

    private static List<Object> rows(List<Map<String, Object>> news) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> n : news) {
            Map<String, Object> o = new LinkedHashMap<>();
            for (String k : ROW) {
                o.put(k, n.get(k));
            }
            rows.add(o);
        }
        return rows;
    }

    private static Map<String, Object> page(List<Map<String, Object>> found, long pageNum, long pageSize) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("total", found.size());
        o.put("list", rows(Store.page(found, pageNum, pageSize)));
        return o;
    }

    /** A list of ids kept on a record (likedBy, followers, tags), as longs. */
    @SuppressWarnings("unchecked")
    private static List<Long> ids(Map<String, Object> m, String key) {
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
