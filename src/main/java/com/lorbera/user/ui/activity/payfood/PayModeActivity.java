/*
 * Lets a user choose how to pay for a meal-package order, submits the order, starts the chosen
 * payment channel, and then polls the order status to open a result screen. Launch extras supply
 * the price and plan fields. On creation the activity makes three asynchronous requests: the
 * account balance and 贝豆 count, the allowed pay-type codes, and a notice text; radio buttons and
 * rows appear as each response arrives. The shared fields finPrice, balance and assemblyType are
 * set by the radio group, the 贝豆 popup and the combined-payment dialogs, and getPayType and
 * orderSubmit read them together. After submission, every payment outcome posts message 1 to
 * mOrderHandler, which calls checkOrder after a 2 s delay.
 */
package com.lorbera.user.ui.activity.payfood;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.NewOrderDetailModel;
import com.lorbera.framework.model.OrderSubmitModel;
import com.lorbera.framework.model.RulesModel;
import com.lorbera.framework.model.SpecialtModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.paylib.ApiPay;
import com.lorbera.paylib.OnPayListener;
import com.lorbera.paylib.activity.PayContractActivity;
import com.lorbera.paylib.adapter.SpecailAdapter;
import com.lorbera.paylib.ali.ZfbManager;
import com.lorbera.paylib.bank.AbcPay;
import com.lorbera.paylib.unipay.UnipayManager;
import com.lorbera.paylib.utils.CommonUtils;
import com.lorbera.paylib.utils.DoubleUtil;
import com.lorbera.paylib.wx.WXManager;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiFoodMenu;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.CommitPayModeItemModel;
import com.lorbera.user.model.ParentBalanceModel;
import com.lorbera.user.model.UserDetailInfoModel;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PayModeActivity extends BaseActivity {
    /**
     * Intent extra keys shared by every actionStart overload and getBundleExtras; the other extras
     * use literal string keys that must match on both sides.
     */
    public static final String EXTRA_ORDER_PRICE = "EXTRA_ORDER_PRICE";
    public static final String EXTRA_CAN_UNIONPAY = "EXTRA_CAN_UNIONPAY";

    private RadioButton rb_pay_mode_wx;
    private RadioButton rbPayModeHuiWx;
    private RadioButton rbPayModeHuiWxOther;
    private RadioButton rbPayModeHuiAli;
    private RadioButton rb_pay_mode_amount;
    private RadioButton rb_pay_mode_ali;
    private RadioButton rb_pay_mode_union;
    private RadioButton rb_pay_mode_qrcode;
    private RadioButton rb_pay_mode_abc;
    private RadioButton rb_pay_mode_abc_app;
    private RadioButton rb_pay_mode_abc_h5;
    private RelativeLayout rlAll;
    private RelativeLayout rlLow;
    private RelativeLayout rlNo;
    private RelativeLayout rlCustom;
    private CheckBox cbNo;
    private CheckBox cbAll;
    private CheckBox cbLow;
    private CheckBox cbCustom;
    private LinearLayout llCustomHu;
    private TextView tvAll;
    private TextView tvLow;
    private TextView tvHuChange;
    private TextView tvSpecailName;
    private TextView tvHuNumber;
    private TextView tv_pay_money;
    private TextView tv_billing_lot;
    private TextView tv_name;
    private TextView tv_package_name;
    private TextView tv_package_content;
    private TextView tv_create_order_person;
    /**
     * Stays 0 until orderSubmit succeeds; checkOrder and onResume both return early while it is 0,
     * so no status polling happens before an order exists.
     */
    private long orderId;
    private String orderNo; // 订单号
    private TextView btn_pay_confirm; // 确认支付按钮
    private LinearLayout ll_clause, ll_more, llHu, ll_specail;
    private DecimalFormat mDecimalFormat;
    private TextView tv_contract, tv_person_hint;
    private ProgressDialog dialog;
    private String name;
    /**
     * The true initializer does not survive launch, because getBundleExtras overwrites it with a
     * default of false, and the two non-deprecated actionStart overloads never put this extra.
     */
    private boolean canUnionpay = true;
    private double orderPrice; // 金额（用于显示或调用者给值）
    /**
     * Price actually charged, in yuan, after the chosen 贝豆 discount. It starts equal to orderPrice
     * in initData, and the 贝豆 popup's confirm step rewrites it, e.g. 12.34 with the 300-贝豆 option
     * becomes 9.34.
     */
    private double finPrice;
    private long diningPlaceId;
    private double amount; //用于显示的余额
    /**
     * Pay type returned by the server in the submit response; it is handed unchanged to every
     * channel manager and to the mini-program path.
     */
    private int payType;
    private int role;
    private String packageName;
    private String packageContent;
    private String customerType;
    private String billingLot;
    private String successName;
    private String buyEndTime;
    private int type = 0; // 是否使用贝豆 0：不使用，1：使用
    /**
     * Yuan value of the "use all usable 贝豆" option, computed by setDiscounts as the smaller of the
     * 贝豆 count divided by 100 and the full order price.
     */
    private double discounts;
    /**
     * Number of 贝豆 the user holds. It is read from extras only when type is 1, and is otherwise
     * filled by updateUserInfo from the balance response.
     */
    private long kNumber = 0;
    /**
     * The values are 0 for no 贝豆, 1 for all usable, 2 for the fixed 300-贝豆 option and 3 for a
     * custom count; showHuPop uses them to restore the last confirmed choice.
     */
    private int localHuChange = 0; // 本地断点记录贝豆选择
    private double currentDiscounts; // 最终选择的贝豆折扣
    /**
     * Upper limit of 贝豆 usable on this order, set by setDiscounts; the custom-count check in
     * showHuPop rejects values above it.
     */
    private long usableKMoney;
    /**
     * Last custom 贝豆 count typed in the popup. It starts at 1 so the edit box is never blank on
     * first open.
     */
    private int localEditHu = 1;
    /**
     * Stays -1 until the catering rules response arrives; only the value 1 lets getHuLayoutInit
     * show the 贝豆 row.
     */
    private int useScorePay = -1;
    private long currentUsableKMoney; // 最终的可使用贝豆值
    private AlertDialog notificationDialog;
    private List<SpecialtModel> localSpecial;
    private SpecailAdapter specailAdapter;
    /**
     * A negative value means no allergen has been picked; every submit path checks it when
     * ifSpecial is 1 and shows showMessage instead of submitting.
     */
    private int specialId = -1;
    private long setmealId;
    private ArrayList<CommitPayModeItemModel> itemModels = new ArrayList<>();
    private String studentId;
    private long assigningPaymentPlanId;
    /**
     * Comma-separated pay-type codes. The caller may supply them, but updatePayType replaces them
     * with the server's list, which both the main radio list and showAssemblyDialog parse.
     */
    private String payTypes;
    private int isAccompany;
    private long orgId;
    /**
     * Mini-program identifier, set only when the rules contain code "22"; the
     * PAYMENT_HUI_WEIXIN_OTHER branch of pay returns early when it is empty.
     */
    private String gh_Id;
    private long assigningPlanId;

    private int assemblyType; // 组合支付方式（1.微信，2.支付宝，3.汇付微信，4.汇付支付宝，5.汇付微信小程序）
    private TextView assembly;

    // 使用余额支付的金额（分）
    private int balance;

    private int ifSpecial; // 是否需要选过敏原 0：不需要，1：需要
    private String dialogContent, modelId;

    /**
     * Local selectors for pay() only; they differ from the server codes that getPayType sends with
     * the order, e.g. PAYMENT_WEIXIN is 0 here while its server code is 8 or 17.
     */
    public static final int PAYMENT_WEIXIN = 0; // 微信
    public static final int PAYMENT_ZHIFUBAO = 1; // 支付宝
    public static final int PAYMENT_UNIPAY = 2; // 银联支付
    public static final int PAYMENT_HUI_WEIXIN = 3; // 汇付微信
    private static final int PAYMENT_HUI_WEIXIN_OTHER = 5; // 汇付微信到其他包付款
    private static final int PAYMENT_HUI_ZHIFUBAO = 4; // 汇付支付宝
    private static final int PAYMENT_ABC = 6; // 农行支付
    private static final int PAYMENT_ABC_APP = 7; // 农行支付
    private static final int PAYMENT_ABC_H5 = 8; // 农行支付


    /**
     * Window attributes captured by setWindowBlack and reused by setWindowReview, so a popup must
     * dim the window before its dismissal restores full opacity.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Becomes true once the user accepts the rules dialog, after which isShowDialog submits
     * directly for the rest of this activity's life.
     */
    private boolean isAgreeDialog;

    /**
     * Older entry point that launches for a result and passes 贝豆, balance, allergen and pay-type
     * extras that the newer overloads leave out.
     */
    @Deprecated
    public static void actionStart(Activity context, int requestCode, long assigningPlanId, String assigningPaymentPlanId, String studentId, double price, String month, String packageName, String packageContent, String name, String successName, boolean canUnionpay, int type, long kNumber, double
            amaount, int ifSpecial, String modelId, String payTypes) {
        Intent intent = new Intent(context, PayModeActivity.class);
        intent.putExtra(EXTRA_ORDER_PRICE, price);
        intent.putExtra("assigningPlanId", assigningPlanId);
        intent.putExtra("assigningPaymentPlanId", assigningPaymentPlanId);
        intent.putExtra("studentId", studentId);
        intent.putExtra("month", month);
        intent.putExtra("packageName", packageName);
        intent.putExtra("packageContent", packageContent);
        intent.putExtra("name", name);
        intent.putExtra("successName", successName);
        intent.putExtra(EXTRA_CAN_UNIONPAY, canUnionpay);
        intent.putExtra("type", type);
        intent.putExtra("kNumber", kNumber);
        intent.putExtra("amount", amaount);
        intent.putExtra("ifSpecial", ifSpecial);
        intent.putExtra("modelId", modelId);
        intent.putExtra("payTypes", payTypes);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Launches without a result. Because it omits type, kNumber, ifSpecial, amount, payTypes and
     * the unionpay flag, getBundleExtras falls back to their defaults and the server responses
     * fill those values later.
     */
    public static void actionStart(Activity context, long assigningPlanId, long assigningPaymentPlanId, double price, String packageName, String packageContent, String name, String successName, int role, String customerType, String billingLot, long setmealId, ArrayList<CommitPayModeItemModel> itemModels) {
        Intent intent = new Intent(context, PayModeActivity.class);
        intent.putExtra(EXTRA_ORDER_PRICE, price);
        intent.putExtra("assigningPlanId", assigningPlanId);
        intent.putExtra("assigningPaymentPlanId", assigningPaymentPlanId);
        intent.putExtra("packageName", packageName);
        intent.putExtra("packageContent", packageContent);
        intent.putExtra("name", name);
        intent.putExtra("successName", successName);
        intent.putExtra("role", role);
        intent.putExtra("customerType", customerType);
        intent.putExtra("billingLot", billingLot);
        intent.putExtra("setmealId", setmealId);
        intent.putParcelableArrayListExtra("itemModels", itemModels);
        context.startActivity(intent);
    }

    /**
     * Same as the previous overload, plus the accompany flag, dining place and organization ids,
     * which orderSubmit forwards to the server.
     */
    public static void actionStart(Activity context, long assigningPlanId, long assigningPaymentPlanId, double price, String packageName, String packageContent, String name, String successName, int role, String customerType, String billingLot, long setmealId, int isAccompany, long diningPlaceId, long orgId, ArrayList<CommitPayModeItemModel> itemModels) {
        Intent intent = new Intent(context, PayModeActivity.class);
        intent.putExtra(EXTRA_ORDER_PRICE, price);
        intent.putExtra("assigningPlanId", assigningPlanId);
        intent.putExtra("assigningPaymentPlanId", assigningPaymentPlanId);
        intent.putExtra("packageName", packageName);
        intent.putExtra("packageContent", packageContent);
        intent.putExtra("name", name);
        intent.putExtra("successName", successName);
        intent.putExtra("role", role);
        intent.putExtra("customerType", customerType);
        intent.putExtra("billingLot", billingLot);
        intent.putExtra("setmealId", setmealId);
        intent.putExtra("isAccompany", isAccompany);
        intent.putExtra("diningPlaceId", diningPlaceId);
        intent.putExtra("orgId", orgId);
        intent.putParcelableArrayListExtra("itemModels", itemModels);
        context.startActivity(intent);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Any key the launching overload did not put comes back as 0, null or the given default,
        // so each field here must tolerate its default.
        orderPrice = extras.getDouble(EXTRA_ORDER_PRICE);
        assigningPlanId = extras.getLong("assigningPlanId");
        setmealId = extras.getLong("setmealId");
        itemModels = extras.getParcelableArrayList("itemModels");
        type = extras.getInt("type", 0); // 是否使用贝豆 0：不使用，1：使用
        customerType = extras.getString("customerType");
        billingLot = extras.getString("billingLot");
        // kNumber is read from extras only when the caller asked to use 贝豆; otherwise it stays 0
        // until the balance response sets it.
        if (type == 1) {
            kNumber = extras.getInt("kNumber", 0); // 贝豆
        }
        assigningPaymentPlanId = extras.getLong("assigningPaymentPlanId");
        studentId = extras.getString("studentId");
        packageName = extras.getString("packageName");
        packageContent = extras.getString("packageContent");
        name = extras.getString("name");
        successName = extras.getString("successName");
        canUnionpay = extras.getBoolean(EXTRA_CAN_UNIONPAY, false);
        ifSpecial = extras.getInt("ifSpecial", 0);
        amount = extras.getDouble("amount", 0);
        role = extras.getInt("role");
        isAccompany = extras.getInt("isAccompany", 0);
        modelId = extras.getString("modelId");
        payTypes = extras.getString("payTypes");
        diningPlaceId = extras.getLong("diningPlaceId");
        orgId = extras.getLong("orgId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pay_mode;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this)
                .transparentStatusBar()//透明状态栏，不写默认透明色
                .statusBarColor(R.color.Cr_F5F6F7)     //状态栏颜色，不写默认透明色
                .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
                .titleBar($(R.id.titlebar))
                .init();
        // initView must run first, because initEvent and initData use the views it looks up.
        initView();
        initEvent();
        initData();
        // updateUserInfo and updatePayType both call getHuLayoutInit, because the 贝豆 row needs
        // both the 贝豆 count and useScorePay, and either response may arrive last.
        updateUserInfo();
        updatePayType();
        updateText();

    }

    private void initView() {
        initTitleBarTransparent("支付订单", true);
        tvHuChange = $(R.id.tvHuChange);
        ll_specail = $(R.id.ll_specail);
        tvSpecailName = $(R.id.tvSpecailName);
        llHu = $(R.id.llHu);
        tvHuNumber = $(R.id.tvHuNumber);
        tv_contract = $(R.id.tv_contract);
        tv_pay_money = $(R.id.tv_pay_money); // 支付金额
        tv_billing_lot = $(R.id.tv_billing_lot); // 计费批次
        tv_name = $(R.id.tv_name); // 姓名
        assembly = $(R.id.assembly);
        ll_clause = $(R.id.ll_clause); // 选择协议
        tv_package_name = $(R.id.tv_package_name); // 套餐名称
        tv_package_content = $(R.id.tv_package_content); // 套餐详情
        tv_person_hint = $(R.id.tv_person_hint); // 子女姓名前提示语（服务对象）
        ll_more = $(R.id.ll_more); // 更多：生成付款码支付
        btn_pay_confirm = $(R.id.btn_pay_confirm); // 确认支付
        rb_pay_mode_wx = $(R.id.rb_pay_mode_wx); // 微信支付
        rb_pay_mode_ali = $(R.id.rb_pay_mode_ali); // 支付宝支付
        rbPayModeHuiWx = $(R.id.rb_pay_mode_hui_wx); // 微信支付
        rbPayModeHuiWxOther = $(R.id.rb_pay_mode_hui_wx_other); // 微信支付
        rbPayModeHuiAli = $(R.id.rb_pay_mode_hui_ali); // 支付宝支付
        rb_pay_mode_union = $(R.id.rb_pay_mode_union); // 银联支付
        rb_pay_mode_qrcode = $(R.id.rb_pay_mode_qrcode); // 付款码支付
        rb_pay_mode_amount = $(R.id.rb_pay_mode_amount); // 余额支付
        rb_pay_mode_abc = $(R.id.rb_pay_mode_abc); // 农行微信支付
        rb_pay_mode_abc_app = $(R.id.rb_pay_mode_abc_app); // 农行微信支付
        rb_pay_mode_abc_h5 = $(R.id.rb_pay_mode_abc_h5); // 农行微信支付
        tv_create_order_person = $(R.id.tv_create_order_person); // 创建者
        // The unionpay radio is shown only when the launch extra allowed it; with the newer
        // overloads the flag is false, so the row stays hidden.
        if (canUnionpay) {
            rb_pay_mode_union.setVisibility(View.VISIBLE);
        } else {
            rb_pay_mode_union.setVisibility(View.GONE);
        }
        // For accompanying-diner orders the label in front of the person's name is replaced.
        if (isAccompany == 1) { // 是否陪餐人订餐
            tv_person_hint.setText("陪餐人");
        }
        // Compares the running package name with one specific package. That package hides the
        // clause link and instead shows the rules dialog from isShowDialog before submitting.
        ll_clause.setVisibility("com.sx.kaixinhu".equals(mContext.getPackageName()) ? View.GONE : View.VISIBLE);
        SpannableString ss = new SpannableString("生成付款码支付\n推荐微信或支付宝无法正常支付时使用");
        // 根据字段设置需要的颜色（或其他效果）
        ss.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle2), 8, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rb_pay_mode_qrcode.setText(ss, TextView.BufferType.SPANNABLE);
    }

    private void initEvent() {
        // Posts the food-date event for another screen to handle; this activity does not process
        // it itself.
        mTitleBarView.setRightText("供餐日期", new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_TO_FOOD_DATE));
            }
        });
        // Dims the window before the 贝豆 popup opens; that popup's dismiss listener undoes the
        // dimming.
        llHu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWindowBlack();
                showHuPop();
            }
        });
        // Dims the window and then fetches or reuses the allergen list; the failure path of
        // getSpecial restores opacity, since no popup opens then.
        ll_specail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWindowBlack();
                getSpecial();

            }
        });
        // A one-shot pre-draw check: multi-line package text aligns left and single-line text
        // aligns right. The listener removes itself so it runs only once.
        tv_package_content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                tv_package_content.getViewTreeObserver().removeOnPreDrawListener(this);
                if (tv_package_content.getLineCount() > 1) {
                    tv_package_content.setGravity(Gravity.LEFT);
                } else {
                    tv_package_content.setGravity(Gravity.RIGHT);
                }
                // Returning false cancels this frame, so the next draw already uses the new
                // gravity.
                return false;
            }
        });
        tv_contract.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The contract screen opens only when the name extra was supplied.
                if (name != null) {
                    Intent intent = new Intent(mContext, PayContractActivity.class);
                    startActivity(intent);
                }
            }
        });
        RadioGroup radioGroup = $(R.id.radioGroup);
        // Keeps balance and the button label in step with the selected main payment method.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_pay_mode_amount) {
                    // When the balance covers the price, the whole price is charged to it in fen,
                    // e.g. finPrice 12.34 gives round(1234.0) = 1234.
                    if (amount >= finPrice && rb_pay_mode_amount.isChecked()) {
                        balance = new BigDecimal(Math.round(finPrice * 10 * 10)).intValue();
                    }
                    btn_pay_confirm.setText("立即支付");
                } else {
                    if (checkedId == R.id.rb_pay_mode_qrcode) {
                        btn_pay_confirm.setText("提交订单");
                    } else {
                        btn_pay_confirm.setText("立即支付");
                    }
                    // Any non-balance choice clears both the balance share and the
                    // combined-payment partner, so the next submit starts from an external-only
                    // payment.
                    balance = 0;
                    assemblyType = 0;
                }
            }
        });
        // 确认支付
        $(R.id.btn_pay_confirm, new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A method must be selected only while something is still owed; when 贝豆 bring
                // finPrice to 0, the order can be submitted with no radio checked.
                if (finPrice > 0 && !rb_pay_mode_wx.isChecked() && !rb_pay_mode_ali.isChecked() && !rb_pay_mode_amount.isChecked() && !rbPayModeHuiWx.isChecked() && !rbPayModeHuiWxOther.isChecked() && !rbPayModeHuiAli.isChecked() && !rb_pay_mode_qrcode.isChecked() && !rb_pay_mode_abc.isChecked() && !rb_pay_mode_abc_app.isChecked() && !rb_pay_mode_abc_h5.isChecked()) {
                    mToast.showMessage(getString(R.string.pay_mode_title));
                    return;
                }
                // App-installed checks happen before any order is created, so a missing app never
                // leaves behind a submitted but unpaid order.
                if (rbPayModeHuiAli.isChecked() && !CommonUtils.checkAliPayInstalled(mContext)) {
                    mToast.showMessage(getString(R.string.pay_ali_uninstalled));
                    return;
                }
                if ((rb_pay_mode_wx.isChecked() || rbPayModeHuiWx.isChecked() || rbPayModeHuiWxOther.isChecked() || rb_pay_mode_abc.isChecked()) && !WXAPIFactory.createWXAPI(mContext, "your_wx_app_id", false).isWXAppInstalled()) {
                    mToast.showMessage(getString(R.string.pay_wx_uninstalled));
                    return;
                }
                // When an allergen is required, no submit path proceeds until specialId is set.
                if (PayModeActivity.this.ifSpecial == 1) {
                    if (specialId < 0) {
                        showMessage();
                    } else {
                        Log.d("贝豆", "onNoDoubleClick: " + "是否使用贝豆" + type + "当前数量：" + currentUsableKMoney);
                        // A positive balance together with an external method opens the
                        // combined-payment chooser instead of submitting at once.
                        if (amount > 0 && finPrice > 0 && (rb_pay_mode_wx.isChecked() || rb_pay_mode_ali.isChecked() || rbPayModeHuiWx.isChecked() | rbPayModeHuiWxOther.isChecked() || rbPayModeHuiAli.isChecked())) {
                            showAssemblyPayChooseDialog();
                        } else {
                            // The rules dialog is shown only for that one package; it submits
                            // directly once the user agrees.
                            if ("com.sx.kaixinhu".equals(mContext.getPackageName())) {
                                isShowDialog();
                            } else {
                                orderSubmit(); // 提交订单
                            }
                        }
                    }

                } else if (finPrice > 0 && amount > 0 && (rb_pay_mode_wx.isChecked() || rb_pay_mode_ali.isChecked() || rbPayModeHuiWx.isChecked() || rbPayModeHuiWxOther.isChecked() || rbPayModeHuiAli.isChecked())) {
                    showAssemblyPayChooseDialog();
                } else {
                    if ("com.sx.kaixinhu".equals(mContext.getPackageName())) {
                        isShowDialog();
                    } else {
                        orderSubmit(); // 提交订单
                    }
                }
            }
        });
        assembly.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Clears the earlier partner so no option is preselected when the combined-method
                // chooser opens from the standalone link.
                assemblyType = 0;
                showAssemblyDialog();
            }
        });
        ll_more.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                rb_pay_mode_qrcode.setVisibility(View.VISIBLE); // 付款码支付
                ll_more.setVisibility(View.GONE); // 更多
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void initData() {
        // Formats yuan with two decimals, e.g. 5 shows as "5.00" and 9.345 is rounded to two
        // places.
        mDecimalFormat = new DecimalFormat("#0.00");
        tv_name.setText(successName);
        tv_billing_lot.setText(billingLot);
        tv_contract.setText("《供餐契约条款》");
        tv_package_name.setText(packageName);
        tv_package_content.setText(packageContent);
        UserDetailInfoModel info = UserPreferences.getUserDetailInfoModel();
        if (null != info) {
            tv_create_order_person.setText(info.getNickName() + "（" + info.getPhone() + "）");
        }
        // No 贝豆 are applied yet, so the payable price starts as the full order price.
        finPrice = orderPrice;
        tv_pay_money.setText(mDecimalFormat.format(finPrice));
        if (ifSpecial == 1) {
            ll_specail.setVisibility(View.VISIBLE);
        } else {
            ll_specail.setVisibility(View.GONE);
        }
    }

    private void updateText() {
        // Loads the ordering notice that isShowDialog later renders as HTML; a failure only shows
        // an error dialog.
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                mDialog.showMsgDialog("", errorMsg);
            }

            @Override
            public void onSuccess(AppTextTemplateModel response) {
                dialogContent = response.getNoticeForOrdering();
            }
        });
    }

    private void isShowDialog() {
        // The dialog cannot be dismissed by touch or back; agreeing sets isAgreeDialog and
        // submits, while cancelling just closes it without submitting.
        if (!isAgreeDialog) {
            View viewDialog = View.inflate(mContext, R.layout.dialog_pay_rules, null);
            final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(viewDialog).create();// 创建对话框buildView
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            TextView btn_pay_agree = (TextView) viewDialog.findViewById(R.id.tv_agree);
            TextView title = (TextView) viewDialog.findViewById(R.id.tv_title);
            TextView btn_pay_cancel = (TextView) viewDialog.findViewById(R.id.tv_cancel);
            WebView wv_webview = (WebView) viewDialog.findViewById(R.id.wv_webview);
            wv_webview.getSettings().setJavaScriptEnabled(true);
            wv_webview.getSettings().setBuiltInZoomControls(true);
            wv_webview.getSettings().setDisplayZoomControls(false);
            wv_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            title.setText("供餐服务契约条款");
            String URL_CONTENT = FrameworkLibManager.getLibListener().getHostServerAddr();
            // Renders dialogContent as HTML against the server host, so relative links and images
            // in the notice resolve against that host.
            wv_webview.loadDataWithBaseURL(URL_CONTENT, dialogContent, "text/html", "UTF-8", null);
            btn_pay_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isAgreeDialog = true;
                    orderSubmit(); // 提交订单
                    dialog.cancel();
                }
            });
            btn_pay_cancel.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    dialog.cancel();
                }
            });
        } else {
            orderSubmit(); // 提交订单
        }
    }

    private void showAssemblyDialog() {
        // Lists the external methods that can pay the rest after the balance. Every option starts
        // hidden and is revealed only when its code appears in payTypes.
        View viewDialog = View.inflate(mContext, R.layout.dialog_assembly_pay, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(viewDialog).create();//创建对话框buildView
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(null);
        ImageView close = viewDialog.findViewById(R.id.close);
        TextView tvContent = viewDialog.findViewById(R.id.tvContent);
        RadioButton dialogRbPayModeWx = viewDialog.findViewById(R.id.dialog_rb_pay_mode_wx);
        RadioButton dialogRbPayModeAli = viewDialog.findViewById(R.id.dialog_rb_pay_mode_ali);
        RadioButton dialogRbPayModeWxHf = viewDialog.findViewById(R.id.dialog_rb_pay_mode_hf_wx);
        RadioButton dialogRbPayModeWxHfOther = viewDialog.findViewById(R.id.dialog_rb_pay_mode_hf_wx_other);
        RadioButton dialogRbPayModeAliHf = viewDialog.findViewById(R.id.dialog_rb_pay_mode_hf_ali);
        dialogRbPayModeWx.setVisibility(View.GONE);
        dialogRbPayModeAli.setVisibility(View.GONE);
        dialogRbPayModeWxHf.setVisibility(View.GONE);
        dialogRbPayModeAliHf.setVisibility(View.GONE);
        dialogRbPayModeWxHfOther.setVisibility(View.GONE);
        // Preselects the option that matches the current assemblyType; after the standalone link
        // reset it to 0, none is checked.
        dialogRbPayModeAli.setChecked(assemblyType == 2);
        dialogRbPayModeWx.setChecked(assemblyType == 1);
        dialogRbPayModeWxHf.setChecked(assemblyType == 3);
        dialogRbPayModeAliHf.setChecked(assemblyType == 4);
        dialogRbPayModeWxHfOther.setChecked(assemblyType == 5);
        // Dialog codes map to assemblyType as "1"→1, "2"→2, "3"→3, "4"→4 and "22"→5; codes not
        // listed here add nothing to this dialog.
        if (!TextUtils.isEmpty(payTypes)) {
            String[] split = payTypes.split(",");
            for (String s : split) {
                switch (s) {
                    case "1":
                        dialogRbPayModeWx.setVisibility(View.VISIBLE);
                        break;
                    case "22":
                        dialogRbPayModeWxHfOther.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        dialogRbPayModeAli.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        dialogRbPayModeWxHf.setVisibility(View.VISIBLE);
                        break;
                    case "4":
                        dialogRbPayModeAliHf.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        // Shows what remains after the balance, e.g. finPrice 30 and amount 12.5 leave 17.5 to pay
        // externally.
        tvContent.setText("请再选择一个方式支付剩余¥" + com.lorbera.framework.utils.CommonUtils.formatDouble1(new BigDecimal(finPrice).subtract(new BigDecimal(amount)).doubleValue()));
        close.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog.cancel();

            }
        });
        // Each option records its partner type, closes this dialog and opens the summary with the
        // edit link shown.
        dialogRbPayModeAli.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType = 2;
                dialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
        dialogRbPayModeWx.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType = 1;
                dialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
        dialogRbPayModeWxHf.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType = 3;
                dialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
        dialogRbPayModeAliHf.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType = 4;
                dialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
        dialogRbPayModeWxHfOther.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType = 5;
                dialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
    }

    private void updateUserInfo() {
        // Loads the withdrawable balance and 贝豆 count. A failure or an empty response hides the 贝豆
        // row.
        ApiUser.getParentPrice(mContext, new ApiBase.ResponseModel<ParentBalanceModel>() {

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                llHu.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ParentBalanceModel response) {
                if (null != response) {
                    // The server value is divided by 100 to get yuan, e.g. 1250 becomes 12.5.
                    amount = (double) response.getCanWithdrawBalance() / 100;
                    // Runs before kNumber is updated, because it depends only on amount and
                    // finPrice.
                    setAmountShow();
                    kNumber = response.getKbi();
                    getHuLayoutInit();
                } else {
                    llHu.setVisibility(View.GONE);
                }
            }
        });
    }

    private void getHuLayoutInit() {
        // The 贝豆 row needs both a positive count and useScorePay equal to 1; whichever response
        // arrives second completes the condition.
        if (kNumber > 0) {
            setDiscounts();
            if (useScorePay == 1) {
                llHu.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updatePayType() {
        // Fetches the catering rules, which give the allowed pay-type codes and whether 贝豆 may be
        // used; each code reveals one payment row.
        mDialog.showLoadingDialog();
        ApiPackagePay.getCateringRules(mContext, new ApiBase.ResponseModel<RulesModel>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                mDialog.closeDialog();
                mToast.showMessage(errorMsg);
            }

            @Override
            public void onSuccess(RulesModel response) {
                mDialog.closeDialog();
                if (null != response) {
                    payTypes = response.getPayTypes();
                    useScorePay = response.getUseScorePay();
                    if (useScorePay == 1) {
                        getHuLayoutInit();
                    }
                    // Codes "26" and "27" reveal only the "more" row, and tapping that row reveals
                    // the QR-code radio.
                    if (!TextUtils.isEmpty(payTypes)) {
                        String[] split = payTypes.split(",");
                        for (String s : split) {
                            switch (s) {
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
                                case "22":
                                    gh_Id = response.getWxMaAppId();
                                    rbPayModeHuiWxOther.setVisibility(View.VISIBLE);
                                    break;
                                case "26":
                                case "27":
                                    ll_more.setVisibility(View.VISIBLE);
                                    break;
                                case "29":
                                    rb_pay_mode_abc.setVisibility(View.VISIBLE);
                                    break;
                                case "30":
                                    rb_pay_mode_abc_app.setVisibility(View.VISIBLE);
                                    break;
                                case "31":
                                    rb_pay_mode_abc_h5.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    }
                }
            }
        });

    }

    @SuppressLint("SetTextI18n")
    private void showAssemblyPayDialog(boolean isShow) {
        View viewDialog = View.inflate(mContext, R.layout.dialog_assembly_pay_result, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(viewDialog).create();//创建对话框buildView
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(null);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);
        ImageView close = viewDialog.findViewById(R.id.close);
        TextView edit = viewDialog.findViewById(R.id.edit);
        TextView cancel = viewDialog.findViewById(R.id.cancel);
        TextView tvName = viewDialog.findViewById(R.id.name);
        TextView tvPriceTop = viewDialog.findViewById(R.id.price);
        TextView back = viewDialog.findViewById(R.id.back);
        TextView tvContent = viewDialog.findViewById(R.id.tvContent);
        TextView tvName1 = viewDialog.findViewById(R.id.tv_name);
        TextView tvAmount = viewDialog.findViewById(R.id.amount);
        TextView tvPrice = viewDialog.findViewById(R.id.pay_money);
        TextView pay_confirm = viewDialog.findViewById(R.id.pay_confirm);
        LinearLayout payMode = (LinearLayout) dialog.findViewById(R.id.pay_mode);
        edit.setVisibility(isShow ? View.VISIBLE : View.GONE);
        cancel.setVisibility(isShow ? View.GONE : View.VISIBLE);
        // Shows the balance share as the smaller of price and balance, e.g. finPrice 30 and amount
        // 12.5 show "-¥12.5".
        tvAmount.setText("-¥" + (finPrice >= amount ? amount : finPrice));
        // The combined title and the external-method row appear only when the balance falls short
        // of the price.
        tvName.setText(finPrice > amount ? "组合支付" : "支付方式");
        payMode.setVisibility(finPrice > amount ? View.VISIBLE : View.GONE);
        tvName1.setText(getPayText());
        // Types 1, 3 and 5 are WX variants and get the WX icon; every other value, 0 included,
        // gets the other icon.
        tvName1.setCompoundDrawablesWithIntrinsicBounds((assemblyType == 1 || assemblyType == 3 || assemblyType == 5) ? getResources().getDrawable(R.drawable.pay_mode_wx) : getResources().getDrawable(R.drawable.pay_mode_alipay), null, null, null);
        SpannableString ss = new SpannableString("需支付¥" + com.lorbera.framework.utils.CommonUtils.formatDouble1(new BigDecimal(finPrice).subtract(new BigDecimal(amount)).doubleValue()));
        ss.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle1), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPriceTop.setText(tv_pay_money.getText().toString());
        tvContent.setText(packageName);
        tvPrice.setText(ss, TextView.BufferType.SPANNABLE);
        close.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog.cancel();

            }
        });
        back.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog.cancel();

            }
        });
        edit.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog.cancel();
                showAssemblyDialog();

            }
        });
        pay_confirm.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog.cancel();
                // Recovers the balance share in fen from the displayed text, e.g. "-¥12.5" becomes
                // 12.5 × 100 = 1250, so this text and balance must stay in the same format.
                balance = new BigDecimal(tvAmount.getText().toString().replace("-¥", "")).multiply(new BigDecimal(100)).intValue();
                if (PayModeActivity.this.ifSpecial == 1) {
                    if (specialId < 0) {
                        showMessage();
                    } else {
                        if ("com.sx.kaixinhu".equals(mContext.getPackageName())) {
                            isShowDialog();
                        } else {
                            orderSubmit(); // 提交订单
                        }
                    }

                } else {
                    if ("com.sx.kaixinhu".equals(mContext.getPackageName())) {
                        isShowDialog();
                    } else {
                        orderSubmit(); // 提交订单
                    }
                }
            }
        });
        cancel.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Goes back to the choose dialog, which also resets balance to 0.
                showAssemblyPayChooseDialog();
                dialog.cancel();

            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void showAssemblyPayChooseDialog() {
        // Clears any earlier balance share so that confirming here charges the full price to the
        // external method.
        balance = 0;
        View viewDialog = View.inflate(mContext, R.layout.dialog_assembly_pay_choose, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(viewDialog).create();//创建对话框buildView
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(null);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);
        ImageView close = viewDialog.findViewById(R.id.close);
        TextView tvNo = viewDialog.findViewById(R.id.tv_balance);
        TextView tvContent = viewDialog.findViewById(R.id.tvContent);
        TextView tvPrice = viewDialog.findViewById(R.id.price);
        TextView use = viewDialog.findViewById(R.id.use);
        TextView tvName = viewDialog.findViewById(R.id.tv_name);
        tvPrice.setText(tv_pay_money.getText().toString());
        tvContent.setText(packageName);
        tvNo.setText("有" + com.lorbera.framework.utils.CommonUtils.formatDouble1(amount) + "元可用余额付款");
        // Derives the partner type from the main radio; the radio group allows only one of these
        // checks to be true.
        if (rb_pay_mode_wx.isChecked()) {
            assemblyType = 1;
        }
        if (rb_pay_mode_ali.isChecked()) {
            assemblyType = 2;
        }
        if (rbPayModeHuiWx.isChecked()) {
            assemblyType = 3;
        }
        if (rbPayModeHuiAli.isChecked()) {
            assemblyType = 4;
        }
        if (rbPayModeHuiWxOther.isChecked()) {
            assemblyType = 5;
        }
        tvName.setText(getPayText());
        tvName.setCompoundDrawablesWithIntrinsicBounds((assemblyType == 1 || assemblyType == 3 || assemblyType == 5) ? getResources().getDrawable(R.drawable.pay_mode_wx) : getResources().getDrawable(R.drawable.pay_mode_alipay), null, null, null);
        close.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog.cancel();

            }
        });
        TextView pay_confirm = viewDialog.findViewById(R.id.pay_confirm);
        pay_confirm.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog.cancel();
                if (PayModeActivity.this.ifSpecial == 1) {
                    if (specialId < 0) {
                        showMessage();
                    } else {
                        if ("com.sx.kaixinhu".equals(mContext.getPackageName())) {
                            isShowDialog();
                        } else {
                            orderSubmit(); // 提交订单
                        }
                    }

                } else {
                    if ("com.sx.kaixinhu".equals(mContext.getPackageName())) {
                        isShowDialog();
                    } else {
                        orderSubmit(); // 提交订单
                    }
                }

            }
        });
        // The "use balance" action opens the summary in cancel mode, where the confirm button sets
        // balance from the displayed share.
        use.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showAssemblyPayDialog(false);
                dialog.cancel();

            }
        });
    }

    /**
     * Bottom sheet for choosing how many 贝豆 to spend. Choices apply only through the confirm text
     * tvClose, and dismissal rolls back unconfirmed edits.
     */
    private void showHuPop() {
        final View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_hudou_layout, null);
        rlNo = (RelativeLayout) contentView.findViewById(R.id.rlNo);
        rlAll = (RelativeLayout) contentView.findViewById(R.id.rlAll);
        rlLow = (RelativeLayout) contentView.findViewById(R.id.rlLow);
        rlCustom = (RelativeLayout) contentView.findViewById(R.id.rlCustom);
        tvAll = (TextView) contentView.findViewById(R.id.tvAll);
        tvLow = (TextView) contentView.findViewById(R.id.tvLow);
        cbNo = (CheckBox) contentView.findViewById(R.id.cbNo);
        cbAll = (CheckBox) contentView.findViewById(R.id.cbAll);
        cbLow = (CheckBox) contentView.findViewById(R.id.cbLow);
        cbCustom = (CheckBox) contentView.findViewById(R.id.cbCustom);
        final TextView tvClose = (TextView) contentView.findViewById(R.id.tvClose);
        final TextView tvRule = (TextView) contentView.findViewById(R.id.tvRule);
        final TextView tvBalance = (TextView) contentView.findViewById(R.id.tvBalance);
        final TextView tvHint = (TextView) contentView.findViewById(R.id.tvHint);
        final TextView tvDiscounts = (TextView) contentView.findViewById(R.id.tvDiscounts);
        EditText edCustomHu = (EditText) contentView.findViewById(R.id.edCustomHu);
        llCustomHu = (LinearLayout) contentView.findViewById(R.id.llCustomHu);
        ImageView imClose = (ImageView) contentView.findViewById(R.id.imClose);
        // With exactly 300 贝豆, the all and custom rows are hidden, leaving only the none and
        // fixed-300 options.
        if (kNumber == 300) {
            rlAll.setVisibility(View.GONE);
            rlCustom.setVisibility(View.GONE);
        }
        edCustomHu.setText(localEditHu + "");
        tvDiscounts.setText(com.lorbera.framework.utils.CommonUtils.formatDoubleYuan(localEditHu));
        // Restores the checkbox and the current values from the last confirmed choice, e.g. state
        // 3 with localEditHu 250 gives 2.5 yuan and 250 贝豆.
        if (localHuChange == 0) {
            setAllFalse();
            cbNo.setChecked(true);
            localHuChange = 0;
            currentDiscounts = 0.0;
            currentUsableKMoney = 0;
        } else if (localHuChange == 1) {
            setAllFalse();
            cbAll.setChecked(true);
            localHuChange = 1;
            currentDiscounts = discounts;
            currentUsableKMoney = usableKMoney;
        } else if (localHuChange == 2) {
            setAllFalse();
            cbLow.setChecked(true);
            localHuChange = 2;
            currentDiscounts = 3.0;
            currentUsableKMoney = 300;
        } else if (localHuChange == 3) {
            setAllFalse();
            llCustomHu.setVisibility(View.VISIBLE);
            cbCustom.setChecked(true);
            localHuChange = 3;
            currentDiscounts = localEditHu / 100.0;
            currentUsableKMoney = localEditHu;
        }
        // Snapshots the values the edit box may change, so the dismiss listener can put them back
        // if the user leaves without confirming.
        final int savedEditHu = localEditHu;
        final double savedDiscounts = currentDiscounts;
        final long savedUsableKMoney = currentUsableKMoney;
        final boolean[] confirmed = {false};
        tvBalance.setText("(剩余：" + kNumber + ")");
        tvHint.setText("本单您可使用1-" + usableKMoney + "个贝豆哦");

        // The fixed option needs 300 usable 贝豆 and an order of at least 3 yuan, since it always
        // deducts 3.00.
        if (usableKMoney >= 300 && orderPrice >= 3) {
            rlLow.setVisibility(View.VISIBLE);
        } else {
            rlLow.setVisibility(View.GONE);
        }
        SpannableString ss = new SpannableString("抵扣¥3.00使用300贝豆");
        // Characters 2 to 7 are "¥3.00", which receive the highlight style.
        ss.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle), 2, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLow.setText(ss, TextView.BufferType.SPANNABLE);
        String result = com.lorbera.framework.utils.CommonUtils.formatDouble1(discounts);
        SpannableString ss1 = new SpannableString("抵扣¥" + result + "使用" + usableKMoney + "贝豆");
        // The highlight covers "¥" plus the formatted amount, e.g. result "5.00" styles characters
        // 2 through 6.
        ss1.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle), 2, result.length() + 2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAll.setText(ss1, TextView.BufferType.SPANNABLE);

        // 一个自定义的布局，作为显示的内容
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); //设置 popupWindow
        popupWindow.setFocusable(true);// 取得焦点
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        //从底部弹出的一个动画
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        //显示在屏幕底部
        popupWindow.showAtLocation((View) $(R.id.llRoot), Gravity.BOTTOM, 0, 0);
        // Undoes the dimming from setWindowBlack, and a count typed but not confirmed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!confirmed[0]) {
                    localEditHu = savedEditHu;
                    currentDiscounts = savedDiscounts;
                    currentUsableKMoney = savedUsableKMoney;
                }
                setWindowReview();
            }
        });
        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.lorbera.kaixinhu.BeiDouRuleActivity");
                startActivity(intent);
            }
        });

        edCustomHu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The typed count takes effect in currentDiscounts at once, before confirmation;
                // closing the popup without confirming puts the earlier values back.
                // Blank input shows "0.0" but keeps the previous localEditHu.
                if (!StringUtils.isBlank(s.toString())) {
                    int i = Integer.valueOf(s.toString());
                    localEditHu = i;
                    tvDiscounts.setText(com.lorbera.framework.utils.CommonUtils.formatDoubleYuan(i));
                    currentDiscounts = i / 100.0;
                    currentUsableKMoney = i;
                } else {
                    tvDiscounts.setText("0.0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        rlNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllFalse();
                cbNo.setChecked(true);
            }
        });

        rlAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllFalse();
                cbAll.setChecked(true);
            }
        });

        rlLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllFalse();
                cbLow.setChecked(true);
            }
        });

        rlCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllFalse();
                llCustomHu.setVisibility(View.VISIBLE);
                cbCustom.setChecked(true);
            }
        });

        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the checked option to type, localHuChange, currentDiscounts,
                // currentUsableKMoney and finPrice, then refreshes the price text.
                if (cbNo.isChecked()) {
                    type = 0;
                    localHuChange = 0;
                    currentDiscounts = 0;
                    currentUsableKMoney = 0;
                    // Reloads the launch price from the intent, so choosing none restores the
                    // undiscounted total.
                    orderPrice = getIntent().getExtras().getDouble(EXTRA_ORDER_PRICE);
                    finPrice = orderPrice;
                    tv_pay_money.setText(mDecimalFormat.format(finPrice));
                    tvHuChange.setTextColor(Color.parseColor("#333333"));
                } else if (cbAll.isChecked()) {
                    type = 1;
                    localHuChange = 1;
                    currentDiscounts = discounts;
                    currentUsableKMoney = usableKMoney;
                    // The discount is subtracted from orderPrice, which keeps the full price, so
                    // repeated confirmations never stack discounts.
                    finPrice = DoubleUtil.sub(orderPrice, currentDiscounts);
                    tv_pay_money.setText(mDecimalFormat.format(finPrice));
                    tvHuChange.setTextColor(Color.parseColor("#FC4C34"));
                } else if (cbLow.isChecked()) {
                    type = 1;
                    localHuChange = 2;
                    currentDiscounts = 3;
                    currentUsableKMoney = 300;
                    finPrice = DoubleUtil.sub(orderPrice, currentDiscounts);
                    tv_pay_money.setText(mDecimalFormat.format(finPrice));
                    tvHuChange.setTextColor(Color.parseColor("#FC4C34"));
                } else if (cbCustom.isChecked()) {
                    String customText = edCustomHu.getText().toString();
                    // The custom count must be between 1 and usableKMoney; otherwise the popup
                    // stays open and nothing changes.
                    if (StringUtils.isBlank(customText) || Integer.valueOf(customText) < 1 || Integer.valueOf(customText) > usableKMoney) {
                        mToast.showMessage("请输入范围内的贝豆数量");
                        return;
                    }
                    type = 1;
                    localHuChange = 3;
                    currentDiscounts = localEditHu / 100.0;
                    currentUsableKMoney = localEditHu;
                    finPrice = DoubleUtil.sub(orderPrice, currentDiscounts);
                    tv_pay_money.setText(mDecimalFormat.format(finPrice));
                    tvHuChange.setTextColor(Color.parseColor("#FC4C34"));
                }
                // Shows the discount as a raw double, e.g. 2.5 shows "-¥2.5"; 0 shows the prompt
                // text again.
                tvHuChange.setText(currentDiscounts == 0 ? "去选择" : "-¥" + currentDiscounts);
                // Called because finPrice changed, which can change whether the balance covers the
                // order and what balance holds.
                setAmountShow();
                // Marks the choice as confirmed so the dismiss listener keeps the new values
                // instead of rolling them back.
                confirmed[0] = true;
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Fetches the template text and opens the 贝豆 rules dialog only when that text is non-blank.
     */
    private void getRule() {
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                mDialog.showMsgDialog("", errorMsg);
            }

            @Override
            public void onSuccess(AppTextTemplateModel response) {
                if (response != null && !StringUtils.isBlank(response.getHudouRules())) {
                    showHuHintDetail(response);
                }
            }
        });
    }

    private void showHuHintDetail(AppTextTemplateModel response) {
        View viewDialog = View.inflate(mContext, R.layout.dialog_hu_hint_layout, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(viewDialog).create();// 创建对话框buildView
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);


        TextView tv_yes = (TextView) viewDialog.findViewById(R.id.tv_yes);
        TextView tvDialog = (TextView) viewDialog.findViewById(R.id.tvDialog);

        tvDialog.setText(response.getHudouRules());
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.cancel();
            }
        });
    }

    /**
     * Unchecks all four options and hides the custom input; each option handler calls it before
     * checking its own box, which makes the boxes act as a single choice.
     */
    public void setAllFalse() {
        llCustomHu.setVisibility(View.GONE);
        cbNo.setChecked(false);
        cbAll.setChecked(false);
        cbLow.setChecked(false);
        cbCustom.setChecked(false);
    }

    /**
     * 显示特殊食物选择
     */
    private void showSpecailPop(List<SpecialtModel> contentStr) {
        // Allergen picker. Selection stays on the model objects until the confirm text copies it
        // into specialId and the label.
        final View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_specail_layout, null);
        RecyclerView ry_specail = (RecyclerView) contentView.findViewById(R.id.ry_specail);
        TextView tv_help = (TextView) contentView.findViewById(R.id.tv_help);
        final TextView tvClose = (TextView) contentView.findViewById(R.id.tvClose);
        ImageView imClose = (ImageView) contentView.findViewById(R.id.imClose);
        specailAdapter = new SpecailAdapter(mContext);
        specailAdapter.setSpecialtModels(contentStr);
        ry_specail.setLayoutManager(new LinearLayoutManager(mContext));
        ry_specail.setAdapter(specailAdapter);
        specailAdapter.setOnItemClickListener(new SpecailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                List<SpecialtModel> specialtModels = specailAdapter.getSpecialtModels();
                SpecialtModel select = specialtModels.get(pos);
                // Clears every item before toggling the tapped one, so the toggle always sets it
                // to checked, and tapping it again keeps it selected.
                for (int i = 0; i < specialtModels.size(); i++) {
                    SpecialtModel content = specialtModels.get(i);
                    content.setChecked(false);
                }
                select.setChecked(!select.isChecked());
                specailAdapter.notifyDataSetChanged();
            }
        });
        // 一个自定义的布局，作为显示的内容
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); //设置 popupWindow
        popupWindow.setFocusable(true);// 取得焦点
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        //从底部弹出的一个动画
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        //显示在屏幕底部
        popupWindow.showAtLocation((View) $(R.id.llRoot), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowReview();
            }
        });
        tv_help.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.lorbera.user.HelpActivity");
                startActivity(intent);
            }
        });
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the checked item's id and text; with no item checked the popup stays open
                // and shows a prompt.
                List<SpecialtModel> specialtModels = specailAdapter.getSpecialtModels();
                boolean showSpecail = false;
                for (int i = 0; i < specialtModels.size(); i++) {
                    SpecialtModel content = specialtModels.get(i);
                    if (content.isChecked()) {
                        showSpecail = true;
                        specialId = specialtModels.get(i).getId();
                        tvSpecailName.setText(specialtModels.get(i).getContent());
                    }
                }
                if (!showSpecail) {
                    mToast.showMessage("请选择过敏原");
                } else {
                    popupWindow.dismiss();
                }

            }
        });
    }

    /**
     * Label for the partner method. Unknown or 0 types return an empty string.
     */
    private String getPayText() {
        String payText = "";
        switch (assemblyType) {
            case 1:
                payText = getString(R.string.pay_mode_wx);
                break;
            case 2:
                payText = getString(R.string.pay_mode_alipay);
                break;
            case 3:
                payText = getString(R.string.pay_mode_hui_wx);
                break;
            case 4:
                payText = getString(R.string.pay_mode_hui_alipay);
                break;
            case 5:
                payText = "汇付微信支付";
                break;
        }
        return payText;
    }

    /**
     * Dims the activity window to 30% opacity while a popup is open.
     */
    private void setWindowBlack() {
        lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
    }

    /**
     * Assumes setWindowBlack ran earlier, since lp is null until then.
     */
    private void setWindowReview() {
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * Tells the user an allergen must be chosen first; it only closes and does not open the
     * picker.
     */
    private void showMessage() {
        View viewDialog = View.inflate(mContext, R.layout.dialog_no_specail, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(viewDialog).create();// 创建对话框buildView
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView appUpdateContent = (TextView) viewDialog.findViewById(R.id.tv_yes);
        appUpdateContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.cancel();
            }
        });
    }

    /**
     * 提交订单
     */
    private void orderSubmit() {
        // Sends the amounts in fen: the full price, the 贝豆 count, the balance share and the
        // external cash part, with role 8 sent as 1.
        mDialog.showLoadingDialog();
        // Cash is round(finPrice × 100) minus balance, e.g. finPrice 9.34 and balance 500 give 934
        // − 500 = 434.
        ApiFoodMenu.submit(mContext, assigningPlanId, assigningPaymentPlanId, getPayType(), //支付方式
                new BigDecimal(Math.round(orderPrice * 10 * 10)).intValue(),
                currentUsableKMoney, balance, new BigDecimal(Math.round(finPrice * 10 * 10) - balance).intValue(), setmealId, billingLot, isAccompany, diningPlaceId, orgId, (role == 8 ? 1 : role), itemModels, new ApiBase.ResponseModel<OrderSubmitModel>() {

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        mDialog.closeDialog();
                        mToast.showMessage(errorMsg, 3 * 1000);
                    }

                    @Override
                    public void onSuccess(OrderSubmitModel submitModel) {
                        mDialog.closeDialog();
                        if (submitModel == null) {
                            return;
                        }
                        orderId = submitModel.getCateringOrderId(); // 订单ID
                        orderNo = submitModel.getCateringOrderId() + ""; // 订单号
                        payType = submitModel.getPayType(); // 支付类型
                        buyEndTime = submitModel.getBuyEndTime();
                        // When the server reports no cash due, the order is settled by 贝豆 and
                        // balance alone without launching any channel.
                        if (submitModel.getActualCashAmount() == 0) {
                            getDouAndBalancePayForPatriarch();
                        } else {
                            // && binds tighter than ||, so a main radio counts only when no
                            // balance is used, while a set assemblyType selects its channel even
                            // with a balance share.
                            if (rb_pay_mode_wx.isChecked() && (balance == 0) || assemblyType == 1) {
                                pay(PAYMENT_WEIXIN);
                            } else if (rb_pay_mode_ali.isChecked() && (balance == 0) || assemblyType == 2) {
                                pay(PAYMENT_ZHIFUBAO);
                            } else if (rb_pay_mode_union.isChecked()) {
                                pay(PAYMENT_UNIPAY);
                            } else if (rbPayModeHuiWx.isChecked() && (balance == 0) || assemblyType == 3) {
                                pay(PAYMENT_HUI_WEIXIN);
                            } else if (rbPayModeHuiAli.isChecked() && (balance == 0) || assemblyType == 4) {
                                pay(PAYMENT_HUI_ZHIFUBAO);
                            } else if (rbPayModeHuiWxOther.isChecked() && (balance == 0) || assemblyType == 5) {
                                pay(PAYMENT_HUI_WEIXIN_OTHER);
                            } else if (rb_pay_mode_qrcode.isChecked()) {
                                // The QR path hands off to a separate screen with the order and
                                // diner ids and closes this one, without polling here.
                                Intent intent = new Intent(mContext, QrcodePayActivity.class);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("packageName", packageName);
                                intent.putExtra("name", successName);
                                intent.putExtra("dinnerId", UserPreferences.getDinersModel().getId());
                                intent.putExtra("ckId", UserPreferences.getDinersModel().getCkId());
                                startActivity(intent);
                                finish();
                            } else if (rb_pay_mode_abc.isChecked()) {
                                pay(PAYMENT_ABC);
                            } else if (rb_pay_mode_abc_app.isChecked()) {
                                pay(PAYMENT_ABC_APP);
                            } else if (rb_pay_mode_abc_h5.isChecked()) {
                                pay(PAYMENT_ABC_H5);
                            }
                        }
                    }
                });
    }

    /**
     * Both success and failure schedule the same delayed status check, so the server's order state
     * decides which screen follows.
     */
    private void getDouAndBalancePayForPatriarch() {
        mDialog.showLoadingDialog();
        ApiPay.getDouAndBalancePayForPatriarch(mContext, orderNo, payType, new ApiBase.ResponseModel<String>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                mOrderHandler.sendEmptyMessageDelayed(1, 2000);

            }

            @Override
            public void onSuccess(String response) {
                mOrderHandler.sendEmptyMessageDelayed(1, 2000);
            }
        });
    }

    /**
     * Returns the server pay type code sent with the order. 0 means 贝豆 cover the whole price. For
     * example, orderPrice 12.34 needs exactly 1234 贝豆 with no balance and finPrice 0. 9 means
     * balance equals finPrice, the price after 贝豆, in fen. If nothing matches, it falls back to 0.
     */
    private int getPayType() {
        // Example: orderPrice 12.34 with 1234 贝豆 and no balance leaves finPrice 0, so code 0 is
        // returned.
        if (finPrice == 0 && currentUsableKMoney == new BigDecimal(com.lorbera.framework.utils.CommonUtils.formatDouble(orderPrice * 100)).intValue() && balance == 0 && currentUsableKMoney > 0) {
            return 0;
        }
        // This compares against finPrice, so balance covering what is left after 贝豆 matches too.
        if (new BigDecimal(com.lorbera.framework.utils.CommonUtils.formatDouble(finPrice * 100)).intValue() - balance == 0) {
            return 9;
        }
        // Example: the first radio checked with balance 0 gives 8; assemblyType 1 with balance 500
        // gives 17.
        if (rb_pay_mode_wx.isChecked() && (balance == 0) || assemblyType == 1) {
            return balance > 0 ? 17 : 8;
        } else if (rb_pay_mode_ali.isChecked() && (balance == 0) || assemblyType == 2) {
            return balance > 0 ? 18 : 7;
        } else if (rbPayModeHuiWx.isChecked() && (balance == 0) || assemblyType == 3) {
            return balance > 0 ? 15 : 13;
        } else if (rbPayModeHuiAli.isChecked() && (balance == 0) || assemblyType == 4) {
            return balance > 0 ? 16 : 14;
        } else if (rbPayModeHuiWxOther.isChecked() && (balance == 0) || assemblyType == 5) {
            return balance > 0 ? 23 : 22;
        } else if (rb_pay_mode_qrcode.isChecked()) {
            return 26;
        } else if (rb_pay_mode_abc.isChecked()) {
            return 29;
        } else if (rb_pay_mode_abc_app.isChecked()) {
            return 30;
        } else if (rb_pay_mode_abc_h5.isChecked()) {
            return 31;
        }
        return 0;
    }

    /**
     * Uses all held 贝豆 when their fen value is below the price, e.g. 12.34 with 500 贝豆 gives 5.00
     * and 500; with 2000 贝豆 it gives 12.34 and 1234.
     */
    private void setDiscounts() {
        if (orderPrice * 10 * 10 > kNumber) {
            discounts = kNumber / 100.0;
            usableKMoney = kNumber;
        } else {
            discounts = orderPrice;
            usableKMoney = new BigDecimal(com.lorbera.framework.utils.CommonUtils.formatDouble(orderPrice * 100)).intValue();
        }
        tvHuNumber.setText("贝豆共" + kNumber + "个");
    }

    private void setAmountShow() {
        // The balance radio becomes clickable, and gets its radio icon, only when the balance is
        // positive and covers the price; the combined link shows when the balance is positive but
        // short.
        assembly.setVisibility((amount > 0 && amount < finPrice) ? View.VISIBLE : View.GONE);
        rb_pay_mode_amount.setClickable(amount >= finPrice && amount > 0);
        rb_pay_mode_amount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.pay_mode_amount), null, amount >= finPrice && amount > 0 ? getResources().getDrawable(R.drawable.btn_radio_pay) : null, null);
        SpannableString ss = new SpannableString("账户余额\n" + (amount >= finPrice && amount > 0 ? "可用余额：¥" : "余额不足，剩余：¥") + com.lorbera.framework.utils.CommonUtils.formatDouble1(amount));
        // Index 5 skips the four-character label and its newline, so only the amount line receives
        // the smaller style.
        ss.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle1), 5, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rb_pay_mode_amount.setText(ss, TextView.BufferType.SPANNABLE);
        // Keeps a checked balance radio consistent after a price change: it is unchecked when now
        // short, or balance is recomputed in fen when still covering.
        if (rb_pay_mode_amount.isChecked()) {
            if (amount < finPrice) {
                rb_pay_mode_amount.setChecked(false);
            }
            if (amount >= finPrice) {
                balance = new BigDecimal(Math.round(finPrice * 10 * 10)).intValue();
            }
        }
    }

    /**
     * Message 1 triggers checkOrder, once for the messages queued by then. Every payment path posts
     * it with a 2 s delay.
     */
    private Handler mOrderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Removing pending message 1 before checking means several posts queued in quick
            // succession lead to a single status request.
            if (msg.what == 1) {
                removeMessages(1);
                checkOrder();
            }
        }
    };

    //    支付结果监听
    private OnPayListener onPayListener = new OnPayListener() {

        // Success, failure and confirmation-pending all show a loading dialog and poll the same
        // way; failure also shows its message first.
        @Override
        public void onSuccess() {
            mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1, 2000);
        }

        @Override
        public void onFail(String msg) {
            mToast.showMessage(msg);
            mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1, 2000);

        }

        @Override
        public void onConfirmedIn() {
            mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1, 2000);
        }
    };

    /**
     * Starts the channel for an already submitted order. The progress dialog is dismissed when the
     * switch ends.
     */
    public void pay(int type) {
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("支付中，请稍后...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        switch (type) {
            // Both variants route through requestPermissionAlipay, which picks the hui or plain
            // call from the radio and assemblyType.
            case PAYMENT_ZHIFUBAO:
            case PAYMENT_HUI_ZHIFUBAO:
                requestPermissionAlipay();
                break;
            case PAYMENT_WEIXIN:
                WXManager.pay(this, orderNo, payType, mHandler, onPayListener);
                break;
            case PAYMENT_HUI_WEIXIN:
                WXManager.huiPay(this, orderNo, payType, onPayListener);
                break;
            case PAYMENT_UNIPAY:
                UnipayManager.pay(this, orderNo, finPrice, mHandler, onPayListener);
                break;
            case PAYMENT_ABC:
                AbcPay.wxPay(this, orderNo, payType, onPayListener);
                break;
            case PAYMENT_ABC_APP:
                AbcPay.AppPay(this, orderNo, payType, onPayListener);
                break;
            case PAYMENT_ABC_H5:
                AbcPay.H5Pay(this, orderNo, payType, onPayListener);
                break;
            case PAYMENT_HUI_WEIXIN_OTHER:
                if (TextUtils.isEmpty(gh_Id)) {
                    return;
                }
                // The WX app check is repeated here because this path can also be reached through
                // assemblyType 5 from the combined dialog.
                IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, "your_wx_app_id", false);
                if (!wxapi.isWXAppInstalled()) {
                    mToast.showMessage(getString(R.string.pay_wx_uninstalled));
                    break;
                }
                // Opens the configured mini-program page with the order number, token, pay type
                // and buy end time as query parameters.
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = gh_Id;          //拉起的小程序的username
                req.path = "pages/payment/payment?orderIds=" + orderNo + "&token=" + UserPreferences.getToken() + "&appPackage=com.sx.kaixinhu&payType=" + payType + "&systemType=1&sourceType=1&payTime=" + buyEndTime;         //拉起小程序页面的可带参路径
                req.miniprogramType = 0;    //拉起小程序的类型
                wxapi.sendReq(req);
                break;
        }
        dialog.dismiss();
    }

    /**
     * Requests the allergen list once and caches it in localSpecial, so later opens reuse the
     * cached list without a request.
     */
    private void getSpecial() {
        if (null == localSpecial) {
            ApiPackagePay.getPackageSetMenuSpecialt(mContext, new ApiBase.ResponseMoldel<List<SpecialtModel>>() {
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    setWindowReview();
                    mDialog.showMsgDialog(null, errorMsg);
                }

                @Override
                public void onSuccess(List<SpecialtModel> response) {
                    localSpecial = response;
                    showSpecailPop(response);
                }
            });
        } else {
            showSpecailPop(localSpecial);
        }

    }


    /**
     * Polls the order once: status 1 opens the order detail and status 2 opens the success screen,
     * both closing this activity; any other status keeps the user here.
     */
    private void checkOrder() {
        if (orderId == 0) {
            return;
        }
        mDialog.showLoadingDialog();
        ApiPackagePay.getOrderState(mContext, orderId, new ApiBase.ResponseModel<NewOrderDetailModel>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                mDialog.closeDialog();
                mToast.showMessage(errorMsg);
            }

            @Override
            public void onSuccess(NewOrderDetailModel response) {
                mDialog.closeDialog();
                // Asks other screens to refresh the 贝豆 count on every successful status response,
                // whatever the status.
                EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_UPDATE_KMONEY));
                if (response.getStatus() == 1) {
                    Intent intent = new Intent();
                    intent.setAction("com.sx.kaixinhu.MyOrderDetailActivity");
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("fromSuccess", true);
                    startActivity(intent);
                    finish();
                } else if (response.getStatus() == 2) {
                    toPaySuccessActivity();
                }
            }
        });
    }

    private void toPaySuccessActivity() {
        Intent intent = new Intent();
        intent.setAction("com.sx.kaixinhu.PaySucessActivity");
        intent.putExtra("packageName", packageName);
        intent.putExtra("name", successName);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
        finish();
    }

    /**
     * On return from an external app, schedules a status check, but only for an existing order
     * paid through one of the listed methods or partner types.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (orderId == 0) {
            return;
        }

        if (rb_pay_mode_wx.isChecked() || rbPayModeHuiWx.isChecked() || rbPayModeHuiAli.isChecked() || rbPayModeHuiWxOther.isChecked() || rb_pay_mode_abc.isChecked() || rb_pay_mode_abc_app.isChecked() || rb_pay_mode_abc_h5.isChecked() || assemblyType == 1 || assemblyType == 3 || assemblyType == 4 || assemblyType == 5) {
            mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops queued status checks so that checkOrder cannot run after this activity is
        // destroyed.
        mOrderHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to UnipayManager, whose pay call starts from this activity.
        UnipayManager.activityResult(requestCode, resultCode, data);
    }

    /**
     * 发起支付宝支付
     */
    private void requestPermissionAlipay() {
        // Uses the hui variant when its radio is checked or it is the combined partner; otherwise
        // the plain call receives mHandler.
        if (rbPayModeHuiAli.isChecked() || assemblyType == 4) {
            ZfbManager.huiPay(this, orderNo, payType, onPayListener);
        } else {
            ZfbManager.pay(this, orderNo, payType, mHandler, onPayListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to the shared PermissionsManager.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Maps server pay-type codes to a short label: WX codes, the other channel's codes, 9 for
     * balance and 0 for 贝豆; any other code gives an empty string.
     */
    private String getPayTypes(int payType) {
        switch (payType) {
            case 17:
            case 15:
            case 13:
            case 8:
            case 22:
            case 23:
                return "微信";
            case 16:
            case 14:
            case 18:
            case 7:
                return "支付宝";
            case 9:
                return "余额";
            case 0:
                return "贝豆";
            default:
                return "";
        }
    }
}
