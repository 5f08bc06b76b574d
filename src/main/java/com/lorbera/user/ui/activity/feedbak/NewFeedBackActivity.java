/*
 * Form for submitting new feedback with a type, a place, a description and a phone number. The
 * radio groups map their checked buttons to integer codes, and every input change calls
 * isCanClick, which enables the submit button only once all four inputs are set. The phone format
 * is checked only when submit is pressed. Submission goes through ApiUser.appNewAddFeedBack, and
 * on success the form is replaced by FeedFinishActivity.
 */
package com.lorbera.user.ui.activity.feedbak;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MyRadioGroup;
import com.lorbera.framework.utils.ValidateUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;

public class NewFeedBackActivity extends BaseActivity {

    //反馈类型
    private int feedType;
    /**
     * Place code: 1 or 2 for the two place buttons, 0 while nothing is chosen.
     */
    private int feedPlace;
    private MyRadioGroup rg_type;
    private RadioGroup rg_place;
    private RadioButton rb_food;
    private EditText et_feed, et_phone;
    private TextView tv_feed, tv_current_textnum;
    private String userId;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The user id comes from stored preferences rather than the extras and is sent with the
        // submission.
        userId = UserPreferences.getUserInfo().getUserId();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_new_feed_back;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
    }

    private void initEvent() {
        rg_type.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_food) {
                    // Codes 1 to 4 follow the four type buttons; any other id resets to 0, which
                    // keeps submit disabled.
                    feedType = 1;
                } else if (checkedId == R.id.rb_school) {
                    feedType = 2;
                } else if (checkedId == R.id.rb_feed) {
                    feedType = 3;
                } else if (checkedId == R.id.rb_other) {
                    feedType = 4;
                } else {
                    feedType = 0;
                }
                isCanClick();
            }
        });
        rg_place.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_place_school) {
                    feedPlace = 1;
                } else if (checkedId == R.id.rb_place_gov) {
                    feedPlace = 2;
                } else {
                    feedPlace = 0;
                }
                isCanClick();
            }
        });
        et_feed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isCanClick();
                // The counter shows the current length against 200, so 37 typed characters display
                // "37/200".
                tv_current_textnum.setText(s.length()+"/200");
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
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
        tv_feed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isCanClick only checks that the phone field is non-empty, so the number format
                // is checked here before any request is sent.
                if (!ValidateUtil.validateMobileNO(et_phone.getText().toString())) {
                    mToast.showMessage("请输入正确手机号", Toast.LENGTH_SHORT);
                    return;
                }
                mDialog.showLoadingDialog();
                ApiUser.appNewAddFeedBack(mContext, userId, feedType, feedPlace, et_feed.getText().toString(),et_phone.getText().toString(), new ApiBase.ResponseMoldel<Object>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        mDialog.closeDialog();
                        // On failure the loading dialog is closed and the server message appears
                        // in a dialog, leaving the form filled for another try.
                        mDialog.showMsgDialog(null,msg);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // Finishing after starting the confirmation screen means back does not
                        // return to the submitted form.
                        startActivity(new Intent(mContext,FeedFinishActivity.class));
                        finish();

                    }
                });
            }
        });
    }

    //监测是否可以反馈
    private void isCanClick() {
        // Submit stays disabled until all four inputs are set; for example, with a type, a place
        // and text "abc" but an empty phone, it stays off.
        if (et_feed.getText().toString().isEmpty() || feedType == 0 || feedPlace == 0 || et_phone.getText().toString().isEmpty()) {
            tv_feed.setEnabled(false);
        } else {
            tv_feed.setEnabled(true);
        }
    }

    private void initView() {
        initTitleBar("意见反馈", true);
        rg_type = $(R.id.rg_type);
        rg_place = $(R.id.rg_place);
        rb_food = $(R.id.rb_food);
        et_feed = $(R.id.et_feed);
        et_phone = $(R.id.et_phone);
        tv_feed = $(R.id.tv_feed);
        tv_current_textnum = $(R.id.tv_current_textnum);
    }

}
