/*
 * Shows an ingredient-tracing screen. It asks the server whether tracing is enabled and, in
 * parallel, loads the ingredient types into the top tab row. Selecting a type rebuilds a second
 * tab row from that type's ingredients, with each tab tagged by ingredient id. Selecting an
 * ingredient then fetches its introduction and supplier list. The type list sets
 * `sourceFoodTypeModelList` before any type tab exists, which the type listener relies on.
 * `multiStateView` tracks the type-list load and `multiStateViews` tracks the per-ingredient
 * content.
 */
package com.lorbera.user.ui.activity.source;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.lorbera.user.ui.adapter.FoodSourceComAdapter;

import java.util.List;

/***
 * 食材溯源界面
 */

public class SourceActivity extends BaseActivity
{
    private LinearLayout  ll_all;

    /**
     * State view for loading the ingredient-type list (loading, empty, content, error with retry).
     */
    private MultiStateView multiStateView;
    /**
     * State view for the selected ingredient's details; it is set empty when a type has no
     * ingredients or an ingredient has neither introduction nor suppliers.
     */
    private MultiStateView multiStateViews;
    private TabLayout tab_title;
    private TabLayout     tab_select;

    private TextView      tv_food_info;
    private LinearLayout  ll_company;
    private RecyclerView  ry_company;
    private View     view_bg;

    /**
     * Shows the supplier list of the ingredient selected last.
     */
    private FoodSourceComAdapter foodSourceComAdapter;

    /*食材类型*/
    private List<SourceFoodTypeModel> sourceFoodTypeModelList;
    /**
     * The type whose tab was selected last; it is reassigned on each type-tab selection.
     */
    private SourceFoodTypeModel sourceFoodTypeModel;

    private boolean isShow;

