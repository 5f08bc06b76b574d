/*
 * Lets a teacher choose which class, or for office levels 1 and 2 their school or grade group, to
 * share an invitation for, then opens the matching share screen. The class list comes serialized
 * in the "bean" extra. initView sets the prompt text and adds one extra entry with id "-1" for
 * those two levels. Tapping a row records its id and name and has the adapter mark that position.
 * The next button needs a selection: "-1" opens the leader share screen, and any other id is
 * passed with its name to InviteShareActivity.
 */
package com.lorbera.user.ui.activity.invinte;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.HeadClazzModel;
import com.lorbera.user.ui.adapter.HeadClazzChoiceAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeadClazzChoiceActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private HeadClazzChoiceAdapter adapter;
    private List<HeadClazzModel> list = new ArrayList<>();
    private TextView description;
    private String classId;
    private String className;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The cast is unchecked, so if the extra holds a list of another element type, nothing
        // fails here; the error only appears when getId or getName is read on a tapped item.
        list = (List<HeadClazzModel>) extras.getSerializable("bean");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_head_clazz_choice;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
    }

    private void initView() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .titleBar($(R.id.title_back))
                .init();
        description = $(R.id.description);
        // Level 0 only changes the prompt and adds no entry; any level other than 0, 1 or 2 leaves
        // both the prompt and the list as they are.
        if (UserPreferences.getCurrentRole().getOfficeLevel() == 0) {
            description.setText("请选择需要分享的班级");
        } else if (UserPreferences.getCurrentRole().getOfficeLevel() == 1) {
            description.setText("请选择需要分享的班级/学校");
            // The "-1" id is the value the next button tests to open InviteShareLeaderActivity
            // instead of the class share screen. It is appended after the real classes, so their
            // positions stay unchanged.
            list.add(new HeadClazzModel("-1", UserPreferences.getCurrentRole().getOrgName() + "（学校）邀请码"));
        } else if (UserPreferences.getCurrentRole().getOfficeLevel() == 2) {
            description.setText("请选择需要分享的班级/级部");
            // Level 2 adds the stage name in brackets after the org name; level 1 shows a fixed
            // school label instead.
            list.add(new HeadClazzModel("-1", UserPreferences.getCurrentRole().getOrgName() + "（" + UserPreferences.getCurrentRole().getStageName() + "）邀请码"));
        }

        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter receives the same list object that the click handler indexes, so a clicked
        // position maps straight to the entry shown in that row.
        recyclerView.setAdapter(adapter = new HeadClazzChoiceAdapter(list));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 16)));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener's own adapter parameter hides the field, so the activity's fields
                // are reached through HeadClazzChoiceActivity.this.
                HeadClazzChoiceActivity.this.adapter.setPosition(position);
                classId = HeadClazzChoiceActivity.this.list.get(position).getId();
                className = HeadClazzChoiceActivity.this.list.get(position).getName();
            }
        });
        $(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are set together from one tapped entry, so the selection counts as
                // missing only when both are empty; until a row is tapped, both are null.
                if (TextUtils.isEmpty(classId) && TextUtils.isEmpty(className)) {
                    mToast.showMessage("请选择班级");
                    return;
                }
                if ("-1".equals(classId)) {
                    startActivity(new Intent(mContext, InviteShareLeaderActivity.class));
                } else {
                    startActivity(new Intent(mContext, InviteShareActivity.class).putExtra("id", classId).putExtra("name", className));
                }
            }
        });
        $(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
