/*
 * Robolectric tests of the order screens: paying and cancelling unpaid orders, past orders of an
 * old kitchen, day and item refunds, withdrawing them, rating an accompanied meal with media, a
 * head teacher's approvals, and a balance deduction view. Each test starts its own backend server,
 * drives screens through AppDriver steps by view id, quoted shown text, "id#n" row or "id=text"
 * input, and then reads the server's store directly. The lookup helpers find orders, refunds,
 * items and past refunds by id and fail the test when one is absent. Money is checked in
 * hundredths against the store and in formatted yuan against the screens.
 */
package com.sx.kaixinhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.ui.widgets.CustomRatingBar;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import server.BackendServer;

/** Orders, past orders, refunds, rating an accompanied meal, approving refunds, how an order was paid. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * Replaced before every test by setUp; all store lookups go through it.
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

    private Map<String, Object> order(long id) {
        // A linear scan; Number.longValue matches ids stored as Integer or Long.
        for (Map<String, Object> o : server.getStore().list("orders")) {
            if (((Number) o.get("cateringOrderId")).longValue() == id) {
                return o;
            }
        }
        throw new AssertionError("no order " + id);
    }

    private long number(Map<String, Object> record, String key) {
        // Converts any stored Number to long so Integer and Long values compare alike with long
        // literals; an absent key throws NullPointerException.
        return ((Number) record.get(key)).longValue();
    }

    private static String text(Activity screen, String id) {
        // Throws ClassCastException when the id is not a TextView's.
        return ((TextView) AppDriver.findView(screen, id)).getText().toString();
    }

    private Map<String, Object> refund(long id) {
        // Refunds are matched on cateringOrderRefundId, their own key, not on the order's id.
        for (Map<String, Object> r : server.getStore().list("refunds")) {
            if (((Number) r.get("cateringOrderRefundId")).longValue() == id) {
                return r;
            }
        }
        throw new AssertionError("no refund " + id);
    }

    private Map<String, Object> item(long orderId, long itemId) {
        // Looks up the order first, so a missing order fails with "no order" before any item is
        // searched.
        for (Object i : (List<?>) order(orderId).get("items")) {
            if (((Number) ((Map<?, ?>) i).get("cateringOrderItemId")).longValue() == itemId) {
                // The unchecked cast is needed because items are stored as a raw list of maps.
                @SuppressWarnings("unchecked")
                Map<String, Object> found = (Map<String, Object>) i;
                return found;
            }
        }
        throw new AssertionError("no item " + itemId);
    }

    private Map<String, Object> pastRefund(long id) {
        // Past refunds use a plain "id" key; orElseThrow(AssertionError::new) fails without a
        // message when none matches.
        return server.getStore().list("pastRefunds").stream()
                .filter(r -> ((Number) r.get("id")).longValue() == id).findFirst().orElseThrow(AssertionError::new);
    }

    private Activity pastOrders() throws Exception {
        // This account is the one that has an old kitchen's past orders; the steps go through the
        // me tab to the history list.
        AppDriver.login("13900150002", "kaixin123", null);
        AppDriver.step("rb_main_tab_me");
        AppDriver.step("ll_punish");
        return AppDriver.step("\"历史订单\"");
    }

    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        // Month and year ends roll over, so day(1) on the last day of a month is the 1st of the
        // next.
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Lets a screen's delayed reload (2 s after a change) run, then opens what it started. */
    private static Activity afterReload() throws Exception {
        // Three seconds of virtual looper time covers the 2 s reload delay; less would leave the
        // old screen on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppDriver.settle();
        return AppDriver.follow();
    }

    @Test
    public void unpaidOrderFromTheHomePromptIsPaidByBalanceOnItsDetail() throws Exception {
        AppDriver.login("13900150001", "kaixin123", null);
        // The home screen's pay prompt opens the order list, not a single order.
        Activity list = AppDriver.step("\"去支付\"");
        assertTrue(String.valueOf(list), list instanceof MyOrderListActivity);
        Activity detail = AppDriver.step("\"学生营养午餐\"");
        assertTrue(String.valueOf(detail), detail instanceof MyOrderDetailActivity);
        assertEquals("待支付", text(detail, "tv_title"));
        // An unpaid order shows a countdown in its state line.
        assertTrue(text(detail, "tv_order_state").startsWith("剩余时间："));

        AppDriver.step("tv_to_pay");
        // Paying triggers the delayed reload, after which the same detail shows the paid title.
        detail = afterReload();
        assertEquals("支付成功", text(detail, "tv_title"));
        assertEquals(2L, number(order(15101), "status"));
        // Order 15101 costs 4500 hundredths, taken from a balance of 8000.
        assertEquals(8000 - 4500, number(server.getStore().user(15501), "balance"));
    }

    @Test
    public void cancellingAnUnpaidOrderFromTheListIsStoredAndMovesItOutOfUnpaid() throws Exception {
        AppDriver.login("13900150001", "kaixin123", null);
        Activity list = AppDriver.step("\"去支付\"");
        AppDriver.step("\"取消订单\"");
        AppDriver.step("tv_yes");
        // The status is already 6 in the store right after confirming, before the list reloads.
        assertEquals(6L, number(order(15101), "status"));
        afterReload();
        // After the reload the list no longer shows the order among unpaid ones.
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
        // Compared by simple name, so the test needs no compile-time reference to these screen
        // classes.
        assertEquals("HistoryOrderListActivity", past.getClass().getSimpleName());
        String shown = AppDriver.visibleText(past);
        assertTrue(shown, shown.contains("学生午餐月套餐") && shown.contains("用餐身份：吴小北"));
        Activity detail = AppDriver.step("\"学生午餐月套餐\"");
        assertEquals("HistoryOrderDetailActivity", detail.getClass().getSimpleName());
        assertEquals("支付成功", text(detail, "tv_title"));
        assertEquals("KX15301", text(detail, "tv_order_num"));
        shown = AppDriver.visibleText(detail);
        // The past order's detail lists a refund still in progress, a cancelled one and a combined
        // payment.
        assertTrue(shown, shown.contains("退款中") && shown.contains("已取消") && shown.contains("组合支付"));
        assertTrue(AppDriver.findView(detail, "tv_cancle_part").isShown());
    }
    @Test
    public void mealDaysPickedOnTheCalendarAreAskedForRefundAndMarkedOnTheOrder() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("rb_main_tab_me");
        AppDriver.step("ll_punish");
        Activity detail = AppDriver.step("ry_order#1");
        // The second row is order 15103, which the item assertions below refer to.
        assertEquals(15103L, ((MyOrderDetailActivity) detail).getIntent().getLongExtra("orderId", 0));
        Activity calendar = AppDriver.step("tv_cancle_part");
        assertTrue(String.valueOf(calendar), calendar instanceof OrderRefundCalendarActivity);
        int refunds = server.getStore().list("refunds").size();
        AppDriver.step("tv_sure");
        assertEquals("请选择日历", ShadowToast.getTextOfLatestToast());
        // Confirming with no day picked only toasts and stores no refund.
        assertEquals(refunds, server.getStore().list("refunds").size());

        AppDriver.tapDay((CalendarView) AppDriver.findView(calendar, "calendarView"), LocalDate.now().plusDays(1));
        // The select-all row appears only once a day has been tapped.
        assertTrue(AppDriver.findView(calendar, "rl_select_all").isShown());
        AppDriver.step("ll_select_all_btn");
        AppDriver.step("tv_sure");
        AppDriver.step("et_reason=家里有事");
        Activity refund = AppDriver.step("confirm");
        assertTrue(String.valueOf(refund), refund instanceof NewRefundDetailActivity);
        // Breakfast and lunch of tomorrow together come to 21.00.
        assertEquals("¥21.00", text(refund, "refund_money"));
        assertTrue(text(refund, "information").contains(day(1) + "：早餐;" + day(1) + "：午餐;"));
        assertTrue(AppDriver.findView(refund, "tv_cancel").isShown());

        // The new refund sits at the index the count had before, so it is the one just appended.
        Map<String, Object> stored = server.getStore().list("refunds").get(refunds);
        // A newly asked refund waits with refundStatus 1 and headState 0.
        assertEquals(1L, number(stored, "refundStatus"));
        assertEquals(0L, number(stored, "headState"));
        assertEquals("家里有事", stored.get("refundApplyReason"));
        for (long itemId : new long[]{15111, 15112}) {
            assertEquals(1L, number(item(15103, itemId), "refundStatus"));
            // Each refunded item points to the new refund's id; item 15113 of the same order keeps
            // status 0.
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
        assertEquals("审核中", text(refund, "tv_state"));
        AppDriver.step("tv_cancel");
        assertEquals("撤销申请成功", ShadowToast.getTextOfLatestToast());
        // Withdrawing sets status 4 with closeType 1 and returns the item to 0, so its day can be
        // refunded again.
        assertEquals(4L, number(refund(15201), "refundStatus"));
        assertEquals(1L, number(refund(15201), "closeType"));
        assertEquals(0L, number(item(15103, 15115), "refundStatus"));
        assertEquals("已取消", text(refund, "tv_state"));
        // A withdrawn refund hides its bottom bar, so it cannot be withdrawn twice.
        assertFalse(AppDriver.findView(refund, "ll_bottom").isShown());
    }

    @Test
    public void aTeachersRefundNeedsNoApprovalAndGoesBackToTheBalanceWithARecord() throws Exception {
        // Logs in with a third argument where most tests pass null; with it this order's refund
        // needs no approval.
        AppDriver.login("13800138000", "kaixin123", "王芳");
        AppDriver.step("rb_main_tab_me");
        AppDriver.step("ll_punish");
        Activity detail = AppDriver.step("ry_order#0");
        assertEquals(22302L, ((MyOrderDetailActivity) detail).getIntent().getLongExtra("orderId", 0));
        long balance = number(server.getStore().user(5001), "balance");
        // Counted first so the balance record the refund adds can be read at that index.
        int records = server.getStore().list("balanceRecords").size();
        Activity calendar = AppDriver.step("tv_cancle_part");
        AppDriver.tapDay((CalendarView) AppDriver.findView(calendar, "calendarView"), LocalDate.now().plusDays(1));
        AppDriver.step("ll_select_all_btn");
        AppDriver.step("tv_sure");
        Activity refund = AppDriver.step("confirm");
        // The refund is finished at once: item status 2, 18.00 back to the balance, and one
        // balance record with state 1.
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
        // Two days ahead is picked on the past package's month calendar.
        AppDriver.tapDay((CalendarView) AppDriver.findView(part, "calendarView"), LocalDate.now().plusDays(2));
        assertTrue(AppDriver.findView(part, "ll_select_all").isShown());
        AppDriver.step("tv_sure");
        assertEquals("请选择退餐餐型", ShadowToast.getTextOfLatestToast());
        // Confirming without choosing a meal type only toasts and stores no past refund.
        assertEquals(refunds, server.getStore().list("pastRefunds").size());

        AppDriver.step("ll_select_all_btn");
        AppDriver.step("tv_sure");
        AppDriver.step("et_reason=去外地参加比赛");
        // Agreeing returns to the same detail screen that started the refund.
        assertEquals(detail, AppDriver.step("tv_yes"));
        Map<String, Object> stored = server.getStore().list("pastRefunds").get(refunds);
        assertEquals(1L, number(stored, "state"));
        // Only one line, 15311, is refunded.
        assertEquals(java.util.Collections.singletonList(15311L), stored.get("lineIds"));
        // The 15.00 may be split between price and balance; only the sum is checked.
        assertEquals(1500L, number(stored, "price") + number(stored, "balance"));

        Activity refund = AppDriver.step("ry_cancle#0");
        assertEquals("HistoryNewRefundDetailActivity", refund.getClass().getSimpleName());
        assertTrue(text(refund, "information").contains(day(2) + " 午餐"));
        assertEquals("¥15.00", text(refund, "refund_money"));
        AppDriver.step("tv_cancel");
        // Reads the map fetched earlier, so this holds only if the store hands out its live
        // records rather than copies.
        assertEquals(4L, number(stored, "state"));
    }

    @Test
    public void betweenMealItemsPickedByDayAreAskedForRefund() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("rb_main_tab_me");
        AppDriver.step("ll_punish");
        Activity detail = AppDriver.step("ry_order#0");
        assertEquals("OrderTableFruitsDetailActivity", detail.getClass().getSimpleName());
        String lines = AppDriver.visibleText(detail); // the line's price
        // Each line shows its own price and count.
        assertTrue(lines, lines.contains("红富士苹果\n¥3.00\nx 1"));
        Activity refund = AppDriver.step("tv_cancle_part");
        assertEquals("TableFruitsRefundActivity", refund.getClass().getSimpleName());
        AppDriver.step("tv_confirm");
        assertEquals("请选择退款日期", ShadowToast.getTextOfLatestToast());
        AppDriver.step("recyclerView_date#0");
        AppDriver.step("tv_confirm");
        // The date is checked before the item, so the second toast shows only once a date is
        // picked.
        assertEquals("请选择退款商品", ShadowToast.getTextOfLatestToast());
        // Counted after the failed tries, which store nothing.
        int refunds = server.getStore().list("refunds").size();
        AppDriver.step("\"红富士苹果\"");
        AppDriver.step("tv_confirm");
        assertEquals("退款申请成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> stored = server.getStore().list("refunds").get(refunds);
        assertEquals(Boolean.TRUE, stored.get("betweenMeal"));
        // Only the apple's item 15171 is marked; item 15173 of the same order stays at 0.
        assertEquals(1L, number(item(15107, 15171), "refundStatus"));
        assertEquals(0L, number(item(15107, 15173), "refundStatus"));

        // The detail reloads after the refund, and its first refund row opens the refund's detail.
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
        // Withdrawing sets the fruit refund to 4 and frees its item.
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
        // The past refund's own state field goes to 4.
        assertEquals(4L, number(pastRefund(15403), "state"));

        // After withdrawing, the screen back on top is the past order's detail.
        detail = AppDriver.current();
        Activity apply = AppDriver.step("tv_cancle_part");
        assertEquals("HistoryTableFruitsRefundActivity", apply.getClass().getSimpleName());
        // The refund form's date list now holds three entries.
        assertEquals(3, ((RecyclerView) AppDriver.findView(apply, "recyclerView_date")).getAdapter().getItemCount());
    }
    @Test
    public void anAccompaniedMealIsRatedWithAPictureAndARecordedVideoAndTheRatingShown() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lunch.jpg");
        // A small solid-colour JPEG written to app storage, so the picker has a real picture to
        // list.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(90, 160, 60));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picture's path is handed to AppDriver.gallery so the picker can offer it.
        AppDriver.gallery(picture.getPath());
        // Granted up front so the form does not stop on permission requests for the picker or
        // camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AppDriver.login("13800138000", "kaixin123", "王芳");
        AppDriver.step("rb_main_tab_me");
        AppDriver.step("ll_punish");
        Activity detail = AppDriver.step("ry_order#1");
        assertEquals("陪餐评价", text(detail, "tv_to_evaluate"));
        Activity form = AppDriver.step("tv_to_evaluate");
        int comments = server.getStore().list("orderComments").size();
        AppDriver.step("tv_commit");
        // Committing before any star is set only toasts and stores no comment.
        assertEquals("请完成整体：评分项的评分", ShadowToast.getTextOfLatestToast());
        assertEquals(comments, server.getStore().list("orderComments").size());

        RecyclerView ratings = (RecyclerView) AppDriver.findView(form, "recyclerView");
        // Only the first rating row is tapped; the stored record is still expected to hold 5 in
        // all five score fields.
        AppDriver.tapLastStar((CustomRatingBar) ratings.getChildAt(0).findViewById(R.id.rating_bar));
        AppDriver.step("et_reason=分量足，孩子们吃得很香");
        AppDriver.step("recyclerView_image#0");
        Activity picker = AppDriver.step("tv_photo_select");
        // The picker's grid is found by walking its decor view, and its first cell is picked.
        AppDriver.clickRow(grid(picker.getWindow().getDecorView()), 0);
        AppDriver.settle();
        // The done button's text carries the count of picked pictures out of nine.
        AppDriver.step("\"完成(1/9)\"");
        RecyclerView media = (RecyclerView) AppDriver.findView(form, "recyclerView_image");
        // The media list fills in asynchronously; this settles up to 100 times until it holds
        // three entries.
        for (int i = 0; i < 100 && media.getAdapter().getItemCount() < 3; i++) {
            AppDriver.settle();
        }
        // Slot 2 opens the sheet from which the video is recorded.
        AppDriver.step("recyclerView_image#2");
        recordVideo(form);
        assertEquals(4, media.getAdapter().getItemCount());

        AppDriver.step("tv_commit");
        assertEquals("陪餐评价提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> stored = server.getStore().list("orderComments").get(comments);
        assertEquals(15105L, number(stored, "orderId"));
        for (String score : new String[]{"satisfaction", "portion", "taste", "price", "nutrition"}) {
            assertEquals(score, 5L, number(stored, score));
        }
        assertEquals("分量足，孩子们吃得很香", stored.get("remark"));
        // 0xFF for the sent JPEG and 0 for the recorded video show that each file reached storage
        // with its own content.
        assertEquals(0xFF, firstByte((String) stored.get("imageUrl")));
        assertEquals(0, firstByte((String) stored.get("videoUrl")));
        assertEquals(1L, number(order(15105), "isComment"));

        // Once rated, the detail reloads and its label switches to viewing the rating.
        detail = afterReload();
        assertEquals("查看评价", text(detail, "tv_to_evaluate"));
        Activity shown = AppDriver.step("tv_to_evaluate");
        assertEquals("MealAccompanimentEvaluationDetailActivity", shown.getClass().getSimpleName());
        assertEquals("分量足，孩子们吃得很香", text(shown, "tv_reason"));
        assertTrue(AppDriver.visibleText(shown).contains("非常满意"));
        RecyclerView sent = (RecyclerView) AppDriver.findView(shown, "recyclerView_image");
        // The shown rating holds the picture and the video.
        assertEquals(2, sent.getAdapter().getItemCount());
        // the sent picture is fetched from the image host, not looked for on the phone
        android.widget.ImageView first = sent.getChildAt(0).findViewById(R.id.iv_image_video);
        // Settles up to 100 times while the placeholder drawable is still shown.
        for (int i = 0; i < 100 && shadowOf(first.getDrawable()).getCreatedFromResId() == R.drawable.ic_image_video_default; i++) {
            AppDriver.settle();
        }
        assertTrue(first.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    /** The first byte of a file the storage service keeps (0xFF for a JPEG, 0 for the recorded MP4). */
    private static int firstByte(String path) throws Exception {
        // Drops the path's first character, so a stored "/x.jpg" is appended to the resource's
        // base as "x.jpg".
        java.net.HttpURLConnection kept = (java.net.HttpURLConnection) new java.net.URL(
                RuntimeEnvironment.getApplication().getString(R.string.server_image_dev) + path.substring(1)).openConnection();
        // A response other than 200 fails the test before any read.
        assertEquals(200, kept.getResponseCode());
        try (java.io.InputStream in = kept.getInputStream()) {
            // Returns -1 when the stored file is empty.
            return in.read();
        }
    }

    private static GridView grid(View view) {
        // Depth-first, so the first GridView in pre-order is returned.
        if (view instanceof GridView) {
            return (GridView) view;
        }
        // For a view that is not a ViewGroup the loop never runs, and null comes back.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            GridView found = grid(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** "录制视频" in the form's sheet, then the phone's camera records into the file it is handed (its app's movies). */
    private static void recordVideo(Activity form) throws Exception {
        // The button is clicked directly and the looper settled before the next screen is read.
        AppDriver.findView(form, "tv_video_record").performClick();
        AppDriver.settle();
        // The screen that the record button started from the form.
        Activity capture = AppDriver.next(form);
        // That screen has started the camera for a result, and the test checks it asked for video
        // capture.
        Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Rebuilt from the output Uri's last segment in the app's external movies directory, where
        // the app is expected to look for the file.
        File movie = new File(capture.getExternalFilesDir(Environment.DIRECTORY_MOVIES), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(movie)) {
            // The first byte written is 0, the value firstByte later expects from the stored
            // video.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        // The result carries an empty intent, so the app has to read the video from the file it
        // named.
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent());
        AppDriver.settle();
        // Called so AppDriver catches up with the screen now on top.
        AppDriver.current();
    }
    @Test
    public void theHeadTeacherApprovesOneRefundAndRefusesAnotherFromTheHomeMenu() throws Exception {
        AppDriver.login("13900150003", "kaixin123", null);
        // The home menu's approval entry opens the review list.
        Activity review = AppDriver.step("\"审批\"");
        assertEquals("RefundReviewActivity", review.getClass().getSimpleName());
        String shown = AppDriver.visibleText(review);
        assertTrue(shown, shown.contains("用餐身份：吴小北") && shown.contains("待处理"));
        long balance = number(server.getStore().user(15502), "balance");
        // Snapshots to find the parent's refund credit and the one new balance record.
        int records = server.getStore().list("balanceRecords").size();

        // Row 1 is refund 15208; approving with a comment sets headState 1, refundStatus 2, its
        // item to 2, and credits 1500.
        Activity detail = AppDriver.step("recyclerView#1");
        assertTrue(text(detail, "refundInformation").contains(day(2) + "午餐"));
        AppDriver.step("agree");
        AppDriver.step("edit_content=同意");
        AppDriver.step("confirm");
        assertEquals("同意退款申请成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1L, number(refund(15208), "headState"));
        assertEquals(2L, number(refund(15208), "refundStatus"));
        assertEquals(2L, number(item(15110, 15192), "refundStatus"));
        assertEquals(balance + 1500, number(server.getStore().user(15502), "balance"));
        assertEquals(15208L, number(server.getStore().list("balanceRecords").get(records), "refundId"));

        // Row 0 is refund 15209; refusing sets headState 2 and status 4, keeps the reason, and
        // returns its item to 0.
        AppDriver.step("recyclerView#0");
        AppDriver.step("refund");
        AppDriver.step("edit_content=那天有班级活动");
        AppDriver.step("confirm");
        assertEquals(2L, number(refund(15209), "headState"));
        assertEquals(4L, number(refund(15209), "refundStatus"));
        assertEquals("那天有班级活动", refund(15209).get("closeReason"));
        assertEquals(0L, number(item(15110, 15193), "refundStatus"));
    }

    @Test
    public void aBalancePaymentShowsTheBalanceItDrewOn() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        // The record of order 15103 with scenario 1 is the one that drew on the balance; its
        // orderId is handed to the screen.
        Map<String, Object> paid = server.getStore().list("balanceRecords").stream()
                .filter(r -> number(r, "orderId") == 15103 && number(r, "scenario") == 1).findFirst().orElseThrow(AssertionError::new);
        // Opened by class name, with no compile-time reference to the screen.
        Activity deductions = AppDriver.open(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.lorbera.user.ui.activity.balance.DeductionDetailActivity").putExtra("orderId", number(paid, "orderId")));
        // The screen loads after opening, so it settles before the fields are read.
        AppDriver.settle();
        assertEquals("72.00", text(deductions, "deduction_price"));
        assertEquals("学生早餐加午餐", text(deductions, "set_meal"));
        RecyclerView rows = (RecyclerView) AppDriver.findView(deductions, "recyclerView");
        // The payment drew on one source only, so there is a single row.
        assertEquals(1, rows.getAdapter().getItemCount());
        String shown = AppDriver.visibleText(deductions);
        assertTrue(shown, shown.contains("账户余额") && shown.contains("¥72.00"));
    }
    @Test
    public void aRefundNoticeOpensTheReviewForThePupilsHeadTeacherWhoseApprovalRefundsTheParent() throws Exception {
        AppDriver.login("13800138000", "kaixin123", "王芳");
        long balance = number(server.getStore().user(5001), "balance");
        // Simulates opening a push notification; its JSON extra's type_key and params decide which
        // screen opens.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"messageId\":\"15901\",\"type\":3,\"title\":\"待审批的退款\","
                        + "\"type_key\":\"package_menu_order_refund\",\"params\":{\"managementType\":\"1\"}}"));
        AppDriver.settle();
        Activity review = AppDriver.follow();
        assertEquals("RefundReviewActivity", review.getClass().getSimpleName());
        // The review screen holds one fragment per state; the waiting one is found by its "state"
        // argument being "0".
        androidx.fragment.app.Fragment waiting = ((androidx.fragment.app.FragmentActivity) review).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f.getArguments() != null && "0".equals(f.getArguments().getString("state")))
                .findFirst().orElseThrow(AssertionError::new);
        // Row 3 of the waiting list is the pupil's refund 15201.
        AppDriver.clickRow(waiting.getView().findViewById(R.id.recyclerView), 3);
        AppDriver.settle();
        Activity detail = AppDriver.follow();
        assertEquals("用餐身份：李小明", text(detail, "student_name"));
        AppDriver.step("agree");
        AppDriver.step("confirm");
        // Refund 15201 is the one another test withdraws; this test expects it still waiting, as
        // each test starts its own server.
        assertEquals(2L, number(refund(15201), "refundStatus"));
        assertEquals(2L, number(item(15103, 15115), "refundStatus"));
        // The head teacher's approval credits the parent, user 5001, with 1500 hundredths.
        assertEquals(balance + 1500, number(server.getStore().user(5001), "balance"));
    }
}
