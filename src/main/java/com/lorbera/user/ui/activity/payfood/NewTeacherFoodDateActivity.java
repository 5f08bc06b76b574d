/*
 * Lets the user pick days and, per day, meal types on a multi-select month calendar. The user
 * edits copies, and the choice is written back into the received day list only on confirm.
 * getBundleExtras fills the day list and the meal-type names. setView completes each day's meal
 * list against a sorted row of all meal types, marks every day as a calendar scheme and
 * pre-selects the days that hold a selected refundable meal. The calendar callbacks add or remove
 * deep copies in assigningTimeListShowModels, and getTitleSelectState keeps the type row and the
 * master toggle in step. The confirm button copies the flags back by id and meal type and returns
 * RESULT_OK with no data.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the calendar's multi-select, intercept and month-change listener, so all
 * calendar events arrive through the overrides below.
 */
public class NewTeacherFoodDateActivity extends BaseActivity implements CalendarView.OnCalendarMultiSelectListener, CalendarView.OnCalendarInterceptListener, CalendarView.OnMonthChangeListener {
  private TextView tv_select_date;
  private CalendarView calendarView;
  /**
   * Lookup table for meal-type names, searched linearly by getMealTypeName.
   */
  private ArrayList<PackageTypeModel> packageTypeModels = new ArrayList<>();// 餐别model
  /**
   * Every day received from the caller. Only the confirm button writes selection flags back into
   * these entries.
   */
  private ArrayList<AssigningTimeListModel> assigningTimeListModels = new ArrayList<>();// 套餐列表model
  /**
   * Deep copies of the days currently selected on the calendar, shown by calendarAdapter. Edits
   * here leave assigningTimeListModels untouched until confirm.
   */
  private List<AssigningTimeListModel> assigningTimeListShowModels = new ArrayList<>();// 展示的套餐列表model
  private RelativeLayout imDateLast;// 日期前一个月按钮
  private RelativeLayout imDateNext;// 日期后一个月按钮
  private RecyclerView ry_cancel_order;
  private TeacherBuyCalendarAdapter calendarAdapter;
  /**
   * One header entry per meal type, sorted by ascending type in setView. Its check flags mirror
   * the selected, refundable meals of that type in the shown days.
   */
  private List<AllFoodSelectModel> foodList = new ArrayList<>();
  /**
   * Scheme marks keyed by the Calendar's toString. Every received day gets an entry, which is what
   * lets onCalendarIntercept allow only those days.
   */
  private Map<String, Calendar> map;
  /**
   * Meal type to display name in first-seen order. It is used only to collect distinct types
   * before foodList is built and sorted.
   */
  private Map<Integer, String> title = new LinkedHashMap<>();
  private RecyclerView ry_select_allfood;
  private AskForLeaveCalendarAllFoodAdapter refundAllFoodAdapter;//退餐所有饭品
  private ImageView im_select_all;
  private LinearLayout ll_select_all_btn;
  /**
   * Last known count of selected calendar days. onCalendarMultiSelect compares the new count with
   * it to tell an added day from a removed one.
   */
  private int selectSize;
  private RelativeLayout rl_select_all;

  @Override
  protected void getBundleExtras(Bundle extras) {
    // The binder is cast straight to TeacherFoodDateBigBinder, so the extra must carry that type
    // under this key or the cast throws.
    packageTypeModels = extras.getParcelableArrayList("packageTypeModels");
    //套餐列表
    TeacherFoodDateBigBinder timeListModels = (TeacherFoodDateBigBinder) extras.getBinder("TimeListModels");
    // The days are read into the field here. setView later relies on this list being non-empty.
    assigningTimeListModels.addAll(timeListModels.getAssigningTimeListModels());
  }

  @Override
  protected int getContentViewLayoutID() {
    return R.layout.activity_new_teacher_food_date;
  }

  @Override
  protected void initViewsAndEvents() {
    ImmersionBar.with(this)
        .transparentStatusBar()
        .titleBar($(R.id.titlebar))
        .statusBarDarkFont(true)
        .init();
    // initView must run first, because setView notifies the adapters it creates. The listeners are
    // attached last, after setView has seeded the calendar selection and selectSize.
    initView();
    setView();
    initEvent();
  }

