/*
 * Shows the teacher statistics detail rows for one class id. It reads the head flag and class id
 * from the launching extras and builds a vertical list whose adapter is given the head flag. It
 * then requests the rows once, with a loading dialog covering the request.
 */
package com.lorbera.user.ui.activity.statis;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiStatis;
import com.lorbera.user.model.TeacherStatisDetailModel;
import com.lorbera.user.ui.adapter.StatisTeacherDetailAdapter;

import java.util.List;

public class StatisDetailActivity extends BaseActivity {
    private RecyclerView ry_statis_detail;
    private StatisTeacherDetailAdapter statisDetailAdapter;

    private boolean isHead;
    private long clazzId;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Both extras fall back to defaults when absent, so a launcher that omits the class id
        // makes the request with 0.
        isHead = extras.getBoolean("isHead", false);
        clazzId = extras.getLong("clazzId", 0L);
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

    private void initView() {
        initTitleBar("月度流水", true);

        ry_statis_detail = $(R.id.ry_statis_detail);
        ry_statis_detail.setLayoutManager(new LinearLayoutManager(mContext));
        // The head flag is fixed into the adapter here, before any rows arrive, so it must already
        // be read from the extras by this point.
        statisDetailAdapter = new StatisTeacherDetailAdapter(mContext, isHead);
        ry_statis_detail.setAdapter(statisDetailAdapter);
    }

    private void initEvent() {

    }

    private void initData() {
        mDialog.showLoadingDialog();
        ApiStatis.headTeacherStatisticsInfo(mContext, clazzId, new ApiBase.ResponseModel<List<TeacherStatisDetailModel>>() {
            @Override
            public void onFailure(String errorRet, String errorMsg) {
                // The dialog is closed in both callbacks, so no spinner is left behind. On failure
                // the server message is shown and the list gets no rows.
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errorMsg);
            }

            @Override
            public void onSuccess(List<TeacherStatisDetailModel> teacherStatisDetailModelList) {
                mDialog.closeDialog();
                statisDetailAdapter.setStatisTeacherDetailModelList(teacherStatisDetailModelList);
            }
        });
    }
}
