/*
 * Lets the user pick days of one refund month on a calendar, choose which meal types on those days
 * to refund, and submit a partial refund for an order. Startup reads the bundle, limits the
 * calendar to that month, and fetches the month's menu; the reply fills one "select all" chip per
 * meal type and marks the days that can be chosen. Choosing a day moves that day's shared
 * FoodMenuModel into foodMenuList, padded with placeholder items so that item index j lines up
 * with chip j. Check state lives at three levels: item flags, chip flags in foodList, and the
 * master im_select_all, which the select helpers keep in step. Confirm collects checked items with
 * status 1 or 3 per day, asks for confirmation and a reason, sends the refund, and returns
 * RESULT_OK on success.
 */
package com.lorbera.user.ui.activity.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiFoodMenu;
import com.lorbera.user.model.AllFoodSelectModel;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.FoodMenuModel;
import com.lorbera.user.ui.adapter.NewPartRefundAdapter;
import com.lorbera.user.ui.adapter.RefundAllFoodAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套餐部分退款
 */
public class NewPartRefundActivity extends BaseActivity implements CalendarView.OnCalendarInterceptListener, CalendarView.OnCalendarMultiSelectListener {
    /**
     * Order identifier from the extras, sent unchanged with the refund request.
     */
    private String orderCode;
    /**
     * Month as "yyyy-MM"; parsed for the calendar range and dialog text, and passed as-is to the
     * menu request.
     */
    private String refundMonth;
    private NewPartRefundAdapter refundAdapter; // 退款适配器
    private RecyclerView ry_cancel_order;
    /**
     * Selected-day count seen at the last multi-select callback; comparing it with curSize tells a
     * select from an unselect.
     */
    private int selectSize = 0; // 选中的天数
    /**
     * Days currently selected, newest first, shown by refundAdapter; entries are the same objects
     * held in foodMenuModelList, so check flags are shared between them.
     */
    private List<FoodMenuModel> foodMenuList;
    /**
     * Every day of the month as returned by the server; padding placeholders are added into these
     * entries when a day is selected.
     */
    private List<FoodMenuModel> foodMenuModelList;
    /**
     * One entry per meal-type chip, in the item order of the day with the most items; chip j pairs
     * with item j of each padded day.
     */
    private List<AllFoodSelectModel> foodList;
    private RefundAllFoodAdapter refundAllFoodAdapter; // 全选按钮适配器
    private RecyclerView ry_select_allfood;
    private ImageView im_select_all;
    private ImageView im_back;
    private TextView tv_cancel, tv_sure, tv_date;
    private LinearLayout ll_select_all_btn, ll_select_all;
    private CalendarView calendarView;
    /**
     * Marked days for the calendar, keyed by the Calendar's toString().
     */
    private Map<String, Calendar> map;
    /**
     * Day-of-month bounds taken from startTime and endTime; onCalendarIntercept blocks days
     * outside them.
     */
    private int startTimeDay;
    private int endTimeDay;
    private String startTime;
    private String endTime;
    /**
     * Scratch list rebuilt for each day inside getRefundFood.
     */
    private List<String> strings;
    private String userName;
    /**
     * When 2, the confirmation dialog also shows tv_prompt.
     */
    private int refundWay;

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // Bundle.getInt for refundWay yields 0 when the key is absent; the string extras yield
        // null.
        refundMonth = bundle.getString("refundMonth");
        orderCode = bundle.getString("orderCode");
        userName = bundle.getString("userName");
        startTime = bundle.getString("startTime");
        endTime = bundle.getString("endTime");
        refundWay = bundle.getInt("refundWay");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_part_refund;
    }

    @Override
    protected void initViewsAndEvents() {
        // Views come first because initEvent attaches listeners to them; setView goes last because
        // it starts the fetch whose callback uses the adapters and the lists it creates.
        initView();
        initEvent();
        setView();
    }

    private void initView() {
        ll_select_all_btn = $(R.id.ll_select_all_btn);
        ry_select_allfood = $(R.id.ry_select_allfood);
        im_select_all = $(R.id.im_select_all);
        ll_select_all = $(R.id.ll_select_all);
        im_back = $(R.id.im_back);
        tv_cancel = $(R.id.tv_cancel);
        tv_sure = $(R.id.tv_sure);
        tv_date = $(R.id.tv_date);
        calendarView = $(R.id.calendarView);
        ry_cancel_order = $(R.id.ry_cancel_order);
        // 子选项
        refundAdapter = new NewPartRefundAdapter(mContext);
        // Shows the selected days and their meal items; item clicks come back through
        // setOurSingleFoodClickListener.
        ry_cancel_order.setAdapter(refundAdapter);
        ry_cancel_order.setLayoutManager(new LinearLayoutManager(mContext));
        ry_cancel_order.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 16f)));
        // 全选按钮
        refundAllFoodAdapter = new RefundAllFoodAdapter(mContext);
        LinearLayoutManager llManager = new LinearLayoutManager(mContext);
        // Horizontal row of meal-type chips above the day list.
        llManager.setOrientation(RecyclerView.HORIZONTAL);
        ry_select_allfood.setLayoutManager(llManager);
        ry_select_allfood.setAdapter(refundAllFoodAdapter);
        // Computed here, before any calendar click can reach onCalendarIntercept, which compares
        // against both values.
        endTimeDay = getEndTimeDay();
        startTimeDay = getStartTimeDay();
    }


    private void initEvent() {
        // 点击全选
        ll_select_all_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles every chip and every item based on the master's current state.
                changeAllChildFood();
            }
        });
        im_back.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
               finish();
            }
        });
        tv_cancel.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        tv_sure.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Does nothing while no day is selected.
                if (foodMenuList.size() <= 0) {
                    return;
                }
                // Counts checked items whose status is 1 or 3 across all selected days; checks on
                // items with other statuses do not count.
                int isRefund = 0;
                for (int i = 0; i < foodMenuList.size();i++){
                    FoodMenuModel foodMenuModel = foodMenuList.get(i);
                    for (int j = 0;j < foodMenuModel.getMenuInfoVOList().size();j++){
                        FoodMenuModel.MenuInfoVOListBean menuInfoVOListBean = foodMenuModel.getMenuInfoVOList().get(j);
                        if (menuInfoVOListBean.isCheck()) {
                            if (menuInfoVOListBean.getIfNormal() == 1 || menuInfoVOListBean.getIfNormal() == 3) {
                                isRefund ++;
                            }
                        }
                    }
                }
                if (isRefund <= 0) {
                    // Shown when nothing eligible is checked, so no refund is sent.
                    mToast.showMessage("请选择退餐餐型");
                    return;
                }
                // Builds the JSON payload before the dialog opens, so later changes to the checks
                // are not included in it.
                String refundFood = getRefundFood();
                Log.d("退款日期", "onNoDoubleClick: " + refundFood);
                // Counts days with at least one eligible checked item; for example, three selected
                // days where only two have such an item give 2, which appears in the dialog text.
                int day = 0;
                for (int i = 0;i < foodMenuList.size(); i++){
                    int ifRefund = 0;
                    FoodMenuModel foodMenuModel = foodMenuList.get(i);
                    for (int j = 0;j < foodMenuModel.getMenuInfoVOList().size(); j++){
                        FoodMenuModel.MenuInfoVOListBean menuInfoVOListBean = foodMenuModel.getMenuInfoVOList().get(j);
                        if (menuInfoVOListBean.isCheck()) {
                            if (menuInfoVOListBean.getIfNormal() == 1 || menuInfoVOListBean.getIfNormal() == 3) {
                                ifRefund ++;
                            }
                        }
                    }
                    if (ifRefund > 0) {
                        day ++;
                    }
                }
                // Type 2 makes the dialog quote the day count and send the food ids.
                showNopayDialog(2,refundFood,day);
            }
        });
        // 点击全选子选项
        refundAllFoodAdapter.setFoodSelectAllClick(new RefundAllFoodAdapter.FoodSelectAllClick() {
            @Override
            public void allClickListener(int position, boolean isSelect) {
                // position indexes foodList, the same list the chip adapter displays.
                AllFoodSelectModel allFoodSelect = foodList.get(position);
                allFoodSelect.setCheck(isSelect);
                refundAllFoodAdapter.notifyDataSetChanged();
                // 改变所有的子项
                changeChildFood(allFoodSelect);
                // 改变总体选中状态
                changeAllSelect(isSelect);
            }
        });
        // 改变所有项的选中状态
        refundAdapter.setOurSingleFoodClickListener(new NewPartRefundAdapter.OurSingleFoodClickListener() {
            @Override
            public void singleFoodClick(boolean isSelect, int recorderPosition, int position) {
                // recorderPosition is the item index within a day and position is the day index;
                // cancelAllCheck reads
                // foodMenuList.get(position).getMenuInfoVOList().get(recorderPosition).
                cancelAllCheck(isSelect,recorderPosition,position);
            }
        });
        //多选模式
        calendarView.setOnCalendarMultiSelectListener(this);
        calendarView.setOnCalendarInterceptListener(this);
    }

    /**
     * 拿到所有的前面需要退款的餐数
     */
    private String getRefundFood() {
        // Returns a JSON array with one object per selected day that has an eligible checked item,
        // each holding "time" (the day's dateTime) and "foodIds" (comma-joined ids); days without
        // one are left out.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0;i < foodMenuList.size(); i++){
            FoodMenuModel foodMenuModel = foodMenuList.get(i);
            int isRefund = 0;
            for (int j = 0;j < foodMenuModel.getMenuInfoVOList().size(); j++){
                FoodMenuModel.MenuInfoVOListBean menuInfoVOListBean = foodMenuModel.getMenuInfoVOList().get(j);
                if (menuInfoVOListBean.isCheck()) {
                    if (menuInfoVOListBean.getIfNormal() == 1 || menuInfoVOListBean.getIfNormal() == 3) {
                        isRefund ++;
                    }
                }
            }
            try {
                // The first pass only counts, so days with nothing to refund add no object.
                if (isRefund > 0) {
                    JSONObject  jsonObject = new JSONObject();
                    jsonObject.put("time", foodMenuModel.getDateTime());

                    // Rebuilt for each day, so ids never carry over from one day to the next.
                    strings = new ArrayList<>();
                    for (int j = 0;j < foodMenuModel.getMenuInfoVOList().size(); j++){
                        FoodMenuModel.MenuInfoVOListBean menuInfoVOListBean = foodMenuModel.getMenuInfoVOList().get(j);
                        if (menuInfoVOListBean.isCheck()) {
                            if (menuInfoVOListBean.getIfNormal() == 1 || menuInfoVOListBean.getIfNormal() == 3) {
                                strings.add(menuInfoVOListBean.getFoodId());
                            }
                        }
                    }
                    // Ids go in as one comma-separated string, not a JSON array; ids "a" and "b"
                    // become "a,b".
                    jsonObject.put("foodIds",arrToString(strings.toArray(new String[strings.size()])));
                    jsonArray.put(jsonObject);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        return jsonArray.toString();
    }

    private String arrToString(String[] cusIds) {
        // Puts a comma before every element except the first, so ["x","y","z"] gives "x,y,z" and
        // an empty array gives "".
        StringBuilder cusIdsResult = new StringBuilder();
        for (int i = 0; i < cusIds.length; i++) {
            if (cusIdsResult.length() > 0) {
                cusIdsResult.append(",");
            }
            cusIdsResult.append(cusIds[i]);
        }
        return cusIdsResult.toString();
    }


    /**
     * Kept in a field so both button handlers can cancel it; each showNopayDialog call replaces
     * it.
     */
    private AlertDialog notificationDialog;


    private void showNopayDialog(int type,String foodIds,int countDay) {
        View view = View.inflate(mContext, R.layout.dialog_isrefund, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(view).create();
        // The window settings below come after show(); they give the window a transparent
        // background and no decor padding, so the inflated layout alone sets the look.
        notificationDialog.show();

        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
        TextView tv_prompt = view.findViewById(R.id.tv_prompt);
        EditText et_reason = view.findViewById(R.id.et_reason);
        // Limits the reason field to 50 characters and rejects emoji and punctuation.
        setEditTextInputSpeChat(et_reason);
        if(refundWay==2){
            tv_prompt.setVisibility(View.VISIBLE);
        }else{
            tv_prompt.setVisibility(View.GONE);
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        Date date = null;
        try {
            // Parsed again here only to get the month number for the message.
            date = simpleDateFormat.parse(refundMonth);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(type == 1){
            // Date.getMonth() is zero-based, so 1 is added; a month part of 03 gives getMonth() 2,
            // shown as 3.
            tv_content.setText("退餐将影响" + userName + (date.getMonth() + 1) + "月份用餐，是否确定退餐？");
        }else{
            tv_content.setText("退餐将影响" + userName + (date.getMonth() + 1) + "月份共计"+countDay+"天用餐，是否确定退餐？");
        }
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("退款id", "onClick: "+foodIds);
                if(type == 1){
                    // The reason is read at click time; type 1 sends an empty id string.
                    cancleOrder(type,"",et_reason.getText().toString());
                }else{
                    cancleOrder(type,foodIds,et_reason.getText().toString());
                }
                // The dialog closes as soon as the request starts; the result is handled in
                // cancleOrder's callback.
                notificationDialog.cancel();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.cancel();
            }
        });
    }
    private void cancleOrder(int type,String foodIds,String desc) {
        // The loading dialog stays up until either callback closes it.
        mDialog.showLoadingDialog();
        ApiPackagePay.packageHistoryOrderRefundNew(mContext, orderCode, type, foodIds,desc, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                // On failure the activity stays open and shows the server's message, so the user
                // can retry.
                mDialog.showMsgDialog("",msg);
            }

            @Override
            public void onSuccess(String s) {
                mDialog.closeDialog();
                Intent intent = new Intent();
                // An empty RESULT_OK intent tells the caller the refund went through before this
                // screen finishes.
                NewPartRefundActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 改变选择全选状态
     *
     * @param isSelect
     */
    private void changeAllSelect(boolean isSelect) {
        // Sets the master only when every chip is checked; for example, two of three chips checked
        // leaves it as it is. Clearing any chip clears it at once.
        if (isSelect) {
            int count = 0;
            for (int i =0;i < foodList.size(); i++){
                if (foodList.get(i).isCheck()) {
                    count ++;
                }
            }
            if (count == foodList.size()) {
                im_select_all.setSelected(true);
            }
        } else {
            // 有一个为false就肯定是非全选了
            im_select_all.setSelected(false);
        }
    }

    /**
     * 取消所有的选中状态
     *  @param singlePosition // 点击的位置
     * @Param isClick
     */
    private void cancelAllCheck(boolean isClick, int singlePosition, int position) {
        // On a check, the clicked item is set checked, chip singlePosition is recomputed, and then
        // the master is recomputed. On an uncheck, the master is cleared and every chip with the
        // item's name is cleared.
        if (isClick) {
                FoodMenuModel.MenuInfoVOListBean menuInfoVOListBean = foodMenuList.get(position).getMenuInfoVOList().get(singlePosition);
                menuInfoVOListBean.setCheck(true);

            // 判断所有的是否是选中状态
                boolean isAllSelect = true;
                boolean isAllSelect1 = true;
                // Only index singlePosition of each day is inspected. A placeholder (isAdd) never
                // blocks the chip, so a day padded at that index still lets it count as all
                // selected.
                for (int i = 0;i < foodMenuList.size(); i++){
                    FoodMenuModel foodMenuModel = foodMenuList.get(i);
                    for (int j = 0; j < foodMenuModel.getMenuInfoVOList().size(); j++){
                        FoodMenuModel.MenuInfoVOListBean menuInfoVOListBean1 = foodMenuModel.getMenuInfoVOList().get(j);
                        if (j == singlePosition) {
                            if (!menuInfoVOListBean1.isAdd() && !menuInfoVOListBean1.isCheck()) {
                                isAllSelect1 = false;
                            }
                        }
                    }
                }
                // Chip singlePosition is updated in place; the index is shared because every
                // selected day is padded to the chip order.
                foodList.get(singlePosition).setCheck(isAllSelect1);
            // 更新状态
            for (int i = 0;i < foodList.size();i++){
                if (foodList.get(i).isCheck() == false) {
                    isAllSelect = false;
                }
            }
            im_select_all.setSelected(isAllSelect);
            refundAllFoodAdapter.notifyDataSetChanged();
        } else {
            im_select_all.setSelected(false);
            for (int i =0;i < foodList.size(); i++){
                // Matches by name rather than index, so the chip clears even if this day's items
                // are ordered differently.
                if (foodList.get(i).getName().equals(foodMenuList.get(position).getMenuInfoVOList().get(singlePosition).getName())) {
                    foodList.get(i).setCheck(false);
                }
            }
            refundAllFoodAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击全选
     */
    private void changeAllChildFood() {
        // 选中的状态
        if (im_select_all.isSelected()) {
            im_select_all.setSelected(false);
            for (int i =0;i < foodList.size();i++){
                foodList.get(i).setCheck(false);
            }
            for (int i = 0;i < foodMenuList.size(); i++){
                for (int j = 0; j < foodMenuList.get(i).getMenuInfoVOList().size();j++){
                    // Sets every item, placeholders and any status included; getRefundFood still
                    // sends only status 1 or 3.
                    foodMenuList.get(i).getMenuInfoVOList().get(j).setCheck(false);
                }
            }
        } else {
            im_select_all.setSelected(true);
            for (int i =0;i < foodList.size();i++){
                foodList.get(i).setCheck(true);
            }
            for (int i = 0;i < foodMenuList.size(); i++){
                for (int j = 0; j < foodMenuList.get(i).getMenuInfoVOList().size();j++){
                    foodMenuList.get(i).getMenuInfoVOList().get(j).setCheck(true);
                }
            }
        }
        // Both adapters refresh because chips and day items both changed.
        refundAllFoodAdapter.notifyDataSetChanged();
        refundAdapter.notifyDataSetChanged();
    }

    /**
     * 改变子项餐型状态
     */
    private void changeChildFood(AllFoodSelectModel allFoodSelect) {
        // 获取所有的餐型
            for (int i = 0; i < foodMenuList.size(); i++){
                FoodMenuModel foodMenuModel = foodMenuList.get(i);
                for (int j =0;j < foodMenuModel.getMenuInfoVOList().size(); j++){
                    List<FoodMenuModel.MenuInfoVOListBean> menuInfoVOList = foodMenuModel.getMenuInfoVOList();
                    if (menuInfoVOList.get(j).getName().equals(allFoodSelect.getName())) {
                        if (menuInfoVOList.get(j).getIfNormal() == 1 || menuInfoVOList.get(j).getIfNormal() == 3) {
                            menuInfoVOList.get(j).setCheck(allFoodSelect.isCheck());
                        }
                    }
                }
            }
            refundAdapter.notifyDataSetChanged();

    }

    private void setView() {
        // Lists are created before the fetch so the callback and the calendar listeners can use
        // them.
        initList();
        //退款月份
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        Date date = null;
        try {
            date = simpleDateFormat.parse(refundMonth);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        java.util.Calendar monthCalendar = java.util.Calendar.getInstance();
        monthCalendar.setTime(date);
        int year = monthCalendar.get(java.util.Calendar.YEAR);
        int month = monthCalendar.get(java.util.Calendar.MONTH) + 1;
        // Moves to the last day of the month; a 30-day month ends the range on day 30.
        monthCalendar.set(java.util.Calendar.DATE, monthCalendar.getActualMaximum(java.util.Calendar.DATE));
        int day = monthCalendar.get(java.util.Calendar.DAY_OF_MONTH);//当月最后一天
        //设置日历范围
        calendarView.setRange(year, month, 1, year, month, day);
        // Pads single-digit months with a leading zero, so month 4 shows as "04".
        tv_date.setText(year + "年" + ((month <= 9) ? "0" + month :   month)+ "月");
        // The fetch comes after the range is set, so the marks land on a calendar already limited
        // to this month.
        getFoodMenu();
    }

    /**
     * Creates empty lists and the mark map; foodMenuModelList is only assigned when the fetch
     * succeeds.
     */
    private void initList() {
        foodMenuList = new ArrayList<>();
        foodList = new ArrayList<>();
        map = new HashMap<>();
    }

    private void getFoodMenu() {
        mDialog.showLoadingDialog();
        // Diner ids for the history request come from saved preferences.
        DinersModel dinersModel = UserPreferences.getDinersModel();
        ApiFoodMenu.getHistoryFoodMenuList(mContext, refundMonth,dinersModel.getCkId(), dinersModel.getOldCustomerId(), dinersModel.getOldUserId(), dinersModel.getOldOrgId(), dinersModel.getOldDinerId(),new ApiBase.ResponseMoldel<List<FoodMenuModel>>() {
            @Override
            public void onFailure(int err, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(List<FoodMenuModel> data) {
                mDialog.closeDialog();
                // With no data nothing is marked, so onCalendarIntercept blocks every day.
                if (data == null) {
                    return;
                }
                foodMenuModelList = data;
                // Chips are built from the full month before any day can be selected.
                setAllFoodSelectView();
                SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                java.util.Calendar c = java.util.Calendar.getInstance();
                for (int i = 0; i < data.size(); i++) {
                    // A day is a candidate only if getIfBuy() is non-zero and its own
                    // getIfNormal() is neither 0 nor 2.
                    if (!(data.get(i).getIfBuy() == 0) && !(data.get(i).getIfNormal() == 0) && !(data.get(i).getIfNormal() == 2)) {
                        // Stays true unless at least one item has status 1 or 3; such days are
                        // skipped and stay unmarked.
                        boolean haveNoRefund = true;
                        List<FoodMenuModel.MenuInfoVOListBean> menuInfoVOList = data.get(i).getMenuInfoVOList();
                        for (int j = 0; j < menuInfoVOList.size(); j++) {
                            if (menuInfoVOList.get(j).getIfNormal() == 1 || menuInfoVOList.get(j).getIfNormal() == 3) {
                                if (haveNoRefund) {
                                    haveNoRefund = false;
                                }
                            }
                        }
                        if (haveNoRefund) {
                            continue;
                        }
                        //如果已经预订餐用
                        try {
                            date = simpleDateFormat3.parse(data.get(i).getDateTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        c.setTime(date);
                        int year = c.get(java.util.Calendar.YEAR);
                        int month = c.get(java.util.Calendar.MONTH) + 1;
                        int day = c.get(java.util.Calendar.DAY_OF_MONTH);
                        // Marks the day in a fixed color with its getNumber() plus "餐" as label;
                        // the key is the toString of an identical Calendar, so each date has one
                        // entry.
                        map.put(getSchemeCalendar(year, month, day, 0xFF00A95F, data.get(i).getNumber() + "餐").toString(), getSchemeCalendar(year, month, day, 0xFF00A95F, data.get(i).getNumber() + "餐"));
                    }
                }
                // Marked days are the only ones onCalendarIntercept lets through.
                calendarView.setSchemeDate(map);
            }
        });
    }

    /**
     * Rebuilds the chips from the first day with the strictly largest item count; counts 2, 3, 3
     * pick the second day. The isAdd flag is cleared only on items of days that set a new maximum.
     */
    private void setAllFoodSelectView() {
        int max = 0;
        for (int i = 0; i < foodMenuModelList.size(); i++) {
            FoodMenuModel foodMenuModel = foodMenuModelList.get(i);
            if (foodMenuModel.getMenuInfoVOList().size() > max) {
                max = foodMenuModel.getMenuInfoVOList().size();
                foodList.clear();
                List<FoodMenuModel.MenuInfoVOListBean> menuInfoVOList = foodMenuModel.getMenuInfoVOList();
                for (int j = 0; j < menuInfoVOList.size(); j++) {
                    menuInfoVOList.get(j).setAdd(false);
                    AllFoodSelectModel allFoodSelectModel = new AllFoodSelectModel();
                    allFoodSelectModel.setName(foodMenuModelList.get(i).getMenuInfoVOList().get(j).getName());
                    foodList.add(allFoodSelectModel);
                }
            }
        }
        refundAllFoodAdapter.setFoodMenuList(foodList);
    }

    /**
     * Builds a marked calendar day; month here is 1-based.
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
        // Blocks a day before startTimeDay, after endTimeDay, or without a mark. Only day-of-month
        // is compared, which works because the range covers a single month; with bounds 5 and 20,
        // day 3 is blocked and day 10 is blocked only if unmarked.
        return calendar.getDay() < startTimeDay || calendar.getDay() > endTimeDay || !calendar.hasScheme();
    }

    private int getStartTimeDay() {
        // Parses startTime as "yyyy-MM-dd" and formats only the day, so a startTime on the 7th
        // returns 7.
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Integer.parseInt(sdf.format(date.getTime()));
    }

    private int getEndTimeDay() {
        // Same derivation as getStartTimeDay, applied to endTime.
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Integer.parseInt(sdf.format(date.getTime()));
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
        // One message covers every blocked day, whether it is out of range or unmarked.
        mToast.showMessage("当前日期无餐品供应，不可选择！");
    }

    @Override
    public void onMultiSelectOutOfSize(Calendar calendar, int maxSize) {

    }

    @Override
    public void onCalendarMultiSelectOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize) {
        // 当选项的长度发生变化时，就是选中状态
        if (curSize != selectSize) {
            // Rebuilds "yyyy-MM-dd" with zero padding to match getDateTime(); month 3, day 7 gives
            // "-03-07" after the year.
            String dateTime = calendar.getYear() + "-" +
                    ((calendar.getMonth() < 10)?"0"+calendar.getMonth():calendar.getMonth())
                    + "-" +
                    ((calendar.getDay() < 10)?"0"+calendar.getDay():calendar.getDay());
                // A smaller count means a day was unselected, so its model is removed by object
                // equality and the chips are replayed from the remaining days.
                if (curSize < selectSize) {
                    for (int i = 0; i < foodMenuModelList.size(); i++) {
                        if (dateTime.equals(foodMenuModelList.get(i).getDateTime())) {
                            foodMenuList.remove(foodMenuModelList.get(i));
                            refundAdapter.setFoodMenuList(foodMenuList);
                            changeOtherState(false);
                        }
                   }
                } else {
                    for (int i = 0;i < foodMenuModelList.size(); i++){
                        if (dateTime.equals(foodMenuModelList.get(i).getDateTime())) {
                            // 判断是否需要添加全选个数
                            if (foodList.size() > foodMenuModelList.get(i).getMenuInfoVOList().size()) {
                                // 获取餐型集合
                                List<FoodMenuModel.MenuInfoVOListBean> menuInfoVOList = foodMenuModelList.get(i).getMenuInfoVOList();
                                // Walks the chip order and fills gaps: past the end a placeholder
                                // is appended, and on a name mismatch one is inserted at j,
                                // shifting later items. For chips [A,B,C] and items [A,C], B is
                                // inserted at 1 and j=2 then matches.
                                for (int j = 0;j <foodList.size();j++){
                                    if (j >= menuInfoVOList.size()) {
                                        FoodMenuModel.MenuInfoVOListBean menuInfoVOListBean = new FoodMenuModel.MenuInfoVOListBean();
                                        menuInfoVOListBean.setName(foodList.get(j).getName());
                                        menuInfoVOListBean.setAdd(true);
                                        // Padding changes the shared month entry for good, so
                                        // selecting the day again finds equal sizes and adds
                                        // nothing.
                                        foodMenuModelList.get(i).getMenuInfoVOList().add(menuInfoVOListBean);
                                    } else if (!menuInfoVOList.get(j).getName().equals(foodList.get(j).getName())) {
                                        FoodMenuModel.MenuInfoVOListBean menuInfoVOListBean = new FoodMenuModel.MenuInfoVOListBean();
                                        menuInfoVOListBean.setName(foodList.get(j).getName());
                                        menuInfoVOListBean.setAdd(true);
                                        foodMenuModelList.get(i).getMenuInfoVOList().add(j,menuInfoVOListBean);
                                    }
                                }
                            }
                            // The new day goes to index 0, which changeOtherState(true) relies on.
                            foodMenuList.add(0,foodMenuModelList.get(i));
                            refundAdapter.setFoodMenuList(foodMenuList);
                            changeOtherState(true);
                        }
                    }
                }
                // Updated only on a real change; the chip row is hidden while no day is selected.
                selectSize = curSize;
        if (selectSize <= 0) {
            ll_select_all.setVisibility(View.GONE);
        } else {
            ll_select_all.setVisibility(View.VISIBLE);
        }
        }
    }


    /**
     * 改变其他子项的状态
     */
    private void changeOtherState(boolean isAdd) {
        if (isAdd) {
            FoodMenuModel foodMenuModel = foodMenuList.get(0);
            for (int i = 0;i < foodMenuModel.getMenuInfoVOList().size(); i++){
                FoodMenuModel.MenuInfoVOListBean menuInfoVOListBean = foodMenuModel.getMenuInfoVOList().get(i);
                cancelAllCheck(menuInfoVOListBean.isCheck(),i,0);
            }
        } else {
            for (int i =0;i < foodMenuList.size(); i++){
                FoodMenuModel foodMenuModel = foodMenuList.get(i);
                for (int j = 0;j < foodMenuModel.getMenuInfoVOList().size(); j++){
                    FoodMenuModel.MenuInfoVOListBean menuInfoVOListBean = foodMenuModel.getMenuInfoVOList().get(j);
                    cancelAllCheck(menuInfoVOListBean.isCheck(),j,i);
                }
            }
        }
    }

    /**
     * setFilters replaces any filters set in the layout with these two: the character filter and a
     * 50-character LengthFilter.
     */
    public static void setEditTextInputSpeChat(EditText editText) {

        InputFilter[] filters = new InputFilter[]{new InputFilter() {

            // Compiled once per filter instance, while the punctuation pattern is compiled again
            // on every call.
            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {

                String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());

                Matcher emojiMatcher = emoji.matcher(source);

                // Rejects the whole inserted chunk if it has any emoji-range or listed punctuation
                // character, or if it is exactly one space or newline. Typing " " is dropped,
                // while pasting "a b" is kept.
                if (emojiMatcher.find() || matcher.find() || source.toString().equals(" ") || source.toString().contentEquals("\n")) {
                    return "";
                }
                // Returning null keeps the input unchanged under the InputFilter contract.
                return null;
            }
        }, new InputFilter.LengthFilter(50)};
        editText.setFilters(filters);
    }
}
