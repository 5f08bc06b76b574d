/*
 * Shows one order's header (meal plan picture, name, meal type, order time, price, diner) above a
 * list of that order's refund records. getBundleExtras must run before initViewsAndEvents, because
 * initView reads the parcelled "bean" and "titleName" from it. update fetches up to 1000 refund
 * records for the order in one page into the list the adapter renders. Tapping a record opens its
 * progress screen for a result; a RESULT_OK return shows a loading dialog and reloads the list 2
 * seconds later through a Handler, whose pending messages are dropped in onDestroy.
 */
package com.lorbera.user.ui.activity.leave;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.OrderListModel;
import com.lorbera.framework.model.PageBean;
import com.lorbera.framework.model.RefundRecordModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.ui.widgets.roundimage.RoundedImageView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiOrderRefund;
import com.lorbera.user.ui.adapter.LeaveRecordDetailAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 请假记录详情
 */
public class LeaveRecordDetailActivity extends BaseActivity {

    private OrderListModel bean;
    private String titleName;

    private LeaveRecordDetailAdapter adapter;
    private RecyclerView recyclerView;

    private TextView set_meal, set_meal_type, student_name, month;
    private TextView order_price;
    private RoundedImageView roundedImageView;
    /**
     * The same list instance is handed to the adapter, so update fills it in place and calls
     * notifyDataSetChanged rather than replacing it.
     */
    private List<RefundRecordModel> list = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle bundle) {
        bean = bundle.getParcelable("bean");
        titleName = bundle.getString("titleName");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_leave_record_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initListener();
        update();
    }

    private void initView() {
        ImmersionBar.with(this).transparentStatusBar().statusBarColor(R.color.Cr_F5F6F7)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar)).init();
        initTitleBar(titleName, true);
        mTitleBarView.setBackgroundColor(Color.parseColor("#F5F6F7")); //背景颜色

        recyclerView = $(R.id.recyclerView);

        //顶部数据
        roundedImageView = $(R.id.roundedImageView);
        set_meal = $(R.id.set_meal);
        set_meal_type = $(R.id.set_meal_type);
        student_name = $(R.id.student_name);
        month = $(R.id.month);
        order_price = $(R.id.order_price);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter = new LeaveRecordDetailAdapter(list));//集合先不填充
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 1)));

        //组织头部数据
        String pic = null;
        // The picture field can hold several comma-separated URLs and only the first is used, e.g.
        // "a.jpg,b.jpg" gives "a.jpg"; when the field is empty, pic stays null and is passed
        // together with the default drawable.
        if (!TextUtils.isEmpty(bean.getSetmealPic())) {
            pic = bean.getSetmealPic().split(",")[0];
        }
        ImageLoaderHelper.displayImage(mContext, pic, roundedImageView, R.drawable.ic_default_empty_spuare);
        set_meal.setText(bean.getSetmealName());
        set_meal_type.setText("餐型（餐次）：" + bean.getMealTypeName());
        month.setText("下单时间：" + bean.getSubmitTime());
        DecimalFormat df1 = new DecimalFormat("#0.00");
        // The amount is in hundredths; dividing by 100d gives a double formatted to two decimals
        // with a leading zero, e.g. 1250 becomes "12.50" and 5 becomes "0.05".
        order_price.setText(df1.format(bean.getTotalAmount() / 100d));
        student_name.setText("就餐人：" + bean.getDinerName());
    }

    private void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, LeaveRecordProgressActivity.class);
                // The position indexes list directly, which works because the adapter renders that
                // same list; request code 1 is the one onActivityResult checks for.
                intent.putExtra("refundOrderId", list.get(position).getCateringOrderRefundId());
                startActivityForResult(intent, 1);
            }
        });
    }

    private void update() {
        // Clearing and notifying before the request removes stale rows during a reload; if the
        // request fails, the list stays empty.
        list.clear();
        adapter.notifyDataSetChanged();
        mDialog.showLoadingDialog();
        // Page 1 with size 1000 loads the order's records in a single request; records past the
        // first 1000 are not shown.
        ApiOrderRefund.refundPage(mContext, 1, 1000, bean.getCateringOrderId(),

                new ApiBase.ResponseModel<PageBean<RefundRecordModel>>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        mDialog.closeDialog();
                        mToast.showMessage(msg);
                    }

                    @Override
                    public void onSuccess(PageBean<RefundRecordModel> data) {
                        mDialog.closeDialog();
                        // An empty result leaves the list as cleared above, so nothing is shown.
                        if (!ArrayUtil.isEmpty(data.getList())) {
                            list.addAll(data.getList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the progress screen returns RESULT_OK, the reload waits 2000 ms with the loading
        // dialog shown; update shows the dialog again and closes it when the response arrives.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    private Handler mOrderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                update();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removing queued messages keeps a delayed update from running after the activity is
        // destroyed.
        mOrderHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
