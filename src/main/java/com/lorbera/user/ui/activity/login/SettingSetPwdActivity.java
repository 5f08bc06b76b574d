/*
 * Lets a user set a new password with a phone number, an SMS verification code and the new
 * password typed twice. initViewsAndEvents binds the views, and initEvent then wires the
 * listeners. Text watchers keep the save button enabled only while all four fields are filled. The
 * send-code button requests a code and starts a 60-second countdown driven by the handler. The
 * save button validates the input, checks the code with the server and uses the returned key to
 * update the password. In reset mode, set from the starting bundle, the phone number comes from
 * stored user details and the phone field shows a masked, read-only copy.
 */
package com.lorbera.user.ui.activity.login;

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
import android.widget.Toast;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ValidateUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.UserDetailInfoModel;

/**
 * 设置密码页面
 */
public class SettingSetPwdActivity extends BaseActivity{

    /**
     * Message what-code for the countdown ticks; onDestroy uses it to drop any tick still queued.
     */
    private static final int VERIFICATION_CODE = 0;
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
     * Set in getBundleExtras. When true, initViewsAndEvents shows the masked stored phone,
     * validateParams skips the phone checks, and the save handler sends the stored number.
     */
    private boolean isResetPwd;//是否是重置密码

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getBoolean returns false when the key is absent, so a missing flag means plain
        // set-password mode.
        isResetPwd = extras.getBoolean("resetPwd");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_setting_set_pwd;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("设置密码",true);
        mTitleBarView.setBackgroundResource(R.color.title_bar_color_new);
        et_phone_num = (EditText) $(R.id.et_user_phone);
        et_user_auth_code = (EditText) $(R.id.et_user_auth_code);
        tv_send_code = (TextView) $(R.id.tv_user_send_auth_code);
        et_user_new_pwd = (EditText) $(R.id.et_user_new_pwd);
        cb_pwd_status = (CheckBox) $(R.id.cb_pwd_status);
        iv_pwd_clear = (ImageView) $(R.id.iv_pwd_clear);
        et_user_new_pwd_2 = (EditText) $(R.id.et_user_new_pwd_2);
        cb_pwd_status_2 = (CheckBox) $(R.id.cb_pwd_status_2);
        iv_pwd_clear_2 = (ImageView) $(R.id.iv_pwd_clear_2);
        btn_user_save = (TextView) $(R.id.btn_user_save);
        // Both password fields start hidden; the two checkboxes in initEvent switch each one
        // between hidden and visible text.
        et_user_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT|
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_user_new_pwd_2.setInputType(InputType.TYPE_CLASS_TEXT|
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Nothing is filled in if there are no stored details; the field then stays editable and
        // the save handler falls back to the typed number.
        if(isResetPwd){
            UserDetailInfoModel detailInfoModel = UserPreferences.getUserDetailInfoModel();
            if(detailInfoModel != null){
                String phone =detailInfoModel.getPhone();
                // Keeps the first three and last four characters, e.g. 12345678901 becomes
                // 123****8901; this assumes the stored number has at least 11 characters.
                phone = phone.substring(0,3)+"****"+phone.substring(7,11);
                et_phone_num.setText(phone);
                et_phone_num.setTextColor(getResources().getColor(R.color.text_default_color_gray));
                // Disabled because the masked text is not a usable number; the send-code and save
                // handlers read the real number from the stored details instead.
                et_phone_num.setEnabled(false);
            }
        }
        // The watchers are attached after the masked text is set, so filling the phone field here
        // does not call isCanClick.
        initEvent();
    }

