// Stands in for the app's backend servers (stubs/server): the daily menu with quantities and nutrition, the older
// supply list, the meal calendar and the food sources, computed from the seed's menus, dishes, ingredients,
// suppliers, packages and orders.
package server;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Answers meal-menu requests from seed data held in Store: routes binds each GET or older-style
 * path to a handler that reads its query values and returns nested LinkedHashMap and List results.
 * Most handlers start from the diner's kitchen, take the one menu whose weekday matches the
 * requested date, and then walk from meal to dish, to the dish's detail record, to each ingredient
 * use. From that walk they build dish lists, nutrient sums (per-100 values scaled by content),
 * supplier data or per-day meal items. The supply list, other packages and calendar also take the
 * diner's paid orders to choose a package and mark each meal as bought, refunding or refunded. A
 * bad date gives an ApiError, and an ingredient id missing from the seed gives an
 * IllegalStateException.
 */
final class Menus {
    private static final String SETMEAL = "/mall4cloud_catering/c/app/menu/setmeal";
    private static final String FOOD_MENU = "/catering/app/foodMenu";
    private static final String FOOD_SOURCE = "/catering/app/foodSource";

    private final Store store;

    Menus(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        server.route("GET", SETMEAL + "/getMenuDish", r -> menuDish(r.userId, r.str("time")));
        server.route("GET", SETMEAL + "/getFoodSource", r -> foodSource(r.userId, r.str("time"), r.lng("mealType")));
        server.route("GET", "/mall4cloud_order/catering_order/dining_calendar", r -> calendar(r.userId, r.str("month")));
        server.oldRoute(FOOD_MENU + "/getFoodMenuList", r -> supplyList(r.userId, r.str("moth")));
        server.oldRoute(FOOD_MENU + "/getFoodMenuInfo", r -> foodMenuInfo(r.userId, r.str("time"), r.str("foodId")));
        server.oldRoute(FOOD_MENU + "/getOtherFoodMenuList", r -> otherPackages(r.userId, r.str("dateTime")));
        server.oldRoute(FOOD_SOURCE + "/getIngredientsType", r -> ingredientTypes(r.userId));
        server.oldRoute(FOOD_SOURCE + "/chekFoodSourceIsOpen", r -> sourceOpen(r.userId));
        server.oldRoute(FOOD_SOURCE + "/getIngredientsInfo", r -> ingredientInfo(r.userId, r.lng("ingredientId"), r.str("foodMenuId")));
    }

    // ---- the daily menu ----

