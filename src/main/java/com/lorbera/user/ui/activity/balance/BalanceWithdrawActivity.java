/*
 * Runs the withdrawal screen: it shows the withdrawable balance passed in the launching Intent,
 * checks the typed amount against it, and submits the withdrawal. Balance figures are held in
 * hundredths and divided by 100 to show yuan; the typed amount is multiplied by 100 before it is
 * sent. Two template requests start when the screen opens. Their results fill `withdrawRule` and
 * `templateModel`, which the menu and instruction dialogs read each time they open to decide
 * whether to show the rule and customer-service entries. On success it returns RESULT_OK to its
 * caller and closes.
 */
package com.lorbera.user.ui.activity.balance;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.ParentBalanceModel;
import com.lorbera.user.ui.activity.InformationActivity;
import com.lorbera.user.ui.activity.regist.HuDouRuleActivity;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

public class BalanceWithdrawActivity extends BaseActivity {

    private TextView tv_balance, tv_confirm;
    private EditText money;
    /**
     * Parcelable read from the "balance" extra; every balance text and the over-limit check read
     * its withdrawable amount.
     */
    private ParentBalanceModel balance;
    /**
     * Set only when the customer-info response has a phone number or an account image; while null,
     * both dialogs hide their customer-service entry.
     */
    private AppTextTemplateModel templateModel;
    /**
     * Filled asynchronously by `ShowWithdrawRule`; while empty, the menu dialog hides its rule
     * entry.
     */
    private String withdrawRule;

    @Override
    protected void getBundleExtras(Bundle extras) {
        balance = extras.getParcelable("balance");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_balance_withdraw;
    }

