/*
 * Lets a logged-in user choose which diner identity to use. initData groups the cached diners into
 * titled sections for the adapter. Tapping a diner either selects it on the server or, when it has
 * no organisation yet, opens a card-binding screen for a school or institution. A selection runs
 * choiceDiner, then getDiners, then saveUserInfo, which stores the identities and the current one,
 * opens the main page and finishes; after that, showCustomerService fetches support text. The back
 * key is swallowed, so the screen closes only by way of a selection.
 */
package com.lorbera.user.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.LoginRoleSelect;
import com.lorbera.user.ui.activity.BaseActivityLoginRelated;
import com.lorbera.user.ui.activity.ForbiddenStudentDialogActivity;
import com.lorbera.user.ui.activity.card.CardBindWhenInstitutionChangeActivity;
import com.lorbera.user.ui.activity.card.CardBindWhenSchoolChangeActivity;
import com.lorbera.user.ui.adapter.LoginSelectStudentAdapter;
import com.lorbera.user.utils.JpushHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceRoleActivity extends BaseActivityLoginRelated {


    private RecyclerView ry_student;

    private LoginSelectStudentAdapter selectStudentAdapter;
    /**
     * Sections shown by the adapter; initData clears the list and rebuilds it from the cached
     * diners.
     */
    private List<LoginRoleSelect> loginRoleSelects = new ArrayList<>();


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_choice_role;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        ry_student = $(R.id.ry_student);
        ry_student.setLayoutManager(new LinearLayoutManager(getContext()));
        ry_student.setAdapter(selectStudentAdapter = new LoginSelectStudentAdapter(loginRoleSelects));


    }

    private void initEvent() {

        // This item-click listener does nothing; row taps are handled by the listener passed to
        // setOnClickListener below.
        selectStudentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {

            }
        });
        selectStudentAdapter.setOnClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast requires the adapter to return a DinersModel for the clicked position,
                // even though the list holds LoginRoleSelect sections.
                DinersModel dinersModel = (DinersModel) adapter.getItem(position);
                // A nonzero org id means a school or institution is already set, so the identity
                // is selected at once; otherwise the user is sent to bind one first.
                if (dinersModel.getOrgId() != 0) {
                    choiceRole(dinersModel.getId());
                } else {
                    Intent intent;
                    if (dinersModel.getRole() == 8) {
                        // 8=学生 没选学校
                        intent = new Intent(mContext, CardBindWhenSchoolChangeActivity.class);
                    } else {
                        // 没选机构
                        intent = new Intent(mContext, CardBindWhenInstitutionChangeActivity.class);
                    }
                    // The binding screen gets the diner's role, customer type and id, so it can
                    // continue the setup for this diner.
                    intent.putExtra("roleCode", dinersModel.getRole());
                    intent.putExtra("roleType", dinersModel.getCustomerType());
                    intent.putExtra("dinerId", dinersModel.getId());
                    startActivity(intent);
                }

            }
        });

    }


    private void initData() {
        List<DinersModel> dinersModels = UserPreferences.getDinersModels();
        // Keys are section titles: role 8 goes to "选择孩子", customer type "1" to "选择教师", and
        // anything else to "选择身份". For example, two students and one diner of type "1" give a
        // children list of two and a teacher list of one.
        Map<String, List<DinersModel>> map = new HashMap<>();
        if (!ArrayUtil.isEmpty(dinersModels)) {
            for (DinersModel dinersModel : dinersModels) {
                if (dinersModel.getRole() == 8) {//学生
                    List<DinersModel> list;
                    if (map.containsKey("选择孩子")) {
                        list = map.get("选择孩子");

                    } else {
                        list = new ArrayList<>();

                    }
                    list.add(dinersModel);
                    map.put("选择孩子", list);
                } else {
                    if ("1".equals(dinersModel.getCustomerType())) {
                        List<DinersModel> list;
                        if (map.containsKey("选择教师")) {
                            list = map.get("选择教师");

                        } else {
                            list = new ArrayList<>();

                        }
                        list.add(dinersModel);
                        map.put("选择教师", list);
                    } else {
                        List<DinersModel> list;
                        if (map.containsKey("选择身份")) {
                            list = map.get("选择身份");

                        } else {
                            list = new ArrayList<>();

                        }
                        list.add(dinersModel);
                        map.put("选择身份", list);
                    }
                }
            }
        }
        loginRoleSelects.clear();
        // HashMap order is unspecified, so only the children section is put first, through add(0,
        // ...); the other sections follow the map's iteration order.
        for (String name : map.keySet()) {
            if ("选择孩子".equals(name)) {
                loginRoleSelects.add(0, new LoginRoleSelect(name, map.get(name)));
            } else {
                loginRoleSelects.add(new LoginRoleSelect(name, map.get(name)));
            }
        }
        selectStudentAdapter.notifyDataSetChanged();

    }

    //选择角色
    private void choiceRole(long dienerId) {
        // The loading dialog covers the choiceDiner request; its callbacks close it, and
        // syncRole's callbacks close it again.
        mDialog.showLoadingDialog();
        ApiUser.choiceDiner(mContext, dienerId, new ApiBase.ResponseModel<String>() {

            @Override
            public void onFailure(String errCode, String error) {
                mDialog.closeDialog();
                mToast.showMessage(error);
            }

            @Override
            public void onSuccess(String jsonObject) {
                mDialog.closeDialog();
                // Reloads the diner list after the server switch, so the stored current diner
                // matches the new choice.
                syncRole();

            }

        });
    }

    //同步用户信息&角色信息
    private void syncRole() {
        ApiUser.getDiners(mContext, new ApiBase.ResponseModel<List<DinersModel>>() {
            @Override
            public void onFailure(String errCode, String error) {
                mDialog.closeDialog();
                mToast.showMessage(error);
            }

            @Override
            public void onSuccess(List<DinersModel> list) {
                mDialog.closeDialog();
                // saveUserInfo has already called finish() by the time showCustomerService starts
                // its request.
                saveUserInfo(list);
                showCustomerService();
            }

        });
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo(List<DinersModel> dinersModels) {
        // The full list is stored first. If several diners are flagged current, the last one is
        // kept; if none is, the stored current diner is not changed.
        UserPreferences.setDinersModels(dinersModels);
        //设置当前角色
        if (!ArrayUtil.isEmpty(dinersModels)) {
            for (DinersModel dinersModel : dinersModels) {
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
            public void onSuccess(AppTextTemplateModel model) {
                // A null reply is ignored; otherwise the template is stored and an
                // EVENTCODE_CUSTOMER_SERVICE event is posted so listeners can update.
                if (model != null) {
                    UserPreferences.setAppTextTemplateModel(model);
                    EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));
                }
            }

            @Override
            public void onFailure(String errCode, String error) {
                mDialog.showMsgDialog(null, error);
            }
        });
    }

    private void toMainActivity() {
        JpushHelper.getUserTag(mContext);
        // The main page class comes from the framework's lib listener; "from_login" marks that it
        // was opened straight after identity selection.
        Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
        intent.putExtra("from_login", true);
        startActivity(intent);

        // Reads the current diner that saveUserInfo just stored; a student whose status is "2"
        // also gets ForbiddenStudentDialogActivity opened on top of the main page.
        if (UserPreferences.getDinersModel() != null && UserPreferences.getDinersModel().getRole() == 8 && "2".equals(UserPreferences.getDinersModel().getStatus())) {
            startActivity(new Intent(mContext, ForbiddenStudentDialogActivity.class));

        }
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes both the down and up back events, so the back key cannot dismiss
        // this screen.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            return true;
        }

        return super.dispatchKeyEvent(event);

    }

}
