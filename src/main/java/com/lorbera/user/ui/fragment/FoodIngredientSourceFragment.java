/*
 * Shows the ingredient sources for one meal type on one date in a RecyclerView, with a
 * MultiStateView that switches between loading, content and empty. The meal type and date come
 * from the arguments built by getInstance and are read in initView. update runs when the page
 * first becomes visible and again whenever a FoodIngredientSourceDateEvent brings a new date.
 * update relies on the views and adapter that initView sets up. A request counter makes sure that
 * only the newest request's callback changes the screen.
 */
package com.lorbera.user.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiFoodSource;
import com.lorbera.user.eventbus.FoodIngredientSourceDateEvent;
import com.lorbera.user.model.FoodIngredientSourceModel;
import com.lorbera.user.ui.adapter.FoodIngredientSourceAdapter;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 食材来源
 */
public class FoodIngredientSourceFragment extends BaseLazyFragment {
    private MultiStateView multiStateView;
    private RecyclerView recyclerView;

    private FoodIngredientSourceAdapter sourceAdapter;
    /**
     * The adapter holds this same list instance, so update clears and refills it in place and then
     * notifies the adapter, rather than swapping in a new list.
     */
    private List<FoodIngredientSourceModel> list = new ArrayList<>();
    private int mealType;
    private String selectDate;
    /**
     * Incremented once per update call; each callback compares its captured value against this
     * field and does nothing if a newer request has started since.
     */
    private int requestSeq;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_food_ingredient_source;
    }

    @Override
    protected void onFirstUserVisible() {
        update();
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void initViewsAndEvents() {
        initView();
    }


    /**
     * The keys "mealType" and "selectDate" must match the ones initView reads back.
     */
    public static FoodIngredientSourceFragment getInstance(int mealType, String selectDate) {
        FoodIngredientSourceFragment fragment = new FoodIngredientSourceFragment();
        Bundle b = new Bundle();
        b.putInt("mealType", mealType);
        b.putString("selectDate", selectDate);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Must run before update, because update uses sourceAdapter and multiStateView, which would
     * still be null otherwise.
     */
    private void initView() {
        mealType = getArguments().getInt("mealType");
        selectDate = getArguments().getString("selectDate");
        multiStateView = $(R.id.multiStateView);
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));
        sourceAdapter = new FoodIngredientSourceAdapter(list);
        recyclerView.setAdapter(sourceAdapter);
        // Replaces the text of the shared empty view with this screen's own message, which is used
        // both for an empty result and for a failed request.
        View view = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY);
        TextView emptyMsg = view.findViewById(R.id.emptyMsg);
        emptyMsg.setText("当天暂未供餐");
    }


    /**
     * Clears the old rows and shows the loading state before the request starts, so rows for a
     * previous date are never shown while the new date loads.
     */
    private void update() {
        list.clear();
        sourceAdapter.notifyDataSetChanged();
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        final int seq = ++requestSeq;
        ApiFoodSource.getIngredientsInfo(mContext, selectDate, mealType, new ApiBase.ResponseModel<List<FoodIngredientSourceModel>>() {
            @Override
            public void onFailure(String code, String message) {
                if (seq != requestSeq) {
                    return;
                }
                mToast.showMessage(message);
                multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            }

            @Override
            public void onSuccess(List<FoodIngredientSourceModel> data) {
                if (seq != requestSeq) {
                    return;
                }
                // A null or empty result leaves the list as update already cleared it and only
                // shows the empty state.
                if (!ArrayUtil.isEmpty(data)) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    list.clear();
                    list.addAll(data);
                    sourceAdapter.notifyDataSetChanged();
                } else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }
            }


        });
    }


    /**
     * Stores the event's date, so later reloads also use it, then reloads for the current meal
     * type.
     */
    @Subscribe
    public void onEventMainThread(FoodIngredientSourceDateEvent event) {
        selectDate = event.getTime();
        update();
    }


}
