/*
 * Shows one table-fruit refund record passed in as a parcelable and lets the user act on it.
 * initView binds the views, and initData fills them from the record and picks the status label,
 * background color and cancel button from its state. initListener wires copying the refund number
 * and cancelling the application through confirmOrderTableRefund, which finishes with RESULT_OK on
 * success.
 */
package com.lorbera.user.ui.activity.order;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTableFruits;
import com.lorbera.framework.model.OrderTableRefundVOListModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.user.R;
import com.lorbera.user.ui.adapter.HistoryTableFruitsRefundDetailAdapter;
import com.lihang.ShadowLayout;

public class HistoryTableFruitsRefundDetailActivity extends BaseActivity {

    private ShadowLayout shadowLayout;
    private TextView tv_time, tv_price, tv_refund_hint, tv_cancel, tv_refund_code, tv_order_num;
    private TextView tv_title_price, tv_order_reason, tv_state;

    private LinearLayout ll_reason;
    private RelativeLayout copy;
    private RecyclerView recyclerView;
    private HistoryTableFruitsRefundDetailAdapter detailAdapter;

    /**
     * Record read from the "bean" extra; every shown text and the cancel request's id come from
     * it.
     */
    private OrderTableRefundVOListModel listModel;

    @Override
    protected void getBundleExtras(Bundle extras) {
        listModel = (OrderTableRefundVOListModel) extras.getParcelable("bean");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_table_fruits_refund_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this)
                .transparentStatusBar()  //透明状态栏，不写默认透明色
                .titleBar(mTitleBarView)
                .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
                .init();
        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBarTransparent("退款详情", true);
        shadowLayout = (ShadowLayout) $(R.id.shadowLayout);
        tv_time = (TextView) $(R.id.tv_time);
        tv_price = (TextView) $(R.id.tv_price);
        tv_refund_hint = (TextView) $(R.id.tv_refund_hint);
        copy = (RelativeLayout) $(R.id.copy);
        tv_cancel = (TextView) $(R.id.tv_cancel);
        recyclerView = (RecyclerView) $(R.id.recyclerView);

        tv_refund_code = (TextView) $(R.id.tv_refund_code);
        tv_order_num = (TextView) $(R.id.tv_order_num);
        tv_title_price = (TextView) $(R.id.tv_title_price);
        tv_order_reason = (TextView) $(R.id.tv_order_reason);
        tv_state = (TextView) $(R.id.tv_state);

        ll_reason = (LinearLayout) $(R.id.ll_reason);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    private void initListener() {
        copy.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context
                        .CLIPBOARD_SERVICE);
                // Copies the refund number, or an empty string when it is blank; the success toast
                // appears only when there was text to copy.
                cmb.setText(StringUtils.isBlank(tv_refund_code.getText().toString()) ? "" :
                        tv_refund_code.getText().toString());
                if (!StringUtils.isBlank(tv_refund_code.getText().toString()))
                    mToast.showMessage("复制成功");
            }
        });

        tv_cancel.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The record id is sent as a string; success reports RESULT_OK to the launching
                // activity and closes this screen.
                ApiTableFruits.confirmOrderTableRefund(mContext, listModel.getId() + "", new ApiBase.ResponseMoldel<String>() {
                    @Override
                    public void onFailure(int errCode, String desc) {
                        mDialog.closeDialog();
                        mToast.showMessage(desc);
                    }

                    @Override
                    public void onSuccess(String response) {
                        mDialog.closeDialog();
                        mToast.showMessage("取消申请退款成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });
    }

    private void initData() {
        // The same amount is formatted twice: plain for the title and with a "¥" prefix for the
        // detail row.
        tv_title_price.setText(CommonUtils.formatDoubleYuan(listModel.getRefundOrderPrice()));
        tv_price.setText("¥" + CommonUtils.formatDoubleYuan(listModel.getRefundOrderPrice()));
        tv_time.setText(listModel.getCreatedOn());
        tv_refund_code.setText(listModel.getRefundNum());
        tv_order_num.setText(listModel.getOrderNum());
        tv_order_reason.setText(listModel.getFailReason());
        // The reason row shows only when a fail reason is present.
        ll_reason.setVisibility(TextUtils.isEmpty(listModel.getFailReason()) ? View.GONE : View.VISIBLE);
        // Cancel starts hidden and is shown only in the state 1 branch, so no other state offers
        // cancelling.
        tv_cancel.setVisibility(View.GONE);
        // Only state 2 gets the first hint label; every other state shows the second.
        tv_refund_hint.setText(listModel.getState() == 2 ? "退还余额：" : "预计退还余额：");
        if (listModel.getState() == 1) {
            tv_state.setText("申请中");
            shadowLayout.setLayoutBackground(Color.parseColor("#FD9A4C"));
            tv_cancel.setVisibility(View.VISIBLE);
        } else if (listModel.getState() == 2) {
            tv_state.setText("已退款");
            shadowLayout.setLayoutBackground(Color.parseColor("#00A95F"));
        } else if (listModel.getState() == 3) {
            tv_state.setText("退款失败");
            shadowLayout.setLayoutBackground(Color.parseColor("#FF3F00"));
        } else if (listModel.getState() == 4) {
            tv_state.setText("已取消");
            shadowLayout.setLayoutBackground(Color.parseColor("#666666"));
        } else {
            tv_state.setText("已拒绝");
            shadowLayout.setLayoutBackground(Color.parseColor("#FF3F00"));
        }

        // Without refund lines the recycler gets no adapter and stays empty.
        if (!ArrayUtil.isEmpty(listModel.getOrderTableRefundInfoVOList()))
            recyclerView.setAdapter(detailAdapter = new HistoryTableFruitsRefundDetailAdapter(listModel.getOrderTableRefundInfoVOList()));
    }
}
