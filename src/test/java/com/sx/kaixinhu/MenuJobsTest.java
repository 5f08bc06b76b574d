/*
 * Tests the menu, supply list, meal calendar, food-source, kitchen-camera and replay screens,
 * logged in as the parent with the pupil picked. Some tests rewrite the pupil's order items
 * through orderItems and item before opening a screen, so calendar marks and rows are known in
 * advance. Others switch off a flag in the first kitchenSettings row. Expected dishes are looked
 * up by DayOfWeek.ordinal (Monday = 0), so those tests use weekdayOfThisMonth, which keeps the
 * index between 0 and 4. Helpers find the shown pager page, lay out list rows and search views by
 * text.
 */
package com.sx.kaixinhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.haibin.calendarview.CalendarView;
import com.lorbera.user.model.FoodMenuModel;
import com.lorbera.user.ui.activity.source.FoodIngredientSourceActivity;
import com.lorbera.user.ui.activity.source.FoodMenuSourceActivity;
import com.lorbera.user.ui.activity.source.NewSourceActivity;
import com.lorbera.user.ui.activity.source.QualityInspectionReportActivity;
import com.lorbera.user.ui.activity.source.SourceActivity;
import com.sx.kaixinhu.ui.activity.MealCalendarActivity;
import com.sx.kaixinhu.ui.activity.foodmenu.FoodMenuActivity;
import com.sx.kaixinhu.ui.activity.foodmenu.FoodPackageDetailsActivity;
import com.sx.kaixinhu.ui.activity.foodmenu.LookOtherActivity;
import com.sx.kaixinhu.ui.activity.foodmenu.NewFoodMenuActivity;
import com.sx.kaixinhu.ui.activity.lookme.LookmeAgreementActivity;
import com.sx.kaixinhu.ui.activity.lookme.LookmeListActivity;
import com.sx.kaixinhu.ui.activity.lookme.OpenKitchenActivity;
import com.sx.kaixinhu.ui.activity.lookme.PastListActivity;
import com.sx.kaixinhu.ui.activity.lookme.detail.LookmeDetailGeaterNActivity;
import com.sx.kaixinhu.ui.activity.lookme.past.NormalPastActivity;
import com.sx.kaixinhu.ui.activity.lookme.past.PastLookmeActivity;
import com.sx.kaixinhu.ui.adapter.MenuAdapter;

import cn.jzvd.Jzvd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer;

