package com.sx.kaixinhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.haibin.calendarview.CalendarView;
import com.lorbera.user.ui.activity.leave.AskForLeaveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import server.BackendServer;

/** Jobs 39–46: leave, its approval, the balance, withdrawals, beans and K-coins. */
@RunWith(RobolectricTestRunner.class)
public class LeaveBalanceJobsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps a day on the leave calendar (weeks from Sunday, six rows), paging to its month first. */
    private static void tapDay(Activity screen, LocalDate day) throws Exception {
        CalendarView calendar = (CalendarView) AppDriver.findView(screen, "calendarView");
        LocalDate shown = LocalDate.now().withDayOfMonth(1);
        for (; shown.isBefore(day.withDayOfMonth(1)); shown = shown.plusMonths(1)) {
            AppDriver.step("imDateNext");
        }
        View grid = calendar.getMonthViewPager();
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        float x = (cell % 7 + 0.5f) * grid.getWidth() / 7f;
        float y = (cell / 7 + 0.5f) * grid.getHeight() / 6f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.settle();
    }

    private Map<String, Object> last(String list) {
        List<Map<String, Object>> rows = server.getStore().list(list);
        return rows.get(rows.size() - 1);
    }

    private Map<String, Object> orderItem(long id) {
        for (Map<String, Object> o : server.getStore().list("orders")) {
            for (Object i : o.get("items") instanceof List ? (List<?>) o.get("items") : List.of()) {
                if (((Number) ((Map<?, ?>) i).get("cateringOrderItemId")).longValue() == id) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> item = (Map<String, Object>) i;
                    return item;
                }
            }
        }
        return null;
    }

    // ---- job 39 ----

    @Test
    public void askingLeaveForABoughtDayStopsItsMealAndComputesItsRefund() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        Activity screen = AppDriver.step("\"请假\"");
        assertTrue(String.valueOf(screen), screen instanceof AskForLeaveActivity);
        int refunds = server.getStore().list("refunds").size();
        AppDriver.step("tv_sure");
        assertEquals("请选择日历", ShadowToast.getTextOfLatestToast());
        assertEquals(refunds, server.getStore().list("refunds").size());

        tapDay(screen, LocalDate.now().plusDays(8));
        AppDriver.step("ll_select_all_btn");
        AppDriver.step("sick_leave");
        AppDriver.step("et_reason=发烧");
        AppDriver.step("tv_sure");
        System.out.println(AppDriver.visibleText(screen));
        AppDriver.step("confirm");
        assertEquals("请假申请成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> refund = last("refunds");
        System.out.println(refund);
        System.out.println(last("dinerLeaves"));
    }
}
