/*
 * Shows where food ingredients come from. Each top-level ingredient type gets a tab. The selected
 * tab's child categories appear in a horizontal row, and tapping a category opens a two-column
 * popup of its ingredients. The chosen ingredient's introduction and supplier list are then shown.
 * Data flows from initData's type request into tabs, then from the tab listener through
 * bindTwoView and setTwoData into the category row. A default or popup selection then feeds
 * bindCompanyView's info request. sourceFoodTypeModel holds the selected tab's type and is read by
 * every later step. A separate open check can show a blocking dialog whose only button closes the
 * screen.
 */
package com.lorbera.user.ui.activity.source;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.tablayout.TabLayout;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiFoodSource;
import com.lorbera.user.model.CheckSourceModel;
import com.lorbera.user.model.FoodCompanyInfoModel;
import com.lorbera.user.model.SourceFoodTypeModel;
import com.lorbera.user.ui.adapter.FoodAllAdapter;
import com.lorbera.user.ui.adapter.FoodSourceComAdapter;
import com.lorbera.user.ui.adapter.SourceSecondAdapter;

import java.util.List;

public class NewSourceActivity extends BaseActivity {

    private TabLayout tab_title;
    private RecyclerView ry_second;
    private SourceSecondAdapter sourceSecondAdapter;
    /**
     * Types returned by initData, in the same order as the tabs setOneData creates from them, so a
     * tab position indexes this list directly.
     */
    private List<SourceFoodTypeModel> sourceFoodTypeModelList;
    /**
     * Type of the currently selected tab, set in bindTwoView; category clicks, the popup and both
     * selection methods read its child list, so they assume a tab has already been selected.
     */
    private SourceFoodTypeModel sourceFoodTypeModel;
    private RelativeLayout rl_select;
    private boolean isShow;
    /**
     * Backdrop shown behind the ingredient popup while it is open.
     */
    private View view_bg;
    private MultiStateView multiStateViewOut;
    private LinearLayout ll_company;
    private TextView tv_food_info;
    private RecyclerView ry_company;
    private FoodSourceComAdapter foodSourceComAdapter;

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_new_source;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        initData();
        checkSource();
    }

    private void initView() {
        initTitleBar("食材溯源", true);
        mTitleBarView.setDivingLineVisibility(View.GONE);
        ry_second = $(R.id.ry_second);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sourceSecondAdapter = new SourceSecondAdapter(mContext);
        ry_second.setAdapter(sourceSecondAdapter);
        ry_second.setLayoutManager(layoutManager);
        rl_select = $(R.id.rl_select);
        multiStateViewOut = $(R.id.multiStateView);
        ll_company = $(R.id.ll_company);
        // One empty message covers every empty state set later: no types, no child categories, no
        // ingredients, or no info for the chosen ingredient.
        TextView include_empty_tv = multiStateViewOut.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
        include_empty_tv.setText("暂无溯源信息");

        tab_title = $(R.id.tab_title);
        view_bg = $(R.id.view_bg);
        tv_food_info = $(R.id.tv_food_info);
        ry_company = $(R.id.ry_company);
        ry_company.setLayoutManager(new LinearLayoutManager(mContext));
        foodSourceComAdapter = new FoodSourceComAdapter(mContext);
        ry_company.setAdapter(foodSourceComAdapter);

    }


    private void initEvent() {

        sourceSecondAdapter.setSecondClickListener(new SourceSecondAdapter.SourceSecondClickListener() {
            @Override
            public void SecondClick(int twoPosition) {
                if (sourceFoodTypeModel.getIngredientsTypeChildVOList().get(twoPosition).getIngredientsList().size() <= 0) {
                    return;
                }
                // Only the tapped category ends up marked expanded; the popup's dismiss listener
                // clears that flag again.
                for (int j = 0; j < sourceFoodTypeModel.getIngredientsTypeChildVOList().size(); j++) {
                    sourceFoodTypeModel.getIngredientsTypeChildVOList().get(j).setExpand(false);
                }
                sourceFoodTypeModel.getIngredientsTypeChildVOList().get(twoPosition).setExpand(true);
                sourceSecondAdapter.notifyDataSetChanged();
                showThreePop(twoPosition);
            }

        });


        tab_title.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // bindTwoView is reached only from here, so the content below the tabs changes
                // only when a tab is selected.
                bindTwoView(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    private void initData() {
        mDialog.showLoadingDialog();
        multiStateViewOut.setViewState(MultiStateView.VIEW_STATE_LOADING);
        // On failure the error view's retry button calls initData again, repeating the whole load
        // including the loading dialog.
        ApiFoodSource.getIngredientsType(mContext, new ApiBase.ResponseMoldel<List<SourceFoodTypeModel>>() {
            @Override
            public void onFailure(int code, String message) {
                mDialog.closeDialog();
                multiStateViewOut.setViewState(MultiStateView.VIEW_STATE_ERROR);
                TextView error_tv = multiStateViewOut.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg);
                error_tv.setText(message);
                multiStateViewOut.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }

            @Override
            public void onSuccess(List<SourceFoodTypeModel> data) {
                // An empty type list ends in the empty state without creating any tab.
                if (ArrayUtil.isEmpty(data)) {
                    mDialog.closeDialog();
                    multiStateViewOut.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    return;
                }
                multiStateViewOut.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                sourceFoodTypeModelList = data;
                // more than 5 tabs: scrollable (0), otherwise fixed (1)
                if (sourceFoodTypeModelList.size() > 5) {
                    tab_title.setTabMode(0);
                } else {
                    tab_title.setTabMode(1);
                }
                setOneData();
                mDialog.closeDialog();
            }
        });
    }

    private void checkSource() {
        mDialog.showLoadingDialog();
        ApiFoodSource.chekFoodSourceIsOpen(mContext, new ApiBase.ResponseMoldel<CheckSourceModel>() {
            @Override
            public void onFailure(int code, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog("", message);
            }

            @Override
            public void onSuccess(CheckSourceModel data) {
                mDialog.closeDialog();
                // Only an isOpen of 0 blocks the screen, using the content text from the response;
                // any other value leaves the screen usable.
                if (data.getIsOpen() == 0) {
                    showNoOpenDialog(data.getContent());
                }
            }
        });
    }


    private void showNoOpenDialog(String text) {

        View dialogView = View.inflate(mContext, R.layout.dialog_select_food_before, null);

        // The dialog cannot be dismissed by back or an outside touch, so its yes button, which
        // finishes the activity, is the only way out.
        final AlertDialog isOpenDialog = new AlertDialog.Builder(mContext).setView(dialogView).create();
        isOpenDialog.show();
        isOpenDialog.setCanceledOnTouchOutside(false);
        isOpenDialog.setCancelable(false);
        // Transparent background and zero decor padding let the inflated layout's own shape fill
        // the dialog window.
        isOpenDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        isOpenDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        TextView yesView = dialogView.findViewById(R.id.tv_yes);
        TextView contentView = dialogView.findViewById(R.id.tv_content);
        contentView.setText(text);
        yesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                isOpenDialog.cancel();
            }
        });

    }

    private void setOneData() {
        // All tabs are added first and labelled in a second pass, which relies on tab i matching
        // list item i. Tab 0 is selected at the end; onTabSelected is what goes on to call
        // bindTwoView.
        for (int i = 0; i < sourceFoodTypeModelList.size(); i++) {
            tab_title.addTab(tab_title.newTab());
        }
        for (int i = 0; i < sourceFoodTypeModelList.size(); i++) {
            tab_title.getTabAt(i).setText(sourceFoodTypeModelList.get(i).getTypeName());
        }
        TabLayout.Tab title = tab_title.getTabAt(0);
        title.select();
    }

    private void setTwoData() {
        if (sourceFoodTypeModel.getIngredientsTypeChildVOList().size() <= 0) {
            multiStateViewOut.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            ry_second.setVisibility(View.GONE);
            return;
        }
        ry_second.setVisibility(View.VISIBLE);
        multiStateViewOut.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        // setTwoDefaultData then picks a default ingredient and loads its info.
        sourceSecondAdapter.setDataList(sourceFoodTypeModel.getIngredientsTypeChildVOList());
        setTwoDefaultData();
    }

    private void setTwoDefaultData() {
        // Every category's check flag and chosen ingredient name and id are cleared, then only the
        // first category gets its first ingredient. Example: categories [A with ingredients x, y;
        // B] leave A checked with x's name and id, B cleared, and x's info requested. If A has no
        // ingredients, the empty state shows even when B has some.
        for (int i = 0; i < sourceFoodTypeModel.getIngredientsTypeChildVOList().size(); i++) {
            sourceFoodTypeModel.getIngredientsTypeChildVOList().get(i).setCheck(false);
            sourceFoodTypeModel.getIngredientsTypeChildVOList().get(i).setThreeName(null);
            sourceFoodTypeModel.getIngredientsTypeChildVOList().get(i).setThreeId(null);
        }
        SourceFoodTypeModel.IngredientsTypeChildVOListBean ingredientsTypeChildVOListBean = sourceFoodTypeModel.getIngredientsTypeChildVOList().get(0);
        if (ingredientsTypeChildVOListBean.getIngredientsList().size() > 0) {
            ingredientsTypeChildVOListBean.setCheck(true);
            ingredientsTypeChildVOListBean.setThreeName(ingredientsTypeChildVOListBean.getIngredientsList().get(0).getName());
            ingredientsTypeChildVOListBean.setThreeId(ingredientsTypeChildVOListBean.getIngredientsList().get(0).getId());
            sourceSecondAdapter.notifyDataSetChanged();
            bindCompanyView(ingredientsTypeChildVOListBean.getIngredientsList().get(0).getId());
            multiStateViewOut.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        } else {
            multiStateViewOut.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        }
    }


    private void showThreePop(final int twoPosition) {
        // The backdrop appears before the popup and is hidden in the dismiss listener, which runs
        // however the popup closes: outside tap, back, or an ingredient pick.
        view_bg.setVisibility(View.VISIBLE);
        List<SourceFoodTypeModel.IngredientsListBean> ingredientsList = sourceFoodTypeModel.getIngredientsTypeChildVOList().get(twoPosition).getIngredientsList();

        View inflate = View.inflate(mContext, R.layout.pop_food_all, null);
        final PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);//空白处可以被点击 取消弹窗
        // Anchored directly below the selection bar at full width, with the height fitted to the
        // grid.
        popupWindow.showAsDropDown(rl_select, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view_bg.setVisibility(View.GONE);
                isShow = false;
                sourceFoodTypeModel.getIngredientsTypeChildVOList().get(twoPosition).setExpand(false);
                sourceSecondAdapter.notifyDataSetChanged();
            }
        });

        RecyclerView ry_food_all = inflate.findViewById(R.id.ry_food_all);
        ry_food_all.setLayoutManager(new GridLayoutManager(mContext, 2));
        final FoodAllAdapter foodAllAdapter = new FoodAllAdapter(mContext);
        ry_food_all.setAdapter(foodAllAdapter);
        foodAllAdapter.setFoodList(ingredientsList);
        foodAllAdapter.setOnFoodAllClick(new FoodAllAdapter.onFoodAllClick() {
            @Override
            public void onFoodAllClickListener(int foodPosition) {
                // The selection is applied before dismissing, so the dismiss listener's collapse
                // and redraw come after the new check state is set.
                setTwoSelectData(twoPosition, foodPosition);
                popupWindow.dismiss();
            }
        });

    }

    private void setTwoSelectData(int twoPosition, int foodPosition) {
        // Same reset as setTwoDefaultData, but the category and ingredient positions come from the
        // popup. Example: picking ingredient 1 in category 2 marks category 2 checked with
        // ingredient 1's name and id and requests that ingredient's info.
        for (int j = 0; j < sourceFoodTypeModel.getIngredientsTypeChildVOList().size(); j++) {
            sourceFoodTypeModel.getIngredientsTypeChildVOList().get(j).setCheck(false);
            sourceFoodTypeModel.getIngredientsTypeChildVOList().get(j).setThreeName(null);
            sourceFoodTypeModel.getIngredientsTypeChildVOList().get(j).setThreeId(null);
        }
        SourceFoodTypeModel.IngredientsTypeChildVOListBean ingredientsTypeChildVOListBean = sourceFoodTypeModel.getIngredientsTypeChildVOList().get(twoPosition);
        ingredientsTypeChildVOListBean.setCheck(true);
        ingredientsTypeChildVOListBean.setThreeName(ingredientsTypeChildVOListBean.getIngredientsList().get(foodPosition).getName());
        ingredientsTypeChildVOListBean.setThreeId(ingredientsTypeChildVOListBean.getIngredientsList().get(foodPosition).getId());
        sourceSecondAdapter.notifyDataSetChanged();
        bindCompanyView(ingredientsTypeChildVOListBean.getIngredientsList().get(foodPosition).getId());
    }

    private void bindTwoView(int onePosition) {
        sourceFoodTypeModel = sourceFoodTypeModelList.get(onePosition);
        // A type without child categories shows the empty state and hides the whole selection bar,
        // so no category can be tapped.
        if (sourceFoodTypeModel.getIngredientsTypeChildVOList().size() <= 0) {
            multiStateViewOut.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            rl_select.setVisibility(View.GONE);
            return;
        }
        multiStateViewOut.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        rl_select.setVisibility(View.VISIBLE);
        setTwoData();
    }

    private void bindCompanyView(String IngredientId) {
        mDialog.showLoadingDialog();
        // A response with suppliers shows the company block, and one without suppliers hides it.
        // No suppliers together with an empty introduction switches to the empty state and leaves
        // the previous introduction text in place. A failure only shows a message dialog and keeps
        // the previous view.
        ApiFoodSource.getIngredientsInfo(mContext, IngredientId, "", new ApiBase.ResponseMoldel<FoodCompanyInfoModel>() {
            @Override
            public void onFailure(int code, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);
            }

            @Override
            public void onSuccess(FoodCompanyInfoModel data) {
                mDialog.closeDialog();
                if (ArrayUtil.isEmpty(data.getIngredientsSupplierVOList())){
                    ll_company.setVisibility(View.GONE);
                }else {
                    ll_company.setVisibility(View.VISIBLE);
                    foodSourceComAdapter.setList(data.getIngredientsSupplierVOList());
                }

                if (TextUtils.isEmpty(data.getIntroduction()) && ArrayUtil.isEmpty(data.getIngredientsSupplierVOList())) {
                    multiStateViewOut.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    return;
                }
                multiStateViewOut.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                tv_food_info.setText(data.getIntroduction());
                foodSourceComAdapter.setList(data.getIngredientsSupplierVOList());
            }
        });
    }


}
