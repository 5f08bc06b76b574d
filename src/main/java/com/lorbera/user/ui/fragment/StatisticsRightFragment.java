/*
 * Shows meal statistics for one day or one month, switching between the two with the tv_change_day
 * and tv_change_mon tabs. In day mode, tapping a calendar date sets selectDay, and updateDay
 * fetches that day's list of meal-type entries. The first entry, or whichever one is tapped, goes
 * to initDayData, which fills the summary texts and the expandable class list. In month mode, a
 * calendar page change stores the month in temporarilyMon, and updateMon fetches the monthly
 * model; its meal-type entries go to initMonData in the same way. The four ArrayLists are handed
 * to their adapters in initView, so each change to them is followed by notifyDataSetChanged.
 */
package com.lorbera.user.ui.fragment;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiStatis;
import com.lorbera.user.model.ClassListModel;
import com.lorbera.user.model.SetmealListModelX;
import com.lorbera.user.model.StatisticsRightDayModel;
import com.lorbera.user.model.StatisticsRightMonModel;
import com.lorbera.user.ui.adapter.StatisticsRightDayClassAdapter;
import com.lorbera.user.ui.adapter.StatisticsRightDayClassMonAdapter;
import com.lorbera.user.ui.adapter.StatisticsRightDayMealTypeAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as its own CalendarView month-change and date-select listener; both are registered in
 * initListener.
 */
public class StatisticsRightFragment extends BaseLazyFragment implements CalendarView.OnMonthChangeListener, CalendarView.OnCalendarSelectListener {

    //布局内容
    private LinearLayout ll_all_mon, ll_all_day;
    private LinearLayout ll_month, ll_day;
    private TextView tv_day_time;
    private CalendarView calendarView;
    private TextView tv_change_mon, tv_change_day;
    private TextView tv_select_date;
    private TextView tv_day_student_meal, tv_day_student_meal_detail;
    private TextView tv_day_teacher_meal, tv_day_teacher_meal_detail;
    private TextView tv_day_leave, tv_day_leave_detail;
    private TextView tv_day_outage, tv_day_outage_detail;

    private TextView tv_mon_student_meal, tv_mon_student_meal_detail;
    private TextView tv_mon_teacher_meal, tv_mon_teacher_meal_detail;
    private TextView tv_mon_outage, tv_mon_outage_detail;

    private TextView tv_statistics_mon_outage, tv_mon_leave, tv_mon_leave_detail, tv_statistics_mon_meal, tv_statistics_mon_teacher_meal, tv_statistics_mon_leave;
    private RecyclerView recyclerView_class, recyclerView_class_mon;
    private RecyclerView recyclerView_meal_day, recyclerView_meal_mon;
    private StatisticsRightDayMealTypeAdapter mealTypeDayAdapter, mealTypeMonAdapter;
    /**
     * Shared by reference with mealAdapter: initDayData clears it and refills it with the class
     * rows, and each change is followed by an adapter notify.
     */
    private ArrayList<MultiItemEntity> dayList = new ArrayList<>();
    /**
     * Shared by reference with mealMonAdapter and rebuilt by initMonData in the same way dayList
     * is rebuilt for the day view.
     */
    private ArrayList<MultiItemEntity> monList = new ArrayList<>();

    /**
     * Holds the meal-type entries from the last successful daily response; the tab adapters index
     * into these lists by tapped position, so their order must match what the adapter shows.
     */
    private List<StatisticsRightDayModel> mealTypeDayList = new ArrayList<>();
    private List<StatisticsRightDayModel> mealTypeMonList = new ArrayList<>();

    private RelativeLayout imDateNext;
    private RelativeLayout imDateLast;
    private StatisticsRightDayClassAdapter mealAdapter;
    private StatisticsRightDayClassMonAdapter mealMonAdapter;

    private String selectMon = ""; //页面使用的月，实际请求是selectMon
    private String temporarilyMon = ""; //临时存储的月,没有选到那个额日期
    /**
     * Date sent to the daily request. It is set in initView from the calendar's current day and
     * replaced only when a date is tapped.
     */
    private String selectDay;
    /**
     * True while the day tab is active. onMonthChange reads it so that paging the calendar fetches
     * monthly data only in month mode.
     */
    private boolean isDay = true;
    private MultiStateView multiStateView_day, multiStateView_mon;

