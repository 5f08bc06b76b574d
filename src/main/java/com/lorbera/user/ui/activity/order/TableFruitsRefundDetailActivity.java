/*
 * Shows one refund record, handed in through the extras under the key "bean", as a summary card
 * with a colored status badge and a list of refunded items. initViewsAndEvents binds the views,
 * then attaches listeners, then fills them from the record. The record field is shared by the
 * display code and the cancel button. Cancelling calls the pay API and, on success, returns
 * RESULT_OK and closes the screen.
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
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.model.RefundRecordModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.user.R;
import com.lorbera.user.ui.adapter.TableFruitsRefundDetailAdapter;
import com.lihang.ShadowLayout;

public class TableFruitsRefundDetailActivity extends BaseActivity {

    private ShadowLayout shadowLayout;
    private TextView tv_time;
    private TextView tv_price;
    private TextView tv_refund_hint;
    private RelativeLayout copy;
    private TextView tv_cancel;
    private RecyclerView recyclerView;
    private TextView tv_refund_code;
    private TextView tv_order_num;
    private TextView tv_title_price;
    private TextView tv_order_reason;
    private TextView tv_state;
    private LinearLayout ll_reason;

    /**
     * Must be non-null before initData runs, since initData and the cancel handler both read it
     * without a null check.
     */
    private RefundRecordModel listModel;//退款记录

    private TableFruitsRefundDetailAdapter detailAdapter;
    @Override
    protected void getBundleExtras(Bundle extras) {
        // getParcelable returns null when the extras have no "bean" entry.
        listModel = extras.getParcelable("bean");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_table_fruits_refund_detail;
    }


    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).transparentStatusBar().titleBar(mTitleBarView)
                .statusBarDarkFont(true).init();

        // initView must run first because the listeners and initData use the views it binds.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBarTransparent("退款详情",true);

        shadowLayout=$(R.id.shadowLayout);
        tv_time=$(R.id.tv_time);
        tv_price=$(R.id.tv_price);
        tv_refund_hint=$(R.id.tv_refund_hint);
        copy=$(R.id.copy);
        tv_cancel=$(R.id.tv_cancel);
        recyclerView=$(R.id.recyclerView);
        tv_refund_code=$(R.id.tv_refund_code);
        tv_order_num=$(R.id.tv_order_num);
        tv_title_price=$(R.id.tv_title_price);
        tv_order_reason=$(R.id.tv_order_reason);
        tv_state=$(R.id.tv_state);
        ll_reason=$(R.id.ll_reason);

        // The layout manager is always set, but an adapter is attached only in initData, and only
        // when the record has items.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

    }

    private void initListener() {
        copy.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将退款编号放到系统剪贴板里。
                cm.setText(StringUtils.isBlank(tv_refund_code.getText().toString()) ? "" : tv_refund_code.getText().toString());
                if (!StringUtils.isBlank(tv_refund_code.getText().toString())) {
                    mToast.showMessage("复制成功");
                }
            }
        });

        tv_cancel.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Cancels by the refund id, not the order id. Both callbacks close the loading
                // dialog before showing a message.
                ApiPackagePay.getOrderRefundCancel(mContext, listModel.getCateringOrderRefundId(), new ApiBase.ResponseModel<String>() {
                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        mDialog.closeDialog();
                        mToast.showMessage(errorMsg);
                    }

                    @Override
                    public void onSuccess(String content) {
                        mDialog.closeDialog();
                        mToast.showMessage("取消申请退款成功");
                        // Tells the launching screen that the refund was cancelled before this one
                        // finishes.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });


    }

    private void initData() {
        tv_title_price.setText(CommonUtils.formatDoubleYuan(listModel.getRefundCashAmount()));
        tv_price.setText("¥"+CommonUtils.formatDoubleYuan(listModel.getRefundCashAmount()));
        tv_time.setText(listModel.getCreateTime());
        // Appending "" turns the id into a string, so setText takes a CharSequence instead of
        // treating a number as a resource id.
        tv_refund_code.setText(listModel.getCateringOrderRefundId()+"");

        tv_order_num.setText(listModel.getCateringOrderId()+"");
        tv_order_reason.setText(listModel.getCloseReason());

        // The reason row is hidden when the close reason is null or empty.
        ll_reason.setVisibility(TextUtils.isEmpty(listModel.getCloseReason()) ? View.GONE : View.VISIBLE);

        // The cancel button starts hidden and is shown again below only for status 1 or 68.
        tv_cancel.setVisibility(View.GONE);
        // Only statuses 2 and 3 get the final-amount label. Any other status, for example 5, gets
        // the expected-amount label.
        tv_refund_hint.setText(listModel.getRefundStatus()==2||listModel.getRefundStatus()==3?"退还金额：":"预计退还金额：");
        // Status 1 and status 68 are both shown as an open application. These are the only cases
        // where the refund can still be cancelled.
        if (listModel.getRefundStatus()==1||listModel.getRefundStatus()==68) {
            tv_state.setText("申请中");
            shadowLayout.setLayoutBackground(Color.parseColor("#FD9A4C"));
            tv_cancel.setVisibility(View.VISIBLE);
        }else if (listModel.getRefundStatus()==2||listModel.getRefundStatus()==3){
            tv_state.setText("已退款");
            shadowLayout.setLayoutBackground(Color.parseColor("#00A95F"));
        }else if (listModel.getRefundStatus()==67){
            tv_state.setText("退款处理中");
            shadowLayout.setLayoutBackground(Color.parseColor("#00A95F"));
        }else if (listModel.getRefundStatus()==5){
            tv_state.setText("退款中");
            shadowLayout.setLayoutBackground(Color.parseColor("#00A95F"));
        }else if(listModel.getRefundStatus()==4){
            if (listModel.getCloseType()==1){
                tv_state.setText("已取消");
                shadowLayout.setLayoutBackground(Color.parseColor("#666666"));
            }else if (listModel.getCloseType()==2 || listModel.getCloseType() == 4|| listModel.getCloseType() == 6){
                tv_state.setText("已拒绝");
                shadowLayout.setLayoutBackground(Color.parseColor("#FF3F00"));
            }else {
                tv_state.setText("退款失败");
                shadowLayout.setLayoutBackground(Color.parseColor("#FF3F00"));
            }
        }else {
            tv_state.setText("");
            shadowLayout.setLayoutBackground(Color.parseColor("#FFFFFF"));
        }

        // When the item list is empty, no adapter is set, so the list shows nothing.
        if (!ArrayUtil.isEmpty(listModel.getItems())) {
            detailAdapter = new TableFruitsRefundDetailAdapter(listModel.getItems());
            recyclerView.setAdapter(detailAdapter);
        }

    }
}
