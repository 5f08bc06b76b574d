/*
 * Builds the parent's "me" tab: it looks up the widgets, attaches click handlers that open other
 * screens, and fills the header, balance and role-specific sections from values stored in
 * UserPreferences. UserPreferences holds the token, the user detail, the diner list and the
 * current diner. initUserInfo copies the diner data into currentDiners and dinersModels, bindViews
 * renders it, and network callbacks (getUserInfo, loadPrice, getDiners) write fresh data back into
 * preferences and views. Events handled in onEventComming and results returned to onActivityResult
 * rerun loadUser or syncRole. Most entries pass checkLogin first, which starts fingerprint or
 * one-key login when no token is stored.
 */
package com.lorbera.user.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.activity.WebActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.FingerprintUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.StatusBarUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.ParentBalanceModel;
import com.lorbera.user.model.UserDetailInfoModel;
import com.lorbera.user.ui.activity.ChangeStudentMessageActivity;
import com.lorbera.user.ui.activity.FamilyMemberActivity;
import com.lorbera.user.ui.activity.ForbiddenStudentDialogActivity;
import com.lorbera.user.ui.activity.SettingActivity;
import com.lorbera.user.ui.activity.UserDetailMessageActivity;
import com.lorbera.user.ui.activity.agreement.RoleAgreementActivity;
import com.lorbera.user.ui.activity.balance.MineBalanceActivity;
import com.lorbera.user.ui.activity.card.CardBindWhenRegistActivity;
import com.lorbera.user.ui.activity.feedbak.FeedBackActivity;
import com.lorbera.user.ui.activity.help.HelpActivity;
import com.lorbera.user.ui.activity.login.FingerprintActivity;
import com.lorbera.user.ui.activity.message.NewMsgActivityActivity;
import com.lorbera.user.ui.activity.order.MyOrderListActivity;
import com.lorbera.user.ui.activity.payfood.RegistrationRecordActivity;
import com.lorbera.user.ui.activity.role.ChangeRoleActivity;
import com.lorbera.user.ui.activity.statis.StatisticsClassActivity;
import com.lorbera.user.ui.activity.wallet.WalletActivity;
import com.lorbera.user.utils.MessageHelper;
import com.lorbera.user.utils.UserHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长-用户设置页面
 */
public class MainUserFragment extends BaseLazyFragment {
    /**
     * Request codes passed to startActivityForResult. onActivityResult re-syncs roles only for
     * REQUESTCODE_TO_DETAIL and REQUESTCODE_TO_STUDENT_EDIT returning RESULT_OK; it does not act
     * on REQUESTCODE_TO_WALLET.
     */
    public static final int REQUESTCODE_TO_DETAIL = 101;
    public static final int REQUESTCODE_TO_WALLET = 102;
    public static final int REQUESTCODE_TO_STUDENT_EDIT = 103;

