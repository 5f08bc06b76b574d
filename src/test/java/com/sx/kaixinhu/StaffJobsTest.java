/*
 * Drives the app's staff screens under Robolectric against a backend server started fresh for each
 * test, and checks what they show against the server's seeded store. setUp starts the server and
 * clears the saved role, and tearDown stops it, so each test begins logged out with unedited seed
 * data. A test logs in through open, moves between screens with AppDriver.step, and reads text
 * only after idling the main looper so lists have been laid out. Several tests edit the store
 * directly (a leave id, a refund status, removed orders) and then open a screen again, because
 * only screens opened after the edit reflect it.
 */
package com.sx.kaixinhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.invinte.HeadClazzChoiceActivity;
import com.lorbera.user.ui.activity.invinte.InviteShareActivity;
import com.lorbera.user.ui.activity.invinte.InviteShareLeaderActivity;
import com.lorbera.user.ui.activity.invinte.NewInviteShareActivity;
import com.lorbera.user.ui.activity.split.SplitMealActivity;
import com.lorbera.user.ui.activity.split.UnpaidFeeStatisticsActivity;
import com.lorbera.user.ui.activity.statis.ScreenLeaderWaterActivity;
import com.lorbera.user.ui.activity.statis.ScreenWaterActivity;
import com.lorbera.user.ui.activity.statis.StatisDepartmentActivity;
import com.lorbera.user.ui.activity.statis.StatisDetailActivity;
import com.lorbera.user.ui.activity.statis.StatisLeaderActivity;
import com.lorbera.user.ui.activity.statis.StatisLeaderFlowActivity;
import com.lorbera.user.ui.activity.statis.StatisSchoolDepartmentActivity;
import com.lorbera.user.ui.activity.statis.StatisticsClassActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.BackendServer;

/** Splitting meals per class, unpaid pupils, class and leaders' statistics, invitations. */
@RunWith(RobolectricTestRunner.class)
public class StaffJobsTest {
    /**
     * Login phones of the seeded staff accounts; open passes a diner name only for HEAD_TEACHER,
     * and the other three log in with null.
     */
    private static final String HEAD_TEACHER = "13800138000";
    private static final String PRINCIPAL = "13900200001";
    private static final String GRADE_HEAD = "13900200002";
    private static final String DEPARTMENT_HEAD = "13900200003";
    /**
     * Replaced in every setUp; its store is what item, hasMeal and onlyTheStaffsOrders read and
     * edit.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        // Clears a role saved by an earlier test so it does not carry into this test's login.
        UserPreferences.removeCurrentRole();
    }

    @After
    public void tearDown() {
        // As an @After method this runs after a failed assertion too, so no server outlives its
        // test.
        AppDriver.stop(server);
    }

    /** Logs in (the head teacher as the teacher diner 王芳) and opens a screen as Android would. */
    private Activity open(String phone, Intent intent) throws Exception {
        AppDriver.login(phone, "kaixin123", phone.equals(HEAD_TEACHER) ? "王芳" : null);
        AppDriver.open(intent);
        // The caller gets whatever screen follow returns once the intent has been handled.
        return AppDriver.follow();
    }

