/*
 * Runs the payment screen for an existing order: it reads the order number, price and coin count
 * from the launch intent, lets the user offset the price with coins, and shows the payment options
 * the server's rules enable. Confirming checks, for the WeChat options and Hui Alipay, that the
 * app is installed, asks the server to validate the purchase, then either closes at once when
 * nothing is left to pay or hands the order to the WeChat, Alipay or UnionPay manager. Every
 * payment outcome, and each resume after a Hui payment, queries the order state, and only the paid
 * state returns RESULT_OK. Prices are held in hundredths and shown divided by 100.
 */
package com.lorbera.paylib.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.model.OrderStateModel;
import com.lorbera.framework.model.RulesModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.paylib.OnPayListener;
import com.lorbera.paylib.R;
import com.lorbera.paylib.ali.ZfbManager;
import com.lorbera.paylib.unipay.UnipayManager;
import com.lorbera.paylib.utils.CommonUtils;
import com.lorbera.paylib.utils.DoubleUtil;
import com.lorbera.paylib.wx.WXManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 继续支付订单
 */
public class ContinuePayActivity extends BaseActivity {
    /**
     * 订单号，String
     */
    public static final String EXTRA_ORDER_NO = "EXTRA_ORDER_NO";
    /**
     * 订单需付款，double
     */
    public static final String EXTRA_ORDER_PRICE = "EXTRA_ORDER_PRICE";

    /**
     * Boolean extra; false hides the UnionPay option, and a missing extra counts as true.
     */
    public static final String EXTRA_CAN_UNIONPAY = "EXTRA_CAN_UNIONPAY";

    private boolean canUnionpay = true;

    /**
     * orderPrice is in hundredths of the displayed amount: 500 is shown as 5.0 formatted after a
     * yuan sign.
     */
    String orderNo;
    double orderPrice;

    //微信支付
    public static final int PAYMENT_WEIXIN = 0;
    //支付宝支付
    public static final int PAYMENT_ZHIFUBAO = 1;
    //银联支付
    public static final int PAYMENT_UNIPAY = 2;
    //汇聚微信支付
    public static final int PAYMENT_HUI_WEIXIN = 3;
    //汇聚支付宝支付
    private static final int PAYMENT_HUI_ZHIFUBAO = 4;
    /**
     * 为1时读取开币数并显示开币抵扣
     */
    private int type = 0;

    /**
     * 优惠
     */
    private TextView tv_discounts;
    /**
     * 总钱数
     */
    private TextView tv_pay_money;

    /**
     * Visible only when coins apply; its checked state decides whether discounts is subtracted
     * from the price.
     */
    private CheckBox cb_kmoney;
    /**
     * 最终钱数
     */
    private TextView tv_fin_price;
    /**
     * Amount still to pay after any coin discount; when it is exactly 0 the purchase check ends
     * the screen with RESULT_OK and no payment.
     */
    private double finPrice;
    /**
     * 总优惠
     */
    private double discounts;
    /**
     * 最大可用开币数量
     */
    private int usableKMoney;

    RadioButton rb_pay_mode_union, rb_pay_mode_wx, rb_pay_mode_ali;

    private RadioButton rbPayModeHuiWx;
    private RadioButton rbPayModeHuiAli;

    ProgressDialog dialog;

    //购买校验时传送的studentId, month
    private String studentId, month;
    //开币总数
    private int kNumber = 0;
    /**
     * 0 for non-Hui payments, 1 once Hui WeChat starts, 2 for Hui Alipay; read by onResume and by
     * the Alipay permission callback.
     */
    private int isHf = 0;

