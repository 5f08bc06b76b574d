/*
 * Runs a partial-refund screen for one month of a meal package: the user picks days on a
 * multi-select calendar, then picks meal types on those days, and submits a refund request.
 * setView sets the calendar to the refund month, loads that month's menus, builds the meal-type
 * header toggles, and marks the days that can still be refunded. Calendar callbacks add or remove
 * a day's menu in foodMenuList, which PartRefundAdapter shows. Check state is kept in step between
 * the header toggles in foodList, each selected day's entries, and the select-all icon. Confirming
 * builds a JSON list of checked food ids per day, asks for confirmation, and posts it through
 * ApiPackagePay.
 */
package com.lorbera.user.ui.activity.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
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
import com.lorbera.user.ui.adapter.PartRefundAdapter;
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
 * Acts as both the intercept listener and the multi-select listener for its own CalendarView, so
 * blocking days and tracking selection both happen in this class.
 */
public class PartRefundActivity extends BaseActivity implements CalendarView.OnCalendarInterceptListener, CalendarView.OnCalendarMultiSelectListener {
    private TextView tv_cancel;
    private TextView tv_sure;
    private TextView tv_date;
    private CalendarView calendarView;
    /**
     * Month being refunded, parsed with the pattern yyyy-MM in setView and showNopayDialog, and
     * compared as text with the current month in onCalendarIntercept.
     */
    private String refundMonth;
    /**
     * Hours added to the current time to get the refund deadline; a meal is refundable only if it
     * is later than now plus this many hours.
     */
    private int refundHour;
    private String orderCode;
    private String userName;
    private RecyclerView ry_cancel_order;
    private PartRefundAdapter refundAdapter;
    private RecyclerView ry_select_allfood;
    private RefundAllFoodAdapter refundAllFoodAdapter;
    /**
     * Days the user has picked on the calendar; the newest pick is inserted at index 0, and these
     * are the same objects held in foodMenuModelList.
     */
    private List<FoodMenuModel> foodMenuList;
    /**
     * One header toggle per meal-type column, built from the day with the most menu entries; index
     * j lines up with entry j of each selected day's padded menu list.
     */
    private List<AllFoodSelectModel> foodList;
    /**
     * Every day of the month as returned by the server; entries padded with placeholders stay in
     * these objects after a day is deselected.
     */
    private List<FoodMenuModel> foodMenuModelList;
    private LinearLayout ll_select_all_btn;
    private ImageView im_select_all;
    /**
     * Scheme marks handed to the calendar, keyed by the library Calendar's toString().
     */
    private Map<String, Calendar> map;
    private LinearLayout ll_select_all;
    /**
     * Number of calendar days selected after the last callback; onCalendarMultiSelect compares the
     * new count with it to tell an added day from a removed one.
     */
    private int selectSize = 0;
    /**
     * Rebuilt for each day inside getRefundFood, so after a call it holds only the ids of the last
     * day written.
     */
    private List<String> strings;
    /**
     * When this is 2, the confirm dialog shows its extra prompt view.
     */
    private int refundWay;
    private ImageView im_back;
    private AlertDialog notificationDialog;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // refundMonth must parse with the pattern yyyy-MM; setView and showNopayDialog both depend
        // on it.
        refundMonth = extras.getString("refundMonth");
        refundHour = extras.getInt("refundHour");
        orderCode = extras.getString("orderCode");
        userName = extras.getString("userName");
        refundWay = extras.getInt("refundWay");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_part_refund;
    }

    @Override
    protected void initViewsAndEvents() {
        // initView must run first because it creates the adapters that initEvent registers
        // listeners on; setView runs last because it starts the menu request.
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
        // The adapter for the selected days also receives refundHour.
        refundAdapter = new PartRefundAdapter(mContext, refundHour);
        ry_cancel_order.setAdapter(refundAdapter);
        ry_cancel_order.setLayoutManager(new LinearLayoutManager(mContext));
        ry_cancel_order.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 16)));

        refundAllFoodAdapter = new RefundAllFoodAdapter(mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // The meal-type header toggles scroll sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ry_select_allfood.setLayoutManager(linearLayoutManager);
        ry_select_allfood.setAdapter(refundAllFoodAdapter);
    }

    private void initEvent() {
        ll_select_all_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips every header and every entry of every selected day, based on the current
                // state of the select-all icon.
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
                // With no day selected, the button does nothing and shows no message.
                if (foodMenuList.size() <= 0) {
                    return;
                }
                // Counts only checked entries whose ifNormal is 1; these are the same entries that
                // getRefundFood sends.
                int selectSize = 0;
                for (int i = 0; i < foodMenuList.size(); i++) {
                    FoodMenuModel foodMenuModel = foodMenuList.get(i);
                    for (int j = 0; j < foodMenuModel.getMenuInfoVOList().size(); j++) {
                        FoodMenuModel.MenuInfoVOListBean menuInfoVOListBean = foodMenuModel.getMenuInfoVOList().get(j);
                        if (menuInfoVOListBean.isCheck() && menuInfoVOListBean.getIfNormal() == 1) {
                            selectSize++;
                        }
                    }
                }
                if (selectSize <= 0) {
                    // Shows a toast asking the user to pick meal types to refund.
                    mToast.showMessage("请选择退餐餐型");
                    return;
                }
                String refundFood = getRefundFood();
                // Counts the days that have at least one qualifying checked entry. For example, if
                // three days are selected but one has nothing checked, the dialog reports 2 days.
                int selectDay = 0;
                for (int i = 0; i < foodMenuList.size(); i++) {
                    FoodMenuModel foodMenuModel = foodMenuList.get(i);
                    int selectSize2 = 0;
                    for (int j = 0; j < foodMenuModel.getMenuInfoVOList().size(); j++) {
                        FoodMenuModel.MenuInfoVOListBean menuInfoVOListBean = foodMenuModel.getMenuInfoVOList().get(j);
                        if (menuInfoVOListBean.isCheck() && menuInfoVOListBean.getIfNormal() == 1) {
                            selectSize2++;
                        }
                    }
                    if (selectSize2 > 0) {
                        selectDay++;
                    }
                }
                // Type 2 is the per-day path: the dialog text includes the day count, and
                // refundFood is sent with the request.
                showNopayDialog(2, refundFood, selectDay);

            }
        });
        refundAllFoodAdapter.setFoodSelectAllClick(new RefundAllFoodAdapter.FoodSelectAllClick() {
            @Override
            public void allClickListener(int position, boolean b) {
                // Updates the tapped header first, then pushes its state to the matching entries
                // on the selected days, then works out the select-all icon again.
                AllFoodSelectModel allFoodSelectModel = foodList.get(position);
                allFoodSelectModel.setCheck(b);
                refundAllFoodAdapter.notifyDataSetChanged();
                changeChildFood(allFoodSelectModel);
                changeAllSelect(b);
            }
        });
        refundAdapter.setOurSingleFoodClickListener(new PartRefundAdapter.OurSingleFoodClickListener() {
            @Override
            public void singleFoodClick(boolean isChecked, int childPosition, int groupPosition) {
                // Keeps the header column and the select-all icon in step with a single entry
                // toggled inside a day.
                cancelAllCheck(isChecked, childPosition, groupPosition);
            }
        });
        calendarView.setOnCalendarMultiSelectListener(this);
        calendarView.setOnCalendarInterceptListener(this);
    }

    /**
     * Produces one JSON object per selected day that has a checked entry with ifNormal 1, shaped
     * as {"time": dateTime, "foodIds": "id1,id2"}. Days with no such entry are left out, so the
     * result can be "[]".
     */
    private String getRefundFood() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < foodMenuList.size(); i++) {
            FoodMenuModel foodMenuModel = foodMenuList.get(i);
            int selectSize2 = 0;
            try {
                for (int j = 0; j < foodMenuModel.getMenuInfoVOList().size(); j++) {
                    FoodMenuModel.MenuInfoVOListBean menuInfoVOListBean = foodMenuModel.getMenuInfoVOList().get(j);
                    if (menuInfoVOListBean.isCheck() && menuInfoVOListBean.getIfNormal() == 1) {
                        selectSize2++;
                    }
                }

                // A JSONException is caught for each day, so a day that fails is logged and
                // skipped and the other days are still written.
                if (selectSize2 > 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("time", foodMenuModel.getDateTime());
                    strings = new ArrayList<>();
                    for (int j = 0; j < foodMenuModel.getMenuInfoVOList().size(); j++) {
                        FoodMenuModel.MenuInfoVOListBean menuInfoVOListBean = foodMenuModel.getMenuInfoVOList().get(j);
                        if (menuInfoVOListBean.isCheck() && menuInfoVOListBean.getIfNormal() == 1) {
                            strings.add(menuInfoVOListBean.getFoodId());
                        }
                    }
                    jsonObject.put("foodIds", arrToString(strings.toArray(new String[strings.size()])));
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return jsonArray.toString();
    }

    /**
     * Joins the values with commas, so ["11","12","13"] gives "11,12,13" and an empty array gives
     * "". A separator is added only once the builder is non-empty, so leading empty strings add no
     * comma.
     */
    private String arrToString(String[] arr) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            if (result.length() > 0)
                result.append(",");
            result.append(arr[i]);
        }
        return result.toString();
    }

    private void showNopayDialog(int type, String refundFood, int selectDay) {
        View decorView = View.inflate(mContext, R.layout.dialog_isrefund, null);
        // A new dialog is built on each confirm, and the field always points to the latest one so
        // the button handlers can close it.
        notificationDialog = new AlertDialog.Builder(mContext).setView(decorView).create();
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);
        // The transparent background and zero padding leave the inflated dialog_isrefund layout to
        // define the visible shape.
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_content = decorView.findViewById(R.id.tv_content);
        TextView tv_cancel = decorView.findViewById(R.id.tv_cancel);
        TextView tv_yes = decorView.findViewById(R.id.tv_yes);
        TextView tv_prompt = decorView.findViewById(R.id.tv_prompt);
        EditText et_reason = decorView.findViewById(R.id.et_reason);
        // Applies the emoji and punctuation filter and the 50-character limit to the reason text.
        setEditTextInputSpeChat(et_reason);
        // The prompt is shown only for refundWay 2.
        tv_prompt.setVisibility(refundWay == 2 ? View.VISIBLE : View.GONE);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat mformat = new SimpleDateFormat("yyyy-MM");
        Date parse = null;
        try {
            parse = mformat.parse(refundMonth);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (type == 1) {
            // Date.getMonth() counts from zero, so a refundMonth ending in "09" gives 8 + 1 = 9 in
            // the message.
            tv_content.setText("退餐将影响" + userName + (parse.getMonth() + 1) + "月份用餐，是否确定退餐？");
        } else {
            tv_content.setText("退餐将影响" + userName + (parse.getMonth() + 1) + "月份共计" + selectDay + "天用餐，是否确定退餐？");
        }
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    // Type 1 sends an empty refundFood string and relies on the order code alone.
                    cancleOrder(type, "", et_reason.getText().toString());
                } else {
                    cancleOrder(type, refundFood, et_reason.getText().toString());
                }
                // The dialog is closed right after the request starts; results are reported
                // through mDialog in cancleOrder.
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

    private void cancleOrder(int type, String refundFood, String reason) {
        mDialog.showLoadingDialog();
        // Sends the order code, the refund type, the JSON from getRefundFood, and the filtered
        // reason.
        ApiPackagePay.packageHistoryOrderRefundNew(mContext, orderCode, type, refundFood, reason, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onFailure(int errCode, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog("", msg);
            }

            @Override
            public void onSuccess(String response) {
                mDialog.closeDialog();
                Intent intent = new Intent();
                // On success the screen returns RESULT_OK with an empty intent and closes.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Checking a header turns the select-all icon on only if every header is now checked; if some
     * are still off, the icon is left as it was. Unchecking a header always turns it off.
     */
    private void changeAllSelect(boolean b) {
        if (b) {
            int selectSize = 0;
            for (int i = 0; i < foodList.size(); i++) {
                if (foodList.get(i).isCheck()) {
                    selectSize++;
                }
            }
            if (selectSize == foodList.size()) {
                im_select_all.setSelected(true);
            }
        } else {
            im_select_all.setSelected(false);
        }
    }

    /**
     * Index i is the entry's position within the day and is also used as the header column, which
     * depends on the padding done in onCalendarMultiSelect. When checking, column i stays checked
     * only if, on every selected day, entry i is a placeholder or is checked. For example,
     * checking entry 0 on day A while entry 0 on day B is unchecked leaves column 0 off.
     */
    private void cancelAllCheck(boolean isChecked, int i, int groupPosition) {
        if (isChecked) {
            FoodMenuModel.MenuInfoVOListBean menuInfoVOListBean = foodMenuList.get(groupPosition).getMenuInfoVOList().get(i);
            menuInfoVOListBean.setCheck(true);
            boolean aBoolean = true;
            for (int j = 0; j < foodMenuList.size(); j++) {
                List<FoodMenuModel.MenuInfoVOListBean> menuInfoVOList = foodMenuList.get(j).getMenuInfoVOList();
                for (int k = 0; k < menuInfoVOList.size(); k++) {
                    FoodMenuModel.MenuInfoVOListBean menuInfoVOListBean1 = menuInfoVOList.get(k);
                    // Only position k == i matters here; a day whose list is shorter than i + 1
                    // does not affect the result.
                    if (k == i && !menuInfoVOListBean1.isAdd() && !menuInfoVOListBean1.isCheck()) {
                        aBoolean = false;
                    }
                }
            }
            foodList.get(i).setCheck(aBoolean);
            boolean isAllSelect = true;
            for (int j = 0; j < foodList.size(); j++) {
                if (!foodList.get(j).isCheck()) {
                    isAllSelect = false;
                }
            }
            // Sets the select-all icon from scratch: on only when every column is checked.
            im_select_all.setSelected(isAllSelect);
            refundAllFoodAdapter.notifyDataSetChanged();
        } else {
            // Unchecking uses a different rule: it matches header columns by name rather than
            // index, and clears the select-all icon at once.
            im_select_all.setSelected(false);
            for (int j = 0; j < foodList.size(); j++) {
                if (foodList.get(j).getName().equals(foodMenuList.get(groupPosition).getMenuInfoVOList().get(i).getName())) {
                    foodList.get(j).setCheck(false);
                }
            }
            refundAllFoodAdapter.notifyDataSetChanged();
        }
    }

    private void changeAllChildFood() {
        // The icon's selected state is the single source for the toggle direction.
        if (im_select_all.isSelected()) {
            im_select_all.setSelected(false);
            for (int i = 0; i < foodList.size(); i++) {
                foodList.get(i).setCheck(false);
            }
            // Only the selected days are changed, including placeholder and non-normal entries;
            // getRefundFood later filters these out by checking ifNormal.
            for (int i = 0; i < foodMenuList.size(); i++) {
                for (int j = 0; j < foodMenuList.get(i).getMenuInfoVOList().size(); j++) {
                    foodMenuList.get(i).getMenuInfoVOList().get(j).setCheck(false);
                }
            }
        } else {
            im_select_all.setSelected(true);
            for (int i = 0; i < foodList.size(); i++) {
                foodList.get(i).setCheck(true);
            }
            for (int i = 0; i < foodMenuList.size(); i++) {
                for (int j = 0; j < foodMenuList.get(i).getMenuInfoVOList().size(); j++) {
                    foodMenuList.get(i).getMenuInfoVOList().get(j).setCheck(true);
                }
            }
        }
        refundAllFoodAdapter.notifyDataSetChanged();
        refundAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the header's checked state, by name, to every entry with ifNormal 1 on the selected
     * days. Other entries keep their state.
     */
    private void changeChildFood(AllFoodSelectModel allFoodSelectModel) {
        for (int i = 0; i < foodMenuList.size(); i++) {
            FoodMenuModel foodMenuModel = foodMenuList.get(i);
            for (int j = 0; j < foodMenuModel.getMenuInfoVOList().size(); j++) {
                List<FoodMenuModel.MenuInfoVOListBean> menuInfoVOList = foodMenuModel.getMenuInfoVOList();
                if (menuInfoVOList.get(j).getName().equals(allFoodSelectModel.getName())) {
                    if (menuInfoVOList.get(j).getIfNormal() == 1) {
                        menuInfoVOList.get(j).setCheck(allFoodSelectModel.isCheck());
                    }
                }
            }
        }
        refundAdapter.notifyDataSetChanged();
    }

    private void setView() {
        // The lists and the map must exist before the request callback and the click handlers use
        // them.
        initList();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        Date refundTime = null;
        try {
            refundTime = format.parse(refundMonth);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        java.util.Calendar rightnow = java.util.Calendar.getInstance();
        rightnow.setTime(refundTime);
        int curYear = rightnow.get(java.util.Calendar.YEAR);
        int curMonth = rightnow.get(java.util.Calendar.MONTH) + 1;
        // Moves to the last day of the month to read its length. For example, February in a leap
        // year gives 29.
        rightnow.set(java.util.Calendar.DATE, rightnow.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
        int lastMaxDay = rightnow.get(java.util.Calendar.DATE);
        // Limits the calendar to the single refund month.
        calendarView.setRange(curYear, curMonth, 1, curYear, curMonth, lastMaxDay);
        // Shows the title as year followed by 年, then month followed by 月.
        tv_date.setText(curYear + "年" + curMonth + "月");
        mDialog.showLoadingDialog();
        DinersModel dinersModel = UserPreferences.getDinersModel();
        // The diner identifiers come from the stored DinersModel.
        ApiFoodMenu.getHistoryFoodMenuList(mContext, refundMonth, dinersModel.getCkId(), dinersModel.getOldCustomerId(), dinersModel.getOldUserId(), dinersModel.getOldOrgId(), dinersModel.getOldDinerId(), new ApiBase.ResponseMoldel<List<FoodMenuModel>>() {
            @Override
            public void onFailure(int errCode, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(List<FoodMenuModel> foodMenuModels) {
                // A null list closes the loading dialog and leaves the calendar without marks; the
                // header row is not built.
                if (foodMenuModels == null) {
                    mDialog.closeDialog();
                    return;
                }
                foodMenuModelList = foodMenuModels;
                // The header columns are built before any marks, because padding later depends on
                // foodList.
                setAllFoodSelectView();

                @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // todayDate starts as the current time and is replaced only when a day's dateTime
                // parses with the pattern yyyy-MM-dd.
                Date todayDate = new Date();
                java.util.Calendar todayCa = java.util.Calendar.getInstance();
                for (int i = 0; i < foodMenuModels.size(); i++) {
                    // Days with ifBuy 0 or ifNormal 2 are never marked, so onCalendarIntercept
                    // blocks them.
                    if (foodMenuModels.get(i).getIfBuy() == 0 || foodMenuModels.get(i).getIfNormal() == 2) {
                        continue;
                    }
                    boolean isFinish = true;
                    for (FoodMenuModel.MenuInfoVOListBean menuInfoVOListBean : foodMenuModels.get(i).getMenuInfoVOList()) {
                        if (menuInfoVOListBean.getIfNormal() == 1) {
                            // A result of 3 means the meal's time is later than now plus
                            // refundHour.
                            if (getTimeCompareSize(getEndTimeHM(refundHour), menuInfoVOListBean.getTime()) == 3) {
                                if (isFinish) {
                                    isFinish = false;
                                }
                            }
                        }
                    }
                    // only days with a meal still after the refund deadline get marked
                    if (isFinish) {
                        continue;
                    }

                    try {
                        todayDate = format.parse(foodMenuModels.get(i).getDateTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    todayCa.setTime(todayDate);
                    int day = todayCa.get(java.util.Calendar.DATE);
                    int month = todayCa.get(java.util.Calendar.MONTH) + 1;
                    int year = todayCa.get(java.util.Calendar.YEAR);
                    // The same Calendar is built twice: once to produce the map key and once as
                    // the stored value. The mark text is the day's number followed by 餐.
                    map.put(getSchemeCalendar(year, month, day, 0xFF00A95F, foodMenuModels.get(i).getNumber() + "餐").toString(),
                            getSchemeCalendar(year, month, day, 0xFF00A95F, foodMenuModels.get(i).getNumber() + "餐"));
                }
                // The marks are applied once, after the loop, even if none were added.
                calendarView.setSchemeDate(map);
                mDialog.closeDialog();
            }
        });
    }

    private void initList() {
        foodMenuList = new ArrayList<>();
        foodList = new ArrayList<>();
        map = new HashMap<>();
    }

    private void setAllFoodSelectView() {
        //以最大餐型数计算
        int menuSize = 0;
        // Only a strictly larger list replaces the headers, so ties keep the earlier day. For
        // example, days with 2, 3 and 3 entries take their headers from the second day.
        for (int i = 0; i < foodMenuModelList.size(); i++) {
            FoodMenuModel foodMenuModel = foodMenuModelList.get(i);
            if (foodMenuModel.getMenuInfoVOList().size() > menuSize) {
                List<FoodMenuModel.MenuInfoVOListBean> menuInfoVOList = foodMenuModel.getMenuInfoVOList();
                menuSize = menuInfoVOList.size();
                foodList.clear();
                for (int j = 0; j < menuInfoVOList.size(); j++) {
                    // The day that supplies the headers has all its entries flagged as real (not
                    // placeholders).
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
     * Builds a library Calendar for one marked day; month is 1-based here, as set in setView's
     * callback.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        return calendar;
    }

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        java.util.Calendar instance = java.util.Calendar.getInstance();
        // Builds the current month as yyyy-MM with a zero-padded month, so month 7 becomes "07",
        // to match refundMonth.
        if (refundMonth.equals(new StringBuilder().append(instance.get(java.util.Calendar.YEAR)).append("-").append(instance.get(java.util.Calendar.MONTH) + 1 < 10 ? "0" + (instance.get(java.util.Calendar.MONTH) + 1) : (instance.get(java.util.Calendar.MONTH) + 1)).toString())) {
            // Returning true blocks the day. In the current month, days before the finish day are
            // blocked even if they are marked.
            if (isSmallFinishDay(calendar)) {
                return true;
            } else {
                return !calendar.hasScheme();
            }
        } else {
            // In other months, only unmarked days are blocked.
            return !calendar.hasScheme();
        }
    }

    private boolean isSmallFinishDay(Calendar calendar) {
        // Formats the cell as yyyy-MM-dd, then returns true when the finish day is later, so only
        // days strictly before it are blocked.
        return getViewTimeCompareSize(new StringBuilder().append(calendar.getYear()).append("-").append(calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth()).append("-").append(calendar.getDay() < 10 ? "0" + calendar.getDay() : calendar.getDay()).toString(), getFinishDay()) == 3;
    }

    /**
     * The finish day is the first date still open for refund. It starts from the deadline date
     * (now plus refundHour). If that date's last real meal is later than the deadline time, the
     * deadline date is used; otherwise the next day is used. For example, with refundHour 24 at
     * 10:00, a last meal at 18:00 the next day gives the next day, while a last meal at 08:00
     * gives the day after.
     */
    private String getFinishDay() {
        String endTime = "";
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String endTimeHM = getEndTimeHM(refundHour);
        String endTime1 = getEndTime(refundHour);
        for (int i = 0; i < foodMenuModelList.size(); i++) {
            FoodMenuModel foodMenuModel = foodMenuModelList.get(i);
            if (endTime1.equals(foodMenuModel.getDateTime())) {
                // Only the last entry of that day's menu list that is not a placeholder is compared.
                List<FoodMenuModel.MenuInfoVOListBean> menuInfoVOList = foodMenuModel.getMenuInfoVOList();
                int last = menuInfoVOList.size() - 1;
                while (last > 0 && menuInfoVOList.get(last).isAdd()) {
                    last--;
                }
                if (getTimeCompareSize(endTimeHM, menuInfoVOList.get(last).getTime()) == 3) {
                    // Deadline time formatted to date only: the deadline day itself is still
                    // refundable.
                    endTime = format.format(new Date().getTime() + refundHour * 60 * 60 * 1000);
                } else {
                    // Adds one day in milliseconds, because the deadline day has no meal left
                    // after the deadline.
                    endTime = format.format(new Date().getTime() + refundHour * 60 * 60 * 1000 + 24 * 60 * 60 * 1000);
                }
                return endTime;
            }
        }
        // When the deadline date is not in the month's list, the deadline date itself is the
        // finish day.
        return format.format(new Date().getTime() + refundHour * 60 * 60 * 1000);
    }

    /**
     * 获取点餐截止时间
     */
    private String getEndTimeHM(int refundHour) {
        // Now plus refundHour, to the minute; for example, refundHour 2 at 09:30 gives 11:30 the
        // same day.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time2 = format.format(new Date(new Date().getTime() + refundHour * 60 * 60 * 1000));
        return time2;
    }

    private String getEndTime(int refundHour) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The same deadline as getEndTimeHM, cut to the date, so it can be matched against each
        // day's dateTime.
        String time2 = format.format(new Date(new Date().getTime() + refundHour * 60 * 60 * 1000));
        return time2;
    }

    /**
     * 字符串时间大小比较：string1 早于 string2 返回3，相等返回2，晚于返回1，解析失败返回0
     */
    private int getTimeCompareSize(String string1, String string2) {
        // Both strings must match yyyy-MM-dd HH:mm, so menu entry times are expected to carry a
        // date. A value that fails to parse leaves the result at 0, which callers treat as not
        // later.
        int result = 0;
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date t1 = format.parse(string1);
            Date t2 = format.parse(string2);
            if (t2.getTime() < t1.getTime()) {
                result = 1;
            } else if (t2.getTime() == t1.getTime()) {
                result = 2;
            } else if (t2.getTime() > t1.getTime()) {
                result = 3;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    private int getViewTimeCompareSize(String string1, String string2) {
        // Uses the same return codes as getTimeCompareSize but compares at day level with the
        // pattern yyyy-MM-dd.
        int result = 0;
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date t1 = format.parse(string1);
            Date t2 = format.parse(string2);
            if (t2.getTime() < t1.getTime()) {
                result = 1;
            } else if (t2.getTime() == t1.getTime()) {
                result = 2;
            } else if (t2.getTime() > t1.getTime()) {
                result = 3;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 拦截时调用
     *
     * @param calendar 日历
     */
    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
        // This toast fires for every blocked day, including marked days blocked for being before
        // the finish day.
        mToast.showMessage("当前日期无餐品供应，不可选择！");
    }

//    OnCalendarMultiSelectListener多选绑定

    /**
     * @param calendar 日历
     * @param maxSize  限制最大选择数
     */
    @Override
    public void onMultiSelectOutOfSize(Calendar calendar, int maxSize) {

    }

    /**
     * 多选，选择后执行, 对应起始时间选择或多点选择
     *
     * @param calendar 日历
     * @param curSize  目前选择数
     * @param maxSize  限制最大选择数
     */
    @Override
    public void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize) {
        // An unchanged count means nothing was added or removed, so the state is left alone.
        if (curSize != selectSize) {
            if (curSize < selectSize) {
                // Formats the tapped cell as yyyy-MM-dd with zero padding to match the server's
                // dateTime.
                String selectDay = new StringBuilder().append(calendar.getYear()).append("-").append(calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth()).append("-").append(calendar.getDay() < 10 ? "0" + calendar.getDay() : calendar.getDay()).toString();
                for (int i = 0; i < foodMenuModelList.size(); i++) {
                    if (selectDay.equals(foodMenuModelList.get(i).getDateTime())) {
                        // Removes the same object that was added from foodMenuModelList; its check
                        // states and any placeholders stay in that object.
                        foodMenuList.remove(foodMenuModelList.get(i));
                        refundAdapter.setFoodMenuList(foodMenuList);
                        // Rebuilds the header columns from the days still selected.
                        changeOtherState(false);
                    }
                }
            } else {
                String selectDay = new StringBuilder().append(calendar.getYear()).append("-").append(calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth()).append("-").append(calendar.getDay() < 10 ? "0" + calendar.getDay() : calendar.getDay()).toString();
                for (int i = 0; i < foodMenuModelList.size(); i++) {
                    if (selectDay.equals(foodMenuModelList.get(i).getDateTime())) {
                        // Pads the day so that entry j lines up with header j. With headers [A, B,
                        // C] and a day of [A, C], index 1 inserts a placeholder B, giving [A, B*,
                        // C]. Index 2 then matches, so nothing more is added.
                        if (foodList.size() > foodMenuModelList.get(i).getMenuInfoVOList().size()) {
                            List<FoodMenuModel.MenuInfoVOListBean> menuInfoVOList = foodMenuModelList.get(i).getMenuInfoVOList();
                            for (int j = 0; j < foodList.size(); j++) {
                                if (j >= menuInfoVOList.size()) {
                                    FoodMenuModel.MenuInfoVOListBean menuInfoVOListBean = new FoodMenuModel.MenuInfoVOListBean();
                                    menuInfoVOListBean.setName(foodList.get(j).getName());
                                    menuInfoVOListBean.setAdd(true);
                                    foodMenuModelList.get(i).getMenuInfoVOList().add(menuInfoVOListBean);
                                } else {
                                    if (!menuInfoVOList.get(j).getName().equals(foodList.get(j).getName())) {
                                        FoodMenuModel.MenuInfoVOListBean menuInfoVOListBean = new FoodMenuModel.MenuInfoVOListBean();
                                        menuInfoVOListBean.setName(foodList.get(j).getName());
                                        menuInfoVOListBean.setAdd(true);
                                        // Inserting shifts later entries right, so the next index
                                        // compares the next real entry. Padding changes the cached
                                        // day, so a later reselection finds equal sizes and skips
                                        // this step.
                                        foodMenuModelList.get(i).getMenuInfoVOList().add(j, menuInfoVOListBean);
                                    }
                                }
                            }
                        }
                        // The new day goes to index 0, which changeOtherState(true) relies on.
                        foodMenuList.add(0, foodMenuModelList.get(i));
                        refundAdapter.setFoodMenuList(foodMenuList);
                        changeOtherState(true);
                    }
                }
            }
            selectSize = curSize;
            if (curSize <= 0) {
                // The select-all bar is hidden when no day is selected.
                ll_select_all.setVisibility(View.GONE);
            } else {
                ll_select_all.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 选择日期，另外一天也要改变
     */
    private void changeOtherState(boolean choose) {
        // Replays entries through cancelAllCheck to update the headers. Adding a day replays only
        // the new day at index 0; removing one replays every remaining day. Each call can
        // overwrite a column set by an earlier call, so the last entry visited for a column
        // decides it. With no days left, nothing runs and the headers keep their state.
        if (choose) {
            FoodMenuModel foodMenuModel = foodMenuList.get(0);
            for (int j = 0; j < foodMenuModel.getMenuInfoVOList().size(); j++) {
                cancelAllCheck(foodMenuModel.getMenuInfoVOList().get(j).isCheck(), j, 0);
            }
        } else {
            for (int i = 0; i < foodMenuList.size(); i++) {
                FoodMenuModel foodMenuModel = foodMenuList.get(i);
                for (int j = 0; j < foodMenuModel.getMenuInfoVOList().size(); j++) {
                    cancelAllCheck(foodMenuModel.getMenuInfoVOList().get(j).isCheck(), j, i);
                }
            }
        }
    }

    /**
     * 不允许输入表情字符
     */
    public static void setEditTextInputSpeChat(EditText editText) {
        //限制不能输入表情和特殊字符类型
        InputFilter emojiFilter = new InputFilter() {
            Pattern emoji = Pattern.compile(
                    "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Compiled on each input event. It matches ASCII and full-width punctuation
                // anywhere in the inserted text.
                Matcher m = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\]" +
                        ".<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]").matcher(source.toString());
                // Returning an empty string drops the whole inserted chunk, so pasting "ab!"
                // inserts nothing. Only a chunk that is exactly one space or one newline is
                // dropped on that basis; "ab " is kept.
                if (emoji.matcher(source).find() || m.find() || source.toString().equals(" ") || source.toString().contentEquals("\n")) {
                    //如果含有表情符号，返回空字符串
                    return "";
                }
                return null;
            }
        };

        // setFilters replaces any existing filters. The emoji filter runs first, then input is
        // capped at 50 characters.
        editText.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(50)});
    }

    /**
     * Days outside the range are ignored here; setView already limits the range to the refund
     * month.
     */
    @Override
    public void onCalendarMultiSelectOutOfRange(Calendar calendar) {
    }
}
