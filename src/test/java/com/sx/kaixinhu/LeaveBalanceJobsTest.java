/*
 * Runs the app's leave, leave approval, balance, withdrawal, beans wallet and K-coin screens under
 * Robolectric against a backend server that is started fresh for each test. Each test logs in and
 * walks the screens through AppDriver. It then checks two things: the text the screens show, and
 * the rows that the server's store holds in lists such as refunds, dinerLeaves, orders,
 * balanceRecords and withdrawals. Store counts taken before an action are compared with counts
 * taken after it, which shows whether the action wrote anything. Expected dates are built from
 * `today`, which setUp sets, so setUp must run before any call to day().
 */
package com.sx.kaixinhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarView;
import com.lorbera.user.ui.activity.balance.BalanceWithdrawActivity;
import com.lorbera.user.ui.activity.balance.MineBalanceActivity;
import com.lorbera.user.ui.activity.balance.WithdrawDetailActivity;
import com.lorbera.user.ui.activity.balance.WithdrawDetailReasonActivity;
import com.lorbera.user.ui.activity.balance.WithdrawDetailSuccessInfoActivity;
import com.lorbera.user.ui.activity.balance.WithdrawRecallActivity;
import com.lorbera.user.ui.activity.integral.IntegralDetailActivity;
import com.lorbera.user.ui.activity.integral.StudentIntegralActivity;
import com.lorbera.user.ui.activity.leave.AskForLeaveActivity;
import com.lorbera.user.ui.activity.leave.LeaveApprovalDetailActivity;
import com.lorbera.user.ui.activity.leave.LeaveRecordDetailActivity;
import com.lorbera.user.ui.activity.leave.LeaveRecordProgressActivity;
import com.lorbera.user.ui.activity.wallet.WalletActivity;
import com.lorbera.user.ui.fragment.MineBalanceFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import server.BackendServer;

