/*
 * Lists the user's diner identities from UserPreferences, lets them switch the current identity on
 * the server, and links to the screens for adding or card-binding an identity. initData fills the
 * list with students first and then all other identities. Tapping a row calls choiceRole, which
 * then calls syncRole. syncRole refetches the diners, saves them and the current diner, broadcasts
 * the role change and closes the screen. The add rows hand a role code to
 * CardBindWhenRegistActivity. Row child clicks open a card-bind screen chosen by role, or the
 * forbidden dialog for a disabled identity.
 */
package com.lorbera.user.ui.activity.role;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.ui.activity.ForbiddenStudentDialogActivity;
import com.lorbera.user.ui.activity.card.CardBindWhenInstitutionChangeActivity;
import com.lorbera.user.ui.activity.card.CardBindWhenRegistActivity;
import com.lorbera.user.ui.activity.card.CardBindWhenSchoolChangeActivity;
import com.lorbera.user.ui.adapter.MainDinerAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChangeRoleActivity extends BaseActivity {

    private LinearLayout ll_adult,ll_teacher,ll_other,ll_add_student;
    private RecyclerView ry_select_student;
    /**
     * Backing list shared with selectStudentAdapter. initData refills it in place, so list
     * positions from adapter callbacks index straight into it.
     */
    private List<DinersModel> dinersModels=new ArrayList<>();
    private MainDinerAdapter selectStudentAdapter;
    private ImageView im_back;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_change_role;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    private void initView(){
        ll_adult=$(R.id.ll_adult);
        ll_teacher=$(R.id.ll_teacher);
        ll_other=$(R.id.ll_other);
        im_back=$(R.id.im_back);
        ll_add_student=$(R.id.ll_add_student);

        ry_select_student=$(R.id.ry_select_student);
        ry_select_student.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row gets 15dp of bottom spacing, converted to pixels for the device density.
        ry_select_student.addItemDecoration(new NewaSpacesItemDecoration(DensityUtil.dip2px(mContext,15)));
        selectStudentAdapter=new MainDinerAdapter(dinersModels);
        selectStudentAdapter=new MainDinerAdapter(dinersModels);
        ry_select_student.setAdapter(selectStudentAdapter);

    }
    private void initEvent(){
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The add rows pass different role codes, "1" here, "2" for teacher and "4" for other.
        // toAddRoleOrStudent turns each code into a roleType.
        ll_add_student.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                toAddRoleOrStudent("1");

            }
        });
        selectStudentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The position indexes dinersModels in the order initData built it, students
                // first, so the clicked row's id is the diner sent to the server.
                choiceRole(dinersModels.get(position).getId());
            }
        });

        selectStudentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The check runs before any intent is built, so a disabled identity only ever gets
                // the dialog and never reaches a card-bind screen.
                if("2".equals(dinersModels.get(position).getStatus())){//代表该身份为禁用状态，在不能做任何操作

                    startActivity(new Intent(mContext, ForbiddenStudentDialogActivity.class));
                    return;
                }
                Intent intent = null;
                // Role 8 goes to the school card-bind screen and every other role to the
                // institution one. Both receive the same three extras.
                if(dinersModels.get(position).getRole()==8){//学生
                    intent=new Intent(mContext, CardBindWhenSchoolChangeActivity.class);
                }else{
                    intent=new Intent(mContext, CardBindWhenInstitutionChangeActivity.class);
                }
                intent.putExtra("roleCode", dinersModels.get(position).getRole());
                intent.putExtra("roleType",dinersModels.get(position).getCustomerType());
                intent.putExtra("dinerId",dinersModels.get(position).getId());
                startActivity(intent);
            }
        });
        ll_other.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                toAddRoleOrStudent("4");

            }
        });
        ll_teacher.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                toAddRoleOrStudent("2");

            }
        });

    }


    private void initData(){
        // The list is cleared first so that calling this again does not duplicate rows.
        dinersModels.clear();
        ll_adult.setVisibility(View.VISIBLE);
        // With no stored diners the list stays empty and the adult row stays visible.
        if(!ArrayUtil.isEmpty(UserPreferences.getDinersModels())){
            List<DinersModel>  adultDinerModels=new ArrayList<>();
            for(DinersModel model:UserPreferences.getDinersModels()){
                // Students are added straight away while other roles are held back, so after the
                // loop every student row comes before every non-student row.
                if(model.getRole()==8){
                    dinersModels.add(model);
                }else{
                    adultDinerModels.add(model);
                }
                // Any diner flagged as current is written back as the current diner. If several
                // are flagged, the last one in stored order wins.
                if(model.isCurrentDiner()){
                    UserPreferences.setDinersModel(model);
                }
            }
            // The adult entry row is hidden as soon as at least one non-student identity exists.
            if(!ArrayUtil.isEmpty(adultDinerModels)){
                ll_adult.setVisibility(View.GONE);
                dinersModels.addAll(adultDinerModels);
            }
        }
        selectStudentAdapter.notifyDataSetChanged();
    }
    /**
     * Starts the registration card-bind flow and closes this screen. roleType is "2" only for code
     * "4", so "4" gives "2" while "1" and "2" give "1".
     */
    private void toAddRoleOrStudent(String roleCode){
        Intent intent = new Intent(mContext, CardBindWhenRegistActivity.class);
        intent.putExtra("roleCode",roleCode);
        intent.putExtra("roleType","4".equals(roleCode)?"2":"1");
        startActivity(intent);
        finish();
    }
    /**
     * The loading dialog stays up across the server call. Only success goes on to syncRole, which
     * reloads the list from the server.
     */
    private void choiceRole(long dinersId) {
        mDialog.showLoadingDialog();
        ApiUser.choiceDiner(mContext, dinersId, new ApiBase.ResponseModel<String>() {
            @Override
            public void onSuccess(String result) {
                mDialog.closeDialog();
                syncRole();
            }

            @Override
            public void onFailure(String resultCode, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }
    private void syncRole() {
        // Runs after choiceRole has already closed the loading dialog, so no dialog covers this
        // second request.
        ApiUser.getDiners(mContext, new ApiBase.ResponseModel<List<DinersModel>>() {
            @Override
            public void onSuccess(List<DinersModel> result) {
                mDialog.closeDialog();
                // saveUserInfo calls finish(), but finish() only schedules the close. The
                // customer-service request and the status check below still run.
                saveUserInfo(result);
                showCustomerService();
                // The status is read from the current diner that saveUserInfo has just stored from
                // the fresh server list.
                if("2".equals(UserPreferences.getDinersModel().getStatus())){//代表该身份为禁用状态，在不能做任何操作
                    startActivity(new Intent(mContext, ForbiddenStudentDialogActivity.class));
                    finish();
                    return;
                }


            }

            @Override
            public void onFailure(String resultCode, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }


        });
    }

    private void showCustomerService() {
        ApiTextTemplate.getCustomerInfo(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel result) {
                // A null result leaves the stored template unchanged and posts no event.
                if (result != null) {
                    UserPreferences.setAppTextTemplateModel(result);
                    EventBus.getDefault().post(new EventCenter<AppTextTemplateModel>(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));
                }
            }

            @Override
            public void onFailure(String resultCode, String msg) {
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    private void saveUserInfo(List<DinersModel> diners) {


        // The whole list is stored before the current diner is picked. An empty or null list
        // stores no current diner here.
        UserPreferences.setDinersModels(diners);
        if (!ArrayUtil.isEmpty(diners)) {
            for (DinersModel model : diners) {
                if (model.isCurrentDiner()) {
                    UserPreferences.setDinersModel(model);
                }
            }
        }

        // Other screens learn of the switch through this event, and it is posted before finish()
        // closes this screen.
        EventBus.getDefault().post(new EventCenter<Object>(BaseEventConstants.EVENTCODE_MAIN_CURRENT_ROLE_CHAGED));
        finish();
    }

    private class NewaSpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public NewaSpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom edge is offset, so each row is followed by the given gap and the
            // first row has no top gap.
            outRect.bottom = space;
        }
    }
}
