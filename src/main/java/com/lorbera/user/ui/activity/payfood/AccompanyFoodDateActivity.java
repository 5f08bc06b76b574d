/*
 * Lets the user choose, day by day, which meals to select from a list of days with meal types,
 * using a month calendar, a header row of meal types with a select-all toggle, and a list of the
 * chosen day's meals. setView first gives every day one meal entry per header type, marks only
 * days with an entry in the calendar, and shows deep clones of days that already have a selected
 * refundable meal. A day click replaces that list with clones of the clicked day, and header and
 * list clicks keep the select flags and the header state in step. Confirming copies the clones'
 * select flags back into the original days, deselects every meal of days not shown, returns
 * RESULT_OK and finishes.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.model.AssigningTimeListModel;
import com.lorbera.framework.model.MealTypesModel;
import com.lorbera.framework.model.PackageTypeModel;
import com.lorbera.framework.model.TeacherFoodDateBigBinder;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.model.AllFoodSelectModel;
import com.lorbera.user.ui.adapter.AskForLeaveCalendarAllFoodAdapter;
import com.lorbera.user.ui.adapter.TeacherBuyCalendarAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to the calendar for selection, for blocking days without a scheme, and for month changes
 * that update the header text.
 */
public class AccompanyFoodDateActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener, CalendarView.OnCalendarInterceptListener, CalendarView.OnMonthChangeListener {
    private int selectSize;
    private TextView tv_select_date;
    private RelativeLayout imDateLast;
    private RelativeLayout imDateNext;
    private CalendarView calendarView;
    /**
     * Scheme calendars for every day in assigningTimeListModels, keyed by the Calendar's toString,
     * which setView passes to setSchemeDate.
     */
    private Map<String, Calendar> map;
    private RelativeLayout rl_select_all;
    private ImageView im_select_all;
    private RecyclerView ry_cancel_order;
    private TeacherBuyCalendarAdapter calendarAdapter;
    private ArrayList<PackageTypeModel> packageTypeModels = new ArrayList<>();
    private ArrayList<AssigningTimeListModel> assigningTimeListModels = new ArrayList<>();
    /**
     * Deep clones of the days currently listed; all edits made on screen go to these clones until
     * the confirm button copies them back.
     */
    private List<AssigningTimeListModel> assigningTimeListShowModels = new ArrayList<>();
    private LinearLayout ll_select_all_btn;
    private RecyclerView ry_select_allfood;
    private AskForLeaveCalendarAllFoodAdapter refundAllFoodAdapter;

