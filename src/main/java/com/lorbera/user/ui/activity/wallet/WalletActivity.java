/*
 * Shows the signed-in user's bean count and two paged flow lists, and routes to paying, selling
 * off and a WeChat mini program. After the views are bound, the screen is fixed in bean mode and
 * loadData fetches the balance. initRecy builds one PullRefreshAndLoadMoreHelper per list; each
 * pulls pages of PAGE_SIZE items through its own load method. The two tabs only swap which
 * MultiStateView is visible, so both lists load and stay in memory. A RESULT_OK from the sell-off
 * screen reloads the balance and restarts both lists at page 1.
 */
package com.lorbera.user.ui.activity.wallet;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.PageBean;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.ParentBalanceModel;
import com.lorbera.user.model.UserScoreModel;
import com.lorbera.user.ui.activity.ForbiddenStudentDialogActivity;
import com.lorbera.user.ui.activity.payfood.FoodPayActivity;
import com.lorbera.user.ui.activity.regist.BeiDouRuleActivity;
import com.lorbera.user.ui.activity.role.ChangeRoleActivity;
import com.lorbera.user.ui.adapter.BalanceAdapter;
import com.lorbera.user.ui.adapter.KmoneyAdapter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Hosts the bean wallet screen; views are looked up once in initView and then shared by every
 * handler below.
 */
public class WalletActivity extends BaseActivity {

    /**
     * Request code for SellOffActivity; onActivityResult matches on it to know the balance may
     * have changed.
     */
    public static final int UPDATA_BALANCE = 201;

    private TextView tv_hu_rule, tv_hu_rule_top, tv_hu, tv_use, tv_get_dou, tv_use1,tv_get_dou1,tv_buy_text,tv_buy_text1;

    private ImageView im_back;

    private TextView tv_top_title, tv_selloff;

    private LinearLayout rl_wallet;

    private RelativeLayout rl_hu;

    private LinearLayout ll_balance, ll_kmoney;

    private View view_kmoney, view_balance;

    private TextView tv_money, tv_kmoney, tv_click_balance, tv_click_kmoney;

    /**
     * Read from the launch extras; Bundle.getBoolean gives false when the key is absent.
     */
    private boolean isHeadTeacher;

    /**
     * Drives paging for ry_detail, shown under the balance tab, using ptrFrame and multiStateView.
     */
    private PullRefreshAndLoadMoreHelper<BalanceAdapter> mPLHelper;

    /**
     * Drives paging for ry_k_detail, shown under the bean tab, using ptrFrames and
     * multiStateViews.
     */
    private PullRefreshAndLoadMoreHelper<KmoneyAdapter> mPLHelpers;

    private RecyclerView ry_detail;

    private MultiStateView multiStateView;

    private PtrFrameLayout ptrFrame;

    private BalanceAdapter balanceAdapter;

    private RecyclerView ry_k_detail;

    private MultiStateView multiStateViews;

    private PtrFrameLayout ptrFrames;

    private KmoneyAdapter kmoneyAdapter;

    /**
     * Page size sent to the server and given to the helpers; page 1 asks for items 1 to 15, page 2
     * for 16 to 30.
     */
    final int PAGE_SIZE = 15;

    /**
     * Set only when initHuRule's request succeeds; it stays null until then, or for good if that
     * request fails.
     */
    private AppTextTemplateModel templateModel;

    /**
     * Replaced by a new dialog on each showRuleDialog call, so it always refers to the most recent
     * one.
     */
    private AlertDialog ruleDialog;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Assumes extras is non-null here.
        isHeadTeacher = extras.getBoolean("isHeadTeacher");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initViewsAndEvents() {
        // initView must run first, since every later step reads the view fields it assigns;
        // initRecy must run before any tab click reaches the helpers.
        initView();
        bindView();
        initEvent();
        initRecy();
        // loadData and initHuRule both return at once and finish in their callbacks, in no fixed
        // order.
        loadData();
        initHuRule();
    }

