/*
 * Shows a supply calendar built from the dated meal assignments and the meal-type names passed in
 * the launching bundle. setView sorts the assignments by date and scrolls to the earliest month.
 * It then marks every assigned day with a scheme showing its meal count and stores each day's
 * meal-type names under an unpadded year-month-day key. onCalendarIntercept reports days without a
 * scheme as intercepted, and selecting a marked day looks up its key to show the meal types
 * supplied. The month header follows month changes triggered by swipes and by the previous, next
 * and today controls.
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
 * @detail 供餐日历
 */
public class AccompanyNewFoodDateActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener, CalendarView.OnCalendarInterceptListener, CalendarView.OnMonthChangeListener {

    private CalendarView calendarView;
    private TextView tv_this_date, tv_content, tv_select_date;
    private Map<String, com.haibin.calendarview.Calendar> map;
    private ArrayList<PackageTypeModel> packageTypeModels = new ArrayList<>();
    private ArrayList<AssigningTimeListModel> assigningTimeListModels = new ArrayList<>();
    private HashMap<String, String> contentMap;// 储存每天对应的套餐内容
    private RelativeLayout imDateLast, imDateNext; // 上一、下一 月份

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // Both lists come from the launching bundle under these keys; setView reads the first time
        // entry, so at least one entry is expected.
        packageTypeModels = bundle.getParcelableArrayList("packageTypeModels");
        assigningTimeListModels = bundle.getParcelableArrayList("TimeListModels");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_accompany_new_food_date;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        setView();
        initEvent();
    }

    private void setView() {
        // Sorting by timestamp puts the earliest day first, so element 0 decides which month is
        // shown first.
        Collections.sort(assigningTimeListModels, new Comparator<AssigningTimeListModel>() {
            @Override
            public int compare(AssigningTimeListModel model1, AssigningTimeListModel model2) {
                return Long.compare(CommonUtils.getTimestamp(model1.getDayTime()), CommonUtils.getTimestamp(model2.getDayTime()));
            }
        });
        // dayTime is split on '-' into year and month. The calendar scrolls to day 1 of that
        // month, and the header shows both values without zero padding.
        String[] date = assigningTimeListModels.get(0).getDayTime().split("-");
        calendarView.scrollToCalendar(Integer.valueOf(date[0]), Integer.valueOf(date[1]), 1);
        tv_select_date.setText(Integer.valueOf(date[0]) + "年" + Integer.valueOf(date[1]) + "月");
        //设置周一为第一天
        calendarView.setWeekStarWithMon();
        calendarView.clearSingleSelect();
        map = new HashMap<>();
        contentMap = new HashMap<>();
        mDialog.showLoadingDialog();
        mDialog.closeDialog();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = null;
        java.util.Calendar c = java.util.Calendar.getInstance();
        for (int i = 0; i < assigningTimeListModels.size(); i++) {
            try {
                dt = sdf.parse(assigningTimeListModels.get(i).getDayTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            c.setTime(dt);
            int year = c.get(java.util.Calendar.YEAR);
            int month = c.get(java.util.Calendar.MONTH) + 1;
            int day = c.get(java.util.Calendar.DAY_OF_MONTH);
            // Each day gets a scheme whose text is its meal count, so three meal types give 3餐.
            // The map key is the toString of an identical Calendar built with the same fields.
            map.put(getSchemeCalendar(year, month, day, 0xFF00A95F, "" + assigningTimeListModels.get(i).getMealTypes().size() + "餐").toString(),
                    getSchemeCalendar(year, month, day, 0xFF00A95F, "" + assigningTimeListModels.get(i).getMealTypes().size() + "餐"));
            // The key uses an unpadded month and day, the same shape onCalendarSelect builds from
            // the selected Calendar, so the lookup matches.
            contentMap.put(year + "-" + month + "-" + day, getPackageTypeName(assigningTimeListModels.get(i).getMealTypes()));
        }
        calendarView.setSchemeDate(map);
    }

    /**
     * Maps meal-type ids to names in the order of packageIDs and skips ids with no matching
     * PackageTypeModel. For two ids matching names A and B, the buffer holds A、B、, and the
     * trailing separator is cut to give A、B.
     */
    private String getPackageTypeName(List<Integer> packageIDs) {
        StringBuffer sb = new StringBuffer();
        // Empty ids or no known meal types give an empty string.
        if (ArrayUtil.isEmpty(packageIDs) || ArrayUtil.isEmpty(packageTypeModels)) {
            return sb.toString();
        }
        for (Integer id : packageIDs) {
            for (PackageTypeModel packageTypeModel : packageTypeModels) {
                if (packageTypeModel.getMealTypeId() == id) {
                    sb.append(packageTypeModel.getName() + "、");
                }
            }
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            return sb.substring(0, sb.length() - 1);
        }
        return sb.toString();
    }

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
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnMonthChangeListener(this);
        //回到今天
        mTitleBarView.setRightText("今天", new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The interceptor is detached during the jump so it is not consulted when today
                // has no scheme, and it is reattached afterwards.
                calendarView.setOnCalendarInterceptListener(null);
                calendarView.scrollToCalendar(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());
                calendarView.setOnCalendarInterceptListener(AccompanyNewFoodDateActivity.this);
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
        calendarView.setOnCalendarInterceptListener(this);//部分日期不可点击，只能点击有标记的
    }

    private void initView() {
        initTitleBar("供餐日历", true);
        tv_select_date = (TextView) $(R.id.tv_select_date);
        calendarView = (CalendarView) $(R.id.calendarView);
        tv_this_date = (TextView) $(R.id.tv_this_date);
        tv_content = (TextView) $(R.id.tv_content);
        // Initial header for the current month; setView replaces it with the earliest assigned
        // month.
        tv_select_date.setText(calendarView.getCurYear() + "年" + CommonUtils.isLessTen(calendarView.getCurMonth()) + "月");
        imDateLast = (RelativeLayout) $(R.id.imDateLast);
        imDateNext = (RelativeLayout) $(R.id.imDateNext);
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // The date line updates on every selection; unmarked days get the no-supply text.
        tv_this_date.setText(calendar.getMonth() + "月" + CommonUtils.isLessTen(calendar.getDay()) + "日");
        if (!calendar.hasScheme()) {
            tv_content.setText("当前日期没有供餐信息");
        } else {
            // Scans for the key built from the selected day; if no key matches, the previous text
            // stays.
            for (String key : contentMap.keySet()) {
                if ((calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay()).equals(key)) {
                    tv_content.setText("供应" + contentMap.get(key));
                }
            }
        }
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

    }

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        // Days without a scheme return true here, so only marked days are let through to
        // onCalendarSelect.
        return !calendar.hasScheme();
    }

    @Override
    public void onMonthChange(int year, int month) {
        // Keeps the header in step with swipes and with the previous, next and today controls.
        tv_select_date.setText(year + "年" + CommonUtils.isLessTen(month) + "月");
    }
}
