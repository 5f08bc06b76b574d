/*
 * Runs the invitation-code flow that moves the current diner to the organisation a code resolves
 * to, then reopens the main page. It chains checkCardCheck, changOrg and getDiners inside success
 * callbacks. It passes the ids resolved from the code together with the inherited dinerId, and
 * stores the reloaded diners in UserPreferences. It uses the base class's roleType and dinerId and
 * declares no fields of its own.
 */
package com.lorbera.user.ui.activity.card;

import android.content.Intent;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.OrgInfoModel;
import com.lorbera.user.utils.JpushHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CardBindWhenSchoolChangeActivity extends BaseCardBindActivity {


    @Override
    protected void commitBtnClick() {
        if (cardNotEmpty()) {
            checkNumber();
        }
    }


    private void checkNumber() {
        String cardNum = et_card_num.getText().toString().trim();

        // One loading dialog spans all three requests; only a failure or the final success closes
        // it.
        mDialog.showLoadingDialog();
        ApiUser.checkCardCheck(mContext, roleType, cardNum, new ApiBase.ResponseModel<OrgInfoModel>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mDialog.closeDialog();
                // A rejected code gets a message dialog and later failures get a toast; the user
                // stays here to retry.
                mDialog.showMsgDialog(null, errorMessage);
            }

            @Override
            public void onSuccess(OrgInfoModel orgInfoModel) {
                // The new organisation ids come from the check response, while dinerId comes from
                // the intent extras.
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
                // saveUserInfo finishes this screen through toMainActivity before
                // showCustomerService sends its request.
                mDialog.closeDialog();
                saveUserInfo(models);
                showCustomerService();

            }
        });
    }

    /**
     * Stores the whole list, then passes each diner flagged as current to setDinersModel in list
     * order; an empty list writes no current diner.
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
                // Only a non-null template is stored and announced through the
                // EVENTCODE_CUSTOMER_SERVICE event.
                if (appTextTemplateModel != null) {
                    UserPreferences.setAppTextTemplateModel(appTextTemplateModel);
                    EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));
                }
            }


            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mDialog.showMsgDialog(null, errorMessage);
            }
        });
    }


    private void toMainActivity() {
        JpushHelper.getUserTag(mContext);
        // "from_login" marks this launch of the framework's main page, and finish drops this
        // screen from the back stack.
        Intent it = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
        it.putExtra("from_login", true);
        startActivity(it);
        finish();
    }
}
