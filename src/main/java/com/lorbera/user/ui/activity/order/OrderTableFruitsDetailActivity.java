/*
 * Shows one catering fruit order, loaded by id: its refund records, its items grouped under one
 * header row per dine time, and the diner and order fields, with pay and partial-cancel buttons
 * chosen by order status. setData drives the screen: it clears the adapter-backed lists, fetches
 * the detail and rebuilds the rows. For status 1 it also starts a once-a-minute check that asks
 * the server to delete the order once the buy end time has passed. pay() picks a mini program,
 * WXManager, ZfbManager or AbcPay flow by pay type. Pay callbacks, returning child screens and
 * onResume after an external flow all schedule a delayed setData through mOrderHandler.
 */
package com.lorbera.user.ui.activity.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.FruitsRefundBigBinder;
import com.lorbera.framework.model.ItemsModel;
import com.lorbera.framework.model.NewOrderDetailModel;
import com.lorbera.framework.model.OrderTableTimeVOListModel;
import com.lorbera.framework.model.RefundRecordModel;
import com.lorbera.framework.model.RulesModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.paylib.OnPayListener;
import com.lorbera.paylib.ali.ZfbManager;
import com.lorbera.paylib.bank.AbcPay;
import com.lorbera.paylib.wx.WXManager;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.ui.adapter.OrderTableFruitsDetailShoppingAdapter;
import com.lorbera.user.ui.adapter.TableFruitsCancelOrderAdapter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 订餐水果订单详情
 */
public class OrderTableFruitsDetailActivity extends BaseActivity {

    /**
     * Refund-record list; tapping a row opens that record's refund detail screen.
     */
    private RecyclerView recyclerView;
    /**
     * Item list, fed by timeVOListModels, which mixes dine-time header rows and item rows.
     */
    private RecyclerView recyclerViewShopping;
    private TextView tvOrderNum;
    private TextView tvOrderTime;
    private TextView tvStudentName;
    private TextView tvStudentClass;
    private TableFruitsCancelOrderAdapter cancelOrderAdapter;
    private OrderTableFruitsDetailShoppingAdapter shoppingAdapter;

    // 退款记录
    private List<RefundRecordModel> refundVOListModelList = new ArrayList<>();
    /**
     * Flat rows for the shopping adapter: a header ItemsModel with item type 1 for each dine time,
     * followed by that time's items.
     */
    private List<ItemsModel> timeVOListModels = new ArrayList<>();

    /**
     * Read from the launching intent's extras; it is both the key for the detail request and the
     * orderIds value in the mini program path.
     */
    private long orderId;
    /**
     * When true, back posts a back-to-main event instead of finishing this screen.
     */
    private boolean fromSuccess;

    /**
     * Set on every successful detail load; pay, delete, refund navigation and the deadline check
     * all read it, so they rely on a load having completed.
     */
    private NewOrderDetailModel orderDetailModel;
    private TextView tv_cancle_part;
    private TextView tv_to_pay;

    /**
     * Marks that an external pay flow was launched: 1 for WXManager.huiPay and the AbcPay calls, 2
     * for ZfbManager.huiPay, 3 for the mini program. onResume reloads while it is above 0, and
     * setData resets it to 0.
     */
    private int isHf;
    /**
     * Mini program user name, cached after getCateringRules; "-999" records that the rules
     * returned no id, so later taps only show a toast.
     */
    private String gh_Id;
    /**
     * The same items grouped per dine time; passed to the partial refund screen through
     * FruitsRefundBigBinder.
     */
    private ArrayList<OrderTableTimeVOListModel> tableTimeVOListModels = new ArrayList<>();

    /**
     * Expects the keys "orderId" and "fromSuccess" in the extras.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        orderId = extras.getLong("orderId");
        fromSuccess = extras.getBoolean("fromSuccess");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_table_fruits_detail;
    }

    /**
     * Views and adapters must exist before initListener attaches handlers to them, and setData
     * needs the adapters to notify.
     */
    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();

        initView();

        initListener();