    @Override
    protected void initViewsAndEvents() {
        // Both `initListener` and `initData` read `balance`, so `getBundleExtras` must have run
        // before this method.
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.default_layout_background).titleBar($(R.id.titlebar)).init();
        initTitleBarTransparent("申请提现", true);
        initView();
        initListener();
        initData();
        showCustomerService();
        ShowWithdrawRule();
    }

    private void initView() {
        tv_balance = $(R.id.tv_balance);
        money = $(R.id.money);
        tv_confirm = $(R.id.tv_confirm);
    }

    private void initListener() {
        money.setFilters(new InputFilter[]{lengthFilter});
        // Each tap builds a new bottom-aligned dialog, so the visibility of the rule and service
        // entries reflects whichever responses have arrived by the time of that tap.
        mTitleBarView.setRightIcon(R.drawable.dot_three_more, new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                View inflate = View.inflate(mContext, R.layout.dialog_banlance_withdraw_prompt, null);
                final AlertDialog builder = new AlertDialog.Builder(mContext).setView(inflate).create();
                builder.show();
                builder.setCanceledOnTouchOutside(false);
                // Removing the window background lets the inflated layout's own background show
                // instead of the default dialog frame.
                builder.getWindow().setBackgroundDrawable(null);
                WindowManager.LayoutParams attributes = builder.getWindow().getAttributes();
                //使dialog显示在底部
                attributes.gravity = Gravity.BOTTOM;
                builder.getWindow().setAttributes(attributes);
                TextView tv_cancle = inflate.findViewById(R.id.tv_cancle);
                TextView custom_service = inflate.findViewById(R.id.custom_service);
                TextView withdraw_record = inflate.findViewById(R.id.withdraw_record);
                //提现规则
                TextView withdraw_rule = inflate.findViewById(R.id.withdraw_rule);
                if (TextUtils.isEmpty(withdrawRule)) {
                    withdraw_rule.setVisibility(View.GONE);
                } else {
                    withdraw_rule.setVisibility(View.VISIBLE);
                }
                if (templateModel == null) {
                    custom_service.setVisibility(View.GONE);
                } else {
                    custom_service.setVisibility(View.VISIBLE);
                }
                //点击取消
                tv_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.cancel();
                    }
                });
                //点击提现记录
                withdraw_record.setOnClickListener(new NoDoubleListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        startActivity(new Intent(mContext, WithdrawRecordActivity.class));
                        builder.cancel();
                    }
                });
                //点击提现规则
                withdraw_rule.setOnClickListener(new NoDoubleListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        startActivity(new Intent(mContext, HuDouRuleActivity.class));
                        builder.cancel();
                    }
                });
                //点击咨询客服
                custom_service.setOnClickListener(new NoDoubleListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        startActivity(new Intent(mContext, InformationActivity.class).putExtra("model", templateModel));
                        builder.cancel();
                    }
                });
            }
        });
        //全部提现
        $(R.id.all_withdraw).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Fills in the full withdrawable amount and moves the cursor to the end; the text
                // watcher then re-checks the new value and enables the button if it is above zero.
                money.setText(CommonUtils.formatDouble1(balance.getCanWithdrawBalance() / 100.00));
                money.setSelection(money.getText().length());
            }
        });
        //提现说明
        $(R.id.instructions).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                View inflate = View.inflate(mContext, R.layout.dialog_banlance_prompt, null);
                AlertDialog builder = new AlertDialog.Builder(mContext).setView(inflate).create();
                builder.show();
                builder.setCanceledOnTouchOutside(false);
                builder.getWindow().setBackgroundDrawable(null);
                TextView tv_cancle = inflate.findViewById(R.id.tv_cancle);
                TextView custom_service = inflate.findViewById(R.id.custom_service);
                if (templateModel == null) {
                    custom_service.setVisibility(View.GONE);
                } else {
                    custom_service.setVisibility(View.VISIBLE);
                }
                //点击取消
                tv_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.cancel();
                    }
                });
                //点击咨询客服
                custom_service.setOnClickListener(new NoDoubleListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        startActivity(new Intent(mContext, InformationActivity.class).putExtra("model", templateModel));
                        builder.cancel();
                    }
                });
            }
        });
        //输入金额变化时更新提示和提现按钮状态
        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field restores the balance hint and disables the button, so a blank
                // amount is never submitted.
                if (TextUtils.isEmpty(money.getText().toString())) {
                    tv_balance.setText("当前可提现金额" + CommonUtils.formatDouble1(balance.getCanWithdrawBalance() / 100.00) + "元");
                    tv_balance.setTextColor(Color.parseColor("#999999"));
                    tv_confirm.setEnabled(false);

                } else {
                    //输入的金额和可提现金额进行判断
                    double balanceWithdrawable = new BigDecimal(money.getText().toString())
                            .doubleValue();
                    // Compares yuan against yuan. For example, a withdrawable value of 1050 is
                    // 10.5, so typing "11" shows the over-limit message and disables the button.
                    if (balanceWithdrawable > balance.getCanWithdrawBalance() / 100.00) {
                        tv_balance.setText("输入金额超过可提现金额");
                        tv_balance.setTextColor(Color.parseColor("#FE5002"));
                        tv_confirm.setEnabled(false);
                    } else {
                        tv_balance.setText("当前可提现金额" + CommonUtils.formatDouble1(balance.getCanWithdrawBalance() / 100.00) + "元");
                        tv_balance.setTextColor(Color.parseColor("#999999"));
                        // At or under the limit, the button is enabled only for a value above
                        // zero, so "0" or "0.00" keeps it disabled.
                        tv_confirm.setEnabled(!TextUtils.isEmpty(money.getText().toString())
                                && new BigDecimal(money.getText().toString()).doubleValue() > 0);
                    }
                }
            }
        });
        //提现按钮
        tv_confirm.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                mDialog.showLoadingDialog();
                // Converts yuan to the integer unit the balance uses, for example "12.34" × 100 →
                // 1234; the input filter keeps at most two decimals, so the product has no
                // fraction.
                ApiPackagePay.balanceWithdraw(mContext, new BigDecimal(money.getText().toString()).multiply(new BigDecimal(100)).intValue(), new ApiBase.ResponseModel<Object>() {

                    @Override
                    public void onSuccess(Object o) {
                        mDialog.closeDialog();
                        // RESULT_OK lets the launching screen know a withdrawal went through; on
                        // failure the screen stays open with the entered amount.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        mDialog.closeDialog();
                        mToast.showMessage(message);
                    }
                });
            }
        });
    }

    //数字过滤
    private InputFilter lengthFilter = new InputFilter() {
        // Returning null accepts the typed text, "" rejects it, and any other value replaces it.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            //限制第一位不能输入点
            if (dest.length() == 0 && ".".equals(source.toString())) return "0.";
            //限制只能输入到小数后两位位
            String[] pointLengths = dest.toString().split("\\.");//按小数点分割

            // Splitting "12." gives only one part, so the two-decimal limit applies only once a
            // digit follows the point.
            if (pointLengths.length > 1) {//有小数点
                int pointLength = pointLengths[1].length();//小数点后面的长度
                if (pointLength == 2) {//表明已经输入了两位小数
                    // `dest.length() - dstart` is how many characters lie after the cursor. With
                    // "12.34" (length 5), typing at the end (dstart 5 → 0) or right after the
                    // point (dstart 3 → 2) is rejected, while typing before the point (dstart 2 →
                    // 3) is allowed.
                    if ((dest.length() - dstart) < 3) {//如果dstart小于小数点的index，新输入的数会出现在小数点位，
                        // 此时不限制，否则不能输入。
                        return "";
                    }
                }
            }
            return null;
        }
    };

    private void initData() {
        // Sets the hint before any typing happens; the text watcher rewrites the same text
        // whenever the field is emptied or goes back under the limit.
        tv_balance.setText("当前可提现金额" + CommonUtils.formatDouble1(balance.getCanWithdrawBalance() / 100.00) + "元");
    }

    private void showCustomerService() {
        //获取客服信息
        ApiTextTemplate.getCustomerInfo(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel data) {
                // The info is saved and the event is posted for any non-null response, even when
                // it is then ignored here for lacking both a phone number and an account image.
                if (data != null) {
                    UserPreferences.setAppTextTemplateModel(data);
                    EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));
                    if (TextUtils.isEmpty(data.getServiceTel()) && TextUtils.isEmpty(data.getOfficialaccountImg())) {
                        return;
                    }
                    templateModel = data;
                }
            }

            @Override
            public void onFailure(String code, String message) {

            }

        });
    }

    private void ShowWithdrawRule (){
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel data) {
                // Whatever rule text arrives is kept; a null or empty value hides the rule entry
                // the next time the menu opens.
                withdrawRule = data.getWithdrawRule();
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });
    }
}
