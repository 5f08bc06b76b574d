/*
 * Shows the offerings of one meal package. It reads foodTime and foodId from the launching intent,
 * requests the details through ApiFoodMenu.getFoodMenuInfo and lists the offerings vertically. A
 * MultiStateView switches between loading, error with retry, empty and content.
 */
package com.sx.kaixinhu.ui.activity.foodmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.api.ApiFoodMenu;
import com.lorbera.user.model.FoodMenuInfo;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.ui.adapter.FoodMenuInfoAdapter;

public class FoodMenuInfoActivity extends BaseActivity {
    private MultiStateView multiStateView;
    private RecyclerView ryFoodInfo;
    private FoodMenuInfoAdapter infoAdapter;
    private ImageView im_back;
    private TextView tv_parent_title;
    /**
     * Both are sent unchanged to getFoodMenuInfo; a missing extra leaves the field null.
     */
    private String foodTime;
    private String foodId;

    @Override
    protected void getBundleExtras(Bundle extras) {
        foodTime = extras.getString("foodTime");
        foodId = extras.getString("foodId");
    }

    protected int getContentViewLayoutID() {
        return R.layout.activity_food_menu_info;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        tv_parent_title = (TextView) $(R.id.tv_parent_title);
        im_back = (ImageView) $(R.id.im_back);
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        // The empty-state text is set once here, so every empty result shows this placeholder
        // rather than a server message.
        TextView emptyMsg = (TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
        if (emptyMsg != null) {
            emptyMsg.setText("暂无详情信息");
        }
        ryFoodInfo = (RecyclerView) $(R.id.ryFoodInfo);
        infoAdapter = new FoodMenuInfoAdapter(mContext);
        ryFoodInfo.setLayoutManager(new LinearLayoutManager(mContext));
        ryFoodInfo.setAdapter(infoAdapter);
        // Puts 20dp, converted to pixels, between offerings.
        ryFoodInfo.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 20)));
    }

    private void initEvent() {
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadData() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        // 获取列表数据
        ApiFoodMenu.getFoodMenuInfo(mContext, this.foodTime, this.foodId, new ApiBase.ResponseMoldel<FoodMenuInfo>() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Any failure shows the error view; retry reruns loadData, which shows the loading
                // state again first.
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                TextView errorMsg = (TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg);
                errorMsg.setText(errorMessage);
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }

            @Override
            public void onSuccess(FoodMenuInfo data) {
                // A null or empty offerings list shows the empty state and leaves the title and
                // list unchanged.
                if (data.getMenuOfferingsInfoVOS() != null && data.getMenuOfferingsInfoVOS().size() > 0) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                } else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    return;
                }
                // The title is 今日 followed by the package type name.
                tv_parent_title.setText("今日" + data.getPackageTypeName());
                infoAdapter.setFoodMenuModelList(data.getMenuOfferingsInfoVOS());
            }
        });
    }
}
