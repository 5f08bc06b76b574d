/*
 * Collects a phone number, an SMS code and a password to create an account. Sending a code first
 * checks the phone locally, then passes a captcha through CaptchaHelper, then calls
 * ApiUser.sendAuthCode. On success a countdown starts, driven by one-second handler messages, and
 * it blocks resending until it ends. Each text edit re-runs isCanClick, which enables the register
 * button only while all three fields hold text. Pressing the button runs validateParams and then
 * regist, which stores the returned user and session and opens RegistChoiceRoleActivity; the links
 * open the protocol, privacy and child policy screens.
 */
package com.lorbera.user.ui.activity.regist;

import android.Manifest;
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
import android.widget.Toast;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.utils.Callback;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.ValidateUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.BaseActivityLoginRelated;
import com.lorbera.user.utils.CaptchaHelper;
import com.lorbera.user.utils.JpushHelper;

/**
 * @Description 注册
 */
public class RegistActivity extends BaseActivityLoginRelated {
    public int REQUEST_CODE_PERMISSION = 100;
    private String[] requestPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,};
    private ImageView im_back, iv_phone_clear, iv_pwd_clear;
    private TextView btn_regist, tv_send_code, tv_pass_child;
    private EditText et_phone, et_pwd, et_regist_code;
    private CheckBox cb_pwd_status, cb_protocol;
    private TextView tv_protocol, tv_private;
    /**
     * 验证码
     */
    private static final int VERIFICATION_CODE = 3;
    /**
     * Seconds left before a new code may be requested. The handler counts it down from 60 and puts
     * it back to 60 when it reaches zero, so the next send starts a full cycle again.
     */
    private int count = 60;
    /**
     * Built without a looper on the thread that creates the activity, so it runs on the UI thread
     * and can touch tv_send_code directly. Each VERIFICATION_CODE message ticks once and then
     * posts itself again one second later, until the count runs out.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VERIFICATION_CODE:
                    // Trace: the first message arrives right after a successful send and shows
                    // 59s. The message that takes count from 1 to 0 comes about 59 seconds later;
                    // it restores the retry label and makes the view clickable again without
                    // posting another tick.
                    count--;
                    if (count == 0) {
                        count = 60;
                        tv_send_code.setText("重新发送");
                        tv_send_code.setClickable(true);
                    } else {
                        tv_send_code.setText(count + "s后可重发");
                        handler.sendEmptyMessageDelayed(VERIFICATION_CODE, 1000);
                    }
                    break;
                default:
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Drops any queued countdown tick, so no pending message can still update tv_send_code
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_regist;
    }

    @Override
    protected void initViewsAndEvents() {
        tv_pass_child = $(R.id.tv_pass_child);
        et_phone = $(R.id.et_phone);
        et_regist_code = $(R.id.et_regist_code);
        et_pwd = $(R.id.et_pwd);
        iv_phone_clear = $(R.id.iv_phone_clear);
        iv_pwd_clear = $(R.id.iv_pwd_clear);
        cb_pwd_status = $(R.id.cb_pwd_status);
        tv_send_code = $(R.id.tv_send_code);
        cb_protocol = $(R.id.cb_protocol);
        tv_protocol = $(R.id.tv_protocol);
        tv_private = $(R.id.tv_private);
        btn_regist = $(R.id.btn_regist);
        im_back = $(R.id.im_back);
        // Listeners are wired only after every view is looked up, because they use the fields
        // assigned above.
        initEvent();
    }

    private void initEvent() {

        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_send_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Trimmed, so surrounding spaces neither pass the empty check nor reach the format
                // check.
                final String phoneNum = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    mToast.showMessage(R.string.shoujikong);
                    return;
                }
                if (!ValidateUtil.validateMobileNO(phoneNum)) {
                    mToast.showMessage(getContext().getString(R.string.shoujigeshicuowu), Toast.LENGTH_SHORT);
                    return;
                }
                // The code request goes out only after the captcha succeeds. A captcha failure is
                // ignored and leaves the send view as it was.
                new CaptchaHelper(mContext, mDialog, new Callback() {
                    @Override
                    public void onSuccess(Object response) {
                        sendAuthCode(phoneNum);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                }).captcha();
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watched field re-checks the button state after every edit, so the button
                // always follows the current contents of all three fields.
                isCanClick();
                if (s.length() > 0) {
                    iv_phone_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_phone_clear.setVisibility(View.GONE);
                }
            }
        });
        et_regist_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                isCanClick();
            }
        });
        et_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                isCanClick();
                if (s.length() > 0) {
                    iv_pwd_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_pwd_clear.setVisibility(View.GONE);
                }
            }
        });
        cb_pwd_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                if (checked) {
                    // Checked shows the password as plain text; unchecked masks it again.
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        btn_regist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String phoneNum = et_phone.getText().toString().trim();
                String authCode = et_regist_code.getText().toString().trim();
                String password = et_pwd.getText().toString().trim();
                // The trimmed values go through validateParams, which shows a toast for the first
                // rule that fails and stops registration.
                if (!validateParams(phoneNum, authCode, password)) {
                    return;
                }
                regist(phoneNum, authCode, password);
            }
        });
        iv_pwd_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires the password watcher, which also re-runs isCanClick and
                // so disables the register button.
                et_pwd.setText("");
                iv_pwd_clear.setVisibility(View.GONE);
            }
        });
        iv_phone_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_phone.setText("");
                iv_phone_clear.setVisibility(View.GONE);
            }
        });

        tv_protocol.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RegistProtocolActivity.class);
                startActivity(intent);

            }
        });
        tv_private.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PrivatePolicyActivity.class);
                startActivity(intent);
            }
        });
        tv_pass_child.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, ChildProtocolActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Checks the raw, untrimmed text, so a field holding only spaces still enables the button.
     * validateParams then rejects it after trimming.
     */
    private void isCanClick() {
        if (!this.et_phone.getText().toString().isEmpty()
                && !this.et_pwd.getText().toString().isEmpty()
                && !this.et_regist_code.getText().toString().isEmpty()) {
            btn_regist.setEnabled(true);
        } else {
            btn_regist.setEnabled(false);
        }
    }

    /**
     * Shows a loading dialog that both callbacks close. Only on success is the send view locked
     * and the countdown started, with an immediate first tick. On failure the server message is
     * shown and the user can request again at once.
     */
    private void sendAuthCode(String phone) {
        mDialog.showLoadingDialog();
        ApiUser.sendAuthCode(mContext, phone, 1, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                mToast.showMessage("发送成功");
                tv_send_code.setClickable(false);
                handler.sendEmptyMessage(VERIFICATION_CODE);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errorMsg);
            }
        });
    }

    private void regist(String phoneNum, String authCode, String password) {
        mDialog.showLoadingDialog();
        ApiUser.register(mContext, phoneNum, authCode, password, new ApiBase.ResponseMoldel<UserModel>() {

            @Override
            public void onSuccess(UserModel data) {
                mDialog.closeDialog();

                // User info, the session token and phone are stored before common request params
                // are refreshed and before the role screen opens. This activity stays on the back
                // stack after success.
                UserPreferences.setUserInfo(data);
                UserPreferences.setToken(data.getToken(), "");
                UserPreferences.setUserPhone(data.getAccountNo());
                UserLibManager.updateRequestCommonParams();

                JpushHelper.getUserTag(mContext);
                startActivity(new Intent(mContext, RegistChoiceRoleActivity.class));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errorMsg);
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure: phone present, phone format, code
     * present, code exactly 4 characters, password present, password rule, then the agreement box.
     * For example, a valid phone with a 6-digit code fails at the length check, and the password
     * is never examined.
     */
    private boolean validateParams(String phoneNum, String authCode, String password) {
        if (TextUtils.isEmpty(phoneNum)) {
            mToast.showMessage(R.string.shoujikong);
            return false;
        }
        if (!ValidateUtil.validateMobileNO(phoneNum)) {
            mToast.showMessage(R.string.shoujigeshicuowu);
            return false;
        }
        if (TextUtils.isEmpty(authCode)) {
            mToast.showMessage(R.string.empty_auth_code);
            return false;
        }
        if (authCode.length() != 4) {
            mToast.showMessage(R.string.error_auth_code);
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            mToast.showMessage(R.string.mimakong);
            return false;
        }
        if (!ValidateUtil.validatePasswordInLogin(password)) {
            mToast.showMessage("密码至少8位");
            return false;
        }
        if (!cb_protocol.isChecked()) {
            mToast.showMessage("请阅读并同意协议");
            // Only this failure also hides the soft keyboard before returning false.
            KeyboardUtil.hideSoftKeyboard(this);
            return false;
        }
        return true;
    }
}