    /**
     * Month label used in the monthly title. It is copied from showTemporarilyMonTitleMon in the
     * same step that copies temporarilyMon into selectMon, so the title matches the month that was
     * requested.
     */
    private String showTitleMon = "";
    private String showTemporarilyMonTitleMon = "";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_statistics_right;
    }

    /**
     * initView must run before initListener, because the listeners are attached to views and
     * adapters that initView looks up and creates.
     */
    @Override
    protected void initViewsAndEvents() {
        initView();
        initListener();
    }

    private void initView() {
        ll_all_mon = $(R.id.ll_all_mon);
        ll_all_day = $(R.id.ll_all_day);
        ll_month = $(R.id.ll_month);
        ll_day = $(R.id.ll_day);
        tv_day_time = $(R.id.tv_day_time);
        calendarView = (CalendarView) $(R.id.calendarView);
        tv_change_mon = $(R.id.tv_change_mon);
        tv_change_day = $(R.id.tv_change_day);
        tv_select_date = $(R.id.tv_select_date);
        tv_day_student_meal = $(R.id.tv_day_student_meal);
        tv_day_student_meal_detail = $(R.id.tv_day_student_meal_detail);
        tv_day_teacher_meal = $(R.id.tv_day_teacher_meal);
        tv_day_teacher_meal_detail = $(R.id.tv_day_teacher_meal_detail);
        tv_day_leave = $(R.id.tv_day_leave);
        tv_day_leave_detail = $(R.id.tv_day_leave_detail);
        tv_day_outage = $(R.id.tv_day_outage);
        tv_day_outage_detail = $(R.id.tv_day_outage_detail);

        tv_mon_student_meal = $(R.id.tv_mon_student_meal);
        tv_mon_student_meal_detail = $(R.id.tv_mon_student_meal_detail);
        tv_mon_teacher_meal = $(R.id.tv_mon_teacher_meal);
        tv_mon_teacher_meal_detail = $(R.id.tv_mon_teacher_meal_detail);
        tv_statistics_mon_outage = $(R.id.tv_statistics_mon_outage);
        tv_mon_leave = $(R.id.tv_mon_leave);
        tv_mon_leave_detail = $(R.id.tv_mon_leave_detail);
        tv_mon_outage = $(R.id.tv_mon_outage);
        tv_mon_outage_detail = $(R.id.tv_mon_outage_detail);
        tv_statistics_mon_meal = $(R.id.tv_statistics_mon_meal);
        tv_statistics_mon_teacher_meal = $(R.id.tv_statistics_mon_teacher_meal);
        tv_statistics_mon_leave = $(R.id.tv_statistics_mon_leave);
        imDateNext = $(R.id.imDateNext);
        imDateLast = $(R.id.imDateLast);
        multiStateView_day = $(R.id.multiStateView_day);
        multiStateView_mon = $(R.id.multiStateView_mon);
        // The month label starts at the calendar's current year and month, and onMonthChange keeps
        // it in step as the user pages.
        tv_select_date.setText(calendarView.getCurYear() + "年" + CommonUtils.isLessTen(calendarView.getCurMonth()) + "月");
        calendarView = $(R.id.calendarView);
        // Scrolls the calendar to today so that the visible month matches the label and the
        // initial temporarilyMon.
        calendarView.scrollToCalendar(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());
        
        recyclerView_meal_day = $(R.id.recyclerView_meal_day);
        recyclerView_meal_day.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mealTypeDayAdapter = new StatisticsRightDayMealTypeAdapter(mealTypeDayList);
        recyclerView_meal_day.setAdapter(mealTypeDayAdapter);

        recyclerView_meal_mon = $(R.id.recyclerView_meal_mon);
        recyclerView_meal_mon.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mealTypeMonAdapter = new StatisticsRightDayMealTypeAdapter(mealTypeMonList);
        recyclerView_meal_mon.setAdapter(mealTypeMonAdapter);

        recyclerView_class = $(R.id.recyclerView_class);
        recyclerView_class.setLayoutManager(new LinearLayoutManager(mContext));
        mealAdapter = new StatisticsRightDayClassAdapter(dayList);
        recyclerView_class.setAdapter(mealAdapter);

        recyclerView_class_mon = $(R.id.recyclerView_class_mon);
        recyclerView_class_mon.setLayoutManager(new LinearLayoutManager(mContext));
        mealMonAdapter = new StatisticsRightDayClassMonAdapter(monList);
        recyclerView_class_mon.setAdapter(mealMonAdapter);

        // selectDay and tv_day_time are built from the same year, month and day parts, joined with
        // "-" for the request and with "." for display.
        selectDay = calendarView.getCurYear() + "-" + CommonUtils.isLessTen(calendarView.getCurMonth()) + "-" + CommonUtils.isLessTen(calendarView.getCurDay());
        tv_day_time.setText(calendarView.getCurYear() + "." + CommonUtils.isLessTen(calendarView.getCurMonth()) + "." + CommonUtils.isLessTen(calendarView.getCurDay()));
        // Only the pending month is set here. selectMon stays empty, so the first updateMon call
        // finds the two values different and sends a request.
        temporarilyMon = CommonUtils.getMonFirstAndLastDay(calendarView.getCurYear(), calendarView.getCurMonth());
        showTemporarilyMonTitleMon = CommonUtils.isLessTen(calendarView.getCurMonth());

        // Both state views share the empty-state layout id; the text is set only when that view
        // contains an emptyMsg child.
        TextView emptyMsg_day = multiStateView_day.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
        if (null != emptyMsg_day)
            emptyMsg_day.setText("暂无学生用餐信息");
        TextView emptyMsg_mon = multiStateView_mon.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
        if (null != emptyMsg_mon)
            emptyMsg_mon.setText("暂无学生用餐信息");
    }

    private void initListener() {
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
        // Paging buttons only scroll the calendar; any reload comes through onMonthChange.
        imDateLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击上一个月
                calendarView.scrollToPre();
            }
        });
        imDateNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击下一个月
                calendarView.scrollToNext();
            }
        });
        // Switching to the day tab does not send a request; the day panel keeps whatever the last
        // updateDay produced.
        tv_change_day.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                isDay = true;
                tv_change_day.setBackgroundResource(R.drawable.round_edf8f3_12dp);
                tv_change_day.setTextColor(ContextCompat.getColor(mContext, R.color.app_default));
                tv_change_mon.setBackgroundResource(R.color.transparent);
                tv_change_mon.setTextColor(ContextCompat.getColor(mContext, R.color.text_default_color_gray_light));
                calendarView.setVisibility(View.VISIBLE);
                ll_all_mon.setVisibility(View.GONE);
                ll_all_day.setVisibility(View.VISIBLE);
            }
        });
        // updateMon is called before the views switch. It sends a request only when the calendar
        // month differs from the last requested month, so going back and forth between tabs on the
        // same month does not reload.
        tv_change_mon.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                isDay = false;
                updateMon();
                tv_change_mon.setBackgroundResource(R.drawable.round_edf8f3_12dp);
                tv_change_mon.setTextColor(ContextCompat.getColor(mContext, R.color.app_default));
                tv_change_day.setBackgroundResource(R.color.transparent);
                tv_change_day.setTextColor(ContextCompat.getColor(mContext, R.color.text_default_color_gray_light));
                calendarView.setVisibility(View.GONE);
                ll_all_day.setVisibility(View.GONE);
                ll_all_mon.setVisibility(View.VISIBLE);
            }
        });
        // Tapping a meal type marks that position in the adapter and rebuilds the day summaries
        // and class rows from that entry alone.
        mealTypeDayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mealTypeDayAdapter.setPosition(position);
                initDayData(mealTypeDayList.get(position));
            }
        });
        // Month counterpart of the day tap handler. The upper monthly totals set in updateMon stay
        // unchanged; only the per-type section is rebuilt.
        mealTypeMonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mealTypeMonAdapter.setPosition(position);
                initMonData(mealTypeMonList.get(position));
            }
        });
    }

    /*****网络请求********/
    private void updateDay() {
        // The loading dialog is closed in both callbacks, whether the request succeeds or fails.
        mDialog.showLoadingDialog();
        ApiStatis.getStatisticsLeaderDaily(mContext, selectDay, new ApiBase.ResponseModel<List<StatisticsRightDayModel>>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                // The server message is shown, and retry repeats the
                // request for the currently selected day.
                if (null != multiStateView_day) {
                    multiStateView_day.setVisibility(View.VISIBLE);
                    ll_day.setVisibility(View.GONE);
                    multiStateView_day.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    TextView emptyMsg_day = multiStateView_day.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg);
                    emptyMsg_day.setText(msg);
                    multiStateView_day.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateDay();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(List<StatisticsRightDayModel> model) {
                mDialog.closeDialog();
                // On a non-empty result, the previous types are replaced and the first one is
                // shown and marked selected, so the summary texts always belong to the highlighted
                // type.
                if (!ArrayUtil.isEmpty(model)) {
                    multiStateView_day.setVisibility(View.GONE);
                    ll_day.setVisibility(View.VISIBLE);
                    mealTypeDayList.clear();
                    mealTypeDayList.addAll(model);
                    initDayData(mealTypeDayList.get(0));
                    mealTypeDayAdapter.setPosition(0);
                    mealTypeDayAdapter.notifyDataSetChanged();
                } else {
                    // On an empty result, the type list is cleared and notified so the tabs of the
                    // previous day do not stay visible behind the empty state.
                    multiStateView_day.setVisibility(View.VISIBLE);
                    multiStateView_day.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    ll_day.setVisibility(View.GONE);
                    mealTypeDayList.clear();
                    mealTypeDayAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Builds the day panel from one meal-type entry. Each class's set meals become that class's
     * sub-items for the expandable list and are summed into whole-day totals. They are also
     * grouped by set meal across classes to build the per-meal detail lines.
     */
    private void initDayData(StatisticsRightDayModel statisticsRightDayModel) {
        // The old class rows are cleared and the adapter is notified first. If classList is empty,
        // the summary texts show zero counts, the detail lines are hidden, and the class list ends
        // up empty.
        dayList.clear();
        mealAdapter.notifyDataSetChanged();
        LinkedHashMap<String, List<SetmealListModelX>> setMealHashMap = new LinkedHashMap<>();
        if (!ArrayUtil.isEmpty(statisticsRightDayModel.getClassList())) {
            /***1.首先显示外层班级内容。
             * 2.展开时候 ，显示班级内筛选类部分
             * 3.点击套餐分类时候，显示相关信息*/
            //总套餐就餐学生
            int studentCount = 0;
            //总学生就餐
            int studentMealCount = 0;
            //总教师就餐
            int teacherCount = 0;
            //总教师就餐
            int teacherMealCount = 0;
            //总请假
            int leaveCount = 0;
            //总退餐
            int leaveMealCount = 0;
            //总停供
            int outageMealCount = 0;
            for (ClassListModel classListModel : statisticsRightDayModel.getClassList()) {
                // The expanded flag and sub-item list are reset before the set meals are added.
                // Without this, showing the same entry a second time would append each set meal to
                // its class again.
                classListModel.setExpanded(false);
                classListModel.setSubItems(new ArrayList<>());
                if (!ArrayUtil.isEmpty(classListModel.getSetmealList())) {
                    for (SetmealListModelX setmealListModelX : classListModel.getSetmealList()) {
                        classListModel.addSubItem(setmealListModelX);
                        // Both person counts and meal counts are added up from every set meal of
                        // every class. A class with no set meals adds nothing.
                        studentCount += setmealListModelX.getStudentCount();
                        studentMealCount += setmealListModelX.getStudentMealCount();
                        teacherCount += setmealListModelX.getTeacherCount();
                        teacherMealCount += setmealListModelX.getTeacherMealCount();
                        leaveCount += setmealListModelX.getStudentLeaveCount();
                        leaveMealCount += setmealListModelX.getStudentLeaveMealCount();
                        outageMealCount += setmealListModelX.getStudentOutageMealCount();
                        // Student and teacher outage counts go into one total, because a single
                        // outage line is shown for both.
                        outageMealCount += setmealListModelX.getTeacherOutageMealCount();

                        // The id and name together form the grouping key. The LinkedHashMap keeps
                        // groups in the order they are first seen, and that order becomes the
                        // order of the detail text. Example: class A has 1,Lunch with 20 student
                        // meals and class B has 1,Lunch with 15, so both land in one group.
                        String key = setmealListModelX.getSetmealId() + "," + setmealListModelX.getSetmealName();
                        List<SetmealListModelX> setmealListModelXS;
                        if (setMealHashMap.containsKey(key)) {
                            setmealListModelXS = setMealHashMap.get(key);
                        } else {
                            setmealListModelXS = new ArrayList<>();
                        }
                        setmealListModelXS.add(setmealListModelX);
                        setMealHashMap.put(key, setmealListModelXS);
                    }
                }
            }
            //给界面赋值
            getMealLeaveTextStyle(true, "今日用餐学生", String.valueOf(studentCount), String.valueOf(studentMealCount), tv_day_student_meal);
            getMealLeaveTextStyle(true, "教师", String.valueOf(teacherCount), String.valueOf(teacherMealCount), tv_day_teacher_meal);
            getMealLeaveTextStyle(true, "学生请假", String.valueOf(leaveCount), String.valueOf(leaveMealCount), tv_day_leave);
            getOutageTextStyle("学生、教师停供套餐合计", String.valueOf(outageMealCount), tv_day_outage);
            // The class rows are added only after all set meals have been attached as sub-items,
            // so the adapter receives complete items.
            dayList.addAll(statisticsRightDayModel.getClassList());
            mealAdapter.notifyDataSetChanged();
            // Each detail string gathers one "name：count份；" segment per set-meal group whose count
            // for that line is above zero. A string with no segments hides its detail view.
            String studentMealTypeDetail = "", teacherMealTypeDetail = "", leaveMealTypeDetail = "", outageMealTypeDetail = "";
            if (!setMealHashMap.isEmpty()) {
                //外层展示套餐汇总
                for (String s : setMealHashMap.keySet()) {
                    List<SetmealListModelX> setmealListModelXList = setMealHashMap.get(s);
                    //分别为学生就餐数，教师用餐数，请假数，停供数的统计。
                    int firstStudentCount = 0, firstTeacherCount = 0, firstLeaveCount = 0, firstOutageCount = 0;
                    if (!ArrayUtil.isEmpty(setmealListModelXList)) {
                        for (SetmealListModelX setmealListModelX : setmealListModelXList) {
                            firstStudentCount += setmealListModelX.getStudentMealCount();
                            firstTeacherCount += setmealListModelX.getTeacherMealCount();
                            firstLeaveCount += setmealListModelX.getStudentLeaveMealCount();
                            firstOutageCount += setmealListModelX.getStudentOutageMealCount();
                            firstOutageCount += setmealListModelX.getTeacherOutageMealCount();
                        }
                    }
                    // split(",")[1] takes the text between the first and second comma of the key.
                    // That is the meal name when neither the id nor the name contains a comma.
                    if (firstStudentCount > 0)
                        studentMealTypeDetail += s.split(",")[1] + "：" + firstStudentCount + "份；";

                    if (firstTeacherCount > 0)
                        teacherMealTypeDetail += s.split(",")[1] + "：" + firstTeacherCount + "份；";

                    if (firstLeaveCount > 0)
                        leaveMealTypeDetail += s.split(",")[1] + "：" + firstLeaveCount + "份；";

                    if (firstOutageCount > 0)
                        outageMealTypeDetail += s.split(",")[1] + "：" + firstOutageCount + "份；";
                }
            }
            // The detail views are shown only when they have text, so a line whose counts were all
            // zero takes no space.
            if (!TextUtils.isEmpty(studentMealTypeDetail)) {
                tv_day_student_meal_detail.setText(studentMealTypeDetail);
                tv_day_student_meal_detail.setVisibility(View.VISIBLE);
            } else
                tv_day_student_meal_detail.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(teacherMealTypeDetail)) {
                tv_day_teacher_meal_detail.setText(teacherMealTypeDetail);
                tv_day_teacher_meal_detail.setVisibility(View.VISIBLE);
            } else
                tv_day_teacher_meal_detail.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(leaveMealTypeDetail)) {
                tv_day_leave_detail.setText(leaveMealTypeDetail);
                tv_day_leave_detail.setVisibility(View.VISIBLE);
            } else
                tv_day_leave_detail.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(outageMealTypeDetail)) {
                tv_day_outage_detail.setText(outageMealTypeDetail);
                tv_day_outage_detail.setVisibility(View.VISIBLE);
            } else
                tv_day_outage_detail.setVisibility(View.GONE);
        } else {
            // With no classes, every summary shows zero and all detail lines are hidden. dayList
            // has already been cleared at the top, so the list is empty too.
            getMealLeaveTextStyle(true, "今日用餐学生", "0", "0", tv_day_student_meal);
            getMealLeaveTextStyle(true, "教师", "0", "0", tv_day_teacher_meal);
            getMealLeaveTextStyle(true, "学生请假", "0", "0", tv_day_leave);
            getOutageTextStyle("学生、教师停供套餐合计", "0", tv_day_outage);
            tv_day_student_meal_detail.setVisibility(View.GONE);
            tv_day_teacher_meal_detail.setVisibility(View.GONE);
            tv_day_leave_detail.setVisibility(View.GONE);
            tv_day_outage_detail.setVisibility(View.GONE);
        }
        // Final notify after both branches, so the adapter reflects dayList whichever path ran.
        mealAdapter.notifyDataSetChanged();
    }

    /**
     * Requests monthly statistics for temporarilyMon. If that month is already selectMon, it
     * returns before showing the dialog or sending anything, so repeated tab switches or month
     * events on the same month do nothing.
     */
    private void updateMon() {
        if (temporarilyMon.equals(selectMon))
            return;
        // selectMon and its title are committed before the request. A failure therefore still
        // counts as loaded, and only the retry button, which clears selectMon, gets past the guard
        // again.
        selectMon = temporarilyMon;
        showTitleMon = showTemporarilyMonTitleMon;
        mDialog.showLoadingDialog();
        ApiStatis.getStatisticsLeaderMonthly(mContext, selectMon, new ApiBase.ResponseModel<StatisticsRightMonModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                if (null != multiStateView_mon) {
                    multiStateView_mon.setVisibility(View.VISIBLE);
                    ll_month.setVisibility(View.GONE);
                    multiStateView_mon.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    TextView emptyMsg_day = multiStateView_mon.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg);
                    emptyMsg_day.setText(msg);
                    multiStateView_mon.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing selectMon lets the equality guard pass, so the retry
                            // repeats the request for the month held in temporarilyMon.
                            selectMon = "";
                            updateMon();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(StatisticsRightMonModel model) {
                mDialog.closeDialog();

                // A response counts as usable only when it is non-null and has at least one meal
                // type. Otherwise the empty state replaces the month panel and the old types are
                // cleared.
                if (null != model && !ArrayUtil.isEmpty(model.getMealTypeList())) {
                    multiStateView_mon.setVisibility(View.GONE);
                    ll_month.setVisibility(View.VISIBLE);
                    // The upper monthly totals come straight from the response model. The leave
                    // line passes false, so its wording reads as a returned-meal count rather than
                    // a set-meal count.
                    getMealLeaveTextStyle(true, showTitleMon + "月份用餐学生", String.valueOf(model.getStudentCount()), String.valueOf(model.getStudentMealCount()), tv_statistics_mon_meal);
                    getMealLeaveTextStyle(true, "教师", String.valueOf(model.getTeacherCount()), String.valueOf(model.getTeacherMealCount()), tv_statistics_mon_teacher_meal);
                    getMealLeaveTextStyle(false, "学生请假", String.valueOf(model.getStudentLeaveCount()), String.valueOf(model.getStudentLeaveMealCount()), tv_statistics_mon_leave);
                    // Student and teacher outage counts are added into the single displayed total.
                    getOutageTextStyle("学生、教师停供套餐合计", String.valueOf(model.getStudentOutageMealCount() + model.getTeacherOutageMealCount()), tv_statistics_mon_outage);
                    mealTypeMonList.clear();
                    mealTypeMonList.addAll(model.getMealTypeList());
                    // The first meal type is shown and marked selected, matching the day view's
                    // behavior after a fetch.
                    initMonData(model.getMealTypeList().get(0));
                    mealTypeMonAdapter.setPosition(0);
                    mealTypeMonAdapter.notifyDataSetChanged();
                } else {
                    multiStateView_mon.setVisibility(View.VISIBLE);
                    multiStateView_mon.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    ll_month.setVisibility(View.GONE);
                    mealTypeMonList.clear();
                    mealTypeMonAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Builds the month panel from one meal-type entry. It attaches set meals as sub-items, sums
     * meal counts and groups set meals by id and name just as initDayData does. In this version
     * the reset and sub-item setup happen only for classes that have set meals.
     */
    private void initMonData(StatisticsRightDayModel statisticsRightDayModel) {
        monList.clear();
        mealMonAdapter.notifyDataSetChanged();
        LinkedHashMap<String, List<SetmealListModelX>> setMealHashMap = new LinkedHashMap<>();
        if (!ArrayUtil.isEmpty(statisticsRightDayModel.getClassList())) {
            //月份就餐学生
            int studentMealCount = 0;
            //教师就餐
            int teacherMealCount = 0;
            //请假
            int leaveMealCount = 0;
            //停供
            int outageMealCount = 0;
            //给班级套餐赋值
            for (ClassListModel classListModel : statisticsRightDayModel.getClassList()) {
                if (!ArrayUtil.isEmpty(classListModel.getSetmealList())) {
                    // Resetting here keeps repeated taps on the same month type from duplicating
                    // sub-items. A class without set meals keeps whatever expanded state and
                    // sub-items it already had.
                    classListModel.setExpanded(false);
                    classListModel.setSubItems(new ArrayList<>());

                    for (SetmealListModelX setmealListModelX : classListModel.getSetmealList()) {
                        classListModel.addSubItem(setmealListModelX);
                        studentMealCount += setmealListModelX.getStudentMealCount();
                        teacherMealCount += setmealListModelX.getTeacherMealCount();
                        leaveMealCount += setmealListModelX.getStudentLeaveMealCount();
                        outageMealCount += setmealListModelX.getStudentOutageMealCount();
                        outageMealCount += setmealListModelX.getTeacherOutageMealCount();
                        //获取套餐类别
                        String key = setmealListModelX.getSetmealId() + "," + setmealListModelX.getSetmealName();
                        List<SetmealListModelX> setmealListModelXS;
                        if (setMealHashMap.containsKey(key)) {
                            setmealListModelXS = setMealHashMap.get(key);
                        } else {
                            setmealListModelXS = new ArrayList<>();
                        }
                        setmealListModelXS.add(setmealListModelX);
                        setMealHashMap.put(key, setmealListModelXS);
                    }
                }
            }

            //给统计赋值
            getMealLeaveTextStyle(true, "本月用餐学生", String.valueOf(statisticsRightDayModel.getStudentCount()), String.valueOf(studentMealCount), tv_mon_student_meal);
            // The person counts on these summary lines come from the entry's own totals, while the
            // meal counts are the sums computed over all classes above.
            getMealLeaveTextStyle(true, "教师", String.valueOf(statisticsRightDayModel.getTeacherCount()), String.valueOf(teacherMealCount), tv_mon_teacher_meal);
            getMealLeaveTextStyle(true, "学生请假", String.valueOf(statisticsRightDayModel.getStudentLeaveCount()), String.valueOf(leaveMealCount), tv_mon_leave);
            getOutageTextStyle("学生、教师停供套餐合计", String.valueOf(outageMealCount), tv_mon_outage);

            // Every class is added, including ones with no set meals, so these appear as rows
            // without sub-items.
            for (ClassListModel classListModel : statisticsRightDayModel.getClassList()) monList.add(classListModel);
            mealMonAdapter.notifyDataSetChanged();
            String studentMealTypeDetail = "", teacherMealTypeDetail = "", leaveMealTypeDetail = "", outageMealTypeDetail = "";
            if (!setMealHashMap.isEmpty()) {
                //外层展示套餐汇总
                for (String s : setMealHashMap.keySet()) {
                    List<SetmealListModelX> setmealListModelXList = setMealHashMap.get(s);
                    //分别为学生就餐数，教师用餐数，请假数，停供数的统计。
                    int firstStudentCount = 0, firstTeacherCount = 0, firstLeaveCount = 0, firstOutageCount = 0;
                    if (!ArrayUtil.isEmpty(setmealListModelXList)) {
                        for (SetmealListModelX setmealListModelX : setmealListModelXList) {
                            firstStudentCount += setmealListModelX.getStudentMealCount();
                            firstTeacherCount += setmealListModelX.getTeacherMealCount();
                            firstLeaveCount += setmealListModelX.getStudentLeaveMealCount();
                            firstOutageCount += setmealListModelX.getStudentOutageMealCount();
                            firstOutageCount += setmealListModelX.getTeacherOutageMealCount();
                        }
                    }

                    if (firstStudentCount > 0)
                        studentMealTypeDetail += s.split(",")[1] + "：" + firstStudentCount + "份；";

                    if (firstTeacherCount > 0)
                        teacherMealTypeDetail += s.split(",")[1] + "：" + firstTeacherCount + "份；";

                    if (firstLeaveCount > 0)
                        leaveMealTypeDetail += s.split(",")[1] + "：" + firstLeaveCount + "份；";

                    if (firstOutageCount > 0)
                        outageMealTypeDetail += s.split(",")[1] + "：" + firstOutageCount + "份；";
                }
            }
            if (!TextUtils.isEmpty(studentMealTypeDetail)) {
                tv_mon_student_meal_detail.setText(studentMealTypeDetail);
                tv_mon_student_meal_detail.setVisibility(View.VISIBLE);
            } else
                tv_mon_student_meal_detail.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(teacherMealTypeDetail)) {
                tv_mon_teacher_meal_detail.setText(teacherMealTypeDetail);
                tv_mon_teacher_meal_detail.setVisibility(View.VISIBLE);
            } else
                tv_mon_teacher_meal_detail.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(leaveMealTypeDetail)) {
                tv_mon_leave_detail.setText(leaveMealTypeDetail);
                tv_mon_leave_detail.setVisibility(View.VISIBLE);
            } else
                tv_mon_leave_detail.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(outageMealTypeDetail)) {
                tv_mon_outage_detail.setText(outageMealTypeDetail);
                tv_mon_outage_detail.setVisibility(View.VISIBLE);
            } else
                tv_mon_outage_detail.setVisibility(View.GONE);
        } else {
            // With no classes, the per-type monthly summaries show zero and the detail lines are
            // hidden; monList was already cleared at the top.
            getMealLeaveTextStyle(true, "本月用餐学生", "0", "0", tv_mon_student_meal);
            getMealLeaveTextStyle(true, "教师", "0", "0", tv_mon_teacher_meal);
            getMealLeaveTextStyle(true, "学生请假", "0", "0", tv_mon_leave);
            getOutageTextStyle("学生、教师停供套餐合计", "0", tv_mon_outage);
            tv_mon_student_meal_detail.setVisibility(View.GONE);
            tv_mon_teacher_meal_detail.setVisibility(View.GONE);
            tv_mon_leave_detail.setVisibility(View.GONE);
            tv_mon_outage_detail.setVisibility(View.GONE);
        }
        mealAdapter.notifyDataSetChanged();
    }

    /**
     * Builds title + person count + a six-character infix + meal count + "份", then styles only the
     * two numbers. Example: title "教师", count "12", meals "30" gives "教师12人，套餐数量30份". The first
     * span covers [2,4), which is "12", and the second covers [10,12), which is "30".
     */
    private void getMealLeaveTextStyle(boolean isStudentMeal, String title, String personCount, String mealCount, TextView textView) {
        String sss = title + personCount + (isStudentMeal ? "人，套餐数量" : "人，退餐数量") + mealCount + "份";
        SpannableString spannableStringt = new SpannableString(sss);
        spannableStringt.setSpan(new TextAppearanceSpan(mContext, R.style.StatisticsClassRightTextStyle), title.length(), title.length() + personCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The +6 skips the infix, and both infix choices are exactly six characters long. If
        // either infix changes length, this offset must change with it, or the second span will
        // style the wrong characters.
        spannableStringt.setSpan(new TextAppearanceSpan(mContext, R.style.StatisticsClassRightTextStyle), title.length() + personCount.length() + 6, title.length() + personCount.length() + 6 + mealCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringt, TextView.BufferType.SPANNABLE);
    }

    /**
     * Builds title + count + "份" and styles only the count. Example: "合计" with "7" gives a span
     * over index 2 to 3, which covers just "7".
     */
    private void getOutageTextStyle(String title, String personCount, TextView textView) {
        String outage= title + personCount + "份";
        SpannableString spannableStringt = new SpannableString(outage);
        spannableStringt.setSpan(new TextAppearanceSpan(mContext, R.style.StatisticsClassRightTextStyle), title.length(), title.length() + personCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringt, TextView.BufferType.SPANNABLE);
    }

    /**
     * Both the day and the month data load on first display. The month request goes out because
     * selectMon is still empty at this point.
     */
    @Override
    protected void onFirstUserVisible() {
        updateDay();
        updateMon();
    }

    /**
     * Later visibility changes do not reload anything; data is refreshed only by date taps,
     * calendar paging and tab switches.
     */
    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    /**
     * Tracks the month the calendar is showing. The month is fetched right away only in month
     * mode; in day mode it waits as temporarilyMon until the month tab is chosen.
     */
    @Override
    public void onMonthChange(int year, int month) {
        tv_select_date.setText(year + "年" + CommonUtils.isLessTen(month) + "月");
        temporarilyMon = CommonUtils.getMonFirstAndLastDay(year, month);
        showTemporarilyMonTitleMon = CommonUtils.isLessTen(month);
        if (!isDay)
            updateMon();
    }

    /**
     * 选择日期
     *
     * @param calendar
     * @param isClick
     */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Only selections where isClick is true change selectDay and fetch. Other select events
        // leave the day view as it is.
        if (isClick) {
            selectDay = calendar.getYear() + "-" + CommonUtils.isLessTen(calendar.getMonth()) + "-" + CommonUtils.isLessTen(calendar.getDay());
            tv_day_time.setText(calendar.getYear() + "." + CommonUtils.isLessTen(calendar.getMonth()) + "." + CommonUtils.isLessTen(calendar.getDay()));
            //请求
            updateDay();
        }
    }

    /**
     * Out-of-range dates are ignored and change no state.
     */
    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }
}
