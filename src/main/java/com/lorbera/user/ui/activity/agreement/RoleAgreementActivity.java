/*
 * Displays a contract fetched as HTML, shows whether the current user has signed it, and lets them
 * sign. setView asks ApiTextTemplate.checkContractConfirmation for the text and state, loads the
 * text into the WebView, and shows either the agree button (state 0) or the seal image. Tapping
 * agree calls contractConfirmation. On success it posts an EventBus event and calls setView again,
 * so the screen redraws from the server's new state rather than flipping the views locally.
 */
package com.lorbera.user.ui.activity.agreement;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.RoleAgreeModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.eventbus.UserEventConstants;

import de.greenrobot.event.EventBus;

public class RoleAgreementActivity extends BaseActivity {

    private TextView tvPartyBName;
    private TextView tvPartyBDate;
    private TextView tv_agree;
    private TextView tv_yes;
    private ImageView imPartyBSeal;

    private WebView webView;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_role_agreement;
    }

    @Override
    protected void initViewsAndEvents() {
        // initView must run first, because setView's callback writes to the views it looks up.
        initView();
        initEvent();
        setView();
    }

    private void initView() {
        initTitleBar("误餐合同", true);
        mTitleBarView.setBackgroundResource(com.lorbera.framework.R.color.title_bar_color_new);
        tv_agree = (TextView) $(R.id.tv_agree);
        imPartyBSeal = (ImageView) $(R.id.imPartyBSeal);
        webView = (WebView) $(R.id.webView);
        tvPartyBName = (TextView) $(R.id.tvPartyBName);
        tvPartyBDate = (TextView) $(R.id.tvPartyBDate);

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);//支持js
        settings.setSupportZoom(false);  //不支持缩放
        settings.setBuiltInZoomControls(false); //不显示缩放按钮
        settings.setDisplayZoomControls(false);

    }

    private void initEvent() {

        tv_agree.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(final View v) {
                agreeAgreement();
            }
        });

    }

    /**
     * 角色同意合同
     */
    private void agreeAgreement() {

        // Both callbacks close the loading dialog. On failure a toast shows the server message and
        // the views stay as they were.
        mDialog.showLoadingDialog();
        ApiTextTemplate.contractConfirmation(mContext, new ApiBase.ResponseModel<String>() {
            @Override
            public void onFailure(String msgCode, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);

            }

            @Override
            public void onSuccess(String data) {
                mDialog.closeDialog();
                // The event carries only the code EVENTCODE_UPDATE_KMONEY so subscribers elsewhere
                // can refresh, and it goes out before the re-fetch starts.
                EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_UPDATE_KMONEY));
                setView();
            }
        });
    }

    private void setView() {
        mDialog.showLoadingDialog();
        ApiTextTemplate.checkContractConfirmation(mContext, new ApiBase.ResponseModel<RoleAgreeModel>() {
            @Override
            public void onFailure(String msgCode, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);

            }

            @Override
            public void onSuccess(final RoleAgreeModel data) {
                mDialog.closeDialog();
                // A null model leaves the previous content in place.
                if (data == null) return;
                webView.loadDataWithBaseURL(null, data.getText(), "text/html", "UTF-8", null);
                // Any state other than 0 counts as signed.
                if (data.getState() == 0) {//0未签署
                    isAgreeViewcontrol(false);
                } else {// 已经签署
                    isAgreeViewcontrol(true);

                }

                tvPartyBName.setText("乙方：" + data.getTeacherName());
                // An empty or null time leaves just the label, while a null teacher name is
                // concatenated as the text null.
                tvPartyBDate.setText("日期：" + (!TextUtils.isEmpty(data.getTime()) ? data.getTime() : ""));
            }


        });
    }

    /**
     * 弹出框
     */
    private void showAgreeDialog(RoleAgreeModel data) {
        View dialog_layout = View.inflate(mContext, R.layout.dialog_role_agree, null);
        // Neither back nor an outside tap can dismiss this dialog. The transparent background and
        // zero decor padding let the inflated layout fill the window without the default frame.
        AlertDialog builder = new AlertDialog.Builder(mContext).setCancelable(false).setView(dialog_layout).create();
        builder.setCanceledOnTouchOutside(false);
        builder.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        builder.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        WebView webView = (WebView) dialog_layout.findViewById(R.id.webView);
        tv_yes = (TextView) dialog_layout.findViewById(R.id.tv_yes);
        webView.loadDataWithBaseURL(null, data.getText(), "text/html", "UTF-8", null);

        // The confirm button starts out disabled.
        tv_yes.setEnabled(false);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Counts from 5 down to 0, sending six messages one second apart to mHandler from
                // this background thread, each with the remaining count in its what field. An
                // interrupt only cuts that second's sleep short, and the loop goes on.
                for (int i = 5; i >= 0; i--) {
                    Message msg = null;
                    try {
                        msg = new Message();
                        msg.what = i;
                        mHandler.sendMessage(msg);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        builder.show();
    }

    /**
     * true shows the seal and hides the agree button, and false does the reverse, so exactly one
     * of the two is visible.
     */
    public void isAgreeViewcontrol(boolean isAgree) {
        if (isAgree) {
            tv_agree.setVisibility(View.GONE);
            imPartyBSeal.setVisibility(View.VISIBLE);
        } else {
            tv_agree.setVisibility(View.VISIBLE);
            imPartyBSeal.setVisibility(View.GONE);
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }
}
