/*
 * Shows a notice that the current diner has been disabled, and offers a customer-service route
 * when one is configured. On start it requests the customer-service text template. A non-null
 * result is saved to UserPreferences and announced on EventBus. If that model has an
 * official-account image or a service phone, a customer-service button opens InformationActivity
 * with the model; every other outcome shows only the dismiss button and a "cannot continue"
 * message. The dismiss button always finishes the activity.
 */
package com.lorbera.user.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.eventbus.UserEventConstants;

import de.greenrobot.event.EventBus;

/**
 * 被禁用就餐人提示界面
 */
public class ForbiddenStudentDialogActivity extends BaseActivity {

    /**
     * Bound in initView; initListener and update both use them, so initView runs first.
     */
    private TextView tv_content, know, custom_service;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_forbidden_student_dialog;
    }

    @Override
    protected void initViewsAndEvents() {
        this.initView();
        this.initListener();
        this.update();
    }

    private void initListener() {
        know.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    private void update() {
        ApiTextTemplate.getCustomerInfo(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // On failure the diner name falls back to an empty string when there is no diner
                // model or its name is empty.
                know.setVisibility(View.VISIBLE);
                String name = "";
                if (UserPreferences.getDinersModel() != null && !TextUtils.isEmpty(UserPreferences.getDinersModel().getName())) {
                    name = UserPreferences.getDinersModel().getName();
                }
                tv_content.setText("就餐人" + name + "已被禁用，无\n法继续使用");
                mToast.showMessage(errorMessage);
            }

            @Override
            public void onSuccess(AppTextTemplateModel appTextTemplateModel) {
                if (appTextTemplateModel != null) {
                    // Stored before the checks below, which then read the saved copy from
                    // UserPreferences rather than the callback argument.
                    UserPreferences.setAppTextTemplateModel(appTextTemplateModel);
                    EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));
                    // With neither an image nor a phone there is no contact route, so the plain
                    // disabled message is shown.
                    if (TextUtils.isEmpty(UserPreferences.getAppTextTemplateModel().getOfficialaccountImg()) && TextUtils.isEmpty(UserPreferences.getAppTextTemplateModel().getServiceTel())) {
                        know.setVisibility(View.VISIBLE);
                        String name = "";
                        if (UserPreferences.getDinersModel() != null && !TextUtils.isEmpty(UserPreferences.getDinersModel().getName())) {
                            name = UserPreferences.getDinersModel().getName();
                        }
                        tv_content.setText("就餐人" + name + "已被禁用，无\n法继续使用");
                    } else {
                        custom_service.setVisibility(View.VISIBLE);
                        know.setVisibility(View.VISIBLE);
                        // With two buttons visible, the dismiss button is restyled as the left one
                        // with green text.
                        know.setBackgroundResource(R.drawable.bg_forbidden_student_left);
                        know.setTextColor(Color.parseColor("#00A95F"));
                        String name = "";
                        if (UserPreferences.getDinersModel() != null && !TextUtils.isEmpty(UserPreferences.getDinersModel().getName())) {
                            name = UserPreferences.getDinersModel().getName();
                        }
                        tv_content.setText("就餐人" + name + "已被禁用，请\n联系客服处理");
                    }
                    // The listener is set in both branches, but it can only be clicked where
                    // custom_service was made visible.
                    custom_service.setOnClickListener(new NoDoubleListener() {
                        @Override
                        protected void onNoDoubleClick(View v) {
                            // Passes the template under the "model" extra and closes this notice
                            // so it does not stay behind the new screen.
                            startActivity(new Intent(mContext, InformationActivity.class).putExtra("model", appTextTemplateModel));
                            finish();
                        }
                    });
                } else {
                    know.setVisibility(View.VISIBLE);
                    String name = "";
                    if (UserPreferences.getDinersModel() != null && !TextUtils.isEmpty(UserPreferences.getDinersModel().getName())) {
                        name = UserPreferences.getDinersModel().getName();
                    }
                    tv_content.setText("就餐人" + name + "已被禁用，无\n法继续使用");
                }
            }
        });
    }

    private void initView() {
        tv_content = $(R.id.tv_content);
        know = $(R.id.know);
        custom_service = $(R.id.custom_service);
    }
}
