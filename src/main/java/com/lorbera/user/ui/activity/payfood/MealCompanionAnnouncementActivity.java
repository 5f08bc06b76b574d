/*
 * Shows a calendar of meal-companion records, with a list and statistics for the selected day. At
 * startup and on each month change, updateDataForMonth fetches the dates that have records across
 * the previous, current and next month to mark them on the calendar, then loads the records for
 * the selected day. Each day's records become CompanionRecord items with masked diner names, are
 * shown in MealCompanionAdapter, and are summarised as a count plus an average satisfaction score
 * with a label and emoji. mLoadedDate is set before each list request so that onCalendarSelect can
 * skip scroll selections of the day already loaded, and an order-state event reloads that day.
 */
package com.lorbera.user.ui.activity.payfood;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.MealCompanionAnnouncementListModel;
import com.lorbera.framework.model.PageBean;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.CompanionRecord;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.ui.activity.order.MealAccompanimentEvaluationActivity;
import com.lorbera.user.ui.activity.order.MealAccompanimentEvaluationDetailActivity;
import com.lorbera.user.ui.adapter.MealCompanionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Description: 陪餐公示
 */
public class MealCompanionAnnouncementActivity extends BaseActivity implements CalendarView.OnMonthChangeListener, CalendarView.OnCalendarSelectListener {

