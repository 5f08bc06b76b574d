/*
 * Shows a list of dishes passed in as fragment arguments, in a RecyclerView wrapped by a
 * MultiStateView that switches between loading, empty and content screens. getInstance stores the
 * list in a Bundle under "list", and initViewsAndEvents reads it back before initView builds an
 * adapter over the still-empty `list`. The first time the user sees the fragment, the dishes are
 * copied into that same list and the adapter is refreshed, or the empty screen is shown instead.
 */
package com.sx.kaixinhu.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lorbera.framework.model.DishListModel;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.ui.adapter.FoodPackageMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class FoodPackageMenuFragment extends BaseLazyFragment {
    @BindView(R.id.multiStateView)
    MultiStateView multiStateView;
    @BindView(R.id.ryFoodInfo)
    RecyclerView ryFoodInfo;
    private FoodPackageMenuAdapter menuAdapter;
    /**
     * Handed to the adapter by reference, so adding to it and calling notifyDataSetChanged is how
     * rows appear.
     */
    private List<DishListModel> list = new ArrayList<>();
    private ArrayList<DishListModel> dishListModels = new ArrayList<>();

    /**
     * The "list" key here must match the key read back in initViewsAndEvents.
     */
    public static FoodPackageMenuFragment getInstance(ArrayList<DishListModel> dishListModels) {
        FoodPackageMenuFragment foodPackageMenuFragment = new FoodPackageMenuFragment();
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
        // The empty-screen text is set once, before any data is loaded, so it is ready if the
        // empty state is chosen later.
        View emptyView = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY);
        TextView emptyMsg = (TextView) emptyView.findViewById(R.id.emptyMsg);
        if (emptyMsg != null) emptyMsg.setText("暂无菜谱");
        ryFoodInfo.setLayoutManager(new LinearLayoutManager(mContext));
        menuAdapter = new FoodPackageMenuAdapter(list);
        ryFoodInfo.setAdapter(menuAdapter);
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_food_package_menu;
    }

    @Override
    protected void onFirstUserVisible() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        if (ArrayUtil.isEmpty(dishListModels)) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            return;
        }

        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        // The copy happens only on first visibility and onUserVisible does nothing, so returning
        // to the fragment never adds the dishes twice.
        list.addAll(dishListModels);
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

}
