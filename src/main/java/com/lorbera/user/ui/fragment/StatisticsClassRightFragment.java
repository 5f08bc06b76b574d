/*
 * Shows per-class meal statistics for a single day or a whole month, using three requests for the
 * selected class: daily records, monthly totals and the calendar days to mark. When first shown it
 * loads a class tree, keeps only its leaf classes in list and builds one tab per entry, so a tab
 * position is also an index into list. Selecting a tab reloads the day data, forces a monthly
 * reload by clearing selectMon, and refreshes the calendar marks; calendar scrolls and day taps
 * then update the month or day in view. Each response fills shared lists that back RecyclerView
 * adapters, and the records are regrouped by set meal into summary text.
 */
package com.lorbera.user.ui.fragment;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiOther;
import com.lorbera.user.api.ApiStatis;
import com.lorbera.user.model.DineListModel;
import com.lorbera.user.model.InviteShareModel;
import com.lorbera.user.model.LeaderTimeModel;
import com.lorbera.user.model.MealTypeListModel;
import com.lorbera.user.model.SetmealListModel;
import com.lorbera.user.model.StatisticsClassRightDayModel;
import com.lorbera.user.model.StatisticsClassRightDaySection;
import com.lorbera.user.model.StatisticsClassRightMonLeaveModel;
import com.lorbera.user.model.StatisticsClassRightMonModel;
import com.lorbera.user.ui.adapter.StatisticsClassRightDayLeaveAdapter;
import com.lorbera.user.ui.adapter.StatisticsClassRightDayMealAdapter;
import com.lorbera.user.ui.adapter.StatisticsClassRightDayMealTypeAdapter;
import com.lorbera.user.ui.adapter.StatisticsClassRightMonLeaveAdapter;
import com.lorbera.user.ui.adapter.StatisticsClassRightMonMealTypeAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
*   统计班级
* */

