/*
 * Robolectric tests that drive the app's accompanying-meal, cycle set-meal and older
 * package-ordering screens against a backend server, then check what the screens show and what the
 * server's store holds. A new server is started before each test and stopped after it, and every
 * store lookup in the helpers goes through that instance. Each test logs in through AppDriver and
 * moves between screens with AppDriver.step, by view id, quoted shown text or an "id#n" row. Date
 * helpers build strings relative to today, because the assertions expect the seeded plans, cycles
 * and serving days to sit relative to today. Pay flows that post a delayed check are advanced on
 * the main looper before the next screen is read.
 */
package com.sx.kaixinhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.ui.activity.NativeWebActivity;
import com.lorbera.paylib.activity.ContinuePayActivity;
import com.lorbera.user.ui.activity.order.MealAccompanimentEvaluationActivity;
import com.lorbera.user.ui.activity.payfood.AccompanyFoodDateActivity;
import com.lorbera.user.ui.activity.payfood.AccompanyPackageDetailActivity;
import com.lorbera.user.ui.activity.payfood.HotMealActivity;
import com.lorbera.user.ui.activity.payfood.MealCompanionAnnouncementActivity;
import com.lorbera.user.ui.activity.payfood.MealSelectionActivity;
import com.lorbera.user.ui.activity.payfood.MealSelectionRecordActivity;
import com.lorbera.user.ui.activity.payfood.MealSelectionRecordDetailActivity;
import com.lorbera.user.ui.activity.payfood.PackageDetailActivity;
import com.lorbera.user.ui.activity.payfood.PayModeActivity;
import com.lorbera.user.ui.activity.payfood.SelectFoodActivity;
import com.lorbera.user.ui.activity.payfood.SelectFoodTeacherActivity;
import com.sx.kaixinhu.ui.activity.paysuccess.PaySucessActivity;
import com.sx.kaixinhu.utils.WebNativeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import server.BackendServer;

