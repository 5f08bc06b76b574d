/*
 * Shows the monthly breakdown list. After the RecyclerView and its adapter are bound, initData
 * shows a loading dialog and requests stageStatisticsInfo. Either callback closes the dialog
 * first, then hands the rows to the adapter or shows the error message in a dialog.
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

/**
 *月度流水
 */
public class StatisSchoolDepartmentFlowActivity extends BaseActivity {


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

    /**
     * 初始化ui
     */
    private void initView() {
        initTitleBar("月度流水",true);
        ry_statis_detail = $(R.id.ry_statis_detail);
        ry_statis_detail.setLayoutManager(new LinearLayoutManager(mContext));
        statisDetailAdapter = new StatisDetailAdapter(mContext, true);
        ry_statis_detail.setAdapter(statisDetailAdapter);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The loading dialog stays up until one of the two callbacks closes it.
        mDialog.showLoadingDialog();
        //月度流水统计接口
        ApiStatis.stageStatisticsInfo(mContext, new ApiBase.ResponseMoldel<List<StatisTeacherDetailModel>>() {
            @Override
            public void onFailure(int errorno, String strMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, strMsg);
            }

            @Override
            public void onSuccess(List<StatisTeacherDetailModel> result) {
                mDialog.closeDialog();
                // The whole response goes to the adapter in a single call. This screen requests no
                // further pages and has no refresh.
                statisDetailAdapter.setStatisTeacherDetailModelList(result);
            }
        });
    }



}
