/*
 * Drives the app's account screens under Robolectric against a BackendServer that starts before
 * each test and stops after it. Each step is handed to AppDriver as a view id, an id=text entry, a
 * quoted visible text or back. Each test walks one account path and checks the screen it ends on,
 * toasts, UserPreferences and the records in the server's store. Helpers build the shared routes:
 * the guest login screen, the password form, logged-in settings, and the register and reset forms.
 * Other helpers find views by id, text or window.
 */
package com.sx.kaixinhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.SettingActivity;
import com.lorbera.user.ui.activity.login.ChoiceRoleActivity;
import com.lorbera.user.ui.activity.login.FingerprintActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.login.SetPwdActivity;
import com.lorbera.user.ui.activity.login.SettingSetPwdActivity;
import com.lorbera.user.ui.activity.regist.AboutUsImgActivity;
import com.lorbera.user.ui.activity.regist.AboutUsOtherImgActivity;
import com.lorbera.user.ui.activity.regist.ChildProtocolActivity;
import com.lorbera.user.ui.activity.regist.PrivatePolicyActivity;
import com.lorbera.user.ui.activity.regist.RegistActivity;
import com.lorbera.user.ui.activity.regist.RegistChoiceRoleActivity;
import com.lorbera.user.ui.activity.regist.RegistProtocolActivity;
import com.sx.kaixinhu.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer;

