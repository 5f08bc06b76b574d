/*
 * Shows the hot dishes of one package as a vertical list and opens a tapped dish's image full
 * screen. initViewsAndEvents runs the steps in order: it creates the shared image list, builds the
 * adapter in initView, and only then attaches the image-click listener in initEvent, since that
 * listener needs the adapter to exist. setView then fetches the list for packageId and moves the
 * MultiStateView from loading to empty, content or error. A failed request adds a retry button
 * that runs setView again.
 */
package com.lorbera.user.ui.activity.payfood;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.model.HotMealModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.R;
import com.lorbera.user.ui.adapter.HotMealAdapter;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

/**
 * 热门菜品
 */
public class HotMealActivity  extends BaseActivity {
    private RecyclerView ry_meal;
    private HotMealAdapter hotMealAdapter;
    private MultiStateView multiStateView;
    private int packageId;
    private List<String> imList;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Casts the boxed extra straight to int, so the caller must put "packageId" in the extras
        // as an Integer.
        packageId = (int) extras.get("packageId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_hot_meal;
    }

    @Override
    protected void initViewsAndEvents() {
        imList = new ArrayList<>();
        initView();
        initEvent();
        setView();
    }

    private void initEvent() {
        hotMealAdapter.setOnImgBigClick(new HotMealAdapter.OnImgBigClick() {
            @Override
            public void onItemBigClick(int position) {
                // The list is reused on every tap, so it is cleared first and the pager receives
                // only the tapped dish's image; that makes the single photo index 0.
                imList.clear();
                imList.add(hotMealAdapter.getHotMealModels().get(position).getImageUrl());
                final Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                intent.putExtra("current_item", 0);
                // This cast holds because imList is always created as an ArrayList in
                // initViewsAndEvents.
                intent.putStringArrayListExtra("photos", (ArrayList<String>) imList);
                intent.putExtra("show_delete", false);
                mContext.startActivity(intent);
            }
        });
    }

    private void initView() {
        initTitleBar("热门菜品", true);
        mTitleBarView.setBackgroundResource(R.color.title_bar_color_new);
        multiStateView = $(R.id.multiStateView);
        ry_meal = $(R.id.ry_meal);
        hotMealAdapter = new HotMealAdapter(mContext);
        ry_meal.setLayoutManager(new LinearLayoutManager(mContext));
        ry_meal.setAdapter(hotMealAdapter);
        ry_meal.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 16)));
    }

    private void setView() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiPackagePay.getPackageSetMenuHotList(mContext, packageId, new ApiBase.ResponseMoldel<List<HotMealModel>>() {

            @Override
            public void onSuccess(List<HotMealModel> data) {
                // An empty result shows the empty state and returns before the adapter is given
                // data.
                if (data.size() <= 0) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    return;
                }
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                hotMealAdapter.setHotMealModels(data);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(message);
                // Retry calls setView again, which goes back to the loading state and sends a new
                // request. Each failure sets this listener again on the same retry view.
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setView();
                    }
                });
            }
        });

    }
}