public class StatisticsClassRightFragment extends BaseLazyFragment implements CalendarView.OnMonthChangeListener,
CalendarView.OnCalendarSelectListener ,CalendarView.OnCalendarInterceptListener {
    private TabLayout tabLayout;
    /**
     * Leaf classes from the class tree, in depth-first order; position i matches tab i, and every
     * request reads its class id through list.get(tabLayout.getSelectedTabPosition()).
     */
    private List<InviteShareModel> list=new ArrayList<>();

    private CalendarView calendarView;
    private TextView tv_change_mon,tv_change_day,tv_select_date,tv_day_time;
    private LinearLayout ll_all_day,ll_all_mon;
    private LinearLayout ll_day_meal,ll_hint;
    private RelativeLayout imDateLast,imDateNext;
    private TextView tv_leave_num;//以下全是月份统计
    private LinearLayout ll_mon_leave;
    private TextView tv_statistics_mon_meal,tv_statistics_mon_leave,tv_statistics_mon_outage,
    tv_mon_meal,tv_mon_meal_detail,tv_mon_leave,tv_mon_leave_detail,tv_mon_outage,tv_mon_outage_detail;//以下全是日统计
    private TextView tv_day_meal,tv_day_meal_detail,tv_day_leave,tv_day_leave_detail,tv_day_outage,tv_day_outage_detail;
    private LinearLayout ll_month,ll_day;
    private LinearLayout ll_leave;
    private MultiStateView multiStateView_mon,multiStateView_day;
    /**
     * Meal-type entries of the last daily reply; each refresh clears and refills this list in
     * place and then notifies mealTypeDayAdapter, which was built over the list assigned in
     * initView.
     */
    private List<StatisticsClassRightDayModel> mealTypeDayList=new ArrayList<>();
    private List<MealTypeListModel> mealTypeMonList=new ArrayList<>();
    /**
     * Raw leave records of the selected day meal type, one row each.
     */
    private List<DineListModel> leaveDayList=new ArrayList<>();
    /**
     * One row per student for the selected monthly meal type, each carrying per-set-meal leave
     * counts built in initMonData.
     */
    private List<StatisticsClassRightMonLeaveModel> leaveMonList=new ArrayList<>();
    /**
     * Flat list for the day diner grid: a header item per set meal with its count, followed by one
     * item per diner record of that set meal.
     */
    private List<StatisticsClassRightDaySection> mealDayList=new ArrayList<>();


    //-------------------------------------
    private StatisticsClassRightDayMealTypeAdapter mealTypeDayAdapter;
    private StatisticsClassRightMonMealTypeAdapter mealTypeMonAdapter;

    private RecyclerView recyclerView_student_day,recyclerView_meal_mon,recyclerView_meal_day;
    private StatisticsClassRightDayMealAdapter mealDayAdapter;

    private RecyclerView recyclerView_leave_day,recyclerView_leave_mon;
    private StatisticsClassRightDayLeaveAdapter leaveDayAdapter;
    private StatisticsClassRightMonLeaveAdapter leaveMonAdapter;

    //--------------------------------------当前显示选择的天
    private String selectDay;
    //--------------------------------------当前显示的是月份统计 还是 日统计
    private String selectMon="";//选择的月份统计
    /**
     * Month range of the calendar page in view, taken from CommonUtils.getMonFirstAndLastDay and
     * sent to the calendar-mark and monthly requests. selectMon holds the value last sent to the
     * monthly request, and updateMon returns early while the two are equal.
     */
    private String temporarilyMon="";
    /**
     * Set to false by the month toggle; onMonthChange loads monthly data only while it is false.
     */
    private boolean isDay=true;//当前显示的是月统计 还是 日统计 默认是日统计

    /**
     * Month label for the monthly headline; it is copied from showTemporarilyMonTitleMon only when
     * a monthly request starts, so scrolling the calendar in day mode does not alter the label of
     * the month already loaded.
     */
    private String showTitleMon="";
    /**
     * Month label of the calendar page in view, updated on every month change.
     */
    private String showTemporarilyMonTitleMon="";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_statistics_class_right;
    }

    @Override
    protected void initViewsAndEvents() {
        // initView must run first, because initListener registers listeners on views and adapters
        // that initView creates.
        initView();
        initListener();
    }

    //点击屏蔽日历点击
    private boolean isOnCalendarIntercept=true;
    /**
     * Looks up the views, installs layout managers and adapters over the shared lists, and seeds
     * the selected day, calendar month and month label from the calendar's current date.
     */
    private void initView() {

        calendarView=$(R.id.calendarView);
        tv_change_mon=$(R.id.tv_change_mon);tv_change_day=$(R.id.tv_change_day);
        tv_select_date=$(R.id.tv_select_date);tv_day_time=$(R.id.tv_day_time);
        ll_all_mon=$(R.id.ll_all_mon);ll_all_day=$(R.id.ll_all_day);
        ll_day_meal=$(R.id.ll_day_meal);ll_hint=$(R.id.ll_hint);

        tv_leave_num=$(R.id.tv_leave_num);
        ll_mon_leave=$(R.id.ll_mon_leave);
        tv_statistics_mon_meal=$(R.id.tv_statistics_mon_meal);tv_statistics_mon_leave=$(R.id.tv_statistics_mon_leave);
        tv_statistics_mon_outage=$(R.id.tv_statistics_mon_outage);tv_mon_meal=$(R.id.tv_mon_meal);
        tv_mon_meal_detail=$(R.id.tv_mon_meal_detail);tv_mon_leave=$(R.id.tv_mon_leave);
        tv_mon_leave_detail=$(R.id.tv_mon_leave_detail);tv_mon_outage=$(R.id.tv_mon_outage);
        tv_mon_outage_detail=$(R.id.tv_mon_outage_detail);
        tv_day_meal=$(R.id.tv_day_meal);tv_day_meal_detail=$(R.id.tv_day_meal_detail);
        tv_day_leave=$(R.id.tv_day_leave);tv_day_leave_detail=$(R.id.tv_day_leave_detail);
        tv_day_outage=$(R.id.tv_day_outage);tv_day_outage_detail=$(R.id.tv_day_outage_detail);
        ll_month=$(R.id.ll_month);ll_day=$(R.id.ll_day);
        ll_leave=$(R.id.ll_leave);
        multiStateView_mon=$(R.id.multiStateView_mon);multiStateView_day=$(R.id.multiStateView_day);

        imDateNext=$(R.id.imDateNext);imDateLast=$(R.id.imDateLast);
        tv_select_date.setText(calendarView.getCurYear()+"年"+ CommonUtils.isLessTen(calendarView.getCurMonth())+"月");
        tabLayout=$(R.id.tabLayout);
        calendarView=$(R.id.calendarView);
        // This scroll happens before initListener registers onMonthChange, so the month fields
        // that onMonthChange would set are filled in by hand further down.
        calendarView.scrollToCalendar(calendarView.getCurYear(),calendarView.getCurMonth(),calendarView.getCurDay());

        recyclerView_student_day=$(R.id.recyclerView_student);
        recyclerView_leave_day=$(R.id.recyclerView_leave_day);
        recyclerView_leave_mon=$(R.id.recyclerView_leave_mon);
        recyclerView_meal_day=$(R.id.recyclerView_meal_day);
        recyclerView_meal_mon=$(R.id.recyclerView_meal_mon);
        // Four-column diner grid; its adapter reads the sectioned mealDayList.
        recyclerView_student_day.setLayoutManager(new GridLayoutManager(mContext,4));
        recyclerView_leave_day.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView_leave_mon.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView_student_day.setAdapter(mealDayAdapter=new StatisticsClassRightDayMealAdapter(mealDayList));
        recyclerView_leave_day.setAdapter(leaveDayAdapter=new StatisticsClassRightDayLeaveAdapter(leaveDayList));
        recyclerView_leave_mon.setAdapter(leaveMonAdapter=new StatisticsClassRightMonLeaveAdapter(leaveMonList));

        // The meal-type selectors scroll sideways; tapping one re-renders that type from the
        // stored lists without a new request.
        recyclerView_meal_day.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        recyclerView_meal_mon.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        recyclerView_meal_day.setAdapter(mealTypeDayAdapter=new StatisticsClassRightDayMealTypeAdapter(mealTypeDayList=new ArrayList<>()));
        recyclerView_meal_mon.setAdapter(mealTypeMonAdapter=new StatisticsClassRightMonMealTypeAdapter(mealTypeMonList));

        // Initial day for daily requests, joined with '-' in year, month, day order, the same form
        // onCalendarSelect builds.
        selectDay=calendarView.getCurYear()+"-"+CommonUtils.isLessTen(calendarView.getCurMonth())+"-"+ CommonUtils.isLessTen(calendarView.getCurDay());

        tv_day_time.setText(calendarView.getCurYear()+"."+CommonUtils.isLessTen(calendarView.getCurMonth())+"."+CommonUtils.isLessTen(calendarView.getCurDay()));
        // temporarilyMon starts at the current month while selectMon is still empty, so the first
        // updateMon call passes its same-month check and goes to the network.
        temporarilyMon= CommonUtils.getMonFirstAndLastDay(calendarView.getCurYear(),calendarView.getCurMonth());
        showTemporarilyMonTitleMon=CommonUtils.isLessTen(calendarView.getCurMonth());

        // Each MultiStateView has its own empty view, so the message is set on both; the null
        // checks cover an empty layout without emptyMsg.
        TextView emptyMsg=multiStateView_day.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
        if (emptyMsg!=null)
            emptyMsg.setText("暂无学生用餐信息");

        TextView emptyMsgMon=multiStateView_mon.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
        if (emptyMsgMon!=null)
            emptyMsgMon.setText("暂无学生用餐信息");
    }

    private void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // selectMon must be cleared before updateMon; without it, a new class viewed in
                // the same month would hit the early return and keep the previous class's monthly
                // figures.
                changeTabLayoutTab(tab,true);
                updateDay();
                selectMon="";
                // Monthly data is requested here even in day mode, so a later month toggle returns
                // early from updateMon unless the month changed.
                updateMon();
                updateCalendar();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Both style calls rely on every tab having the custom view set in addCustomTab.
                changeTabLayoutTab(tab,false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        calendarView.setOnMonthChangeListener(this);//监听改变时间
        calendarView.setOnCalendarSelectListener(this);
        // The arrow buttons only scroll the calendar; any reload happens in onMonthChange.
        imDateLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.scrollToPre();
            }
        });

        imDateNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.scrollToNext();
            }
        });

        tv_change_day.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Switching to day mode only changes styles and visibility; no request is made, so
                // the day figures shown are those loaded last.
                isDay=true;
                tv_change_day.setBackgroundResource(R.drawable.round_edf8f3_12dp);
                tv_change_day.setTextColor(ContextCompat.getColor(mContext,
                        R.color.app_default));
                tv_change_mon.setBackgroundResource(R.color.transparent);
                tv_change_mon.setTextColor(ContextCompat.getColor(mContext,
                        R.color.text_default_color_gray_light));
                calendarView.setVisibility(View.VISIBLE);
                ll_hint.setVisibility(View.VISIBLE);
                ll_all_mon.setVisibility(View.GONE);
                ll_all_day.setVisibility(View.VISIBLE);
            }
        });

        tv_change_mon.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                isDay=false;
                // updateMon returns early when this month's figures are already loaded, so
                // repeated toggling does not refetch.
                updateMon();
                tv_change_mon.setBackgroundResource(R.drawable.round_edf8f3_12dp);
                tv_change_mon.setTextColor(ContextCompat.getColor(mContext,
                        R.color.app_default));
                tv_change_day.setBackgroundResource(R.color.transparent);
                tv_change_day.setTextColor(ContextCompat.getColor(mContext,
                        R.color.text_default_color_gray_light));
                calendarView.setVisibility(View.GONE);
                ll_hint.setVisibility(View.GONE);
                ll_all_day.setVisibility(View.GONE);
                ll_all_mon.setVisibility(View.VISIBLE);
            }
        });

        mealTypeDayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Re-renders the tapped day meal type from data already in mealTypeDayList.
                mealTypeDayAdapter.setPosition(position);
                initDayData(mealTypeDayList.get(position));
            }
        });

        mealTypeMonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Re-renders the tapped monthly meal type from mealTypeMonList without a request.
                mealTypeMonAdapter.setPosition(position);
                initMonData(mealTypeMonList.get(position));
            }
        });

    }


    private void update() {
        // list is emptied before the request, but the tabs are rebuilt only for a non-empty reply.
        list.clear();
        mDialog.showLoadingDialog();
        ApiOther.inviteShareName(mContext , new ApiBase.ResponseModel<List<InviteShareModel>>() {
            @Override
            public void onFailure(String code, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }

            @Override
            public void onSuccess(List<InviteShareModel> inviteShareModelList) {
                mDialog.closeDialog();
                if (!ArrayUtil.isEmpty(inviteShareModelList)){
                    // getGradeList must fill list before addCustomTab: adding the first tab to an
                    // empty TabLayout selects it, and onTabSelected at once reads list by the
                    // selected tab position to start the day, month and calendar loads.
                    getGradeList(inviteShareModelList);
                    addCustomTab();
                }
            }
        });
    }

    /*
    * 查询班级用餐日历
    * */
    private void updateCalendar() {
        // Does nothing until classes are loaded; otherwise it asks for the marked days of the
        // selected class within temporarilyMon.
        if (ArrayUtil.isEmpty(list))
            return;

        ApiStatis.getLeaderTime(mContext,list.get(tabLayout.getSelectedTabPosition()).getId(),temporarilyMon ,
                new ApiBase.ResponseModel<List<LeaderTimeModel>>() {
            @Override
            public void onFailure(String code, String message) {
                initInterceptListener();
            }

            @Override
            public void onSuccess(List<LeaderTimeModel> models) {
                if (!ArrayUtil.isEmpty(models)){
                    // LinkedHashMap keeps the marks in reply order.
                    Map<String, Calendar> map = new LinkedHashMap<>();
                    java.util.Calendar calendar=java.util.Calendar.getInstance();//根据一个时间字符串变成一个calendar对象
                    Date date ;
                    for (LeaderTimeModel leaderTimeModel:models){
                        date=null;
                        try {
                            // Each record time is parsed as year-month-day; only year, month and
                            // day are taken from it.
                            date = new SimpleDateFormat("yyyy-MM-dd").parse(leaderTimeModel.getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        calendar.setTime(date);
                        int year = calendar.get(java.util.Calendar.YEAR);
                        //java calendar的月是0-11
                        int month = calendar.get(java.util.Calendar.MONTH) + 1;
                        // DATE is the day of the month, so with the month shifted by one above, a
                        // time of 2024-03-05 gives 2024, 3, 5.
                        int day = calendar.get(java.util.Calendar.DATE);

                        // Each day becomes a scheme calendar whose text is the record status as a
                        // string; the key is the toString of an identical calendar, so two records
                        // giving the same string keep only the later status.
                        map.put(getSchemeCalendar(year, month, day, 0xFF00A95F, String.valueOf(leaderTimeModel.getStatus())).toString(),
                                getSchemeCalendar(year, month, day, 0xFF00A95F, String.valueOf(leaderTimeModel.getStatus())));
                    }
                    if (map.size()>0)
                        calendarView.setSchemeDate(map);
                    initInterceptListener();
                }else {
                    // An empty reply removes the previous marks, so a month without records shows
                    // no marked days.
                    calendarView.clearSchemeDate();
                    initInterceptListener();
                }
            }
        });
    }
    /**
     * Builds a calendar-library day carrying a scheme color and text; month is 1-based here, as
     * prepared in updateCalendar, and onCalendarIntercept later checks hasScheme on such days.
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

    //遍历 班级列表
    private void getGradeList(List<InviteShareModel> models){
        // Depth-first walk that keeps only nodes without children; a node with children is
        // replaced by its descendants. For A with children B and C, where C has child D, list
        // gains B and then D.
        for (InviteShareModel model : models){
            if (!ArrayUtil.isEmpty(model.getChildren())){
                getGradeList(model.getChildren());
            }else {
                list.add(model);
            }
        }
    }

    //切换标签选中样式
    private void changeTabLayoutTab(TabLayout.Tab tab, boolean isSelected) {
        // Assumes the tab carries the custom view from addCustomTab containing tv_name.
        View view = tab.getCustomView();
        TextView tv_name = view.findViewById(R.id.tv_name);
        tv_name.setTextColor(Color.parseColor(isSelected?"#00A95F":"#999999"));
        tv_name.setBackgroundResource(isSelected?R.drawable.round_c4e7d9_16dp:R.drawable.round_f6f7f8_16dp_stroke_eeeeee_1dp);
    }

    //添加自定义布局
    private void addCustomTab() {
        // Clearing the old tabs before re-adding keeps tab positions aligned with the refilled
        // list.
        tabLayout.removeAllTabs();
        for (int i = 0; i < list.size(); i++) {
            View view= LayoutInflater.from(mContext).inflate(R.layout.tab_item_statistics_class,null);
            TabLayout.Tab tab = tabLayout.newTab();
            TextView tv_name = view.findViewById(R.id.tv_name);
            tv_name.setText(list.get(i).getName());
            // The first tab is styled as selected up front, matching the tab that TabLayout
            // selects when it is added first.
            tv_name.setTextColor(Color.parseColor(i==0?"#00A95F":"#999999"));
            tv_name.setBackgroundResource(i==0?R.drawable.round_c4e7d9_16dp:R.drawable.round_f6f7f8_16dp_stroke_eeeeee_1dp);
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }
    }

    /**
     * Requests the selected class's records for selectDay. Success shows the first meal type, an
     * empty reply clears all three day lists, and failure shows the error view with a retry.
     */
    private void updateDay() {
        if (ArrayUtil.isEmpty(list))
            return;
        mDialog.showLoadingDialog();
        ApiStatis.getStatisticsClassDaily(mContext, list.get(tabLayout.getSelectedTabPosition()).getId(),
                selectDay, new ApiBase.ResponseModel<List<StatisticsClassRightDayModel>>() {
            @Override
            public void onFailure(String code, String message) {
                mDialog.closeDialog();
                if (multiStateView_day!=null){
                    multiStateView_day.setVisibility(View.VISIBLE);
                    ll_day.setVisibility(View.GONE);
                    multiStateView_day.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    TextView errorMsg=multiStateView_day.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg);
                    errorMsg.setText(message);
                    // The retry calls updateDay again, which re-reads selectDay and the selected
                    // tab when tapped.
                    multiStateView_day.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            updateDay();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(List<StatisticsClassRightDayModel> models) {
                mDialog.closeDialog();
                if (!ArrayUtil.isEmpty(models)){
                    multiStateView_day.setVisibility(View.GONE);
                    ll_day.setVisibility(View.VISIBLE);
                    // Refilled in place so the adapter holding this list sees the new items.
                    mealTypeDayList.clear();
                    mealTypeDayList.addAll(models);
                    // The first meal type is rendered and marked in the adapter by default, as the
                    // monthly view also does.
                    initDayData(mealTypeDayList.get(0));
                    mealTypeDayAdapter.setPosition(0);
                    mealTypeDayAdapter.notifyDataSetChanged();

                }else {
                    multiStateView_day.setVisibility(View.VISIBLE);
                    multiStateView_day.setViewState(MultiStateView.VIEW_STATE_EMPTY);

                    ll_day.setVisibility(View.GONE);
                    mealTypeDayList.clear();
                    mealTypeDayAdapter.notifyDataSetChanged();

                    leaveDayList.clear();
                    leaveDayAdapter.notifyDataSetChanged();

                    mealDayList.clear();
                    mealDayAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Renders one day meal type: the meal, leave and outage headlines, per-set-meal text, the
     * sectioned diner grid and the leave list. Both lists are cleared first, so a type with no
     * records leaves them empty.
     */
    private void initDayData(StatisticsClassRightDayModel model) {

        leaveDayList.clear();
        leaveDayAdapter.notifyDataSetChanged();

        mealDayList.clear();
        mealDayAdapter.notifyDataSetChanged();

        //用餐
        LinkedHashMap<String,List<DineListModel>> mealMap=new LinkedHashMap<>();
        // The dine record count fills both numbers of the headline, one student and one set meal
        // per record.
        int userMealCount=ArrayUtil.isEmpty(model.getDineList())?0:model.getDineList().size();
        getMealLeaveTextStyle(true,"用餐学生",String.valueOf(userMealCount),String.valueOf(userMealCount),tv_day_meal);
        if (!ArrayUtil.isEmpty(model.getDineList())){
            ll_day_meal.setVisibility(View.VISIBLE);
            for (DineListModel dineListModel : model.getDineList()){
                // Records are grouped under the key setmealId,setmealName, and the LinkedHashMap
                // keeps groups in first-seen order. Example: records a (1, Rice), b (2, Noodle)
                // and c (1, Rice) give {1,Rice: [a, c], 2,Noodle: [b]}.
                if (mealMap.containsKey(dineListModel.getSetmealId()+","+dineListModel.getSetmealName())){
                    mealMap.get(dineListModel.getSetmealId()+","+dineListModel.getSetmealName()).add(dineListModel);
                }else {
                    List<DineListModel> dineListModelList=new ArrayList<>();
                    dineListModelList.add(dineListModel);
                    mealMap.put(dineListModel.getSetmealId()+","+dineListModel.getSetmealName(),dineListModelList);
                }
            }
            String tvMealText="";
            if (!mealMap.isEmpty()){
                Set set = mealMap.keySet();
                for (Object key : set) {
                    if (!ArrayUtil.isEmpty(mealMap.get(key))){
                        // Index 1 of the split is the set meal name, so a name containing a comma
                        // shows only its part before that comma. Continuing the example,
                        // mealDayList becomes header Rice 2, a, c, header Noodle 1, b, and the
                        // text reads Rice：2份；Noodle：1份；.
                        String[] mealTitleStr=((String) key).split(",");
                        mealDayList.add(new StatisticsClassRightDaySection(true,mealTitleStr[1],mealMap.get(key).size()));
                        tvMealText=tvMealText+mealTitleStr[1]+"："+mealMap.get(key).size()+"份；";
                        for (DineListModel dineListModel:mealMap.get(key)){
                            mealDayList.add(new StatisticsClassRightDaySection(dineListModel));
                        }
                    }
                }

            }
            tv_day_meal_detail.setText(tvMealText);
            tv_day_meal_detail.setVisibility(View.VISIBLE);
            mealDayAdapter.notifyDataSetChanged();
        }else {
            ll_day_meal.setVisibility(View.GONE);
            tv_day_meal_detail.setVisibility(View.GONE);
        }


        int leaveUserCount=ArrayUtil.isEmpty(model.getLeaveList())?0:model.getLeaveList().size();
        int outageCount=ArrayUtil.isEmpty(model.getOutageList())?0:model.getOutageList().size();
        // Leave and outage headlines repeat the record count as both numbers; the outage line
        // passes isMeal true and so uses the 套餐数量 wording.
        getMealLeaveTextStyle(false,"请假学生",String.valueOf(leaveUserCount),String.valueOf(leaveUserCount),tv_day_leave);
        getMealLeaveTextStyle(true,"停供学生",String.valueOf(outageCount),String.valueOf(outageCount),tv_day_outage);
        //请假
        if (!ArrayUtil.isEmpty(model.getLeaveList())){
            ll_leave.setVisibility(View.VISIBLE);
            // Leave records fill leaveDayList one per row while being counted per set meal, for a
            // detail line built like the meal one.
            tv_leave_num.setText("（"+model.getLeaveList().size()+"人）");
            LinkedHashMap<String,Integer> leaveCountMap=new LinkedHashMap<>();
            for (DineListModel dineListModel : model.getLeaveList()){
                leaveDayList.add(dineListModel);

                if (leaveCountMap.containsKey(dineListModel.getSetmealId()+","+dineListModel.getSetmealName())){
                    leaveCountMap.put(dineListModel.getSetmealId()+","+dineListModel.getSetmealName(),
                            leaveCountMap.get(dineListModel.getSetmealId()+","+dineListModel.getSetmealName())+1);
                }else {
                    leaveCountMap.put(dineListModel.getSetmealId()+","+dineListModel.getSetmealName(),1);
                }
            }
            leaveDayAdapter.notifyDataSetChanged();
            String tvLeaveText="";
            if (!leaveCountMap.isEmpty()){
                Set set = leaveCountMap.keySet();
                for (Object key : set) {
                    String[] split = ((String) key).split(",");
                    tvLeaveText=tvLeaveText+split[1]+"："+leaveCountMap.get(key)+"份；";
                }
            }
            tv_day_leave_detail.setText(tvLeaveText);
            tv_day_leave_detail.setVisibility(View.VISIBLE);
        }else {
            ll_leave.setVisibility(View.GONE);
            tv_day_leave_detail.setVisibility(View.GONE);
        }
        //停餐
        if (!ArrayUtil.isEmpty(model.getOutageList())){
            // Outage records are only counted per set meal for the detail text; they get no list.
            LinkedHashMap<String,Integer> outageCountMap=new LinkedHashMap<>();
            for (DineListModel dineListModel : model.getOutageList()){
                if (outageCountMap.containsKey(dineListModel.getSetmealId()+","+dineListModel.getSetmealName())){
                    outageCountMap.put(dineListModel.getSetmealId()+","+dineListModel.getSetmealName(),
                            outageCountMap.get(dineListModel.getSetmealId()+","+dineListModel.getSetmealName())+1);
                }else {
                    outageCountMap.put(dineListModel.getSetmealId()+","+dineListModel.getSetmealName(),1);
                }
            }
            String tvOutageText="";
            if (!outageCountMap.isEmpty()){
                Set set = outageCountMap.keySet();
                for (Object key : set) {
                    String[] split = ((String) key).split(",");
                    tvOutageText=tvOutageText+split[1]+"："+outageCountMap.get(key)+"份；";
                }
            }
            tv_day_outage_detail.setText(tvOutageText);
            tv_day_outage_detail.setVisibility(View.VISIBLE);
        }else {
            tv_day_outage_detail.setVisibility(View.GONE);
        }
    }

    /**
     * Loads monthly totals for the selected class and temporarilyMon, skipping the request when
     * that month is already the loaded one.
     */
    private void updateMon() {
        if (ArrayUtil.isEmpty(list))
            return;
        if (temporarilyMon.equals(selectMon))
            return;
        // selectMon is set before the reply arrives, so a failed request still blocks later calls
        // for the same month until the retry clears it.
        selectMon=temporarilyMon;//避免重复调用月统计接口
        showTitleMon=showTemporarilyMonTitleMon;
        mDialog.showLoadingDialog();
        ApiStatis.getStatisticsClassMonthly(mContext, list.get(tabLayout.getSelectedTabPosition()).getId(),
                selectMon, new ApiBase.ResponseModel<StatisticsClassRightMonModel>() {
            @Override
            public void onFailure(String code, String message) {
                mDialog.closeDialog();
                if (multiStateView_mon!=null){
                    multiStateView_mon.setVisibility(View.VISIBLE);
                    ll_month.setVisibility(View.GONE);
                    multiStateView_mon.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    TextView errorMsg=multiStateView_mon.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg);
                    errorMsg.setText(message);
                    multiStateView_mon.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clearing selectMon lets the retry pass the same-month early return.
                            selectMon="";
                            updateMon();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(StatisticsClassRightMonModel model) {
                mDialog.closeDialog();
                // A null model, or one without meal types, is shown as the empty state.
                if (model !=null && !ArrayUtil.isEmpty(model.getMealTypeList())){
                    multiStateView_mon.setVisibility(View.GONE);
                    ll_month.setVisibility(View.VISIBLE);
                    //用餐学生和数量
                    getMealLeaveTextStyle(true,showTitleMon+"月份用餐学生",String.valueOf(model.getDinerCount()),String.valueOf(model.getDinerMealCount()),tv_statistics_mon_meal);
                    getMealLeaveTextStyle(false,"退餐学生",String.valueOf(model.getLeaveCount()),String.valueOf(model.getLeaveMealCount()),tv_statistics_mon_leave);
                    getOutageTextStyle("停供套餐数量",String.valueOf(model.getOutageMealCount()),tv_statistics_mon_outage);
                    mealTypeMonList.clear();
                    mealTypeMonList.addAll(model.getMealTypeList());
                    // The first meal type is rendered by default.
                    initMonData(model.getMealTypeList().get(0));
                    mealTypeMonAdapter.setPosition(0);
                    mealTypeMonAdapter.notifyDataSetChanged();

                }else {
                    multiStateView_mon.setVisibility(View.VISIBLE);
                    multiStateView_mon.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    ll_month.setVisibility(View.GONE);

                    leaveMonList.clear();
                    leaveMonAdapter.notifyDataSetChanged();

                    mealTypeMonList.clear();
                    mealTypeMonAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Renders one monthly meal type from its totals, set meal list, leave records and outage
     * records; no request is made.
     */
    private void initMonData(MealTypeListModel typeListModel) {
        leaveMonList.clear();
        leaveMonAdapter.notifyDataSetChanged();

        getMealLeaveTextStyle(true,"用餐学生",String.valueOf(typeListModel.getDinerCount()),
                String.valueOf(typeListModel.getDinerMealCount()),tv_mon_meal);
        getMealLeaveTextStyle(false,"请假学生",String.valueOf(typeListModel.getLeaveCount()),
                String.valueOf(typeListModel.getLeaveMealCount()),tv_mon_leave);
        getMealLeaveTextStyle(true,"停供学生",String.valueOf(typeListModel.getOutageCount()),String.valueOf(typeListModel.getOutageMealCount()),tv_mon_outage);
        // Detail text joins each set meal as name：count份；, and the view is hidden when the text
        // stays empty.
        String text="";
        if(!ArrayUtil.isEmpty(typeListModel.getSetmealList())){
            for (SetmealListModel setmealListModel : typeListModel.getSetmealList()){
                text=text+setmealListModel.getSetmealName()+"："+setmealListModel.getSetmealCount()+"份；";
            }
        }
        tv_mon_meal_detail.setText(text);
        tv_mon_meal_detail.setVisibility(TextUtils.isEmpty(text)? View.GONE:View.VISIBLE);
        if (!ArrayUtil.isEmpty(typeListModel.getLeaveList())){
            ll_mon_leave.setVisibility(View.VISIBLE);
            //1.套餐总数
            LinkedHashMap<String,Integer> countSetMealMap=new LinkedHashMap<>();
            //2.学生当前请假套餐
            LinkedHashMap<String,LinkedHashMap<String,Integer>> countUserMap=new LinkedHashMap<>();
            // Two tallies in one pass: countSetMealMap counts leaves per set meal, and
            // countUserMap counts them per student and set meal, keyed by dinerId,dinerName.
            // Example: leaves (S1, Rice), (S1, Rice), (S2, Noodle) give {Rice: 2, Noodle: 1} and
            // {S1: {Rice: 2}, S2: {Noodle: 1}}.
            for (DineListModel dineListModel : typeListModel.getLeaveList()){
                if (countSetMealMap.containsKey(dineListModel.getSetmealId()+","+dineListModel.getSetmealName())){
                    countSetMealMap.put(dineListModel.getSetmealId()+","+dineListModel.getSetmealName(),
                            countSetMealMap.get(dineListModel.getSetmealId()+","+dineListModel.getSetmealName())+1);
                }else {
                    countSetMealMap.put(dineListModel.getSetmealId()+","+dineListModel.getSetmealName(),1);
                }
                LinkedHashMap<String,Integer> userMap;
                if (countUserMap.containsKey(dineListModel.getDinerId()+","+dineListModel.getDinerName())){
                    userMap=countUserMap.get(dineListModel.getDinerId()+","+dineListModel.getDinerName());

                    //判断学生是否已经添加过请假 放到临时的数据
                    if (userMap.containsKey(dineListModel.getSetmealId()+","+dineListModel.getSetmealName())){
                        userMap.put(dineListModel.getSetmealId()+","+dineListModel.getSetmealName(),
                                userMap.get(dineListModel.getSetmealId()+","+dineListModel.getSetmealName())+1);
                    }else {
                        userMap.put(dineListModel.getSetmealId()+","+dineListModel.getSetmealName(),1);
                    }
                }else {
                    userMap=new LinkedHashMap<>();
                    userMap.put(dineListModel.getSetmealId()+","+dineListModel.getSetmealName(),1);
                }
                // For a known student this puts back the same inner map; for a new student it
                // stores the fresh map.
                countUserMap.put(dineListModel.getDinerId()+","+dineListModel.getDinerName(),userMap);
            }
            String tv_mon_leave_detail_text="";
            if (!countSetMealMap.isEmpty()){
                Set mealSet=countSetMealMap.keySet();
                for (Object key : mealSet){
                    String[] key_=((String) key).split(",");
                    tv_mon_leave_detail_text=tv_mon_leave_detail_text+key_[1]+"："+countSetMealMap.get(key)+"份；";
                }
            }
            tv_mon_leave_detail.setVisibility(View.VISIBLE);
            tv_mon_leave_detail.setText(tv_mon_leave_detail_text);
            //月统计学生列表请假
            leaveMonList.clear();
            // Each student becomes one row named by index 1 of its key, with one detail per set
            // meal in first-seen order; the example gives S1 with Rice 2 and S2 with Noodle 1.
            if (!countUserMap.isEmpty()){
                Set userSet=countUserMap.keySet();
                for (Object key : userSet){
                    StatisticsClassRightMonLeaveModel model=new StatisticsClassRightMonLeaveModel();
                    String key_=(String)key;
                    model.setDinnerName(key_.split(",")[1]);
                    List<StatisticsClassRightMonLeaveModel.StatisticsClassRightMonLeaveDetailModel> monLeaveDetailModels=new ArrayList<>();
                    LinkedHashMap<String,Integer> countSetMealMap_=countUserMap.get(key);
                    if (!countSetMealMap_.isEmpty()){
                        Set mealSet=countSetMealMap_.keySet();
                        for (Object keys : mealSet){
                            String[] keys_=((String) keys).split(",");
                            monLeaveDetailModels.add(new StatisticsClassRightMonLeaveModel.StatisticsClassRightMonLeaveDetailModel(keys_[1],countSetMealMap_.get(keys)));
                        }
                    }
                    model.setDetailModels(monLeaveDetailModels);
                    leaveMonList.add(model);
                }
            }
            leaveMonAdapter.notifyDataSetChanged();
        }else {
            ll_mon_leave.setVisibility(View.GONE);
            tv_mon_leave_detail.setVisibility(View.GONE);
        }

        // Outage records produce only a per-set-meal detail line, counted the same way as leaves.
        if (!ArrayUtil.isEmpty(typeListModel.getOutageList())){
            LinkedHashMap<String,Integer> countSetMealMap=new LinkedHashMap<>();
            for (DineListModel dineListModel : typeListModel.getOutageList()){
                if (countSetMealMap.containsKey(dineListModel.getSetmealId()+","+dineListModel.getSetmealName())){
                    countSetMealMap.put(dineListModel.getSetmealId()+","+dineListModel.getSetmealName(),
                            countSetMealMap.get(dineListModel.getSetmealId()+","+dineListModel.getSetmealName())+1);
                }else {
                    countSetMealMap.put(dineListModel.getSetmealId()+","+dineListModel.getSetmealName(),1);
                }
            }
            String tv_mon_outage_detail_text="";
            if (!countSetMealMap.isEmpty()){
                Set mealSet=countSetMealMap.keySet();
                for (Object key : mealSet){
                    String[] key_=((String) key).split(",");
                    tv_mon_outage_detail_text=tv_mon_outage_detail_text+key_[1]+"："+countSetMealMap.get(key)+"份；";
                }
            }
            tv_mon_outage_detail.setVisibility(View.VISIBLE);
            tv_mon_outage_detail.setText(tv_mon_outage_detail_text);

        }else {
            tv_mon_outage_detail.setVisibility(View.GONE);
        }


    }


    /**
     * Builds text, size, a suffix, countSize and 份, and styles the two numbers. Both suffixes are
     * six characters long, which the constant 6 relies on to find countSize. Example: 用餐学生, 12 and
     * 15 give 用餐学生12人，套餐数量15份, with spans over 4 to 6 and 12 to 14.
     */
    private void getMealLeaveTextStyle(boolean isMeal,String text,String size,String countSize,TextView textView){
        SpannableString spannableString = new SpannableString(text+size+
                (isMeal?"人，套餐数量":"人，退餐数量")+countSize+"份");
        //通过CharacterStyle给字符串的不同部分设置不同的样式
        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(mContext,
                R.style.StatisticsClassRightTextStyle);
        spannableString.setSpan(textAppearanceSpan, text.length(), text.length()+size.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // TextAppearanceSpan 还是创建一个,因为上面已经用过了
        TextAppearanceSpan textAppearanceSpan2 = new TextAppearanceSpan(mContext,
                R.style.StatisticsClassRightTextStyle);
        spannableString.setSpan(textAppearanceSpan2, text.length()+size.length()+6, text.length()+size.length()+6+countSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * Styles only the number: 停供套餐数量 with 3 gives 停供套餐数量3份 and a span from index 6 to 7.
     */
    private void getOutageTextStyle(String text,String size,TextView textView){
        SpannableString spannableString = new SpannableString(text+size+"份");
        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(mContext,
                R.style.StatisticsClassRightTextStyle);
        spannableString.setSpan(textAppearanceSpan, text.length(), text.length()+size.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    @Override
    protected void onFirstUserVisible() {
        // Starts the chain of loads: update fetches the classes, and the first tab added then
        // triggers the day, month and calendar requests.
        update();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    /**
     * 月份改变
     */
    @Override
    public void onMonthChange(int year, int month) {
        // Also runs when the arrow buttons scroll the calendar. Only temporarilyMon and the labels
        // change here; selectMon keeps the last loaded month, so updateMon can tell a new month
        // apart.
        tv_select_date.setText(year+"年"+CommonUtils.isLessTen(month)+"月");
        temporarilyMon=CommonUtils.getMonFirstAndLastDay(year,month);
        showTemporarilyMonTitleMon=CommonUtils.isLessTen(month);
        updateCalendar();
        // In day mode the monthly request waits until the month toggle calls updateMon.
        if (!isDay) //查询月份统计数据
            updateMon();
    }
    /**
     * 选中日期
     */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Only user taps reload the day data, and nothing happens before the classes are loaded.
        if (isClick){
            if (ArrayUtil.isEmpty(list))
                return;
            selectDay=calendar.getYear()+"-"+CommonUtils.isLessTen(calendar.getMonth()) + "-"+CommonUtils.isLessTen(calendar.getDay());
            tv_day_time.setText(calendar.getYear()+"."+CommonUtils.isLessTen(calendar.getMonth()) + "."+CommonUtils.isLessTen(calendar.getDay()));
            updateDay();
        }

    }


    private void initInterceptListener(){
    }
    /**
     * 日历item是否拦截事件
     */
    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        // Days without a scheme, that is without a mark from updateCalendar, are reported as
        // intercepted; marked days return false.
        return !calendar.hasScheme();
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

}
