/*
 * Shows a one-month calendar of meal supply for the "yyyy-MM" month passed in the extras, and
 * marks each day the server lists. `initViewsAndEvents` binds the views and limits the calendar to
 * that month. It then requests the menu list; on success, the list fills two shared maps. `map`
 * holds the colored day markers and `contentMap` holds each day's package name. Both the load
 * callback and `onCalendarSelect` read `contentMap` to fill the detail text for the chosen day.
 */
package com.lorbera.user.ui.activity.payfood;

import android.os.Bundle;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiFoodMenu;
import com.lorbera.user.model.FoodMenuModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 查看日历
 */
public class FoodDateActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener {

    /**
     * Month string in "yyyy-MM" form, used both for parsing the range and as the request
     * parameter.
     */
    private String month;
    private TextView tv_select_date;
    private CalendarView calendarView;
    private TextView tv_this_date;
    private TextView tv_content;
    private Map<String, Calendar> map;
    /**
     * Keyed by day of month only, which is enough because the calendar range never leaves the one
     * month; a later item for the same day replaces an earlier one.
     */
    private HashMap<Integer, String> contentMap;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Requires the "month" extra; it is the only input that picks the month shown.
        month = extras.getString("month");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_food_date;
    }

    @Override
    protected void initViewsAndEvents() {
        // `initView` must run first because `setView` writes into the views it binds.
        initView();
        setView();
        initEvent();
    }

    private void setView() {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        try {
            date = sdf.parse(month);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        java.util.Calendar instance = java.util.Calendar.getInstance();
        instance.setTime(date);
        int year = instance.get(java.util.Calendar.YEAR);
        // `Calendar.MONTH` is zero-based, so adding 1 gives 1–12, the form the calendar view and
        // the title use.
        int month = instance.get(java.util.Calendar.MONTH) + 1;
        // Moves to the month's last day so the range end is correct, e.g. 30 for April and 31 for
        // May.
        instance.set(java.util.Calendar.DAY_OF_MONTH, instance.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
        int day = instance.get(java.util.Calendar.DAY_OF_MONTH);//当前月有多少天

        // Locks the view to day 1 through the last day, so every selectable date is in the
        // requested month.
        calendarView.setRange(year, month, 1, year, month, day);
        tv_select_date.setText(year + "年" + month + "月");
        map = new HashMap<>();
        contentMap = new HashMap<>();
        mDialog.showLoadingDialog();
        // `this.month` is the "yyyy-MM" field; the local `month` above is the numeric month and
        // shadows it.
        ApiFoodMenu.getFoodMenuList(mContext, this.month, new ApiBase.ResponseMoldel<List<FoodMenuModel>>() {
            @Override
            public void onSuccess(List<FoodMenuModel> foodMenuModels) {
                mDialog.closeDialog();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                java.util.Calendar instance = java.util.Calendar.getInstance();
                // One `Calendar` instance is reused for every item, reset each time by `setTime`.
                for (int i = 0; i < foodMenuModels.size(); i++) {
                    try {
                        date = sdf.parse(foodMenuModels.get(i).getDateTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    instance.setTime(date);
                    int year = instance.get(java.util.Calendar.YEAR);
                    int month = instance.get(java.util.Calendar.MONTH) + 1;
                    int day = instance.get(java.util.Calendar.DAY_OF_MONTH);
                    //是否正常
                    if (foodMenuModels.get(i).getIfNormal()==2||foodMenuModels.get(i).getIfNormal()==3) {
                        // Builds the same marker twice, once for its string key and once as the
                        // stored value; a second item on the same day overwrites the first.
                        map.put(getSchemeCalendar(year, month, day, 0xFFFF3F00,
                                foodMenuModels.get(i).getNumber() + "餐").toString(),
                                getSchemeCalendar(year, month, day, 0xFFFF3F00,
                                        foodMenuModels.get(i).getNumber() + "餐"));
                    } else {
                        map.put(getSchemeCalendar(year, month, day, 0xFF00A95F,
                                foodMenuModels.get(i).getNumber() + "餐").toString(),
                                getSchemeCalendar(year, month, day, 0xFF00A95F,
                                        foodMenuModels.get(i).getNumber() + "餐"));
                    }

                    contentMap.put(day, foodMenuModels.get(i).getPackageTypeName());

                }
                // Right after loading, no select event has fired for the new data, so the current
                // selection's detail line is filled here directly.
                calendarView.setSchemeDate(map);
                Calendar selectedCalendar = calendarView.getSelectedCalendar();
                tv_this_date.setText(selectedCalendar.getMonth() + "月" + selectedCalendar.getDay() + "日");
                if (!selectedCalendar.hasScheme()) {
                    tv_content.setText("当前时间没有供餐");
                } else {

                    // Only the entry for the currently selected day is shown here.
                    Iterator<Integer> iterator = contentMap.keySet().iterator();
                    // Scans every key, but only the key equal to the selected day can match, so
                    // this behaves like a single lookup.
                    while (iterator.hasNext()) {
                        int key = iterator.next();
                        if (key == selectedCalendar.getDay()) {
                            tv_content.setText("供应" + contentMap.get(key));
                        }
                    }

                }

            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                // On failure both maps stay empty, so no day is marked.
                mDialog.showMsgDialog(null, msg);
            }
        });

    }

    /**
     * Builds a marker-only calendar entry; `setScheme` stores the label shown under the day.
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);

        return calendar;
    }

    private void initEvent() {
        // Registered after the request starts, so selections made before the response arrives find
        // `contentMap` empty.
        calendarView.setOnCalendarSelectListener(this);

    }

    private void initView() {
        initTitleBar("", true);
        tv_select_date = (TextView) $(R.id.tv_select_date);
        calendarView = (CalendarView) $(R.id.calendarView);
        tv_this_date = (TextView) $(R.id.tv_this_date);
        tv_content = (TextView) $(R.id.tv_content);
    }

    /**
     * Dates outside the one-month range are ignored.
     */
    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        tv_this_date.setText(calendar.getMonth() + "月" + calendar.getDay() + "日");
        // A day without a marker shows the no-supply message even if `contentMap` happens to
        // contain that day.
        if (!calendar.hasScheme()) {
            tv_content.setText("当前日期没有供餐信息");
        } else {
            Iterator<Integer> iterator = contentMap.keySet().iterator();
            while (iterator.hasNext()) {
                int key = iterator.next();
                if (key == calendar.getDay()) {
                    tv_content.setText("供应" + contentMap.get(key));
                }
            }
        }
    }
}
