/*
 * Shows a monthly meal plan on a calendar and the menu for the selected day. Setup binds the
 * views, then attaches listeners, then runs initData, which requests one yyyy-MM month through
 * ApiFoodMenu.getFoodMenuList. For each returned day, initData marks the calendar with a colored
 * meal-count label and stores that day's menu list in contentMap under its day of month. The first
 * load and every later calendar selection read contentMap to show one of three things: the menu
 * list, a "not open yet" message or a "no plan" message. They also record the chosen date as
 * currentSelectDay, which is passed on with ifPush when opening another screen.
 */
package com.sx.kaixinhu.ui.activity.foodmenu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.api.ApiFoodMenu;
import com.lorbera.user.model.FoodMenuModel;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.ui.adapter.FoodMenuPackageAdapter;
import com.sx.kaixinhu.ui.adapter.MenuAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Desc 供餐列表页面
 */
public class FoodMenuActivity extends BaseActivity implements
        CalendarView.OnCalendarSelectListener,
        CalendarView.OnYearChangeListener {
    private TextView tv_today, tv_select_date;
    private ImageView im_back, im_expand;
    private CalendarLayout calendarLayout;
    private CalendarView calendarView;
    private RelativeLayout rl_pickup_empty, rl_look_other;
    private LinearLayout ll_content;
    private RecyclerView ry_menu, recyclerView_package;
    private MenuAdapter menuAdapter;
    private FoodMenuPackageAdapter menuPackageAdapter;
    private MultiStateView multiStateView;
    private TextView tv_package_name, tv_empty_msg;
    /**
     * The yyyy-MM month to load, read from the "month" extra; initData fills it with the current
     * month when absent and sends it to the request.
     */
    private String month;
    /**
     * Scheme calendars, each keyed by the toString() of an equal Calendar, handed whole to
     * calendarView.setSchemeDate so the served days get marks.
     */
    private Map<String, Calendar> map;
    /**
     * Menu items per day, keyed by day of month alone with year and month dropped; filled by the
     * month request and read on every selection.
     */
    private HashMap<Integer, List<FoodMenuModel.MenuInfoVOListBean>> contentMap;
    /**
     * Selected date as zero-padded yyyy-MM-dd, rebuilt on each selection and sent as the date
     * extra to the screens opened from here.
     */
    private String currentSelectDay;
    /**
     * Stays -1 until a day with menu items is shown, then holds the first item's ifMainPush.
     * Selecting an empty day does not reset it, and LookOtherActivity receives it only when
     * positive.
     */
    private int ifPush=-1;

    @Override
    protected void getBundleExtras(Bundle extras) {
        month = extras.getString("month");
    }

    protected int getContentViewLayoutID() {
        return R.layout.activity_food_menu;
    }

    @Override
    protected void initViewsAndEvents() {
        // Order matters: initData's callbacks fill views and adapters that initView binds, and
        // initEvent's selection listener is attached before the first load runs.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        tv_empty_msg = (TextView) $(R.id.tv_empty_msg);
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        tv_today = (TextView) $(R.id.tv_today);
        im_back = (ImageView) $(R.id.im_back);
        tv_select_date = (TextView) $(R.id.tv_select_date);
        im_expand = (ImageView) $(R.id.im_expand);

        calendarLayout = (CalendarLayout) $(R.id.calendarLayout);
        calendarView = (CalendarView) $(R.id.calendarView);
        ll_content = (LinearLayout) $(R.id.ll_content);
        rl_look_other = (RelativeLayout) $(R.id.rl_look_other);
        tv_package_name = (TextView) $(R.id.tv_package_name);
        ry_menu = (RecyclerView) $(R.id.ry_menu);
        rl_pickup_empty = (RelativeLayout) $(R.id.rl_pickup_empty);
        recyclerView_package = (RecyclerView) $(R.id.recyclerView_package);
        ry_menu.setLayoutManager(new LinearLayoutManager(mContext));
        menuAdapter = new MenuAdapter(mContext);
        ry_menu.setAdapter(menuAdapter);
        recyclerView_package.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        List<String> mPackageNameList = new ArrayList<>();
        mPackageNameList.add("早餐");
        mPackageNameList.add("午餐");
        mPackageNameList.add("晚餐");
        menuPackageAdapter = new FoodMenuPackageAdapter(mPackageNameList);
        recyclerView_package.setAdapter(menuPackageAdapter);
        // The three meal names are fixed; a click only passes its position to the adapter and
        // starts no new request.
        menuPackageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                menuPackageAdapter.setPosition(position);
            }
        });
    }

    private void initEvent() {
        tv_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToCurrent();
            }
        });
        rl_look_other.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Calendar selectedCalendar = calendarView.getSelectedCalendar();
                Intent intent = new Intent(mContext, LookOtherActivity.class);
                // The date and ifPush come from whichever day was last handled, by
                // onCalendarSelect or by the first load.
                intent.putExtra("currentDate", currentSelectDay);
                if (ifPush > 0) {
                    intent.putExtra("ifPush", ifPush);
                }
                startActivity(intent);
            }
        });
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        im_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarLayout.isExpand()) {
                    calendarLayout.shrink();
                } else {
                    calendarLayout.expand();
                }
            }
        });
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnYearChangeListener(this);
        menuAdapter.setOnItemClickListener(new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Items whose ifOpenMenu is 0 are not clickable; a null list falls through to
                // toFoodInfo, which returns early.
                if (menuAdapter.getMenuInfoVOListBeans() != null && menuAdapter.getMenuInfoVOListBeans().get(position).getIfOpenMenu() == 0) {
                    return;

                }
                toFoodInfo(position);
            }
        });

    }

    /**
     * Opens FoodPackageDetailsActivity for the tapped item, passing the selected date and that
     * item's id and name. The foodTime and foodId keys are the same ones FoodMenuInfoActivity
     * reads.
     */
    private void toFoodInfo(int position) {
        List<FoodMenuModel.MenuInfoVOListBean> menuInfoVOListBeans = menuAdapter.getMenuInfoVOListBeans();
        if (menuInfoVOListBeans == null) {
            return;
        }
        Intent intent = new Intent(mContext, FoodPackageDetailsActivity.class);
        intent.putExtra("foodTime", currentSelectDay);
        intent.putExtra("foodId", menuInfoVOListBeans.get(position).getFoodId());
        intent.putExtra("foodName", menuInfoVOListBeans.get(position).getName());
        startActivity(intent);
    }


    private void initData() {
        // One formatter serves both the default value and the parse below, so both use yyyy-MM.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        // Opened without a month, it shows the current one, as the menu's other starters pass.
        if (month == null) {
            month = simpleDateFormat.format(new Date());
        }
        Date date = null;
        try {
            date = simpleDateFormat.parse(month);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Parsing yyyy-MM gives the first day of that month; year and month are read back for the
        // title, e.g. a month string ending in -03 gives month 3 and the title year followed by
        // 3月.
        java.util.Calendar mCalendar = java.util.Calendar.getInstance();
        mCalendar.setTime(date);
        int year = mCalendar.get(java.util.Calendar.YEAR);
        // This local int shadows the String field; the request below uses this.month, the yyyy-MM
        // text.
        int month = mCalendar.get(java.util.Calendar.MONTH) + 1;
        int dayCount;//日
        mCalendar.set(java.util.Calendar.DAY_OF_MONTH, mCalendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
        dayCount = mCalendar.get(java.util.Calendar.DAY_OF_MONTH);
        // The calendar moves to today's date, whichever month is being loaded.
        calendarView.scrollToCalendar(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());
        tv_select_date.setText(year + "年" + month + "月");
        // Both maps are replaced before each request, so a retry starts empty and keeps no days
        // from an earlier response.
        map = new HashMap<>();
        contentMap = new HashMap<>();
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        // 获取列表数据
        ApiFoodMenu.getFoodMenuList(mContext, this.month, new ApiBase.ResponseMoldel<List<FoodMenuModel>>() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Error code 1402 shows the empty state with the server's message; every other
                // code shows the error state, whose retry button reruns initData.
                if (errorCode == 1402) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    TextView emptyMsg = (TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
                    emptyMsg.setText(errorMessage);
                } else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    TextView errorMsg = (TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg);
                    errorMsg.setText(errorMessage);
                    multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
                }


            }

            @Override
            public void onSuccess(List<FoodMenuModel> data) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                // Each entry's dateTime is read as yyyy-MM-dd and split into year, month and day
                // for its calendar mark.
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                java.util.Calendar calendar = java.util.Calendar.getInstance();
                Date date = null;
                int year;//年
                int month;//月
                int day;//日
                //数据放在map中
                for (int i = 0; i < data.size(); i++) {
                    try {
                        date = dateFormat1.parse(data.get(i).getDateTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    calendar.setTime(date);
                    year = calendar.get(java.util.Calendar.YEAR);
                    month = calendar.get(java.util.Calendar.MONTH) + 1;
                    day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
                    // ifNormal picks the mark color: 3 and 0 each have their own color and every
                    // other value shares a third. The label is the entry's number followed by 餐,
                    // e.g. number 2 gives 2餐.
                    if (data.get(i).getIfNormal() == 3) {
                        map.put(getSchemeCalendar(year, month, day, 0xFFFF3F00,
                                data.get(i).getNumber() + "餐").toString(), getSchemeCalendar(year, month, day, 0xFFFF3F00,
                                data.get(i).getNumber() + "餐"));
                    } else if (data.get(i).getIfNormal() == 0) {
                        map.put(getSchemeCalendar(year, month, day, 0xFFA1A1A1,
                                data.get(i).getNumber() + "餐").toString(), getSchemeCalendar(year, month, day, 0xFFA1A1A1,
                                data.get(i).getNumber() + "餐"));
                    } else {
                        map.put(getSchemeCalendar(year, month, day, 0xFF00A95F,
                                data.get(i).getNumber() + "餐").toString(), getSchemeCalendar(year, month, day, 0xFF00A95F,
                                data.get(i).getNumber() + "餐"));
                    }
                    // A later entry with the same day number replaces an earlier one.
                    contentMap.put(day, data.get(i).getMenuInfoVOList());

                }
                // Marks are applied once, after the loop, from the full map.
                calendarView.setSchemeDate(map);

                //默认选中今天 拿到数据setAdapter
                Calendar selectedCalendar = calendarView.getSelectedCalendar();
                // Month and day are zero-padded, so month 3 and day 7 give …-03-07, matching the
                // yyyy-MM-dd form of the entries.
                currentSelectDay = selectedCalendar.getYear() + "-" + (selectedCalendar.getMonth() < 10 ? "0" + selectedCalendar.getMonth() : selectedCalendar.getMonth()) + "-" + (selectedCalendar.getDay() < 10 ? "0" + selectedCalendar.getDay() : selectedCalendar.getDay());
                // Only days placed in map carry a scheme; any other day gets the "no meal plan
                // that day" message.
                if (selectedCalendar.hasScheme()) {
                    // The Integer key is unboxed, so == compares numbers, not references.
                    for (Integer key : contentMap.keySet()) {
                        if (key == selectedCalendar.getDay()) {
                            // A served day with an empty list shows the "dishes open a week before
                            // serving" message and leaves onSuccess.
                            if (ArrayUtil.isEmpty(contentMap.get(key))) {
                                ll_content.setVisibility(View.GONE);
                                rl_look_other.setVisibility(View.GONE);
                                rl_pickup_empty.setVisibility(View.VISIBLE);
                                tv_empty_msg.setText("菜品会在供餐前一周开放，敬请期待呦！");
                                return;
                            }
                            // The first item supplies both ifPush and the package name shown above
                            // the list.
                            ifPush = contentMap.get(key).get(0).getIfMainPush();
                            ll_content.setVisibility(View.VISIBLE);
                            rl_look_other.setVisibility(View.VISIBLE);
                            rl_pickup_empty.setVisibility(View.GONE);
                            setRecycle(contentMap.get(key));
                            tv_package_name.setText(contentMap.get(key).get(0).getPackageName());
                        }
                    }
                } else {
                    ll_content.setVisibility(View.GONE);
                    rl_pickup_empty.setVisibility(View.VISIBLE);
                    tv_empty_msg.setText("学校当天没有供餐计划");
                    rl_look_other.setVisibility(View.GONE);

                }
            }
        });
    }


    private void setRecycle(List<FoodMenuModel.MenuInfoVOListBean> menuInfoVOList) {
        menuAdapter.setMenuInfoVOListBeans(menuInfoVOList);
    }

    /**
     * Builds the mark for one day; the same fields also form its map key through toString().
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    /**
     * Dates outside the calendar's range are ignored.
     */
    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onYearChange(int year) {
        // Replaces the year-and-month title with the bare year.
        tv_select_date.setText(String.valueOf(year));
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Same zero-padded yyyy-MM-dd form as in the first load.
        currentSelectDay = calendar.getYear() + "-" + (calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth()) + "-" + (calendar.getDay() < 10 ? "0" + calendar.getDay() : calendar.getDay());
        Log.e("onDateSelected", "  -- " + calendar.getYear() +
                "  --  " + calendar.getMonth() +
                "  -- " + calendar.getDay() +
                "  --  " + isClick + "  --   " + calendar.getScheme());
        // A tap collapses an expanded calendar; selections not made by a tap leave it as is.
        if (isClick) {

            if (calendarLayout.isExpand()) {
                calendarLayout.shrink();
            }
        }
        // Repeats the display choice made after the first load, using the same contentMap lookup
        // by day number.
        if (calendar.hasScheme()) {
            for (Integer key : contentMap.keySet()) {
                if (key == calendar.getDay()) {
                    if (ArrayUtil.isEmpty(contentMap.get(key))) {
                        ll_content.setVisibility(View.GONE);
                        rl_look_other.setVisibility(View.GONE);
                        rl_pickup_empty.setVisibility(View.VISIBLE);
                        tv_empty_msg.setText("菜品会在供餐前一周开放，敬请期待呦！");
                        return;
                    }
                    ifPush = contentMap.get(key).get(0).getIfMainPush();
                    ll_content.setVisibility(View.VISIBLE);
                    rl_look_other.setVisibility(View.VISIBLE);
                    rl_pickup_empty.setVisibility(View.GONE);
                    setRecycle(contentMap.get(key));
                    tv_package_name.setText(contentMap.get(key).get(0).getPackageName());
                }
            }

        } else {
            ll_content.setVisibility(View.GONE);
            rl_pickup_empty.setVisibility(View.VISIBLE);
            tv_empty_msg.setText("学校当天没有供餐计划");
            rl_look_other.setVisibility(View.GONE);

        }
    }


}
