/*
 * Shows food ingredient sources grouped by meal type, with one tab and one
 * FoodIngredientSourceFragment per type fetched from the server. A bottom dialog holds a calendar.
 * Picking a day only updates selectDate, and confirming posts FoodIngredientSourceDateEvent so the
 * fragments can reload for that date. initViewsAndEvents needs its order: initView inflates the
 * dialog content, initListener wires it, initCalendarDialog builds the dialog that the close
 * button and tv_date rely on, and update then loads the tabs. The tab bar and the ViewPager are
 * kept in step by a listener on each side.
 */
package com.lorbera.user.ui.activity.source;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.model.PackageTypeModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.adapter.ViewPagerClearAdapter;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;
import com.lorbera.user.eventbus.FoodIngredientSourceDateEvent;
import com.lorbera.user.ui.fragment.FoodIngredientSourceFragment;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 食材来源
 */
public class FoodIngredientSourceActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener {
    /**
     * Filled by addCustomTab, which replaces the list. update then builds a new adapter over it.
     */
    private TabLayout mTabLayout;
    private ViewPager viewPager;
    private List<Fragment> mFragments = new ArrayList<>();
    private TextView tvSelectDate;
    private CalendarView calendarView;
    private ImageView close, imDateNext, imDateLast;
    private View contentView;
    private AlertDialog notificationDialog;
    /**
     * The date as yyyy-MM-dd. It is set in initView, replaced in initCalendarDialog, and changed
     * by every calendar tap, but it is only published when the confirm button is pressed.
     */
    private String selectDate;
    private ViewPagerClearAdapter adapter;
    private TextView tv_date;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_food_ingredient_source;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initListener();
        initCalendarDialog();
        update();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    private void initView() {
        String titleName = getIntent().getStringExtra("titleName");
        initTitleBar(titleName, true);
        tv_date = $(R.id.tv_date);
        mTabLayout = $(R.id.tabLayout);
        viewPager = $(R.id.viewPager);
        mTabLayout.setSelectedTabIndicatorColor(0);// 不显示指示器
        // Inflated without a parent because it becomes the whole content view of
        // notificationDialog.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_home_calendar_layout, null);
        tvSelectDate = contentView.findViewById(R.id.tv_select_date);
        imDateLast = contentView.findViewById(R.id.imDateLast);
        imDateNext = contentView.findViewById(R.id.imDateNext);
        calendarView = contentView.findViewById(R.id.calendarView);
        close = contentView.findViewById(R.id.close);
        calendarView.scrollToCalendar(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());
        // The header shows only year and month. The month change listener keeps it current when
        // the calendar is paged.
        tvSelectDate.setText(calendarView.getCurYear() + "年" + calendarView.getCurMonth() + "月");
        selectDate = calendarView.getCurYear() + "-" + CommonUtils.isLessTen(calendarView.getCurMonth()) + "-" + CommonUtils.isLessTen(calendarView.getCurDay());
    }

