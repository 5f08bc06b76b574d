/*
 * Shows the selected table-fruit items with their total, lets the user pick a pay mode, then
 * creates an order and starts the chosen payment. On start, three requests fill shared fields:
 * loadRule shows the allowed pay buttons and stores the success text and mini program id,
 * updateText stores the agreement HTML, and updateDouNum stores the award amount. The pay button
 * checks the chosen mode and shows the agreement once; commitData then builds the order JSON,
 * posts it and, unless the order total is zero, calls pay. Each pay callback, and each resume in
 * the outside pay modes, leads to checkOrder, which reads the order state and opens the detail or
 * success screen.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.api.ApiTableFruits;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.FruitsSelectBigBinder;
import com.lorbera.framework.model.NewOrderDetailModel;
import com.lorbera.framework.model.SubmitBetweenMealModel;
import com.lorbera.framework.model.TableFruitsCombinationInfoListModel;
import com.lorbera.framework.model.TableFruitsInfoModel;
import com.lorbera.framework.model.TableFruitsModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.paylib.OnPayListener;
import com.lorbera.paylib.activity.PayContractActivity;
import com.lorbera.paylib.ali.ZfbManager;
import com.lorbera.paylib.bank.AbcPay;
import com.lorbera.paylib.unipay.UnipayManager;
import com.lorbera.paylib.wx.WXManager;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.IntermediateMealGetAwardModel;
import com.lorbera.user.ui.activity.order.OrderTableFruitsDetailActivity;
import com.lorbera.user.ui.adapter.IntermediateMealServiceCommitAdapter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntermediateMealServiceCommitActivity extends BaseActivity {
    /**
     * Local switch codes for pay(), not the server codes stored in payType; commitData and its
     * success callback test the radio buttons in the same order, so each checked button yields one
     * payType and its matching constant.
     */
    public static final int PAYMENT_WEIXIN = 0;
    public static final int PAYMENT_ZHIFUBAO = 1;
    public static final int PAYMENT_UNIPAY = 2;
    public static final int PAYMENT_HUI_WEIXIN = 3;
    private static final int PAYMENT_HUI_ZHIFUBAO = 4;
    private static final int PAYMENT_HUI_WEIXIN_OTHER = 5;
    private static final int PAYMENT_ABC = 6;
    private static final int PAYMENT_ABC_APP = 7;
    private static final int PAYMENT_ABC_H5 = 8;
    /**
     * Shared with the adapter and read by getAllPrice, updateDouNum and commitData; entries whose
     * id is 0 are skipped by all three.
     */
    private ArrayList<TableFruitsModel> selectList = new ArrayList<>();
    private int serviceType;
    private RecyclerView recyclerView;
    private IntermediateMealServiceCommitAdapter commitAdapter;
    private TextView btnPayConfirm, tvAllPrice, tvAllPrice1, tvSelectNumber, tvContract, tv_all_dou;
    private LinearLayout ll_all_dou;
    private ProgressDialog dialog;
    private RadioButton rb_pay_mode_wx, rb_pay_mode_ali, rbPayModeHuiWx, rbPayModeHuiAli,
            rbPayModeHuiWxOther, rb_pay_mode_abc, rb_pay_mode_abc_app, rb_pay_mode_abc_h5;
    /**
     * Zero until the order request succeeds; checkOrder returns early while it is 0, so resumes
     * and pay callbacks before an order exists do nothing.
     */
    private long orderId;
    /**
     * Total in yuan as a double, derived from the cent sum in getAllPrice and turned back into
     * cents when the order is posted.
     */
    private double finPrice;
    /**
     * gh_Id and successText come from loadRule, orderNo and buyEndTime from the order response;
     * all stay null until those requests return.
     */
    private String orderNo, gh_Id, buyEndTime, successText;
    private int isHf = 0, payType;// (8 微信，7 支付宝，13 聚合微信，14 聚合支付宝，22 微信小程序，29 ABC 微信
    // 30 ABC APP，31 ABC H5）
    private long payPriceAward;

    /**
     * Agreement HTML chosen by serviceType in updateText and shown in the dialog's WebView.
     */
    private String dialogContent;
    private boolean isAgreeDialog;// 是否同意协议

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that creates the
     * activity; message 1 runs checkOrder.
     */
    private Handler mOrderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                checkOrder();
            }
        }
    };


    /**
     * Success, failure and the confirming state all take the same path: show loading and query the
     * order after 2000 ms, so the server state, not the callback, decides where the user goes
     * next.
     */
    private OnPayListener onPayListener = new OnPayListener() {
        @Override
        public void onSuccess() {
            mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1, 2000);
        }

        @Override
        public void onFail(String errorMsg) {
            // A failed callback still checks the order, because the order may already be paid on
            // the server.
            mToast.showMessage(errorMsg);
            mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1, 2000);
        }

        @Override
        public void onConfirmedIn() {
            mDialog.showLoadingDialog();
            mOrderHandler.sendEmptyMessageDelayed(1, 2000);
        }
    };

    @Override
    protected void getBundleExtras(Bundle extras) {
        serviceType = extras.getInt("serviceType");
        // The item list arrives inside a binder object, not a parcelable list; the list it returns
        // becomes the screen's working data.
        FruitsSelectBigBinder selectBigBinder = (FruitsSelectBigBinder) extras.getBinder("list");
        selectList = selectBigBinder.getSelectList();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_intermediate_meal_service_commit;
    }

    @Override
    protected void initViewsAndEvents() {
        // initView must run before the other calls, because their callbacks write into the views
        // it looks up; the three requests after it run independently and may finish in any order.
        ImmersionBar.with(this).statusBarDarkFont(true).titleBar($(R.id.titlebar)).init();
        initView();
        initListener();
        loadRule();
        updateText();
        updateDouNum();
    }

    private void initView() {
        initTitleBarTransparentWhite("提交订单", true);
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        btnPayConfirm = (TextView) $(R.id.btn_pay_confirm);
        rb_pay_mode_wx = (RadioButton) $(R.id.rb_pay_mode_wx);
        rb_pay_mode_ali = (RadioButton) $(R.id.rb_pay_mode_ali);
        rbPayModeHuiWx = (RadioButton) $(R.id.rb_pay_mode_hui_wx);
        rbPayModeHuiWxOther = (RadioButton) $(R.id.rb_pay_mode_hui_wx_other);
        rbPayModeHuiAli = (RadioButton) $(R.id.rb_pay_mode_hui_ali);
        tvAllPrice = (TextView) $(R.id.tv_all_price);
        tvAllPrice1 = (TextView) $(R.id.tv_all_price1);
        tvSelectNumber = (TextView) $(R.id.tv_select_number);
        tvContract = (TextView) $(R.id.tv_contract);
        tv_all_dou = (TextView) $(R.id.tv_all_dou);
        ll_all_dou = (LinearLayout) $(R.id.ll_all_dou);
        rb_pay_mode_abc = (RadioButton) $(R.id.rb_pay_mode_abc);
        rb_pay_mode_abc_app = (RadioButton) $(R.id.rb_pay_mode_abc_app);
        rb_pay_mode_abc_h5 = (RadioButton) $(R.id.rb_pay_mode_abc_h5);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        commitAdapter = new IntermediateMealServiceCommitAdapter(selectList);
        recyclerView.setAdapter(commitAdapter);
        // Runs once here, so totals reflect the list as passed in; later changes to the list do
        // not refresh them.
        getAllPrice();
    }

    /**
     * Adds up count and price per item, with price times count in cents, then divides by 100.0 for
     * finPrice. Example: items 1250 x2 and 300 x1 give 3 pieces, 2800 cents and finPrice 28.0.
     */
    private void getAllPrice() {
        int isSelect = 0;// 数量
        long totalPrice = 0;
        for (TableFruitsModel model : selectList) {
            if (model.getId() != 0) {
                isSelect += model.getIsSelect();
                // Price is multiplied by the chosen count, so an item with count 0 adds nothing to
                // either total.
                totalPrice += model.getPrice() * model.getIsSelect();
            }
        }
        tvSelectNumber.setText("共" + isSelect + "件商品");
        finPrice = totalPrice / 100.0;
        // The long cent total is passed to the formatter, not finPrice.
        tvAllPrice.setText("¥" + CommonUtils.formatDoubleYuan(totalPrice));
        tvAllPrice1.setText("¥" + CommonUtils.formatDoubleYuan(totalPrice));
    }

    private void initListener() {
        btnPayConfirm.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Submitting needs at least one pay mode checked; otherwise it stops with a
                // prompt.
                if (!rb_pay_mode_wx.isChecked() && !rb_pay_mode_ali.isChecked() && !rbPayModeHuiWx.isChecked()
                        && !rbPayModeHuiAli.isChecked() && !rbPayModeHuiWxOther.isChecked()
                        && !rb_pay_mode_abc.isChecked() && !rb_pay_mode_abc_app.isChecked() && !rb_pay_mode_abc_h5.isChecked()) {
                    mToast.showMessage(getString(R.string.pay_mode_title));
                    return;
                }

                // Only the hui Ali mode checks that the Ali app is installed.
                if ((rbPayModeHuiAli.isChecked()) && !com.lorbera.paylib.utils.CommonUtils.checkAliPayInstalled(mContext)) {
                    mToast.showMessage(getString(R.string.pay_ali_uninstalled));
                    return;
                }

                // The wx, hui wx, mini program and ABC wx modes all need the wx app, so one
                // install check covers all four before the agreement dialog.
                if (rb_pay_mode_wx.isChecked() || rbPayModeHuiWx.isChecked() || rbPayModeHuiWxOther.isChecked()
                        || rb_pay_mode_abc.isChecked()) {// 当使用微信时，检查微信是否安装
                    IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
                    if (!api.isWXAppInstalled()) {
                        mToast.showMessage(getString(R.string.pay_wx_uninstalled));
                        return;
                    }
                }

                // Reached only after all checks pass; the agreement step then leads to commitData.
                isShowDialog();
            }
        });
        tvContract.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(mContext, PayContractActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Groups the counted items by activityVersionId and asks the server for the award this order
     * earns. LinkedHashMap keeps first-seen order, so the JSON array lists versions in list order.
     */
    private void updateDouNum() {
        try {
            JSONArray array = new JSONArray();
            Map<Long, IntermediateMealGetAwardModel> map = new LinkedHashMap<>();
            for (int i = 0; i < selectList.size(); i++) {
                if (selectList.get(i).getId() != 0) {
                    // Example: two items of version 7, at 500 x2 and 300 x1, merge into one entry
                    // with number 3 and totalPrice 1300.
                    if (map.containsKey(selectList.get(i).getActivityVersionId())) {
                        IntermediateMealGetAwardModel getAwardModel = map.get(selectList.get(i).getActivityVersionId());
                        getAwardModel.setNum(getAwardModel.getNum() + selectList.get(i).getIsSelect());
                        getAwardModel.setTotalPrice(getAwardModel.getTotalPrice() + selectList.get(i).getPrice() * selectList.get(i).getIsSelect());
                        map.put(selectList.get(i).getActivityVersionId(), getAwardModel);
                    } else {
                        map.put(selectList.get(i).getActivityVersionId(),
                                new IntermediateMealGetAwardModel(selectList.get(i).getIsSelect(), selectList.get(i).getPrice() * selectList.get(i).getIsSelect()));
                    }
                }
            }
            Set<Long> strings = map.keySet();
            for (Long key : strings) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("activityVersionId", key);
                jsonObject.put("number", map.get(key).getNum());
                jsonObject.put("totalPrice", map.get(key).getTotalPrice());
                array.put(jsonObject);
            }
            // If building the JSON throws, the catch below runs before this line, so no loading
            // dialog is left open.
            mDialog.showLoadingDialog();
            ApiTableFruits.getAward(mContext, array, new ApiBase.ResponseModel<Long>() {
                @Override
                public void onSuccess(Long result) {
                    mDialog.closeDialog();
                    // A null result leaves payPriceAward at 0, which hides nothing, posts 0 with
                    // the order and picks the plain success screen.
                    if (result != null) {
                        payPriceAward = result;
                        tv_all_dou.setText(payPriceAward + "");
                        // The award row shows only for a positive amount.
                        ll_all_dou.setVisibility(payPriceAward > 0 ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void onFailure(String code, String msg) {
                    mDialog.closeDialog();
                    mToast.showMessage(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The agreement dialog appears until the user agrees once; after that, for this activity
     * instance, each submit goes straight to commitData.
     */
    private void isShowDialog() {
        if (!isAgreeDialog) {
            View mView = View.inflate(mContext, R.layout.dialog_pay_rules, null);
            AlertDialog mAlertDialog = new AlertDialog.Builder(mContext).setView(mView).create();
            mAlertDialog.show();
            mAlertDialog.setCanceledOnTouchOutside(false);
            // Neither back nor an outside tap closes it, so the user must choose agree or cancel.
            mAlertDialog.setCancelable(false);
            Window dialogWindow = mAlertDialog.getWindow();
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            TextView mTv_agree = (TextView) mView.findViewById(R.id.tv_agree);
            TextView mTv_title = (TextView) mView.findViewById(R.id.tv_title);
            TextView mTv_cancel = (TextView) mView.findViewById(R.id.tv_cancel);
            WebView mWv_webview = (WebView) mView.findViewById(R.id.wv_webview);
            mWv_webview.getSettings().setJavaScriptEnabled(true);
            mWv_webview.getSettings().setBuiltInZoomControls(true);
            mWv_webview.getSettings().setDisplayZoomControls(false);
            mWv_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // serviceType 1 selects the first title word, any other value the second; updateText
            // uses the same test to pick the HTML.
            mTv_title.setText((serviceType == 1 ? "间餐" : "特色餐") + "服务契约条款");
            // 显示本地h5
            mWv_webview.loadDataWithBaseURL(FrameworkLibManager.getLibListener().getHostServerAddr(), dialogContent, "text/html", "UTF-8", null);
            mTv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set before commitData so a failed order request does not bring the dialog
                    // back on the next tap.
                    isAgreeDialog = true;
                    commitData();

                    mAlertDialog.cancel();
                }
            });
            mTv_cancel.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    // Cancel only closes the dialog; isAgreeDialog stays false and no order is
                    // created.
                    mAlertDialog.cancel();
                }
            });
        } else {
            commitData();
        }
    }

    /**
     * Builds one JSON entry per counted item, or per combination entry for assembly items, adds
     * the chosen payType and posts the order. On success it either finishes at once for a zero
     * total or passes the local code to pay.
     */
    private void commitData() {
        mDialog.showLoadingDialog();
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < selectList.size(); i++) {
                if (selectList.get(i).getId() != 0) {// 跳过 id 为 0 的项
                    // Assembly items expand to one entry per combination record. Example: an item
                    // with three records and count 2 sends three entries, each with count 2 and
                    // betweenMealType 2.
                    if (selectList.get(i).isAssemblyType()) {
                        // An assembly item with an empty combination list sends no entry at all.
                        if (!ArrayUtil.isEmpty(selectList.get(i).getTableFruitsCombinationInfoList())) {
                            for (int j = 0; j < selectList.get(i).getTableFruitsCombinationInfoList().size(); j++) {
                                TableFruitsCombinationInfoListModel combinationModel = selectList.get(i).getTableFruitsCombinationInfoList().get(j);
                                JSONObject jsonObject = new JSONObject();
                                // Only a date is known, so a zero time of day is appended to form
                                // a full date-time string.
                                jsonObject.put("dineTime", combinationModel.getTime() + " 00:00:00");
                                jsonObject.put("betweenMealType", 2);// 套餐间餐
                                jsonObject.put("count", selectList.get(i).getIsSelect());
                                jsonObject.put("activityVersionId", selectList.get(i).getActivityVersionId());
                                // 赠送分数
                                jsonObject.put("gainScoreAmount", 0);
                                jsonObject.put("productBusinessType", serviceType);
                                jsonObject.put("betweenMealId", combinationModel.getCombinationId());
                                array.put(jsonObject);
                            }
                        }
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("dineTime", selectList.get(i).getWeekTime() + " 00:00:00");
                        jsonObject.put("betweenMealType", 1);// 单品间餐
                        jsonObject.put("count", selectList.get(i).getIsSelect());
                        // 赠送分数
                        jsonObject.put("gainScoreAmount", 0);
                        jsonObject.put("betweenMealId", selectList.get(i).getId());
                        jsonObject.put("productBusinessType", serviceType);
                        jsonObject.put("activityVersionId", selectList.get(i).getActivityVersionId());
                        array.put(jsonObject);
                    }
                }
            }

            // Server pay codes for the same buttons loadRule shows; for example the button shown
            // for type "1" sends 8 and the one for "3" sends 13.
            if (rb_pay_mode_wx.isChecked()) {
                payType = 8;
            } else if (rb_pay_mode_ali.isChecked()) {
                payType = 7;
            } else if (rbPayModeHuiWx.isChecked()) {
                payType = 13;
            } else if (rbPayModeHuiAli.isChecked()) {
                payType = 14;
            } else if (rbPayModeHuiWxOther.isChecked()) {
                payType = 22;
            } else if (rb_pay_mode_abc.isChecked()) {
                payType = 29;
            } else if (rb_pay_mode_abc_app.isChecked()) {
                payType = 30;
            } else if (rb_pay_mode_abc_h5.isChecked()) {
                payType = 31;
            }
            // Math.round guards against double error when cents are rebuilt: 29 cents gives
            // finPrice 0.29, and 0.29 * 100 is 28.999999999999996, which rounds to 29 where a cast
            // would give 28. The business type sent is serviceType plus 4, for example 5 when
            // serviceType is 1.
            ApiTableFruits.appPackageMenuOrder(mContext, Math.round(finPrice * 100), payType, array, payPriceAward, serviceType + 4, new ApiBase.ResponseModel<SubmitBetweenMealModel>() {
                @Override
                public void onSuccess(SubmitBetweenMealModel result) {
                    mDialog.closeDialog();
                    orderId = result.getCateringOrderId();
                    // The pay helpers take the order id as a string.
                    orderNo = result.getCateringOrderId() + "";
                    buyEndTime = result.getBuyEndTime();
                    // A zero total needs no payment, so the screen refreshes the balance event and
                    // jumps straight to the success screen.
                    if (result.getTotalAmount() == 0) {
                        EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_UPDATE_KMONEY));
                        toPaySuccessActivity();
                    } else {
                        // Same button order as the payType chain above, so the local code matches
                        // the server code already sent.
                        if (rb_pay_mode_wx.isChecked()) {
                            pay(PAYMENT_WEIXIN);
                        } else if (rb_pay_mode_ali.isChecked()) {
                            pay(PAYMENT_ZHIFUBAO);
                        } else if (rbPayModeHuiWx.isChecked()) {
                            pay(PAYMENT_HUI_WEIXIN);
                        } else if (rbPayModeHuiAli.isChecked()) {
                            pay(PAYMENT_HUI_ZHIFUBAO);
                        } else if (rbPayModeHuiWxOther.isChecked()) {
                            pay(PAYMENT_HUI_WEIXIN_OTHER);
                        } else if (rb_pay_mode_abc.isChecked()) {
                            pay(PAYMENT_ABC);
                        } else if (rb_pay_mode_abc_app.isChecked()) {
                            pay(PAYMENT_ABC_APP);
                        } else if (rb_pay_mode_abc_h5.isChecked()) {
                            pay(PAYMENT_ABC_H5);
                        }
                    }

                }

                @Override
                public void onFailure(String code, String msg) {
                    mDialog.closeDialog();
                    mToast.showMessage(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateText() {
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel result) {
                dialogContent = serviceType == 1 ? result.getTableNoticeForOrdering() : result.getSpecialMealForOrdering();
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.showMsgDialog("", msg);
            }
        });
    }

    /**
     * A positive award opens the award success screen with the amount and successText; zero or
     * negative opens the plain one. Both get the same common extras, then this activity finishes.
     */
    private void toPaySuccessActivity() {
        Intent successIntent = new Intent();
        if (payPriceAward == 0) {
            successIntent.setAction("com.sx.kaixinhu.PaySucessActivity");
        } else if (payPriceAward > 0) {
            successIntent.setAction("com.sx.kaixinhu.TableFruitsPaySuccessActivity");
            successIntent.putExtra("number", payPriceAward);
            successIntent.putExtra("successText", successText);
        } else {
            successIntent.setAction("com.sx.kaixinhu.PaySucessActivity");
        }
        // The month extra is the fixed string "-999" on every success path here.
        successIntent.putExtra("month", "-999");
        successIntent.putExtra("serviceType", serviceType);
        successIntent.putExtra("name", UserPreferences.getDinersModel().getName());
        successIntent.putExtra("orderId", orderId);
        startActivity(successIntent);
        finish();
    }

    /**
     * Starts the payment for a local PAYMENT_ code. The progress dialog covers only the
     * synchronous part, since it is dismissed as soon as the switch returns, before any callback.
     */
    public void pay(int tb) {
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("支付中，请稍后...");
        // 点击外部不消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Reset on every call so a mode picked earlier cannot steer the Zfb choice in
        // requestPermissionAlipay.
        isHf = 0;
        switch (tb) {
            case PAYMENT_WEIXIN:
                WXManager.pay(this, orderNo, payType, mHandler, onPayListener);
                break;
            case PAYMENT_HUI_WEIXIN:
                // 聚合 微信支付
                isHf = 1;
                WXManager.huiPay(this, orderNo, payType, onPayListener);
                break;
            case PAYMENT_HUI_WEIXIN_OTHER:
                // 微信小程序支付
                if (TextUtils.isEmpty(gh_Id)) {
                    break;
                }
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
                if (!api.isWXAppInstalled()) {
                    mToast.showMessage(getString(R.string.pay_wx_uninstalled));

                } else {
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = gh_Id;
                    // The mini program gets the order id, the user token and the order's buy end
                    // time in its query string; payType 22 here matches the code commitData sends
                    // for this button.
                    req.path = "pages/payment/payment?orderIds=" + orderNo + "&token=" + UserPreferences.getToken() + "&appPackage=com.sx.kaixinhu&payType=22&systemType=1&sourceType=1&payTime=" + buyEndTime;// 拉起的小程序的path
                    req.miniprogramType = 0;// 可选打开 开发版，体验版 和正式版
                    api.sendReq(req);
                }
                break;
            case PAYMENT_HUI_ZHIFUBAO:
                // 聚合 支付宝支付
                isHf = 2;
                // Both Ali modes go through requestPermissionAlipay, which picks hui or plain
                // payment from isHf.
                requestPermissionAlipay();
                break;
            case PAYMENT_ZHIFUBAO:
                requestPermissionAlipay();
                break;
            case PAYMENT_UNIPAY:
                UnipayManager.pay(this, orderNo, finPrice, mHandler, onPayListener);
                break;
            case PAYMENT_ABC:
                // ABC 微信支付
                AbcPay.wxPay(this, orderNo, payType, onPayListener);
                break;
            case PAYMENT_ABC_APP:
                // ABC APP 模式支付
                AbcPay.AppPay(this, orderNo, payType, onPayListener);
                break;
            case PAYMENT_ABC_H5:
                // ABC H5 模式支付
                AbcPay.H5Pay(this, orderNo, payType, onPayListener);
                break;
        }
        dialog.dismiss();
    }

    /**
     * 查询订单状态
     */
    private void checkOrder() {
        // Guard for calls made before an order exists, such as a resume or a callback before
        // commitData succeeds.
        if (orderId == 0) {
            return;
        }
        mDialog.showLoadingDialog();
        ApiPackagePay.getOrderState(mContext, orderId, new ApiBase.ResponseModel<NewOrderDetailModel>() {
            @Override
            public void onSuccess(NewOrderDetailModel mNewOrderDetailModel) {
                mDialog.closeDialog();
                // The balance event is posted for every successful state reply, whatever the
                // status.
                EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_UPDATE_KMONEY));
                // Status 1 opens the order detail and status 2 the success screen; any other
                // status only closes the loading dialog and stays here.
                if (mNewOrderDetailModel.getStatus() == 1) {
                    Intent intent = new Intent(mContext, OrderTableFruitsDetailActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("fromSuccess", true);
                    startActivity(intent);
                    finish();
                } else if (mNewOrderDetailModel.getStatus() == 2) {
                    toPaySuccessActivity();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These modes finish outside the normal callbacks, so each resume re-reads the order; the
        // plain wx and Ali modes rely on their callbacks alone.
        if (rbPayModeHuiWx.isChecked() || rbPayModeHuiAli.isChecked() || rbPayModeHuiWxOther.isChecked()
                || rb_pay_mode_abc.isChecked() || rb_pay_mode_abc_app.isChecked() || rb_pay_mode_abc_h5.isChecked()) {
            checkOrder();
        }
    }

    /**
     * Reads the service rules: stores the success text and the mini program id, and shows only the
     * pay buttons whose type appears in the comma-separated list.
     */
    private void loadRule() {
        ApiTableFruits.getTableFruitsInfo(mContext, serviceType, new ApiBase.ResponseModel<TableFruitsInfoModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(TableFruitsInfoModel result) {
                if (result != null) {
                    successText = result.getSucessText();
                    gh_Id = result.getWxMaAppId();
                    // With an empty list no button is made visible here, so the user cannot pass
                    // the pay mode check.
                    if (!TextUtils.isEmpty(result.getPayTypes())) {
                        // 支付类型 1微信支付，2支付宝支付，3微信聚合支付，
                        // 4支付宝聚合支付，22微信小程序支付，29 ABC 微信 30 ABC APP 31 ABC H5
                        for (String str : result.getPayTypes().split(",")) {
                            // Unknown or padded values such as " 2" match no case and are ignored.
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
                                case "4":
                                    rbPayModeHuiAli.setVisibility(View.VISIBLE);
                                    break;
                                case "22":
                                    rbPayModeHuiWxOther.setVisibility(View.VISIBLE);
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
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Named for permissions, but it only chooses between the hui and plain Zfb calls from isHf,
     * where 2 means hui.
     */
    private void requestPermissionAlipay() {
        if (isHf == 2) {
            ZfbManager.huiPay(this, orderNo, payType, onPayListener);
        } else {
            ZfbManager.pay(this, orderNo, payType, mHandler, onPayListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to the shared permissions manager so its pending requests get the
        // outcome.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