    private void bindView() {
        // Puts the screen in bean mode: the bean header and list show, the wallet header and
        // balance list are hidden.
        rl_hu.setVisibility(View.VISIBLE);
        rl_wallet.setVisibility(View.GONE);
        tv_top_title.setText("贝豆");
        ll_balance.setVisibility(View.GONE);
        ll_kmoney.setVisibility(View.VISIBLE);
        view_balance.setVisibility(View.GONE);
        view_kmoney.setVisibility(View.VISIBLE);
        //设置初始化选择项
        tv_click_kmoney.setSelected(true);
        tv_click_kmoney.setTypeface(Typeface.DEFAULT_BOLD);
        // Bringing the list visibility in line with the preselected bean tab; without it both
        // MultiStateViews would keep their layout visibility.
        clickKmoney();

        tv_buy_text.setVisibility(View.VISIBLE);

        // The get-beans button is made visible only when a cached home menu entry has code "1";
        // otherwise it keeps its layout visibility.
        List<HomeMenuModel> homeMenuList = UserPreferences.getHomeMenuList();
        if (!ArrayUtil.isEmpty(homeMenuList)) {
            for (HomeMenuModel model : homeMenuList) {
                if ("1".equals(model.getCode())) {
                    tv_get_dou.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        rl_hu.setBackgroundResource(R.drawable.ic_hu_bean_earn);
        // Picks the button background by the running package name, so one build of this class can
        // serve more than one app id.
        if ("com.sx.kaixinhu".equals(mContext.getPackageName())) {
            tv_get_dou.setBackgroundResource(R.drawable.get_bei_dou1);
        } else {
            tv_get_dou.setBackgroundResource(R.drawable.get_bei_dou);
        }

    }

    private void loadData() {
        // Both callbacks close this loading dialog before doing anything else.
        mDialog.showLoadingDialog();
        ApiUser.getParentPrice(mContext, new ApiBase.ResponseModel<ParentBalanceModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(ParentBalanceModel entity) {
                mDialog.closeDialog();
                // With no diner model or a role other than 8, both balance and bean fields fill;
                // for role 8 only the bean count and the first purchase text update.
                if (UserPreferences.getDinersModel() == null || UserPreferences.getDinersModel().getRole() != 8) {
                    tv_money.setText(CommonUtils.formatDoubleYuan(entity.getBalance()));
                    // Negative bean counts show as zero: kbi -3 gives "0" here and "0个" below,
                    // while kbi 12 gives "12" and "12个".
                    tv_kmoney.setText(String.valueOf(entity.getKbi() < 0 ? 0 : entity.getKbi()));
                    tv_hu.setText(entity.getKbi() >= 0 ? entity.getKbi() + "个" : (0 + "个"));
                    tv_buy_text.setText(entity.getContent());
                    tv_buy_text1.setText(entity.getContent());
                }else {
                    tv_hu.setText(entity.getKbi() >= 0 ? entity.getKbi() + "个" : (0 + "个"));
                    tv_buy_text.setText(entity.getContent());
                }
            }
        });
    }

    private void initRecy() {
        balanceAdapter = new BalanceAdapter(mContext);
        // Each load the helper triggers, on first start, pull-down or scroll to the end, calls
        // loadListData with a page number, which here goes to loadBalance.
        mPLHelper = new PullRefreshAndLoadMoreHelper<BalanceAdapter>(mContext, ry_detail, balanceAdapter,
                new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
                    @Override
                    public void loadListData(int page) {
                        loadBalance(page);
                    }
                    @Override
                    public boolean checkCanDoRefresh() {
                        return true;
                    }
                });
        // 添加下拉刷新功能
        mPLHelper.addPullToRefrensh(ptrFrame);
        // 添加空数据/加载失败的提示页面
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        // 添加上拉加载功能
        mPLHelper.addLoadMoreView();
        // Starts the first page at once, even though this list is hidden until the balance tab is
        // chosen.
        mPLHelper.loadingStart(1);

        kmoneyAdapter = new KmoneyAdapter(mContext);
        mPLHelpers = new PullRefreshAndLoadMoreHelper<KmoneyAdapter>(mContext, ry_k_detail, kmoneyAdapter,
                new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
                    @Override
                    public void loadListData(int page) {
                        loadKmoney(page);
                    }
                    @Override
                    public boolean checkCanDoRefresh() {
                        return true;
                    }
                });
        mPLHelpers.addPullToRefrensh(ptrFrames);
        // 添加空数据/加载失败的提示页面
        mPLHelpers.setFirstLoadingAndFailViewDefault(multiStateViews);
        // 添加上拉加载功能
        mPLHelpers.addLoadMoreView();
        // The bean list also loads its first page now, so switching tabs later needs no request.
        mPLHelpers.loadingStart(1);

    }

