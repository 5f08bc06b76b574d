/*
 * Robolectric tests drive the app end to end against a local BackendServer: each test logs in or
 * launches through AppDriver, taps views by visible text, id name or index, and then checks both
 * what the screens show and what the server's store holds. setUp starts a fresh server and grants
 * camera and storage permissions before any screen opens, and tearDown stops it, so each test
 * begins from the store's seeded records. Tests that edit store records before launching, such as
 * the version object or a web login code, rely on that fresh start. Private helpers locate a list
 * row, a screen's WebView and its script bridge, read the topmost window's text, and hand a scan
 * result back to the scan screen.
 */
package com.sx.kaixinhu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.CaptureActivity;
import com.hyphenate.chatuidemo.ui.PickContactsByNewGroupActivity;
import com.hyphenate.chatuidemo.ui.PickContactsBySingleActivity;
import com.lorbera.framework.ui.activity.NativeWebActivity;
import com.lorbera.framework.ui.activity.WebActivity;
import com.lorbera.paylib.activity.ContinuePayActivity;
import com.lorbera.user.DownloadPreferences;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.DownLoadActivity;
import com.lorbera.user.ui.activity.ScanToLoginActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;

import com.sx.kaixinhu.ui.activity.LuckyActivity;
import com.sx.kaixinhu.ui.activity.MainActivity;
import com.sx.kaixinhu.ui.activity.PickupHomeActivity;
import com.sx.kaixinhu.ui.activity.PickupPublishActivity;
import com.sx.kaixinhu.ui.activity.ScoreAnalysisActivity;
import com.sx.kaixinhu.utils.WebNativeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import server.BackendServer;