    private Activity open(String phone, Class<? extends Activity> screen) throws Exception {
        return open(phone, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Leaves the staff's own seeded orders (201xx): the other jobs' orders of the school would push the older ones off the flow's first page. */
    private void onlyTheStaffsOrders() {
        // Keeps an order only when its id divided by 100 is 201: 20114 / 100 = 201 stays, 20215 /
        // 100 = 202 goes. The cast to Number lets the id be held as Integer or Long.
        server.getStore().list("orders").removeIf(o -> ((Number) o.get("cateringOrderId")).longValue() / 100 != 201);
    }

    /** An order item of the seed, to mark it as the leave and refund jobs do. */
    private Map<String, Object> item(long id) {
        // Scans every item of every order; the tests rely on a put on the returned map showing up
        // in screens opened afterwards.
        for (Map<String, Object> order : server.getStore().list("orders")) {
            for (Map<String, Object> item : items(order)) {
                if (((Number) item.get("cateringOrderItemId")).longValue() == id) {
                    return item;
                }
            }
        }
        // An id missing from the seed fails the test at once instead of yielding null.
        throw new AssertionError("no item " + id);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(Map<String, Object> order) {
        // An order without an items entry counts as having none, so the loops in item and hasMeal
        // need no null check.
        return order.get("items") == null ? List.of() : (List<Map<String, Object>>) order.get("items");
    }

    /** The first number in a text: "请假学生2人，退餐数量2份" gives 2. */
    private static int count(String text) {
        // Only the first run of digits is read; a text with no digit fails the assertion with the
        // text as its message.
        Matcher m = Pattern.compile("\\d+").matcher(text);
        assertTrue(text, m.find());
        return Integer.parseInt(m.group());
    }

    /** The texts shown in a view, one a line. */
    private static String listed(Activity screen, String id) {
        StringBuilder sb = new StringBuilder();
        // Idling the main looper for a second lets posted layout and adapter work finish before
        // the view tree is collected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppDriver.collect(AppDriver.findView(screen, id), sb);
        return sb.toString();
    }

    /** Every time of a flow shown is of this month, and the name is not among them. */
    private static void assertOnlyThisMonth(String shown, String name) {
        // Finds every shown time of the form yyyy-MM-dd HH:mm and compares it with the year-month
        // part of today's ISO date. With no time in the text the loop checks nothing, and only the
        // name test is left.
        Matcher m = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}").matcher(shown);
        while (m.find()) {
            assertTrue(shown, m.group().startsWith(LocalDate.now().toString().substring(0, 7)));
        }
        assertFalse(shown, shown.contains(name));
    }

    /** What the screen shows once its lists have been laid out again (a frame later). */
    private static String shown(Activity screen) {
        // Same one-second idle as in listed, so visibleText sees rows laid out in the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return AppDriver.visibleText(screen);
    }

    private static String text(Activity screen, String id) {
        // String.valueOf turns a null text into the string "null" instead of throwing.
        return String.valueOf(((TextView) AppDriver.findView(screen, id)).getText());
    }

    /** Opens the split's date dialog on the month of the day and taps the day there. */
    private static void pickDay(Activity split, LocalDate day) throws Exception {
        AppDriver.step("date");
        CalendarView calendar = (CalendarView) AppDriver.findView(split, "calendarView");
        // The dialog opens on the selected month; one tap on imDateLast goes back a single month,
        // so this reaches days of the current or previous month, as yesterday is on the first of a
        // month.
        if (calendar.getSelectedCalendar().getMonth() != day.getMonthValue()) {
            AppDriver.step("imDateLast");
        }
        AppDriver.tapDay(calendar, day);
    }

    // ---- splitting the day's meals per class ----

    @Test
    public void splitShowsTheDaysEatersPerClassAndPackageAndAnotherDayItsOwn() throws Exception {
        Activity split = open(HEAD_TEACHER, SplitMealActivity.class);
        // Choosing the lunch tab first makes the totals and names those of lunch.
        AppDriver.step("\"午餐\"");
        String today = shown(split);
        // 王小红 eats lunch today; 刘小军's lunch today is refunded
        assertTrue(today, today.contains("一年级(1)班就餐总人数") && today.contains("学生早餐加午餐") && today.contains("王小红"));
        assertFalse(today, today.contains("刘小军"));

        LocalDate yesterday = LocalDate.now().minusDays(1);
        pickDay(split, yesterday);
        // Yesterday may lie in last month, which pickDay handles; bt_pop_succ confirms the
        // dialog's chosen day.
        AppDriver.step("bt_pop_succ");
        AppDriver.step("\"午餐\"");
        String shown = shown(split);
        assertTrue(shown, shown.contains(yesterday.toString().replace("-", ".")) && shown.contains("学生营养午餐") && shown.contains("刘小军"));
        assertFalse("a day other than today is not split", shown.contains("确认分餐"));
    }

    @Test
    public void todaysSplitIsConfirmedOnceAndADayWithoutMealsCannotBePicked() throws Exception {
        Activity split = open(HEAD_TEACHER, SplitMealActivity.class);
        AppDriver.step("\"确认分餐\"");
        assertEquals("分餐完成", ShadowToast.getTextOfLatestToast());
        // the stand-in keeps it: the split shown again says so
        AppDriver.step("back");
        // Opening the screen anew instead of reusing split makes it fetch the split state again,
        // so 已分餐 shows that the confirmation was kept.
        split = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), SplitMealActivity.class));
        assertTrue(shown(split).contains("已分餐"));

