/*
 * Shows the traceability screen for one dish. The dish title and ingredient list arrive as intent
 * extras, each ingredient becomes a tab, and selecting a tab requests that ingredient's details
 * and suppliers for this dish. Setup runs in a fixed order: views are looked up, then listeners
 * are attached, then data is bound, so the tab listener exists before bindView adds and selects
 * tabs. ingredientsList is the shared state: tab positions index into it, and its clickId flags
 * record which ingredient is current. A separate text-template request fills the caterer line in
 * the about-us row, and both requests share the loading dialog in mDialog.
 */
package com.lorbera.user.ui.activity.source;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.tablayout.TabLayout;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiFoodSource;
import com.lorbera.user.model.FoodCompanyInfoModel;
import com.lorbera.user.model.IngredientsVOListBean;
import com.lorbera.user.ui.activity.regist.AboutUsActivity;
import com.lorbera.user.ui.adapter.FoodSourceComAdapter;

import java.util.ArrayList;

/**
 * 菜品溯源
 */
public class FoodMenuSourceActivity extends BaseActivity {

    private LinearLayout ll_all, ll_company;
    private RelativeLayout rl_about_us;
    private TextView tv_about_us;
    private RecyclerView ry_company;

    private ImageView im_back;
    private TextView tv_food_title, tv_food_info, tv_food_content, tv_food_content_num;
    private TabLayout tab_title, tab_select;
    private MultiStateView multiStateView;

    private String foodMenuId;
    private String foodTitle;
    /**
     * Index-aligned with the tabs in tab_select, since bindView adds one tab per element in list
     * order; the clickId values of its elements are rewritten on every selection.
     */
    private ArrayList<IngredientsVOListBean> ingredientsList;


    private FoodSourceComAdapter foodSourceComAdapter;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // foodMenuId is sent with every ingredient request in setDate, so the details returned are
        // scoped to this dish.
        foodMenuId = extras.getString("foodMenuId");
        foodTitle = extras.getString("foodTitle");
        ingredientsList = extras.getParcelableArrayList("ingredientsList");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_food_menu_source;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        rl_about_us = $(R.id.rl_about_us);
        tv_about_us = $(R.id.tv_about_us);
        ll_company = $(R.id.ll_company);
        multiStateView = $(R.id.multiStateView);
        // The empty-state layout comes from MultiStateView, and only its message text is replaced
        // here.
        TextView emptyMsg = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
        emptyMsg.setText("暂无溯源信息");
        im_back = $(R.id.im_back);
        tv_food_title = $(R.id.tv_food_title);
        tv_food_content = $(R.id.tv_food_content);
        tv_food_content_num = $(R.id.tv_food_content_num);
        tab_select = $(R.id.tab_select);
        tv_food_info = $(R.id.tv_food_info);