  private void initView() {
    initTitleBarTransparent("自选日历", true);
    tv_select_date = $(R.id.tv_select_date);
    calendarView = $(R.id.calendarView);
    // Provisional header showing the current month. setView replaces it with the month of the
    // first received day.
    tv_select_date.setText(calendarView.getCurYear() + "年" + CommonUtils.isLessTen(calendarView.getCurMonth()) + "月");
    imDateLast = $(R.id.imDateLast);
    imDateNext = $(R.id.imDateNext);
    ry_cancel_order = $(R.id.ry_cancel_order);
    im_select_all = $(R.id.im_select_all);
    ll_select_all_btn = $(R.id.ll_select_all_btn);
    rl_select_all = $(R.id.rl_select_all);
    ry_select_allfood = $(R.id.ry_select_allfood);
    ry_select_allfood.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
    refundAllFoodAdapter = new AskForLeaveCalendarAllFoodAdapter(foodList);
    ry_select_allfood.setAdapter(refundAllFoodAdapter);
    ry_cancel_order.setLayoutManager(new LinearLayoutManager(mContext));
    calendarAdapter = new TeacherBuyCalendarAdapter(assigningTimeListShowModels);
    ry_cancel_order.setAdapter(calendarAdapter);
    // Adds 16dp of spacing between day cards, converted to pixels for this device.
    ry_cancel_order.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 16)));
  }

  private void initEvent() {
    calendarView.setOnCalendarMultiSelectListener(this);

    calendarView.setOnMonthChangeListener(this);

    imDateLast.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Paging only moves the calendar. The header text is updated through onMonthChange.
        calendarView.scrollToPre();
      }
    });
    imDateNext.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        calendarView.scrollToNext();
      }
    });

    // Installs onCalendarIntercept, which blocks days that carry no scheme.
    calendarView.setOnCalendarInterceptListener(this);

    ll_select_all_btn.setOnClickListener(new NoDoubleListener() {
      @Override
      protected void onNoDoubleClick(View v) {
        changeAllChildFood();
      }
    });

    refundAllFoodAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Toggles one meal type in the header row and applies that state to every meal of the same
        // type in the shown days, whether refundable or not. The master toggle then becomes the
        // AND of all header flags.
        foodList.get(position).setCheck(!foodList.get(position).isCheck());
        for (AssigningTimeListModel model : assigningTimeListShowModels) {
          for (MealTypesModel typeModel : model.getMealTypesModels()) {
            if (foodList.get(position).getType() == typeModel.getMealTypeId()) {
              typeModel.setSelect(foodList.get(position).isCheck());
            }
          }
        }
        boolean isCheckAll = true;
        for (AllFoodSelectModel model : foodList) {
          if (!model.isCheck()) {
            isCheckAll = false;
          }
        }
        im_select_all.setSelected(isCheckAll);
        refundAllFoodAdapter.notifyDataSetChanged();
        calendarAdapter.notifyDataSetChanged();
      }
    });
    calendarAdapter.setClickListener(new TeacherBuyCalendarAdapter.OnChildItemClickListener() {
      @Override
      public void onClick(boolean selectAll, int type) {
        selectAllChange(selectAll, type);
      }
    });

    $(R.id.tv_cancel).setOnClickListener(new NoDoubleListener() {
      @Override
      protected void onNoDoubleClick(View v) {
        finish();
      }
    });
    $(R.id.tv_sure).setOnClickListener(new NoDoubleListener() {
      @Override
      protected void onNoDoubleClick(View v) {
        // With no selected day, confirm stops here with a toast and the screen stays open.
        if (ArrayUtil.isEmpty(assigningTimeListShowModels)) {
          mToast.showMessage("请选择日期");
          return;
        }

        // 将展示列表中的选择状态同步回原始列表，未展示的日期全部取消选择
        for (int i = assigningTimeListModels.size() - 1; i >= 0; i--) {
          boolean b = false;
          for (AssigningTimeListModel model : assigningTimeListShowModels) {
            // Days are matched by id. Each meal is then matched by meal type id, so only flags
            // whose type exists on both sides are copied.
            if (model.getId() == assigningTimeListModels.get(i).getId()) {
              b = true;
              if (!ArrayUtil.isEmpty(model.getMealTypesModels()) &&
                  !ArrayUtil.isEmpty(assigningTimeListModels.get(i).getMealTypesModels())) {
                for (MealTypesModel mealTypesModel : model.getMealTypesModels()) {
                  for (MealTypesModel typesModel : assigningTimeListModels.get(i).getMealTypesModels()) {
                    if (mealTypesModel.getMealTypeId() == typesModel.getMealTypeId()) {
                      typesModel.setSelect(mealTypesModel.isSelect());
                    }
                  }
                }
              }
            }
          }

          // An original day with no shown copy was deselected or never selected, so all of its
          // meals are cleared.
          if (!b && !ArrayUtil.isEmpty(assigningTimeListModels.get(i).getMealTypesModels())) {
            for (MealTypesModel typesModel : assigningTimeListModels.get(i).getMealTypesModels()) {
              typesModel.setSelect(false);
            }
          }
        }
        // No Intent is attached. The result is carried only by the selection flags changed on the
        // entries of assigningTimeListModels.
        setResult(Activity.RESULT_OK);
        finish();
      }
    });
  }

  private void setView() {
    // Expects getDayTime as yyyy-MM-dd, the same pattern parsed below. The calendar opens on the
    // month of the first day, and an empty list throws here.
    String[] split = assigningTimeListModels.get(0).getDayTime().split("-");
    int year = Integer.valueOf(split[0]);
    int month = Integer.valueOf(split[1]);
    calendarView.scrollToCalendar(year, month, 1);
    tv_select_date.setText(Integer.valueOf(split[0]) + "年" + Integer.valueOf(split[1]) + "月");
    calendarView.setWeekStarWithMon();
    map = new HashMap<>();
    mDialog.showLoadingDialog();
    mDialog.closeDialog();
    // 收集所有出现过的餐别
    for (AssigningTimeListModel value : assigningTimeListModels) {
      // Distinct types come from getMealSelectTypes of all days, while the initial ticks below
      // come from getMealTypes.
      for (Integer type : value.getMealSelectTypes()) {
        if (!title.containsKey(type)) {
          title.put(type, getMealTypeName(type));
        }
      }
    }
    for (Integer type : title.keySet()) {
      foodList.add(new AllFoodSelectModel(type, title.get(type)));
    }
    // Sorting fixes the column order that every day's meal list is aligned to by index below.
    Collections.sort(foodList, new Comparator<AllFoodSelectModel>() {
      @Override
      public int compare(AllFoodSelectModel o1, AllFoodSelectModel o2) {
        return Long.compare(o1.getType(), o2.getType());
      }
    });
    refundAllFoodAdapter.notifyDataSetChanged();
    for (AssigningTimeListModel value : assigningTimeListModels) {
      // A day without meals gets one entry per header type. For example, with header types 1, 2, 3
      // and getMealTypes [2], it becomes [1 unselected, 2 selected, 3 unselected].
      if (ArrayUtil.isEmpty(value.getMealTypesModels())) {
        value.setMealTypesModels(new ArrayList<>());
        for (int i = 0; i < foodList.size(); i++) {
          boolean isCheck = false;
          for (Integer type : value.getMealTypes()) {
            if (foodList.get(i).getType() == type) {
              value.getMealTypesModels().add(i, new MealTypesModel(foodList.get(i).getType(), foodList.get(i).getName(), value.getDayTime(), true));
              isCheck = true;
              break;
            }
          }
          if (!isCheck) {
            value.getMealTypesModels().add(i, new MealTypesModel(foodList.get(i).getType(), foodList.get(i).getName(), value.getDayTime()));
          }
        }
      } else {
        // Existing meal lists are kept, and each missing header type is inserted at the header's
        // index, selected when getMealTypes contains it.
        for (int i = 0; i < foodList.size(); i++) {
          boolean isCheck = false;
          for (MealTypesModel mealTypesModel : value.getMealTypesModels()) {
            if (foodList.get(i).getType() == mealTypesModel.getMealTypeId()) {
              isCheck = true;
              break;
            }
          }
          if (!isCheck) {
            for (Integer type : value.getMealTypes()) {
              if (foodList.get(i).getType() == type) {
                value.getMealTypesModels().add(i, new MealTypesModel(foodList.get(i).getType(), foodList.get(i).getName(), value.getDayTime(), true));
                isCheck = true;
                break;
              }
            }
            if (!isCheck) {
              value.getMealTypesModels().add(i, new MealTypesModel(foodList.get(i).getType(), foodList.get(i).getName(), value.getDayTime()));
            }
          }
        }
      }
    }
    calendarView.clearMultiSelect();
    List<Calendar> calendars = new ArrayList<>();
    Date date = null;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    java.util.Calendar instance = java.util.Calendar.getInstance();
    for (AssigningTimeListModel value : assigningTimeListModels) {

      boolean isFoodCanSelectFood = false;

      for (MealTypesModel model : value.getMealTypesModels()) {
        // A day starts selected only if at least one meal is both selected and refundable.
        if (model.isSelect() && model.getCanRefundApply()) {
          isFoodCanSelectFood = true;
        }
      }
      try {
        date = sdf.parse(value.getDayTime());
      } catch (ParseException e) {
        e.printStackTrace();
      }
      instance.setTime(date);
      int year1 = instance.get(java.util.Calendar.YEAR);
      // java.util.Calendar months count from 0, while the calendar view uses 1 to 12, hence the
      // +1.
      int month1 = instance.get(java.util.Calendar.MONTH) + 1;
      int day1 = instance.get(java.util.Calendar.DATE);
      if (isFoodCanSelectFood) {
        calendars.add(getSchemeCalendar(year1, month1, day1, 0xFF00A95F, value.getMealTypes().size() + "餐"));
        // The day and each of its meals are cloned, so edits in the lower list do not reach the
        // original until confirm.
        AssigningTimeListModel temp = value.clone();
        List<MealTypesModel> tempList = new ArrayList<>();
        if (!ArrayUtil.isEmpty(value.getMealTypesModels())) {
          for (MealTypesModel mealTypesModel : value.getMealTypesModels()) {
            tempList.add(mealTypesModel.clone());
          }
        }
        temp.setMealTypesModels(tempList);
        assigningTimeListShowModels.add(temp);
      }
      // Every received day gets a scheme, selected or not, and its text counts getMealSelectTypes,
      // not getMealTypes as for the pre-selected marks.
      map.put(getSchemeCalendar(year1, month1, day1, 0xFF00A95F, value.getMealSelectTypes().size() + "餐").toString(),
          getSchemeCalendar(year1, month1, day1, 0xFF00A95F, value.getMealSelectTypes().size() + "餐"));
    }
    calendarView.setSchemeDate(map);
    calendarView.putMultiSelect(calendars.toArray(new Calendar[calendars.size()]));
    // Seeds the count that onCalendarMultiSelect compares against. With no pre-selected day, the
    // select-all bar is hidden.
    selectSize = calendars.size();
    if (selectSize == 0) {
      rl_select_all.setVisibility(View.GONE);
    } else {
      rl_select_all.setVisibility(View.VISIBLE);
    }
    // Derives each header entry's check state and the master toggle from the copies just built.
    for (AllFoodSelectModel foodModel : foodList) {
      getTitleSelectState(foodModel.getType());
    }
    refundAllFoodAdapter.notifyDataSetChanged();
    calendarAdapter.notifyDataSetChanged();
  }

  /**
   * Returns the name of the first model whose id matches, or an empty string when none does.
   */
  private String getMealTypeName(int mealTypes) {
    for (PackageTypeModel model : packageTypeModels) {
      if (model.getMealTypeId() == mealTypes) {
        return model.getName();
      }
    }
    return "";
  }

  /**
   * 单个item的全选按钮
   */
  private void selectAllChange(boolean checkedselectAll, int type) {
    // A child reporting all-selected does not force the header on. The state is recomputed from
    // the shown days instead. A false value clears the master toggle and this type's header flag
    // directly.
    if (checkedselectAll) {
      getTitleSelectState(type);
    } else {
      //将全选按钮置为false
      im_select_all.setSelected(checkedselectAll);
      //将单独一项置为false
      for (AllFoodSelectModel model : foodList) {
        if (model.getType() == type) {
          model.setCheck(checkedselectAll);
        }
      }
      refundAllFoodAdapter.notifyDataSetChanged();
    }

  }

  /**
   * Builds the marker for one day. Two markers built from the same arguments give the same
   * toString, which serves as the key in map.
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
   * Flips the master toggle and copies its new state to every header entry and every meal of every
   * shown day, refundable or not.
   */
  private void changeAllChildFood() {
    im_select_all.setSelected(!im_select_all.isSelected());
    for (int i = 0; i < foodList.size(); i++) {
      foodList.get(i).setCheck(im_select_all.isSelected());
    }
    for (AssigningTimeListModel model : assigningTimeListShowModels) {
      for (MealTypesModel typesModel : model.getMealTypesModels()) {
        typesModel.setSelect(im_select_all.isSelected());
      }
    }
    refundAllFoodAdapter.notifyDataSetChanged();
    calendarAdapter.notifyDataSetChanged();
  }

  @Override
  public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

  }

  @Override
  public boolean onCalendarIntercept(Calendar calendar) {
    // Returning true blocks the click, so only days with a scheme, which are the received days,
    // can be selected.
    return !calendar.hasScheme();
  }

  @Override
  public void onMonthChange(int year, int month) {
    tv_select_date.setText(year + "年" + CommonUtils.isLessTen(month) + "月");
  }

  @Override
  public void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize) {
    // curSize is the selection count after the click. A value equal to selectSize changes no list.
    if (curSize != selectSize) {
      // Builds the key in the same zero-padded yyyy-MM-dd form as getDayTime: month 3 and day 7
      // become "03" and "07".
      String time = calendar.getYear() + "-"
          +
          (calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth())
          + "-"
          +
          (calendar.getDay() < 10 ? "0" + calendar.getDay() : calendar.getDay());

      // 取消选中
      if (curSize < selectSize) {
        // Meals are cleared on the copy before it is dropped from the shown list.
        for (AssigningTimeListModel model : assigningTimeListShowModels) {
          if (time.equals(model.getDayTime())) {
            for (MealTypesModel mealTypesModel : model.getMealTypesModels()) {
              mealTypesModel.setSelect(false);
            }
            assigningTimeListShowModels.remove(model);
            // The break ends the for-each right after remove. Continuing the iteration over a list
            // that was just changed would throw ConcurrentModificationException.
            break;
          }
        }
        calendarAdapter.notifyDataSetChanged();
      } else {
        // An added day starts with every meal unticked. The flags are cleared on the copy only,
        // so the original entry keeps its state until confirm. Days whose meal list is empty are
        // not added.
        for (AssigningTimeListModel model : assigningTimeListModels) {
          if (time.equals(model.getDayTime())) {
            if (!ArrayUtil.isEmpty(model.getMealTypesModels())) {
              List<MealTypesModel> tempList = new ArrayList<>();
              for (MealTypesModel mealTypesModel : model.getMealTypesModels()) {
                MealTypesModel tempModel = mealTypesModel.clone();
                tempModel.setSelect(false);
                tempList.add(tempModel);
              }
              AssigningTimeListModel temp = model.clone();
              temp.setMealTypesModels(tempList);
              assigningTimeListShowModels.add(temp);
              calendarAdapter.notifyDataSetChanged();
            }

          }
        }
        // Keeps the shown days in chronological order, since a newly added copy is appended at the
        // end.
        Collections.sort(assigningTimeListShowModels, new Comparator<AssigningTimeListModel>() {
          @Override
          public int compare(AssigningTimeListModel o1, AssigningTimeListModel o2) {
            return Long.compare(CommonUtils.getTimestamp(o1.getDayTime()), CommonUtils.getTimestamp(o2.getDayTime()));
          }
        });
        calendarAdapter.notifyDataSetChanged();
      }
      // Header and master states are rebuilt for every type after an add or a remove.
      for (AllFoodSelectModel foodModel : foodList) {
        getTitleSelectState(foodModel.getType());
      }
    }
    // The count is stored even when it did not change, and the select-all bar is shown only while
    // at least one day is selected.
    this.selectSize = curSize;
    if (curSize <= 0) {
      rl_select_all.setVisibility(View.GONE);
    } else {
      rl_select_all.setVisibility(View.VISIBLE);
    }

  }

  @Override
  public void onCalendarMultiSelectOutOfRange(Calendar calendar) {

  }

  @Override
  public void onMultiSelectOutOfSize(Calendar calendar, int maxSize) {

  }

  /**
   * Non-refundable meals are ignored. The type's header flag is true unless some refundable meal
   * of that type is unselected. haveCheck is true if any refundable meal of that type exists.
   * Example: type 2 selected on one day and unselected on another gives check false and haveCheck
   * true. With no shown days, check is true and haveCheck is false.
   */
  private void getTitleSelectState(int type) {
    boolean allCheck = true;
    boolean typeCheck = true;
    boolean typeHaveCheck = false;
    for (AssigningTimeListModel model1 : assigningTimeListShowModels) {
      for (MealTypesModel mealTypesModel : model1.getMealTypesModels()) {
        if (!mealTypesModel.isSelect() && mealTypesModel.getCanRefundApply() && type == mealTypesModel.getMealTypeId()) {
          typeCheck = false;
        }
        if (mealTypesModel.getCanRefundApply() && type == mealTypesModel.getMealTypeId()) {
          typeHaveCheck = true;
        }
      }
    }

    for (AllFoodSelectModel model : foodList) {
      if (model.getType() == type) {
        model.setCheck(typeCheck);
        model.setHaveCheck(typeHaveCheck);
      }
      // The master toggle is the AND of every header flag, read after this type's flag has been
      // updated.
      if (!model.isCheck()) {
        allCheck = false;
      }
    }
    im_select_all.setSelected(allCheck);
    refundAllFoodAdapter.notifyDataSetChanged();
  }
}
