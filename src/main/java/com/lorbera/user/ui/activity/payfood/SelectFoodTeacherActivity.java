/*
 * Runs the meal-ordering screen for one package and month, mainly for teachers and principals.
 * Intent extras fix the package, month and a state code, and that code decides whether the list is
 * read-only (4), whether paying shows a notice instead (1 and 3), and which hint dialog appears on
 * load. Tapping a meal row toggles it. Tapping its child view opens a shared calendar dialog,
 * where dates are collected in a scratch list and copied into the meal only on confirm. bindView
 * turns the checked meals' unit prices and dates into the shown total. The pay button reads that
 * total, turns each checked meal's dates into JSON, fetches the balance, and starts
 * PayModeActivity.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.MealModel;
import com.lorbera.framework.model.RoleAgreeModel;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.paylib.activity.PayModeActivity;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.ParentBalanceModel;
import com.lorbera.user.model.RolesBean;
import com.lorbera.user.model.SelectFoodTeacherCommitModel;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.BaseActivityPayRelated;
import com.lorbera.user.ui.activity.InformationActivity;
import com.lorbera.user.ui.activity.order.MyOrderListActivity;
import com.lorbera.user.ui.adapter.SelectMealTeacherAdapter;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 教师点餐页
 */
public class SelectFoodTeacherActivity extends BaseActivityPayRelated implements CalendarView.OnCalendarMultiSelectListener, CalendarView.OnCalendarInterceptListener {

    // 支付包ID
    private int packageId;
    // 套餐名称
    private String packageName;
    // 状态
    private int state;
    //购买截止时间
    private String endTime;
    // 老师可点的餐
    private String foodId;
    // 购买套餐选择的套餐ID
    private String modelId;
    // 购买套餐选择的餐次类型
    private String payTypes;
    // 月份
    private String month;

    // 投诉
    private String problemText;
    private ImageView im_back;
    private TextView tv_yes;
    private TextView tv_agree;
    private TextView tv_student_name;
    private TextView tv_school_name;
    private TextView tv_select_text;
    private TextView tv_price;
    private TextView tv_to_pay;
    private TextView tv_to_food_time;
    private RecyclerView ry_meal;
    //选择的所有餐
    private ArrayList<String> mealList;
    //选择的所有餐名称加份数
    private ArrayList<String> mealNameList;
    /**
     * Food ids from the foodId extra, built in loadInfo and handed to the adapter with each loaded
     * meal list.
     */
    private ArrayList<String> foodIdList;

    private MultiStateView multiStateView;
    private TextView tv_select_date;
    //日历选择弹框
    private AlertDialog notificationDialog;