        // a day of this month on which the class has no meal is refused by the calendar
        LocalDate none = LocalDate.now().withDayOfMonth(1);
        // Walks forward from the month's first day to the first day on which class 1101 has no
        // order item; the seeded month is expected to hold such a day.
        while (hasMeal(1101, none)) {
            none = none.plusDays(1);
        }
        AppDriver.step("date");
        // The dialog is not confirmed here: tapping a mealless day must raise the toast by itself.
        AppDriver.tapDay((CalendarView) AppDriver.findView(split, "calendarView"), none);
        assertEquals("暂时未安排供餐，无需分餐", ShadowToast.getTextOfLatestToast());
    }

    /**
     * For each order it scans all diners for the one whose id matches dinerId (a later match
     * replaces an earlier one, and an order with no match is skipped), then reports whether any
     * item's dineTime starts with the day's yyyy-MM-dd. Reading orgId through Number lets an
     * Integer or Long id equal clazzId.
     */
    private boolean hasMeal(long clazzId, LocalDate day) {
        for (Map<String, Object> order : server.getStore().list("orders")) {
            Map<String, Object> diner = null;
            for (Map<String, Object> d : server.getStore().list("diners")) {
                diner = d.get("id").equals(order.get("dinerId")) ? d : diner;
            }
            for (Map<String, Object> item : items(order)) {
                if (diner != null && ((Number) diner.get("orgId")).longValue() == clazzId
                        && String.valueOf(item.get("dineTime")).startsWith(day.toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aPupilIsNoStaffAndHasNothingToSplit() throws Exception {
        // Logs in directly rather than through open, which would pick the teacher diner 王芳 for
        // this phone.
        AppDriver.login(HEAD_TEACHER, "kaixin123", "李小明");
        AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), SplitMealActivity.class));
        String shown = shown(AppDriver.follow());
        assertTrue(shown, shown.contains("请切换到教职工身份后查看"));
    }

    // ---- unpaid pupils ----

    @Test
    public void unpaidPupilsAreThoseOfTheClassWithoutAPaidMealInTheMonth() throws Exception {
        open(HEAD_TEACHER, SplitMealActivity.class);
        // The title bar's right text leads from the split screen to the unpaid list.
        Activity unpaid = AppDriver.step("title_bar_right_text");
        assertTrue(String.valueOf(unpaid), unpaid instanceof UnpaidFeeStatisticsActivity);
        String shown = shown(unpaid);
        // 孙小美's order is not paid, 何小东 has none; 王小红 and 李小明 have paid this month
        assertTrue(shown, shown.contains("一年级(1)班未缴费(") && shown.contains("孙小美") && shown.contains("何小东"));
        assertFalse(shown, shown.contains("王小红") || shown.contains("李小明"));

        // the month of 刘小军's first lunch: he paid for it, 何小东 did not
        LocalDate earlier = LocalDate.now().minusDays(35);
        AppDriver.step("month_layout");
        // Going back 35 days always lands one or two months earlier; the picker shows one year at
        // a time, so imDateLast turns back a year when that month lies in last year.
        if (earlier.getYear() != LocalDate.now().getYear()) {
            AppDriver.step("imDateLast");
        }
        // Month rows are counted from zero, so month 3 is recyclerView#2.
        AppDriver.step("recyclerView#" + (earlier.getMonthValue() - 1));
        AppDriver.step("confirm");
        shown = shown(unpaid);
        // The header writes the month with two digits, so month 3 appears as 03月.
        assertTrue(shown, shown.contains(earlier.getYear() + "年" + String.format("%02d", earlier.getMonthValue()) + "月") && shown.contains("何小东"));
        assertFalse(shown, shown.contains("刘小军"));
    }

    @Test
    public void onlyAMonthWithASupplyPlanCanBePicked() throws Exception {
        Activity unpaid = open(HEAD_TEACHER, UnpaidFeeStatisticsActivity.class);
        AppDriver.step("month_layout");
        // Two taps back reach the year before last, whose first month has no supply plan in the
        // seed, so tapping it is refused and confirming with nothing chosen is refused too.
        AppDriver.step("imDateLast");
        AppDriver.step("imDateLast");
        AppDriver.step("recyclerView#0");
        assertEquals("当月未设置供餐计划", ShadowToast.getTextOfLatestToast());
        AppDriver.step("confirm");
        assertEquals("请选择月份", ShadowToast.getTextOfLatestToast());
        // After both refusals tv_month still shows this year.
        assertTrue(text(unpaid, "tv_month").startsWith(LocalDate.now().getYear() + "年"));
    }

    // ---- the class's statistics ----

    @Test
    public void classStatisticsShowRevenueFlowAndTheDaysMealsWithoutLeaveOrRefunds() throws Exception {
        Activity statistics = open(HEAD_TEACHER, StatisticsClassActivity.class);
        String shown = shown(statistics);
        assertTrue(shown, shown.contains("一年级(1)班") && shown.contains("学生 一年级(1)班 王小红") && shown.contains("学生 一年级(1)班 刘小军"));
        // Kept to compare with the revenue after the leave is marked.
        double revenue = Double.parseDouble(text(statistics, "tv_all_money"));
        AppDriver.step("\"就餐统计\"");
        AppDriver.step("\"午餐\"");
        int eating = count(text(statistics, "tv_day_meal"));
        int leave = count(text(statistics, "tv_day_leave"));
        assertTrue(listed(statistics, "recyclerView_student").contains("王小红"));
        // 刘小军's lunch today is refunded: his meal is stopped
        assertTrue(count(text(statistics, "tv_day_outage")) >= 1 && !listed(statistics, "recyclerView_student").contains("刘小军"));

        // 王小红's lunch today goes on leave, as the leave job marks it: the revenue and today's lunch leave it out
        AppDriver.step("back");
        // Setting a leaveId on the item is what marks the lunch as on leave, and the screen must
        // be opened again to read it.
        item(20114).put("leaveId", 20902L);
        statistics = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), StatisticsClassActivity.class));
        // The seeded lunch item is 15, so the revenue drops by exactly that; the 0.001 delta
        // absorbs double rounding.
        assertEquals(revenue - 15, Double.parseDouble(text(statistics, "tv_all_money")), 0.001);
        AppDriver.step("\"就餐统计\"");
        AppDriver.step("\"午餐\"");
        assertEquals(eating - 1, count(text(statistics, "tv_day_meal")));
        assertEquals(leave + 1, count(text(statistics, "tv_day_leave")));
        assertTrue(listed(statistics, "recyclerView_leave_day").contains("王小红"));

        // Tapping the chart opens the detail screen, whose heading carries this year and month.
        Activity detail = AppDriver.step("barChart");
        assertTrue(String.valueOf(detail), detail instanceof StatisDetailActivity);
        assertTrue(shown(detail).contains(LocalDate.now().toString().substring(0, 7)));
    }

    /**
     * The taller screen qualifier gives the flow list room to lay out more rows, so that
     * visibleText can read them.
     */
    @Test
    @Config(qualifiers = "h900dp")
    public void theClassFlowIsFilteredByMonth() throws Exception {
        onlyTheStaffsOrders();
        open(HEAD_TEACHER, StatisticsClassActivity.class);
        Activity water = AppDriver.step("rl_teacher_water");
        assertTrue(String.valueOf(water), water instanceof ScreenWaterActivity);
        assertTrue(shown(water).contains("刘小军"));
        // Opening the month picker and confirming its default chooses this month, and tv_find
        // applies it to the flow.
        AppDriver.step("ll_select_month");
        AppDriver.step("\"确定\"");
        AppDriver.step("tv_find");
        // this month's orders only: 刘小军's was submitted 40 days ago
        assertOnlyThisMonth(shown(water), "刘小军");
    }

    // ---- the leaders' statistics ----

    @Test
    public void principalSeesTheSchoolsRevenueAndFlowFilteredByMonth() throws Exception {
        onlyTheStaffsOrders();
        Activity leader = open(PRINCIPAL, StatisLeaderActivity.class);
        String shown = shown(leader);
        assertTrue(shown, shown.contains("教师组 吴刚 教师工作餐") && shown.contains("二年级(1)班 郑小雨") && shown.contains("一年级(1)班 王小红"));
        Activity flow = AppDriver.step("barChart");
        assertTrue(String.valueOf(flow), flow instanceof StatisLeaderFlowActivity);
        assertTrue(shown(flow).contains(LocalDate.now().getYear() + "年"));
        AppDriver.step("back");

        Activity water = AppDriver.step("rl_headmaster_water");
        assertTrue(String.valueOf(water), water instanceof ScreenLeaderWaterActivity);
        // Searching before any filter has been chosen is refused with a toast.
        AppDriver.step("tv_find");
        assertEquals("请选择筛选条件", ShadowToast.getTextOfLatestToast());
        AppDriver.step("ll_select_month");
        AppDriver.step("\"确定\"");
        AppDriver.step("tv_find");
        assertOnlyThisMonth(shown(water), "郑小雨");
    }

    @Test
    public void aGradeHeadSeesOnlyTheGradesClasses() throws Exception {
        String shown = shown(open(GRADE_HEAD, StatisSchoolDepartmentActivity.class));
        // The grade head's view holds first-grade pupils but neither the second grade's 郑小雨 nor
        // the teacher 吴刚.
        assertTrue(shown, shown.contains("一年级(1)班 王小红") && !shown.contains("郑小雨") && !shown.contains("吴刚"));
    }

    @Test
    public void aDepartmentHeadSeesOnlyTheDepartmentsTeachers() throws Exception {
        String shown = shown(open(DEPARTMENT_HEAD, StatisDepartmentActivity.class));
        // No 班 anywhere in the text means that no class rows appear, only teacher-group rows.
        assertTrue(shown, shown.contains("教师组 吴刚") && shown.contains("教师组 王芳") && !shown.contains("班"));
    }

    @Test
    public void aTeacherWhoLeadsNothingIsRefusedTheLeadersStatistics() throws Exception {
        Activity leader = open(HEAD_TEACHER, StatisLeaderActivity.class);
        assertTrue(shown(leader).contains("您不是学校领导，无权查看"));
    }

    @Test
    public void theLeadersMealCountsListEachClassAndTheTeachers() throws Exception {
        // The isHead extra puts the class statistics into its leaders' form, listing a row for
        // each class and one for the teacher group.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatisticsClassActivity.class).putExtra("isHead", true);
        Activity statistics = open(PRINCIPAL, intent);
        AppDriver.step("\"就餐统计\"");
        AppDriver.step("\"午餐\"");
        String shown = listed(statistics, "recyclerView_class");
        assertTrue(shown, shown.contains("一年级(1)班") && shown.contains("二年级(1)班") && shown.contains("教师组"));
        int teachers = count(text(statistics, "tv_day_teacher_meal"));
        int stopped = count(text(statistics, "tv_day_outage"));

        // 吴刚's lunch today is refunded, as the refund job marks it
        AppDriver.step("back");
        // Setting refundStatus on 吴刚's item and opening the same intent again must take one from
        // the teachers' lunch count and add one to the stopped count.
        item(20142).put("refundStatus", 2L);
        statistics = AppDriver.open(intent);
        AppDriver.step("\"就餐统计\"");
        AppDriver.step("\"午餐\"");
        assertEquals(teachers - 1, count(text(statistics, "tv_day_teacher_meal")));
        assertEquals(stopped + 1, count(text(statistics, "tv_day_outage")));
    }

    // ---- invitations ----

    @Test
    public void aClassInvitationShowsItsCodeAndSharingSaysItCannotShareHere() throws Exception {
        open(HEAD_TEACHER, NewInviteShareActivity.class);
        Activity grade = AppDriver.step("\"分享\""); // the grade's own card
        assertEquals("110000", text(grade, "tv_invinte_code"));
        assertEquals("一年级邀请码", text(grade, "class_name"));
        AppDriver.step("back");
        AppDriver.step("\"一年级\"");
        Activity card = AppDriver.step("\"分享\"");
        assertTrue(String.valueOf(card), card instanceof InviteShareActivity);
        assertEquals("110101", text(card, "tv_invinte_code"));
        assertEquals("一年级(1)班邀请码", text(card, "class_name"));
        // the card's QR area: the template's picture, served by the stand-in
        String picture = UserPreferences.getAppTextTemplateModel().getRegistrationSchoolImg();
        // Fetches the template's picture over HTTP to check that the server answers with a PNG;
        // the address goes into the message, so a failure shows which one.
        HttpURLConnection served = (HttpURLConnection) new URL(picture).openConnection();
        assertEquals(picture, 200, served.getResponseCode());
        assertEquals("image/png", served.getContentType());
        // ll_wx leaves the same card in front, while ll_qq raises a toast starting with 无法分享.
        assertEquals(card, AppDriver.step("ll_wx"));
        AppDriver.step("ll_qq");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("无法分享"));
    }

    @Test
    public void thePrincipalPicksTheSchoolAndGetsTheStaffInvitation() throws Exception {
        open(PRINCIPAL, HeadClazzChoiceActivity.class);
        // Pressing next with nothing chosen is refused before the school's row is tapped.
        AppDriver.step("next");
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        AppDriver.step("\"开心湖实验小学（学校）邀请码\"");
        Activity card = AppDriver.step("next");
        assertTrue(String.valueOf(card), card instanceof InviteShareLeaderActivity);
        assertEquals("KXH2024", text(card, "tv_invinte_code"));
        assertEquals("校长：刘建国", text(card, "tv_teacher"));
    }
}
