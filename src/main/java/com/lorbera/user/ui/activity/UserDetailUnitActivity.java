/*
 * Lets the user edit the work-unit name on their profile and toggle a visibility switch, then
 * hands the updated profile back to the caller. The caller's UserDetailModel arrives as the
 * "user_detail" extra. On confirm, a copy with the new work unit goes through
 * ApiUser.updateParentInfo, and on success it is returned under the same key with RESULT_OK before
 * the screen closes. Separately, the switch state is fetched on start and flipped optimistically
 * through ApiFamilySchool, with two view tags coordinating the two steps.
 */
package com.lorbera.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiFamilySchool;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.UserDetailModel;
import com.lorbera.user.model.UserWhiteModel;

/**
 * 编辑单位信息
 */
public class UserDetailUnitActivity extends BaseActivity {
    /**
     * The caller's profile. It is replaced by the saved copy once the update succeeds, and that
     * copy is what goes back in the result.
     */
    private UserDetailModel userDetail;
    private EditText et_user_introduction;
    /**
     * Clickable row for the switch. Its tag holds "loading" while an update is in flight and null
     * otherwise, which blocks overlapping toggles.
     */
    private View ll_state;
    /**
     * Its tag holds the last state the server confirmed, an Integer where 1 shows as on. It stays
     * null until loadStatus succeeds.
     */
    private ImageView iv_visible;

    /**
     * The caller matches request code 101 in onActivityResult, and the same "user_detail" key
     * carries the saved model back.
     */
    public static void startActivityForResult(Activity context, UserDetailModel userDetail) {
        Intent intent = new Intent(context, UserDetailUnitActivity.class);
        intent.putExtra("user_detail", userDetail);
        context.startActivityForResult(intent, 101);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        userDetail = (UserDetailModel) extras.getSerializable("user_detail");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_detail_company;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.user_detail_company, true);
        et_user_introduction = (EditText) $(R.id.et_user_introduction);
        et_user_introduction.setHint(R.string.user_detail_company_hint);
        ll_state = $(R.id.ll_state);
        iv_visible = (ImageView) $(R.id.iv_visible);
        if (userDetail != null) {
            et_user_introduction.setText(userDetail.getWork_unit() == null ? "" : userDetail.getWork_unit());
        }

        mTitleBarView.setRightText("确定", R.color.global_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the trim, a name made only of spaces counts as empty and is rejected
                // with a toast, so no request is sent.
                String introduction = et_user_introduction.getText().toString().trim();
                if (TextUtils.isEmpty(introduction)) {
                    mToast.showMessage("请填写单位名称");
                    return;
                }
                updateUserInfo(introduction);
            }
        });

        ll_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeStatus();
            }
        });
        loadStatus(2);
    }

    private void loadStatus(int target) {
        // The switch stays hidden until the server returns a state. If loading fails it stays
        // hidden and its tag stays null, so taps on the row do nothing.
        iv_visible.setVisibility(View.GONE);
        ApiFamilySchool.getUserWhite(mContext, target, new ApiBase.ResponseMoldel<UserWhiteModel>() {
            @Override
            public void onSuccess(UserWhiteModel data) {
                iv_visible.setVisibility(View.VISIBLE);
                iv_visible.setTag(data.getState());
                changeStatusImage(data.getState());
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    private void changeStatusImage(int state) {
        if (state == 1) {
            iv_visible.setImageResource(R.drawable.user_detail_visible_on);
        } else {
            iv_visible.setImageResource(R.drawable.user_detail_visible_off);
        }
    }

    private void changeStatus() {
        if (ll_state.getTag() != null && ll_state.getTag().equals("loading")) {
            mToast.showMessage("正在修改中，请稍后");
            return;
        }

        // No state has arrived yet, so there is nothing to toggle.
        if (iv_visible.getTag() == null) {
            return;
        }
        final int status = (int) iv_visible.getTag();
        final int toStatus = status == 1 ? 0 : 1;
        ll_state.setTag("loading");
        // The image flips before the request, but the confirmed state in the tag changes only in
        // onSuccess, and onFailure redraws the old one. Example: a state of 1 gives toStatus 0, so
        // the off image shows at once.
        changeStatusImage(toStatus);
        ApiFamilySchool.updateUserWhite(mContext, 2, toStatus, new ApiBase.ResponseMoldel<Object>() {

            @Override
            public void onSuccess(Object data) {
                ll_state.setTag(null);
                iv_visible.setTag(toStatus);
            }

            @Override
            public void onFailure(int code, String msg) {
                changeStatusImage(status);
                ll_state.setTag(null);
                mToast.showMessage(msg);
            }
        });
    }

    private void updateUserInfo(String introduction) {
        // A fresh model copies image, username, family address and introduction from the original
        // and swaps in the new work unit, so the original stays untouched if the request fails.
        UserDetailModel userDetail = new UserDetailModel();
        userDetail.setImage_url(this.userDetail.getImage_url());
        userDetail.setUsername(this.userDetail.getUsername());
        userDetail.setWork_unit(introduction);
        userDetail.setFamily_address(this.userDetail.getFamily_address());
        userDetail.setIntroduce(this.userDetail.getIntroduce());
        updateUserInfo(userDetail);
    }

    private void updateUserInfo(final UserDetailModel userDetail) {
        mDialog.showLoadingDialog();
        // Username is copied into the model but not sent; only image, work unit, family address
        // and introduction go to the server.
        ApiUser.updateParentInfo(mContext, userDetail.getImage_url(), userDetail.getWork_unit(), userDetail.getFamily_address(), userDetail.getIntroduce(), new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                mToast.showMessage("修改成功");
                UserDetailUnitActivity.this.userDetail = userDetail;

                Intent intent = new Intent();
                intent.putExtra("user_detail", UserDetailUnitActivity.this.userDetail);
                // The caller reads the saved model from the "user_detail" extra. A failed request
                // instead shows the server message in a dialog and keeps the screen open for
                // another try.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }
}