    private CalendarLayout calendarLayout;
    private CalendarView calendarView;
    private TextView tv_select_date;
    private RelativeLayout imDateLast, imDateNext, rl_expand;
    private TextView tv_stats_days;
    private TextView tv_stats_rate;
    private ImageView im_stats_emoji;
    private TextView tv_stats_rate_label;
    private RecyclerView recyclerView;
    private Button btn_want_to_accompany;
    private LinearLayout ll_want_to_accompany;
    private MealCompanionAdapter mAdapter;
    private MultiStateView multiStateView;
    /**
     * Records of the day currently shown; cleared and refilled on every list response, then handed
     * to the adapter.
     */
    private List<CompanionRecord> mAllRecords = new ArrayList<>();
    private TextView tv_companion_disclaimer;
    /**
     * Date string, in the same year-month-day form built in updateListForSelectedDate, of the day
     * whose list was last requested; compared in onCalendarSelect so the same day is not loaded
     * twice.
     */
    private String mLoadedDate;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_meal_companion_announcement;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).transparentStatusBar().titleBar($(R.id.titlebar)).
                statusBarDarkFont(true).init();
        // initView binds the fields that initEvent attaches listeners to, so this order must stay.
        initView();
        initEvent();

        int year = calendarView.getCurYear();
        int month = calendarView.getCurMonth();
        int day = calendarView.getCurDay();
        // Scrolling to today makes it the selected day, which updateListForSelectedDate reads when
        // updateDataForMonth runs below.
        calendarView.scrollToCalendar(year, month, day);
        tv_select_date.setText(year + "年" + CommonUtils.isLessTen(month) + "月");

        updateDataForMonth(year, month);
    }

    private void initView() {
        initTitleBar("陪餐公示", true);

        calendarLayout = $(R.id.calendarLayout);
        calendarView = $(R.id.calendarView);
        tv_select_date = $(R.id.tv_select_date);
        imDateLast = $(R.id.imDateLast);
        imDateNext = $(R.id.imDateNext);
        rl_expand = $(R.id.rl_expand);
        
        tv_stats_days = $(R.id.tv_stats_days);
        tv_stats_rate = $(R.id.tv_stats_rate);
        im_stats_emoji = $(R.id.im_stats_emoji);
        tv_stats_rate_label = $(R.id.tv_stats_rate_label);
        
        recyclerView = $(R.id.recyclerView);
        tv_companion_disclaimer = $(R.id.tv_companion_disclaimer);
        btn_want_to_accompany = $(R.id.btn_want_to_accompany);
        ll_want_to_accompany = $(R.id.ll_want_to_accompany);
        
        // The disclaimer uses the diner's customer name and falls back to the generic 学校 when no
        // diner model is stored or the name is empty.
        String schoolName = "";
        if (UserPreferences.getDinersModel() != null) {
            schoolName = UserPreferences.getDinersModel().getCustomerName();
        }
        if (TextUtils.isEmpty(schoolName)) {
            schoolName = "学校";
        }
        if (tv_companion_disclaimer != null) {
            tv_companion_disclaimer.setText(schoolName + "陪餐公示数据由学校端陪餐管理模块实时同步，如有疑问请联系学校。");
        }
        
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MealCompanionAdapter(new ArrayList<>());
        recyclerView.setAdapter(mAdapter);
        
        multiStateView = $(R.id.multiStateView);
        // Only the empty state's text is replaced here; the error state's text is set on each
        // failure in getAccompanyOrderList.
        View emptyView = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY);
        TextView emptyMsgView = emptyView.findViewById(R.id.emptyMsg);
        if (emptyMsgView != null) {
            emptyMsgView.setText("暂未获取到陪餐信息");
        }

        // The calendar starts collapsed; checkBottomButtonVisibility then decides asynchronously
        // whether the accompany entry is shown.
        calendarLayout.shrink(0);
        checkBottomButtonVisibility();
    }

    /**
     * Shows the bottom accompany entry only when the home menu list from the server contains a
     * menu whose code is "16384". A null list or a failed request hides it, and the early return
     * covers layouts without the container.
     */
    private void checkBottomButtonVisibility() {
        if (ll_want_to_accompany == null) return;
        ApiUser.getHomepageMenus(this, new ApiBase.ResponseModel<List<HomeMenuModel>>() {
            @Override
            public void onSuccess(List<HomeMenuModel> bean) {
                boolean hasCompanion = false;
                if (bean != null) {
                    for (HomeMenuModel homeMenuModel : bean) {
                        if ("16384".equals(homeMenuModel.getCode())) {
                            hasCompanion = true;
                            break;
                        }
                    }
                }
                ll_want_to_accompany.setVisibility(hasCompanion ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String resultCode, String resultMsg) {
                 ll_want_to_accompany.setVisibility(View.GONE);
            }
        });
    }

    private void initEvent() {
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);

        // The arrows page the month view; the resulting month change is handled by onMonthChange,
        // which reloads marks and the list.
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

        // Switches between the week and month pagers by hand. In week view the arrows become
        // INVISIBLE rather than GONE, so the header keeps its layout.
        rl_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarView.getWeekViewPager().getVisibility() == View.VISIBLE){
                    calendarView.getWeekViewPager().setVisibility(View.GONE);
                    calendarView.getMonthViewPager().setVisibility(View.VISIBLE);
                    imDateLast.setVisibility(View.VISIBLE);
                    imDateNext.setVisibility(View.VISIBLE);
                }else {
                    calendarView.getWeekViewPager().setVisibility(View.VISIBLE);
                    calendarView.getMonthViewPager().setVisibility(View.GONE);
                    imDateLast.setVisibility(View.INVISIBLE);
                    imDateNext.setVisibility(View.INVISIBLE);
                }
            }
        });

        if (btn_want_to_accompany != null){
            btn_want_to_accompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MealCompanionAnnouncementActivity.this, com.lorbera.user.ui.activity.payfood.AccompanyFoodPayActivity.class);
                    startActivity(intent);
                }
            });
        }
        
        // The title's right-hand text jumps back to today; the selection and month callbacks then
        // reload as for any other move.
        mTitleBarView.setRightText("今天", new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                calendarView.scrollToCurrent();
            }
        });
        
        // A tap opens the evaluation detail when the record has a comment, opens the evaluation
        // form when it is the user's own record with status 5, and does nothing otherwise. Both
        // screens receive the record's orderId.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CompanionRecord item = mAdapter.getItem(position);
                if (item != null){
                    Intent intent = new Intent();
                    intent.putExtra("orderId", item.orderId);
                    if (item.isComment){
                        intent.setClass(MealCompanionAnnouncementActivity.this, MealAccompanimentEvaluationDetailActivity.class);
                        startActivity(intent);
                    }else if (item.isSelf && item.status == 5){
                        intent.setClass(MealCompanionAnnouncementActivity.this, MealAccompanimentEvaluationActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }
    
    /**
     * Returns {start, end} covering the month before through the month after the given 1-based
     * month, which is converted to the 0-based Calendar month. Example: for month 1 of year Y, the
     * start is (Y-1)-12-01 and the end is Y-02-28, or Y-02-29 in a leap year.
     */
    private String[] getThreeMonthDateRange(int year, int month) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(java.util.Calendar.YEAR, year);
        cal.set(java.util.Calendar.MONTH, month - 1);
        // Day 1 is set before shifting, so that add cannot overflow from a long month's last day
        // into the month after the target.
        cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
        
        // 上个月第一天
        cal.add(java.util.Calendar.MONTH, -1);
        int startYear = cal.get(java.util.Calendar.YEAR);
        int startMonth = cal.get(java.util.Calendar.MONTH) + 1;
        int startDay = cal.getActualMinimum(java.util.Calendar.DAY_OF_MONTH);
        String startDate = startYear + "-" + CommonUtils.isLessTen(startMonth) + "-" + CommonUtils.isLessTen(startDay);
        
        // 下个月最后一天
        cal.set(java.util.Calendar.YEAR, year);
        cal.set(java.util.Calendar.MONTH, month - 1);
        cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
        cal.add(java.util.Calendar.MONTH, 1);
        int endYear = cal.get(java.util.Calendar.YEAR);
        int endMonth = cal.get(java.util.Calendar.MONTH) + 1;
        // getActualMaximum gives the real length of the end month, so the range stops on its last
        // day.
        int endDay = cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        String endDate = endYear + "-" + CommonUtils.isLessTen(endMonth) + "-" + CommonUtils.isLessTen(endDay);
        
        return new String[]{startDate, endDate};
    }
    
    /**
     * The date marks cover three months, while the list covers only the selected day. Both
     * requests are started without either waiting for the other.
     */
    private void updateDataForMonth(int year, int month) {
        String[] range = getThreeMonthDateRange(year, month);
        getAccompanyOrderDates(range[0], range[1]);
        updateListForSelectedDate();
    }
    
    /**
     * Loads a single day by passing the same date as begin and end. Nothing happens when the
     * calendar has no selection. mLoadedDate is set before the request, so a scroll selection of
     * this day that arrives meanwhile is skipped.
     */
    private void updateListForSelectedDate() {
        com.haibin.calendarview.Calendar calendar = calendarView.getSelectedCalendar();
        if (calendar != null) {
            String date = calendar.getYear() + "-" + CommonUtils.isLessTen(calendar.getMonth()) + "-" + CommonUtils.isLessTen(calendar.getDay());
            mLoadedDate = date;
            mDialog.showLoadingDialog();
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
            getAccompanyOrderList(calendar.getYear(), calendar.getMonth(), date, date);
        }
    }
    
    /**
     * On success the returned marks replace the previous set. On failure an empty map is set, so
     * marks from another range are not left on the calendar.
     */
    private void getAccompanyOrderDates(String begindate, String enddate) {
        ApiPackagePay.getAccompanyOrderDates(this, begindate, enddate, new ApiBase.ResponseModel<List<String>>() {
            @Override
            public void onFailure(String resultCode, String resultMsg) {
                calendarView.setSchemeDate(new HashMap<>());
            }

            @Override
            public void onSuccess(List<String> data) {
                Map<String, com.haibin.calendarview.Calendar> schemes = new HashMap<>();
                if (data != null) {
                    for (String dateStr : data) {
                        // An entry must split on "-" into exactly three integer parts; other
                        // entries are skipped, and a parse error drops only that entry.
                        if (dateStr != null && dateStr.contains("-")) {
                            String[] dates = dateStr.split("-");
                            if (dates.length == 3) {
                                try {
                                    int y = Integer.parseInt(dates[0]);
                                    int m = Integer.parseInt(dates[1]);
                                    int d = Integer.parseInt(dates[2]);
                                    com.haibin.calendarview.Calendar calendar = getSchemeCalendar(y, m, d, 0xFF00A95F, "有");
                                    // Entries are keyed by the calendar's toString(), so a date
                                    // returned twice yields a single mark.
                                    schemes.put(calendar.toString(), calendar);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                calendarView.setSchemeDate(schemes);
            }
        });
    }
    
    /**
     * year and month are those of the selected day; they are used only for the weekday fallback
     * and for the retry.
     */
    private void getAccompanyOrderList(int year, int month, String begindate, String enddate) {
        ApiPackagePay.getAccompanyOrderList(this, begindate, enddate, new ApiBase.ResponseModel<PageBean<MealCompanionAnnouncementListModel>>() {
            @Override
            public void onFailure(String resultCode, String errorMsg) {
                // On failure the error view shows the server message, and retry reloads both the
                // marks and the list for the same month. The list and statistics reset to empty,
                // "0" days and "--".
                mDialog.closeDialog();
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                TextView errorMsgView = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg);
                if (errorMsgView != null) {
                    errorMsgView.setText(errorMsg);
                }
                View retryView = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry);
                if (retryView != null) {
                    retryView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateDataForMonth(year, month);
                        }
                    });
                }
                mAllRecords.clear();
                mAdapter.setNewData(mAllRecords);
                tv_stats_days.setText("0");
                tv_stats_rate.setText("--");
                tv_stats_rate_label.setVisibility(View.INVISIBLE);
                im_stats_emoji.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(PageBean<MealCompanionAnnouncementListModel> data) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                mDialog.closeDialog();
                
                mAllRecords.clear();
                // 0 is used when no user details are stored, so isSelf is then true only for
                // records whose userId is 0.
                long currentUserId = UserPreferences.getUserDetailInfoModel() != null ? UserPreferences.getUserDetailInfoModel().getUserId() : 0;
                
                if (data != null && data.getList() != null) {
                    for (MealCompanionAnnouncementListModel model : data.getList()) {
                        String dateStr = model.getDineTime(); // "yyyy-MM-dd"
                        String mealType = model.getMealTypeName();
                        String accompName = maskName(model.getDinerName());
                        String identity = model.getDinerRoleName();
                        String dishes = model.getDishs();
                        // When the dish list is null or empty, the set-meal name is shown instead.
                        if (dishes == null || dishes.isEmpty()) {
                            dishes = model.getSetmealName();
                        }
                        int score = model.getSatisfaction();
                        String weekDay = model.getWeekName();
                        
                        // dayOfMonth comes from the third part of dineTime. It stays 1 when the
                        // date is missing, does not have three parts, or is not numeric.
                        int dayOfMonth = 1;
                        if (dateStr != null && dateStr.contains("-")) {
                            String[] parts = dateStr.split("-");
                            if (parts.length == 3) {
                                try {
                                    dayOfMonth = Integer.parseInt(parts[2]);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    dayOfMonth = 1;
                                }
                            }
                        }
                        
                        // A missing week name is computed from the selected year and month with
                        // the parsed day. For example, a record dated the 15th gets the weekday of
                        // the 15th of that month.
                        if (weekDay == null || weekDay.isEmpty()) {
                            weekDay = getWeekdayStr(year, month, dayOfMonth);
                        }
                        
                        boolean isSelf = model.getUserId() == currentUserId;
                        // Only an isComment value of 1 counts as rated; any other value counts as
                        // not rated.
                        boolean hasRated = model.getIsComment() == 1;
                        
                        mAllRecords.add(new CompanionRecord(model.getCateringOrderId(), dateStr, mealType, accompName, identity, dishes, score, weekDay, dayOfMonth, isSelf, hasRated, model.getStatus()));
                    }
                }
                
                if (mAllRecords.isEmpty()) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                } else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                }
                
                // The day count is the number of records returned, one per record, not the number
                // of distinct dates.
                int totalDays = mAllRecords.size();
                tv_stats_days.setText(String.valueOf(totalDays));
                
                // calculate rate
                double sumScore = 0;
                int count = 0;
                for(CompanionRecord record : mAllRecords) {
                    if(record.isComment) {
                        sumScore += record.stars;
                        count++;
                    }
                }
                
                if (count > 0) {
                    double avg = sumScore / count;
                    // Locale.US keeps a dot as the decimal separator whatever the device locale,
                    // so 3.5 shows as "3.5".
                    tv_stats_rate.setText(String.format(Locale.US, "%.1f", avg));
                    tv_stats_rate_label.setVisibility(View.VISIBLE);
                    im_stats_emoji.setVisibility(View.VISIBLE);

                    // 4.0 and above is labelled 满意, 3.0 up to below 4.0 is 一般, and anything lower
                    // is 不满意. The example 3.5 gets 一般 and the neutral emoji.
                    if (avg >= 4.0) {
                        tv_stats_rate_label.setText("满意");
                        tv_stats_rate_label.setTextColor(Color.parseColor("#FF8800"));
                        im_stats_emoji.setImageResource(R.drawable.ic_companion_happy);
                    } else if (avg >= 3.0) {
                        tv_stats_rate_label.setText("一般");
                        tv_stats_rate_label.setTextColor(Color.parseColor("#FF8800"));
                        im_stats_emoji.setImageResource(R.drawable.ic_companion_neutral);
                    } else {
                        tv_stats_rate_label.setText("不满意");
                        tv_stats_rate_label.setTextColor(Color.parseColor("#FF8800"));
                        im_stats_emoji.setImageResource(R.drawable.ic_companion_unhappy);
                    }
                } else {
                    // With no rated record the score shows "--", and the label and emoji are
                    // hidden but keep their space.
                    tv_stats_rate.setText("--");
                    tv_stats_rate_label.setVisibility(View.INVISIBLE);
                    im_stats_emoji.setVisibility(View.INVISIBLE);
                }
                mAdapter.setNewData(mAllRecords);
            }
        });
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        if (eventCenter.getEventCode() == UserEventConstants.EVENTCODE_MESSAGE_UPDATE_ORDER_STATE){
            updateListForSelectedDate();
        }
    }

    /**
     * Keeps the first character, plus the last when there are three or more, with a single "*"
     * between them whatever the length. "A" stays "A", "AB" becomes "A*", and "ABCD" becomes
     * "A*D"; null or empty returns "".
     */
    private String maskName(String name) {
        if (name == null || name.isEmpty()) return "";
        int len = name.length();
        if (len == 1) return name;
        if (len == 2) return name.substring(0, 1) + "*";
        return name.substring(0, 1) + "*" + name.substring(len - 1);
    }

    /**
     * Builds a calendar entry for the scheme map with the given colour and scheme text.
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

    /**
     * Month is 1-based, as elsewhere in this class. DAY_OF_WEEK runs from 1 for Sunday to 7 for
     * Saturday, so index 0 of the table is unused and each value maps straight to its label; the
     * last return is a fallback for values outside that range.
     */
    private String getWeekdayStr(int year, int month, int day) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(year, month - 1, day);
        int week = cal.get(java.util.Calendar.DAY_OF_WEEK);
        String[] arr = {"", "周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        if (week >= 1 && week <= 7) return arr[week];
        return "周日";
    }

    /**
     * Runs whenever the calendar shows another month. It updates the header and reloads the
     * three-month marks and the selected day's list.
     */
    @Override
    public void onMonthChange(int year, int month) {
        tv_select_date.setText(year + "年" + CommonUtils.isLessTen(month) + "月");
        updateDataForMonth(year, month);
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
    }

    /**
     * Clicks always reload, even when the clicked day is the one already shown.
     */
    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // Selections made by scrolling are ignored only when the list already shows that day,
        // for example after a month change reloaded it through onMonthChange.
        if (!isClick && calendar != null && (calendar.getYear() + "-" + CommonUtils.isLessTen(calendar.getMonth()) + "-" + CommonUtils.isLessTen(calendar.getDay())).equals(mLoadedDate)) return;
        updateListForSelectedDate();
    }
}
