/*
 * Loads the current meal-selection period, shows one tab and one MealSelectionFragment page per
 * date, and submits the chosen dishes. initViewsAndEvents binds views, wires listeners and then
 * calls update(). When the response holds dates, addCustomTab builds the tabs and fragments and
 * initData attaches them to the ViewPager. The tab listener and the page listener keep tab and
 * page in step, and the commit handler walks model's nested date, meal-type and item lists into a
 * JSON request. model, isChoice and mFragments are shared between these steps, and isChoice must
 * be set before addCustomTab runs because it picks each fragment's mode.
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
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiMealSelection;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.ChoiceTypeCharItemListModel;
import com.lorbera.user.model.ChoiceTypeCharMealTypeListModel;
import com.lorbera.user.model.ChoiceTypeCharTimeListModel;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.MealSelectionListModel;
import com.lorbera.user.ui.fragment.MealSelectionFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The helpers used here but not declared in this class ($, mDialog, mToast, mContext,
 * mTitleBarView) are inherited from BaseActivity.
 */
public class MealSelectionActivity extends BaseActivity {


    private LinearLayout title;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private TextView tv_next,tv_last,tv_commit,tv_meal,tv_meal_time,tv_time,tv_customer_name,tv_diner_name;

    /**
     * Index i matches both tab i and pager page i. The next, previous and commit handlers rely on
     * this when they cast entries to MealSelectionFragment. addCustomTab replaces the list object
     * rather than clearing it.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Assigned only when a response carries a non-empty date list, so commit does nothing until
     * then.
     */
    private MealSelectionListModel model;

