/*
 * Shows nutrition analysis entries passed in as fragment arguments, in a RecyclerView inside a
 * MultiStateView. getInstance stores the entries in a Bundle under "list"; initViewsAndEvents
 * reads them back, then initView sets the empty text and builds the adapter over the empty `list`.
 * On first visibility the entries are copied into `list` and the adapter refreshed, or the empty
 * screen is shown when none were passed.
 */
package com.sx.kaixinhu.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lorbera.framework.model.TrophicAnalysisListModel;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.ui.adapter.FoodPackageNutritionAdapter;

import java.util.ArrayList;
import java.util.List;

public class FoodPackageNutritionFragment extends BaseLazyFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.multiStateView)
    MultiStateView multiStateView;
    private FoodPackageNutritionAdapter nutritionAdapter;
    /**
     * The same list object is given to the adapter, so filling it and notifying the adapter
     * updates the screen.
     */
    private List<TrophicAnalysisListModel> list = new ArrayList<>();
    /**
     * Replaced by the argument list when arguments exist; otherwise it stays an empty list.
     */
    private List<TrophicAnalysisListModel> analysisListModels = new ArrayList<>();

    public static FoodPackageNutritionFragment getInstance(ArrayList<TrophicAnalysisListModel> trophicAnalysisListModels) {
        FoodPackageNutritionFragment foodNutritionAnalysisFragment = new FoodPackageNutritionFragment();
        Bundle bundle = new Bundle();
        // The key "list" must match the key read in initViewsAndEvents.
        bundle.putParcelableArrayList("list", trophicAnalysisListModels);
        foodNutritionAnalysisFragment.setArguments(bundle);
        return foodNutritionAnalysisFragment;
    }
    @Override
    protected void initViewsAndEvents() {
        if (getArguments() != null) {
            analysisListModels = getArguments().getParcelableArrayList("list");
        }

        initView();
    }

    private void initView() {
        View emptyView = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY);
        TextView emptyMsg = (TextView) emptyView.findViewById(R.id.emptyMsg);
        if (emptyMsg != null) emptyMsg.setText("暂无营养分析");
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        nutritionAdapter = new FoodPackageNutritionAdapter(list);
        recyclerView.setAdapter(nutritionAdapter);
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_food_package_nutrition;
    }

    @Override
    protected void onFirstUserVisible() {
        // The loading state is replaced right away below, since the data is already in memory.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        if (ArrayUtil.isEmpty(analysisListModels)) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            return;
        }
        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        // Copied only on first visibility; onUserVisible does nothing, so entries are never added
        // twice.
        list.addAll(analysisListModels);
        nutritionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }
}
