/*
 * Shows one catering order's detail screen. It loads the order by the id passed in the extras,
 * binds its status, prices, meal dates and price breakdown into views, and offers pay, cancel,
 * refund, evaluation and meal-calendar actions. Almost every action ends by posting message 1 to
 * mOrderHandler with a 2 s delay, which calls setData and reloads the order from the server.
 * orderDetailModel stays null until the first load succeeds. Payment either launches an SDK chosen
 * by pay type, opens a WeChat mini program, or shows a refreshing QR code while polling the order
 * state, and onDestroy clears all three handlers.
 */
package com.lorbera.user.ui.activity.order;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.AssigningTimeListModel;
import com.lorbera.framework.model.CateringRefundConfigurationModel;
import com.lorbera.framework.model.ItemsModel;
import com.lorbera.framework.model.NewOrderDetailModel;
import com.lorbera.framework.model.OrderPreferenceIngredientsModel;
import com.lorbera.framework.model.PackageTypeModel;
import com.lorbera.framework.model.RulesModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.paylib.ApiPay;
import com.lorbera.paylib.OnPayListener;
import com.lorbera.paylib.ali.ZfbManager;
import com.lorbera.paylib.bank.AbcPay;
import com.lorbera.paylib.model.ZfbHfPayModel;
import com.lorbera.paylib.wx.WXManager;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.PackageDetailSelectPriceModel;
import com.lorbera.user.ui.activity.help.HelpActivity;
import com.lorbera.user.ui.activity.payfood.FoodPayActivity;
import com.lorbera.user.ui.activity.payfood.NewFoodDateActivity;
import com.lorbera.user.ui.adapter.PackageDetailSelectPriceAdapter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.utils.FileUtils;

/**
 * 我的订单详情的 活动类
 */

public class MyOrderDetailActivity extends BaseActivity {

    /**
     * Side length in pixels of the QR bitmap built in createQRImage. Together with QR_WIDTH it
     * sizes both the ZXing matrix and the pixel array, which holds 350 × 350 = 122,500 ints.
     */
    private static final int QR_HEIGHT = 350;
    private static final int QR_WIDTH = 350;
    /**
     * Request codes passed to startActivityForResult. onActivityResult reloads the order when any
     * of these three returns RESULT_OK.
     */
    private static final int REQUEST_CODE_REFUND = 22;
    private static final int REQUEST_CODE_PART_REFUND = 23;
    private static final int REQUEST_CODE_EVALUATION = 24;
    private ImageView im_order;
    private TextView tv_title;
    private TextView tv_order_name;
    private TextView tv_order_content;
    private TextView tv_order_people;
    private TextView tv_cancle_part;
    private TextView tv_to_pay;
    private TextView tv_to_refund;
    private TextView tv_pay_month;
    private TextView title_name;
    private TextView tv_order_state;
    private TextView tv_order_time;
    private TextView tv_order_num;
    private TextView pay_mode;
    private TextView tv_copy;
    private TextView tv_create_order_person;
    private TextView tv_about_us;
    private TextView tv_meal_calendar;
    private TextView tv_price;
    private TextView tv_balance_price;
    private RelativeLayout rl_balance_price;
    private TextView tv_hudou_price;
    private RelativeLayout rl_hudou_price;
    private TextView tv_finish_price;
    private TextView tv_order_preference;
    private TextView tv_order_date;
    private TextView tv_to_refund_list;

    /**
     * Also handled in onActivityResult. A RESULT_OK there shows a success toast and posts
     * order-state and unpaid-count events before the delayed reload.
     */
    public static final int REQUEST_CODE_TO_PAY = 100;

    /**
     * Latest order returned by getOrderDetail. It is null until the first successful load, and
     * most click handlers and the countdown runnable read it without a null check.
     */
    private NewOrderDetailModel orderDetailModel;

    /**
     * Order id taken from the extras. Every server call in this class uses it to fetch the order
     * or act on it.
     */
    private long orderId;

    /**
     * Set above zero when an external payment flow is launched: 1, 2 or 3 depending on the route.
     * onResume then reloads the order after 2 s, and setData resets it to 0 so that each launch
     * causes only one extra reload.
     */
    private int isHf;

    /**
     * True when opened from the payment success screen. It decides which events onBackPressed
     * posts and whether it finishes.
     */
    private boolean fromSuccess;

    private RelativeLayout rl_select;

    private TextView tv_expense_detail;
    private RecyclerView recyclerView_price;
    private PackageDetailSelectPriceAdapter selectPriceAdapter;
    private TextView tv_to_evaluate;
    /**
     * Mini-program id stored by getCateringRules. Empty means the rules have not been fetched yet,
     * and "-999" marks that the rules returned no id, so later taps neither refetch nor launch.
     */
    private String gh_Id;

    /**
     * Meal types and per-date meal lists. getFoodDate builds them, and the meal calendar link
     * hands them to NewFoodDateActivity.
     */
    private ArrayList<PackageTypeModel> packageTypeModels = new ArrayList<>();
    private ArrayList<AssigningTimeListModel> timeListModels = new ArrayList<>();

    /**
     * Backing list of selectPriceAdapter. bindView clears and refills this same list instance on
     * every load instead of replacing it.
     */
    private ArrayList<PackageDetailSelectPriceModel> selectPriceList = new ArrayList<>();