        ry_company = $(R.id.ry_company);
        // A vertical list of suppliers for the currently selected ingredient; setDate replaces its
        // contents.
        ry_company.setLayoutManager(new LinearLayoutManager(mContext));
        foodSourceComAdapter = new FoodSourceComAdapter(mContext);
        ry_company.setAdapter(foodSourceComAdapter);
    }

    private void initEvent() {
        // NoDoubleListener is used so that rapid repeated taps don't open several about-us
        // screens.
        rl_about_us.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, AboutUsActivity.class);
                startActivity(intent);
            }
        });

        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tab_select.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab without a custom view gets no styling change, but the clickId update and
                // the request below still run.
                if (tab.getCustomView() != null) {
                    View customView = tab_select.getTabAt(tab.getPosition()).getCustomView();
                    TextView textView = customView.findViewById(R.id.tv_content);
                    textView.setTextColor(android.graphics.Color.parseColor("#00A95F"));
                    textView.setBackgroundResource(R.drawable.bg_lookme_tab_true);
                }

                // Resets every flag to -1 and then marks only the selected ingredient with its own
                // index, so at most one element carries a non-negative clickId. For example, with
                // three ingredients and tab 1 chosen, the clickIds become -1, 1, -1 and the
                // request uses ingredient 1's id.
                for (int i = 0; i < ingredientsList.size(); i++) {
                    ingredientsList.get(i).setClickId(-1);
                }
                ingredientsList.get(tab.getPosition()).setClickId(tab.getPosition());

                setDate(ingredientsList.get(tab.getPosition()).getId());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Reverts the text colour and background to the unselected look that makeTabView
                // gives every new tab.
                if (tab.getCustomView() != null) {
                    View customView = tab_select.getTabAt(tab.getPosition()).getCustomView();
                    TextView textView = customView.findViewById(R.id.tv_content);
                    textView.setTextColor(android.graphics.Color.parseColor("#999999"));
                    textView.setBackgroundResource(R.drawable.bg_lookme_tab_false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initData() {
        tv_food_title.setText(foodTitle);

        // The template request and the ingredient request started by bindView run independently,
        // and either callback may arrive first.
        bindCompany();

        bindView();
    }

    private void bindCompany() {
        mDialog.showLoadingDialog();
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {

            @Override
            public void onFailure(String errorCode, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(AppTextTemplateModel data) {
                mDialog.closeDialog();

                // A null or empty caterer text is shown as an empty string.
                tv_about_us.setText(TextUtils.isEmpty(data.getCaterinOrg()) ? "" : data.getCaterinOrg());
            }
        });
    }

    private void bindView() {
        // With no ingredients, the empty state is shown, the tab strip is hidden and no ingredient
        // request is made.
        if (ArrayUtil.isEmpty(ingredientsList)) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            tab_select.setVisibility(View.GONE);
        } else {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            tab_select.setVisibility(View.VISIBLE);
            // All tabs are added first and then given custom views in a second pass, so every tab
            // in the strip has a custom view once setup finishes.
            for (int i = 0; i < ingredientsList.size(); i++) {
                tab_select.addTab(tab_select.newTab());
            }

            for (int i = 0; i < ingredientsList.size(); i++) {
                tab_select.getTabAt(i).setCustomView(makeTabView(i));
            }

            // Tab 0 is also styled and flagged directly below, so the first ingredient appears
            // selected and its details are requested here whatever select() triggers.
            tab_select.getTabAt(0).select();

            View customView = tab_select.getTabAt(0).getCustomView();
            TextView textView = customView.findViewById(R.id.tv_content);
            textView.setTextColor(android.graphics.Color.parseColor("#00A95F"));
            textView.setBackgroundResource(R.drawable.bg_lookme_tab_true);

            for (int i = 0; i < ingredientsList.size(); i++) {
                ingredientsList.get(i).setClickId(-1);
            }
            ingredientsList.get(0).setClickId(0);

            setDate(ingredientsList.get(0).getId());
        }

    }

    /**
     * Shows the loading dialog, then requests one ingredient's information within this dish.
     * Either callback closes the dialog, and a failure shows the server message instead.
     */
    private void setDate(String id) {
        mDialog.showLoadingDialog();
        ApiFoodSource.getIngredientsInfo(mContext, id, foodMenuId, new ApiBase.ResponseMoldel<FoodCompanyInfoModel>() {


            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(FoodCompanyInfoModel data) {
                mDialog.closeDialog();
                // Builds the label from the ingredient name; the content amount is shown
                // separately in tv_food_content_num.
                tv_food_content.setText("本餐" + data.getName() + "含量：");
                tv_food_content_num.setText(data.getContent());
                tv_food_info.setText(data.getIntroduction());

                // When there are no suppliers, the section is hidden without clearing the adapter,
                // so its earlier rows stay in it but are not visible.
                if (ArrayUtil.isEmpty(data.getIngredientsSupplierVOList())) {
                    ll_company.setVisibility(View.GONE);
                } else {
                    ll_company.setVisibility(View.VISIBLE);
                    foodSourceComAdapter.setList(data.getIngredientsSupplierVOList());
                }
            }
        });
    }

    /**
     * 初始化自定义View
     */
    private View makeTabView(int position) {
        // Every tab starts with the unselected colour and background; the selection listener and
        // bindView switch it to the selected style.
        View tab_sel = LayoutInflater.from(mContext).inflate(R.layout.item_tab_source_bg, null);
        TextView textView = tab_sel.findViewById(R.id.tv_content);
        textView.setText(ingredientsList.get(position).getName());
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setBackgroundResource(R.drawable.bg_lookme_tab_false);
        return tab_sel;
    }
}