    private void update() {
        mDialog.showLoadingDialog();
        ApiPackagePay.getPackageType(mContext, new ApiBase.ResponseModel<List<PackageTypeModel>>() {
            @Override
            public void onSuccess(List<PackageTypeModel> result) {
                // An empty or failed result leaves the existing tabs and pages untouched. Only the
                // loading dialog is closed.
                if (!ArrayUtil.isEmpty(result)) {
                    addCustomTab(result);
                    // 避免重现创建tab切换fragment
                    if (adapter != null) {
                        adapter.clear(viewPager);
                    }
                    viewPager.setAdapter(null);
                    // The old adapter is cleared and detached before a new one is attached over
                    // the rebuilt fragment list, so fragments from the previous load are not
                    // reused.
                    viewPager.setAdapter(adapter = new ViewPagerClearAdapter(getSupportFragmentManager(), mFragments));
                    // Keeping size minus 1 pages offscreen holds every page alive. With 4 meal
                    // types the limit is 3, so no fragment is torn down when switching tabs.
                    if (mFragments.size() > 1)
                        viewPager.setOffscreenPageLimit(mFragments.size() - 1);
                }

                mDialog.closeDialog();
            }

            @Override
            public void onFailure(String resultCode, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    private void initListener() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() only hides the dialog. It can be shown again from tv_date with the same
                // calendar state.
                notificationDialog.cancel();
            }
        });
        imDateLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToPre();
            }
        });
        imDateNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToNext();
            }
        });
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                tvSelectDate.setText(year + "年" + month + "月");
            }
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //选中了tab的逻辑
                changeTabLayoutTab(tab, true);
                // Styling comes first and then the pager is moved. When the pager started the
                // change, setting the same item again does not trigger another page change.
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

            // Selecting a tab that is already selected goes to onTabReselected, which is empty, so
            // the two listeners do not call each other in a loop.
            @Override
            public void onPageSelected(int position) {
                // 切换fragment之后对tab选中设置，会触发tab选中之间的切换逻辑
                mTabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.show();
            }
        });
        calendarView.setOnCalendarSelectListener(this);
    }

    private void initCalendarDialog() {
        notificationDialog = new AlertDialog.Builder(mContext).setView(contentView).create();
        notificationDialog.setCanceledOnTouchOutside(true);
        notificationDialog.getWindow().setGravity(Gravity.BOTTOM);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Overwrites the value from initView with today's date from the system clock in the same
        // yyyy-MM-dd form.
        selectDate = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        // The label shows the date with dots, for example yyyy.MM.dd, while selectDate keeps its
        // dashes for the API and the event.
        tv_date.setText(selectDate.replace("-", "."));
        calendarView.scrollToCalendar(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());
        Button btPopSucc = contentView.findViewById(R.id.bt_pop_succ);
        btPopSucc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the label is updated and the event is posted.
                // Fragments pick up the new date only through this event.
                notificationDialog.cancel();
                tv_date.setText(selectDate.replace("-", "."));
                EventBus.getDefault().post(new FoodIngredientSourceDateEvent(selectDate));
            }
        });
    }

    /*修改tablayout的样式*/
    private void changeTabLayoutTab(TabLayout.Tab tab, boolean select) {
        // Expects a custom view containing R.id.name and R.id.line, as every tab built in
        // addCustomTab has. Selected tabs get dark bold text and a visible line. Others get grey
        // text and an INVISIBLE line, which keeps the tab's height.
        View customView = tab.getCustomView();
        TextView tabName = customView.findViewById(R.id.name);
        View tabLine = customView.findViewById(R.id.line);
        tabName.setTextColor(Color.parseColor(select ? "#333333" : "#666666"));
        tabName.getPaint().setFakeBoldText(select);
        tabLine.setVisibility(select ? View.VISIBLE : View.INVISIBLE);
    }

    private void addCustomTab(List<PackageTypeModel> menu) {
        // A new list is assigned rather than cleared, so the previous adapter keeps its own
        // reference until update clears it.
        mFragments = new ArrayList<Fragment>();
        mTabLayout.removeAllTabs();
        viewPager.removeAllViews();

        for (int index = 0; index < menu.size(); index++) {
            View customView = LayoutInflater.from(mContext).inflate(R.layout.tab_item_split_meal, null);
            TabLayout.Tab tab = mTabLayout.newTab();
            TextView tabName = customView.findViewById(R.id.name);
            View tabLine = customView.findViewById(R.id.line);
            tabName.setText(menu.get(index).getName());
            // 默认选中第一个，其他未选中
            tabName.setTextColor(Color.parseColor(index == 0 ? "#333333" : "#666666"));
            // Index 0 is pre-styled as selected because TabLayout selects the first tab added, so
            // the tab's look matches before any listener runs.
            tabName.getPaint().setFakeBoldText(index == 0);
            tabLine.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
            //定义一个fragment
            FoodIngredientSourceFragment fragment = FoodIngredientSourceFragment.getInstance(menu.get(index).getMealTypeId().intValue(), selectDate);
            // Each fragment gets the meal type id and the date selected at build time. Later date
            // changes reach it only through the event.
            mFragments.add(fragment);
            tab.setCustomView(customView);
            mTabLayout.addTab(tab);
        }
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Records the tapped day but posts nothing. The confirm button in initCalendarDialog
        // publishes it.
        selectDate = calendar.getYear() + "-" + CommonUtils.isLessTen(calendar.getMonth()) + "-" + CommonUtils.isLessTen(calendar.getDay());
    }
}
