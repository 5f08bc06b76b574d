/*
 * Resets a password by phone number. The user requests an SMS code, which starts a countdown on
 * the send button, then enters the code and the new password twice. Save is enabled only while all
 * four fields are non-empty. Pressing it validates the inputs, checks the code on the server to
 * obtain a token, and passes that token with the new password to the update call. On success the
 * phone number goes back to the caller with RESULT_OK, and a phone number passed in the extras
 * prefills the field.
 */
package com.lorbera.user.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ValidateUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiUser;

public class SetPwdActivity extends BaseActivity {
    /**
     * The message id for countdown ticks. onDestroy removes pending messages by the literal 0,
     * which equals this value.
     */
    private  static  final int VERIFICATION_CODE = 0;

    private ImageView im_back;



    EditText et_phone_num;
    EditText et_user_auth_code;
    TextView tv_send_code;
    EditText et_user_new_pwd;
    CheckBox cb_pwd_status;
    ImageView iv_pwd_clear;
    EditText et_user_new_pwd_2;
    CheckBox cb_pwd_status_2;
    ImageView iv_pwd_clear_2;
    TextView btn_user_save;

    /**
     * Seconds left on the countdown. It is decremented before it is shown, so the first tick
     * displays 59.
     */
    private int count = 60;//验证码倒计时总时间

    String phoneNum;
    //计时器
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick decrements count and, unless it reached 0, reschedules itself one second
            // later. Trace: the first message arrives at once (count 59), and 59 delayed ticks
            // follow, so count hits 0 about 59 seconds later. At that point the text becomes the
            // resend label and the button is clickable again.
            if (msg.what == VERIFICATION_CODE){
                count--;
                if (count==0){
                    // Resetting to 60 lets the next send start a full countdown.
                    count = 60;
                    tv_send_code.setText("重新发送");
                    tv_send_code.setClickable(true);
                }else {
                    tv_send_code.setText(count+"s重新发送");
                    handler.sendEmptyMessageDelayed(VERIFICATION_CODE,1000);
                }
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void getBundleExtras(Bundle extras) {
        // phoneNum may be absent; initViewsAndEvents prefills the field only when it is non-empty.
        phoneNum = extras.getString("phoneNum");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_lose_pwd;
    }

    @Override
    protected void initViewsAndEvents() {

        im_back = $(R.id.im_back);

        et_phone_num = $(R.id.et_user_phone);
        et_user_auth_code = $(R.id.et_user_auth_code);
        tv_send_code = $(R.id.tv_user_send_auth_code);
        et_user_new_pwd = $(R.id.et_user_new_pwd);
        cb_pwd_status = $(R.id.cb_pwd_status);
        iv_pwd_clear = $(R.id.iv_pwd_clear);

        et_user_new_pwd_2 = $(R.id.et_user_new_pwd_2);
        cb_pwd_status_2 = $(R.id.cb_pwd_status_2);
        iv_pwd_clear_2 = $(R.id.iv_pwd_clear_2);

        btn_user_save = $(R.id.btn_user_save);


        // Both password fields start masked; the checkboxes toggle them to visible.
        et_user_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_user_new_pwd_2.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);

        if (!TextUtils.isEmpty(phoneNum)){
            et_phone_num.setText(phoneNum);
            // Places the cursor after the prefilled number.
            et_phone_num.setSelection(et_phone_num.getText().length());
        }
        initEvent();
    }

