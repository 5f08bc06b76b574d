/*
 * Shows the monthly flow list opened from the statistics chart. On start it shows a loading dialog
 * and fetches the department statistics details once. It then hands the list to
 * StatisDetailAdapter, or shows the server message in a dialog on failure.
 */
package com.lorbera.user.ui.activity.statis;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiStatis;
import com.lorbera.user.model.StatisTeacherDetailModel;
import com.lorbera.user.ui.adapter.StatisDetailAdapter;

import java.util.List;

public class StatisDepartmentFlowActivity extends BaseActivity {

    private RecyclerView ry_statis_detail;
    private StatisDetailAdapter statisDetailAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_statis_detail;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        initData();
    }

    private void initView() {

        initTitleBar("月度流水", true);

        ry_statis_detail = (RecyclerView) $(R.id.ry_statis_detail);
        ry_statis_detail.setLayoutManager(new LinearLayoutManager(mContext));
        statisDetailAdapter = new StatisDetailAdapter(mContext, false);
        ry_statis_detail.setAdapter(statisDetailAdapter);
    }

    private void initData() {
        // Both callbacks close the loading dialog before showing anything else.
        mDialog.showLoadingDialog();
        ApiStatis.departmentStatisticsInfo(mContext, new ApiBase.ResponseMoldel<List<StatisTeacherDetailModel>>() {
            @Override
            public void onFailure(int i, String s) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, s);
            }

            @Override
            public void onSuccess(List<StatisTeacherDetailModel> statisTeacherDetailModels) {
                mDialog.closeDialog();

                // Replaces the adapter's data in one step; this screen does no paging or refresh.
                statisDetailAdapter.setStatisTeacherDetailModelList(statisTeacherDetailModels);
            }
        });
    }

    private void initEvent() {
    }
}
