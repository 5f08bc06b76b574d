/*
 * Shows the survey list from ApiSurvey.getSurveyList in a RecyclerView whose adapter was built on
 * the shared list field, which update() empties and refills. Pull-to-refresh, the error view's
 * retry button and an EVENTCODE_QUESTION event all call update() again. Tapping an item picks its
 * questionnaire entry with the highest type. It then opens SatisfactionSurveyActivity for type 1
 * or QuestionnaireActivity for type 2, passing the SurveyModel and whether that entry's first
 * topic already has an answer.
 */
package com.lorbera.user.ui.activity.survey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiSurvey;
import com.lorbera.user.model.QuestionnaireListModel;
import com.lorbera.user.model.SurveyModel;
import com.lorbera.user.model.SurveyQuestionTopicDTOListModel;
import com.lorbera.user.ui.adapter.SurveyListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 问卷调查列表
 */

public class SurveyListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MultiStateView multiStateView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Passed to the adapter at construction and indexed by position in the click handler; update()
     * clears and refills it in place and never reassigns it.
     */
    private List<SurveyModel> list = new ArrayList<SurveyModel>();
    private SurveyListAdapter adapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_survey_list;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("满意度调查中心", true);
        // initView must run first, because initListener and update() dereference the adapter,
        // refreshLayout and multiStateView that it assigns.
        initView();
        initListener();
        update();
    }


    private void initView() {
        recyclerView = $(R.id.recyclerView);
        multiStateView = $(R.id.multiStateView);
        refreshLayout = $(R.id.refreshLayout);


        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new SurveyListAdapter(list);
        recyclerView.setAdapter(adapter);
        // Only pull-to-refresh is enabled, since update() fetches the whole list in one request
        // with no page number.
        refreshLayout.setEnableLoadMore(false);
        ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.tv_empty_msg)).setText("暂无数据");

    }


    private void initListener() {

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position indexes straight into list, the same data the adapter is
                // displaying.
                SurveyModel surveyModel = list.get(position);
                // A survey with no questionnaire entries opens nothing.
                if (ArrayUtil.isEmpty(surveyModel.getSurveySatisfactionVOList())) {
                    return;
                }
                // type stays 0 until an entry with a larger type is found, so only entries with a
                // positive type count. For entry types 1, 2, 1, type goes 0, 1, 2 and the last
                // entry is skipped. On equal types the first entry wins.
                int type = 0;
                boolean isHaveCommit = false;

                for (QuestionnaireListModel questionnaireListModel : surveyModel.getSurveySatisfactionVOList()) {

                    if (questionnaireListModel.getType() > type) {
                        type = questionnaireListModel.getType();
                        // type is raised even when the topic list is empty, and isHaveCommit then
                        // keeps its earlier value. For example, an answered type-1 entry followed
                        // by a type-2 entry with no topics gives type 2 with isHaveCommit true.
                        if (ArrayUtil.isEmpty(questionnaireListModel.getSurveyQuestionTopicDTOList())) {
                            continue;
                        } else {

                            // Only the first topic is checked; a non-null user answer on it marks
                            // the questionnaire as already submitted.
                            SurveyQuestionTopicDTOListModel surveyQuestionTopicDTOListModel = questionnaireListModel.getSurveyQuestionTopicDTOList().get(0);
                            if (surveyQuestionTopicDTOListModel.getSurveyUserAnswerVO() != null) {
                                isHaveCommit = true;
                            } else {
                                isHaveCommit = false;
                            }
                        }
                    }
                }
                // No entry had a positive type, so there is nothing to open.
                if (type == 0) {
                    return;
                }
                Intent intent = new Intent();


                // Type 1 leads to SatisfactionSurveyActivity and type 2 to QuestionnaireActivity.
                if (type == 1) {
                    intent.setClass(mContext, SatisfactionSurveyActivity.class);
                } else if (type == 2) {
                    intent.setClass(mContext, QuestionnaireActivity.class);
                }

                // Both extras travel under the keys "isHaveCommit" and "model"; the survey model
                // is sent whole.
                intent.putExtra("isHaveCommit", isHaveCommit);
                intent.putExtra("model", surveyModel);
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                update();
            }
        });

    }

    /**
     * 刷新列表
     */
    private void update() {
        // The old rows are cleared and the adapter notified before the request, so the response is
        // never appended to stale entries.
        list.clear();
        adapter.notifyDataSetChanged();
        mDialog.showLoadingDialog();

        ApiSurvey.getSurveyList(mContext, new ApiBase.ResponseModel<List<SurveyModel>>() {
            @Override
            public void onFailure(String code, String msg) {
                // Both callbacks close the loading dialog and finish the refresh, so the spinners
                // stop whether the request fails or succeeds.
                mDialog.closeDialog();
                refreshLayout.finishRefresh();
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                TextView tv = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg);
                tv.setText(msg);
                // The retry button is bound again on every failure and simply reruns update().
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        update();
                    }
                });
            }

            @Override

            public void onSuccess(List<SurveyModel> responseModels) {
                mDialog.closeDialog();
                refreshLayout.finishRefresh();

                // An empty response shows the empty state, whose message initView already set.
                if (ArrayUtil.isEmpty(responseModels)) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                } else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);

                    list.addAll(responseModels);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }


    @Override
    protected void onEventComming(final EventCenter eventCenter) {
        super.onEventComming(eventCenter);


        // The reload is posted through mHandler instead of being run inside the event callback.
        // Only EVENTCODE_QUESTION triggers it, and other event codes are ignored here.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (eventCenter.getEventCode() == BaseEventConstants.EVENTCODE_QUESTION) {
                    update();
                }
            }
        });
    }
}