/** Logging in, registering, passwords, agreements, settings and deregistering. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /** The seeded parent with one diner (张小雨). */
    private static final String ONE = "13900120001";
    /**
     * Password stored for that account; the reset test checks that it stops working, and the
     * wrong-code test that it stays.
     */
    private static final String ONE_PWD = "zhang2024";

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        AppDriver.stop(server);
    }

    /** As a guest: the me tab's login entry, which falls back from one-click login to the login screen. */
    private Activity loginScreen() throws Exception {
        AppDriver.launch();
        AppDriver.step("rb_main_tab_me");
        return AppDriver.step("rl_to_detail");
    }

    /** The password form of the login screen, filled in and sent. */
    private Activity passwordLogin(String phone, String password) throws Exception {
        // tv_password switches the login screen to its password form. The protocol box is ticked
        // directly before tv_login, since login needs it.
        AppDriver.step("tv_password");
        AppDriver.step("et_login_phone=" + phone);
        AppDriver.step("et_login_pwd=" + password);
        ((CheckBox) AppDriver.findView(AppDriver.current(), "cb_protocol")).setChecked(true);
        return AppDriver.step("tv_login");
    }

    private Activity settings() throws Exception {
        AppDriver.login(ONE, ONE_PWD, null);
        AppDriver.step("rb_main_tab_me");
        // A quoted step clicks the view that shows exactly that text.
        return AppDriver.step("\"设置\"");
    }

    /**
     * Linear search of the store's users by phone; returns null when none matches.
     */
    private Map<String, Object> user(String phone) {
        for (Map<String, Object> u : server.getStore().list("users")) {
            if (u.get("phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private static String shownText(Activity screen, String idName) {
        return String.valueOf(((TextView) AppDriver.findView(screen, idName)).getText());
    }

    private static String webText(Activity screen) {
        // Agreement screens load their text through loadDataWithBaseURL, which the WebView shadow
        // records, so the HTML is read back from it.
        return shadowOf((WebView) AppDriver.findView(screen, "wv_webview")).getLastLoadDataWithBaseURL().data;
    }

    private static int rows(Activity screen, String idName) {
        // Row count of the list's adapter, not the number of views laid out.
        return ((RecyclerView) AppDriver.findView(screen, idName)).getAdapter().getItemCount();
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when there is
     * none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown text view of that text in any window (a dialog may sit below its screen's window). */
    private static View inAnyWindow(String text) {
        // Windows are searched in WindowManagerGlobal's order, and the first match wins; if none
        // matches, an exception is thrown instead of null being returned.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = withText(window, text);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("no window shows " + text);
    }

    private static View withText(View view, String text) {
        // Only shown views match, and a group that is not shown is never entered, since isShown
        // also requires every ancestor to be visible.
        if (view.isShown() && view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ---- log in by SMS code ----

    @Test
    public void codeLoginLogsInWithTheCodeTheStandInSent() throws Exception {
        loginScreen();
        // The code typed is the last login SMS code the store recorded for this phone, so it is
        // always the one just sent.
        AppDriver.step("et_code_phone=" + ONE);
        AppDriver.step("tv_send_code");
        AppDriver.step("et_login_auth_code=" + server.getStore().lastSmsCode("login", ONE));
        ((CheckBox) AppDriver.findView(AppDriver.current(), "cb_code_protocol")).setChecked(true);
        Activity main = AppDriver.step("tv_code_login");
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        // A successful code login saves the account's single diner as the current diner.
        assertEquals("张小雨", UserPreferences.getDinersModel().getName());
    }

    @Test
    public void codeLoginWithoutACodeShowsTheScreensMessageAndSendsNothing() throws Exception {
        Activity login = loginScreen();
        AppDriver.step("et_code_phone=" + ONE);
        ((CheckBox) AppDriver.findView(login, "cb_code_protocol")).setChecked(true);
        // With the code left empty, the screen stays on login, shows the empty_auth_code text and
        // saves no token.
        AppDriver.step("tv_code_login");
        assertEquals(login.getString(R.string.empty_auth_code), ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.current() instanceof LoginActivity);
        assertTrue(UserPreferences.getToken() == null || UserPreferences.getToken().isEmpty());
    }

    // ---- one-click login falls back to the login screen; one diner skips the choice ----

    @Test
    public void guestLoginFallsBackToTheLoginScreenAndEndsOnMainAsTheUser() throws Exception {
        Activity login = loginScreen();
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        // This account has one diner, so the password login goes straight to the main screen
        // without a role choice.
        Activity main = passwordLogin(ONE, ONE_PWD);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        AppDriver.step("rb_main_tab_me");
        // On the me tab the logged-in account line shows the phone.
        assertTrue(AppDriver.visibleText(main).contains("账号：" + ONE));
    }

    // ---- fingerprint ----

    @Test
    public void fingerprintOfferedAfterLoginLogsInAgainAfterLogOut() throws Exception {
        AppDriver.launch();
        AppDriver.login(ONE, ONE_PWD, null);
        // the offer was shown at the first resume, so it sits below the screen's window here
        AppDriver.clickView(inAnyWindow("开启指纹"));
        AppDriver.settle();
        // Completes the biometric prompt session Robolectric holds, as a successful scan would.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppDriver.settle();
        // Turning fingerprint on stores a non-empty key in UserPreferences.
        String key = UserPreferences.getUserFingerprintKey();
        assertEquals("指纹开启成功", ShadowToast.getTextOfLatestToast());
        assertTrue(key != null && !key.isEmpty());

        AppDriver.step("rb_main_tab_me");
        AppDriver.step("\"设置\"");
        // With a key stored, logging out leads to the fingerprint screen instead of the login
        // screen.
        Activity fingerprint = AppDriver.step("btn_login_out");
        assertTrue(String.valueOf(fingerprint), fingerprint instanceof FingerprintActivity);
        AppDriver.step("fingerprint_login");
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppDriver.settle();
        Activity main = AppDriver.follow();
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        // The fingerprint login restores both the diner and a token.
        assertEquals("张小雨", UserPreferences.getDinersModel().getName());
        assertTrue(!UserPreferences.getToken().isEmpty());
    }

    @Test
    public void fingerprintSwitchInSettingsStoresANewKeyAndOffDropsIt() throws Exception {
        Activity settings = settings();
        Switch swtch = (Switch) AppDriver.findView(settings, "fingerprint_switch");
        assertTrue(AppDriver.findView(settings, "fingerprint_layout").isShown());
        swtch.setPressed(true);
        swtch.performClick();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppDriver.settle();
        String key = UserPreferences.getUserFingerprintKey();
        // After a successful scan, the switch is checked and a key has been stored.
        assertTrue(swtch.isChecked() && key != null && !key.isEmpty());
        // A second click turns the switch off and clears the key, with no biometric step.
        swtch.performClick();
        assertTrue(!swtch.isChecked() && (UserPreferences.getUserFingerprintKey() == null
                || UserPreferences.getUserFingerprintKey().isEmpty()));
    }

    @Test
    public void anExpiredFingerprintKeyIsDroppedAndTheLoginScreenOpens() throws Exception {
        // A key the server never issued; after a successful scan the login is refused, the key is
        // cleared and the login screen follows.
        UserPreferences.setUserFingerprintKey("issued-by-nobody");
        AppDriver.launch();
        AppDriver.step("rb_main_tab_me");
        Activity fingerprint = AppDriver.step("rl_to_detail");
        assertTrue(String.valueOf(fingerprint), fingerprint instanceof FingerprintActivity);
        AppDriver.step("fingerprint_login");
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppDriver.settle();
        assertTrue(AppDriver.follow() instanceof LoginActivity);
        assertTrue(UserPreferences.getUserFingerprintKey() == null || UserPreferences.getUserFingerprintKey().isEmpty());
    }

    // ---- register ----

    private Activity registerCode(String phone) throws Exception {
        loginScreen();
        Activity regist = AppDriver.step("tv_to_regist");
        assertTrue(String.valueOf(regist), regist instanceof RegistActivity);
        AppDriver.step("et_phone=" + phone);
        AppDriver.step("tv_send_code");
        List<Map<String, Object>> captchas = server.getStore().list("captchas");
        // The captcha input sits in a dialog, so it is found as the first EditText of the top
        // window rather than by id; the last captcha in the store is typed into it.
        editText(AppDriver.topWindow(regist)).setText((String) captchas.get(captchas.size() - 1).get("code"));
        return AppDriver.step("\"确定\"");
    }

    @Test
    public void registeringCreatesTheAccountAndGoesOnToChoosingARole() throws Exception {
        String phone = "13900120009";
        registerCode(phone);
        List<Map<String, Object>> codes = server.getStore().list("registerCodes");
        // The register code typed is the newest entry in the store's registerCodes.
        AppDriver.step("et_regist_code=" + codes.get(codes.size() - 1).get("code"));
        AppDriver.step("et_pwd=newpass2024");
        ((CheckBox) AppDriver.findView(AppDriver.current(), "cb_protocol")).setChecked(true);
        Activity next = AppDriver.step("btn_regist");
        assertTrue(String.valueOf(next), next instanceof RegistChoiceRoleActivity);
        // The account is created with the password exactly as typed, and a token is saved, so
        // registering also logs in.
        assertEquals("newpass2024", user(phone).get("password"));
        assertTrue(!UserPreferences.getToken().isEmpty());
    }

    @Test
    public void registeringAPhoneThatHasAnAccountIsRefused() throws Exception {
        Activity regist = registerCode(ONE);
        // For a phone that already has an account, the refusal text shows and no register code is
        // created.
        assertTrue(AppDriver.findText(regist, "该手机号已注册，请直接登录") != null);
        assertTrue(server.getStore().list("registerCodes").isEmpty());
    }

    // ---- reset a forgotten password ----

    private Activity resetForm(String code) throws Exception {
        loginScreen();
        AppDriver.step("tv_password");
        AppDriver.step("et_login_phone=" + ONE);
        Activity reset = AppDriver.step("tv_forget_pwd");
        assertTrue(String.valueOf(reset), reset instanceof SetPwdActivity);
        AppDriver.step("tv_user_send_auth_code");
        // A null code means the correct one, taken from the store's last update_pwd SMS for this
        // phone.
        AppDriver.step("et_user_auth_code=" + (code != null ? code : server.getStore().lastSmsCode("update_pwd", ONE)));
        AppDriver.step("et_user_new_pwd=brandnew88");
        AppDriver.step("et_user_new_pwd_2=brandnew88");
        return AppDriver.step("btn_user_save");
    }

    @Test
    public void aForgottenPasswordIsResetAndOnlyTheNewOneLogsIn() throws Exception {
        Activity login = resetForm(null);
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        assertEquals(ONE, shownText(login, "et_login_phone"));
        AppDriver.step("et_login_pwd=" + ONE_PWD);
        ((CheckBox) AppDriver.findView(login, "cb_protocol")).setChecked(true);
        AppDriver.step("tv_login");
        // The old password is now refused with the wrong-credentials toast, while the new one
        // reaches the main screen.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        AppDriver.step("et_login_pwd=brandnew88");
        assertTrue(AppDriver.step("tv_login") instanceof MainActivity);
    }

    @Test
    public void aWrongResetCodeIsRefusedAndThePasswordStays() throws Exception {
        // Uses whichever of two six-digit codes differs from the one sent, so the code is wrong
        // whatever the store issued.
        Activity reset = resetForm("000000".equals(server.getStore().lastSmsCode("update_pwd", ONE)) ? "111111" : "000000");
        assertTrue(reset instanceof SetPwdActivity);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(ONE_PWD, user(ONE).get("password"));
    }

    // ---- change the password from the settings ----

    @Test
    public void thePasswordChangedInSettingsLogsIn() throws Exception {
        settings();
        Activity form = AppDriver.step("tv_reset_pwd");
        assertTrue(String.valueOf(form), form instanceof SettingSetPwdActivity);
        // The form shows the account's phone masked, with only the first three and last four
        // digits visible.
        assertEquals("139****0001", shownText(form, "et_user_phone"));
        AppDriver.step("tv_user_send_auth_code");
        AppDriver.step("et_user_auth_code=" + server.getStore().lastSmsCode("update_pwd", ONE));
        AppDriver.step("et_user_new_pwd=changed2024");
        AppDriver.step("et_user_new_pwd_2=changed2024");
        Activity login = AppDriver.step("btn_user_save");
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        // Saving a new password clears the token and returns to the login screen, where only the
        // new password is then tried.
        assertTrue(UserPreferences.getToken().isEmpty());
        assertTrue(passwordLogin(ONE, "changed2024") instanceof MainActivity);
    }

    // ---- agreements and the privacy policy ----

    @Test
    public void agreementsShowTheTemplatesTextsAndLinkToThePrivacyPolicy() throws Exception {
        loginScreen();
        Activity agreement = AppDriver.step("tv_protocol");
        assertTrue(String.valueOf(agreement), agreement instanceof RegistProtocolActivity);
        assertTrue(webText(agreement).contains("开心湖用户服务协议"));
        // the page's link calls jumpPrivacyPolicy() on the object the screen hands to the page
        Object bridge = shadowOf((WebView) AppDriver.findView(agreement, "wv_webview")).getJavascriptInterface("android");
        // The page bridge is the object registered under the name "android"; calling its
        // jumpPrivacyPolicy by reflection acts like the page's link.
        Method jump = bridge.getClass().getMethod("jumpPrivacyPolicy", String.class);
        jump.invoke(bridge, "");
        Activity policy = AppDriver.follow();
        assertTrue(String.valueOf(policy), policy instanceof PrivatePolicyActivity);
        assertTrue(webText(policy).contains("开心湖隐私政策"));
        // Two backs leave the policy and the agreement to return to the login screen, where the
        // child-policy link is opened next.
        AppDriver.step("back");
        AppDriver.step("back");
        Activity child = AppDriver.step("tv_code_child");
        assertTrue(String.valueOf(child), child instanceof ChildProtocolActivity);
        assertTrue(webText(child).contains("儿童隐私政策"));
    }

    // ---- pick the diner after login ----

    @Test
    public void pickingTheTeacherDinerLandsOnMainWithTheTeachersMenus() throws Exception {
        loginScreen();
        // For this account, login stops at the role choice screen instead of going to main.
        Activity choice = passwordLogin("13800138000", "kaixin123");
        assertTrue(String.valueOf(choice), choice instanceof ChoiceRoleActivity);
        Activity main = AppDriver.step("\"王芳\"");
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        // The pick is saved both locally, in the diner's role, and on the server user's
        // currentDinerId.
        assertEquals(Integer.valueOf(16), UserPreferences.getDinersModel().getRole());
        assertEquals(7002L, ((Number) server.getStore().user(5001).get("currentDinerId")).longValue());
        String home = AppDriver.visibleText(main);
        // The home text after the pick must contain one menu label and lack the other.
        assertTrue(home, home.contains("审批") && !home.contains("贝豆"));
    }

    // ---- settings, about, log out ----

    @Test
    public void aboutShowsTheLicencesAndLogOutLeavesAGuest() throws Exception {
        settings();
        AppDriver.step("tv_about_us");
        Activity licences = AppDriver.step("rl_to_about");
        assertTrue(String.valueOf(licences), licences instanceof AboutUsImgActivity);
        // The licence screen and the other-qualifications screen each list two pictures.
        assertEquals(2, rows(licences, "ryAboutUs"));
        AppDriver.step("back");
        Activity others = AppDriver.step("rl_to_other_about");
        assertTrue(String.valueOf(others), others instanceof AboutUsOtherImgActivity);
        assertEquals(2, rows(others, "ryAboutUs"));
        List<String> pictures = new ArrayList<>(UserPreferences.getAppTextTemplateModel().getBusinessLicense());
        pictures.addAll(UserPreferences.getAppTextTemplateModel().getOtherQualifications());
        for (String picture : pictures) { // the storage stand-in serves each picture the screens show
            // Each picture URL from the stored text template is fetched directly and must answer
            // 200 with image/png.
            HttpURLConnection served = (HttpURLConnection) new URL(picture).openConnection();
            assertEquals(picture, 200, served.getResponseCode());
            assertEquals("image/png", served.getContentType());
        }
        AppDriver.step("back");
        AppDriver.step("back");

        // Logging out from settings opens the login screen and clears the token.
        Activity login = AppDriver.step("btn_login_out");
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        assertTrue(UserPreferences.getToken().isEmpty());
        // A request built after logout carries an empty token among its common parameters.
        assertEquals("", RequestEntityBuilder2.build(new HashMap<String, Object>()).get("token"));
        // Back from login returns to main, whose me tab now shows the guest login entry.
        Activity main = AppDriver.step("back");
        AppDriver.step("rb_main_tab_me");
        assertTrue(AppDriver.visibleText(main).contains("登录 / 注册"));
    }

    // ---- deregister ----

    @Test
    public void deregisteringShowsTheApplicationAndReturnsToSettings() throws Exception {
        settings();
        AppDriver.step("tv_account_set");
        // btn_apply sends the deregister request and shows the confirmation text; its confirm
        // button returns to settings.
        Activity writeOut = AppDriver.step("btn_apply");
        assertTrue(AppDriver.findText(writeOut, "账号注销已申请，请耐心等待！") != null);
        assertTrue(AppDriver.step("\"确定\"") instanceof SettingActivity);
    }
}
