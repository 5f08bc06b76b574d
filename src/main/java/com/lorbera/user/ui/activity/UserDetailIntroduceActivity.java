/*
 * Applies the address editor's save flow to the introduction. The passed UserDetailModel seeds the
 * box. Confirm builds a new model with the edited text and the other fields copied, sends it
 * through ApiUser.updateParentInfo, and returns it as the activity result. A TextWatcher keeps a
 * live character counter against INTRODUCE_MAX_LENGTH.
 */
package com.lorbera.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.UserDetailModel;

/**
 * 编辑个人简介（可以为空，最多 INTRODUCE_MAX_LENGTH 字）
 */
public class UserDetailIntroduceActivity extends BaseActivity {
    /**
     * Shown as the counter's denominator; for example, 37 characters read "37/200".
     */
    private static final int INTRODUCE_MAX_LENGTH = 200;

    private UserDetailModel userDetail;
    private EditText et_user_introduce;
    private TextView tv_introduce_count;

    /**
     * 保存成功后以 RESULT_OK 返回，"user_detail" 中是修改后的资料（请求码 101）
     */
    public static void startActivityForResult(Activity context, UserDetailModel userDetail) {
        Intent intent = new Intent(context, UserDetailIntroduceActivity.class);
        intent.putExtra("user_detail", userDetail);
        context.startActivityForResult(intent, 101);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        userDetail = (UserDetailModel) extras.getSerializable("user_detail");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_detail_introduce;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.user_detail_introduce, true);
        et_user_introduce = $(R.id.et_user_introduce);
        tv_introduce_count = $(R.id.tv_introduce_count);
        et_user_introduce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw, untrimmed text, so three leading spaces plus "hi" read 5/200
                // even though only "hi" is saved.
                tv_introduce_count.setText(s.length() + "/" + INTRODUCE_MAX_LENGTH);
            }
        });
        // Set after the watcher is attached so the counter also reflects the starting text.
        et_user_introduce.setText(userDetail == null || userDetail.getIntroduce() == null ? "" : userDetail.getIntroduce());

        mTitleBarView.setRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the address screen, blank input is accepted and saved as an empty string
                // after trimming.
                updateUserInfo(et_user_introduce.getText().toString().trim());
            }
        });
    }

    private void updateUserInfo(String introduce) {
        // A fresh copy, so userDetail keeps the old values if the save fails; the other four
        // fields carry over, or stay null without a passed-in detail.
        final UserDetailModel newDetail = new UserDetailModel();
        if (userDetail != null) {
            newDetail.setImage_url(userDetail.getImage_url());
            newDetail.setUsername(userDetail.getUsername());
            newDetail.setWork_unit(userDetail.getWork_unit());
            newDetail.setFamily_address(userDetail.getFamily_address());
        }
        newDetail.setIntroduce(introduce);
        mDialog.showLoadingDialog();
        ApiUser.updateParentInfo(mContext, newDetail.getImage_url(), newDetail.getWork_unit(), newDetail.getFamily_address(), newDetail.getIntroduce(), new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                mToast.showMessage("修改成功");
                userDetail = newDetail;
                Intent intent = new Intent();
                intent.putExtra("user_detail", userDetail);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                // The dialog shows the server message, and the screen stays open with the edited
                // text.
                mDialog.showMsgDialog(null, msg);
            }
        });
    }
}
