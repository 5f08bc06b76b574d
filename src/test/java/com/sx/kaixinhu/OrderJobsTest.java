package com.sx.kaixinhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarView;
import com.lorbera.user.ui.activity.order.MyOrderDetailActivity;
import com.lorbera.user.ui.activity.order.MyOrderListActivity;
import com.lorbera.user.ui.activity.order.NewRefundDetailActivity;
import com.lorbera.user.ui.activity.order.OrderRefundCalendarActivity;
import com.lorbera.user.ui.activity.order.RefundRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import server.BackendServer;

/** Jobs 30–38: orders, past orders, refunds, rating an accompanied meal, approving refunds, how an order was paid. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Map<String, Object> order(long id) {
        for (Map<String, Object> o : server.getStore().list("orders")) {
            if (((Number) o.get("cateringOrderId")).longValue() == id) {
                return o;
            }
        }
        throw new AssertionError("no order " + id);
    }

    private long number(Map<String, Object> record, String key) {
        return ((Number) record.get(key)).longValue();
    }

    private static String text(Activity screen, String id) {
        return ((TextView) AppDriver.findView(screen, id)).getText().toString();
    }

    private Map<String, Object> refund(long id) {
        for (Map<String, Object> r : server.getStore().list("refunds")) {
            if (((Number) r.get("cateringOrderRefundId")).longValue() == id) {
                return r;
            }
        }
        throw new AssertionError("no refund " + id);
    }

    private Map<String, Object> item(long orderId, long itemId) {
        for (Object i : (List<?>) order(orderId).get("items")) {
            if (((Number) ((Map<?, ?>) i).get("cateringOrderItemId")).longValue() == itemId) {
                @SuppressWarnings("unchecked")
                Map<String, Object> found = (Map<String, Object>) i;
                return found;
            }
        }
        throw new AssertionError("no item " + itemId);
    }

    private Map<String, Object> pastRefund(long id) {
        return server.getStore().list("pastRefunds").stream()
                .filter(r -> ((Number) r.get("id")).longValue() == id).findFirst().orElseThrow(AssertionError::new);
    }

    private Activity pastOrders() throws Exception {
        AppDriver.login("13900150002", "kaixin123", null);
        AppDriver.step("rb_main_tab_me");
        AppDriver.step("ll_punish");
        return AppDriver.step("\"历史订单\"");
    }

    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Taps a day on the calendar's month grid (its rows 50 dp high), as a finger would. */
    private static void tapDay(CalendarView calendarView, String day, boolean mondayFirst) throws Exception {
        View grid = calendarView.getMonthViewPager();
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
        int date = c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        int blanks = (c.get(Calendar.DAY_OF_WEEK) - (mondayFirst ? Calendar.MONDAY : Calendar.SUNDAY) + 7) % 7;
        int rows = Math.round(grid.getHeight() / (50 * grid.getResources().getDisplayMetrics().density));
        int cell = blanks + date - 1;
        float x = (cell % 7 + 0.5f) * grid.getWidth() / 7f;
        float y = (cell / 7 + 0.5f) * grid.getHeight() / rows;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.settle();
    }

    /** Lets a screen's delayed reload (2 s after a change) run, then opens what it started. */
    private static Activity afterReload() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppDriver.settle();
        return AppDriver.follow();
    }

    @Test
    public void unpaidOrderFromTheHomePromptIsPaidByBalanceOnItsDetail() throws Exception {
        AppDriver.login("13900150001", "kaixin123", null);
        Activity list = AppDriver.step("\"去支付\"");
        assertTrue(String.valueOf(list), list instanceof MyOrderListActivity);
        Activity detail = AppDriver.step("\"学生营养午餐\"");
        assertTrue(String.valueOf(detail), detail instanceof MyOrderDetailActivity);
        assertEquals("待支付", text(detail, "tv_title"));
        assertTrue(text(detail, "tv_order_state").startsWith("剩余时间："));

        AppDriver.step("tv_to_pay");
        detail = afterReload();
        assertEquals("支付成功", text(detail, "tv_title"));
        assertEquals(2L, number(order(15101), "status"));
        assertEquals(8000 - 4500, number(server.getStore().user(15501), "balance"));
    }

    @Test
    public void cancellingAnUnpaidOrderFromTheListIsStoredAndMovesItOutOfUnpaid() throws Exception {
        AppDriver.login("13900150001", "kaixin123", null);
        Activity list = AppDriver.step("\"去支付\"");
        AppDriver.step("\"取消订单\"");
        AppDriver.step("tv_yes");
        assertEquals(6L, number(order(15101), "status"));
        afterReload();
        assertFalse(AppDriver.visibleText(list).contains("待付款\n套餐包含：午餐"));
        Activity detail = AppDriver.step("\"学生营养午餐\"");
        assertEquals("已取消", text(detail, "tv_title"));
        assertFalse(AppDriver.findView(detail, "tv_to_pay").isShown());
    }

    @Test
    public void pastOrdersOfAnOldKitchenListAndOpenWithTheirRefunds() throws Exception {
        AppDriver.login("13900150002", "kaixin123", null);
        AppDriver.step("rb_main_tab_me");
        AppDriver.step("ll_punish");
        Activity past = AppDriver.step("\"历史订单\"");
        assertEquals("HistoryOrderListActivity", past.getClass().getSimpleName());
        String shown = AppDriver.visibleText(past);
        assertTrue(shown, shown.contains("学生午餐月套餐") && shown.contains("用餐身份：吴小北"));
        Activity detail = AppDriver.step("\"学生午餐月套餐\"");
        assertEquals("HistoryOrderDetailActivity", detail.getClass().getSimpleName());
        assertEquals("支付成功", text(detail, "tv_title"));
        assertEquals("KX15301", text(detail, "tv_order_num"));
        shown = AppDriver.visibleText(detail);
        assertTrue(shown, shown.contains("退款中") && shown.contains("已取消") && shown.contains("组合支付"));
        assertTrue(AppDriver.findView(detail, "tv_cancle_part").isShown());
    }
    @Test
    public void mealDaysPickedOnTheCalendarAreAskedForRefundAndMarkedOnTheOrder() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("rb_main_tab_me");
        AppDriver.step("ll_punish");
        Activity detail = AppDriver.step("ry_order#1");
        assertEquals(15103L, ((MyOrderDetailActivity) detail).getIntent().getLongExtra("orderId", 0));
        Activity calendar = AppDriver.step("tv_cancle_part");
        assertTrue(String.valueOf(calendar), calendar instanceof OrderRefundCalendarActivity);
        int refunds = server.getStore().list("refunds").size();
        AppDriver.step("tv_sure");
        assertEquals("请选择日历", ShadowToast.getTextOfLatestToast());
        assertEquals(refunds, server.getStore().list("refunds").size());

        tapDay((CalendarView) AppDriver.findView(calendar, "calendarView"), day(1), false);
        assertTrue(AppDriver.findView(calendar, "rl_select_all").isShown());
        AppDriver.step("ll_select_all_btn");
        AppDriver.step("tv_sure");
        AppDriver.step("et_reason=家里有事");
        Activity refund = AppDriver.step("confirm");
        assertTrue(String.valueOf(refund), refund instanceof NewRefundDetailActivity);
        assertEquals("¥21.00", text(refund, "refund_money"));
        assertTrue(text(refund, "information").contains(day(1) + "：早餐;" + day(1) + "：午餐;"));
        assertTrue(AppDriver.findView(refund, "tv_cancel").isShown());

        Map<String, Object> stored = server.getStore().list("refunds").get(refunds);
        assertEquals(1L, number(stored, "refundStatus"));
        assertEquals(0L, number(stored, "headState"));
        assertEquals("家里有事", stored.get("refundApplyReason"));
        for (long itemId : new long[]{15111, 15112}) {
            assertEquals(1L, number(item(15103, itemId), "refundStatus"));
            assertEquals(stored.get("cateringOrderRefundId"), item(15103, itemId).get("refundId"));
        }
        assertEquals(0L, number(item(15103, 15113), "refundStatus"));
    }

    @Test
    public void aWaitingRefundIsFollowedFromItsOrderAndCancelledAndItsDayReturns() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("rb_main_tab_me");
        AppDriver.step("ll_punish");
        AppDriver.step("ry_order#1");
        Activity records = AppDriver.step("tv_to_refund_list");
        assertTrue(String.valueOf(records), records instanceof RefundRecordActivity);
        String shown = AppDriver.visibleText(records);
        assertTrue(shown, shown.contains("申请中") && shown.contains("已取消"));
        Activity refund = AppDriver.step("\"申请中\"");
        assertTrue(String.valueOf(refund), refund instanceof NewRefundDetailActivity);
        AppDriver.step("tv_cancel");
        assertEquals("撤销申请成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4L, number(refund(15201), "refundStatus"));
        assertEquals(1L, number(refund(15201), "closeType"));
        assertEquals(0L, number(item(15103, 15115), "refundStatus"));
        assertEquals("已取消", text(refund, "tv_state"));
        assertFalse(AppDriver.findView(refund, "ll_bottom").isShown());
    }

    @Test
    public void aTeachersRefundNeedsNoApprovalAndGoesBackToTheBalanceWithARecord() throws Exception {
        AppDriver.login("13800138000", "kaixin123", "王芳");
        AppDriver.step("rb_main_tab_me");
        AppDriver.step("ll_punish");
        Activity detail = AppDriver.step("ry_order#0");
        assertEquals(22302L, ((MyOrderDetailActivity) detail).getIntent().getLongExtra("orderId", 0));
        long balance = number(server.getStore().user(5001), "balance");
        int records = server.getStore().list("balanceRecords").size();
        Activity calendar = AppDriver.step("tv_cancle_part");
        tapDay((CalendarView) AppDriver.findView(calendar, "calendarView"), day(1), false);
        AppDriver.step("ll_select_all_btn");
        AppDriver.step("tv_sure");
        Activity refund = AppDriver.step("confirm");
        assertEquals("已完成", text(refund, "tv_state"));
        assertEquals("¥18.00", text(refund, "refund_balance"));
        assertEquals(2L, number(item(22302, 22323), "refundStatus"));
        assertEquals(balance + 1800, number(server.getStore().user(5001), "balance"));
        Map<String, Object> record = server.getStore().list("balanceRecords").get(records);
        assertEquals(1L, number(record, "state"));
        assertEquals(1800L, number(record, "price"));
        assertEquals(22302L, number(record, "orderId"));
    }
    @Test
    public void mealsOfAPastPackagePickedOnItsMonthAreAskedForRefund() throws Exception {
        pastOrders();
        Activity detail = AppDriver.step("\"学生午餐月套餐\"");
        Activity part = AppDriver.step("tv_cancle_part");
        assertEquals("PartRefundActivity", part.getClass().getSimpleName());
        int refunds = server.getStore().list("pastRefunds").size();
        tapDay((CalendarView) AppDriver.findView(part, "calendarView"), day(2), false);
        assertTrue(AppDriver.findView(part, "ll_select_all").isShown());
        AppDriver.step("tv_sure");
        assertEquals("请选择退餐餐型", ShadowToast.getTextOfLatestToast());
        assertEquals(refunds, server.getStore().list("pastRefunds").size());

        AppDriver.step("ll_select_all_btn");
        AppDriver.step("tv_sure");
        AppDriver.step("et_reason=去外地参加比赛");
        assertEquals(detail, AppDriver.step("tv_yes"));
        Map<String, Object> stored = server.getStore().list("pastRefunds").get(refunds);
        assertEquals(1L, number(stored, "state"));
        assertEquals(java.util.Collections.singletonList(15311L), stored.get("lineIds"));
        assertEquals(1500L, number(stored, "price") + number(stored, "balance"));

        Activity refund = AppDriver.step("ry_cancle#0");
        assertEquals("HistoryNewRefundDetailActivity", refund.getClass().getSimpleName());
        assertTrue(text(refund, "information").contains(day(2) + " 午餐"));
        assertEquals("¥15.00", text(refund, "refund_money"));
        AppDriver.step("tv_cancel");
        assertEquals(4L, number(stored, "state"));
    }

    @Test
    public void betweenMealItemsPickedByDayAreAskedForRefund() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("rb_main_tab_me");
        AppDriver.step("ll_punish");
        Activity detail = AppDriver.step("ry_order#0");
        assertEquals("OrderTableFruitsDetailActivity", detail.getClass().getSimpleName());
        Activity refund = AppDriver.step("tv_cancle_part");
        assertEquals("TableFruitsRefundActivity", refund.getClass().getSimpleName());
        AppDriver.step("tv_confirm");
        assertEquals("请选择退款日期", ShadowToast.getTextOfLatestToast());
        AppDriver.step("recyclerView_date#0");
        AppDriver.step("tv_confirm");
        assertEquals("请选择退款商品", ShadowToast.getTextOfLatestToast());
        int refunds = server.getStore().list("refunds").size();
        AppDriver.step("\"红富士苹果\"");
        AppDriver.step("tv_confirm");
        assertEquals("退款申请成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> stored = server.getStore().list("refunds").get(refunds);
        assertEquals(Boolean.TRUE, stored.get("betweenMeal"));
        assertEquals(1L, number(item(15107, 15171), "refundStatus"));
        assertEquals(0L, number(item(15107, 15173), "refundStatus"));

        detail = afterReload();
        Activity shown = AppDriver.step("recyclerView#0");
        assertEquals("TableFruitsRefundDetailActivity", shown.getClass().getSimpleName());
        assertEquals("3.00", text(shown, "tv_title_price"));
    }

    @Test
    public void waitingFruitRefundsAreWithdrawnFromTheirDetailNowAndInPastOrders() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("rb_main_tab_me");
        AppDriver.step("ll_punish");
        AppDriver.step("ry_order#0");
        Activity refund = AppDriver.step("\"申请中\"");
        assertEquals("TableFruitsRefundDetailActivity", refund.getClass().getSimpleName());
        AppDriver.step("tv_cancel");
        assertEquals("取消申请退款成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4L, number(refund(15205), "refundStatus"));
        assertEquals(0L, number(item(15107, 15172), "refundStatus"));
    }

    @Test
    public void aWaitingRefundOfAPastFruitOrderIsWithdrawnAndItsItemCanBeRefundedAgain() throws Exception {
        pastOrders();
        Activity detail = AppDriver.step("ry_order#0");
        assertEquals("HistoryOrderTableFruitsDetailActivity", detail.getClass().getSimpleName());
        Activity refund = AppDriver.step("recyclerView#0");
        assertEquals("HistoryTableFruitsRefundDetailActivity", refund.getClass().getSimpleName());
        assertEquals("TK15403", text(refund, "tv_refund_code"));
        AppDriver.step("tv_cancel");
        assertEquals("取消申请退款成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4L, number(pastRefund(15403), "state"));

        detail = AppDriver.current();
        Activity apply = AppDriver.step("tv_cancle_part");
        assertEquals("HistoryTableFruitsRefundActivity", apply.getClass().getSimpleName());
        assertEquals(3, ((RecyclerView) AppDriver.findView(apply, "recyclerView_date")).getAdapter().getItemCount());
    }
}
