/*
 * Runs the checkout screen for a monthly meal package order. getBundleExtras fills the fields from
 * the launch extras, and initViewsAndEvents then builds the views, the listeners and the first
 * price. A 贝豆 popup and the account balance lower the yuan price finPrice, and the balance's share
 * is kept in cents in balance. Confirming passes through the balance and combined-payment dialogs
 * and a one-time terms dialog into checkUser. After server approval, checkUser places a teacher or
 * regular order and hands the returned order number to the WX, Zfb or Unipay manager chosen by the
 * radios or assemblyType. Every payment callback, and every resume in the two hui modes, ends in
 * checkOrder, which routes by the server's order state.
 */
package com.lorbera.paylib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.OrderStateModel;
import com.lorbera.framework.model.PackOrderModel;
import com.lorbera.framework.model.SpecialtModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.paylib.OnPayListener;
import com.lorbera.paylib.R;
import com.lorbera.paylib.adapter.SpecailAdapter;
import com.lorbera.paylib.ali.ZfbManager;
import com.lorbera.paylib.unipay.UnipayManager;
import com.lorbera.paylib.utils.CommonUtils;
import com.lorbera.paylib.utils.DoubleUtil;
import com.lorbera.paylib.wx.WXManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class PayModeActivity extends BaseActivity {

    public static final String EXTRA_CAN_UNIONPAY = "EXTRA_CAN_UNIONPAY";
    public static final String EXTRA_ORDER_PRICE = "EXTRA_ORDER_PRICE";
    /**
     * Mode codes read by pay(). The order callbacks pick one of them from the checked radio button
     * or from assemblyType, testing them in a fixed order.
     */
    public static final int PAYMENT_WEIXIN = 0;
    public static final int PAYMENT_ZHIFUBAO = 1;
    public static final int PAYMENT_UNIPAY = 2;
    public static final int PAYMENT_HUI_WEIXIN = 3;
    private static final int PAYMENT_HUI_ZHIFUBAO = 4;
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private TextView tv_contract;
    private ImageView im_back;
    private TextView tv_to_food_time;
    private TextView tv_pay_money;
    private TextView tv_month;
    private TextView tv_name;
    private TextView assembly;
    private TextView tv_package_name;
    private TextView tv_package_content;
    private RadioButton rb_pay_mode_wx;
    private RadioButton rbPayModeHuiWx;
    private RadioButton rbPayModeHuiAli;
    private RadioButton rb_pay_mode_amount;
    private RadioButton rb_pay_mode_ali;
    private RadioButton rb_pay_mode_union;
    private RelativeLayout rlNo, rlAll, rlLow, rlCustom;
    private CheckBox cbNo, cbAll, cbLow, cbCustom;
    private LinearLayout llCustomHu;
    private String packageName;
    private String packageContent;
    /**
     * Defaults to true. getBundleExtras overwrites it with the extra, which falls back to the same
     * default, and initView uses it to show or hide the UnionPay radio.
     */
    private boolean canUnionpay = true;
    /**
     * Undiscounted order price in yuan as launched. The popup's no-use choice reloads it from the
     * intent, and every 贝豆 deduction is subtracted from it.
     */
    private double orderPrice;
    private ProgressDialog dialog;


    /**
     * Chooses the teacher order request over the regular one once checkUser succeeds.
     */
    private boolean isTeacher;
    /**
     * Allergen list kept from the first successful fetch, so later openings of the popup reuse it
     * without another request.
     */
    private List<SpecialtModel> localSpecial;
    private SpecailAdapter specailAdapter;
    private String name;
    private String successName;
    private String month;
    private double discounts;     //总共抵扣金额
    private TextView tvAll, tvLow,tvSpecailName;
    private double currentDiscounts; //当前抵扣金额
    /**
     * Only read from the extras when type is 1, so it stays 0 otherwise and the 贝豆 row stays
     * hidden.
     */
    private int kNumber = 0; //总共的贝豆数
    private int currentUsableKMoney; //当前使用的贝豆数
    private int usableKMoney;      //当前订单最多可用多少贝豆
    /**
     * 1 means the order being placed spends 贝豆. initData resets a launch value of 1 to 0, so
     * nothing is deducted until the popup confirms a use.
     */
    private int type = 0;
    private int packageId;

    private AlertDialog notificationDialog;

    private int localHuChange = 0;    //0无1全部2最少300贝豆3自定义
    /**
     * Last custom count typed in the popup. It persists between openings and is written back into
     * the input field each time the popup is built.
     */
    private int localEditHu = 0;
    private LinearLayout ll_specail;
    /**
     * When 1, the allergen row is shown and every pay path requires a confirmed specialId before
     * the terms step.
     */
    private int ifSpecial;
    /**
     * -1 until an allergen is confirmed in the popup. The regular order request sends it as is.
     */
    private int specialId = -1;
    private LinearLayout llHu;
    private TextView tvHuChange, tvHuNumber;
    private DecimalFormat mDecimalFormat;
    /**
     * Part of the price paid from the account balance, in cents; 0 means no balance is used. The
     * order requests subtract it from the cent price and also send it separately.
     */
    private int balance;
    private String studentId;
    /**
     * Window params saved by setWindowBlack and reused by setWindowReview, so the dim must happen
     * before the restore.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Price still owed in yuan after any 贝豆 deduction. It starts equal to orderPrice in initData
     * and is compared with amount to decide whether the balance covers the order.
     */
    private double finPrice;
    /**
     * Account balance in yuan available for this order, taken from the launch extras with a
     * default of 0.
     */
    private double amount;
    private int assemblyType; //1：微信支付 2：支付宝支付 3：惠微信支付 4：惠支付宝支付
    private String modelId;
    /**
     * Comma-separated tokens 1 to 4 that decide which of the four WX/Zfb options appear, both on
     * the main screen and in the combined-payment dialog.
     */
    private String payTypes;
    /**
     * Body text of the terms dialog shown by isShowDialog.
     */
    private String dialogContent;

    //支付结果回调后查询订单状态
    private OnPayListener onPayListener = new OnPayListener() {
        @Override
        public void onSuccess() {
            checkOrder();
        }

        @Override
        public void onFail(String message) {
            checkOrder();
        }

        @Override
        public void onConfirmedIn() {
            checkOrder();
        }
    };

    /**
     * Starts this screen for a result, passing every order detail as an extra. svalues is stored
     * under the kNumber key and is read back only when type is 1.
     */
    public static void actionStart(Activity activity, int requestCode, int packageId, String mealId,
                                   String studentId, double orderPrice, String month, String packageName,
                                   String packageContent, String name, String successName, boolean canUnionpay,
                                   int type, int svalues, double amount, int ifSpecial, String modelId,
                                   String payTypes, String dialogContent, boolean isTeacher) {
        Intent intent = new Intent(activity, PayModeActivity.class);
        intent.putExtra(EXTRA_ORDER_PRICE, orderPrice);
        intent.putExtra("packageId", packageId);
        intent.putExtra("mealId", mealId);
        intent.putExtra("studentId", studentId);
        intent.putExtra("month", month);
        intent.putExtra("packageName", packageName);
        intent.putExtra("packageContent", packageContent);
        intent.putExtra("name", name);
        intent.putExtra("successName", successName);
        intent.putExtra(EXTRA_CAN_UNIONPAY, canUnionpay);
        intent.putExtra("type", type);
        intent.putExtra("kNumber", svalues);
        intent.putExtra("amount", amount);
        intent.putExtra("ifSpecial", ifSpecial);
        intent.putExtra("modelId", modelId);
        intent.putExtra("payTypes", payTypes);
        intent.putExtra("dialogContent", dialogContent);
        intent.putExtra("isTeacher", isTeacher);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Reads back the extras written by actionStart. Strings left absent become null; month
        // must be present because initData takes a substring of it.
        orderPrice = extras.getDouble(PayModeActivity.EXTRA_ORDER_PRICE);
        packageId = extras.getInt("packageId");
        type = extras.getInt("type", 0);
        if (type == 1) {
            kNumber = extras.getInt("kNumber", 0);
        }
        mealId = extras.getString("mealId");
        studentId = extras.getString("studentId");
        month = extras.getString("month");
        packageName = extras.getString("packageName");
        packageContent = extras.getString("packageContent");
        name = extras.getString("name");
        successName = extras.getString("successName");
        canUnionpay = extras.getBoolean(PayModeActivity.EXTRA_CAN_UNIONPAY, true);
        ifSpecial = extras.getInt("ifSpecial", 0);
        amount = extras.getDouble("amount", 0);
        modelId = extras.getString("modelId");
        payTypes = extras.getString("payTypes");
        dialogContent = extras.getString("dialogContent");
        isTeacher = extras.getBoolean("isTeacher", false);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pay_mode;
    }

    @Override
    protected void initViewsAndEvents() {
        // The order matters. initView resolves the views that initEvent and initData use, and
        // initData sets finPrice, which the listeners compare against.
        initView();
        initEvent();
        initData();
    }

    private String mealId;

    private void initView() {
        tvHuChange = $(R.id.tvHuChange);
        ll_specail = $(R.id.ll_specail);
        tvSpecailName = $(R.id.tvSpecailName);
        llHu = $(R.id.llHu);
        tvHuNumber = $(R.id.tvHuNumber);
        tv_contract = $(R.id.tv_contract);
        im_back = $(R.id.im_back);
        tv_to_food_time = $(R.id.tv_to_food_time);
        tv_pay_money = $(R.id.tv_pay_money);
        tv_month = $(R.id.tv_month);
        tv_name = $(R.id.tv_name);
        assembly = $(R.id.assembly);
        tv_package_name = $(R.id.tv_package_name);
        tv_package_content = $(R.id.tv_package_content);
        rb_pay_mode_wx = $(R.id.rb_pay_mode_wx);
        rbPayModeHuiWx = $(R.id.rb_pay_mode_hui_wx);
        rbPayModeHuiAli = $(R.id.rb_pay_mode_hui_ali);
        rb_pay_mode_amount = $(R.id.rb_pay_mode_amount);
        rb_pay_mode_ali = $(R.id.rb_pay_mode_ali);
        rb_pay_mode_union = $(R.id.rb_pay_mode_union);
        // UnionPay visibility depends only on canUnionpay, never on payTypes.
        if (canUnionpay) {
            rb_pay_mode_union.setVisibility(View.VISIBLE);
        } else {
            rb_pay_mode_union.setVisibility(View.GONE);
        }
        // Each token 1 to 4 reveals one radio and any other token is ignored. An empty or null
        // payTypes leaves the radios as the layout declares them; the same token mapping is used
        // in showAssemblyDialog.
        if (!TextUtils.isEmpty(payTypes)) {
            String[] payTypeArray = payTypes.split(",");
            for (String p : payTypeArray) {
                switch (p) {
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


    private void initEvent() {
        // Both popup rows dim the window first. The popups' dismiss listeners, or the allergen
        // fetch failure, undo this through setWindowReview, which reuses the params saved here.
        llHu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWindowBlack();
                showHuPop();
            }
        });
        ll_specail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWindowBlack();
                getSpecial();
            }
        });
        // Runs once before the first draw because the listener removes itself. It aligns
        // multi-line package text left and single-line text right, and returning false skips that
        // frame so the text redraws with the new gravity.
        tv_package_content.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        tv_package_content.getViewTreeObserver().removeOnPreDrawListener(this);
                        int lineCount = tv_package_content.getLineCount();
                        if(lineCount > 1){
                            tv_package_content.setGravity(Gravity.LEFT);
                        }else{
                            tv_package_content.setGravity(Gravity.RIGHT);
                        }
                        return false;
                    }
                });
        tv_contract.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The two teacher names open the teacher agreement screen and every other name
                // opens the regular one. A null name does nothing.
                if(name!=null){
                    if(!name.equals("教师")&&!name.equals("教师(校长)")) {
                        Intent intent = new Intent(mContext, PayContractActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(mContext, TeacherPayContractActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_to_food_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the food-date screen through an implicit action, passing the order month.
                Intent intent = new Intent();
                intent.setAction("com.lorbera.user.FoodDateActivity");
                intent.putExtra("month", month);
                startActivity(intent);
            }
        });



        RadioGroup radioGroup = $(R.id.radioGroup);
        // Checking the balance radio moves the whole price onto the balance only when the balance
        // covers it, in cents. For example, finPrice 12.34 gives round(1234.0) = 1234. Checking
        // any other radio clears the balance share.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_pay_mode_amount) {
                    if (amount >= finPrice && rb_pay_mode_amount.isChecked()) {
                        balance = new BigDecimal(Math.round(finPrice * 10 * 10)).intValue();
                    }
                } else {
                    balance = 0;
                }
            }
        });
        $(R.id.btn_pay_confirm, new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A free order (finPrice 0) may continue with nothing checked; any priced order
                // needs one of the six options.
                if(finPrice > 0 && !rb_pay_mode_wx.isChecked() && !rb_pay_mode_ali.isChecked()
                        && !rb_pay_mode_amount.isChecked() && !rbPayModeHuiWx.isChecked()
                        && !rbPayModeHuiAli.isChecked() && !rb_pay_mode_union.isChecked()){
                    mToast.showMessage(getString(R.string.pay_mode_title));
                    return;
                }
                // Before any server request, the hui Zfb option requires the Zfb app to be
                // installed, and both WX options require WeChat, as reported by the SDK's IWXAPI.
                if (rbPayModeHuiAli.isChecked() && !CommonUtils.checkAliPayInstalled(mContext)) {
                    mToast.showMessage(getString(R.string.pay_ali_uninstalled));
                    return;
                }
                if (rb_pay_mode_wx.isChecked() || rbPayModeHuiWx.isChecked()) {
                    IWXAPI api = WXAPIFactory.createWXAPI(mContext, WX_APP_ID, false);
                    if (!api.isWXAppInstalled()) {
                        mToast.showMessage(getString(R.string.pay_wx_uninstalled));
                        return;
                    }
                }
                // Allergen orders stop here with an explanatory dialog until an allergen is
                // confirmed in the popup.
                if (ifSpecial == 1) {
                    if (specialId < 0) {
                        showMessage();
                    } else {
                        Log.d("贝豆", "onNoDoubleClick: 是否使用贝豆" + type +"当前数量：" + currentUsableKMoney);
                        // When balance exists, the price is positive and a third-party channel is
                        // chosen, the user is first offered the balance through the choose dialog.
                        // Balance-only, UnionPay and free orders go straight to the terms step.
                        if(amount>0 && finPrice>0){
                            if(rb_pay_mode_wx.isChecked() || rb_pay_mode_ali.isChecked() ||
                                    rbPayModeHuiWx.isChecked() || rbPayModeHuiAli.isChecked()){
                                showAssemblyPayChooseDialog();
                            }else{
                                isShowDialog();
                            }
                        }else {
                            isShowDialog();
                        }
                    }
                } else {
                    // Same routing as the allergen branch, except that a positive finPrice is not
                    // required to reach the choose dialog.
                    if(amount>0 && (rb_pay_mode_wx.isChecked() || rb_pay_mode_ali.isChecked() ||
                            rbPayModeHuiWx.isChecked() || rbPayModeHuiAli.isChecked())){
                        showAssemblyPayChooseDialog();
                    }else{
                        isShowDialog();
                    }
                }
            }
        });

        // Shown only when the balance covers part of the price. Clearing assemblyType makes the
        // method dialog open with nothing preselected.
        assembly.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType=0;
                showAssemblyDialog();
            }
        });
    }

    private void initData() {
        // The pattern always prints two decimals, so 5 shows as 5.00 and 7.5 as 7.50.
        mDecimalFormat = new DecimalFormat("#0.00");
        // For a year-hyphen-month value, keeps the text after the first hyphen and appends the
        // meal label.
        tv_month.setText(month.substring(month.indexOf("-") + 1, month.length()) + "月营养餐");
        tv_name.setText(name);
        // The agreement link's label follows the same teacher-name test as its click handler.
        if(name!=null){
            if(name.equals("教师")||name.equals("教师(校长)")){
                tv_contract.setText("《误餐协议》");
            }else{
                tv_contract.setText("《供餐契约条款》");
            }
        }
        tv_package_name.setText(packageName);
        tv_package_content.setText(packageContent);
        // The 贝豆 row appears only when at least 300 are held and the price is at least 3 yuan,
        // which matches the popup's minimum of 300 贝豆 worth 3.00. setDiscounts then computes the
        // most that can be used.
        if (type == 1) {   //0表示普通订单路径，1表示用背豆
            type = 0;
            if (kNumber < 300) {
                llHu.setVisibility(View.GONE);
            } else {
                if (orderPrice < 3) {
                    llHu.setVisibility(View.GONE);
                } else {
                    setDiscounts();
                    llHu.setVisibility(View.VISIBLE);
                }
            }
        } else {
            llHu.setVisibility(View.GONE);
        }

        // No 贝豆 are applied at start, so the price owed equals the launch price until the popup
        // confirms a deduction.
        finPrice = orderPrice;
        tv_pay_money.setText(mDecimalFormat.format(finPrice));

        if (ifSpecial == 1) {
            ll_specail.setVisibility(View.VISIBLE);
        } else {
            ll_specail.setVisibility(View.GONE);
        }
        // Must run after finPrice is set, because its balance checks compare amount with finPrice.
        setAmountShow();
    }

    /**
     * Lets the user pick the channel that pays the remainder after the balance. Options follow
     * payTypes and the one matching assemblyType is pre-checked. Any pick stores assemblyType (1
     * to 4) and opens the summary dialog with the edit link.
     */
    private void showAssemblyDialog(){
        View inflate = View.inflate(mContext, R.layout.dialog_assembly_pay, null);
        AlertDialog dialog = new AlertDialog.Builder(mContext).setView(inflate).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(null);
        ImageView close = (ImageView) inflate.findViewById(R.id.close);
        TextView tvContent = (TextView) inflate.findViewById(R.id.tvContent);
        RadioButton dialogRbPayModeWx = (RadioButton) inflate.findViewById(R.id.dialog_rb_pay_mode_wx);
        RadioButton dialogRbPayModeAli = (RadioButton) inflate.findViewById(R.id.dialog_rb_pay_mode_ali);
        RadioButton dialogRbPayModeHuiWx = (RadioButton) inflate.findViewById(R.id.dialog_rb_pay_mode_hf_wx);
        RadioButton dialogRbPayModeHuiAli = (RadioButton) inflate.findViewById(R.id.dialog_rb_pay_mode_hf_ali);

        // Hides every option first so that only the tokens in payTypes reveal options below; an
        // empty payTypes leaves the dialog with no choices.
        dialogRbPayModeWx.setVisibility(View.GONE);
        dialogRbPayModeAli.setVisibility(View.GONE);
        dialogRbPayModeHuiWx.setVisibility(View.GONE);
        dialogRbPayModeHuiAli.setVisibility(View.GONE);

        dialogRbPayModeAli.setChecked(assemblyType==2);
        dialogRbPayModeWx.setChecked(assemblyType==1);
        dialogRbPayModeHuiWx.setChecked(assemblyType==3);
        dialogRbPayModeHuiAli.setChecked(assemblyType==4);

        if (!TextUtils.isEmpty(payTypes)) {
            String[] payTypeArray = payTypes.split(",");
            for (String p : payTypeArray) {
                switch (p) {
                    case "1":
                        dialogRbPayModeWx.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        dialogRbPayModeAli.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        dialogRbPayModeHuiWx.setVisibility(View.VISIBLE);
                        break;
                    case "4":
                        dialogRbPayModeHuiAli.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        // The remainder is finPrice minus amount, computed with BigDecimal. For example, 12.0 −
        // 5.5 = 6.5.
        tvContent.setText("请再选择一个方式支付剩余¥"
                + com.lorbera.framework.utils.CommonUtils.formatDouble1(new BigDecimal(finPrice).subtract(new BigDecimal(amount)).doubleValue()));
        close.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog.cancel();
            }
        });
        dialogRbPayModeAli.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType=2;
                dialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
        dialogRbPayModeWx.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType=1;
                dialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
        dialogRbPayModeHuiWx.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType=3;
                dialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
        dialogRbPayModeHuiAli.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType=4;
                dialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
    }
    /**
     * Bottom summary dialog for a combined or balance payment. topShow true (reached from the
     * method dialog) shows edit, which returns there. topShow false (reached from the choose
     * dialog) shows cancel, which goes back to that dialog.
     */
    private void showAssemblyPayDialog(boolean topShow){
        View inflate = View.inflate(mContext, R.layout.dialog_assembly_pay_result, null);
        AlertDialog dialog = new AlertDialog.Builder(mContext).setView(inflate).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(null);
        WindowManager.LayoutParams params = dialog.getWindow ().getAttributes ();
        params.gravity= Gravity.BOTTOM;
        dialog.getWindow().setAttributes (params);
        ImageView close = (ImageView) inflate.findViewById(R.id.close);
        TextView edit = (TextView) inflate.findViewById(R.id.edit);
        TextView cancel = (TextView) inflate.findViewById(R.id.cancel);
        TextView tvPayTitle = (TextView) inflate.findViewById(R.id.name);
        TextView price = (TextView) inflate.findViewById(R.id.price);
        TextView back = (TextView) inflate.findViewById(R.id.back);
        TextView tvContent = (TextView) inflate.findViewById(R.id.tvContent);

        TextView tvPayName = (TextView) inflate.findViewById(R.id.tv_name);
        TextView tvAmount = (TextView) inflate.findViewById(R.id.amount);
        TextView tvPayMoney = (TextView) inflate.findViewById(R.id.pay_money);
        TextView payConfirm = (TextView) inflate.findViewById(R.id.pay_confirm);
        // Looked up on the dialog rather than on the inflated view; this works because the dialog
        // is already shown with that view as its content.
        LinearLayout payMode = (LinearLayout) dialog.findViewById(R.id.pay_mode);

        edit.setVisibility(topShow?View.VISIBLE:View.GONE);
        cancel.setVisibility(topShow?View.GONE:View.VISIBLE);
        // The balance share shown is the smaller of amount and finPrice. For example, amount 20
        // with finPrice 12 gives -¥12.0. payConfirm later parses this text back into cents.
        tvAmount.setText("-¥" + (finPrice >= amount ? amount : finPrice));



        // When the balance covers everything, the title switches to the single-method wording and
        // the third-party row is hidden.
        tvPayTitle.setText(finPrice > amount ? "组合支付" : "支付方式");
        payMode.setVisibility(finPrice > amount ? View.VISIBLE : View.GONE);
        tvPayName.setText(getPayText());
        // assemblyType 1 or 3 gets the WX icon; any other value, including 0, gets the Zfb icon.
        tvPayName.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(assemblyType==1|| assemblyType==3 ?
                        R.drawable.pay_mode_wx : R.drawable.pay_mode_alipay),
                null,null,null);
        SpannableString spannableString = new SpannableString("需支付¥" +
                com.lorbera.framework.utils.CommonUtils.formatDouble1(new BigDecimal(finPrice).subtract(new BigDecimal(amount)).doubleValue()));
        // Styles only the first three characters, the label in front of the ¥ amount.
        spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle1), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Copies the formatted total from the main screen, so it reflects any confirmed 贝豆
        // deduction.
        price.setText(tv_pay_money.getText().toString());
        tvContent.setText(month.substring(month.indexOf("-") + 1, month.length()) + "月" + packageName);
        tvPayMoney.setText(spannableString, TextView.BufferType.SPANNABLE);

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
        payConfirm.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog.cancel();
                // Turns the displayed share back into cents. For example, -¥5.5 becomes 5.5 × 100
                // = 550, which the order request subtracts from the cent price.
                balance = new BigDecimal(tvAmount.getText().toString().replace("-¥","")).multiply(new BigDecimal(100)).intValue();
                // The allergen check is repeated here because this dialog can be reached without
                // going through the main confirm handler again.
                if (ifSpecial == 1) {
                    if (specialId < 0) {
                        showMessage();
                    } else {
                        isShowDialog();
                    }
                } else {
                    isShowDialog();
                }
            }
        });
        cancel.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Opens the choose dialog before cancelling this one, so the user lands back on
                // the balance offer.
                showAssemblyPayChooseDialog();
                dialog.cancel();
            }
        });
    }

    /**
     * Offers the balance before a third-party payment. pay_confirm pays the full price by the
     * chosen channel, and use opens the combined summary with the cancel link.
     */
    private void showAssemblyPayChooseDialog(){
        View inflate = View.inflate(mContext, R.layout.dialog_assembly_pay_choose, null);
        AlertDialog dialog = new AlertDialog.Builder(mContext).setView(inflate).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(null);
        WindowManager.LayoutParams params = dialog.getWindow ().getAttributes ();
        params.gravity= Gravity.BOTTOM;
        dialog.getWindow().setAttributes (params);
        ImageView close = (ImageView) inflate.findViewById(R.id.close);
        TextView tv_balance = (TextView) inflate.findViewById(R.id.tv_balance);
        TextView tvContent = (TextView) inflate.findViewById(R.id.tvContent);
        TextView price = (TextView) inflate.findViewById(R.id.price);
        TextView use = (TextView) inflate.findViewById(R.id.use);
        TextView tvPayName = (TextView) inflate.findViewById(R.id.tv_name);
        price.setText(tv_pay_money.getText().toString());
        tvContent.setText(month.substring(month.indexOf("-") + 1, month.length()) + "月" + packageName);
        tv_balance.setText("有"+com.lorbera.framework.utils.CommonUtils.formatDouble1(amount)+"元可用余额付款");

        // Copies the main screen's channel into assemblyType so the summary and the order callback
        // use it. If none of the four is checked, the previous value stays.
        if(rb_pay_mode_wx.isChecked()){
            assemblyType=1;
        }
        if(rb_pay_mode_ali.isChecked()){
            assemblyType=2;
        }
        if(rbPayModeHuiWx.isChecked()){
            assemblyType=3;
        }
        if(rbPayModeHuiAli.isChecked()){
            assemblyType=4;
        }
        tvPayName.setText(getPayText());
        tvPayName.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(assemblyType==1||assemblyType==3 ?
                        R.drawable.pay_mode_wx : R.drawable.pay_mode_alipay),
                null,null,null);
        close.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog.cancel();
            }
        });
        TextView payConfirm = (TextView) inflate.findViewById(R.id.pay_confirm);
        // Pays without the combined split, so no balance part is used.
        payConfirm.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog.cancel();
                balance = 0;
                if (ifSpecial == 1) {
                    if (specialId < 0) {
                        showMessage();
                    } else {
                        isShowDialog();
                    }
                } else {
                    isShowDialog();
                }
            }
        });
        // Shows the summary before cancelling this dialog. With topShow false, its cancel link
        // reopens this dialog.
        use.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showAssemblyPayDialog(false);
                dialog.cancel();
            }
        });
    }
    //贝豆弹窗
    private void showHuPop() {
        // The popup is rebuilt on every opening. Its rows and checkboxes are stored in fields so
        // setAllFalse can reach them from the click handlers.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_hudou_layout, null);
        rlNo = contentView.findViewById(R.id.rlNo);
        rlAll = contentView.findViewById(R.id.rlAll);
        rlLow = contentView.findViewById(R.id.rlLow);
        rlCustom = contentView.findViewById(R.id.rlCustom);
        tvAll = contentView.findViewById(R.id.tvAll);
        tvLow = contentView.findViewById(R.id.tvLow);
        cbNo = contentView.findViewById(R.id.cbNo);
        cbAll = contentView.findViewById(R.id.cbAll);
        cbLow = contentView.findViewById(R.id.cbLow);
        cbCustom = contentView.findViewById(R.id.cbCustom);
        TextView tvClose = contentView.findViewById(R.id.tvClose);
        TextView tvRule = contentView.findViewById(R.id.tvRule);
        TextView tvBalance = contentView.findViewById(R.id.tvBalance);
        TextView tvHint = contentView.findViewById(R.id.tvHint);
        TextView tvDiscounts = contentView.findViewById(R.id.tvDiscounts);
        final EditText edCustomHu = contentView.findViewById(R.id.edCustomHu);
        llCustomHu = contentView.findViewById(R.id.llCustomHu);
        ImageView imClose = contentView.findViewById(R.id.imClose); //关闭弹窗

        // With exactly 300 held, the all and custom choices could only mean 300, so only none and
        // the minimum are offered.
        if (kNumber == 300) {
            rlAll.setVisibility(View.GONE);
            rlCustom.setVisibility(View.GONE);
        }

        // Puts the last custom count back into the field and shows its yuan value.
        edCustomHu.setText(localEditHu + "");
        tvDiscounts.setText(com.lorbera.framework.utils.CommonUtils.formatDoubleYuan(localEditHu));


        // Restores the checkbox and running values from the last confirmed mode, so reopening
        // shows the previous choice. Mode 2 is fixed at 300 贝豆 worth 3 yuan. Mode 3 converts at
        // 100 贝豆 per yuan, so 450 gives 4.5.
        if (localHuChange == 0) {
            setAllFalse();
            cbNo.setChecked(true);
            localHuChange = 0;
            currentDiscounts = 0;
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
            currentDiscounts = 3;
            currentUsableKMoney = 300;
        } else if (localHuChange == 3) {
            setAllFalse();
            llCustomHu.setVisibility(View.VISIBLE);
            cbCustom.setChecked(true);
            localHuChange = 3;
            currentDiscounts = localEditHu / 100d;
            currentUsableKMoney = localEditHu;
        }

        // Snapshot of the confirmed state. If the popup closes without the confirm text being
        // pressed, onDismiss restores these values and drops edits made while it was open. The
        // one-element array lets the inner listeners set the flag.
        final int savedHuChange = localHuChange;
        final int savedEditHu = localEditHu;
        final double savedDiscounts = currentDiscounts;
        final int savedUsableKMoney = currentUsableKMoney;
        final boolean[] confirmed = {false};

        tvBalance.setText("(剩余：" + kNumber + ")");
        // The allowed range runs from the 300 minimum up to usableKMoney from setDiscounts; the
        // custom confirm enforces the same bounds.
        tvHint.setText("本单您可使用300-" + usableKMoney + "个贝豆哦");

        //最少使用300贝豆
        SpannableString mostString = new SpannableString("抵扣¥3.00使用300贝豆");
        // Span 2 to 7 covers the five characters ¥3.00.
        mostString.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle),
                2, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLow.setText(mostString, TextView.BufferType.SPANNABLE);

        //全部使用
        SpannableString allString = new SpannableString("抵扣¥" + discounts + "使用" + usableKMoney + "贝豆");
        // The span starts at ¥ (index 2) and covers it plus the decimal string of discounts. For
        // example, 5.0 gives an end of 2 + 3 + 1 = 6.
        allString.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle),
                2, 2 + String.valueOf(discounts).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAll.setText(allString, TextView.BufferType.SPANNABLE);


        final PopupWindow popupWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Focusable so the custom EditText can take keyboard input, and adjust-resize keeps the
        // layout usable while the soft keyboard is up.
        popupWindow.setFocusable(true);

        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A background drawable is set on the popup, here a fully transparent colour, so the
        // popup's own layout shows through.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        //设置位置
        popupWindow.showAtLocation((View) $(R.id.llRoot),
                Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // An unconfirmed close rolls back the running selection. The window dim is undone
                // in both cases.
                if (!confirmed[0]) {
                    localHuChange = savedHuChange;
                    localEditHu = savedEditHu;
                    currentDiscounts = savedDiscounts;
                    currentUsableKMoney = savedUsableKMoney;
                }
                setWindowReview();
            }
        });
        //去规则页面
        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.lorbera.kaixinhu.BeiDouRuleActivity");
                startActivity(intent);
            }
        });


        //自定义抵扣的优惠
        edCustomHu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke updates the running values at once. For example, typing 450 sets
                // localEditHu 450 and currentDiscounts 4.5. A blank field keeps the previous
                // values, so the confirm handler re-reads the text itself.
                if (!StringUtils.isBlank(charSequence.toString())) {
                    int localCustom = Integer.valueOf(charSequence.toString());
                    localEditHu = localCustom;
                    tvDiscounts.setText(com.lorbera.framework.utils.CommonUtils.formatDoubleYuan(localCustom));
                    double customHu = localCustom / 100d;
                    currentDiscounts = customHu;
                    currentUsableKMoney = localCustom;
                } else {
                    tvDiscounts.setText(0.0 + "");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        //不使用贝豆
        rlNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row clicks change only the running selection. Nothing reaches the price until
                // the confirm text is pressed.
                setAllFalse();
                cbNo.setChecked(true);
                localHuChange = 0;
                currentDiscounts = 0;
                currentUsableKMoney = 0;
            }
        });
        //全部使用
        rlAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllFalse();
                cbAll.setChecked(true);
                localHuChange = 1;
                currentDiscounts = discounts;
                currentUsableKMoney = usableKMoney;
            }
        });
        //最低使用300
        rlLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllFalse();
                cbLow.setChecked(true);
                localHuChange = 2;
                currentDiscounts = 3;
                currentUsableKMoney = 300;
            }
        });
        //自定义
        rlCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllFalse();
                llCustomHu.setVisibility(View.VISIBLE);
                cbCustom.setChecked(true);
                localHuChange = 3;
                currentDiscounts = localEditHu / 100d;
                currentUsableKMoney = localEditHu;
            }
        });
        //关闭
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });


        //确定
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //不使用贝豆
                if (cbNo.isChecked()) {
                    // The no-use path reloads the launch price from the intent, so the price owed
                    // returns to the undiscounted amount.
                    type = 0;
                    orderPrice = getIntent().getExtras().getDouble(PayModeActivity.EXTRA_ORDER_PRICE);
                    finPrice = orderPrice;
                    tv_pay_money.setText(mDecimalFormat.format(finPrice));
                    tvHuChange.setTextColor(Color.parseColor("#333333"));
                    //全部使用
                } else if (cbAll.isChecked()) {
                    type = 1;
                    // The price owed is orderPrice minus the deduction through DoubleUtil.sub. For
                    // example, 12.00 − 5.0 shows 7.00.
                    finPrice = DoubleUtil.sub(orderPrice, currentDiscounts);
                    tv_pay_money.setText(mDecimalFormat.format(finPrice));
                    tvHuChange.setTextColor(Color.parseColor("#FC4C34"));
                    //最少使用
                } else if (cbLow.isChecked()) {
                    type = 1;
                    finPrice = DoubleUtil.sub(orderPrice, currentDiscounts);
                    tv_pay_money.setText(mDecimalFormat.format(finPrice));
                    tvHuChange.setTextColor(Color.parseColor("#FC4C34"));
                    //自定义
                } else if (cbCustom.isChecked()) {
                    // A custom count must lie between 300 and usableKMoney. Otherwise a toast
                    // appears and the method returns before confirmed is set, so the popup stays
                    // open.
                    if (StringUtils.isBlank(edCustomHu.getText().toString()) ||
                            Integer.valueOf(edCustomHu.getText().toString()) < 300 ||
                            Integer.valueOf(edCustomHu.getText().toString()) > usableKMoney) {
                        mToast.showMessage("请输入范围内的贝豆数量");
                        return;
                    } else {
                        type = 1;
                        finPrice = DoubleUtil.sub(orderPrice, currentDiscounts);
                        tv_pay_money.setText(mDecimalFormat.format(finPrice));
                        tvHuChange.setTextColor(Color.parseColor("#FC4C34"));
                    }
                }
                // The summary row shows the yuan deduction, or the prompt text when none is
                // applied.
                tvHuChange.setText(currentDiscounts == 0 ? "去选择" : "-¥" + currentDiscounts);
                // Rechecks the balance options because finPrice changed. For example, a balance of
                // 8 did not cover 12.00 but does cover 7.00.
                setAmountShow();
                // Set before dismiss so that onDismiss keeps the new values instead of restoring
                // the snapshot.
                confirmed[0] = true;
                popupWindow.dismiss();
            }
        });
    }

    //获取规则
    private void getRule() {
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onFailure(String errorCode, String message) {
                mDialog.showMsgDialog("", message);
            }

            @Override
            public void onSuccess(AppTextTemplateModel response) {
                if (response != null && !StringUtils.isBlank(response.getHudouRules())) {
                    showHuHintDetail(response);
                }
            }
        });
    }

    /**
     * Shows the rules text in a transparent-backed dialog stored in notificationDialog, which its
     * yes button closes.
     */
    private void showHuHintDetail(AppTextTemplateModel data) {
        View inflate = View.inflate(mContext, R.layout.dialog_hu_hint_layout, null);
        TextView tv_yes = (TextView) inflate.findViewById(R.id.tv_yes);
        TextView tvDialog = inflate.findViewById(R.id.tvDialog);
        notificationDialog = new AlertDialog.Builder(mContext).setView(inflate).create();
        notificationDialog.show();
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        tvDialog.setText(data.getHudouRules());

        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationDialog.cancel();
            }
        });

    }

    /**
     * Unchecks all four options and hides the custom input. Every row handler calls it first, so
     * exactly one box ends up checked. It depends on the fields that showHuPop fills.
     */
    public void setAllFalse() {
        llCustomHu.setVisibility(View.GONE);
        cbNo.setChecked(false);
        cbAll.setChecked(false);
        cbLow.setChecked(false);
        cbCustom.setChecked(false);
    }

    //获取并显示过敏源
    private void getSpecial() {
        // Fetches only while nothing is cached; after one successful fetch the popup opens from
        // memory.
        if (localSpecial == null) {
            ApiPackagePay.getPackageSetMenuSpecialt(mContext, new ApiBase.ResponseMoldel<List<SpecialtModel>>() {
                @Override
                public void onFailure(int errorCode, String message) {
                    // No popup opens on failure, so the dim set by the row click is undone here.
                    setWindowReview();
                    mDialog.showMsgDialog(null, message);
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

    //过敏源
    private void showSpecailPop(List<SpecialtModel> response) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_specail_layout, null);
        RecyclerView ry_specail = contentView.findViewById(R.id.ry_specail);
        TextView tvHelp = contentView.findViewById(R.id.tv_help);
        TextView tvClose = contentView.findViewById(R.id.tvClose);
        ImageView imClose = contentView.findViewById(R.id.imClose);

        specailAdapter = new SpecailAdapter(mContext);
        specailAdapter.setSpecialtModels(response);
        ry_specail.setLayoutManager(new LinearLayoutManager(mContext));
        ry_specail.setAdapter(specailAdapter);
        specailAdapter.setOnItemClickListener(new SpecailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Clears every item and then flips the clicked one, which was just cleared. A
                // click therefore always leaves exactly that item checked.
                List<SpecialtModel> newResponse = specailAdapter.getSpecialtModels();
                SpecialtModel model = newResponse.get(position);

                for (int i = 0; i < newResponse.size(); i++) {
                    newResponse.get(i).setChecked(false);
                }

                model.setChecked(!model.isChecked());

                specailAdapter.notifyDataSetChanged();
            }
        });


        final PopupWindow popupWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        //设置位置
        popupWindow.showAtLocation((View) $(R.id.llRoot),
                Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowReview();
            }
        });
        tvHelp.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.lorbera.user.HelpActivity");
                startActivity(intent);
            }
        });
        //关闭
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        //确定
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the checked item's id and text, keeping the last one found by the loop.
                // With none checked, a toast appears and the popup stays open.
                List<SpecialtModel> models = specailAdapter.getSpecialtModels();
                boolean ifCheck = false;
                for (int i = 0; i < models.size(); i++) {
                    SpecialtModel m = models.get(i);
                    if (m.isChecked()) {
                        specialId = m.getId();
                        tvSpecailName.setText(m.getContent());
                        ifCheck = true;
                    }
                }
                if (ifCheck == false) {
                    mToast.showMessage("请选择过敏源");
                } else {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Maps assemblyType 1 to 4 to a channel label; any other value, including 0, gives an empty
     * string.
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
        }
        return payText;
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void setWindowBlack() {
        // Saves the window params into lp and dims the activity behind a popup; setWindowReview
        // restores full opacity.
        lp = getWindow().getAttributes();
        lp.alpha = 0.3f; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 恢复原状态
     */
    private void setWindowReview() {

        // Relies on lp being set by an earlier setWindowBlack; both popups are only shown after
        // one.
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * Tells the user that an allergen must be chosen. Every pay path calls it when specialId is
     * still negative.
     */
    private void showMessage() {
        View inflate = View.inflate(mContext, R.layout.dialog_no_specail, null);
        TextView tv_yes = (TextView) inflate.findViewById(R.id.tv_yes);
        notificationDialog = new AlertDialog.Builder(mContext).setView(inflate).create();
        notificationDialog.show();
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationDialog.cancel();
            }
        });

    }

    /**
     * Becomes true after the first agreement and is never reset, so the terms dialog appears at
     * most once per activity instance.
     */
    private boolean isAgreeDialog;

    /**
     * Terms gate. The first time, a non-cancelable dialog shows dialogContent and only agreeing
     * continues to checkUser. After that, the dialog is skipped.
     */
    private void isShowDialog() {
        if (!isAgreeDialog) {
            View inflate = View.inflate(mContext, R.layout.dialog_pay_rules, null);
            AlertDialog rulesDialog = new AlertDialog.Builder(mContext).setView(inflate).create();
            rulesDialog.show();
            rulesDialog.setCanceledOnTouchOutside(false);
            rulesDialog.setCancelable(false);
            rulesDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            rulesDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            TextView tvAgree = (TextView) inflate.findViewById(R.id.tv_agree);
            TextView tvTitle = (TextView) inflate.findViewById(R.id.tv_title);
            TextView tvCancel = (TextView) inflate.findViewById(R.id.tv_cancel);
            TextView tvContent = (TextView) inflate.findViewById(R.id.tv_content);

            tvTitle.setText("供餐服务契约条款");
            tvContent.setText(dialogContent);

            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isAgreeDialog = true;
                    checkUser();
                    rulesDialog.cancel();
                }
            });
            tvCancel.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    rulesDialog.cancel();
                }
            });
        } else {
            checkUser();
        }
    }

    private void checkUser() {
        mDialog.showLoadingDialog();
        // The loading dialog opened here stays up on success until the order request's callback
        // closes it. A null studentId is sent as an empty string.
        ApiPackagePay.checkUserBuy(mContext, studentId == null ? "" : studentId, month, "", new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onFailure(int errorCode, String message) {
                mDialog.closeDialog();
                // Error 1403 shows the server message, then opens the order list with orderType 1
                // and fromPay and closes this screen. Other errors only show the message.
                if (errorCode == 1403) {
                    mDialog.showMsgDialog(null, message, new Runnable() {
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
                    mDialog.showMsgDialog(null, message);
                }
            }

            @Override
            public void onSuccess(String response) {
                if(isTeacher){
                    getPackageOrderTeacher();
                }else{
                    getPackageOrder();
                }
            }
        });
    }

    private void getPackageOrderTeacher() {
        // The price argument is the cents still owed after the balance share: round(finPrice ×
        // 100) − balance. For example, 12.00 with a balance of 550 gives 1200 − 550 = 650. The 贝豆
        // flag and count are sent only when type is 1.
        ApiPackagePay.appPackageMenuTeacherOrder(mContext, modelId, String.valueOf(packageId),
                mealId, "" + new BigDecimal(Math.round(finPrice * 10 * 10) - balance).intValue(),
                month, type == 1 ? 1 : 0,
                type == 1 ? currentUsableKMoney : 0L, balance,
                new ApiBase.ResponseMoldel<PackOrderModel>() {
                    @Override
                    public void onFailure(int errorCode, String message) {
                        mDialog.closeDialog();
                        mDialog.showMsgDialog(null, message);
                    }

                    @Override
                    public void onSuccess(PackOrderModel response) {
                        mDialog.closeDialog();
                        orderNo = response.getOrderCode();
                        orderId = response.getId();
                        // A zero-price order posts event 111 and goes to the success screen
                        // without any channel. Otherwise the channel is taken from the main radios
                        // or from the combined-payment assemblyType, tested in a fixed order.
                        if (response.getPrice() == 0) {
                            EventBus.getDefault().post(new EventCenter<>(111));
                            toPaySuccessActivity();
                        } else if (rb_pay_mode_wx.isChecked() || assemblyType==1) {
                            pay(PAYMENT_WEIXIN);
                        } else if (rb_pay_mode_ali.isChecked() || assemblyType==2) {
                            pay(PAYMENT_ZHIFUBAO);
                        } else if (rb_pay_mode_union.isChecked()) {
                            pay(PAYMENT_UNIPAY);
                        }else if(rbPayModeHuiWx.isChecked()|| assemblyType==3){
                            pay(PAYMENT_HUI_WEIXIN);
                        }else if(rbPayModeHuiAli.isChecked()|| assemblyType==4){
                            pay(PAYMENT_HUI_ZHIFUBAO);
                        }
                    }
                });
    }

    private void getPackageOrder() {
        // Same request shape as the teacher order, plus the studentId, an empty string when null,
        // and the specialId.
        ApiPackagePay.appPackageMenuOrder(mContext, modelId, String.valueOf(packageId),
                mealId, "" + new BigDecimal(Math.round(finPrice * 10 * 10) - balance).intValue(),
                studentId != null ? studentId : "", month, type == 1 ? 1 : 0, type == 1 ? currentUsableKMoney : 0L, balance,
                specialId,
                new ApiBase.ResponseMoldel<PackOrderModel>() {
                    @Override
                    public void onFailure(int errorCode, String message) {
                        mDialog.closeDialog();
                        mDialog.showMsgDialog(null, message);
                    }

                    @Override
                    public void onSuccess(PackOrderModel response) {
                        mDialog.closeDialog();
                        orderNo = response.getOrderCode();
                        orderId = response.getId();
                        // Same dispatch as the teacher order. Because the main radios are tested
                        // first, a checked radio outranks a different assemblyType.
                        if (response.getPrice() == 0) {
                            EventBus.getDefault().post(new EventCenter<>(111));
                            toPaySuccessActivity();
                        } else if (rb_pay_mode_wx.isChecked() || assemblyType==1) {
                            pay(PAYMENT_WEIXIN);
                        } else if (rb_pay_mode_ali.isChecked() || assemblyType==2) {
                            pay(PAYMENT_ZHIFUBAO);
                        } else if (rb_pay_mode_union.isChecked()) {
                            pay(PAYMENT_UNIPAY);
                        }else if(rbPayModeHuiWx.isChecked()|| assemblyType==3){
                            pay(PAYMENT_HUI_WEIXIN);
                        }else if(rbPayModeHuiAli.isChecked()|| assemblyType==4){
                            pay(PAYMENT_HUI_ZHIFUBAO);
                        }
                    }
                });
    }

    //设置贝豆抵扣
    private void setDiscounts() {
        // Caps usage at whichever is smaller, the 贝豆 held or the price in cents. For example,
        // price 12.00 with 500 held gives 1200 > 500, so discounts 5.0 and usable 500; price 4.00
        // with 800 held gives discounts 4.0 and usable 400.
        if ((orderPrice) * 10d * 10d > kNumber) {
            discounts = kNumber / 100d;
            usableKMoney = kNumber;
        } else {
            discounts = orderPrice;
            usableKMoney = new BigDecimal(Math.round((orderPrice) * 10d * 10d)).intValue();
        }
        tvHuNumber.setText("贝豆共" + kNumber + "个");
    }

    private void setAmountShow() {
        // The combined-payment link shows only when the balance covers part but not all of the
        // price, and the balance radio is clickable only when the balance covers the whole price.
        assembly.setVisibility((amount > 0 && amount < finPrice) ? View.VISIBLE : View.GONE);
        rb_pay_mode_amount.setClickable(amount >= finPrice && amount > 0);
        Drawable amountDrawable = getResources().getDrawable(R.drawable.pay_mode_amount);
        rb_pay_mode_amount.setCompoundDrawablesWithIntrinsicBounds(amountDrawable,
                null,
                (amount >= finPrice && amount > 0) ? getResources().getDrawable(R.drawable.btn_radio_pay) : null,
                null);
        SpannableString spannableString = new SpannableString("账户余额\n"
                + ((amount >= finPrice && amount > 0) ? "可用余额：¥" : "余额不足，剩余：¥")
                + com.lorbera.framework.utils.CommonUtils.formatDouble1(amount));
        // Index 5 skips the four-character label and the newline, so the style applies to the
        // whole second line.
        spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle1),
                5, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rb_pay_mode_amount.setText(spannableString, TextView.BufferType.SPANNABLE);
        // Keeps a checked balance radio consistent with the new price. It is unchecked when the
        // balance no longer covers the price, and otherwise the full cent price is moved onto the
        // balance again.
        if (rb_pay_mode_amount.isChecked()) {
            if (amount < finPrice) {
                rb_pay_mode_amount.setChecked(false);
            }
            if (amount >= finPrice) {
                balance = new BigDecimal(Math.round(finPrice * 10 * 10)).intValue();
            }
        }
    }

    private String orderNo;
    private String orderId;

    /**
     * Shows a progress dialog and then dispatches the stored orderNo to the manager for the mode.
     * Both Zfb modes go through requestPermissionAlipay, which picks the hui or plain call.
     * Outcomes return through onPayListener.
     */
    public void pay(int mode) {
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("支付中，请稍后...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        switch (mode) {
            case PAYMENT_WEIXIN:
                WXManager.pay(this, orderNo, 8, mHandler, onPayListener);
                break;
            case PAYMENT_ZHIFUBAO:
                requestPermissionAlipay();
                break;
            case PAYMENT_UNIPAY:
                UnipayManager.pay(this, orderNo, finPrice, mHandler, onPayListener);
                break;
            case PAYMENT_HUI_WEIXIN:
                WXManager.huiPay(this, orderNo, 13, onPayListener);
                break;
            case PAYMENT_HUI_ZHIFUBAO:
                requestPermissionAlipay();
                break;
        }
        dialog.dismiss();
    }

    private void checkOrder() {
        // Nothing is checked before an order exists; for example, the first onResume returns here
        // because orderNo is still null.
        if (TextUtils.isEmpty(orderNo)) return;
        mDialog.showLoadingDialog();
        ApiPackagePay.checkPackageMenuOrder(mContext, orderNo, new ApiBase.ResponseMoldel<OrderStateModel>() {
            @Override
            public void onFailure(int errorCode, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);
            }

            @Override
            public void onSuccess(OrderStateModel response) {
                mDialog.closeDialog();
                EventBus.getDefault().post(new EventCenter<>(111));
                // State 1 opens the order detail and state 2 the success screen. Any other state
                // only posts event 111 and keeps this screen open.
                switch (response.getOrderState()) {
                    case 1:
                        Intent intent = new Intent();
                        intent.setAction("com.sx.kaixinhu.MyOrderDetailActivity");
                        intent.putExtra("orderId", Long.parseLong(orderId)); // the detail reads a long
                        intent.putExtra("fromSuccess", true);
                        startActivity(intent);
                        finish();
                        break;
                    case 2:
                        toPaySuccessActivity();
                        break;
                }
            }
        });
    }

    //跳转到支付成功页面
    private void toPaySuccessActivity() {
        // Opens the success screen with the package, month, display name and order id, then
        // finishes so that back does not return to checkout.
        Intent intent = new Intent();
        intent.setAction("com.sx.kaixinhu.PaySucessActivity");
        intent.putExtra("packageName", packageName);
        intent.putExtra("month", month);
        intent.putExtra("name", successName);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In either hui mode, each resume asks the server for the order state, in addition to the
        // callbacks in onPayListener.
        if (rbPayModeHuiWx.isChecked() || rbPayModeHuiAli.isChecked() || assemblyType==3
                || assemblyType==4) {
            checkOrder();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the Unipay manager, which the UnionPay pay path uses
        // to report back.
        UnipayManager.activityResult(requestCode, resultCode, data);
    }

    /**
     * 没有申请权限的情况下直接支付
     */
    private void requestPermissionAlipay() {
        // The hui Zfb radio or assemblyType 4 selects huiPay; every other path here uses the plain
        // pay call with the handler.
        if (rbPayModeHuiAli.isChecked() || assemblyType==4) {
            ZfbManager.huiPay(this, orderNo, 14, onPayListener);
        } else {
            ZfbManager.pay(this, orderNo, 7, mHandler, onPayListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to the shared PermissionsManager.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
