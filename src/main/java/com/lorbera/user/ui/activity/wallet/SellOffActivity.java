/*
 * Withdrawal form that shows the balance passed in the "money" extra and collects a payee name,
 * bank, branch, account number and amount. Every text watcher calls setBtnState, which marks the
 * confirm button selected only while all five fields are non-empty. The button's selected state
 * serves as its enabled flag. A confirm click on a selected button rejects amounts spelled as zero
 * or above the usable balance. That balance is parsed back from tv_usable_money's text, so the
 * text serves as the stored limit. "Withdraw all" copies that text into the amount field, and the
 * record link opens SellOffRecordActivity.
 */
package com.lorbera.user.ui.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.ui.widget.AmountEditText;

/**
 * 提现界面
 */

public class SellOffActivity extends BaseActivity {
    private TextView tv_selloff;
    private EditText et_name;
    private EditText et_bank;
    private EditText et_branch_bank;
    private EditText et_bank_number;
    private TextView tv_money;      //方框上面的体现金额
    private AmountEditText et_edit_money;
    private ImageView im_back;
    /**
     * Holds the raw "money" extra, shown in both balance views; after display, the limit is read
     * back from tv_usable_money.
     */
    private String money;
    private TextView tv_usable_money;
    private TextView tv_all_selloff;
    private TextView tv_record;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The "money" extra must be a String, otherwise this cast throws ClassCastException.
        money = (String) extras.get("money");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_sell_off;
    }

    @Override
    protected void initViewsAndEvents() {
        // initView assigns the views that initEvent and initData use, so it must run first.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // Only tv_money gets the "元" suffix; tv_usable_money keeps the bare number because later
        // code parses it with Double.parseDouble.
        tv_money.setText(money + "元");
        tv_usable_money.setText(money);
    }

    private void initEvent() {
        //确认提现
        tv_selloff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on an unselected button does nothing, which means at least one of the
                // five fields is still empty.
                if (tv_selloff.isSelected()) {
                    // Zero is detected by comparing against these four exact strings, not
                    // numerically, and the text is re-read for each comparison.
                    if (et_edit_money.getText().toString().equals("0") || et_edit_money.getText().toString().equals("0.0")
                            || et_edit_money.getText().toString().equals("0.00") || et_edit_money.getText().toString().equals("00.00")) {
                        mToast.showMessage("金额输入有误，请重新输入！");
                        return;
                    }

                    // Both texts must parse as numbers, or parseDouble throws
                    // NumberFormatException. For example, an amount of "150.5" against a usable
                    // "100" compares 150.5 > 100 and shows the insufficient-balance toast.
                    if (Double.parseDouble(et_edit_money.getText().toString()) > Double.parseDouble(tv_usable_money.getText().toString())) {
                        mToast.showMessage("您的余额不足，请重新输入！");
                        return;
                    }

                }
            }
        });

        //提现记录
        tv_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, SellOffRecordActivity.class));
            }
        });

        //提现全部
        tv_all_selloff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The balance is checked for zero using the same four literal spellings as the
                // amount check.
                if (tv_usable_money.getText().toString().equals("0") || tv_usable_money.getText().toString().equals("0.0")
                        || tv_usable_money.getText().toString().equals("0.00") || tv_usable_money.getText().toString().equals("00.00")) {
                    mToast.showMessage("暂无余额可提现");
                } else {
                    // Setting the text fires et_edit_money's watcher, so setBtnState re-evaluates
                    // the confirm button right away.
                    et_edit_money.setText(tv_usable_money.getText().toString());
                }

            }
        });

        //返回
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // All five watchers are identical; each calls setBtnState on every change, so the button
        // state follows each edit in any field.
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setBtnState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_bank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setBtnState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_branch_bank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setBtnState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_bank_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setBtnState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_edit_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setBtnState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setBtnState() {
        // Only emptiness is tested, so a field holding just spaces counts as filled.
        if (et_name.getText().toString().isEmpty() || et_bank.getText().toString().isEmpty() || et_branch_bank.getText().toString().isEmpty()
                || et_bank_number.getText().toString().isEmpty() || et_edit_money.getText().toString().isEmpty()) {
            tv_selloff.setSelected(false);
        } else {
            tv_selloff.setSelected(true);
        }
    }

    private void initView() {
        tv_selloff = $(R.id.tv_selloff);      //确认提现
        et_name = $(R.id.et_name);
        et_bank = $(R.id.et_bank);
        et_branch_bank = $(R.id.et_branch_bank);
        et_bank_number = $(R.id.et_bank_number);
        tv_money = $(R.id.tv_money);        //方框上面的金额
        et_edit_money = $(R.id.et_edit_money);      //提现金额输入
        im_back = $(R.id.im_back);
        // Its text is the withdrawal limit that the confirm handler parses and "withdraw all"
        // copies.
        tv_usable_money = $(R.id.tv_usable_money);
        tv_all_selloff = $(R.id.tv_all_selloff);
        tv_record = $(R.id.tv_record);      //提现记录
    }
}
