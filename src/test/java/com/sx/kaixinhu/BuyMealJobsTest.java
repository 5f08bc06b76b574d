/*
 * Drives the meal-buying flows end to end under Robolectric and checks both the screens and the
 * records the backend store ends up with. Each test logs in, walks the screens through
 * AppDriver.step, and reads the result back from server.getStore(). Money on screen is in yuan and
 * money in the store is in hundredths, so ¥6.00 on screen is 600 in an order. firstLotDays
 * recomputes the seeded serving days from today, so the expected totals follow the calendar.
 * waitForOrderCheck must run after the agree tap so the delayed order check can open the result
 * screen.
 */
package com.sx.kaixinhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarView;
import com.lorbera.user.ui.activity.order.MyOrderDetailActivity;
import com.lorbera.user.ui.activity.payfood.IntermediateMealServiceCommitActivity;
import com.lorbera.user.ui.activity.payfood.NewTeacherFoodDateActivity;
import com.lorbera.user.ui.activity.payfood.NewTeacherPackageDetailActivity;
import com.lorbera.user.ui.activity.payfood.PayModeActivity;
import com.lorbera.user.ui.activity.payfood.PreferenceFoodDetailActivity;
import com.lorbera.user.ui.activity.payfood.RegistrationRecordActivity;
import com.lorbera.user.ui.activity.payfood.SignPayModeActivity;
import com.lorbera.user.ui.activity.payfood.SignSuccessActivity;
import com.sx.kaixinhu.ui.activity.paysuccess.PaySucessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import server.BackendServer;

