/*
 * Shows the details of one refund, fetched by the refund id passed in the extras: its status,
 * times, reason, amount and payment source. setView sends the request and bindView fills the views
 * from the result. While the refund is still pending, a bottom bar lets the user cancel it. A
 * successful cancel runs setView again, so the screen redraws from fresh server data. Leaving the
 * screen always returns RESULT_OK.
 */
package com.lorbera.user.ui.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.model.RefundDetailModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;

import java.text.DecimalFormat;

public class RefundDetailActivity extends BaseActivity {

    private ImageView im_back;
    private TextView tv_time_top, tv_refund_state, tv_time_finish, tv_time_create, tv_refund_message, tv_refund_price, tv_refund_source, tv_state_message, tv_cancel;
    private RelativeLayout ll_bottom;
    /**
     * Read from the "refundOrderId" extra. The detail request and the cancel request both send it
     * as the refund to act on.
     */
    private String refundOrderId;
    @Override
    protected void getBundleExtras(Bundle bundle) {
        refundOrderId = bundle.getString("refundOrderId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_refund_detail;
    }

    /**
     * initView must run first, because initEvent and setView both use the view fields that it
     * assigns.
     */
    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        setView();
    }

    /**
     * Runs when the screen opens and again after each successful cancel. On failure the loading
     * dialog closes and the server's error text appears in a message dialog with an empty title.
     */
    private void setView() {
        mDialog.showLoadingDialog();
        ApiPackagePay.getOrderRefundInfo(mContext, refundOrderId, new ApiBase.ResponseMoldel<RefundDetailModel>() {
            @Override
            public void onFailure(int errorCode, String error) {
                mDialog.closeDialog();
                mDialog.showMsgDialog("", error);
            }

            @Override
            public void onSuccess(RefundDetailModel resultBean) {
                mDialog.closeDialog();
                bindView(resultBean);
            }
        });
    }

    private void bindView(RefundDetailModel resultBean) {
        // When the updated time is an empty string, the creation time is shown in its place. The
        // same rule applies to the header time and the finish row.
        tv_time_top.setText(resultBean.getUpdatedTime().isEmpty() ? resultBean.getCreatedTime() : resultBean.getUpdatedTime());
        tv_time_finish.setText(resultBean.getUpdatedTime().isEmpty() ? resultBean.getCreatedTime() : resultBean.getUpdatedTime());
        tv_time_create.setText(resultBean.getCreatedTime());
        // Only state 1 shows the bottom bar that holds the cancel button. States 2, 3 and 4, and
        // any other value, hide it. For state 3, state 4 and unknown values, the detail line shows
        // the server's reason text instead of a fixed label.
        if (resultBean.getState() == 1) {
            tv_refund_state.setText("退款申请中");
            tv_refund_state.setTextColor(Color.parseColor("#666666"));
            tv_state_message.setText("申请中");
            ll_bottom.setVisibility(View.VISIBLE);
        } else if (resultBean.getState() == 2) {
            tv_refund_state.setText("退款申请成功");
            tv_refund_state.setTextColor(Color.parseColor("#00A95F"));
            tv_state_message.setText("已同意退款申请");
            ll_bottom.setVisibility(View.GONE);
        } else if (resultBean.getState() == 3) {
            tv_refund_state.setText("退款申请失败");
            tv_refund_state.setTextColor(Color.parseColor("#FF3F00"));
            tv_state_message.setText(resultBean.getReason());
            ll_bottom.setVisibility(View.GONE);
        } else if (resultBean.getState() == 4) {
            tv_refund_state.setText("退款申请已取消");
            tv_refund_state.setTextColor(Color.parseColor("#666666"));
            tv_state_message.setText(resultBean.getReason());
            ll_bottom.setVisibility(View.GONE);
        } else {
            tv_refund_state.setText("退款申请工厂拒绝");
            tv_refund_state.setTextColor(Color.parseColor("#FF3F00"));
            tv_state_message.setText(resultBean.getReason());
            ll_bottom.setVisibility(View.GONE);
        }
        tv_refund_message.setText(resultBean.getRefundInformation());
        // The price is divided by 100 and formatted with two decimals. The double cast keeps the
        // fraction, so 1234 shows as ¥12.34元 and 5 shows as ¥0.05元.
        DecimalFormat df = new DecimalFormat("#0.00");
        String fee = df.format((double) resultBean.getPrice() / 100.00);
        tv_refund_price.setText("¥" + fee + "元");
        tv_refund_source.setText(resultBean.getPayTypeName());
    }

    private void initEvent() {
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // NoDoubleListener guards against repeated taps. After a successful cancel the screen is
        // rebuilt by setView, not edited locally, so the new state and the hidden bar come from
        // the server.
        tv_cancel.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                mDialog.showLoadingDialog();
                ApiPackagePay.cancelOrderRefund(mContext, refundOrderId, new ApiBase.ResponseMoldel<String>() {
                    @Override
                    public void onFailure(int errorCode, String error) {
                        mDialog.closeDialog();
                        mDialog.showMsgDialog(null, error);
                    }

                    @Override
                    public void onSuccess(String resultBean) {
                        mDialog.closeDialog();
                        setView();
                    }
                });
            }
        });
    }

    private void initView() {
        tv_cancel = $(R.id.tv_cancel);
        ll_bottom = $(R.id.ll_bottom);
        im_back = $(R.id.im_back);
        tv_time_top = $(R.id.tv_time_top);
        tv_refund_state = $(R.id.tv_refund_state);
        tv_time_finish = $(R.id.tv_time_finish);
        tv_time_create = $(R.id.tv_time_create);
        tv_refund_message = $(R.id.tv_refund_message);
        tv_refund_price = $(R.id.tv_refund_price);
        tv_refund_source = $(R.id.tv_refund_source);
        tv_state_message = $(R.id.tv_state_message);
    }

    /**
     * Both the system back key and im_back end here. They always set RESULT_OK with an empty
     * intent, whether or not anything changed.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }
}
