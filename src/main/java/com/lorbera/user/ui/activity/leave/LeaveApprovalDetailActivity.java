/*
 * Shows one leave request for review and lets the reviewer approve or refuse it. On start it binds
 * the views, wires the two buttons and loads the request by orderRefundId. The response fills the
 * header fields, a one-row list, the date range and a per-day meal summary, and it decides whether
 * the approve/refuse bar is shown. Either button opens the same opinion dialog. Its confirm sends
 * the decision, notifies other screens through EventBus and closes this screen.
 */
package com.lorbera.user.ui.activity.leave;

import android.app.AlertDialog;
import android.graphics.Color;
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
import com.lorbera.framework.model.NewRefundDetailItemModel;
import com.lorbera.framework.model.NewRefundDetailModel;
import com.lorbera.framework.model.RefundReviewModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.roundimage.RoundedImageView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.ui.adapter.LeaveApprovalDetailAdapter;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请假审批详情
 */
public class LeaveApprovalDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key for both getOrderRefund and approveRefund.
     */
    private long orderRefundId;
    private TextView student_name;
    private TextView month;//下单时间
    private RecyclerView recyclerView;
    /**
     * Backing list of the adapter; it holds at most the single model added in onSuccess, since the
     * load runs once.
     */
    private List<NewRefundDetailModel> list = new ArrayList<>();
    private LeaveApprovalDetailAdapter adapter;
    private long orderId;
    private TextView order_price;
    private TextView type;//申请类型
    private TextView time;//请假时间
    private TextView reason;//请假原因
    private TextView information;
    private LinearLayout bottom_layout;
    private RoundedImageView roundedImageView;
    private TextView set_meal;
    private TextView set_meal_type;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The approval list hands the ids over as longs, messages, push and banners as strings.
        orderRefundId = Long.parseLong(String.valueOf(extras.get("orderRefundId")));
        // String.valueOf makes Long and String extras parse the same way.
        orderId = Long.parseLong(String.valueOf(extras.get("orderId")));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_leave_approval_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initListener();

        // Runs after initView, so the adapter and text views exist when the response arrives.
        updateRefundInfo();
    }


    private void initListener() {
        // Both buttons route to onClick below.
        $(R.id.agree,this);
        $(R.id.refuse,this);
    }


    private void initView() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarColor(R.color.Cr_F5F6F7)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();
        initTitleBar("请假详情", true);

        mTitleBarView.setBackgroundColor(Color.parseColor("#F5F6F7"));
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        bottom_layout = (LinearLayout) $(R.id.bottom_layout);

        roundedImageView = (RoundedImageView) $(R.id.roundedImageView);
        set_meal = (TextView) $(R.id.set_meal);
        set_meal_type = (TextView) $(R.id.set_meal_type);
        student_name = (TextView) $(R.id.student_name);
        month = (TextView) $(R.id.month);
        order_price = (TextView) $(R.id.order_price);
        type = (TextView) $(R.id.type);
        time = (TextView) $(R.id.time);
        reason = (TextView) $(R.id.reason);
        information = (TextView) $(R.id.information);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is bound to list now; onSuccess fills list later and calls
        // notifyDataSetChanged.
        recyclerView.setAdapter(adapter = new LeaveApprovalDetailAdapter(list));
    }

    private void updateRefundInfo() {
        // The loading dialog is closed on both the success path and the failure path.
        mDialog.showLoadingDialog();
        ApiPackagePay.getOrderRefund(mContext, orderRefundId, new ApiBase.ResponseModel<NewRefundDetailModel>() {
            @Override
            public void onSuccess(NewRefundDetailModel data) {
                mDialog.closeDialog();
                // A null response only closes the dialog and leaves every view untouched.
                if (data == null) {
                    return;
                }

                list.add(data);
                adapter.notifyDataSetChanged();

                // An actual total of 1250 is divided by 100.00 and shown as 12.50; a total of 5
                // becomes 0.05.
                DecimalFormat format = new DecimalFormat("#0.00");

                String picUrl = null;
                // Only the first entry of a comma-separated picture value is shown. An empty value
                // passes null to the loader.
                if (!TextUtils.isEmpty(data.getSetmealPic())) {
                    picUrl = data.getSetmealPic().split(",")[0];
                }
                ImageLoaderHelper.displayImage(mContext, picUrl, roundedImageView);
                set_meal.setText(data.getSetmealName());
                set_meal_type.setText("餐型（餐次）：" + data.getMealTypeName());
                month.setText("下单时间：" + data.getOrderSubmitTime());
                order_price.setText(format.format(data.getActualTotalAmount() / 100.00));
                student_name.setText("就餐人：" + data.getDinerName());
                reason.setText(data.getRefundApplyReason());


                StringBuffer sb = new StringBuffer();
                // The keys mark days already seen, and only containsKey decides the branch below.
                Map<String, String> map = new HashMap<>();
                String starttime = "";
                String endtime = "";
                int api_allPay = 0;

                if (!ArrayUtil.isEmpty(data.getItems())) {
                    for (NewRefundDetailItemModel indentsBean : data.getItems()) {
                        // Stripping the midnight time part leaves only the date, so items on the
                        // same day share one key.
                        String startTime = indentsBean.getDineTime().replace(" 00:00:00", "");

                        if (map.containsKey(startTime)) {
                            map.put(startTime, map.get(startTime) + indentsBean.getMealTypeName() + ",");
                        } else {
                            map.put(startTime, indentsBean.getMealTypeName() + ",");
                            // starttime is the first new day met and endtime is the last new day
                            // met, both in item order. For example, items on days A, A, B give
                            // starttime A and endtime B.
                            if (TextUtils.isEmpty(starttime)) {
                                starttime = startTime;
                            }
                            endtime = startTime;
                        }

                        // Each item adds one "day：meal;" entry, even when its day repeats.
                        sb.append(startTime + "：");
                        sb.append(indentsBean.getMealTypeName() + ";");
                        // Refund amounts are summed as ints over all items.
                        api_allPay += indentsBean.getRefundAmount();
                    }
                    time.setText(starttime + "至" + endtime);
                    // substring drops the final ";" left by the loop. Items A lunch, A dinner, B
                    // lunch give "A：lunch;A：dinner;B：lunch" followed by the formatted total. This
                    // line runs only when items exist, so sb is never empty here.
                    information.setText(sb.substring(0, sb.length() - 1) + "，总计餐费：" + CommonUtils.formatDoubleYuan(api_allPay) + "元");

                }
                type.setText(TextUtils.isEmpty(data.getRefundApplyTypeStr()) ? "无" : data.getRefundApplyTypeStr());
                // The approve/refuse bar appears only when headState is 0, headTime is empty and
                // refundStatus is 1; any other combination hides it.
                if (data.getHeadState() == 0 && TextUtils.isEmpty(data.getHeadTime()) && data.getRefundStatus() == 1) {
                    bottom_layout.setVisibility(View.VISIBLE);
                } else {
                    bottom_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.refuse) {
            getDialog(false);
        } else if (id == R.id.agree) {
            getDialog(true);
        }
    }


    /**
     * The confirm handler captures isAgree, which decides whether 1 or 0 goes to approveRefund and
     * which word appears in the success toast.
     */
    private void getDialog(boolean isAgree) {
        View view = View.inflate(mContext, R.layout.dialog_refund_opinion, null);
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setView(view)
                .create();
        dialog.show();
        // Outside taps do not close the dialog; cancel and a successful confirm dismiss it
        // explicitly.
        dialog.setCanceledOnTouchOutside(false);
        // The window exists once show() has run, so its background can be cleared here.
        dialog.getWindow().setBackgroundDrawable(null);

        EditText edit_content = (EditText) view.findViewById(R.id.edit_content);
        TextView number = (TextView) view.findViewById(R.id.number);

        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);

        content.setText("此操作将影响学生在校就餐，请您认真核对请假信息！");

        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length over 50, for example 12/50; this handler
                // only displays the count.
                number.setText(edit_content.getText().length()+"/50");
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
                // The opinion text is sent as typed, and it may be empty.
                ApiPackagePay.approveRefund(mContext, orderRefundId, isAgree ? 1 : 0, edit_content.getText().toString().toString(), new ApiBase.ResponseModel<RefundReviewModel>() {
                    @Override
                    public void onSuccess(RefundReviewModel data) {

                        // Posted so subscribers to this event code can react before this screen
                        // finishes.
                        EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_MESSAGE_TEACHER_REFUND_LIST));
                        mToast.showMessage((isAgree?"同意":"拒绝") + "请假申请成功");

                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // On failure the dialog stays open with its text, so the reviewer can
                        // confirm again.
                        mToast.showMessage(msg);
                    }
                });
            }
        });

        // 监听返回键
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the back key-down while the dialog is showing; the key-up and all
                // other keys pass through.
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