    //投诉建议之后弹框
    private AlertDialog afterDialog;
    //投诉建议之前弹框
    private AlertDialog beforeDialog;
    /**
     * Holds the contract-confirmation dialog so agreeSure can close it after the server accepts.
     */
    private AlertDialog roleAgreeDialog;
    private TextView tv_to_talk_us;
    private TextView tv_to_refund;
    private TextView tv_purchaseInformation;
    private LinearLayout ll_student;
    private LinearLayout ll_bottom;
    private LinearLayout ll_to_pay;
    /**
     * 每顿时间
     */
    private CalendarView calendarView;
    /**
     * Calendar dialog layout, inflated once in initView; every meal's date picking reuses this
     * same view, its CalendarView and its buttons.
     */
    private View contentView;
    private SelectMealTeacherAdapter selectMealAdapter;
    /**
     * Scratch copy of the dates picked in the open calendar dialog. onChildItemClick seeds it from
     * the meal, onCalendarMultiSelect grows or shrinks it, and confirm copies it into the meal;
     * cancelling leaves the meal's own list untouched.
     */
    private List<Calendar> calendarsTemporarily = new ArrayList<>();
    /**
     * 选中的每餐
     */
    private MealModel mealModel;
    //客服信息
    private AppTextTemplateModel model;
    /**
     * 是否显示联系客服
     */
    private boolean talkShow;
    /**
     * Received from the extras and passed unchanged to PayModeActivity.
     */
    private int ifSpecial;
    private AlertDialog rulesDialog;
    /**
     * Role, student and user are read from preferences once per screen and used by loadInfo, the
     * template callback and the pay flow.
     */
    private RolesBean currentRole;
    private StudentModel currentStudent;
    private UserModel userInfo;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Every extra must be present. The int casts unbox, so a missing packageId, state or
        // ifSpecial would throw. month is expected in yyyy-MM form because initCalendarDate and
        // loadFood use it directly.
        packageId = (int) extras.get("packageId");
        month = (String) extras.get("month");
        packageName = (String) extras.get("packageName");
        state = (int) extras.get("state");
        problemText = (String) extras.get("problemText");
        endTime = (String) extras.get("endTime");
        foodId = (String) extras.get("foodId");
        modelId = (String) extras.get("modelId");
        payTypes = (String) extras.get("payTypes");
        ifSpecial = (int) extras.get("ifSpecial");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_select_food;
    }

    @Override
    protected void initViewsAndEvents() {
        // Created before any price is shown; "#0.00" always gives two decimals, so a total of 0
        // shows as "0.00", which the pay check later reads back.
        mDecimalFormat = new DecimalFormat("#0.00");
        // Read before the views are filled, because loadInfo and the async callbacks dereference
        // these three values.
        currentStudent = UserPreferences.getCurrentStudent();
        userInfo = UserPreferences.getUserInfo();
        currentRole = UserPreferences.getCurrentRole();
        // Order matters: initView creates contentView and calendarView, which initCalendarDate
        // configures, and setView needs the listeners and widgets to exist.
        initView();
        initEvent();
        initCalendarDate();
        setView();
    }

    private void initView() {
        ll_to_pay = $(R.id.ll_to_pay);

        tv_purchaseInformation = $(R.id.tv_purchaseInformation);
        tv_to_refund = $(R.id.tv_to_refund);
        tv_to_talk_us = $(R.id.tv_to_talk_us);

        ll_student = $(R.id.ll_student);
        tv_select_text = $(R.id.tv_select_text);
        ll_bottom = $(R.id.ll_bottom);
        multiStateView = $(R.id.multiStateView);
        im_back = $(R.id.im_back);
        tv_student_name = $(R.id.tv_student_name);
        tv_school_name = $(R.id.tv_school_name);
        tv_to_food_time = $(R.id.tv_to_food_time);
        tv_price = $(R.id.tv_price);
        tv_to_pay = $(R.id.tv_to_pay);
        ry_meal = $(R.id.ry_meal);
        selectMealAdapter = new SelectMealTeacherAdapter(mContext);
        ry_meal.setLayoutManager(new LinearLayoutManager(mContext));
        ry_meal.setAdapter(selectMealAdapter);
        // Vertical gap of 16dp converted to pixels between meal cards.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(DensityUtil.dip2px(mContext, 16));
        ry_meal.addItemDecoration(spaceItemDecoration);
        mealList = new ArrayList<>();
        mealNameList = new ArrayList<>();
        // Inflated with a null parent because it becomes the content of notificationDialog, not
        // part of the activity layout.
        contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_intermediate_meal_service_commit, null);
        tv_select_date = contentView.findViewById(R.id.tv_select_date);
        calendarView = contentView.findViewById(R.id.calendarView);
        java.util.Calendar mCalendar = java.util.Calendar.getInstance();
        // Placeholder header showing the real current month; initCalendarDate replaces it at once
        // with the purchase month from the extras.
        tv_select_date.setText(mCalendar.get(java.util.Calendar.YEAR) + "年" + CommonUtils.isLessTen(mCalendar.get(java.util.Calendar.MONTH) + 1) + "月");
    }

    private void setView() {
        // setView is also the retry action of the error page, so a retry repeats every request and
        // re-runs loadInfo, including its hint dialog.
        loadInfo();
        showCustomerService();
        // 加载中
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        loadFood();
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.showMsgDialog("", msg);
            }

            @Override
            public void onSuccess(AppTextTemplateModel model) {
                tv_purchaseInformation.setText(StringUtils.isBlank(model.getPurchaseInformation()) ? "" : model.getPurchaseInformation());
                // In read-only state 4 neither the contract check nor the ordering notice is
                // needed. Otherwise only ROLE_TEACHER and ROLE_PRINCIPAL are checked for an
                // unconfirmed contract.
                if (state != 4) {
                    if (currentRole.getRoleCode().equals("ROLE_TEACHER") || currentRole.getRoleCode().equals("ROLE_PRINCIPAL")) {
                        isAgree();
                    }
                    // The notice is kept in content and passed to PayModeActivity later. If this
                    // response has not arrived when pay is pressed, content is still null.
                    content = model.getNoticeForOrdering();
                    if (!TextUtils.isEmpty(content)) {
                        // The server text can carry a literal backslash followed by n; these two
                        // characters are turned into a real line break so the notice shows on
                        // several lines.
                        if (content.contains("\\n")) {
                            content = content.replace("\\n", "\n");
                        }
                    }
                }
            }
        });
    }

    private void initCalendarDate() {
        // The dialog is built once around the shared contentView and shown from the bottom of the
        // screen over a transparent background.
        notificationDialog = new AlertDialog.Builder(mContext)
                .setView(contentView)
                .create();
        notificationDialog.setCanceledOnTouchOutside(true);
        notificationDialog.getWindow().setGravity(Gravity.BOTTOM);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Parses the purchase month so the calendar can be limited to that one month.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Date date = null;
        try {
            date = sdf.parse(month);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(date);
        //今年
        int currentYear = c.get(java.util.Calendar.YEAR);
        //当月
        int currentMonth = c.get(java.util.Calendar.MONTH) + 1;
        // getActualMaximum gives the month's real length, e.g. 28 for a February outside a leap
        // year, so the range ends on day 28.
        c.set(java.util.Calendar.DAY_OF_MONTH, c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));//最后一天日期
        int day_num = c.get(java.util.Calendar.DAY_OF_MONTH);//最后一天日期
        // Limiting the range to day 1 through the last day keeps the user inside the purchase
        // month.
        calendarView.setRange(currentYear, currentMonth, 1,
                currentYear, currentMonth, day_num);
        //定位到当月第一天
        calendarView.scrollToCalendar(currentYear, currentMonth, 1);
        tv_select_date.setText(currentYear + "年" + currentMonth + "月");

        // This activity receives both the multi-select and the intercept callbacks, which keep
        // calendarsTemporarily in sync and block unmarked days.
        calendarView.setOnCalendarMultiSelectListener(this);
        calendarView.setOnCalendarInterceptListener(this);
    }

    /**
     * 显示客服
     */
    private void showCustomerService() {
        // Fetches customer-service contacts and stores them in the model field and in preferences;
        // the talk-us button and the contact dialog read the model field.
        ApiTextTemplate.getCustomerInfo(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel model) {
                if (model != null) {
                    SelectFoodTeacherActivity.this.model = model;
                    UserPreferences.setAppTextTemplateModel(model);
                    // Other screens are told through EventBus that the customer-service info
                    // changed.
                    EventBus.getDefault().post(new EventCenter(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));
                    // talkShow is set by loadInfo, which setView runs before this request, so the
                    // flag is known when the response arrives. The button shows only past the
                    // deadline and only when a phone number or image exists.
                    if (talkShow) {
                        if (!TextUtils.isEmpty(UserPreferences.getAppTextTemplateModel().getOfficialaccountImg())
                                || !TextUtils.isEmpty(UserPreferences.getAppTextTemplateModel().getServiceTel())) {
                            tv_to_talk_us.setVisibility(View.VISIBLE);
                        } else {
                            tv_to_talk_us.setVisibility(View.GONE);
                        }
                    } else {
                        tv_to_talk_us.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.showMsgDialog(null, msg);

            }
        });
    }

    /**
     * A failure is ignored and no dialog appears. Only state 0 in a non-null reply opens the
     * agreement dialog.
     */
    private void isAgree() {
        ApiTextTemplate.checkContractConfirmation(mContext, new ApiBase.ResponseModel<RoleAgreeModel>() {
            @Override
            public void onFailure(String code, String msg) {

            }

            @Override
            public void onSuccess(RoleAgreeModel model) {
                if (null != model) {
                    if (model.getState() == 0) {
                        showAgreeDialog(model);
                    }
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch; it closes only after agreeSure
     * succeeds.
     */
    private void showAgreeDialog(RoleAgreeModel model) {
        View contentView = View.inflate(mContext, R.layout.dialog_role_agree, null);
        roleAgreeDialog = new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setView(contentView)
                .create();
        roleAgreeDialog.setCanceledOnTouchOutside(false);
        roleAgreeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        roleAgreeDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_content = contentView.findViewById(R.id.tv_content);
        // Stored in a field so mHandler can update this dialog's button during the countdown.
        tv_yes = contentView.findViewById(R.id.tv_yes);
        tv_content.setText(model.getText());
        // The confirm button starts disabled and is enabled by mHandler at the end of the
        // countdown.
        tv_yes.setEnabled(false);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeSure();
            }
        });
        // 倒计时5秒后才能确认
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends the values 5 down to 0, one second apart: six messages over about five
                // seconds, the last of which enables the button.
                for (int i = 5; i >= 0; i--) {
                    try {
                        Message it = new Message();
                        it.what = i;
                        mHandler.sendMessage(it);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
        roleAgreeDialog.show();
    }

    /**
     * On failure the loading dialog closes but the agreement dialog stays open, so the user can
     * tap again. On success the agreement dialog closes and an update event is posted.
     */
    private void agreeSure() {
        mDialog.showLoadingDialog();
        ApiUser.contractConfirmation(mContext, new ApiBase.ResponseMoldel<String>() {

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog("", msg);

            }

            @Override
            public void onSuccess(String model) {
                mDialog.closeDialog();
                EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_UPDATE_KMONEY));
                roleAgreeDialog.cancel();
            }
        });
    }

    /**
     * Created with the no-argument Handler while the activity is constructed, so messages from the
     * countdown thread are handled on the thread that built the activity. msg.what is the number
     * of seconds left.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                tv_yes.setEnabled(true);
                tv_yes.setText("了解并确认同意");
            } else {
                tv_yes.setText("还需阅读" + msg.what + "秒");
            }
        }
    };

    /**
     * Loads the meals for this month, package and modelId. The callbacks switch the page state and
     * show or hide the bottom bar and the header.
     */
    private void loadFood() {
        ApiPackagePay.getPackageFoodList(mContext, month, packageId, modelId, new ApiBase.ResponseMoldel<List<MealModel>>() {
            @Override
            public void onFailure(int code, String msg) {
                // 错误页
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                // The retry button on the error page runs the whole setView again, not just this
                // request.
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setView();

                            }
                        });
                ll_bottom.setVisibility(View.GONE);
                ll_student.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<MealModel> models) {
                // An empty list keeps the header visible but hides the pay bar, since there is
                // nothing to buy.
                if (models.size() <= 0) {
                    ll_bottom.setVisibility(View.GONE);
                    ll_student.setVisibility(View.VISIBLE);
                    // 空页面
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                } else {
                    ll_bottom.setVisibility(View.VISIBLE);
                    ll_student.setVisibility(View.VISIBLE);
                    // 内容页
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    // The second argument makes the list read-only in state 4; foodIdList is the
                    // list loadInfo built earlier in setView.
                    selectMealAdapter.setMealModels(models,state == 4 ? true : false, foodIdList);
                }
            }
        });
    }

    private String content;
    protected DecimalFormat mDecimalFormat;
    /**
     * Sum of unit price times date count, kept in the units getUnitPrice returns; bindView divides
     * it by 100 only when it formats the total.
     */
    private double endPrice = 0.00;

    private void loadInfo() {
        // A parent sees the child's name and school plus class; every other role sees its own
        // nickname and organisation name.
        if (currentRole.getRoleCode().equals("ROLE_PARENT")) {
            tv_student_name.setText(currentStudent.getStudentName());
            tv_school_name.setText(currentStudent.getSchoolName() + currentStudent.getClazzName());
            tv_select_text.setText("请选择孩子每天在校用餐顿数");
        } else {
            tv_student_name.setText(userInfo.getNickName());
            tv_school_name.setText(currentRole.getOrgName());
            tv_select_text.setText("请选择用餐顿数");
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String dates = simpleDateFormat.format(date);
        // State 4 hides the pay bar and compares the deadline with today. Only result 3, meaning
        // today is after endTime, counts as past the deadline. Today equal to endTime (2), before
        // it (1) or unparseable (0) shows the refund path.
        if (state == 4) {
            ll_to_pay.setVisibility(View.GONE);
            boolean retTimeCompare = getTimeCompareSize(endTime, dates) == 3;
            if (retTimeCompare) {
                //已超过缴费时间
                talkShow = true;
                tv_to_refund.setVisibility(View.GONE);
                showBeforeMessage(3);
            } else {
                talkShow = false;
                tv_to_talk_us.setVisibility(View.GONE);
                tv_to_refund.setVisibility(View.VISIBLE);
                showBeforeMessage(2);
            }
        } else {
            talkShow = false;
            ll_to_pay.setVisibility(View.VISIBLE);
            tv_to_talk_us.setVisibility(View.GONE);
            tv_to_refund.setVisibility(View.GONE);
        }

        // Built here so it exists before loadFood's callback passes it to the adapter.
        foodIdList = StringUtils.stringToArrayList(foodId);
    }

    /**
     * 比较日期：1 结束早于开始，2 相同，3 结束晚于开始，0 解析失败
     */
    private int getTimeCompareSize(String startTime, String endTimes) {
        int i = 0;
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date startdt = myFormatter.parse(startTime);
            Date enddt = myFormatter.parse(endTimes);
            if (enddt.getTime() < startdt.getTime()) {
                i = 1;
            } else if (enddt.getTime() == startdt.getTime()) {
                i = 2;
            } else if (enddt.getTime() > startdt.getTime()) {
                i = 3;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return i;

    }

    private void initEvent() {

        // NoDoubleListener guards against repeated taps; the order list opens with orderType 2.
        tv_to_refund.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, MyOrderListActivity.class);
                int a = 2;
                intent.putExtra("orderType", a);
                startActivity(intent);
            }
        });
        tv_to_talk_us.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The toast warns when no phone number or image is cached, then
                // InformationActivity opens with whatever model is cached.
                if (null == model || (null != model && TextUtils.isEmpty(model.getServiceTel()) && TextUtils.isEmpty(model.getOfficialaccountImg()))) {
                    mToast.showMessage("央厨暂未设置客服信息");
                }
                startActivity(new Intent(mContext, InformationActivity.class).putExtra("model", model));
            }
        });
        tv_to_food_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the meal-date view for the same purchase month.
                Intent intent = new Intent(mContext, FoodDateActivity.class);
                intent.putExtra("month", month);
                startActivity(intent);
            }
        });
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // States 1 and 3 never reach payment: state 1 shows problemText with one close
                // button, state 3 shows problemText with a contact option.
                if (state == 1) {
                    showBeforeMessage(1);
                } else if (state == 3) {
                    showAfterMessage();
                } else {
                    boolean isCheck = false;
                    for (MealModel mealModel : selectMealAdapter.getMealModels()) {
                        if (mealModel.isChecked()) {
                            isCheck = true;
                            break;
                        }
                    }
                    // Rejects only when the shown total is 0 and no meal is checked. A checked
                    // meal without dates passes here and is caught by the isHasCalendar check
                    // below.
                    if (Double.valueOf(tv_price.getText().toString().trim()) == 0.00 && !isCheck) {
                        mToast.showMessage("请先勾选餐型哦");
                        return;
                    }
                    List<MealModel> selectMealLists = selectMealAdapter.getMealModels();
                    // These lists are fields reused on every tap, so they are emptied first to
                    // keep earlier taps from adding to the order.
                    if (mealList != null && mealNameList != null) {
                        mealList.clear();
                        mealNameList.clear();
                    }
                    List<SelectFoodTeacherCommitModel> selectFoodTeacherCommitModels = new ArrayList<>();
                    boolean isHasCalendar = false;
                    // Every checked meal adds its food id to mealList. Only those with dates add a
                    // name entry and a commit model. E.g. a meal with 3 dates adds its name
                    // followed by 3 and the meal suffix.
                    for (int i = 0; i < selectMealLists.size(); i++) {
                        if (selectMealLists.get(i).isChecked()) {
                            mealList.add(selectMealLists.get(i).getFoodId());
                            if (!ArrayUtil.isEmpty(selectMealLists.get(i).getCalendars())) {
                                mealNameList.add(selectMealLists.get(i).getName() + selectMealLists.get(i).getCalendars().size() + "餐");
                                isHasCalendar = true;
                                SelectFoodTeacherCommitModel selectFoodTeacherCommitModel = new SelectFoodTeacherCommitModel();
                                selectFoodTeacherCommitModel.setFoodId(selectMealLists.get(i).getFoodId());
                                selectFoodTeacherCommitModel.setPackageTypeId(selectMealLists.get(i).getPackageTypeId());
                                String times = "";
                                for (Calendar c : selectMealLists.get(i).getCalendars()) {
                                    // Each date adds year-month-day plus a comma, so two dates
                                    // give two comma-ended entries in one string.
                                    times = times + c.getYear() + "-" + CommonUtils.isLessTen(c.getMonth()) + "-" + CommonUtils.isLessTen(c.getDay()) + ",";
                                }
                                // The unit price is sent per meal; the total is computed
                                // separately and read from tv_price.
                                selectFoodTeacherCommitModel.setPrice(selectMealLists.get(i).getUnitPrice());
                                selectFoodTeacherCommitModel.setTimes(times);
                                selectFoodTeacherCommitModels.add(selectFoodTeacherCommitModel);
                            }
                        }
                    }
                    // Stops here if every checked meal lacks dates, even though some are checked.
                    if (!isHasCalendar) {
                        mToast.showMessage("请选择用餐日期哦~");
                        return;
                    }
                    String[] str = new String[mealList.size()];
                    str = mealList.toArray(str);

                    // The list of per-meal date strings is serialized to JSON and passed to the
                    // payment page as its calendar argument.
                    String calendar = new Gson().toJson(selectFoodTeacherCommitModels);
                    String[] mealTemp = new String[mealNameList.size()];
                    mealTemp = mealNameList.toArray(mealTemp);
                    String mealName = arrToString(mealTemp);
                    mDialog.showLoadingDialog();
                    // Balance and coin count are fetched fresh on each attempt; the payment page
                    // opens only after this succeeds.
                    ApiUser.getParentPrice(mContext, new ApiBase.ResponseModel<ParentBalanceModel>() {
                        @Override
                        public void onFailure(String code, String msg) {
                            mDialog.closeDialog();
                            mDialog.showMsgDialog("", msg);

                        }

                        @Override
                        public void onSuccess(ParentBalanceModel model) {
                            mDialog.closeDialog();
                            hubi = model.getkBi();
                            String officer;
                            String sonName = TextUtils.isEmpty(userInfo.getNickName()) ? "神秘用户" : userInfo.getNickName();
                            // Office levels 1 and 2 show the nickname with the office name in
                            // full-width parentheses when one is set. A blank nickname falls back
                            // to a fixed placeholder, and other levels use only the nickname or
                            // that placeholder.
                            if (currentRole.getOfficeLevel() == 1
                                    || currentRole.getOfficeLevel() == 2) {
                                if (!TextUtils.isEmpty(userInfo.getNickName())) {
                                    officer = userInfo.getNickName() + (TextUtils.isEmpty(currentRole.getOfficeName()) ? "" : "（" + currentRole.getOfficeName() + "）");
                                } else {
                                    officer = "神秘用户";
                                }
                            } else {
                                officer = sonName;
                            }
                            // The total comes from the text bindView last wrote, and the balance
                            // is divided by 100.00 before it is passed. The result returns under
                            // REQUEST_CODE_TO_PAY.
                            PayModeActivity.actionStart((Activity) mContext, REQUEST_CODE_TO_PAY, packageId,
                                    calendar, null, Double.valueOf(tv_price.getText().toString().trim()), month, packageName, mealName, currentRole.getRoleName(),
                                    officer, false, 1, hubi, model.getBalance() / 100.00, ifSpecial, modelId, payTypes, content, true);
                        }
                    });
                }
            }
        });
        selectMealAdapter.setOnItemClickListener(new SelectMealTeacherAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Read-only in state 4, so taps change nothing.
                if (state == 4) {
                    return;
                }
                // Toggles the row, refreshes only that item with a payload, and recomputes the
                // total, so unchecking a meal with dates removes its share.
                selectMealAdapter.getMealModels().get(position).setChecked(!selectMealAdapter.getMealModels().get(position).isChecked());
                selectMealAdapter.notifyItemChanged(position, 1);
                bindView();
            }

            @Override
            public void onChildItemClick(int position) {
                // Remembers which meal the dialog edits and gives calendarsTemporarily a copy of
                // that meal's dates, so edits stay apart from the meal until confirm.
                mealModel = selectMealAdapter.getMealModels().get(position);
                calendarsTemporarily.clear();
                if (!ArrayUtil.isEmpty(mealModel.getCalendars())) {
                    for (Calendar calendar : mealModel.getCalendars()) {
                        calendarsTemporarily.add(calendar);
                    }
                }
                getDayDialog();
            }
        });
    }

    /**
     * 选择餐次时间
     */
    private void getDayDialog() {
        notificationDialog.show();
        // Marks from the previous meal are cleared first, so only this meal's buy days appear.
        calendarView.clearSchemeDate();
        //标记可购买的日期
        if (!ArrayUtil.isEmpty(mealModel.getBuyTimes())) {
            // Keys are the string form of each marked Calendar, so duplicate buy days collapse
            // into one mark.
            Map<String, Calendar> map = new HashMap<>();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            java.util.Calendar c = java.util.Calendar.getInstance();
            for (String s : mealModel.getBuyTimes()) {
                try {
                    date = simpleDateFormat.parse(s);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                c.setTime(date);
                int year = c.get(java.util.Calendar.YEAR);
                int month = c.get(java.util.Calendar.MONTH) + 1;
                int day = c.get(java.util.Calendar.DAY_OF_MONTH);
                // Key and value are built separately with the same fields and the same scheme
                // text; the scheme is what onCalendarIntercept checks.
                map.put(getSchemeCalendar(year, month, day,
                        0xFF00A95F, "餐").toString(),
                        getSchemeCalendar(year, month, day, 0xFF00A95F, "餐"));
            }
            calendarView.setSchemeDate(map);
        }
        TextView tv_confirm = contentView.findViewById(R.id.tv_confirm);
        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                notificationDialog.cancel();
            }
        });
        //返回上次选择的
        calendarView.clearMultiSelect();
        List<Calendar> calendars = mealModel.getCalendars();
        if (!ArrayUtil.isEmpty(calendars)) {
            calendarView.putMultiSelect(calendars.toArray(new Calendar[calendars.size()]));
        }
        // Confirm copies the scratch list into a new list owned by the meal, then refreshes the
        // adapter and the total. Cancel or an outside touch only closes the dialog.
        tv_confirm.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                notificationDialog.cancel();
                List<Calendar> calendarsTime = new ArrayList<>();
                if (!ArrayUtil.isEmpty(calendarsTemporarily)) {
                    for (Calendar calendar : calendarsTemporarily) {
                        calendarsTime.add(calendar);
                    }
                }
                mealModel.setCalendars(calendarsTime);
                selectMealAdapter.notifyDataSetChanged();
                bindView();
            }
        });
    }

    /**
     * 以年月日初始化标记日期
     *
     * @param year  年
     * @param moth  月
     * @param day   日
     * @param color 标记颜色
     * @param text  文本
     * @return Calendar
     */
    private Calendar getSchemeCalendar(int year, int moth, int day, int color, String text) {
        // The scheme text set here is what lets onCalendarIntercept accept the day; unmarked days
        // are blocked.
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(moth);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    /**
     * Builds a new dialog on each tap. Contact closes it and opens InformationActivity with the
     * cached model; cancel only closes it.
     */
    private void showAfterMessage() {
        View contentView = View.inflate(mContext, R.layout.dialog_select_food_after, null);
        afterDialog = new AlertDialog.Builder(mContext)
                .setView(contentView)
                .create();
        afterDialog.show();
        afterDialog.setCanceledOnTouchOutside(false);
        afterDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        afterDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_content = contentView.findViewById(R.id.tv_content);
        TextView tv_to = contentView.findViewById(R.id.tv_yes);
        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        tv_content.setText(problemText);
        tv_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == model || (null != model && TextUtils.isEmpty(model.getServiceTel()) && TextUtils.isEmpty(model.getOfficialaccountImg()))) {
                    mToast.showMessage("央厨暂未设置客服信息");
                }
                afterDialog.cancel();
                startActivity(new Intent(mContext, InformationActivity.class).putExtra("model", model));
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                afterDialog.cancel();
            }
        });
    }

    /**
     * 提示弹框
     *
     * @param type 1 显示投诉内容，2 退款提示，3 联系客服提示
     */
    private void showBeforeMessage(int type) {
        // Inflates a new dialog on each call and replaces beforeDialog. With outside touches
        // disabled, only its single button closes it.
        View contentView = View.inflate(mContext, R.layout.dialog_select_food_before, null);
        beforeDialog = new AlertDialog.Builder(mContext)
                .setView(contentView)
                .create();
        beforeDialog.show();
        beforeDialog.setCanceledOnTouchOutside(false);
        beforeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        beforeDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_yes = contentView.findViewById(R.id.tv_yes);
        TextView tv_content = contentView.findViewById(R.id.tv_content);
        if (type == 1) {
            tv_content.setText(problemText);
        } else if (type == 2) {
            tv_content.setText("缴费时间内如果想换套餐或者增减类型,请去“我的订单”进行退款然后重新购买");
        } else if (type == 3) {
            tv_content.setText("当前超过缴费时间如果想换套餐或者增减类型，请直接联系客服");
        }

        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beforeDialog.cancel();
            }
        });
    }

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        // Returning true blocks the day, so only days marked in getDayDialog, the meal's buy
        // times, can be selected.
        return !calendar.hasScheme();
    }

    /**
     * Blocked days give no feedback when clicked.
     */
    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

    }

    @Override
    public void onCalendarMultiSelectOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize) {
        // The library reports the selection size after the change: larger than the scratch list
        // means the date was added, smaller means it was removed. E.g. with 2 held, curSize 3 adds
        // and curSize 1 removes.
        if (curSize != calendarsTemporarily.size()) {
            if (curSize > calendarsTemporarily.size()) {
                calendarsTemporarily.add(calendar);
            } else {
                calendarsTemporarily.remove(calendar);
            }
        }
    }


    @Override
    public void onMultiSelectOutOfSize(Calendar calendar, int maxSize) {

    }


    /**
     * Joins with commas and no trailing comma, e.g. {"X2", "Y3"} gives "X2,Y3"; an empty array
     * gives an empty string.
     */
    private String arrToString(String[] str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length; i++) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(str[i]);
        }
        return sb.toString();
    }

    /**
     * Recomputed from scratch each time, so toggles and date changes never build up. Only checked
     * meals with dates count.
     */
    private void bindView() {
        endPrice = 0.00;
        for (MealModel mealModel : selectMealAdapter.getMealModels()) {
            if (mealModel.isChecked() && !ArrayUtil.isEmpty(mealModel.getCalendars())) {
                endPrice += mealModel.getUnitPrice() * mealModel.getCalendars().size();
            }
        }
        // E.g. unit price 1250 with 4 dates gives 5000, shown as "50.00"; the division is done in
        // double, so fractions are kept.
        tv_price.setText(mDecimalFormat.format(endPrice / 100));
    }

    /**
     * Request code passed to PayModeActivity when the payment page is started.
     */
    public static final int REQUEST_CODE_TO_PAY = 100;
    /**
     * Coin count from the balance response, set just before the payment page is started.
     */
    private int hubi;
}
