/*
 * Lets the parent edit the family address and toggle its visibility through two independent server
 * calls. The incoming UserDetailModel only seeds the text box. On confirm, a fresh model is built
 * from it with the new address, sent through ApiUser.updateParentInfo, and returned to the caller
 * only after success. Visibility is loaded with ApiFamilySchool.getUserWhite and written on each
 * tap with updateUserWhite. The icon's tag holds the confirmed server state, and the row's tag
 * serves as an in-flight flag.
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
 * 编辑家庭住址，以及住址是否公开（公开设置类型 3）
 */
public class UserDetailAddressActivity extends BaseActivity {
    /**
     * May be null when the caller passed no detail; every read below guards against that.
     */
    private UserDetailModel userDetail;
    private EditText et_user_address;
    private View ll_address_state;
    private ImageView iv_address_visible;

    /**
     * 保存成功后以 RESULT_OK 返回，"user_detail" 中是修改后的资料（请求码 101）
     */
    public static void startActivityForResult(Activity context, UserDetailModel userDetail) {
        Intent intent = new Intent(context, UserDetailAddressActivity.class);
        intent.putExtra("user_detail", userDetail);
        context.startActivityForResult(intent, 101);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        userDetail = (UserDetailModel) extras.getSerializable("user_detail");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_detail_address;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.user_detail_address, true);
        et_user_address = $(R.id.et_user_address);
        ll_address_state = $(R.id.ll_address_state);
        iv_address_visible = $(R.id.iv_address_visible);
        if (userDetail != null) {
            et_user_address.setText(userDetail.getFamily_address() == null ? "" : userDetail.getFamily_address());
        }

        mTitleBarView.setRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input trims to empty and is rejected, so the address cannot be
                // cleared from this screen.
                String address = et_user_address.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    mToast.showMessage("请填写家庭住址");
                    return;
                }
                updateUserInfo(address);
            }
        });

        ll_address_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeStatus();
            }
        });
        // Visibility loads on its own, so the address can still be saved if this request fails.
        loadStatus();
    }

    private void loadStatus() {
        // 状态到达前隐藏开关，它的 tag 保存服务端的状态
        iv_address_visible.setVisibility(View.GONE);
        ApiFamilySchool.getUserWhite(mContext, 3, new ApiBase.ResponseMoldel<UserWhiteModel>() {
            @Override
            public void onSuccess(UserWhiteModel data) {
                iv_address_visible.setVisibility(View.VISIBLE);
                // Stored as a boxed Integer; changeStatus reads it back with an int cast.
                iv_address_visible.setTag(data.getState());
                changeStatusImage(data.getState());
            }

            // On failure the switch stays hidden and its tag stays null, so changeStatus ignores
            // every tap on the row.
            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    private void changeStatusImage(int state) {
        iv_address_visible.setImageResource(state == 1 ? R.drawable.user_detail_visible_on : R.drawable.user_detail_visible_off);
    }

    private void changeStatus() {
        // No confirmed state exists yet (still loading, or the load failed), so there is nothing
        // to flip.
        if (iv_address_visible.getTag() == null) {
            return;
        }
        // The row's tag is "loading" while an update is in flight; a second tap is refused so two
        // toggles cannot race.
        if ("loading".equals(ll_address_state.getTag())) {
            mToast.showMessage("正在修改中，请稍后");
            return;
        }
        final int status = (int) iv_address_visible.getTag();
        // Only 1 maps to 0; 0 or any other value maps to 1.
        final int toStatus = status == 1 ? 0 : 1;
        ll_address_state.setTag("loading");
        // The icon switches before the server answers, while the icon's tag keeps the old value
        // until success.
        changeStatusImage(toStatus);
        ApiFamilySchool.updateUserWhite(mContext, 3, toStatus, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                ll_address_state.setTag(null);
                // The confirmed state moves only now, so the next tap flips from toStatus.
                iv_address_visible.setTag(toStatus);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Rolls the icon back to the old state, which is still the confirmed one.
                changeStatusImage(status);
                ll_address_state.setTag(null);
                mToast.showMessage(msg);
            }
        });
    }

    private void updateUserInfo(String address) {
        // A new model rather than an edit of userDetail, so this screen keeps the old values if
        // the save fails.
        final UserDetailModel newDetail = new UserDetailModel();
        if (userDetail != null) {
            // The other fields are copied so the returned model is complete; without a passed-in
            // detail they stay null.
            newDetail.setImage_url(userDetail.getImage_url());
            newDetail.setUsername(userDetail.getUsername());
            newDetail.setWork_unit(userDetail.getWork_unit());
            newDetail.setIntroduce(userDetail.getIntroduce());
        }
        newDetail.setFamily_address(address);
        mDialog.showLoadingDialog();
        // The request carries avatar, work unit, address and introduction; the username copied
        // above goes back to the caller but is not part of this request.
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
                // The screen stays open with the typed text, so the user can try again.
                mDialog.showMsgDialog(null, msg);
            }
        });
    }
}
