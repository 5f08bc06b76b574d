/*
 * Shows the diner's family members from the server and lets the user add one (role grid plus SMS
 * code) or remove one (SMS code to that member's phone). After each successful add or remove,
 * update() reloads the whole list. Both dialogs share the single `count` countdown that `handler`
 * drives. `tvAddGetCode`, `tvDelGetCode` and `tvPhone` are rebound each time a dialog opens, so
 * handler ticks and request callbacks act on the views of the most recently opened dialog. Posting
 * VERIFICATION_CANCEL zeroes `count`, so the next pending tick ends the countdown.
 */
package com.lorbera.user.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.ValidateUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.DinerParentModel;
import com.lorbera.user.ui.adapter.FamilyMemberAdapter;
import com.lorbera.user.ui.adapter.FamilyMemberRoleAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 家庭成员
 */
public class FamilyMemberActivity extends BaseActivity {

    /**
     * Roles offered in the add dialog; a role already held by any listed member is left out of the
     * grid.
     */
    private final String[] ROLE_PARENT = { "爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆" };
    /**
     * Same list instance the member adapter displays, so it is changed in place and then followed
     * by notifyDataSetChanged.
     */
    private List<DinerParentModel> parentModels = new ArrayList<>();
    private RecyclerView recyclerView;
    private FamilyMemberAdapter memberAdapter;
    private TextView tvAddGetCode, tvDelGetCode, tvPhone;
    /**
     * Handler message codes; ADD and DEL are also passed back into setCodeState as the status to
     * re-post, so each tick keeps updating the same button.
     */
    private static final int VERIFICATION_CANCEL = 0x00;
    private static final int VERIFICATION_ADD_CODE = 0x01;
    private static final int VERIFICATION_DEL_CODE = 0X02;
    /**
     * Seconds left before a new code may be requested; set to 60 after every successful send and
     * shared by both dialogs.
     */
    private int count = 60;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_family_member;
    }

    @Override
    protected void initViewsAndEvents() {
        // initView must run before initListener because it creates memberAdapter, which
        // initListener attaches its listener to.
        this.initTitleBar("家庭成员", true);
        this.initView();
        this.initListener();
        this.update();
    }

    private void initView() {
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(memberAdapter = new FamilyMemberAdapter(parentModels));
    }

    private void initListener() {
        memberAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes parentModels directly because the adapter was built on that
                // same list.
                delDialog(parentModels.get(position).getPhone(), parentModels.get(position).getUserId());
            }
        });
        $(R.id.tv_family_add).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                addDialog();
            }
        });
    }

    /**
     * The list is cleared and redrawn before the request, so stale rows disappear at once; on
     * failure, or on a null or empty result, it stays empty.
     */
    private void update() {
        mDialog.showLoadingDialog();
        parentModels.clear();
        memberAdapter.notifyDataSetChanged();
        ApiUser.getDinerParent(mContext, new ApiBase.ResponseModel<List<DinerParentModel>>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mDialog.closeDialog();
                mToast.showMessage(errorMessage);
            }

            @Override
            public void onSuccess(List<DinerParentModel> dinerParentModels) {
                mDialog.closeDialog();
                if (!ArrayUtil.isEmpty(dinerParentModels)) {
                    parentModels.addAll(dinerParentModels);
                    memberAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void addDialog() {
        View view = View.inflate(mContext, R.layout.dialog_family_member_add_alert, null);
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(view).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        // A transparent window background and zero decor padding let the inflated layout draw its
        // own dialog shape edge to edge.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        EditText etRole = view.findViewById(R.id.et_role);
        EditText etPhone = view.findViewById(R.id.et_phone);
        EditText etCode = view.findViewById(R.id.et_code);
        TextView tvCommit = view.findViewById(R.id.tv_commit);

        RecyclerView recyclerViewAlert = view.findViewById(R.id.recyclerView_alert);
        tvAddGetCode = $(view, R.id.tv_add_get_code);
        // Keeps each role that no member's relation equals, e.g. members 爸爸 and 妈妈 leave 爷爷, 奶奶,
        // 外公, 外婆. With no members, all six roles are shown through a fixed-size Arrays.asList
        // view.
        List<String> strings = new ArrayList<>();
        if (!ArrayUtil.isEmpty(parentModels)) {
            for (String role : ROLE_PARENT) {
                boolean status = false;
                for (DinerParentModel models : parentModels) {
                    if (role.equals(models.getRelation())) {
                        status = true;
                    }
                }
                if (!status) {
                    strings.add(role);
                }
            }
        } else {
            strings = Arrays.asList(ROLE_PARENT);
        }
        // Role grid with four columns.
        recyclerViewAlert.setLayoutManager(new GridLayoutManager(mContext, 4));
        FamilyMemberRoleAdapter roleAdapter = new FamilyMemberRoleAdapter(strings);
        recyclerViewAlert.setAdapter(roleAdapter);
        roleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                etRole.setText(roleAdapter.getItem(position));
                // Moves the cursor to the end of the chosen role; the field stays editable, so
                // typed roles outside the grid are also accepted.
                etRole.setSelection(etRole.getText().toString().length());
            }
        });
        tvAddGetCode.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                getAddUpdate(etPhone.getText().toString());
            }
        });
        ((ImageView) view.findViewById(R.id.close)).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                alertDialog.cancel();
            }
        });
        // Any dismissal, whether by the close icon or by cancel after success, posts
        // VERIFICATION_CANCEL so a running countdown stops.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                handler.sendEmptyMessage(VERIFICATION_CANCEL);
            }
        });
        tvCommit.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Checks run in this order: role, phone present, phone format, phone not already a
                // member, code present. The duplicate check only runs when the list is non-empty;
                // otherwise the same final code check and submit follow.
                if (TextUtils.isEmpty(etRole.getText().toString().trim())) {
                    mToast.showMessage("请输入关系");
                } else if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    mToast.showMessage("请输入手机号");
                } else if (!ValidateUtil.validateMobileNO(etPhone.getText().toString())) {
                    mToast.showMessage("请输入正确手机号", Toast.LENGTH_SHORT);
                } else if (!ArrayUtil.isEmpty(parentModels)) {
                    boolean status = true;
                    for (DinerParentModel models : parentModels) {
                        if (etPhone.getText().toString().equals(models.getPhone())) {
                            status = false;
                            break;
                        }
                    }
                    if (!status) {
                        mToast.showMessage("您的家庭成员已存在该手机号");
                    } else if (TextUtils.isEmpty(etCode.getText().toString())) {
                        mToast.showMessage("请输入验证码");
                    } else {
                        addFamilyUpdate(alertDialog, etRole.getText().toString().trim(), etPhone.getText().toString(), etCode.getText().toString());
                    }
                } else if (TextUtils.isEmpty(etCode.getText().toString())) {
                    mToast.showMessage("请输入验证码");
                } else {
                    addFamilyUpdate(alertDialog, etRole.getText().toString().trim(), etPhone.getText().toString(), etCode.getText().toString());
                }
            }
        });
    }

    /**
     * On failure the dialog stays open so the user can retry; on success it closes, the countdown
     * is stopped and the list is reloaded.
     */
    private void addFamilyUpdate(AlertDialog alertDialog, String role, String phone, String verificationCode) {
        mDialog.showLoadingDialog();
        ApiUser.getAddParent(mContext, role, phone, verificationCode, new ApiBase.ResponseModel<String>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mDialog.closeDialog();
                mToast.showMessage(errorMessage);
            }

            @Override
            public void onSuccess(String s) {
                mDialog.closeDialog();
                alertDialog.cancel();
                // Same effect as the message from the dismiss listener: count becomes 0.
                handler.sendEmptyMessage(VERIFICATION_CANCEL);
                update();
            }
        });
    }

    /**
     * phone and userId come from the tapped row, not from user input.
     */
    private void delDialog(String phone, long userId) {
        View view = View.inflate(mContext, R.layout.dialog_family_member_del_alert, null);
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(view).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        tvDelGetCode = $(view, R.id.tv_del_get_code);
        EditText etCode = view.findViewById(R.id.et_code);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvPhone = view.findViewById(R.id.phone);
        ImageView ivClose = view.findViewById(R.id.close);
        SpannableString builder = new SpannableString("向手机号：" + phone + " 发送");
        TextAppearanceSpan phoneTextAppearanceSSpan = new TextAppearanceSpan(mContext, R.style.familyMemberDelTextStyle);
        // The prefix "向手机号：" is 5 characters, so the phone starts at index 5; an 11-digit number
        // is styled over 5 to 16.
        builder.setSpan(phoneTextAppearanceSSpan, 5, 5 + phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPhone.setText(builder, TextView.BufferType.SPANNABLE);
        ivClose.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                alertDialog.cancel();
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.sendEmptyMessage(VERIFICATION_CANCEL);
            }
        });
        tvDelGetCode.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The phone comes from the member record but still goes through the same empty and
                // format checks before a code is requested.
                if (TextUtils.isEmpty(phone)) {
                    mToast.showMessage("请输入手机号");
                } else if (!ValidateUtil.validateMobileNO(phone)) {
                    mToast.showMessage("请输入正确手机号", Toast.LENGTH_SHORT);
                } else {
                    getDelUpdate(phone);
                }
            }
        });
        tvConfirm.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(etCode.getText().toString())) {
                    mToast.showMessage("请输入验证码");
                } else {
                    delFamilyUpdate(alertDialog, userId, phone, etCode.getText().toString());
                }
            }
        });
    }

    /**
     * Same flow as addFamilyUpdate, but with the member's userId and phone plus the entered code.
     */
    private void delFamilyUpdate(AlertDialog alertDialog, long userId, String phone, String verificationCode) {
        mDialog.showLoadingDialog();
        ApiUser.getDelParent(mContext, userId, phone, verificationCode, new ApiBase.ResponseModel<String>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mDialog.closeDialog();
                mToast.showMessage(errorMessage);
            }

            @Override
            public void onSuccess(String s) {
                mDialog.closeDialog();
                alertDialog.cancel();
                handler.sendEmptyMessage(VERIFICATION_CANCEL);
                update();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getDelUpdate(String phone) {
        mDialog.showLoadingDialog();
        ApiUser.getValidWithoutAuth(mContext, phone, new ApiBase.ResponseModel<String>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mDialog.closeDialog();
                mToast.showMessage(errorMessage);
            }

            @Override
            public void onSuccess(String s) {
                // The prefix "已向手机号：" is 6 characters, hence the offset 6. The text replaces the
                // prompt in the open delete dialog to show the code was sent.
                SpannableString builder = new SpannableString("已向手机号：" + phone + " 发送");
                TextAppearanceSpan phoneTextAppearanceSSpan = new TextAppearanceSpan(mContext, R.style.familyMemberDelTextStyle);
                builder.setSpan(phoneTextAppearanceSSpan, 6, 6 + phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPhone.setText(builder, TextView.BufferType.SPANNABLE);
                count = 60;
                mDialog.closeDialog();
                mToast.showMessage("验证码已发送");
                // The button stays unclickable until setCodeState counts down to zero.
                tvDelGetCode.setClickable(false);
                handler.sendEmptyMessage(VERIFICATION_DEL_CODE);
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getAddUpdate(String phone) {
        // Validates before any request. If the phone already belongs to a member it returns early.
        // Both request branches behave the same; they differ only in whether the duplicate loop
        // ran.
        if (TextUtils.isEmpty(phone)) {
            mToast.showMessage("请输入手机号");
        } else if (!ValidateUtil.validateMobileNO(phone)) {
            mToast.showMessage("请输入正确手机号", Toast.LENGTH_SHORT);
        } else if (!ArrayUtil.isEmpty(parentModels)) {
            for (DinerParentModel models : parentModels) {
                if (phone.equals(models.getPhone())) {
                    mToast.showMessage("该手机号已存在您的家庭成员中");
                    return;
                }
            }
            mDialog.showLoadingDialog();
            ApiUser.getValidWithoutAuth(mContext, phone, new ApiBase.ResponseModel<String>() {
                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    mDialog.closeDialog();
                    mToast.showMessage(errorMessage);
                }

                @Override
                public void onSuccess(String s) {
                    count = 60;
                    mDialog.closeDialog();
                    mToast.showMessage("验证码已发送");
                    tvAddGetCode.setClickable(false);
                    handler.sendEmptyMessage(VERIFICATION_ADD_CODE);
                }
            });
        } else {
            mDialog.showLoadingDialog();
            ApiUser.getValidWithoutAuth(mContext, phone, new ApiBase.ResponseModel<String>() {
                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    mDialog.closeDialog();
                    mToast.showMessage(errorMessage);
                }

                @Override
                public void onSuccess(String s) {
                    count = 60;
                    mDialog.closeDialog();
                    mToast.showMessage("验证码已发送");
                    tvAddGetCode.setClickable(false);
                    handler.sendEmptyMessage(VERIFICATION_ADD_CODE);
                }
            });
        }
    }

    /**
     * Drives the countdown on the thread that created the activity: each ADD or DEL message runs
     * one setCodeState tick, and CANCEL only resets the counter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VERIFICATION_ADD_CODE:
                    setCodeState(tvAddGetCode, VERIFICATION_ADD_CODE);
                    break;
                case VERIFICATION_DEL_CODE:
                    setCodeState(tvDelGetCode, VERIFICATION_DEL_CODE);
                    break;
                case VERIFICATION_CANCEL:
                    // No message is removed here; the already queued delayed tick decrements count
                    // to -1, shows the resend text and stops re-posting.
                    count = 0;
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Drops queued ticks so no countdown update runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The first tick is sent immediately after a code is sent, so 60 becomes 59 and "59s后可重发"
     * shows. A tick then re-posts every second until count reaches 0, when the button shows "重新发送"
     * and becomes clickable again.
     */
    private void setCodeState(TextView tv, int status) {
        count--;
        if (count <= 0) {
            tv.setText("重新发送");
            tv.setClickable(true);
        } else {
            tv.setText(count + "s后可重发");
            handler.sendEmptyMessageDelayed(status, 1000);
        }
    }
}
