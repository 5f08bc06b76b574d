/*
 * Shows the student's point balance and links to the point shop, point detail and point info
 * screens. Once the views are bound and the three rows wired, it loads the totals from the server.
 * While that request runs, the three counters show "..."; on success they show the total, today's
 * gains and today's spending, and load the avatar. On failure the score label reads as a
 * tap-to-retry prompt that calls the same loader again.
 */
package com.lorbera.user.ui.activity.integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiPoint;
import com.lorbera.user.model.StudentIntegralModel;

/**
 * 宝贝K币
 */
public class StudentIntegralActivity extends BaseActivity {

    ImageView iv_avatar;
    TextView tv_score;
    TextView tv_add;
    TextView tv_used;
    LinearLayout ll_shop;
    RelativeLayout rl_jifen_mingxi;
    RelativeLayout rl_jifen_jieshao;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_student_integral;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * Every view is bound before getData runs at the end, because getData and its callbacks write
     * to the text views straight away.
     */
    @Override
    protected void initViewsAndEvents() {
        initTitleBar("宝贝K币", true);
        ll_shop = $(R.id.ll_shop);
        rl_jifen_mingxi = $(R.id.rl_jifen_mingxi);
        rl_jifen_jieshao = $(R.id.rl_jifen_jieshao);
        iv_avatar = $(R.id.iv_avatar);
        tv_score = $(R.id.tv_score);
        tv_add = $(R.id.tv_add);
        tv_used = $(R.id.tv_used);

        ll_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, IntegralShopActivity.class));
            }
        });
        rl_jifen_mingxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, IntegralDetailActivity.class));
            }
        });
        rl_jifen_jieshao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, IntegralInfoActivity.class));
            }
        });
        getData();
    }

    /**
     * Each call first resets the placeholders and clears the score label's click listener. That
     * way a retry handler left by an earlier failure cannot start a second request while this one
     * is in flight; only a new failure installs it again.
     */
    private void getData() {
        tv_score.setText("...");
        tv_add.setText("...");
        tv_used.setText("...");
        tv_score.setOnClickListener(null);
        ApiPoint.getStudentPoint(mContext, new ApiBase.ResponseMoldel<StudentIntegralModel>() {
            @Override
            public void onFailure(int code, String msg) {
                tv_score.setText("点击重试");
                tv_score.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            }

            @Override
            public void onSuccess(StudentIntegralModel data) {
                // Appending an empty string turns each value into text, so setText takes it as a
                // CharSequence; if these getters return int, passing one directly would make
                // setText read it as a resource id.
                tv_score.setText(data.getTotal() + "");
                tv_add.setText(data.getTodayIn() + "");
                tv_used.setText(data.getTodayOut() + "");
                ImageLoaderHelper.displayImage(mContext, data.getImageUrl(), iv_avatar, R
                        .drawable.default_user_head);
            }
        });
    }
}