/** Pick-up, exam scores and scan-to-login, lucky draw, downloads, app update, the web bridge, IM contacts. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    /**
     * Login name used with the same password throughout; the tests then read user 21001's records
     * to see the effects of acting as this account.
     */
    private static final String PARENT = "13900210001";
    /**
     * Replaced in every setUp, so records changed by one test never reach the next.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        // Granted up front so the scan and download flows meet no permission request that would
        // stop them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        AppDriver.stop(server);
    }

    /**
     * Logging in first matters because the opened screens load data for the logged-in user; the
     * returned activity is whatever AppDriver.follow reports after the start.
     */
    private Activity open(Class<? extends Activity> screen) throws Exception {
        AppDriver.login(PARENT, "kaixin123", null);
        AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), screen));
        return AppDriver.follow();
    }

    /**
     * Compares ids through Number because stored ids may be Integer or Long; returns null when no
     * record matches, and callers call get on the result directly, so the id must exist.
     */
    private Map<String, Object> record(String list, long id) {
        for (Map<String, Object> r : server.getStore().list(list)) {
            if (((Number) r.get("id")).longValue() == id) {
                return r;
            }
        }
        return null;
    }

    /** The list row that shows the text. */
    private static View row(Activity screen, String text) {
        View view = AppDriver.findText(screen, text);
        // Climbs until the parent is the RecyclerView itself, which leaves the item view; the text
        // must lie inside a list item, or the climb runs off the top of the view tree.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void pickupIsConfirmedAndANewOneIsPublishedAndListed() throws Exception {
        Activity home = open(PickupHomeActivity.class);
        String shown = AppDriver.visibleText(home);
        assertTrue(shown, shown.contains("赵小雨妈妈") && shown.contains("待确认") && shown.contains("申请中"));
        // the record the teacher finished: open its card and confirm
        AppDriver.step("\"待确认\"");
        row(home, "待确认").findViewById(R.id.btn_pickup_confirm).performClick();
        AppDriver.settle();
        // Record 21102 is the one shown as awaiting confirmation; confirming sets its applyState
        // to 3.
        assertEquals(3L, record("pickups", 21102).get("applyState"));
        assertTrue(AppDriver.visibleText(home).contains("已确认"));

        Activity publish = AppDriver.step("\"申请\"");
        assertTrue(String.valueOf(publish), publish instanceof PickupPublishActivity);
        // Counted first so the refused send, made with no time chosen, can be shown to add
        // nothing.
        int before = server.getStore().list("pickups").size();
        AppDriver.step("\"发送\"");
        assertEquals("请选择接送时间", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.getStore().list("pickups").size());
        AppDriver.step("ll_pickup_time");
        Calendar day = Calendar.getInstance();
        // Two days ahead, rolling over month or year as Calendar does: picked on the 30th of a
        // 31-day month it gives the 1st of the next.
        day.add(Calendar.DAY_OF_MONTH, 2);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button is what passes the chosen date to the screen's listener; updateDate
        // alone only moves the picker.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.step("et_pickup_content=舅舅来接，车牌浙A12345");
        home = AppDriver.step("\"发送\"");
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, server.getStore().list("pickups").size());
        // Same yyyy-MM-dd form as the list shows, so a date on the 12th of March 2025 must appear
        // as "接送日期：2025-03-12".
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        assertTrue(home instanceof PickupHomeActivity);
        shown = AppDriver.visibleText(home);
        assertTrue(shown, shown.contains("接送日期：" + date));
    }

    private static WebView page(Activity screen) {
        // Looks the view up by its id name.
        return (WebView) AppDriver.find(screen, "web_view");
    }

    /** The bridge object the page's WebView was given, as the page's script reaches it. */
    private static WebNativeUtil bridge(Activity screen) {
        // "android" is the name the interface was registered under on the WebView.
        return (WebNativeUtil) shadowOf(page(screen)).getJavascriptInterface("android");
    }

    @Test
    public void examNoticeLeadsThroughTheScorePageToTheReportsAndScanToLogin() throws Exception {
        Activity main = AppDriver.login(PARENT, "kaixin123", null);
        Activity notice = AppDriver.step("banner_home#1");
        assertEquals(WebActivity.class, notice.getClass());
        // Banner index 1 opens the plain web screen at the exam notice page served by the local
        // server.
        assertEquals("http://127.0.0.1:18080/h5?page=exam-notice", shadowOf(page(notice)).getLastLoadedUrl());
        // the page's link "查看成绩"
        assertTrue(shadowOf(page(notice)).getWebViewClient().shouldOverrideUrlLoading(page(notice), "kyd://parent_score"));
        Activity scorePage = AppDriver.follow();
        assertTrue(String.valueOf(scorePage), scorePage instanceof NativeWebActivity);
        Uri address = Uri.parse(shadowOf(page(scorePage)).getLastLoadedUrl());
        assertEquals("score-analysis-detail", address.getQueryParameter("page"));
        // The score page is addressed by query parameters, so these two values are what the page
        // receives.
        assertEquals("21011", address.getQueryParameter("studentId"));
        // the page's button "下载成绩分析报告"
        bridge(scorePage).openResults("{}");
        Activity reports = AppDriver.follow();
        assertTrue(String.valueOf(reports), reports instanceof ScoreAnalysisActivity);
        String shown = AppDriver.visibleText(reports);
        assertTrue(shown, shown.contains("期中考试成绩分析报告") && shown.contains("第一次月考成绩分析"));

        Activity scan = AppDriver.step("title_bar_right_icon");
        assertTrue(String.valueOf(scan), scan instanceof ScanToLoginActivity);
        // the scanner has no camera here: it returns no scan and the screen stays as it was
        scan = AppDriver.step("btn_to_scan");
        assertTrue(AppDriver.find(scan, "ll_container_1").isShown());
        // The code's numeric suffix matches the webLoginCodes record id checked below.
        scanned(scan, "lorbera-web-21301");
        assertTrue(AppDriver.find(scan, "ll_container_2").isShown());
        assertTrue(AppDriver.visibleText(scan).contains("网页版已登录"));
        // A successful scan binds the code's record to the scanning account.
        assertEquals(21001L, record("webLoginCodes", 21301).get("userId"));
    }

    /** Taps "扫一扫" and hands the screen a scan result, as the scanner it started would with a camera. */
    private static void scanned(Activity scan, String text) throws Exception {
        // The tap makes the screen start its scanner for a result, so receiveResult below has a
        // pending request to answer.
        AppDriver.step("btn_to_scan");
        Intent scanner = new Intent(scan, CaptureActivity.class);
        // The intent is matched against the started one by its component; the scanned text travels
        // under the "rawResultText" extra.
        shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("rawResultText", text));
        AppDriver.settle();
    }

    @Test
    public void luckyDrawFromTheHomeDrawsAStoredPrizeAndRefusesASecondDraw() throws Exception {
        AppDriver.login(PARENT, "kaixin123", null);
        Activity lucky = AppDriver.step("\"去抽奖\"");
        assertTrue(String.valueOf(lucky), lucky instanceof LuckyActivity);
        // Balance before the draw, so the prize's bean value can be checked as an exact
        // difference.
        long beans = ((Number) server.getStore().user(21001).get("kbi")).longValue();
        // the wheel is ready once its pictures are loaded and the loading dialog is gone
        for (int i = 0; i < 50 && AppDriver.topWindow(lucky) != lucky.getWindow().getDecorView(); i++) {
            AppDriver.settle();
        }
        AppDriver.step("im_start");
        // Advances the main looper six seconds so the spin finishes and the result dialog opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Index 2 is the third record: two are seeded, and this draw appends one, which the count
        // of 3 at the end also relies on.
        Map<String, Object> won = server.getStore().list("luckyDrawRecords").get(2);
        assertEquals(21001L, won.get("userId"));
        View dialog = AppDriver.topWindow(lucky);
        assertTrue(dialog != lucky.getWindow().getDecorView());
        StringBuilder shown = new StringBuilder();
        AppDriver.collect(dialog, shown);
        assertTrue(shown.toString(), shown.toString().contains((String) won.get("prize")));
        // the dialog loads the prize's picture address as answered: a full address that the stand-in serves
        for (Map<String, Object> prize : (List<Map<String, Object>>) server.getStore().list("luckyDraws").get(1).get("prizes")) {
            if (prize.get("name").equals(won.get("prize"))) {
                HttpURLConnection served = (HttpURLConnection) new URL((String) prize.get("imageUrl")).openConnection();
                assertEquals(200, served.getResponseCode());
                assertEquals("image/png", served.getContentType());
            }
        }
        // Bean prizes add their count and others add nothing: with a balance of 120 and "贝豆x50"
        // the expected balance is 170.
        long plus = won.get("prize").equals("贝豆x10") ? 10 : won.get("prize").equals("贝豆x50") ? 50 : 0;
        assertEquals(beans + plus, ((Number) server.getStore().user(21001).get("kbi")).longValue());
        // tapping the result closes the draw; the one draw a user has is used up
        dialog.findViewById(R.id.ll_dialog).performClick();
        assertTrue(AppDriver.current() instanceof MainActivity);
        // Reopened straight to draw 21401 by extra instead of through the home button.
        lucky = AppDriver.open(new Intent(lucky, LuckyActivity.class).putExtra("drawId", 21401));
        AppDriver.step("im_start");
        assertEquals("您的抽奖次数已用完", ShadowToast.getTextOfLatestToast());
        // The count stays at 3, so the refused draw stored no record.
        assertEquals(3, server.getStore().list("luckyDrawRecords").size());
    }

    @Test
    public void aDownloadedReportIsListedInMyDownloadsAndOpens() throws Exception {
        Activity reports = open(ScoreAnalysisActivity.class);
        // the report is downloaded from the stand-in, kept and handed to an app that opens it
        AppDriver.clickRow(AppDriver.find(reports, "recyclerview"), 0);
        // Lets the download request finish before the viewer intent is read.
        AppDriver.settle();
        Intent viewer = shadowOf(reports).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());

        Activity downloads = AppDriver.open(new Intent(reports, DownLoadActivity.class));
        assertTrue(AppDriver.visibleText(downloads).contains("期中考试成绩分析报告.pdf"));
        AppDriver.clickRow(AppDriver.find(downloads, "recyclerview"), 0);
        Intent opened = shadowOf(downloads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("application/pdf", opened.getType());
        // Downloads are kept per user id string, and the first entry is the report just saved.
        File saved = new File(DownloadPreferences.getList("21001").get(0).getPath());
        assertEquals("期中考试成绩分析报告.pdf", saved.getName());
        assertEquals(saved.getName(), opened.getData().getLastPathSegment());
        // Exact contents prove the bytes the server answered were written unchanged.
        assertEquals("赵小雨 期中考试：语文 92，数学 96，英语 88。", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        // edit mode: the selected file is deleted and leaves the list
        AppDriver.step("\"编辑\"");
        // In edit mode a row tap selects the file instead of opening it.
        AppDriver.clickRow(AppDriver.find(downloads, "recyclerview"), 0);
        AppDriver.step("delete");
        assertTrue(AppDriver.visibleText(downloads).contains("还没有下载数据"));
        assertTrue(!saved.exists() && DownloadPreferences.getList("21001").isEmpty());
    }

    private static String shownOver(Activity screen) {
        StringBuilder shown = new StringBuilder();
        // Reads whatever window is on top, such as a dialog; with none it is the screen itself.
        AppDriver.collect(AppDriver.topWindow(screen), shown);
        return shown.toString();
    }

    @Test
    public void aNewerVersionShowsItsUpdateDialogAtTheStartAndCanBeSkipped() throws Exception {
        // Launched without logging in, since the update check runs at start.
        Activity main = AppDriver.launch();
        String shown = shownOver(main);
        assertTrue(shown, shown.contains("V1.1.0") && shown.contains("新增代接送申请"));
        AppDriver.step("\"下次再说\"");
        // Skipping stores the skipped version string, so this version's dialog can be held back
        // later.
        assertEquals("1.1.0", AppPreferences.isSkipUpdate());
        assertEquals(main.getWindow().getDecorView(), AppDriver.topWindow(main));
    }

    @Test
    public void aForcedUpdateCannotBeDismissed() throws Exception {
        // Set before launch so the first check already sees a forced update.
        server.getStore().object("version").put("ifForce", 1L);
        Activity main = AppDriver.launch();
        assertTrue(shownOver(main).contains("立即更新"));
        assertTrue(!shownOver(main).contains("下次再说"));
        // Back leaves the forced dialog in place.
        AppDriver.step("back");
        assertTrue(shownOver(main).contains("V1.1.0"));
    }

    @Test
    public void noUpdateIsShownWhenTheAppIsCurrent() throws Exception {
        // Same as the app's version name of 1.0.0, so the check finds nothing newer.
        server.getStore().object("version").put("version", "1.0.0");
        Activity main = AppDriver.launch();
        assertEquals(main.getWindow().getDecorView(), AppDriver.topWindow(main));
    }

    private static String answered(Activity web) throws Exception {
        // Settling first lets the posted script run; only the last script is kept, so each call
        // must be checked before the next.
        AppDriver.settle();
        return shadowOf(page(web)).getLastEvaluatedJavascript();
    }

    @Test
    public void theBridgePageFromABannerGetsWhatItAsksOfTheApp() throws Exception {
        Activity main = AppDriver.login(PARENT, "kaixin123", null);
        Activity web = AppDriver.step("banner_home#2");
        assertTrue(String.valueOf(web), web instanceof NativeWebActivity);
        assertEquals("http://127.0.0.1:18080/h5?page=bridge-test", shadowOf(page(web)).getLastLoadedUrl());
        WebNativeUtil bridge = bridge(web);

        bridge.getVersionName("{\"actionId\":\"version\"}");
        // The actionId comes back as the callback's first argument, with 0 for success; 1 marks
        // the cancelled payment below.
        assertEquals("window.nativeCallback(\"version\",0,\"1.0.0\")", answered(web));

        bridge.selectDate("{\"actionId\":\"date\"}");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 2 is March and the page gets "2025-03-05".
        picker.updateDate(2025, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("window.nativeCallback(\"date\",0,\"2025-03-05\")", answered(web));

        // an order without a price is refused by the bridge; a priced one opens the payment screen
        bridge.pay("{\"actionId\":\"pay\",\"orderName\":\"资料费\",\"orderDetail\":\"复习资料\",\"orderNo\":\"H5-21501\",\"orderPrice\":0}");
        assertEquals("订单号或价格不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(web).getNextStartedActivity());
        bridge.pay("{\"actionId\":\"pay\",\"orderName\":\"资料费\",\"orderDetail\":\"复习资料\",\"orderNo\":\"H5-21501\",\"orderPrice\":0.01}");
        ShadowActivity.IntentForResult payment = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(ContinuePayActivity.class.getName(), payment.intent.getComponent().getClassName());
        // The request code lets the web screen route the result back to the pay callback.
        assertEquals(WebNativeUtil.REQUEST_CODE_PAY, payment.requestCode);
        assertEquals("H5-21501", payment.intent.getStringExtra(ContinuePayActivity.EXTRA_ORDER_NO));
        // the payment stand-in pays nothing: the page hears it was cancelled
        shadowOf(web).receiveResult(payment.intent, Activity.RESULT_CANCELED, null);
        assertEquals("window.nativeCallback(\"pay\",1,\"取消支付\")", answered(web));

        // The login screen is started from the application context, so it is read from the
        // application's shadow.
        bridge.tokenOut("{}");
        assertEquals("", UserPreferences.getToken());
        assertEquals("登录状态已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactsPickedFromAFriendGroupAreReturnedToTheCaller() throws Exception {
        // Opened without logging in; the contact groups come from the server's seeded data.
        Activity pick = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), PickContactsByNewGroupActivity.class));
        String shown = AppDriver.visibleText(pick);
        assertTrue(shown, shown.contains("三年级(1)班家长群") && shown.contains("周老师") && shown.contains("班主任"));
        AppDriver.step("\"王磊爸爸\"");
        AppDriver.step("\"李娜妈妈\"");
        // The button label carries the count of selected contacts.
        AppDriver.step("\"确定(2)\"");
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // Usernames come back in the order the contacts were tapped.
        assertArrayEquals(new String[]{"p_wanglei", "p_lina"}, shadowOf(pick).getResultIntent().getStringArrayExtra("newmembers"));

        // one contact, from another group chosen in the group list
        pick = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), PickContactsBySingleActivity.class));
        // Opens the group list so a group other than the first can be chosen.
        AppDriver.step("selectClassText");
        AppDriver.step("\"三年级(2)班家长群\"");
        AppDriver.step("\"陈果爸爸\"");
        AppDriver.step("btnFinish");
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // A single pick returns one username under "username", not an array.
        assertEquals("p_chengang", shadowOf(pick).getResultIntent().getStringExtra("username"));
    }

    @Test
    public void scanToLoginRefusesAForeignCodeAndOneAlreadyUsed() throws Exception {
        Activity scan = open(ScanToLoginActivity.class);
        // An address outside the app's web login code format is refused with a prompt dialog.
        scanned(scan, "https://example.org/pay?id=1");
        assertTrue(shownOver(scan).contains("请扫描“开心虎网页版”相关网页的二维码"));
        // Binding record 21302 to another user first makes the code count as already used.
        record("webLoginCodes", 21302).put("userId", 21002L);
        scanned(scan, "lorbera-web-21302");
        assertTrue(shownOver(scan).contains("二维码已使用，请刷新网页后重新扫码"));
        assertTrue(AppDriver.find(scan, "ll_container_1").isShown());
        // The refused scan leaves the first view showing and does not rebind the code.
        assertEquals(21002L, record("webLoginCodes", 21302).get("userId"));
    }
}
