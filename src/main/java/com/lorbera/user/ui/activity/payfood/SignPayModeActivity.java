/*
 * Takes a signed meal registration passed in as a parcelable and lets the user pay for its unpaid
 * items. The total comes from the items that are active and unpaid. Balance, 贝豆 count, allowed
 * channels and notice text are fetched in parallel. The user then picks a channel and may also
 * pick a 贝豆 deduction and a balance-plus-channel split through a chain of dialogs. orderSubmit()
 * sends the amounts in cents, with a server pay code from getPayType(). It then either settles on
 * the server or starts a channel through pay(). Every payment outcome and each later resume posts
 * a delayed message to mOrderHandler, which polls checkOrder() and moves on to the detail or
 * success screen.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.AssigningTimeListModel;
import com.lorbera.framework.model.NewOrderDetailModel;
import com.lorbera.framework.model.OrderSubmitModel;
import com.lorbera.framework.model.PackageTypeModel;
import com.lorbera.framework.model.RulesModel;
import com.lorbera.framework.model.SpecialtModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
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
import com.lorbera.user.model.ParentBalanceModel;
import com.lorbera.user.model.RegistrationRecordItemsModel;
import com.lorbera.user.model.RegistrationRecordModel;
import com.lorbera.user.model.UserDetailInfoModel;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignPayModeActivity extends BaseActivity {

    public static final String EXTRA_ORDER_PRICE = "EXTRA_ORDER_PRICE";//订单总价格
    public static final String EXTRA_CAN_UNIONPAY = "EXTRA_CAN_UNIONPAY";//是否可以银联支付
    /**
     * Local channel ids passed to pay(). The combined-payment field assemblyType reuses 1 for wx
     * and 2 for ali, not PAYMENT_WEIXIN (0) and PAYMENT_ZHIFUBAO (1). The Hui codes 3, 4 and 5
     * mean the same in both places.
     */
    public static final int PAYMENT_WEIXIN = 0;
    public static final int PAYMENT_ZHIFUBAO = 1;
    public static final int PAYMENT_UNIPAY = 2;
    private static final int PAYMENT_ABC = 6;
    public static final int PAYMENT_HUI_WEIXIN = 3;
    private static final int PAYMENT_HUI_WEIXIN_OTHER = 5;
    private static final int PAYMENT_ABC_APP = 7;
    private static final int PAYMENT_HUI_ZHIFUBAO = 4;
    private static final int PAYMENT_ABC_H5 = 8;
    /**
     * While false, initView() hides the union radio; only the shown initialisation reads it.
     */
    private boolean canUnionpay = false;//是否可以银联支付
    private TextView tvHuChange, tvSpecailName, tvHuNumber, tv_contract, tv_pay_money, tv_billing_lot, tv_name, assembly
            , tv_package_name;
    private RegistrationRecordModel model;
    private TextView tv_buy_num, tv_package_content, btn_pay_confirm, tv_create_order_person;
    private RadioButton rb_pay_mode_wx, rbPayModeHuiWx, rbPayModeHuiWxOther, rbPayModeHuiAli, rb_pay_mode_amount
            , rb_pay_mode_ali, rb_pay_mode_union, rb_pay_mode_qrcode, rb_pay_mode_abc, rb_pay_mode_abc_app
            , rb_pay_mode_abc_h5;
    /**
     * kNumber is the user's total 贝豆, usableKMoney is how many can go to this order (capped by
     * setDiscounts() at the order total in cents), and currentUsableKMoney is the count actually
     * chosen and sent with the order.
     */
    private long orderId, kNumber = 0, usableKMoney, currentUsableKMoney;
    private String orderNo, packageName, packageContent, payTypes, gh_Id;
    private DecimalFormat mDecimalFormat;
    private ProgressDialog dialog;
    private String dialogContent;

    /**
     * All in yuan: orderPrice is the unpaid total, finPrice is that total less the chosen 贝豆
     * deduction, amount is the withdrawable balance, discounts is the yuan value of usableKMoney
     * and currentDiscounts is the chosen deduction.
     */
    private double orderPrice, finPrice, amount, discounts, currentDiscounts;
    /**
     * Set to 1 when a 贝豆 deduction is confirmed and to 0 when "none" is confirmed.
     */
    private int type = 0;
    private CheckBox cbNo, cbAll, cbLow, cbCustom;
    private LinearLayout llHu, llCustomHu, ll_clause, ll_specail, ll_more;
    private RelativeLayout rlNo, rlAll, rlLow, rlCustom;
    private TextView tvAll, tvLow;
    private AlertDialog notificationDialog;
    private SpecailAdapter specailAdapter;
    /**
     * specialId stays -1 until an allergen is confirmed. localHuChange remembers the confirmed 贝豆
     * option: 0 none, 1 all usable, 2 fixed 300, 3 custom. localEditHu is the custom count and
     * starts at 1.
     */
    private int specialId = -1, localHuChange = 0, localEditHu = 1;
    private WindowManager.LayoutParams lp;
    private boolean isAgreeDialog;
    /**
     * assemblyType 0 means no combined channel. useScorePay stays -1 until the rules reply, and
     * only 1 lets the 贝豆 row show.
     */
    private int assemblyType, ifSpecial, useScorePay = -1;
    private String  buyEndTime;
    /**
     * Held in cents; it is non-zero only when the balance pays all of finPrice or, after the split
     * summary is confirmed, part of it.
     */
    private int balance;// 组合支付“余额”
    private  int payType;
    /**
     * Allergen list cached after its first successful fetch so later taps reuse it.
     */
    private List<SpecialtModel> localSpecial;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Every later step reads this model, so the "model" extra must be present.
        model = extras.getParcelable("model");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_sign_pay_mode;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarColor(R.color.Cr_F5F6F7)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();
        // Views are bound before listeners and data. initData() must run before the two requests
        // because setDiscounts() reads orderPrice. updateUserInfo() and updatePayType() both end
        // in getHuLayoutInit(), so the 贝豆 row appears when the later of the two replies arrives,
        // whichever order they come in.
        initView();
        initEvent();
        initData();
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
        tv_pay_money = $(R.id.tv_pay_money);
        tv_billing_lot = $(R.id.tv_billing_lot);
        tv_name = $(R.id.tv_name);
        assembly = $(R.id.assembly);
        ll_clause = $(R.id.ll_clause);
        tv_package_name = $(R.id.tv_package_name);
        tv_package_content = $(R.id.tv_package_content);
        tv_buy_num = $(R.id.tv_buy_num);
        ll_more = $(R.id.ll_more);
        btn_pay_confirm = $(R.id.btn_pay_confirm);
        rb_pay_mode_wx = $(R.id.rb_pay_mode_wx);
        rbPayModeHuiWx = $(R.id.rb_pay_mode_hui_wx);
        rbPayModeHuiWxOther = $(R.id.rb_pay_mode_hui_wx_other);
        rbPayModeHuiAli = $(R.id.rb_pay_mode_hui_ali);
        rb_pay_mode_amount = $(R.id.rb_pay_mode_amount);
        rb_pay_mode_ali = $(R.id.rb_pay_mode_ali);
        rb_pay_mode_union = $(R.id.rb_pay_mode_union);
        rb_pay_mode_qrcode = $(R.id.rb_pay_mode_qrcode);
        tv_create_order_person = $(R.id.tv_create_order_person);
        rb_pay_mode_abc = $(R.id.rb_pay_mode_abc);
        rb_pay_mode_abc_app = $(R.id.rb_pay_mode_abc_app);
        rb_pay_mode_abc_h5 = $(R.id.rb_pay_mode_abc_h5);
        if (canUnionpay) {
            rb_pay_mode_union.setVisibility(View.VISIBLE);
        } else {
            rb_pay_mode_union.setVisibility(View.GONE);
        }
        // The clause row is hidden for one fixed package name; the same name is checked before
        // submitting to show the terms dialog instead.
        ll_clause.setVisibility("com.sx.kaixinhu".equals(mContext.getPackageName()) ? View.GONE : View.VISIBLE);
        SpannableString msp = new SpannableString("生成付款码支付\n推荐微信或支付宝无法正常支付时使用");
        // The first line plus its newline is 7 + 1 characters, so the span from index 8 styles
        // only the second, hint line.
        msp.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle2), 8,
                msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rb_pay_mode_qrcode.setText(msp, TextView.BufferType.SPANNABLE);
    }

    private void initEvent() {
        // Opens the supply-date screen with the meal types and per-day lists that initData()
        // built.
        mTitleBarView.setRightText("供餐日期", new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(mContext, NewFoodDateActivity.class);
                intent.putParcelableArrayListExtra("packageTypeModels", packageTypeModels);
                intent.putParcelableArrayListExtra("TimeListModels", assigningTimeListModels);
                startActivity(intent);
            }
        });

        llHu.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                setWindowBlack();
                showHuPop();
            }
        });

        ll_specail.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                setWindowBlack();
                getSpecial();
            }
        });

        // The listener removes itself on its first call, so the line count is read once, after
        // layout. Returning false skips that draw pass so the text is next drawn with the new
        // gravity.
        tv_package_content.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // 多行时左对齐，单行时右对齐
                        tv_package_content.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        int count = tv_package_content.getLineCount(); // 获得行数
                        if (count > 1) {
                            tv_package_content.setGravity(Gravity.LEFT);
                        } else {
                            tv_package_content.setGravity(Gravity.RIGHT);
                        }
                        return false;
                    }
                });
        tv_contract.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, PayContractActivity.class);
                startActivity(intent);

            }
        });
        ((RadioGroup) $(R.id.radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Picking the balance radio is possible only when the balance covers the order
                // (setAmountShow makes it unclickable otherwise). For example finPrice 18.50 gives
                // a balance part of 1850.
                if (checkedId == R.id.rb_pay_mode_amount) {
                    if (amount >= finPrice && rb_pay_mode_amount.isChecked()) {
                        // Paying everything from balance sets the balance part to finPrice in
                        // cents; every other choice clears it, and the combined dialog's channel.
                        balance = new BigDecimal(Math.round(finPrice * 10 * 10)).intValue();
                    }
                    btn_pay_confirm.setText("立即支付");
                } else if (checkedId == R.id.rb_pay_mode_qrcode) {
                    // The QR-code option submits first and pays on QrcodePayActivity, hence the
                    // different button text.
                    btn_pay_confirm.setText("提交订单");
                    balance = 0;
                    assemblyType = 0;
                } else {
                    btn_pay_confirm.setText("立即支付");
                    balance = 0;
                    assemblyType = 0;
                }
            }
        });
        $(R.id.btn_pay_confirm, new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A channel is required only while something is left to pay; when 贝豆 cover the
                // whole order, finPrice is 0 and submission goes on with no channel.
                if (finPrice > 0 && !rb_pay_mode_wx.isChecked() && !rb_pay_mode_ali.isChecked() && !rb_pay_mode_amount.isChecked()
                        && !rbPayModeHuiWx.isChecked() && !rbPayModeHuiWxOther.isChecked() && !rbPayModeHuiAli.isChecked()
                        && !rb_pay_mode_qrcode.isChecked() && !rb_pay_mode_abc.isChecked() && !rb_pay_mode_abc_app.isChecked()
                        && !rb_pay_mode_abc_h5.isChecked()) {
                    mToast.showMessage(getString(R.string.pay_mode_title));
                    return;
                }
                // Only the Hui ali channel checks for the Alipay app here.
                if (rbPayModeHuiAli.isChecked() && !CommonUtils.checkAliPayInstalled(mContext)) {
                    mToast.showMessage(getString(R.string.pay_ali_uninstalled));
                    return;
                }
                // Every WeChat-based channel, including rb_pay_mode_abc, needs the WeChat app,
                // checked through the SDK's isWXAppInstalled().
                if (rb_pay_mode_wx.isChecked() || rbPayModeHuiWx.isChecked() || rbPayModeHuiWxOther.isChecked() || rb_pay_mode_abc.isChecked()) {
                    IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
                    if (!api.isWXAppInstalled()) {
                        mToast.showMessage(getString(R.string.pay_wx_uninstalled));
                        return;
                    }
                }
                // With any balance and one of these five channels, the user is asked whether to
                // combine them instead of submitting directly. The return leaves submission to
                // that dialog chain.
                if (finPrice > 0 && amount > 0 && (rb_pay_mode_wx.isChecked() || rb_pay_mode_ali.isChecked()
                        || rbPayModeHuiWx.isChecked() || rbPayModeHuiWxOther.isChecked() || rbPayModeHuiAli.isChecked())) {
                    showAssemblyPayChooseDialog();
                    return;
                }
                if ("com.sx.kaixinhu".equals(mContext.getPackageName())) {
                    isShowDialog();
                } else {
                    orderSubmit();
                }
            }
        });
        // The link is shown only when 0 < amount < finPrice. Clearing assemblyType first makes the
        // dialog open with no channel checked.
        assembly.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType = 0;
                showAssemblyDialog();
            }
        });

        // ll_more is made visible only when the rules list code 26 or 27. Tapping it reveals the
        // QR-code option and hides itself.
        ll_more.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                rb_pay_mode_qrcode.setVisibility(View.VISIBLE);
                ll_more.setVisibility(View.GONE);
            }
        });

    }

    private void initData() {

        packageName = model.getSetmealOnlyName();

        mDecimalFormat = new DecimalFormat("#0.00");
        tv_name.setText(model.getDinerName());
        tv_billing_lot.setText(model.getAssigningPlantRemark());
        tv_contract.setText("《供餐契约条款》");

        tv_package_name.setText(packageName);
        UserDetailInfoModel userDetailInfoModel = UserPreferences.getUserDetailInfoModel();
        if (userDetailInfoModel != null) {
            tv_create_order_person.setText(userDetailInfoModel.getNickName() + "（" + userDetailInfoModel.getPhone() + "）");
        }
        // Reset before summing so the total holds only the items counted below.
        orderPrice = 0d;
        Map<Integer, String> meal = new HashMap<>();
        Map<String, Integer> packageTypes = new HashMap<String, Integer>();
        Map<String, AssigningTimeListModel> dates = new HashMap<String, AssigningTimeListModel>();
        Map<Integer, PackageTypeModel> packageTypeModelMap = new HashMap<>();
        recordItemsModels = new ArrayList<>();
        if (!ArrayUtil.isEmpty(model.getItems())) {
            for (RegistrationRecordItemsModel items : model.getItems()) {
                // Only items with status 1 and isPay 0 count. For example two such items with
                // dinePrice 1200 and 1500 give orderPrice 27.0 and both go into recordItemsModels,
                // which is sent with the order.
                if (items.getStatus() == 1 && items.getIsPay() == 0) {
                    orderPrice += (items.getDinePrice() / 100.0);
                    recordItemsModels.add(items);
                    if (!meal.containsKey(items.getMealType())) {
                        // Only the first item of each meal type sets its "price per meal" text, so
                        // later items of that type with another price do not change it.
                        meal.put(items.getMealType(), items.getMealTypeName() + "每餐" + com.lorbera.framework.utils.CommonUtils.formatDoubleYuan(items.getDinePrice()) + "元");
                    }
                    // Counts items per "mealType,mealTypeName" key; three lunch items give a count
                    // of 3 under that key.
                    if (packageTypes.containsKey(items.getMealType() + "," + items.getMealTypeName())) {
                        int number = packageTypes.get(items.getMealType() + "," + items.getMealTypeName());
                        number++;
                        packageTypes.put(items.getMealType() + "," + items.getMealTypeName(), number);
                    } else {
                        packageTypes.put(items.getMealType() + "," + items.getMealTypeName(), 1);
                    }
                    packageTypeModelMap.put(items.getMealType(), new PackageTypeModel(items.getMealType(), items.getMealTypeName()));
                    // Dropping the midnight time part makes items of the same day share one key; a
                    // time other than midnight stays in the key and forms its own entry.
                    String dat = items.getDineTime().replace(" 00:00:00", "");
                    if (dates.containsKey(dat)) {
                        AssigningTimeListModel assigningTime = dates.get(dat);
                        // The meal type is appended to that day's list, so two items of one type
                        // on one day add it twice.
                        assigningTime.getMealTypes().add(items.getMealType());
                    } else {
                        List<Integer> integerList = new ArrayList<>();
                        integerList.add(items.getMealType());
                        dates.put(dat, new AssigningTimeListModel(dat, integerList));
                    }
                }
            }
            // Both lists are rebuilt only when the model has items. Their order follows HashMap
            // iteration, not meal type or date order.
            packageTypeModels = new ArrayList<>();
            assigningTimeListModels = new ArrayList<>();
            for (PackageTypeModel typeModel : packageTypeModelMap.values()) {
                packageTypeModels.add(typeModel);
            }
            for (AssigningTimeListModel timeListModel : dates.values()) {
                assigningTimeListModels.add(timeListModel);
            }
            //套餐类型 + 套餐数量
            StringBuffer childPackageType = new StringBuffer();
            if (!packageTypes.isEmpty()) {
                for (String str : packageTypes.keySet()) {
                    try {
                        // Index 1 of the split key is the meal name, so key "2,午餐" with count 3
                        // appends "午餐3餐、". Any exception drops just that entry.
                        childPackageType.append(str.split(",")[1] + packageTypes.get(str) + "餐、");
                    } catch (Exception e) {
                    }
                }
            }
            // Cuts the trailing "、"; with no counted items the content is empty.
            packageContent = TextUtils.isEmpty(childPackageType.toString()) ? "" : childPackageType.substring(0, childPackageType.length() - 1);
        }
        String typeString = "";
        if (!meal.isEmpty()) {
            for (String str : meal.values()) {
                typeString += str + "，";
            }
        }

        // Same trailing cut for the "，" separator between per-meal price texts.
        tv_buy_num.setText(TextUtils.isEmpty(typeString) ? "" : typeString.substring(0, typeString.length() - 1));

        tv_package_content.setText(packageContent);

        // finPrice starts equal to the full total; only confirming a 贝豆 option in showHuPop()
        // lowers it.
        finPrice = orderPrice;
        tv_pay_money.setText(mDecimalFormat.format(finPrice));
        // The allergen row shows only when ifSpecial is 1; the combined-payment confirm buttons
        // test the same flag before submitting.
        if(ifSpecial == 1){
            ll_specail.setVisibility(View.VISIBLE);
        }else {
            ll_specail.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the ordering notice that isShowDialog() renders as HTML; until this reply arrives
     * dialogContent stays null.
     */
    private void updateText() {
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onFailure(String errCode, String errMsg) {
                mDialog.showMsgDialog("", errMsg);

            }

            @Override
            public void onSuccess(AppTextTemplateModel appTextTemplateModel) {
                dialogContent = appTextTemplateModel.getNoticeForOrdering();

            }
        });
    }

    private void isShowDialog() {
        // After one agreement isAgreeDialog skips the dialog for later submits in this activity
        // instance. The dialog cannot be dismissed by back or outside taps, so only agree or
        // cancel close it. Cancel closes it without submitting.
        if (!isAgreeDialog) {
            View pop = View.inflate(mContext, R.layout.dialog_pay_rules, null);
            final AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setView(pop)
                    .create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            TextView agree = pop.findViewById(R.id.tv_agree);
            TextView title = pop.findViewById(R.id.tv_title);
            TextView cancel = pop.findViewById(R.id.tv_cancel);
            WebView webView = pop.findViewById(R.id.wv_webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            title.setText("供餐服务契约条款");
            // The host server address is the base URL, so relative links in the notice resolve
            // against it.
            webView.loadDataWithBaseURL(FrameworkLibManager.getLibListener().getHostServerAddr(), dialogContent, "text/html", "UTF-8", null);
            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before submitting so a retry after a failed submit goes straight to
                    // orderSubmit().
                    isAgreeDialog = true;
                    orderSubmit();
                    dialog.cancel();
                }
            });
            cancel.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    dialog.cancel();
                }
            });
        } else {
            orderSubmit();
        }
    }

    /**
     * 组合支付弹窗
     */
    private void showAssemblyDialog() {
        // All five channel buttons start hidden and only those whose codes (1, 2, 3, 4, 22) appear
        // in payTypes are shown. abc and QR-code channels are never offered for combining. The
        // checked state mirrors the current assemblyType.
        View pop = View.inflate(mContext, R.layout.dialog_assembly_pay, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setView(pop)
                .create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(null);
        ImageView close = pop.findViewById(R.id.close);
        TextView content = pop.findViewById(R.id.tvContent);
        RadioButton wxPay = pop.findViewById(R.id.dialog_rb_pay_mode_wx);
        RadioButton alipay = pop.findViewById(R.id.dialog_rb_pay_mode_ali);
        RadioButton wxHuiPay = pop.findViewById(R.id.dialog_rb_pay_mode_hf_wx);
        RadioButton wxHuiOtherPay = pop.findViewById(R.id.dialog_rb_pay_mode_hf_wx_other);
        RadioButton aliHuiPay = pop.findViewById(R.id.dialog_rb_pay_mode_hf_ali);
        wxPay.setVisibility(View.GONE);
        alipay.setVisibility(View.GONE);
        wxHuiPay.setVisibility(View.GONE);
        aliHuiPay.setVisibility(View.GONE);
        wxHuiOtherPay.setVisibility(View.GONE);
        alipay.setChecked(assemblyType == 2);
        wxPay.setChecked(assemblyType == 1);
        wxHuiPay.setChecked(assemblyType == PAYMENT_HUI_WEIXIN);
        aliHuiPay.setChecked(assemblyType == PAYMENT_HUI_ZHIFUBAO);
        wxHuiOtherPay.setChecked(assemblyType == PAYMENT_HUI_WEIXIN_OTHER);
        if (!TextUtils.isEmpty(payTypes)) {
            String[] strs = payTypes.split(",");
            for (String str : strs) {
                switch (str) {
                    case "1":
                        wxPay.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        alipay.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        wxHuiPay.setVisibility(View.VISIBLE);
                        break;
                    case "4":
                        aliHuiPay.setVisibility(View.VISIBLE);
                        break;
                    case "22":
                        wxHuiOtherPay.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        // The remainder is finPrice minus amount through BigDecimal. For example 30.0 and 12.5
        // give 17.5, formatted by formatDouble1.
        content.setText("请再选择一个方式支付剩余¥" + com.lorbera.framework.utils.CommonUtils.formatDouble1(new BigDecimal(finPrice).subtract(new BigDecimal(amount)).doubleValue()));
        close.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog.cancel();
            }
        });
        // Each choice records assemblyType, then opens the summary with isPay true so its "edit"
        // link can return here.
        alipay.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType = 2;
                dialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
        wxPay.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType = 1;
                dialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
        wxHuiPay.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType = PAYMENT_HUI_WEIXIN;
                dialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
        aliHuiPay.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType = PAYMENT_HUI_ZHIFUBAO;
                dialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
        wxHuiOtherPay.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                assemblyType = PAYMENT_HUI_WEIXIN_OTHER;
                dialog.cancel();
                showAssemblyPayDialog(true);
            }
        });
    }

    private void updateUserInfo() {
        // The balance arrives in cents and is divided by 100. A failure or null reply hides the 贝豆
        // row. getKbi() supplies kNumber.
        ApiUser.getParentPrice(mContext, new ApiBase.ResponseModel<ParentBalanceModel>() {
            @Override
            public void onFailure(String errCode, String errMsg) {
                llHu.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ParentBalanceModel parentBalanceModel) {
                if (parentBalanceModel != null) {
                    amount = parentBalanceModel.getCanWithdrawBalance() / 100.0;
                    setAmountShow();
                    kNumber = parentBalanceModel.getKbi();
                    getHuLayoutInit();
                } else {
                    llHu.setVisibility(View.GONE);
                }
            }
        });
    }

    private void getHuLayoutInit() {
        // The discount figures are computed whenever kNumber > 0, but the row is shown only once
        // useScorePay is also 1.
        if (kNumber > 0) {
            setDiscounts();
            if(useScorePay == 1){
                llHu.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updatePayType() {
        // This only makes radios visible and never hides any. Codes not listed in the switch are
        // ignored.
        mDialog.showLoadingDialog();
        ApiPackagePay.getCateringRules(mContext, model.getCkId(), model.getCustomerId(), new ApiBase.ResponseModel<RulesModel>() {
            @Override
            public void onFailure(String errCode, String errMsg) {
                mDialog.closeDialog();
                mToast.showMessage(errMsg);
            }

            @Override
            public void onSuccess(RulesModel rulesModel) {
                mDialog.closeDialog();
                if (rulesModel != null) {

                    payTypes = rulesModel.getPayTypes();
                    useScorePay = rulesModel.getUseScorePay();
                    // Covers the case where the balance reply came first and found useScorePay not
                    // yet set.
                    if(useScorePay == 1){
                        getHuLayoutInit();
                    }

                    if (!TextUtils.isEmpty(payTypes)) {
                        String[] strs = payTypes.split(",");
                        for (String str : strs) {
                            switch (str) {
                                case "1":
                                    rb_pay_mode_wx.setVisibility(View.VISIBLE);
                                    break;
                                case "2":
                                    rb_pay_mode_ali.setVisibility(View.VISIBLE);
                                    break;
                                case "3":
                                    rbPayModeHuiWx.setVisibility(View.VISIBLE);
                                    break;
                                case "22":
                                    // The mini-program id is kept only when code 22 is allowed;
                                    // pay(PAYMENT_HUI_WEIXIN_OTHER) returns without launching when
                                    // it is empty.
                                    gh_Id = rulesModel.getWxMaAppId();
                                    rbPayModeHuiWxOther.setVisibility(View.VISIBLE);
                                    break;
                                case "4":
                                    rbPayModeHuiAli.setVisibility(View.VISIBLE);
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

    /**
     * 组合支付跳转弹窗
     *
     * @param isPay 已选择组合支付
     */
    private void showAssemblyPayDialog(boolean isPay) {
        // Bottom-sheet summary of a split. isPay true (reached by picking a channel) shows "edit",
        // which goes back to channel choice. false (reached from the choose dialog's "use") shows
        // "cancel", which goes back to that dialog.
        View pop = View.inflate(mContext, R.layout.dialog_assembly_pay_result, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setView(pop)
                .create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(null);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
        ImageView close = pop.findViewById(R.id.close);
        TextView edit = pop.findViewById(R.id.edit);
        TextView cancel = pop.findViewById(R.id.cancel);
        TextView name = pop.findViewById(R.id.name);
        TextView price = pop.findViewById(R.id.price);
        TextView back = pop.findViewById(R.id.back);
        TextView tvHint = pop.findViewById(R.id.tvContent);
        TextView discountName = pop.findViewById(R.id.tv_name);
        TextView amountPrice = pop.findViewById(R.id.amount);
        TextView payMoney = pop.findViewById(R.id.pay_money);
        TextView payConfirm = pop.findViewById(R.id.pay_confirm);
        // Looked up through the dialog rather than pop; this works because show() has already
        // attached the view.
        LinearLayout rbPayMode = (LinearLayout) dialog.findViewById(R.id.pay_mode);
        edit.setVisibility(isPay ? View.VISIBLE : View.GONE);
        cancel.setVisibility(isPay ? View.GONE : View.VISIBLE);
        // Shows the balance part as min(amount, finPrice) joined straight from the double. For
        // example amount 12.5 gives "-¥12.5"; payConfirm later parses this text back.
        amountPrice.setText("-¥" + ((finPrice >= amount) ? amount : finPrice));
        // When the balance covers everything, the channel row is hidden and the title says payment
        // method instead of combined payment.
        name.setText(finPrice > amount ? "组合支付" : "支付方式");
        rbPayMode.setVisibility(finPrice > amount ? View.VISIBLE : View.GONE);
        discountName.setText(getPayText());
        // WeChat-type codes (1, 3, 5) get the wx icon; every other value, including 0, gets the
        // alipay icon.
        discountName.setCompoundDrawablesWithIntrinsicBounds(((assemblyType == 1 || assemblyType == PAYMENT_HUI_WEIXIN
                || assemblyType == PAYMENT_HUI_WEIXIN_OTHER)) ? getResources().getDrawable(R.drawable.pay_mode_wx) : getResources().getDrawable(R.drawable.pay_mode_alipay), null, null, null);
        // The span 0..3 styles the "需支付" prefix; the rest is finPrice minus amount.
        SpannableString msp = new SpannableString("需支付¥" + com.lorbera.framework.utils.CommonUtils.formatDouble1(new BigDecimal(finPrice).subtract(new BigDecimal(amount)).doubleValue()));
        msp.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle1), 0, 3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setText(tv_pay_money.getText().toString());
        tvHint.setText(packageName);
        payMoney.setText(msp, TextView.BufferType.SPANNABLE);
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
                // Recovers the balance part from the shown text. "-¥12.5" becomes 12.5 × 100 =
                // 1250, and intValue() drops any fraction of a cent.
                balance = new BigDecimal(amountPrice.getText().toString().replace("-¥", "")).multiply(new BigDecimal(100)).intValue();
                // When allergens are required and none is confirmed, showMessage() prompts and
                // nothing is submitted.
                if(ifSpecial == 1){
                    if(specialId < 0){
                        showMessage();
                    }else {
                        if ("com.sx.kaixinhu".equals(mContext.getPackageName())) {
                            isShowDialog();
                        } else {
                            orderSubmit();
                        }

                    }
                }else {
                    if ("com.sx.kaixinhu".equals(mContext.getPackageName())) {
                        isShowDialog();
                    } else {
                        orderSubmit();
                    }
                }

            }
        });
        cancel.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Going back re-runs the choose dialog, which resets balance to 0 and re-derives
                // assemblyType from the main radios.
                showAssemblyPayChooseDialog();
                dialog.cancel();
            }
        });
    }

    /**
     * 组合支付提示弹窗
     */
    private void showAssemblyPayChooseDialog() {
        // Resetting balance means "pay_confirm" here sends the full finPrice through the channel;
        // only the "use" path sets a balance part.
        balance = 0;
        View pop = View.inflate(mContext, R.layout.dialog_assembly_pay_choose, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setView(pop)
                .create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(null);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
        ImageView close = pop.findViewById(R.id.close);
        // This local TextView shadows the balance field, so within this method "balance" after
        // this line means the view.
        TextView balance = pop.findViewById(R.id.tv_balance);
        TextView tvHint = pop.findViewById(R.id.tvContent);
        TextView price = pop.findViewById(R.id.price);
        TextView use = pop.findViewById(R.id.use);
        TextView tvName = pop.findViewById(R.id.tv_name);
        price.setText(tv_pay_money.getText().toString());
        tvHint.setText(packageName);
        balance.setText("有" + com.lorbera.framework.utils.CommonUtils.formatDouble1(amount) + "元可用余额付款");
        // assemblyType follows whichever of the five main radios is checked; if none is, it keeps
        // its previous value.
        if (rb_pay_mode_wx.isChecked()) {
            assemblyType = 1;
        }
        if (rb_pay_mode_ali.isChecked()) {
            assemblyType = 2;
        }
        if (rbPayModeHuiWx.isChecked()) {
            assemblyType = PAYMENT_HUI_WEIXIN;
        }
        if (rbPayModeHuiAli.isChecked()) {
            assemblyType = PAYMENT_HUI_ZHIFUBAO;
        }
        if (rbPayModeHuiWxOther.isChecked()) {
            assemblyType = PAYMENT_HUI_WEIXIN_OTHER;
        }

        tvName.setText(getPayText());
        tvName.setCompoundDrawablesWithIntrinsicBounds(((assemblyType == 1 || assemblyType == PAYMENT_HUI_WEIXIN
                || assemblyType == PAYMENT_HUI_WEIXIN_OTHER)) ? getResources().getDrawable(R.drawable.pay_mode_wx) : getResources().getDrawable(R.drawable.pay_mode_alipay), null, null, null);

        close.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog.cancel();
            }
        });
        ((TextView) pop.findViewById(R.id.pay_confirm)).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog.cancel();
                if(ifSpecial == 1){
                    if(specialId < 0){
                        showMessage();
                    }else {
                        if ("com.sx.kaixinhu".equals(mContext.getPackageName())) {
                            isShowDialog();
                        } else {
                            orderSubmit();
                        }

                    }
                }else {
                    if ("com.sx.kaixinhu".equals(mContext.getPackageName())) {
                        isShowDialog();
                    } else {
                        orderSubmit();
                    }
                }
            }
        });
        use.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showAssemblyPayDialog(false);
                dialog.cancel();
            }
        });
    }

    /**
     * 选择贝豆抵扣
     */
    private void showHuPop() {

        // Bottom popup for the 贝豆 deduction: none, all usable, fixed 300 worth 3.00, or a custom
        // count. Row taps only move the check marks. tvClose applies the choice to finPrice, and
        // dismissing any other way restores the values held before opening.
        View v = LayoutInflater.from(mContext).inflate(R.layout.pop_hudou_layout, null);
        rlNo = v.findViewById(R.id.rlNo);
        rlAll = v.findViewById(R.id.rlAll);
        rlLow = v.findViewById(R.id.rlLow);
        rlCustom = v.findViewById(R.id.rlCustom);

        tvAll = v.findViewById(R.id.tvAll);
        tvLow = v.findViewById(R.id.tvLow);

        cbNo = v.findViewById(R.id.cbNo);
        cbAll = v.findViewById(R.id.cbAll);
        cbLow = v.findViewById(R.id.cbLow);
        cbCustom = v.findViewById(R.id.cbCustom);

        TextView tvClose = v.findViewById(R.id.tvClose);
        TextView tvRule = v.findViewById(R.id.tvRule);
        TextView tvKNumber = v.findViewById(R.id.tvBalance);
        TextView tvHint = v.findViewById(R.id.tvHint);
        TextView tvDiscounts = v.findViewById(R.id.tvDiscounts);
        EditText edCustomHu = v.findViewById(R.id.edCustomHu);
        llCustomHu = v.findViewById(R.id.llCustomHu);
        ImageView imClose = v.findViewById(R.id.imClose);

        // With exactly 300 贝豆, the "all" and custom rows are hidden, leaving none and the fixed
        // 300 option.
        if (kNumber == 300) {
            rlAll.setVisibility(View.GONE);
            rlCustom.setVisibility(View.GONE);
        }

        edCustomHu.setText(localEditHu + "");
        tvDiscounts.setText(com.lorbera.framework.utils.CommonUtils.formatDoubleYuan(localEditHu));
        // Re-derives the current values from the last confirmed option. For example custom with
        // localEditHu 150 gives currentDiscounts 1.5 and currentUsableKMoney 150.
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
            currentDiscounts = localEditHu / 100.0;
            currentUsableKMoney = localEditHu;
        }

        // Snapshot taken before any typing, restored by onDismiss unless tvClose confirmed.
        final int savedEditHu = localEditHu;
        final double savedDiscounts = currentDiscounts;
        final long savedUsableKMoney = currentUsableKMoney;
        // A one-element array lets the anonymous listeners set the flag from inside.
        final boolean[] confirmed = {false};
        tvKNumber.setText("(剩余：" + kNumber + ")");

        tvHint.setText("本单您可使用1-" + usableKMoney + "个贝豆哦");
        // The fixed option is offered only when at least 300 贝豆 are usable and the order is at
        // least 3.00.
        if (usableKMoney >= 300 && orderPrice >= 3.00) {
            rlLow.setVisibility(View.VISIBLE);
        } else {
            rlLow.setVisibility(View.GONE);
        }
        SpannableString m = new SpannableString("抵扣¥3.00使用300贝豆");
        // Span 2..7 covers "¥3.00", the five characters after "抵扣".
        m.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle), 2, 7,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLow.setText(m, TextView.BufferType.SPANNABLE);


        String discountsShow = com.lorbera.framework.utils.CommonUtils.formatDouble1(discounts);
        SpannableString mm = new SpannableString("抵扣¥" + discountsShow + "使用" + usableKMoney + "贝豆");
        // The span starts at the "¥" and covers it plus the amount. For example "12.5" has length
        // 4, giving span 2..7.
        mm.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle), 2, 2 + discountsShow.length() + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAll.setText(mm, TextView.BufferType.SPANNABLE);

        final PopupWindow pop = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        //画一个颜色，防止点击空白处PopWindow无法消失
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        pop.setAnimationStyle(R.style.anim_menu_bottombar);
        // Anchored to the bottom of llRoot, full width, with the layout resizing for the keyboard.
        pop.showAtLocation((View) $(R.id.llRoot), Gravity.BOTTOM, 0, 0);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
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

        // Opens the 贝豆 rule screen by its action string.
        tvRule.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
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
            public void onTextChanged(CharSequence byNumber, int start, int before, int count) {

                // Typing updates localEditHu and the current values at once; closing the popup
                // without confirming puts them back. finPrice changes only in tvClose.
                if (!StringUtils.isBlank(byNumber.toString())) {

                    int number = Integer.valueOf(byNumber.toString());
                    localEditHu = number;
                    tvDiscounts.setText(com.lorbera.framework.utils.CommonUtils.formatDoubleYuan(number));
                    currentDiscounts = number / 100.0;
                    currentUsableKMoney = number;

                } else {
                    // A blank field shows "0.0" but leaves localEditHu and the current values at
                    // their last typed number.
                    tvDiscounts.setText("0.0");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Row taps only change check marks; values change in tvClose.
        rlNo.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                setAllFalse();
                cbNo.setChecked(true);
            }
        });
        rlAll.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                setAllFalse();
                cbAll.setChecked(true);
            }
        });
        rlLow.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                setAllFalse();
                cbLow.setChecked(true);
            }
        });

        rlCustom.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                setAllFalse();
                llCustomHu.setVisibility(View.VISIBLE);
                cbCustom.setChecked(true);
            }
        });

        // Closing by the icon leaves confirmed false, so onDismiss restores the snapshot.
        imClose.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                pop.dismiss();
            }
        });
        // Applies the checked option. For example orderPrice 27.00 with "all" and 500 usable gives
        // currentDiscounts 5.0, currentUsableKMoney 500 and finPrice 22.00 via DoubleUtil.sub.
        tvClose.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (cbNo.isChecked()) {
                    type = 0;
                    localHuChange = 0;
                    currentDiscounts = 0;
                    currentUsableKMoney = 0;
                    finPrice = orderPrice;
                    tv_pay_money.setText(mDecimalFormat.format(finPrice));
                    tvHuChange.setTextColor(Color.parseColor("#333333"));
                } else if (cbAll.isChecked()) {
                    type = 1;
                    localHuChange = 1;
                    currentDiscounts = discounts;
                    currentUsableKMoney = usableKMoney;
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
                    // A blank entry or a count outside 1..usableKMoney shows a toast and keeps the
                    // popup open. The applied values come from localEditHu, which the watcher
                    // keeps equal to the typed number.
                    String customHu = edCustomHu.getText().toString();
                    if (StringUtils.isBlank(customHu)) {
                        mToast.showMessage("请输入范围内的贝豆数量");
                        return;
                    }
                    int number = Integer.valueOf(customHu);
                    if (number < 1 || number > usableKMoney) {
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

                // A deduction of 5.0 shows "-¥5.0" and none shows "去选择".
                tvHuChange.setText(currentDiscounts == 0 ? "去选择" : "-¥" + currentDiscounts);
                // Re-checks the balance options against the new finPrice and updates balance if
                // the balance radio is checked.
                setAmountShow();
                confirmed[0] = true;
                pop.dismiss();
            }
        });
    }

    /**
     * Shows the 贝豆 rules dialog only when the template has non-blank rules.
     */
    private void getRule() {
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onFailure(String errCode, String errMsg) {
                mDialog.showMsgDialog("", errMsg);
            }

            @Override
            public void onSuccess(AppTextTemplateModel appTextTemplateModel) {
                if (appTextTemplateModel != null && !StringUtils.isBlank(appTextTemplateModel.getHudouRules())) {
                    showHuHintDetail(appTextTemplateModel);
                }
            }
        });
    }

    private void showHuHintDetail(AppTextTemplateModel model) {
        View pop = View.inflate(mContext, R.layout.dialog_hu_hint_layout, null);
        // Kept in the same notificationDialog field that showMessage() uses, so its yes button
        // cancels whichever dialog was created last.
        notificationDialog = new AlertDialog.Builder(mContext)
                .setView(pop)
                .create();
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tvYes = pop.findViewById(R.id.tv_yes);
        TextView tvDialog = pop.findViewById(R.id.tvDialog);
        tvDialog.setText(model.getHudouRules());
        tvYes.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                notificationDialog.cancel();
            }
        });

    }

    /**
     * Uses the views bound in showHuPop(), so it must only run while that popup exists; it also
     * hides the custom entry row.
     */
    public void setAllFalse() {
        llCustomHu.setVisibility(View.GONE);
        cbNo.setChecked(false);
        cbAll.setChecked(false);
        cbLow.setChecked(false);
        cbCustom.setChecked(false);
    }

    /**
     * Single-choice allergen popup. A tap clears every entry and then flips the tapped one, which
     * was just cleared, so a tap always selects it.
     */
    private void showSpecailPop(List<SpecialtModel> list) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.pop_specail_layout, null);

        RecyclerView ry_specail = v.findViewById(R.id.ry_specail);

        TextView tvHelp = v.findViewById(R.id.tv_help);
        TextView tvClose = v.findViewById(R.id.tvClose);
        ImageView imClose = v.findViewById(R.id.imClose);

        specailAdapter = new SpecailAdapter(mContext);
        specailAdapter.setSpecialtModels(list);
        ry_specail.setLayoutManager(new LinearLayoutManager(mContext));
        ry_specail.setAdapter(specailAdapter);
        specailAdapter.setOnItemClickListener(new SpecailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                List<SpecialtModel> models = specailAdapter.getSpecialtModels();
                SpecialtModel specialtModel = models.get(position);
                for (int i = 0; i < models.size(); i++) {
                    models.get(i).setChecked(false);
                }
                specialtModel.setChecked(!specialtModel.isChecked());
                specailAdapter.notifyDataSetChanged();
            }
        });

        final PopupWindow pop = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT
                , WindowManager.LayoutParams.WRAP_CONTENT);
        // 控制键盘输入
        pop.setFocusable(true);
        //画一个颜色，防止点击空白处PopWindow无法消失
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 控制动画
        pop.setAnimationStyle(R.style.anim_menu_bottombar);
        pop.showAtLocation((View) $(R.id.llRoot), Gravity.BOTTOM, 0, 0);
        // Restores the window alpha dimmed by setWindowBlack() before the popup opened.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
        imClose.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                pop.dismiss();
            }
        });
        tvClose.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Takes the checked entry (the last one if several) into specialId and the row
                // label. With nothing checked it shows a toast and stays open.
                boolean isChecked = false;
                List<SpecialtModel> models = specailAdapter.getSpecialtModels();
                for (int i = 0; i < models.size(); i++) {
                    if (models.get(i).isChecked()) {
                        specialId = models.get(i).getId();
                        tvSpecailName.setText(models.get(i).getContent());
                        isChecked = true;
                    }
                }
                if (!isChecked) {
                    mToast.showMessage("请选择过敏原");
                    return;
                }
                pop.dismiss();
            }
        });
    }

    /**
     * 组合支付显示方式
     */
    private String getPayText() {
        // Label for the combined channel; 0 or any other value gives an empty string.
        switch (assemblyType) {
            case 1:
                return getString(R.string.pay_mode_wx);
            case PAYMENT_HUI_WEIXIN:
                return getString(R.string.pay_mode_hui_wx);
            case 2:
                return getString(R.string.pay_mode_alipay);
            case PAYMENT_HUI_ZHIFUBAO:
                return getString(R.string.pay_mode_hui_alipay);
            case PAYMENT_HUI_WEIXIN_OTHER:
                return "汇付微信支付";
            default:
                return "";
        }
    }

    private void setWindowBlack() {
        // Keeps the attributes in lp so setWindowReview() can undo the dim; that method needs lp
        // set here first.
        lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
    }

    private void setWindowReview() {
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    private void showMessage() {
        View pop = View.inflate(mContext, R.layout.dialog_no_specail, null);
        notificationDialog = new AlertDialog.Builder(mContext)
                .setView(pop)
                .create();
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tvYes = pop.findViewById(R.id.tv_yes);
        tvYes.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                notificationDialog.cancel();
            }
        });
    }

    /**
     * 下单
     */
    private void orderSubmit() {
        mDialog.showLoadingDialog();
        // All money is sent in cents: orderPrice*100, the 贝豆 count, balance, and the cash part
        // finPrice*100 - balance. For finPrice 20.00 and balance 1500 the cash part is 500.
        // Each amount is rounded to the nearest cent.
        ApiFoodMenu.signSubmit(mContext, model.getAssigningPlanId(), model.getAssigningPlanId(), getPayType(),
                new BigDecimal(Math.round(orderPrice * 10 * 10)).intValue(), currentUsableKMoney, balance,
                new BigDecimal(Math.round(finPrice * 10 * 10) - balance).intValue(), model.getSetmealId(), model.getAssigningPlantRemark(),
                model.getCkId(), model.getCustomerId(), model.getOrgId(), model.getDinerId(), model.getId(),
                recordItemsModels, new ApiBase.ResponseModel<OrderSubmitModel>() {
                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        mDialog.closeDialog();
                        mToast.showMessage(errMsg, 3000);
                    }

                    @Override
                    public void onSuccess(OrderSubmitModel orderSubmitModel) {
                        mDialog.closeDialog();
                        if (orderSubmitModel == null) {
                            return;
                        }
                        // orderNo is the same order id as text; the channel calls and the server
                        // settlement all use it together with the server-returned payType.
                        orderId = orderSubmitModel.getCateringOrderId();
                        orderNo = orderSubmitModel.getCateringOrderId() + "";
                        payType = orderSubmitModel.getPayType();
                        buyEndTime = orderSubmitModel.getBuyEndTime();
                        // Zero cash means 贝豆 and balance cover the order, so the server settles it
                        // without a channel.
                        if (orderSubmitModel.getActualCashAmount() == 0) {
                            getDouAndBalancePayForPatriarch();
                        } else {
                            // First match wins. A main radio counts only when no balance is split
                            // off, while a split is routed by assemblyType.
                            if ((rb_pay_mode_wx.isChecked() && balance == 0) || assemblyType == 1) {
                                pay(PAYMENT_WEIXIN);
                            } else if ((rb_pay_mode_ali.isChecked() && balance == 0) || assemblyType == 2) {
                                pay(PAYMENT_ZHIFUBAO);
                            } else if (rb_pay_mode_union.isChecked()) {
                                pay(PAYMENT_UNIPAY);
                            } else if ((rbPayModeHuiWx.isChecked() && balance == 0) || assemblyType == PAYMENT_HUI_WEIXIN) {
                                pay(PAYMENT_HUI_WEIXIN);
                            } else if ((rbPayModeHuiAli.isChecked() && balance == 0) || assemblyType == PAYMENT_HUI_ZHIFUBAO) {
                                pay(PAYMENT_HUI_ZHIFUBAO);
                            } else if ((rbPayModeHuiWxOther.isChecked() && balance == 0) || assemblyType == PAYMENT_HUI_WEIXIN_OTHER) {
                                pay(PAYMENT_HUI_WEIXIN_OTHER);
                            } else if (rb_pay_mode_qrcode.isChecked()) {
                                // The QR-code path hands the order to QrcodePayActivity and closes
                                // this screen without polling.
                                Intent intent = new Intent(mContext, QrcodePayActivity.class);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("packageName", packageName);
                                intent.putExtra("name", model.getDinerName());
                                intent.putExtra("isSign", true);
                                intent.putExtra("dinnerId", model.getDinerId());
                                intent.putExtra("ckId", model.getCkId());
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
     * Both outcomes schedule the same state check 2 s later, so the result screen comes from
     * checkOrder().
     */
    private void getDouAndBalancePayForPatriarch() {
        mDialog.showLoadingDialog();
        ApiPay.getDouAndBalancePayForPatriarch(mContext, orderNo, payType, new ApiBase.ResponseModel<String>() {
            @Override
            public void onFailure(String errCode, String errMsg) {
                mOrderHandler.sendEmptyMessageDelayed(1, 2000);
            }

            @Override
            public void onSuccess(String str) {
                mOrderHandler.sendEmptyMessageDelayed(1, 2000);
            }
        });
    }

    private int getPayType() {
        // For orderPrice 27.00 covered by 2700 贝豆, finPrice is 0 and balance is 0, so the code is
        // 0.
        if (finPrice == 0 && currentUsableKMoney == new BigDecimal(com.lorbera.framework.utils.CommonUtils.formatDouble(orderPrice * 100)).intValue() && balance == 0 && currentUsableKMoney > 0) {
            return 0;
            //全积分（余额为零）
        } else if (new BigDecimal(com.lorbera.framework.utils.CommonUtils.formatDouble(finPrice * 100)).intValue() - balance == 0) {
            return 9;
            //全余额
        } else if ((rb_pay_mode_wx.isChecked() && balance == 0) || assemblyType == 1) {
            // Each channel has a single code and a combined code. Here a balance of 1500 with
            // assemblyType 1 gives 17, and wx alone gives 8. The pairs below follow the same
            // pattern: 7/18, 13/15, 14/16, 22/23.
            return balance > 0 ? 17 : 8;
        } else if ((rb_pay_mode_ali.isChecked() && balance == 0) || assemblyType == 2) {
            return balance > 0 ? 18 : 7;
        } else if ((rbPayModeHuiWx.isChecked() && balance == 0) || assemblyType == PAYMENT_HUI_WEIXIN) {
            return balance > 0 ? 15 : 13;
        } else if ((rbPayModeHuiAli.isChecked() && balance == 0) || assemblyType == PAYMENT_HUI_ZHIFUBAO) {
            return balance > 0 ? 16 : 14;
        } else if ((rbPayModeHuiWxOther.isChecked() && balance == 0) || assemblyType == PAYMENT_HUI_WEIXIN_OTHER) {
            return balance > 0 ? 23 : 22;
        }else if (rb_pay_mode_qrcode.isChecked()) {
            return 26;
        }else if (rb_pay_mode_abc.isChecked()) {
            return 29;
        }else if (rb_pay_mode_abc_app.isChecked()) {
            return 30;
        }else if (rb_pay_mode_abc_h5.isChecked()) {
            return 31;
        }
        //无条件支付
        return 0;
    }

    /**
     * 计算本单可用贝豆数及可抵扣金额
     */
    private void setDiscounts() {
        // One 贝豆 is worth 0.01. orderPrice 27.00 is 2700. With kNumber 500 this gives discounts
        // 5.0 and 500 usable. With kNumber 3000 the cap gives discounts 27.0 and 2700 usable.
        if (orderPrice * 10 * 10 > kNumber) {
            discounts = kNumber / 100.0;
            usableKMoney = kNumber;
        } else {
            discounts = orderPrice;
            usableKMoney = new BigDecimal(com.lorbera.framework.utils.CommonUtils.formatDouble(orderPrice * 100)).intValue();
        }
        tvHuNumber.setText("贝豆共" + kNumber + "个");
    }

    /**
     * 组合支付判断
     */
    private void setAmountShow() {
        // The combine link shows only when the balance is positive but short of finPrice. The
        // balance radio is clickable, and shows its radio icon, only when the balance covers
        // finPrice.
        assembly.setVisibility((amount > 0 && amount < finPrice) ? View.VISIBLE : View.GONE);
        rb_pay_mode_amount.setClickable(amount >= finPrice && amount > 0);
        rb_pay_mode_amount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.pay_mode_amount)
                , null, (amount >= finPrice && amount > 0) ? getResources().getDrawable(R.drawable.btn_radio_pay) : null, null);
        SpannableString msp = new SpannableString("账户余额\n" + ((amount >= finPrice && amount > 0) ? "可用余额：¥" : "余额不足，剩余：¥")
                + com.lorbera.framework.utils.CommonUtils.formatDouble1(amount));
        // Index 5 is just after "账户余额\n" (four characters plus the newline), so the span styles
        // the second line.
        msp.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle1), 5,
                msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rb_pay_mode_amount.setText(msp, TextView.BufferType.SPANNABLE);
        // If finPrice changed, a checked balance radio that no longer covers it is unchecked.
        // Otherwise its balance part is refreshed to finPrice in cents.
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
     * Filled by initData(). The first two go to the supply-date screen and the third is sent with
     * the order.
     */
    private ArrayList<PackageTypeModel> packageTypeModels = new ArrayList<>();
    private ArrayList<AssigningTimeListModel> assigningTimeListModels = new ArrayList<>();
    private ArrayList<RegistrationRecordItemsModel> recordItemsModels = new ArrayList<>();

    /**
     * 支付
     */
    public void pay(int type) {
        // The progress dialog is dismissed at the end of this method, once the channel call has
        // returned.
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("支付中，请稍后...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        switch (type) {
            case PAYMENT_WEIXIN:
                WXManager.pay(SignPayModeActivity.this, orderNo, payType, mHandler, onPayListener);
                break;
            // Both ali codes go through requestPermissionAlipay(), which picks the Hui or plain
            // call from the radios and assemblyType.
            case PAYMENT_ZHIFUBAO:
            case PAYMENT_HUI_ZHIFUBAO:
                requestPermissionAlipay();
                break;
            case PAYMENT_UNIPAY:
                // Union is the only channel given finPrice directly; the others rely on orderNo
                // and payType.
                UnipayManager.pay(SignPayModeActivity.this, orderNo, finPrice, mHandler, onPayListener);
                break;
            case PAYMENT_HUI_WEIXIN:
                WXManager.huiPay(SignPayModeActivity.this, orderNo, payType, onPayListener);
                break;
            case PAYMENT_ABC:
                AbcPay.wxPay(SignPayModeActivity.this, orderNo, payType, onPayListener);
                break;
            case PAYMENT_ABC_APP:
                AbcPay.AppPay(SignPayModeActivity.this, orderNo, payType, onPayListener);
                break;
            case PAYMENT_ABC_H5:
                AbcPay.H5Pay(SignPayModeActivity.this, orderNo, payType, onPayListener);
                break;
            case PAYMENT_HUI_WEIXIN_OTHER:
                if (TextUtils.isEmpty(gh_Id)) return;
                IWXAPI api = WXAPIFactory.createWXAPI(mContext
                        , "YOUR_WX_APP_ID", false);
                if (!api.isWXAppInstalled()) {
                    mToast.showMessage(getString(R.string.pay_wx_uninstalled));
                } else {
                    // Launches the mini program with the order id, login token, payType and
                    // buyEndTime in the page path instead of paying in-app.
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = gh_Id; // 小程序原始id
                    req.path = "pages/payment/payment?orderIds=" + orderNo + "&token=" + UserPreferences.getToken() + "&appPackage=com.sx.kaixinhu"
                            + "&payType=" + payType + "&systemType=1" + "&sourceType=1"+"&payTime="+buyEndTime; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = 0;// 正式版
                    api.sendReq(req);
                }
                break;
        }
        dialog.dismiss();

    }

    /**
     * 获取过敏原
     */
    private void getSpecial() {
        // Fetches once and caches. On failure no popup opens, so the window dim is undone here.
        if (localSpecial == null) {
            ApiPackagePay.getPackageSetMenuSpecialt(mContext, new ApiBase.ResponseMoldel<List<SpecialtModel>>() {
                @Override
                public void onFailure(int errCode, String errMsg) {
                    setWindowReview();
                    mDialog.showMsgDialog(null, errMsg);
                }

                @Override
                public void onSuccess(List<SpecialtModel> list) {
                    localSpecial = list;
                    showSpecailPop(list);
                }
            });
        } else {
            showSpecailPop(localSpecial);
        }

    }



    private void checkOrder() {
        // Nothing to check before an order exists.
        if (orderId == 0) {
            return;
        }
        mDialog.showLoadingDialog();
        ApiPackagePay.getOrderState(mContext, orderId, new ApiBase.ResponseModel<NewOrderDetailModel>() {
            @Override
            public void onFailure(String errCode, String errMsg) {
                mDialog.closeDialog();
                mToast.showMessage(errMsg);
            }

            @Override
            public void onSuccess(NewOrderDetailModel orderDetailModel) {
                mDialog.closeDialog();
                // Every successful check posts an event so other screens can refresh balances.
                // Status 1 opens the order detail and status 2 the success screen; other statuses
                // just close the loader.
                EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_UPDATE_KMONEY));
                if (orderDetailModel.getStatus() == 1) {
                    Intent intent = new Intent();
                    intent.setAction("com.sx.kaixinhu.MyOrderDetailActivity");
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                    finish();
                } else if (orderDetailModel.getStatus() == 2) {
                    toPaySuccessActivity();
                }
            }
        });
    }

    private void toPaySuccessActivity() {
        Intent intent = new Intent();
        intent.setAction("com.sx.kaixinhu.PaySucessActivity");
        intent.putExtra("packageName", packageName);
        intent.putExtra("name", model.getDinerName());
        intent.putExtra("orderId", orderId);
        intent.putExtra("isSign", true);
        startActivity(intent);
        finish();
    }

    /**
     * 支付回调
     */
    private OnPayListener onPayListener = new OnPayListener() {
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
     * Message 1 is the only one handled; it runs checkOrder() once for the checks queued by then. It
     * is sent 2 s after each payment outcome and after each qualifying resume.
     */
    private Handler mOrderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Removing pending message 1 before checking collapses several queued checks into
                // this one run.
                removeMessages(1);
                checkOrder();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Once an order exists, coming back from another app re-checks the state 2 s later for the
        // channels listed here. Plain Alipay and union are not listed; they are given
        // onPayListener, and union also reports through onActivityResult(). Every resume schedules
        // one more check; the handler runs one for those queued together.
        if (orderId == 0) {
            return;
        }
        if (rb_pay_mode_wx.isChecked() || rbPayModeHuiWx.isChecked() || rbPayModeHuiAli.isChecked() || rbPayModeHuiWxOther.isChecked() ||
                rb_pay_mode_abc.isChecked() || rb_pay_mode_abc_app.isChecked() || rb_pay_mode_abc_h5.isChecked() ||
                assemblyType == 1 || assemblyType == PAYMENT_HUI_WEIXIN || assemblyType == PAYMENT_HUI_ZHIFUBAO
                || assemblyType == PAYMENT_HUI_WEIXIN_OTHER) {
            mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping pending messages stops a check from running after the activity is gone.
        mOrderHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //银联回调
        UnipayManager.activityResult(requestCode, resultCode, data);
    }

    private void requestPermissionAlipay() {
        // The Hui ali call is used when either its main radio or the combined choice selects it;
        // otherwise the plain call gets mHandler as well.
        if (rbPayModeHuiAli.isChecked() || assemblyType == PAYMENT_HUI_ZHIFUBAO) {
            ZfbManager.huiPay(SignPayModeActivity.this, orderNo, payType, onPayListener);
        } else
            ZfbManager.pay(SignPayModeActivity.this, orderNo, payType, mHandler, onPayListener);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards permission results so PermissionsManager can notify its listeners.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }


    /**
     * Maps server pay codes to display names: 0 is 贝豆, 9 is balance, the ali and WeChat single and
     * combined codes get their names, and any other code gives an empty string.
     */
    private String getPayTypes(int payType) {
        String payTypes = "";
        if (payType == 0) {
            payTypes = "贝豆";
        } else if (payType == 7 || payType == 14 || payType == 16 || payType == 18) {
            payTypes = "支付宝";
        } else if (payType == 8 || payType == 13 || payType == 15 || payType == 17
                || payType == 22 || payType == 23) {
            payTypes = "微信";
        } else if (payType == 9) {
            payTypes = "余额";
        }
        return payTypes;
    }
}
