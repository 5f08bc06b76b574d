/*
 * Shows one withdrawal request, loaded from the server by the id in the launching intent, as a
 * summary, a per-channel account line and a three-step timeline. initViewsAndEvents binds the
 * views and click handlers, then update runs the query. Only the success callback fills model and
 * the views, and setFailState reads that same model. The detail and reason links pass model on to
 * the breakdown screens, and the detail link does nothing until model is set.
 */
package com.lorbera.user.ui.activity.balance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.model.BalanceWithdrawInfoVOListModel;
import com.lorbera.framework.model.BalanceWithdrawVOListModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;

public class WithdrawDetailActivity extends BaseActivity {

    /**
     * Read from the "withdrawId" extra. Bundle.getInt yields 0 when the key is absent, and that
     * value is sent to the query as is.
     */
    private int withdrawId;

    //提现模式
    private LinearLayout withdraw_mode_layout,withdraw_account_layout;
    private TextView withdraw_mode;

    //余额信息
    private TextView tv_balance;

    //提现信息
    private LinearLayout withdraw;
    private TextView withdraw_price;

    //提交时间
    private TextView apply_time,third_content,second_content,first_time,second_time,third_time;

    //审核状态,已驳回状态有
    private TextView reason;

    //其他金额、详情click
    private TextView fail_price,detail;
    //金额标题
    private TextView tv_withdraw;

    /**
     * Null until the query succeeds. It then holds the whole response, which setFailState reads
     * and the click handlers pass to the child screens.
     */
    private BalanceWithdrawVOListModel model;

    //到账方式、到账时间
    private TextView tv_account,tv_finish_time;
    private LinearLayout finish_time_layout;
    //金额
    private TextView price;
    //提现订单号
    private TextView tv_order_num;

    //提现信息
    private LinearLayout withdraw_price_layout,fail_price_layout;


