/*
 * Shows the meal-splitting screen for one day. It loads the meal packages for `month`, a
 * yyyy-MM-dd day, and builds one custom tab and one `SplitMealFragment` per package in a
 * ViewPager, keeping tab and page in step. The date label opens a bottom calendar dialog: tapping
 * a day stores `selectDate`, and confirming copies it into `month` and reloads. When a class id
 * has arrived through `SplitMealClassEvent`, `update` marks the days of the shown month that have
 * menus. The first marking after the dialog opens turns on interception, so unmarked days cannot
 * be picked. Clearing `clazzId` on an empty load turns marking and interception off.
 */
package com.lorbera.user.ui.activity.split;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.adapter.ViewPagerClearAdapter;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiFoodMenu;
import com.lorbera.user.eventbus.SplitMealClassEvent;
import com.lorbera.user.model.FoodMenuModel;
import com.lorbera.user.model.NewSplitMealModel;
import com.lorbera.user.ui.fragment.SplitMealFragment;

import de.greenrobot.event.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分餐
 */
public class SplitMealActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener,
        CalendarView.OnMonthChangeListener, CalendarView.OnCalendarInterceptListener
{
    /**
     * Holds one custom-view tab per package, styled by `changeTabLayoutTab`; its built-in
     * indicator is hidden.
     */
    private TabLayout mTabLayout;
    private ViewPager viewPager;

    private MultiStateView multiStateView;
    private ViewPagerClearAdapter adapter;
    private TextView tv_date;

    /**日历弹出框*/
    private TextView tv_select_date;
    private CalendarView calendarView;
    private ImageView imDateLast;
    private ImageView imDateNext;
    private View contentView;
    private AlertDialog notificationDialog;
    /**
     * The yyyy-MM-dd day tapped last in the calendar; it becomes `month` only when the dialog is
     * confirmed.
     */
    private String selectDate;
    private ImageView close;
    private ImageView no_data;
    /**要查询的日期 (today when the screen is opened without one)*/
    private String month = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private boolean isOnCalendarIntercept; //打开日历后是否需要设置拦截监听

    /**
     * Packages from the latest load; `addCustomTab` builds tabs and fragments from it by index.
     */
    private List<NewSplitMealModel> list = new ArrayList<>();

    /**
     * Replaced with a new list on each load, so an earlier adapter keeps its own list.
     */
    private List<Fragment> mFragments = new ArrayList<>();

        /**
         * When empty, `update` does nothing and `onCalendarIntercept` blocks no day.
         */
        private String clazzId; //班级id

    @Override
    protected void getBundleExtras(Bundle extras)
    {
        // Replaces the today default with the caller's value; if this is empty,
        // `initCalendarDialog` falls back to today for `selectDate`.
        month = extras.getString("month");
    }

    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.activity_split_meal;
    }

    @Override
    protected void initViewsAndEvents()
    {
        // `initView` inflates the calendar content that `initCalendarDialog` wraps, and `initData`
        // needs the tabs and pager in place.
        initView();
        initEvent();
        initCalendarDialog();
        initData();
    }


    private void initView()
    {
        initTitleBar("分餐", true);


        mTitleBarView.setRightText("未缴费统计", new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(mContext, UnpaidFeeStatisticsActivity.class));
            }
        });
        mTabLayout = $(R.id.tabLayout);
        viewPager = $(R.id.viewPager);
        tv_date = $(R.id.date);
        // Color 0 is fully transparent; each custom tab's own line view acts as the indicator
        // instead.
        mTabLayout.setSelectedTabIndicatorColor(0);

        multiStateView = $(R.id.multiStateView);
        TextView emptyMsgView = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
        if (emptyMsgView != null)
            emptyMsgView.setText("暂未安排供餐，无需分餐");

        // Inflated with no parent because it becomes the calendar dialog's content view.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_home_calendar_layout, null);
        tv_select_date = contentView.findViewById(R.id.tv_select_date);
        imDateLast = contentView.findViewById(R.id.imDateLast);
        imDateNext = contentView.findViewById(R.id.imDateNext);
        calendarView = contentView.findViewById(R.id.calendarView);
        close = contentView.findViewById(R.id.close);

        Calendar calendar = Calendar.getInstance();
        // The header shows the current year and a two-digit month: March gives "03".
        tv_select_date.setText(calendar.get(Calendar.YEAR) + "年" + isLessTen(calendar.get(Calendar.MONTH) + 1) + "月");
    }

    private void initCalendarDialog()
    {
        notificationDialog = new AlertDialog.Builder(mContext).setView(contentView).create();
        notificationDialog.setCanceledOnTouchOutside(true);
        notificationDialog.getWindow().setGravity(Gravity.BOTTOM);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // selectDate starts as the queried date, so confirming without tapping a day reloads it.
        selectDate = TextUtils.isEmpty(month) ? formatter.format(System.currentTimeMillis()) : month;

        // Hyphens become dots, which gives the yyyy.MM.dd form that `addCustomTab` compares
        // against today's date.
        tv_date.setText(selectDate.replace("-", "."));
        // Initially scrolls to today; opening the dialog later scrolls to the queried day instead.
        calendarView.scrollToCalendar(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());
        Button bt_pop_succ = contentView.findViewById(R.id.bt_pop_succ);

        bt_pop_succ.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Confirming applies the last tapped day, or the unchanged date if none was
                // tapped, and reloads.
                notificationDialog.cancel();
                tv_date.setText(selectDate.replace("-", "."));
                month = selectDate;
                initData();
            }
        });
    }

    private void initEvent()
    {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Restyles the tab first, then moves the pager to the same index.
                changeTabLayoutTab(tab, true);
                int index = tab.getPosition();
                viewPager.setCurrentItem(index);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
                changeTabLayoutTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                // Selecting the tab triggers `setCurrentItem` on the page that is already current,
                // which does not fire this callback again, so there is no loop.
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                tab.select();
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });

        tv_date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Splits year, month and day out of the yyyy-MM-dd `month` to position the
                // calendar.
                String[] strSplit = month.split("-");
                // Interception is removed so the scroll can select the queried day. The flag makes
                // `update` reattach it once the month's marks arrive.
                isOnCalendarIntercept = true;
                calendarView.clearSingleSelect();
                calendarView.setOnCalendarInterceptListener(null);
                calendarView.scrollToCalendar(Integer.valueOf(strSplit[0]), Integer.valueOf(strSplit[1]), Integer.valueOf(strSplit[2]), false, true);
                // Requests marks for the selected day's month, as yyyy-MM.
                update(calendarView.getSelectedCalendar().getYear() +
                        "-" + isLessTen(calendarView.getSelectedCalendar().getMonth()));
                calendarView.update();

                notificationDialog.show();
            }
        });
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                notificationDialog.cancel();
            }
        });

        imDateLast.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                calendarView.scrollToPre();
            }
        });

        imDateNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                calendarView.scrollToNext();
            }
        });

        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnMonthChangeListener(this);
    }


    private void initData()
    {
        // Resets tabs, pages and the package list before the request, so a failed load leaves no
        // stale tabs.
        list.clear();
        mFragments = new ArrayList<>();
        mTabLayout.removeAllTabs();
        viewPager.removeAllViews();
        mDialog.showLoadingDialog();

        ApiFoodMenu.getSplitMeal(mContext, month, new ApiBase.ResponseMoldel<List<NewSplitMealModel>>()
        {
            @Override
            public void onSuccess(List<NewSplitMealModel> models)
            {
                mDialog.closeDialog();
                if (!ArrayUtil.isEmpty(models))
                {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    list.addAll(models); //获取菜单标题
                    addCustomTab();
                    mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
                    // The old adapter first removes its fragments from the pager, then a new
                    // adapter is attached over the fresh fragment list.
                    if (adapter != null)
                    {
                        adapter.clear(viewPager);
                    }
                    viewPager.setAdapter(null);
                    viewPager.setAdapter(adapter = new ViewPagerClearAdapter(getSupportFragmentManager(), mFragments));
                    // Keeps every page alive: 4 packages give a limit of 3, so no fragment is
                    // destroyed while swiping.
                    if (mFragments.size() > 1)
                        viewPager.setOffscreenPageLimit(mFragments.size() - 1);
                }
                else
                {
                    // An empty day clears the class id, which switches off calendar marks and day
                    // blocking until a new event arrives.
                    clazzId = "";
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg)
            {
                mDialog.closeDialog();
                // Status 1402 is shown as an empty state carrying the server text; every other
                // failure shows the error view with a retry that reruns this load.
                if (statusCode == 1402)
                {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg)).setText(msg);
                }
                else
                {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(msg);
                    multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            initData();
                        }
                    });
                }

            }
        });
    }

    /**
     * Expects the custom view from `tab_item_split_meal`: selected tabs get dark bold text and a
     * visible underline, unselected ones grey text and a hidden underline.
     */
    private void changeTabLayoutTab(TabLayout.Tab tab, boolean isSelected)
    {
        View view = tab.getCustomView();
        TextView tvTitle = view.findViewById(R.id.name);
        View bottonView = view.findViewById(R.id.line);
        tvTitle.setTextColor(Color.parseColor(isSelected ? "#333333" : "#666666"));
        tvTitle.getPaint().setFakeBoldText(isSelected);
        bottonView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Builds tabs and fragments in package order, so tab i, page i and `list.get(i)` always match.
     * Only the first tab starts styled as selected.
     */
    private void addCustomTab()
    {
        mTabLayout.removeAllTabs();
        viewPager.removeAllViews();
        for (int i = 0; i < list.size(); i++)
        {
            View view = LayoutInflater.from(mContext).inflate(R.layout.tab_item_split_meal, null);
            TabLayout.Tab tab = mTabLayout.newTab();
            TextView tvTitle = view.findViewById(R.id.name);
            View bottonView = view.findViewById(R.id.line);
            tvTitle.setText(list.get(i).getPackageTypeName());
            tvTitle.setTextColor(Color.parseColor(i == 0 ? "#333333" : "#666666"));
            tvTitle.getPaint().setFakeBoldText(i == 0);
            bottonView.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
            String strCurrentDate = formatter.format(new Date());
            // The flag is true only when the displayed date equals today in yyyy.MM.dd form.
            mFragments.add(SplitMealFragment.getInstance(list.get(i), strCurrentDate.equals(tv_date.getText().toString())));
            ((SplitMealFragment)mFragments.get(i)).setSplitMealModel(list.get(i));
            tab.setCustomView(view);
            mTabLayout.addTab(tab);
        }
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar)
    {

    }

    /**
     * Only records the day; nothing reloads until the confirm button is pressed.
     */
    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean b)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        selectDate = formatter.format(calendar.getTimeInMillis());
    }

    /**
     * This `month` parameter shadows the field. It refreshes the header and requests marks for the
     * newly shown month.
     */
    @Override
    public void onMonthChange(int year, int month)
    {
        tv_select_date.setText(year + "年" + isLessTen(month) + "月");
        update(year + "-" + isLessTen(month));
    }

    /**
     * Pads to two digits: 7 gives "07" and 12 gives "12".
     */
    private String isLessTen(int i)
    {
        if (i < 10)
            return "0" + i;
        return i + "";
    }

    /**
     * Takes a yyyy-MM month, shadowing the field. Existing marks are cleared before the request,
     * so a month whose list is empty ends with no marks. Each menu day gets a green mark labelled
     * with its meal count plus "餐".
     */
    private void update(String month)
    {
        if(TextUtils.isEmpty(clazzId))
        {
            return;
        }
        calendarView.clearSchemeDate();
        ApiFoodMenu.getFoodMenuListByClazz(mContext, month, clazzId, new ApiBase.ResponseMoldel<List<FoodMenuModel>>()
        {
            @Override
            public void onSuccess(List<FoodMenuModel> list)
            {
                Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
                if (!ArrayUtil.isEmpty(list))
                {
                    SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                    java.util.Calendar calendar1 = java.util.Calendar.getInstance();
                    Date parse = null;
                    for (FoodMenuModel model : list)
                    {
                        try
                        {
                            parse = ft.parse(model.getDateTime());
                        }
                        catch (ParseException e)
                        {
                            e.printStackTrace();
                        }
                        calendar1.setTime(parse);
                        int year = calendar1.get(java.util.Calendar.YEAR);
                        int m = calendar1.get(java.util.Calendar.MONTH) + 1;
                        int day = calendar1.get(java.util.Calendar.DAY_OF_MONTH);

                        // Keys use the mark's string form, so two menu entries on the same day
                        // leave only the later one.
                        map.put(getSchemeCalendar(year, m, day, 0xFF00A95F, model.getNumber() + "餐").toString(),
                                getSchemeCalendar(year, m, day, 0xFF00A95F, model.getNumber() + "餐"));
                    }

                    calendarView.setSchemeDate(map);

                    // Interception is attached once per dialog opening, and only after a non-empty
                    // month has been marked.
                    if (isOnCalendarIntercept)
                    {
                        calendarView.setOnCalendarInterceptListener(SplitMealActivity.this);
                        isOnCalendarIntercept = false;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String message)
            {

            }
        });
    }

    /**
     * Builds one calendar mark for a day with the given color and label.
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, int day, int color, String text)
    {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        return calendar;
    }

    /***
     * 禁用日历控件
     */
    @Override
    public boolean onCalendarIntercept(com.haibin.calendarview.Calendar calendar)
    {
        // Without a class id no day is blocked; otherwise only unmarked days are blocked.
        if(TextUtils.isEmpty(clazzId))
        {
            return false;
        }
        return !calendar.hasScheme();
    }

    /***
     * 点击禁用日历后调用
     */
    @Override
    public void onCalendarInterceptClick(com.haibin.calendarview.Calendar calendar, boolean b)
    {
        // Called when a blocked, unmarked day is tapped.
        mToast.showMessage("暂时未安排供餐，无需分餐");
    }

    @Subscribe
    public void onEventMainThread(SplitMealClassEvent event)
    {
        // The only place `clazzId` is set; it enables marking for later `update` calls.
        clazzId = event.getClassId();
    }
}
