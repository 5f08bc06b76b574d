/*
 * Base class for home screens that adds the prompts they share: a version-update check run once
 * per process, an unpaid-order dialog, and a lucky-draw prompt chained after that dialog.
 * Subclasses supply the views that the first-use guide highlights and the unread-count refresh.
 * checkNoPay hands its response to NoPayResponseCallback. When the unpaid-order dialog closes, its
 * dismiss listener calls isShowPrize while isShowTwoDialog is true. isShowPrize clears that flag
 * before querying, and both network callbacks check isAdded before showing any UI.
 */
package com.sx.kaixinhu.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.model.NoPayModel;
import com.lorbera.framework.model.VersionModel;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.user.ui.activity.order.MyOrderListActivity;
import com.sx.kaixinhu.AppPreferences;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.api.ApiLuckyDraw;
import com.sx.kaixinhu.model.LuckyModel;
import com.sx.kaixinhu.ui.activity.LuckyActivity;

/**
 * 首页基类。MainActivity 用它拿新手引导要高亮的视图并刷新未读消息数；
 * 未支付订单提示（第一个框）和抽奖提示（第二个框）也在这里。
 */
public abstract class BaseMainHomeFragment extends BaseLazyFragment {

    /**
     * 未支付订单框之后是否还要提示抽奖。抽奖提示每个首页实例只查一次。
     */
    public boolean isShowTwoDialog = true;

    /**
     * 本次启动已检查过新版本的应用（进程重新启动后 Application 是新的，再检查一次）
     */
    private static Object versionCheckedFor;

    /**
     * 引导第二步高亮的视图（当前就餐人）
     */
    public abstract View getLeftView();

    /**
     * 引导第一步高亮的视图（首页菜单）
     */
    public abstract View getMenuView();

    /**
     * 刷新首页的未读消息数
     */
    public abstract void updateUnreadMessge();

    /**
     * 每次启动检查一次新版本：有新版本时弹出更新框，强制更新不能跳过；选了"下次再说"的版本不再提示
     */
    protected void checkVersionUpdate() {
        // Compares object identity with a static field. The application context is the same object
        // for the whole process, so later home fragments skip the check and a new process checks
        // again.
        if (versionCheckedFor == mContext.getApplicationContext()) {
            return;
        }
        // Recorded before the request is sent, so a failed request is not retried in this process,
        // and a second call made before the reply does not send another request.
        versionCheckedFor = mContext.getApplicationContext();
        ApiTextTemplate.checkVersionUpdate(mContext, new ApiBase.ResponseModel<VersionModel>() {
            @Override
            public void onSuccess(VersionModel version) {
                // Does nothing when there is no update, or when the fragment has been detached
                // since the request was sent, because the dialog needs the parent fragment
                // manager.
                if (version == null || !version.isIfUpdate() || !isAdded()) {
                    return;
                }
                // Only an ifForce value of exactly 1 counts as forced; any other value is treated
                // as optional.
                boolean force = version.getIfForce() == 1;
                // The skip applies only to optional updates. Example: the stored value is "2.3.0"
                // and the offered version is "2.3.0": with no force the method returns, and with
                // force the dialog still appears.
                if (!force && version.getVersion().equals(AppPreferences.isSkipUpdate())) {
                    return;
                }
                // The last argument is true only for optional updates.
                new UpdateVersionAppDialogFragment().setContent(version.getVersion(), version.getContent(), null, !force)
                        .show(getParentFragmentManager(), "updateVersion");
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
            }
        });
    }

    /**
     * 查询未支付的套餐订单，结果由 NoPayResponseCallback 处理
     */
    protected void checkNoPay() {
        // The callback receives this fragment, which lets it act on the page that asked.
        ApiPackagePay.getCheckOrder(mContext, new NoPayResponseCallback(this));
    }

    /**
     * 有未支付订单：去支付打开待付款订单列表。框关闭后若 isShowTwoDialog 仍为 true 再查抽奖。
     */
    public void showNopayDialog(NoPayModel noPayModel) {
        View view = View.inflate(mContext, R.layout.dialog_home_no_pay, null);
        // The window is changed after show(). A transparent background and zero padding leave only
        // the custom layout's own shape and margins on screen.
        final AlertDialog noPayDialog = new AlertDialog.Builder(mContext).setView(view).create();
        noPayDialog.show();
        // This blocks only taps outside the dialog; the back key can still close it, and closing
        // that way also runs the dismiss listener below.
        noPayDialog.setCanceledOnTouchOutside(false);
        noPayDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        noPayDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_yes = view.findViewById(R.id.tv_yes);
        // The count of unpaid orders from the model is formatted into the content string.
        tv_content.setText(getString(R.string.home_no_pay_content, noPayModel.getNumber()));
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noPayDialog.dismiss();
                Intent intent = new Intent(mContext, MyOrderListActivity.class);
                intent.putExtra("orderType", 1);
                startActivity(intent);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noPayDialog.dismiss();
            }
        });
        // Runs on every way the dialog can close (pay, cancel or back), so the lucky-draw check
        // follows whichever one the user picks.
        noPayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isShowTwoDialog) {
                    isShowPrize();
                }
            }
        });
    }

    /**
     * 有进行中的抽奖时提示，确认后打开抽奖页
     */
    public void isShowPrize() {
        // Cleared before the request, so later dismissals do not query again, even if this request
        // fails.
        isShowTwoDialog = false;
        ApiLuckyDraw.getluckyDraw(mContext, new ApiBase.ResponseModel<LuckyModel>() {
            @Override
            public void onSuccess(LuckyModel luckyModel) {
                // An id of zero or less counts as "no active draw"; a fragment that was detached
                // shows nothing.
                if (luckyModel == null || luckyModel.getId() <= 0 || !isAdded()) {
                    return;
                }
                // Copied into a final local so the confirm Runnable can pass it as the drawId
                // extra.
                final int drawId = luckyModel.getId();
                mDialog.showConfirmDialog(null, getString(R.string.home_prize_content), getString(R.string.home_prize_go),
                        getString(R.string.home_prize_cancel), new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(mContext, LuckyActivity.class);
                                intent.putExtra("drawId", drawId);
                                startActivity(intent);
                            }
                        });
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
            }
        });
    }
}