    @Override
    protected void getBundleExtras(Bundle extras) {
        withdrawId = extras.getInt("withdrawId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_withdraw_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        // The status bar gets dark icons over the layout background colour, and titleBar offsets
        // the title bar view so it sits below the status bar.
        ImmersionBar.with(this) .statusBarDarkFont(true).statusBarColor(R.color.default_layout_background).titleBar($(R.id.titlebar)).init();
        initTitleBarTransparent("提现详情", true);
        mTitleBarView.setBackImageView(R.drawable.back_fork);

        // Views must be bound before listeners are attached and before update, because the query
        // callback writes to these fields.
        initView();
        initListener();

        update();
    }

    private void initView() {
        tv_balance = (TextView) $(R.id.tv_balance);
        apply_time = (TextView) $(R.id.apply_time);
        third_content = (TextView) $(R.id.third_content);
        second_content = (TextView) $(R.id.second_content);
        first_time = (TextView) $(R.id.first_time);
        second_time = (TextView) $(R.id.second_time);
        third_time = (TextView) $(R.id.third_time);
        tv_account = (TextView) $(R.id.tv_account);
        tv_finish_time = (TextView) $(R.id.tv_finish_time);
        detail = (TextView) $(R.id.detail);
        reason = (TextView) $(R.id.reason);
        tv_withdraw = (TextView) $(R.id.tv_withdraw);
        tv_order_num = (TextView) $(R.id.tv_order_num);
        fail_price_layout = (LinearLayout) $(R.id.fail_price_layout);
        fail_price = (TextView) $(R.id.fail_price);
        finish_time_layout = (LinearLayout) $(R.id.finish_time_layout);
        price = (TextView) $(R.id.price);
        withdraw = (LinearLayout) $(R.id.withdraw);
        withdraw_mode = (TextView) $(R.id.withdraw_mode);
        withdraw_price = (TextView) $(R.id.withdraw_price);
        withdraw_price_layout = (LinearLayout) $(R.id.withdraw_price_layout);

        withdraw_mode_layout = (LinearLayout) $(R.id.withdraw_mode_layout);
        withdraw_account_layout = (LinearLayout) $(R.id.withdraw_account_layout);
    }


    private void initListener() {
        // The detail link chooses its target screen by state, while both reason views open the
        // same reason screen with the current model.
        detail.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Guards against clicks made before the query has returned.
                if (model == null) return;
                // States 3 and 4 share one info screen. Every other state, under review included,
                // opens the per-channel breakdown in WithdrawDetailInfoActivity.
                if (model.getState() == 3 || model.getState() == 4){
                    //驳回、提现失败 通用的详情界面
                    startActivity(new Intent(mContext, WithdrawDetailSuccessInfoActivity.class)
                            .putExtra("model",model));
                }else {
                    startActivity(new Intent(mContext, WithdrawDetailInfoActivity.class)
                            .putExtra("model",model));
                }
            }
        });
        reason.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, WithdrawDetailReasonActivity.class)
                        .putExtra("model",model));
            }
        });
        $(R.id.reason1).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, WithdrawDetailReasonActivity.class)
                        .putExtra("model",model));
            }
        });
    }


    private void update() {
        // The loading dialog is closed on both outcomes. On failure only the server message is
        // toasted, and the views keep their layout defaults.
        mDialog.showLoadingDialog();
        ApiPackagePay.balanceWithdrawQuery(mContext, withdrawId,new ApiBase.ResponseModel<BalanceWithdrawVOListModel>(){
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                mDialog.closeDialog();
                mToast.showMessage(errorMsg);
            }

            @Override
            public void onSuccess(BalanceWithdrawVOListModel response) {
                mDialog.closeDialog();
                // Stored before any view code runs, because setFailState reads model rather than
                // response.
                model = response;

                // The summary and the large amount both start as the requested balance. In the
                // failure branches setFailState later overwrites price with the succeeded total.
                tv_balance.setText(CommonUtils.formatDoubleYuan(response.getBalance()));

                price.setText("¥"+CommonUtils.formatDoubleYuan(response.getBalance()));

                apply_time.setText(response.getCreateTime());
                first_time.setText(response.getCreateTime());

                String text = "";
                // Under review the channel lines read as expected arrival, and in every other
                // state as credited.
                if (model.getState() == 1) {
                    text = "预计到账";
                } else {
                    text = "到账";
                }

                // Under review each channel shows its requested share. In any other state it shows
                // what actually succeeded on that channel.
                int alibalance = response.getState() == 1 ? response.getAliBalance() :response.getAliSucessPrice();
                int wxbalance =  response.getState() == 1 ? response.getWxBalance() : response.getWxSucessPrice();

                // Whether a channel line appears depends on its requested share being above zero,
                // not on the amount displayed. So a channel with nothing succeeded still gets a
                // line.
                String aliString = response.getAliBalance() > 0 ?
                        "支付宝（" + text + CommonUtils.formatDoubleYuan(alibalance) + "元）"
                        : "";

                String wxString = response.getWxBalance() > 0 ?
                        "微信（" + text + CommonUtils.formatDoubleYuan(wxbalance) + "元）"
                        : "";
                //判断是否为空，不是空的话，拼接上\n
                String lineString = "";
                // Example: when both channels are above zero the text is the WeChat line, a
                // newline, then the Alipay line. With only one channel, that line appears alone
                // with no separator. With neither, the text is empty.
                if (!TextUtils.isEmpty(wxString) && !TextUtils.isEmpty(aliString)){
                    lineString = "\n";
                }
                tv_account.setText(wxString+lineString+aliString);

                tv_order_num.setText(response.getUniqueCoding());

                // Type 1 shows the balance block and the account breakdown and hides the mode row.
                // Any other type shows the mode row with the account text instead. The timeline
                // below is updated only for type 1.
                withdraw.setVisibility(response.getType() == 1 ? View.VISIBLE : View.GONE);
                withdraw_mode_layout.setVisibility(response.getType() == 1 ? View.GONE : View.VISIBLE);
                withdraw_account_layout.setVisibility(response.getType() == 1 ? View.VISIBLE : View.GONE);
                withdraw_mode.setText(response.getAccount());
                if (response.getType() == 1){
                    //审核中
                    if (response.getState() == 1){
                        // Under review: step two is highlighted green with the processing
                        // estimate. The finish row and step three show the arrival estimate.
                        second_time.setText("审核通过后预计1-5个工作日处理完成");
                        second_content.setTextColor(Color.parseColor("#00A95F"));
                        second_content.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_circle_success), null, null, null);

                        third_time.setText(response.getEndTime());
                        finish_time_layout.setVisibility(View.VISIBLE);

                        tv_finish_time.setText("平台处理完成后预计1-5个工作日到账");
                        third_content.setText("到账");
                        third_time.setText("平台处理完成后预计1-5个工作日到账");
                    }else if (response.getState() == 2){
                        //审核通过
                        second_time.setText("");
                        // Approved: step two drops to grey as done. Step three turns green with
                        // the end time, which the finish row also shows.
                        second_content.setTextColor(Color.parseColor("#666666"));
                        second_content.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_circle_green), null, null, null);

                        third_time.setText(response.getEndTime());
                        third_content.setText("到账");

                        finish_time_layout.setVisibility(View.VISIBLE);
                        tv_finish_time.setText(response.getEndTime());

                        third_content.setTextColor(Color.parseColor("#00A95F"));
                        third_content.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_circle_success), null, null, null);
                    }else if (response.getState() == 3){
                        //部分提现成功
                        setFailState();

                        // Partially successful: setFailState has already switched the amounts. The
                        // reason link is revealed, and step three turns orange with the end time,
                        // which the finish row also shows.
                        reason.setVisibility(View.VISIBLE);

                        second_time.setText("");
                        second_content.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_circle_green), null, null, null);

                        third_time.setText(response.getEndTime());
                        third_content.setText("提现未完全成功");

                        finish_time_layout.setVisibility(View.VISIBLE);
                        tv_finish_time.setText(response.getEndTime());

                        third_content.setTextColor(Color.parseColor("#FE5002"));
                        third_content.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_circle_fail), null, null, null);
                    }else {
                        //提现失败
                        setFailState();

                        // Any type 1 state other than 1 to 3 is treated as failed. It gets the
                        // same amounts and reason link, but this branch does not touch the finish
                        // row's visibility.
                        reason.setVisibility(View.VISIBLE);

                        second_time.setText("");
                        second_content.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_circle_green), null, null, null);


                        third_time.setText(response.getEndTime());
                        third_content.setText("提现失败");
                        third_content.setTextColor(Color.parseColor("#FE5002"));
                        third_content.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_circle_fail), null, null, null);
                    }
                }
            }
        });
    }

    //提现失败、驳回都做的处理
    private void setFailState() {
        // Called only from the state 3 and fallback branches, after model is set. It reveals the
        // requested-amount and unsuccessful-amount rows and relabels the large amount as the
        // amount actually credited.
        withdraw_price_layout.setVisibility(View.VISIBLE);
        fail_price_layout.setVisibility(View.VISIBLE);

        withdraw_price.setText("¥"+CommonUtils.formatDoubleYuan(model.getBalance()));

        tv_withdraw.setText("实际到账金额");

        // Sums every item not in state 2. Example: a balance of 1000 with items of 600 in state 2,
        // 300 in state 3 and 100 in state 4 gives failPrice 400. Since 1000 minus 400 is above
        // zero, the detail link stays visible.
        int failPrice = 0;
        for (BalanceWithdrawInfoVOListModel infoVOListModel : model.getBalanceWithdrawInfoVOList()) {
            //状态为非成功的所有提现金额
            if (infoVOListModel.getState() != 2){
                failPrice += infoVOListModel.getPrice();
            }
        }
        // INVISIBLE rather than GONE keeps the link's space in the layout when nothing beyond the
        // failures remains.
        detail.setVisibility(model.getBalance() - failPrice > 0 ? View.VISIBLE : View.INVISIBLE);

        // The large amount becomes the server's succeeded total, which is not computed here as
        // balance minus failPrice.
        price.setText("¥"+CommonUtils.formatDoubleYuan(model.getSucessPrice()));
        //未成功的金额
        fail_price.setText("¥"+CommonUtils.formatDoubleYuan(failPrice));
    }
}