/** Leave and its approval, the balance, withdrawals, the beans wallet, K-coins (on a tall phone, so that lists show their rows). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LeaveBalanceJobsTest {
    /**
     * User id whose store record supplies balance, canWithdrawBalance and kbi, and whose balance
     * records the income tab is counted against.
     */
    private static final long PARENT = 5001;
    /**
     * A new server for each test, so seeded ids such as refund 16106 can be changed by one test
     * and still hold their seeded values in the next.
     */
    private BackendServer server;
    /** The day that the seed's dates count from, should a run pass midnight. */
    private static LocalDate today;

    @Before
    public void setUp() throws Exception {
        // Set once per test, so every day(n) call within one test yields the same string.
        today = LocalDate.now();
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        // JUnit runs this after a failed test as well, so every started server is stopped.
        AppDriver.stop(server);
    }

    // ---- helpers ----

    /** Taps a day on the leave calendar (weeks from Sunday, six rows), paging to its month first. */
    private static void tapDay(Activity screen, LocalDate day) throws Exception {
        // Assumes the calendar opens on the current month and presses next once for each month
        // between that month and the target month. For example, from 28 March to 5 April the loop
        // compares 1 March with 1 April and steps once. A day in this month or an earlier month
        // causes no paging.
        for (LocalDate shown = LocalDate.now().withDayOfMonth(1); shown.isBefore(day.withDayOfMonth(1)); shown = shown.plusMonths(1)) {
            AppDriver.step("imDateNext");
        }
        View grid = ((CalendarView) AppDriver.findView(screen, "calendarView")).getMonthViewPager();
        // Grid cell of the day. getValue() runs from Monday=1 to Sunday=7, so `% 7` gives Sunday=0
        // through Saturday=6, which is the column of the 1st in a Sunday-first grid. For a month
        // starting on Wednesday, day 15 gives 3 + 14 = 17.
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        // Centre of the column: cell 17 gives (17 % 7 + 0.5) = 3.5 column widths.
        float x = (cell % 7 + 0.5f) * grid.getWidth() / 7f;
        // Centre of the row, taking the pager's height as six equal rows: cell 17 gives row 2 and
        // so 2.5 row heights.
        float y = (cell / 7 + 0.5f) * grid.getHeight() / 6f;
        AppDriver.tap(grid, x, y);
    }

    /** "yyyy-MM-dd" of today plus days. */
    private static String day(int days) {
        // LocalDate.toString yields ISO yyyy-MM-dd, the form the screens' time labels and the seed
        // use.
        return today.plusDays(days).toString();
    }

    private static String text(Activity screen, String id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) AppDriver.findView(screen, id)).getText().toString();
    }

    /** Lets a screen's delayed reload run. */
    private static Activity waitFor(int seconds) throws Exception {
        // Advances Robolectric's main looper clock by the given time, which runs the tasks posted
        // to fire within it. The screen that follow() then gives back is used as the one now
        // showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        AppDriver.settle();
        return AppDriver.follow();
    }

    /**
     * Linear scan that returns the first row whose value under key equals id numerically, or null
     * when none matches. Every row must hold a Number under that key.
     */
    private Map<String, Object> record(String list, String key, long id) {
        for (Map<String, Object> r : server.getStore().list(list)) {
            if (((Number) r.get(key)).longValue() == id) {
                return r;
            }
        }
        return null;
    }

    private Map<String, Object> last(String list) {
        List<Map<String, Object>> rows = server.getStore().list(list);
        // The most recently appended row, used to read what an action just stored. An empty list
        // throws.
        return rows.get(rows.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> orderItem(long id) {
        for (Map<String, Object> o : server.getStore().list("orders")) {
            for (Object i : o.get("items") instanceof List ? (List<?>) o.get("items") : List.of()) {
                if (((Number) ((Map<?, ?>) i).get("cateringOrderItemId")).longValue() == id) {
                    return (Map<String, Object>) i;
                }
            }
        }
        return null;
    }

    private long user(String key) {
        // Re-reads the parent's user record on each call, so a value read before an action can be
        // compared with the same key read after it.
        return ((Number) server.getStore().user(PARENT).get(key)).longValue();
    }

    /**
     * Store numbers may be Integer or Long, and assertEquals compares them with equals, where 1500
     * as an Integer would not equal 1500L. Converting with longValue lets the two compare equal.
     */
    private static long lng(Object v) {
        return ((Number) v).longValue();
    }

    // ---- asking leave ----

    @Test
    public void leaveForAPickedDayStopsTheBoughtMealWithItsRefundAndRecordsTheUnboughtOne() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        Activity screen = AppDriver.step("\"请假\"");
        assertTrue(String.valueOf(screen), screen instanceof AskForLeaveActivity);
        // Refund count before confirming with no day picked, to show that the refused attempt
        // stored nothing.
        int refunds = server.getStore().list("refunds").size();
        AppDriver.step("tv_sure");
        // With no day picked, the screen shows its own toast asking for a calendar choice.
        assertEquals("请选择日历", ShadowToast.getTextOfLatestToast());
        assertEquals(refunds, server.getStore().list("refunds").size());

        // the seeded order bought lunch on today+8; breakfast is served, not bought, on a weekday
        LocalDate leaveDay = today.plusDays(8);
        // Eight days ahead, which may lie in the next month; tapDay pages there first.
        tapDay(screen, leaveDay);
        assertTrue(AppDriver.visibleText(screen).contains(leaveDay.toString()));
        AppDriver.step("ll_select_all_btn");
        AppDriver.step("sick_leave");
        AppDriver.step("et_reason=发烧在家休息");
        AppDriver.step("tv_sure");
        StringBuilder dialog = new StringBuilder();
        AppDriver.collect(AppDriver.topWindow(screen), dialog);
        // The confirmation dialog must list one lunch and a line beginning with the picked day
        // followed by a full-width colon.
        assertTrue(dialog.toString(), dialog.toString().contains("午餐1餐") && dialog.toString().contains(leaveDay + "："));
        AppDriver.step("confirm");
        assertEquals("请假申请成功", ShadowToast.getTextOfLatestToast());

        Map<String, Object> refund = last("refunds");
        // The refund belongs to the seeded order 16402 and carries the sick-leave type (2) and the
        // typed reason.
        assertEquals(16402L, lng(refund.get("cateringOrderId")));
        assertEquals(2L, lng(refund.get("refundApplyType")));
        assertEquals("发烧在家休息", refund.get("refundApplyReason"));
        Map<?, ?> item = (Map<?, ?>) ((List<?>) refund.get("items")).get(0);
        // Amounts are stored in hundredths of a yuan: 1500 is the 15.00 lunch fee that other tests
        // show on screen.
        assertEquals(1500L, lng(item.get("refundAmount")));
        // The bought lunch item 16421 now points to the new refund and has refund status 1.
        assertEquals(lng(refund.get("cateringOrderRefundId")), lng(orderItem(16421).get("leaveId")));
        assertEquals(1L, lng(orderItem(16421).get("refundStatus")));
        // Breakfast is only served Monday to Friday. On those days the leave must record a
        // mealType 1 entry for the day; on weekends that entry must be absent. For example, if
        // today is Monday the leave day is the Tuesday of next week, so served is true.
        boolean served = leaveDay.getDayOfWeek() != DayOfWeek.SATURDAY && leaveDay.getDayOfWeek() != DayOfWeek.SUNDAY;
        Map<String, Object> leave = last("dinerLeaves");
        assertEquals(served, leave.get("items").toString().contains("dineTime=" + leaveDay + ", mealType=1"));
    }

    // ---- following and cancelling leave ----

    @Test
    public void cancellingAPendingLeaveGivesItsDayBackToTheOrder() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("\"请假\"");
        AppDriver.step("leave_record");
        // Leave records are reached through their order, chosen here by the order time nine days
        // back.
        Activity detail = AppDriver.step("\"下单时间：" + day(-9) + " 20:00:00\"");
        assertTrue(String.valueOf(detail), detail instanceof LeaveRecordDetailActivity);
        Activity progress = AppDriver.step("\"申请时间" + day(-2) + " 18:30:00\"");
        assertTrue(String.valueOf(progress), progress instanceof LeaveRecordProgressActivity);
        String shown = AppDriver.visibleText(progress);
        // The progress screen must show personal leave, the reason and the day nine days ahead
        // with its lunch totalling 15.00 yuan.
        assertTrue(shown, shown.contains("事假") && shown.contains("家里有事") && shown.contains(day(9) + "：午餐，总计餐费：15.00元"));

        AppDriver.step("tv_cancel");
        assertEquals("撤销申请成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> refund = record("refunds", "cateringOrderRefundId", 16102);
        // Cancelling closes refund 16102 with status 4 and close type 1.
        assertEquals(4L, lng(refund.get("refundStatus")));
        assertEquals(1L, lng(refund.get("closeType")));
        // The order item is unlinked and its status goes back to 0, so the day counts as bought
        // again.
        assertEquals(0L, lng(orderItem(16422).get("refundStatus")));
        assertNull(orderItem(16422).get("leaveId"));
        // The detail screen refreshes after a delay; three seconds of looper time let that run
        // before checking that it shows cancelled.
        detail = waitFor(3);
        assertTrue(AppDriver.visibleText(detail), AppDriver.visibleText(detail).contains("已取消"));
    }

    @Test
    public void pastLeaveOpensItsOrdersLeaveAndLeaveOfDaysNotBoughtIsCancelledInItsList() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("\"请假\"");
        AppDriver.step("leave_record");
        // The tab for leave on days that were not bought.
        AppDriver.step("\"未购买\"");
        Activity records = AppDriver.current();
        String shown = AppDriver.visibleText(records);
        // The list must show pending, expired and refused leaves, plus a reason text.
        assertTrue(shown, shown.contains("待审核") && shown.contains("已过期") && shown.contains("已拒绝") && shown.contains("参加夏令营"));
        AppDriver.step("\"撤销申请\"");
        assertEquals("取消申请成功", ShadowToast.getTextOfLatestToast());
        // Only the pending leave 16301 is cancelled, and its audit status becomes 5.
        assertEquals(5L, lng(record("dinerLeaves", "id", 16301).get("auditStatus")));
        // an applied leave whose day has passed has expired and can no longer be cancelled
        assertEquals(1L, lng(record("dinerLeaves", "id", 16305).get("auditStatus")));

        AppDriver.step("leave_history");
        Activity detail = AppDriver.step("\"用餐身份：学生\"");
        assertTrue(String.valueOf(detail), detail instanceof LeaveRecordDetailActivity);
        shown = AppDriver.visibleText(detail);
        // The order's detail must show the meal name, two days and two meals in total, and agreed.
        assertTrue(shown, shown.contains("学生营养午餐") && shown.contains("共计2天2顿") && shown.contains("已同意"));
    }

    // ---- approving leave ----

    @Test
    public void headTeacherAgreesAPupilsLeaveAndTheMealFeeGoesBackToTheParentsBalance() throws Exception {
        // The third argument picks a diner by name at login; the tests pass a teacher name here
        // and the pupil's name elsewhere.
        AppDriver.login("13800138000", "kaixin123", "王芳");
        AppDriver.step("\"审批\"");
        Activity approval = AppDriver.step("\"申请时间" + day(-1) + " 20:10:00\"");
        assertTrue(String.valueOf(approval), approval instanceof LeaveApprovalDetailActivity);
        assertTrue(AppDriver.visibleText(approval).contains("牙疼去医院"));
        // Balance before approval, so the refund can be checked as an exact increase.
        long balance = user("balance");

        AppDriver.step("agree");
        AppDriver.step("edit_content=注意休息");
        AppDriver.step("confirm");
        assertEquals("同意请假申请成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> refund = record("refunds", "cateringOrderRefundId", 16106);
        // Agreement sets the head-teacher state to 1 and moves both the refund and order item
        // 16423 to status 2.
        assertEquals(1L, lng(refund.get("headState")));
        assertEquals(2L, lng(refund.get("refundStatus")));
        assertEquals(2L, lng(orderItem(16423).get("refundStatus")));
        // The 15.00 lunch fee (1500) is added to the parent's balance, and the newest balance
        // record points to refund 16106.
        assertEquals(balance + 1500, user("balance"));
        assertEquals(16106L, lng(last("balanceRecords").get("refundId")));

        // the parent's leave record shows the teacher's answer
        AppDriver.step("back");
        AppDriver.step("rb_main_tab_me");
        // Switches back to the pupil so that the parent's view of the same leave can be opened.
        AppDriver.step("rl_change_role");
        AppDriver.step("\"李小明\"");
        AppDriver.step("rb_main_tab_home");
        AppDriver.step("\"请假\"");
        AppDriver.step("leave_record");
        AppDriver.step("\"下单时间：" + day(-9) + " 20:00:00\"");
        Activity progress = AppDriver.step("\"申请时间" + day(-1) + " 20:10:00\"");
        String shown = AppDriver.visibleText(progress);
        // The parent's progress screen shows the teacher's agreement, the teacher's comment and
        // the platform's agreement.
        assertTrue(shown, shown.contains("教师已同意") && shown.contains("注意休息") && shown.contains("平台已同意"));
    }

    @Test
    public void headTeacherOpensTheRequestOfAnotherFamilysPupil() throws Exception {
        AppDriver.login("13800138000", "kaixin123", "王芳");
        AppDriver.step("\"审批\"");
        // Picked by today's 08:15 application time; the request comes from a pupil who is not in
        // this parent's family.
        Activity approval = AppDriver.step("\"申请时间" + day(0) + " 08:15:00\"");
        assertTrue(AppDriver.visibleText(approval), AppDriver.visibleText(approval).contains("去外婆家住几天"));
    }

    @Test
    public void refusingALeaveFromItsMessageGivesTheDayBack() throws Exception {
        AppDriver.login("13800138000", "kaixin123", "王芳");
        AppDriver.step("rb_main_tab_me");
        AppDriver.step("ll_home_msg");
        AppDriver.step("\"审批消息\"");
        // The same request as in the agreement test, reached through the approval messages instead
        // of the approval list.
        Activity approval = AppDriver.step("\"请假待审批\"");
        assertTrue(String.valueOf(approval), approval instanceof LeaveApprovalDetailActivity);
        assertTrue(AppDriver.visibleText(approval).contains("牙疼去医院"));
        AppDriver.step("refuse");
        AppDriver.step("edit_content=当天有体检");
        AppDriver.step("confirm");
        assertEquals("拒绝请假申请成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> refund = record("refunds", "cateringOrderRefundId", 16106);
        // Refusal sets the head-teacher state to 2 and closes the refund with status 4. The order
        // item returns to status 0 with no leave link.
        assertEquals(2L, lng(refund.get("headState")));
        assertEquals(4L, lng(refund.get("refundStatus")));
        assertEquals(0L, lng(orderItem(16423).get("refundStatus")));
        assertNull(orderItem(16423).get("leaveId"));
    }

    // ---- the balance and withdrawing ----

    @Test
    public void balanceListsItsRecordsByKind() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("rb_main_tab_me");
        Activity screen = AppDriver.step("rl_hu");
        assertTrue(String.valueOf(screen), screen instanceof MineBalanceActivity);
        // Of the 256.00 balance, 56.00 cannot be withdrawn, which leaves the 200.00 the withdrawal
        // tests start from.
        assertEquals("256.00", text(screen, "all_balance"));
        assertEquals("有56.00元不可提现", text(screen, "tv_no_can_balance"));
        String shown = AppDriver.visibleText(screen);
        assertTrue(shown, shown.contains("餐费") && shown.contains("-¥54.00") && shown.contains("请假退款") && shown.contains("+¥15.00"));

        AppDriver.step("\"收入\"");
        RecyclerView income = null;
        // Keeps the last MineBalanceFragment whose "state" argument is 1. If none exists, income
        // stays null and the count below throws.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            income = f instanceof MineBalanceFragment && f.getArguments().getInt("state") == 1 ? f.getView().findViewById(R.id.recyclerView) : income;
        }
        // Expected row count: the parent's balance records with state 1.
        long incomes = server.getStore().list("balanceRecords").stream()
                .filter(b -> lng(b.get("userId")) == PARENT && lng(b.get("state")) == 1).count();
        assertEquals(incomes, income.getAdapter().getItemCount());
    }

    @Test
    public void withdrawingTakesTheAmountOffTheBalanceAndMoreThanWithdrawableIsRefused() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("rb_main_tab_me");
        AppDriver.step("rl_hu");
        Activity withdraw = AppDriver.step("withdraw");
        assertTrue(String.valueOf(withdraw), withdraw instanceof BalanceWithdrawActivity);
        assertEquals("当前可提现金额200.00元", text(withdraw, "tv_balance"));
        // 200.01 is one hundredth over the 200.00 limit. The label is replaced by the over-limit
        // message and confirm is disabled.
        AppDriver.step("money=200.01");
        assertEquals("输入金额超过可提现金额", text(withdraw, "tv_balance"));
        assertFalse(AppDriver.findView(withdraw, "tv_confirm").isEnabled());

        int withdrawals = server.getStore().list("withdrawals").size();
        AppDriver.step("money=50");
        Activity balance = AppDriver.step("tv_confirm");
        assertTrue(String.valueOf(balance), balance instanceof MineBalanceActivity);
        // 256.00 minus the 50.00 withdrawn gives 206.00.
        assertEquals("206.00", text(balance, "all_balance"));
        Map<String, Object> w = last("withdrawals");
        assertEquals(withdrawals + 1, server.getStore().list("withdrawals").size());
        // 50 yuan is stored as 5000. The withdrawable amount drops from 20000 to 15000, and the
        // withdrawal is logged as a balance record with scenario 4.
        assertEquals(5000L, lng(w.get("balance")));
        assertEquals(1L, lng(w.get("state")));
        assertEquals(15000L, user("canWithdrawBalance"));
        assertEquals(4L, lng(last("balanceRecords").get("scenario")));
        assertTrue(AppDriver.visibleText(balance).contains("余额提现"));
    }

    @Test
    public void aWithdrawalBeyondWhatIsLeftWithdrawableIsRefusedByTheServer() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("rb_main_tab_me");
        AppDriver.step("rl_hu");
        AppDriver.step("withdraw");
        // meanwhile most of the withdrawable money went out elsewhere
        server.getStore().user(PARENT).put("canWithdrawBalance", 3000L);
        int withdrawals = server.getStore().list("withdrawals").size();
        AppDriver.step("money=100");
        Activity withdraw = AppDriver.step("tv_confirm");
        // Refused by the server: the form stays open, no withdrawal is stored, and the balance
        // stays 25600 (256.00).
        assertTrue(String.valueOf(withdraw), withdraw instanceof BalanceWithdrawActivity);
        assertEquals("提现金额超过可提现金额", ShadowToast.getTextOfLatestToast());
        assertEquals(withdrawals, server.getStore().list("withdrawals").size());
        assertEquals(25600L, user("balance"));
    }

    // ---- following withdrawals ----

    @Test
    public void withdrawalsOpenTheirProgressBreakdownAndWhatCameBack() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("rb_main_tab_me");
        AppDriver.step("rl_hu");
        AppDriver.step("withdraw");
        AppDriver.step("title_bar_right_icon");
        Activity records = AppDriver.step("\"提现记录\"");
        String shown = AppDriver.visibleText(records);
        assertTrue(shown, shown.contains("处理中") && shown.contains("-¥40.00"));

        Activity detail = AppDriver.step("\"-¥40.00\"");
        assertTrue(String.valueOf(detail), detail instanceof WithdrawDetailActivity);
        shown = AppDriver.visibleText(detail);
        // A partly failed withdrawal of 40.00: 30.00 paid and 10.00 returned, shown with its
        // number.
        assertTrue(shown, shown.contains("提现未完全成功") && shown.contains("¥30.00") && shown.contains("¥10.00") && shown.contains("TX16204"));
        Activity paid = AppDriver.step("detail");
        assertTrue(String.valueOf(paid), paid instanceof WithdrawDetailSuccessInfoActivity);
        assertTrue(AppDriver.visibleText(paid).contains("微信成功到账30.00元"));
        AppDriver.step("back");
        Activity reasons = AppDriver.step("reason");
        assertTrue(String.valueOf(reasons), reasons instanceof WithdrawDetailReasonActivity);
        assertTrue(AppDriver.visibleText(reasons).contains("原支付订单已超过可退期限"));

        // the refused one came back to the balance: its record opens what came back
        AppDriver.step("back");
        AppDriver.step("back");
        AppDriver.step("back");
        AppDriver.step("back");
        // The +20.00 balance record of a refused withdrawal opens the screen listing the refused
        // amount and its reason.
        Activity recall = AppDriver.step("\"+¥20.00\"");
        assertTrue(String.valueOf(recall), recall instanceof WithdrawRecallActivity);
        shown = AppDriver.visibleText(recall);
        assertTrue(shown, shown.contains("审核拒绝20.00元") && shown.contains("提现账户信息有误，请核对后重新申请"));
        assertEquals("¥20.00", text(recall, "no_success_price"));
    }

    // ---- the beans wallet ----

    @Test
    public void walletShowsTheBeansWithTheirRecordsAndGettingBeansPaysNothingHere() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        Activity wallet = AppDriver.step("\"贝豆\"");
        assertTrue(String.valueOf(wallet), wallet instanceof WalletActivity);
        assertEquals("120个", text(wallet, "tv_hu"));
        String shown = AppDriver.visibleText(wallet);
        // The deduction record must be listed above the registration reward.
        assertTrue(shown, shown.indexOf("订餐抵扣") < shown.indexOf("新用户注册奖励") && shown.contains("-300个") && shown.contains("+220个"));

        int records = server.getStore().list("scoreRecords").size();
        // The step's result only feeds the assertion message; what is checked is that the wallet
        // is still on top.
        assertTrue(String.valueOf(AppDriver.step("tv_get_dou")), AppDriver.current() instanceof WalletActivity);
        // Getting beans here changes neither the 120 beans nor the score records.
        assertEquals(120L, user("kbi"));
        assertEquals(records, server.getStore().list("scoreRecords").size());
    }

    // ---- K-coins ----

    @Test
    public void redeemingAShopItemCostsItsKCoinsAndTooFewAreRefused() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        // Opened directly by intent rather than reached through menus.
        Activity screen = AppDriver.open(new android.content.Intent(RuntimeEnvironment.getApplication(), StudentIntegralActivity.class));
        assertEquals("60", text(screen, "tv_score"));
        assertEquals("20", text(screen, "tv_add"));
        AppDriver.step("ll_shop");
        AppDriver.step("\"科普绘本套装\"");
        int records = server.getStore().list("pointRecords").size();
        AppDriver.step("btn_buy");
        // The first item costs more than the 60 K-coins held, so the screen refuses it and stores
        // no point record.
        assertEquals("K币不足，无法兑换", ShadowToast.getTextOfLatestToast());
        assertEquals(records, server.getStore().list("pointRecords").size());

        AppDriver.step("back");
        AppDriver.step("\"卡通水杯\"");
        AppDriver.step("btn_buy");
        StringBuilder dialog = new StringBuilder();
        AppDriver.collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), dialog);
        assertTrue(dialog.toString(), dialog.toString().contains("兑换成功"));
        // The cup is redeemed and recorded as -50 points.
        assertEquals(-50L, lng(last("pointRecords").get("point")));

        AppDriver.step("\"确定\"");
        AppDriver.step("back");
        AppDriver.step("back");
        Activity detail = AppDriver.step("rl_jifen_mingxi");
        assertTrue(String.valueOf(detail), detail instanceof IntegralDetailActivity);
        // The points detail lists the redemption with its -50.
        shown(detail, "兑换卡通水杯", "-50");
    }

    /**
     * Asserts that each text appears somewhere in the screen's visible text. The failure message
     * includes the whole screen text.
     */
    private static void shown(Activity screen, String... texts) {
        String shown = AppDriver.visibleText(screen);
        for (String t : texts) {
            assertTrue(t + " in " + shown, shown.contains(t));
        }
    }
}
