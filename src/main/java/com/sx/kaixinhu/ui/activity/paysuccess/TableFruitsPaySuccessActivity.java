/*
 * Shows the success screen after table fruits are bought: the quantity, optional custom text, a
 * button for the order detail and a button that opens a WeChat mini program. getBundleExtras runs
 * before initView, which writes number and successText into the views. The back key is swallowed,
 * so the screen is left through the detail button or the mini program.
 */
package com.sx.kaixinhu.ui.activity.paysuccess;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.PayManagerRelated;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.order.OrderTableFruitsDetailActivity;
import com.sx.kaixinhu.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class TableFruitsPaySuccessActivity extends BaseActivity {

    private long number; //购买数量
    private TextView tv_to_detail;
    private TextView tv_number;
    private TextView tv_consumption;
    private long orderId;
    private boolean isBack;
    private String successText;
    private TextView tv_content;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_table_fruits_pay_success;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // With null extras, number and orderId stay 0, isBack stays false and successText stays
        // null.
        if (extras != null) {
            number = extras.getLong("number");
            orderId = extras.getLong("orderId");
            isBack = extras.getBoolean("isBack");
            successText = extras.getString("successText");
        }
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .titleBar($(R.id.title))
                .init();
        initView();
        initListener();
    }

    private void initListener() {
        tv_to_detail.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // With isBack set, the button only finishes this screen. Otherwise the tracked
                // payment activities are closed and the order detail opens with fromSuccess before
                // this screen finishes.
                if (!isBack) {
                    PayManagerRelated.getInstance().finishAllActivity();
                    Intent intent = new Intent();
                    intent.setClass(mContext, OrderTableFruitsDetailActivity.class);
                    intent.putExtra("fromSuccess", true);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                }
                finish();
            }
        });

        tv_consumption.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                //跳转参加易呗多活动
                IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext,"WX_APP_ID_PLACEHOLDER",false);
                // If WeChat is not installed, only a toast is shown and no analytics event is
                // sent.
                if (wxapi.isWXAppInstalled()){
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "MINI_PROGRAM_ID_PLACEHOLDER"; // 小程序原始id
                    // The query carries the user's phone, the current diner's ckId, fromType=app
                    // and type=1. It needs a selected diner.
                    req.path = "?mobile="+UserPreferences.getUserPhone()+"&ckIds="+UserPreferences.getDinersModel().getCkId()+"&fromType=app&type=1";                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                    wxapi.sendReq(req);
                    // The analytics event is counted only after the request has been sent.
                    MobclickAgent.onEvent(mContext, "yibeiduo");
                }else {
                    mToast.showMessage(getString(R.string.pay_wx_uninstalled));
                }
            }
        });


    }

    private void initView() {
        tv_to_detail = (TextView) $(R.id.tv_to_detail);
        tv_number = (TextView) $(R.id.tv_number);
        tv_consumption = (TextView) $(R.id.tv_consumption);
        tv_content = (TextView) $(R.id.tv_content);
        // Concatenating with an empty string turns the long into text. A quantity of 3 shows as
        // "3".
        tv_number.setText(number + "");
        // An empty or missing successText keeps the layout's default text.
        if (!TextUtils.isEmpty(successText)) {
            tv_content.setText(successText);
        }
    }

    //屏蔽返回键
    @Override
    public void onBackPressed() {
    }
}
