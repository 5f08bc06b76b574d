package com.sx.kaixinhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.lorbera.user.ui.activity.order.MyOrderDetailActivity;
import com.lorbera.user.ui.activity.order.MyOrderListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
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
}
