/*
 * Handles the invitation-code step during registration: the server checks the code, and the
 * returned organisation decides which bind screen comes next. A roleCode of "1" leads to student
 * binding if the organisation allows adding a child; otherwise a notice dialog says adding is
 * closed. Any other roleCode leads to teacher binding. This screen is not finished on success, so
 * the user can come back to it, and it stays registered with ActivityManagerLoginRelated from
 * create until destroy.
 */
package com.lorbera.user.ui.activity.card;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.ActivityManagerLoginRelated;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.OrgInfoModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.StudentBindActivity;
import com.lorbera.user.ui.activity.TeacherBindActivity;
import com.lorbera.user.utils.JpushHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CardBindWhenRegistActivity extends BaseCardBindActivity {

    /**
     * Hold the same "roleCode" and "roleType" extras as the base class; the request and the
     * branching below read these copies.
     */
    private String roleCode;
    private String roleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so the login-related manager tracks this screen while it is alive.
        ActivityManagerLoginRelated.getInstance().pushActivity(this);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The base call runs first so dinerId and the base fields are filled as well.
        super.getBundleExtras(extras);
        roleCode = extras.getString("roleCode");
        roleType = extras.getString("roleType");
    }

    @Override
    protected void commitBtnClick() {
        if (cardNotEmpty()) {
            bindCardAddStudent();
        }
    }


    private void bindCardAddStudent() {
        // Trimmed so that surrounding spaces are not sent; cardNotEmpty has already rejected a
        // blank code.
        final String cardNum = et_card_num.getText().toString().trim();
        mDialog.showLoadingDialog();
        ApiUser.checkCardCheck(mContext, roleType, cardNum,
                new ApiBase.ResponseModel<OrgInfoModel>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        mDialog.closeDialog();
                        // A rejected code is shown in a message dialog and the user stays here to
                        // correct it.
                        mDialog.showMsgDialog(null, errorMessage);
                    }

                    @Override
                    public void onSuccess(OrgInfoModel orgInfoModel) {
                        // The dialog closes before branching, so every path, including a null
                        // model that leads nowhere, leaves no spinner behind.
                        mDialog.closeDialog();
                        if (orgInfoModel != null) {
                            // Putting the literal first means a missing roleCode (null) falls to
                            // the teacher branch instead of throwing.
                            if (("1").equals(roleCode)) {
                                if (orgInfoModel.isAllowAddChild()) {
                                    // Passes the kitchen, organisation and customer ids from the
                                    // check response, so the next screen binds under the
                                    // organisation the code resolved to.
                                    StudentBindActivity.actionStart(CardBindWhenRegistActivity.this, roleCode, orgInfoModel.getOrgId(), orgInfoModel.getCustomerId(), orgInfoModel.getCkId());
                                } else {
                                    // Builds the notice from the dialog_bmi layout, reusing its
                                    // tv_content and tv_yes views for the message and the dismiss
                                    // button.
                                    View view = View.inflate(mContext, R.layout.dialog_bmi, null);
                                    final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).create();
                                    dialog.show();
                                    // Touching outside does not close the notice; only its button
                                    // does. The transparent background and zero decor padding let
                                    // the layout's own shape fill the dialog window.
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                    dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                                    TextView tv_stop_no_retreat =
                                            (TextView) view.findViewById(R.id.tv_yes);
                                    TextView tv_fund_rate =
                                            (TextView) view.findViewById(R.id.tv_content);
                                    tv_fund_rate.setText("央厨已关闭添加孩子功能，请联系央厨进行沟通！");
                                    tv_stop_no_retreat.setText("知道了");
                                    tv_stop_no_retreat.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.cancel();
                                        }
                                    });
                                }
                            } else {
                                // Sends roleCode and the same three ids as extras. Because this
                                // uses startActivity, the base onActivityResult is not called back
                                // for this screen.
                                Intent intent = new Intent(mContext, TeacherBindActivity.class);
                                intent.putExtra("roleCode", roleCode);
                                intent.putExtra("orgId", orgInfoModel.getOrgId());
                                intent.putExtra("customerId", orgInfoModel.getCustomerId());
                                intent.putExtra("ckId", orgInfoModel.getCkId());
                                startActivity(intent);
                            }
                        }
                    }
                });
    }


    private void getDinners() {
        ApiUser.getDiners(mContext, new ApiBase.ResponseModel<List<DinersModel>>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mToast.showMessage(errorMessage);
            }

            @Override
            public void onSuccess(List<DinersModel> models) {
                mDialog.closeDialog();
                UserPreferences.setDinersModels(models);

                if (!ArrayUtil.isEmpty(models)) {
                    for (DinersModel dinersModel : models) {
                        if (dinersModel.isCurrentDiner()) {
                            UserPreferences.setDinersModel(dinersModel);
                        }
                    }
                }

                showCustomerService();
                toMainActivity();
            }
        });
    }

    private void showCustomerService() {
        ApiTextTemplate.getCustomerInfo(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel appTextTemplateModel) {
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
        Intent it = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
        it.putExtra("from_login", true);
        startActivity(it);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with pushActivity in onCreate so the manager does not keep a reference to a
        // destroyed screen.
        ActivityManagerLoginRelated.getInstance().popActivity(this);
    }
}