    /** Per meal of the day: the dishes with their ingredient quantities, and the meal's nutrition summed from them. */
    List<Object> menuDish(long userId, String time) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> meal : meals(kitchen(userId), day(time))) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("mealType", meal.get("mealType"));
            o.put("mealTypeName", meal.get("mealTypeName"));
            o.put("dishList", dishList(meal));
            o.put("trophicAnalysisList", nutrition(meal));
            out.add(o);
        }
        return out;
    }

    private List<Object> dishList(Map<String, Object> meal) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> dish : dishes(meal)) {
            Map<String, Object> detail = detail(dish);
            List<Object> amounts = new ArrayList<>();
            for (Map<String, Object> use : uses(detail)) {
                Map<String, Object> ingredient = ingredient(Store.lng(use.get("id")));
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("ingredientsId", ingredient.get("id"));
                a.put("ingredientsName", ingredient.get("name"));
                a.put("typeName", ingredient.get("typeName"));
                a.put("typeChildName", ingredient.get("childName"));
                a.put("content", use.get("content"));
                a.put("batchingUnit", ingredient.get("unit"));
                amounts.add(a);
            }
            Map<String, Object> boom = new LinkedHashMap<>();
            boom.put("id", detail == null ? 0 : detail.get("id"));
            boom.put("type", 1);
            boom.put("dishId", dish.get("id"));
            boom.put("name", dish.get("name"));
            boom.put("dishIngredientsList", amounts);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", dish.get("id"));
            o.put("name", dish.get("name"));
            o.put("introduction", detail == null ? "" : detail.get("introduction"));
            o.put("imageUrl", "");
            o.put("mealTypes", meal.get("mealType"));
            o.put("mealTypesName", meal.get("mealTypeName"));
            o.put("boomList", amounts.isEmpty() ? new ArrayList<>() : List.of(boom));
            out.add(o);
        }
        return out;
    }

    /** The nutrient groups, each nutrient summed over the meal's ingredients (per 100 g in the seed). */
    private List<Object> nutrition(Map<String, Object> meal) {
        Map<Long, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Map<String, Object> n : store.list("nutrients")) {
            double sum = 0;
            for (Map<String, Object> dish : dishes(meal)) {
                for (Map<String, Object> use : uses(detail(dish))) {
                    Object per100 = nutrients(ingredient(Store.lng(use.get("id")))).get(n.get("name"));
                    sum += per100 == null ? 0 : ((Number) per100).doubleValue() * ((Number) use.get("content")).doubleValue() / 100;
                }
            }
            Map<String, Object> group = groups.computeIfAbsent(Store.lng(n.get("groupId")), k -> {
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("groupId", k);
                g.put("groupName", n.get("groupName"));
                g.put("trophicAnalysisComponentsVOList", new ArrayList<>());
                return g;
            });
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("groupId", n.get("groupId"));
            c.put("id", n.get("id"));
            c.put("name", n.get("name"));
            c.put("unit", n.get("unit"));
            c.put("quantity", Math.round(sum * 10) / 10.0);
            list(group, "trophicAnalysisComponentsVOList").add(c);
        }
        return new ArrayList<>(groups.values());
    }

    // ---- the older supply list ----

    /** Every serving day of the month: the meals of the diner's package that day, marked bought, refunding or refunded. */
    List<Object> supplyList(long userId, String month) {
        Map<String, Object> diner = store.currentDiner(userId);
        List<Object> out = new ArrayList<>();
        YearMonth ym = YearMonth.parse(month);
        for (int d = 1; d <= ym.lengthOfMonth(); d++) {
            LocalDate day = ym.atDay(d);
            Map<String, Object> pkg = packageOf(diner, day);
            List<Object> foods = pkg == null ? new ArrayList<>() : foods(diner, pkg, day);
            if (foods.isEmpty()) {
                continue;
            }
            int bought = 0;
            int refunded = 0;
            for (Object f : foods) {
                long state = Store.lng(((Map<?, ?>) f).get("ifNormal"));
                bought += state == 0 ? 0 : 1;
                refunded += state == 3 ? 1 : 0;
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("dateTime", day.toString());
            o.put("ifNormal", bought == 0 ? 0 : refunded == bought ? 3 : 1);
            o.put("number", foods.size());
            o.put("menuInfoVOList", foods);
            out.add(o);
        }
        return out;
    }

    /** The meals of a package on a day that the kitchen serves, with the diner's item state. */
    private List<Object> foods(Map<String, Object> diner, Map<String, Object> pkg, LocalDate day) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> meal : meals(Store.lng(pkg.get("ckId")), day)) {
            long type = Store.lng(meal.get("mealType"));
            Map<String, Object> served = null;
            for (Map<String, Object> t : list(pkg, "mealTypes")) {
                served = Store.lng(t.get("mealTypeId")) == type ? t : served;
            }
            if (served == null) {
                continue;
            }
            List<Object> offerings = new ArrayList<>();
            List<Object> ingredients = new ArrayList<>();
            List<Object> seen = new ArrayList<>();
            for (Map<String, Object> dish : dishes(meal)) {
                offerings.add(Map.of("name", dish.get("name")));
                for (Map<String, Object> use : uses(detail(dish))) {
                    Map<String, Object> ingredient = ingredient(Store.lng(use.get("id")));
                    if (!seen.contains(ingredient.get("id"))) {
                        seen.add(ingredient.get("id"));
                        ingredients.add(Map.of("id", String.valueOf(ingredient.get("id")), "name", ingredient.get("name")));
                    }
                }
            }
            Map<String, Object> item = diner == null ? null : boughtItem(diner, day, type);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("foodId", pkg.get("id") + "_" + type);
            o.put("foodMenuId", day + "_" + pkg.get("id") + "_" + type);
            o.put("name", served.get("name"));
            o.put("introduce", "用餐时间 " + served.get("dineTime"));
            o.put("packageName", pkg.get("name"));
            o.put("imageUrl", "");
            o.put("time", day.toString());
            o.put("ifNormal", item == null ? 0 : itemState(item));
            o.put("ifOpenMenu", 1);
            o.put("ifMainPush", 0);
            o.put("menuOfferingsInfoVOS", offerings);
            o.put("ingredientsVOList", ingredients);
            out.add(o);
        }
        return out;
    }

    /** 1 bought, 2 refund under way, 3 refunded (a leave refunds its meals too). */
    private static int itemState(Map<String, Object> item) {
        long refund = Store.lng(item.get("refundStatus"));
        if (refund == 2 || refund == 3 || Store.lng(item.get("leaveId")) > 0) {
            return 3;
        }
        return refund == 1 || refund == 5 || refund == 67 || refund == 68 ? 2 : 1;
    }

    /** One meal of a package on a day (foodId "package_mealType"): its dishes, and their nutrition. */
    Map<String, Object> foodMenuInfo(long userId, String time, String foodId) {
        String[] id = String.valueOf(foodId).split("_");
        Map<String, Object> meal = null;
        for (Map<String, Object> m : meals(kitchen(userId), day(time))) {
            meal = id.length == 2 && String.valueOf(m.get("mealType")).equals(id[1]) ? m : meal;
        }
        if (meal == null) {
            throw new Store.ApiError("1001", "当天没有这个餐次的菜品");
        }
        List<Object> offerings = new ArrayList<>();
        for (Map<String, Object> dish : dishes(meal)) {
            Map<String, Object> detail = detail(dish);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("name", dish.get("name"));
            o.put("introduction", detail == null ? "" : detail.get("introduction"));
            o.put("imageUrl", "");
            offerings.add(o);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("packageTypeName", meal.get("mealTypeName"));
        o.put("menuOfferingsInfoVOS", offerings);
        o.put("dishList", dishList(meal));
        o.put("trophicAnalysisList", nutrition(meal));
        return o;
    }

    /** The other packages of the diner's role that day, each with its meals. */
    List<Object> otherPackages(long userId, String time) {
        Map<String, Object> diner = store.currentDiner(userId);
        LocalDate day = day(time);
        Map<String, Object> own = packageOf(diner, day);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> pkg : packages(diner)) {
            List<Object> foods = pkg == own ? new ArrayList<>() : foods(null, pkg, day);
            if (!foods.isEmpty()) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("packageName", pkg.get("name"));
                o.put("menuInfoVOList", foods);
                out.add(o);
            }
        }
        return out;
    }

    // ---- the meal calendar ----

    /** The current diner's paid meal days of the month per meal type (no between-meal items): status 1 a meal, 2 on leave, 3 refunded. */
    List<Object> calendar(long userId, String month) {
        Map<String, Object> diner = store.currentDiner(userId);
        Map<Long, Map<String, Object>> types = new TreeMap<>();
        for (Map<String, Object> item : paidItems(diner)) {
            String dineTime = String.valueOf(item.get("dineTime"));
            if (!dineTime.startsWith(month + "-") || item.get("mealType") == null) { // between-meal items have no meal type
                continue;
            }
            Map<String, Object> type = types.computeIfAbsent(Store.lng(item.get("mealType")), k -> {
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("mealType", k);
                t.put("mealTypeName", item.get("mealTypeName"));
                t.put("items", new ArrayList<>());
                return t;
            });
            long refund = Store.lng(item.get("refundStatus"));
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("dineTime", dineTime.substring(0, 10) + " 00:00:00");
            o.put("status", Store.lng(item.get("leaveId")) > 0 ? 2 : refund == 2 || refund == 3 ? 3 : 1);
            list(type, "items").add(o);
        }
        for (Map<String, Object> type : types.values()) {
            list(type, "items").sort((a, b) -> String.valueOf(a.get("dineTime")).compareTo(String.valueOf(b.get("dineTime"))));
        }
        return new ArrayList<>(types.values());
    }

    // ---- food sources ----

    /** The kitchen's ingredients by type and child type. */
    List<Object> ingredientTypes(long userId) {
        Map<String, Map<String, List<Object>>> types = new LinkedHashMap<>();
        long ckId = kitchen(userId);
        for (Map<String, Object> i : store.list("ingredients")) {
            if (supplies(supplier(i), ckId)) {
                types.computeIfAbsent(String.valueOf(i.get("typeName")), k -> new LinkedHashMap<>())
                        .computeIfAbsent(String.valueOf(i.get("childName")), k -> new ArrayList<>())
                        .add(Map.of("id", String.valueOf(i.get("id")), "name", i.get("name")));
            }
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, List<Object>>> t : types.entrySet()) {
            List<Object> children = new ArrayList<>();
            for (Map.Entry<String, List<Object>> c : t.getValue().entrySet()) {
                children.add(Map.of("name", c.getKey(), "ingredientsList", c.getValue()));
            }
            out.add(Map.of("typeName", t.getKey(), "ingredientsTypeChildVOList", children));
        }
        return out;
    }

    Map<String, Object> sourceOpen(long userId) {
        Map<String, Object> s = settings(kitchen(userId));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("isOpen", s == null ? 0 : Store.lng(s.get("foodSourceOpen")));
        o.put("content", s == null ? "暂未开通食材溯源" : s.get("foodSourceClosedText"));
        return o;
    }

    /** An ingredient with its suppliers; with a meal (foodMenuId "day_package_mealType"), how much of it that meal holds. */
    Map<String, Object> ingredientInfo(long userId, long ingredientId, String foodMenuId) {
        Map<String, Object> ingredient = null;
        for (Map<String, Object> i : store.list("ingredients")) {
            ingredient = Store.lng(i.get("id")) == ingredientId && supplies(supplier(i), kitchen(userId)) ? i : ingredient;
        }
        if (ingredient == null) {
            throw new Store.ApiError("1001", "没有这种食材的溯源信息");
        }
        String content = "";
        String[] meal = foodMenuId == null ? new String[0] : foodMenuId.split("_");
        if (meal.length == 3) {
            double grams = 0;
            for (Map<String, Object> m : meals(kitchen(userId), day(meal[0]))) {
                for (Map<String, Object> dish : String.valueOf(m.get("mealType")).equals(meal[2]) ? dishes(m) : new ArrayList<Map<String, Object>>()) {
                    for (Map<String, Object> use : uses(detail(dish))) {
                        grams += Store.lng(use.get("id")) == ingredientId ? ((Number) use.get("content")).doubleValue() : 0;
                    }
                }
            }
            content = String.format(Locale.ROOT, "%.0f%s", grams, ingredient.get("unit"));
        }
        Map<String, Object> s = supplier(ingredient);
        List<Object> suppliers = new ArrayList<>();
        if (s != null) {
            Map<String, Object> o = new LinkedHashMap<>();
            for (String k : new String[]{"name", "introduction", "startTime", "endTime", "qualifications"}) {
                o.put(k, s.get(k));
            }
            for (String k : new String[]{"qualificationsImg", "environment"}) {
                List<String> pictures = new ArrayList<>();
                for (String path : String.valueOf(s.get(k)).split(",")) {
                    pictures.add(store.picture(path)); // full addresses, loaded as given
                }
                o.put(k, String.join(",", pictures));
            }
            suppliers.add(o);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("name", ingredient.get("name"));
        o.put("content", content);
        o.put("introduction", ingredient.get("introduction"));
        o.put("ingredientsSupplierVOList", suppliers);
        return o;
    }

    /** The dishes of one meal that day, each ingredient with its supplier and the supplier's inspection reports. */
    List<Object> foodSource(long userId, String time, long mealType) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> meal : meals(kitchen(userId), day(time))) {
            for (Map<String, Object> dish : Store.lng(meal.get("mealType")) == mealType ? dishes(meal) : new ArrayList<Map<String, Object>>()) {
                List<Object> ingredients = new ArrayList<>();
                for (Map<String, Object> use : uses(detail(dish))) {
                    Map<String, Object> i = ingredient(Store.lng(use.get("id")));
                    Map<String, Object> s = supplier(i);
                    List<Object> suppliers = new ArrayList<>();
                    if (s != null) {
                        suppliers.add(Map.of("supplierName", s.get("name"), "supplierCertificationImg", s.get("reportImgs")));
                    }
                    Map<String, Object> o = new LinkedHashMap<>();
                    o.put("ingredientsId", i.get("id"));
                    o.put("ingredientsName", i.get("name"));
                    o.put("foodSourceSupplierVOList", suppliers);
                    ingredients.add(o);
                }
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("dishName", dish.get("name"));
                o.put("foodSourceIngredientsList", ingredients);
                out.add(o);
            }
        }
        return out;
    }

    // ---- lookups ----

    long kitchen(long userId) {
        return store.ckIdOf(store.currentDiner(userId));
    }

    Map<String, Object> settings(long ckId) {
        for (Map<String, Object> s : store.list("kitchenSettings")) {
            if (Store.lng(s.get("ckId")) == ckId) {
                return s;
            }
        }
        return null;
    }

    private static LocalDate day(String time) {
        try {
            return LocalDate.parse(String.valueOf(time).substring(0, Math.min(10, String.valueOf(time).length())));
        } catch (RuntimeException e) {
            throw new Store.ApiError("A00001", "日期格式不正确");
        }
    }

    /** The kitchen's meals on the menu of that weekday (none on days without a menu). */
    private List<Map<String, Object>> meals(long ckId, LocalDate day) {
        for (Map<String, Object> m : store.list("menus")) {
            if (Store.lng(m.get("ckId")) == ckId && Store.lng(m.get("weekday")) == day.getDayOfWeek().getValue()) {
                return list(m, "meals");
            }
        }
        return new ArrayList<>();
    }

    private static List<Map<String, Object>> dishes(Map<String, Object> meal) {
        return list(meal, "dishes");
    }

    private Map<String, Object> detail(Map<String, Object> dish) {
        for (Map<String, Object> d : store.list("dishes")) {
            if (Store.lng(d.get("dishId")) == Store.lng(dish.get("id"))) {
                return d;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> uses(Map<String, Object> detail) {
        return detail == null ? new ArrayList<>() : list(detail, "ingredients");
    }

    private Map<String, Object> ingredient(long id) {
        for (Map<String, Object> i : store.list("ingredients")) {
            if (Store.lng(i.get("id")) == id) {
                return i;
            }
        }
        throw new IllegalStateException("seed: no ingredient " + id);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> nutrients(Map<String, Object> ingredient) {
        return (Map<String, Object>) ingredient.get("nutrients");
    }

    private Map<String, Object> supplier(Map<String, Object> ingredient) {
        for (Map<String, Object> s : store.list("suppliers")) {
            if (Store.lng(s.get("id")) == Store.lng(ingredient.get("supplierId"))) {
                return s;
            }
        }
        return null;
    }

    private static boolean supplies(Map<String, Object> supplier, long ckId) {
        return supplier != null && ((List<?>) supplier.get("ckIds")).contains(ckId);
    }

    /** The packages of the diner's kitchen and role, in seed order. */
    private List<Map<String, Object>> packages(Map<String, Object> diner) {
        List<Map<String, Object>> out = new ArrayList<>();
        long ckId = store.ckIdOf(diner);
        for (Map<String, Object> p : store.list("packages")) {
            if (diner != null && Store.lng(p.get("ckId")) == ckId && ((List<?>) p.get("roles")).contains(Store.lng(diner.get("role")))) {
                out.add(p);
            }
        }
        return out;
    }

    /** The package the diner bought for that day, else the first one offered to the diner. */
    private Map<String, Object> packageOf(Map<String, Object> diner, LocalDate day) {
        for (Map<String, Object> order : paidOrders(diner)) {
            for (Map<String, Object> item : list(order, "items")) {
                if (String.valueOf(item.get("dineTime")).startsWith(day.toString())) {
                    for (Map<String, Object> p : store.list("packages")) {
                        if (Store.lng(p.get("id")) == Store.lng(order.get("setmealId"))) {
                            return p;
                        }
                    }
                }
            }
        }
        List<Map<String, Object>> offered = packages(diner);
        return offered.isEmpty() ? null : offered.get(0);
    }

    private Map<String, Object> boughtItem(Map<String, Object> diner, LocalDate day, long mealType) {
        for (Map<String, Object> item : paidItems(diner)) {
            if (String.valueOf(item.get("dineTime")).startsWith(day.toString()) && Store.lng(item.get("mealType")) == mealType) {
                return item;
            }
        }
        return null;
    }

    /** The diner's paid (status 2) orders. */
    private List<Map<String, Object>> paidOrders(Map<String, Object> diner) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> order : store.list("orders")) {
            if (diner != null && Store.lng(order.get("dinerId")) == Store.lng(diner.get("id")) && Store.lng(order.get("status")) == 2) {
                out.add(order);
            }
        }
        return out;
    }

    private List<Map<String, Object>> paidItems(Map<String, Object> diner) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> order : paidOrders(diner)) {
            out.addAll(list(order, "items"));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> record, String name) {
        Object v = record.get(name);
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<>();
    }
}
