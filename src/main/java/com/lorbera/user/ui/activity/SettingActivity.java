/*
 * Settings screen with links to the account, password, about and policy pages, a logout button, a
 * developer entry and a fingerprint-login switch. Logout clears the stored user, diner, token and
 * payment-display state. It then opens FingerprintActivity when a fingerprint key is stored and
 * biometrics are set up, and otherwise starts one-key login. The switch and logout share the
 * fingerprint key in UserPreferences: getFingerprint stores it after biometric authentication and
 * a server call, and removes it when the switch is turned off.
 */
package com.lorbera.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.AppUtil;
import com.lorbera.framework.utils.FingerprintUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.OtherPreferences;
import com.lorbera.user.R;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.ui.activity.login.FingerprintActivity;
import com.lorbera.user.ui.activity.login.SettingSetPwdActivity;
import com.lorbera.user.ui.activity.regist.AboutUsActivity;
import com.lorbera.user.ui.activity.regist.PrivatePolicyActivity;
import com.lorbera.user.ui.activity.regist.RegistProtocolActivity;
import com.lorbera.user.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SettingActivity extends BaseActivity {

    /**
     * Shows whether a fingerprint key is stored; its isPressed state also decides whether a change
     * came from the user.
     */
    private Switch fingerprint_switch;

    @Override
    protected void getBundleExtras(Bundle bundle) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_setting;
    }


    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.setting, true);
        fingerprint_switch = $(R.id.fingerprint_switch);
        mTitleBarView.setBackgroundResource(com.lorbera.framework.R.color.title_bar_color_new);
        // A long press on the title reveals the developer entry even when it was hidden for the
        // online server.
        mTitleBarView.getTxtTitle().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                $(R.id.tv_dev).setVisibility(View.VISIBLE);
                return true;
            }
        });

        $(R.id.tv_account_set).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, WriteOutActivity.class);
                startActivity(intent);
            }
        });

        $(R.id.btn_login_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onProfileSignOff();

                // Clears the stored session data before navigating away, so the next screen starts
                // with no logged-in user, diner or token.
                UserPreferences.removeUserInfo();
                UserPreferences.removeCurrentStudent();
                UserPreferences.removeCurrentRole();
                UserPreferences.setDinersModel(null);
                UserPreferences.setToken(null, null);
                UserPreferences.setDinersModels(new ArrayList<>());
                UserPreferences.setToken("", "");
                UserPreferences.removeDinersModel();
                UserPreferences.removeDinersModels();
                UserPreferences.setUserDetailInfoModel(null);
                UserLibManager.updateRequestCommonParams();
                OtherPreferences.setPayShow("");

                FrameworkLibManager.getLibListener().clearJpushAliasAndTag();

                //判断是否设置指纹开启
                if (!TextUtils.isEmpty(UserPreferences.getUserFingerprintKey()) && FingerprintUtil.hasUserConfiguredBiometric(mContext)) {
                    // The close-all event is posted before FingerprintActivity starts. The
                    // NEW_TASK flag lets it start even as the other screens close.
                    EventBus.getDefault().post(new EventCenter<Integer>(BaseEventConstants.EVENTCODE_CLOSE_ALL_ACTIVITY));
                    Intent intent = new Intent(mContext, FingerprintActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    // Both policy URLs are built from the server address with a serverType query:
                    // the service page first, then the privacy page.
                    UserHelper.doOneKeyLogin(SettingActivity.this, FrameworkLibManager.getLibListener().getWxServerAddr() + "/app/privacy_policy_kxh_fuwu.html?serverType=" + FrameworkLibManager.getLibListener().getServerType(), FrameworkLibManager.getLibListener().getWxServerAddr() + "/app/privacy_policy_kxh.html?serverType=" + FrameworkLibManager.getLibListener().getServerType());
                }
            }
        });

        // At first the developer entry is visible only when the online server is not in use.
        $(R.id.tv_dev).setVisibility(FrameworkLibManager.getLibListener().useOnlineServer() ? View.GONE : View.VISIBLE);
        $(R.id.tv_dev, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The developer page class comes from the user library's listener, so this screen
                // does not hard-code it.
                Class devPage = UserLibManager.getLibListener().getDevPage();
                Intent intent = new Intent(mContext, devPage);
                startActivity(intent);
            }
        });
        $(R.id.tv_reset_pwd, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SettingSetPwdActivity.class);
                // The resetPwd extra set to true tells SettingSetPwdActivity to open in reset
                // mode.
                intent.putExtra("resetPwd", true);
                startActivity(intent);
            }
        });

        $(R.id.tv_about_us, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AboutUsActivity.class);
                startActivity(intent);
            }
        });

        $(R.id.tv_fuwu_xieyi, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RegistProtocolActivity.class);
                startActivity(intent);
            }
        });

        $(R.id.tv_yinsi_xieyi, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PrivatePolicyActivity.class);
                startActivity(intent);
            }
        });

        ((TextView) $(R.id.tv_version)).setText("v" + AppUtil.getAppVersionName(mContext));

        //已配置生物识别才显示指纹登录开关
        if (FingerprintUtil.hasUserConfiguredBiometric(mContext)) {
            // The switch's starting state comes from whether a fingerprint key is already stored.
            $(R.id.fingerprint_layout).setVisibility(View.VISIBLE);
            //默认开关是否打开
            fingerprint_switch.setChecked(!TextUtils.isEmpty(UserPreferences.getUserFingerprintKey()));
        } else {
            $(R.id.fingerprint_layout).setVisibility(View.GONE);
        }

        //指纹登录开关
        fingerprint_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The callbacks in getFingerprint call setChecked. This check keeps those
                // programmatic changes from running getFingerprint again.
                if(!fingerprint_switch.isPressed()){ //判断switch 只能手动改变
                    return;
                }
                getFingerprint();
            }
        });
    }

    /**
     * 指纹登录开关事件
     */
    private void getFingerprint() {
        // isChecked already holds the new state, so true means the user is turning fingerprint
        // login on.
        if(fingerprint_switch.isChecked()){
            //弹窗输入指纹页面
            FingerprintUtil.getFingerprint(this,new FingerprintUtil.AuthenticationCallback() {
                @Override
                public void AuthenticationSucceeded() {
                    //进行生成key
                    mDialog.showLoadingDialog();

                    // A key is requested from the server only after local biometric authentication
                    // succeeds.
                    ApiUser.getFaceKey(mContext, new ApiBase.ResponseModel<String>() {
                        @Override
                        public void onFailure(String code, String msg) {
                            mDialog.closeDialog();
                            // On server failure the switch goes back to off and no key is stored.
                            fingerprint_switch.setChecked(false);
                        }

                        @Override
                        public void onSuccess(String model) {
                            mDialog.closeDialog();
                            //开启成功，保存指纹key
                            fingerprint_switch.setChecked(true);
                            mToast.showMessage("指纹开启成功");
                            // Logout later checks this stored key to decide whether to open the
                            // fingerprint login page.
                            UserPreferences.setUserFingerprintKey(model);
                        }
                    });

                }

                @Override
                public void onAuthenticationFailed() {
                    //验证失败
                    fingerprint_switch.setChecked(false);
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    //验证出现不可恢复的错误
                    fingerprint_switch.setChecked(false);
                }
            });
        }else{
            //关闭指纹绑定key
            UserPreferences.removeUserFingerprintKey();
            // Turning off removes the stored key, so logout then takes the one-key login path.
            fingerprint_switch.setChecked(false);
        }
    }

}
