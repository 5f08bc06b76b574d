/*
 * Shows one refund of a history order by loading the refund record and the original order in two
 * separate requests, keyed by ids taken from the launch extras. It also lets the user expand a
 * detail panel, copy the order and refund numbers, and cancel the refund. initViewsAndEvents binds
 * the views first, then wires the listeners, then starts both loads. The refund and order sections
 * start hidden, and each success callback reveals and fills only its own section. A successful
 * cancel reruns both loads, so the state, amounts and progress timeline are redrawn.
 */
package com.lorbera.user.ui.activity.order;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.model.OrderDetailModel;
import com.lorbera.framework.model.RefundDetailModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.roundimage.RoundedImageView;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.user.R;
import com.lorbera.user.model.LeaveRecordProgressModel;
import com.lorbera.user.ui.adapter.NewRefundDetailAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HistoryNewRefundDetailActivity extends BaseActivity {


    private LinearLayout refund_dou_layout;
    private RecyclerView recyclerView;
    private LinearLayout order_layout;
    private TextView student_name;
    private TextView order_num;
    private RelativeLayout copy;
    private RelativeLayout copy1;
    private LinearLayout refund_layout;
    private LinearLayout ll_bottom;
    private TextView refund_money;
    private TextView refund_dou;
    private TextView refund_dou_hint;
    private LinearLayout refund_balance_layout;
    private TextView refund_balance;
    private TextView tv_refund_balance;
    private TextView refund_balance_hint;
    private LinearLayout refund_price_layout;
    private TextView tv_refund_price;
    private TextView refund_price;
    private TextView tv_refund_dou;
    private TextView refund_price_hint;
    private TextView detail;
    private RelativeLayout detail_layout;
    private TextView back_type;
    private ImageView iv_state;
    private TextView tv_state;
    private View solid_line;
    private View dotted_line;
    private TextView pay_mode;
    private TextView time;
    private RoundedImageView roundedImageView;
    private TextView set_meal;
    private TextView set_meal_type;
    private TextView hu_dou;
    private TextView order_price;
    private TextView order_time;
    private TextView refund_num;
    private LinearLayout predict;
    private LinearLayout back_type_layout;
    /**
     * Key for the order request in update; refundId keys both the refund request and the cancel
     * call.
     */
    private int orderId;
    private int refundId;
    private TextView month;
    private TextView information;
    private TextView balance;
    private TextView price;
    private NewRefundDetailAdapter adapter;
    /**
     * Progress timeline rows, newest first; updateRefund clears and refills this same list and
     * then notifies the adapter.
     */
    private List<LeaveRecordProgressModel> list = new ArrayList<>();
    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getInt returns 0 when the key is absent, so a missing id is sent to the API as
        // "0". The extras bundle itself is dereferenced, so it must not be null.
        orderId = extras.getInt("orderId");
        refundId = extras.getInt("refundId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_history_new_refund_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.default_layout_background)
                .titleBar($(R.id.titlebar))
                .init();
        initTitleBarTransparent("退款详情", true);

        // The views must be bound before the listeners and the request callbacks run, because all
        // of them use these fields.
        initView();
        initListener();
        // Neither request waits for the other, so responses can arrive in either order. Each
        // callback writes only to its own section's views, so the order does not change what is
        // shown.
        updateRefund();
        update();
        // Set before either request finishes, so the caller gets OK however this screen is left,
        // even when loading or cancelling fails.
        setResult(RESULT_OK);
    }

    private void initView() {
        refund_dou_layout = $(R.id.refund_dou_layout);
        recyclerView = $(R.id.recyclerView);
        order_layout = $(R.id.order_layout);
        copy = $(R.id.copy);
        copy1 = $(R.id.copy1);
        refund_layout = $(R.id.refund_layout);
        ll_bottom = $(R.id.ll_bottom);
        refund_money = $(R.id.refund_money);
        refund_dou = $(R.id.refund_dou);
        refund_dou_hint = $(R.id.refund_dou_hint);
        refund_balance_layout = $(R.id.refund_balance_layout);
        refund_balance = $(R.id.refund_balance);
        tv_refund_balance = $(R.id.tv_refund_balance);
        refund_balance_hint = $(R.id.refund_balance_hint);
        refund_price_layout = $(R.id.refund_price_layout);
        tv_refund_price = $(R.id.tv_refund_price);
        refund_price = $(R.id.refund_price);
        tv_refund_dou = $(R.id.tv_refund_dou);
        refund_price_hint = $(R.id.refund_price_hint);
        detail = $(R.id.detail);
        iv_state = $(R.id.iv_state);
        tv_state = $(R.id.tv_state);
        solid_line = $(R.id.solid_line);
        dotted_line = $(R.id.dotted_line);
        pay_mode = $(R.id.pay_mode);
        time = $(R.id.time);
        roundedImageView = $(R.id.roundedImageView);
        set_meal = $(R.id.set_meal);
        hu_dou = $(R.id.hu_dou);
        set_meal_type = $(R.id.set_meal_type);
        student_name = $(R.id.student_name);
        order_num = $(R.id.order_num);
        month = $(R.id.month);
        price = $(R.id.price);
        order_price = $(R.id.order_price);
        order_time = $(R.id.order_time);
        information = $(R.id.information);
        balance = $(R.id.balance);
        detail_layout = $(R.id.detail_layout);
        back_type = $(R.id.back_type);
        refund_num = $(R.id.refund_num);
        predict = $(R.id.predict);
        back_type_layout = $(R.id.back_type_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is built over the shared list field, which updateRefund later rebuilds in
        // place.
        recyclerView.setAdapter(adapter = new NewRefundDetailAdapter(list));
        // Both sections stay hidden until their request succeeds with a non-null model, so a
        // failed or empty response leaves that section blank.
        refund_layout.setVisibility(View.GONE);
        order_layout.setVisibility(View.GONE);
    }

    private void initListener() {
        // Tapping detail swaps it for the expanded detail_layout, and the hidden button below
        // swaps them back. Only one of the two is visible at a time.
        detail.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                detail.setVisibility(View.GONE);
                detail_layout.setVisibility(View.VISIBLE);
            }
        });
        $(R.id.hidden).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                detail.setVisibility(View.VISIBLE);
                detail_layout.setVisibility(View.GONE);

            }
        });

        // Cancels the refund by refundId behind a loading dialog.
        $(com.lorbera.user.R.id.tv_cancel).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                mDialog.showLoadingDialog();
                ApiPackagePay.cancelHistoryOrderRefund(mContext, String.valueOf(refundId), new ApiBase.ResponseMoldel<String>() {

                    @Override
                    public void onFailure(int statusCode, String info) {
                        mDialog.closeDialog();
                        // A failed cancel shows the server message in a dialog, while the two
                        // loads report their failures as toasts.
                        mDialog.showMsgDialog(null, info);
                    }

                    @Override
                    public void onSuccess(String string) {
                        mDialog.closeDialog();
                        mToast.showMessage("撤销申请成功");
                        // Both loads run again after a successful cancel, so the state switch and
                        // timeline pick up the refund's new state.
                        updateRefund();
                        update();
                    }
                });
            }
        });
        // Copies whatever order_num currently shows, which update fills. A blank value puts "" on
        // the clipboard and shows no toast.
        copy.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE)).setText(StringUtils.isBlank(order_num.getText().toString()) ? "" : order_num.getText().toString());
                if (!StringUtils.isBlank(order_num.getText().toString())) {
                    mToast.showMessage("复制成功");
                }
            }
        });
        // Copies the refund number that updateRefund fills, with the same blank handling as the
        // order number.
        copy1.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE)).setText(StringUtils.isBlank(refund_num.getText().toString()) ? "" : refund_num.getText().toString());
                if (!StringUtils.isBlank(refund_num.getText().toString())) {
                    mToast.showMessage("复制成功");
                }
            }
        });
    }

    /**
     * Money fields are divided by 100.0 and formatted with "#0.00". For example, a price of 1250
     * becomes "12.50" and a hudouPrice of 350 becomes "-¥3.50".
     */
    private void update() {
        mDialog.showLoadingDialog();
        ApiPackagePay.menuHistoryOrderInfo(mContext, String.valueOf(orderId), new ApiBase.ResponseMoldel<OrderDetailModel>() {
            @Override
            public void onFailure(int statusCode, String info) {
                mDialog.closeDialog();
                mToast.showMessage(info);
            }

            @Override
            public void onSuccess(OrderDetailModel orderDetailModel) {
                mDialog.closeDialog();
                // A null model still closes the dialog but leaves order_layout hidden.
                if (orderDetailModel != null) {
                    order_layout.setVisibility(View.VISIBLE);
                    DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                    ImageLoaderHelper.displayImage(mContext, orderDetailModel.getImageUrl(), roundedImageView);
                    set_meal.setText(orderDetailModel.getName());
                    set_meal_type.setText("套餐包含：" + (orderDetailModel.getPackageTypes()));
                    month.setText("用餐月份：" + (orderDetailModel.getMonth()));
                    // The same price value appears twice: bare in order_price and with a currency
                    // sign in price.
                    order_price.setText(decimalFormat.format(orderDetailModel.getPrice() / 100.0));
                    student_name.setText("用餐身份：" + (orderDetailModel.getIdentity()));
                    // The bean and balance deductions are shown as negatives by prefixing "-¥" to
                    // the formatted amount.
                    hu_dou.setText("-¥" + decimalFormat.format(orderDetailModel.getHudouPrice() / 100.0));
                    price.setText("￥" + decimalFormat.format((orderDetailModel.getPrice()) / 100.0));
                    order_time.setText(orderDetailModel.getPayDate());
                    order_num.setText(orderDetailModel.getOrderCode());
                    balance.setText("-¥" + decimalFormat.format((orderDetailModel.getBalance()) / 100.0));
                }
            }
        });
    }

    /**
     * Loads the refund record and redraws the refund section: labels, visible rows, amounts,
     * status icon and progress timeline.
     */
    private void updateRefund() {
        mDialog.showLoadingDialog();
        ApiPackagePay.getHistoryOrderRefundInfo(mContext, String.valueOf(refundId), new ApiBase.ResponseMoldel<RefundDetailModel>() {
            @Override
            public void onFailure(int statusCode, String info) {
                mDialog.closeDialog();
                mToast.showMessage(info);
            }

            @Override
            public void onSuccess(RefundDetailModel refundDetailModel) {
                mDialog.closeDialog();
                if (refundDetailModel != null) {
                    refund_layout.setVisibility(View.VISIBLE);
                    // State 1 is the only pending state. It shows the bottom bar, a dotted line
                    // and "expected refund" labels, and shows each hint only when its amount is
                    // positive. Every other state hides the bar, uses a solid line and final
                    // labels, and hides all hints. Hints use INVISIBLE rather than GONE, so their
                    // space is kept.
                    if (refundDetailModel.getState() == 1) {
                        ll_bottom.setVisibility(View.VISIBLE);
                        refund_price_hint.setVisibility(refundDetailModel.getPrice() > 0 ? View.VISIBLE : View.INVISIBLE);
                        refund_dou_hint.setVisibility(refundDetailModel.getIntegral() > 0 ? View.VISIBLE : View.INVISIBLE);
                        refund_balance_hint.setVisibility(refundDetailModel.getBalance() > 0 ? View.VISIBLE : View.INVISIBLE);
                        dotted_line.setVisibility(View.VISIBLE);
                        solid_line.setVisibility(View.GONE);
                        tv_refund_dou.setText("预计退还贝豆");
                        tv_refund_balance.setText("预计退还余额");
                        tv_refund_price.setText("预计退还现金");

                    } else {
                        ll_bottom.setVisibility(View.GONE);
                        refund_price_hint.setVisibility(View.INVISIBLE);
                        refund_dou_hint.setVisibility(View.INVISIBLE);
                        refund_balance_hint.setVisibility(View.INVISIBLE);
                        dotted_line.setVisibility(View.GONE);
                        solid_line.setVisibility(View.VISIBLE);
                        tv_refund_dou.setText("退还贝豆");
                        tv_refund_balance.setText("退还余额");
                        tv_refund_price.setText("退还现金");
                    }
                    // The refund-way row appears only for a positive refundWay. Value 1 reads as
                    // return to the original payment, value 2 as return to balance, and any other
                    // positive value shows the row with empty text.
                    back_type_layout.setVisibility(refundDetailModel.getRefundWay() > 0 ? View.VISIBLE : View.GONE);
                    // Each amount row is removed entirely when its amount is zero or negative.
                    refund_dou_layout.setVisibility(refundDetailModel.getIntegral() > 0 ? View.VISIBLE : View.GONE);
                    refund_balance_layout.setVisibility(refundDetailModel.getBalance() > 0 ? View.VISIBLE : View.GONE);
                    refund_price_layout.setVisibility(refundDetailModel.getPrice() > 0 ? View.VISIBLE : View.GONE);
                    information.setText(refundDetailModel.getRefundInformation());
                    back_type.setText(refundDetailModel.getRefundWay() == 1 ? "原支付返还" : (refundDetailModel.getRefundWay() == 2 ? "余额返还" : ""));
                    pay_mode.setText(refundDetailModel.getPayTypeName());
                    time.setText(refundDetailModel.getCreatedTime());
                    refund_num.setText((refundDetailModel.getRefundNum()));
                    // The headline total is the sum of cash, balance and integral, passed as one
                    // value to CommonUtils.formatDoubleYuan.
                    refund_money.setText("¥" + CommonUtils.formatDoubleYuan(refundDetailModel.getPrice() + refundDetailModel.getBalance() + refundDetailModel.getIntegral()));
                    // The integral value is printed as a count and is also passed unchanged to
                    // formatDoubleYuan as a money amount in the parentheses.
                    refund_dou.setText(refundDetailModel.getIntegral() + "个（￥" + CommonUtils.formatDoubleYuan(refundDetailModel.getIntegral()) + "）");
                    refund_balance.setText("¥" + CommonUtils.formatDoubleYuan(refundDetailModel.getBalance()));
                    refund_price.setText("¥" + CommonUtils.formatDoubleYuan(refundDetailModel.getPrice()));
                    // The predict panel is reset to hidden on every load. Only states 2 and 3 turn
                    // it back on.
                    predict.setVisibility(View.GONE);
                    // Clearing first keeps a reload after cancel from appending a second copy of
                    // the timeline.
                    list.clear();
                    // The timeline lists the current step first and the submission step last. A
                    // state outside 1–5 leaves the list empty and keeps the icon and state text
                    // from before.
                    switch (refundDetailModel.getState()) {//退款状态：1审核中、2已完成、3退款失败、4已取消、5已拒绝
                        case 1:
                            iv_state.setImageResource(R.drawable.refund_default);
                            tv_state.setText("审核中");
                            // The second argument is 1 on the current step in states 1 and 2, 2 on
                            // the closing step in states 3, 4 and 5, and 0 on every earlier step.
                            // In state 1 the first row carries an empty time.
                            list.add(new LeaveRecordProgressModel("后台正在审核，请耐心等待", 1, ""));
                            list.add(new LeaveRecordProgressModel("您的退款申请已提交", 0, refundDetailModel.getCreatedTime()));
                            break;
                        case 2:
                            predict.setVisibility(View.VISIBLE);
                            iv_state.setImageResource(R.drawable.refund_success);
                            tv_state.setText("已完成");
                            // Closing steps are stamped with the updated time, and the submission
                            // step with the created time.
                            list.add(new LeaveRecordProgressModel("您的退款已受理完成，到账周期可查看退款信息。", 1, refundDetailModel.getUpdatedTime()));
                            list.add(new LeaveRecordProgressModel("后台正在审核，请耐心等待", 0, ""));
                            list.add(new LeaveRecordProgressModel("您的退款申请已提交", 0, refundDetailModel.getCreatedTime()));
                            break;
                        case 3:
                            predict.setVisibility(View.VISIBLE);
                            iv_state.setImageResource(R.drawable.refund_fail);
                            tv_state.setText("退款失败");
                            list.add(new LeaveRecordProgressModel("您的退款申请失败", 2, refundDetailModel.getUpdatedTime()));
                            list.add(new LeaveRecordProgressModel("后台正在审核，请耐心等待", 0, ""));
                            list.add(new LeaveRecordProgressModel("您的退款申请已提交", 0, refundDetailModel.getCreatedTime()));
                            break;
                        case 4:
                            iv_state.setImageResource(R.drawable.refund_success);
                            tv_state.setText("已取消");
                            list.add(new LeaveRecordProgressModel("退款申请已取消，如有需要可重新提交退款申请", 2, refundDetailModel.getUpdatedTime()));
                            list.add(new LeaveRecordProgressModel("后台正在审核，请耐心等待", 0, ""));
                            list.add(new LeaveRecordProgressModel("您的退款申请已提交", 0, refundDetailModel.getCreatedTime()));
                            break;
                        case 5:
                            iv_state.setImageResource(R.drawable.refund_fail);
                            tv_state.setText("已拒绝");
                            list.add(new LeaveRecordProgressModel("您的退款申请已被拒绝，退款已关闭。", 2, refundDetailModel.getUpdatedTime()));
                            list.add(new LeaveRecordProgressModel("后台正在审核，请耐心等待", 0, ""));
                            list.add(new LeaveRecordProgressModel("您的退款申请已提交", 0, refundDetailModel.getCreatedTime()));
                            break;
                    }
                    // The list is refilled before the adapter is notified, so the RecyclerView
                    // redraws from the new rows in a single pass.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

}
