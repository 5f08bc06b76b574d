/*
 * Builds a meal-supply calendar from two lists passed in the extras: the supply days, each with
 * its meal type ids, and the meal type definitions that name those ids. setView sorts the days,
 * opens the calendar on the month of the earliest one, and marks each day with a green scheme
 * labelled with its meal count. It also fills contentMap with each day's meal names.
 * onCalendarSelect reads contentMap to show what a marked day serves, and onCalendarIntercept
 * rejects days that have no scheme. initView must run before setView, because setView uses the
 * bound calendar and header views.
 */
package com.lorbera.user.ui.activity.payfood;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.model.AssigningTimeListModel;
import com.lorbera.framework.model.PackageTypeModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 供餐日历
 */
public class NewFoodDateActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener, CalendarView.OnCalendarInterceptListener, CalendarView.OnMonthChangeListener {
    private ArrayList<PackageTypeModel> packageTypeModels = new ArrayList<>();
    private ArrayList<AssigningTimeListModel> assigningTimeListModels = new ArrayList<>();
    private TextView tv_select_date, tv_this_date, tv_content;
    private CalendarView calendarView;
    /**
     * Scheme calendars passed to the CalendarView, keyed by the string form of a scheme Calendar.
     */
    private Map<String, Calendar> map;
    /**
     * Meal names for each supply day, keyed as year-month-day without padding, such as month 5 and
     * day 7 giving a key ending in "-5-7". onCalendarSelect builds the same form of key.
     */
    private HashMap<String, String> contentMap;
    private RelativeLayout imDateLast, imDateNext;

    @Override
    protected void getBundleExtras(Bundle extras) {
        packageTypeModels = extras.getParcelableArrayList("packageTypeModels");
        assigningTimeListModels = extras.getParcelableArrayList("TimeListModels");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_new_food_date;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        setView();
        initEvent();
    }

    private void setView() {
        // Sorts in ascending time order, so get(0) below is the earliest supply day.
        Collections.sort(assigningTimeListModels, new Comparator<AssigningTimeListModel>() {
            @Override
            public int compare(AssigningTimeListModel s1, AssigningTimeListModel s2) {
                return Long.compare(CommonUtils.getTimestamp(s1.getDayTime()), CommonUtils.getTimestamp(s2.getDayTime()));
            }
        });
        String[] data = assigningTimeListModels.get(0).getDayTime().split("-");
        // Splits the yyyy-MM-dd text of the earliest day and scrolls to day 1 of its month.
        // Integer.valueOf drops leading zeros, so "05" becomes 5 in the header.
        calendarView.scrollToCalendar(Integer.valueOf(data[0]), Integer.valueOf(data[1]), 1);
        tv_select_date.setText(Integer.valueOf(data[0]) + "年" + Integer.valueOf(data[1]) + "月");
        calendarView.setWeekStarWithMon();
        calendarView.clearSingleSelect();
        map = new HashMap<>();
        contentMap = new HashMap<>();
        mDialog.showLoadingDialog();
        mDialog.closeDialog();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        for (int i = 0; i < assigningTimeListModels.size(); i++) {
            try {
                date = simpleDateFormat.parse(assigningTimeListModels.get(i).getDayTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            calendar.setTime(date);
            int y = calendar.get(java.util.Calendar.YEAR);
            // Calendar.MONTH counts from zero, so 1 is added to match the 1-based months used by
            // the CalendarView and by the contentMap keys.
            int m = calendar.get(java.util.Calendar.MONTH) + 1;
            int d = calendar.get(java.util.Calendar.DAY_OF_MONTH);
            // Two Calendar objects with the same fields are built, and the key is the string form
            // of one of them. The label is the number of meal types followed by "餐", so three meal
            // types give "3餐".
            map.put(getSchemeCalendar(y, m, d, 0xFF00A95F, assigningTimeListModels.get(i).getMealTypes().size() + "餐").toString(),
                    getSchemeCalendar(y, m, d, 0xFF00A95F, assigningTimeListModels.get(i).getMealTypes().size() + "餐"));
            contentMap.put(y + "-" + m + "-" + d, getPackageTypeName(assigningTimeListModels.get(i).getMealTypes()));
        }
        calendarView.setSchemeDate(map);
    }

    /**
     * Looks up each meal type id, in the order given, against every PackageTypeModel and adds each
     * matching name followed by "、". Ids [1, 3] whose models are named A and C give "A、C". If
     * either list is empty, it returns an empty string. An id that matches several models adds
     * each of their names.
     */
    private String getPackageTypeName(List<Integer> mealTypes) {
        StringBuffer stringBuffer = new StringBuffer();
        if (ArrayUtil.isEmpty(mealTypes) || ArrayUtil.isEmpty(packageTypeModels)) {
            return stringBuffer.toString();
        }
        for (int id : mealTypes) {
            for (PackageTypeModel packageTypeModel : packageTypeModels) {
                if (packageTypeModel.getMealTypeId() == id) {
                    stringBuffer.append(packageTypeModel.getName() + "、");
                }
            }
        }
        // Trims only when something was added, removing the one trailing "、" character.
        if (!TextUtils.isEmpty(stringBuffer.toString()))
            return stringBuffer.substring(0, stringBuffer.length() - 1);
        return stringBuffer.toString();
    }

    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        return calendar;
    }

    private void initEvent() {
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnMonthChangeListener(this);
        mTitleBarView.setRightText("今天", new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The intercept listener is removed during the jump to today, so
                // onCalendarIntercept, which rejects days without a scheme, is not consulted for
                // today. It is then added back.
                calendarView.setOnCalendarInterceptListener(null);
                calendarView.scrollToCalendar(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());
                calendarView.setOnCalendarInterceptListener(NewFoodDateActivity.this);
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

        calendarView.setOnCalendarInterceptListener(this);
    }

    private void initView() {
        initTitleBar("供餐日历", true);
        tv_select_date = $(R.id.tv_select_date);
        calendarView = $(R.id.calendarView);
        tv_this_date = $(R.id.tv_this_date);
        tv_content = $(R.id.tv_content);
        // This header shows the current month, and setView later replaces it with the month of the
        // earliest supply day.
        tv_select_date.setText(calendarView.getCurYear() + "年" + CommonUtils.isLessTen(calendarView.getCurMonth()) + "月");
        imDateLast = $(R.id.imDateLast);
        imDateNext = $(R.id.imDateNext);
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        tv_this_date.setText(calendar.getMonth() + "月" + CommonUtils.isLessTen(calendar.getDay()) + "日");
        // A day without a scheme shows the no-supply message. Otherwise the matching contentMap
        // entry fills the text.
        if (!calendar.hasScheme()) {
            tv_content.setText("当前日期没有供餐信息");
        } else {
            // Scans every key and compares it with a key built the same way as in setView. Only an
            // exact year-month-day match sets the text.
            for (String s : contentMap.keySet()) {
                if ((calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay()).equals(s)) {
                    tv_content.setText("供应" + contentMap.get(s));
                }
            }
        }
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
    }

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        // Returns true for days without a scheme, so only marked supply days pass this check.
        return !calendar.hasScheme();
    }

    @Override
    public void onMonthChange(int year, int month) {
        // Keeps the year-month header in step when the month changes, for example from the
        // previous and next buttons.
        tv_select_date.setText(year + "年" + CommonUtils.isLessTen(month) + "月");
    }
}
