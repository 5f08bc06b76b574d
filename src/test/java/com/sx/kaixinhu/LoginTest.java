/*
 * Tests password login through LoginActivity against a backend server that is started fresh for
 * each test. passwordForm fills in and submits the form. Each test then checks which screen login
 * started, which toast appeared, or what UserPreferences stored.
 */
package com.sx.kaixinhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.login.ChoiceRoleActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.sx.kaixinhu.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Logging in by password against the backend stand-in's seeded parent account. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Started before and stopped after every test.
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

    /**
     * Switches the form to password login, types both fields, ticks the protocol box in code and
     * taps login. It returns the login screen so that next() can look for the screen it started.
     */
    private Activity passwordForm(String phone, String password) throws Exception {
        Activity login = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        AppDriver.click(login, "tv_password");
        AppDriver.type(login, "et_login_phone", phone);
        AppDriver.type(login, "et_login_pwd", password);
        ((CheckBox) AppDriver.find(login, "cb_protocol")).setChecked(true);
        AppDriver.click(login, "tv_login");
        return login;
    }

    @Test
    public void seededParentLandsOnMainActivityWithTheDinersName() throws Exception {
        Activity login = passwordForm("13800138000", "kaixin123");
        Activity choice = AppDriver.next(login);
        assertTrue(String.valueOf(choice), choice instanceof ChoiceRoleActivity);
        // the diners are listed per role group: the pupil is the first of the first group
        RecyclerView groups = (RecyclerView) AppDriver.find(choice, "ry_student");
        // The role groups are a list of rows that each hold an inner list. The view holders exist
        // only once the lists are laid out, otherwise this lookup yields null.
        RecyclerView pupils = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerView);
        pupils.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Lets the click's work run before looking for the started screen.
        AppDriver.settle();
        Activity main = AppDriver.next(choice);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        // The pick is stored as the current diner.
        assertEquals("李小明", UserPreferences.getDinersModel().getName());
        assertTrue(AppDriver.visibleText(main).contains("李小明"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnLogin() throws Exception {
        Activity login = passwordForm("13800138000", "wrong-pass");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A failed login starts no screen, so next() gives null.
        assertNull(AppDriver.next(login));
        // Either no token or an empty token counts as not logged in.
        assertTrue(UserPreferences.getToken() == null || UserPreferences.getToken().isEmpty());
    }

    @Test
    public void emptyPhoneIsRefusedByTheScreensOwnCheck() throws Exception {
        Activity login = passwordForm("", "kaixin123");
        // The expected message comes from the app's own string resource, not from the server.
        assertEquals(login.getString(R.string.shoujikong), ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.next(login));
    }
}
