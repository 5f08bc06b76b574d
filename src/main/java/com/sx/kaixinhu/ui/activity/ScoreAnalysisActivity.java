/*
 * Shows the current student's score analysis reports in a pull-to-refresh list. The student id and
 * user info are read from UserPreferences once, in initViewsAndEvents.
 * PullRefreshAndLoadMoreHelper drives loading through loadData, which fetches the whole list in
 * one request. The adapter gets a callback that resets the list and reloads from page 1, and the
 * title bar icon opens ScanToLoginActivity.
 */
package com.sx.kaixinhu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrClassicFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.ScanToLoginActivity;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.api.ApiExaminationPapers;
import com.sx.kaixinhu.model.AnalysisReportModel;
import com.sx.kaixinhu.ui.adapter.ScoreAnalysisAdapter;

import java.util.List;

/**
 * <p>Title:ScoreAnalysisActivity</p>
 * <p>Description:成绩分析</p>
 */
public class ScoreAnalysisActivity extends BaseActivity {
    RecyclerView recyclerView;
    MultiStateView multiStateView;
    PtrClassicFrameLayout ptrFrame;
    ScoreAnalysisAdapter adapter;
    PullRefreshAndLoadMoreHelper listHelper;

    String studentId;
    UserModel userModel;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ScoreAnalysisActivity.class));
    }

    /**
     * 初始化页面控件及事件
     */
    @Override
    protected void initViewsAndEvents() {

        initTitleBar("成绩分析", true);
        userModel = UserPreferences.getUserInfo();
        mTitleBarView.setRightIcon(R.drawable.score_analysis_pc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ScanToLoginActivity.class));
            }
        });
        // Read only here, so every load on this screen uses the student that was current when it
        // opened.
        studentId = UserPreferences.getCurrentStudentId();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);
        // The runnable refers to listHelper, which is assigned on the next statement; this works
        // because the runnable only runs later, when the adapter calls it.
        adapter = new ScoreAnalysisAdapter(this, userModel.getUserId(), new Runnable() {
            @Override
            public void run() {
                listHelper.resetView();
                listHelper.loadingStart(1);
            }
        });
        listHelper = new PullRefreshAndLoadMoreHelper<>(mContext, recyclerView, adapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int currentPage) {
                loadData(currentPage);

            }

            @Override
            public boolean checkCanDoRefresh() {
                // Pull-to-refresh is allowed at any time, whatever the list's scroll position.
                return true;
            }
        });
        // Starts the first load as soon as the views are set up.
        listHelper.loadingStart(1);
    }

    /**
     * The request does not send currentPage; each call fetches the full list and reports it to the
     * helper as page 1.
     */
    public void loadData(final int currentPage) {
        ApiExaminationPapers.getExaminationAnalysis(mContext, studentId, new ApiBase.ResponseMoldel<List<AnalysisReportModel>>() {
            @Override
            public void onFailure(int status, String message) {
                listHelper.loadingFail(message);
            }

            @Override
            public void onSuccess(List<AnalysisReportModel> list) {
                listHelper.loadingSuccess(list, 1);
            }
        });
    }

    /**
     * Activity重写方法
     */
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_score_analysis;
    }

}