    private List<AllFoodSelectModel> foodList = new ArrayList<>();
    /**
     * Meal type id to display name, filled once per distinct id in the order the days list them;
     * foodList is built from it.
     */
    private Map<Integer, String> title = new LinkedHashMap<>();

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // Meal type definitions, used only to look up a display name for each meal type id.
        packageTypeModels = bundle.getParcelableArrayList("packageTypeModels");
        TeacherFoodDateBigBinder teacherFoodDateBigBinder = (TeacherFoodDateBigBinder) bundle.getBinder("TimeListModels");
        // The day list arrives inside a binder; its models are added by reference to the
        // activity's own list.
        assigningTimeListModels.addAll(teacherFoodDateBigBinder.getAssigningTimeListModels());

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_accompany_food_date;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).transparentStatusBar().titleBar($(R.id.titlebar)).statusBarDarkFont(true).init();
        // initView must run before setView, which uses the adapters and views it creates;
        // initEvent then wires listeners onto them.
        initView();
        setView();
        initEvent();
    }

    private void initView() {
        initTitleBarTransparent("自选日历", true);
        tv_select_date = (TextView) $(R.id.tv_select_date);
        calendarView = (CalendarView) $(R.id.calendarView);
        tv_select_date.setText(calendarView.getCurYear() + "年" + CommonUtils.isLessTen(calendarView.getCurMonth()) + "月");

        imDateLast = (RelativeLayout) $(R.id.imDateLast);
        imDateNext = (RelativeLayout) $(R.id.imDateNext);
        ry_cancel_order = (RecyclerView) $(R.id.ry_cancel_order);
        im_select_all = (ImageView) $(R.id.im_select_all);
        ll_select_all_btn = (LinearLayout) $(R.id.ll_select_all_btn);
        rl_select_all = (RelativeLayout) $(R.id.rl_select_all);

        ry_select_allfood = (RecyclerView) $(R.id.ry_select_allfood);
        ry_select_allfood.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // The adapter holds foodList itself, so setView and the click handlers edit that list in
        // place and only call notifyDataSetChanged.
        refundAllFoodAdapter = new AskForLeaveCalendarAllFoodAdapter(foodList);
        ry_select_allfood.setAdapter(refundAllFoodAdapter);

        ry_cancel_order.setLayoutManager(new LinearLayoutManager(mContext));

        // Likewise bound to assigningTimeListShowModels, which onCalendarSelect clears and refills
        // rather than replacing.
        calendarAdapter = new TeacherBuyCalendarAdapter(assigningTimeListShowModels);
        ry_cancel_order.setAdapter(calendarAdapter);
        ry_cancel_order.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 16)));
    }

    private void initEvent() {
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnMonthChangeListener(this);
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
        // Together with onCalendarIntercept, this lets only days that carry a scheme be selected.
        calendarView.setOnCalendarInterceptListener(this);
        ll_select_all_btn.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                changeAllChildFood();
            }
        });

        // Clicking a header meal type flips its check and gives every listed meal of that type the
        // same select flag, whether or not the meal allows a refund application.
        refundAllFoodAdapter.setOnItemClickListener((adapter, view, position) -> {
            foodList.get(position).setCheck(!foodList.get(position).isCheck());

            for (AssigningTimeListModel assigningTimeListModel : assigningTimeListShowModels) {
                List<MealTypesModel> mealTypesModels = assigningTimeListModel.getMealTypesModels();
                for (MealTypesModel mealTypesModel : mealTypesModels) {
                    if (foodList.get(position).getType() == mealTypesModel.getMealTypeId()) {
                        mealTypesModel.setSelect(foodList.get(position).isCheck());
                    }
                }
            }

            // The select-all icon is lit only when every header type is checked; an empty foodList
            // leaves it lit.
            boolean isCheck = true;
            for (AllFoodSelectModel allFoodSelectModel : foodList) {
                if (!allFoodSelectModel.isCheck()) {
                    isCheck = false;
                }
            }
            im_select_all.setSelected(isCheck);
            refundAllFoodAdapter.notifyDataSetChanged();
            calendarAdapter.notifyDataSetChanged();
        });

        // A meal checked or unchecked in the day list reports its state and meal type id so the
        // header entry for that type can be updated.
        calendarAdapter.setClickListener((checked, type) -> {
            selectAllChange(checked, type);
        });

        $(R.id.tv_cancel).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                AccompanyFoodDateActivity.this.finish();
            }
        });

        $(R.id.tv_sure).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Nothing is written back when no day is listed; the user is asked to choose a
                // date and the activity stays open.
                if (ArrayUtil.isEmpty(assigningTimeListShowModels)) {
                    mToast.showMessage("请选择日期");
                    return;
                }
                //未选择的日期
                for (int m = assigningTimeListModels.size() - 1; m >= 0; m--) {
                    boolean isShow = false;
                    for (AssigningTimeListModel model : assigningTimeListShowModels) {
                        if (model.getId() == assigningTimeListModels.get(m).getId()) {
                            if (!ArrayUtil.isEmpty(model.getMealTypesModels()) && !ArrayUtil.isEmpty(assigningTimeListModels.get(m).getMealTypesModels())) {
                                for (MealTypesModel mealTypesModel : model.getMealTypesModels()) {
                                    for (MealTypesModel meal : assigningTimeListModels.get(m).getMealTypesModels()) {
                                        if (mealTypesModel.getMealTypeId() == meal.getMealTypeId()) {
                                            meal.setSelect(mealTypesModel.isSelect());
                                        }
                                    }
                                }
                            }

                            isShow = true;
                        }
                    }
                    // A day with no listed clone loses all its selections, so only the shown day
                    // keeps any selected meals after confirming.
                    if (!isShow) {
                        if (!ArrayUtil.isEmpty(assigningTimeListModels.get(m).getMealTypesModels())) {
                            for (MealTypesModel meal : assigningTimeListModels.get(m).getMealTypesModels()) {
                                meal.setSelect(false);
                            }
                        }
                    }
                }

                // No Intent data is attached; the result is the select flags written into the
                // models taken from the binder.
                AccompanyFoodDateActivity.this.setResult(Activity.RESULT_OK);
                AccompanyFoodDateActivity.this.finish();


            }
        });
    }


    private void setView() {

        // Needs at least one day and a dayTime of the form yyyy-MM-dd; the calendar first opens on
        // day 1 of that day's month.
        String[] split = assigningTimeListModels.get(0).getDayTime().split("-");
        calendarView.scrollToCalendar(Integer.valueOf(split[0]), Integer.valueOf(split[1]), 1);
        tv_select_date.setText(Integer.valueOf(split[0]) + "年" + Integer.valueOf(split[1]) + "月");

        calendarView.setWeekStarWithMon();
        map = new HashMap<>();
        mDialog.showLoadingDialog();
        mDialog.closeDialog();

        // Gathers each distinct meal select type across all days; containsKey keeps the first
        // insertion, so duplicates neither repeat nor move.
        for (AssigningTimeListModel assigningTimeListModel : assigningTimeListModels) {
            List<Integer> mealSelectTypes = assigningTimeListModel.getMealSelectTypes();
            for (Integer selectType : mealSelectTypes) {
                if (!title.containsKey(selectType)) {
                    // A type with no matching package type gets an empty name.
                    title.put(selectType, getMealTypeName(selectType));
                }
            }
        }

        for (Integer integer : title.keySet()) {
            foodList.add(new AllFoodSelectModel(integer, title.get(integer)));
        }
        // Orders the header by ascending meal type id, so index i in foodList is the same meal
        // type for every day after the fill below.
        Collections.sort(foodList, new Comparator<AllFoodSelectModel>() {
            @Override
            public int compare(AllFoodSelectModel o1, AllFoodSelectModel o2) {
                return Long.compare(o1.getType(), o2.getType());

            }
        });

        refundAllFoodAdapter.notifyDataSetChanged();


        // Gives every day one MealTypesModel per header type, in foodList order. A type found in
        // getMealTypes is created selected, and any other type unselected.
        for (AssigningTimeListModel assigningTimeListModel : assigningTimeListModels) {
            if (ArrayUtil.isEmpty(assigningTimeListModel.getMealTypesModels())) {
                assigningTimeListModel.setMealTypesModels(new ArrayList<>());
                for (int i = 0; i < foodList.size(); i++) {
                    boolean isFind = false;
                    for (Integer mealType : assigningTimeListModel.getMealTypes()) {
                        if (foodList.get(i).getType() == mealType) {
                            isFind = true;
                            // Inserting at index i keeps the day's entries aligned with foodList.
                            // For example, header types 1, 2, 3 and a day with meal types 1 and 3
                            // give entries 1 selected, 2 unselected, 3 selected.
                            assigningTimeListModel.getMealTypesModels().add(i, new MealTypesModel(foodList.get(i).getType(), foodList.get(i).getName(), assigningTimeListModel.getDayTime(), true));
                            break;
                        }
                    }
                    if (!isFind) {
                        assigningTimeListModel.getMealTypesModels().add(i, new MealTypesModel(foodList.get(i).getType(), foodList.get(i).getName(), assigningTimeListModel.getDayTime()));
                    }

                }
            } else {

                // Existing entries are kept with their flags; only header types the day lacks are
                // inserted at position i, selected if the type is among the day's getMealTypes.
                for (int i = 0; i < foodList.size(); i++) {
                    boolean isFind = false;
                    for (MealTypesModel mealType : assigningTimeListModel.getMealTypesModels()) {
                        if (foodList.get(i).getType() == mealType.getMealTypeId()) {
                            isFind = true;
                            break;
                        }
                    }
                    if (!isFind) {
                        boolean isFind2 = false;
                        for (Integer mealType : assigningTimeListModel.getMealTypes()) {
                            if (foodList.get(i).getType() == mealType) {
                                isFind2 = true;
                                assigningTimeListModel.getMealTypesModels().add(i, new MealTypesModel(foodList.get(i).getType(), foodList.get(i).getName(), assigningTimeListModel.getDayTime(), true));
                                break;
                            }

                        }

                        if (!isFind2) {
                            assigningTimeListModel.getMealTypesModels().add(i, new MealTypesModel(foodList.get(i).getType(), foodList.get(i).getName(), assigningTimeListModel.getDayTime()));
                        }

                    }

                }
            }
        }
        calendarView.clearSingleSelect();
        List<Calendar> schemes = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Date date = null;
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        for (AssigningTimeListModel assigningTimeListModel : assigningTimeListModels) {

            // A day is shown at start only if at least one of its meals is both selected and
            // allows a refund application.
            boolean refundAllow = false;
            for (MealTypesModel mealTypesModel : assigningTimeListModel.getMealTypesModels()) {
                if (mealTypesModel.isSelect() && mealTypesModel.getCanRefundApply()) {
                    refundAllow = true;
                }
            }

            // SimpleDateFormat turns dayTime into year, month and day for the calendar scheme.
            try {
                date = sdf.parse(assigningTimeListModel.getDayTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            calendar.setTime(date);
            //Calendar中的Month范围是：(0~11)，所以使用时必须加一
            int year = calendar.get(java.util.Calendar.YEAR);
            int month = calendar.get(java.util.Calendar.MONTH) + 1;
            int day = calendar.get(java.util.Calendar.DATE);

            // Each qualifying day gets a scheme in schemes, used only for the first-day scroll and
            // the count, plus a deep clone in the show list so edits do not touch the original
            // until confirm.
            if (refundAllow) {
                schemes.add(getSchemeCalendar(year, month, day, 0xFF00A95F, assigningTimeListModel.getMealTypes().size() + "餐"));
                // The day is cloned and its meals are cloned one by one, so the clone's flags are
                // independent of the original's.
                AssigningTimeListModel clone = assigningTimeListModel.clone();
                List<MealTypesModel> mealTypesModels = new ArrayList<>();
                if (!ArrayUtil.isEmpty(assigningTimeListModel.getMealTypesModels())) {

                    for (MealTypesModel model : assigningTimeListModel.getMealTypesModels()) {
                        mealTypesModels.add(model.clone());

                    }
                }
                clone.setMealTypesModels(mealTypesModels);
                assigningTimeListShowModels.add(clone);
            }
            // Every day, qualifying or not, gets a scheme labelled with its count of meal select
            // types followed by 餐; this map decides which days can be clicked.
            map.put(getSchemeCalendar(year, month, day, 0xFF00A95F, assigningTimeListModel.getMealSelectTypes().size() + "餐").toString(), getSchemeCalendar(year, month, day, 0xFF00A95F, assigningTimeListModel.getMealSelectTypes().size() + "餐"));
        }
        calendarView.setSchemeDate(map);


        // When any day qualifies, the calendar and header move to the first one in list order
        // instead of the first day's month.
        if (!ArrayUtil.isEmpty(schemes)) {
            calendarView.scrollToCalendar(schemes.get(0).getYear(), schemes.get(0).getMonth(), schemes.get(0).getDay());
            tv_select_date.setText(schemes.get(0).getYear() + "年" + schemes.get(0).getMonth() + "月");

        }
        selectSize = schemes.size();

        // Header check states are computed only now, after the show list holds the clones they are
        // derived from.
        for (AllFoodSelectModel allFoodSelectModel : foodList) {
            getTitleSelectState(allFoodSelectModel.getType());
        }

        refundAllFoodAdapter.notifyDataSetChanged();
        calendarAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search of packageTypeModels by id, returning the first match's name or an empty
     * string when none matches.
     */
    private String getMealTypeName(int mealType) {
        for (PackageTypeModel packageTypeModel : packageTypeModels) {
            int mealTypeId = packageTypeModel.getMealTypeId();
            if (mealTypeId == mealType) {
                return packageTypeModel.getName();
            }
        }
        return "";
    }

    /**
     * A check can complete the type, so its header state is recomputed from the listed meals; an
     * uncheck always breaks both the type and select-all, so those are cleared directly without
     * scanning.
     */
    private void selectAllChange(boolean checked, int type) {
        if (checked) {
            getTitleSelectState(type);
        } else {
            im_select_all.setSelected(checked);
            for (AllFoodSelectModel allFoodSelectModel : foodList) {
                if (allFoodSelectModel.getType() == type) {
                    allFoodSelectModel.setCheck(checked);
                }
            }

            refundAllFoodAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Builds a library Calendar for one day with a scheme colour and label text, used both as the
     * map key and as its value.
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
     * Flips the select-all icon and applies its new state to every header entry and to every
     * listed meal, including meals that do not allow a refund application.
     */
    private void changeAllChildFood() {
        im_select_all.setSelected(!im_select_all.isSelected());

        for (int i = 0; i < foodList.size(); i++) {
            foodList.get(i).setCheck(im_select_all.isSelected());
        }
        for (AssigningTimeListModel assigningTimeListModel : assigningTimeListShowModels) {
            List<MealTypesModel> mealTypesModels = assigningTimeListModel.getMealTypesModels();
            for (MealTypesModel mealTypesModel : mealTypesModels) {
                mealTypesModel.setSelect(im_select_all.isSelected());
            }
        }
        refundAllFoodAdapter.notifyDataSetChanged();
        calendarAdapter.notifyDataSetChanged();
    }

    /**
     * Returning true blocks the day, so only days present in the scheme map can be selected.
     */
    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        return !calendar.hasScheme();
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
    }

    @Override
    public void onMonthChange(int year, int month) {
        // The month text is formatted with CommonUtils.isLessTen, the same way initView formats
        // it.
        tv_select_date.setText(year + "年" + CommonUtils.isLessTen(month) + "月");
    }

    /**
     * Derives one header entry's state from the listed meals of that type that allow a refund
     * application: it is checked when none of them is unselected, which also holds when there are
     * none. haveCheck records whether any such meal exists.
     */
    private void getTitleSelectState(int type) {
        boolean isAll = true;
        boolean isHave = false;
        for (AssigningTimeListModel assigningTimeListModel : assigningTimeListShowModels) {
            for (MealTypesModel mealTypesModel : assigningTimeListModel.getMealTypesModels()) {
                if (!mealTypesModel.isSelect() && mealTypesModel.getCanRefundApply() && type == mealTypesModel.getMealTypeId()) {
                    isAll = false;
                }
                if (mealTypesModel.getCanRefundApply() && type == mealTypesModel.getMealTypeId()) {
                    isHave = true;
                }
            }
        }

        // allChecked tracks select-all. It stays true only if this type is fully checked and
        // every header type is checked.
        boolean allChecked = true;
        for (AllFoodSelectModel allFoodSelectModel : foodList) {
            if (allFoodSelectModel.getType() == type) {
                allFoodSelectModel.setCheck(isAll);
                allFoodSelectModel.setHaveCheck(isHave);
            }

            if (!allFoodSelectModel.isCheck()) {
                allChecked = false;
            }
        }

        im_select_all.setSelected(allChecked);

        refundAllFoodAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Selections not made by a click, such as those from scrolling, are ignored.
        if (!isClick) {
            return;
        }
        // Rebuilds dayTime in the padded yyyy-MM-dd form the models use; for example month 3 and
        // day 5 become 03 and 05, so the equals test below can match.
        String dayTime = calendar.getYear() + "-" + (calendar.getMonth() < 10 ? ("0" + calendar.getMonth()) : calendar.getMonth()) + "-" + (calendar.getDay() < 10 ? ("0" + calendar.getDay()) : calendar.getDay());
        // The list shows only the clicked day. Edits made to clones of an earlier day are dropped
        // here, because only the confirm button writes flags back.
        assigningTimeListShowModels.clear();
        for (AssigningTimeListModel assigningTimeListModel1 : assigningTimeListModels) {
            if (dayTime.equals(assigningTimeListModel1.getDayTime())) {
                if (!ArrayUtil.isEmpty(assigningTimeListModel1.getMealTypesModels())) {
                    List<MealTypesModel> mealTypesModels = new ArrayList<>();
                    for (MealTypesModel mealTypesModel : assigningTimeListModel1.getMealTypesModels()) {
                        // This clears the select flags on the clone only.
                        MealTypesModel mealClone = mealTypesModel.clone();
                        mealClone.setSelect(false);
                        mealTypesModels.add(mealClone);
                    }
                    // The day clone takes the new meal list, so the original day's meal models are
                    // never shared with what is displayed.
                    AssigningTimeListModel clone = assigningTimeListModel1.clone();
                    clone.setMealTypesModels(mealTypesModels);
                    // Only the first meal entry is preselected, and only if it is refundable. The
                    // header check states are recomputed afterwards.
                    if (clone.getMealTypesModels().get(0).getCanRefundApply()) {
                        clone.getMealTypesModels().get(0).setSelect(true);
                    }
                    assigningTimeListShowModels.add(clone);
                    // Every header type is recomputed because the new day's meals can change each
                    // type's checked and haveCheck state.
                    for (AllFoodSelectModel allFoodSelectModel : foodList) {
                        getTitleSelectState(allFoodSelectModel.getType());
                    }
                    calendarAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
