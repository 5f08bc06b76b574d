/*
 * Boots the app under Robolectric as a device would and checks which screen and tab it opens with.
 * A fresh BackendServer is started before each test and stopped after it. The `shown` helper finds
 * a visible fragment of a given class, so the tab assertions can tell a shown fragment from one
 * that is only held by the fragment manager. One test seeds a token before launch and expects
 * startup to drop it, show a toast and move on to login.
 */
package com.sx.kaixinhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.fragment.MainUserFragment;
import com.sx.kaixinhu.ui.activity.MainActivity;
import com.sx.kaixinhu.ui.fragment.MainHomeFragmentMiddleSchool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** The app starts as Android starts it: the Application from the manifest, then the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Created anew in setUp and handed back to AppDriver.stop in tearDown, so no server state
     * carries from one test to the next.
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
     * Returns the first fragment that is both an instance of type and visible, or null if there is
     * none. The cast throws ClassCastException for an activity that is not a FragmentActivity.
     */
    private static Fragment shown(Activity activity, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void guestLandsOnTheHomeTabAndCanOpenTheMeTab() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Activity main = AppDriver.launch();
        assertTrue(main instanceof MainActivity);
        assertTrue(shown(main, MainHomeFragmentMiddleSchool.class) != null);
        assertTrue(AppDriver.visibleText(main).contains("未登录"));

        AppDriver.click(main, "rb_main_tab_me");
        assertTrue(shown(main, MainUserFragment.class) != null);
        // The home fragment may still be in the manager after the tab switch; only its visibility
        // is checked here.
        assertTrue(shown(main, MainHomeFragmentMiddleSchool.class) == null);
        assertTrue(AppDriver.visibleText(main).contains("登录"));
    }

    @Test
    public void anExpiredSessionIsClearedAndLoginOpens() throws Exception {
        // Set before launch, because the startup path is what has to notice the token and clear
        // it.
        UserPreferences.setToken("expired-token", "");
        Activity main = AppDriver.launch();
        assertTrue(UserPreferences.getToken().isEmpty());
        assertEquals("登录状态已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        // The launcher itself stays open; the login screen is whatever it started next.
        Activity next = AppDriver.next(main);
        assertTrue(String.valueOf(next), next instanceof LoginActivity);
    }
}
