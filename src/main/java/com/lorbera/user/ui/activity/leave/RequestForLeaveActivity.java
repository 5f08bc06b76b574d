/*
 * Shows the leave explanation screen: it stores the "introduce" extra, sets the layout, and gives
 * the status bar and title bar the same light background with dark status-bar text.
 */
package com.lorbera.user.ui.activity.leave;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

public class RequestForLeaveActivity extends BaseActivity {

    private String introduce;
    private TextView tv_introduce;

    @Override
    protected void getBundleExtras(Bundle bundle) {
        introduce = bundle.getString("introduce");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_request_for_leave;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarColor(R.color.Cr_F5F6F7)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();
        initTitleBar("请假说明", true);
        mTitleBarView.setBackgroundColor(Color.parseColor("#F5F6F7"));

    }
}
