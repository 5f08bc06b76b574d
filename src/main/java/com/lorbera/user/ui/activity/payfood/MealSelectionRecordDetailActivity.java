/*
 * Shows one meal-selection record: a header with the stored diner, the set meal, the last
 * submitter and time, and the dining period, then one tab and one MealSelectionFragment for each
 * day in the record's ChoiceTypeCharTimeList. The record arrives as the Parcelable extra "model",
 * and initViewsAndEvents runs initView, initListener and initListData in that order, because the
 * later two use the views that initView binds. addCustomTab rebuilds the tabs and the shared
 * mFragments list, and initData then installs a fresh adapter over that list, while the tab and
 * pager listeners keep selection in step. update and getMealState reload the days from the server
 * and put the multi-state view into content, empty or error state.
 */
package com.lorbera.user.ui.activity.payfood;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.adapter.ViewPagerClearAdapter;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiMealSelection;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.ChoiceTypeCharTimeListModel;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.MealSelectionListModel;
import com.lorbera.user.model.MealSelectionRecordModel;
import com.lorbera.user.ui.fragment.MealSelectionFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * * 功能描述： 选餐记录详情
 * *
 */
public class MealSelectionRecordDetailActivity extends BaseActivity {
    private TabLayout mTabLayout;
    private ViewPager viewPager;
    private ViewPagerClearAdapter adapter;
    /**
     * One fragment per tab, in tab order; addCustomTab swaps in a new list, so initData must run
     * afterwards for the pager to see it.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private TextView tv_next, tv_last, tv_meal, tv_commit, tv_person, tv_meal_time, tv_time, tv_customer_name, tv_diner_name;
    /**
     * Record being shown, read from the "model" extra; its start and end times are also the range
     * that update requests.
     */
    private MealSelectionRecordModel model;
    /**
     * multiStateView covers the whole list area and is the one every branch switches;
     * multiStateView_viewpager covers only the pager area.
     */
    private MultiStateView multiStateView, multiStateView_viewpager;
    private LinearLayout ll_add;

    @Override
    protected void getBundleExtras(Bundle expras) {
        model =expras.getParcelable("model");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_meal_selection_record_detail;
    }