/** Menus, supply list, meal calendar, food sources, kitchen cameras and replays. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
    /** The first lunch dish of the seeded menu, Monday to Friday. */
    private static final String[] LUNCH = {"番茄炒蛋", "糖醋里脊", "咖喱牛肉", "清蒸鲈鱼", "可乐鸡翅"};
    /** The first breakfast dish, Monday to Friday. */
    private static final String[] BREAKFAST = {"鲜肉包", "菜包", "葱油饼", "馄饨", "牛奶"};
    /** The first ingredient of the lunch, Monday to Friday, and how much of it the lunch holds. */
    private static final String[][] FIRST_LUNCH_INGREDIENT = {{"番茄", "80g"}, {"猪肉", "80g"}, {"牛肉", "70g"}, {"鲈鱼", "100g"}, {"鸡肉", "100g"}};

    /**
     * A new server for each test, so store edits such as rewritten items or switched-off flags do
     * not carry over.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        AppDriver.stop(server);
    }

    // ---- the daily menu ----

    @Test
    public void menuBannerOpensTheDailyMenuAndAPickedDayShowsItsDishesNutritionAndQuantities() throws Exception {
        loginAsParent();
        // The menu is reached through the home banner rather than opened by intent.
        Activity menu = AppDriver.step("banner_home#3");
        assertTrue(String.valueOf(menu), menu instanceof NewFoodMenuActivity);
        CalendarView calendar = (CalendarView) AppDriver.find(menu, "calendarView");
        // Column 1 is Monday in the Sunday-first week row, and the selected date must come out as
        // a Monday.
        tapWeekDay(calendar, 1);
        assertEquals(DayOfWeek.MONDAY, date(calendar.getSelectedCalendar()).getDayOfWeek());

        String shown = AppDriver.visibleText(menu);
        assertTrue(shown, shown.contains("早餐") && shown.contains("午餐") && shown.contains("晚餐"));
        // The breakfast page is the fragment page the pager currently shows.
        View breakfast = shownPage((ViewPager) AppDriver.find(menu, "viewPager"), ((FragmentActivity) menu).getSupportFragmentManager().getFragments());
        assertTrue(text(breakfast), text(breakfast).contains("鲜肉包") && text(breakfast).contains("手工发面，鲜猪肉馅"));
        // Monday's breakfast: 50 g flour and 25 g pork, 25 g millet, 50 g egg
        click(breakfast, "营养分析");
        // Nutrition values are checked as label, number and unit in sequence.
        assertTrue(text(breakfast), text(breakfast).contains("能量\n379\nkcal") && text(breakfast).contains("蛋白质\n19.6\ng"));
        click(breakfast, "带量菜谱");
        assertTrue(text(breakfast), text(breakfast).contains("面粉(50g)") && text(breakfast).contains("猪肉(25g)"));

        // Column 6 is Saturday, for which the seed has no dishes.
        tapWeekDay(calendar, 6);
        assertTrue(AppDriver.visibleText(menu), AppDriver.visibleText(menu).contains("暂无菜品信息"));
    }

    // ---- the supply list ----

    @Test
    public void supplyListMarksTheDinersMealsOfAPickedDayAndAMealOpensItsDishesAndNutrition() throws Exception {
        loginAsParent();
        // A served day of this month, so the calendar needs no paging and LUNCH can be indexed.
        LocalDate day = weekdayOfThisMonth();
        // Breakfast with refund status 3 and lunch with status 0 on that day.
        orderItems(item(day, 1, "早餐", 3, 0), item(day, 2, "午餐", 0, 0));
        Activity list = open(FoodMenuActivity.class);
        AppDriver.tapDay((CalendarView) AppDriver.find(list, "calendarView"), day);

        assertTrue(AppDriver.visibleText(list), AppDriver.visibleText(list).contains("学生早餐加午餐"));
        RecyclerView meals = (RecyclerView) AppDriver.find(list, "ry_menu");
        String breakfast = row(meals, 0);
        String lunch = row(meals, 1);
        // The refunded breakfast row shows refunded and not ordered; the lunch row shows ordered
        // and the weekday's first dish.
        assertTrue(breakfast, breakfast.contains("早餐") && breakfast.contains("已退款") && !breakfast.contains("已订餐"));
        assertTrue(lunch, lunch.contains("午餐") && lunch.contains("已订餐") && lunch.contains(LUNCH[day.getDayOfWeek().ordinal()]));

        AppDriver.clickRow(meals, 1);
        AppDriver.settle();
        Activity detail = AppDriver.follow();
        assertTrue(String.valueOf(detail), detail instanceof FoodPackageDetailsActivity);
        String shown = AppDriver.visibleText(detail);
        // Title formatted as two-digit month and day, for example 03月05日午餐 for 5 March.
        assertTrue(shown, shown.contains(String.format("%02d月%02d日午餐", day.getMonthValue(), day.getDayOfMonth())) && shown.contains(LUNCH[day.getDayOfWeek().ordinal()]));
        Activity nutrition = AppDriver.step("\"营养分析\"");
        assertTrue(AppDriver.visibleText(nutrition), AppDriver.visibleText(nutrition).contains("能量"));

        AppDriver.step("back");
        Activity others = AppDriver.step("\"看看其他套餐 ›\"");
        assertTrue(String.valueOf(others), others instanceof LookOtherActivity);
        assertTrue(AppDriver.visibleText(others), AppDriver.visibleText(others).contains("学生营养午餐"));

        // a day the school serves nothing
        AppDriver.step("back");
        // Column 0 is Sunday, on which the school serves nothing.
        tapWeekDay((CalendarView) AppDriver.find(list, "calendarView"), 0);
        assertTrue(AppDriver.visibleText(list), AppDriver.visibleText(list).contains("学校当天没有供餐计划"));
    }

    // ---- the meal calendar ----

    @Test
    public void mealCalendarMarksTheMonthsMealDaysLeaveAndRefundsPerMealType() throws Exception {
        loginAsParent();
        YearMonth month = YearMonth.now();
        // a between-meal item (no meal type) is no meal day
        Map<String, Object> apple = new LinkedHashMap<>(Map.of("betweenMealId", 22211L, "betweenMealName", "红富士苹果",
                "dineTime", month.atDay(13).toString(), "refundStatus", 0L));
        // Lunch on the 10th (status 0), the 11th (status 2 with a leave link) and the 12th (status
        // 0), breakfast on the 12th (status 3), and the apple on the 13th. The apple is copied out
        // of Map.of into a mutable map so it has the same kind of map as the rows item() builds.
        orderItems(item(month.atDay(10), 2, "午餐", 0, 0), item(month.atDay(11), 2, "午餐", 2, 18021),
                item(month.atDay(12), 1, "早餐", 3, 0), item(month.atDay(12), 2, "午餐", 0, 0), apple);
        Activity screen = open(MealCalendarActivity.class);
        CalendarView calendar = (CalendarView) AppDriver.find(screen, "calendarView");
        TabLayout types = (TabLayout) AppDriver.find(screen, "tabLayout");
        // Only breakfast and lunch appear as tabs; the apple adds none.
        assertEquals(2, types.getTabCount());
        assertEquals("早餐", ((TextView) types.getTabAt(0).getCustomView().findViewById(R.id.tv_name)).getText().toString());
        assertEquals("午餐", ((TextView) types.getTabAt(1).getCustomView().findViewById(R.id.tv_name)).getText().toString());
        // The breakfast tab starts selected: the 12th carries mark 3 and the 10th, which has only
        // lunch, carries none.
        assertEquals("3", mark(calendar, month.atDay(12)));
        assertNull(mark(calendar, month.atDay(10)));

        AppDriver.step("\"午餐\"");
        // Under lunch the 10th, 11th and 12th carry marks 1, 2 and 1.
        assertEquals("1", mark(calendar, month.atDay(10)));
        assertEquals("2", mark(calendar, month.atDay(11)));
        assertEquals("1", mark(calendar, month.atDay(12)));

        // a month without meals has no meal types
        AppDriver.step("imDateNext");
        // The tabs are rebuilt for the next month, where the pupil has no meals.
        assertEquals(0, types.getTabCount());
    }

    // ---- food sources ----

    @Test
    public void sourceTracingShowsATypesIngredientWithItsSuppliersAndAnotherPickedFromThePopup() throws Exception {
        loginAsParent();
        Activity screen = open(NewSourceActivity.class);
        String shown = AppDriver.visibleText(screen);
        // The first type is shown without a tap, along with its description and supplier.
        assertTrue(shown, shown.contains("当日配送的新鲜鸡蛋，每批抽检。") && shown.contains("鲜达肉禽配送中心"));

        shown = AppDriver.visibleText(AppDriver.step("\"蔬菜\""));
        assertTrue(shown, shown.contains("基地直供，农残每批快检。") && shown.contains("开心湖绿源蔬菜合作社")
                && shown.contains("合作期限：2024-09-01 - 2025-08-31"));
        // the supplier's licences are pictures the phone can fetch
        RecyclerView licences = (RecyclerView) AppDriver.findView(AppDriver.current(), "ry_certif");
        // The licence picture URL that the adapter holds is fetched over HTTP and must answer 200.
        String licence = ((com.lorbera.user.ui.adapter.PictureAdapter) licences.getAdapter()).getImageList().get(0);
        assertEquals(licence, 200, ((HttpURLConnection) new URL(licence).openConnection()).getResponseCode());
        AppDriver.step("ry_second#1");
        shown = AppDriver.visibleText(AppDriver.step("\"菠菜\""));
        // The picked ingredient replaces the vegetable type's description.
        assertTrue(shown, shown.contains("菠菜") && !shown.contains("农残每批快检"));
    }

    @Test
    public void olderSourceScreenListsATypesIngredientsAndAPickedOnesSupplier() throws Exception {
        loginAsParent();
        Activity screen = open(SourceActivity.class);
        String shown = AppDriver.visibleText(AppDriver.step("\"水产\""));
        assertTrue(shown, shown.contains("鲈鱼") && shown.contains("紫菜") && shown.contains("活鱼现杀。") && shown.contains("东海水产供应站"));
        shown = AppDriver.visibleText(AppDriver.step("\"紫菜\""));
        assertTrue(shown, shown.contains("头水紫菜。"));
    }

    @Test
    public void ingredientSourceOfAPickedDayLeadsToTheSuppliersInspectionReports() throws Exception {
        loginAsParent();
        LocalDate day = weekdayOfThisMonth();
        Activity screen = open(FoodIngredientSourceActivity.class);
        // Opens the date picker; bt_pop_succ confirms the tapped day.
        AppDriver.step("tv_date");
        AppDriver.tapDay((CalendarView) AppDriver.findView(screen, "calendarView"), day);
        AppDriver.step("bt_pop_succ");
        String shown = AppDriver.visibleText(screen);
        // The header shows the day as yyyy.MM.dd, together with the weekday's breakfast dish.
        assertTrue(shown, shown.contains(day.toString().replace("-", ".")) && shown.contains(BREAKFAST[day.getDayOfWeek().ordinal()]));

        Activity report = AppDriver.step("\"金穗粮油有限公司\"");
        assertTrue(String.valueOf(report), report instanceof QualityInspectionReportActivity);
        assertEquals(1, ((RecyclerView) AppDriver.find(report, "recyclerView")).getAdapter().getItemCount());
        // The screen receives a path, but the adapter holds a full URL, which must answer 200 with
        // a PNG.
        assertEquals("/img/report/18202-rice.png", report.getIntent().getStringExtra("imgUrl"));
        String picture = (String) ((BaseQuickAdapter<?, ?>) ((RecyclerView) AppDriver.find(report, "recyclerView")).getAdapter()).getItem(0);
        HttpURLConnection served = (HttpURLConnection) new URL(picture).openConnection();
        assertEquals(picture, 200, served.getResponseCode());
        assertEquals("image/png", served.getContentType());

        // a day without meals
        AppDriver.step("back");
        AppDriver.step("tv_date");
        // The first Sunday of the month, a day with no meals.
        AppDriver.tapDay((CalendarView) AppDriver.findView(screen, "calendarView"), month().atDay(1).with(java.time.temporal.TemporalAdjusters.firstInMonth(DayOfWeek.SUNDAY)));
        AppDriver.step("bt_pop_succ");
        assertTrue(AppDriver.visibleText(screen), AppDriver.visibleText(screen).contains("当天暂未供餐"));
    }

    @Test
    public void mealSourceShowsHowMuchOfAnIngredientTheMealHolds() throws Exception {
        loginAsParent();
        // With no arguments, all of the pupil's items are emptied.
        orderItems();
        LocalDate day = weekdayOfThisMonth();
        Activity list = open(FoodMenuActivity.class);
        AppDriver.tapDay((CalendarView) AppDriver.find(list, "calendarView"), day);
        // the day's lunch row of the supply list, handed on as the row holds it
        FoodMenuModel.MenuInfoVOListBean lunch = ((MenuAdapter) ((RecyclerView) AppDriver.find(list, "ry_menu")).getAdapter()).getMenuInfoVOListBeans().get(0);
        // The intent carries the row's menu id, name and ingredient list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoodMenuSourceActivity.class)
                .putExtra("foodMenuId", lunch.getFoodMenuId()).putExtra("foodTitle", lunch.getName())
                .putParcelableArrayListExtra("ingredientsList", new ArrayList<>(lunch.getIngredientsVOList()));
        Activity screen = AppDriver.open(intent);
        // The ingredient name and amount expected for the day's lunch.
        String[] first = FIRST_LUNCH_INGREDIENT[day.getDayOfWeek().ordinal()];
        String shown = AppDriver.visibleText(screen);
        assertTrue(shown, shown.contains("午餐") && shown.contains("本餐" + first[0] + "含量：") && shown.contains(first[1])
                && shown.contains("开心湖中央厨房"));
    }

    @Test
    public void sourceTracingNotOpenForTheKitchenShowsItsMessageAndCloses() throws Exception {
        loginAsParent();
        // Switching off food sources in the first kitchen settings row makes the screen show its
        // message, and the dialog's yes button finishes it.
        server.getStore().list("kitchenSettings").get(0).put("foodSourceOpen", 0L);
        Activity screen = open(NewSourceActivity.class);
        View dialog = AppDriver.topWindow(screen);
        assertTrue(text(dialog), text(dialog).contains("本校暂未开通食材溯源，敬请期待"));
        ((TextView) dialog.findViewById(R.id.tv_yes)).performClick();
        assertTrue(screen.isFinishing());
    }

    // ---- kitchen cameras live ----

    @Test
    public void homeShowsThePupilsClassCamerasAndTheCameraBannerLeadsToALivePlayerThatPlaysNothing() throws Exception {
        Activity main = loginAsParent();
        String home = AppDriver.visibleText(main);
        // Home lists the kitchen camera and the pupil's own class camera, but not another class's
        // camera.
        assertTrue(home, home.contains("中央厨房操作间") && home.contains("一年级(1)班教室") && !home.contains("一年级(2)班教室"));

        Activity cameras = AppDriver.step("banner_home#4");
        assertTrue(String.valueOf(cameras), cameras instanceof LookmeListActivity);
        AppDriver.step("\"就餐区域\"");
        RecyclerView classCameras = shownList(cameras);
        // The dining-area tab lists two cameras; row 1 opens the live player for the class dining
        // area.
        assertEquals(2, classCameras.getAdapter().getItemCount());
        AppDriver.clickRow(classCameras, 1);
        AppDriver.settle();
        Activity live = AppDriver.follow();
        assertTrue(String.valueOf(live), live instanceof LookmeDetailGeaterNActivity);
        String shown = AppDriver.visibleText(live);
        assertTrue(shown, shown.contains("一年级(1)班") && shown.contains("就餐区") && shown.contains("此处不播放视频"));
        // the surface comes up: the camera is offline, so the player says it has no connection
        surfaceCreated(live);
        assertTrue(AppDriver.visibleText(live), AppDriver.visibleText(live).contains("摄像头暂未连接"));
    }

    @Test
    public void openKitchenCountsItsCamerasPerControlPointAndACameraOpensItsPlayer() throws Exception {
        loginAsParent();
        Activity screen = open(OpenKitchenActivity.class);
        // Three cameras in total, one of them offline; picking a control point recounts the total
        // for that point alone.
        assertEquals("3", ((TextView) AppDriver.find(screen, "tv_total")).getText().toString());
        assertEquals("1", ((TextView) AppDriver.find(screen, "tv_offline")).getText().toString());
        AppDriver.step("\"洗消间\"");
        assertEquals("1", ((TextView) AppDriver.find(screen, "tv_total")).getText().toString());
        assertTrue(AppDriver.visibleText(screen), AppDriver.visibleText(screen).contains("离线"));

        // The first camera of the point opens the live player with the kitchen and point names.
        Activity live = AppDriver.step("rv_content#0");
        assertTrue(String.valueOf(live), live instanceof LookmeDetailGeaterNActivity);
        assertTrue(AppDriver.visibleText(live), AppDriver.visibleText(live).contains("开心湖中央厨房") && AppDriver.visibleText(live).contains("洗消间"));
    }

    @Test
    public void camerasNotOpenForTheKitchenShowTheirMessageAndTheAgreementIsTheStandInsText() throws Exception {
        loginAsParent();
        Activity agreement = open(LookmeAgreementActivity.class);
        WebView web = (WebView) AppDriver.find(agreement, "webView");
        // The agreement is loaded into the WebView as data, which Robolectric's shadow records.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("明厨亮灶服务协议"));

        // With cameras switched off, the camera list shows its message and closes on yes.
        server.getStore().list("kitchenSettings").get(0).put("cameraOpen", 0L);
        Activity screen = open(LookmeListActivity.class);
        View dialog = AppDriver.topWindow(screen);
        assertTrue(text(dialog), text(dialog).contains("本校暂未开通明厨亮灶，敬请期待"));
        ((TextView) dialog.findViewById(R.id.tv_yes)).performClick();
        assertTrue(screen.isFinishing());
    }

    // ---- replays ----

    @Test
    public void replayListLeadsToACamerasRecordedSlotsAndAPickedSlotIsHandedToThePlayer() throws Exception {
        loginAsParent();
        Activity list = open(PastListActivity.class);
        RecyclerView cameras = (RecyclerView) AppDriver.find(list, "recyclerview");
        // the kitchen's control points, then the pupil's class: a title row over its cameras
        assertEquals(9, cameras.getAdapter().getItemCount());
        assertTrue(row(cameras, 6), row(cameras, 6).contains("一年级(1)班"));
        assertTrue(row(cameras, 7), row(cameras, 7).contains("一年级(1)班教室"));
        Activity replay = AppDriver.step("recyclerview#1");
        assertTrue(String.valueOf(replay), replay instanceof NormalPastActivity);
        String shown = AppDriver.visibleText(replay);
        String yesterday = LocalDate.now().minusDays(1).toString();
        // Yesterday's recorded slots are listed.
        assertTrue(shown, shown.contains(yesterday) && shown.contains("10:30-11:00") && shown.contains("11:40-12:20"));
        // A placeholder stays visible until a slot is picked.
        assertEquals(View.VISIBLE, AppDriver.find(replay, "view_lesson_temp").getVisibility());

        AppDriver.step("\"10:30-11:00\"");
        assertEquals(View.GONE, AppDriver.find(replay, "view_lesson_temp").getVisibility());
    }

    @Test
    public void replayFromTheLivePlayerPlaysOnlySlotsTheCameraRecorded() throws Exception {
        loginAsParent();
        Activity cameras = AppDriver.step("ry_home_lookme#0");
        AppDriver.clickRow(shownList(cameras), 0);
        AppDriver.settle();
        AppDriver.follow();
        Activity replay = AppDriver.step("tv_topast_lookme");
        assertTrue(String.valueOf(replay), replay instanceof PastLookmeActivity);

        // the kitchen's operating room camera recorded nothing then (the class camera did)
        AppDriver.step("\"11:40-12:20\"");
        // The kitchen camera has no recording for 11:40–12:20, so the no-video view and the
        // placeholder both stay visible.
        assertEquals(View.VISIBLE, AppDriver.find(replay, "view_no").getVisibility());
        assertEquals(View.VISIBLE, AppDriver.find(replay, "view_lesson_temp").getVisibility());

        AppDriver.step("\"10:30-11:00\"");
        assertEquals(View.GONE, AppDriver.find(replay, "view_lesson_temp").getVisibility());
        // A recorded slot removes the placeholder, and the player shows that it cannot play this
        // recording.
        assertTrue(AppDriver.visibleText(replay), AppDriver.visibleText(replay).contains("无法播放这段录像"));

        // a speed picked from 倍速 goes to the player, not only to the label
        AppDriver.step("\"倍速\"");
        AppDriver.step("\"2X\"");
        // The speed must reach the player's playbackSpeed, compared exactly with a tolerance of 0.
        assertEquals(2.0f, ((Jzvd) AppDriver.find(replay, "videoplayer")).playbackSpeed, 0f);
    }

    // ---- helpers ----

    private Activity loginAsParent() throws Exception {
        // Launches the app, then logs in and picks the pupil's name, returning the screen that
        // results.
        AppDriver.launch();
        return AppDriver.login("13800138000", "kaixin123", "李小明");
    }

    /** A screen no code starts, opened as Android would. */
    private static Activity open(Class<? extends Activity> screen) throws Exception {
        // Opens the screen and returns the one that follow() reports as showing.
        AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), screen));
        return AppDriver.follow();
    }

    /** Taps the day in column col (0 = Sunday) of the calendar's week row. */
    private static void tapWeekDay(CalendarView calendar, int col) throws Exception {
        View week = calendar.getWeekViewPager();
        // Taps the centre of column col at half the week row's height; 0.5 moves the tap from the
        // column's left edge to its middle.
        AppDriver.tap(week, (col + 0.5f) * week.getWidth() / 7f, week.getHeight() / 2f);
    }

    /** The mark a day of the shown month carries on the calendar. */
    private static String mark(CalendarView calendar, LocalDate day) {
        // Scrolling to the day also selects it, so the selection moves as a side effect. The
        // scheme of the selected day is its mark, and an empty scheme is read as no mark.
        calendar.scrollToCalendar(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
        String scheme = calendar.getSelectedCalendar().getScheme();
        return scheme == null || scheme.isEmpty() ? null : scheme;
    }

    private static LocalDate date(com.haibin.calendarview.Calendar day) {
        return LocalDate.of(day.getYear(), day.getMonth(), day.getDay());
    }

    private static YearMonth month() {
        return YearMonth.now();
    }

    /** Today if the school serves that day, else the nearest day of this month it serves. */
    private static LocalDate weekdayOfThisMonth() {
        LocalDate day = LocalDate.now();
        // getValue() is 6 for Saturday and 7 for Sunday. Up to the 20th the loop steps forward,
        // after it backward, so at most two steps keep the date within the month. For example,
        // Saturday the 27th becomes Friday the 26th, and Sunday the 7th becomes Monday the 8th.
        while (day.getDayOfWeek().getValue() > 5) {
            day = day.getDayOfMonth() > 20 ? day.minusDays(1) : day.plusDays(1);
        }
        return day;
    }

    /** The pupil's meal days: these, all in the paid order 18001, and none in the pupil's other orders. */
    @SafeVarargs
    private final void orderItems(Map<String, Object>... items) {
        for (Map<String, Object> order : server.getStore().list("orders")) {
            // Only orders of diner 7001 are changed: order 18001 gets the given items and every
            // other order of that diner gets none. Each list is a new ArrayList so it can still be
            // changed later.
            if (((Number) order.get("dinerId")).longValue() == 7001) {
                boolean mine = ((Number) order.get("cateringOrderId")).longValue() == 18001;
                order.put("items", new ArrayList<>(mine ? List.of(items) : List.of()));
            }
        }
    }

    private static Map<String, Object> item(LocalDate day, long mealType, String name, long refundStatus, long leaveId) {
        // Insertion order is kept; a leaveId of 0 stands for no leave link.
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("mealType", mealType);
        item.put("mealTypeName", name);
        item.put("dineTime", day.toString());
        item.put("refundStatus", refundStatus);
        item.put("leaveId", leaveId);
        return item;
    }

    /** The surface of the live player comes up, as the system reports it. */
    private static void surfaceCreated(Activity live) throws Exception {
        SurfaceView surface = (SurfaceView) AppDriver.find(live, "surfaceView");
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Calls every registered callback with the fake holder. The list is copied first so a
        // callback that adds or removes callbacks does not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Lets the work the callbacks started run before the test reads the screen.
        AppDriver.settle();
    }

    /** The camera list of the page the camera screen shows. */
    private static RecyclerView shownList(Activity screen) {
        ViewPager pager = (ViewPager) AppDriver.find(screen, "viewpager");
        // The camera list inside the page the pager shows.
        return (RecyclerView) shownPage(pager, ((FragmentActivity) screen).getSupportFragmentManager().getFragments())
                .findViewById(R.id.ry_looke_now);
    }

    /** The view of the page a pager shows, found among the fragments of the screen. */
    private static View shownPage(ViewPager pager, List<Fragment> fragments) {
        for (Fragment f : fragments) {
            // A page counts as shown when its view sits directly in the pager and its user-visible
            // hint is set. If no fragment qualifies, the search fails with an AssertionError.
            if (f.getView() != null && f.getView().getParent() == pager && f.getUserVisibleHint()) {
                return f.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    private static String row(RecyclerView list, int n) {
        // After scrolling, the list is measured with its own width and an unspecified height, then
        // laid out at the measured height. This binds row n, so its view holder exists when it is
        // looked up.
        list.scrollToPosition(n);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(list.getHeight(), 1), View.MeasureSpec.UNSPECIFIED));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + list.getMeasuredHeight());
        return text(list.findViewHolderForAdapterPosition(n).itemView);
    }

    private static String text(View view) {
        StringBuilder sb = new StringBuilder();
        AppDriver.collect(view, sb);
        return sb.toString();
    }

    /** Clicks the shown view with that text inside a part of the screen. */
    private static void click(View root, String text) throws Exception {
        // Fails with the part's whole text when no match is found, and lets the click's work run
        // afterwards.
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no " + text + " in " + text(root));
        }
        AppDriver.clickView(found);
        AppDriver.settle();
    }

    private static View find(View view, String text) {
        // Depth-first search that skips views that are not shown and returns the first TextView,
        // in child order, whose trimmed text equals the given text exactly. Returns null if none
        // matches.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
