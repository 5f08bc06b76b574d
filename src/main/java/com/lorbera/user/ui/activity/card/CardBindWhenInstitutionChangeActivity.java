/*
 * Runs the invitation-code flow that moves an existing diner to the organisation a code resolves
 * to, then reopens the main page. Three requests are chained inside success callbacks.
 * checkCardCheck turns the code into kitchen, organisation and customer ids. changOrg moves the
 * diner given by the inherited dinerId, and getDiners reloads the diner list into UserPreferences.
 * The loading dialog opened before the first request stays up across the chain, and the activity
 * registers with ActivityManagerLoginRelated from create until destroy.
 */
package com.lorbera.user.ui.activity.card;

import android.content.Intent;
import android.os.Bundle;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.ActivityManagerLoginRelated;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.OrgInfoModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.utils.JpushHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CardBindWhenInstitutionChangeActivity extends BaseCardBindActivity {


    private String roleCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerLoginRelated.getInstance().pushActivity(this);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        super.getBundleExtras(extras);
        roleCode = extras.getString("roleCode");
    }

    @Override
    protected void commitBtnClick() {
        // An empty code stops here with a toast and no request is made.
        if (cardNotEmpty()) {
            checkNumber();
        }
    }

    private void checkNumber() {
        String cardNum = et_card_num.getText().toString().trim();

        // Only failures and the final success close this dialog; the intermediate success
        // callbacks leave it open for the next request.
        mDialog.showLoadingDialog();
        ApiUser.checkCardCheck(mContext, roleType, cardNum, new ApiBase.ResponseModel<OrgInfoModel>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mDialog.closeDialog();
                // A rejected code is shown in a message dialog, while failures of the two later
                // steps use a toast; either way the user stays here to retry.
                mDialog.showMsgDialog(null, errorMessage);
            }

            @Override
            public void onSuccess(OrgInfoModel orgInfoModel) {
                // The organisation ids come from the check response, while dinerId comes from the
                // intent extras read in the base class.
                changeUpdate(orgInfoModel.getCkId(), dinerId, orgInfoModel.getOrgId(),
                        orgInfoModel.getCustomerId());
            }
        });
    }

    private void changeUpdate(long ckId, long dinerId, long orgId, long customerId) {
        ApiUser.changOrg(mContext, ckId, dinerId, orgId, customerId, new ApiBase.ResponseModel<OrgInfoModel>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mDialog.closeDialog();
                mToast.showMessage(errorMessage);
            }

            @Override
            public void onSuccess(OrgInfoModel orgInfoModel) {
                syncRole();
            }
        });
    }

    private void syncRole() {
        ApiUser.getDiners(mContext, new ApiBase.ResponseModel<List<DinersModel>>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mDialog.closeDialog();
                mToast.showMessage(errorMessage);
            }

            @Override
            public void onSuccess(List<DinersModel> models) {
                // saveUserInfo ends in toMainActivity, which finishes this screen;
                // showCustomerService then runs as a separate request.
                mDialog.closeDialog();
                saveUserInfo(models);
                showCustomerService();

            }
        });
    }

    /**
     * Stores the full list, then passes each diner flagged isCurrentDiner to setDinersModel in
     * list order; an empty list writes no current diner.
     */
    private void saveUserInfo(List<DinersModel> modelList) {
        UserPreferences.setDinersModels(modelList);

        if (!ArrayUtil.isEmpty(modelList)) {
            for (DinersModel dinersModel : modelList) {
                if (dinersModel.isCurrentDiner()) {
                    UserPreferences.setDinersModel(dinersModel);
                }
            }
        }
        toMainActivity();
    }


    private void showCustomerService() {
        ApiTextTemplate.getCustomerInfo(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel appTextTemplateModel) {
                // A null template writes nothing and posts no event.
                if (appTextTemplateModel != null) {
                    UserPreferences.setAppTextTemplateModel(appTextTemplateModel);
                    // Posting EVENTCODE_CUSTOMER_SERVICE lets subscribers pick up the template
                    // that was just stored.
                    EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));
                }
            }


            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mDialog.showMsgDialog(null, errorMessage);
            }
        });
    }

    private void saveUserInfo(UserModel userModel) {
        UserPreferences.setUserInfo(userModel);
        for (int i = 0; i < userModel.getRoles().size(); i++) {
            if (userModel.getRoles().get(i).isCurrent()) {
                UserPreferences.setCurrentRole(userModel.getRoles().get(i));
                if (userModel.getRoles().get(i).getRoleCode().equals("ROLE_PARENT")) {
                    for (int j = 0; j < userModel.getStudents().size(); j++) {
                        if (userModel.getStudents().get(j).isCurrent()) {
                            UserPreferences.setCurrentStudent(userModel.getStudents().get(j));
                        }
                    }
                }
            }
        }
        toMainActivity();
    }

    private void toMainActivity() {
        JpushHelper.getUserTag(mContext);
        // The main page class comes from the framework's lib listener, "from_login" marks how it
        // was launched, and finish removes this screen.
        Intent it = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
        it.putExtra("from_login", true);
        startActivity(it);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with pushActivity in onCreate so the manager does not keep a destroyed screen.
        ActivityManagerLoginRelated.getInstance().popActivity(this);
    }
}