    /**
     * Starts this screen for a result, which is RESULT_OK once the order is confirmed paid or
     * fully covered and RESULT_CANCELED otherwise. KiBiNumber is only read back when type is 1.
     */
    public static void actionStart(Activity context, int reqCode, String orderNo, double orderPrice,
                                   String studentId, String month, boolean canUnionpay, int type, int KiBiNumber) {
        Intent intent = new Intent(context, ContinuePayActivity.class);
        intent.putExtra(EXTRA_ORDER_NO, orderNo);
        intent.putExtra(EXTRA_ORDER_PRICE, orderPrice);
        intent.putExtra(EXTRA_CAN_UNIONPAY, canUnionpay);
        intent.putExtra("studentId", studentId);
        intent.putExtra("month", month);
        intent.putExtra("type", type);
        intent.putExtra("kNumber", KiBiNumber);
        context.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        orderNo = extras.getString(EXTRA_ORDER_NO);
        orderPrice = extras.getDouble(EXTRA_ORDER_PRICE);
        canUnionpay = extras.getBoolean(EXTRA_CAN_UNIONPAY, true);
        type = extras.getInt("type", 0);
        studentId = extras.getString("studentId");
        month = extras.getString("month");
        if (type == 1) {
            kNumber = extras.getInt("kNumber", 0);
        }
        // A missing order number or a zero price closes the screen at once; otherwise the result
        // defaults to RESULT_CANCELED, so leaving before a confirmed payment reports a cancel.
        if (orderNo == null || orderPrice == 0) {
            Toast.makeText(this, "订单号为空或价格为0" + "订单号为空或价格为0", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_continue_pay;
    }

    @Override
    protected void initViewsAndEvents() {
        // initEvent has to run before intData: intData checks cb_kmoney and relies on its listener
        // to compute the discounted finPrice. loadRule then reveals the options the server allows.
        initView();

        initEvent();

        intData();
        loadRule();
    }

    private void initView() {
        initTitleBar("立即支付", true);

        tv_pay_money = (TextView) $(R.id.tv_pay_money);
        tv_discounts = (TextView) $(R.id.tv_discounts);
        cb_kmoney = (CheckBox) $(R.id.cb_kmoney);
        tv_fin_price = (TextView) $(R.id.tv_fin_price);

        rb_pay_mode_wx = (RadioButton) $(R.id.rb_pay_mode_wx);
        rb_pay_mode_ali = (RadioButton) $(R.id.rb_pay_mode_ali);
        rb_pay_mode_union = (RadioButton) $(R.id.rb_pay_mode_union);
        rbPayModeHuiWx = (RadioButton) $(R.id.rb_pay_mode_hui_wx);
        rbPayModeHuiAli = (RadioButton) $(R.id.rb_pay_mode_hui_ali);

        // UnionPay visibility comes only from the launch extra; the other four options start
        // hidden until loadRule shows them.
        if (canUnionpay) {
            rb_pay_mode_union.setVisibility(View.VISIBLE);
        } else {
            rb_pay_mode_union.setVisibility(View.GONE);
        }
        rb_pay_mode_ali.setVisibility(View.GONE);
        rb_pay_mode_wx.setVisibility(View.GONE);
        rbPayModeHuiWx.setVisibility(View.GONE);
        rbPayModeHuiAli.setVisibility(View.GONE);
    }

    private void initEvent() {

        cb_kmoney.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // With coins used, finPrice is orderPrice minus discounts, for example 500
                    // minus 3.0 is 497.0.
                    finPrice = DoubleUtil.sub(orderPrice, discounts);
                } else {
                    // Unchecking restores the undiscounted price from the launch intent rather
                    // than trusting the field; both branches show finPrice divided by 100.
                    orderPrice = getIntent().getExtras().getDouble(EXTRA_ORDER_PRICE);
                    finPrice = orderPrice;
                }
                tv_fin_price.setText("¥" + CommonUtils.formatDouble(finPrice / 100));
            }
        });

        $(R.id.btn_pay_confirm, new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // At least one payment option must be checked, otherwise the user is
                // asked to pick a payment mode.
                if (!rb_pay_mode_wx.isChecked()
                        && !rb_pay_mode_ali.isChecked()
                        && !rb_pay_mode_union.isChecked()
                        && !rbPayModeHuiWx.isChecked()
                        && !rbPayModeHuiAli.isChecked()) {
                    // No option checked: the user is only prompted, and nothing is sent.
                    mToast.showMessage(getString(R.string.pay_mode_title));
                } else {
                    // Only Hui Alipay checks that Alipay is installed; the plain Alipay option
                    // goes straight to the purchase check below.
                    if (rbPayModeHuiAli.isChecked() && !CommonUtils.checkAliPayInstalled(mContext)) {
                        mToast.showMessage(getString(R.string.pay_ali_uninstalled));
                    } else if (rb_pay_mode_wx.isChecked() || rbPayModeHuiWx.isChecked()) {
                        // Both WeChat options need the WeChat app; the check runs before the
                        // server is asked anything.
                        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
                        if (!api.isWXAppInstalled()) {
                            mToast.showMessage(getString(R.string.pay_wx_uninstalled));
                        } else {
                            // The server validates the purchase for the student id, sent as empty
                            // when null, the month and the order before any payment starts.
                            ApiPackagePay.checkUserBuy(mContext,
                                    studentId == null ? "" : studentId,
                                    month,
                                    orderNo,
                                    new ApiBase.ResponseMoldel<String>() {
                                        @Override
                                        public void onFailure(int errorNo, String strMsg) {
                                            // Error 1403 shows the message and, once it is
                                            // dismissed, opens the order list screen through its
                                            // intent action and closes this one; any other error
                                            // only shows the message.
                                            if (errorNo == 1403) {
                                                mDialog.showMsgDialog(null, strMsg, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Intent intent = new Intent();
                                                        intent.setAction("com.sx.kaixinhu.MyOrderListActivity");
                                                        intent.putExtra("orderType", 1);
                                                        intent.putExtra("fromPay", true);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                });
                                            } else {
                                                mDialog.showMsgDialog(null, strMsg);
                                            }
                                        }

                                        @Override
                                        public void onSuccess(String aa) {
                                            // finPrice of 0, as when coins cover the whole order,
                                            // needs no payment, so the screen reports RESULT_OK
                                            // and closes. Otherwise the first checked option, in
                                            // the order WeChat, Alipay, UnionPay, Hui WeChat, Hui
                                            // Alipay, picks the payment path.
                                            if (finPrice == 0) {
                                                setResult(Activity.RESULT_OK);
                                                finish();
                                            } else {
                                                if (rb_pay_mode_wx.isChecked()) {
                                                    pay(PAYMENT_WEIXIN);
                                                } else if (rb_pay_mode_ali.isChecked()) {
                                                    pay(PAYMENT_ZHIFUBAO);
                                                } else if (rb_pay_mode_union.isChecked()) {
                                                    pay(PAYMENT_UNIPAY);
                                                } else if (rbPayModeHuiWx.isChecked()) {
                                                    pay(PAYMENT_HUI_WEIXIN);
                                                } else if (rbPayModeHuiAli.isChecked()) {
                                                    pay(PAYMENT_HUI_ZHIFUBAO);
                                                }
                                            }
                                        }
                                    });
                        }
                    } else {
                        // Same purchase check and outcome handling as the WeChat branch, reached
                        // for UnionPay, plain Alipay and Hui Alipay once the install check has
                        // passed.
                        ApiPackagePay.checkUserBuy(mContext,
                                studentId == null ? "" : studentId,
                                month,
                                orderNo,
                                new ApiBase.ResponseMoldel<String>() {
                                    @Override
                                    public void onFailure(int errorNo, String strMsg) {
                                        if (errorNo == 1403) {
                                            mDialog.showMsgDialog(null, strMsg, new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent intent = new Intent();
                                                    intent.setAction("com.sx.kaixinhu.MyOrderListActivity");
                                                    intent.putExtra("orderType", 1);
                                                    intent.putExtra("fromPay", true);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });
                                        } else {
                                            mDialog.showMsgDialog(null, strMsg);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(String aa) {
                                        if (finPrice == 0) {
                                            setResult(Activity.RESULT_OK);
                                            finish();
                                        } else {
                                            if (rb_pay_mode_wx.isChecked()) {
                                                pay(PAYMENT_WEIXIN);
                                            } else if (rb_pay_mode_ali.isChecked()) {
                                                pay(PAYMENT_ZHIFUBAO);
                                            } else if (rb_pay_mode_union.isChecked()) {
                                                pay(PAYMENT_UNIPAY);
                                            } else if (rbPayModeHuiWx.isChecked()) {
                                                pay(PAYMENT_HUI_WEIXIN);
                                            } else if (rbPayModeHuiAli.isChecked()) {
                                                pay(PAYMENT_HUI_ZHIFUBAO);
                                            }
                                        }
                                    }
                                });
                    }
                }
            }
        });
    }

    private void intData() {
        // Both labels start at the full price; tv_fin_price changes later only through the coin
        // checkbox listener.
        tv_pay_money.setText("¥" + CommonUtils.formatDouble(orderPrice / 100));
        tv_fin_price.setText("¥" + CommonUtils.formatDouble(orderPrice / 100));
        // Coins are offered only when type is 1, at least one coin is held, and orderPrice is at
        // least 0.1; otherwise type drops to 0 and the checkbox stays hidden.
        if (type == 1) {
            setDiscounts();
            if (kNumber <= 0) {
                type = 0;
                cb_kmoney.setVisibility(View.GONE);
            } else if (orderPrice < 0.1) {
                //订单价格小于0.1不显示优惠
                type = 0;
                cb_kmoney.setVisibility(View.GONE);
            } else {
                cb_kmoney.setVisibility(View.VISIBLE);
                tv_discounts.setVisibility(View.VISIBLE);
            }
        } else {
            cb_kmoney.setVisibility(View.GONE);
            tv_discounts.setVisibility(View.GONE);
        }
        // finPrice must be set before setChecked: checking the box fires the listener, which
        // overwrites finPrice with the discounted value and updates the label, so the order keeps
        // the discount.
        finPrice = orderPrice;
        if (cb_kmoney.getVisibility() == View.VISIBLE) {
            cb_kmoney.setChecked(true);
        }
    }

    private void loadRule() {
        // The loading dialog is closed in both callbacks, on failure or success.
        mDialog.showLoadingDialog();

        ApiPackagePay.getCateringRules(mContext, new ApiBase.ResponseModel<RulesModel>() {
            @Override
            public void onFailure(String errorNo, String strMsg) {
                mDialog.closeDialog();
                mToast.showMessage(strMsg);
            }

            @Override
            public void onSuccess(RulesModel model) {
                mDialog.closeDialog();
                // payTypes is a comma list where 1 shows WeChat, 2 Alipay, 3 Hui WeChat and 4 Hui
                // Alipay; other values are ignored, and an empty or failed answer leaves only
                // UnionPay possibly visible.
                String payTypes = model.getPayTypes();
                if (!TextUtils.isEmpty(payTypes)) {
                    String[] types = payTypes.split(",");
                    for (String cw : types) {
                        switch (cw) {
                            case "1":
                                rb_pay_mode_wx.setVisibility(View.VISIBLE);
                                break;
                            case "2":
                                rb_pay_mode_ali.setVisibility(View.VISIBLE);
                                break;
                            case "3":
                                rbPayModeHuiWx.setVisibility(View.VISIBLE);
                                break;
                            case "4":
                                rbPayModeHuiAli.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }
            }
        });
    }

    private void setDiscounts() {
        // Each unit of orderPrice is worth 100 coins here. With orderPrice 5 and kNumber 300,
        // kMoney is 500, so discounts is 3.0 and 300 coins are used; with kNumber 1000, discounts
        // is the full 5 and usableKMoney is round(500), 500.
        double kMoney = orderPrice * 10 * 10;
        if (kNumber >= kMoney) {
            //开币足够抵扣全部金额
            discounts = orderPrice;
            usableKMoney = (int) Math.round(orderPrice * 10 * 10);
        } else {
            // Dividing by 100.0 keeps the fraction; integer division would drop it.
            discounts = kNumber / 100.0;
            usableKMoney = kNumber;
        }
        tv_discounts.setText("已优惠" + discounts + "元");
        cb_kmoney.setText("可用" + usableKMoney + "贝豆抵用" + discounts+"元");
    }

    /**
     * 支付接口回调
     */
    OnPayListener onPayListener = new OnPayListener() {

        @Override
        public void onSuccess() {
            // Success, failure and pending confirmation all go to checkOrder, so the server's
            // order state, not the SDK outcome, decides whether the screen closes.
            checkOrder();
        }

        @Override
        public void onFail(String errorMsg) {
            checkOrder();
        }

        @Override
        public void onConfirmedIn() {
            checkOrder();
        }
    };

    public void pay(int type) {
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("支付中，请稍后...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // isHf is reset first so a non-Hui payment after a Hui one does not keep re-checking on
        // resume; the Alipay permission callback reads the value set here to pick huiPay or pay.
        isHf = 0;
        switch (type) {
            case PAYMENT_WEIXIN:
                WXManager.pay(this, orderNo, 8, mHandler, onPayListener);
                break;
            case PAYMENT_ZHIFUBAO:
                requestPermissionAlipay();
                break;

            case PAYMENT_UNIPAY:
                // UnionPay is the one path given the amount, finPrice, which includes any coin
                // discount; onActivityResult forwards results to UnipayManager.
                UnipayManager.pay(this, orderNo, finPrice, mHandler, onPayListener);
                break;
            case PAYMENT_HUI_WEIXIN:
                isHf = 1;
                WXManager.huiPay(this, orderNo, 13, onPayListener);
                break;
            case PAYMENT_HUI_ZHIFUBAO:
                isHf = 2;
                requestPermissionAlipay();
                break;
        }
        dialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For Hui payments the order is queried on every resume, since isHf stays set after pay;
        // non-Hui payments rely on onPayListener instead.
        if (isHf > 0) {
            checkOrder();
        }
    }

    private void checkOrder() {
        mDialog.showLoadingDialog();
        ApiPackagePay.checkPackageMenuOrder(mContext, orderNo, new ApiBase.ResponseMoldel<OrderStateModel>() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, strMsg);
            }

            @Override
            public void onSuccess(OrderStateModel model) {
                mDialog.closeDialog();
                // State 1 leaves the screen open, state 2 reports RESULT_OK and closes it, and any
                // other state is ignored.
                if (model.getOrderState() == 1) {
                    return;
                }
                if (model.getOrderState() == 2) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    return;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to UnipayManager, which handles the UnionPay payment.
        UnipayManager.activityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results must be forwarded to PermissionsManager so it can call the
        // PermissionsResultAction registered in requestPermissionAlipay.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /** 权限请求回调 */
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Alipay需要权限
     * READ_PHONE_STATE
     * WRITE_EXTERNAL_STORAGE
     */
    private void requestPermissionAlipay() {
        String permissions[] = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // isHf is read only when permission is granted, so pay must set it before this call; a
        // denial shows a message and no payment starts.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                if (isHf == 2) {
                    ZfbManager.huiPay(ContinuePayActivity.this, orderNo, 14, onPayListener);
                } else {
                    ZfbManager.pay(ContinuePayActivity.this, orderNo, 7, mHandler, onPayListener);
                }
            }

            @Override
            public void onDenied(String permission) {
                mToast.showMessage(R.string.alipay_permission_rejected);
            }
        });
    }

}
