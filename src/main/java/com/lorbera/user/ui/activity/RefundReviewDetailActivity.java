/*
 * Shows one refund application, read from the "bean" parcelable, and lets the reviewer approve or
 * reject it. getBundleExtras stores the record, and initViewsAndEvents then runs initView to bind
 * the views and initDate to fill them, so bean must be set before any view is filled. The refund
 * and agree views go through onClick into getDialog, which collects a remark and sends the
 * decision with ApiPackagePay.approveRefund. On success it posts a refund-list event on EventBus
 * and finishes; on failure the dialog stays open.
 */
package com.lorbera.user.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.ItemsModel;
import com.lorbera.framework.model.OrderDetailModel;
import com.lorbera.framework.model.RefundRecordModel;
import com.lorbera.framework.model.RefundReviewModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.ui.widgets.roundimage.RoundedImageView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.ui.adapter.RefundReviewDetailAdapter;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退款审核详情
 */
public class RefundReviewDetailActivity extends BaseActivity implements View.OnClickListener {

    private RoundedImageView roundedImageView;
    private TextView set_meal, month, set_meal_type, student_name, order_time, pay_type, tv_refund_reason, refund,
            agree, order_price, refund_price, hu_dou, price, state, refundInformation;
    private LinearLayout options;
    private RecyclerView recyclerView;
    private RefundReviewDetailAdapter adapter;
    private List<OrderDetailModel.OrderRefundVOListBean> list = new ArrayList<>();
    /**
     * Refund record taken from the intent extras; every value on screen is read from it, so
     * initDate throws a null pointer if the extra is missing.
     */
    private RefundRecordModel bean;

