// Stands in for the app's backend servers (stubs/server): choosing set meals for a cycle — the kitchen's cycles with their set meals (A, B, ...) per meal type, the diner's paid days in them, the choices sent and the records of them.
package server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MealSelections {
    private static final String URL = "/mall4cloud_catering/c/app/dinerChoiceDish";
    private static final String[] WEEK_NAMES = {"", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private final Store store;

    MealSelections(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        server.route("GET", URL + "/getMealSelection", r -> selection(r.userId, r.str("startTime"), r.str("endTime")));
        server.route("POST", URL + "/submit", this::submit);
        server.route("GET", URL + "/recordList", r -> records(r.userId));
    }

    private Map<String, Object> pupil(long userId) {
        Map<String, Object> diner = store.currentDiner(userId);
        if (diner == null) {
            throw new Store.ApiError("A00001", "请先添加就餐人");
        }
        return diner;
    }

    /**
     * The cycle asked for (by its dates), else the one whose choosing time is now, of the diner's kitchen: its days,
     * on each the meal types the diner has a paid, unrefunded meal of the cycle's package, with the set meals to
     * choose from and the diner's choices (MealSelectionListModel).
     */
    Map<String, Object> selection(long userId, String startTime, String endTime) {
        Map<String, Object> diner = pupil(userId);
        Map<String, Object> found = null;
        for (Map<String, Object> c : store.list("mealSelectionCycles")) {
            boolean asked = startTime != null ? c.get("startTime").equals(startTime) && c.get("endTime").equals(endTime) : open(c);
            if (Store.lng(c.get("ckId")) == store.ckIdOf(diner) && asked) {
                found = c;
            }
        }
        if (found == null) {
            throw new Store.ApiError("A00001", "当前不在选餐时间内");
        }
        if (paidItems(diner, found).isEmpty()) {
            throw new Store.ApiError("A00001", "未购买该时间段的套餐");
        }
        Map<String, Object> o = view(found, diner, choicesOf(found, diner));
        o.put("choiceStartTime", found.get("choiceStartTime"));
        o.put("choiceEndTime", found.get("choiceEndTime"));
        o.put("isChoice", open(found));
        return o;
    }

    /** Choosing is open from the first to the last day of its time. */
    private static boolean open(Map<String, Object> cycle) {
        String today = BuyMeals.format(BuyMeals.DAY, new Date());
        return today.compareTo((String) cycle.get("choiceStartTime")) >= 0 && today.compareTo((String) cycle.get("choiceEndTime")) <= 0;
    }

    /** The diner's paid (status 2), unrefunded and not-on-leave meals of the cycle's package within its days. */
    private List<Map<String, Object>> paidItems(Map<String, Object> diner, Map<String, Object> cycle) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> order : store.list("orders")) {
            if (Store.lng(order.get("dinerId")) != Store.lng(diner.get("id")) || Store.lng(order.get("status")) != 2
                    || Store.lng(order.get("setmealId")) != Store.lng(cycle.get("setmealId"))) {
                continue;
            }
            for (Map<String, Object> item : BuyMeals.maps(order.get("items"))) {
                String day = (String) item.get("dineTime");
                if (day.compareTo((String) cycle.get("startTime")) >= 0 && day.compareTo((String) cycle.get("endTime")) <= 0
                        && Store.lng(item.get("refundStatus")) == 0 && Store.lng(item.get("leaveId")) == 0) {
                    out.add(item);
                }
            }
        }
        return out;
    }

    /** The cycle's days with the diner's paid meals, the set meals of each and which one is chosen. */
    private Map<String, Object> view(Map<String, Object> cycle, Map<String, Object> diner, List<Map<String, Object>> choices) {
        List<Map<String, Object>> items = paidItems(diner, cycle);
        List<Object> days = new ArrayList<>();
        Calendar c = BuyMeals.calendar((String) cycle.get("startTime"));
        for (String day = (String) cycle.get("startTime"); day.compareTo((String) cycle.get("endTime")) <= 0;
             c.add(Calendar.DAY_OF_MONTH, 1), day = BuyMeals.format(BuyMeals.DAY, c.getTime())) {
            List<Object> meals = new ArrayList<>();
            for (Map<String, Object> option : BuyMeals.maps(cycle.get("options"))) {
                long mealType = Store.lng(option.get("mealType"));
                String name = null;
                for (Map<String, Object> item : items) {
                    name = item.get("dineTime").equals(day) && Store.lng(item.get("mealType")) == mealType ? (String) item.get("mealTypeName") : name;
                }
                if (name == null) {
                    continue;
                }
                String chosen = choice(choices, day, mealType);
                List<Object> sets = new ArrayList<>();
                for (Object typeChar : (List<?>) option.get("typeChars")) {
                    Map<String, Object> s = new LinkedHashMap<>();
                    s.put("setmealId", cycle.get("setmealId"));
                    s.put("typeChar", typeChar);
                    s.put("isChoice", typeChar.equals(chosen));
                    sets.add(s);
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("mealType", mealType);
                m.put("mealTypeName", name);
                m.put("choiceTypeCharItemList", sets);
                meals.add(m);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("time", day);
            d.put("week", WEEK_NAMES[BuyMeals.weekday(day)]);
            d.put("choiceTypeCharMealTypeList", meals);
            days.add(d);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("setmealName", new BuyMeals(store).pkg(Store.lng(cycle.get("setmealId"))).get("name"));
        o.put("startTime", cycle.get("startTime"));
        o.put("endTime", cycle.get("endTime"));
        o.put("choiceTypeCharTimeList", days);
        return o;
    }

    private static String choice(List<Map<String, Object>> choices, String day, long mealType) {
        for (Map<String, Object> ch : choices) {
            if (ch.get("time").equals(day) && Store.lng(ch.get("mealType")) == mealType) {
                return (String) ch.get("typeChar");
            }
        }
        return null;
    }

    private Map<String, Object> record(Map<String, Object> cycle, Map<String, Object> diner) {
        for (Map<String, Object> s : store.list("mealSelections")) {
            if (Store.lng(s.get("cycleId")) == Store.lng(cycle.get("id")) && Store.lng(s.get("dinerId")) == Store.lng(diner.get("id"))) {
                return s;
            }
        }
        return null;
    }

    private List<Map<String, Object>> choicesOf(Map<String, Object> cycle, Map<String, Object> diner) {
        Map<String, Object> s = record(cycle, diner);
        return s == null ? new ArrayList<>() : BuyMeals.maps(s.get("choices"));
    }

    /**
     * Stores the diner's choices for the cycle of those dates while its choosing time is open: one set meal of the
     * cycle per paid meal; the record keeps who sent it last and when.
     */
    Object submit(BackendServer.Request r) {
        Map<String, Object> diner = pupil(r.userId);
        Map<String, Object> cycle = null;
        for (Map<String, Object> c : store.list("mealSelectionCycles")) {
            if (Store.lng(c.get("ckId")) == store.ckIdOf(diner) && c.get("startTime").equals(r.str("startTime")) && c.get("endTime").equals(r.str("endTime"))) {
                cycle = c;
            }
        }
        if (cycle == null || !open(cycle)) {
            throw new Store.ApiError("A00001", "当前不在选餐时间内");
        }
        List<Map<String, Object>> items = paidItems(diner, cycle);
        List<Object> choices = new ArrayList<>();
        for (Map<String, Object> ch : BuyMeals.maps(r.params.get("dinerChoiceDishDTOList"))) {
            String day = String.valueOf(ch.get("time"));
            long mealType = Store.lng(ch.get("mealType"));
            boolean paid = false;
            for (Map<String, Object> item : items) {
                paid |= item.get("dineTime").equals(day) && Store.lng(item.get("mealType")) == mealType;
            }
            List<?> typeChars = new ArrayList<>();
            for (Map<String, Object> option : BuyMeals.maps(cycle.get("options"))) {
                typeChars = Store.lng(option.get("mealType")) == mealType ? (List<?>) option.get("typeChars") : typeChars;
            }
            if (!paid) {
                throw new Store.ApiError("A00001", day + "没有已支付的餐次，无需选餐");
            }
            if (!typeChars.contains(ch.get("typeChar")) || Store.lng(ch.get("setmealId")) != Store.lng(cycle.get("setmealId"))) {
                throw new Store.ApiError("A00001", "所选套餐已下架，请重新选择");
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("time", day);
            c.put("mealType", mealType);
            c.put("typeChar", ch.get("typeChar"));
            choices.add(c);
        }
        if (choices.isEmpty()) {
            throw new Store.ApiError("A00001", "请至少选择一个套餐");
        }
        Map<String, Object> s = record(cycle, diner);
        if (s == null) {
            s = new LinkedHashMap<>();
            s.put("id", store.nextId++);
            s.put("cycleId", cycle.get("id"));
            s.put("dinerId", diner.get("id"));
            store.list("mealSelections").add(s);
        }
        s.put("createdBy", store.user(r.userId).get("nickName"));
        s.put("createdOn", BuyMeals.format(BuyMeals.TIME, new Date()));
        s.put("choices", choices);
        return "";
    }

    /** The current diner's records, the last sent first (MealSelectionRecordModel). */
    List<Object> records(long userId) {
        Map<String, Object> diner = pupil(userId);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> s : store.list("mealSelections")) {
            if (Store.lng(s.get("dinerId")) == Store.lng(diner.get("id"))) {
                mine.add(s);
            }
        }
        mine.sort((a, b) -> ((String) b.get("createdOn")).compareTo((String) a.get("createdOn")));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : mine) {
            Map<String, Object> cycle = store.byId("mealSelectionCycles", Store.lng(s.get("cycleId")));
            Map<String, Object> o = view(cycle, diner, BuyMeals.maps(s.get("choices")));
            o.put("createdBy", s.get("createdBy"));
            o.put("createdOn", s.get("createdOn"));
            out.add(o);
        }
        return out;
    }
}
