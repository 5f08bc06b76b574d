/*
 * Drives the app end to end under Robolectric against a BackendServer started fresh for every
 * test, checking message, notice, news, tag, collection and push flows both on screen and in the
 * server's store. Each test logs in through AppDriver, moves between screens with AppDriver.step
 * (view ids, quoted visible texts, "back", or "id=text" to type into a field), and then asserts on
 * the returned activity, the visible text, the latest toast and store records. tearDown stops the
 * server and clears static app state that would otherwise leak into the next test in the same JVM.
 * The private helpers read a tab badge, a store record, the current screen's text and JPush's
 * static fields.
 */
package com.sx.kaixinhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorbera.framework.ApiBase;
import com.lorbera.news.ui.NewsDetailActivity;
import com.lorbera.news.ui.TagDetailActivity;
import com.lorbera.news.ui.TagListActivity;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.message.MessageCommonDetailActivity;
import com.lorbera.user.ui.activity.message.MsgTopListActivity;
import com.lorbera.user.ui.activity.message.NewMsgActivityActivity;
import com.lorbera.user.ui.activity.message.NoticeDetailActivity;
import com.lorbera.user.ui.activity.message.NoticeSearchActivity;
import com.lorbera.user.ui.fragment.MainUserFragment;
import com.lorbera.user.utils.UserHelper;
import com.sx.kaixinhu.ui.activity.MainActivity;
import com.sx.kaixinhu.ui.activity.UserCollectedActivity;
import com.sx.kaixinhu.ui.activity.foodmenu.NewFoodMenuActivity;
import com.sx.kaixinhu.ui.activity.message.MsgListActivity;
import com.sx.kaixinhu.receiver.MyJPushMessageService;
import com.sx.kaixinhu.ui.fragment.MainHomeFragmentMiddleSchool;
import com.sx.kaixinhu.utils.MessageActionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import server.BackendServer;