    private void initEvent() {

        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cb_pwd_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The setSelection call after the branch moves the cursor back to the end once
                    // the input type has changed.
                    et_user_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_user_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                et_user_new_pwd.setSelection(et_user_new_pwd.getText().toString().length());
            }
        });
        cb_pwd_status_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_user_new_pwd_2.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_user_new_pwd_2.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                et_user_new_pwd_2.setSelection(et_user_new_pwd_2.getText().toString().length());
            }
        });
        //点击X清除
        iv_pwd_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_user_new_pwd.setText("");
                // setText("") also fires afterTextChanged, which hides the icon and disables save,
                // so this hide only repeats it.
                iv_pwd_clear.setVisibility(View.GONE);
            }
        });
        //点击X清除
        iv_pwd_clear_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_user_new_pwd_2.setText("");
                iv_pwd_clear_2.setVisibility(View.GONE);
            }
        });

        et_user_new_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every watcher calls isCanClick, so the save button follows all four fields
                // whichever one changes.
                isCanClick();

                if (s.length() > 0){
                    iv_pwd_clear.setVisibility(View.VISIBLE);
                }else {
                    iv_pwd_clear.setVisibility(View.GONE);
                }
            }
        });

        et_user_new_pwd_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isCanClick();
                if (s.length() > 0){
                    iv_pwd_clear_2.setVisibility(View.VISIBLE);
                }else {
                    iv_pwd_clear_2.setVisibility(View.GONE);
                }

            }
        });

        et_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isCanClick();
            }
        });

        et_user_auth_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               isCanClick();
            }
        });


        tv_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is checked here so a code is never requested for an empty or malformed
                // number. This message uses the two-argument showMessage, unlike validateParams.
                String mobile = et_phone_num.getText().toString().trim();
                // 校验手机号
                if (TextUtils.isEmpty(mobile)) {
                    mToast.showMessage(R.string.shoujikong);
                    return;
                }
                if (!ValidateUtil.validateMobileNO(mobile)) {
                    mToast.showMessage(getContext().getString(R.string.shoujigeshicuowu), 0);
                    return;
                }
                sendAuthCode(mobile);
            }
        });

        btn_user_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These values are final because the callbacks below use them.
                final String phoneNun = et_phone_num.getText().toString().trim();
                String authCode = et_user_auth_code.getText().toString().trim();
                final String newPwd = et_user_new_pwd.getText().toString().trim();
                String newPwd2 = et_user_new_pwd_2.getText().toString().trim();
                if (!validateParams(phoneNun, authCode, newPwd, newPwd2)) {
                    return;
                }
                mDialog.showLoadingDialog();
                // The code check must succeed first: its token is required by findPwd. On success
                // the dialog is not closed here, because findPwd shows it again and closes it in
                // its own callbacks.
                ApiUser.checkPwdCode(mContext, phoneNun, authCode, new ApiBase.ResponseModel<String>() {
                    @Override
                    public void onFailure(String errorCode, String msg) {
                        mDialog.closeDialog();
                        mToast.showMessage(msg);
                    }

                    @Override
                    public void onSuccess(String token) {
                        findPwd(phoneNun, newPwd, token);
                    }
                });
            }
        });
    }


    /**
     * Tests raw text without trimming, so fields holding only spaces enable the button;
     * validateParams then rejects them after trimming.
     */
    private  void  isCanClick(){
        if (!et_phone_num.getText().toString().isEmpty() && !et_user_auth_code.getText().toString().isEmpty()&&
                !et_user_new_pwd.getText().toString().isEmpty() &&!et_user_new_pwd_2.getText().toString().isEmpty()){
            btn_user_save.setEnabled(true);
        }else {

            btn_user_save.setEnabled(false);
        }
    }


    /**
     * Checks run in order and the first failure shows its message and returns false. The order is:
     * phone empty, phone format, code empty, code length not exactly 6, password empty, password
     * rule (the toast says at least 8 characters), confirmation empty, mismatch. Example: code
     * "12345" passes the empty check but fails the length check. Both passwords are compared after
     * trim, so a trailing space does not cause a mismatch.
     */
    private boolean validateParams(String phoneNun, String authCode, String newPwd, String newPwd2) {
        if (TextUtils.isEmpty(phoneNun)) {
            mToast.showMessage(R.string.shoujikong);
            return false;
        }
        if (!ValidateUtil.validateMobileNO(phoneNun)) {
            mToast.showMessage(R.string.shoujigeshicuowu);
            return false;
        }
        if (TextUtils.isEmpty(authCode)) {
            mToast.showMessage(R.string.empty_auth_code);
            return false;
        }
        if (authCode.length() != 6) {
            mToast.showMessage(R.string.error_auth_code);
            return false;
        }
        if (TextUtils.isEmpty(newPwd)) {
            mToast.showMessage(R.string.mimakong);
            return false;
        }
        if (!ValidateUtil.validatePasswordInLogin(newPwd)) {
            mToast.showMessage("密码至少8位");
            return false;
        }
        if (TextUtils.isEmpty(newPwd2)) {
            mToast.showMessage(R.string.empty_pwd_finfirm);
            return false;
        }
        if (!newPwd.equals(newPwd2)) {
            mToast.showMessage(R.string.notsame);
            return false;
        }

        return true;
    }

    private void sendAuthCode(String mobile) {
        mDialog.showLoadingDialog();
        ApiUser.updatePwdCode(mContext, mobile, new ApiBase.ResponseModel<Object>() {
            @Override
            public void onSuccess(Object result) {
                mDialog.closeDialog();
                mToast.showMessage("发送成功");
                // The button is disabled only after a successful send and is re-enabled only by
                // the handler when count reaches 0. A failed request leaves it clickable.
                tv_send_code.setClickable(false);
                handler.sendEmptyMessage(VERIFICATION_CODE);
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }


    private void findPwd(final String phoneNun, String newPwd, String token) {
        mDialog.showLoadingDialog();
        ApiUser.updatePassword(mContext, phoneNun, newPwd, token, new ApiBase.ResponseModel<Object>() {
            @Override
            public void onSuccess(Object result) {
                mDialog.closeDialog();
                mToast.showMessage("密码设置成功");
                Intent intent = new Intent();
                // The caller gets the phone number back in the result intent, under the same key
                // used for the incoming extra.
                intent.putExtra("phoneNum",phoneNun);
                setResult
                        (RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending tick so the handler does not reschedule or update views after the
        // activity is destroyed.
        if (handler.hasMessages(0)){
            handler.removeMessages(0);
        }
    }
}
