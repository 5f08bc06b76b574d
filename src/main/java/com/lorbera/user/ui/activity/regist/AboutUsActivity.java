/*
 * Shows the about screen: a fixed app label followed by the installed version name, and two rows
 * that open the licence image list and the other-qualifications image list.
 */
package com.lorbera.user.ui.activity.regist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.AppUtil;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;

public class AboutUsActivity extends BaseActivity {

    //关于我们
    private TextView tv_app_name;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("关于我们", true);
        mTitleBarView.setDivingLineVisibility(View.GONE);
        tv_app_name = (TextView) $(R.id.tv_app_name);
        tv_app_name.setText("开心虎    v" + AppUtil.getAppVersionName(mContext));
        // When the stored diners list is empty, both entry rows are hidden. Their click listeners
        // are still attached below, but the rows cannot be tapped while gone.
        if (ArrayUtil.isEmpty(UserPreferences.getDinersModels())){
            $(R.id.rl_to_about).setVisibility(View.GONE);
            $(R.id.rl_to_other_about).setVisibility(View.GONE);
        }
        $(R.id.rl_to_about).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, AboutUsImgActivity.class);
                startActivity(intent);
            }
        });
        $(R.id.rl_to_other_about).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, AboutUsOtherImgActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }
}