/** Messages, notices, news, collections and push, against the backend stand-in's seed. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * Started in setUp and stopped in tearDown; record and every store assertion read it, so each
     * test sees the seed data unchanged by earlier tests.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        AppDriver.stop(server);
        // static state outlives a test here, as a process would not: the old backend's account, a pending count refresh
        MainActivity.updateUnreadMessge = false;
        UserPreferences.removeUserInfo();
        UserPreferences.removeCurrentStudent();
        // Runs after both removals, so whatever it reads from UserPreferences no longer holds the
        // previous test's user or student.
        UserLibManager.updateRequestCommonParams();
    }

    /** The unread badge of a tab of the main page, "" when it is hidden. */
    private static String badge(Activity main, Class<? extends Fragment> tab) {
        // Scans the fragments added to the main activity's support manager and uses the first one
        // of the requested class; returns null when that tab has no fragment at all, which differs
        // from "" for a hidden badge.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                // getView must already be non-null, which is why tests select a tab such as
                // rb_main_tab_me before reading its badge.
                TextView count = f.getView().findViewById(R.id.tv_home_message_count);
                return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
            }
        }
        return null;
    }

    private Map<String, Object> record(String list, String id) {
        // Linear scan over the named list; ids are compared through String.valueOf, so a stored
        // 17001L and the argument "17001" both compare as "17001". Returns null when nothing
        // matches, which the deletion tests assert on.
        for (Map<String, Object> r : server.getStore().list(list)) {
            if (String.valueOf(r.get("id")).equals(id)) {
                return r;
            }
        }
        return null;
    }

    private static String shown() throws Exception {
        // Reads whichever activity AppDriver currently reports, so assertions follow navigation
        // without the test holding the activity.
        return AppDriver.visibleText(AppDriver.current());
    }

    @Test
    public void readingAMessageOpensItsScreenAndLowersTheUnreadCountsOfBothTabs() throws Exception {
        Activity main = AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("rb_main_tab_me");
        // The seed gives this user 10 unread messages in total, and the food-order category holds
        // 2 of them.
        assertEquals("10", badge(main, MainUserFragment.class));
        assertTrue(AppDriver.step("ll_home_msg") instanceof NewMsgActivityActivity);
        // The expected text puts the category label and its unread count each at the end of a
        // line, so this checks the count next to that label, not anywhere on the screen.
        assertTrue(shown().contains("订餐消息\n2\n"));

        assertTrue(AppDriver.step("\"订餐消息\"") instanceof MsgListActivity);
        assertTrue(AppDriver.step("\"本周菜谱已发布\"") instanceof NewFoodMenuActivity);
        // Opening message 17001 marks it read in the store, which is what lowers the counts
        // checked below.
        assertEquals(true, record("messages", "17001").get("read"));
        // The first back leaves the food menu for the list, the second returns to the message
        // centre, where the category count is read again as 1.
        AppDriver.step("back");
        assertTrue(AppDriver.step("back") instanceof NewMsgActivityActivity);
        assertTrue(shown().contains("订餐消息\n1\n"));
        assertTrue(AppDriver.step("back") instanceof MainActivity);
        // Both the me tab and the home tab drop from 10 to 9, so the one read reaches both badges.
        assertEquals("9", badge(main, MainUserFragment.class));
        assertEquals("9", badge(main, MainHomeFragmentMiddleSchool.class));
    }

    @Test
    public void theLikesListIsAllReadOnEntryAndItsMessageOpensTheNewsItem() throws Exception {
        Activity main = AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("rb_main_tab_me");
        AppDriver.step("ll_home_msg");
        assertTrue(AppDriver.step("\"点赞\"") instanceof MsgTopListActivity);
        // Message 17005 is already read here, merely by entering the likes list and without
        // tapping it.
        assertEquals(true, record("messages", "17005").get("read"));
        assertTrue(shown().contains("陈静\n赞了你的评论"));

        Activity news = AppDriver.step("\"赞了你的评论\"");
        assertTrue(String.valueOf(news), news instanceof NewsDetailActivity);
        assertTrue(shown().contains("希望多一些水果。"));
        AppDriver.step("back");
        AppDriver.step("back");
        // After returning, the likes row no longer shows an unread count of 1.
        assertFalse(shown().contains("点赞\n1\n"));
        AppDriver.step("back");
        // 10 minus the one like read on entry gives 9.
        assertEquals("9", badge(main, MainUserFragment.class));
    }

    @Test
    public void aLongPlainMessageOpensInFullAShortOneStaysAndADeletedOneIsGone() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("rb_main_tab_me");
        AppDriver.step("ll_home_msg");
        AppDriver.step("\"请假消息\"");
        assertTrue(AppDriver.step("\"请假已通过\"") instanceof MsgListActivity);
        assertTrue(AppDriver.step("\"请假须知\"") instanceof MessageCommonDetailActivity);
        assertTrue(shown().contains("如对退款金额有疑问"));

        Activity list = AppDriver.step("back");
        View row = AppDriver.findText(list, "请假已通过");
        // Climbs from the matched text view up to its enclosing row with id ll_msg_item, however
        // deep the text sits inside it.
        while (row.getId() != R.id.ll_msg_item) {
            row = (View) row.getParent();
        }
        ((View) row.getParent()).findViewById(R.id.tv_notice_delete).performClick();
        // Lets the pending delete request and list refresh finish before the store and screen are
        // checked.
        AppDriver.settle();
        assertEquals(null, record("messages", "m1002"));
        assertFalse(shown().contains("请假已通过"));
        assertTrue(shown().contains("请假须知"));
    }

    @Test
    public void aBlankReplyToACommentIsRefusedByTheScreen() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("rb_main_tab_me");
        AppDriver.step("ll_home_msg");
        AppDriver.step("\"评论\"");
        // The comment count is captured first so the check below proves the blank reply never
        // reached the server.
        int comments = server.getStore().list("newsComments").size();
        AppDriver.step("tv_talk");
        // Two spaces, so the check must trim the input rather than just test for emptiness.
        AppDriver.step("et_input=  ");
        AppDriver.step("bt_send");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(comments, server.getStore().list("newsComments").size());
    }

    @Test
    public void noticesAreSearchedByWordsAndOneOpensAndIsRead() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), NoticeSearchActivity.class));
        // A search of a single space shows no notice at all.
        AppDriver.step("et_search= ");
        AppDriver.step("et_search>");
        assertFalse(shown().contains("通知"));

        AppDriver.step("et_search=家长");
        AppDriver.step("et_search>");
        assertTrue(shown().contains("期中家长会通知"));
        assertTrue(shown().contains("食堂开放日"));
        assertFalse(shown().contains("国庆放假通知"));
        // Adding a second word removes the parents' meeting notice, so every word must match, not
        // just any of them.
        AppDriver.step("et_search=家长 陪餐");
        AppDriver.step("et_search>");
        assertFalse(shown().contains("期中家长会通知"));

        assertTrue(AppDriver.step("\"食堂开放日\"") instanceof NoticeDetailActivity);
        assertTrue(shown().contains("教务处"));
        assertTrue(shown().contains("下周三中午食堂开放参观"));
        // readBy holds Long ids, so the argument must be 5001L; a boxed Integer 5001 would not be
        // equal to it.
        assertTrue(((List<?>) record("notices", "17102").get("readBy")).contains(5001L));
        // Reading the notice leaves this user's notifyNum at 9 in the store.
        assertEquals(9, server.getStore().userInfo(5001).get("notifyNum"));
    }

    @Test
    public void aNewsItemIsCommentedLikedCollectedAndCannotBeShared() throws Exception {
        Activity main = AppDriver.login("13800138000", "kaixin123", null);
        assertTrue(AppDriver.step("\"秋季营养午餐上线\"") instanceof NewsDetailActivity);
        assertTrue(shown().contains("2条评论"));
        AppDriver.step("ll_publish_comment");
        AppDriver.step("btn_send_comment");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // The refused empty send leaves the seed's 4 comments unchanged.
        assertEquals(4, server.getStore().list("newsComments").size());
        AppDriver.step("et_comment=午餐很丰富");
        AppDriver.step("btn_send_comment");
        assertTrue(shown().contains("3条评论"));
        assertTrue(shown().contains("午餐很丰富"));
        // The new comment is appended as the fifth entry, index 4, after the 4 from the seed.
        assertEquals("午餐很丰富", server.getStore().list("newsComments").get(4).get("content"));

        AppDriver.step("iv_praise");
        // likeCount is stored as a Long, hence 13L.
        assertEquals(13L, record("news", "301").get("likeCount"));
        AppDriver.step("iv_collection");
        // The seed already has item 301 collected, so this tap removes it, and the store check
        // confirms the removal.
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(((List<?>) server.getStore().user(5001).get("collections")).contains("301"));
        AppDriver.step("iv_share");
        AppDriver.step("\"微信好友\"");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("无法分享"));

        assertTrue(AppDriver.step("back") instanceof MainActivity);
        // The main page's list shows the new like count once the user is back there.
        assertTrue(AppDriver.visibleText(main).contains("喜欢：13"));
    }

    @Test
    public void theDeepLinkOpensANewsItemWhoseTagIsFollowedAndWhereCommentsAreClosed() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lorbera://news?id=17202"))
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The view intent is addressed to MainActivity, which passes control on to the news
        // screen; follow picks up that next activity.
        AppDriver.open(link);
        assertTrue(AppDriver.follow() instanceof NewsDetailActivity);
        assertTrue(shown().contains("均衡膳食小知识"));
        assertTrue(shown().contains("该资讯暂不支持评论"));
        // With comments closed, the entry for writing a comment is absent, not just disabled.
        assertFalse(shown().contains("写评论"));

        assertTrue(AppDriver.step("\"#健康饮食#\"") instanceof TagDetailActivity);
        assertTrue(shown().contains("1\n人关注"));
        AppDriver.step("iv_guanzhu");
        assertTrue(shown().contains("2\n人关注"));
        // The tag's followers go from the one in the seed to two once this user follows it.
        assertEquals(2, ((List<?>) record("newsTags", "17303").get("followers")).size());
    }

    @Test
    public void repliesNestUnderTheirCommentAndOnlyOnesOwnCommentCanBeDeleted() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("\"秋季营养午餐上线\"");
        // Tapping an existing comment's text makes the next send a reply to it rather than a new
        // top-level comment.
        AppDriver.step("\"营养搭配很用心！\"");
        AppDriver.step("et_comment=谢谢分享");
        AppDriver.step("btn_send_comment");
        Map<String, Object> reply = server.getStore().list("newsComments").get(4);
        // The reply is stored with the tapped comment's id as parentId.
        assertEquals("17401", reply.get("parentId"));
        AppDriver.step("\"展开2条回复\"");
        assertTrue(shown().contains("王芳：谢谢分享"));

        Activity news = AppDriver.current();
        View mine = AppDriver.findText(news, "希望多一些水果。");
        // Three parents up from the comment text is the comment row holding iv_delete; a change in
        // the item layout's nesting depth breaks this.
        View row = (View) mine.getParent().getParent().getParent();
        row.findViewById(R.id.iv_delete).performClick();
        // Deletion only happens after the confirmation dialog is accepted.
        AppDriver.step("\"确定\"");
        assertEquals(null, record("newsComments", "17403"));
        assertFalse(shown().contains("希望多一些水果。"));
        assertTrue(shown().contains("营养搭配很用心！"));
    }

    @Test
    public void collectionsAndFollowedTagsAreListedAndRemovingThemIsStored() throws Exception {
        AppDriver.login("13800138000", "kaixin123", null);
        AppDriver.step("rb_main_tab_me");
        assertTrue(AppDriver.step("\"我的收藏\"") instanceof UserCollectedActivity);
        // Followed tag names appear one per line above the collected news items.
        assertTrue(shown().contains("营养午餐\n食品安全"));
        assertTrue(shown().contains("秋季营养午餐上线"));

        assertTrue(AppDriver.step("\"秋季营养午餐上线\"") instanceof NewsDetailActivity);
        AppDriver.step("iv_collection");
        assertTrue(AppDriver.step("back") instanceof UserCollectedActivity);
        // Uncollecting on the detail screen is reflected when the collections screen shows again.
        assertFalse(shown().contains("秋季营养午餐上线"));

        assertTrue(AppDriver.step("ll_see_all") instanceof TagListActivity);
        assertTrue(AppDriver.step("\"食品安全\"") instanceof TagDetailActivity);
        assertTrue(shown().contains("食品安全宣传周"));
        AppDriver.step("iv_guanzhu");
        assertTrue(AppDriver.step("back") instanceof TagListActivity);
        assertFalse(shown().contains("食品安全"));
        // The unfollow is stored as well: this user's Long id leaves the tag's followers.
        assertFalse(((List<?>) record("newsTags", "17302").get("followers")).contains(5001L));
    }

    private static Object pushState(String name) throws Exception {
        // Reflection on JPushInterface; field.get(null) only works because the named field is
        // static, and the name must match the field as declared in that class.
        Field field = JPushInterface.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static NotificationMessage notification(String extras) {
        // Only notificationExtras is set, holding the JSON that the push service parses for id,
        // type, title, type_key and params.
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = extras;
        return message;
    }

    @Test
    public void pushIsSetForTheUserAndAnOpenedNotificationOpensTheScreenItNames() throws Exception {
        Activity main = AppDriver.login("13800138000", "kaixin123", null);
        // Logging in sets the push alias and tags from the user and customer ids.
        assertEquals("user_5001", pushState("alias"));
        assertTrue(((java.util.Set<?>) pushState("tags")).contains("customer_1001"));

        MyJPushMessageService service = Robolectric.setupService(MyJPushMessageService.class);
        service.onNotifyMessageArrived(service, notification("{\"messageId\":\"1\",\"type\":1,\"title\":\"订餐成功\"}"));
        AppDriver.step("rb_main_tab_me");
        // An arriving notification raises the badge from 10 to 11 without opening any screen.
        assertEquals("11", badge(main, MainUserFragment.class));

        // tapped while the app is in the background: the screen opens, the counts are fetched again when the app resumes
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                main.getPackageName(), 1, null);
        // A cached importance makes this process look like it is in the background to
        // ActivityManager.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        service.onNotifyMessageOpened(RuntimeEnvironment.getApplication(), notification("{\"messageId\":\"17003\",\"type\":4,"
                + "\"title\":\"秋季营养午餐上线\",\"type_key\":\"headline_no_video\",\"params\":{\"headlineId\":\"301\"}}"));
        assertTrue(AppDriver.follow() instanceof NewsDetailActivity);
        assertTrue(shown().contains("秋季营养午餐上线"));
        assertTrue(AppDriver.step("back") instanceof MainActivity);
        // The badge reads 10, not 11, since the counts are fetched again on the way back.
        assertEquals("10", badge(main, MainUserFragment.class));

        // the older receiver: a notice it does not route itself opens as a message fetched by its id
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"messageId\":\"17102\",\"type\":0,\"title\":\"食堂开放日\",\"type_key\":\"notice\"}"));
        // Lets the broadcast reach its receiver and the message fetch complete before follow looks
        // for the new screen.
        AppDriver.settle();
        assertTrue(AppDriver.follow() instanceof MessageCommonDetailActivity);
        assertTrue(shown().contains("下周三中午食堂开放参观"));

        // a notification without a type_key opens as a message too
        service.onNotifyMessageOpened(RuntimeEnvironment.getApplication(), notification("{\"messageId\":\"17102\",\"type\":0,\"title\":\"食堂开放日\"}"));
        assertTrue(AppDriver.follow() instanceof MessageCommonDetailActivity);
        assertTrue(shown().contains("下周三中午食堂开放参观"));
    }

    @Test
    public void aMessageForTheOtherChildSwitchesToThatChildFirst() throws Exception {
        AppDriver.login("13900170001", "kaixin123", "陈小雨");
        // the old backend's account with its pupils, stored as the app stores it after it syncs
        ApiUser.synchronous(RuntimeEnvironment.getApplication(), new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onSuccess(UserModel data) {
                UserHelper.updateUserinfo(RuntimeEnvironment.getApplication(), data);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        // Lets the sync response be stored before the message action reads the stored pupils.
        AppDriver.settle();
        MessageActionUtil.handleMessgeAction(RuntimeEnvironment.getApplication(), "headline_no_video", "",
                Collections.singletonMap("headlineId", "17201"), "17602", null, 2);
        Activity main = AppDriver.follow();
        assertTrue(main instanceof MainActivity);
        assertTrue(AppDriver.findText(main, "需要切换到【陈小阳】") != null);

        assertTrue(AppDriver.step("\"确定\"") instanceof NewsDetailActivity);
        // Confirming stores 17602 as the account's current diner, as a Long, before the news item
        // opens.
        assertEquals(17602L, server.getStore().user(17501).get("currentDinerId"));
        assertTrue(shown().contains("食品安全宣传周"));
    }
}