    private LinearLayout ll_add;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_meal_selection;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.Cr_F5F6F7).titleBar($(R.id.titlebar)).init();
        initTitleBarTransparent("选餐",true);
        initView();
        initListener();
        // Runs last because the request callbacks write into views that initView has just looked
        // up.
        update();
    }

    private void initView(){
        tv_next = $(R.id.tv_next);
        tv_last = $(R.id.tv_last);
        tv_commit = $(R.id.tv_commit);
        tv_meal = $(R.id.tv_meal);
        tv_meal_time = $(R.id.tv_meal_time);
        tv_time = $(R.id.tv_time);
        tv_customer_name = $(R.id.tv_customer_name);
        tv_diner_name = $(R.id.tv_diner_name);
        mViewPager = $(R.id.viewPager);
        mTabLayout = $(R.id.tabLayout);
        ll_add = $(R.id.ll_add);
        title = $(R.id.title);
        ll_every_text = $(R.id.ll_every_text);
        multiStateView = $(R.id.multiStateView);
        multiStateView_viewpager = $(R.id.multiStateView_viewpager);
        // With no stored diner model, both name labels keep whatever the layout gives them. The
        // customer and organisation names are joined with no separator.
        if (UserPreferences.getDinersModel() != null)
        {
            tv_diner_name.setText(UserPreferences.getDinersModel().getName());
            tv_customer_name.setText(UserPreferences.getDinersModel().getCustomerName() + UserPreferences.getDinersModel().getOrgName());
        }
    }

    private void initListener() {

        mTitleBarView.setRightText("选餐记录", new com.lorbera.framework.utils.NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                startActivity(new Intent(mContext,MealSelectionRecordActivity.class));
            }
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Restyles the tab and then moves the pager. onPageSelected then selects the same
                // tab again, which lands in the empty onTabReselected, so the two listeners do not
                // bounce back and forth.
                changeTabLayoutTab(tab, true);
                int position = tab.getPosition();
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabLayoutTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the selected tab in step when the user swipes pages instead of tapping
                // tabs.
                mTabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tv_next.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The pager advances only when the current fragment's toNext() returns non-zero
                // and a later page exists by the child-view count. Otherwise the fragment handles
                // the press itself.
                if (((MealSelectionFragment) mFragments.get(mViewPager.getCurrentItem())).toNext() != 0){
                    if (mViewPager.getChildCount() > (mViewPager.getCurrentItem() + 1)){
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                    }
                }
            }
        });
        tv_last.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Mirrors the next button: the pager moves back only on a non-zero toLast() result
                // and never below page 0.
                if (((MealSelectionFragment) mFragments.get(mViewPager.getCurrentItem())).toLast() != 0){
                    if ((mViewPager.getCurrentItem() - 1) >= 0){
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                    }
                }

            }
        });
        tv_commit.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // LinkedHashMap keeps the keys in the order they are put into the request.
                Map<String, Object> map = new LinkedHashMap<>();
                // With no loaded model or no dates, the press does nothing and shows no message.
                if (model != null && !ArrayUtil.isEmpty(model.getChoiceTypeCharTimeList())) {
                    JSONArray jsonArray = new JSONArray();
                    for (ChoiceTypeCharTimeListModel choiceTypeCharTimeListModel : model.getChoiceTypeCharTimeList()) {
                        if (!ArrayUtil.isEmpty(choiceTypeCharTimeListModel.getChoiceTypeCharMealTypeList())) {
                            for (ChoiceTypeCharMealTypeListModel choiceTypeCharMealTypeListModel : choiceTypeCharTimeListModel.getChoiceTypeCharMealTypeList()) {
                                if (!ArrayUtil.isEmpty(choiceTypeCharMealTypeListModel.getChoiceTypeCharItemList())) {
                                    for (ChoiceTypeCharItemListModel choiceTypeCharItemListModel : choiceTypeCharMealTypeListModel.getChoiceTypeCharItemList()) {
                                        // Only items flagged as chosen become entries. Each entry
                                        // joins the meal type and date from its outer lists with
                                        // the item's setmeal id and type char. For example, one
                                        // chosen item on each of three dates gives an array of
                                        // three objects.
                                        if (choiceTypeCharItemListModel.isIsChoice()) {
                                            JSONObject object = new JSONObject();
                                            try {
                                                object.put("mealType",choiceTypeCharMealTypeListModel.getMealType());
                                                object.put("time",choiceTypeCharTimeListModel.getTime());
                                                object.put("setmealId",choiceTypeCharItemListModel.getSetmealId());
                                                object.put("typeChar",choiceTypeCharItemListModel.getTypeChar());
                                                // The object is added only after all four puts
                                                // succeed, so an item whose put throws is left out
                                                // silently.
                                                jsonArray.put(object);
                                            }catch (Exception e){

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    map.put("dinerChoiceDishDTOList",jsonArray);
                    map.put("startTime",model.getStartTime());
                    map.put("endTime",model.getEndTime());
                    map.put("setmealName",model.getSetmealName());
                    // The check runs after the map is built. An empty selection only shows a toast
                    // and sends no request.
                    if (jsonArray.length() == 0){
                        mToast.showMessage("请至少选择一个套餐");
                        return;
                    }
                    mDialog.showLoadingDialog();
                    // On success the screen closes. On failure it stays open with the server
                    // message, so the user can press commit again.
                    ApiMealSelection.submit(mContext, map,new ApiBase.ResponseModel<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            mDialog.closeDialog();
                            mToast.showMessage("提交成功");
                            finish();
                        }

                        @Override
                        public void onFailure(String code, String message) {
                            mDialog.closeDialog();
                            mToast.showMessage(message);
                        }
                    });
                }

            }
        });
    }

    /**
     * Expects the tab_item_meal_selection custom view set in addCustomTab. Its colours and
     * backgrounds must match the initial styling there, or a tab's look will change after its
     * first selection.
     */
    private void changeTabLayoutTab(TabLayout.Tab tab, boolean b) {
        View customView = tab.getCustomView();
        LinearLayout item = customView.findViewById(R.id.item);
        TextView week = customView.findViewById(R.id.week);
        TextView tv_today = customView.findViewById(R.id.tv_today);
        week.setTextColor(b ? Color.parseColor("#00A95F") : Color.parseColor("#666666"));
        tv_today.setTextColor(b ? Color.parseColor("#00A95F")  : Color.parseColor("#999999"));
        item.setBackgroundResource(b ? R.drawable.round_white_8dp_stroke_00a95f_1dp : R.drawable.round_white_8dp);
    }

    private ViewPagerClearAdapter adapter;

    /**
     * Clears the old adapter's pages and detaches it before attaching a fresh adapter over the
     * current mFragments list. The offscreen limit of size minus one keeps every page created, so
     * 7 dates give a limit of 6. With a single fragment the default limit is left unchanged.
     */
    private void initData() {

        if (adapter != null)
        {
            adapter.clear(mViewPager);
        }
        mViewPager.setAdapter(null);
        mViewPager.setAdapter(adapter = new ViewPagerClearAdapter(getSupportFragmentManager(), mFragments));
        if (mFragments.size() > 1){
            mViewPager.setOffscreenPageLimit(mFragments.size()-1);
        }
    }

    private MultiStateView multiStateView,multiStateView_viewpager;
    /**
     * Nullable. Both addCustomTab and the visibility rules in update treat null like false for the
     * fragment mode, while the title and commit views show only for an explicit value.
     */
    private Boolean isChoice;
    private LinearLayout ll_every_text;

    private void update() {
        mDialog.showLoadingDialog();
        // The outer MultiStateView covers the whole screen. multiStateView_viewpager only covers
        // the page area, for the no-dates case.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiMealSelection.getMealSelection(mContext, new ApiBase.ResponseModel<MealSelectionListModel>() {
            @Override
            public void onSuccess(MealSelectionListModel data) {
                mDialog.closeDialog();
                if (data != null){
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    // Must be stored before addCustomTab below, because that method reads the
                    // field to choose each fragment's mode.
                    isChoice = data.isIsChoice();
                    tv_meal.setText("套餐名称：" + data.getSetmealName());
                    // dateConvert1 turns a missing or unparsable time into "-", so these labels
                    // never show null.
                    tv_time.setText("本次选餐时间："+dateConvert1(data.getChoiceStartTime())+"至"+dateConvert1(data.getChoiceEndTime()));
                    tv_meal_time.setText("就餐时间："+dateConvert1(data.getStartTime())+"至"+dateConvert1(data.getEndTime()));
                    // An empty date list leaves model unchanged and shows the inner empty state
                    // with its own message, while the outer view still shows content.
                    if (!ArrayUtil.isEmpty(data.getChoiceTypeCharTimeList())){
                        model = data;
                        addCustomTab(data.getChoiceTypeCharTimeList());
                        initData();
                    }else {
                        multiStateView_viewpager.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        ((TextView) (multiStateView_viewpager.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg))).setText("供餐单位尚未配置此周期菜谱，无法选餐。");
                    }
                    ll_add.setVisibility(!ArrayUtil.isEmpty(data.getChoiceTypeCharTimeList())?View.VISIBLE:View.GONE);
                    mTabLayout.setVisibility(!ArrayUtil.isEmpty(data.getChoiceTypeCharTimeList())?View.VISIBLE:View.GONE);
                    // The title block shows only when isChoice is false, and the commit button
                    // only when it is true. A null value hides both.
                    title.setVisibility(data.isIsChoice() != null && !data.isIsChoice()?View.VISIBLE:View.GONE);
                    tv_commit.setVisibility(data.isIsChoice() != null &&  data.isIsChoice()?View.VISIBLE:View.GONE);
                }else {
                    // A null body shows the outer empty state with retry hidden.
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.retry).setVisibility(View.GONE);
                    ((TextView) (multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg))).setText("暂无数据");
                }
            }

            @Override
            public void onFailure(String code, String message) {
                mDialog.closeDialog();
                // For failure code A00001 the exact message text picks the branch. The matching
                // message goes through getMealState, which may offer a way to the ordering screen.
                // Any other message gets a plain empty state without retry.
                if ("A00001".equals(code))
                {
                    if ("未购买该时间段的套餐".equals(message))
                    {
                        getMealState("未查询到已订购套餐，无法选餐。您可在「订餐缴费」预定套餐后，再行选餐。");
                    }
                    else
                    {
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.retry).setVisibility(View.GONE);
                        ((TextView) (multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg))).setText("当前无需选餐，如有疑问，请联系客服");
                    }
                }
                else
                {
                    // Every other failure shows the error state with the server message. Its retry
                    // button reruns the whole update().
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    ((TextView) (multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg))).setText(message);
                    multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            update();
                        }
                    });
                }
            }
        });
    }

    /**
     * Removes the old tabs and pager views, then builds one tab and one fragment per date. The
     * first tab is added selected and styled as selected, and the rest are styled as unselected.
     * The fragment's second argument is true when isChoice is null or false and false otherwise,
     * and the third is always false.
     */
    private void addCustomTab(List<ChoiceTypeCharTimeListModel> choiceTypeCharTimeList) {
        mTabLayout.removeAllTabs();
        mViewPager.removeAllViews();
        mFragments = new ArrayList<>();
        for (int i = 0; i < choiceTypeCharTimeList.size(); i++) {
            // Inflated with no parent because TabLayout takes over the view through setCustomView.
            View view = LayoutInflater.from(mContext).inflate(R.layout.tab_item_meal_selection, null);
            TabLayout.Tab tabAt = mTabLayout.newTab();
            LinearLayout item = view.findViewById(R.id.item);
            TextView week = view.findViewById(R.id.week);
            TextView tv_today = view.findViewById(R.id.tv_today);
            week.setText(choiceTypeCharTimeList.get(i).getWeek());
            tv_today.setText(dateConvert(choiceTypeCharTimeList.get(i).getTime()));
            week.setTextColor(i == 0 ? Color.parseColor("#00A95F") : Color.parseColor("#666666"));
            tv_today.setTextColor(i == 0 ? Color.parseColor("#00A95F")  : Color.parseColor("#999999"));
            item.setBackgroundResource(i == 0 ? R.drawable.round_white_8dp_stroke_00a95f_1dp : R.drawable.round_white_8dp);
            if (isChoice == null || !isChoice){
                mFragments.add(MealSelectionFragment.getInstance(choiceTypeCharTimeList.get(i),true,false));
            }else {
                mFragments.add(MealSelectionFragment.getInstance(choiceTypeCharTimeList.get(i),false,false));
            }
            tabAt.setCustomView(view);
            mTabLayout.addTab(tabAt, i == 0);
        }
    }

    /**
     * Parses a yyyy-MM-dd string and keeps only the two-digit day of month for the tab label. Any
     * text after the date part is ignored by parse. A null or unparsable value returns null.
     */
    private static String dateConvert(String timeStr){
        String  date = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date parse = simpleDateFormat.parse(timeStr);
            date = new SimpleDateFormat("dd").format(parse);
        }catch (Exception e){

        }
        return date;
    }
    /**
     * Same parsing as dateConvert but returns the full date with dots between year, month and day.
     * On a null or unparsable value it returns "-" instead of null.
     */
    private static String dateConvert1(String timeStr){
        String  date = "-";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date parse = simpleDateFormat.parse(timeStr);
            date = new SimpleDateFormat("yyyy.MM.dd").format(parse);
        }catch (Exception e){

        }
        return date;
    }

    /**
     * Fetches the home menus, stores them in UserPreferences, and checks whether any menu has code
     * "2". It then shows msg in the outer empty state, with the retry button visible only when
     * such a menu exists. That button opens FoodPayActivity and closes this screen. If the fetch
     * fails, msg is still shown but the button stays hidden.
     */
    public void getMealState(String msg){
        ApiUser.getHomepageMenus(mContext, new ApiBase.ResponseModel<List<HomeMenuModel>>() {
            @Override
            public void onSuccess(List<HomeMenuModel> data) {
                UserPreferences.setHomeMenuList(data);
                boolean xyq = false;
                // The loop keeps going after a match. It only records whether at least one menu
                // has the code.
                for (HomeMenuModel menu : data){
                    if ("2".equals(menu.getCode()))
                    {
                        xyq = true;
                    }
                }
                multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                ((TextView) (multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg))).setText(msg);
                multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.retry).setVisibility(!xyq ? View.GONE : View.VISIBLE);
                // The empty state's retry button is reused here as navigation, replacing any
                // earlier click listener.
                multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, FoodPayActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(String code, String message) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) (multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg))).setText(msg);
            }
        });
    }

}