        setData();
    }

    private void initListener() {
        tv_to_pay.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                pay();
            }
        });

        // Opens the partial refund screen with the grouped items and the order code; its result
        // comes back with request code 1.
        tv_cancle_part.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(mContext, TableFruitsRefundActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBinder("list", new FruitsRefundBigBinder(tableTimeVOListModels));
                intent.putExtras(bundle);
                intent.putExtra("orderCode", orderDetailModel.getCateringOrderId());
                startActivityForResult(intent, 1);
            }
        });

        // Shares request code 1 with the refund screen, so either one returning RESULT_OK triggers
        // a reload.
        cancelOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivityForResult(new Intent(mContext, TableFruitsRefundDetailActivity.class)
                        .putExtra("bean", (Parcelable) refundVOListModelList.get(position)), 1);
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
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        tvOrderNum = (TextView) $(R.id.tv_order_num);
        tvOrderTime = (TextView) $(R.id.tv_order_time);
        tvStudentName = (TextView) $(R.id.tv_student_name);
        tvStudentClass = (TextView) $(R.id.tv_student_class);
        tv_cancle_part = (TextView) $(R.id.tv_cancle_part);
        tv_to_pay = (TextView) $(R.id.tv_to_pay);
        recyclerViewShopping = (RecyclerView) $(R.id.recyclerView_shopping);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerViewShopping.setLayoutManager(new LinearLayoutManager(mContext));
        cancelOrderAdapter = new TableFruitsCancelOrderAdapter(refundVOListModelList);
        recyclerView.setAdapter(cancelOrderAdapter);

        shoppingAdapter = new OrderTableFruitsDetailShoppingAdapter(timeVOListModels);
        recyclerViewShopping.setAdapter(shoppingAdapter);
    }

    /**
     * Each list is cleared and its adapter notified before the request, so old rows disappear
     * while the detail reloads.
     */
    private void setData() {
        isHf = 0;
        timeVOListModels.clear();
        shoppingAdapter.notifyDataSetChanged();
        // A new list is created rather than clearing the old one, which may already have been
        // handed to the refund screen.
        tableTimeVOListModels = new ArrayList<>();

        refundVOListModelList.clear();
        cancelOrderAdapter.notifyDataSetChanged();

        // Every delayed reload shows a loading dialog before calling this; the dialog is closed in
        // both callbacks below.
        mDialog.showLoadingDialog();
        ApiPackagePay.getOrderDetail(mContext, orderId, new ApiBase.ResponseModel<NewOrderDetailModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(NewOrderDetailModel data) {
                mDialog.closeDialog();
                orderDetailModel = data;
                // A null body leaves the lists empty and the text fields and buttons as they were.
                if (orderDetailModel == null) return;
                // 退款记录
                if (!ArrayUtil.isEmpty(data.getRefundList())) {
                    refundVOListModelList.addAll(data.getRefundList());
                    cancelOrderAdapter.notifyDataSetChanged();
                }
                // 按用餐时间分组
                if (!ArrayUtil.isEmpty(data.getItems())) {
                    // LinkedHashMap keeps dine times in first-seen order. Example: items A1, B1,
                    // A2 with dine times A, B, A give rows [header A, A1, A2, header B, B1] and
                    // two groups, A with {A1, A2} and B with {B1}.
                    Map<String, List<ItemsModel>> data1 = new LinkedHashMap<>();
                    for (ItemsModel item : data.getItems()) {
                        if (!data1.containsKey(item.getDineTime())) {
                            data1.put(item.getDineTime(), new ArrayList<ItemsModel>());
                        }
                        data1.get(item.getDineTime()).add(item);
                    }

                    Iterator j = data1.keySet().iterator();
                    while (j.hasNext()) {
                        String time = (String) j.next();
                        ItemsModel model = new ItemsModel();
                        OrderTableTimeVOListModel timeVOListModel = new OrderTableTimeVOListModel();

                        model.setItemType(1);
                        model.setDineTime(time);
                        timeVOListModel.setTime(time);

                        // Each group got at least one item when its key was added, so the week
                        // name is copied from the first item of the group.
                        if (!ArrayUtil.isEmpty(data1.get(time))) {
                            model.setWeekName(data1.get(time).get(0).getWeekName());
                            timeVOListModel.setWeekName(data1.get(time).get(0).getWeekName());
                        }

                        timeVOListModels.add(model);
                        timeVOListModels.addAll(data1.get(time));

                        timeVOListModel.setItem(data1.get(time));
                        tableTimeVOListModels.add(timeVOListModel);
                    }
                    shoppingAdapter.notifyDataSetChanged();
                }
                tvStudentName.setText(orderDetailModel.getDinerName());
                tvStudentClass.setText(orderDetailModel.getOrgNamePath());
                // Appending an empty string turns the order id into text.
                tvOrderNum.setText(orderDetailModel.getCateringOrderId() + "");
                tvOrderTime.setText(data.getSubmitTime());

                // Status 1 (awaiting payment) shows only the pay button and restarts the deadline
                // check; removing first keeps a single check pending across reloads.
                if (orderDetailModel.getStatus() == 1) {//待付款
                    tv_cancle_part.setVisibility(View.GONE);
                    tv_to_pay.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(runnable);
                    handler.post(runnable);

                } else if (orderDetailModel.getStatus() == 2) {
                    tv_to_pay.setVisibility(View.GONE);
                    tv_cancle_part.setVisibility(View.VISIBLE);

                    if (handler != null && runnable != null) {
                        handler.removeCallbacks(runnable);
                    }

                    // With refund status 2 the partial-cancel button is hidden too, leaving no
                    // action button.
                    if (orderDetailModel.getRefundStatus() == 2) {
                        tv_cancle_part.setVisibility(View.GONE);
                        tv_to_pay.setVisibility(View.GONE);
                    }

                } else if (orderDetailModel.getStatus() == 5) {
                    tv_to_pay.setVisibility(View.GONE);
                    tv_cancle_part.setVisibility(View.GONE);

                } else if (orderDetailModel.getStatus() == 6) {
                    tv_cancle_part.setVisibility(View.GONE);
                    tv_to_pay.setVisibility(View.GONE);

                    if (handler != null && runnable != null) {
                        handler.removeCallbacks(runnable);
                    }

                }
            }
        });

    }

    /**
     * Handler on the main thread that runs the deadline check; onDestroy removes its pending
     * callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Compares the current time with the buy end time at minute precision. Example: now 12:05, end
     * 12:00 gives 1, so the order is deleted with type 1; now 11:58 gives 3, and the check runs
     * again in 60 seconds. A parse failure gives 0, which also just reschedules.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            int status = getTimeCompareSize(nowTime, orderDetailModel.getBuyEndTime());
            if (status == 1) {
                delectOrder(1);

            } else {
                handler.postDelayed(this, 60 * 1000);
            }
        }
    };

    /**
     * Message 1 runs setData; the payment callbacks, delete success, returning child screens and
     * onResume all send it after a 2 or 3 second delay.
     */
    private Handler mOrderHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                setData();
            }
        }
    };

    /**
     * After the server accepts the delete, the order is reloaded 2 seconds later so the new status
     * decides the buttons; the loading dialog stays up until that reload finishes.
     */
    private void delectOrder(int type) {
        mDialog.showLoadingDialog();
        ApiPackagePay.deleteOrder(mContext, orderDetailModel.getCateringOrderId(), type, new ApiBase.ResponseModel<String>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(String data) {
                mDialog.showLoadingDialog();
                mOrderHandler.sendEmptyMessageDelayed(1, 2000);
            }
        });
    }

    /**
     * 时间比较
     */
    private int getTimeCompareSize(String startTime, String endTime) {
        // Returns 1 when endTime is before startTime, 2 when they are equal, 3 when it is after,
        // and 0 if either string fails to parse. The pattern has no seconds, and parse reads from
        // the start of the string, so a "yyyy-MM-dd HH:mm:ss" value is cut to the minute: 12:00:59
        // and 12:00:00 compare equal and return 2.
        int i = 0;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try {
            Date d1 = df.parse(startTime);
            Date d2 = df.parse(endTime);
            if (d2.getTime() < d1.getTime()) {
                i = 1;  // 结束时间 小于 开始时间
            } else if (d2.getTime() == d1.getTime()) {
                i = 2;  //结束时间 等于开始时间
            } else if (d2.getTime() > d1.getTime()) {
                i = 3;  //结束时间 大于 开始时间
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * When opened after a successful order, only the back-to-main event is posted and this screen
     * does not call finish itself; otherwise it posts two refresh events and finishes.
     */
    @Override
    public void onBackPressed() {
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
        // Request code 1 covers both the partial refund screen and the refund detail screen; the 3
        // second delay gives the server time before the reload.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1, 3000);
        }
    }

    public void pay() {
        // The dialog is dismissed at the end of this method, right after the chosen flow is
        // started, so each flow shows its own progress.
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("支付中，请稍后...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        switch (orderDetailModel.getPayType()) {
            // Pay types 22 and 23 use the mini program. The first tap with no cached id fetches
            // the rules, which launch it; "-999" only shows the toast, because getWxMiniProgram
            // returns early for that value.
            case 22:
            case 23:
                if (!TextUtils.isEmpty(gh_Id)) {
                    if ("-999".equals(gh_Id)) {
                        mToast.showMessage("暂时无法使用当前支付方式");
                    }
                    getWxMiniProgram();
                } else {
                    getCateringRules();
                }
                break;
            default:
                switch (orderDetailModel.getPayType()) {
                    case 13:
                    case 15:
                        isHf = 1;
                        WXManager.huiPay(this, orderDetailModel.getCateringOrderId() + "", orderDetailModel.getPayType(), onPayListener);
                        // Types 7, 14, 16 and 18 go to requestPermissionAlipay, which splits them
                        // again by type.
                        break;
                    case 7:
                    case 14:
                    case 16:
                    case 18:
                        requestPermissionAlipay();
                        break;
                    case 8:
                    case 17:
                        WXManager.pay(this, orderDetailModel.getCateringOrderId() + "", orderDetailModel.getPayType(), mHandler, onPayListener);
                        break;
                    case 29://农行微信 支付
                        isHf = 1;
                        AbcPay.wxPay(this, orderDetailModel.getCateringOrderId() + "", orderDetailModel.getPayType(), onPayListener);
                        break;
                    case 30:
                        isHf = 1;
                        AbcPay.AppPay(this, orderDetailModel.getCateringOrderId() + "", orderDetailModel.getPayType(), onPayListener);
                        break;
                    case 31://农行H5 支付
                        isHf = 1;
                        AbcPay.H5Pay(this, orderDetailModel.getCateringOrderId() + "", orderDetailModel.getPayType(), onPayListener);
                        break;
                    default:
                        break;
                }
                break;
        }
        // The flows above only start asynchronous work, so this runs before any payment result
        // arrives.
        progressDialog.dismiss();
    }

    /**
     * 获取缴费规则
     */
    private void getCateringRules() {
        mDialog.showLoadingDialog();
        ApiPackagePay.getCateringRules(mContext, new ApiBase.ResponseModel<RulesModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(RulesModel o) {
                mDialog.closeDialog();
                // An empty app id is stored as "-999" so the next tap shows a toast instead of
                // requesting the rules again.
                if (o != null) {
                    if (!TextUtils.isEmpty(o.getWxMaAppId())) {
                        gh_Id = o.getWxMaAppId();
                        getWxMiniProgram();
                    } else {
                        gh_Id = "-999";
                    }
                }
            }
        });
    }

    /**
     * 微信小程序——获取
     */
    private void getWxMiniProgram() {
        // Returns without launching when no id is cached yet or when the rules had none.
        if (TextUtils.isEmpty(gh_Id)) return;
        if ("-999".equals(gh_Id)) return;

        IWXAPI mWXApi = WXAPIFactory.createWXAPI(mContext, "WX_APP_ID_PLACEHOLDER", false);
        if (!mWXApi.isWXAppInstalled()) {
            mToast.showMessage(getString(R.string.pay_wx_uninstalled));
            return;
        }
        // Set before sending the request so that coming back from the mini program reloads the
        // order in onResume.
        isHf = 3;
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = gh_Id;  // 填上我们的 gh 原始 id
        // The query string carries the order id, the stored user token, the pay type and the buy
        // end time, joined without URL encoding.
        req.path = "pages/payment/payment?orderIds=" + orderId + "&token=" + UserPreferences.getToken() + "&appPackage=com.sx.kaixinhu&payType=" + orderDetailModel.getPayType() + "&systemType=1&sourceType=1&payTime=" + orderDetailModel.getBuyEndTime();
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        mWXApi.sendReq(req);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A reload is due only after an external pay flow; setData sets isHf back to 0, so later
        // resumes do not reload again.
        if (isHf > 0) {
            mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the minute-based deadline check so it cannot fire after the screen is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to PermissionsManager for any pending permission requests.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    private void requestPermissionAlipay() {
        // Types 14 and 16 use ZfbManager.huiPay and mark isHf 2 so onResume reloads; types 7 and
        // 18 use ZfbManager.pay with mHandler and rely on the listener to report the result.
        if (orderDetailModel.getPayType() == 14 || orderDetailModel.getPayType() == 16) {
            isHf = 2;
            ZfbManager.huiPay(this, orderDetailModel.getCateringOrderId() + "", orderDetailModel.getPayType(), onPayListener);
        } else {
            ZfbManager.pay(this, orderDetailModel.getCateringOrderId() + "", orderDetailModel.getPayType(), mHandler, onPayListener);
        }
    }

    /**
     * 监听支付
     */
    private OnPayListener onPayListener = new OnPayListener() {
        @Override
        public void onSuccess() {
            mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1, 2000);
        }

        @Override
        public void onFail(String msg) {
            mDialog.showLoadingDialog();
            mToast.showMessage(msg);
            mOrderHandler.sendEmptyMessageDelayed(1, 2000);
        }

        @Override
        public void onConfirmedIn() {
            mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1, 2000);
        }
    };

}
