/*
 * Lists a student's family members, lets the user add new members, and submits their phone
 * numbers. initViewsAndEvents wires the views, then getParentList loads the members into
 * parentBindList, which the adapter displays. Rows that came back without a phone stay editable.
 * The title-bar action opens showMemberAddDialog, which puts new editable rows at the top of the
 * same list. The commit button runs commite: checkParam validates the editable rows and turns them
 * into JSON, registAll sends that JSON, and on success the list is reloaded from the server.
 */
package com.lorbera.user.ui.activity.regist;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ValidateUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.ParentBindModel;
import com.lorbera.user.ui.adapter.FamilyNumEditAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 修改家庭成员
 */
public class FamilyNumEditActivity extends BaseActivity {
    /**
     * When a result with RESULT_OK comes back under this request code, onActivityResult passes
     * RESULT_OK on to this activity's caller and finishes.
     */
    public final int REQUEST_CODE_PARENT_BIND = 100;
    /**
     * Set from the "isFromRegist" extra, and false when the extra is absent. When true, finishing
     * this screen also opens the main page supplied by the library listener.
     */
    private boolean isRegist;
    /**
     * Like isRegist, this lets checkParam finish the screen instead of asking for input when
     * nothing new was entered.
     */
    private boolean isAddStudent;//添加孩子
    /**
     * May be null from the extras, in which case initViewsAndEvents falls back to the current
     * student stored in UserPreferences before any request is made.
     */
    private String studentId;
    private String studentNameBinded;
    private int ifDivide;

    private MultiStateView multiStateView;
    private RecyclerView mRecyclerView;
    private FamilyNumEditAdapter mAdapter;
    /**
     * The single list instance shared with the adapter. It is only ever changed in place (clear,
     * addAll, add), never reassigned, so the adapter keeps seeing the current data.
     */
    private List<ParentBindModel> parentBindList = new ArrayList<>();

    private LinearLayout ll_bottom;
    private TextView tv_family_commit;

    @Override
    protected void getBundleExtras(Bundle extras) {
        isRegist = extras.getBoolean("isFromRegist");
        isAddStudent = extras.getBoolean("isAddStudent");
        studentId = extras.getString("studentId");
        studentNameBinded = extras.getString("studentNameBinded");
        ifDivide = extras.getInt("ifDivide");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_family_num_edit;
    }