    @Override
    protected void getBundleExtras(Bundle bundle) {
        bean = bundle.getParcelable("bean");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_refund_review_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).transparentStatusBar().statusBarColor(R.color.Cr_F5F6F7).statusBarDarkFont(true).titleBar($(R.id.titlebar)).init();
        initView();
        initDate();
    }

    private void initView() {
        mTitleBarView.setTitleText("退款详情");
        mTitleBarView.setBackVisibility(View.VISIBLE);
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only refund and agree get this activity as their click listener, and onClick tells them
        // apart by id.
        refund = $(R.id.refund, this);
        agree = $(R.id.agree, this);
        set_meal =  $(R.id.set_meal);
        tv_refund_reason =  $(R.id.tv_refund_reason);
        month =  $(R.id.month);
        order_price =  $(R.id.order_price);
        set_meal_type =  $(R.id.set_meal_type);
        student_name =  $(R.id.student_name);
        refundInformation =  $(R.id.refundInformation);
        order_time =  $(R.id.order_time);
        pay_type =  $(R.id.pay_type);
        refund_price =  $(R.id.refund_price);
        hu_dou =  $(R.id.hu_dou);
        price =  $(R.id.price);
        recyclerView =  $(R.id.recyclerView);
        roundedImageView =  $(R.id.roundedImageView);
        options =  $(R.id.options);
    }

    private void initDate() {
        // The approve and reject row appears only when headState is 0; any other value hides it.
        options.setVisibility(bean.getHeadState() == 0 ? View.VISIBLE : View.GONE);
        set_meal.setText(bean.getSetmealName());
        month.setText("下单时间：" + bean.getOrderSubmitTime());
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        // Amounts are held in hundredths and divided by 100.00. For example, cash 1000 + score 200
        // + balance 300 = 1500 shows "15.00", and "#0.00" keeps the leading zero, so 5 shows
        // "0.05".
        order_price.setText(decimalFormat.format((bean.getRefundCashAmount() + bean.getRefundScoreAmount() + bean.getRefundBalanceAmount()) / 100.00));
        // The headline price shows only the cash part, not the score or balance parts summed
        // above.
        price.setText("￥" + decimalFormat.format(bean.getRefundCashAmount() / 100.00));
        set_meal_type.setText("套餐包含：" + bean.getMealTypeName());
        student_name.setText("用餐身份：" + bean.getDinerName());
        StringBuffer stringBuffer = new StringBuffer();
        // Groups meal names by dining day so each day is listed once. Items (D1, lunch), (D1,
        // dinner), (D2, lunch) become D1 → "lunch,dinner," and D2 → "lunch,".
        Map<String, String> map = new HashMap<>();
        int refundNumber = 0;
        if (!ArrayUtil.isEmpty(bean.getItems())) {
            for (ItemsModel vo : bean.getItems()) {
                // Strips a midnight time suffix so that entries on the same day share one key; a
                // dineTime with any other time keeps it and forms its own group.
                String time = vo.getDineTime().replace(" 00:00:00","");
                if (map.containsKey(time)) {
                    String type = map.get(time) + vo.getMealTypeName() + ",";
                    map.put(time, type);
                } else {
                    String type = vo.getMealTypeName() + ",";
                    map.put(time, type);
                }
                // Running total of refundAmount across every item, shown as the total meal fee
                // below.
                refundNumber += vo.getRefundAmount();
            }
            // HashMap iteration order is unspecified, so days may print in any order; each day is
            // followed directly by its meal names, each ending in a comma.
            for (String string : map.keySet()) {
                stringBuffer.append(string);
                stringBuffer.append(map.get(string));
            }
            // Set only when the item list is non-empty; otherwise refundInformation keeps whatever
            // the layout gave it.
            refundInformation.setText("申请" + stringBuffer.toString() + "的退款，总计餐费：" + CommonUtils.formatDoubleYuan(refundNumber) + "元");
        }
        order_time.setText(bean.getCreateTime());
        String text = "";
        // refundToType 0 and 2 give fixed labels, and 1 picks a label from payType. A payType not
        // listed in the switch, or any other refundToType, leaves the label empty.
        if (bean.getRefundToType() == 0) {
            text = "未知";
        } else if (bean.getRefundToType() == 1) {
            switch (bean.getPayType()) {
                case 0:
                    text = "贝豆";
                    break;
                case 8:
                case 13:
                case 15:
                case 17:
                    text = "微信";
                    break;
                case 7:
                case 14:
                case 16:
                case 18:
                    text = "支付宝";
                    break;
                case 9:
                    text = "余额";
                    break;
            }
        } else if (bean.getRefundToType() == 2) {
            text = "余额";
        }
        pay_type.setText(text);
        tv_refund_reason.setText(bean.getRefundApplyReason());
        refund_price.setText("￥" + decimalFormat.format((bean.getRefundCashAmount()) / 100.00));
        // The score part is shown as a deduction, with a leading minus sign.
        hu_dou.setText("-¥" + decimalFormat.format((bean.getRefundScoreAmount()) / 100.00));
        String img = null;
        // setmealPic may hold several comma-separated entries, and only the first is displayed;
        // img stays null when the field is empty.
        if (!TextUtils.isEmpty(bean.getSetmealPic())) {
            String[] imgs = bean.getSetmealPic().split(",");
            img = imgs[0];
        }
        ImageLoaderHelper.displayImage(mContext, img,roundedImageView);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext,19)));
        recyclerView.setAdapter(adapter = new RefundReviewDetailAdapter(list));
    }


    /**
     * A tap on refund opens the dialog as a rejection (false); a tap on agree opens it as an
     * approval (true).
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.refund) {
            getDialog(false);
        } else if (id == R.id.agree) {
            getDialog(true);
        }
    }

    /**
     * Builds the remark dialog for one decision. b1 true approves and is sent as 1, false rejects
     * and is sent as 0, and the same flag picks the wording of the success toast.
     */
    private void getDialog(boolean b1) {
        View view = View.inflate(mContext, R.layout.dialog_refund_opinion, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // Clears the dialog window's default background so only the inflated layout's own
        // background shows.
        dialog.getWindow().setBackgroundDrawable(null);
        final EditText edit_content = view.findViewById(R.id.edit_content);
        final TextView number = view.findViewById(R.id.number);
        TextView confirm = view.findViewById(R.id.confirm);
        TextView cancel = view.findViewById(R.id.cancel);
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes the counter after each edit as the current length against a fixed 50;
                // until the first edit the counter shows the layout's text.
                number.setText(edit_content.getText().length() + "/" + 50);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark is sent as typed, so an empty field sends an empty string.
                ApiPackagePay.approveRefund(mContext, bean.getCateringOrderRefundId(), b1 ? 1 : 0, edit_content.getText().toString().toString(), new ApiBase.ResponseModel<RefundReviewModel>() {

                    @Override
                    public void onFailure(String code, String message) {
                        // On failure only a toast is shown and the dialog stays open, so the
                        // reviewer can confirm again.
                        mToast.showMessage(message);
                    }

                    @Override
                    public void onSuccess(RefundReviewModel model) {
                        mToast.showMessage((b1 ? "同意" : "拒绝") + "退款申请成功");
                        // Posted before finish so that a screen listening for this event code can
                        // refresh its refund list.
                        EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_MESSAGE_TEACHER_REFUND_LIST));
                        dialog.dismiss();
                        //界面销毁
                        finish();
                    }


                });
            }
        });
        // Back pressed while the dialog is showing dismisses it and consumes the key; every other
        // key is passed on.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
    }

}
