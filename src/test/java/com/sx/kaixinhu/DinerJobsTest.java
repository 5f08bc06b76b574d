/*
 * Drives the app's screens through AppDriver against a BackendServer, then checks both what the
 * screens show and what was written to the server's Store. setUp starts a new server for each test
 * and keeps its Store, and tearDown stops it, so no test shares a server with another. Tests log
 * in with a seeded account and walk the UI with step strings such as a view id, id=text, a quoted
 * label or id#index. They then read Store lists such as diners to confirm each write, using the
 * diner helpers, which return null when no row matches.
 */
package com.sx.kaixinhu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;

import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.user.ui.activity.ChangeStudentMessageActivity;
import com.lorbera.user.ui.activity.ForbiddenStudentDialogActivity;
import com.lorbera.user.ui.activity.UserDetailMessageActivity;
import com.lorbera.user.ui.activity.agreement.RoleAgreementActivity;
import com.lorbera.user.ui.activity.card.CardBindWhenRegistActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.sx.kaixinhu.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import server.BackendServer;
import server.Store;

/** Diners, profiles, family and the missed-meal contract, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DinerJobsTest {
    /**
     * Seeded parent credentials used by most tests; the second account below logs in with the same
     * password.
     */
    private static final String PARENT = "13800138000";
    private static final String PASSWORD = "kaixin123";
    /**
     * Replaced in setUp before every test; store is that server's data, read directly so writes
     * are checked without going back through the app.
     */
    private BackendServer server;
    private Store store;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        // The Store is taken only after startServer returns, so it belongs to this test's own
        // server.
        store = server.getStore();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when a test fails, so a server from a failed test is still
        // stopped.
        AppDriver.stop(server);
    }

    /**
     * Linear scan of the diners list. Casting to Number accepts Integer or Long ids alike before
     * comparing as long. Null comes back when no row matches, so a caller's next get would throw
     * NullPointerException.
     */
    private Map<String, Object> diner(long id) {
        for (Map<String, Object> d : store.list("diners")) {
            if (((Number) d.get("id")).longValue() == id) {
                return d;
            }
        }
        return null;
    }

    /**
     * Returns the first diner whose name equals the argument, so with duplicate names only the
     * earliest row is seen. Calling equals on the argument means rows without a name do not throw.
     */
    private Map<String, Object> dinerNamed(String name) {
        for (Map<String, Object> d : store.list("diners")) {
            if (name.equals(d.get("name"))) {
                return d;
            }
        }
        return null;
    }

    /**
     * Shared shortcut for the visible text of a screen, used both in assertions and as their
     * failure messages.
     */
    private static String text(Activity screen) {
        return AppDriver.visibleText(screen);
    }

    /** From the me tab's "添加宝贝" to the child form, past the invitation code. */
    private Activity childForm(String code) throws Exception {
        // Every child-form test starts from the seeded parent logged in, then goes to the me tab.
        AppDriver.login(PARENT, PASSWORD, "李小明");
        AppDriver.step("rb_main_tab_me");
        Activity card = AppDriver.step("tv_add_student");
        // The failure message is the screen's toString, so an unexpected screen is named in the
        // report.
        assertTrue(String.valueOf(card), card instanceof CardBindWhenRegistActivity);
        AppDriver.step("et_card_num=" + code);
        // Returns whatever screen btn_next leaves current: the child form for a good code, or
        // still the card screen when the code is refused, which the wrong-code test relies on.
        return AppDriver.step("btn_next");
    }

    @Test
    public void childAddedWithAnInvitationCodeIsStoredAndListed() throws Exception {
        // Code 110102 is accepted in the seeded data, and the orgId asserted below is the one this
        // code leads to.
        childForm("110102");
        AppDriver.step("et_student_name=李小红");
        AppDriver.step("rb_sex_girl");
        AppDriver.step("ll_student_relation");
        // The quoted step confirms the picker without changing it, so relation and birthday take
        // the picker's preset values; the stored relation 爸爸 below is what that preset gives.
        AppDriver.step("\"完成\"");
        AppDriver.step("ll_birthday");
        AppDriver.step("\"完成\"");
        AppDriver.step("btn_next");
        // The Store is read only after the final dialog returns to MainActivity, so the write has
        // already happened.
        Activity main = AppDriver.step("tv_yes");
        assertTrue(String.valueOf(main), main instanceof MainActivity);

        Map<String, Object> added = dinerNamed("李小红");
        // userId 5001 is the logged-in parent, the same id other tests pass to store.user; gender
        // "2" is what selecting rb_sex_girl stores, kept as a string.
        assertEquals(5001L, ((Number) added.get("userId")).longValue());
        assertEquals(1102L, ((Number) added.get("orgId")).longValue());
        assertEquals("2", added.get("gender"));
        assertEquals("爸爸", added.get("relation"));
        AppDriver.step("rb_main_tab_me");
        // The role list must show the new child together with its class name, so the listing has
        // to be read back from the server rather than from the form.
        Activity roles = AppDriver.step("rl_change_role");
        assertTrue(text(roles), text(roles).contains("李小红") && text(roles).contains("开心湖实验小学一年级(2)班"));
    }

    @Test
    public void wrongInvitationCodeIsRefusedWithTheStandInsMessage() throws Exception {
        // Counts diners before the attempt so the last assert can prove a refused code adds
        // nothing.
        int diners = store.list("diners").size();
        Activity card = childForm("999999");
        assertTrue(card instanceof CardBindWhenRegistActivity);
        StringBuilder dialog = new StringBuilder();
        // The refusal appears in a window above the card screen, so its text is collected from
        // AppDriver.topWindow rather than from the activity's own views.
        AppDriver.collect(AppDriver.topWindow(card), dialog);
        assertTrue(dialog.toString(), dialog.toString().contains("邀请码无效，请核对后重新输入"));
        assertEquals(diners, store.list("diners").size());
    }

    @Test
    public void childFormNamesTheFirstMissingFieldAndSendsNothing() throws Exception {
        // Submits three times, filling one more field each time; each toast names the next empty
        // field, in the order name, relation, birthday, so the form's check order is part of what
        // is tested.
        int diners = store.list("diners").size();
        childForm("110102");
        AppDriver.step("btn_next");
        assertEquals("请填写学生姓名", ShadowToast.getTextOfLatestToast());
        AppDriver.step("et_student_name=李小红");
        AppDriver.step("btn_next");
        assertEquals("请选择身份", ShadowToast.getTextOfLatestToast());
        AppDriver.step("ll_student_relation");
        AppDriver.step("\"完成\"");
        AppDriver.step("btn_next");
        assertEquals("请选择生日", ShadowToast.getTextOfLatestToast());
        // None of the three refused submissions may create a diner.
        assertEquals(diners, store.list("diners").size());
    }

    @Test
    public void pickingTheTeacherMakesItCurrentOnBothTabs() throws Exception {
        AppDriver.login(PARENT, PASSWORD, "李小明");
        AppDriver.step("rb_main_tab_me");
        AppDriver.step("rl_change_role");
        // Row at index 1 of the role list is diner 7002; choosing it writes currentDinerId on user
        // 5001 and returns to MainActivity.
        Activity main = AppDriver.step("ry_select_student#1");
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        assertEquals(7002L, ((Number) store.user(5001).get("currentDinerId")).longValue());
        assertTrue(text(main), text(main).contains("教师"));
        // The home tab must also follow the switch: the teacher's name and the approval entry
        // appear, and the fruit entry does not.
        AppDriver.step("rb_main_tab_home");
        String home = text(main);
        assertTrue(home, home.contains("王芳") && home.contains("审批") && !home.contains("水果"));
    }

    @Test
    public void dinerWithoutAClassIsMovedToTheSecondSchool() throws Exception {
        // This account's chosen diner has no class, so login lands on the school-change binding
        // screen instead of MainActivity; the class is compared by simple name.
        Activity bind = AppDriver.login("13900130001", PASSWORD, "赵小川");
        assertEquals("CardBindWhenSchoolChangeActivity", bind.getClass().getSimpleName());
        // Binding code 310101 must move diner 13103 to customer 13001 and org 13101, and the role
        // list then shows the second school's class.
        AppDriver.step("et_card_num=310101");
        AppDriver.step("btn_next");
        Map<String, Object> moved = diner(13103);
        assertEquals(13001L, ((Number) moved.get("customerId")).longValue());
        assertEquals(13101L, ((Number) moved.get("orgId")).longValue());
        AppDriver.step("rb_main_tab_me");
        Activity roles = AppDriver.step("rl_change_role");
        assertTrue(text(roles), text(roles).contains("开心湖第二小学三年级(1)班"));
    }

    @Test
    public void disabledDinerShowsTheDialogInsteadOfAMenu() throws Exception {
        // Same account with a different diner chosen; index 1 in its role list is a disabled
        // diner, so selecting it opens ForbiddenStudentDialogActivity naming that diner.
        AppDriver.login("13900130001", PASSWORD, "赵小雨");
        AppDriver.step("rb_main_tab_me");
        AppDriver.step("rl_change_role");
        Activity dialog = AppDriver.step("ry_select_student#1");
        assertTrue(String.valueOf(dialog), dialog instanceof ForbiddenStudentDialogActivity);
        assertTrue(text(dialog), text(dialog).contains("就餐人赵小雪已被禁用"));
        AppDriver.step("know");
        AppDriver.step("rb_main_tab_home");
        // After the dialog is dismissed, the order entry on the home tab opens the same dialog
        // again. The last assert checks that AppDriver.follow yields that same dialog activity.
        Activity after = AppDriver.step("\"订餐\"");
        assertTrue(String.valueOf(after), after instanceof ForbiddenStudentDialogActivity);
        assertEquals(after, AppDriver.follow());
    }

    @Test
    public void childProfileChangesAreStoredAndShownAgain() throws Exception {
        AppDriver.login(PARENT, PASSWORD, "李小明");
        AppDriver.step("rb_main_tab_me");
        AppDriver.step("ll_student_message");
        AppDriver.step("et_student_name=李明明");
        // Height and weight are typed into dialog fields and each confirmed with tv_sure. Weight
        // 27.5 comes back from the Store as 27500, a factor of 1000, and is shown again as 27.5公斤.
        AppDriver.step("ll_height");
        AppDriver.step("tv_dialog_height=131");
        AppDriver.step("tv_sure");
        AppDriver.step("ll_weight");
        AppDriver.step("tv_dialog_weight=27.5");
        AppDriver.step("tv_sure");
        // Three labels are tapped, but only two appear in the stored allergen string. The test
        // pins that exact string, separator and order included.
        AppDriver.step("tv_allergy");
        AppDriver.step("\"花生\"");
        AppDriver.step("\"芒果\"");
        AppDriver.step("\"虾\"");
        AppDriver.step("tv_select");
        Activity main = AppDriver.step("btn_next");
        assertTrue(String.valueOf(main), main instanceof MainActivity);

        // Diner 7001 is the child edited here; height is kept as a string and weight as a number.
        Map<String, Object> child = diner(7001);
        assertEquals("李明明", child.get("name"));
        assertEquals("131", child.get("height"));
        assertEquals(27500L, ((Number) child.get("weight")).longValue());
        assertEquals("虾，芒果", child.get("allergen"));
        // Reopening the profile must show the stored values with their units, plus the birthday,
        // which this test never changed.
        Activity again = AppDriver.step("ll_student_message");
        assertTrue(again instanceof ChangeStudentMessageActivity);
        String shown = text(again);
        assertTrue(shown, shown.contains("李明明") && shown.contains("131厘米") && shown.contains("27.5公斤")
                && shown.contains("虾，芒果") && shown.contains("2017年05月12日"));
    }

    @Test
    public void nicknameAndPictureAreStoredThroughTheStorage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Eight fixed bytes serve as both the gallery file and the cropped output, so the server's
        // copy can be compared byte for byte at the end.
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};
        // a photo in the phone's gallery, and storage granted earlier
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting into MediaStore creates the gallery row; its DATA column gives the path the
        // picker will read, so the bytes are written there after creating the parent directories.
        Uri row = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        try (Cursor c = app.getContentResolver().query(row, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            File file = new File(c.getString(0));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(picture);
            }
        }
        // The storage permission is granted before the picker is opened.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.login(PARENT, PASSWORD, "李小明");
        AppDriver.step("rb_main_tab_me");
        Activity detail = AppDriver.step("rl_to_detail");
        assertTrue(detail instanceof UserDetailMessageActivity);
        AppDriver.step("iv_head_portrait");
        Activity picker = AppDriver.step("tv_popup_photo");
        // Taps the first gallery cell; find walks the picker's view tree for the first GridView.
        AppDriver.clickRow(find(picker.getWindow().getDecorView(), GridView.class), 0);
        AppDriver.settle();
        // After the pick, control must be back on the detail screen, which has started a crop
        // request.
        assertEquals(detail, AppDriver.current());
        // the system's crop screen: it writes the cropped picture where it was asked to
        Intent crop = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // getRealPathFromUri turns the output Uri into a file path so FileOutputStream can write
        // to it.
        try (FileOutputStream out = new FileOutputStream(ImageSelectorUtil.getRealPathFromUri(detail, output))) {
            out.write(picture);
        }
        shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, new Intent());
        AppDriver.settle();

        AppDriver.step("et_student_name=芳芳");
        // Saving sends the nickname and picture. The stored pic is a server-relative path
        // beginning /app/ and ending .jpg, and the main screen shows the new nickname.
        Activity main = AppDriver.step("btn_next");
        assertTrue(text(main), text(main).contains("芳芳"));
        String pic = (String) store.user(5001).get("pic");
        assertTrue(pic, pic.startsWith("/app/") && pic.endsWith(".jpg"));
        assertEquals("芳芳", store.user(5001).get("nickName"));
        // substring(1) drops the leading slash before the path is appended to the server_image_dev
        // base, and the bytes fetched from that URL must equal picture exactly.
        String image = app.getString(R.string.server_image_dev) + pic.substring(1);
        try (InputStream in = new URL(image).openStream()) {
            ByteArrayOutputStream kept = new ByteArrayOutputStream();
            // Reads one byte at a time until read returns -1 at the end of the stream.
            for (int b; (b = in.read()) >= 0; ) {
                kept.write(b);
            }
            assertArrayEquals(picture, kept.toByteArray());
        }
    }

    /**
     * Depth-first search in child index order that returns the first view that is an instance of
     * type. The root itself counts, and null comes back when nothing matches.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void phoneChangeNeedsTheRightCodeAndTheNewNumberLogsIn() throws Exception {
        // A number the seeded parent does not use; the change flow must send a code to it.
        String phone = "13900130099";
        AppDriver.login(PARENT, PASSWORD, "李小明");
        AppDriver.step("rb_main_tab_me");
        AppDriver.step("rl_to_detail");
        AppDriver.step("ll_phone");
        AppDriver.step("et_user_phone=" + phone);
        AppDriver.step("tv_user_send_auth_code");
        // The last code the Store issued for this phone under "valid". The first save types a
        // six-digit string certain to differ: 111111 when the real code is 000000, otherwise
        // 000000.
        String code = store.lastSmsCode("valid", phone);
        AppDriver.step("et_user_auth_code=" + (code.equals("000000") ? "111111" : "000000"));
        AppDriver.step("btn_user_save");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code must leave the stored phone unchanged.
        assertEquals(PARENT, store.user(5001).get("phone"));

        // A fresh code is requested so the second save uses the latest one.
        AppDriver.step("tv_user_send_auth_code");
        AppDriver.step("et_user_auth_code=" + store.lastSmsCode("valid", phone));
        AppDriver.step("btn_user_save");
        assertEquals(phone, store.user(5001).get("phone"));
        // After the change the app is back on LoginActivity. Logging in with the new number and
        // the old password, with the protocol box checked directly, must reach ChoiceRoleActivity.
        Activity login = AppDriver.current();
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        AppDriver.click(login, "tv_code");
        AppDriver.type(login, "et_login_phone", phone);
        AppDriver.type(login, "et_login_pwd", PASSWORD);
        ((CheckBox) AppDriver.find(login, "cb_protocol")).setChecked(true);
        AppDriver.click(login, "tv_login");
        assertEquals("ChoiceRoleActivity", AppDriver.next(login).getClass().getSimpleName());
    }

    @Test
    public void familyMemberIsAddedAndRemovedWithCodesToItsPhone() throws Exception {
        String phone = "13900130088";
        AppDriver.login(PARENT, PASSWORD, "李小明");
        AppDriver.step("rb_main_tab_me");
        Activity family = AppDriver.step("ll_student_family");
        // The family list starts with two seeded members' phones.
        assertTrue(text(family), text(family).contains("13900130003") && text(family).contains("13900130004"));
        AppDriver.step("tv_family_add");
        // After a relation label is picked, the new member's phone is sent a code, which is read
        // from the Store and typed in.
        AppDriver.step("\"外婆\"");
        AppDriver.step("et_phone=" + phone);
        AppDriver.step("tv_add_get_code");
        AppDriver.step("et_code=" + store.lastSmsCode("valid", phone));
        AppDriver.step("tv_commit");
        assertTrue(text(family), text(family).contains("外婆") && text(family).contains(phone));

        // Removal takes a code sent to the member's own phone, 13900130003, not to the parent's;
        // the same family activity is then checked again.
        AppDriver.step("\"删除\"");
        AppDriver.step("tv_del_get_code");
        AppDriver.step("et_code=" + store.lastSmsCode("valid", "13900130003"));
        AppDriver.step("tv_confirm");
        assertTrue(text(family), !text(family).contains("13900130003") && text(family).contains(phone));
        // The count covers every family row in the Store, not only this child's.
        assertEquals(3, store.list("dinerFamily").size());
    }

    @Test
    public void signingTheContractIsStoredAndTheSealShown() throws Exception {
        // Logs in with 王芳 chosen, then opens the agreement screen directly by intent.
        AppDriver.login(PARENT, PASSWORD, "王芳");
        Activity contract = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), RoleAgreementActivity.class));
        // Contract state for user 5001 goes from 0 before signing to 1 after. On the same screen,
        // without reopening it, the agree button hides and the party B seal appears.
        assertEquals(0L, ((Number) store.contract(5001).get("state")).longValue());
        assertEquals(View.VISIBLE, AppDriver.find(contract, "tv_agree").getVisibility());
        AppDriver.step("tv_agree");
        assertEquals(1L, ((Number) store.contract(5001).get("state")).longValue());
        assertEquals(View.GONE, AppDriver.find(contract, "tv_agree").getVisibility());
        assertEquals(View.VISIBLE, AppDriver.find(contract, "imPartyBSeal").getVisibility());
        assertTrue(text(contract), text(contract).contains("乙方：王芳"));
    }
}
