/*
 * Lists meal-selection records fetched with a single GET through ApiBase3 to the catering
 * recordList endpoint on HOST_NEW_SERVER. A BaseQuickAdapter shows each record's set meal, dining
 * period, last submitter and last submit time. Tapping a record opens
 * MealSelectionRecordDetailActivity with that record under the "model" extra. Loading, empty,
 * content and error states go through a MultiStateView, and retry from the error view reissues the
 * same request.
 */
package com.lorbera.user.ui.activity.payfood;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;
import com.lorbera.user.model.MealSelectionRecordModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选餐记录：当前就餐人每一期提交过的选餐，点击查看详情
 */
public class MealSelectionRecordActivity extends BaseActivity {

    private MultiStateView multiStateView;
    /**
     * Starts with an empty list; each successful load replaces it through setNewData.
     */
    private BaseQuickAdapter<MealSelectionRecordModel, BaseViewHolder> adapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_meal_selection_record;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("选餐记录", true);
        multiStateView = $(R.id.multiStateView);
        RecyclerView recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BaseQuickAdapter<MealSelectionRecordModel, BaseViewHolder>(R.layout.item_meal_selection_record, new ArrayList<MealSelectionRecordModel>()) {
            @Override
            protected void convert(BaseViewHolder helper, MealSelectionRecordModel item) {
                // Values are joined as they are, so a null prints as "null"; createdOn passes
                // through CommonUtils.dateRemoveT, while start and end times are shown raw.
                helper.setText(R.id.tv_record_meal, "套餐名称：" + item.getSetmealName())
                        .setText(R.id.tv_record_time, "就餐时间：" + item.getStartTime() + "至" + item.getEndTime())
                        .setText(R.id.tv_record_person, "最后提交人：" + item.getCreatedBy())
                        .setText(R.id.tv_record_submit_time, "最后提交时间：" + CommonUtils.dateRemoveT(item.getCreatedOn()));
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Intent intent = new Intent(mContext, MealSelectionRecordDetailActivity.class);
                // The record object itself goes into the intent, which requires
                // MealSelectionRecordModel to be Serializable or Parcelable.
                intent.putExtra("model", adapter.getItem(position));
                startActivity(intent);
            }
        });
        ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg)).setText("暂无选餐记录");
        loadData();
    }

    private void loadData() {
        // Returns to the loading state on every call, including retries from the error view.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        // The parameter map is empty, so the request carries no filter of its own.
        ApiBase3.get(mContext, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/dinerChoiceDish/recordList", new HashMap<String, Object>(),
                new ApiBase.ResponseModel<List<MealSelectionRecordModel>>() {
                    @Override
                    public void onSuccess(List<MealSelectionRecordModel> data) {
                        if (ArrayUtil.isEmpty(data)) {
                            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                            return;
                        }
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        // setNewData replaces the list and refreshes the view, so no separate
                        // notify call is needed.
                        adapter.setNewData(data);
                    }

                    // This callback reports the code as a String; only the message is shown to the
                    // user.
                    @Override
                    public void onFailure(String code, String message) {
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                        ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(message);
                        // The listener is set again on each failure, which replaces the previous
                        // one, so one tap starts one reload.
                        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });
                    }
                });
    }
}
