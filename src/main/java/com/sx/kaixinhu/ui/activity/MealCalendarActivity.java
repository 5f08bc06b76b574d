/*
 * Shows a monthly meal calendar. Each month change fetches that month's meal data, then builds one
 * tab per meal type from the result. Selecting a tab marks every day on which that meal type has
 * items. The last fetched list is kept in a field so the tab listener can index into it by tab
 * position. Month navigation goes through the calendar view, whose month-change callback both
 * relabels the header and refetches.
 */
package com.sx.kaixinhu.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.model.MealCalendarModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.sx.kaixinhu.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：排餐日历
 */
public class MealCalendarActivity extends BaseActivity implements CalendarView.OnMonthChangeListener {


    private TabLayout tabLayout;

    private TextView tv_select_date;
    private CalendarView calendarView;
    private RelativeLayout imDateNext, imDateLast;
    private List<String> mBanDateList = new ArrayList<>();

    /**
     * Holds the last non-empty response. Tab positions index into it because addCustomTab adds one
     * tab per element, in order.
     */
    private List<MealCalendarModel> list = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_meal_calendar;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(getString(R.string.meal_calendar), true);
        initView();
        initListener();

        // Fetches the month shown at start-up explicitly. Later months are fetched from
        // onMonthChange.
        update(calendarView.getCurYear() + "-" + CommonUtils.isLessTen(calendarView.getCurMonth()));
    }

    private void initView() {
        calendarView = $(R.id.calendarView);
        tv_select_date = $(R.id.tv_select_date);
        imDateNext = $(R.id.imDateNext);
        imDateLast = $(R.id.imDateLast);
        tv_select_date.setText(calendarView.getCurYear() + "年" + CommonUtils.isLessTen(calendarView.getCurMonth()) + "月");
        tabLayout = $(R.id.tabLayout);
        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
    }

    private void initListener() {

        // Only scrolls the calendar. Any fetch for a different month comes through onMonthChange,
        // not from this handler.
        mTitleBarView.setRightText("今天", new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                calendarView.scrollToCurrent();
            }
        });

        calendarView.setOnMonthChangeListener(this);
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

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabLayoutTab(tab, true);

                int posistion = tab.getPosition();

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
                Date date = null;
                Calendar calendar = null;
                MealCalendarModel model = null;

                calendar = Calendar.getInstance();
                // Clears earlier marks so a tab switch replaces the marked days instead of adding
                // to them.
                calendarView.clearSchemeDate();

                // With no data the map stays empty, so the calendar ends up with no marks at all.
                if (!ArrayUtil.isEmpty(list)) {
                    date = new Date();
                    model = list.get(posistion);

                    List<MealCalendarModel.MealCalendarItemModel> itemList = model.getItems();

                    for (MealCalendarModel.MealCalendarItemModel item : itemList) {

                        try {
                            // If parsing fails, date keeps its earlier value: the current time for
                            // the first item, or the previous item's date after that.
                            date = simpleDateFormat.parse(item.getDineTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        calendar.setTime(date);

                        int year = calendar.get(Calendar.YEAR);
                        // Calendar.MONTH is zero-based, so adding one gives 1 to 12, the numbering
                        // the calendar view's month uses.
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DAY_OF_MONTH);

                        // Items whose scheme calendars give the same string overwrite each other
                        // in the HashMap, so the later item's status wins. The status is shown as
                        // the day's scheme text in an opaque color.
                        map.put(getSchemeCalendar(year, month, day, 0xFF00A95F, "" + item.getStatus()).toString(), getSchemeCalendar(year, month, day, 0xFF00A95F, "" + item.getStatus()));

                    }

                }

                calendarView.setSchemeDate(map);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabLayoutTab(tab, false);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Builds a library day marker carrying a color and a text for one date.
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }


    /**
     * Takes the year-month key for the request. The loading dialog is closed in both callbacks, so
     * it never stays open after a response.
     */
    private void update(String puzzcateYearMonth) {

        mDialog.showLoadingDialog();

        ApiPackagePay.getMealCalendar(mContext, puzzcateYearMonth, new ApiBase.ResponseModel<List<MealCalendarModel>>() {
            @Override
            public void onFailure(String error, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(List<MealCalendarModel> result) {
                mDialog.closeDialog();

                // An empty or null response leaves the previous list in place. The tabs are still
                // cleared below.
                if (!ArrayUtil.isEmpty(result))
                    list = result;

                // Passes the response itself, not the field, so an empty response removes all
                // tabs.
                addCustomTab(result);
            }
        });

    }

    /**
     * Expects the tab to have the custom view set up in addCustomTab. It restyles only that view's
     * name label.
     */
    private void changeTabLayoutTab(TabLayout.Tab tab, boolean isSelect) {

        View customView = tab.getCustomView();
        TextView tv_name = customView.findViewById(R.id.tv_name);
        tv_name.setBackgroundResource(isSelect ? R.drawable.round_def3ea_16dp : R.drawable.round_white_16dp_stroke_cecece_1dp);
        tv_name.setTextColor(ContextCompat.getColor(mContext, isSelect ? R.color.app_default : R.color.text_default_color));
    }

    /**
     * 自定义tablayout 样式
     */
    private void addCustomTab(List<MealCalendarModel> list) {
        // Old tabs are removed first so the tab set always matches the current response.
        tabLayout.removeAllTabs();
        if (ArrayUtil.isEmpty(list)) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            //加载布局文件
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.tab_item_new_food_menu, null);
            TabLayout.Tab tab = tabLayout.newTab();

            //文字
            TextView tv_name = convertView.findViewById(R.id.tv_name);
            // The first tab is styled as selected up front. Adding it with the selected flag also
            // fires onTabSelected, which marks the days for list index 0.
            tv_name.setBackgroundResource(i == 0 ? R.drawable.round_00a95f_16dp : R.drawable.round_white_16dp_stroke_cecece_1dp);
            tv_name.setTextColor(ContextCompat.getColor(mContext, i == 0 ? R.color.app_default : R.color.text_default_color));
            tv_name.setText("" + list.get(i).getMealTypeName());
            tab.setCustomView(convertView);
            //默认选中第一个
            tabLayout.addTab(tab, i == 0);
        }
    }

    @Override
    public void onMonthChange(int year, int month) {
        // Relabels the header and refetches meal data for the month just scrolled to.
        tv_select_date.setText(year + "年" + CommonUtils.isLessTen(month) + "月");
        update(year + "-" + CommonUtils.isLessTen(month));
    }
}
