/*
 * Shows how one order was paid: an image and details for the meal package, the cash, bean and
 * balance parts of the payment, and a list of balance deductions. The order id comes from the
 * "orderId" extra. `update` fetches the detail once when the screen opens and fills the views. The
 * deduction list is a single `ArrayList` that is shared with the adapter, so it is cleared and
 * refilled in place and the adapter is told to redraw.
 */
package com.lorbera.user.ui.activity.balance;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.model.NewOrderDetailModel;
import com.lorbera.framework.model.OrderConsumeBalanceVOListModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.ui.widgets.roundimage.RoundedImageView;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.ui.adapter.DeductionDetailAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DeductionDetailActivity extends BaseActivity {

    private long orderId;
    private RoundedImageView roundedImageView;
    private TextView set_meal, set_meal_type, student_name, order_num, month, price, order_price, order_time;
    private TextView deduction_price, hu_dou, balance;
    private RecyclerView recyclerView;
    /**
     * This same instance is handed to the adapter, so replacing the field instead of changing its
     * contents would leave the adapter showing the old list.
     */
    private List<OrderConsumeBalanceVOListModel> list = new ArrayList<>();
    private DeductionDetailAdapter adapter;


    @Override
    protected void getBundleExtras(Bundle extras) {
        orderId = extras.getLong("orderId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_deduction_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.default_layout_background).titleBar($(R.id.titlebar)).init();
        initTitleBarTransparent("抵扣明细 ", true);
        mTitleBarView.setBackImageView(R.drawable.back_fork);
        initView();
        initListener();
        // `update` notifies `adapter`, so it must run after `initView` has created it.
        update();
    }

    private void initView() {
        roundedImageView = $(R.id.roundedImageView);
        set_meal = $(R.id.set_meal);
        deduction_price = $(R.id.deduction_price);
        hu_dou = $(R.id.hu_dou);
        set_meal_type = $(R.id.set_meal_type);
        student_name = $(R.id.student_name);
        order_num = $(R.id.order_num);
        month = $(R.id.month);
        price = $(R.id.price);
        order_price = $(R.id.order_price);
        order_time = $(R.id.order_time);
        recyclerView = $(R.id.recyclerView);
        balance = $(R.id.balance);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter = new DeductionDetailAdapter(list));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 10)));
    }

    /**
     * Clearing first means a failed or empty response leaves an empty list rather than stale rows.
     */
    private void update() {
        list.clear();
        adapter.notifyDataSetChanged();
        mDialog.showLoadingDialog();
        ApiPackagePay.getOrderDetail(mContext, orderId, new ApiBase.ResponseModel<NewOrderDetailModel>() {
            @Override
            public void onFailure(String code, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);

            }

            @Override
            public void onSuccess(NewOrderDetailModel data) {
                mDialog.closeDialog();
                if (data != null) {
                    // "#0.00" always prints two decimals and at least one integer digit; amounts
                    // arrive in hundredths, so 1234 is shown as "12.34" and 5 as "0.05".
                    DecimalFormat format = new DecimalFormat("#0.00");
                    //套餐图片
                    String uploadImgPath = null;
                    if (!TextUtils.isEmpty(data.getSetmealPic())) {
                        // The package picture field may hold several comma-separated paths; only
                        // the first is shown, and when it is empty a null path is passed so the
                        // default drawable is used.
                        String[] split = data.getSetmealPic().split(",");
                        uploadImgPath = split[0];
                    }

                    ImageLoaderHelper.displayImage(mContext,
                            uploadImgPath,
                            roundedImageView,
                            R.drawable.ic_default_empty_spuare);
                    //套餐名称
                    set_meal.setText(data.getSetmealName());
                    //餐型名称
                    set_meal_type.setText("餐型（餐次）：" + data.getMealTypeName());
                    //下单时间
                    month.setText("下单时间：" + data.getSubmitTime());
                    //订单金额
                    order_price.setText(format.format(data.getActualTotalAmount()/100.00));
                    //学生名字
                    student_name.setText("就餐人：" + data.getDinerName());
                    //呼豆
                    hu_dou.setText("-¥" + format.format(data.getActualScoreAmount() / 100.00));
                    //实付现金
                    price.setText("￥" + format.format(data.getActualCashAmount() / 100.00));
                    //支付时间
                    order_time.setText(data.getPayTime());
                    //订单号
                    order_num.setText(data.getCateringOrderId() + "");
                    //余额
                    balance.setText("-¥" + format.format(data.getActualBalanceAmount() / 100.00));
                    //抵扣金额
                    deduction_price.setText(CommonUtils.formatDoubleYuan(data.getActualBalanceAmount()));
                    // A null deduction list leaves the cleared list empty rather than failing on
                    // `addAll`.
                    if (data.getOrderConsumeBalanceVOList() != null) {
                        list.addAll(data.getOrderConsumeBalanceVOList());
                    }
                }
                // Runs even when `data` is null, so the cleared list is still redrawn as empty.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initListener() {

    }
}