    /**
     * 监听事件
     */
    private void initEvent() {
        // Checked means the password is shown as plain text, unchecked means it is hidden again.
        cb_pwd_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_user_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType
                            .TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_user_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // current text.
                et_user_new_pwd.setSelection(et_user_new_pwd.getText().toString().length());
            }
        });
        // Same show/hide toggle for the confirmation field.
        cb_pwd_status_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_user_new_pwd_2.setInputType(InputType.TYPE_CLASS_TEXT | InputType
                            .TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_user_new_pwd_2.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                et_user_new_pwd_2.setSelection(et_user_new_pwd_2.getText().toString().length());
            }
        });
        iv_pwd_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_user_new_pwd.setText("");
                // Clearing the text also fires the watcher, which would hide the icon for an empty
                // field anyway.
                iv_pwd_clear.setVisibility(View.GONE);
            }
        });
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
                // Recomputes the save button's state on every edit, then shows the clear icon only
                // while the field has text.
                isCanClick();
                if (s.length() > 0) {
                    iv_pwd_clear.setVisibility(View.VISIBLE);
                } else {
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
                if (s.length() > 0) {
                    iv_pwd_clear_2.setVisibility(View.VISIBLE);
                } else {
                    iv_pwd_clear_2.setVisibility(View.GONE);
                }
            }
        });
        // The phone and code fields only feed the save button's enabled state; their content is
        // validated when the user saves.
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
                String phone = "";
                // A stored number is used whenever one exists, in either mode. The typed number is
                // checked for emptiness and format only when no stored number is available.
                UserDetailInfoModel detailInfoModel = UserPreferences.getUserDetailInfoModel();
                if(detailInfoModel != null && !TextUtils.isEmpty(detailInfoModel.getPhone())){
                    phone = detailInfoModel.getPhone();
                }else{
                    phone = et_phone_num.getText().toString().trim();
                    if(TextUtils.isEmpty(phone)){
                        mToast.showMessage(R.string.shoujikong);
                        return;
                    }
                    if(!ValidateUtil.validateMobileNO(phone)){
                        mToast.showMessage(getContext().getString(R.string.shoujigeshicuowu),Toast.LENGTH_SHORT);
                        return;
                    }
                }

                // The countdown starts only after the server reports success, inside sendAuthCode.
                sendAuthCode(phone);
            }
        });

        btn_user_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = "";
                // In reset mode the field holds masked text, so the full number is taken from the
                // stored user details; without them the typed number is used.
                UserDetailInfoModel detailInfoModel = UserPreferences.getUserDetailInfoModel();
                if(isResetPwd && detailInfoModel != null){
                   phone = detailInfoModel.getPhone();
                }else{
                    phone = et_phone_num.getText().toString().trim();
                }
                // Final copy so the anonymous callback below can pass it on to resetPwd.
                final String phoneNun = phone;
                final String verification_code = et_user_auth_code.getText().toString().trim();
                final String password = et_user_new_pwd.getText().toString().trim();
                String passwordAgain = et_user_new_pwd_2.getText().toString().trim();
                // validateParams stops at the first failing rule and shows its own toast, so
                // nothing more is needed here.
                if(!validateParams(phone,verification_code,password,passwordAgain)){
                    return;
                }
                // After a successful code check this dialog is not closed; resetPwd shows the
                // loading dialog again and closes it on both outcomes.
                mDialog.showLoadingDialog();
                //校验验证码是否有效
                ApiUser.checkPwdCode(mContext,phone,verification_code,new ApiBase.ResponseModel<String>(){
                    @Override
                    public void onFailure(String code, String msg) {
                        mDialog.closeDialog();
                        mToast.showMessage(msg);
                    }

                    @Override
                    public void onSuccess(String verKey) {
                        resetPwd(phoneNun,password,verKey);
                    }
                });
            }
        });
    }

    /**
     * Enables saving only when all four fields are non-empty, without trimming. In reset mode the
     * masked phone text counts as filled.
     */
    private void isCanClick() {
        if (!et_phone_num.getText().toString().isEmpty() && !et_user_auth_code.getText().toString().isEmpty() &&
                !et_user_new_pwd.getText().toString().isEmpty() && !et_user_new_pwd_2.getText().toString().isEmpty()) {

            btn_user_save.setEnabled(true);
        } else {
            btn_user_save.setEnabled(false);
        }
    }

    /**
     * 校验参数
     * @param phone 手机号
     * @param verification_code 验证码
     * @param password 新密码
     * @param passwordAgain 再次输入密码
     */
    private boolean validateParams(String phone, String verification_code, String password, String passwordAgain) {
        // In reset mode the phone comes from stored details and is not checked here.
        if(!isResetPwd){
            if(TextUtils.isEmpty(phone)){
                mToast.showMessage(R.string.shoujikong);
                return false;
            }
            if(!ValidateUtil.validateMobileNO(phone)){
                mToast.showMessage(R.string.shoujigeshicuowu);
                return false;
            }
        }
        if(TextUtils.isEmpty(verification_code)){
            mToast.showMessage(R.string.empty_auth_code);
            return false;
        }
        // The trimmed code must be exactly six characters, so "12345" and "1234567" are both
        // rejected.
        if(verification_code.length() != 6){
            mToast.showMessage(R.string.error_auth_code);
            return false;
        }
        if(TextUtils.isEmpty(password)){
            mToast.showMessage(R.string.mimakong);
            return false;
        }
        // The toast text describes the length rule; the actual rule lives in
        // ValidateUtil.validatePasswordInLogin.
        if(!ValidateUtil.validatePasswordInLogin(password)){
            mToast.showMessage("请输入8-20位密码");
            return false;
        }
        if(TextUtils.isEmpty(passwordAgain)){
            mToast.showMessage(R.string.empty_pwd_finfirm);
            return false;
        }
        // Both values were trimmed by the caller, so "abc12345 " and "abc12345" count as equal.
        if(!password.equals(passwordAgain)){
            mToast.showMessage(R.string.notsame);
            return false;
        }
        return true;
    }

    /**
     * Seconds left in the resend countdown. It is reset to 60 when the countdown ends, so the next
     * send starts from the full time.
     */
    private int count = 60;
    /**
     * Each tick decrements count and reposts itself one second later. The first tick arrives right
     * after a successful send and shows 59s. The tick that brings count to 0 restores the plain
     * resend text and makes the button clickable again.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == VERIFICATION_CODE){
                count--;
                if(count == 0){
                    count = 60;
                    tv_send_code.setText("重新发送");
                    tv_send_code.setClickable(true);
                }else{
                    tv_send_code.setText(count+"s"+"重新发送");
                    handler.sendEmptyMessageDelayed(VERIFICATION_CODE,1000);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 获取验证码
     */
    private void sendAuthCode(String phone){
        // The loading dialog is closed on both success and failure.
        mDialog.showLoadingDialog();
        ApiUser.updatePwdCode(mContext, phone, new ApiBase.ResponseModel<Object>() {
            @Override
            public void onSuccess(Object bean) {
                mDialog.closeDialog();
                mToast.showMessage("发送成功");
                // Blocks further sends until the countdown reaches zero; the first tick is posted
                // with no delay.
                tv_send_code.setClickable(false);
                handler.sendEmptyMessage(VERIFICATION_CODE);
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    /**设置密码
     * @param phoneNun 手机号
     * @param password 新密码
     * @param verKey 验证码key
     */
    private void resetPwd(String phoneNun, String password, String verKey) {
        mDialog.showLoadingDialog();
        ApiUser.updatePassword(mContext, phoneNun, password,verKey, new ApiBase.ResponseModel<Object>() {
            @Override
            public void onSuccess(Object bean) {
                mDialog.closeDialog();
                mToast.showMessage("密码设置成功");
                // After a successful update the library listener, if one is registered, receives
                // tokenOut with an expired-login message, which ends the current login.
                if(FrameworkLibManager.getLibListener() != null ){
                    FrameworkLibManager.getLibListener().tokenOut(mContext,"登录状态已过期，请重新登录");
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
    protected void onDestroy() {
        super.onDestroy();
        // Removes any queued countdown tick so the handler does not update views after the
        // activity is destroyed.
        if(handler.hasMessages(VERIFICATION_CODE)){
            handler.removeMessages(VERIFICATION_CODE);
        }
    }
}