    @Override
    protected void initViewsAndEvents() {
        // Dark status-bar icons on the light title colour, with the title bar laid out below the
        // status bar.
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.Cr_F5F6F7).titleBar($(R.id.titlebar)).init();
        initTitleBarTransparent("详细信息", true);
        initView();
        initListener();
        initListData();
    }

    private void initView() {
        tv_next = $(R.id.tv_next);
        tv_last = $(R.id.tv_last);
        tv_commit = $(R.id.tv_commit);
        tv_meal = $(R.id.tv_meal);
        tv_time = $(R.id.tv_time);
        tv_person = $(R.id.tv_person);
        tv_meal_time = $(R.id.tv_meal_time);
        tv_customer_name = $(R.id.tv_customer_name);
        tv_diner_name = $(R.id.tv_diner_name);
        viewPager = $(R.id.viewPager);
        mTabLayout = $(R.id.tabLayout);
        ll_add = $(R.id.ll_add);
        multiStateView = $(R.id.multiStateView);
        multiStateView_viewpager = $(R.id.multiStateView_viewpager);

        // Diner details come from stored preferences, not from the record; without a stored diner
        // both views keep their layout text. Customer and organisation names are joined with no
        // separator.
        if (UserPreferences.getDinersModel() != null) {
            tv_diner_name.setText(UserPreferences.getDinersModel().getName());
            tv_customer_name.setText(UserPreferences.getDinersModel().getCustomerName() + UserPreferences.getDinersModel().getOrgName());
        }
        tv_meal.setText("套餐名称：" + model.getSetmealName());
        tv_time.setText("最后提交时间：" + CommonUtils.dateRemoveT(model.getCreatedOn()));
        // dateConvert1 rewrites each "yyyy-MM-dd" bound as "yyyy.MM.dd"; a bound it cannot parse
        // comes back null and is shown as the text "null".
        tv_meal_time.setText("就餐时间：" + dateConvert1(model.getStartTime()) + "至" + dateConvert1(model.getEndTime()));
        tv_person.setText("最后提交人：" + model.getCreatedBy());
    }

    private void initListener() {
        // Selecting a tab restyles it and moves the pager, and the pager listener below selects
        // the matching tab back; selecting the already-selected tab only reaches the empty
        // onTabReselected, so the two listeners do not keep re-triggering each other.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabLayoutTab(tab, true);
                int position = tab.getPosition();
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabLayoutTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tab and page positions line up because addCustomTab adds exactly one tab per
                // fragment.
                mTabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tv_next.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The current day's fragment is asked first, and the pager advances only when
                // toNext returns nonzero. getChildCount counts attached page views, which initData
                // keeps equal to the day count; with 3 days, page 1 moves to 2 (3 > 2), while page
                // 2 stays (3 > 3 fails). The cast holds because addCustomTab adds only
                // MealSelectionFragment instances.
                int info = ((MealSelectionFragment) mFragments.get(viewPager.getCurrentItem())).toNext();
                if (info != 0 && viewPager.getChildCount() > (viewPager.getCurrentItem() + 1)) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });
        tv_last.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                int info = ((MealSelectionFragment) mFragments.get(viewPager.getCurrentItem())).toLast();
                // Same rule backwards: a nonzero toLast moves one page back, and on page 0 the
                // check -1 >= 0 keeps the pager in place.
                if (info != 0 && (viewPager.getCurrentItem() - 1) >= 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            }
        });
    }

    private void initListData() {
        // A missing record or an empty day list shows "no data" with the retry button hidden, and
        // no tabs are built.
        if (model==null||ArrayUtil.isEmpty(model.getChoiceTypeCharTimeList())) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.retry).setVisibility(View.GONE);
            ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg)).setText("暂无数据");
        } else {
            if (!ArrayUtil.isEmpty(model.getChoiceTypeCharTimeList())) {
                // Tabs and fragments are built before initData, because initData wraps whatever
                // list addCustomTab just created.
                addCustomTab(model.getChoiceTypeCharTimeList());
                initData();
            } else {
                multiStateView_viewpager.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                ((TextView) multiStateView_viewpager.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg)).setText("供餐单位尚未配置此周期菜谱");
            }
            // The lower section is visible only when there is at least one day.
            ll_add.setVisibility(!ArrayUtil.isEmpty(model.getChoiceTypeCharTimeList()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 切换Tab的选中样式
     *
     * @param tab      选中状态变化的Tab
     * @param isChoose 状态 true为选中 false为未选中
     */
    private void changeTabLayoutTab(TabLayout.Tab tab, boolean isChoose) {
        // Expects the custom view that addCustomTab sets on every tab; a tab without it would have
        // no custom view to restyle. Selected tabs get green text and a green-stroked background,
        // unselected ones grey text and a plain background.
        View customView = tab.getCustomView();
        LinearLayout item = customView.findViewById(R.id.item);
        TextView week = customView.findViewById(R.id.week);
        TextView tv_today = customView.findViewById(R.id.tv_today);
        week.setTextColor(isChoose ? Color.parseColor("#00A95F") : Color.parseColor("#666666"));
        tv_today.setTextColor(isChoose ? Color.parseColor("#00A95F") : Color.parseColor("#999999"));
        item.setBackgroundResource(isChoose ? R.drawable.round_white_8dp_stroke_00a95f_1dp : R.drawable.round_white_8dp);
    }

    private void initData() {
        // The previous adapter is given the pager to clear and is detached before the new one is
        // set, so a rebuild starts from the new fragment list.
        if (adapter != null) {
            adapter.clear(viewPager);
        }
        viewPager.setAdapter(null);
        viewPager.setAdapter(adapter = new ViewPagerClearAdapter(getSupportFragmentManager(), mFragments));
        // A limit of size minus one keeps every day's page alive, e.g. 5 days give a limit of 4,
        // so moving between days does not recreate fragments and their selections; a single day
        // keeps the default.
        if (mFragments.size() > 1) {
            viewPager.setOffscreenPageLimit(mFragments.size() - 1);
        }
    }

    private void update() {
        // The dialog and the loading state are shown together, and each callback closes the dialog
        // first.
        mDialog.showLoadingDialog();
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiMealSelection.getMealSelection(mContext, model.getStartTime(), model.getEndTime(), new ApiBase.ResponseModel<MealSelectionListModel>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                mDialog.closeDialog();
                // Error code A00005 shows the server message with a retry that calls update again;
                // A00001 with exactly the "no set meal bought for this period" message goes to
                // getMealState; any other error shows the message as an empty state without retry.
                if ("A00005".equals(errorCode)) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(errorMsg);
                    multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            update();
                        }
                    });
                } else if ("A00001".equals(errorCode) && "未购买该时间段的套餐".equals(errorMsg)) {
                    getMealState(errorMsg);
                } else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.retry).setVisibility(View.GONE);
                    ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg)).setText(errorMsg);
                }
            }

            @Override
            public void onSuccess(MealSelectionListModel response) {
                mDialog.closeDialog();
                if (response != null) {
                    // A false isIsChoice means the current time is outside the selection window,
                    // so the days are ignored and that notice is shown instead.
                    if (response.isIsChoice()) {
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        if (!ArrayUtil.isEmpty(response.getChoiceTypeCharTimeList())) {
                            addCustomTab(response.getChoiceTypeCharTimeList());
                            initData();
                        } else {
                            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                            multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.retry).setVisibility(View.GONE);
                            ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg)).setText("暂无可选餐日期");
                        }
                        // Same visibility rule as initListData, applied to the reloaded list.
                        ll_add.setVisibility(!ArrayUtil.isEmpty(response.getChoiceTypeCharTimeList()) ? View.VISIBLE : View.GONE);
                    } else {
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.retry).setVisibility(View.GONE);
                        ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg)).setText("当前不在选餐时间内，不可选餐");
                    }
                } else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.retry).setVisibility(View.GONE);
                    ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg)).setText("暂无数据");

                }
            }
        });
    }

    private void addCustomTab(List<ChoiceTypeCharTimeListModel> data) {
        // Old tabs, pager views and fragments are all dropped, so a reload replaces the days
        // rather than appending to them.
        mTabLayout.removeAllTabs();
        viewPager.removeAllViews();
        mFragments = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            View layout = LayoutInflater.from(mContext).inflate(R.layout.tab_item_meal_selection, null);
            TabLayout.Tab inflatedTabView = mTabLayout.newTab();
            LinearLayout item = layout.findViewById(R.id.item);
            TextView week = layout.findViewById(R.id.week);
            TextView tv_today = layout.findViewById(R.id.tv_today);
            week.setText(data.get(i).getWeek());
            // The tab shows the week label and the day of month from dateConvert, e.g.
            // "yyyy-MM-dd" becomes "dd"; an unparseable time leaves null.
            tv_today.setText(dateConvert(data.get(i).getTime()));
            // The first tab is styled as selected here and added selected, matching the pager's
            // starting page 0.
            week.setTextColor(i == 0 ? Color.parseColor("#00A95F") : Color.parseColor("#666666"));
            tv_today.setTextColor(i == 0 ? Color.parseColor("#00A95F") : Color.parseColor("#999999"));
            item.setBackgroundResource(i == 0 ? R.drawable.round_white_8dp_stroke_00a95f_1dp : R.drawable.round_white_8dp);
            mFragments.add(MealSelectionFragment.getInstance(data.get(i), true,true));
            inflatedTabView.setCustomView(layout);
            mTabLayout.addTab(inflatedTabView, i == 0 ? true : false);
        }
    }

    /**
     * 根据首页菜单决定是否显示订餐入口
     */
    public void getMealState(String errorMsg) {
        // Fetches the home menus and stores them in preferences, then reuses the empty-state retry
        // button as a link to FoodPayActivity, visible only when some menu has code "2"; clicking
        // it opens that screen and finishes this one.
        ApiUser.getHomepageMenus(mContext, new ApiBase.ResponseModel<List<HomeMenuModel>>() {
            @Override
            public void onSuccess(List<HomeMenuModel> response) {
                UserPreferences.setHomeMenuList(response);
                boolean is = false;
                // The loop variable shadows the model field inside this callback only.
                for (HomeMenuModel model : response) {
                    if ("2".equals(model.getCode())) {
                        is = true;
                    }
                }
                multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg)).setText(errorMsg);
                multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.retry).setVisibility(is ? View.VISIBLE : View.GONE);
                multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, FoodPayActivity.class);//切换到订餐的界面
                        startActivity(intent);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(String errorCode, String message) {
                // On failure the original errorMsg from update is shown, not this call's message,
                // and the button stays hidden.
                multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg)).setText(errorMsg);
            }
        });
    }

    /**
     * Parses a "yyyy-MM-dd" string and returns only its two-digit day; any parse failure,
     * including null input, is swallowed and returns null.
     */
    private static String dateConvert(String data) {
        String s = null;
        try {
            SimpleDateFormat sss = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sss.parse(data);
            sss = new SimpleDateFormat("dd");
            s = sss.format(date);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Same parsing as dateConvert but keeps the full date, with dots as separators, for the
     * dining-period text.
     */
    private static String dateConvert1(String data) {
        String s = null;
        try {
            SimpleDateFormat sss = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sss.parse(data);
            sss = new SimpleDateFormat("yyyy.MM.dd");
            s = sss.format(date);
        } catch (Exception e) {
        }
        return s;
    }


}
