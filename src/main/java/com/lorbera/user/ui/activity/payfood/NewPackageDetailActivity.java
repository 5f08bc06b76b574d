/*
 * Shows one meal package and lets the user pick a supply plan, a payment cycle and meal types,
 * then hands the choice to PayModeActivity. The package arrives as a parcelable extra. A request
 * then loads the plans, and the first plan, its first cycle and its first meal type are selected.
 * Each later choice rebuilds packageMealModels from the first payable lot of the chosen cycle,
 * keeps packageNum in step with the ticked meals, and recomputes the total, date range and summary
 * text in getAllPrice. For some customers a contract dialog with a five-second countdown is also
 * shown.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AssigningPaymentPlanListModel;
import com.lorbera.framework.model.AssigningPaymentPlanLotListModel;
import com.lorbera.framework.model.AssigningPlanModel;
import com.lorbera.framework.model.AssigningTimeListModel;
import com.lorbera.framework.model.NewPackageListModel;
import com.lorbera.framework.model.PackageMealModel;
import com.lorbera.framework.model.PackageTypeModel;
import com.lorbera.framework.model.RoleAgreeModel;
import com.lorbera.framework.model.SetmealApplyRangeDetailListModel;
import com.lorbera.framework.model.SetmealApplyRangeListModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.FlyBanner;
import com.lorbera.framework.ui.widgets.LineFeedLayoutManager;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.ChineseNumeralUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.CommitPayModeItemModel;
import com.lorbera.user.ui.adapter.PackageDetailFrequencyAdapter;
import com.lorbera.user.ui.adapter.PackageDetailMealAdapter;
import com.lorbera.user.ui.adapter.PackageDetailTimeAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewPackageDetailActivity extends BaseActivity {

    private NestedScrollView nes_all;
    private ImageView im_back;
    private TextView tvPrice;
    private LinearLayout ll_empty, ll_package_layout, llMealCategory, llFrequency, llHint;
    private TextView tvPayPrice, tvMealName, tvLookPackage, tvRealMealNumber, tvMealCalendar, tvMealTime, tvBannerNumber, tvIntroduce, tv_order_num, tvPackageNumber;
    private RecyclerView recyclerView_package_time, recyclerView_package_frequency, recyclerView_meal_category;
    /**
     * Package being shown. Its range lists supply each meal type's name and prices, and its id
     * goes into every PackageMealModel and into the payment call.
     */
    private NewPackageListModel model;
    private FlyBanner banner_detail;
    /**
     * planModels holds every loaded plan. planListModels holds the payment cycles of the plan
     * selected in timeAdapter, and packageMealModels is built from the selected cycle. The
     * adapters wrap these same list objects, so the lists are cleared and refilled in place, never
     * reassigned.
     */
    private List<AssigningPlanModel> planModels = new ArrayList<>();
    private List<AssigningPaymentPlanListModel> planListModels = new ArrayList<>();
    private List<PackageMealModel> packageMealModels = new ArrayList<>();
    private PackageDetailTimeAdapter timeAdapter;
    private PackageDetailFrequencyAdapter frequencyAdapter;
    private PackageDetailMealAdapter mealAdapter;
    /**
     * Number of meal types ticked. Each click moves it up or down rather than recounting the list,
     * and getHintLayout uses it to show or hide the summary row.
     */
    private int packageNum = 0;
    /**
     * Full image URLs for the banner; its size is the denominator of the page counter.
     */
    private List<String> imageUrl = new ArrayList<>();
    /**
     * Package types loaded by updateTypeName and passed unchanged to NewFoodDateActivity. The list
     * stays empty if that request has not returned yet or has failed.
     */
    private ArrayList<PackageTypeModel> packageTypeModels = new ArrayList<>();
    /**
     * Meal types of the ticked meals, rebuilt by getAllPrice and used to filter days in
     * getSelectAssigningTimeList.
     */
    private List<Integer> selectMealTypes = new ArrayList<>();
    /**
     * Ticked meals as name, day count and a separator each, built in getAllPrice. The pay button
     * drops its last character before passing it on.
     */
    private String selectMealTypeString;


    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null) {
            // initView reads model with no null check, so the starting intent is expected to carry
            // the package under this key.
            model = extras.getParcelable("model");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_new_package_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("套餐", true);
        // Views and adapters must exist before initListener attaches listeners to them.
        initView();
        ImmersionBar.with(this).transparentStatusBar().titleBar(mTitleBarView).statusBarDarkFont(true).init();
        initListener();
        // Both requests start here and may finish in either order, so packageTypeModels can still
        // be empty if a calendar screen is opened early.
        updateTypeName();
        update();
        // The contract check runs only when the customer type is "1" and the role is not 8.
        if ("1".equals(UserPreferences.getDinersModel().getCustomerType()) && UserPreferences.getDinersModel().getRole() != 8) {
            isAgree();
        }
    }

    private void initView() {
        nes_all = ((NestedScrollView) $(R.id.nes_all));
        im_back = ((ImageView) $(R.id.im_back));
        tvPrice = ((TextView) $(R.id.tv_price));
        ll_empty = ((LinearLayout) $(R.id.ll_empty));
        ll_package_layout = ((LinearLayout) $(R.id.ll_package_layout));
        llMealCategory = ((LinearLayout) $(R.id.ll_meal_category));
        llFrequency = ((LinearLayout) $(R.id.ll_frequency));
        tvPayPrice = ((TextView) $(R.id.tv_pay_price));
        tvMealName = ((TextView) $(R.id.tv_meal_name));
        tvLookPackage = ((TextView) $(R.id.tv_look_package));
        tvRealMealNumber = ((TextView) $(R.id.tv_real_meal_number));
        tvMealCalendar = ((TextView) $(R.id.tv_meal_calendar));
        llHint = ((LinearLayout) $(R.id.ll_hint));
        tvMealTime = ((TextView) $(R.id.tv_meal_time));
        tvBannerNumber = ((TextView) $(R.id.tv_banner_number));
        banner_detail = ((FlyBanner) $(R.id.banner_detail));
        tvIntroduce = ((TextView) $(R.id.tv_introduce));
        tv_order_num = ((TextView) $(R.id.tv_order_num));
        tvPackageNumber = ((TextView) $(R.id.tv_package_number));
        recyclerView_package_time = ((RecyclerView) $(R.id.recyclerView_package_time));
        recyclerView_package_frequency = ((RecyclerView) $(R.id.recyclerView_package_frequency));
        recyclerView_meal_category = ((RecyclerView) $(R.id.recyclerView_meal_category));

        // Each list gets its own LineFeedLayoutManager, because a RecyclerView layout manager can
        // serve only one RecyclerView.
        LineFeedLayoutManager layoutManager1 = new LineFeedLayoutManager();
        layoutManager1.setAutoMeasureEnabled(true);
        LineFeedLayoutManager layoutManager2 = new LineFeedLayoutManager();
        layoutManager2.setAutoMeasureEnabled(true);
        LineFeedLayoutManager layoutManager3 = new LineFeedLayoutManager();
        layoutManager3.setAutoMeasureEnabled(true);
        recyclerView_package_time.setLayoutManager(layoutManager1);
        recyclerView_package_frequency.setLayoutManager(layoutManager2);
        recyclerView_meal_category.setLayoutManager(layoutManager3);
        timeAdapter = new PackageDetailTimeAdapter(planModels);
        recyclerView_package_time.setAdapter(timeAdapter);
        frequencyAdapter = new PackageDetailFrequencyAdapter(planListModels);
        recyclerView_package_frequency.setAdapter(frequencyAdapter);
        mealAdapter = new PackageDetailMealAdapter(packageMealModels);
        recyclerView_meal_category.setAdapter(mealAdapter);
        tvMealName.setText(model.getName());
        tvIntroduce.setText(model.getBriefIntroduction());
        // masterMap is a comma-separated list of image paths. For example, a,b,c gives three URLs,
        // and the counter starts at 1/3. With no images, the banner and the counter are left
        // unset.
        if (!TextUtils.isEmpty(model.getMasterMap())) {
            String[] ss = model.getMasterMap().split(",");
            for (String s : ss) {
                imageUrl.add(CommonUtils.getImageUrl(s));
            }
            tvBannerNumber.setText("1/" + ss.length);
            banner_detail.setImagesUrl(imageUrl);
        }

        // Finds the lowest price across all range details to show as the starting price. A value
        // of 0 means not set yet, so a zero price is replaced by the next one. For prices 1200,
        // 800 and 1500 the result is 800.
        int firstPrice = 0;
        for (SetmealApplyRangeListModel rangeModel : model.getSetmealApplyRangeList()) {
            for (SetmealApplyRangeDetailListModel detailModel : rangeModel.getSetmealApplyRangeDetailList()) {
                if (firstPrice == 0) {
                    firstPrice = detailModel.getPrice();
                } else {
                    if (firstPrice > detailModel.getPrice()) {
                        firstPrice = detailModel.getPrice();
                    }
                }
            }
        }
        tvPrice.setText(CommonUtils.formatDoubleYuan(firstPrice));
        tv_order_num.setText("累计订购：" + model.getOrderNumer());
    }

    private void initListener() {
        // Fades the title bar in as the page scrolls: fully transparent at the top, and opaque
        // once the scroll passes the bar's height.
        nes_all.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int total_height = mTitleBarView.getHeight();
                if (scrollY == 0) {
                    mTitleBarView.setAlpha((float) 0.0);
                } else if (scrollY >= total_height) {
                    mTitleBarView.setAlpha((float) 1.0);
                } else if (scrollY >= oldScrollY) {
                    float ss = (float) (total_height - scrollY) / 100;
                    float end = (float) 1.0 - ss;
                    mTitleBarView.setAlpha(end);
                } else {
                    float end = (float) (total_height - (total_height - scrollY)) / 100;
                    mTitleBarView.setAlpha(end);
                }
            }
        });

        im_back.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });

        banner_detail.setmOnPageScrollListen(new FlyBanner.OnPageScrollListener() {
            @Override
            public void onPageScroll(int position) {
                // position is zero-based, so the first page reads 1/N.
                tvBannerNumber.setText((position + 1) + "/" + imageUrl.size());
            }
        });

        timeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the plan already selected does nothing. A new plan resets the cycle to
                // its first entry and rebuilds the meals from it.
                if (timeAdapter.getPosition() != position) {
                    timeAdapter.setPosition(position);
                    planListModels.clear();
                    // A plan with no payment cycles hides the cycle, meal, calendar and summary
                    // sections instead of building meals.
                    if (!ArrayUtil.isEmpty(planModels.get(position).getAssigningPaymentPlanList())) {
                        planListModels.addAll(planModels.get(position).getAssigningPaymentPlanList());
                        frequencyAdapter.setPosition(0);
                        getPackageMealList(planListModels.get(0).getAssigningPaymentPlanLotList());
                        llFrequency.setVisibility(View.VISIBLE);
                        tvMealCalendar.setVisibility(View.VISIBLE);
                        if (!ArrayUtil.isEmpty(packageMealModels)) {
                            llMealCategory.setVisibility(View.VISIBLE);
                            // Flips the first meal of the rebuilt list so one meal type starts
                            // ticked. packageNum is set to 1 to match, rather than counted.
                            packageMealModels.get(0).setSelect(!packageMealModels.get(0).isSelect());
                            mealAdapter.notifyDataSetChanged();
                            packageNum = 1;

                        } else {
                            packageNum = 0;
                        }
                        getHintLayout();
                    } else {
                        llMealCategory.setVisibility(View.GONE);
                        llFrequency.setVisibility(View.GONE);
                        tvMealCalendar.setVisibility(View.GONE);
                        llHint.setVisibility(View.GONE);
                    }
                }
            }
        });
        frequencyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Choosing another cycle rebuilds the meals from that cycle's lots and ticks the
                // first one again, the same way a plan change does.
                if (frequencyAdapter.getPosition() != position) {
                    frequencyAdapter.setPosition(position);
                    getPackageMealList(planListModels.get(position).getAssigningPaymentPlanLotList());
                    if (!ArrayUtil.isEmpty(packageMealModels)) {
                        llMealCategory.setVisibility(View.VISIBLE);
                        packageMealModels.get(0).setSelect(!packageMealModels.get(0).isSelect());
                        mealAdapter.notifyDataSetChanged();
                        packageNum = 1;
                    } else {
                        packageNum = 0;
                    }
                    getHintLayout();
                }
            }
        });
        mealAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each tap toggles one meal. packageNum moves by one in the same direction, so it
                // tracks how many are ticked, and getHintLayout then refreshes the summary and
                // total.
                packageMealModels.get(position).setSelect(!packageMealModels.get(position).isSelect());
                mealAdapter.notifyDataSetChanged();
                if (packageMealModels.get(position).isSelect()) {
                    packageNum++;
                } else {
                    packageNum--;
                }
                getHintLayout();
            }
        });
        // Opens the calendar with only the payable days that include a ticked meal type, each
        // narrowed to those types.
        $(R.id.iv_to_look).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, NewFoodDateActivity.class);
                intent.putParcelableArrayListExtra("packageTypeModels", packageTypeModels);
                intent.putParcelableArrayListExtra("TimeListModels", getSelectAssigningTimeList());
                startActivity(intent);
            }
        });
        // Opens the calendar through toSelectNewFoodDate, which passes every assigning day of the
        // selected plan without filtering by meal type.
        tvMealCalendar.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                toSelectNewFoodDate();
            }
        });
        $(R.id.tv_to_pay).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A position of -1 means nothing is chosen in that list. Each failed check shows a
                // toast and stops.
                if (timeAdapter.getPosition() == -1) {
                    mToast.showMessage("请选择供餐计划");
                    return;
                }
                if (frequencyAdapter.getPosition() == -1) {
                    mToast.showMessage("请选择缴费周期");
                    return;
                }
                // The summary row is visible only while packageNum is positive. This check
                // therefore stands in for at least one ticked meal, which also keeps
                // selectMealTypeString non-empty for the substring below.
                if (llHint.getVisibility() == View.GONE) {
                    mToast.showMessage("请选择餐型");
                    return;
                }
                // The hint describes the first payable lot of the chosen cycle: its lot number as
                // a Chinese numeral and its pay window. Dashes become dots and a trailing 00:00
                // time is removed. The hint stays empty when no lot is payable.
                String hint = "";
                for (AssigningPaymentPlanLotListModel lotListModel : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
                    if (lotListModel.getIfPay() == 1) {
                        String startPayTime = !TextUtils.isEmpty(lotListModel.getStartPayTime()) ? lotListModel.getStartPayTime().replace("-", ".").replace(" 00:00", "") : "";
                        String endPayTime = !TextUtils.isEmpty(lotListModel.getEndPayTime()) ? lotListModel.getEndPayTime().replace("-", ".").replace(" 00:00", "") : "";
                        hint = "第" + ChineseNumeralUtil.arabicNumeralsAreConvertedIntoChineseNumerals(lotListModel.getLotNumber() + "") + "批次缴费（" + startPayTime + "-" + endPayTime + "）";
                        break;
                    }
                }
                // One item per ticked meal, carrying its id, type, name, unit price and the day
                // string of every day it is served.
                ArrayList<CommitPayModeItemModel> modeItemModels = new ArrayList<>();
                for (PackageMealModel model : packageMealModels) {
                    if (model.isSelect()) {
                        CommitPayModeItemModel modeItemModel = new CommitPayModeItemModel();
                        modeItemModel.setMealType(model.getMealType());
                        modeItemModel.setSetmealId(model.getMealId());
                        modeItemModel.setSetmealName(model.getMealName());
                        modeItemModel.setDinePrice(model.getMealPrice());
                        List<String> dineTimes = new ArrayList<>();
                        for (AssigningTimeListModel time : model.getTimeListModels()) {
                            dineTimes.add(time.getDayTime());
                        }
                        modeItemModel.setDineTimes(dineTimes);
                        modeItemModels.add(modeItemModel);
                    }
                }
                // The amount is parsed back from the displayed total, so the text getAllPrice
                // writes there must stay readable by Double.valueOf. The meal-type text loses its
                // trailing separator, and the two ids come from the selected plan and cycle.
                PayModeActivity.actionStart(mActivity, planModels.get(timeAdapter.getPosition()).getId(), planListModels.get(frequencyAdapter.getPosition()).getId(), Double.valueOf(tvPayPrice.getText().toString()), tvMealName.getText().toString(), (selectMealTypeString.substring(0, selectMealTypeString.length() - 1)),
                        UserPreferences.getDinersModel().getRoleName(), UserPreferences.getDinersModel().getName(), UserPreferences.getDinersModel().getRole(), UserPreferences.getDinersModel().getCustomerType(), hint, model.getId(), modeItemModels);
            }
        });
    }

    /**
     * Passes the selected plan's whole assigning time list, so timeAdapter must hold a valid
     * position when this runs.
     */
    private void toSelectNewFoodDate() {
        Intent intent = new Intent(mContext, NewFoodDateActivity.class);
        intent.putParcelableArrayListExtra("packageTypeModels", packageTypeModels);
        intent.putParcelableArrayListExtra("TimeListModels", planModels.get(timeAdapter.getPosition()).getAssigningTimeList());
        startActivity(intent);
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        // An EVENTCODE_TO_FOOD_DATE event opens the calendar with the same filtered days as the
        // iv_to_look tap.
        if (eventCenter.getEventCode() == BaseEventConstants.EVENTCODE_TO_FOOD_DATE) {
            Intent intent = new Intent(mContext, NewFoodDateActivity.class);
            intent.putParcelableArrayListExtra("packageTypeModels", packageTypeModels);
            intent.putParcelableArrayListExtra("TimeListModels", getSelectAssigningTimeList());
            startActivity(intent);
        }
    }

    /**
     * Shows the summary row while at least one meal is counted, and recomputes the totals in both
     * cases.
     */
    private void getHintLayout() {
        if (packageNum > 0) {
            llHint.setVisibility(View.VISIBLE);
        } else {
            llHint.setVisibility(View.GONE);
        }
        getAllPrice();
    }

    /**
     * Recomputes everything derived from the ticked meals. Each meal costs its unit price times
     * its number of days: prices 1500 and 800 over 20 days each give 30000 + 16000 = 46000, which
     * formatDoubleYuan1 formats for display.
     */
    private void getAllPrice() {
        // A new list on each call, so types of meals unticked since the last call are dropped.
        selectMealTypes = new ArrayList<>();
        int allPrice = 0;
        StringBuffer meal = new StringBuffer();
        StringBuffer weekBuffer = new StringBuffer();
        for (PackageMealModel model : packageMealModels) {
            if (model.isSelect()) {
                allPrice += (model.getMealPrice() * model.getTimeListModels().size());
                selectMealTypes.add(model.getMealType());
                meal.append(model.getMealName() + " " + model.getTimeListModels().size() + " 次；");
                // The two summaries use different separators: meal puts a semicolon after each
                // count, and weekBuffer ends each entry with the mark that the pay button trims.
                weekBuffer.append(model.getMealName() + model.getTimeListModels().size() + "餐、");
            }
        }
        selectMealTypeString = weekBuffer.toString();
        tvPayPrice.setText(CommonUtils.formatDoubleYuan1(allPrice));
        tvMealTime.setText("供餐日期：" + getSelectTimeDate());
        tvRealMealNumber.setText("实际供餐餐次：" + meal);
        tvPackageNumber.setText("已选 " + packageNum + " 餐型，合计");
        SpannableString spannableString = new SpannableString("具体供餐日期可查看供餐日历");
        // The span covers the last four characters of the 13-character sentence.
        spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.LookPackageTextStyle), 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLookPackage.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * Returns the date range of the chosen cycle's first payable lot that has days. It takes the
     * lot's first and last day as start and end, so list order decides the range. A yyyy-MM-dd
     * pair becomes yyyy.MM.dd-yyyy.MM.dd, and the result is empty when no such lot exists.
     */
    private String getSelectTimeDate() {
        for (AssigningPaymentPlanLotListModel model : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
            if (model.getIfPay() == 1 && !ArrayUtil.isEmpty(model.getAssigningTimeList())) {
                String startTime = model.getAssigningTimeList().get(0).getDayTime();
                String endTime = model.getAssigningTimeList().get(model.getAssigningTimeList().size() - 1).getDayTime();
                startTime = !TextUtils.isEmpty(startTime) ? startTime.replace("-", ".") : startTime;
                endTime = !TextUtils.isEmpty(endTime) ? endTime.replace("-", ".") : endTime;
                return startTime + "-" + endTime;
            }
        }
        return "";
    }

    /**
     * Builds the days passed to the calendar. From the first payable lot with days, each day
     * sharing at least one meal type with selectMealTypes is copied, and its types are narrowed to
     * the shared ones. Only that one lot is read, because of the break.
     */
    private ArrayList<AssigningTimeListModel> getSelectAssigningTimeList() {
        ArrayList<AssigningTimeListModel> timeListModels = new ArrayList<>();
        for (AssigningPaymentPlanLotListModel model : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
            if (model.getIfPay() == 1 && !ArrayUtil.isEmpty(model.getAssigningTimeList())) {
                for (AssigningTimeListModel timeListModel : model.getAssigningTimeList()) {
                    if (!ArrayUtil.isEmpty(timeListModel.getMealTypes())) {
                        if (!Collections.disjoint(selectMealTypes, timeListModel.getMealTypes())) {
                            // The narrowed types are set on the copy returned by clone, not on the
                            // day held in planListModels, which getPackageMealList and the pay
                            // button read again.
                            AssigningTimeListModel time = timeListModel.clone();
                            List<Integer> mealTypes = new ArrayList<>();
                            for (Integer integer : selectMealTypes) {
                                for (Integer type : timeListModel.getMealTypes()) {
                                    if (type == integer) {
                                        mealTypes.add(type);
                                    }
                                }
                            }
                            time.setMealTypes(mealTypes);
                            timeListModels.add(time);
                        }
                    }
                }
                break;
            }
        }
        return timeListModels;
    }

    /**
     * Loads the plans, selects the first plan and its first cycle, builds the meals and ticks the
     * first one, as a plan tap does. An empty result shows the empty layout instead.
     */
    private void update() {
        mDialog.showLoadingDialog();
        ApiPackagePay.getAssigningPlan(mContext, new ApiBase.ResponseModel<List<AssigningPlanModel>>() {
            @Override
            public void onSuccess(List<AssigningPlanModel> models) {
                mDialog.closeDialog();
                if (!ArrayUtil.isEmpty(models)) {
                    ll_empty.setVisibility(View.GONE);
                    ll_package_layout.setVisibility(View.VISIBLE);
                    // Appended to without clearing. update is called only from initViewsAndEvents.
                    planModels.addAll(models);
                    timeAdapter.setPosition(0);
                    planListModels.clear();
                    if (!ArrayUtil.isEmpty(planModels.get(0).getAssigningPaymentPlanList())) {
                        planListModels.addAll(planModels.get(0).getAssigningPaymentPlanList());
                        frequencyAdapter.setPosition(0);
                        getPackageMealList(planListModels.get(0).getAssigningPaymentPlanLotList());
                        llFrequency.setVisibility(View.VISIBLE);
                        tvMealCalendar.setVisibility(View.VISIBLE);
                        if (!ArrayUtil.isEmpty(packageMealModels)) {
                            llMealCategory.setVisibility(View.VISIBLE);
                            packageMealModels.get(0).setSelect(!packageMealModels.get(0).isSelect());
                            mealAdapter.notifyDataSetChanged();
                            packageNum = 1;
                        } else {
                            packageNum = 0;
                        }
                        getHintLayout();
                    }
                } else {
                    ll_empty.setVisibility(View.VISIBLE);
                    ll_package_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // On failure the loading dialog closes and the message is shown; layout visibility
                // is left unchanged.
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    /**
     * Loads package types for the calendar screen. A failure is ignored, and the list stays as it
     * was.
     */
    private void updateTypeName() {
        ApiPackagePay.getPackageType(mContext, new ApiBase.ResponseModel<List<PackageTypeModel>>() {
            @Override
            public void onSuccess(List<PackageTypeModel> models) {
                packageTypeModels.addAll(models);
            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    /**
     * Builds packageMealModels from a cycle's lots. Only the first lot with ifPay 1 and some days
     * is read, and its days are grouped by meal type. For example, day D1 with types 1 and 2 and
     * day D2 with type 2 give {1: [D1], 2: [D1, D2]}.
     */
    private void getPackageMealList(List<AssigningPaymentPlanLotListModel> lotModels) {
        Map<Integer, List<AssigningTimeListModel>> listMap = new HashMap<>();
        if (!ArrayUtil.isEmpty(lotModels)) {
            for (AssigningPaymentPlanLotListModel lotModel : lotModels) {
                if (lotModel.getIfPay() == 1 && !ArrayUtil.isEmpty(lotModel.getAssigningTimeList())) {
                    for (AssigningTimeListModel model : lotModel.getAssigningTimeList()) {
                        for (Integer integer : model.getMealTypes()) {
                            List<AssigningTimeListModel> timeListModels;
                            if (listMap.containsKey(integer)) {
                                timeListModels = listMap.get(integer);
                            } else {
                                timeListModels = new ArrayList<>();
                            }
                            timeListModels.add(model);
                            listMap.put(integer, timeListModels);
                        }
                    }
                    break;
                }
            }
        }
        // Cleared even when nothing was grouped, so a cycle with no payable days leaves the meal
        // list empty.
        packageMealModels.clear();
        if (!listMap.isEmpty()) {
            List<PackageMealModel> mealModels = new ArrayList<>();
            // Here model is the package field again, since the earlier loop variable is out of
            // scope. Each range detail with a matching meal type adds one meal with that detail's
            // name, prices and the grouped days, so two matching details give two entries.
            for (int map : listMap.keySet()) {
                for (SetmealApplyRangeListModel rangeListModel : model.getSetmealApplyRangeList()) {
                    for (SetmealApplyRangeDetailListModel rangeDetail : rangeListModel.getSetmealApplyRangeDetailList()) {
                        if (rangeDetail.getMealType() == map) {
                            mealModels.add(new PackageMealModel(model.getId(), map, rangeDetail.getMealTypeName(), rangeDetail.getPrice(), rangeDetail.getOriginalPrice(), listMap.get(map)));
                        }
                    }
                }
            }
            packageMealModels.addAll(mealModels);
            // Sorting by meal type fixes the order that HashMap iteration leaves undefined. It
            // also makes index 0 the lowest type, which is the meal the callers tick first.
            Collections.sort(packageMealModels, new Comparator<PackageMealModel>() {
                @Override
                public int compare(PackageMealModel o1, PackageMealModel o2) {
                    return Long.compare(o1.getMealType(), o2.getMealType());
                }
            });
        }
        // Notified in every case so an emptied list also clears on screen.
        mealAdapter.notifyDataSetChanged();
    }

    /**
     * Parses a yyyy-MM-dd string into seconds since the epoch in the default time zone. A parse
     * failure is printed and yields 0.
     */
    private long getTimestamp(String timeString) {
        long timestamp = 0;
        String date = timeString;

        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
        try {
            timestamp = sdf.parse(date).getTime() / 1000;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return timestamp;
    }


    /**
     * Created by showAgreeDialog and closed by agreeSure. tv_yes is that dialog's confirm button
     * and is also updated by mHandler.
     */
    private AlertDialog roleAgreeDialog;
    private TextView tv_yes;

    /**
     * Asks whether the contract still needs confirming. Only state 0 opens the dialog; other
     * states or a failure do nothing.
     */
    private void isAgree() {
        ApiTextTemplate.checkContractConfirmation(mContext, new ApiBase.ResponseModel<RoleAgreeModel>() {
            @Override
            public void onSuccess(RoleAgreeModel model) {
                if (null != model) {
                    switch (model.getState()) {
                        case 0:
                            showAgreeDialog(model);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    /**
     * The dialog cannot be closed by back or an outside tap, so it closes only through agreeSure.
     * The contract HTML loads into a WebView, and the confirm button starts disabled.
     */
    private void showAgreeDialog(RoleAgreeModel model) {
        View agreeView = View.inflate(mContext, R.layout.dialog_role_agree, null);
        roleAgreeDialog = new AlertDialog.Builder(mContext).setCancelable(false).setView(agreeView).create();
        roleAgreeDialog.setCanceledOnTouchOutside(false);
        roleAgreeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        roleAgreeDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WebView webView = agreeView.findViewById(R.id.webView);
        webView.loadDataWithBaseURL(null, model.getText(), "text/html", "UTF-8", null);
        tv_yes = agreeView.findViewById(R.id.tv_yes);
        tv_yes.setEnabled(false);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreeSure();
            }
        });
        // Count down from 5 seconds before the confirm button becomes enabled
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends 5, 4, 3, 2, 1 and 0 one second apart, six messages in all, so the button
                // unlocks about five seconds after the dialog opens. This background thread never
                // touches views; mHandler applies each message.
                int times = 5;
                while (times >= 0) {
                    try {
                        Message message = new Message();
                        message.what = times;
                        mHandler.sendMessage(message);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    times--;
                }

            }
        }).start();
        roleAgreeDialog.show();
    }

    /**
     * Confirms the contract. On success it posts EVENTCODE_UPDATE_KMONEY on EventBus and closes
     * the dialog. On failure it shows the message and leaves the dialog open for another try.
     */
    private void agreeSure() {
        mDialog.showLoadingDialog();
        ApiTextTemplate.contractConfirmation(mContext, new ApiBase.ResponseModel<String>() {
            @Override
            public void onSuccess(String s) {
                mDialog.closeDialog();
                EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_UPDATE_KMONEY));
                roleAgreeDialog.cancel();
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    /**
     * Built with the no-argument constructor during activity creation, so it handles the countdown
     * messages on the main thread. A value of 0 enables the button and sets its final label; other
     * values show the seconds left.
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

}