    private void loadKmoney(int page) {
        // Sends the page number, PAGE_SIZE and a fixed type of 1.
        ApiUser.pageParentWalletFlowing(mContext,  page, PAGE_SIZE,1,new ApiBase.ResponseModel<PageBean<UserScoreModel>>() {
            @Override
            public void onFailure(String code, String msg) {
                // Only a failed first page is shown as a failure; a failure on a later page
                // changes nothing in the helper.
                if (page == 1) {
                    mPLHelpers.loadingFail(msg);
                }
            }

            @Override
            public void onSuccess(PageBean<UserScoreModel> entity) {
                List<UserScoreModel> lists = entity.getList();
                // The total and page size are handed to the helper, which decides from them
                // whether another page can be loaded.
                mPLHelpers.loadingSuccessByTotalCount(lists, entity.getTotal(),PAGE_SIZE);
            }
        });
    }

    private void loadBalance(int page) {
        // Same request and arguments as loadKmoney, but the results go to the balance helper.
        ApiUser.pageParentWalletFlowing(mContext,  page, PAGE_SIZE,1,new ApiBase.ResponseModel<PageBean<UserScoreModel>>() {
            @Override
            public void onFailure(String code, String msg) {
                if (page == 1) {
                    // As in loadKmoney, only a first-page failure reaches the fail view.
                    mPLHelper.loadingFail(msg);
                }
            }

            @Override
            public void onSuccess(PageBean<UserScoreModel> entity) {
                List<UserScoreModel> lists = entity.getList();
                mPLHelper.loadingSuccessByTotalCount(lists, entity.getTotal(),PAGE_SIZE);
            }
        });
    }

