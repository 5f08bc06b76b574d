/*
 * Signs a user in with either a phone and password or a phone and SMS code, then sends them on
 * based on the diner records the server returns. Both login paths check their inputs, call
 * ApiUser.login (type 1 for password, type 2 for code), store the phone and the token pair, and
 * then start getUserInfo and getDinners side by side. getDinners decides where to go next: an
 * empty list opens role registration, a single diner goes through syncRole to the main page, and
 * several diners open role choice. The screen also loads customer-service text from a server
 * template. Builds that are not on the online server get an environment switch, and the code
 * resend button runs a 60-second countdown driven by Handler messages.
 */
package com.lorbera.user.ui.activity.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.MyActivityManager;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.LoginModel;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.ValidateUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserDetailInfoModel;
import com.lorbera.user.ui.activity.BaseActivityLoginRelated;
import com.lorbera.user.ui.activity.InformationActivity;
import com.lorbera.user.ui.activity.card.CardBindWhenInstitutionChangeActivity;
import com.lorbera.user.ui.activity.card.CardBindWhenSchoolChangeActivity;
import com.lorbera.user.ui.activity.regist.ChildProtocolActivity;
import com.lorbera.user.ui.activity.regist.PrivatePolicyActivity;
import com.lorbera.user.ui.activity.regist.RegistActivity;
import com.lorbera.user.ui.activity.regist.RegistChoiceRoleActivity;
import com.lorbera.user.ui.activity.regist.RegistProtocolActivity;
import com.lorbera.user.utils.JpushHelper;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivityLoginRelated {

    /**
     * Shared click handler for views wired in initEvent. It branches on view id, so a view bound
     * to it whose id is not listed here does nothing.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_login) {
                handleLoginEvent();
            } else if (viewId == R.id.tv_forget_pwd) {
                // Opens password reset with request code 100. A phone passed back from that screen
                // with RESULT_OK is put into the password form by onActivityResult.
                Intent intent = new Intent(LoginActivity.this, SetPwdActivity.class);
                String phone = et_phone.getText().toString().trim();
                //若手机号格式正确，则直接传到忘记密码界面
                if (ValidateUtil.validateMobileNO(phone)) {
                    intent.putExtra("phoneNum", phone);
                }
                startActivityForResult(intent, 100);
            } else if (viewId == R.id.iv_login_phone_clear) {
                et_phone.setText("");
                iv_login_phone_clear.setVisibility(View.GONE);
            } else if (viewId == R.id.iv_login_pwd_clear) {
                et_pwd.setText("");
                iv_pwd_clear.setVisibility(View.GONE);
            } else if (viewId == R.id.tv_to_regist) {
                startActivity(new Intent(mContext, RegistActivity.class));
            } else if (viewId == R.id.tv_code_login) {
                //验证码登录方式

                login();
            } else if (viewId == R.id.iv_code_phone_clear) {
                et_code_phone.setText("");
                iv_code_phone_clear.setVisibility(View.GONE);
            }
        }
    };
    private CheckBox cb_pwd_status;
    private EditText et_pwd;
    private EditText et_phone;
    private ImageView iv_pwd_clear;
    private ImageView iv_login_phone_clear;
    private TextView tv_protocol;
    private TextView tv_private;
    private TextView tv_login;
    private TextView tv_password;
    private TextView tv_code;
    private LinearLayout ll_password_login;
    private LinearLayout ll_code_login;
    private TextView tv_send_code;
    private EditText et_code_phone;
    private ImageView iv_code_phone_clear;
    private EditText et_login_auth_code;
    private TextView tv_code_protocol;
    private TextView tv_code_private;
    private TextView tv_code_login;
    private CheckBox cb_code_protocol;
    private CheckBox cb_protocol;
    private ImageView im_back;
    /**
     * Seconds left on the resend countdown. It is reset to 60 when it reaches zero, so each new
     * code request counts down from 60 again.
     */
    private int count = 60;
    private String[] requestPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * The Handler message "what" value for the countdown tick. It is also passed to
     * removeCallbacksAndMessages(null) in onDestroy, which clears it along with everything else.
     */
    private static final int VERIFICATION_CODE = 0x1;
    /**
     * Taken from the "type" extra. A value of 1 makes bindViews show the password form; any other
     * value leaves the form visibility set by the layout.
     */
    private int logintype = 0;
    private int currentRoleId;
    List<StudentModel> students;
    private TextView custom_service;
    private TextView service;
    private TextView tv_pass_child;
    private TextView tv_code_child;
    private LinearLayout custom_service_layout;
    /**
     * Template data saved by showCustomerService. MyClickableSpan passes it to
     * InformationActivity. The span is only attached after this field is set in the same callback.
     */
    private AppTextTemplateModel model;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }


    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing "type" key gives 0, which is treated as "not password mode".
        logintype = extras.getInt("type", 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("通知", "handleClickEvent:onCreate ");

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        Log.d("通知", "handleClickEvent:onStart ");
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Removes pending countdown ticks so the Handler stops updating tv_send_code once the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initViewsAndEvents() {
        // The order matters. initViews fills the view fields that bindViews and initEvent read.
        // bindViews also runs before any TextWatcher is attached, so its prefilled phone does not
        // trigger isCanClick or isCodeCanClick.
        initViews();
        bindViews();
        initEvent();
        showCustomerService();
    }

    private void initViews() {
        service = $(R.id.service);
        tv_pass_child = $(R.id.tv_pass_child);
        tv_code_child = $(R.id.tv_code_child);
        custom_service_layout = $(R.id.custom_service_layout);
        et_phone = $(R.id.et_login_phone);
        im_back = $(R.id.im_back);
        et_pwd = $(R.id.et_login_pwd);
        custom_service = $(R.id.custom_service);
        et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        iv_login_phone_clear = $(R.id.iv_login_phone_clear);
        iv_pwd_clear = $(R.id.iv_login_pwd_clear);
        cb_pwd_status = $(R.id.cb_login_pwd_status);
        tv_protocol = $(R.id.tv_protocol);
        tv_private = $(R.id.tv_private);
        tv_login = $(R.id.tv_login);
        tv_password = $(R.id.tv_password);
        tv_code = $(R.id.tv_code);
        ll_password_login = $(R.id.ll_password_login);
        ll_code_login = $(R.id.ll_code_login);
        tv_send_code = $(R.id.tv_send_code);
        et_code_phone = $(R.id.et_code_phone);
        et_login_auth_code = $(R.id.et_login_auth_code);
        iv_code_phone_clear = $(R.id.iv_code_phone_clear);
        tv_code_protocol = $(R.id.tv_code_protocol);

        tv_code_private = $(R.id.tv_code_private);
        tv_code_login = $(R.id.tv_code_login);
        cb_code_protocol = $(R.id.cb_code_protocol);
        cb_protocol = $(R.id.cb_protocol);
    }

    private void bindViews() {
        // The environment label is shown only when the framework reports it is not on the online
        // server. "dev" and "test" have their own labels, and every other stored value shows the
        // production label.
        if (!FrameworkLibManager.getLibListener().useOnlineServer()) {
            service.setVisibility(View.VISIBLE);
            if (UserPreferences.getServiceType().equals("dev")) {
                service.setText("测试环境");
            } else if (UserPreferences.getServiceType().equals("test")) {
                service.setText("预上线环境");
            } else {
                service.setText("正式环境");
            }
        } else {
            service.setVisibility(View.GONE);
        }
        String userPhone = UserPreferences.getUserPhone();
        // The last stored phone prefills both forms and shows both clear icons. The password and
        // code fields stay empty.
        if (!TextUtils.isEmpty(userPhone)) {
            et_phone.setText(userPhone);
            et_code_phone.setText(userPhone);
            iv_code_phone_clear.setVisibility(View.VISIBLE);
            iv_login_phone_clear.setVisibility(View.VISIBLE);
        }
        // type 为 1 时显示密码登录
        if (logintype == 1) {
            ll_password_login.setVisibility(View.VISIBLE);
            ll_code_login.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        tv_pass_child.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, ChildProtocolActivity.class);
                startActivity(intent);
            }
        });
        tv_code_child.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, ChildProtocolActivity.class);
                startActivity(intent);
            }
        });
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back arrow: opens the framework's main page marked with from_login and closes
                // this screen, which is the same route as onBackPressed.
                Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
                intent.putExtra("from_login", true);
                startActivity(intent);
                finish();
            }
        });
        $(R.id.tv_login).setOnClickListener(onClick);
        $(R.id.tv_forget_pwd).setOnClickListener(onClick);
        iv_login_phone_clear.setOnClickListener(onClick);
        iv_pwd_clear.setOnClickListener(onClick);
        $(R.id.tv_to_regist).setOnClickListener(onClick);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // isCanClick runs on every change, so the login button stays enabled only while
                // both the phone and password fields are non-empty. Whitespace-only text counts as
                // non-empty.
                isCanClick();
                if (s.length() == 0) {
                    iv_login_phone_clear.setVisibility(View.GONE);
                } else {
                    iv_login_phone_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        et_pwd.addTextChangedListener(new TextWatcher() {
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
                    iv_pwd_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_pwd_clear.setVisibility(View.GONE);
                }
            }
        });
        cb_pwd_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                } else {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                //设置EditText光标位置 为文本末端
                et_pwd.setSelection(et_pwd.getText().length());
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
                Intent intent
                        = new Intent(mContext, PrivatePolicyActivity.class);
                startActivity(intent);
            }
        });
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_password_login.setVisibility(View.GONE);
                ll_code_login.setVisibility(View.VISIBLE);
                // Switching to the code form copies the phone from the password form. The cursor
                // index is the source text length, which equals the copied text length.
                et_code_phone.setText(et_phone.getText().toString());
                //设置光标位置
                et_code_phone.requestFocus();
                et_code_phone.setSelection(et_phone.getText().toString().length());
            }
        });
        tv_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_password_login.setVisibility(View.VISIBLE);
                ll_code_login.setVisibility(View.GONE);
                // Switching back copies the code form's phone into the password form the same way.
                // Both forms therefore always share the last typed number when you toggle between
                // them.
                et_phone.setText(et_code_phone.getText().toString());
                //设置光标位置
                et_phone.requestFocus();
                et_phone.setSelection(et_code_phone.getText().toString().length());
            }
        });
        $(R.id.tv_code_login).setOnClickListener(onClick);
        iv_code_phone_clear.setOnClickListener(onClick);
        tv_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is trimmed and checked for emptiness, then format, before any request.
                // Each failure shows its own message and returns.
                String phoneNumber = et_code_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    mToast.showMessage(R.string.shoujikong);

                    return;
                } else if (!ValidateUtil.validateMobileNO(phoneNumber)) {
                    mToast.showMessage(getContext().getString(R.string.shoujigeshicuowu), Toast.LENGTH_SHORT);
                    return;
                }
                sendAuthCode(phoneNumber);

            }
        });
        et_code_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the code login button only when both the phone and code fields are
                // non-empty.
                isCodeCanClick();
                if (s.length() > 0) {
                    iv_code_phone_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_code_phone_clear.setVisibility(View.GONE);
                }
            }
        });
        et_login_auth_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                isCodeCanClick();
            }
        });
        tv_code_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RegistProtocolActivity.class);
                startActivity(intent);
            }
        });
        tv_code_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PrivatePolicyActivity.class);
                startActivity(intent);
            }
        });
        service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored service type between "dev" and "prod". A stored "test" is left
                // unchanged. It then finishes every tracked activity, reports the process end to
                // the analytics agent, and kills the process.
                if (UserPreferences.getServiceType().equals("dev")) {
                    UserPreferences.setServiceType("prod");
                } else if (UserPreferences.getServiceType().equals("prod")) {
                    UserPreferences.setServiceType("dev");
                }
                MyActivityManager.getInstance().finishAllActivity();
                MobclickAgent.onKillProcess(mContext);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });
    }

    private void isCodeCanClick() {
        // The fields are checked untrimmed and only for being non-empty. Format and the
        // 6-character code length are checked later, in login().
        if (!et_code_phone.getText().toString().isEmpty() && !et_login_auth_code.getText().toString().isEmpty()) {
            tv_code_login.setEnabled(true);
        } else {
            tv_code_login.setEnabled(false);
        }
    }

    private void isCanClick() {
        if (!et_phone.getText().toString().isEmpty() && !et_pwd.getText().toString().isEmpty()) {
            tv_login.setEnabled(true);
        } else {
            tv_login.setEnabled(false);
        }
    }

    /**
     * Countdown driver. Each VERIFICATION_CODE message lowers count by one and reposts itself
     * after 1000 ms until count reaches 0. Example: the first message arrives right after a
     * successful send, so 60 becomes 59 and shows "59s". Fifty-eight more ticks reach 1, and the
     * next tick makes it 0, which resets count to 60, shows the resend text and makes the button
     * clickable again.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == VERIFICATION_CODE) {
                count--;
                if (count == 0) {
                    count = 60;
                    tv_send_code.setText("重新发送");
                    tv_send_code.setClickable(true);
                } else {
                    tv_send_code.setText(count + "s后可重发");
                    handler.sendEmptyMessageDelayed(VERIFICATION_CODE, 1000);
                }
            }
            super.handleMessage(msg);
        }
    };

    private void sendAuthCode(String phoneNumber) {
        // The loading dialog is closed in both callbacks. Only success disables the button and
        // starts the countdown, so after a failed send the user can try again at once.
        mDialog.showLoadingDialog();
        ApiUser.sendCode(mContext, phoneNumber, new ApiBase.ResponseModel<Object>() {
            @Override
            public void onSuccess(Object obj) {
                mDialog.closeDialog();
                mToast.showMessage("发送成功");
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


    public boolean hasEnrolledFingerprints() {
        // Returns false below API 23 and from API 28 up. Only API 23 to 27 asks FingerprintManager
        // whether fingerprints are enrolled.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return false;
        }
        FingerprintManager fingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        return fingerprintManager.hasEnrolledFingerprints();
    }


    /**
     * Verification code login. The request is sent only when the protocol box is checked and the
     * phone and code pass their checks, as in the password form; otherwise the first failed
     * check's message is shown. The phone and code are sent as typed, not trimmed.
     */
    public void login() {
        String phone = et_code_phone.getText().toString();
        String code = et_login_auth_code.getText().toString();
        // fs holds the string resource id of the first failed check, with 0 meaning all checks
        // passed. Example: phone valid, code "1234" gives the error_auth_code message because its
        // length is not 6.
        int fs = 0;
        if (ValidateUtil.isEmpty(phone)) {
            fs = R.string.shoujikong;
        } else if (!ValidateUtil.validateMobileNO(phone)) {
            fs = R.string.shoujigeshicuowu;
        } else if (TextUtils.isEmpty(code)) {
            fs = R.string.empty_auth_code;
        } else if (code.length() != 6) {
            fs = R.string.error_auth_code;
        }
        // The protocol check runs before fs is read. With the box unchecked, only the protocol
        // message shows, and the keyboard is hidden, even when the fields are also invalid.
        if (!cb_code_protocol.isChecked()) {
            mToast.showMessage("请阅读并同意上方协议");
            KeyboardUtil.hideSoftKeyboard(this);
            return;
        }
        if (fs != 0) {
            mToast.showMessage(getContext().getString(fs), Toast.LENGTH_SHORT);
            return;
        }
        mDialog.showLoadingDialog();

        // Login type 2 sends the code with a null password. The password path in login(String,
        // String) uses type 1 with a null code.
        ApiUser.login(mContext, phone, 2, null, code, new ApiBase.ResponseModel<LoginModel>() {
            @Override
            public void onSuccess(LoginModel data) {
                mDialog.closeDialog();
                // The typed phone and the token pair are stored before the two follow-up requests,
                // which presumably need the tokens. getUserInfo may later overwrite the stored
                // phone with the server's value.
                UserPreferences.setUserPhone(phone);
                UserPreferences.setToken(data.getAccessToken(), data.getRefreshToken());
                // getUserInfo and getDinners start together with no ordering between them.
                // Navigation depends only on the getDinners response.
                getUserInfo();
                getDinners();
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    /**
     * Used when the account has exactly one diner. It fetches push tags, reloads the
     * customer-service template and then goes to the main page.
     */
    private void syncRole(DinersModel model) {

        JpushHelper.getUserTag(mContext);
        showCustomerService();
        toMainActivity(model);


    }

    private void showCustomerService() {
        ApiTextTemplate.getUaTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel data) {
                if (data != null) {
                    model = data;
                    UserPreferences.setAppTextTemplateModel(data);
                    EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));
                    // isTel is true when the stored template has an official-account image or a
                    // service phone. This is read back from UserPreferences right after storing
                    // data.
                    boolean isTel = !TextUtils.isEmpty(UserPreferences.getAppTextTemplateModel().getOfficialaccountImg()) || !TextUtils.isEmpty(UserPreferences.getAppTextTemplateModel().getServiceTel());
                    custom_service_layout.setVisibility(!TextUtils.isEmpty(data.getWorkTime()) || isTel ? View.VISIBLE : View.GONE);
                    // The contact link text is appended only when isTel is true. The layout is
                    // shown if there is a work time or isTel is true, and hidden otherwise.
                    SpannableString spannableString = new SpannableString(data.getWorkTime() + (isTel ? " 联系客服" : ""));
                    if (isTel) {
                        // " 联系客服" is 5 characters with the leading space, and the span covers only
                        // the last 4. Example: a work time of 10 characters gives length 15, so
                        // the span covers 11 to 15 and the space stays plain text.
                        spannableString.setSpan(new MyClickableSpan(" 联系客服"), spannableString.length() - 4, spannableString.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    custom_service.setText(spannableString, TextView.BufferType.SPANNABLE);
                    // LinkMovementMethod lets taps reach the ClickableSpan. Without it the span
                    // would be drawn but not clickable.
                    custom_service.setMovementMethod(LinkMovementMethod.getInstance());

                    return;
                }
                custom_service_layout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String code, String msg) {
                // A failed template request shows a message dialog and hides the customer-service
                // layout. This also applies when the call comes from syncRole.
                mDialog.showMsgDialog(null, msg);
                custom_service_layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Clickable span for the contact text. It ignores its text field, opens InformationActivity
     * with the saved template model, and draws green with no underline and no fake bold.
     */
    class MyClickableSpan extends ClickableSpan {

        private String text;

        public MyClickableSpan(String text) {
            this.text = text;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mContext, InformationActivity.class).putExtra("model", model);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#00A95F"));
            ds.setUnderlineText(false);
            ds.setFakeBoldText(false);
        }
    }

    private void handleLoginEvent() {
        // Password path: both values are read untrimmed. Nothing is sent when
        // paramVerificationFailed returns true, because it has already shown the reason.
        String phoneNum = et_phone.getText().toString();
        String password = et_pwd.getText().toString();
        if (paramVerificationFailed(phoneNum, password)) {
            return;
        }
        login(phoneNum, password);
    }

    /**
     * Same token handling as the code path, except that the phone and tokens are stored before the
     * loading dialog is closed.
     */
    public void login(final String phoneNum, String password) {
        mDialog.showLoadingDialog();
        ApiUser.login(mContext, phoneNum, 1, password, null, new ApiBase.ResponseModel<LoginModel>() {
            @Override
            public void onSuccess(LoginModel data) {
                UserPreferences.setUserPhone(phoneNum);
                UserPreferences.setToken(data.getAccessToken(), data.getRefreshToken());
                mDialog.closeDialog();
                getUserInfo();
                getDinners();
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });

    }

    private void getDinners() {
        ApiUser.getDiners(mContext, new ApiBase.ResponseModel<List<DinersModel>>() {
            @Override
            public void onFailure(String code, String msg) {
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(List<DinersModel> models) {
                // An empty or missing list stores an empty list and opens role registration
                // without finishing this screen, so back returns here.
                if (ArrayUtil.isEmpty(models)) {
                    UserPreferences.setDinersModels(new ArrayList<>());
                    startActivity(new Intent(LoginActivity.this, RegistChoiceRoleActivity.class));
                } else {
                    UserPreferences.setDinersModels(models);

                    if (!ArrayUtil.isEmpty(models)) {
                        // Stores each diner marked current. If several are marked, the last one in
                        // the list is the one that remains stored.
                        for (DinersModel model : models) {
                            if (model.isCurrentDiner()) {
                                UserPreferences.setDinersModel(model);
                            }

                        }
                    }
                    // Exactly one diner goes straight to the main page through syncRole, and any
                    // larger count opens role choice.
                    if (models.size() == 1) {
                        syncRole(models.get(0));
                    } else {
                        toChoiceRole();
                    }

                }
            }
        });
    }

    /**
     * 获取用户个人详情
     */
    private void getUserInfo() {
        ApiUser.getUserDetailInfo(mContext, new ApiBase.ResponseModel<UserDetailInfoModel>() {
            @Override
            public void onSuccess(UserDetailInfoModel data) {
                // Failure is ignored, so login still continues through getDinners when the detail
                // request fails.
                UserPreferences.setUserDetailInfoModel(data);
                UserPreferences.setUserPhone(data.getPhone());


            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });

    }


    /**
     * 参数校验
     *
     * @return 是否校验失败
     */
    private boolean paramVerificationFailed(String phoneNum, String password) {
        // The checks run in this order: empty phone, empty password, then phone format. Only the
        // first failure is reported, so a bad phone with an empty password shows the password
        // message.
        int fs = 0;
        if (ValidateUtil.isEmpty(phoneNum)) {
            fs = R.string.shoujikong;
        } else if (ValidateUtil.isEmpty(password)) {
            fs = R.string.mimakong;
        } else if (!ValidateUtil.validateMobileNO(phoneNum)) {
            fs = R.string.shoujigeshicuowu;
        }
        // As in login(), an unchecked protocol box wins over any field error, shows its own
        // message and hides the keyboard.
        if (!cb_protocol.isChecked()) {
            mToast.showMessage("请阅读并同意协议");
            KeyboardUtil.hideSoftKeyboard(this);
            return true;
        }
        if (fs != 0) {
            mToast.showMessage(getContext().getString(fs), Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }


    /**
     * 跳转首页
     */
    private void toMainActivity(DinersModel model) {
        // The main page is started first and the card binding page, when needed, is started after
        // it. The binding page therefore sits above the main page once this screen finishes.
        Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
        intent.putExtra("from_login", true);
        startActivity(intent);

        // 未绑定机构时进入绑卡页面
        if (model.getOrgId() == 0) {
            Intent intent1;
            if (model.getRole() == 8) {
                intent1 = new Intent(mContext, CardBindWhenSchoolChangeActivity.class);
            } else {
                intent1 = new Intent(mContext, CardBindWhenInstitutionChangeActivity.class);
            }
            intent1.putExtra("roleCode", model.getRole());
            intent1.putExtra("roleType", model.getCustomerType());
            intent1.putExtra("dinerId", model.getId());
            startActivity(intent1);
        }
        finish();
    }

    private void toChoiceRole() {
        // Opens role choice and closes this screen. The diner list was already saved in getDinners
        // before this is called.
        startActivity(new Intent(mContext, ChoiceRoleActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the main page is opened with from_login, matching the
        // back arrow.
        Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
        intent.putExtra("from_login", true);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any result that is OK and carries a non-empty phoneNum
        // fills the password form's phone and puts the cursor at the end.
        if (resultCode == RESULT_OK && data != null) {
            String phone = data.getStringExtra("phoneNum");
            if (!TextUtils.isEmpty(phone)) {
                et_phone.setText(phone);
                et_phone.setSelection(et_phone.getText().length());
            }
        }
    }


}