    @Override
    protected void initViewsAndEvents() {
        // This fallback has to run before getParentList at the end of this method, because that
        // call and registAll both send studentId.
        if (studentId == null) {
            studentId = UserPreferences.getCurrentStudentId();
        }
        initTitleBar("家庭成员", true);
        mTitleBarView.setBackgroundResource(com.lorbera.framework.R.color.title_bar_color_new);
        mTitleBarView.setRightText("添加成员", R.color.app_default, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMemberAddDialog();
            }
        });

        multiStateView = $(R.id.multiStateView);
        ll_bottom = $(R.id.ll_bottom);
        tv_family_commit = $(R.id.tv_family_commit);
        mRecyclerView = $(R.id.recyclerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 15)));
        mAdapter = new FamilyNumEditAdapter(mContext, parentBindList);
        mRecyclerView.setAdapter(mAdapter);

        initEvent();

        getParentList();
    }

    private void getParentList() {
        // The list is cleared and the adapter notified before the request starts, so stale rows
        // disappear while the loading state is shown and a retry does not duplicate entries.
        parentBindList.clear();
        mAdapter.notifyDataSetChanged();
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING); // 加载中
        ApiUser.getParentList(mContext, studentId, new ApiBase.ResponseMoldel<List<ParentBindModel>>() {
            @Override
            public void onSuccess(List<ParentBindModel> parentBindModels) {
                // The bottom commit bar is shown only after a successful load and hidden on
                // failure, so a commit is only possible against a loaded list.
                ll_bottom.setVisibility(View.VISIBLE);
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT); // 内容
                parentBindList.addAll(parentBindModels);
                // Editable flags are set only after the server rows have been added.
                handleDatas();
            }

            @Override
            public void onFailure(int code, String msg) {
                ll_bottom.setVisibility(View.GONE);
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR); // 错误
                TextView errorMsg = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg);
                errorMsg.setText(msg);
                // The retry button re-enters getParentList, which clears the list and sets the
                // loading state again.
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getParentList();
                    }
                });
            }
        });
    }

    /**
     * A member is editable only if the server returned no phone for it. For example, a father
     * returned with a phone and a mother returned with an empty one give a fixed father row and an
     * editable mother row.
     */
    private void handleDatas() {
        for (ParentBindModel parentBindModel : parentBindList) {
            parentBindModel.setEditable(TextUtils.isEmpty(parentBindModel.getPhone()));
        }
    }

    /**
     * Adds a space gap on both sides and below every row, and above the first row only. With 15dp,
     * that gives 15dp at the top of the list and 15dp between neighbouring rows.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // Add top margin only for the first item to avoid double space between items
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }

    private void initEvent() {
        tv_family_commit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commite();
            }
        });
    }

    /**
     * An empty or null result means checkParam has already shown a toast or finished the activity,
     * so nothing is sent.
     */
    private void commite() {
        String params = checkParam();
        if (TextUtils.isEmpty(params)) {
            return;
        }

        mDialog.showLoadingDialog();

        ApiUser.registAll(mContext, studentId, params, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                mDialog.closeDialog();
                mToast.showMessage("添加成功");
                // Reloading the list after a save means rows that now have a phone come back from
                // the server as non-editable.
                getParentList();
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    /**
     * Finishes with RESULT_OK, and first starts the main page when the screen was opened from
     * registration.
     */
    private void addFamilySuccess() {
        if (isRegist) {
            startActivity(new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage()));
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 校验输入参数
     *
     * @return 待提交数据的JSON；无需提交或校验不通过时返回null
     */
    private String checkParam() {
        // Sorts rows into two groups: non-editable rows count as bound parents, and editable rows
        // with a phone are inputs. Editable rows whose phone is still empty are ignored, so a
        // member added without a phone is never sent.
        List<ParentBindModel> parents = new ArrayList<>(); //已绑定、不可编辑的家长
        List<ParentBindModel> inputs = new ArrayList<>(); //用户输入的有效数据

        for (ParentBindModel parentbean : parentBindList) {
            if (!parentbean.isEditable()) {
                parents.add(parentbean);
            }

            if (parentbean.isEditable() && !TextUtils.isEmpty(parentbean.getPhone())) {
                inputs.add(parentbean);
            }
        }

        //没有新输入的家庭成员
        if (inputs.size() == 0) {
            //注册或添加孩子时可跳过填写
            if (isRegist || isAddStudent) {
                // Both branches open the main page when registering and then finish with
                // RESULT_OK. The bound-parent count only decides which of them runs.
                if (parents.size() <= 1) {
                    if (isRegist) {
                        startActivity(new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage()));
                    }
                    setResult(RESULT_OK);
                    finish();
                } else {
                    addFamilySuccess();
                }
            } else {
                mToast.showMessage("请填写家庭成员信息");
            }
            return null;
        }

        //phone格式校验
        for (ParentBindModel inputBean : inputs) {
            // Validation stops at the first bad number, and the toast names that row's relation.
            if (!ValidateUtil.validateMobileNO(inputBean.getPhone())) {
                mToast.showMessage(inputBean.getRelation() + "的电话号码输入有误");
                return null;
            }
        }

        Set<String> phonesInput = new HashSet<>(); //用户输入的有效数据，手机号
        for (ParentBindModel input : inputs) {
            phonesInput.add(input.getPhone());
        }

        //相同电话拦截提示
        if (phonesInput.size() < inputs.size()) {
            mToast.showMessage("两位家长的手机号码不能一样，请重新输入");
            return null;
        }

        Gson gson = new Gson();
        // Gson serializes the whole input list as one JSON array, which commite sends as the
        // registAll payload.
        return gson.toJson(inputs);
    }

    /**
     * 添加家庭成员弹窗
     */
    private void showMemberAddDialog() {
        final AlertDialog mFollowDialog = new AlertDialog.Builder(mContext).create();
        mFollowDialog.show();//显示，只有show后才能操作内容
        mFollowDialog.setCanceledOnTouchOutside(false);
        // With cancel-on-outside and back-press both disabled, the dialog closes only through the
        // add button or the close icon.
        mFollowDialog.setCancelable(false);
        Window window = mFollowDialog.getWindow();

        window.setContentView(R.layout.dialog_family_edit);//去布局文件中设计内容
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // 设置宽度
        window.setLayout(DensityUtil.dip2px(mContext, 280), ViewGroup.LayoutParams.WRAP_CONTENT);

        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it is created without an EditText. Clearing
        // it lets the soft keyboard appear for the relation and phone fields added afterwards.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        final EditText et_dialog_relation = window.findViewById(R.id.et_dialog_relation);
        final EditText et_dialog_phone = window.findViewById(R.id.et_dialog_phone);
        Button button = window.findViewById(R.id.btn_dialog_add);
        ImageView ivClose = window.findViewById(R.id.iv_dialog_close);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String relation = et_dialog_relation.getText().toString().trim();
                if (TextUtils.isEmpty(relation)) {
                    mToast.showMessage("请输入关系");
                    return;
                }

                if (relationRepeat(relation)) {
                    mToast.showMessage("关系重复");
                    return;
                }

                // The phone is not required or validated here. An empty phone keeps the row out of
                // checkParam's inputs, and a bad format is caught only on commit.
                String phone = et_dialog_phone.getText().toString().trim();

                ParentBindModel model = new ParentBindModel();
                model.setRelation(relation);
                model.setPhone(phone);
                model.setEditable(true);
                // Inserting at index 0 puts the new member at the top of the list and of the
                // submitted order.
                parentBindList.add(0, model);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }

                mFollowDialog.cancel();
            }
        });
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFollowDialog.cancel();
            }
        });
    }

    /**
     * Compares the trimmed dialog input with every row's stored relation using exact,
     * case-sensitive String.equals.
     */
    private boolean relationRepeat(String relation) {
        for (ParentBindModel parentBindModel : parentBindList) {
            if (parentBindModel.getRelation().equals(relation)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PARENT_BIND) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
