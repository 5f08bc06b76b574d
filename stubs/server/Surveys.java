// Stands in for the app's backend servers (stubs/server): the satisfaction surveys of the current diner's kitchen, with the answers given for the diner, and the answers sent.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves two survey routes backed by the store's "surveys" and "surveyAnswers" lists, where each
 * answer is keyed by user, diner id and topic id. The list route keeps only surveys whose ckId
 * matches the current diner's kitchen. It returns copies with each topic's stored answer attached,
 * matching options marked as selected, and isAnswer set to 1 only when every topic has an answer.
 * Submitting finds the part by id within that kitchen's surveys. It then checks every topic: no
 * earlier answer, a rating of 1 to 5 for parts of type 1, and otherwise at least one existing
 * option or "other" text. Answers are stored only after all topics pass, so a rejected submission
 * saves nothing. Beans equal to integralNumber are then added to the user's kbi and recorded,
 * unless awardIntegral is not 1 or isSkip is 1.
 */
final class Surveys {
    private static final String SURVEY = "/mall4cloud_catering/c/app/information/survey";

    private final Store store;

    Surveys(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        server.route("GET", SURVEY + "/getSurveyList", r -> list(r.userId));
        server.route("POST", SURVEY + "/sumSurvey", r -> submit(r.userId, r.lng("surveyId"), r.params.get("json"), r.lng("isSkip")));
    }

