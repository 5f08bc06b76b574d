/*
 * Shows one historical meal-package order, lets the user copy its order code, reach help, start a
 * full or partial refund, and open past refund records. Loading runs as a chain: setData fetches
 * the order into orderDetailModel, getMenuFirst then fetches that month's menu to find firstDay,
 * and only then bindView fills the screen, because the refund-window check needs both values.
 * Unpaid orders start a one-minute countdown on the shared handler, which deletes the order once
 * the pay deadline passes. Every successful delete, refund or returning child screen reloads
 * through setData, so the screen is always rebuilt from fresh server data.
 */
package com.lorbera.user.ui.activity.order;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.OrderDetailModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiFoodMenu;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.FoodMenuModel;
import com.lorbera.user.model.RolesBean;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.ui.activity.help.HelpActivity;
import com.lorbera.user.ui.adapter.CancleOrderAdapter;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HistoryOrderDetailActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener,
        CalendarView.OnCalendarMultiSelectListener, CalendarView.OnCalendarInterceptListener,
        CalendarView.OnYearChangeListener, CalendarView.OnMonthChangeListener {
    /**
     * Request codes for results from child screens; onActivityResult reloads the order for each of
     * them when the result is RESULT_OK.
     */
    public static final int REQUEST_CODE_TO_PAY = 100;
    private static final int REQUEST_CODE_REFUND = 22;
    private static final int REQUEST_CODE_PART_REFUND = 23;
    private TextView tv_price, tv_order_num, tv_order_time, tv_order_state, tv_order_name, tv_order_content, tv_order_people;
    private TextView tv_pay_month;
    private TextView tv_to_pay, tv_cancle_all, tv_cancle_part;
    private RecyclerView ry_cancle;
    private CancleOrderAdapter cancleOrderAdapter;
    /**
     * Latest order returned by setData. Most handlers read it without a null check, so they rely
     * on the first load having succeeded.
     */
    private OrderDetailModel orderDetailModel;
    private TextView tv_finish_price, tv_balance_price, tv_title, tv_hudou_price;
    private RelativeLayout rl_specail, rl_balance_price, rl_finish_price, rl_hudou_price;
    private TextView tv_specail, pay_mode, tv_copy, tv_about_us, tv_message;
    private ImageView im_order, im_back, im_contract;
    private String orderId;
    /**
     * Time of the first menu entry for the order's month, set by getMenuFirst. While it is blank,
     * bindView hides both refund buttons for paid orders.
     */
    private String firstDay;
    private boolean fromSuccess;
    private RolesBean currentRole;
    private StudentModel currentStudent;
    private BottomSheetDialog bottomSheetDialog;
    private BottomSheetBehavior mDialogBehavior;
    private ArrayList<String> refundString;
    /**
     * Runs on the main thread through handler. While the order is unpaid it shows the remaining
     * pay time and reposts itself every 60 seconds until the deadline passes or the activity is
     * destroyed.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // 已超过支付截止时间
            if (getTimeCompareSize(nowTime, orderDetailModel.getBuyEndTime()) == 1) {
                // Returning without reposting ends the countdown; delectOrder reloads the order,
                // so bindView then shows the new state.
                delectOrder(1);
                return;
            }
            String time = getRemainTime(nowTime, orderDetailModel.getBuyEndTime());
            tv_order_state.setText("剩余时间：" + time);
            // One minute matches the hours:minutes precision of getRemainTime, so finer updates
            // would show nothing new.
            handler.postDelayed(this, 60000);
        }

    };

    /**
     * Set by bindView when no first menu day is known, which hides the refund buttons; it is not
     * read again in this class.
     */
    private boolean isShowService = false;
    private boolean isLeave = false;
    /**
     * Written asynchronously by showCustomerService, so it can still be false when getMenuFirst
     * fails before the customer-info call returns.
     */
    private boolean isHaveService;

    /**
     * orderId stays a string here and is parsed to an Integer only when a refund record is opened;
     * fromSuccess reads as false if the extra is missing.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        orderId = extras.getString("orderId");
        fromSuccess = extras.getBoolean("fromSuccess");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_history_order_detail;
    }

    /**
     * Views are bound before listeners are attached, and the network loads start last. Both loads
     * are asynchronous, so the order and the customer-service info may arrive in either order.
     */
    @Override
    protected void initViewsAndEvents() {
        currentRole = UserPreferences.getCurrentRole();
        currentStudent = UserPreferences.getCurrentStudent();
        initView();
        initEvent();
        setData();
        showCustomerService();
    }

    private void initView() {
        rl_specail = $(R.id.rl_specail);
        tv_specail = $(R.id.tv_specail);
        tv_copy = $(R.id.tv_copy);
        tv_about_us = $(R.id.tv_about_us);
        im_contract = $(R.id.im_contract);
        tv_message = $(R.id.tv_message);
        tv_pay_month = $(R.id.tv_pay_month);
        im_back = $(R.id.im_back);
        rl_hudou_price = $(R.id.rl_hudou_price);
        tv_hudou_price = $(R.id.tv_hudou_price);
        tv_title = $(R.id.tv_title);
        tv_balance_price = $(R.id.tv_balance_price);
        tv_order_state = $(R.id.tv_order_state);
        im_order = $(R.id.im_order);
        tv_order_name = $(R.id.tv_order_name);
        tv_order_content = $(R.id.tv_order_content);
        tv_order_people = $(R.id.tv_order_people);
        tv_price = $(R.id.tv_price);
        tv_finish_price = $(R.id.tv_finish_price);
        pay_mode = $(R.id.pay_mode);
        rl_balance_price = $(R.id.rl_balance_price);
        rl_finish_price = $(R.id.rl_finish_price);
        tv_order_num = $(R.id.tv_order_num);
        tv_order_time = $(R.id.tv_order_time);
        tv_cancle_all = $(R.id.tv_cancle_all);
        tv_cancle_part = $(R.id.tv_cancle_part);
        tv_to_pay = $(R.id.tv_to_pay);
        ry_cancle = $(R.id.ry_cancle);
        // The refund list shows one card per refund record, spaced 16dp apart. It stays empty
        // until bindView receives a non-empty refund list.
        ry_cancle.setLayoutManager(new LinearLayoutManager(mContext));
        cancleOrderAdapter = new CancleOrderAdapter(mContext);
        ry_cancle.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 16)));
        ry_cancle.setAdapter(cancleOrderAdapter);
    }

    private void initEvent() {
        // Copies the order code to the clipboard, or an empty string if the code is blank. The
        // toast appears only when a real code was copied.
        tv_copy.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(CLIPBOARD_SERVICE);
                String orderId = "";
                if (!StringUtils.isBlank(orderDetailModel.getOrderCode())) {
                    orderId = orderDetailModel.getOrderCode();
                }
                cm.setText(orderId);
                if (!StringUtils.isBlank(orderDetailModel.getOrderCode())) {
                    mToast.showMessage("订单号已复制");
                }
            }
        });
        im_contract.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, HelpActivity.class);
                startActivity(intent);
            }
        });
        tv_about_us.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, HelpActivity.class);
                startActivity(intent);
            }
        });
        // position indexes orderDetailModel's refund list, the same list bindView gave the
        // adapter. Integer.valueOf throws NumberFormatException if the refund id or orderId is not
        // numeric.
        cancleOrderAdapter.setOnItemClickListener(new CancleOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, HistoryNewRefundDetailActivity.class);
                intent.putExtra("refundId", Integer.valueOf(orderDetailModel.getOrderRefundVOList().get(position).getId()));
                intent.putExtra("orderId", Integer.valueOf(orderId));
                startActivityForResult(intent, REQUEST_CODE_REFUND);
            }
        });

        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Full refund opens the reason dialog with type 1, which is the only type whose confirm
        // button sends a refund request.
        tv_cancle_all.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (isHaveRefunding()) {
                    mToast.showMessage("退款申请中");
                    return;
                }
                MobclickAgent.onEvent(mContext, "refund", "allRefund");
                    showNopayDialog(1, "", 0);

            }
        });
        // ifAllRefund 0 opens the older partial-refund screen. Any other value opens the newer
        // one, which also receives the order's start and end time. Both screens report back
        // through REQUEST_CODE_PART_REFUND.
        tv_cancle_part.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (isHaveRefunding()) {
                    mToast.showMessage("退款申请中");
                    return;
                }
                MobclickAgent.onEvent(mContext, "refund", "partRefund");
                if (orderDetailModel.getIfAllRefund() == 0) {
                    Intent intent = new Intent(mContext, PartRefundActivity.class);
                    intent.putExtra("refundMonth", orderDetailModel.getMonth());
                    intent.putExtra("refundHour", orderDetailModel.getRefundTime());
                    intent.putExtra("orderCode", orderDetailModel.getOrderCode());
                    intent.putExtra("userName", orderDetailModel.getIdentity());
                    intent.putExtra("refundWay", orderDetailModel.getRefundWay());
                    startActivityForResult(intent, REQUEST_CODE_PART_REFUND);
                } else {
                    Intent intent = new Intent(mContext, NewPartRefundActivity.class);
                    intent.putExtra("refundMonth", orderDetailModel.getMonth());
                    intent.putExtra("startTime", orderDetailModel.getStartTime());
                    intent.putExtra("endTime", orderDetailModel.getEndTime());
                    intent.putExtra("refundHour", orderDetailModel.getRefundTime());
                    intent.putExtra("orderCode", orderDetailModel.getOrderCode());
                    intent.putExtra("userName", orderDetailModel.getIdentity());
                    intent.putExtra("refundWay", orderDetailModel.getRefundWay());
                    startActivityForResult(intent, REQUEST_CODE_PART_REFUND);
                }
            }
        });

    }

    private boolean isHaveRefunding() {
        for (int i = 0; i < orderDetailModel.getOrderRefundVOList().size(); i++) {
            orderDetailModel.getOrderRefundVOList().get(i).getState();
        }
        return false;
    }

    /**
     * Deletes the order by its code, with delType telling the server which kind of delete it is;
     * the countdown passes 1. On success the order is reloaded instead of closing the screen, and
     * on failure the server's message is shown.
     */
    private void delectOrder(int delType) {
        mDialog.showLoadingDialog();
        ApiPackagePay.deleteHistoryOrder(mContext, orderDetailModel.getOrderCode(), delType, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onFailure(int code, String error) {
                mDialog.closeDialog();
                mDialog.showMsgDialog("", error);
            }

            @Override
            public void onSuccess(String t) {
                mDialog.closeDialog();
                setData();
            }
        });
    }

    /**
     * Sends a refund for the current order code with the given type, item ids and user-written
     * reason, then reloads the order so the new refund record and state appear.
     */
    private void cancleOrder(int type, String id, String cause) {
        mDialog.showLoadingDialog();
        ApiPackagePay.packageHistoryOrderRefundNew(mContext, orderDetailModel.getOrderCode(), type, id, cause, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onFailure(int code, String error) {
                mDialog.closeDialog();
                mDialog.showMsgDialog("", error);
            }

            @Override
            public void onSuccess(String t) {
                mDialog.closeDialog();
                setData();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Removing pending callbacks stops the countdown from running, and deleting orders, after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * First step of the load chain. The model is stored before getMenuFirst runs, because that
     * call and bindView both read orderDetailModel.
     */
    private void setData() {
        mDialog.showLoadingDialog();
        ApiPackagePay.menuHistoryOrderInfo(mContext, orderId,
                new ApiBase.ResponseMoldel<OrderDetailModel>() {
                    @Override
                    public void onFailure(int code, String error) {
                        mDialog.closeDialog();
                        mDialog.showMsgDialog("", error);
                    }

                    @Override
                    public void onSuccess(OrderDetailModel model) {
                        mDialog.closeDialog();
                        orderDetailModel = model;
                        getMenuFirst();
                    }

                });
    }

    /**
     * Uses the saved diner's ids and the order's month to fetch that month's menu. Binding waits
     * for this reply, success or failure, so that firstDay is decided first.
     */
    private void getMenuFirst() {
        mDialog.showLoadingDialog();
        DinersModel dinersModel = UserPreferences.getDinersModel();
        ApiFoodMenu.getHistoryFoodMenuList(mContext, orderDetailModel.getMonth(),
                dinersModel.getCkId(), dinersModel.getOldCustomerId(), dinersModel.getOldUserId(),
                dinersModel.getOldOrgId(), dinersModel.getOldDinerId(),
                new ApiBase.ResponseMoldel<List<FoodMenuModel>>() {
                    @Override
                    public void onFailure(int code, String error) {
                        mDialog.closeDialog();
                        // On failure firstDay keeps its old value (null on first load), so the
                        // refund buttons of a paid order stay hidden. The help link is shown only
                        // if customer-service info has arrived by then.
                        bindView(orderDetailModel);
                        tv_about_us.setVisibility(isHaveService ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onSuccess(List<FoodMenuModel> list) {
                        mDialog.closeDialog();
                        // firstDay is taken from the first entry of the first menu. An empty list
                        // or an empty first menu leaves it unchanged.
                        if (list.size() > 0 && list.get(0).getMenuInfoVOList().size() > 0) {
                            firstDay = list.get(0).getMenuInfoVOList().get(0).getTime();
                        }
                        bindView(orderDetailModel);
                    }

                });
    }

    /**
     * Sets buttons in two passes: first by order state, then by the refund window and refund
     * records, which can hide what the first pass showed. The order of these passes matters.
     */
    private void bindView(OrderDetailModel model) {
        if (model == null) return;
        if (model.getOrderRefundVOList() != null && model.getOrderRefundVOList().size() > 0 && cancleOrderAdapter != null) {
            cancleOrderAdapter.setPackageList(model.getOrderRefundVOList());
        }
        //1/未支付；2:已支付3:已退款4:已完成5:已取消
        if (model.getOrderState() == 1) {
            tv_title.setText("待支付");
            // Starts the countdown immediately; its first run shows the remaining time or deletes
            // an already expired order.
            handler.post(runnable);
            tv_cancle_all.setVisibility(View.GONE);
            tv_cancle_part.setVisibility(View.GONE);
            tv_to_pay.setVisibility(View.GONE);
        } else if (model.getOrderState() == 2) {
            tv_title.setText("支付成功");
            tv_order_state.setText("下单成功");
            tv_to_pay.setVisibility(View.GONE);
            tv_cancle_all.setVisibility(View.VISIBLE);
            if (!isLeave) {
                tv_cancle_part.setVisibility(View.VISIBLE);
            }
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
        } else if (model.getOrderState() == 3) {
            tv_title.setText("已退款");
            tv_order_state.setText("订单已全部退款");
            tv_cancle_all.setVisibility(View.GONE);
            tv_cancle_part.setVisibility(View.GONE);
            tv_to_pay.setVisibility(View.GONE);
        } else if (model.getOrderState() == 4) {
            tv_title.setText("已完成");
            tv_order_state.setText("订单已完成");
            tv_to_pay.setVisibility(View.GONE);
            tv_cancle_all.setVisibility(View.GONE);
            // Completed orders of the older refund type (ifAllRefund 0) never allow partial
            // refund; other completed orders allow it like paid ones.
            if (model.getIfAllRefund() == 0) {
                tv_cancle_part.setVisibility(View.GONE);
            } else if (!isLeave) {
                tv_cancle_part.setVisibility(View.VISIBLE);
            }

        } else {
            tv_title.setText("已取消");
            tv_order_state.setText("订单已取消");
            tv_cancle_all.setVisibility(View.GONE);
            tv_cancle_part.setVisibility(View.GONE);
            tv_to_pay.setVisibility(View.GONE);
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
        }

        // Refund-window check. getEndTimes gives now plus refundTime hours, and the full-refund
        // button shows only if firstDay is later than that (result 3). Example: refundTime 24 and
        // a first meal 30 hours away, so the first meal is after the cutoff and the button shows;
        // 20 hours away hides it. A firstDay that does not parse as yyyy-MM-dd HH:mm gives 0 and
        // hides it.
        if (orderDetailModel.getIfAllRefund() == 0) {
            if (model.getOrderState() == 2) {
                if (!StringUtils.isBlank(firstDay)) {
                    if (getTimeCompareSizes(getEndTimes(orderDetailModel.getRefundTime()), firstDay) == 3) {
                        tv_cancle_all.setVisibility(View.VISIBLE);
                    } else {
                        tv_cancle_all.setVisibility(View.GONE);
                    }
                } else {
                    tv_cancle_all.setVisibility(View.GONE);
                    tv_cancle_part.setVisibility(View.GONE);
                    isShowService = true;
                }
                // A refund record in state 1 or 2 hides full refund, so a second full refund
                // cannot start while one is pending.
                boolean isRefunding = false;
                for (int i = 0; i < model.getOrderRefundVOList().size(); i++) {
                    if (model.getOrderRefundVOList().get(i).getState() == 2 || model.getOrderRefundVOList().get(i).getState() == 1) {
                        isRefunding = true;
                    }
                }
                if (isRefunding) {
                    tv_cancle_all.setVisibility(View.GONE);
                }
            }
        } else {
            // Newer-type orders also run the check when completed (state 4), because those can
            // still be refunded in part.
            if (model.getOrderState() == 2 || model.getOrderState() == 4) {
                if (!StringUtils.isBlank(firstDay)) {
                    if (getTimeCompareSizes(getEndTimes(orderDetailModel.getRefundTime()), firstDay) == 3) {
                        tv_cancle_all.setVisibility(View.VISIBLE);
                    } else {
                        tv_cancle_all.setVisibility(View.GONE);
                    }
                } else {
                    tv_cancle_all.setVisibility(View.GONE);
                    tv_cancle_part.setVisibility(View.GONE);
                    isShowService = true;
                }
                boolean isRefunding = false;
                for (int i = 0; i < model.getOrderRefundVOList().size(); i++) {
                    if (model.getOrderRefundVOList().get(i).getState() == 2 || model.getOrderRefundVOList().get(i).getState() == 1) {
                        isRefunding = true;
                    }
                }
                if (isRefunding) {
                    tv_cancle_all.setVisibility(View.GONE);
                }
            }
        }

        ImageLoaderHelper.displayImage(mContext, model.getImageUrl(), im_order, 0);
        tv_order_name.setText(model.getName());
        tv_order_content.setText("套餐包含：" + model.getPackageTypes());
        String month = model.getMonth();
        // Month text is yyyy-MM. If parsing fails, date keeps the current time, so the label shows
        // the current month. getMonth is zero-based, so "2024-03" gives 2 and the label reads 3月.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        Date date = new Date();
        try {
            date = format.parse(month);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            tv_pay_month.setText("餐品类别：" + (date.getMonth() + 1) + "月营养餐");
        } else {
            tv_pay_month.setText("餐品类别：");
        }
        tv_order_people.setText("用餐身份：" + model.getIdentity());
        DecimalFormat formatS = new DecimalFormat("#0.00");
        // Amounts are in cents and are shown with two decimals, so a price of 1500 is shown as
        // 15.00.
        tv_price.setText(formatS.format(model.getPrice() / 100.0));
        tv_finish_price.setText("¥" + formatS.format(model.getPrice() / 100.0));
        tv_order_num.setText(model.getOrderCode());
        tv_order_time.setText(model.getPayDate());

        // Counts how many payment sources were used. Example: price 1500 and balance 500 with no
        // beans gives 2, which is labelled as a combined payment. With a single source the label
        // names that source, and with none the label is left untouched.
        int payType = 0;
        if (model.getPrice() > 0) {
            payType++;
        }
        // Beans and balance are tested for nonzero, while price is tested for greater than zero.
        // These rows show as deductions prefixed with -¥.
        if (model.getHudouPrice() == 0) {
            rl_hudou_price.setVisibility(View.GONE);
        } else {
            payType++;
            rl_hudou_price.setVisibility(View.VISIBLE);
            tv_hudou_price.setText("-¥" + formatS.format(model.getHudouPrice() / 100.0));
        }
        if (model.getBalance() == 0) {
            rl_balance_price.setVisibility(View.GONE);
        } else {
            payType++;
            rl_balance_price.setVisibility(View.VISIBLE);
            tv_balance_price.setText("-¥" + formatS.format(model.getBalance() / 100.0));
        }
        if (payType > 1) {
            pay_mode.setText("组合支付");
        } else if (model.getPrice() > 0) {
            pay_mode.setText("在线支付");
        } else if (model.getHudouPrice() > 0) {
            pay_mode.setText("贝豆支付");
        } else if (model.getBalance() > 0) {
            pay_mode.setText("余额支付");
        }
        if (StringUtils.isBlank(model.getSpecialName())) {
            rl_specail.setVisibility(View.GONE);
        } else {
            rl_specail.setVisibility(View.VISIBLE);
            tv_specail.setText(model.getSpecialName());
        }
    }

    /**
     * Stores the customer-service template for other screens, notifies them over EventBus, and
     * records whether a phone number or official-account image exists. isHaveService is read only
     * when the menu load fails.
     */
    private void showCustomerService(){
        ApiTextTemplate.getCustomerInfo(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
                    @Override
                    public void onSuccess(AppTextTemplateModel result) {
                        if (result != null) {
                            UserPreferences.setAppTextTemplateModel(result);
                            EventBus.getDefault().post(new EventCenter(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));
                            isHaveService = !TextUtils.isEmpty(result.getServiceTel()) || !TextUtils.isEmpty(result.getOfficialaccountImg());
                        }
                    }

                    @Override
                    public void onFailure(String code, String error) {
                        mDialog.showMsgDialog(null, error);
                    }
                }
        );
    }

    //返回剩余时间，格式为 时:分
    private String getRemainTime(String s, String e) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date start = null;
        Date end = null;
        try {
            start = format.parse(s);//开始时间
            end = format.parse(e);//结束时间
        } catch (ParseException e1) {
            e1.printStackTrace();
            return "";
        }
        long diff = end.getTime() - start.getTime();
        long h = diff / (3600 * 1000);
        long min = (diff - h * 3600 * 1000) / (60 * 1000);
        String hour = h < 10 ? "0" + h : String.valueOf(h);
        String minute = min < 10 ? "0" + min : String.valueOf(min);
        String time = hour + ":" + minute;
        return time;

    }

    /**
     * Compares at minute precision; the pattern stops at minutes, so a trailing ":ss" in the input
     * is left unread. Returns 1 if endTime is earlier than startTime, 2 if they are equal, 3 if it
     * is later, and 0 if either fails to parse.
     */
    private int getTimeCompareSize(String startTime, String endTime) {
        int i = 0;
        //年月日时分格式
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date1 = df.parse(startTime);
            Date date2 = df.parse(endTime);

            if (date2.getTime() < date1.getTime()) {
                i = 1;
            } else if (date2.getTime() == date1.getTime()) {
                i = 2;
            } else if (date2.getTime() > date1.getTime()) {
                i = 3;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Same result codes as getTimeCompareSize; used by bindView to compare the refund cutoff with
     * firstDay.
     */
    private int getTimeCompareSizes(String startTime, String endTime) {
        int i = 0;
        //年月日时分格式
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date1 = df.parse(startTime);
            Date date2 = df.parse(endTime);

            if (date2.getTime() < date1.getTime()) {
                i = 1;
            } else if (date2.getTime() == date1.getTime()) {
                i = 2;
            } else if (date2.getTime() > date1.getTime()) {
                i = 3;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return i;
    }


    private AlertDialog notificationDialog;

    /**
     * Builds the refund-confirmation dialog. The reason box is required and filtered, and the
     * message names the diner and the order month. When the refund way is 2 an extra prompt is
     * shown. days is used only in the text for types other than 1.
     */
    private void showNopayDialog(int type, String ids, int days) {


        View inflate = View.inflate(mContext, R.layout.dialog_isrefund, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(inflate).create();
        notificationDialog.show();
        // Touching outside does not close the dialog, so it closes only through the two buttons.
        notificationDialog.setCanceledOnTouchOutside(false);
        //清除4个角的白色背景
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //清除内边距
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
        TextView tv_yes = inflate.findViewById(R.id.tv_yes);
        TextView tv_prompt = inflate.findViewById(R.id.tv_prompt);
        EditText et_reason = inflate.findViewById(R.id.et_reason);
        tv_prompt.setVisibility(orderDetailModel.getRefundWay() == 2 ? View.VISIBLE : View.GONE);

        setEditTextInputSpeChat(et_reason);
        String month = orderDetailModel.getMonth();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        // As in bindView, a failed month parse leaves the current date, so the message falls back
        // to the current month.
        Date date = new Date();
        try {
            date = format.parse(month);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (type == 1) {  //整单退款
            tv_content.setText("退餐将影响" + orderDetailModel.getIdentity() + (date.getMonth() + 1) + "月份用餐，是否确定退餐？");
        } else {
            tv_content.setText("退餐将影响" + orderDetailModel.getIdentity() + (date.getMonth() + 1) + "月份共计" + days + "天用餐，是否确定退餐？");
        }
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank reason keeps the dialog open with a toast. Only a filled reason reaches
                // the refund request and closes the dialog.
                if (StringUtils.isBlank(et_reason.getText().toString())) {
                    mToast.showMessage("请填写退款原因");
                    return;
                }
                if (type == 1) {
                    cancleOrder(type, "", et_reason.getText().toString());
                }
                notificationDialog.cancel();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.cancel();
            }
        });

    }

    /**
     * Applies a filter to each chunk of inserted text. The filter drops the whole chunk if it
     * contains an emoji-range character or listed punctuation, or if it is exactly one space or
     * one newline. Returning "" discards the insert and null accepts it. A pasted chunk with inner
     * spaces still passes. The length filter then caps the text at 50 characters.
     */
    public static void setEditTextInputSpeChat(EditText editText)
    {
        //过滤表情、特殊字符、空格和换行，并限制最多50个字符
        InputFilter[] filters = {
                new InputFilter() {
                    public Pattern emoji = Pattern.compile(
                            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                    public CharSequence filter(CharSequence source, int start,
                                               int end, Spanned dest, int dstart, int dend) {
                        String regex = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                        Pattern p = Pattern.compile(regex);
                        Matcher m = p.matcher(source.toString());
                        if (emoji.matcher(source).find()||m.find() || source.toString().equals(" ")|| source.toString().contentEquals("\n")) {
                            return "";
                        }
                        return null;
                    }
                }
                ,
                new InputFilter.LengthFilter(50)
        };
        editText.setFilters(filters);
    }

    /**
     * Joins the items with commas, adding the comma only before items after the first: {"3","5"}
     * becomes "3,5", and an empty array gives "".
     */
    private String arrToString(String[] arr) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(arr[i]);
        }
        return sb.toString();
    }

    /**
     * Builds a calendar day marked with a scheme text and color; marked days are the ones
     * onCalendarIntercept can leave selectable.
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {

    }

    private CalendarView calendarView;
    private Map<String, com.haibin.calendarview.Calendar> map;

    @Override
    public void onCalendarMultiSelectOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onMultiSelectOutOfSize(com.haibin.calendarview.Calendar calendar, int maxSize) {
    }

    private ArrayList<com.haibin.calendarview.Calendar> refundDate;

    /**
     * Toggles the tapped day in refundDate: a day already in the list (compareTo 0) is removed,
     * otherwise it is added. The first tap on an empty list just adds it.
     */
    @Override
    public void onCalendarMultiSelect(com.haibin.calendarview.Calendar calendar, int curSize, int maxSize) {
        boolean flag = false;
        if (refundDate.size() > 0) {
            for (int i = 0; i < refundDate.size(); i++) {
                if (refundDate.get(i).compareTo(calendar) == 0) {
                    refundDate.remove(i);
                    flag = true;
                    break;
                }
            }
        } else {
            refundDate.add(calendar);
            flag = true;
        }

        if (!flag) {
            refundDate.add(calendar);
        }
    }

    /**
     * Returning true blocks the day, and a tap on it then runs onCalendarInterceptClick. Unmarked
     * days are always blocked. For an order in the current month, a marked day is also blocked
     * unless its day number is later than that of now plus refundTime hours. Example: today is the
     * 10th and refundTime is 48, so the cutoff is the 12th and marked days from the 13th on stay
     * open.
     */
    @Override
    public boolean onCalendarIntercept(com.haibin.calendarview.Calendar calendar) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Builds the current month as yyyy-MM with a zero-padded month so it matches the order's
        // month text.
        if (orderDetailModel.getMonth().equals(now.get(java.util.Calendar.YEAR) + "-" + ((now.get(java.util.Calendar.MONTH) + 1 < 10 ? ("0" + (now.get(java.util.Calendar.MONTH) + 1)) : now.get(java.util.Calendar.MONTH) + 1)))) {
            if (calendar.getDay() > getEndTime(orderDetailModel.getRefundTime()) && calendar.hasScheme()) {
                return false;
            } else {
                return true;
            }

        } else {
            if (!calendar.hasScheme()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns only the day of month of now plus timeNum hours. The product is computed as int, so
     * it stays exact only up to 596 hours.
     */
    private int getEndTime(int timeNum) {
        SimpleDateFormat longSdf = new SimpleDateFormat("dd");
        String time = longSdf.format(new Date(new Date().getTime() + timeNum * 60 * 60 * 1000));
        return Integer.parseInt(time);
    }

    /**
     * Refund cutoff as minute-precision text, in the same pattern the compare methods parse; it
     * has the same int limit as getEndTime.
     */
    private String getEndTimes(int timeNum) {
        SimpleDateFormat longSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = longSdf.format(new Date(new Date().getTime() + timeNum * 60 * 60 * 1000));
        return time;
    }

    @Override
    public void onCalendarInterceptClick(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        mToast.showMessage("当前日期无餐品供应，不可选择！");
    }

    @Override
    public void onYearChange(int year) {

    }

    @Override
    public void onMonthChange(int year, int month) {

    }

    /**
     * Only RESULT_OK results reload the order. A successful payment also posts events so that
     * other screens refresh order state and the unpaid count.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TO_PAY:
                    Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new EventCenter(UserEventConstants.EVENTCODE_MESSAGE_UPDATE_ORDER_STATE));
                    EventBus.getDefault().post(new EventCenter(UserEventConstants.EVENTCODE_MESSAGE_NO_PAY_NUMBER));
                    setData();
                    break;
                case REQUEST_CODE_PART_REFUND:
                    setData();
                    break;
                case REQUEST_CODE_REFUND:
                    setData();
                    break;
            }
        }
    }
}
