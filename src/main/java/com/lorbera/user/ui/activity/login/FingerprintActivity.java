/*
 * Signs the user in by fingerprint. A successful fingerprint check sends the stored fingerprint
 * key to the server, saves the returned tokens, then fetches the user's diner list to pick the
 * next screen. An empty list leads to role registration and several diners lead to role choice.
 * Exactly one diner leads to the main page after push tags and customer-service text are
 * refreshed, with a card-binding screen opened on top when that diner's orgId is 0. The switch
 * button and an expired key both fall through to one-key login, using two privacy policy addresses
 * built from the server address and server type.
 */
package com.lorbera.user.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.LoginModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.FingerprintUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.ui.activity.card.CardBindWhenInstitutionChangeActivity;
import com.lorbera.user.ui.activity.card.CardBindWhenSchoolChangeActivity;
import com.lorbera.user.ui.activity.regist.RegistChoiceRoleActivity;
import com.lorbera.user.utils.JpushHelper;
import com.lorbera.user.utils.UserHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FingerprintActivity extends BaseActivity {

    private LinearLayout fingerprint_login;
    private int roleNum;


    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_fingerprint;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
    }

    private void initView() {
        $(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back does not return to a previous screen: it opens the host app's main page
                // flagged with from_login and closes this one.
                Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
                intent.putExtra("from_login", true);
                startActivity(intent);
                finish();
            }
        });
        fingerprint_login = $(R.id.fingerprint_login);
        fingerprint_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a failed match shows a toast; onAuthenticationError does nothing, so the
                // user stays on this screen.
                FingerprintUtil.getFingerprint(FingerprintActivity.this, new FingerprintUtil.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {

                    }

                    @Override
                    public void onAuthenticationFailed() {
                        mToast.showMessage("指纹认证失败");
                    }

                    @Override
                    public void AuthenticationSucceeded() {
                        mDialog.showLoadingDialog();
                        // The loading dialog opened here is closed in both the failure and the
                        // success callback.
                        ApiUser.loginByFaceKey(mContext, UserPreferences.getUserFingerprintKey(), new ApiBase.ResponseModel<LoginModel>() {
                            @Override
                            public void onFailure(String errorCode, String msg) {
                                mDialog.closeDialog();
                                // Error code A00014 is handled as an expired fingerprint login:
                                // the stored key is removed, the user is sent to one-key login and
                                // this screen closes. Any other error only shows the server
                                // message.
                                if ("A00014".equals(errorCode)) {
                                    mToast.showMessage("指纹登录过期，将更换其他方式", 3000);
                                    UserPreferences.removeUserFingerprintKey();
                                    UserHelper.doOneKeyLogin(mContext,FrameworkLibManager.getLibListener().getWxServerAddr() + "/app/privacy_policy_kxh_fuwu.html?serverType="+FrameworkLibManager.getLibListener().getServerType(),
                                            FrameworkLibManager.getLibListener().getWxServerAddr() + "/app/privacy_policy_kxh.html?serverType="+FrameworkLibManager.getLibListener().getServerType());
                                    finish();
                                } else {
                                    mToast.showMessage(msg);
                                }
                            }

                            @Override
                            public void onSuccess(LoginModel result) {
                                mDialog.closeDialog();
                                mToast.showMessage("指纹认证成功");
                                // Tokens are saved before getDinners runs, so the diner request is
                                // made only after the session is stored.
                                UserPreferences.setToken(result.getAccessToken(), result.getRefreshToken());
                                getDinners();
                            }
                        });
                    }
                });
            }
        });

        $(R.id.change_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHelper.doOneKeyLogin(mContext,FrameworkLibManager.getLibListener().getWxServerAddr() + "/app/privacy_policy_kxh_fuwu.html?serverType="+FrameworkLibManager.getLibListener().getServerType(),
                        FrameworkLibManager.getLibListener().getWxServerAddr() + "/app/privacy_policy_kxh.html?serverType="+FrameworkLibManager.getLibListener().getServerType());
                finish();
            }
        });

    }

    /**
     * Loads the diner list and routes on its size. Results are always written to UserPreferences
     * first, so later screens read the same list. A failure only shows the message and leaves the
     * user here.
     */
    private void getDinners() {
        ApiUser.getDiners(mContext, new ApiBase.ResponseModel<List<DinersModel>>() {
            @Override
            public void onFailure(String errorCode, String msg) {
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(List<DinersModel> results) {
                // A null or empty result is stored as an empty list, not left unset, before
                // registration opens.
                if (ArrayUtil.isEmpty(results)) {
                    UserPreferences.setDinersModels(new ArrayList<DinersModel>());
                    startActivity(new Intent(mContext, RegistChoiceRoleActivity.class));
                    finish();
                } else {
                    UserPreferences.setDinersModels(results);
                    if (!ArrayUtil.isEmpty(results)) {
                        // If several diners are flagged current, each one is written in turn and
                        // the last flagged one stays stored. If none is flagged, setDinersModel is
                        // not called.
                        for (DinersModel result : results) {
                            if (result.isCurrentDiner()) {
                                UserPreferences.setDinersModel(result);
                            }
                        }
                    }
                    // Example: a list of 1 calls syncRole with that diner, and a list of 3 opens
                    // ChoiceRoleActivity.
                    if (results.size() == 1) {
                        syncRole(results.get(0));
                    } else {
                        toChoiceRole();
                    }
                }
            }
        });
    }

    private void toChoiceRole() {
        startActivity(new Intent(mContext, ChoiceRoleActivity.class));
        finish();
    }

    private void syncRole(DinersModel dinersModel) {
        JpushHelper.getUserTag(mContext);
        showCustomerService();
        toMainActivity(dinersModel);
    }

    /**
     * The request is not awaited: toMainActivity runs right after it starts. Failures are ignored.
     * Only a non-null result is stored and announced through the CUSTOMER_SERVICE event.
     */
    private void showCustomerService() {
        ApiTextTemplate.getCustomerInfo(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel customerInfo) {
                if (customerInfo != null) {
                    UserPreferences.setAppTextTemplateModel(customerInfo);
                    EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));
                }
            }

            @Override
            public void onFailure(String errorCode, String msg) {

            }
        });
    }

    /**
     * The main page is started first so the card-binding screen, when needed, sits above it. An
     * orgId of 0 picks the school variant for role 8 and the institution variant for any other
     * role, and passes role, customer type and diner id as extras. This screen finishes in every
     * case.
     */
    private void toMainActivity(DinersModel dinersModel) {
        JpushHelper.getUserTag(mContext);
        Intent mainIntent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
        mainIntent.putExtra("from_login", true);
        startActivity(mainIntent);
        if (0 == dinersModel.getOrgId()) {
            Intent intent = null;
            if (8 == dinersModel.getRole()) {
                intent = new Intent(mContext, CardBindWhenSchoolChangeActivity.class);
            } else {
                intent = new Intent(mContext, CardBindWhenInstitutionChangeActivity.class);
            }
            intent.putExtra("roleCode", dinersModel.getRole());
            intent.putExtra("roleType", dinersModel.getCustomerType());
            intent.putExtra("dinerId", dinersModel.getId());
            startActivity(intent);
        }
        finish();
    }

}
