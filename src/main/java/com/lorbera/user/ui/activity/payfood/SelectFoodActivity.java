/*
 * Lets a parent or staff member choose meal types from one package for a month, shows a running
 * total and hands the selection to the payment screen. getBundleExtras fills the package, month,
 * state and food ids; initViewsAndEvents then reads the cached student, user and role, binds
 * views, wires listeners and calls setView. setView loads header info, customer-service data, the
 * meal list and the notice template in parallel callbacks. The state extra drives behaviour: 4 is
 * view-only, 1 and 3 block payment with a dialog, and any other value lets the pay button fetch
 * the balance and start PayModeActivity. endPrice is shared between item toggles and the displayed
 * total, which the pay click parses back from tv_price.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.MealModel;
import com.lorbera.framework.model.RoleAgreeModel;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.OtherPreferences;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.paylib.activity.PayModeActivity;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.ParentBalanceModel;
import com.lorbera.user.model.RolesBean;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.BaseActivityPayRelated;
import com.lorbera.user.ui.activity.InformationActivity;
import com.lorbera.user.ui.activity.order.MyOrderListActivity;
import com.lorbera.user.ui.adapter.SelectMealAdapter;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectFoodActivity extends BaseActivityPayRelated {

    /**
     * Request code handed to PayModeActivity.actionStart for both parent and staff payments.
     */
    public static final int REQUEST_CODE_TO_PAY = 100;
    private MultiStateView multiStateView;
    /**
     * Customer-service template from getCustomerInfo; stays null until that call succeeds, and
     * both contact buttons check it before opening InformationActivity.
     */
    private AppTextTemplateModel model;
    private ImageView im_back;
    private LinearLayout ll_student, ll_bottom, ll_to_pay;
    private TextView tv_purchaseInformation, tv_student_name, tv_school_name, tv_select_text, tv_to_refund, tv_to_talk_us,
            tv_to_food_time, tv_price, tv_to_pay;
    private RecyclerView ry_meal;
    private SelectMealAdapter selectMealAdapter;
    private StudentModel currentStudent;
    private RolesBean currentRole;
    /**
     * Running total in the units returned by MealModel.getPrice; bindView adds or subtracts one
     * item per toggle and shows it divided by 100.
     */
    private double endPrice = 0;
    private int packageId;
    private String month;
    private String packageName;
    private UserModel userInfo;
    private ArrayList<String> mealList;
    private ArrayList<String> mealNameList;
    /**
     * Purchase state from the extras: 4 hides the pay bar and freezes the total, 1 and 3 make the
     * pay button show a dialog instead of paying.
     */
    private int state;
    private String problemText;
    private String endTime;
    /**
     * Set in loadInfo before showCustomerService runs; only true when state is 4 and today is past
     * endTime, and it gates the contact button's visibility.
     */
    private boolean talkShow;
    private String foodId;
    private ArrayList<String> foodIdList;
    /**
     * Balance from getKbi, cast to int when passed to PayModeActivity.
     */
    private long hubi;
    private int ifSpecial;
    private String modelId;
    private String payTypes;



    private AlertDialog beforeDialog, afterDialog;
    private AlertDialog roleAgreeDialog, rulesDialog;
    private TextView tv_yes;


    protected DecimalFormat mDecimalFormat;


    @Override
    protected void getBundleExtras(Bundle extras) {
        // These casts unbox directly, so packageId, state and ifSpecial must be present in the
        // extras or a NullPointerException is thrown.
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
        // Pattern "#0.00" always keeps one integer digit and two decimals, so 35 shows as "35.00"
        // and 0.5 as "0.50".
        mDecimalFormat = new DecimalFormat("#0.00");
        // loadInfo and the pay click dereference these without null checks, so a role must be
        // cached before this screen opens, and a parent role also needs a current student.
        currentStudent = UserPreferences.getCurrentStudent();
        userInfo = UserPreferences.getUserInfo();
        currentRole = UserPreferences.getCurrentRole();
        // Order matters: initView must assign the views and adapter before initEvent attaches
        // listeners to them, and setView needs both.
        initView();
        initEvent();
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
        selectMealAdapter = new SelectMealAdapter(mContext);
        ry_meal.setLayoutManager(new LinearLayoutManager(mContext));
        ry_meal.setAdapter(selectMealAdapter);
        ry_meal.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 16)));
        mealList = new ArrayList<>();
        mealNameList = new ArrayList<>();
    }

    /**
     * Also used as the retry action, so each retry repeats every step here, including any dialog
     * loadInfo opens.
     */
    private void setView() {
        loadInfo();
        showCustomerService();
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        // loadInfo runs first so foodIdList is parsed before the meal list request returns.
        loadFood();
        ApiTextTemplate.getTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onFailure(String code, String message) {
                mDialog.showMsgDialog("", message);
            }

            @Override
            public void onSuccess(AppTextTemplateModel model) {
                tv_purchaseInformation.setText(StringUtils.isBlank(model.getPurchaseInformation()) ? "" : model.getPurchaseInformation());
                // View-only mode skips both the teacher agreement check and the parent ordering
                // rules.
                if (state != 4) {
                    //老师
                    if (currentRole.getRoleCode().equals("ROLE_TEACHER") || currentRole.getRoleCode().equals("ROLE_PRINCIPAL")) {
                        // Teacher and principal roles go through the agreement check; every other
                        // role falls to the monthly rules dialog.
                        isAgree();
                    } else {
                        //家长
                        String orderingStr = model.getNoticeForOrdering();
                        if (orderingStr != null) {
                            // The server text can carry the two characters backslash and n; they
                            // are turned into real line breaks before display.
                            if (orderingStr.contains("\\n")) {
                                orderingStr = orderingStr.replace("\\n", "\n");
                            }
                        } else {
                            orderingStr = "";
                        }
                        // The rules dialog shows at most once per calendar month: its confirm
                        // button stores the current "yyyy-MM" string, and a matching stored value
                        // skips it here.
                        String current = new SimpleDateFormat("yyyy-MM").format(new Date());
                        if (TextUtils.isEmpty(OtherPreferences.getPayShow()) || !current.equals(OtherPreferences.getPayShow())) {
                            showPayRules(orderingStr);
                        }
                    }
                }

            }
        });
    }

    //客服信息
    private void showCustomerService() {
        ApiTextTemplate.getCustomerInfo(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel model) {
                if (model != null) {
                    // Kept both in the field, which the contact buttons read, and in
                    // UserPreferences, which the visibility check below reads back.
                    SelectFoodActivity.this.model = model;
                    UserPreferences.setAppTextTemplateModel(model);
                    EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));
                    // The contact button appears only when talkShow is set and at least one of the
                    // official-account image or service phone is non-empty.
                    if (talkShow && (!TextUtils.isEmpty(UserPreferences.getAppTextTemplateModel().getOfficialaccountImg()) ||
                            !TextUtils.isEmpty(UserPreferences.getAppTextTemplateModel().getServiceTel()))) {
                        tv_to_talk_us.setVisibility(View.VISIBLE);
                    } else {
                        tv_to_talk_us.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(String code, String message) {
                mDialog.showMsgDialog(null, message);
            }
        });
    }

    //判断老师是否同意签署协议
    private void isAgree() {
        ApiTextTemplate.checkContractConfirmation(mContext, new ApiBase.ResponseModel<RoleAgreeModel>() {
            @Override
            public void onSuccess(RoleAgreeModel model) {
                if (model != null) {
                    // Only state 0 opens the agreement dialog; a null model, any other state or a
                    // failed request leaves it closed.
                    if (model.getState() == 0) {
                        showAgreeDialog(model);
                    }
                }
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });
    }


    //老师签署协议
    private void showAgreeDialog(RoleAgreeModel model) {
        final View view = View.inflate(mContext, R.layout.dialog_role_agree, null);
        // Not cancelable, so the only way out is the confirm button once the countdown enables it.
        roleAgreeDialog = new AlertDialog.Builder(mContext).setCancelable(false).setView(view).create();
        roleAgreeDialog.setCanceledOnTouchOutside(false);
        roleAgreeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        roleAgreeDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_yes = (TextView) view.findViewById(R.id.tv_yes);
        tv_content.setText(model.getText());
        tv_yes.setEnabled(false);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeSure();
            }
        });

        // Background thread posts six messages with what counting 5 down to 0, one per second, to
        // mHandler; the 0 message arrives about five seconds after start and enables the button.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 5; i >= 0; i--) {
                    try {
                        Message message = new Message();
                        message.what = i;
                        mHandler.sendMessage(message);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        roleAgreeDialog.show();

    }

    //确定签署协议
    private void agreeSure() {
        mDialog.showLoadingDialog();
        ApiUser.contractConfirmation(mContext, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onFailure(int code, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog("", message);
            }

            @Override
            public void onSuccess(String json) {
                mDialog.closeDialog();
                EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_UPDATE_KMONEY));
                // The dialog closes only on success; on failure the message is shown and the
                // agreement dialog stays open for another try.
                roleAgreeDialog.cancel();
            }
        });
    }

    /**
     * Created on the thread that builds the activity, so countdown messages are handled on the UI
     * thread; it writes to the tv_yes field, which points at the most recent agreement dialog's
     * button.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 0) {
                tv_yes.setText("还需阅读" + msg.what + "秒");
            } else {
                tv_yes.setEnabled(true);
                tv_yes.setText("了解并确认同意");
            }
        }
    };

    private void loadFood() {
        ApiPackagePay.getPackageFoodList(mContext, month, packageId, modelId, new ApiBase.ResponseMoldel<List<MealModel>>() {
            @Override
            public void onFailure(int code, String message) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                // Retry reruns setView, which sets the loading state and requests everything
                // again.
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setView();
                    }
                });
                ll_bottom.setVisibility(View.GONE);
                ll_student.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<MealModel> ret) {
                // An empty list shows the empty state and hides the bottom bar, so nothing can be
                // paid for.
                if (ret.size() > 0) {
                    ll_bottom.setVisibility(View.VISIBLE);
                    ll_student.setVisibility(View.VISIBLE);
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    // Passes whether the screen is view-only and the food ids parsed from the
                    // foodId extra.
                    selectMealAdapter.setMealModels(ret, state == 4 ? true : false,foodIdList);
                } else {
                    ll_bottom.setVisibility(View.GONE);
                    ll_student.setVisibility(View.VISIBLE);
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }
            }
        });
    }

    //加载信息
    private void loadInfo() {
        //家长
        if (currentRole.getRoleCode().equals("ROLE_PARENT")) {
            tv_student_name.setText(currentStudent.getStudentName());
            // School and class names are joined with no separator.
            tv_school_name.setText(currentStudent.getSchoolName() + currentStudent.getClazzName());
            tv_select_text.setText("请选择孩子每天在校用餐顿数");
            //其他角色
        } else {
            tv_student_name.setText(userInfo.getNickName());
            tv_school_name.setText(currentRole.getOrgName());
            tv_select_text.setText("请选择用餐顿数");
        }
        String dateTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (state == 4) {
            ll_to_pay.setVisibility(View.GONE);
            // Called with endTime first and today second, so 3 means today is after endTime: past
            // the deadline the user is pointed to customer service; on the same day, earlier, or
            // if parsing fails (0) the refund link is shown instead.
            int compareSize = getTimeCompareSize(endTime, dateTime);
            if (compareSize == 3) {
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
        // Turns the foodId extra into the list handed to the adapter once the meals load.
        foodIdList= StringUtils.stringToArrayList(foodId);

    }


    /**
     * Shows the ordering notice; confirming stores the current month so setView skips the dialog
     * for the rest of that month.
     */
    private void showPayRules(String orderingStr) {
        final View view = View.inflate(mContext, R.layout.dialog_pay_rules, null);
        rulesDialog = new AlertDialog.Builder(mContext).setView(view).create();
        rulesDialog.show();
        rulesDialog.setCanceledOnTouchOutside(false);
        rulesDialog.setCancelable(false);
        rulesDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        rulesDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText(orderingStr);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherPreferences.setPayShow(new SimpleDateFormat("yyyy-MM").format(new Date()));
                rulesDialog.cancel();
            }
        });
    }

    /**
     * Returns 1 when the second date is earlier than the first, 2 when equal, 3 when later, and 0
     * when either string fails to parse as yyyy-MM-dd; e.g. a first date two days before the
     * second gives 3.
     */
    private int getTimeCompareSize(String startTime, String endTime) {
        int i = 0;
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date of = dfs.parse(startTime);
            Date nf = dfs.parse(endTime);
            if (nf.getTime() < of.getTime()) {
                i = 1;
            } else if (nf.getTime() == of.getTime()) {
                i = 2;
            } else if (nf.getTime() > of.getTime()) {
                i = 3;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return i;
    }

    private void initEvent() {
        SelectFoodActivity.this.tv_to_refund.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, MyOrderListActivity.class);
                // orderType 2 is the value this screen passes for its refund entry point.
                intent.putExtra("orderType", 2);
                startActivity(intent);
            }
        });
        tv_to_talk_us.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // When model is null or empty, only the toast shows; InformationActivity is not
                // opened.
                if (model == null || (model != null && (TextUtils.isEmpty(model.getServiceTel()) && TextUtils.isEmpty(model.getOfficialaccountImg())))) {
                    mToast.showMessage("央厨暂未设置客服信息");
                    return;
                }
                startActivity(new Intent(mContext, InformationActivity.class).putExtra("model", model));
            }
        });
        tv_to_food_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // State 1 shows problemText in the purchase notice and state 3 shows the
                // contact-support dialog; neither reaches payment.
                if (state == 1) {
                    showBeforeMessage(1);
                } else if (state == 3) {
                    showAfterMessage();
                } else {
                    // Used only as a flag: it becomes 1 at the first checked item and the loop
                    // stops there.
                    int price = 0;
                    for (int i = 0; i < selectMealAdapter.getMealModels().size(); i++) {
                        if (selectMealAdapter.getMealModels().get(i).isChecked()) {
                            price += 1;
                            break;
                        }
                    }
                    // Reads the total back from the displayed text, e.g. "35.00" gives 35.0.
                    double endPrice = Double.valueOf(tv_price.getText().toString().trim());
                    // Blocked only when the total is zero and no item is checked.
                    if (endPrice == 0 && price == 0) {
                        mToast.showMessage("请先勾选餐型哦");
                        return;
                    }

                    List<MealModel> mealModels = selectMealAdapter.getMealModels();
                    // The lists are fields reused across taps, so they are cleared to keep earlier
                    // selections from piling up.
                    if (mealList != null && mealNameList != null) {
                        mealList.clear();
                        mealNameList.clear();
                    }
                    for (int i = 0; i < mealModels.size(); i++) {
                        if (mealModels.get(i).isChecked()) {
                            mealList.add(mealModels.get(i).getFoodId());
                            // Display name is the meal name, its day count and "餐" joined with no
                            // spaces.
                            mealNameList.add(mealModels.get(i).getName() + mealModels.get(i).getDays() + "餐");
                        }
                    }
                    int mealListSize = mealList.size();
                    String[] foodIds = mealList.toArray(new String[mealListSize]);
                    // Ids are joined with commas in list order, matching foodName item for item.
                    final String foodsId = arrToString(foodIds);

                    int mealNameListSize = mealNameList.size();
                    String[] foodNames = mealNameList.toArray(new String[mealNameListSize]);
                    final String foodName = arrToString(foodNames);
                    mDialog.showLoadingDialog();
                    // The balance is fetched on every pay tap, with a loading dialog that closes
                    // on either outcome.
                    ApiUser.getParentPrice(mContext, new ApiBase.ResponseModel<ParentBalanceModel>() {
                        @Override
                        public void onSuccess(final ParentBalanceModel parentBalanceModel) {
                            mDialog.closeDialog();
                            hubi = parentBalanceModel.getKbi();
                            if (currentRole.getRoleCode().equals("ROLE_PARENT")) {
                                // Parent path passes the student's id and the student's name
                                // twice, converts the balance from hundredths with / 100.0, and
                                // ends with false.
                                PayModeActivity.actionStart((Activity) mContext, REQUEST_CODE_TO_PAY, packageId, foodsId, currentStudent.getStudentId(),
                                        Double.valueOf(tv_price.getText().toString().trim()), month, packageName,
                                        foodName, currentStudent.getStudentName(), currentStudent.getStudentName(),
                                        false, 1, (int) hubi, parentBalanceModel.getBalance() / 100.0,ifSpecial,modelId,payTypes, null, false);
                            } else {
                                String userName = TextUtils.isEmpty(userInfo.getNickName()) ? "神秘用户" : userInfo.getNickName();
                                // Office level 1 or 2 gives the nickname followed by the office
                                // name in full-width parentheses, e.g. nickname N and office O
                                // give "N（O）", with no suffix when the office name is empty; an
                                // empty nickname at any level gives "神秘用户".
                                String payerName = currentRole.getOfficeLevel() == 1 || currentRole.getOfficeLevel() == 2 ?
                                        !TextUtils.isEmpty(userInfo.getNickName()) ? userInfo.getNickName() + (TextUtils.isEmpty(currentRole.getOfficeName()) ? "" : "（" + currentRole.getOfficeName() + "）")
                                                : "神秘用户" : userName;
                                // Staff path passes no student id, the role name in place of a
                                // student name, the payer name built above, and ends with true.
                                PayModeActivity.actionStart((Activity) mContext, REQUEST_CODE_TO_PAY, packageId, foodsId, null,
                                        Double.valueOf(tv_price.getText().toString().trim()), month, packageName, foodName, currentRole.getRoleName(),
                                        payerName, false, 1, (int) hubi, parentBalanceModel.getBalance() / 100.0,ifSpecial,modelId,payTypes, null, true);
                            }
                        }

                        @Override
                        public void onFailure(String code, String message) {
                            mDialog.closeDialog();
                            mDialog.showMsgDialog("", message);
                        }
                    });

                }
            }
        });
        selectMealAdapter.setOnItemClickListener(new SelectMealAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Toggles the item first, then refreshes only that row with payload 1.
                selectMealAdapter.getMealModels().get(position).setChecked(!selectMealAdapter.getMealModels().get(position).isChecked());
                selectMealAdapter.notifyItemChanged(position, 1);
                // In view-only mode the checkbox still toggles, but the total is left unchanged.
                if (state == 4) {
                    return;
                }
                bindView(position);
            }
        });
    }


    //无法购买提示，可联系客服
    private void showAfterMessage() {
        // Reached from the pay button in state 3; it shows problemText, and only the cancel button
        // or a successful contact action closes it.
        final View view = View.inflate(mContext, R.layout.dialog_select_food_after, null);
        afterDialog = new AlertDialog.Builder(mContext).setView(view).create();
        afterDialog.show();
        afterDialog.setCanceledOnTouchOutside(false);
        afterDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        afterDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_content, tv_yes, tv_cancel;
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_yes = (TextView) view.findViewById(R.id.tv_yes);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_content.setText(problemText);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // As above, with no model loaded only the toast shows; the dialog stays open and
                // InformationActivity is not opened.
                if (model == null || (model != null && (TextUtils.isEmpty(model.getServiceTel()) && TextUtils.isEmpty(model.getOfficialaccountImg())))) {
                    mToast.showMessage("央厨暂未设置客服信息");
                    return;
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

    //购买提示
    private void showBeforeMessage(int future) {
        final View view = View.inflate(mContext, R.layout.dialog_select_food_before, null);
        beforeDialog = new AlertDialog.Builder(mContext).setView(view).create();
        beforeDialog.show();
        beforeDialog.setCanceledOnTouchOutside(false);
        beforeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        beforeDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        if (future == 1) {
            tv_content.setText(problemText);
        } else if (future == 2) {
            tv_content.setText("缴费时间内如果想换套餐或者增减类型,请去“我的订单”进行退款然后重新购买");
        } else if (future == 3) {
            tv_content.setText("当前超过缴费时间如果想换套餐或者增减类型，请直接联系客服");
        }
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beforeDialog.cancel();
            }
        });
    }

    //String数组转换为String 逗号分割
    private String arrToString(String[] str) {
        // Commas go only between elements, so {"a","b"} gives "a,b" and an empty array gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length; i++) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(str[i]);
        }
        return sb.toString();
    }

    //计算套餐的价格
    private void bindView(int position) {
        // Relies on onItemClick having already flipped the item, so a newly checked item adds its
        // price: checking items priced 1500 and 2000 gives 3500, shown as "35.00", and unchecking
        // the first leaves "20.00".
        if (selectMealAdapter.getMealModels().get(position).isChecked()) {
            endPrice += selectMealAdapter.getMealModels().get(position).getPrice();
        } else {
            endPrice -= selectMealAdapter.getMealModels().get(position).getPrice();
        }
        tv_price.setText(mDecimalFormat.format(endPrice / 100));
    }
}