    /**
     * Message 1 reloads the order through setData. Callers send it with a 2000 ms delay so the
     * server has time to reflect a payment, cancellation or refund before the screen is rebound.
     */
    private Handler mOrderHandler  = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1 :
                    setData();
                    break;
            }
        }
    };

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle returns 0 and false for missing keys, so an intent without orderId loads order 0.
        orderId = extras.getLong("orderId");
        fromSuccess = extras.getBoolean("fromSuccess");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_order_detail;
    }

    /**
     * The order of these calls matters. The views and the QR dialog must exist before initEvent
     * attaches listeners to them and before the setData callback binds into them.
     */
    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();
        initView();
        initQrcodeDialog();
        initEvent();
        setData();
        showCustomerService();
    }

    /**
     * Looks up every view once and prepares the meal calendar hint and the price breakdown list.
     * Nothing here depends on the order having loaded.
     */
    private void initView() {
        initTitleBarTransparent("订单详情", true);

        tv_copy = $(R.id.tv_copy);
        tv_meal_calendar = $(R.id.tv_meal_calendar);
        tv_to_refund_list = $(R.id.tv_to_refund_list);
        tv_about_us =$(R.id.tv_about_us);
        tv_pay_month = $(R.id.tv_pay_month);
        title_name = $(R.id.title_name);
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
        tv_order_num = $(R.id.tv_order_num);
        tv_order_time = $(R.id.tv_order_time);
        tv_cancle_part = $(R.id.tv_cancle_part);
        tv_to_pay = $(R.id.tv_to_pay);
        tv_to_refund = $(R.id.tv_to_refund);
        tv_create_order_person = $(R.id.tv_create_order_person);

        tv_order_date =  $(R.id.tv_order_date);

        rl_select = $(R.id.rl_select);
        tv_order_preference = $(R.id.tv_order_preference);
        recyclerView_price = $(R.id.recyclerView_price);
        tv_expense_detail = $(R.id.tv_expense_detail);
        tv_to_evaluate = $(R.id.tv_to_evaluate);
        // The string is 16 characters long and the span starts at index 12, so only the last four
        // characters, the calendar phrase, get the orderDetailMealTextStyle look.
        SpannableString msp = new SpannableString("提示：具体就餐日期可查看供餐日历");
        msp.setSpan(new TextAppearanceSpan(mContext, R.style.orderDetailMealTextStyle),  12, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_meal_calendar.setText(msp, TextView.BufferType.SPANNABLE);
        //价格明细
        recyclerView_price.setLayoutManager(new LinearLayoutManager(mContext));
        selectPriceAdapter = new PackageDetailSelectPriceAdapter(selectPriceList);
        recyclerView_price.setAdapter(selectPriceAdapter);
    }

    private void initEvent() {
        //"复制"
        tv_copy.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(
                        Context.CLIPBOARD_SERVICE);
                // Copies the numeric order id as text. Adding "" converts the id into a String for
                // the clipboard.
                cmb.setText(orderDetailModel.getCateringOrderId() + "");
                mToast.showMessage("订单号已复制");
            }
        });
        //"关于我们 ，使用帮助
        tv_about_us.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent startAccountIntent = new Intent(mContext,HelpActivity.class);
                startActivity(startAccountIntent);
            }
        });
        //"供餐日历"
        tv_meal_calendar.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent startAccountIntent = new Intent(mContext, NewFoodDateActivity.class);
                // Passes the lists as getFoodDate last built them. Before the first load these are
                // still the empty lists set when the fields were initialised.
                startAccountIntent.putParcelableArrayListExtra("packageTypeModels", packageTypeModels);
                startAccountIntent.putParcelableArrayListExtra("TimeListModels",timeListModels);
                startActivity(startAccountIntent);
            }
        });
        //多次退款记录"
        tv_to_refund_list.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent refundIntent = new Intent(mContext, RefundRecordActivity.class);
                refundIntent.putExtra("orderId", orderId);
                startActivity(refundIntent);
            }
        });
        //退款记录"
        tv_to_refund.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Single-refund case: bindView shows this button only when refundCount is 1, and
                // it passes that refund's id. Request code 1 is not one of the codes that
                // onActivityResult reacts to.
                Intent refundIntent = new Intent(mContext, NewRefundDetailActivity.class);
                refundIntent.putExtra("refundId", orderDetailModel.getSingleRefundId());
                refundIntent.putExtra("orderId", orderId);
                startActivityForResult(refundIntent, 1);
            }
        });
        //点击订单详情界面的返回按钮",
        mTitleBarView.setOnBackListener(new NoDoubleListener() {
            // Routes the title bar back button through onBackPressed, so it gets the same overlay,
            // countdown and event handling as the system Back key.
            @Override
            protected void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });
        //取消部分
        tv_cancle_part.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Records an analytics event before opening the refund calendar for a partial
                // refund. The result comes back under REQUEST_CODE_PART_REFUND.
                MobclickAgent.onEvent(mContext, "refund","partRefund");
                Intent cancelOrder = new Intent(mContext, OrderRefundCalendarActivity.class);
                cancelOrder.putExtra("orderId", orderDetailModel.getCateringOrderId());
                cancelOrder.putExtra("userName",orderDetailModel.getDinerName());
                startActivityForResult(cancelOrder, REQUEST_CODE_PART_REFUND);

            }
        });
        //"待支付取消"
        tv_to_pay.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // When a user profile is cached and its id differs from the order owner's id, this
                // user is only offered the cancel dialog instead of payment. When no profile is
                // cached, the flow goes straight to payment.
                if (UserPreferences.getUserDetailInfoModel()!=null){
                    if (orderDetailModel.getUserId() != UserPreferences.getUserDetailInfoModel().getUserId()) {
                        showCancelDialog();
                        return;
                    }
                }
                // Pay types 24 to 27 use the QR code flow. Message 1 on mCodeHandler fetches a
                // payment URL, draws it as a QR code and starts polling. Every other type goes
                // through pay().
                if (orderDetailModel.getPayType()==24||orderDetailModel
                        .getPayType()==25||orderDetailModel.getPayType()==26||orderDetailModel.getPayType()==27){
                    mCodeHandler.sendEmptyMessage(1);
                }else {
                    pay();
                }
            }
        });

        // Shows the price breakdown overlay. ll_close, a tap on the overlay itself, or Back hides
        // it again.
        tv_expense_detail.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                rl_select.setVisibility(View.VISIBLE);
            }
        });

        $(R.id.ll_close).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                rl_select.setVisibility(View.GONE);
            }
        });

        rl_select.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                rl_select.setVisibility(View.GONE);
            }
        });

        tv_to_evaluate.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                // Opens the evaluation detail screen when a comment already exists (isComment 1),
                // and otherwise the form to write one. A RESULT_OK from either reloads the order.
                intent.setClass(mContext, orderDetailModel.getIsComment() == 1 ?
                     MealAccompanimentEvaluationDetailActivity.class :
                        MealAccompanimentEvaluationActivity.class);
                intent.putExtra("orderId", orderId);
                startActivityForResult(intent, REQUEST_CODE_EVALUATION);
            }
        });
    }
    /**
     * 支付
     */
    public void pay() {
        // Routes by pay type. Types 0 and 9 call getDouAndBalancePayForPatriarch. Types 29, 30 and
        // 31 go to AbcPay.wxPay, AppPay and H5Pay. Types 22 and 23 open a WeChat mini program, 8
        // and 17 use WXManager.pay, and 13 and 15 use WXManager.huiPay. Types 7, 14, 16 and 18 go
        // through requestPermissionAlipay. Any other type does nothing, and SDK results come back
        // through onPayListener.
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("支付中，请稍后...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        switch (orderDetailModel.getPayType()) {
            case 0:
            case 9:
                getDouAndBalancePayForPatriarch();
                break;
            case 29:    // 农行微信
                // isHf 1 makes onResume reload the order when the user returns from the external
                // payment app or page.
                isHf = 1;
                AbcPay.wxPay(this, orderDetailModel.getCateringOrderId() + "",orderDetailModel.getPayType(), onPayListener);
                break;
            case 30:    // 农行App支付
                isHf = 1;
                AbcPay.AppPay(this,orderDetailModel.getCateringOrderId() + "",orderDetailModel.getPayType(), onPayListener);
                break;
            case 31:
                isHf = 1;
                AbcPay.H5Pay(this, orderDetailModel.getCateringOrderId() + "",orderDetailModel.getPayType(), onPayListener);
                break;
            case 22:
            case 23:
                // An id that was already fetched goes straight to getWxMiniProgram. An empty one
                // triggers getCateringRules first, which launches the mini program itself once it
                // receives an id.
                if (!TextUtils.isEmpty(gh_Id)) {
                    if ("-999".equals(gh_Id)) {
                        mToast.showMessage("暂时无法使用当前支付方式");
                    }
                    getWxMiniProgram();
                } else {
                    getCateringRules();
                }
                break;
            case 8:
            case 17:
                WXManager.pay(this, orderDetailModel.getCateringOrderId() + "",orderDetailModel.getPayType(),  mHandler, onPayListener);
                break;
            case 13:
            case 15:    // 汇付微信
                isHf = 1;
                WXManager.huiPay(this, orderDetailModel.getCateringOrderId() + "",orderDetailModel.getPayType(), onPayListener);
                break;
            case 7:
            case 14:
            case 16:
            case 18:    // 支付宝
                requestPermissionAlipay();
                break;
            default:
                break;
        }
       progressDialog.dismiss();
    }
    /**
     * Charges the order on the server without any external app. Whether the call succeeds or
     * fails, the order reloads after 2 s, and the setData callback closes the loading dialog
     * opened here.
     */
    private void getDouAndBalancePayForPatriarch(){
        mDialog.showLoadingDialog();
        ApiPay.getDouAndBalancePayForPatriarch(mContext, orderDetailModel.getCateringOrderId() + "", orderDetailModel.getPayType(), new ApiBase.ResponseModel<String>() {
            @Override
            public void onFailure(String code, String msg) {
                mOrderHandler.sendEmptyMessageDelayed(1,2000);
            }

            @Override
            public void onSuccess(String result) {
                mOrderHandler.sendEmptyMessageDelayed(1,2000);
            }
        });
    }

    /**
     * Fetches the catering payment rules to learn the mini-program id. A non-empty WxMaAppId is
     * stored in gh_Id and launched at once. A missing one stores "-999". A failure closes the
     * loading dialog and shows the message, leaving gh_Id empty so the next tap fetches again.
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
            public void onSuccess(RulesModel result) {
                mDialog.closeDialog();
                if (result != null) {
                    if (!TextUtils.isEmpty(result.getWxMaAppId())) {
                        gh_Id = result.getWxMaAppId();
                        getWxMiniProgram();
                    } else {
                        gh_Id = "-999";
                    }
                }
            }
        });
    }

    /**
     * Both guards return without any message, so an id that is missing or marked "-999" launches
     * nothing.
     */
    private void getWxMiniProgram() {
        if (TextUtils.isEmpty(gh_Id)) {
            return;
        }
        if ("-999".equals(gh_Id)) {
            return;
        }
        // Needs WeChat installed. Without it only a toast is shown and isHf keeps its previous
        // value.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID",  false);
        boolean isPaySupported = api.isWXAppInstalled();
        if (!isPaySupported) {
            mToast.showMessage(getString(R.string.pay_wx_uninstalled));
        } else {
            // isHf 3 triggers the reload in onResume when the user comes back from the mini
            // program.
            isHf = 3;
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = gh_Id; //填小程序原始id
            // The path carries the order id, the session token, the pay type and buyEndTime as
            // query parameters for the payment page, plus fixed app package, system type and
            // source type markers.
            req.path = "pages/payment/payment?orderIds="+ orderId+"&token="+ UserPreferences.getToken()+"&appPackage=com.sx.kaixinhu"+"&payType="+orderDetailModel.getPayType()+"&systemType=1"+"&sourceType=1"+"&payTime="+orderDetailModel.getBuyEndTime(); //拉起的小程序的路径
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        }
    }

    /**
     * 判断是提示 取消显示 取消的单个按钮
     */
    private void getCateringRefundConfiguration() {
        // Shows the partial-cancel button only when the server config returns isOderInfoRefund 1.
        // A failure or a null result hides it. The reply arrives after bindView has returned, so
        // it overrides whatever visibility bindView set.
        ApiPackagePay.getCateringRefundConfiguration(mContext, new ApiBase.ResponseModel<CateringRefundConfigurationModel>() {
            @Override
            public void onFailure(String code, String msg) {
                tv_cancle_part.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(CateringRefundConfigurationModel result) {
                if (result != null) {
                    if (result.getIsOderInfoRefund() == 1) {
                        tv_cancle_part.setVisibility(View.VISIBLE);
                    } else {
                        tv_cancle_part.setVisibility(View.GONE);
                    }
                } else {
                    tv_cancle_part.setVisibility(View.GONE);
                }
            }

        });

    }

    /**
     * Runs two independent checks. After an external payment (isHf > 0) the order reloads in 2 s.
     * For a still-unpaid QR-code order (status 1, pay types 24 to 27) it asks the server for the
     * state, which reloads only if the state changed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isHf > 0) {
            mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1, 2000);
        }
        if (orderDetailModel != null) {
            if (orderDetailModel.getStatus() == 1 && (orderDetailModel.getPayType()==24
                    ||orderDetailModel.getPayType()==25||orderDetailModel.getPayType()==26||
                    orderDetailModel.getPayType()==27)) {
                checkOrder();
            }
        }
    }

    /**
     * 支付宝支付
     */
    private void requestPermissionAlipay() {
        // Types 14 and 16 use ZfbManager.huiPay and set isHf 2 so that onResume reloads. Types 7
        // and 18 use ZfbManager.pay with mHandler and leave isHf unchanged, relying on
        // onPayListener for the reload.
        if (orderDetailModel.getPayType() == 14 || orderDetailModel.getPayType() == 16) {
            isHf = 2;
            ZfbManager.huiPay(this, orderDetailModel.getCateringOrderId() + "",orderDetailModel.getPayType(),onPayListener);
        } else {
            ZfbManager.pay(this, orderDetailModel.getCateringOrderId() + "",orderDetailModel.getPayType(),  mHandler, onPayListener);
        }
    }

    /**
     * Forwards permission results to PermissionsManager so any request it is tracking can
     * continue.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode ,String permissions[] , int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
    /**
     * 删除订单
     * @param deleteType 1取消
     */
    private void delectOrder(final int deleteType) {
        // Deletes the order with the given type, which is 1 for cancel. The countdown calls it
        // with 1 once the payment deadline has passed. On success the loading dialog stays up
        // until the reload 2 s later closes it, and on failure it closes at once and shows the
        // message.
        mDialog.showLoadingDialog();
        ApiPackagePay.deleteOrder(mContext, orderDetailModel.getCateringOrderId(), deleteType, new ApiBase.ResponseModel<String>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(String result) {
                mDialog.showLoadingDialog();
                mOrderHandler.sendEmptyMessageDelayed(1,2000);
            }
        });
    }

    /**
     * Lets a user who does not own the order cancel it. When the cached home menu contains code
     * "2", the confirm button's label changes and a successful cancel also opens FoodPayActivity
     * before the reload.
     */
    private void showCancelDialog() {
        View view = View.inflate(mContext, R.layout.dialog_cancle_other_order, null);
        final AlertDialog notificationDialog = new AlertDialog.Builder(mContext).setView(view).create();
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);
        // The transparent window background and zero padding let the inflated layout draw its own
        // shape edge to edge. Both are set after show() because the window decor exists by then.
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        TextView   tv_cancel= (TextView) view.findViewById(R.id.tv_cancel);

        TextView   tv_yes= (TextView) view.findViewById(R.id.tv_yes);

        boolean isHaveMeal = false;
        // Scans every menu entry, and any entry with code "2" sets the flag. An empty or missing
        // menu list leaves it false.
        if (!ArrayUtil.isEmpty(UserPreferences.getHomeMenuList())) {
            for (HomeMenuModel model : UserPreferences.getHomeMenuList()) {
                if ("2".equals(model.getCode())) {
                    isHaveMeal = true;
                }
            }
        }
        // Copied into a final local so the anonymous listener below can read it.
        final boolean finalIsHaveMeal = isHaveMeal;
        tv_yes.setText(isHaveMeal ? "取消当前订单，去缴费" : "取消当前订单");
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.showLoadingDialog();
                ApiPackagePay.deleteOrder(mContext, orderDetailModel.getCateringOrderId(), 1, new ApiBase.ResponseModel<String>() {
                    @Override
                    public void onFailure(String code, String msg) {
                            mDialog.closeDialog();
                            mToast.showMessage(msg);
                        }

                    @Override
                    public void onSuccess(String result) {
                        mDialog.closeDialog();
                        if (finalIsHaveMeal) {
                            Intent intent = new Intent(mContext, FoodPayActivity.class);
                            startActivity(intent);
                        }
                        mOrderHandler.sendEmptyMessageDelayed(1,2000);

                    }
                });
                // Closes the dialog as soon as the request has been sent. The request callback
                // still runs afterwards and handles navigation and the reload.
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
     * Back first closes the price overlay if it is open and stops there. Otherwise it stops the
     * countdown. When the screen was opened from the success screen, it posts the back-to-main
     * event. Otherwise it posts balance and order-state refresh events and finishes.
     */
    @Override
    public void onBackPressed() {
        if (rl_select!=null&&rl_select.getVisibility()==View.VISIBLE) {
            rl_select.setVisibility(View.GONE);
            return;
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
       if (fromSuccess) {
           EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_BACK_TO_MAIN));
       } else {
           EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_UPDATE_KMONEY));
           EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_MESSAGE_UPDATE_ORDER_STATE));
           finish();
       }
    }

    /**
     * Resets isHf before the request so that a later onResume does not reload again. On success it
     * stores the model and binds it, and on failure it only shows the message and keeps the
     * previous model.
     */
    private void setData() {
        isHf = 0;
        mDialog.showLoadingDialog();
        ApiPackagePay.getOrderDetail(mContext, orderId, new ApiBase.ResponseModel<NewOrderDetailModel>() {

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(NewOrderDetailModel result) {
                mDialog.closeDialog();
                orderDetailModel = result;
                bindView(orderDetailModel);
            }
        });

    }

    /**
     * Rebuilds the whole screen from the model. Refund and evaluation buttons are hidden first,
     * and then each status branch shows only what applies, so a reload never leaves a stale
     * button. A null model leaves the screen untouched.
     */
    private void bindView(NewOrderDetailModel detailModel) {
        if (detailModel == null) {
            return;
        }
        tv_to_refund_list.setVisibility(View.GONE);

        tv_to_refund.setVisibility(View.GONE);
        tv_to_evaluate.setVisibility(View.GONE);
        // Status 1 means awaiting payment and restarts the countdown. Removing the runnable before
        // posting keeps only one pending run, since every reload reaches this line again.
        if (detailModel.getStatus() == 1) {
            tv_title.setText("待支付");

            handler.removeCallbacks(runnable);
            handler.post(runnable);
            tv_cancle_part.setVisibility(View.GONE);
            tv_pay_month.setVisibility(View.GONE);
            tv_to_pay.setVisibility(View.VISIBLE);
        } else if (detailModel.getStatus() == 2) {
            tv_title.setText("支付成功");
            tv_order_state.setText("下单成功");
            tv_to_pay.setVisibility(View.GONE);
            getCateringRefundConfiguration();
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
            if (detailModel.getRefundCount() == 1) {
                tv_to_refund.setVisibility(View.VISIBLE);
            } else if (detailModel.getRefundCount() > 1) {
                tv_to_refund_list.setVisibility(View.VISIBLE);
            }
        } else if (detailModel.getStatus() == 5) {
            tv_to_pay.setVisibility(View.GONE);
            tv_title.setText("已完成");
            tv_order_state.setText("订单已完成");
            // A completed order offers partial refund only if historical refunds are allowed and
            // the server config also allows it. Accompany orders also get the evaluate button,
            // labelled either to view an existing comment or to write one.
            if (detailModel.getIsHistoricalRefundsAllowed() == 1) {
                getCateringRefundConfiguration();
            } else {
                tv_cancle_part.setVisibility(View.GONE);
            }
            if (detailModel.getRefundCount() == 1) {
                tv_to_refund.setVisibility(View.VISIBLE);
            } else if (detailModel.getRefundCount() > 1) {
                tv_to_refund_list.setVisibility(View.VISIBLE);
            }
            if (detailModel.getIsAccompany() == 1) {
                tv_to_evaluate.setVisibility(View.VISIBLE);
                if (detailModel.getIsComment() == 1) {
                    tv_to_evaluate.setText("查看评价");
                } else {
                    tv_to_evaluate.setText("陪餐评价");
                }
            }
            if (detailModel.getRefundStatus() == 2) {
                tv_cancle_part.setVisibility(View.GONE);
                tv_to_pay.setVisibility(View.GONE);
            }
        } else if (detailModel.getStatus() == 6) {
            // Status 6 means cancelled. Pay and partial-cancel are hidden, refund entries follow
            // refundCount, and the countdown is stopped because the deadline no longer applies.
            tv_title.setText("已取消");
            tv_order_state.setText("订单已取消");
            tv_cancle_part.setVisibility(View.GONE);
            tv_to_pay.setVisibility(View.GONE);
            if (detailModel.getRefundCount() == 1) {
                tv_to_refund.setVisibility(View.VISIBLE);
            } else if (detailModel.getRefundCount() > 1) {
                tv_to_refund_list.setVisibility(View.VISIBLE);
            }
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
        } else if (detailModel.getStatus() == 10) {
            // Status 10 means fully refunded, and only the refund entries chosen by refundCount
            // remain. Any other status keeps just the hidden defaults set above.
            tv_title.setText("已退款");
            tv_order_state.setText("订单已全部退款");
            tv_cancle_part.setVisibility(View.GONE);
            tv_to_pay.setVisibility(View.GONE);
            if (detailModel.getRefundCount() == 1) {
                tv_to_refund.setVisibility(View.VISIBLE);
            } else if (detailModel.getRefundCount() > 1) {
                tv_to_refund_list.setVisibility(View.VISIBLE);
            }
        }
        // Only the first entry of a comma-separated picture list is shown. With no picture, null
        // is passed along with R.drawable.ic_default_empty_spuare as the fallback.
        String setmealImg = null;
        if (!TextUtils.isEmpty(detailModel.getSetmealPic())) {
            setmealImg = detailModel.getSetmealPic().split(",")[0];
        }
        ImageLoaderHelper.displayImage(mContext, setmealImg, im_order, R.drawable.ic_default_empty_spuare);
        // Accompany orders get a title built from the first item's dine date in yyyy.MM.dd. The
        // items are not sorted until further down, so this uses the first item in the order the
        // server delivered.
        if(detailModel.getIsAccompany() == 1) {
            if (!ArrayUtil.isEmpty(detailModel.getItems())){
                title_name.setText("陪餐交费（"+stringDateToString(detailModel.getItems().get(0).getDineTime())+"）");
            }
            tv_order_people.setText("陪餐人：" + detailModel.getDinerName());
        } else{
            title_name.setText(detailModel.getAssigningPlantRemark());
            tv_order_people.setText("就餐人：" + detailModel.getDinerName());
        }

        tv_order_name.setText(detailModel.getSetmealName());
        tv_order_content.setText("套餐包含：" + detailModel.getMealTypeName());
        tv_pay_month.setText("下单时间：" + detailModel.getSubmitTime());
        // Shows the submitter's name only when the submitter id is above 0 and the name is not
        // empty. Otherwise it shows the order's user name.
        tv_create_order_person.setText(detailModel.getSubmitUserId() > 0 && !TextUtils.isEmpty(detailModel.getSubmitUserName()) ? detailModel.getSubmitUserName() : detailModel.getUserName());
        // Amounts arrive in cents. For example, 1250 / 100.00 = 12.5, which #0.00 formats as
        // 12.50.
        DecimalFormat format = new DecimalFormat("#0.00");
        tv_price.setText(format.format(detailModel.getActualTotalAmount() / 100.00));
        tv_finish_price.setText("¥" + format.format(detailModel.getActualCashAmount() /100.00));
        tv_order_num.setText(detailModel.getCateringOrderId() + "");
        tv_order_time.setText(detailModel.getSubmitTime());
        pay_mode.setText(detailModel.getPayTypeStr());

        tv_order_preference.setVisibility(ArrayUtil.isEmpty(detailModel.getIngredients()) ? View.GONE : View.VISIBLE);

        selectPriceList.clear();

        // LinkedHashMap keeps meal types in first-seen order. After the sort by dine time, that is
        // the order of each type's earliest date.
        Map<Integer, List<ItemsModel>> itemsMap = new LinkedHashMap<>();
        if (!ArrayUtil.isEmpty(detailModel.getItems())) { // 餐别餐次
            // Sorts the model's own item list in place by CommonUtils.getTimestamp1 of the dine
            // time. The first and last items then give the date range shown next, and getFoodDate
            // later reads the sorted list.
            Collections.sort(detailModel.getItems(), new Comparator<ItemsModel>() {
                @Override
                public int compare(ItemsModel itemsModel, ItemsModel t1) {
                    return Long.compare(CommonUtils.getTimestamp1(itemsModel.getDineTime()), CommonUtils.getTimestamp1(t1.getDineTime()));
                }
            });
            tv_order_date.setText("就餐日期：" + stringDateToString(detailModel.getItems().get(0).getDineTime()) + "~" + stringDateToString(detailModel.getItems().get(detailModel.getItems().size() - 1).getDineTime()));
            // Groups the items by meal type. For example, three items of type 1 at
            // dinePriceOriginal 500 become one row with count 3 and total 1500, labelled with the
            // first item's per-meal price.
            for (ItemsModel model : detailModel.getItems()) {
                List<ItemsModel> models;
                if (itemsMap.containsKey(model.getMealType())) {
                    models = itemsMap.get(model.getMealType());
                } else {
                    models = new ArrayList<>();
                }
                models.add(model);
                itemsMap.put(model.getMealType(), models);
            }
            if (!itemsMap.isEmpty()) {
                for (Integer integer : itemsMap.keySet()) {
                    ItemsModel model = itemsMap.get(integer).get(0);
                    selectPriceList.add(new PackageDetailSelectPriceModel(model.getMealTypeName() + "：¥" + CommonUtils.formatDoubleYuan(model.getDinePriceOriginal()) + "/餐",
                            itemsMap.get(integer).size(),
                            true, model.getDinePriceOriginal() * itemsMap.get(integer).size()));
                }
            }
        }
        // Each ingredient appends its name plus "、" to the summary and adds one breakdown row
        // worth price × count. The substring then drops the trailing separator, so "A、B、" ends as
        // "A、B" after the label.
        if (!ArrayUtil.isEmpty(detailModel.getIngredients())) {
            String str = "优选食材：";
            for (OrderPreferenceIngredientsModel model : detailModel.getIngredients()) {
                str += (model.getName() + "、");
                selectPriceList.add(new PackageDetailSelectPriceModel(model.getIngredientName() + "（" + model.getName() + "）：¥" + CommonUtils.formatDoubleYuan(model.getPrice()) + "/餐", model.getCount(),
                        false, model.getPrice() * model.getCount()));
            }
            tv_order_preference.setText(str.substring(0, str.length() - 1));
        } else {
            tv_order_preference.setText("");
        }

        // The points deduction and the balance deduction each appear only when they are non-zero,
        // shown as negative yuan amounts in the same #0.00 format.
        if (detailModel.getActualScoreAmount() == 0) {
            rl_hudou_price.setVisibility(View.GONE);
        } else {
            rl_hudou_price.setVisibility(View.VISIBLE);
            tv_hudou_price.setText("-¥" + format.format(detailModel.getActualScoreAmount() / 100.00));
        }
        if (detailModel.getActualBalanceAmount() == 0) {
            rl_balance_price.setVisibility(View.GONE);
        } else {
            rl_balance_price.setVisibility(View.VISIBLE);
            tv_balance_price.setText("-¥" + format.format(detailModel.getActualBalanceAmount() / 100.00));
        }
        // Pay type 20 hides the refund and partial-cancel controls that the status branch may have
        // shown above.
        if (detailModel.getPayType() == 20) {
            tv_cancle_part.setVisibility(View.GONE);
            tv_to_refund_list.setVisibility(View.GONE);
            tv_to_refund.setVisibility(View.GONE);
        }
        // Rebuilds the meal calendar data from the items that were just sorted.
        getFoodDate();
    }




    /**
     * Builds the meal calendar inputs: one PackageTypeModel per meal type and one
     * AssigningTimeListModel per date that lists that date's meal types. Both maps are HashMaps,
     * so the order of the resulting lists is unspecified. A later item with an already-seen meal
     * type replaces the earlier PackageTypeModel. With no items it returns early and keeps the
     * lists from the previous build.
     */
    private void getFoodDate() {
        if(ArrayUtil.isEmpty(orderDetailModel.getItems())) {
            return;
        }
        Map<String, AssigningTimeListModel> assigningTimeListModelMap = new HashMap<>();
        Map<Integer, PackageTypeModel> packageTypeModelMap = new HashMap<>();
        for (ItemsModel model : orderDetailModel.getItems()) {
            // 先把餐类型加入
            packageTypeModelMap.put(model.getMealType(), new PackageTypeModel(model.getMealType(), model.getMealTypeName()));
            // 再按时间归类
            String date = model.getDineTime().replace(" 00:00:00", "");
            // Dates are keyed with " 00:00:00" stripped, so items on the same day share one entry,
            // and each further item appends its meal type to that entry's list.
            if (assigningTimeListModelMap.containsKey(date)) {
                assigningTimeListModelMap.get(date).getMealTypes().add(model.getMealType());
            } else {
                List<Integer> mealTypes = new ArrayList<>();
                mealTypes.add(model.getMealType());
                assigningTimeListModelMap.put(date, new AssigningTimeListModel(date, mealTypes));
            }
        }
        // Fresh list objects are created here, so the calendar link always passes the latest
        // build, not a list that is being mutated.
        packageTypeModels = new ArrayList<>();
        timeListModels = new ArrayList<>();
        for(PackageTypeModel model : packageTypeModelMap.values()) {
            packageTypeModels.add(model);
        }
        for(AssigningTimeListModel model: assigningTimeListModelMap.values()) {
            timeListModels.add(model);
        }

    }

    /**
     * Caches the customer service template and posts an event so that listeners can display it. A
     * null result is ignored, and a failure shows the message in a dialog.
     */
    private void showCustomerService() {
        ApiTextTemplate.getCustomerInfo(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel d) {
                if (d != null) {
                    UserPreferences.setAppTextTemplateModel(d);
                    EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));
                }
            }
            @Override
            public void onFailure(String code, String msg) {
                mDialog.showMsgDialog(null, msg);
            }
        });
    }


    /**
     * Main-thread handler that schedules the payment countdown runnable below. Only bindView for
     * status 1 starts it.
     */
    Handler handler = new Handler();

    /**
     * Each run compares now with buyEndTime. Once the deadline has passed, it cancels the order
     * with type 1 and does not reschedule. Otherwise it shows the hours and minutes left and runs
     * again in 60,000 ms. A getTimeCompareSize result of 0, 2 or 3 all take the countdown branch.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String nowDate = format.format(new Date());
            if (getTimeCompareSize(nowDate, orderDetailModel.getBuyEndTime()) == 1) {
                delectOrder(1);
            } else {
                String time = getRemainTime(nowDate, orderDetailModel.getBuyEndTime());
                tv_order_state.setText("剩余时间：" + time);
                handler.postDelayed(this, 60000);
            }
        }
    };

    /**
     * 汇付宝的二维码显示
     */
    private View close;
    /**
     * QR payment dialog and its views. initQrcodeDialog builds them once, and updateCode reuses
     * them for every refresh.
     */
    private AlertDialog ruleDialog;
    private ImageView ivQrcode;
    private TextView tv_refresh;
    private TextView tv_save_pic;
    private LinearLayout linearLayout;

    /**
     * Message 1 fetches a fresh payment URL and redraws the QR code, repeating every 5 × 60 × 1000
     * = 300,000 ms. Message 2 polls the order state every 20,000 ms. checkOrder removes both
     * messages once the order leaves status 1.
     */
    private Handler mCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    updateCode();
                    mCodeHandler.sendEmptyMessageDelayed(1, 5 * 60 * 1000);
                    break;
                case 2:
                    checkOrder();
                    mCodeHandler.sendEmptyMessageDelayed(2, 20000);
                    break;
            }
        }
    };

    /**
     * Builds the QR dialog without showing it. Close cancels the dialog and stops the QR refresh
     * but leaves the polling running. Refresh checks the state and redraws after 500 ms. Save
     * paints a white background before capturing the layout.
     */
    private void initQrcodeDialog() {
        View view = View.inflate(mContext, R.layout.dialog_qrcode_pay, null);
        ruleDialog =  new AlertDialog.Builder(mContext).setView(view).create();
        ruleDialog.setCanceledOnTouchOutside(false);
        ruleDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ruleDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        close = view.findViewById(R.id.close);
         ivQrcode =  (ImageView) view.findViewById(R.id.ivQrcode);
         tv_refresh = (TextView) view.findViewById(R.id.tv_refresh);
         tv_save_pic = (TextView) view.findViewById(R.id.tv_save_pic);
        linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ruleDialog.cancel();
                mCodeHandler.removeMessages(1);
            }
        });
        tv_refresh.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                checkOrder();
                mCodeHandler.removeMessages(1);
                mCodeHandler.sendEmptyMessageDelayed(1,500);
            }
        });
        tv_save_pic.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                linearLayout.setBackgroundResource(R.color.white);
                savePicture();
            }
        });
    }


    /**
     * Ensures that polling starts only once, on the first successful QR fetch. onDestroy sets it
     * to false.
     */
    private boolean isStart = true;

    /**
     * Requests the payment URL for the order's pay type, canteen id and diner id. On success it
     * draws the QR code and shows the dialog if it is hidden. On failure it checks the order state
     * instead.
     */
    private void updateCode() {
        mDialog.showLoadingDialog();
        ApiPay.getCateringOrder(mContext, orderId + "",orderDetailModel.getPayType() ,orderDetailModel.getCkId(), orderDetailModel.getDinerId(), new ApiBase.ResponseModel<ZfbHfPayModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                checkOrder();
            }

            @Override
            public void onSuccess(ZfbHfPayModel model) {
                mDialog.closeDialog();
                createQRImage(model.getJump_url());
                if (ruleDialog != null && !ruleDialog.isShowing()) {
                    ruleDialog.show();
                }
                // Later refreshes skip this, so repeated QR fetches never stack more than one
                // message 2 in the poll loop.
                if (isStart) {
                    isStart = false;
                    mCodeHandler.sendEmptyMessage(2);
                }
            }
        });

    }

    /**
     * Encodes the URL as UTF-8 into a 350 × 350 ZXing matrix and copies it into a bitmap, black
     * for set modules and white for the rest. A null or empty URL, or an encoding error, leaves
     * the previous image in place.
     */
    public void createQRImage(String url) {
        try {
            //判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Pixels are stored row by row: pixel (x 10, y 2) goes to index 2 × 350 +
                        // 10 = 710.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            ivQrcode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }
    //用图片保存工具类生成相册位图，添加背景
    private void savePicture() {
        // Captures the dialog's linearLayout at its laid-out size onto a white canvas and saves it
        // to the photo album. The white background set before the call is reset to transparent
        // only on success; a failure just shows the message.
        int width = linearLayout.getWidth();
        int height = linearLayout.getHeight();
        final Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bm.setHasAlpha(true);
        Canvas canvas=new Canvas(bm);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bm, 0, 0, null);
        linearLayout.draw(canvas);
        FileUtils.saveBitmapToPhotoAlbum(mContext, bm, new FileUtils.Callback() {
            @Override
            public void onSuccess(String path) {
                linearLayout.setBackgroundResource(R.color.transparent);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("图片已保存到相册");//设置内容
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                builder.create().show();
            }

            @Override
            public void onFailure(String message) {
                mToast.showMessage(message);
            }
        });
    }




    /**
     * Asks the server for the order's state. While the state is still 1 nothing happens, so
     * polling continues. Any other state stops the QR refresh and the polling, dismisses the QR
     * dialog and reloads the full order after 2 s.
     */
    private void checkOrder() {
        ApiPackagePay.getOrderState(mContext, orderId, new ApiBase.ResponseModel<NewOrderDetailModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(NewOrderDetailModel result) {
                if (result.getStatus() == 1) {
                    return;
                }
                // Both messages are removed before the reload, so a paid or cancelled order never
                // fetches another payment URL.
                mCodeHandler.removeMessages(1);
                mCodeHandler.removeMessages(2);
                if (ruleDialog != null && ruleDialog.isShowing()) {
                    ruleDialog.dismiss();
                }
                mDialog.showLoadingDialog();
                mOrderHandler.sendEmptyMessageDelayed(1, 2000);
            }
        });
    }

    /**
     *  获取相差时间，剩余多少时间取消订单
     */
    private String getRemainTime(String starttime1,String endtime){
        // Splits the millisecond difference into whole hours and remaining minutes, each padded to
        // two digits. For example, 5,400,000 ms is 1 hour and 30 minutes, giving "01:30", and 45
        // hours 5 minutes gives "45:05". A parse failure returns an empty string.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date starttime = null, endtime1 = null;
        try {
            starttime = sd.parse(starttime1);
            endtime1 = sd.parse(endtime);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }//将截取到的时间字符串转化为时间格式的字符串
        long time = endtime1.getTime() - starttime.getTime();
        //--------->得到两个时间相差毫秒数
        long hours = time/(1000*60*60);//计算相差小时数
        long minutes = (time-(1000*60*60*hours))/(1000*60);//剩余分钟数

        String expectTime =(hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) ;//--------->合成时间字符串并返回(时分式)

        return expectTime;
    }

    /**
     *  传入2个日期，比较大小
     * @return 0<2:1    0=2:2     0>2:3     ""格式不对:0
     */
    private int getTimeCompareSize(String time1 ,String time2) {
        // Returns 1 when time2 is earlier than time1, 2 when they are equal and 3 when time2 is
        // later, comparing to the millisecond. With now as time1 and buyEndTime as time2, 1 means
        // the deadline has passed. If either string fails to parse, it returns 0.
        int compareSize = 0;//0:格式不能转换  1:小于    2:等于   3:大于
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // 将时间转化为date
            Date dt1 = sdf.parse(time1);
            Date dt2 = sdf.parse(time2);
            if (dt2.getTime() < dt1.getTime()) {// 小于当前时间
                compareSize = 1;
            } else if (dt2.getTime() == dt1.getTime()) {// 等于当前时间
                compareSize = 2;
            } else if (dt2.getTime() > dt1.getTime()) {// 大于当前时间
                compareSize = 3;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return compareSize;
    }


    /**
     * Reloads the order after 2 s when the pay, refund, partial refund or evaluation request
     * returns RESULT_OK. Any other code or result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TO_PAY:
                    Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_MESSAGE_UPDATE_ORDER_STATE));
                    EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_MESSAGE_NO_PAY_NUMBER));
                    mDialog.showLoadingDialog();
                    mOrderHandler.sendEmptyMessageDelayed(1, 2000);
                    break;
                case REQUEST_CODE_REFUND:   //订餐单次退款
                case REQUEST_CODE_PART_REFUND:
                case REQUEST_CODE_EVALUATION:
                    mDialog.showLoadingDialog();
                    mOrderHandler.sendEmptyMessageDelayed(1, 2000);
                    break;
            }

        }
    }

    /**
     * 日期字符串转换为 yyyy.MM.dd 格式
     */
    private String stringDateToString(String dateTime) {
        // Replaces "T" with a space, parses the result, and formats it as yyyy.MM.dd. If parsing
        // fails, dateStart keeps its initial value, the current time, so today's date is returned.
        // Empty or null input returns an empty string.
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        } else {
            SimpleDateFormat sdfStart = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd");
            Date dateStart = new Date();
            try {
                dateStart = sdfStart.parse(dateTime.replace("T"," "));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return sdf1.format(dateStart);
        }
    }

    /**
     * Shared callback for SDK payments. Success, failure and the confirming state all show the
     * loading dialog and reload the order after 2 s, and a failure also shows any non-empty
     * message.
     */
    private OnPayListener onPayListener = new OnPayListener() {
        @Override
        public void onSuccess() {
           mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1,2000);
        }

        @Override
        public void onFail(String msg) {
            mDialog.showLoadingDialog();
            if (!TextUtils.isEmpty(msg)) {
                mToast.showMessage(msg);
            }
            mOrderHandler.sendEmptyMessageDelayed(1,2000);
        }

        @Override
        public void onConfirmedIn() {
            mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1,2000);
        }
    };

    /**
     * Removes all pending QR refresh, polling, reload and countdown messages so none of them runs
     * against the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        isStart = false;
        if (mCodeHandler != null) {
            mCodeHandler.removeMessages(1);
            mCodeHandler.removeMessages(2);
        }
        if (mOrderHandler != null) {
            mOrderHandler.removeMessages(1);
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }
}
