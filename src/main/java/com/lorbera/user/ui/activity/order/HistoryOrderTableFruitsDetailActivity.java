/*
 * Loads one history order by its ID and shows the student, order number, payment date, refund
 * records and a shopping list grouped by date. setData clears both lists, requests the detail, and
 * on success fills the refund list, interleaves one header row per date with that date's items,
 * and shows or hides the partial-cancel button according to the order state. Tapping partial
 * cancel or a refund entry opens another screen with request code 1, and a RESULT_OK for that code
 * reloads through setData. A Runnable compares the current time with the order's buy-end time once
 * a minute and calls delectOrder(1) once that time has passed; that method also reloads.
 */
package com.lorbera.user.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.OrderDetailModel;
import com.lorbera.framework.model.OrderTableRefundVOListModel;
import com.lorbera.framework.model.OrderTableTimeVOListModel;
import com.lorbera.framework.model.OrderTableVOListModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.OrderTableTimeBigBinder;
import com.lorbera.user.ui.adapter.HistoryOrderTableFruitsDetailShoppingAdapter;
import com.lorbera.user.ui.adapter.HistoryTableFruitsCancelOrderAdapter;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoryOrderTableFruitsDetailActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private HistoryTableFruitsCancelOrderAdapter cancelOrderAdapter;

    private TextView tvOrderNum, tvOrderTime, tvStudentName, tvStudentClass;
    /**
     * Backing list for cancelOrderAdapter; setData clears and refills this same list and then
     * notifies the adapter, rather than replacing the list.
     */
    private List<OrderTableRefundVOListModel> refundVOListModelList = new ArrayList<>();

    private HistoryOrderTableFruitsDetailShoppingAdapter shoppingAdapter;
    private TextView tv_cancle_part, tv_to_pay;
    private RecyclerView recyclerViewShopping;
    /**
     * Mixed list for the shopping adapter: each date contributes one header row followed by that
     * date's item rows.
     */
    private List<OrderTableVOListModel> timeVOListModels = new ArrayList<>();

    /**
     * Stays null until a load succeeds; the partial-cancel click, the Runnable and delectOrder all
     * read it.
     */
    private OrderDetailModel orderDetailModel;
    private String orderId;
    private boolean fromSuccess;
    private Handler handler = new Handler();

    @Override
    protected void getBundleExtras(Bundle extras) {
        // orderId comes straight from the intent, while fromSuccess is read from the extras
        // bundle; fromSuccess only changes what onBackPressed does.
        orderId = getIntent().getStringExtra("orderId");
        fromSuccess = extras.getBoolean("fromSuccess");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_table_fruits_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();
        initView();
        initListener();
        // Must run after initView, because setData clears and notifies the adapters that initView
        // creates.
        setData();
    }

    private void initListener() {
        tv_cancle_part.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, HistoryTableFruitsRefundActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderCode", orderDetailModel.getOrderCode());
                // The time list travels as a binder object inside the bundle instead of being
                // serialized into it.
                bundle.putBinder("list", new OrderTableTimeBigBinder(orderDetailModel.getOrderTableTimeVOList()));
                intent.putExtras(bundle);
                // Request code 1 is the value onActivityResult checks before it reloads.
                startActivityForResult(intent, 1);
            }
        });

        cancelOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Position i indexes refundVOListModelList, which is the list the refund adapter
                // displays, so the tapped row and the bean passed on are the same entry.
                startActivityForResult(new Intent(mContext, HistoryTableFruitsRefundDetailActivity.class).putExtra("bean", (Parcelable) refundVOListModelList.get(i)), 1);
            }
        });

        mTitleBarView.setOnBackListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        initTitleBarTransparent("", true);
        recyclerView = $(R.id.recyclerView);
        tvOrderNum = $(R.id.tv_order_num);
        tvOrderTime = $(R.id.tv_order_time);
        tvStudentName = $(R.id.tv_student_name);
        tvStudentClass = $(R.id.tv_student_class);
        tv_cancle_part = $(R.id.tv_cancle_part);
        tv_to_pay = $(R.id.tv_to_pay);
        recyclerViewShopping = $(R.id.recyclerView_shopping);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerViewShopping.setLayoutManager(new LinearLayoutManager(mContext));

        recyclerView.setAdapter(cancelOrderAdapter = new HistoryTableFruitsCancelOrderAdapter(refundVOListModelList));
        recyclerViewShopping.setAdapter(shoppingAdapter = new HistoryOrderTableFruitsDetailShoppingAdapter(timeVOListModels));
    }

    private void setData() {
        // Emptying both lists before the request means a reload shows no stale rows and the new
        // response is not appended to the old one.
        refundVOListModelList.clear();
        cancelOrderAdapter.notifyDataSetChanged();
        timeVOListModels.clear();
        shoppingAdapter.notifyDataSetChanged();
        mDialog.showLoadingDialog();
        ApiPackagePay.menuHistoryOrderInfo(mContext, orderId, new ApiBase.ResponseMoldel<OrderDetailModel>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(OrderDetailModel data) {
                mDialog.closeDialog();
                // Stored even when data is null, so a later read of the model reflects the latest
                // response.
                orderDetailModel = data;
                if (data != null) {
                    refundVOListModelList.addAll(data.getOrderTableRefundVOList());
                    cancelOrderAdapter.notifyDataSetChanged();
                    if (!ArrayUtil.isEmpty(data.getOrderTableTimeVOList())) {
                        for (OrderTableTimeVOListModel model : data.getOrderTableTimeVOList()) {
                            // Header row: the second value is 1 when the date's timestamp is below
                            // getDayTime (midnight today, in seconds), meaning a past day, and 2
                            // otherwise; a date of yesterday gives 1, today or later gives 2.
                            timeVOListModels.add(new OrderTableVOListModel(1, CommonUtils.getTimestamp(model.getTime()) < getDayTime() ? 1 : 2, model.getWeekName(), model.getTime()));
                            // The date's items are appended right after their header, keeping them
                            // grouped under it.
                            timeVOListModels.addAll(model.getOrderTableVOList());
                        }
                        shoppingAdapter.notifyDataSetChanged();

                    }
                    tvStudentName.setText(data.getIdentity());
                    tvStudentClass.setText(data.getClazzName());
                    tvOrderNum.setText(data.getOrderCode() + "");
                    tvOrderTime.setText(data.getPayDate());

                    // Any state other than 1 to 4 falls through to the final branch, which hides
                    // both buttons.
                    if (data.getOrderState() == 1) {
                        //1:待付款
                        tv_cancle_part.setVisibility(View.GONE);
                        tv_to_pay.setVisibility(View.GONE);
                    } else if (data.getOrderState() == 2) {
                        //2:待取餐
                        tv_to_pay.setVisibility(View.GONE);
                        tv_cancle_part.setVisibility(View.VISIBLE);
                        // Removes any pending auto-delete check for this order state.
                        if (handler != null) {
                            if (runnable != null) {
                                handler.removeCallbacks(runnable);
                            }
                        }
                    } else if (data.getOrderState() == 3) {
                        //已完成
                        tv_cancle_part.setVisibility(View.GONE);
                        tv_to_pay.setVisibility(View.GONE);
                    } else if (data.getOrderState() == 4) {
                        //已退款
                        tv_to_pay.setVisibility(View.GONE);
                        // An ifAllRefund of 0 hides partial cancel; any other value leaves it
                        // visible.
                        if (data.getIfAllRefund() == 0) {
                            tv_cancle_part.setVisibility(View.GONE);
                        } else {
                            tv_cancle_part.setVisibility(View.VISIBLE);
                        }

                    } else {
                        //已取消
                        tv_cancle_part.setVisibility(View.GONE);
                        tv_to_pay.setVisibility(View.GONE);
                        if (handler != null) {
                            if (runnable != null) {
                                handler.removeCallbacks(runnable);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Truncates the current local time to 00:00:00.000 today; at 15:30 it returns the epoch
     * seconds of today's midnight.
     */
    private long getDayTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);//时
        calendar.set(Calendar.MINUTE, 0);//分
        calendar.set(Calendar.SECOND, 0);//秒
        calendar.set(Calendar.MILLISECOND, 0);//毫秒

        return calendar.getTime().getTime() / 1000;
    }

    private String getRemainTime(String startTime, String endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = sdf.parse(startTime);
            d2 = sdf.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //毫秒ms
        long diff = d2.getTime() - d1.getTime();
        // For start 10:00:00 and end 12:35:30, diff is 9,330,000 ms, so hours is 2 and minutes is
        // (9,330,000 − 7,200,000) / 60,000 = 35; the leftover seconds are dropped.
        long hours = diff / (1000 * 60 * 60);

        long minutes = (diff - hours * (1000 * 60 * 60)) / (1000 * 60);

        // Values below 10 get a leading zero, so the example above gives "02:35"; hours of 100 or
        // more are printed in full.
        return (hours < 10 ? "0" + hours : hours) + ":" + ((minutes < 10 ? "0" + minutes : minutes));
    }

    /**
     * 1:自动删除，2：手动删除
     */
    private void delectOrder(int orderDelType) {
        mDialog.showLoadingDialog();
        // Sends the current order code; orderDelType 1 marks the automatic case that the Runnable
        // triggers.
        ApiPackagePay.deleteHistoryOrder(mContext, orderDetailModel.getOrderCode(), orderDelType, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog("", msg);
            }

            @Override
            public void onSuccess(String data) {
                mDialog.closeDialog();
                // Reloads the detail so the screen reflects the order after deletion.
                setData();
            }
        });
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String pattern = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            Date date = new Date();
            String str = simpleDateFormat.format(date);
            // A result of 1 means the buy-end time is earlier than now.
            int i = getTimeCompareSize(str, orderDetailModel.getBuyEndTime());
            if (i == 1) {
                delectOrder(1);
            } else {
                // Any other result (2 for the same minute, 3 for later, 0 when parsing fails)
                // reposts this Runnable to check again in one minute.
                handler.postDelayed(runnable, 60000);//每分钟检查一次
            }
        }
    };

    /**
     * 比较时间大小
     *
     * @param date1 后一个
     * @param date2 前一个
     */
    private int getTimeCompareSize(String date1, String date2) {
        // Stays 0 when either string fails to parse.
        int i = 0;
        //如果想比较日期则写成"yyyy-MM-dd"就可以了
        //将字符串形式的时间转化为Date类型的时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date a = sdf.parse(date1);
            Date b = sdf.parse(date2);
            // Returns 1 when date2 is earlier than date1, 2 when they are equal and 3 when it is
            // later; with date1 at 12:05 and date2 at 12:00 on the same day the result is 1.
            if (b.getTime() < a.getTime()) {
                i = 1;
            } else if (b.getTime() == a.getTime()) {
                i = 2;
            } else if (b.getTime() > a.getTime()) {
                i = 3;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return i;
    }

    private String stringDateToString(String date) {
        // Returns the month and day of a yyyy-MM-dd string in MM-dd form, or an empty string when
        // parsing fails.
        String result = "";
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");//获得一个DateFormat对象（new一个SimpleDateFormat对象）
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd");//获得一个DateFormat对象（new一个SimpleDateFormat对象）

        Date fb = new Date();
        try {
            fb = sdf1.parse(date);//使用parse方法返回的Date为java.util.Date;//得到的时间

            result = sdf2.format(fb);//format()得到需要的时间格式

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // After a success flow only the back-to-main event is posted; otherwise two refresh events
        // are posted before finishing, so other screens can update balances and order states.
        if (fromSuccess) {
            EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_BACK_TO_MAIN));
        } else {
            EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_UPDATE_KMONEY));
            EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_MESSAGE_UPDATE_ORDER_STATE));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens use request code 1; only a RESULT_OK reloads the detail, and a
        // cancelled child leaves the current data in place.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setData();
        }
    }
}