    @Override
    protected void getBundleExtras(Bundle extras)
    {

    }

    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.activity_source;
    }

    /**
     * Views must exist before listeners attach. Listeners must be attached before `initData`,
     * whose success callback selects the first type tab and relies on the listener to fill the
     * second row.
     */
    @Override
    protected void initViewsAndEvents()
    {
        initView();
        initEvent();
        initData();
        checkSource();
    }

    /**
     * A type's ingredients make the second row; an ingredient picked there loads its introduction
     * and suppliers.
     */
    private void initEvent()
    {
        tab_title.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // The tab position indexes straight into the type list because `initData` adds one
                // tab per type in list order.
                sourceFoodTypeModel = sourceFoodTypeModelList.get(tab.getPosition());
                // Clears the previous type's ingredients before adding the new ones, so rows never
                // mix types.
                tab_select.removeAllTabs();
                // Ingredients from every child group are flattened into one row in group order.
                // For example, groups with 2 and 3 ingredients give 5 tabs.
                for (SourceFoodTypeModel.IngredientsTypeChildVOListBean child : sourceFoodTypeModel.getIngredientsTypeChildVOList())
                {
                    for (SourceFoodTypeModel.IngredientsListBean ingredient : child.getIngredientsList())
                    {
                        // The id stored as the tag is read back by the second listener as a
                        // `String`.
                        tab_select.addTab(tab_select.newTab().setText(ingredient.getName()).setTag(ingredient.getId()));
                    }
                }
                // Only the empty state is set here; `bindCompanyView` switches the content view
                // back when an ingredient loads.
                if (tab_select.getTabCount() == 0)
                {
                    multiStateViews.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }
        });
        tab_select.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // The tag holds the ingredient id set when the row was built.
                bindCompanyView((String) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }
        });
    }

    private void initView()
    {
        initTitleBar("食材溯源", true);
        mTitleBarView.setBackgroundResource(R.color.default_layout_background);
        multiStateView = $(R.id.multiStateView);
        multiStateViews = $(R.id.multiStateViews);
        ll_company = $(R.id.ll_company);
        // Both state views share the same empty-message text.
        TextView emptyMsgView = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
        TextView emptyMsgViews = multiStateViews.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
        emptyMsgView.setText("暂无溯源信息");
        emptyMsgViews.setText("暂无溯源信息");
        tab_title = $(R.id.tab_title);
        view_bg = $(R.id.view_bg);
        tab_select = $(R.id.tab_select);
        ll_all = $(R.id.ll_all);
        tv_food_info = $(R.id.tv_food_info); //食材信息
        ry_company = $(R.id.ry_company); //公司
        ry_company.setLayoutManager(new LinearLayoutManager(mContext));
        foodSourceComAdapter = new FoodSourceComAdapter(mContext);
        ry_company.setAdapter(foodSourceComAdapter);
    }

    private void checkSource()
    {
        // The loading dialog covers only this check; the type list shows its own loading state in
        // `multiStateView`.
        mDialog.showLoadingDialog();
        ApiFoodSource.chekFoodSourceIsOpen(mContext, new ApiBase.ResponseMoldel<CheckSourceModel>()
        {
            @Override
            public void onSuccess(CheckSourceModel checkSourceModel)
            {
                mDialog.closeDialog();
                // Only `isOpen == 0` blocks the screen; any other value leaves it usable.
                if(checkSourceModel.getIsOpen() == 0)
                {
                    showNoOpenDialog(checkSourceModel.getContent());
                }
            }

            @Override
            public void onFailure(int statusCode, String message)
            {
                mDialog.closeDialog();
                // A failed check shows the server message and leaves the screen open.
                mDialog.showMsgDialog("", message);
            }
        });
    }

    /**
     * Shows the server's explanation in a dialog that cannot be dismissed by back or outside
     * touch, so its confirm button is the only way out, and that button closes the activity.
     */
    private void showNoOpenDialog(String content)
    {
        View view = View.inflate(mContext, R.layout.dialog_select_food_before, null);
        final AlertDialog isOpenDialog = new AlertDialog.Builder(mContext).setView(view).create();
        isOpenDialog.show();
        isOpenDialog.setCanceledOnTouchOutside(false);
        isOpenDialog.setCancelable(false);
        // Transparent background and zero decor padding let the custom layout draw its own frame.
        isOpenDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        isOpenDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView yesView = view.findViewById(R.id.tv_yes);
        TextView contentView = view.findViewById(R.id.tv_content);
        contentView.setText(content);
        yesView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
                isOpenDialog.cancel();
            }
        });
    }

    /**
     * Fetches one ingredient's introduction and suppliers, passing an empty string as the second
     * query value. The supplier block is hidden when the list is empty. The content area goes
     * empty only if both parts are empty: with an introduction but no suppliers, the text shows
     * and the supplier block stays hidden.
     */
    private void bindCompanyView(String ingredientsId)
    {
        mDialog.showLoadingDialog();
        ApiFoodSource.getIngredientsInfo(mContext, ingredientsId,"", new ApiBase.ResponseMoldel<FoodCompanyInfoModel>()
        {
            @Override
            public void onSuccess(FoodCompanyInfoModel models)
            {
                mDialog.closeDialog();
                if(ArrayUtil.isEmpty(models.getIngredientsSupplierVOList()))
                {
                    ll_company.setVisibility(View.GONE);
                }
                else
                {
                    ll_company.setVisibility(View.VISIBLE);
                    foodSourceComAdapter.setList(models.getIngredientsSupplierVOList());
                }
                if(TextUtils.isEmpty(models.getIntroduction()) && ArrayUtil.isEmpty(models.getIngredientsSupplierVOList()))
                {
                    multiStateViews.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }
                else
                {
                    multiStateViews.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    tv_food_info.setText(models.getIntroduction());
                    foodSourceComAdapter.setList(models.getIngredientsSupplierVOList());
                }
            }

            @Override
            public void onFailure(int statusCode, String message)
            {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);
            }
        });
    }

    /**
     * Also used as the retry action, so each failure re-runs the full type load.
     */
    private void initData()
    {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiFoodSource.getIngredientsType(mContext, new ApiBase.ResponseMoldel<List<SourceFoodTypeModel>>()
        {
            @Override
            public void onSuccess(List<SourceFoodTypeModel> sourceFoodTypeModels)
            {
                if(ArrayUtil.isEmpty(sourceFoodTypeModels))
                {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }
                else
                {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    sourceFoodTypeModelList = sourceFoodTypeModels;
                    // More than five types scroll, so six types scroll while five share the width
                    // evenly.
                    if (sourceFoodTypeModelList.size() > 5)
                    {
                        tab_title.setTabMode(TabLayout.MODE_SCROLLABLE);
                    }
                    else
                    {
                        tab_title.setTabMode(TabLayout.MODE_FIXED);
                    }
                    // All tabs are added first and then labelled in a second pass by the same
                    // index.
                    for (int i = 0; i < sourceFoodTypeModelList.size(); i++)
                    {
                        tab_title.addTab(tab_title.newTab());
                    }
                    for (int i = 0; i < sourceFoodTypeModelList.size(); i++)
                    {
                        SourceFoodTypeModel sourceFoodTypeModel = sourceFoodTypeModelList.get(i);
                        tab_title.getTabAt(i).setText(sourceFoodTypeModel.getTypeName());
                    }

                    //默认选中第一个类型
                    tab_title.getTabAt(0).select();

                }


            }

            @Override
            public void onFailure(int statusCode, String message)
            {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                TextView errorView = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg);
                errorView.setText(message);
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The retry listener is set again on every failure, replacing the previous
                        // one.
                        initData();
                    }
                });
            }
        });
    }
}
