/*
 * Lets a newly registered user pick a role. initView sets up the list and its adapter, and update
 * then fetches the role map and fills the list. Tapping an item forwards that role to the
 * card-binding screen, while tv_miss skips straight to the app's main page.
 */
package com.lorbera.user.ui.activity.regist;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.RoleListModel;
import com.lorbera.user.ui.activity.BaseActivityLoginRelated;
import com.lorbera.user.ui.activity.card.CardBindWhenRegistActivity;
import com.lorbera.user.ui.adapter.ChoiceRoleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description 选择身份
 */
public class RegistChoiceRoleActivity extends BaseActivityLoginRelated {

    private TextView tv_miss;
    private RecyclerView ry_select;
    private ChoiceRoleAdapter mAdapter;
    /**
     * The list object handed to ChoiceRoleAdapter. update fills it in place, and the click handler
     * reads it by position, so positions match the rows the adapter was notified about.
     */
    private List<RoleListModel> list = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_regist_choice_role;
    }

    @Override
    protected void initViewsAndEvents() {
        // initView must run first, because update's success callback uses mAdapter, which is only
        // created there.
        initView();
        update();
    }

    private void update() {
        // Emptied before the request. If the call fails or returns an empty map, the list stays
        // empty and the adapter is not notified.
        list.clear();
        ApiUser.roleList(mContext, new ApiBase.ResponseModel<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> map) {
                if (map != null && !map.isEmpty()) {
                    // Each map entry becomes one RoleListModel built from its key and value, and
                    // the rows follow the map's own iteration order.
                    for (String key : map.keySet()) {
                        RoleListModel roleListModel = new RoleListModel(key, map.get(key).toString());
                        list.add(roleListModel);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }
        });
    }

    private void initView() {
        tv_miss = $(R.id.tv_miss);
        tv_miss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips role choice and opens the main page supplied by the framework listener,
                // flagged with from_login.
                Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
                intent.putExtra("from_login", true);
                startActivity(intent);
            }
        });
        ry_select = $(R.id.ry_select);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        ry_select.setLayoutManager(linearLayoutManager);
        // A 17 dp gap is converted to pixels for the decoration below.
        ry_select.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 17)));
        mAdapter = new ChoiceRoleAdapter(mContext, list);
        ry_select.setAdapter(mAdapter);
        mAdapter.setmOnItemClickListener(new ChoiceRoleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                choiceRole(list.get(position));
            }
        });

    }

    private void choiceRole(RoleListModel roleListModel) {
        Intent intent = new Intent(mContext, CardBindWhenRegistActivity.class);
        intent.putExtra("roleCode", roleListModel.getRoleType());
        // roleCode carries the role type unchanged, while roleType is derived from it. A role type
        // of "4" gives "2", and any other value, such as "1" or "3", gives "1".
        intent.putExtra("roleType", "4".equals(roleListModel.getRoleType())?"2":"1");
        startActivity(intent);
    }

    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item gets the gap below it; together with the top gap on the first item, this
            // spaces rows evenly above, between and below.
            outRect.bottom = space;
            // Add top margin only for the first item to avoid double space between items
            if (parent.getChildLayoutPosition(view) == 0)
                outRect.top = space;
        }

    }
}
