/*
 * Shows an agreement text in a WebView, using the same layout as the ordering contract screen. The
 * text comes from the contract confirmation request and is rendered as HTML once it arrives.
 */
package com.lorbera.paylib.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.model.RoleAgreeModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.paylib.R;

/**
 * 误餐协议
 */
public class TeacherPayContractActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pay_contract;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("误餐协议", true);
        // Must be assigned before loadData, since onSuccess writes into this WebView.
        webView = $(R.id.webView);
        loadData();

    }

    private void loadData() {
        mDialog.showLoadingDialog();
        ApiTextTemplate.checkContractConfirmation(mContext, new ApiBase.ResponseModel<RoleAgreeModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(RoleAgreeModel model) {
                mDialog.closeDialog();
                // On a null model the loading dialog is still closed, but nothing is loaded and no
                // message appears.
                if (model != null) {
                    String contract = model.getText();
                    // Loaded as UTF-8 HTML with no base URL, so relative links resolve against
                    // about:blank.
                    webView.loadDataWithBaseURL(null, model.getText(), "text/html", "UTF-8", null);

                }
            }
        });
    }
}
