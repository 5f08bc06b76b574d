/*
 * Lets the user pick dates on a calendar and tick meal types on each date to request a refund for
 * one order, then submits the request. initViewsAndEvents builds the views, wires the listeners,
 * loads the refundable dates through update and fetches the customer's refundType through
 * getCustomer. update keeps only dates that have at least one refundable item, marks them as
 * scheme days on the calendar and builds one header chip per meal type; onCalendarIntercept then
 * blocks every day without a scheme. Multi-select callbacks copy entries from refundListModels
 * into the chronologically sorted refundShowListModels, and the chips and select-all icon are kept
 * in step with the item select flags. The confirm button turns the selection into a JSON array
 * plus summary text, shows a bottom dialog, and posts applyRefund if the user confirms.
 */
package com.lorbera.user.ui.activity.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiOrderRefund;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.AllFoodSelectModel;
import com.lorbera.user.model.CanRefundListItemsModel;
import com.lorbera.user.model.CanRefundListModel;
import com.lorbera.user.model.CustomerModel;
import com.lorbera.user.model.OrderRefundCommitModel;
import com.lorbera.user.ui.adapter.OrderRefundCalendarAdapter;
import com.lorbera.user.ui.adapter.OrderRefundCalendarAllFoodAdapter;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderRefundCalendarActivity extends BaseActivity implements CalendarView.OnCalendarInterceptListener, CalendarView.OnCalendarMultiSelectListener, CalendarView.OnMonthChangeListener {
    private CalendarView calendarView;
    private RecyclerView ry_cancel_order;
    private RecyclerView ry_select_allfood;
    private long orderId;
    private String userName;
    /**
     * Total number of selected days from the previous multi-select callback. Comparing it with the
     * new size tells whether a day was added or removed.
     */
    private int selectSize;
    private TextView tv_date, tv_cancel, tv_sure;
    private RelativeLayout imDateLast, imDateNext, rl_select_all;
    private LinearLayout ll_select_all_btn;
    private ImageView im_select_all;
    /**
     * One entry per distinct meal type found in the response, appended in HashMap key order. Its
     * check flags drive the header chips.
     */
    private List<AllFoodSelectModel> foodList = new ArrayList<>();
    private OrderRefundCalendarAdapter calendarAdapter;
    private OrderRefundCalendarAllFoodAdapter refundAllFoodAdapter;
    private Map<String, Calendar> map = new HashMap<>();
    /**
     * Every date with at least one refundable item, filled once in update after each date has been
     * padded to the full set of meal types.
     */
    private List<CanRefundListModel> refundListModels = new ArrayList<>();
    /**
     * Dates currently selected on the calendar, kept sorted by dineTime. This same list instance
     * backs calendarAdapter, and it is what the confirm button submits.
     */
    private List<CanRefundListModel> refundShowListModels = new ArrayList<>();
    /**
     * Set asynchronously from the customer record. It stays null if that request is skipped, fails
     * or has not returned yet.
     */
    private String refundType;

    @Override
    protected void getBundleExtras(Bundle extras) {
        orderId = extras.getLong("orderId");
        userName = extras.getString("userName");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_refund_calendar;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).transparentStatusBar()
                .statusBarColor(R.color.Cr_F5F6F7)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();
        // initView must run first because it creates the adapters that initListener attaches
        // listeners to. update and getCustomer both return at once and fill their state from
        // callbacks.
        initView();
        initListener();
        update();
        getCustomer();
    }

    private void initView() {
        initTitleBarTransparent("申请退款", true);
        calendarView = (CalendarView) $(R.id.calendarView);
        ry_cancel_order = (RecyclerView) $(R.id.ry_cancel_order);
        ry_select_allfood = (RecyclerView) $(R.id.ry_select_allfood);
        tv_date = (TextView) $(R.id.tv_date);
        tv_cancel = (TextView) $(R.id.tv_cancel);
        tv_sure = (TextView) $(R.id.tv_sure);
        imDateLast = (RelativeLayout) $(R.id.imDateLast);
        imDateNext = (RelativeLayout) $(R.id.imDateNext);
        rl_select_all = (RelativeLayout) $(R.id.rl_select_all);
        ll_select_all_btn = (LinearLayout) $(R.id.ll_select_all_btn);
        im_select_all = (ImageView) $(R.id.im_select_all);
        // The header shows year then month with the 年 and 月 suffixes. Both update and
        // onMonthChange overwrite it later.
        tv_date.setText(calendarView.getCurYear() + "年" + calendarView.getCurMonth() + "月");
        ry_cancel_order.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is given refundShowListModels itself, so later edits to that list only need
        // a notify call, never a new adapter.
        ry_cancel_order.setAdapter(calendarAdapter = new OrderRefundCalendarAdapter(refundShowListModels));
        ry_select_allfood.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        ry_select_allfood.setAdapter(refundAllFoodAdapter = new OrderRefundCalendarAllFoodAdapter(foodList));
        ry_cancel_order.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 16)));
        ry_cancel_order.setItemViewCacheSize(5);
        ry_cancel_order.setDrawingCacheEnabled(true);
        ry_cancel_order.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // With no item animator, the notifyItemInserted and notifyItemRemoved calls from
        // onCalendarMultiSelect redraw the rows without animation.
        ry_cancel_order.setItemAnimator(null);
        calendarView.setFixMode();
    }

    private void initListener() {
        calendarView.setOnCalendarMultiSelectListener(this);
        calendarView.setOnCalendarInterceptListener(this);
        calendarView.setOnMonthChangeListener(this);
        tv_cancel.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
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
        ll_select_all_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeAllChildFood();
            }
        });
        refundAllFoodAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Flips the tapped chip and copies its new state to every item of that meal type
                // on each selected date, refundable or not. The select-all icon is then lit only
                // if every chip is checked.
                foodList.get(position).setCheck(!foodList.get(position).isCheck());
                for (CanRefundListModel refundListModel : refundShowListModels) {
                    List<CanRefundListItemsModel> items = refundListModel.getItems();
                    for (CanRefundListItemsModel item : items) {
                        if (foodList.get(position).getType() == item.getMealType()) {
                            item.setSelect(foodList.get(position).isCheck());
                        }
                    }
                }
                boolean isAll = true;
                for (AllFoodSelectModel allFoodSelectModel : foodList) {
                    if (!allFoodSelectModel.isCheck()) {
                        isAll = false;
                    }
                }
                im_select_all.setSelected(isAll);
                refundAllFoodAdapter.notifyDataSetChanged();
                calendarAdapter.notifyDataSetChanged();
            }
        });
        calendarAdapter.setClickListener(new OrderRefundCalendarAdapter.OnChildItemClickListener() {
            @Override
            public void onClick(boolean isSelect, int type) {
                // Row toggles inside the calendar adapter report the new state and the meal type,
                // so that the matching header chip can follow.
                selectAllChange(isSelect, type);
            }
        });
        tv_sure.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // With no day selected, the user is told to pick a date (请选择日历) and nothing is
                // built.
                if (refundShowListModels.size() == 0) {
                    mToast.showMessage("请选择日历");
                    return;
                }
                //存放日期时间
                List<OrderRefundCommitModel> orderRefundCommitModels = new ArrayList<>();
                // The key is "mealType,mealTypeName" and the value counts selected refundable
                // items of that type across all dates. LinkedHashMap keeps the types in first-seen
                // order for the summary.
                Map<String, Integer> mapNumber = new LinkedHashMap<>();
                String refundTip = "";
                int timeRefundOrder = 0;
                // Only items that are both refundable and selected count. For example, day A with
                // types X and Y ticked and day B with X ticked gives mapNumber {X:2, Y:1},
                // timeRefundOrder 3, and refundTip "A：X、Y；B：X；".
                for (CanRefundListModel refundListModel : refundShowListModels) {
                    //存放餐型
                    List<Integer> timeMealTypes = new ArrayList<>();
                    String timeTip = "";
                    int timeRefundMeal = 0;
                    for (CanRefundListItemsModel item : refundListModel.getItems()) {
                        if (item.getCanRefundApply() && item.isSelect()) {
                            timeTip += item.getMealTypeName() + "、";
                            timeRefundOrder++;
                            timeRefundMeal++;
                            if (mapNumber.containsKey(item.getMealType() + "," + item.getMealTypeName())) {
                                mapNumber.put(item.getMealType() + "," + item.getMealTypeName(),
                                        mapNumber.get(item.getMealType() + "," + item.getMealTypeName()) + 1);
                            } else {
                                mapNumber.put(item.getMealType() + "," + item.getMealTypeName(), 1);
                            }
                            timeMealTypes.add(item.getMealType());
                        }
                    }
                    if (timeRefundMeal > 0) {
                        // timeTip always ends in "、" here because timeRefundMeal > 0, so the
                        // substring drops exactly that trailing separator.
                        refundTip += refundListModel.getDineTime() + "：" + timeTip.substring(0, timeTip.length() - 1) + "；";
                        orderRefundCommitModels.add(new OrderRefundCommitModel(refundListModel.getDineTime(), timeMealTypes));
                    }
                }
                // Days are selected but no refundable meal on them is ticked, so the user is asked
                // to choose a meal type.
                if (timeRefundOrder == 0) {
                    mToast.showMessage("请选择退餐餐型");
                    return;
                }
                JSONArray jsonArray = new JSONArray();
                JSONObject itemJson;//存放一个对象
                try {
                    for (OrderRefundCommitModel orderRefundCommitModel : orderRefundCommitModels) {
                        itemJson = new JSONObject();
                        // Each object pairs a day's dineTime, with " 00:00:00" appended, with an
                        // array of the meal-type ints ticked on that day.
                        itemJson.put("dineTime", orderRefundCommitModel.getDineTime() + " " + "00:00:00");
                        JSONArray itemAcids = new JSONArray();
                        for (Integer mealType : orderRefundCommitModel.getMealTypes()) {
                            itemAcids.put(mealType.intValue());
                        }
                        itemJson.put("mealTypes", itemAcids);
                        jsonArray.put(itemJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String refundOrder = "共申请";
                for (String refundNumber : mapNumber.keySet()) {
                    // split(",")[1] takes the meal name back out of the key, so the text reads 共申请
                    // followed by name, count and 餐， for each type in insertion order.
                    refundOrder += refundNumber.split(",")[1] + mapNumber.get(refundNumber) + "餐，";
                }
                showNopayDialog(jsonArray, refundOrder, refundTip);
            }
        });
    }

    private void update() {
        // The loading dialog is closed in both onSuccess and onFailure.
        mDialog.showLoadingDialog();
        ApiOrderRefund.canApplyRefundList(mContext, orderId, new ApiBase.ResponseModel<List<CanRefundListModel>>() {
            @Override
            public void onSuccess(List<CanRefundListModel> data) {
                mDialog.closeDialog();
                // An empty response leaves the calendar with no scheme days, so
                // onCalendarIntercept blocks every day.
                if (ArrayUtil.isEmpty(data)) {
                    return;
                }
                Map<String, Calendar> maps = new HashMap<>();
                List<CanRefundListModel> refundDataList = new ArrayList<>();
                Map<Integer, String> mapMealType = new HashMap<>();
                // First pass: record meal-type id to name for every item of every date (the first
                // name seen wins), and keep only dates where some item can be refunded.
                for (CanRefundListModel dataCanRefundList : data) {
                    boolean isApply = false;
                    for (CanRefundListItemsModel item : dataCanRefundList.getItems()) {
                        if (!mapMealType.containsKey(item.getMealType())) {
                            mapMealType.put(item.getMealType(), item.getMealTypeName());
                        }
                        if (item.getCanRefundApply()) {
                            isApply = true;
                        }
                    }
                    if (isApply) {
                        refundDataList.add(dataCanRefundList);
                    }
                }
                if (ArrayUtil.isEmpty(refundDataList)) {
                    return;
                }
                for (int type : mapMealType.keySet()) {
                    foodList.add(new AllFoodSelectModel(type, mapMealType.get(type)));
                }
                refundAllFoodAdapter.notifyDataSetChanged();
                // dineTime is split on "-" as year, month and day so the calendar can jump to the
                // first kept date. Scheme dates are not set yet, so onCalendarIntercept would
                // treat this day as blocked. For that reason the listener is detached for the jump
                // and reattached afterwards.
                String[] timeStr = refundDataList.get(0).getDineTime().split("-");
                calendarView.setOnCalendarInterceptListener(null);
                calendarView.scrollToCalendar(Integer.valueOf(timeStr[0]), Integer.valueOf(timeStr[1]),
                        Integer.valueOf(timeStr[2]));
                tv_date.setText(Integer.valueOf(timeStr[0]) + "年" + Integer.valueOf(timeStr[1]) + "月");
                calendarView.setOnCalendarInterceptListener(OrderRefundCalendarActivity.this);
                // The fully qualified java.util.Calendar is used because the short name Calendar
                // here refers to the calendar library's class.
                java.util.Calendar ca = java.util.Calendar.getInstance();
                for (CanRefundListModel refundDataListModel : refundDataList) {
                    Date date = null;
                    try {
                        date = new SimpleDateFormat("yyyy-MM-dd").parse(refundDataListModel.getDineTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    ca.setTime(date);
                    int year = ca.get(java.util.Calendar.YEAR);
                    // java.util.Calendar months count from zero, so 1 is added to match the
                    // library's 1-based months and the split dineTime.
                    int month = ca.get(java.util.Calendar.MONTH) + 1;
                    int day = ca.get(java.util.Calendar.DAY_OF_MONTH);
                    // Each kept day is stored under the toString of an equal scheme Calendar.
                    // setSchemeDate then marks those days, which makes hasScheme true for them in
                    // onCalendarIntercept.
                    maps.put(getSchemeCalendar(year, month, day, 0xFF00A95F,
                            "餐").toString(),
                            getSchemeCalendar(year, month, day,
                                    0xFF00A95F, "餐"));
                    // 给list赋值上没有的餐数据
                    for (int type : mapMealType.keySet()) {
                        boolean isType = false;
                        for (CanRefundListItemsModel item : refundDataListModel.getItems()) {
                            if (type == item.getMealType()) {
                                isType = true;
                                break;
                            }
                        }
                        // A placeholder item is added for each meal type this date lacks, so every
                        // date carries the same set of types as the header chips.
                        if (!isType) {
                            refundDataListModel.getItems().add(new CanRefundListItemsModel(type, mapMealType.get(type), refundDataListModel.getDineTime()));
                        }
                    }
                }
                calendarView.setSchemeDate(maps);
                // These are the padded objects, so the rows later shown from refundShowListModels
                // include the placeholder items.
                refundListModels.addAll(refundDataList);
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getCustomer() {
        // Without a stored diners model no request is made. Failures are ignored, and refundType
        // keeps its previous value.
        if (UserPreferences.getDinersModel() != null) {
            ApiUser.getCustomer(mContext, UserPreferences.getDinersModel().getCustomerId(), new ApiBase.ResponseModel<CustomerModel>() {
                @Override
                public void onSuccess(CustomerModel data) {
                    if (data != null) {
                        refundType = data.getRefundType();
                    }
                }

                @Override
                public void onFailure(String code, String msg) {

                }
            });
        }
    }

    /**
     * 计算选中的餐和子菜品是否全部相同
     */
    private void selectAllChange(boolean isSelect, int meanType) {
        // A newly ticked item can complete its type, so the chip is recomputed over all selected
        // dates. A cleared item is enough to uncheck both its chip and the select-all icon
        // directly.
        if (isSelect) {
            getTitleSelectState(meanType);
        } else {
            im_select_all.setSelected(isSelect);
            for (AllFoodSelectModel allFoodSelectModel : foodList) {
                if (allFoodSelectModel.getType() == meanType) {
                    allFoodSelectModel.setCheck(isSelect);
                }
            }
            refundAllFoodAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击表头全选或者全不选子菜品
     */
    private void changeAllChildFood() {
        // The icon toggles first, and its new state is then pushed to every chip and to every item
        // of every selected date, including non-refundable ones. Submission filters those out
        // again through getCanRefundApply.
        im_select_all.setSelected(!im_select_all.isSelected());
        for (int i = 0; i < foodList.size(); i++) {
            foodList.get(i).setCheck(im_select_all.isSelected());
        }
        for (CanRefundListModel refundListModel : refundShowListModels) {
            for (CanRefundListItemsModel item : refundListModel.getItems()) {
                item.setSelect(im_select_all.isSelected());
            }
        }
        refundAllFoodAdapter.notifyDataSetChanged();
        calendarAdapter.notifyDataSetChanged();
    }

    /**
     * 确认是否退款弹框
     */
    private void showNopayDialog(JSONArray commit, String content, String detail) {
        View dialogView = View.inflate(mContext, R.layout.dialog_isrefund, null);
        AlertDialog notificationDialog = new AlertDialog.Builder(
                mContext).setView(dialogView).create();
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);
        // The window is adjusted only after show(): full width, wrap height, anchored at the
        // bottom, with no decor padding and no background drawable.
        Window dialogWindow = notificationDialog.getWindow();
        if (null != dialogWindow) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setAttributes(layoutParams);
            dialogWindow.setBackgroundDrawable(null);
        }
        TextView tvContent = dialogView.findViewById(R.id.tv_content);
        TextView tvDetail = dialogView.findViewById(R.id.tv_detail);
        TextView tv_cancel = dialogView.findViewById(R.id.cancel);
        TextView tv_confirm = dialogView.findViewById(R.id.confirm);
        TextView tvReason = dialogView.findViewById(R.id.tv_prompt);
        EditText etReason = dialogView.findViewById(R.id.et_reason);
        // The reason prompt is visible only when refundType equals "2". The text typed in etReason
        // is sent on confirm in every case, even when empty.
        tvReason.setVisibility("2".equals(refundType) ? View.VISIBLE : View.GONE);
        tvContent.setText(content);
        tvDetail.setText(detail);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes first, then the refund is posted with the collected JSON and
                // the entered reason.
                notificationDialog.cancel();
                cancelOrder(commit, etReason.getText().toString());
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationDialog.cancel();
            }
        });
    }

    /**
     * 退款请求
     */
    private void cancelOrder(JSONArray commit, String reason) {
        mDialog.showLoadingDialog();
        ApiOrderRefund.applyRefund(mContext, orderId, -1, reason, commit, new ApiBase.ResponseModel<List<Long>>() {
            @Override
            public void onSuccess(List<Long> data) {
                mDialog.closeDialog();
                mToast.showMessage("提交成功！~");
                // On success the result is set to RESULT_OK and this screen finishes. If the
                // response holds any ids, the detail screen opens for the first refund id together
                // with orderId.
                setResult(RESULT_OK);
                finish();
                if (ArrayUtil.isEmpty(data)) {
                    return;
                }
                Intent intent = new Intent(mContext, NewRefundDetailActivity.class);
                intent.putExtra("refundId", data.get(0));
                intent.putExtra("orderId", orderId);
                startActivity(intent);
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    /**
     * Builds a library Calendar day carrying the scheme text and color. update uses one copy for
     * the map key and another as the value.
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

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        // Returning true blocks the day, so only days marked through setSchemeDate can be
        // selected.
        return !calendar.hasScheme();
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
    }

    @Override
    public void onCalendarMultiSelect(Calendar date, int size, int maxSize) {
        // If the size is unchanged, the lists stay as they are and only the select-all row
        // visibility is updated below.
        if (size != selectSize) {
            // Builds a zero-padded yyyy-MM-dd string to match dineTime. For example, month 3 and
            // day 7 become "03" and "07".
            String days = date.getYear() + "-" + (date.getMonth() < 10 ? "0" + date.getMonth() : date.getMonth()) + "-" + (date.getDay() < 10 ? "0" + date.getDay() : date.getDay());
            if (size < selectSize) {
                int position = 0;
                for (int i = 0; i < refundShowListModels.size(); i++) {
                    if (days.equals(refundShowListModels.get(i).getDineTime())) {
                        position = i;
                        // The matching selected day is removed, and its index is passed to
                        // notifyItemRemoved.
                        refundShowListModels.remove(refundShowListModels.get(position));
                        break;
                    }
                }
                calendarAdapter.notifyItemRemoved(position);
            } else {
                String time = "";
                for (CanRefundListModel listModel : refundListModels) {
                    if (days.equals(listModel.getDineTime())) {
                        for (CanRefundListItemsModel item : listModel.getItems()) {
                            // A day that is picked again starts with every item cleared, so
                            // earlier ticks on it do not come back.
                            item.setSelect(false);
                        }
                        time = listModel.getDineTime();
                        refundShowListModels.add(listModel);
                    }
                }
                // Sorting by the timestamp of dineTime keeps the rows in date order. The new day's
                // index after sorting is then found for notifyItemInserted.
                Collections.sort(refundShowListModels, new Comparator<CanRefundListModel>() {
                    @Override
                    public int compare(CanRefundListModel o1, CanRefundListModel o2) {
                        return Long.compare(CommonUtils.getTimestamp(o1.getDineTime()), CommonUtils.getTimestamp(o2.getDineTime()));
                    }
                });
                int position = 0;
                if (!ArrayUtil.isEmpty(refundShowListModels)) {
                    for (int k = 0; k < refundShowListModels.size(); k++) {
                        if (time.equals(refundShowListModels.get(k).getDineTime())) {
                            position = k;
                            break;
                        }
                    }
                }
                calendarAdapter.notifyItemInserted(position);
            }
            // Adding or removing a day can change whether each meal type is fully ticked, so every
            // chip is recomputed.
            for (AllFoodSelectModel allFoodSelectModel : foodList) {
                getTitleSelectState(allFoodSelectModel.getType());
            }
        }
        selectSize = size;
        // The select-all row is shown only while at least one day is selected.
        if (size <= 0) {
            rl_select_all.setVisibility(View.GONE);
        } else {
            rl_select_all.setVisibility(View.VISIBLE);
        }
    }

    private void getTitleSelectState(int type) {
        // Stays true unless a refundable, unselected item of this type exists on some selected
        // date. With no selected dates it remains true. For example, type T refundable on two days
        // but ticked on only one gives false.
        boolean isSelectAll = true;
        for (CanRefundListModel refundListModel : refundShowListModels) {
            for (CanRefundListItemsModel item : refundListModel.getItems()) {
                if (!item.isSelect() && item.getCanRefundApply() && type == item.getMealType()) {
                    isSelectAll = false;
                }
            }
        }
        // Checked against every chip after this type's chip is updated, so the select-all icon is
        // lit only when all chips are checked.
        boolean isAll = true;
        for (AllFoodSelectModel allFoodSelectModel : foodList) {
            if (allFoodSelectModel.getType() == type) {
                allFoodSelectModel.setCheck(isSelectAll);
            }
            if (!allFoodSelectModel.isCheck()) {
                isAll = false;
            }
        }
        im_select_all.setSelected(isAll);
        refundAllFoodAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCalendarMultiSelectOutOfRange(Calendar calendar) {

    }

    @Override
    public void onMultiSelectOutOfSize(Calendar calendar, int maxSize) {

    }

    @Override
    public void onMonthChange(int year, int month) {
        // Keeps the year and month header in step when the calendar pages by swipe or by the arrow
        // buttons.
        tv_date.setText(year + "年" + month + "月");
    }

    /**
     * 输入内容只能输入数字、字母、汉子过滤标点符号等限制
     */
    public static void setEditTextInputSpeChat(EditText editText) {
        // Each inserted chunk is rejected (returns "") if it contains any character from the
        // punctuation class or the speChat ranges, or if it is exactly one space or one newline.
        // Returning null keeps the input unchanged. Both patterns are compiled again on every
        // keystroke.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern
                        .compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                String speChat = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
                Pattern emoji = Pattern.compile(speChat, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(source.toString());
                if (emoji.matcher(source).find()) {
                    return "";
                }
                if (source.toString().equals(" ") || source.toString().contentEquals("\n") ||
                        matcher.find()) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters already on the field, leaving this filter plus a
        // 50-character length cap.
        editText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(50)});
    }
}
