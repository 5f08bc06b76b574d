/*
 * Lets the user pick days with planned meals on a month calendar, choose which meals on those days
 * to give up, and submit that as a leave request. update1 loads one month's meal plan into
 * planForLeaveModels and marks those days on the calendar. Selecting a day copies its plan object
 * into planForLeaveShowModels, which backs the per-day list, while foodList drives the row of
 * meal-type chips that select one type across all chosen days. getTitleSelectState keeps the chips
 * and the select-all icon in line with the per-meal flags. The confirm button turns the flagged
 * meals into a JSON payload, shows a summary dialog and sends the request.
 */
package com.lorbera.user.ui.activity.leave;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.MealTypesModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiOrderRefund;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.RegistrationRecordListEvent;
import com.lorbera.user.model.AllFoodSelectModel;
import com.lorbera.user.model.AssigningPlanForLeaveModel;
import com.lorbera.user.model.CustomerModel;
import com.lorbera.user.model.OrderRefundCommitModel;
import com.lorbera.user.ui.adapter.AskForLeaveCalendarAdapter;
import com.lorbera.user.ui.adapter.AskForLeaveCalendarAllFoodAdapter;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskForLeaveActivity extends BaseActivity implements View.OnClickListener, CalendarView.OnCalendarInterceptListener, CalendarView.OnMonthChangeListener, CalendarView.OnCalendarMultiSelectListener {

    /**
     * Views are looked up once in initView; the ones passed this as a second argument route their
     * clicks to onClick.
     */
    private RelativeLayout request_for_leave;
    private TextView leave_record, personal_leave, other, sick_leave;
    private TextView tv_cancel, tv_sure,tv_date;
    /**
     * Leave type sent with the request: 1 personal, 2 sick, 3 other, set by the three type
     * buttons; starts at 1 to match the personal button.
     */
    private int state = 1;
    private EditText et_reason;
    private TextView reason_number;
    private RelativeLayout rl_select_all;
    private ImageView im_select_all;
    private RelativeLayout imDateNext, imDateLast;

    private LinearLayout ll_select_all_btn;

    private RecyclerView ry_cancel_order,ry_select_allfood;
    private AskForLeaveCalendarAllFoodAdapter refundAllFoodAdapter;
    private AskForLeaveCalendarAdapter calendarAdapter;
    private CalendarView calendarView;
    /**
     * Number of calendar days selected at the last multi-select callback; comparing it with the
     * new count is how onCalendarMultiSelect tells an added day from a removed one.
     */
    private int selectSize;
    /**
     * One chip per meal type id found so far, sorted by type id; each chip's check state means
     * every refundable meal of that type on the selected days is selected.
     */
    private List<AllFoodSelectModel> foodList = new ArrayList<>();
    /**
     * Plan days of the month loaded last; replaced on every successful update1.
     */
    private List<AssigningPlanForLeaveModel> planForLeaveModels = new ArrayList<>();
    /**
     * Selected days in date order, backing the calendar list adapter. It holds the same objects as
     * planForLeaveModels, so flag changes made through either list are seen by both.
     */
    private List<AssigningPlanForLeaveModel> planForLeaveShowModels = new ArrayList<>();
    /**
     * Meal type id to display name, never cleared, so types met in earlier months stay as chips;
     * the first name seen for an id is kept.
     */
    private Map<Integer,String> title = new LinkedHashMap<>();
    /**
     * Read from the customer profile; while it is null or not "2" the dialog's extra prompt stays
     * hidden.
     */
    private String refundType;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_ask_for_leave;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        // Views must be bound before listeners are attached, and both before the first load, whose
        // callback uses the adapters and calendarView.
        initView();
        initListener();
        // Loads the month the calendar opens on, as year plus two-digit month.
        update1(calendarView.getCurYear() + "-" + isLessTen(calendarView.getCurMonth()));
        getCustomer();
    }

    private void initView() {
        ImmersionBar.with(this)
                .transparentStatusBar()  //透明状态栏，不写默认透明色
                .statusBarColor(R.color.Cr_F5F6F7)     //设置状态栏颜色，同上
                .statusBarDarkFont(true)               //状态栏字体是深色，不写默认为亮色
                .titleBar($(R.id.titlebar))
                .init();
        initTitleBar("请假", true);
        // Title bar gets the same light grey as the status bar so the two read as one band.
        mTitleBarView.setBackgroundColor(Color.parseColor("#F5F6F7"));

        leave_record = $(R.id.leave_record, this);
        personal_leave = $(R.id.personal_leave, this);
        calendarView = $(R.id.calendarView);
        ry_cancel_order = $(R.id.ry_cancel_order);
        im_select_all = $(R.id.im_select_all);
        rl_select_all = $(R.id.rl_select_all);
        et_reason = $(R.id.et_reason);
        reason_number = $(R.id.reason_number);
        ry_select_allfood = $(R.id.ry_select_allfood);
        ll_select_all_btn = $(R.id.ll_select_all_btn);
        other = $(R.id.other, this);
        sick_leave = $(R.id.sick_leave, this);

        tv_cancel = $(R.id.tv_cancel, this);
        tv_sure = $(R.id.tv_sure, this);
        imDateNext = $(R.id.imDateNext, this);
        imDateLast = $(R.id.imDateLast, this);
        request_for_leave=$(R.id.request_for_leave,this);

        tv_date=$(R.id.tv_date);
        // Header label shows the month unpadded, unlike the padded form used for requests.
        tv_date.setText(calendarView.getCurYear() + "年" + calendarView.getCurMonth() + "月");
        ry_cancel_order.setLayoutManager(new LinearLayoutManager(mContext));
        calendarAdapter = new AskForLeaveCalendarAdapter(planForLeaveShowModels);
        ry_cancel_order.setAdapter(calendarAdapter);
        ry_select_allfood.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        refundAllFoodAdapter = new AskForLeaveCalendarAllFoodAdapter(foodList);
        ry_select_allfood.setAdapter(refundAllFoodAdapter);
        ry_cancel_order.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 16)));
        // Fixed mode is a CalendarView layout setting; it is set after the adapters are attached.
        calendarView.setFixMode();
    }

    private void initListener() {
        calendarView.setOnCalendarMultiSelectListener(this);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarInterceptListener(this);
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
        // Cancel button closes the screen; it uses the debouncing listener, so the tv_cancel
        // branch in onClick is not what runs.
        tv_cancel.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });

        refundAllFoodAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the tapped chip, then copies its new state onto every meal of that type
                // on the selected days, whether or not the meal is refundable; submission filters
                // those out later.
                foodList.get(position).setCheck(!foodList.get(position).isCheck());
                for (AssigningPlanForLeaveModel model : planForLeaveShowModels) {
                    for (MealTypesModel mealTypesModel : model.getMealTypes()) {
                        if (foodList.get(position).getType() == mealTypesModel.getMealTypeId()) {
                            mealTypesModel.setSelect(foodList.get(position).isCheck());
                        }
                    }
                }
                // Select-all is lit only when every chip is checked after the toggle.
                boolean isAll = true;
                for (AllFoodSelectModel model : foodList) {
                    if (!model.isCheck()) {
                        isAll = false;
                    }
                }
                im_select_all.setSelected(isAll);
                refundAllFoodAdapter.notifyDataSetChanged();
                calendarAdapter.notifyDataSetChanged();
            }
        });
        // The adapter reports a meal flag change on a day; the second argument is compared with
        // chip types, so it carries a meal type id.
        calendarAdapter.setClickListener(new AskForLeaveCalendarAdapter.OnChildItemClickListener() {
            @Override
            public void onClick(boolean isCancel, int position) {
                selectAllChange(isCancel, position);
            }
        });
        et_reason.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Live counter against a 200 character display limit.
                reason_number.setText(et_reason.getText().length() + "/200");
            }
        });

        ll_select_all_btn.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                changeAllChildFood();
            }
        });
        tv_sure.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Keyboard is hidden first so the dialog is not covered by it.
                KeyboardUtil.hideSoftKeyboard(mContext, et_reason);
                int countSize = 0;
                List<OrderRefundCommitModel> refundList = new ArrayList<>();
                if (state == 0) {
                    mToast.showMessage("请选择请假类型");
                    return;
                }
                if (planForLeaveShowModels.size() == 0) {
                    mToast.showMessage("请选择日历");
                    return;
                }
                boolean ifBuy = false;
                String subtitle = "";
                // Counts selected meals per type, keyed "id,name"; a LinkedHashMap keeps
                // first-seen order for the summary text.
                Map<String, Integer> caseMap = new LinkedHashMap<>();
                for (AssigningPlanForLeaveModel model : planForLeaveShowModels) {
                    String mealName = "";
                    int typeSize = 0;
                    List<Integer> ids = new ArrayList<>();

                    for (MealTypesModel mealTypesModel : model.getMealTypes()) {
                        // Only meals flagged refundable and selected count; placeholder meals
                        // added to fill chip columns do not pass unless the refundable flag was
                        // set on them.
                        if (mealTypesModel.getCanRefundApply() && mealTypesModel.isSelect()) {
                            // Counting example: type 1 selected on two days and type 2 on one day
                            // gives {"1,name1": 2, "2,name2": 1}.
                            if (caseMap.containsKey(mealTypesModel.getMealTypeId()+","+mealTypesModel.getName())) {
                                caseMap.put(mealTypesModel.getMealTypeId()+","+mealTypesModel.getName(), caseMap.get(mealTypesModel.getMealTypeId()+","+mealTypesModel.getName()) + 1);
                            } else {
                                caseMap.put(mealTypesModel.getMealTypeId()+","+mealTypesModel.getName(), 1);
                            }
                            typeSize++;
                            countSize++;
                            // Builds "name、name、" per day; substring below drops the trailing
                            // separator before the day is added to the subtitle.
                            mealName = mealName + mealTypesModel.getName() + "、";
                            ids.add(mealTypesModel.getMealTypeId());
                        }
                    }
                    // Days with no counted meals are left out of both the subtitle and the
                    // payload.
                    if (typeSize > 0) {
                        subtitle = subtitle + model.getDayTime() + "：" + mealName.substring(0, mealName.length() - 1) + "；";
                        refundList.add(new OrderRefundCommitModel(model.getDayTime(), ids));
                        // ifBuy turns true when any day that contributes meals has getIfBuy()
                        // equal to 1; it decides whether the dialog prompt can appear.
                        if (!ifBuy && model.getIfBuy() == 1) {
                            ifBuy = true;
                        }
                    }
                }
                // Days can be selected with none of their meals chosen, so a separate check is
                // needed after the loop.
                if (countSize == 0) {
                    mToast.showMessage("请选择请假退餐");
                    return;
                }
                JSONArray array = new JSONArray();
                try {
                    for (OrderRefundCommitModel model : refundList) {
                        JSONObject json = new JSONObject();
                        // Server expects a full timestamp, so midnight is appended to the
                        // yyyy-MM-dd day.
                        json.put("dineTime", model.getDineTime() + " 00:00:00");
                        JSONArray mealTypes = new JSONArray();
                        for (Integer code : model.getMealTypes()) {
                            mealTypes.put(code.intValue());
                        }
                        json.put("mealTypes", mealTypes);
                        array.put(json);
                    }
                } catch (JSONException e) {
                    // A JSON failure is only logged; whatever was added before it is still sent
                    // on.
                    e.printStackTrace();
                }
                // Summary reads "applied for" followed by name and count per type, each ending
                // with "meals,"; the name is the second comma-separated piece of the key.
                String content = "共申请";
                for (String name : caseMap.keySet()) {
                    content = content + name.split(",")[1] + caseMap.get(name) + "餐，";
                }
                // Summary goes in as the third argument and the per-day text as the fourth;
                // getDialog shows them in tv_content and tv_detail.
                getDialog(array, ifBuy, content, subtitle);
            }
        });
    }

    /**
     * Fetches the meal plan for a month given as "yyyy-MM" and rebuilds calendar marks, chips and
     * per-day meal lists; called at start and on each month change.
     */
    private void update1(String monthCount) {
        mDialog.showLoadingDialog();
        ApiOrderRefund.getAssigningPlanForLeave(mContext, monthCount, new ApiBase.ResponseModel<List<AssigningPlanForLeaveModel>>() {
            @Override
            public void onSuccess(List<AssigningPlanForLeaveModel> models) {
                mDialog.closeDialog();
                // On an empty or null result nothing is changed: the previous month's plan, marks
                // and chips stay in place.
                if (!ArrayUtil.isEmpty(models)) {
                    Map<String, Calendar> map = new LinkedHashMap<>();
                    Date date;
                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                    for (AssigningPlanForLeaveModel model : models) {
                        date = null;
                        try {
                            // Plan days come as yyyy-MM-dd; parsing yields the year, month and day
                            // for the calendar mark.
                            date = new SimpleDateFormat("yyyy-MM-dd").parse(model.getDayTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        calendar.setTime(date);
                        int year = calendar.get(java.util.Calendar.YEAR);
                        // java.util.Calendar months count from 0, the calendar widget's from 1,
                        // hence the +1.
                        int month = calendar.get(java.util.Calendar.MONTH) + 1;
                        int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
                        if (!ArrayUtil.isEmpty(model.getMealTypes())) {
                            for (MealTypesModel mealTypesModel : model.getMealTypes()) {
                                mealTypesModel.setDineTime(model.getDayTime());
                                // Every meal returned by the server is marked refundable and
                                // tagged with its day, so getCanRefundApply separates real meals
                                // from padding added below.
                                mealTypesModel.setCanRefundApply(true);
                            }
                        }
                        // Marks each plan day in green with one character, chosen by getIfBuy()
                        // equal to 1; the map key is the widget Calendar's string form.
                        map.put(getSchemeCalendar(year, month, day, 0xFF00A95F, model.getIfBuy() == 1 ? "有" : "餐").toString(), getSchemeCalendar(year, month, day, 0xFF00A95F, model.getIfBuy() == 1 ? "有" : "餐"));
                    }

                    if (map.size() > 0) {
                        calendarView.setSchemeDate(map);
                    }
                    planForLeaveModels.clear();
                    planForLeaveModels.addAll(models);
                    // Chips are rebuilt from the accumulated title map, so their check states
                    // reset to the new objects' defaults until getTitleSelectState runs.
                    foodList.clear();
                    refundAllFoodAdapter.notifyDataSetChanged();
                    for (AssigningPlanForLeaveModel model : planForLeaveModels) {
                        for (MealTypesModel mealTypesModel :model.getMealTypes()) {
                            if (!title.containsKey(mealTypesModel.getMealTypeId())) {
                                title.put(mealTypesModel.getMealTypeId(),mealTypesModel.getName());
                            }
                        }
                    }
                    for (Integer code : title.keySet()) {
                        foodList.add(new AllFoodSelectModel(code.intValue(),title.get(code)));
                    }
                    // Sorting by type id gives the chips a stable column order across months.
                    Collections.sort(foodList, new Comparator<AllFoodSelectModel>() {
                        @Override
                        public int compare(AllFoodSelectModel o1, AllFoodSelectModel o2) {
                            return Long.compare(o1.getType(), o2.getType());
                        }
                    });
                    refundAllFoodAdapter.notifyDataSetChanged();

                    // Pads each selected day so its meal list has an entry for every chip type,
                    // inserted at that chip's index, so rows line up with the chip order.
                    for (AssigningPlanForLeaveModel model : planForLeaveShowModels) {
                        for (int i = 0; i < foodList.size(); i++) {
                            boolean isHas = false;
                            for (MealTypesModel mealTypesModel :model.getMealTypes()) {
                                if (foodList.get(i).getType() == mealTypesModel.getMealTypeId()) {
                                    isHas = true;
                                    break;
                                }
                            }

                            if (!isHas) {
                                model.getMealTypes().add(i,new MealTypesModel(foodList.get(i).getType(),foodList.get(i).getName(),model.getDayTime()));
                            }
                        }
                    }
                    calendarAdapter.notifyDataSetChanged();
                    // With days still selected, each chip's state is recomputed from those days'
                    // meal flags, since the rebuild above reset them.
                    if (selectSize > 0) {
                        for (AllFoodSelectModel model : foodList) {
                            getTitleSelectState(model.getType());
                        }
                    }
                    // Pads the newly loaded days the same way so any of them added to the
                    // selection later already has every chip column.
                    for (AssigningPlanForLeaveModel model : planForLeaveModels) {
                        for (int i = 0; i < foodList.size(); i++) {
                            boolean isHas = false;
                            for (MealTypesModel mealTypesModel :model.getMealTypes()) {
                                if (foodList.get(i).getType() == mealTypesModel.getMealTypeId()) {
                                    isHas = true;
                                    break;
                                }
                            }

                            if (!isHas) {
                                model.getMealTypes().add(i,new MealTypesModel(foodList.get(i).getType(),foodList.get(i).getName(),model.getDayTime()));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String code, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }
        });
    }

    /**
     * 获取订单退款
     */
    private void getCustomer() {
        ApiUser.getCustomer(mContext, UserPreferences.getDinersModel().getCustomerId(), new ApiBase.ResponseModel<CustomerModel>() {
            @Override
            public void onFailure(String code, String message) {
            }

            @Override
            public void onSuccess(CustomerModel model) {
                if (model != null) {
                    refundType = model.getRefundType();
                }
            }
        });
    }

    /**
     * When isCancel is true the chip for that type is recomputed from the days' data; otherwise
     * the chip and select-all are unchecked directly, as one unselected meal is enough to clear
     * both.
     */
    private void selectAllChange(boolean isCancel, int position) {
        if (isCancel) {
            getTitleSelectState(position);
        } else {
            im_select_all.setSelected(isCancel);
            for (AllFoodSelectModel model : foodList) {
                if (model.getType() == position) {
                    model.setCheck(isCancel);
                }
            }
            refundAllFoodAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the chip for one meal type from the selected days: checked when no refundable meal of
     * that type is unselected, and marked as having a selectable meal when at least one refundable
     * meal of that type exists.
     */
    private void getTitleSelectState(int code) {
        // Starting at true means that with no selected days, or no refundable meals of this type,
        // the chip reads as checked.
        boolean isCheckAll = true;
        boolean haveCheck = false;
        for (AssigningPlanForLeaveModel model : planForLeaveShowModels) {
            for (MealTypesModel mealTypesModel : model.getMealTypes()) {
                if (!mealTypesModel.isSelect() && mealTypesModel.getCanRefundApply()) {
                    if (code == mealTypesModel.getMealTypeId()) {
                        isCheckAll = false;
                    }
                }
                if (mealTypesModel.getCanRefundApply()) {
                    if (code == mealTypesModel.getMealTypeId()) {
                        haveCheck = true;
                    }
                }
            }
        }
        // Select-all is recomputed over all chips, not just the one updated.
        boolean isAll = true;
        for (AllFoodSelectModel model : foodList) {
            if (model.getType() == code) {
                model.setCheck(isCheckAll);
                model.setHaveCheck(haveCheck);
            }
            if (!model.isCheck()) {
                isAll = false;
            }
        }
        im_select_all.setSelected(isAll);
        refundAllFoodAdapter.notifyDataSetChanged();
    }

    /**
     * Flips select-all and pushes the new state onto every chip and every meal of every selected
     * day, refundable or not.
     */
    private void changeAllChildFood() {
        im_select_all.setSelected(!im_select_all.isSelected());
        for (int i = 0; i < foodList.size(); i++) {
            foodList.get(i).setCheck(im_select_all.isSelected());
        }
        for (AssigningPlanForLeaveModel model : planForLeaveShowModels) {
            for (MealTypesModel mealTypesModel : model.getMealTypes()) {
                mealTypesModel.setSelect(im_select_all.isSelected());
            }
        }
        refundAllFoodAdapter.notifyDataSetChanged();
        calendarAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the views registered in initView: navigation to the record and request screens, and
     * the three leave-type buttons.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.leave_record) {
            startActivity(new Intent(mContext, LeaveRecordActivity.class));
        } else if (id == R.id.request_for_leave) {
            startActivity(new Intent(mContext, RequestForLeaveActivity.class));
        } else if (id == R.id.personal_leave) {
            // Each type button resets all three to the plain style, then highlights itself in the
            // app colour.
            state = 1;
            defaultButton();
            personal_leave.setBackgroundResource(R.drawable.round_white_4dp_stroke_00a95f_1dp);
            personal_leave.setTextColor(ContextCompat.getColor(mContext, R.color.app_default));
        } else if (id == R.id.sick_leave) {
            state = 2;
            defaultButton();
            sick_leave.setBackgroundResource(R.drawable.round_white_4dp_stroke_00a95f_1dp);
            sick_leave.setTextColor(ContextCompat.getColor(mContext, R.color.app_default));
        } else if (id == R.id.other) {
            state = 3;
            defaultButton();
            other.setBackgroundResource(R.drawable.round_white_4dp_stroke_00a95f_1dp);
            other.setTextColor(ContextCompat.getColor(mContext, R.color.app_default));
        } else if (id == R.id.tv_cancel) {
            finish();
        }
    }

    /**
     * Shows the confirm sheet at the bottom of the screen, full width, with no outside-touch
     * dismissal; confirming sends the request.
     */
    private void getDialog(JSONArray commits, boolean ifBuy, String subTitle, String msg) {
        View linearLayout = View.inflate(mContext, R.layout.dialog_leave_confirm, null);
        final AlertDialog accountDialog = new android.app.AlertDialog.Builder(mContext)
                .setView(linearLayout)
                .create();
        accountDialog.show();
        accountDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = accountDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setGravity(Gravity.BOTTOM);
            // Removing decor padding and the window background lets the inflated layout fill the
            // width and draw its own background.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setAttributes(lp);
            dialogWindow.setBackgroundDrawable(null);
        }

        TextView confirm = (TextView) linearLayout.findViewById(R.id.confirm);
        TextView cancel = (TextView) linearLayout.findViewById(R.id.cancel);
        TextView tv_content = (TextView) linearLayout.findViewById(R.id.tv_content);
        TextView tv_detail = (TextView) linearLayout.findViewById(R.id.tv_detail);
        TextView tv_prompt = (TextView) linearLayout.findViewById(R.id.tv_prompt);

        // Extra prompt shows only when the customer's refund type is "2" and at least one day with
        // chosen meals has getIfBuy() equal to 1.
        if ("2".equals(refundType) && ifBuy) {
            tv_prompt.setVisibility(View.VISIBLE);
        } else {
            tv_prompt.setVisibility(View.GONE);
        }
        tv_content.setText(subTitle);
        tv_detail.setText(msg);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountDialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountDialog.dismiss();
                mDialog.showLoadingDialog();
                // Sends -1 as the first id, the leave type, the reason text and the day and meal
                // payload; the returned id list is not used.
                ApiOrderRefund.applyRefund(mContext, -1L, state, et_reason.getText().toString(), commits, new ApiBase.ResponseModel<List<Long>>() {
                    @Override
                    public void onSuccess(List<Long> models) {
                        // Event lets other screens listening for registration record changes
                        // reload before this screen finishes.
                        EventBus.getDefault().post(new RegistrationRecordListEvent());
                        mDialog.closeDialog();
                        mToast.showMessage("请假申请成功");
                        finish();
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        mDialog.closeDialog();
                        mToast.showMessage(message);
                    }
                });
            }
        });
        // Back key on the sheet's view closes only the sheet; other keys fall through.
        linearLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {//表示按返回键 时的操作
                    if (accountDialog.isShowing()) {
                        accountDialog.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Resets all three leave-type buttons to the unselected style; callers then highlight one.
     */
    private void defaultButton() {
        personal_leave.setTextColor(ContextCompat.getColor(mContext, R.color.title_text_color));
        personal_leave.setBackgroundResource(R.drawable.round_white_4dp);
        sick_leave.setTextColor(ContextCompat.getColor(mContext, R.color.title_text_color));
        sick_leave.setBackgroundResource(R.drawable.round_white_4dp);
        other.setTextColor(ContextCompat.getColor(mContext, R.color.title_text_color));
        other.setBackgroundResource(R.drawable.round_white_4dp);
    }

    /**
     * @param year  年
     * @param month 月
     * @param day   日
     * @param color 标记颜色
     * @param text  标记文本
     * @return Calendar
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        // Scheme fields carry the mark colour and text the calendar draws under a day; the map key
        // in update1 is built from a second object made with the same values.
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        // Returns true for days without a mark, so only days that have a meal plan can be
        // selected.
        return !calendar.hasScheme();
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

    }

    @Override
    public void onCalendarMultiSelectOutOfRange(Calendar calendar) {

    }

    @Override
    public void onMultiSelectOutOfSize(Calendar calendar, int maxSize) {

    }

    /**
     * Keeps planForLeaveShowModels in step with the calendar selection, one day per callback,
     * using the change in count to tell add from remove.
     */
    @Override
    public void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize) {
        KeyboardUtil.hideSoftKeyboard(mContext, et_reason);
        if (curSize != selectSize) {
            // Builds yyyy-MM-dd with zero padding to match getDayTime; month 3, day 7 becomes
            // "-03-07".
            String monthCount = calendar.getYear() + "-" + (calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth()) + "-" + (calendar.getDay() < 10 ? "0" + calendar.getDay() : calendar.getDay());
            // A smaller count than before means a day was deselected; its entry is removed and the
            // list is told which row went.
            if (curSize < selectSize) {
                int positionInt = 0;
                for (int i = 0; i < planForLeaveShowModels.size(); i++) {
                    if (monthCount.equals(planForLeaveShowModels.get(i).getDayTime())) {
                        positionInt = i;
                        planForLeaveShowModels.remove(planForLeaveShowModels.get(i));
                        break;
                    }
                }
                calendarAdapter.notifyItemRemoved(positionInt);
            } else {
                int index = 0;
                String dayTime = "";
                // Looks the day up only among the loaded month's plan; since only marked days pass
                // the intercept, the tapped day is in the month shown.
                for (AssigningPlanForLeaveModel model : planForLeaveModels) {
                    if (monthCount.equals(model.getDayTime())) {
                        for (MealTypesModel mealTypesModel : model.getMealTypes()) {
                            // All meals of a newly added day start unselected, even when that
                            // object was selected and flagged earlier.
                            mealTypesModel.setSelect(false);
                        }
                        dayTime = model.getDayTime();
                        planForLeaveShowModels.add(model);
                    }
                }
                // Selected days are kept in date order so the list reads chronologically; the new
                // day's position is found after sorting for the insert notification.
                Collections.sort(planForLeaveShowModels, new Comparator<AssigningPlanForLeaveModel>() {
                    @Override
                    public int compare(AssigningPlanForLeaveModel o1, AssigningPlanForLeaveModel o2) {
                        return Long.compare(CommonUtils.getTimestamp(o1.getDayTime()), CommonUtils.getTimestamp(o2.getDayTime()));
                    }
                });
                if (!ArrayUtil.isEmpty(planForLeaveShowModels)) {
                    for (int i = 0; i < planForLeaveShowModels.size(); i++) {
                        if (dayTime.equals(planForLeaveShowModels.get(i).getDayTime())) {
                            index = i;
                            break;
                        }
                    }
                }
                calendarAdapter.notifyItemInserted(index);
            }
            // Every chip is recomputed because adding or removing a day can change whether each
            // type is fully selected.
            for (AllFoodSelectModel model : foodList) {
                getTitleSelectState(model.getType());
            }
        }
        selectSize = curSize;
        if (curSize > 0) {
            // The chip row and select-all show only while at least one day is selected.
            rl_select_all.setVisibility(View.VISIBLE);
        } else {
            rl_select_all.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMonthChange(int year, int month) {
        // Month change from swipe or the arrow buttons updates the label and loads that month's
        // plan.
        tv_date.setText(year + "年" + month + "月");
        update1(year + "-" + isLessTen(month));
    }

    /**
     * Returns the number as a two-digit string: 3 becomes "03", 11 stays "11".
     */
    private String isLessTen(int number) {
        if (number < 10) {
            return "0" + number;
        } else {
            return "" + number;
        }
    }
}