    private LinearLayout ll_student_family;
    protected LinearLayout ll_msg_parant;
    protected LinearLayout ll_home_msg;
    private RelativeLayout rl_teacher_contract;
    private LinearLayout ll_student_message;
    private LinearLayout ll_wallet;
    private LinearLayout rl_to_detail;
    private TextView tv_hu_hu;
    private RelativeLayout rl_collection;
    private RelativeLayout rl_change_role;
    private RelativeLayout rl_registration_record;
    private RelativeLayout rl_invite;
    private RelativeLayout rl_help;
    private ImageView iv_user_head;
    private TextView tv_user_name;
    protected TextView tv_user_account;
    protected TextView tv_user_msg_count;
    private TextView tv_user_identity;
    private TextView tv_price;
    private TextView tv_wallet_hu;
    private TextView tv_statis;
    private TextView tv_statis1;
    private TextView tv_login_btn;
    private TextView tv_current_student_name;
    private ImageView im_student_head;
    private LinearLayout ll_child_view;
    private RelativeLayout rl_feedback;
    private TextView tv_invite;
    private LinearLayout ll_punish;
    private RelativeLayout ll_no_complete;
    private LinearLayout ll_completeing;
    private LinearLayout ll_finish;
    private TextView tv_nopay_sign;
    private LinearLayout rl_hu;
    private TextView tv_add_student;
    /**
     * Snapshot of UserPreferences.getDinersModel() taken in initUserInfo. Null hides the identity,
     * child, balance and wallet sections in bindViews, and skips the balance and unread-count
     * loading in loadUser and onUserVisible.
     */
    private DinersModel currentDiners;
    /**
     * Local copy of the diner list. initUserInfo refills it from preferences, saveUserInfos from a
     * server response, and sideSyncRole clears it before fetching.
     */
    private List<DinersModel> dinersModels = new ArrayList<>();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_parent_main_tab_me;
    }

    @Override
    protected void initViewsAndEvents() {
        // Views must be looked up before listeners are attached and data is bound; otherwise the
        // fields used by initEvent and loadUser would still be null.
        StatusBarUtil.setLightMode(getActivity());
        initViews();
        initEvent();
        loadUser();
    }

    private void initViews() {
        rl_teacher_contract = $(R.id.rl_teacher_contract);
        tv_login_btn = $(R.id.tv_login_btn);
        tv_current_student_name = $(R.id.tv_current_student_name);
        tv_add_student = $(R.id.tv_add_student);
        im_student_head = $(R.id.im_student_head);
        ll_student_message = $(R.id.ll_student_message);
        ll_student_family = $(R.id.ll_student_family);
        ll_wallet = $(R.id.ll_wallet);
        tv_price = $(R.id.tv_price);
        tv_wallet_hu = $(R.id.tv_wallet_hu);
        tv_statis = $(R.id.tv_statis);
        tv_statis1 = $(R.id.tv_statis1);
        tv_hu_hu = $(R.id.tv_hu_hu);
        rl_hu = $(R.id.rl_hu);
        tv_invite = $(R.id.tv_invite);
        ll_punish = $(R.id.ll_punish);
        ll_no_complete = $(R.id.ll_no_complete);
        ll_completeing = $(R.id.ll_completeing);
        ll_finish = $(R.id.ll_finish);
        tv_nopay_sign = $(R.id.tv_nopay_sign);
        rl_to_detail = $(R.id.rl_to_detail);
        iv_user_head = $(R.id.iv_user_head);
        tv_user_name = $(R.id.tv_user_name);
        tv_user_account = $(R.id.tv_user_account);
        ll_child_view = $(R.id.ll_child_view);
        rl_collection = $(R.id.rl_collection);
        ll_msg_parant = $(R.id.ll_msg_parant);
        ll_home_msg = $(R.id.ll_home_msg);
        tv_user_msg_count = $(R.id.tv_home_message_count);
        rl_feedback = $(R.id.rl_feedback);
        rl_help = $(R.id.rl_help);
        tv_user_identity = $(R.id.tv_user_identity);
        rl_change_role = $(R.id.rl_change_role);
        rl_invite = $(R.id.rl_invite);
        rl_registration_record = $(R.id.rl_registration_record);


        // From API 23 on, the top message area gets top padding equal to the status bar height, so
        // its content starts below the status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            ll_msg_parant.setPadding(0, StatusBarUtil.getStatusBarHeight(mContext), 0, 0);
        }

        // The help row is visible only when the stored text template has an official-account image
        // or a service phone. With neither, or with no template at all, it is hidden.
        // onEventComming repeats this rule for EVENTCODE_CUSTOMER_SERVICE after
        // showCustomerService stores a new template.
        if (UserPreferences.getAppTextTemplateModel() != null) {
            rl_help.setVisibility(TextUtils.isEmpty(UserPreferences.getAppTextTemplateModel().getOfficialaccountImg()) && TextUtils.isEmpty(UserPreferences.getAppTextTemplateModel().getServiceTel()) ? View.GONE : View.VISIBLE);
        } else {
            rl_help.setVisibility(View.GONE);
        }

        // The invite label depends on the running package name, so apps with different package
        // names can use the same fragment with different wording.
        if ("com.sx.kaixinhu".equals(mContext.getPackageName())) {
            tv_invite.setText("积贝豆");
        } else {
            tv_invite.setText("赚贝豆");
        }

    }

    /**
     * Returns the all-orders entry view to callers outside the fragment. It is null until
     * initViews has run.
     */
    public View getOrderView() {
        return ll_punish;
    }

    private void initEvent() {
        // Most handlers extend NoDoubleListener and put their work in onNoDoubleClick. ll_home_msg
        // and rl_invite use a plain View.OnClickListener instead. Handlers guarded by checkLogin
        // start the login flow and do nothing else when no token is stored.
        rl_teacher_contract.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //---添加老师契约
                Intent intent = new Intent(mContext, RoleAgreementActivity.class);
                startActivity(intent);
            }
        });

        tv_add_student.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //--添加宝贝（绑定学生卡）
                Intent intent = new Intent(mContext, CardBindWhenRegistActivity.class);
                // Both extras are strings with the value "1", not ints; the receiving screen reads
                // them by these keys.
                intent.putExtra("roleCode", "1");
                intent.putExtra("roleType", "1");
                startActivity(intent);
            }
        });

        rl_change_role.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (checkLogin()) {
                    // Role change first refreshes the diner list from the server. sideSyncRole
                    // then opens the role screen whether or not that fetch succeeds.
                    sideSyncRole();
                }
            }
        });

        rl_help.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (checkLogin()) {
                    // ---帮助与反馈
                    Intent intent = new Intent(mContext, HelpActivity.class);
                    startActivity(intent);
                }
            }
        });

        ll_student_family.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //--- 跳转家庭成员
                Intent intent = new Intent(mContext, FamilyMemberActivity.class);
                startActivity(intent);
            }
        });

        ll_student_message.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // ----修改宝贝信息
                Intent intent = new Intent(mContext, ChangeStudentMessageActivity.class);
                // Launched for result, so a RESULT_OK return makes onActivityResult call syncRole
                // and redraw with the edited student data.
                startActivityForResult(intent, REQUESTCODE_TO_STUDENT_EDIT);
            }
        });

        tv_statis.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // ---统计
                Intent intent1 = new Intent();
                // isHead=false opens statistics in non-head mode. tv_statis1 below opens the same
                // screen with the same flag and also records a "head_statistics" analytics event.
                intent1.putExtra("isHead", false);
                intent1.setClass(mContext, StatisticsClassActivity.class);
                startActivity(intent1);
            }
        });

        tv_statis1.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // ---统计
                MobclickAgent.onEvent(mContext, "head_statistics");
                Intent intent1 = new Intent();
                intent1.putExtra("isHead", false);
                intent1.setClass(mContext, StatisticsClassActivity.class);
                startActivity(intent1);
            }
        });

        ll_punish.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (checkLogin()) {
                    Intent intent = new Intent(mContext, MyOrderListActivity.class);
                    // orderType selects the list view: 0 for this all-orders entry, and 1, 2 and 3
                    // for the three status entries that follow.
                    intent.putExtra("orderType", 0);
                    startActivity(intent);
                }
            }
        });

        ll_no_complete.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (checkLogin()) {
                    Intent intent = new Intent(mContext, MyOrderListActivity.class);
                    intent.putExtra("orderType", 1);
                    startActivity(intent);
                }
            }
        });

        ll_completeing.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (checkLogin()) {
                    Intent intent = new Intent(mContext, MyOrderListActivity.class);
                    intent.putExtra("orderType", 2);
                    startActivity(intent);
                }
            }
        });

        ll_finish.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (checkLogin()) {
                    Intent intent = new Intent(mContext, MyOrderListActivity.class);
                    intent.putExtra("orderType", 3);
                    startActivity(intent);
                }
            }
        });

        ll_home_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //---消息中心
                if (checkLogin()) {
                    Intent intent = new Intent(mContext, NewMsgActivityActivity.class);
                    MobclickAgent.onEvent(mContext, "message");
                    startActivity(intent);
                }
            }
        });

        rl_to_detail.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (checkLogin()) {
                    toUserDetail();
                }
            }
        });

        rl_collection.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (checkLogin()) {
                    // The collection screen class is supplied by the framework's lib listener, so
                    // this module does not reference it directly.
                    startActivity(new Intent(mContext, FrameworkLibManager.getLibListener().getUserCollectedActivity()));
                }
            }
        });

        $(R.id.rl_setting, new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (checkLogin()) {
                    startActivity(new Intent(mContext, SettingActivity.class));
                }
            }
        });

        $(R.id.rl_guide, new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                // The guide URL is the H5 server address followed by a fixed path. NEW_TASK is
                // added to the intent before launch.
                intent.putExtra("url", FrameworkLibManager.getLibListener().getH5ServerAddr() + "/NoviceGuide/index.html");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        rl_hu.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //---余额
                MobclickAgent.onEvent(mContext, "balance");
                Intent intent1 = new Intent(mContext, MineBalanceActivity.class);
                startActivity(intent1);
            }
        });

        tv_hu_hu.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // ---钱包
                MobclickAgent.onEvent(mContext, "coin");
                Intent intent1 = new Intent(mContext, WalletActivity.class);
                // isHeadTeacher is read from tv_statis1's current visibility, which bindViews sets
                // for the current role. ll_wallet below always passes true.
                intent1.putExtra("isHeadTeacher", tv_statis1.getVisibility() == View.VISIBLE);
                startActivity(intent1);
            }
        });

        ll_wallet.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // ---钱包
                MobclickAgent.onEvent(mContext, "coin");
                Intent intent1 = new Intent(mContext, WalletActivity.class);
                intent1.putExtra("isHeadTeacher", true);
                // Started for result with REQUESTCODE_TO_WALLET, but onActivityResult has no
                // branch for that code, so nothing is refreshed when the wallet returns.
                startActivityForResult(intent1, REQUESTCODE_TO_WALLET);
            }
        });

        rl_feedback.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (checkLogin()) {
                    // Checks run in order: with no stored diners the user is sent to pick a role;
                    // a current diner with status "2" gets the dialog screen; only otherwise does
                    // feedback open. The status is read from the currentDiners snapshot, not
                    // re-read from preferences.
                    if (ArrayUtil.isEmpty(UserPreferences.getDinersModels())) {
                        startActivity(new Intent(mContext, ChangeRoleActivity.class));
                    } else if (currentDiners != null && "2".equals(currentDiners.getStatus())) {
                        //--当前宝贝停课
                        startActivity(new Intent(mContext, ForbiddenStudentDialogActivity.class));
                    } else {
                        Intent intent = new Intent(mContext, FeedBackActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        rl_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    // Checks run in order: no stored diners opens role choice; diners present but
                    // no current diner in preferences returns silently; status "2" on the
                    // currentDiners snapshot shows the dialog screen; otherwise a mini program is
                    // launched through the WeChat SDK. The ckId below is read from preferences,
                    // not from currentDiners.
                    if (ArrayUtil.isEmpty(UserPreferences.getDinersModels())) {
                        startActivity(new Intent(mContext, ChangeRoleActivity.class));
                    } else if (UserPreferences.getDinersModel() == null) {
                        return;
                    } else if (currentDiners != null && "2".equals(currentDiners.getStatus())) {
                        //--当前宝贝停课
                        startActivity(new Intent(mContext, ForbiddenStudentDialogActivity.class));
                    } else {
                        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
                        // Without WeChat installed, only a toast is shown and no request is sent.
                        if (!api.isWXAppInstalled()) {
                            mToast.showMessage(getString(com.lorbera.paylib.R.string.pay_wx_uninstalled));
                        } else {
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = "YOUR_MINI_PROGRAM_ID";
                            // The query carries the cached phone and the current diner's ckId. For
                            // example, phone P and ckId K give
                            // "?mobile=P&ckIds=K&fromType=app&type=2". The phone is the one saved
                            // by bindViews or getUserInfo.
                            req.path = "?mobile=" + UserPreferences.getUserPhone() + "&ckIds=" + UserPreferences.getDinersModel().getCkId() + "&fromType=app&type=2";
                            // In the WeChat SDK, miniprogramType 0 selects the release version of
                            // the mini program.
                            req.miniprogramType = 0;
                            api.sendReq(req);
                            MobclickAgent.onEvent(mContext, "yibeiduo");
                        }
                    }
                }
            }
        });

        rl_registration_record.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Unlike most entries, this one opens without a login check.
                startActivity(new Intent(mContext, RegistrationRecordActivity.class));
            }
        });

    }

    /**
     * A non-empty stored token counts as logged in. Otherwise the login flow starts and false
     * tells the caller to stop.
     */
    private boolean checkLogin() {
        if (TextUtils.isEmpty(UserPreferences.getToken())) {
            toLogin();
            return false;
        }
        return true;
    }

    /**
     * Clears the local list, shows a loading dialog and fetches diners. Both callbacks close the
     * dialog and open ChangeRoleActivity. Only success stores the list through saveUserInfos and
     * refreshes the customer-service template. The screen itself is not redrawn here.
     */
    private void sideSyncRole() {
        dinersModels.clear();
        mDialog.showLoadingDialog();
        ApiUser.getDiners(mContext, new ApiBase.ResponseModel<List<DinersModel>>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                mDialog.closeDialog();
                Intent intent = new Intent(mContext, ChangeRoleActivity.class);
                startActivity(intent);
            }

            @Override
            public void onSuccess(List<DinersModel> diners) {
                mDialog.closeDialog();
                saveUserInfos(diners);
                showCustomerService();
                Intent intent = new Intent(mContext, ChangeRoleActivity.class);
                startActivity(intent);
            }
        });
    }

    private void showCustomerService() {
        // On a non-null result, the template is stored and EVENTCODE_CUSTOMER_SERVICE is posted;
        // onEventComming handles that by recomputing the help row's visibility. A null result
        // changes nothing, and a failure shows the server's message in a dialog.
        ApiTextTemplate.getCustomerInfo(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel info) {
                if (info != null) {
                    UserPreferences.setAppTextTemplateModel(info);
                    EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                mDialog.showMsgDialog(null, errorMsg);
            }
        });
    }

    /**
     * Stores the whole new list in preferences, refills the local list when it is not empty, and
     * saves the diner flagged isCurrentDiner as current. If several are flagged, the last one
     * wins. If none is, the previously stored current diner stays. Unlike saveUserInfo, nothing is
     * redrawn.
     */
    private void saveUserInfos(List<DinersModel> newDinersModels) {
        dinersModels.clear();
        UserPreferences.setDinersModels(newDinersModels);

        if (!ArrayUtil.isEmpty(newDinersModels)) {
            dinersModels.addAll(newDinersModels);
            for (DinersModel dinersModel : newDinersModels) {
                if (dinersModel.isCurrentDiner()) {
                    UserPreferences.setDinersModel(dinersModel);
                }
            }
        }
    }

    /**
     * Reads cached state, renders it, and only when a current diner exists refreshes the unread
     * badge and the balance from the server. initOrder is also called here and on
     * EVENTCODE_MESSAGE_NO_PAY_NUMBER.
     */
    private void loadUser() {
        initUserInfo();
        bindViews();
        if (currentDiners != null) {
            MessageHelper.updateUnreadMessge(mContext, tv_user_msg_count, false);
            loadPrice();
            initOrder();
        }
    }

    private void loadPrice() {
        //--加载钱包余额
        ApiUser.getParentPrice(mContext, new ApiBase.ResponseModel<ParentBalanceModel>() {
            @Override
            public void onSuccess(ParentBalanceModel model) {
                // A negative kbi is shown as 0; for example, -3 displays as "贝豆：0个".
                tv_hu_hu.setText("贝豆：" + (model.getKbi() >= 0 ? model.getKbi() : 0) + "个");
                // The balance is divided by 100.0 before CommonUtils.formatDouble1 formats it; for
                // example, 1234 becomes 12.34.
                tv_price.setText(CommonUtils.formatDouble1(model.getBalance() / 100.0));
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }
        });
    }

    private void initUserInfo() {
        // The order matters: currentDiners is read first, so bindViews and the checks in loadUser
        // see the stored current diner. addAll throws if the stored list is null.
        currentDiners = UserPreferences.getDinersModel();
        dinersModels.clear();
        dinersModels.addAll(UserPreferences.getDinersModels());
    }

    /**
     * Renders two independent parts. The login header depends on the token and the cached user
     * detail; the role sections depend on currentDiners. When logged in, cached details are shown
     * at once and getUserInfo refreshes them. The method ends by recomputing the invite row.
     */
    private void bindViews() {
        if (!TextUtils.isEmpty(UserPreferences.getToken())) {
            tv_login_btn.setVisibility(View.GONE);
            tv_user_account.setVisibility(View.VISIBLE);
            tv_user_name.setVisibility(View.VISIBLE);

            UserDetailInfoModel userDetailInfoModel = UserPreferences.getUserDetailInfoModel();
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are first
            // set to its minimum size; without them the edit icon would not appear.
            Drawable editDrawable = getResources().getDrawable(R.drawable.ic_user_name_edit);
            editDrawable.setBounds(0, 0, editDrawable.getMinimumWidth(), editDrawable.getMinimumHeight());
            tv_user_name.setCompoundDrawables(null, null, editDrawable, null);
            if (userDetailInfoModel != null) {
                tv_user_account.setText("账号：" + userDetailInfoModel.getPhone());
                // This cached phone is what the invite mini-program path later reads.
                UserPreferences.setUserPhone(userDetailInfoModel.getPhone());
                // An empty nickname falls back to a fixed display name.
                tv_user_name.setText(TextUtils.isEmpty(userDetailInfoModel.getNickName()) ? "神秘用户" : userDetailInfoModel.getNickName());
                ImageLoaderHelper.displayImage(mContext, userDetailInfoModel.getPic(), iv_user_head, R.drawable.default_user_head);
            } else {
                tv_user_name.setText("");
                tv_user_account.setText("账号：");
            }
            // Cached values are shown first. When the server reply arrives, it overwrites them.
            getUserInfo();
        } else {
            tv_user_account.setVisibility(View.GONE);
            tv_user_name.setVisibility(View.GONE);
            tv_user_identity.setVisibility(View.GONE);
            tv_login_btn.setVisibility(View.VISIBLE);

            tv_user_name.setText("未登录");
            iv_user_head.setImageResource(R.drawable.default_user_head);
            tv_user_name.setCompoundDrawables(null, null, null, null);
        }

        if (currentDiners == null) {
            tv_user_identity.setVisibility(View.GONE);
            ll_child_view.setVisibility(View.GONE);
            rl_hu.setVisibility(View.GONE);
            ll_wallet.setVisibility(View.GONE);
            tv_statis1.setVisibility(View.GONE);
        } else {
            rl_hu.setVisibility(View.VISIBLE);
            // Role 8 shows the child card with the student's name and portrait and hides the
            // identity label. Other roles show the role name as identity, and the label is hidden
            // when that name is empty.
            if (currentDiners.getRole() == 8) {
                rl_teacher_contract.setVisibility(View.GONE);

                ll_child_view.setVisibility(View.VISIBLE);
                ll_wallet.setVisibility(View.GONE);
                tv_statis1.setVisibility(View.GONE);
                tv_user_identity.setVisibility(View.GONE);
                initChildViews();
            } else {
                tv_user_identity.setVisibility(TextUtils.isEmpty(currentDiners.getRoleName()) ? View.GONE : View.VISIBLE);
                tv_user_identity.setText(currentDiners.getRoleName());
                ll_child_view.setVisibility(View.GONE);
                // Across all of these branches, rl_teacher_contract, ll_wallet and tv_statis1 end
                // up hidden; only the customerType and role checks differ.
                if ("1".equals(currentDiners.getCustomerType())) {
                    rl_teacher_contract.setVisibility(View.GONE);

                    if (currentDiners.getRole() != 2) {
                        tv_statis1.setVisibility(View.GONE);
                        ll_wallet.setVisibility(View.GONE);
                    } else {
                        ll_wallet.setVisibility(View.GONE);
                        tv_statis1.setVisibility(View.GONE);
                    }
                } else {
                    rl_teacher_contract.setVisibility(View.GONE);
                    ll_wallet.setVisibility(View.GONE);
                    tv_statis1.setVisibility(View.GONE);
                }
            }

            // The check reads the text this method just set on tv_user_account, so it must run
            // after the header branch above. When the label equals exactly this value, the balance
            // row stays hidden even with a current diner.
            if ("账号：10000000000".equals(tv_user_account.getText().toString())) {
                rl_hu.setVisibility(View.GONE);
            }
        }
        getInviteViewShow();
    }

    /**
     * The invite row is hidden by default. It is shown only if the stored home menu list contains
     * an entry with code "1", and the first match ends the scan. onEventComming reruns this on
     * EVENTCODE_UPDATE_BEIDOU.
     */
    private void getInviteViewShow() {
        rl_invite.setVisibility(View.GONE);
        List<HomeMenuModel> homeMenuList = UserPreferences.getHomeMenuList();
        if (!ArrayUtil.isEmpty(homeMenuList)) {
            for (HomeMenuModel menuModel : homeMenuList) {
                if ("1".equals(menuModel.getCode())) {
                    rl_invite.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
    }

    private void getUserInfo() {
        // On success with data, it stores the detail and phone and updates the header the same way
        // bindViews does. A null result or a failure leaves the cached values on screen.
        ApiUser.getUserDetailInfo(mContext, new ApiBase.ResponseModel<UserDetailInfoModel>() {
            @Override
            public void onSuccess(UserDetailInfoModel info) {
                if (info != null) {
                    UserPreferences.setUserDetailInfoModel(info);
                    UserPreferences.setUserPhone(info.getPhone());
                    tv_user_account.setText("账号：" + info.getPhone());
                    tv_user_name.setText(TextUtils.isEmpty(info.getNickName()) ? "神秘用户" : info.getNickName());
                    ImageLoaderHelper.displayImage(mContext, info.getPic(), iv_user_head, R.drawable.default_user_head);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }
        });
    }

    private void toLogin() {
        // 指纹跳转至主页指纹登录页
        if (!TextUtils.isEmpty(UserPreferences.getUserFingerprintKey()) && FingerprintUtil.hasUserConfiguredBiometric(mContext)) {
            Intent fingerprintIntent = new Intent(mContext, FingerprintActivity.class);
            startActivity(fingerprintIntent);
        } else {
            // 一键登录
            UserHelper.doOneKeyLogin(mContext, FrameworkLibManager.getLibListener().getWxServerAddr() + "/app/privacy_policy_kxh_fuwu.html?serverType=" + FrameworkLibManager.getLibListener().getServerType(), FrameworkLibManager.getLibListener().getWxServerAddr()+"/app/privacy_policy_kxh.html?serverType=" + FrameworkLibManager.getLibListener().getServerType());
        }
    }

    /**
     * Applies only to role 8. A portrait URL is loaded with CenterCrop then CircleCrop. Without
     * one, gender "1" and "2" pick two fixed icons, and any other value, including null, gets the
     * default head.
     */
    private void initChildViews() {
        if (currentDiners != null && currentDiners.getRole() == 8) {
            tv_current_student_name.setText(currentDiners.getName());
            if (!TextUtils.isEmpty(currentDiners.getPortrait())) {
                ImageLoaderHelper.displayImage(mContext,
                        currentDiners.getPortrait(), im_student_head,
                        R.drawable.default_user_head, new CenterCrop(), new CircleCrop());
            } else {
                if ("1".equals(currentDiners.getGender())) {
                    im_student_head.setImageResource(R.drawable.icon_user_boy);
                } else if ("2".equals(currentDiners.getGender())) {
                    im_student_head.setImageResource(R.drawable.icon_user_girl);
                } else {
                    im_student_head.setImageResource(R.drawable.default_user_head);
                }
            }
        }
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    public void onUserVisible() {
        // Runs every time the tab becomes visible. It posts the user-guide event and, when a
        // current diner exists, refreshes the balance and the unread badge. The diner list and the
        // header are not reloaded here.
        EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_MESSAGE_SHOW_USER_GUIDE));

        if (currentDiners != null) {
            loadPrice();
            MessageHelper.updateUnreadMessge(mContext, tv_user_msg_count, false);
        }
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        // A school change fetches diners from the server again. A role change and a KMONEY update
        // both rerun loadUser from cached preferences. Codes not listed are left to the base class
        // call above.
        switch (eventCenter.getEventCode()) {
            case UserEventConstants.EVENTCODE_MESSAGE_SCHOOL_CHANGED:
                syncRole();
                break;
            case BaseEventConstants.EVENTCODE_MAIN_CURRENT_ROLE_CHAGED:
                loadUser();
                break;
            case UserEventConstants.EVENTCODE_MESSAGE_NO_PAY_NUMBER:
                initOrder();
                break;
            case UserEventConstants.EVENTCODE_UPDATE_KMONEY:
                loadUser();
                break;
            case UserEventConstants.EVENTCODE_MESSAGE_UNREAD_COUNT_CHANGED:
                MessageHelper.updateUnreadMessge(mContext, tv_user_msg_count, false);
                break;
            case UserEventConstants.EVENTCODE_CUSTOMER_SERVICE:
                if (UserPreferences.getAppTextTemplateModel() != null) {
                    rl_help.setVisibility(TextUtils.isEmpty(UserPreferences.getAppTextTemplateModel().getOfficialaccountImg()) && TextUtils.isEmpty(UserPreferences.getAppTextTemplateModel().getServiceTel()) ? View.GONE : View.VISIBLE);
                } else {
                    rl_help.setVisibility(View.GONE);
                }
                break;
            case UserEventConstants.EVENTCODE_UPDATE_BEIDOU:
                getInviteViewShow();
                break;
        }
    }

    private void toUserDetail() {
        startActivityForResult(new Intent(mContext, UserDetailMessageActivity.class), REQUESTCODE_TO_DETAIL);
    }

    /**
     * Unlike sideSyncRole, no dialog is shown and no role screen opens. On success the list is
     * saved, the screen is redrawn and the main page is reopened via saveUserInfo, and the
     * template is refreshed. A failure is ignored.
     */
    private void syncRole() {
        ApiUser.getDiners(mContext, new ApiBase.ResponseModel<List<DinersModel>>() {
            @Override
            public void onSuccess(List<DinersModel> diners) {
                saveUserInfo(diners);
                showCustomerService();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
            }
        });
    }

    /**
     * Same storage rule as saveUserInfos, but it does not touch the local list, because loadUser
     * refills it from preferences through initUserInfo. It then calls onStudentChanged, so the
     * preferences must be written before the redraw.
     */
    private void saveUserInfo(List<DinersModel> newDinersModels) {
        UserPreferences.setDinersModels(newDinersModels);

        if (!ArrayUtil.isEmpty(newDinersModels)) {
            for (DinersModel dinersModel : newDinersModels) {
                if (dinersModel.isCurrentDiner()) {
                    UserPreferences.setDinersModel(dinersModel);
                }
            }
        }
        onStudentChanged();
    }

    private void onStudentChanged() {
        // Redraws from the preferences just saved, then starts the main page with the flag below.
        loadUser();
        updateHomeViews();
    }

    private void updateHomeViews() {
        // The main page class comes from the framework's lib listener; the extra
        // studentChangedInUserFragment=true is passed along to it.
        Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
        intent.putExtra("studentChangedInUserFragment", true);
        startActivity(intent);
    }

    private void initOrder() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the user-detail or student-edit screens triggers syncRole. Cancelled
        // results and other request codes, including REQUESTCODE_TO_WALLET, change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUESTCODE_TO_DETAIL || requestCode == REQUESTCODE_TO_STUDENT_EDIT) {
                syncRole();
            }
        }
    }

    /**
     * Lets other components refresh the unread badge with the same call used for
     * EVENTCODE_MESSAGE_UNREAD_COUNT_CHANGED. tv_user_msg_count is null until initViews has run.
     */
    public void updateUnreadMessge() {
        MessageHelper.updateUnreadMessge(mContext, tv_user_msg_count, false);
    }

}
