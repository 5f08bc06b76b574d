/*
 * Walks the feedback, survey, help and rules screens through AppDriver against a BackendServer
 * started before and stopped after each test. It checks toasts, screen text and rows in the
 * server's Store. Most tests begin with meTab, which logs the parent in and opens the me tab. Web
 * pages are read through Robolectric's WebView shadow, which records the last HTML passed to
 * loadDataWithBaseURL, and their JavaScript interface is called directly. Lookup helpers throw
 * AssertionError for missing rows, and view helpers search the tree depth-first for the first
 * match.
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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.widgets.CustomRatingBar;
import com.lorbera.paylib.activity.PayContractActivity;
import com.lorbera.paylib.activity.TeacherPayContractActivity;
import com.lorbera.user.ui.activity.feedbak.FeedBackActivity;
import com.lorbera.user.ui.activity.feedbak.FeedBackDetailActivity;
import com.lorbera.user.ui.activity.feedbak.MineFeedBackActivity;
import com.lorbera.user.ui.activity.help.HelpActivity;
import com.lorbera.user.ui.activity.InformationActivity;
import com.lorbera.user.ui.activity.regist.BeiDouRuleActivity;
import com.lorbera.user.ui.activity.regist.CustomerServiceActivity;
import com.lorbera.user.ui.activity.regist.HuDouRuleActivity;
import com.lorbera.user.ui.activity.regist.PayRuleActivity;
import com.lorbera.user.ui.activity.regist.PrivatePolicyActivity;
import com.lorbera.user.ui.activity.survey.QuestionnaireActivity;
import com.lorbera.user.ui.activity.survey.SatisfactionSurveyActivity;
import com.lorbera.user.ui.activity.survey.SurveyListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import server.BackendServer;

/**
 * Feedback and its replies, surveys, help and support, rules and contracts. Legacy
 * graphics: the native decoder closes files through a JDK field that Java 17 keeps closed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class FeedbackJobsTest {
    /**
     * Seeded parent credentials; stored feedback lists this phone as its contact, and user 5001 is
     * read for the survey reward.
     */
    private static final String PARENT = "13800138000";
    private static final String PASSWORD = "kaixin123";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server; the Store is reached through server.getStore() at every
        // check rather than kept in a field.
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        AppDriver.stop(server);
    }

    /**
     * Passes null as the third login argument and returns the screen reached by tapping the me
     * tab.
     */
    private Activity meTab() throws Exception {
        AppDriver.login(PARENT, PASSWORD, null);
        return AppDriver.step("rb_main_tab_me");
    }

    @Test
    public void feedbackWithAPictureIsStoredAndThePictureKeptByTheStorageService() throws Exception {
        // Builds a real 64x48 JPEG in the app's files directory by filling a bitmap with one
        // colour and compressing at quality 90. Its path then goes to AppDriver.gallery so the
        // picker can offer it.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "soup.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AppDriver.gallery(picture.getPath());
        // Both storage permissions are granted before the picker is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Row count before submission; the new row is expected at this index afterwards.
        int before = server.getStore().list("feedbacks").size();

        meTab();
        Activity form = AppDriver.step("rl_feedback");
        AppDriver.step("tv_feed_back_type");
        // Choosing this type makes ll_content shown, which the next assert checks before that row
        // is filled in.
        AppDriver.step("\"食品安全举报\"");
        assertTrue(AppDriver.find(form, "ll_content").isShown());
        AppDriver.step("tv_content");
        AppDriver.step("\"异物\"");
        AppDriver.step("tv_repast_person");
        // The same step string is used twice: here in the diner picker, and again after the detail
        // text on row 0 of the form's picture list, which leads to the album choice.
        AppDriver.step("recyclerView#0");
        AppDriver.step("et_detail=午餐的汤里有一只小虫");
        AppDriver.step("recyclerView#0");
        Activity picker = AppDriver.step("\"从相册选择\"");
        // Taps the first gallery cell, then confirms with the label that counts one of six
        // selected.
        AppDriver.clickRow(first(picker.getWindow().getDecorView(), GridView.class), 0);
        AppDriver.settle();
        AppDriver.step("\"完成(1/6)\"");
        RecyclerView pictures = (RecyclerView) AppDriver.find(form, "recyclerView");
        // Settles up to 100 rounds until the picture list holds at least two items. The loop stops
        // early once that holds, and submission goes ahead either way, leaving the asserts to
        // catch a missing picture.
        for (int i = 0; i < 100 && pictures.getAdapter().getItemCount() < 2; i++) {
            AppDriver.settle();
        }
        AppDriver.step("tv_feed_back");

        assertEquals("反馈提交成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> feedbacks = server.getStore().list("feedbacks");
        assertEquals(before + 1, feedbacks.size());
        // The new row is read by position, so it must be appended after the rows counted earlier.
        Map<String, Object> stored = feedbacks.get(before);
        assertEquals("午餐的汤里有一只小虫", stored.get("content"));
        assertEquals("食品安全举报", stored.get("typeValue"));
        assertEquals("异物", stored.get("foodSafetyTypeValue"));
        // The customer information joins diner, school and class with hyphens, and the contact is
        // the parent's phone.
        assertEquals("李小明-开心湖实验小学-一年级(1)班", stored.get("customerInformation"));
        assertEquals(PARENT, stored.get("contactInformation"));
        String path = (String) stored.get("imageUrls");
        assertTrue(path, path.startsWith("/app/"));
        // The image path is fetched with its leading slash dropped after the server_image_dev
        // base; a 200 response and the first two bytes of the body are checked.
        HttpURLConnection kept = (HttpURLConnection) new URL(
                RuntimeEnvironment.getApplication().getString(R.string.server_image_dev) + path.substring(1)).openConnection();
        assertEquals(200, kept.getResponseCode());
        try (InputStream in = kept.getInputStream()) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void emptyFeedbackTextIsRefusedByTheFormsOwnCheck() throws Exception {
        int before = server.getStore().list("feedbacks").size();
        meTab();
        Activity form = AppDriver.step("rl_feedback");
        AppDriver.step("tv_feed_back_type");
        AppDriver.step("\"餐品质量\"");
        AppDriver.step("tv_repast_person");
        AppDriver.step("recyclerView#0");

        // The submit view is disabled while the text is empty. performClick still runs its click
        // listener, so the form's own check shows the toast and nothing reaches the Store.
        View submit = AppDriver.find(form, "tv_feed_back");
        assertFalse(submit.isEnabled());
        submit.performClick();
        AppDriver.settle();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.getStore().list("feedbacks").size());
        assertTrue(AppDriver.current() instanceof FeedBackActivity);
    }

    @Test
    public void myFeedbackShowsTheSchoolsReplyAndTakesMyApproval() throws Exception {
        meTab();
        AppDriver.step("rl_feedback");
        // The title bar's right icon leads to the user's own feedback list, filtered here to
        // handled items.
        AppDriver.step("title_bar_right_icon");
        AppDriver.step("\"已处理\"");
        Activity detail = AppDriver.step("\"今天午餐的米饭有点硬，孩子说咽不下去。\"");
        assertTrue(String.valueOf(detail), detail instanceof FeedBackDetailActivity);
        // The detail shows the school's reply; tapping tv_feed_back then records approval as the
        // string "1" on feedback 19001.
        assertTrue(AppDriver.visibleText(detail).contains("已请食堂调整米饭的蒸煮时间，明天起改善，感谢您的反馈。"));

        AppDriver.step("tv_feed_back");
        assertEquals("1", feedback(19001).get("ifApprove"));
    }

    @Test
    public void feedbackBeingHandledCanBeCancelledAndARepliedOneWrittenAgain() throws Exception {
        meTab();
        AppDriver.step("rl_feedback");
        AppDriver.step("title_bar_right_icon");
        AppDriver.step("\"处理中\"");
        Activity detail = AppDriver.step("\"青菜里发现一根头发。\"");
        assertTrue(AppDriver.visibleText(detail).contains("学校正在处理中"));
        // Cancelling returns to MineFeedBackActivity and sets state 3 on feedback 19002.
        Activity list = AppDriver.step("tv_cancel");
        assertEquals("取消反馈成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(3L, ((Number) feedback(19002).get("state")).longValue());
        assertTrue(String.valueOf(list), list instanceof MineFeedBackActivity);

        AppDriver.step("\"已处理\"");
        AppDriver.step("\"今天午餐的米饭有点硬，孩子说咽不下去。\"");
        // Writing again from the handled item leaves ifApprove at "0" and opens a new
        // FeedBackActivity prefilled with the old text and type.
        Activity again = AppDriver.step("tv_again_feed_back");
        assertEquals("0", feedback(19001).get("ifApprove"));
        assertTrue(String.valueOf(again), again instanceof FeedBackActivity);
        assertEquals("今天午餐的米饭有点硬，孩子说咽不下去。", ((TextView) AppDriver.find(again, "et_detail")).getText().toString());
        assertEquals("餐品质量", ((TextView) AppDriver.find(again, "tv_feed_back_type")).getText().toString());
    }

    @Test
    public void answeredSurveyIsStoredAndShowsAsAnswered() throws Exception {
        AppDriver.login(PARENT, PASSWORD, null);
        // The survey list is opened directly by intent; an open survey shows 去填写 until it has been
        // answered.
        AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), SurveyListActivity.class));
        assertTrue(AppDriver.visibleText(AppDriver.current()).contains("去填写"));
        Activity questionnaire = AppDriver.step("recyclerView#0");
        assertTrue(String.valueOf(questionnaire), questionnaire instanceof QuestionnaireActivity);

        // Submitting with one question answered is refused. Choosing option D then needs its text
        // filled before submission passes.
        AppDriver.step("\"B 一碗\"");
        AppDriver.step("tv_commit");
        assertEquals("还有未完成的问卷调查", ShadowToast.getTextOfLatestToast());
        AppDriver.step("\"A 鱼虾\"");
        AppDriver.step("\"D 其他\"");
        AppDriver.step("tv_commit");
        assertEquals("您勾选了其他选项但并未填写内容", ShadowToast.getTextOfLatestToast());
        // setText is used instead of a step string because each row has an edit view with this id,
        // and only the shown one belongs to the chosen option.
        shown(questionnaire, "edit").setText("玉米");
        Activity satisfaction = AppDriver.step("tv_commit");
        assertTrue(String.valueOf(satisfaction), satisfaction instanceof SatisfactionSurveyActivity);
        // A passing questionnaire stores two answers and moves on to the satisfaction screen.
        assertEquals(2, server.getStore().list("surveyAnswers").size());

        AppDriver.step("tv_commit");
        assertEquals("还有未完成的调查评分", ShadowToast.getTextOfLatestToast());
        // Taps the last star, which stores "5" for topic 19126 below.
        AppDriver.tapLastStar((CustomRatingBar) AppDriver.find(satisfaction, "rating_bar"));
        AppDriver.step("editText=饭菜很好");
        AppDriver.step("tv_commit");
        // The reward dialog sits above the activity, so its text is collected from the top window
        // before its button returns to the survey list.
        StringBuilder reward = new StringBuilder();
        AppDriver.collect(AppDriver.topWindow(satisfaction), reward);
        assertTrue(reward.toString(), reward.toString().contains("x10"));
        Activity surveys = AppDriver.step("button");

        assertTrue(String.valueOf(surveys), surveys instanceof SurveyListActivity);
        assertFalse(AppDriver.visibleText(surveys).contains("去填写"));
        // Answers are kept as strings; topic 19122 also keeps the typed text in customizedAnswer,
        // and the user's kbi must reach 130.
        assertEquals("19132", answer(19121).get("answer"));
        assertEquals("19134", answer(19122).get("answer"));
        assertEquals("玉米", answer(19122).get("customizedAnswer"));
        assertEquals("5", answer(19126).get("answer"));
        assertEquals("饭菜很好", answer(19124).get("openComments"));
        assertEquals(130L, ((Number) server.getStore().user(5001).get("kbi")).longValue());
    }

    @Test
    public void helpAnswersQuestionsAndSupportDialsTheSchool() throws Exception {
        meTab();
        Activity help = AppDriver.step("rl_help");
        assertTrue(String.valueOf(help), help instanceof HelpActivity);
        assertTrue(AppDriver.visibleText(help).contains("1、如何为孩子订餐？"));
        assertTrue(AppDriver.visibleText(help).contains("周一至周五 8:00-17:30"));
        // Tapping the question expands its answer on the same help screen.
        AppDriver.step("\"1、如何为孩子订餐？\"");
        assertTrue(AppDriver.visibleText(help).contains("在首页点“订餐”，选择套餐和日期后支付。"));

        // tv_help then tv_yes opens InformationActivity. Tapping the first support row and its
        // phone popup starts an ACTION_DIAL intent, which the shadow records instead of launching.
        AppDriver.step("tv_help");
        Activity support = AppDriver.step("tv_yes");
        assertTrue(String.valueOf(support), support instanceof InformationActivity);
        assertTrue(AppDriver.visibleText(support).contains("0571-88886666"));
        AppDriver.clickRow(AppDriver.find(support, "recyclerView_single"), 0);
        AppDriver.settle();
        AppDriver.findView(support, "tv_popup_phone").performClick();
        Intent dial = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88886666", dial.getDataString());

        // The older CustomerServiceActivity is opened directly; saving its QR code needs storage
        // permissions and reports success in a top window.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity older = open(CustomerServiceActivity.class);
        AppDriver.step("ll_save_qrcode");
        StringBuilder saved = new StringBuilder();
        AppDriver.collect(AppDriver.topWindow(older), saved);
        assertTrue(saved.toString(), saved.toString().contains("图片已保存到相册"));
    }

    @Test
    public void rulesAndContractsShowTheTextsAndTheRulesOpenThePrivacyPolicy() throws Exception {
        AppDriver.login(PARENT, PASSWORD, null);
        // page returns the HTML last given to loadDataWithBaseURL, so page text is checked without
        // rendering.
        assertTrue(page(open(HuDouRuleActivity.class), "wv_webview").contains("可提现余额3个工作日内到账。"));
        assertTrue(page(open(PayContractActivity.class), "webView").contains("每月25日前订下月的餐。"));
        assertTrue(page(open(TeacherPayContractActivity.class), "webView").contains("教职工用餐协议"));

        BeiDouRuleActivity beans = (BeiDouRuleActivity) open(BeiDouRuleActivity.class);
        assertTrue(page(beans, "wv_webview").contains("订餐可得贝豆"));
        // The page script calls window['android']['jumpPrivacyPolicy']. The object registered
        // under "android" is the activity itself, so the test calls the method on it directly,
        // because no script runs.
        assertTrue(page(beans, "wv_webview").contains("window['android']['jumpPrivacyPolicy']"));
        ((BeiDouRuleActivity) shadowOf((WebView) AppDriver.find(beans, "wv_webview")).getJavascriptInterface("android"))
                .jumpPrivacyPolicy("");
        // The call must have started PrivatePolicyActivity, whose own page carries the policy
        // text.
        Activity policy = AppDriver.follow();
        assertTrue(String.valueOf(policy), policy instanceof PrivatePolicyActivity);
        assertTrue(page(policy, "wv_webview").contains("开心湖隐私政策"));

        // The pay rules page exposes the same jump, checked the same way.
        PayRuleActivity rules = (PayRuleActivity) open(PayRuleActivity.class);
        assertTrue(page(rules, "wv_webview").contains("按月订餐"));
        ((PayRuleActivity) shadowOf((WebView) AppDriver.find(rules, "wv_webview")).getJavascriptInterface("android"))
                .jumpPrivacyPolicy("");
        assertTrue(AppDriver.follow() instanceof PrivatePolicyActivity);
    }

    /**
     * Opens the screen by explicit intent and returns whatever AppDriver reports as current
     * afterwards.
     */
    private static Activity open(Class<? extends Activity> screen) throws Exception {
        AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), screen));
        return AppDriver.current();
    }

    /**
     * Reads the data field of the last loadDataWithBaseURL call recorded on the named WebView.
     */
    private static String page(Activity screen, String webView) {
        return shadowOf((WebView) AppDriver.find(screen, webView)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * A missing id throws an AssertionError that names it, so the test fails with a clear message
     * instead of a NullPointerException.
     */
    private Map<String, Object> feedback(long id) {
        for (Map<String, Object> f : server.getStore().list("feedbacks")) {
            if (((Number) f.get("id")).longValue() == id) {
                return f;
            }
        }
        throw new AssertionError("no feedback " + id);
    }

    /**
     * Returns the first answer row for the topic id, so a topic stored twice yields only the
     * earliest row.
     */
    private Map<String, Object> answer(long topicId) {
        for (Map<String, Object> a : server.getStore().list("surveyAnswers")) {
            if (((Number) a.get("topicId")).longValue() == topicId) {
                return a;
            }
        }
        throw new AssertionError("no answer to " + topicId);
    }

    /** The shown view with that id (rows of a list each have one). */
    private static EditText shown(Activity screen, String idName) {
        // Resolves the id name at runtime with getIdentifier in the app's package. An unknown name
        // gives 0, which the search below will not find on a normal view, so the cast returns
        // null.
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        return (EditText) shown(screen.getWindow().getDecorView(), id);
    }

    /**
     * Depth-first search that passes over views with the id that are not shown, so a hidden row's
     * copy is skipped; null when none is shown.
     */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Generic form of the class search that casts the match to T, so callers get the type without
     * casting. The root counts, and the first match in child order wins.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