/** Buying meal packages, meal days, premium ingredients, signing up, paying, between-meal items. */
@RunWith(RobolectricTestRunner.class)
public class BuyMealJobsTest {
    /**
     * Id of the seeded paying account. Its balance starts at 25600 hundredths, and the balance
     * assertions subtract spent amounts from that.
     */
    private static final long PARENT = 5001;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        AppDriver.stop(server);
    }

    /** The seeded plan's first lot: school days from today to today+13, the holidays today+5..7 off. */
    private static List<String> firstLotDays() {
        // The for-update advances the calendar after each pass, so n = 0 is today and n = 13 is
        // today+13. Example, starting on a Monday: n 0..4 are kept, 5 and 6 are the weekend, 7 is
        // a holiday Monday, 8..11 are kept and 12..13 are the weekend, which gives 9 days.
        List<String> days = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        for (int n = 0; n <= 13; n++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            int week = c.get(Calendar.DAY_OF_WEEK);
            if (week != Calendar.SATURDAY && week != Calendar.SUNDAY && (n < 5 || n > 7)) {
                days.add(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
            }
        }
        return days;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(Activity screen, String id) {
        return ((TextView) AppDriver.findView(screen, id)).getText().toString();
    }

    private static double amount(Activity screen, String id) {
        // Drops the ¥ sign and parses the rest, so "¥6.00" gives 6.0. Any other character in the
        // text makes parseDouble throw.
        return Double.parseDouble(text(screen, id).replace("¥", ""));
    }

    /** Lets the pay screens' delayed order check (2 s) run, then opens what it starts. */
    private static Activity waitForOrderCheck() throws Exception {
        // Moves the paused main looper 3 s forward, past the 2 s delay, so the posted check runs.
        // Only after that can settle and follow find the activity it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppDriver.settle();
        return AppDriver.follow();
    }

    /**
     * The newest order is taken to be the last entry in the list. An empty list throws
     * IndexOutOfBoundsException.
     */
    private Map<String, Object> lastOrder() {
        List<Map<String, Object>> orders = server.getStore().list("orders");
        return orders.get(orders.size() - 1);
    }

    private long balance() {
        // The value is read through Number, so it compares as a long whichever boxed integer type
        // the store holds.
        return ((Number) server.getStore().user(PARENT).get("balance")).longValue();
    }

    @Test
    public void pupilBuysAPackageForTheServingDaysAndPaysByBalance() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("\"订餐\"");
        AppDriver.step("ry_food_type#1");
        Activity pay = AppDriver.step("tv_to_pay");
        assertTrue(String.valueOf(pay), pay instanceof PayModeActivity);
        int days = firstLotDays().size();
        // The screen shows ¥6 per serving day. With 9 days it shows 54.0.
        assertEquals(days * 6.0, amount(pay, "tv_pay_money"), 0.001);
        // a count of beans typed and closed without 确定 is not used
        AppDriver.step("llHu");
        AppDriver.step("rlCustom");
        AppDriver.step("edCustomHu=50");
        AppDriver.step("imClose");

        // Balance pay is chosen only here, after the bean dialog was closed without using any
        // beans.
        AppDriver.step("rb_pay_mode_amount");
        AppDriver.step("btn_pay_confirm");
        AppDriver.step("tv_agree");
        Activity done = waitForOrderCheck();
        assertTrue(String.valueOf(done), done instanceof PaySucessActivity);
        assertTrue(AppDriver.visibleText(done).contains("已为李小明预定了学生早餐加午餐"));
        Map<String, Object> order = lastOrder();
        assertEquals(2L, order.get("status"));
        assertEquals(7001L, order.get("dinerId"));
        assertEquals(402L, order.get("setmealId"));
        // 600 hundredths per day with no beans used: 9 days give 5400 from the balance, leaving
        // 20200.
        assertEquals((long) days * 600, order.get("actualBalanceAmount"));
        assertEquals(0L, order.get("actualScoreAmount"));
        assertEquals(days, ((List<?>) order.get("items")).size());
        assertEquals(25600L - days * 600, balance());
        List<Map<String, Object>> records = server.getStore().list("balanceRecords");
        // The newest balance record must carry this order's id, which ties the debit to the order.
        assertEquals(order.get("cateringOrderId"), records.get(records.size() - 1).get("orderId"));
    }

    @Test
    public void teacherPicksMealDaysOnTheCalendarAndPaysForThoseDays() throws Exception {
        // A name as the third login argument ends with dinerId 7002. With null, the other tests
        // end with 7001.
        AppDriver.login("13800138000", "kaixin123", "王芳");
        AppDriver.step("\"订餐\"");
        Activity detail = AppDriver.step("ry_food_type#0");
        assertTrue(String.valueOf(detail), detail instanceof NewTeacherPackageDetailActivity);
        AppDriver.step("tv_to_pay");
        // Paying before any date is chosen only shows a toast.
        assertEquals("请选择您需要就餐的日历", ShadowToast.getTextOfLatestToast());

        Activity dates = AppDriver.step("iv_to_look");
        assertTrue(String.valueOf(dates), dates instanceof NewTeacherFoodDateActivity);
        CalendarView calendar = (CalendarView) AppDriver.findView(dates, "calendarView");
        List<String> days = firstLotDays();
        // "yyyy-MM" of the first serving day. Days are tapped only when they fall in this month.
        String month = days.get(0).substring(0, 7);
        Calendar weekend = Calendar.getInstance();
        // Finds the next Saturday, which is today if today is a Saturday. It is tapped only if it
        // is in the same month.
        while (weekend.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
            weekend.add(Calendar.DAY_OF_MONTH, 1);
        }
        String saturday = new SimpleDateFormat("yyyy-MM-dd").format(weekend.getTime());
        if (saturday.startsWith(month)) {
            AppDriver.tapDay(calendar, LocalDate.parse(saturday));
        }
        // Whether or not the Saturday was tapped, confirming leaves the date screen open with a
        // toast, so a weekend tap selects nothing.
        assertEquals(dates, AppDriver.step("tv_sure"));
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());

        List<String> picked = new ArrayList<>();
        // Takes at most the first two serving days and only those in the shown month, so picked
        // can hold fewer than two.
        for (String day : days.subList(0, Math.min(2, days.size()))) {
            if (day.startsWith(month)) {
                AppDriver.tapDay(calendar, LocalDate.parse(day));
                picked.add(day);
            }
        }
        AppDriver.step("ry_select_allfood#0");
        assertEquals(detail, AppDriver.step("tv_sure"));
        // ¥18 per picked day: two days show 36.0.
        assertEquals(picked.size() * 18.0, amount(detail, "tv_pay_price"), 0.001);
        assertTrue(text(detail, "tv_real_meal_number").contains("午餐 " + picked.size() + " 次"));

        Activity preference = AppDriver.step("tv_to_pay");
        assertTrue(String.valueOf(preference), preference instanceof PreferenceFoodDetailActivity);
        AppDriver.step("tv_to_pay");
        AppDriver.step("rb_pay_mode_amount");
        AppDriver.step("btn_pay_confirm");
        AppDriver.step("tv_agree");
        waitForOrderCheck();
        List<String> dineTimes = new ArrayList<>();
        for (Object item : (List<?>) lastOrder().get("items")) {
            dineTimes.add((String) ((Map<?, ?>) item).get("dineTime"));
        }
        // The order's items carry the picked days in the same order as they were tapped.
        assertEquals(picked, dineTimes);
        assertEquals(7002L, lastOrder().get("dinerId"));
        assertEquals(2L, lastOrder().get("status"));
    }

    @Test
    public void premiumIngredientAddsItsPriceForEveryServedDay() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("\"订餐\"");
        AppDriver.step("ry_food_type#0");
        Activity preference = AppDriver.step("tv_to_pay");
        assertTrue(String.valueOf(preference), preference instanceof PreferenceFoodDetailActivity);
        int days = firstLotDays().size();
        assertTrue(AppDriver.visibleText(preference).contains("选择鸡蛋"));
        // This package costs ¥15 per day before any extra. With 9 days the screen shows 135.0.
        assertEquals(days * 15.0, amount(preference, "tv_pay_price"), 0.001);

        AppDriver.step("\"土鸡蛋\"");
        // The chosen egg adds ¥1 per day: 9 days go from 135.0 to 144.0, and the detail line ends
        // "+¥9".
        assertEquals(days * 16.0, amount(preference, "tv_pay_price"), 0.001);
        assertTrue(text(preference, "tv_price_detail").endsWith("优选好食材+¥" + days));
        Activity pay = AppDriver.step("tv_to_pay");
        assertEquals(days * 16.0, amount(pay, "tv_pay_money"), 0.001);

        // all 120 beans (¥1.20) off, the rest from the balance
        AppDriver.step("llHu");
        AppDriver.step("rlAll");
        AppDriver.step("tvClose");
        // With 9 days, 144.0 - 1.2 = 142.8 is left to pay.
        assertEquals(days * 16.0 - 1.2, amount(pay, "tv_pay_money"), 0.001);
        AppDriver.step("rb_pay_mode_amount");
        AppDriver.step("btn_pay_confirm");
        AppDriver.step("tv_agree");
        waitForOrderCheck();
        Map<String, Object> order = lastOrder();
        // The total is before the beans: 9 days give 14400, and 14400 - 120 = 14280 comes out of
        // the balance.
        assertEquals((long) days * 1600, order.get("totalAmount"));
        assertEquals(2L, order.get("status"));
        assertEquals(120L, order.get("actualScoreAmount"));
        assertEquals(9L, order.get("payType")); // by balance, the rest after the beans
        // All beans are spent, so the bean count is 0 afterwards.
        assertEquals(0L, server.getStore().user(PARENT).get("kbi"));
        assertEquals(25600L - (days * 1600 - 120), balance());
        Map<?, ?> item = (Map<?, ?>) ((List<?>) order.get("items")).get(0);
        // 1500 for the base plus 100 for the egg, per day.
        assertEquals(1600L, item.get("dinePrice"));
        assertEquals("土鸡蛋", ((Map<?, ?>) ((List<?>) item.get("ingredients")).get(0)).get("name"));
    }

    @Test
    public void signingUpNowAndPayingASignUpLater() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("\"订餐\"");
        AppDriver.step("ry_food_type#0");
        // With this time option, tv_to_pay signs the pupil up without paying and lands on the
        // sign-up success screen.
        AppDriver.step("recyclerView_package_time#1");
        Activity signed = AppDriver.step("tv_to_pay");
        assertTrue(String.valueOf(signed), signed instanceof SignSuccessActivity);
        assertTrue(AppDriver.visibleText(signed).contains("已为李小明报名了学生营养午餐套餐"));

        AppDriver.step("tv_to_home");
        AppDriver.step("rb_main_tab_me");
        Activity records = AppDriver.step("rl_registration_record");
        assertTrue(String.valueOf(records), records instanceof RegistrationRecordActivity);
        String listed = AppDriver.visibleText(records);
        assertTrue(listed, listed.startsWith("报名记录\n下月午餐报名（先吃后付）："));
        assertTrue(listed, listed.contains("暑托班午餐（先吃后付）"));
        // the seeded sign-up to pay is the third row: scroll to it
        RecyclerView rows = (RecyclerView) AppDriver.findView(records, "recyclerView");
        // scrollToPosition alone only asks for a layout. Measuring and laying out at the current
        // size makes the third row's views exist before the next step looks for its button.
        rows.scrollToPosition(2);
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());

        Activity pay = AppDriver.step("\"支付\"");
        assertTrue(String.valueOf(pay), pay instanceof SignPayModeActivity);
        // ¥45.00 is 4500 hundredths, which is the amount the balance assertion below subtracts.
        assertEquals(45.0, amount(pay, "tv_pay_money"), 0.001);
        AppDriver.step("rb_pay_mode_amount");
        AppDriver.step("btn_pay_confirm");
        AppDriver.step("tv_agree");
        Activity done = waitForOrderCheck();
        assertTrue(String.valueOf(done), done instanceof PaySucessActivity);
        assertEquals(25600L - 4500, balance());
        // Only the reservation with id 22501 is checked; it must now be marked paid (1).
        for (Map<String, Object> reservation : server.getStore().list("reservations")) {
            if (reservation.get("id").equals(22501L)) {
                assertEquals(1L, ((Number) reservation.get("payStatus")).longValue());
            }
        }
    }

    @Test
    public void weChatPayCancelledInTheWeChatAppLeavesTheOrderUnpaid() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("\"订餐\"");
        AppDriver.step("ry_food_type#1");
        AppDriver.step("tv_to_pay");
        AppDriver.step("rb_pay_mode_wx");
        AppDriver.step("btn_pay_confirm");
        AppDriver.step("pay_confirm");
        AppDriver.step("tv_agree");
        Map<String, Object> order = lastOrder();
        // 8 marks a WeChat payment. The order is created before the WeChat app replies.
        assertEquals(8L, order.get("payType"));

        // the WeChat app hands the result back: the user cancelled
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        Activity detail = waitForOrderCheck();
        assertTrue(String.valueOf(detail), detail instanceof MyOrderDetailActivity);
        // 1 is the unpaid status, against 2 for the paid orders in the other tests, and the
        // balance is untouched.
        assertEquals(1L, order.get("status"));
        assertEquals(25600L, balance());
        // the pay result and the return to the pay screen ask for one check, which opens one detail
        detail.finish();
        Activity below = AppDriver.current();
        assertFalse(String.valueOf(below), below instanceof MyOrderDetailActivity);
    }

    @Test
    public void aChannelPickedForCombinedPayGivesWayToThePayCodeChosenAfter() throws Exception {
        // 100 hundredths is ¥1.00, below any package price, so the pay screen offers combined pay.
        server.getStore().user(PARENT).put("balance", 100L); // less than the price: combined pay is offered
        AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("\"订餐\"");
        AppDriver.step("ry_food_type#1");
        AppDriver.step("tv_to_pay");
        AppDriver.step("assembly");
        AppDriver.step("dialog_rb_pay_mode_wx");
        AppDriver.step("close");
        AppDriver.step("ll_more");
        AppDriver.step("rb_pay_mode_qrcode");
        AppDriver.step("btn_pay_confirm");
        AppDriver.step("tv_agree");
        // The payType is 26, not the 8 a WeChat pick gives, so the combined-pay choice made first
        // does not carry over.
        assertEquals(26L, lastOrder().get("payType"));
    }

    @Test
    public void payScreenRefusesNoPayModeAndBalanceSpentMeanwhile() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("\"订餐\"");
        AppDriver.step("ry_food_type#1");
        Activity pay = AppDriver.step("tv_to_pay");
        int orders = server.getStore().list("orders").size();
        AppDriver.step("btn_pay_confirm");
        // With no pay mode chosen, confirming only toasts the pay-mode title.
        assertEquals(pay.getString(R.string.pay_mode_title), ShadowToast.getTextOfLatestToast());

        AppDriver.step("rb_pay_mode_amount");
        // meanwhile the balance is spent elsewhere (another family member's order)
        server.getStore().user(PARENT).put("balance", 100L);
        AppDriver.step("btn_pay_confirm");
        AppDriver.step("tv_agree");
        assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
        // No order is created and the balance stays at 100.
        assertEquals(orders, server.getStore().list("orders").size());
        assertEquals(100L, balance());
    }

    @Test
    public void betweenMealItemsAreOrderedAtTheStandInsPrices() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("\"水果\"");
        AppDriver.step("add");
        AppDriver.step("add");
        Activity commit = AppDriver.step("tv_pay");
        assertTrue(String.valueOf(commit), commit instanceof IntermediateMealServiceCommitActivity);
        // Two adds make ¥6.00, which is 600 in the order, and the same total gives 6 beans to be
        // earned.
        assertEquals("¥6.00", text(commit, "tv_all_price1"));
        assertEquals("6", text(commit, "tv_all_dou"));
        AppDriver.step("btn_pay_confirm");
        assertEquals(commit.getString(R.string.pay_mode_title), ShadowToast.getTextOfLatestToast());

        AppDriver.step("rb_pay_mode_wx");
        AppDriver.step("btn_pay_confirm");
        AppDriver.step("tv_agree");
        Map<String, Object> order = lastOrder();
        assertEquals(5L, order.get("orderType"));
        // Status 1: nothing has come back from WeChat to mark the order paid.
        assertEquals(1L, order.get("status"));
        assertEquals(600L, order.get("totalAmount"));
        assertEquals(6L, order.get("gainScoreAmount"));
        Map<?, ?> item = (Map<?, ?>) ((List<?>) order.get("items")).get(0);
        assertEquals("红富士苹果", item.get("betweenMealName"));
        // Both add taps end up as one item with a count of 2.
        assertEquals(2L, item.get("count"));
    }
}
