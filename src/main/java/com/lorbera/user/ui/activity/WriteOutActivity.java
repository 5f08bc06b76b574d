/*
 * Shows the account-cancellation screen. Tapping the apply button only shows a confirmation
 * message dialog, and the screen closes through the Runnable handed to that dialog rather than
 * right after the dialog is shown.
 */
package com.lorbera.user.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;

public class WriteOutActivity extends BaseActivity {
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_write_out;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("注销账号", true);
        $(R.id.btn_apply).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                mDialog.showMsgDialog(null, "账号注销已申请，请耐心等待！", new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });

            }
        });
    }

    /**
     * This screen reads no extras.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {

    }
}
