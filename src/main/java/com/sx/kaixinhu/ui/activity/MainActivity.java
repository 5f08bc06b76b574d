/*
 * Hosts the app's main screen: a home tab and a user tab whose fragments share one container and
 * are switched by showing and hiding them, with only the first-shown tab added up front. Incoming
 * intents are routed by their extras or data: a return from login, a student change, a deep link
 * using SCHEME_STR, or a push message that may first need the current student switched. onResume
 * runs a one-time fingerprint-login prompt, clears the launcher badge, closes the notification
 * dialog once notifications are enabled, and refreshes unread counts when the static
 * updateUnreadMessge flag is set. The fragments list and currentTab are shared by every tab,
 * rebuild and refresh method, and event-bus callbacks drive the guide overlay.
 */
package com.sx.kaixinhu.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.FingerprintUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.NotificationUtil;
import com.lorbera.news.ui.NewsDetailActivity;
import com.lorbera.user.ActivityManagerLoginRelated;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiMessage;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.MessageCountUnread;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.fragment.MainUserFragment;
import com.lorbera.user.utils.MessageHelper;
import com.lorbera.user.utils.UserHelper;
import com.sx.kaixinhu.AppPreferences;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.receiver.MyJPushMessageService;
import com.sx.kaixinhu.ui.fragment.BaseMainHomeFragment;
import com.sx.kaixinhu.ui.fragment.MainHomeFragmentMiddleSchool;
import com.sx.kaixinhu.ui.widget.GuideView;
import com.sx.kaixinhu.utils.MessageActionUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MainActivity extends BaseActivity {
    /**
     * @param activity 表示跳转页
     */
    public static void actionStart(Context activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    //tab索引（不能重复）
    private static final int TAB_INDEX_HOME = 0;
    /**
     * Both constants are also positions in the fragments list and keys for getFragmentTag, so they
     * must stay 0 and 1 in the order initFragment fills the list.
     */
    private static final int TAB_INDEX_USER = 1;

    //Tab页
    private int currentTab = TAB_INDEX_HOME;

    /**
     * 引导页
     */
    private GuideView guide;
    /**
     * 通知设置对话框、是否跳转到系统设置界面
     */
    private AlertDialog notificationDialog;
    /**
     * Set when the user taps the dialog's open button; onResume needs it, together with the
     * enabled check, to close the dialog after the user comes back from system settings.
     */
    private boolean isGotoNotificationSet;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    /**
     * Left empty; the guide view, fragments and tab listeners are set up in onCreate after
     * super.onCreate has set the layout.
     */
    @Override
    protected void initViewsAndEvents() {

    }

    /**
     * Position i holds the fragment for tab index i. Entries are replaced by the reInit methods
     * with fresh, unattached instances, which commite later adds because isAdded is false.
     */
    private ArrayList<Fragment> fragments;


    /**
     * Static, so it outlives this instance: set after a student switch and consumed, then cleared,
     * by the next onResume.
     */
    public static boolean updateUnreadMessge = false;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A launch that arrives from login closes the activities tracked by
        // ActivityManagerLoginRelated so they are not left on the back stack.
        if (extras.getBoolean("from_login", false)) {
            ActivityManagerLoginRelated.getInstance().finishAllActivity();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guide = (GuideView) $(R.id.guide);
        // Raises the guide overlay above the fragment container so its highlights draw over the
        // tabs.
        guide.bringToFront();
        // The fragments list must exist before initEvent, because tab clicks index into it.
        initFragment(savedInstanceState);
        initEvent();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    private void initFragment(Bundle savedInstanceState) {
        // Fresh start: both fragments are created, but only the current tab (home, since
        // currentTab starts at 0) is added; the user fragment is added by commite on the first
        // switch.
        if (savedInstanceState == null) {
            fragments = new ArrayList<>();
            fragments.add(new MainHomeFragmentMiddleSchool());
            fragments.add(new MainUserFragment());

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.ll_main_fragment_content, fragments.get(currentTab), getFragmentTag(currentTab));
            transaction.commit();
        } else {
            // After recreation the fragment manager has already restored attached fragments under
            // their tags, so they are looked up and reused rather than added a second time. A tab
            // that was never shown has no tag entry and gets a new instance.
            Fragment savedHomeFragment = getSupportFragmentManager().findFragmentByTag(getFragmentTag(TAB_INDEX_HOME));
            Fragment saveMeFragment = getSupportFragmentManager().findFragmentByTag(getFragmentTag(TAB_INDEX_USER));

            if (savedHomeFragment == null) {
                savedHomeFragment = new MainHomeFragmentMiddleSchool();
            }
            if (saveMeFragment == null) {
                saveMeFragment = new MainUserFragment();
            }

            fragments = new ArrayList<>();
            fragments.add(savedHomeFragment);
            fragments.add(saveMeFragment);
            // Restores currentTab: an attached, visible user fragment means the user tab was on
            // screen; otherwise home stays current.
            if (saveMeFragment.isAdded() && !saveMeFragment.isHidden()) {
                currentTab = TAB_INDEX_USER;
            }

        }
    }


    private void initEvent() {
        // Both tabs go through displayTab, which ignores a tap on the tab already shown.
        $(R.id.rb_main_tab_home).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                displayTab(TAB_INDEX_HOME);
            }
        });
        $(R.id.rb_main_tab_me).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                displayTab(TAB_INDEX_USER);
            }
        });
    }

    private void showNotificationDialog() {


        // 如果已经销毁，直接返回
        if (isDestroyed() || isFinishing()) {
            CrashReportUtil.postCatchedException("LookmeListActivity已销毁");
            return;
        }
        View viewDialog = View.inflate(mContext, R.layout.dialog_now_notification, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(viewDialog).create();
        notificationDialog.show();
        // These window settings are applied after show(); the transparent background and zero
        // padding let the custom layout define the dialog's look and edges.
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        ImageView im_open = viewDialog.findViewById(R.id.im_open);
        ImageView iv_dialog_close = viewDialog.findViewById(R.id.iv_dialog_close);
        im_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open here; onResume closes it only if notifications turn out to
                // be enabled on return.
                NotificationUtil.gotoSet(mContext);
                isGotoNotificationSet = true;
            }
        });
        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag and nulling the field keep the onResume check from touching a
                // dialog that is already gone.
                isGotoNotificationSet = false;
                notificationDialog.cancel();
                notificationDialog = null;
            }
        });

    }

    /**
     * 是否今天第一次启动此App
     */
    public static boolean isTodayFirstStartApp(Context context) {
        // Compares the stored yyyy-MM-dd string with today's. If they match it returns false;
        // otherwise it stores today's string and returns true, so a second call on the same day
        // returns false. Any exception returns true without storing anything.
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("NB_TODAY_FIRST_START_APP", Context.MODE_PRIVATE);
            String dateStringPref = sharedPreferences.getString("startAppTime", "2020-01-08");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateStringNow = dateFormat.format(new Date());
            if (TextUtils.isEmpty(dateStringNow) || TextUtils.isEmpty(dateStringPref)) {
                return false;
            }
            if (dateStringPref.equals(dateStringNow)) {
                return false;
            }
            sharedPreferences.edit().putString("startAppTime", dateStringNow).commit();
        } catch (Exception e) {
            return true;
        }
        return true;
    }

    /**
     * Prefix that isFromHtml matches and handleIntentFromHtml strips before reading the path.
     */
    public static final String SCHEME_STR = "lorbera://";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Runs for every new intent, before any branch and even when the intent is null.
        ActivityManagerLoginRelated.getInstance().finishAllActivity();

        if (intent == null) {
            return;
        }
        // Only the first matching branch runs, so the from_login and student-change extras take
        // priority over a deep link or a push message.
        if (intent.getBooleanExtra("from_login", false)) {
            //从登录界面来的
            EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_MAIN_CURRENT_ROLE_CHAGED));
        } else if (intent.getBooleanExtra("studentChangedInUserFragment", false)) {
            reInitHomeFragment();
        } else if (isFromHtml(intent)) {//可能从Html列表页跳转过来、也可能是别的app如浏览器跳转过来的
            handleIntentFromHtml(intent);
        } else {
            // 1 and 2 mark taps on push notifications; 0, the default when the extra is missing,
            // and any other value are ignored.
            int messageWoher = intent.getIntExtra("message_woher", 0);
            if (messageWoher == 1 || messageWoher == 2) {
                handleMessageAction(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 若用户未点击过 "开启指纹" 或者 "取消"
        boolean fingerprintPermissionHint = UserPreferences.getFingerprintPermissionHint();
        // The prompt needs four things: no hint recorded yet, no guide showing, a non-empty token
        // and a configured biometric. The hint is recorded right after the dialog is shown, before
        // the user answers, so the prompt appears at most once even if it is dismissed.
        if (!fingerprintPermissionHint && !AppPreferences.getGuideShow()) {
            // 若已登陆
            if (!TextUtils.isEmpty(UserPreferences.getToken())) {
                // 验证硬件
                if (FingerprintUtil.hasUserConfiguredBiometric(mContext)) {
                    // 是否开启
                    mDialog.showConfirmDialog("指纹登录", "是否开启指纹登录", "开启指纹", "取消", new Runnable() {
                        @Override
                        public void run() {
                            // 识别指纹
                            FingerprintUtil.getFingerprint(MainActivity.this, new FingerprintUtil.AuthenticationCallback() {

                                @Override
                                public void AuthenticationSucceeded() {
                                    // After a successful scan the server issues a key, which is
                                    // stored as the fingerprint key; a failed request only closes
                                    // the loading dialog.
                                    mDialog.showLoadingDialog();
                                    ApiUser.getFaceKey(mContext, new ApiBase.ResponseModel<String>() {
                                        @Override
                                        public void onFailure(String errCode, String message) {
                                            mDialog.closeDialog();
                                        }

                                        @Override
                                        public void onSuccess(String response) {
                                            mDialog.closeDialog();
                                            mToast.showMessage("指纹开启成功");
                                            UserPreferences.setUserFingerprintKey(response);
                                        }
                                    });
                                }

                                @Override
                                public void onAuthenticationFailed() {
                                    // Failure and error both record the hint and point the user to
                                    // the settings page, so the prompt is not offered again.
                                    UserPreferences.setFingerprintPermissionHint(true);
                                    mToast.showMessage("识别失败，如需开启请到个人中心-设置");
                                }

                                @Override
                                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                                    UserPreferences.setFingerprintPermissionHint(true);
                                    mToast.showMessage("识别失败，如需开启请到个人中心-设置");
                                }

                            });
                        }
                    });
                    // dialog仅出现一次
                    UserPreferences.setFingerprintPermissionHint(true);
                }
            }
        }
        // The badge is left untouched while the guide is still to be shown.
        if (!AppPreferences.getGuideShow()) {
            ShortcutBadger.removeCount(mContext);
        }
        // Resets the push counter kept as a static field on the push service, since the user is
        // now in the app.
        MyJPushMessageService.count = 0;
        // Consumes the flag set by swichStudentAndToMsgDetail, so the unread counts refresh once
        // per switch.
        if (updateUnreadMessge) {
            updateUnreadMessge();
            updateUnreadMessge = false;
        }
        // 重新进入应用，关闭无用弹窗
        if (notificationDialog != null && isGotoNotificationSet && NotificationUtil.isNotificationEnabled(mContext)) {
            isGotoNotificationSet = false;
            notificationDialog.cancel();
            notificationDialog = null;
        }
    }

    /**
     * Removes both old fragments and puts new instances in the list in one transaction, so both
     * tabs reload for the newly selected student. Only the current tab's new fragment is added
     * now; the other is added by commite when its tab is next chosen.
     */
    public void reInitFragmentForStudentChanged() {
        Fragment homeFragment = fragments.get(TAB_INDEX_HOME);
        Fragment meFragment = fragments.get(TAB_INDEX_USER);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(homeFragment);
        transaction.remove(meFragment);
        fragments.set(TAB_INDEX_HOME, new MainHomeFragmentMiddleSchool());
        fragments.set(TAB_INDEX_USER, new MainUserFragment());
        if (currentTab == TAB_INDEX_HOME || currentTab == TAB_INDEX_USER) {//当前tab是此两者时才会执行，否则只是标识重新创建一下，等其他tab变成此两者时直接用创建的对象
            transaction.add(R.id.ll_main_fragment_content, fragments.get(currentTab), getFragmentTag(currentTab));
            try {
                // commit() throws once the state has been saved, so commitAllowingStateLoss is
                // used then, and again as a fallback if commit throws anyway.
                if (fm.isStateSaved()) {
                    transaction.commitAllowingStateLoss();
                } else {
                    transaction.commit();
                }
            } catch (Exception e) {
                transaction.commitAllowingStateLoss();
            }
        }
    }

    public void reInitHomeFragment() {
        // The removal is committed at once, but the replacement is left unattached; commite adds
        // it when the home tab is displayed.
        Fragment homeFragment = fragments.get(TAB_INDEX_HOME);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(homeFragment);
        transaction.commitAllowingStateLoss();
        Fragment newFragment = new MainHomeFragmentMiddleSchool();
        fragments.set(TAB_INDEX_HOME, newFragment);
        //不能马上add，在displayTab的时候再创建
    }

    public void reInitUserFragment() {
        Fragment meFragment = fragments.get(TAB_INDEX_USER);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(meFragment);

        // The new instance is not attached, so commite adds it under the user tag the next time
        // that tab is chosen.
        Fragment newFragment = new MainUserFragment();
        fragments.set(TAB_INDEX_USER, newFragment);
    }

    private void displayTab(int tabIndex) {
        // Returning early for the tab already shown avoids an empty transaction and a repeated
        // onUserVisible call.
        if (currentTab == tabIndex) {
            return;
        }
        commite(tabIndex);
    }

    private void commite(int index) {
        // currentTab is set before the loop because the loop decides show or hide by comparing
        // each position with it.
        currentTab = index;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment;
        // For each position, the current tab is added if unattached or shown if attached, and
        // every other attached fragment is hidden. Example: the first switch from home to user
        // hides home and adds the user fragment tagged "tag_fragment_me".
        for (int i = 0; i < fragments.size(); i++) {
            fragment = fragments.get(i);
            if (this.currentTab == i) {
                if (!fragment.isAdded()) {
                    transaction.add(R.id.ll_main_fragment_content, fragment, getFragmentTag(index));
                } else {
                    transaction.show(fragment);
                }
            } else {
                if (fragment.isAdded()) {
                    transaction.hide(fragment);
                }
            }

        }
        transaction.commitAllowingStateLoss();

        // Hiding and showing a fragment does not re-run its resume callbacks, so the user tab is
        // told directly that it became visible; the cast sits inside try so a failure there cannot
        // crash the switch.
        if (index == TAB_INDEX_USER) {
            try {
                MainUserFragment userFragment = (MainUserFragment) fragments.get(TAB_INDEX_USER);
                userFragment.onUserVisible();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleIntentFromHtml(Intent intent) {
        // Called only after isFromHtml has confirmed the data starts with SCHEME_STR, so the URI
        // is not null here.
        Uri uri = intent.getData();

        //去掉keyidabj://前缀
        String str = uri.toString().replace(SCHEME_STR, "");
        if (str.startsWith("news")) {
            String newsId = uri.getQueryParameter("id");
            NewsDetailActivity.startActivity(getContext(), newsId);
        }
    }

    /**
     * 启动此Activity的意图，是否是Html列表页跳转过来的
     */
    private boolean isFromHtml(Intent intent) {
        if (intent == null) {
            return false;
        }
        // A deep link needs ACTION_VIEW and data whose string starts with SCHEME_STR; anything
        // else falls through to the push-message branch in onNewIntent.
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String str = uri.toString();
                if (str.startsWith(SCHEME_STR)) {//跳转Activity的Scheme
                    return true;
                }
            }
        }
        return false;
    }

    private void handleMessageAction(Intent intent) {
        try {
            String actionType = intent.getStringExtra("message_type_key");
            String actionUrl = intent.getStringExtra("message_url");
            String paramsStr = intent.getStringExtra("message_params");
            Map<String, String> paramMap = null;
            // message_params is a JSON object of string pairs; when it is empty the map stays null
            // and is passed on as null. Malformed JSON throws and is caught below, which drops the
            // message.
            if (!TextUtils.isEmpty(paramsStr)) {
                paramMap = new Gson().fromJson(paramsStr, new TypeToken<Map<String, String>>() {
                }.getType());
            }
            int messageWoher = intent.getIntExtra("message_woher", 0);
            // The fragments are rebuilt before the action is dispatched so the tabs reload before
            // the message is opened.
            if (messageWoher == 1) {//点击通知，则直接查看消息内容
                reInitFragmentForStudentChanged();
                MessageActionUtil.handleMessgeAction(mContext, actionType, actionUrl, paramMap, null, -1);
            } else if (messageWoher == 2) {//点击通知，需要先切换学生再进行跳转
                final String studentId = intent.getStringExtra("message_student_id");
                final StudentModel studentForSwich = StudentModel.getStudentById(studentId);
                if (studentForSwich == null) {
                    return;
                }
                final Map<String, String> finalParamMap = paramMap;
                String msg = "需要切换到【" + studentForSwich.getStudentName() + "】才能查看消息具体内容，确认切换并查看吗？";
                mDialog.showConfirmDialog(null, msg, new Runnable() {
                    @Override
                    public void run() {
                        swichStudentAndToMsgDetail(studentForSwich, actionType, actionUrl, finalParamMap);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void swichStudentAndToMsgDetail(final StudentModel studentForSwich, final String actionType, final String actionUrl, final Map<String, String> finalParamMap) {
        // The loading dialog is closed in both callbacks. On success either branch rebuilds the
        // fragments, dispatches the message action and sets updateUnreadMessge, so the next
        // onResume refreshes the counts.
        mDialog.showLoadingDialog();
        ApiUser.choiceStudent(mContext, studentForSwich.getStudentId(), studentForSwich.getClazzId(), new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String response) {
                mDialog.closeDialog();
                // When the response shows the class was changed by another parent, user info is
                // refreshed first and the rebuild waits for that callback. Otherwise the chosen
                // student is saved locally and the rebuild happens at once.
                boolean isStudentClazzOfOthersChagned = UserHelper.studentClazzChanged(response);
                if (isStudentClazzOfOthersChagned) {
                    UserHelper.updateUserInfoWhenStudentClazzModifiedByOtherParent(mContext, studentForSwich.getStudentId(), new UserHelper.Callback() {
                        @Override
                        public void onSuccess(UserModel userModel) {
                            reInitFragmentForStudentChanged();
                            MessageActionUtil.handleMessgeAction(mContext, actionType, actionUrl, finalParamMap, null, -1);
                            updateUnreadMessge = true;
                        }
                    });
                } else {//直接处理通知
                    UserPreferences.setCurrentStudent(studentForSwich);
                    reInitFragmentForStudentChanged();
                    MessageActionUtil.handleMessgeAction(mContext, actionType, actionUrl, finalParamMap, null, -1);
                    updateUnreadMessge = true;
                }
            }

            @Override
            public void onFailure(int errorCode, final String message) {
                mDialog.closeDialog();
                // A failed switch shows the server's message and opens nothing.
                mDialog.showMsgDialog(null, message);
            }
        });

    }


    /**
     * onResume时调用，刷新未读消息数
     */
    private void updateUnreadMessge() {
        ApiMessage.getUnreadCount(mContext, new ApiBase.ResponseModel<MessageCountUnread>() {
            @Override
            public void onSuccess(MessageCountUnread messageCountUnread) {
                // The right count is stored before the fragments refresh, so they can read it from
                // MessageHelper.
                MessageHelper.setRightMessageUnreadCount(messageCountUnread.getRightCount());
                BaseMainHomeFragment homeFragment = (BaseMainHomeFragment) fragments.get(TAB_INDEX_HOME);
                // Only attached fragments are refreshed, since after a rebuild a list entry may be
                // a fresh instance not yet added.
                if (homeFragment != null && homeFragment.isAdded()) {
                    homeFragment.updateUnreadMessge();
                }
                MainUserFragment meFragment = (MainUserFragment) fragments.get(TAB_INDEX_USER);
                if (meFragment != null && meFragment.isAdded()) {
                    meFragment.updateUnreadMessge();
                }
            }

            @Override
            public void onFailure(String errCode, String message) {
            }
        });
    }

    @Override
    protected void onEventComming(final EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        // Event handling is deferred through mHandler rather than run inside the event callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (eventCenter.getEventCode()) {
                    case UserEventConstants.EVENTCODE_MESSAGE_SHOW_FIRST_GUIDE:
                        BaseMainHomeFragment fragmentHome = (BaseMainHomeFragment) fragments.get(TAB_INDEX_HOME);
                        // Each tap on the overlay advances the step: reaching 1 swaps in the
                        // second layout and highlights the left view; reaching 2 records that the
                        // first guide is done and hides the overlay.
                        if (AppPreferences.getGuideFirst()) {
                            guide.setVisibility(View.VISIBLE);
                            guide.addLayoutRes(R.layout.layout_guide_first);
                            guide.addHighLight(new GuideView.HighLightBean(1, fragmentHome.getMenuView()));
                            guide.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    guide.setStep(guide.getStep() + 1);
                                    switch (guide.getStep()) {
                                        case 1:
                                            guide.addLayoutRes(R.layout.layout_guide_second);
                                            guide.addHighLight(new GuideView.HighLightBean(1, fragmentHome.getLeftView()));
                                            break;
                                        case 2:
                                            AppPreferences.setGuideFirst(false);
                                            guide.setVisibility(View.GONE);
                                            break;
                                    }

                                }
                            });
                        } else {
                            guide.setVisibility(View.GONE);
                        }
                        break;
                    case UserEventConstants.EVENTCODE_MESSAGE_SHOW_USER_GUIDE:
                        MainUserFragment fragmentUser = (MainUserFragment) fragments.get(TAB_INDEX_USER);
                        // The layout depends on login and role: no token or no diners model gives
                        // the third layout, role 8 the fourth, and customer type "1" gives the
                        // sixth for role 16 and the fifth otherwise. Any other case adds no layout
                        // but still highlights the order view.
                        if (AppPreferences.getGuideUserFirst()) {
                            guide.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(UserPreferences.getToken())) {
                                //游客
                                guide.addLayoutRes(R.layout.layout_guide_third);
                            } else if (UserPreferences.getDinersModel() == null) {
                                //统一为游客
                                guide.addLayoutRes(R.layout.layout_guide_third);
                            } else if ((UserPreferences.getDinersModel() != null)
                                    && (UserPreferences.getDinersModel().getRole() == 8)) {
                                guide.addLayoutRes(R.layout.layout_guide_four);
                            } else if (UserPreferences.getDinersModel().getRole() != 8 && "1".equals(UserPreferences.getDinersModel().getCustomerType())) {
                                if (UserPreferences.getDinersModel().getRole() == 16) {
                                    guide.addLayoutRes(R.layout.layout_guide_six);
                                } else {
                                    guide.addLayoutRes(R.layout.layout_guide_five);
                                }
                            }
                            guide.addHighLight(new GuideView.HighLightBean(1, fragmentUser.getOrderView()));
                            guide.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A single tap sets step 1, which records that the user guide
                                    // is done and hides the overlay.
                                    guide.setStep(1);
                                    switch (guide.getStep()) {
                                        case 1:
                                            AppPreferences.setGuideUserFirst(false);
                                            guide.setVisibility(View.GONE);
                                            break;
                                    }

                                }
                            });
                        } else {
                            guide.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });
    }



    /**
     * 退出程序
     */
    private long exitTime = 0;

    /**
     * The first back press shows a hint and records the time, and a second press within 2000 ms
     * finishes the activity. Example: presses 1500 ms apart exit, but 2500 ms apart show the hint
     * again. exitTime starts at 0, so the first press always shows the hint. Back presses are
     * consumed either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                mToast.showMessage("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any index other than home maps to the user tag, so the same tags are used to add and to find
     * fragments after recreation.
     */
    private String getFragmentTag(int index) {
        switch (index) {
            case TAB_INDEX_HOME:
                return "tag_fragment_home";
            default:
                return "tag_fragment_me";
        }
    }

    @Override
    protected boolean isMainPage() {
        return true;
    }
}