    /** The kitchen's surveys; each topic carries the diner's answer, and isAnswer is 1 once every part is answered. */
    @SuppressWarnings("unchecked")
    private List<Object> list(long userId) {
        Map<String, Object> diner = store.currentDiner(userId);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : store.list("surveys")) {
            if (diner == null || Store.lng(s.get("ckId")) != store.ckIdOf(diner)) {
                continue;
            }
            Map<String, Object> o = new LinkedHashMap<>(s);
            List<Object> parts = new ArrayList<>();
            boolean answered = true;
            for (Map<String, Object> part : (List<Map<String, Object>>) s.get("surveySatisfactionVOList")) {
                Map<String, Object> p = new LinkedHashMap<>(part);
                List<Object> topics = new ArrayList<>();
                for (Map<String, Object> topic : (List<Map<String, Object>>) part.get("surveyQuestionTopicDTOList")) {
                    Map<String, Object> answer = answer(userId, diner, Store.lng(topic.get("id")));
                    answered &= answer != null;
                    topics.add(withAnswer(topic, answer));
                }
                p.put("surveyQuestionTopicDTOList", topics);
                parts.add(p);
            }
            o.put("surveySatisfactionVOList", parts);
            o.put("userId", String.valueOf(userId));
            o.put("isAnswer", answered ? 1 : 0);
            out.add(o);
        }
        return out;
    }

    /** The topic with the answer as surveyUserAnswerVO, and its picked options (and the "other" text) marked. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> withAnswer(Map<String, Object> topic, Map<String, Object> answer) {
        Map<String, Object> t = new LinkedHashMap<>(topic);
        if (answer == null) {
            return t;
        }
        Map<String, Object> vo = new LinkedHashMap<>(answer);
        vo.remove("surveyId");
        vo.remove("dinerId");
        t.put("surveyUserAnswerVO", vo);
        if (topic.get("surveyQuestionOptionsList") == null) {
            return t;
        }
        List<String> picked = Arrays.asList(String.valueOf(answer.get("answer")).split(","));
        List<Object> options = new ArrayList<>();
        for (Map<String, Object> option : (List<Map<String, Object>>) topic.get("surveyQuestionOptionsList")) {
            Map<String, Object> op = new LinkedHashMap<>(option);
            long id = Store.lng(op.get("id"));
            boolean other = id == 0 && answer.get("customizedAnswer") != null;
            op.put("select", other || picked.contains(String.valueOf(id)));
            if (other) {
                op.put("other", answer.get("customizedAnswer"));
            }
            options.add(op);
        }
        t.put("surveyQuestionOptionsList", options);
        return t;
    }

    /**
     * The answers to one part of a survey (surveyId is the part's id), once: a topic with options
     * needs one of them (or the "other" text), at most one unless it is multiple choice; a rating
     * needs 1 to 5. Answers the beans (kbi) the part gives, which go to the user; 0 when it gives
     * none or the user skipped it.
     */
    @SuppressWarnings("unchecked")
    private String submit(long userId, long partId, Object json, long isSkip) {
        Map<String, Object> diner = store.currentDiner(userId);
        Map<String, Object> part = null;
        for (Map<String, Object> s : store.list("surveys")) {
            for (Map<String, Object> p : (List<Map<String, Object>>) s.get("surveySatisfactionVOList")) {
                if (Store.lng(p.get("id")) == partId && diner != null && Store.lng(s.get("ckId")) == store.ckIdOf(diner)) {
                    part = p;
                }
            }
        }
        if (part == null) {
            throw new Store.ApiError("A00001", "调查不存在");
        }
        Map<Long, Map<String, Object>> given = new LinkedHashMap<>();
        for (Object item : json instanceof List ? (List<Object>) json : new ArrayList<>()) {
            Map<String, Object> a = (Map<String, Object>) item;
            given.put(Store.lng(a.get("topicId")), a);
        }
        List<Map<String, Object>> answers = new ArrayList<>();
        for (Map<String, Object> topic : (List<Map<String, Object>>) part.get("surveyQuestionTopicDTOList")) {
            long topicId = Store.lng(topic.get("id"));
            if (answer(userId, diner, topicId) != null) {
                throw new Store.ApiError("A00001", "您已提交过该调查");
            }
            Map<String, Object> a = given.getOrDefault(topicId, new LinkedHashMap<>());
            String picked = a.get("answer") == null ? "" : a.get("answer").toString();
            String other = a.get("customizedAnswer") == null ? null : a.get("customizedAnswer").toString();
            List<Object> options = (List<Object>) topic.get("surveyQuestionOptionsList");
            if (Store.lng(part.get("type")) == 1) {
                if (Store.lng(picked) < 1 || Store.lng(picked) > 5) {
                    throw new Store.ApiError("A00001", "还有未完成的调查评分");
                }
            } else if (options != null && !options.isEmpty()) {
                String[] ids = picked.isEmpty() ? new String[0] : picked.split(",");
                if (ids.length + (other == null || other.isEmpty() ? 0 : 1) == 0) {
                    throw new Store.ApiError("A00001", "还有未完成的问卷调查");
                }
                if (ids.length > 1 && Store.lng(topic.get("isMultiple")) != 1) {
                    throw new Store.ApiError("A00001", "单选题只能选一项");
                }
                for (String id : ids) {
                    if (!hasOption(options, Store.lng(id))) {
                        throw new Store.ApiError("A00001", "选项不存在");
                    }
                }
            }
            Map<String, Object> stored = new LinkedHashMap<>();
            stored.put("userId", userId);
            stored.put("dinerId", diner.get("id"));
            stored.put("studentId", diner.get("id"));
            stored.put("studentName", diner.get("name"));
            stored.put("surveyId", partId);
            stored.put("topicId", topicId);
            stored.put("answer", picked);
            stored.put("customizedAnswer", other);
            stored.put("openComments", a.get("openComments"));
            answers.add(stored);
        }
        store.list("surveyAnswers").addAll(answers);
        long points = Store.lng(part.get("awardIntegral")) == 1 && isSkip != 1 ? Store.lng(part.get("integralNumber")) : 0;
        Map<String, Object> user = store.user(userId);
        user.put("kbi", Store.lng(user.get("kbi")) + points);
        if (points > 0) {
            Balances.beans(store, userId, 1, points, "满意度调查奖励");
        }
        return String.valueOf(points);
    }

    private Map<String, Object> answer(long userId, Map<String, Object> diner, long topicId) {
        for (Map<String, Object> a : store.list("surveyAnswers")) {
            if (Store.lng(a.get("userId")) == userId && Store.lng(a.get("dinerId")) == Store.lng(diner.get("id"))
                    && Store.lng(a.get("topicId")) == topicId) {
                return a;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static boolean hasOption(List<Object> options, long id) {
        for (Object option : options) {
            if (id != 0 && Store.lng(((Map<String, Object>) option).get("id")) == id) {
                return true;
            }
        }
        return false;
    }
}
