/*
 * Binds a login request from a scanned QR code to the current session. The scan button asks for
 * camera and storage permissions through PermissionsManager and, once they are granted, opens
 * CaptureActivity for a result. onActivityResult reads the decoded text and hands codes with the
 * expected prefix to bingQRCodeAndToken, which calls ApiUser.bindQRCodeAndToken and on success
 * swaps ll_container_1 for ll_container_2. onRequestPermissionsResult must forward results, or the
 * permission callback never runs.
 */
package com.lorbera.user.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.zxing.client.android.CaptureActivity;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiUser;

/**
 * 扫码登录
 */
public class ScanToLoginActivity extends BaseActivity {

    /**
     * Request code that matches the scanner's result in onActivityResult.
     */
    private final int REQUEST_CODE_QRCODE = 0x01;
    /**
     * ll_container_1 is shown before binding and ll_container_2 after a successful bind.
     */
    LinearLayout ll_container_1, ll_container_2;

    String[] permissionsQrcode = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void getBundleExtras(Bundle bundle) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_scan_to_login;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("扫码登录", true);
        ll_container_1 = (LinearLayout) $(R.id.ll_container_1);
        ll_container_2 = (LinearLayout) $(R.id.ll_container_2);
        $(R.id.btn_to_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(ScanToLoginActivity.this, permissionsQrcode, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        startActivityForResult(new Intent(mContext, CaptureActivity.class), REQUEST_CODE_QRCODE);
                    }

                    // A denial does nothing; the user can tap the scan button again.
                    @Override
                    public void onDenied(String permission) {
                    }
                });
            }
        });
        $(R.id.btn_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bingQRCodeAndToken(String qrcodeBindCode) {
        // The loading dialog is closed in both callbacks before any other UI change.
        mDialog.showLoadingDialog();
        ApiUser.bindQRCodeAndToken(mContext, qrcodeBindCode, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object result) {
                mDialog.closeDialog();
                ll_container_1.setVisibility(View.GONE);
                ll_container_2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int code, String message) {
                mDialog.closeDialog();
                // The server's message is shown in a dialog, and the containers stay as they are
                // so the user can scan again.
                mDialog.showMsgDialog(null, message);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results so that the pending PermissionsResultAction gets onGranted or
        // onDenied.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed scans end here with no message.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_QRCODE:
                if (data != null) {
                    // The scanner returns the decoded text under "rawResultText"; a null or empty
                    // value ends handling silently.
                    String qrCode = data.getStringExtra("rawResultText");
                    if (TextUtils.isEmpty(qrCode)) {
                        return;
                    }
                    // Only codes starting with "lorbera" go on to binding. Any other code shows a
                    // message naming the page to scan.
                    if (qrCode.startsWith("lorbera")) {
                        bingQRCodeAndToken(qrCode);
                    } else {
                        mDialog.showMsgDialog(null, "请扫描“" + getResources().getString(R.string.scan_to_login_address) + "”相关网页的二维码");
                    }
                }
                break;
        }
    }
}
