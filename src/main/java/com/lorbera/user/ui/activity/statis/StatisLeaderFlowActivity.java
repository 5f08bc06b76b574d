/*
 * Shows the headmaster's monthly statistics details as a list. initViewsAndEvents sets the title
 * and attaches a StatisLeaderDetailAdapter created with false. initData then requests
 * principalStatisticsInfo behind a loading dialog; success hands the list to the adapter, and
 * failure shows the server message.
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
import com.lorbera.user.ui.adapter.StatisLeaderDetailAdapter;

import java.util.List;

public class StatisLeaderFlowActivity extends BaseActivity {

    private RecyclerView ry_statis_detail;
    private StatisLeaderDetailAdapter statisDetailAdapter;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_statis_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        initData();
    }

    /**
     * 初始化界面View
     */
    private void initView() {
        initTitleBar("月度流水", true);
        ry_statis_detail =$(R.id.ry_statis_detail);
        ry_statis_detail.setLayoutManager(new LinearLayoutManager(mContext));
        statisDetailAdapter=new StatisLeaderDetailAdapter(mContext,false);
        ry_statis_detail.setAdapter(statisDetailAdapter);
    }

    /**
     * 初始化界面事件
     */
    private void initEvent() {

    }

    /**
     * 初始化界面数据
     */
    private void initData() {
        // The loading dialog is closed first in both callbacks, so the failure message dialog does
        // not open on top of it.
        mDialog.showLoadingDialog();
        ApiStatis.principalStatisticsInfo(mContext, new ApiBase.ResponseMoldel<List<StatisTeacherDetailModel>>() {
            @Override
            public void onFailure(final int code, final String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null,msg);
            }

            @Override
            public void onSuccess(final List<StatisTeacherDetailModel> result) {
                mDialog.closeDialog();
                statisDetailAdapter.setStatisTeacherDetailModelList(result);
            }
        });
    }
}
