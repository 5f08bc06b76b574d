/*
 * Shows the dishes from the fragment arguments that carry measured ingredients, in a RecyclerView
 * inside a MultiStateView. getInstance puts the full dish list in a Bundle under "list";
 * initViewsAndEvents reads it back and initView builds the adapter over the empty `list`. On first
 * visibility the dishes are filtered into `list` and the adapter is refreshed, or the empty screen
 * is shown when no dishes were passed.
 */
package com.sx.kaixinhu.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lorbera.framework.model.BoomListModel;
import com.lorbera.framework.model.DishListModel;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.ui.adapter.FoodPackageMenuNumAdapter;

import java.util.ArrayList;
import java.util.List;

public class FoodPackageMenuNumFragment extends BaseLazyFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.multiStateView)
    MultiStateView multiStateView;
    private FoodPackageMenuNumAdapter menuAdapter;
    /**
     * Holds only the dishes that pass the filter; the adapter reads this same list.
     */
    private List<DishListModel> list = new ArrayList<>();
    /**
     * Holds every dish from the arguments, unfiltered.
     */
    private ArrayList<DishListModel> dishListModels = new ArrayList<>();

    public static FoodPackageMenuNumFragment getInstance(ArrayList<DishListModel> dishListModels) {
        FoodPackageMenuNumFragment foodPackageMenuFragment = new FoodPackageMenuNumFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", dishListModels);
        foodPackageMenuFragment.setArguments(bundle);
        return foodPackageMenuFragment;
    }

    @Override
    protected void initViewsAndEvents() {
        if (getArguments() != null) {
            dishListModels = getArguments().getParcelableArrayList("list");
        }
        initView();
    }

    private void initView() {
        View emptyView = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY);
        TextView emptyMsg = (TextView) emptyView.findViewById(R.id.emptyMsg);
        // The empty text is set up front so it is ready if the empty state is chosen later.
        if (emptyMsg != null) emptyMsg.setText("暂无带量菜谱信息");
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        menuAdapter = new FoodPackageMenuNumAdapter(list);
        recyclerView.setAdapter(menuAdapter);
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_food_package_menu_num;
    }

    @Override
    protected void onFirstUserVisible() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        if (ArrayUtil.isEmpty(dishListModels)) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            return;
        }

        // The content state is chosen from the unfiltered input, so it stays on even when no dish
        // passes the filter below.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        // For example, a dish whose boom entries have types 2 and 1, with ingredients on the
        // type-1 entry, is kept; a dish with only type-2 entries is dropped.
        for (DishListModel dishListModel : dishListModels) {
            // A dish is kept when a boom entry has type 1 and a non-empty ingredient list. The
            // dish is added once, at the first such entry.
            if (!ArrayUtil.isEmpty(dishListModel.getBoomList())) {
                for (BoomListModel boomListModel : dishListModel.getBoomList()) {
                    if (boomListModel.getType() == 1 && !ArrayUtil.isEmpty(boomListModel.getDishIngredientsList())) {
                        list.add(dishListModel);
                        break;
                    }
                }
            }
        }
        // One refresh after the loop covers every dish added.
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }
}