    private void initEvent() {

        //第一个贝豆规则
        tv_hu_rule.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, BeiDouRuleActivity.class);
                startActivity(intent);
            }
        });
        //第二个
        tv_hu_rule_top.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, BeiDouRuleActivity.class);
                startActivity(intent);
            }
        });

        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish so the caller receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });

        tv_selloff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SellOffActivity.class);
                // Passes whatever tv_money currently shows: the formatted balance once loadData
                // has filled it, or the layout's initial text before then.
                intent.putExtra("money", tv_money.getText().toString());
                // A RESULT_OK from this screen leads onActivityResult to reload everything.
                startActivityForResult(intent, UPDATA_BALANCE);
            }
        });

        tv_click_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting balance moves the underline to view_balance and bolds its label, then
                // clickBalance shows the balance list.
                tv_click_balance.setSelected(true);
                tv_click_kmoney.setSelected(false);
                view_balance.setVisibility(View.VISIBLE);
                view_kmoney.setVisibility(View.GONE);
                //选中后加粗
                if (tv_click_balance.isSelected()) {
                    tv_click_balance.setTypeface(Typeface.DEFAULT_BOLD);
                    tv_click_kmoney.setTypeface(Typeface.DEFAULT);
                    clickBalance();
                }
            }
        });

        tv_click_kmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the balance tab: it moves the underline, bolds this label and shows
                // the bean list.
                view_kmoney.setVisibility(View.VISIBLE);
                view_balance.setVisibility(View.GONE);
                tv_click_kmoney.setSelected(true);
                tv_click_balance.setSelected(false);

                if (tv_click_kmoney.isSelected()) {
                    tv_click_kmoney.setTypeface(Typeface.DEFAULT_BOLD);
                    tv_click_balance.setTypeface(Typeface.DEFAULT);
                    clickKmoney();
                }
            }
        });

        tv_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cached diner models the user is sent to pick a role; a current diner
                // with status "2" gets the forbidden dialog; everyone else goes to
                // FoodPayActivity.
                if (ArrayUtil.isEmpty(UserPreferences.getDinersModels())) {
                    Intent intent = new Intent(mContext, ChangeRoleActivity.class);
                    startActivity(intent);
                } else {
                    if (UserPreferences.getDinersModel() != null) {
                        // A null current diner model skips this check and still leads to
                        // FoodPayActivity.
                        if ("2".equals(UserPreferences.getDinersModel().getStatus())) {
                            startActivity(new Intent(mContext, ForbiddenStudentDialogActivity.class));
                            return;
                        }
                }
                    Intent intent = new Intent(mContext, FoodPayActivity.class);
                    startActivity(intent);
            }
        }
        });

        tv_use1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same routing as tv_use.
                if (ArrayUtil.isEmpty(UserPreferences.getDinersModels())) {
                    Intent intent = new Intent(mContext, ChangeRoleActivity.class);
                    startActivity(intent);
                } else {
                    if (UserPreferences.getDinersModel() != null) {
                        if ("2".equals(UserPreferences.getDinersModel().getStatus())) {
                            startActivity(new Intent(mContext, ForbiddenStudentDialogActivity.class));
                            return;
                        }
                    }
                    Intent intent = new Intent(mContext, FoodPayActivity.class);
                    startActivity(intent);
                }
            }
        });

        //点击拉起小程序
        tv_get_dou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no current diner model the tap does nothing, because the request path below
                // needs its ckId.
                if (UserPreferences.getDinersModel() == null) {
                    return;
                }
                if (UserPreferences.getDinersModel() != null) {
                    if ("2".equals(UserPreferences.getDinersModel().getStatus())) {
                        startActivity(new Intent(mContext, ForbiddenStudentDialogActivity.class));
                        return;
                    }
                }
                // A new WeChat API handle is created on every tap; when WeChat is missing, a toast
                // shows and nothing is sent.
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
                if (!api.isWXAppInstalled()) {
                    mToast.showMessage(getString(com.lorbera.paylib.R.string.pay_wx_uninstalled));
                    return;
                }

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id

                // Builds the query from the stored phone and the diner's ckId; with phone P and
                // ckId 7 the path is "?mobile=P&ckIds=7&fromType=app&type=1".
                req.path = "?mobile=" + UserPreferences.getUserPhone() + "&ckIds=" + UserPreferences.getDinersModel().getCkId() + "&fromType=app&type=1";

                // Targets the released build of the mini program.
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

                api.sendReq(req);
                // The analytics event is logged after sendReq returns, without checking its
                // result.
                MobclickAgent.onEvent(mContext, "yibeiduo");
            }
        });

        tv_get_dou1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checks and mini program request as tv_get_dou.
                if (UserPreferences.getDinersModel() == null) {
                    return;
                }
                if (UserPreferences.getDinersModel() != null) {
                    if ("2".equals(UserPreferences.getDinersModel().getStatus())) {
                        startActivity(new Intent(mContext, ForbiddenStudentDialogActivity.class));
                        return;
                    }
                }
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
                if (!api.isWXAppInstalled()) {
                    mToast.showMessage(getString(com.lorbera.paylib.R.string.pay_wx_uninstalled));
                    return;
                }

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id

                req.path = "?mobile=" + UserPreferences.getUserPhone() + "&ckIds=" + UserPreferences.getDinersModel().getCkId() + "&fromType=app&type=1";

                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

                api.sendReq(req);
                MobclickAgent.onEvent(mContext, "yibeiduo");
            }
        });
    }


    /**
     * Opens the store page for a fixed package id; a non-empty marketPkg limits the intent to that
     * store app, and an empty one lets the system choose.
     */
    public void launchAppDetail(String marketPkg) {
        try {
            Uri uri = Uri.parse("market://details?id=com.hs.shop");//应用包名
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!StringUtils.isStringEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            // FLAG_ACTIVITY_NEW_TASK opens the store in a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // Any exception, such as no activity able to handle the market URI, ends in this toast
            // instead of a crash.
            Toast.makeText(mContext, "您尚未安装'益贝多'，请先下载", Toast.LENGTH_LONG).show();
        }
    }

    private void getMarket() {
        // Matches Build.BRAND exactly and case-sensitively; a brand not listed falls to the
        // default store package.
        String deviceName = Build.BRAND;//获取手机品牌
        switch (deviceName) {
            case "Xiaomi":
            case "xiaomi":
            case "Redmi":
                launchAppDetail("com.xiaomi.market");
                break;
            case "HUAWEI":
                launchAppDetail("com.huawei.appmarket");
                break;
            case "vivo":
                launchAppDetail("com.bbk.appstore");
                break;
            case "OPPO":
                launchAppDetail("com.oppo.market");
                break;
            default:
                launchAppDetail("com.tencent.android.qqdownloader");
                break;
        }
    }

    /**
     * Fetches the text templates early and keeps them in templateModel; a failure is ignored.
     */
    private void initHuRule() {
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel entity) {
                templateModel = entity;
            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    /**
     * Fetches the templates fresh each time instead of reading templateModel, showing a loading
     * dialog during the request.
     */
    private void showHuRule() {
        mDialog.showLoadingDialog();
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(AppTextTemplateModel entity) {
                mDialog.closeDialog();
                showRuleDialog(entity);
            }
        });
    }

    private void showRuleDialog(AppTextTemplateModel entity) {
        View dialogView = View.inflate(mContext, R.layout.dialog_hu_rules, null);
        // The dialog is built from dialog_hu_rules and shows the hudou rules text from the fetched
        // template.
        ruleDialog = new AlertDialog.Builder(mContext).setView(dialogView).create();
        ruleDialog.show();
        // Tapping outside does not close the dialog; only tv_yes does.
        ruleDialog.setCanceledOnTouchOutside(false);
        Window window = ruleDialog.getWindow();
        // getWindow is called after show, when the window exists; the transparent background and
        // zero padding let the layout's own shape show edge to edge.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);

        TextView tv_content = dialogView.findViewById(R.id.tv_content);
        TextView tv_yes = dialogView.findViewById(R.id.tv_yes);

        tv_content.setText(entity.getHudouRules());

        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the dialog held in ruleDialog, which is the one this button belongs to.
                ruleDialog.cancel();
            }
        });
    }

    /**
     * Shows the bean list and hides the balance list; the tab labels and underlines are handled by
     * the callers.
     */
    private void clickKmoney() {
        multiStateView.setVisibility(View.GONE);
        multiStateViews.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of clickKmoney.
     */
    private void clickBalance() {
        multiStateView.setVisibility(View.VISIBLE);
        multiStateViews.setVisibility(View.GONE);
    }

    private void initView() {
        tv_hu_rule = $(R.id.tv_hu_rule);
        // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing is
        // turned back on in the next line.
        tv_hu_rule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  //下划线
        tv_hu_rule.getPaint().setAntiAlias(true);//抗锯齿

        tv_hu_rule_top = $(R.id.tv_hu_rule_top);
        tv_hu = $(R.id.tv_hu);

        tv_use = $(R.id.tv_use);
        tv_use1 = $(R.id.tv_use1);
        tv_get_dou = $(R.id.tv_get_dou);
        tv_get_dou1 = $(R.id.tv_get_dou1);

        tv_buy_text = $(R.id.tv_buy_text);
        tv_buy_text1 = $(R.id.tv_buy_text1);

        im_back = $(R.id.im_back);
        tv_top_title = $(R.id.tv_top_title);
        rl_wallet = $(R.id.rl_wallet);
        rl_hu = $(R.id.rl_hu);
        ll_balance = $(R.id.ll_balance);
        ll_kmoney = $(R.id.ll_kmoney);
        view_kmoney = $(R.id.view_kmoney);
        view_balance = $(R.id.view_balance);
        tv_selloff = $(R.id.tv_selloff);
        tv_money = $(R.id.tv_money);
        tv_kmoney = $(R.id.tv_kmoney);
        tv_click_balance = $(R.id.tv_click_balance);
        tv_click_kmoney = $(R.id.tv_click_kmoney);

        ry_detail = $(R.id.ry_detail);
        multiStateView = $(R.id.multiStateView);
        ptrFrame = $(R.id.ptrFrame);

        ry_k_detail = $(R.id.ry_k_detail);
        multiStateViews = $(R.id.multiStateViews);
        ptrFrames = $(R.id.ptrFrames);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the sell-off screen triggers a reload; other results leave the
        // screen as it is.
        if (requestCode == UPDATA_BALANCE && resultCode == RESULT_OK) {
            loadData();
            // Each helper is reset before page 1 is requested again, so the list restarts from its
            // first page.
            mPLHelper.resetView();
            mPLHelper.loadingStart(1);

            mPLHelpers.resetView();
            mPLHelpers.loadingStart(1);
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed, which finishes the activity.
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }
}