/** Accompanying meals, choosing set meals for a cycle, the older ordering flow. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp") // a phone's height: the meal pages fit under the cycle's header
public class OlderFlowJobsTest {
    /**
     * Login names of two seeded accounts: the assertions tie the teacher to diner 14011 and user
     * 14001, and the parent to diner 14013 and user 14003.
     */
    private static final String TEACHER = "13900140001";
    private static final String PARENT = "13900140003";
    /**
     * Replaced in setUp before every test, so each test reads the store of the server it started
     * itself.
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

    private static String day(int fromToday) {
        // Calendar.add rolls over month and year ends, so on the last day of a month day(1) gives
        // the 1st of the next month; negative offsets give past days.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The first weekday from today on: the first day the seeded accompanying plan takes. */
    private static String firstWeekday() {
        Calendar c = Calendar.getInstance();
        // Today is returned unchanged on a weekday; a Saturday adds two days and a Sunday one, so
        // both land on the Monday.
        while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static Activity open(Class<? extends Activity> screen) throws Exception {
        // The intent carries no extras, so only screens that need no inputs from a previous screen
        // can be opened this way.
        AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), screen));
        return AppDriver.follow();
    }

    private static String text(Activity screen, String id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) AppDriver.findView(screen, id)).getText().toString();
    }

    private Map<String, Object> lastOrder() {
        // Takes the final element of the store's orders list; the tests call this right after
        // paying and expect the new order there. An empty list makes get(-1) throw.
        List<Map<String, Object>> orders = server.getStore().list("orders");
        return orders.get(orders.size() - 1);
    }

    private Map<String, Object> order(long id) {
        for (Map<String, Object> o : server.getStore().list("orders")) {
            // Comparing through Number.longValue matches whether the store holds the id as an
            // Integer or a Long.
            if (((Number) o.get("cateringOrderId")).longValue() == id) {
                return o;
            }
        }
        // No match fails the test with the id in the message instead of returning null.
        throw new AssertionError("no order " + id);
    }

    private long balance(long userId) {
        // Balances are kept in hundredths: paying a meal shown as 18.0 drops 20000 to 18200.
        return ((Number) server.getStore().user(userId).get("balance")).longValue();
    }

    /** Lets the pay screen's delayed order check (2 s) run, then opens what it starts. */
    private static Activity waitForOrderCheck() throws Exception {
        // Three seconds of virtual main-looper time passes the 2 s delay, so the posted check
        // runs; with less, follow would still return the pay screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppDriver.settle();
        return AppDriver.follow();
    }

    // ---- accompanying meals ----

    @Test
    public void teacherAccompaniesAClassAndTheMealIsPublished() throws Exception {
        AppDriver.login(TEACHER, "kaixin123", null);
        Activity published = open(MealCompanionAnnouncementActivity.class);
        // today: 刘洋's lunch and dinner
        assertEquals("2", text(published, "tv_stats_days"));
        assertTrue(AppDriver.visibleText(published).contains("刘*（教师）"));

        // Tapping a meal type before a dining place is chosen only shows a toast, which is why the
        // class row and the confirm button come in between.
        AppDriver.step("btn_want_to_accompany");
        AppDriver.step("ry_food_type#0");
        assertEquals("请选择就餐点", ShadowToast.getTextOfLatestToast());
        AppDriver.step("ll_class");
        // The quoted argument picks the confirm button by its text; this returns the pay page,
        // whose class and dining place now show the pick.
        Activity pay = AppDriver.step("\"完成\"");
        assertEquals("一年级一年级(1)班", text(pay, "tv_class_name"));
        assertEquals("一楼学生食堂", text(pay, "tv_dining_place"));

        Activity detail = AppDriver.step("ry_food_type#0");
        assertTrue(String.valueOf(detail), detail instanceof AccompanyPackageDetailActivity);
        Activity dates = AppDriver.step("iv_to_look");
        assertTrue(String.valueOf(dates), dates instanceof AccompanyFoodDateActivity);
        // Only weekdays can be picked in the plan's calendar, so the first one from today is
        // tapped; the same string is later matched to the order's first item and used to page the
        // published list.
        String day = firstWeekday();
        AppDriver.tapDay((CalendarView) AppDriver.findView(dates, "calendarView"), LocalDate.parse(day));
        // Confirming the dates goes back to the same detail screen instead of opening a new one.
        assertEquals(detail, AppDriver.step("tv_sure"));
        // One accompanied meal, which the balance assertion below matches as 1800 hundredths.
        assertEquals(18.0, Double.parseDouble(text(detail, "tv_pay_price")), 0.001);

        Activity payMode = AppDriver.step("tv_to_pay");
        assertTrue(String.valueOf(payMode), payMode instanceof PayModeActivity);
        AppDriver.step("rb_pay_mode_amount");
        AppDriver.step("btn_pay_confirm");
        AppDriver.step("tv_agree");
        // Agreeing starts the delayed order check, so the success screen only appears after
        // waitForOrderCheck runs it.
        Activity done = waitForOrderCheck();
        assertTrue(String.valueOf(done), done instanceof PaySucessActivity);
        Map<String, Object> order = lastOrder();
        assertEquals(1L, order.get("isAccompany"));
        assertEquals(14011L, order.get("dinerId"));
        assertEquals(14401L, order.get("diningPlaceId"));
        assertEquals(1101L, order.get("orgId"));
        // Status 2 is what a balance-paid order holds here; the Alipay test below sees 1 instead
        // while payment is still open.
        assertEquals(2L, order.get("status"));
        assertEquals(day, ((Map<?, ?>) ((List<?>) order.get("items")).get(0)).get("dineTime"));
        assertEquals(20000L - 1800, balance(14001));

        // the published list of that day shows the meal as the teacher's own
        published = showDay(open(MealCompanionAnnouncementActivity.class), day);
        String shown = AppDriver.visibleText(published);
        assertTrue(shown, shown.contains("陈*怡（教师）") && shown.contains("我的陪餐"));
    }

    /** The published list of a day: the month view, paged to the day's month, the day tapped. */
    private static Activity showDay(Activity published, String day) throws Exception {
        CalendarView calendar = (CalendarView) AppDriver.findView(published, "calendarView");
        // The calendar can start in its collapsed week view; expanding it makes month paging and
        // tapping any day of the month possible.
        if (calendar.getMonthViewPager().getVisibility() != View.VISIBLE) {
            AppDriver.step("rl_expand");
        }
        // A day "YYYY-MM-DD" becomes the header text "YYYY年MM月" that tv_select_date shows.
        String month = day.substring(0, 4) + "年" + day.substring(5, 7) + "月";
        // Zero-padded year and month compare as strings in date order, so a later target steps
        // forward and an earlier one back; after three turns the day is tapped even if the header
        // still differs.
        for (int i = 0; i < 3 && !text(published, "tv_select_date").equals(month); i++) {
            AppDriver.step(month.compareTo(text(published, "tv_select_date")) > 0 ? "imDateNext" : "imDateLast");
        }
        AppDriver.tapDay(calendar, LocalDate.parse(day));
        // Tapping a day stays on the same screen, so the current activity is returned.
        return AppDriver.current();
    }

    @Test
    public void publishedMealsShowTheirRatingAndOwnFinishedMealsAskForOne() throws Exception {
        AppDriver.login(TEACHER, "kaixin123", null);
        // Two days ago holds a rated meal; yesterday holds the teacher's own unrated one.
        Activity published = showDay(open(MealCompanionAnnouncementActivity.class), day(-2));
        String shown = AppDriver.visibleText(published);
        assertTrue(shown, shown.contains("刘*（教师）") && shown.contains("满意度：5.0") && shown.contains("满意"));
        assertEquals("5.0", text(published, "tv_stats_rate"));

        // The return value is ignored because showDay stays on the same published screen.
        showDay(published, day(-1));
        shown = AppDriver.visibleText(published);
        assertTrue(shown, shown.contains("陈*怡（教师）") && shown.contains("未评价") && shown.contains("去评价"));
        // With no rating for the day the stats field shows "--" instead of a score.
        assertEquals("--", text(published, "tv_stats_rate"));
        // The first row is the teacher's own unrated meal, and tapping it opens the rating form.
        Activity rate = AppDriver.step("recyclerView#0");
        assertTrue(String.valueOf(rate), rate instanceof MealAccompanimentEvaluationActivity);
    }

    // ---- choosing set meals for a cycle ----

    /** The list of set meals on the page showing now: the day's page, then its meal type's page. */
    private static RecyclerView currentSetMeals(Activity screen) {
        // Two nested pagers: the outer one has a page per day, and each day's page holds an inner
        // pager with a page per meal type.
        ViewPager days = (ViewPager) AppDriver.findView(screen, "viewPager");
        // Goes through the adapter's getItem at the current position, so it works only if getItem
        // hands back the fragment on screen; a newly built fragment would have no view.
        View day = ((FragmentPagerAdapter) days.getAdapter()).getItem(days.getCurrentItem()).getView();
        // The inner pager shares the outer pager's id, so it is searched from the day page's view,
        // not from the activity.
        ViewPager meals = day.findViewById(R.id.viewPager);
        return ((FragmentPagerAdapter) meals.getAdapter()).getItem(meals.getCurrentItem()).getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void parentChoosesSetMealsForTheCycleAndFindsThemInTheRecords() throws Exception {
        AppDriver.login(PARENT, "kaixin123", null);
        Activity choose = open(MealSelectionActivity.class);
        String shown = AppDriver.visibleText(choose);
        // The choosing screen writes the cycle's range with dots; the records screen below writes
        // it with hyphens.
        assertTrue(shown, shown.contains("套餐名称：学生营养午餐") && shown.contains("就餐时间：" + day(1).replace("-", ".") + "至" + day(5).replace("-", ".")));

        AppDriver.step("tv_commit");
        assertEquals("请至少选择一个套餐", ShadowToast.getTextOfLatestToast());
        // Committing with nothing picked leaves the seeded selection records at two.
        assertEquals(2, server.getStore().list("mealSelections").size());

        // Row 1 on the first day and row 2 on the second end up stored as typeChar B and C.
        AppDriver.clickRow(currentSetMeals(choose), 1);
        AppDriver.step("tv_next");
        AppDriver.clickRow(currentSetMeals(choose), 2);
        AppDriver.step("tv_next");
        // the third day's meal was refunded: nothing to choose there
        View third = ((FragmentPagerAdapter) ((ViewPager) AppDriver.findView(choose, "viewPager")).getAdapter()).getItem(2).getView();
        StringBuilder thirdText = new StringBuilder();
        AppDriver.collect(third, thirdText);
        assertTrue(thirdText.toString(), thirdText.toString().contains("当日暂无生效就餐订单或者订单已退款，无需选餐。"));
        AppDriver.step("tv_commit");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> record = lastOf("mealSelections");
        assertEquals(14303L, record.get("cycleId"));
        assertEquals("周敏", record.get("createdBy"));
        // Compared as the list's toString, so the stored key order time, mealType, typeChar is
        // part of what is checked.
        assertEquals("[{time=" + day(1) + ", mealType=2, typeChar=B}, {time=" + day(2) + ", mealType=2, typeChar=C}]",
                String.valueOf(record.get("choices")));

        Activity records = open(MealSelectionRecordActivity.class);
        shown = AppDriver.visibleText(records);
        assertTrue(shown, shown.contains("就餐时间：" + day(1) + "至" + day(5)) && shown.contains("最后提交人：周敏"));
        Activity detail = AppDriver.step("recyclerView#0");
        assertTrue(String.valueOf(detail), detail instanceof MealSelectionRecordDetailActivity);
        shown = AppDriver.visibleText(detail);
        assertTrue(shown, shown.contains("B套餐") && !shown.contains("A套餐"));
    }

    private Map<String, Object> lastOf(String list) {
        // Same last-element read as lastOrder, for any list the store keeps.
        List<Map<String, Object>> records = server.getStore().list(list);
        return records.get(records.size() - 1);
    }

    // ---- the older ordering flow ----

    /** The kitchen's prepaid serving days (weekdays from today to today+27, today+5..7 off) in the month. */
    private static List<String> servingDays(String month) {
        List<String> days = new ArrayList<>();
        // Offsets 0 to 27 cover 28 days. With today a Monday, offsets 0 to 4 are kept, 5 and 6 are
        // the weekend, 7 is the next Monday but falls in the off range, so the next kept day is
        // offset 8.
        for (int n = 0; n <= 27; n++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, n);
            int week = c.get(Calendar.DAY_OF_WEEK);
            // month is a "yyyy-MM" prefix, so only days of that month are kept.
            if (week != Calendar.SATURDAY && week != Calendar.SUNDAY && (n < 5 || n > 7) && day(n).startsWith(month)) {
                days.add(day(n));
            }
        }
        return days;
    }

    /** A screen of the older flow opened as Android would, with the extras the package list used to hand it. */
    private static Activity openOlder(Class<? extends Activity> screen, int packageId, String month) throws Exception {
        // The screen takes every input from these extras, which stand where a previous screen's
        // hand-over would be.
        AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("packageId", packageId).putExtra("month", month)
                .putExtra("state", 0).putExtra("ifSpecial", 0).putExtra("payTypes", "1,2"));
        return AppDriver.follow();
    }

    /** The total at the bottom (the meal rows have prices of their own). */
    private static String total(Activity select) {
        // Searched from ll_to_pay because the meal rows hold views with the same tv_price id.
        return ((TextView) AppDriver.findView(select, "ll_to_pay").findViewById(R.id.tv_price)).getText().toString();
    }

    @Test
    public void pupilsMonthIsBoughtInTheOlderFlowAndPaidByBalance() throws Exception {
        AppDriver.login(PARENT, "kaixin123", null);
        // The month of the first weekday: if today is a weekend day at the end of a month, that is
        // already the next month.
        String month = firstWeekday().substring(0, 7);
        List<String> days = servingDays(month);
        Activity detail = openOlder(PackageDetailActivity.class, 401, month);
        assertTrue(AppDriver.visibleText(detail).contains("两荤两素一汤，每周菜谱不重样"));
        Activity hot = AppDriver.step("im_tiger");
        assertTrue(String.valueOf(hot), hot instanceof HotMealActivity);
        assertTrue(AppDriver.visibleText(hot).contains("红烧鸡腿"));
        // Going back from the hot-meal page returns to the package detail before choosing.
        AppDriver.step("back");

        Activity select = AppDriver.step("tv_to_select");
        assertTrue(String.valueOf(select), select instanceof SelectFoodActivity);
        // tv_yes accepts the agreement dialog the choosing screen opens with.
        AppDriver.step("tv_yes");
        AppDriver.step("tv_to_pay");
        assertEquals("请先勾选餐型哦", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.visibleText(select).contains(days.size() + "天"));
        AppDriver.step("ry_meal#0");
        // 15.0 per serving day: ten serving days give a total of 150.0.
        assertEquals(days.size() * 15.0, Double.parseDouble(total(select)), 0.001);

        Activity pay = AppDriver.step("tv_to_pay");
        // The paylib pay screen, named in full because a PayModeActivity of another package is
        // imported.
        assertTrue(String.valueOf(pay), pay instanceof com.lorbera.paylib.activity.PayModeActivity);
        AppDriver.step("rb_pay_mode_amount");
        AppDriver.step("btn_pay_confirm");
        // Here agreeing returns the success screen at once, with no delayed check to wait for.
        Activity done = AppDriver.step("tv_agree");
        assertTrue(String.valueOf(done), done instanceof PaySucessActivity);
        Map<String, Object> order = lastOrder();
        assertEquals(14013L, order.get("dinerId"));
        assertEquals(month, order.get("month"));
        assertEquals(2L, order.get("status"));
        List<String> bought = new ArrayList<>();
        for (Object item : (List<?>) order.get("items")) {
            bought.add((String) ((Map<?, ?>) item).get("dineTime"));
        }
        // The order must list its items in the same ascending day order that servingDays builds.
        assertEquals(days, bought);
        // 1500 hundredths per serving day drawn from the parent's balance.
        assertEquals(50000L - days.size() * 1500, balance(14003));
    }

    @Test
    public void teachersPickedDaysLeftUnpaidOnlineHoldBackAnotherOrderOfTheMonth() throws Exception {
        AppDriver.login(TEACHER, "kaixin123", null);
        String month = firstWeekday().substring(0, 7);
        // Package 403 with the same extras as the pupil's flow, opened on the teacher's choosing
        // screen.
        Activity select = openOlder(SelectFoodTeacherActivity.class, 403, month);
        // the staff contract first: agreeing is possible once it has been read for 5 s
        TextView agree = (TextView) AppDriver.findView(select, "tv_yes");
        // Settles on the real clock for up to 10 s until agreeing is enabled; if it is still
        // disabled, the step below runs anyway.
        for (long end = System.currentTimeMillis() + 10000; !agree.isEnabled() && System.currentTimeMillis() < end; ) {
            AppDriver.settle();
        }
        AppDriver.step("tv_yes");
        AppDriver.step("ry_meal#0");
        // Paying with a meal type picked but no date only shows a toast.
        AppDriver.step("tv_to_pay");
        assertEquals("请选择用餐日期哦~", ShadowToast.getTextOfLatestToast());
        // The date calendar opens inside the same screen, so the tap below goes to a view of
        // select.
        AppDriver.step("rl_select_date");
        String day = servingDays(month).get(0);
        AppDriver.tapDay((CalendarView) AppDriver.findView(select, "calendarView"), LocalDate.parse(day));
        AppDriver.step("tv_confirm");
        // One day at 18.00, shown with two decimals.
        assertEquals("18.00", total(select));

        Activity pay = AppDriver.step("tv_to_pay");
        AppDriver.step("rb_pay_mode_ali");
        AppDriver.step("btn_pay_confirm");
        AppDriver.step("pay_confirm");
        AppDriver.step("tv_agree");
        Map<String, Object> order = lastOrder();
        assertEquals(14011L, order.get("dinerId"));
        assertEquals(day, ((Map<?, ?>) ((List<?>) order.get("items")).get(0)).get("dineTime"));
        // Paying by Alipay leaves status 1 and the balance untouched, because nothing was drawn
        // from it.
        assertEquals(1L, order.get("status"));
        assertEquals(7L, order.get("payType")); // Alipay's
        assertEquals(20000L, balance(14001));

        // the month's order waits for payment: another one is refused and the order list opens
        int orders = server.getStore().list("orders").size();
        // The pay screen is opened again with the first one's extras, repeating the same month's
        // order request.
        AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), com.lorbera.paylib.activity.PayModeActivity.class)
                .putExtras(pay.getIntent()));
        AppDriver.step("rb_pay_mode_ali");
        AppDriver.step("btn_pay_confirm");
        AppDriver.step("pay_confirm");
        AppDriver.step("tv_agree");
        StringBuilder dialog = new StringBuilder();
        // The refusal is a dialog window, so its text is read from the top window instead of from
        // the activity's views.
        AppDriver.collect(AppDriver.topWindow(AppDriver.current()), dialog);
        assertTrue(dialog.toString(), dialog.toString().contains("您有一笔" + month + "的订单尚未支付"));
        assertEquals(orders, server.getStore().list("orders").size());
    }

    @Test
    public void anOrderPaidFromAWebPageStaysUnpaidOnlineAndAPaidOneIsRefused() throws Exception {
        // The parent's continue-payment flow starts from a web page instead of a native screen.
        AppDriver.login(PARENT, "kaixin123", null);
        AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), NativeWebActivity.class)
                .putExtra("url", "http://127.0.0.1:18080/h5?page=meal-order-pay"));
        Activity web = AppDriver.follow();
        WebView page = (WebView) AppDriver.find(web, "web_view");
        // The object the WebView exposes to scripts under the name "android"; the test calls its
        // pay method directly with the JSON a page would pass.
        WebNativeUtil bridge = (WebNativeUtil) shadowOf(page).getJavascriptInterface("android");
        // the page's button 继续支付
        bridge.pay("{\"actionId\":\"pay\",\"orderName\":\"学生营养午餐\",\"orderDetail\":\"周小安 午餐3餐\",\"orderNo\":\"14801\",\"orderPrice\":4500}");
        Activity pay = AppDriver.follow();
        assertTrue(String.valueOf(pay), pay instanceof ContinuePayActivity);
        // The orderPrice 4500 is in hundredths, shown as ¥45.
        assertEquals("¥45", text(pay, "tv_pay_money"));
        AppDriver.step("rb_pay_mode_wx");
        // Confirming WeChat pay keeps the same screen; the order then holds status 1 and payType
        // 8, and the balance is unchanged.
        assertEquals(pay, AppDriver.step("btn_pay_confirm"));
        assertEquals(1L, order(14801).get("status"));
        assertEquals(8L, order(14801).get("payType")); // WeChat's
        assertEquals(50000L, balance(14003));
        AppDriver.step("back");
        // Backing out reports result code 1 to the page through window.nativeCallback.
        assertEquals("window.nativeCallback(\"pay\",1,\"取消支付\")", shadowOf(page).getLastEvaluatedJavascript());

        // an order already paid is refused, and the order list opens
        bridge.pay("{\"actionId\":\"pay\",\"orderName\":\"学生营养午餐\",\"orderDetail\":\"周小安 午餐5餐\",\"orderNo\":\"14802\",\"orderPrice\":7500}");
        pay = AppDriver.follow();
        AppDriver.step("rb_pay_mode_wx");
        AppDriver.step("btn_pay_confirm");
        StringBuilder dialog = new StringBuilder();
        AppDriver.collect(AppDriver.topWindow(pay), dialog);
        assertTrue(dialog.toString(), dialog.toString().contains("该订单已支付或已取消"));
    }
}
