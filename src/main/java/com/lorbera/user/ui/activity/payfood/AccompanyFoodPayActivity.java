/*
 * Lets the current diner pick a meal package and, for roles other than 8, the class and dining
 * place it applies to, then opens the package detail screen. On start the diner's name and school
 * come from UserPreferences and the package list loads from ApiPackagePay. Non-parent roles also
 * fetch the class tree, which may preselect a class and go on to fetch its dining places. Class
 * and dining-place lists are kept in fields and reused by the pickers, and choosing a class resets
 * the dining place and reloads the places for that class. Clicking a package passes the chosen
 * diningPlaceId and classId on to AccompanyPackageDetailActivity.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.model.NewPackageListModel;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.PickerViewUtil;
import com.lorbera.user.AccompanyFoodPayClassModel;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiOther;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.InviteShareModel;
import com.lorbera.user.model.OrgDiningPlaceModel;
import com.lorbera.user.ui.BaseActivityPayRelated;
import com.lorbera.user.ui.adapter.PackageAdapter;
import com.lorbera.user.ui.adapter.PackageStarAdapter;

import java.util.ArrayList;
import java.util.List;

public class AccompanyFoodPayActivity extends BaseActivityPayRelated {
    private MultiStateView multiStateView;
    private LinearLayout ll_teacher, ll_parent, ll_dining_place, ll_class;
    private TextView tv_dining_place, tv_class_name, tv_student_name, tv_school_name;
    private PackageAdapter packageAdapter;
    /**
     * Zero means no dining place is chosen: onItemClick blocks non-parent roles on that value, and
     * it is reset to zero whenever a new class is picked.
     */
    private long diningPlaceId;
    /**
     * Id of the chosen class, used as the query for dining places and sent to the detail screen
     * under the key orgId.
     */
    private long classId;
    /**
     * Indexes into foodPayClassModels and diningPlaceModels at which the pickers open.
     */
    private int diningPlacePosition, classPosition;
    /**
     * Both lists are cleared before each fetch and reused by the pickers while they are non-empty.
     */
    private List<AccompanyFoodPayClassModel> foodPayClassModels = new ArrayList<>();
    private List<OrgDiningPlaceModel> diningPlaceModels = new ArrayList<>();
    private DinersModel currentDiners; // 当前切换的就餐人
    private AlertDialog notificationDialog;
    private PackageStarAdapter packageStarAdapter;
    private RecyclerView ry_food_type;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_accompany_food_pay;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).transparentStatusBar().statusBarColor(R.color.Cr_F5F6F7).statusBarDarkFont(true).titleBar($(R.id.titlebar)).init();
        // initView must run first, because setView and initEvent use the views and the
        // packageAdapter it creates.
        initView();
        setView();
        initEvent();
        // 角色 8 为家长，其余角色需要先获取班级
        if (UserPreferences.getDinersModel().getRole().intValue() != 8) {
            // Passing false fetches the classes without opening the picker; a role 16 match inside
            // the result still preselects a class.
            getClassList(false);
        }
    }

    private void initView() {
        initTitleBarTransparent("", true);
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        ll_teacher = (LinearLayout) $(R.id.ll_teacher);
        ll_parent = (LinearLayout) $(R.id.ll_parent);
        tv_dining_place = (TextView) $(R.id.tv_dining_place);
        ll_dining_place = (LinearLayout) $(R.id.ll_dining_place);
        tv_class_name = (TextView) $(R.id.tv_class_name);
        ll_class = (LinearLayout) $(R.id.ll_class);
        tv_student_name = (TextView) $(R.id.tv_student_name);
        tv_school_name = (TextView) $(R.id.tv_school_name);
        ry_food_type = (RecyclerView) $(R.id.ry_food_type);
        packageAdapter = new PackageAdapter(mContext);
        ry_food_type.setLayoutManager(new LinearLayoutManager(mContext));
        ry_food_type.setAdapter(packageAdapter);
    }

    private void setView() {
        loadInfo();
        loadNewPackage();
    }

    /**
     * 获取套餐列表
     */
    private void loadNewPackage() {
        mDialog.showLoadingDialog();
        ApiPackagePay.packageList(mContext, new ApiBase.ResponseModel<List<NewPackageListModel>>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                mDialog.closeDialog();
                mToast.showMessage(errorMsg);
            }

            @Override
            public void onSuccess(List<NewPackageListModel> packageLitModels) {
                mDialog.closeDialog();
                // An empty list switches to the empty state and leaves the adapter untouched;
                // otherwise the content state is shown and the adapter gets the list.
                if (packageLitModels.size() == 0) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    return;
                }
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                packageAdapter.setPackageList(packageLitModels, "");
            }
        });
    }

    private void loadInfo() {
        currentDiners = UserPreferences.getDinersModel();
        tv_student_name.setText(currentDiners.getName());
        String schoolName = currentDiners.getCustomerName();
        // The org name is appended only when it is present and differs from the customer name:
        // customer A with org B gives A/B, while org A alone gives just A.
        if (!TextUtils.isEmpty(currentDiners.getOrgName()) && !currentDiners.getOrgName().equals(currentDiners.getCustomerName())) {
            schoolName = schoolName + "/" + currentDiners.getOrgName();
        }
        tv_school_name.setText(schoolName + "就餐");
        // Role 8 sees only the parent block; every other role sees the teacher block with the
        // class and dining-place selectors.
        ll_parent.setVisibility(currentDiners.getRole().intValue() == 8 ? View.VISIBLE : View.GONE);
        ll_teacher.setVisibility(currentDiners.getRole().intValue() == 8 ? View.GONE : View.VISIBLE);
    }

    private void initEvent() {
        packageAdapter.setOnItemClickListener(new PackageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Role 8 skips this check, so its diningPlaceId may be sent as zero.
                if (UserPreferences.getDinersModel().getRole().intValue() != 8) {
                    if (diningPlaceId == 0) {
                        mToast.showMessage("请选择就餐点");
                        return;
                    }
                }
                Intent intent = new Intent(mContext, AccompanyPackageDetailActivity.class);
                // The clicked package is passed as a Parcelable, together with the dining place
                // and the class id under orgId.
                intent.putExtra("model", (Parcelable) packageAdapter.getPackageList().get(position));
                intent.putExtra("diningPlaceId", diningPlaceId);
                intent.putExtra("orgId", classId);
                startActivity(intent);
            }

            @Override
            public void onStarDetail(int position) {
                showStarDetail();
            }
        });
        // 选择班级
        ll_class.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {

                // A cached class list opens the picker at once; otherwise the list is fetched with
                // isShowDialog true, so the picker opens when it arrives.
                if (!ArrayUtil.isEmpty(foodPayClassModels)) {
                    getClassDialog();
                } else {
                    getClassList(true);
                }
            }
        });
        //选择就餐点
        ll_dining_place.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Same pattern as the class selector, but dining places are fetched for the
                // current classId.
                if (!ArrayUtil.isEmpty(diningPlaceModels)) {
                    getDiningPlaceDialog();
                } else {
                    getOrgDiningPlace(true);
                }
            }
        });
    }

    private void getClassDialog() {
        // Guards the picker against an empty list, for example when the class fetch returned no
        // classes.
        if (ArrayUtil.isEmpty(foodPayClassModels)) {
            mToast.showMessage("暂无可选班级");
            return;
        }
        new PickerViewUtil<AccompanyFoodPayClassModel>().showOptionsPickerViewT(mContext, foodPayClassModels, "选择班级", classPosition, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                classPosition = options1;
                tv_class_name.setText(foodPayClassModels.get(classPosition).getClassName());
                classId = foodPayClassModels.get(classPosition).getClassId();
                // A new class invalidates the old dining place, so its id, index and label are
                // cleared before the new class's places are fetched; a non-empty result then
                // selects the first place.
                diningPlaceId = 0;
                diningPlacePosition = 0;
                tv_dining_place.setText("");
                getOrgDiningPlace(false);
            }
        });
    }

    private void showStarDetail() {
        final View view = View.inflate(mContext, R.layout.dialog_star_detail, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(view).create();
        TextView tvYes = (TextView) view.findViewById(R.id.tv_yes);
        RecyclerView ry_star = (RecyclerView) view.findViewById(R.id.ry_star);
        notificationDialog.show();
        // Outside touches do not dismiss the dialog; tv_yes cancels it. A new dialog and
        // PackageStarAdapter are built on every call.
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        packageStarAdapter = new PackageStarAdapter(mContext);
        ry_star.setLayoutManager(new LinearLayoutManager(mContext));
        ry_star.setAdapter(packageStarAdapter);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationDialog.cancel();
            }
        });
    }

    /**
     * 获取班级列表
     *
     * @param isShowDialog 获取后是否弹出班级选择框
     */
    private void getClassList(final boolean isShowDialog) {
        // Cleared before the request so the pickers see no stale classes while it runs, and
        // cleared again on success so the list holds only this response.
        foodPayClassModels.clear();
        mDialog.showLoadingDialog();
        ApiOther.getCustomerOrgList(mContext, new ApiBase.ResponseModel<List<InviteShareModel>>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                mDialog.closeDialog();
                mToast.showMessage(errorMsg);
            }

            @Override
            public void onSuccess(List<InviteShareModel> teamShareModels) {
                mDialog.closeDialog();
                foodPayClassModels.clear();
                if (!ArrayUtil.isEmpty(teamShareModels)) {
                    // Flattens a three-level tree: only third-level nodes become selectable
                    // classes, each labelled with its parent's name followed by its own.
                    for (InviteShareModel inviteShareModel : teamShareModels) {
                        if (!ArrayUtil.isEmpty(inviteShareModel.getChildren())) {
                            for (InviteShareModel inviteShareModel1 : inviteShareModel.getChildren()) {
                                if (!ArrayUtil.isEmpty(inviteShareModel1.getChildren())) {
                                    for (InviteShareModel inviteShareModel2 : inviteShareModel1.getChildren()) {
                                        // For a role 16 diner whose orgId equals this node's id,
                                        // the class is preselected and its dining places are
                                        // fetched. classPosition takes the current size because
                                        // the entry is added just below: with two classes already
                                        // listed it becomes index 2.
                                        if (UserPreferences.getDinersModel() != null && UserPreferences.getDinersModel().getRole().intValue() == 16 && inviteShareModel2.getId() == UserPreferences.getDinersModel().getOrgId()) {
                                            tv_class_name.setText(inviteShareModel1.getName() + inviteShareModel2.getName());
                                            classId = inviteShareModel2.getId();
                                            classPosition = foodPayClassModels.size();
                                            getOrgDiningPlace(false);
                                        }
                                        foodPayClassModels.add(new AccompanyFoodPayClassModel(inviteShareModel2.getId(), inviteShareModel1.getName() + inviteShareModel2.getName()));
                                    }
                                }
                            }
                        }
                    }
                    // The picker is requested only when the response had top-level entries; an
                    // empty response shows nothing.
                    if (isShowDialog) {
                        getClassDialog();
                    }
                }
            }
        });
    }

    /**
     * 获取班级就餐点
     */
    private void getOrgDiningPlace(boolean isShowDialog) {
        // Cleared before the request, so a failed or empty response leaves no places from the
        // previous class.
        diningPlaceModels.clear();
        mDialog.showLoadingDialog();
        ApiOther.getOrgDiningPlace(mContext, classId, new ApiBase.ResponseModel<List<OrgDiningPlaceModel>>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                mDialog.closeDialog();
                mToast.showMessage(errorMsg);
            }

            @Override
            public void onSuccess(List<OrgDiningPlaceModel> orgDiningPlaceModels) {
                mDialog.closeDialog();
                if (!ArrayUtil.isEmpty(orgDiningPlaceModels)) {
                    diningPlaceModels.clear();
                    diningPlaceModels.addAll(orgDiningPlaceModels);
                    // Each non-empty load selects the first place, so a dining place is chosen
                    // automatically after a class change.
                    diningPlacePosition = 0;
                    tv_dining_place.setText(diningPlaceModels.get(diningPlacePosition).getName());
                    diningPlaceId = diningPlaceModels.get(diningPlacePosition).getId();
                }
                // With isShowDialog the picker follows; if the response was empty,
                // getDiningPlaceDialog shows its no-places toast instead.
                if (isShowDialog) {
                    getDiningPlaceDialog();
                }
            }
        });
    }

    /**
     * 选择就餐点
     */
    private void getDiningPlaceDialog() {
        if (ArrayUtil.isEmpty(diningPlaceModels)) {
            mToast.showMessage("暂无可选就餐点");
            return;
        }
        new PickerViewUtil<OrgDiningPlaceModel>().showOptionsPickerViewT(mContext, diningPlaceModels, "选择就餐点", diningPlacePosition, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the picked index; it becomes the next starting position of the
                // picker and sets the id that is checked before a package opens.
                diningPlacePosition = options1;
                tv_dining_place.setText(diningPlaceModels.get(diningPlacePosition).getName());
                diningPlaceId = diningPlaceModels.get(diningPlacePosition).getId();
            }
        });
    }
}
