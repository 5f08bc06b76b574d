/*
 * Changes the account phone number by SMS verification in two server calls. Sending a code checks
 * the number format, then disables the send button and runs a countdown on a Handler until it can
 * be used again. Saving checks the phone and code, asks checkUpdatePhoneSms for a token, and
 * passes phone, code and token to updateMobile. On success the new number is stored in
 * UserPreferences and the library listener is told to end the login session.
 */
package com.lorbera.user.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ValidateUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;

/**
 * 修改手机号
 */
public class UserDetailPhoneModifyActivity extends BaseActivity {
    /**
     * Message id for the resend countdown.
     */
    private static final int VERIFICATION_CODE= 1;
    TextView btn_user_save ;
    EditText et_user_phone;
    EditText et_user_auth_code;
    TextView tv_user_send_auth_code;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_detail_phone_modify;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("修改手机号",true);
        mTitleBarView.setBackgroundResource(com.lorbera.framework.R.color.title_bar_color_new);
        et_user_phone = (EditText) $(com.lorbera.user.R.id.et_user_phone);
        et_user_auth_code = (EditText) $(com.lorbera.user.R.id.et_user_auth_code);
        tv_user_send_auth_code = (TextView) $(R.id.tv_user_send_auth_code);
        btn_user_save = (TextView) $(com.lorbera.user.R.id.btn_user_save);

        // The send button checks only that the number is present and well formed before asking the
        // server for a code.
        tv_user_send_auth_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取验证码
                String phone = et_user_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    mToast.showMessage(com.lorbera.user.R.string.shoujikong);
                    return;
                }
                if (!ValidateUtil.validateMobileNO(phone)) {
                    // This message is built from a string resource and passed with a second
                    // argument of 0, unlike the empty-number case.
                    mToast.showMessage(getContext().getString(com.lorbera.user.R.string.shoujigeshicuowu),0);
                    return;
                }
                sendAuthCode_(phone);
            }
        });

        btn_user_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String phone = et_user_phone.getText().toString().trim();
                final String authCode = et_user_auth_code.getText().toString().trim();
                // validateParams shows the matching toast itself, so a false result needs no
                // further handling here.
                if (validateParams(phone, authCode)) {
                    //先进行校验获取token
                    mDialog.showLoadingDialog();
                    ApiUser.checkUpdatePhoneSms(mContext, phone, authCode, new ApiBase.ResponseModel<String>() {
                        @Override
                        public void onFailure(String errorNo, String strMsg) {
                            mDialog.closeDialog();
                            mToast.showMessage(strMsg);
                        }

                        @Override
                        public void onSuccess(String token) {
                            // The loading dialog from the check call is left open on success;
                            // updatePhone shows it again and closes it in its own callbacks.
                            updatePhone(phone,authCode,token);
                        }
                    });
                }
            }
        });
    }

    /**
     * 校验手机号和验证码
     */
    private boolean validateParams(String phone, String authCode) {

        if (TextUtils.isEmpty(phone)) {
            mToast.showMessage(com.lorbera.user.R.string.shoujikong);
            return false;
        }

        if (!ValidateUtil.validateMobileNO(phone)) {
            mToast.showMessage(getContext().getString(com.lorbera.user.R.string.shoujigeshicuowu),0);
            return false;
        }

        if (TextUtils.isEmpty(authCode)) {
            mToast.showMessage(com.lorbera.user.R.string.empty_auth_code);
            return false;
        }

        // Only the length is checked: any six characters pass, whether or not they are digits.
        if (authCode.length() != 6) {
            mToast.showMessage(com.lorbera.user.R.string.error_auth_code);
            return false;
        }
        return true;

    }

    /**发送验证码**/
    private void sendAuthCode_(String phone){
        mDialog.showLoadingDialog();
        ApiUser.getValid(mContext, phone, new ApiBase.ResponseModel<String>() {
            @Override
            public void onFailure(String errorNo, String strMsg) {
                mDialog.closeDialog();
                mToast.showMessage(strMsg);
            }

            @Override
            public void onSuccess(String res) {
                mDialog.closeDialog();
                mToast.showMessage("发送成功");
                // The button is disabled before the first tick, so it cannot be tapped again
                // during the countdown.
                tv_user_send_auth_code.setClickable(false);
                // The first tick runs at once, so the label reads "59s" right after sending.
                handler.sendEmptyMessage(VERIFICATION_CODE);
            }
        });

    }

    /**
     * Countdown ticker. count starts at 60; each tick subtracts one and either shows the remaining
     * seconds and schedules the next tick one second later, or at 0 resets count to 60, restores
     * the button text and makes it clickable again.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == VERIFICATION_CODE) {
                count--;
                if (count == 0) {
                    count = 60;
                    tv_user_send_auth_code.setText("重新发送");
                    tv_user_send_auth_code.setClickable(true);
                } else {
                    tv_user_send_auth_code.setText(count + "s重新发送");
                    handler.sendEmptyMessageDelayed(VERIFICATION_CODE, 1000);
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Declared after the handler but set when the activity is built, so it already holds 60 before
     * any tick runs.
     */
    private int count=60;
    /**
     * 更新手机号
     * @param phone
     * @param authCode
     */
    private void updatePhone(final String phone, String authCode, String token){

        mDialog.showLoadingDialog();
        ApiUser.updateMobile(mContext, phone, authCode, token, new ApiBase.ResponseModel<String>() {
            @Override
            public void onSuccess(String data) {
                mDialog.closeDialog();
                mToast.showMessage("修改成功");
                //更新修改用户保存数据
                UserPreferences.setUserPhone(phone);
                if (FrameworkLibManager.getLibListener() != null) {
                    // The listener's tokenOut is called with a session-expired message, so the
                    // user must sign in again after the number changes; if no listener is
                    // registered, nothing further happens.
                    FrameworkLibManager.getLibListener().tokenOut(mContext, "登录状态已过期，请重新登录");
                }
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                mDialog.closeDialog();
                mToast.showMessage(strMsg);

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed so the handler does not update views after the activity is
        // destroyed.
        if (handler.hasMessages(VERIFICATION_CODE)) {
            handler.removeMessages(VERIFICATION_CODE);
        }
    }
}
