/*
 * Shows a meal package's details and lets the diner pick a serving plan, then a payment cycle of
 * that plan, then one or more meal types, and passes the choice on to payment, preference
 * selection or a direct sign-up request. update() loads the plans into planModels. Selecting a
 * plan copies its payment cycles into planListModels, and selecting a cycle runs
 * getPackageMealList, which picks one lot (a paid lot first, otherwise a signed-up lot) and
 * rebuilds packageMealModels from its serving days. After a selection change, getHintLayout
 * recomputes the total, dates and meal counts through getAllPrice, and the click handlers also
 * re-run getPreferenceSelect. The adapters' selected positions and the pay button's text, which is
 * set while the meals are built, decide in toPreference whether to sign up or go to the payment
 * screen.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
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
import com.lorbera.user.api.ApiFoodMenu;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.CommitPayModeItemModel;
import com.lorbera.user.model.PackageDetailMealOptModel;
import com.lorbera.user.ui.adapter.PackageDetailSelectFrequencyAdapter;
import com.lorbera.user.ui.adapter.PackageDetailSelectMealAdapter;
import com.lorbera.user.ui.adapter.PackageDetailSelectTimeAdapter;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 套餐详情：选择供餐计划、缴费周期与餐型
 */
public class NewPackageSelectDetailActivity extends BaseActivity {

    /**
     * Package passed in the "model" extra. initViewsAndEvents reads its name at once, so the
     * activity cannot start without it, and its apply ranges supply the price of every meal type
     * row built later.
     */
    private NewPackageListModel model;

    private NestedScrollView nes_all;
    private ImageView im_back;
    private TextView tvPrice;
    private LinearLayout ll_empty;
    private ImageView iv_bottom;
    private TextView tv_price_detail;
    private LinearLayout ll_package_layout;

    private RecyclerView recyclerView_package_time;
    private RecyclerView recyclerView_package_frequency;
    /**
     * Serving plans from getAssigningPlan. The time adapter's position indexes this list, and
     * update() appends to it.
     */
    private List<AssigningPlanModel> planModels = new ArrayList<>();
    /**
     * Payment cycles of the selected plan, replaced on each plan click. frequencyAdapter's
     * position indexes it, and every lot lookup goes through
     * planListModels.get(frequencyAdapter.getPosition()).
     */
    private List<AssigningPaymentPlanListModel> planListModels = new ArrayList<>();
    private PackageDetailSelectTimeAdapter timeAdapter;
    private PackageDetailSelectFrequencyAdapter frequencyAdapter;

    private RecyclerView recyclerView_meal_category;
    private LinearLayout llMealCategory;
    private LinearLayout llFrequency;
    private TextView tvPayPrice;
    private TextView tvMealName;
    private TextView tvLookPackage;
    private TextView tvRealMealNumber;
    private TextView tvMealCalendar;
    private LinearLayout llHint;
    private TextView tvMealTime;
    private TextView tvBannerNumber;
    private FlyBanner banner_detail;
    private TextView tvIntroduce;
    private TextView tv_order_num;
    private TextView tvPackageNumber;
    private TextView tv_to_preference;
    private TextView tv_old_price;
    private TextView tv_to_pay;

    /**
     * Meal-type rows built by getPackageMealList and sorted by meal type. getAllPrice,
     * getPreferenceSelect and toPreference all read their select flags.
     */
    private List<PackageMealModel> packageMealModels = new ArrayList<>();
    /**
     * Count of selected rows in packageMealModels, kept by hand. It is set to 1 or 0 after a
     * rebuild and goes up or down with each meal click. getHintLayout shows the hint only when it
     * is above zero, and toPreference treats a hidden hint as no meal chosen.
     */
    private int packageNum = 0;

    /**
     * Full image addresses for the banner, one for each comma-separated part of the master map.
     * Its size is the denominator of the page counter.
     */
    private List<String> imageUrl = new ArrayList<>();

    private PackageDetailSelectMealAdapter mealAdapter;

    /**
     * Filled asynchronously by updateTypeName and passed unchanged to each NewFoodDateActivity
     * launch. If that request has not returned, or has failed, the calendar receives an empty
     * list.
     */
    private ArrayList<PackageTypeModel> packageTypeModels = new ArrayList<>();// 套餐类型

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null) {
            model = extras.getParcelable("model");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_new_package_detail_select;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(model.getName(), true);
        // initView must run before initListener, because the listeners attach to the three
        // adapters that initView creates. updateTypeName and update only start requests, and their
        // callbacks fill the lists later.
        initView();
        // 解决透顶
        ImmersionBar.with(this).transparentStatusBar().titleBar(mTitleBarView).statusBarDarkFont(true).init();

        initListener();
        updateTypeName();
        update();
    }

    /**
     * Binds the views and gives each of the three lists a wrapping line-feed layout with an
     * adapter over the shared field lists. It then fills the name, introduction, banner and
     * headline price from the package model.
     */
    private void initView() {
        nes_all = $(R.id.nes_all);
        im_back = $(R.id.im_back);
        tvPrice = $(R.id.tv_price);
        ll_empty = $(R.id.ll_empty);
        iv_bottom = $(R.id.iv_bottom);
        tv_price_detail = $(R.id.tv_price_detail);
        ll_package_layout = $(R.id.ll_package_layout);
        llMealCategory = $(R.id.ll_meal_category);
        llFrequency = $(R.id.ll_frequency);
        tvPayPrice = $(R.id.tv_pay_price);
        tvMealName = $(R.id.tv_meal_name);
        tvLookPackage = $(R.id.tv_look_package);
        tvRealMealNumber = $(R.id.tv_real_meal_number);
        tvMealCalendar = $(R.id.tv_meal_calendar);
        llHint = $(R.id.ll_hint);
        tvMealTime = $(R.id.tv_meal_time);
        tvBannerNumber = $(R.id.tv_banner_number);
        banner_detail = $(R.id.banner_detail);
        tvIntroduce = $(R.id.tv_introduce);
        tv_order_num = $(R.id.tv_order_num);
        tvPackageNumber = $(R.id.tv_package_number);
        tv_to_preference = $(R.id.tv_to_preference);
        tv_old_price = $(R.id.tv_old_price);
        tv_to_pay = $(R.id.tv_to_pay);

        //自定义线性布局
        recyclerView_package_time = $(R.id.recyclerView_package_time);
        recyclerView_package_frequency = $(R.id.recyclerView_package_frequency);
        recyclerView_meal_category = $(R.id.recyclerView_meal_category);

        // Each RecyclerView gets its own manager instance, because a layout manager can serve only
        // one RecyclerView at a time. Auto-measure lets each list size itself to its content
        // inside the scroll view.
        LineFeedLayoutManager lineFeedLayoutManager = new LineFeedLayoutManager();
        lineFeedLayoutManager.setAutoMeasureEnabled(true);
        LineFeedLayoutManager lineFeedLayoutManager1 = new LineFeedLayoutManager();
        lineFeedLayoutManager1.setAutoMeasureEnabled(true);
        LineFeedLayoutManager lineFeedLayoutManager2 = new LineFeedLayoutManager();
        lineFeedLayoutManager2.setAutoMeasureEnabled(true);

        recyclerView_package_time.setLayoutManager(lineFeedLayoutManager);
        recyclerView_package_frequency.setLayoutManager(lineFeedLayoutManager1);
        recyclerView_meal_category.setLayoutManager(lineFeedLayoutManager2);

        // The adapters wrap the field lists themselves, so the lists are refreshed by clear/addAll
        // on those fields followed by a notify call or a setPosition.
        recyclerView_package_time.setAdapter(timeAdapter = new PackageDetailSelectTimeAdapter(planModels));
        recyclerView_package_frequency.setAdapter(frequencyAdapter = new PackageDetailSelectFrequencyAdapter(planListModels));
        recyclerView_meal_category.setAdapter(mealAdapter = new PackageDetailSelectMealAdapter(packageMealModels));

        tvMealName.setText(model.getName());
        tvIntroduce.setText(model.getBriefIntroduction());
        //大图
        if (!TextUtils.isEmpty(model.getMasterMap())) {
            // Example: a master map of "a,b,c" yields three URLs, and the counter starts at "1/3".
            String[] image = model.getMasterMap().split(",");
            for (String string : image) {
                imageUrl.add(CommonUtils.getImageUrl(string));
            }
            tvBannerNumber.setText("1/" + image.length);
            banner_detail.setImagesUrl(imageUrl);
        }

        //套餐价格
        int basicLineMealPrice = -1;//餐型为2时的价格，优先显示
        int basicLineOriginalMealPrice = 0;

        int lowestPrice = 0;//最低的价格
        int lowestOriginalPrice = 0;

        // Scans every detail of every apply range. A detail with meal type 2 overrides the
        // headline price, and the last such detail wins. Otherwise the lowest price is kept
        // together with that detail's own original price. lowestPrice 0 means unset, so a detail
        // priced 0 is replaced by the next one. Example: prices 300 and 250 plus a type-2 detail
        // at 280 show 280; without the type-2 detail, 250 is shown.
        for (SetmealApplyRangeListModel listModel : model.getSetmealApplyRangeList()) {
            List<SetmealApplyRangeDetailListModel> rangeDetailList = listModel.getSetmealApplyRangeDetailList();
            for (SetmealApplyRangeDetailListModel detailListModel : rangeDetailList) {
                if (detailListModel.getMealType() == 2) {
                    basicLineMealPrice = detailListModel.getPrice();
                    basicLineOriginalMealPrice = detailListModel.getOriginalPrice();
                }
                if (lowestPrice == 0) {
                    lowestPrice = detailListModel.getPrice();
                    lowestOriginalPrice = detailListModel.getOriginalPrice();
                } else {
                    if (lowestPrice > detailListModel.getPrice()) {
                        lowestPrice = detailListModel.getPrice();
                        lowestOriginalPrice = detailListModel.getOriginalPrice();
                    }
                }
            }
        }
        // -1 is the unset marker, so the lowest price is used only when no type-2 detail was seen.
        long mealPrice = basicLineMealPrice == -1 ? lowestPrice : basicLineMealPrice;
        long originalMealPrice = basicLineMealPrice == -1 ? lowestOriginalPrice : basicLineOriginalMealPrice;
        tvPrice.setText(CommonUtils.formatDoubleYuan(mealPrice));
        tv_order_num.setText(model.getOrderNumer() + "");

        String oldPriceStr = "";
        // The struck-through text appears only when the original price is non-zero and differs
        // from the shown price. Otherwise the span covers an empty string and the view shows
        // nothing.
        if (originalMealPrice != 0 && originalMealPrice != mealPrice) {
            oldPriceStr = "¥" + CommonUtils.formatDoubleYuan(originalMealPrice) + "起";
        }
        SpannableString spannableString = new SpannableString(oldPriceStr);
        spannableString.setSpan(new StrikethroughSpan(), 0, oldPriceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_old_price.setText(spannableString);
    }

    /**
     * Wires the scroll fade, the back button, the banner counter, the three selection lists, the
     * two calendar links and the two action buttons.
     */
    private void initListener() {
        //滑动监听
        nes_all.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fades the title bar by scroll offset: at 0 it is hidden, and at or past its
                // height it is opaque. In between, scrolling down gives 1 - (height - scrollY)/100
                // and scrolling up gives scrollY/100. With a height of 150 and scrollY of 100,
                // that is 0.5 going down and 1.0 going up.
                int height = mTitleBarView.getHeight();
                if (scrollY == 0) {
                    mTitleBarView.setAlpha(0);
                } else if (scrollY >= height) {
                    mTitleBarView.setAlpha(1);
                } else {
                    if (scrollY >= oldScrollY) {
                        int i = height - scrollY;
                        mTitleBarView.setAlpha(1 - i / 100f);
                    } else {
                        int i = height - scrollY;
                        mTitleBarView.setAlpha((height - i) / 100f);
                    }
                }
            }
        });
        //返回
        im_back.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        //图片切换
        banner_detail.setmOnPageScrollListen(new FlyBanner.OnPageScrollListener() {
            @Override
            public void onPageScroll(int position) {
                // position is zero-based, so page 0 of 3 shows "1/3".
                tvBannerNumber.setText((position + 1) + "/" + imageUrl.size());
            }
        });
        //餐计划时间选择
        timeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicking the plan that is already selected does nothing. Otherwise the cycles
                // are replaced by the new plan's cycles, the first cycle is selected and its lots
                // rebuild the meal rows, and the first row's select flag is toggled so that one
                // meal starts chosen; packageNum is set to match. A plan without cycles hides the
                // cycle, meal, calendar and hint sections, and a hidden hint makes toPreference
                // stop with the meal-type message.
                if (timeAdapter.getPosition() != position) {
                    timeAdapter.setPosition(position);
                    planListModels.clear();
                    if (!ArrayUtil.isEmpty(planModels.get(position).getAssigningPaymentPlanList())) {
                        planListModels.addAll(planModels.get(position).getAssigningPaymentPlanList());
                        llFrequency.setVisibility(View.VISIBLE);
                        frequencyAdapter.setPosition(0);
                        getPackageMealList(planListModels.get(0).getAssigningPaymentPlanLotList());

                        llMealCategory.setVisibility(View.VISIBLE);
                        tvMealCalendar.setVisibility(View.VISIBLE);
                        if (!ArrayUtil.isEmpty(packageMealModels)) {
                            packageMealModels.get(0).setSelect(!packageMealModels.get(0).isSelect());
                            mealAdapter.notifyDataSetChanged();
                            packageNum = 1;
                        } else {
                            packageNum = 0;
                        }
                        // Runs after the rebuild so the preference button reflects the new rows.
                        // The paid-lot branch of getPackageMealList also refreshes the options
                        // asynchronously and calls this again when they arrive.
                        getPreferenceSelect();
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
        //缴费周期选择
        frequencyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same flow as a plan click, but within the current plan: the meals are rebuilt
                // from the chosen cycle's lots and the first row is preselected.
                if (frequencyAdapter.getPosition() != position) {
                    frequencyAdapter.setPosition(position);
                    getPackageMealList(planListModels.get(position).getAssigningPaymentPlanLotList());
                    llMealCategory.setVisibility(View.VISIBLE);
                    if (!ArrayUtil.isEmpty(packageMealModels)) {
                        packageMealModels.get(0).setSelect(!packageMealModels.get(0).isSelect());
                        mealAdapter.notifyDataSetChanged();
                        packageNum = 1;
                    } else {
                        packageNum = 0;
                    }
                    getPreferenceSelect();
                    getHintLayout();
                }
            }
        });
        //餐品选择
        mealAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the tapped row and moves packageNum up or down with it, so the count
                // stays equal to the number of selected rows.
                packageMealModels.get(position).setSelect(!packageMealModels.get(position).isSelect());
                mealAdapter.notifyDataSetChanged();

                if (packageMealModels.get(position).isSelect()) {
                    packageNum++;
                } else {
                    packageNum--;
                }
                getPreferenceSelect();
                getHintLayout();
            }
        });
        //查看供餐日历
        $(R.id.iv_to_look).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Opens the calendar with only those days of the chosen lot that serve a selected
                // meal type, as narrowed by getSelectAssigningTimeList.
                Intent intent = new Intent(mContext, NewFoodDateActivity.class);
                intent.putParcelableArrayListExtra("packageTypeModels", packageTypeModels);
                intent.putParcelableArrayListExtra("TimeListModels", getSelectAssigningTimeList());
                startActivity(intent);
            }
        });
        //修改时间
        tvMealCalendar.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                toSelectNewFoodDate();
            }
        });
        //去支付。就餐报名
        tv_to_pay.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Both buttons run the same checks and build the same items. The flag only travels
                // to the preference screen, because the no-preference path does not use it.
                toPreference(true);
            }
        });
        //偏好
        tv_to_preference.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                toPreference(false);
            }
        });
    }

    /**
     * Validates the three selections, works out the payment period text for the chosen cycle,
     * builds the dine items, and routes to sign-up, the payment screen or the preference screen. A
     * selection counts as missing when an adapter's position is -1, or when the hint is hidden,
     * which getHintLayout does whenever packageNum is zero.
     */
    private void toPreference(boolean toPay) {
        if (timeAdapter.getPosition() == -1) {
            mToast.showMessage("请选择供餐计划");
            return;
        }
        if (frequencyAdapter.getPosition() == -1) {
            mToast.showMessage("请选择缴费周期");
            return;
        }
        if (llHint.getVisibility() == View.GONE) {
            mToast.showMessage("请选择餐型");
            return;
        }
        // The period text comes from the first paid lot in the cycle, and the first signed-up lot
        // is used only if no lot is paid. The text reads 第<Chinese numeral>批次缴费 followed by
        // start～end, with both times reformatted by dateConvertion; an empty time leaves its side
        // blank. If the cycle has neither kind of lot, paymentTime stays empty.
        boolean flag = false;
        String paymentTime = "";
        for (AssigningPaymentPlanLotListModel listModel : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
            if (listModel.getIfPay() == 1) {
                flag = true;
                String payStartTime = listModel.getStartPayTime();
                String payEndTime = listModel.getEndPayTime();
                String startdateFormat = "", enddateFormat = "";
                if (!TextUtils.isEmpty(payStartTime)) {
                    startdateFormat = dateConvertion(payStartTime);
                }
                if (!TextUtils.isEmpty(payEndTime)) {
                    enddateFormat = dateConvertion(payEndTime);
                }
                paymentTime = "第" + ChineseNumeralUtil.arabicNumeralsAreConvertedIntoChineseNumerals(listModel.getLotNumber() + "") + "批次缴费 " + startdateFormat + "～" + enddateFormat;
                break;
            }
        }
        if (!flag) {
            for (AssigningPaymentPlanLotListModel listModel : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
                if (listModel.getIfSignUp() == 1) {
                    // Only this branch sets the payStartTime and lotNumber fields that signSubmit
                    // sends. When a paid lot was found instead, they keep the values left by an
                    // earlier call, which start as null and 0.
                    payStartTime = listModel.getPayStartTime();
                    lotNumber = listModel.getLotNumber();
                    String startdateFormat = "", enddateFormat = "";
                    if (!TextUtils.isEmpty(listModel.getPayStartTime())) {
                        startdateFormat = dateConvertion(listModel.getPayStartTime());
                    }
                    if (!TextUtils.isEmpty(listModel.getPayEndTime())) {
                        enddateFormat = dateConvertion(listModel.getPayEndTime());
                    }
                    paymentTime = "第" + ChineseNumeralUtil.arabicNumeralsAreConvertedIntoChineseNumerals(listModel.getLotNumber() + "") + "批次缴费 " + startdateFormat + "～" + enddateFormat;
                    break;
                }
            }
        }
        // A hidden preference button means no preference option matches the selection, so items
        // are built here directly. Each selected meal gets one item per serving day, each with
        // count 1 and the meal price as both current and original price. Example: two selected
        // meals over 20 days each give 40 items.
        if (tv_to_preference.getVisibility() == View.GONE) {
            //就餐报名，无偏好列表
            ArrayList<CommitPayModeItemModel> itemList = new ArrayList<>();
            for (PackageMealModel mMeal : packageMealModels) {
                if (mMeal.isSelect()) {
                    for (AssigningTimeListModel t : mMeal.getTimeListModels()) {
                        CommitPayModeItemModel i = new CommitPayModeItemModel();
                        i.setMealType(mMeal.getMealType());
                        i.setSetmealId(mMeal.getMealId());
                        i.setSetmealName(mMeal.getMealName());
                        i.setDinePrice(mMeal.getMealPrice());
                        i.setDinePriceOriginal(mMeal.getMealPrice());
                        i.setDineTime(t.getDayTime());
                        i.setCount(1);
                        itemList.add(i);
                    }
                }
            }
            // getPackageMealList set the button text. "就餐报名" means the cycle has a signed-up but
            // unpaid lot and no paid lot, and that case submits sign-up here; any other text goes
            // to the payment screen.
            if ("就餐报名".equals(tv_to_pay.getText().toString())) {
                signSubmit(paymentTime, itemList);
            } else {
                // The amount is parsed back from the total text that getAllPrice wrote. The
                // meal-type summary has its trailing "、" separator removed by dropping the last
                // character.
                PayModeActivity.actionStart(mActivity,
                        planModels.get(timeAdapter.getPosition()).getId(),
                        planListModels.get(frequencyAdapter.getPosition()).getId(),
                        Double.valueOf(tvPayPrice.getText().toString()),
                        tvMealName.getText().toString(),
                        selectMealTypeString.substring(0, selectMealTypeString.length() - 1),
                        UserPreferences.getDinersModel().getRoleName(),
                        UserPreferences.getDinersModel().getName(),
                        UserPreferences.getDinersModel().getRole().intValue(),
                        UserPreferences.getDinersModel().getCustomerType(), paymentTime, model.getId(), itemList);
            }


        } else {
            //有偏好列表
            ArrayList<CommitPayModeItemModel> itemList = new ArrayList<>();
            // When preference options match, each selected meal becomes one item that carries all
            // its serving days. The matched options and the toPay flag go to the preference
            // screen.
            for (PackageMealModel mMeal : packageMealModels) {
                if (mMeal.isSelect()) {
                    CommitPayModeItemModel i = new CommitPayModeItemModel();
                    i.setMealType(mMeal.getMealType());
                    i.setSetmealId(mMeal.getMealId());
                    i.setSetmealName(mMeal.getMealName());
                    i.setDinePrice(mMeal.getMealPrice());
                    i.setDinePriceOriginal(mMeal.getMealPrice());
                    List<String> dineTimes = new ArrayList<>();
                    for (AssigningTimeListModel t : mMeal.getTimeListModels()) {
                        dineTimes.add(t.getDayTime());
                    }
                    i.setDineTimes(dineTimes);
                    itemList.add(i);
                }
            }
            PreferenceFoodDetailActivity.actionStart(mActivity,
                    planModels.get(timeAdapter.getPosition()).getId(),
                    planListModels.get(frequencyAdapter.getPosition()).getId(),
                    Double.valueOf(tvPayPrice.getText().toString()),
                    tvMealName.getText().toString(),
                    selectMealTypeString.substring(0, selectMealTypeString.length() - 1),
                    paymentTime, model.getId(), itemList, preferenceFoodSelectList, toPay);
        }
    }

    /**
     * Reformats a "yyyy-MM-dd HH:mm" time as "yyyy.MM.dd", dropping the clock time. A string that
     * fails to parse returns null.
     */
    private static String dateConvertion(String startTime) {
        String startdateFormat = null;
        try {
            Date startdate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(startTime);
            startdateFormat = new SimpleDateFormat("yyyy.MM.dd").format(startdate);
        } catch (ParseException e) {
        }
        return startdateFormat;
    }

    /**
     * Pay start time and lot number of the signed-up lot picked in toPreference. Only signSubmit
     * reads them.
     */
    private String payStartTime;
    private int lotNumber;

    /**
     * 就餐报名
     */
    private void signSubmit(String paymentTime, ArrayList<CommitPayModeItemModel> itemList) {
        // Sends the sign-up with the selected plan and cycle ids and the total from tvPayPrice,
        // converted by rounding value × 100 to an int; for example, "36.5" becomes 3650. The same
        // amount fills both amount arguments. On success with data, it opens the success screen
        // with the diner and package names and closes this screen; null data only closes the
        // loading dialog.
        mDialog.showLoadingDialog();
        ApiFoodMenu.signSubmit(mContext,
                planModels.get(timeAdapter.getPosition()).getId(),//供餐计划
                planListModels.get(frequencyAdapter.getPosition()).getId(),//缴费计划
                9,
                new BigDecimal(Math.round(Double.valueOf(tvPayPrice.getText().toString()) * 10 * 10)).intValue(),
                0,
                0,
                new BigDecimal(Math.round(Double.valueOf(tvPayPrice.getText().toString()) * 10 * 10)).intValue(),
                model.getId(), paymentTime, 0, itemList, payStartTime, lotNumber, new ApiBase.ResponseModel<Object>() {
                    @Override
                    public void onFailure(String code, String reason) {
                        mDialog.closeDialog();
                        mToast.showMessage(reason, 3000);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        mDialog.closeDialog();
                        if (data == null) return;
                        startActivity(new Intent(mContext, SignSuccessActivity.class)
                                .putExtra("name", UserPreferences.getDinersModel().getName())
                                .putExtra("packageName", tvMealName.getText().toString()));
                        finish();
                    }
                });
    }

    /**
     * Preference options returned for the paid lot's serving days. The list is cleared when each
     * request starts, so it stays empty until the reply arrives.
     */
    private ArrayList<PackageDetailMealOptModel> preferenceFoodlist = new ArrayList<>();

    /**
     * Requests preference options for this package on the given days. A failure or an empty reply
     * hides the preference button. A non-empty reply is stored and filtered by
     * getPreferenceSelect.
     */
    private void getPreferenceUpdate(List<String> dineTimes) {
        preferenceFoodlist.clear();
        ApiFoodMenu.getSetMealOptList(mContext, model.getId(), dineTimes, new ApiBase.ResponseModel<List<PackageDetailMealOptModel>>() {

            @Override
            public void onFailure(String code, String reason) {
                mToast.showMessage(reason);
                tv_to_preference.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<PackageDetailMealOptModel> data) {
                if (!ArrayUtil.isEmpty(data)) {
                    preferenceFoodlist.addAll(data);
                    getPreferenceSelect();
                } else {
                    tv_to_preference.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Subset of preferenceFoodlist that matches the current selection; it is passed to the
     * preference screen.
     */
    private ArrayList<PackageDetailMealOptModel> preferenceFoodSelectList = new ArrayList<>();

    /**
     * Keeps each option whose meal type belongs to a selected row and whose meal time equals one
     * of that row's serving days, and shows the preference button only if at least one option
     * matches. An option is added once for each matching day of each matching row, so repeated
     * days add it again. If either list is empty, the button is hidden.
     */
    private void getPreferenceSelect() {
        preferenceFoodSelectList.clear();
        if (!ArrayUtil.isEmpty(preferenceFoodlist) && !ArrayUtil.isEmpty(packageMealModels)) {
            //已选择类型
            for (PackageDetailMealOptModel model : preferenceFoodlist) {
                for (PackageMealModel mealModel : packageMealModels) {
                    if (mealModel.isSelect() && mealModel.getMealType() == model.getMealType() && !ArrayUtil.isEmpty(mealModel.getTimeListModels())) {
                        for (AssigningTimeListModel t : mealModel.getTimeListModels()) {
                            if (t.getDayTime().equals(model.getMealTime())) {
                                preferenceFoodSelectList.add(model);
                            }
                        }
                    }
                }
            }
            if (!ArrayUtil.isEmpty(preferenceFoodSelectList)) {
                tv_to_preference.setVisibility(View.VISIBLE);
            } else {
                tv_to_preference.setVisibility(View.GONE);
            }
        } else {
            tv_to_preference.setVisibility(View.GONE);
        }
    }


    private AlertDialog roleAgreeDialog;
    private TextView tv_yes;

    /**
     * Asks whether the contract confirmation is still pending. A state of 0 opens the agreement
     * dialog; any other state, a null reply or a failure does nothing.
     */
    private void isAgree() {
        ApiTextTemplate.checkContractConfirmation(mContext, new ApiBase.ResponseModel<RoleAgreeModel>() {
            @Override
            public void onSuccess(RoleAgreeModel data) {
                if (data != null) {
                    if (data.getState() == 0)
                        showAgreeDialog(data);
                }
            }

            @Override
            public void onFailure(String code, String reason) {

            }
        });
    }

    /**
     * Builds a non-cancellable dialog that shows the agreement HTML and keeps the confirm button
     * disabled. It then starts a thread that posts 5, 4, … 0 to mHandler one second apart, so the
     * button counts down and becomes enabled after about five seconds.
     */
    private void showAgreeDialog(RoleAgreeModel model) {
        View v = View.inflate(mContext, R.layout.dialog_role_agree, null);
        roleAgreeDialog = new AlertDialog.Builder(mContext).setCancelable(false).setView(v).create();
        roleAgreeDialog.setCanceledOnTouchOutside(false);
        roleAgreeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        roleAgreeDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        WebView webView = v.findViewById(R.id.webView);
        webView.loadDataWithBaseURL(null, model.getText(),
                "text/html", "UTF-8", null);

        tv_yes = v.findViewById(R.id.tv_yes);
        tv_yes.setEnabled(false);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreeSure();
            }
        });
        // Six messages are sent. Sleeping on this background thread keeps the UI thread free while
        // the handler updates the button.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 5; i >= 0; i--) {
                    try {
                        Message msg = new Message();
                        msg.what = i;
                        mHandler.sendMessage(msg);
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
     * Confirms the contract. On success it posts EVENTCODE_UPDATE_KMONEY for other subscribers and
     * closes the agreement dialog. On failure it shows the reason and leaves the dialog open.
     */
    private void agreeSure() {
        mDialog.showLoadingDialog();
        ApiTextTemplate.contractConfirmation(mContext, new ApiBase.ResponseModel<String>() {
            @Override
            public void onFailure(String code, String reason) {
                mDialog.closeDialog();
                mToast.showMessage(reason);
            }

            @Override
            public void onSuccess(String data) {
                mDialog.closeDialog();
                EventBus.getDefault().post(new EventCenter(UserEventConstants.EVENTCODE_UPDATE_KMONEY));
                roleAgreeDialog.cancel();
            }
        });
    }

    /**
     * Receives the countdown: what 0 enables the confirm button and sets its final label, and any
     * other value shows the seconds remaining. Because it is created as a field with no looper
     * argument, it is bound to the looper of the thread that constructs the activity.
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
     * 跳转修改日期
     */
    private void toSelectNewFoodDate() {
        // Passes the selected plan's entire time list, not the days filtered by meal type that the
        // calendar icon sends. timeAdapter.getPosition() indexes planModels directly, so a plan
        // must already be selected.
        Intent intent = new Intent(mContext, NewFoodDateActivity.class);
        intent.putParcelableArrayListExtra("packageTypeModels", packageTypeModels);
        intent.putParcelableArrayListExtra("TimeListModels", planModels.get(timeAdapter.getPosition()).getAssigningTimeList());
        startActivity(intent);
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        // EVENTCODE_TO_FOOD_DATE from elsewhere opens the calendar with the same filtered days as
        // the calendar icon.
        if (eventCenter.getEventCode() == BaseEventConstants.EVENTCODE_TO_FOOD_DATE) {//打开供餐日历
            Intent intent = new Intent(mContext, NewFoodDateActivity.class);
            intent.putParcelableArrayListExtra("packageTypeModels", packageTypeModels);
            intent.putParcelableArrayListExtra("TimeListModels", getSelectAssigningTimeList());
            startActivity(intent);
        }
    }

    /**
     * Meal types of the selected rows in list order, rebuilt by getAllPrice.
     * getSelectAssigningTimeList uses it to filter days.
     */
    private List<Integer> selectMealTypes = new ArrayList<>();//当前选中的早中晚餐类型
    /**
     * Holds one "<name><days>餐、" entry per selected row, including the trailing "、". toPreference
     * strips the last character before sending it.
     */
    private String selectMealTypeString;//报名餐型名称


    /**
     * 餐型选择提示器
     */
    private void getHintLayout() {
        // Shows the selection hint and the selected-meal icon when any meal is selected; otherwise
        // it hides the hint and shows the default icon. The price detail stays hidden in both
        // cases, and the totals are recomputed afterwards either way.
        if (packageNum > 0) {
            llHint.setVisibility(View.VISIBLE);
            tv_price_detail.setVisibility(View.GONE);
            iv_bottom.setImageResource(R.drawable.icon_new_package_detail_select_meal);
        } else {
            llHint.setVisibility(View.GONE);
            tv_price_detail.setVisibility(View.GONE);
            iv_bottom.setImageResource(R.drawable.icon_new_package_detail_default_meal);
        }
        getAllPrice();
    }

    /**
     * 计算已选餐型的合计价格与餐次
     */
    private void getAllPrice() {
        // Rebuilds selectMealTypes and the summary strings from scratch. For each selected row,
        // the price is multiplied by its number of serving days and added to the total. Example:
        // prices of 1200 and 800 over 20 days each give 24000 + 16000 = 40000, which is shown
        // through formatDoubleYuan1, and each row adds "<name> 20 次；" to the count text.
        selectMealTypes = new ArrayList<>();
        StringBuffer mealNumber = new StringBuffer();
        StringBuffer mealMumberString = new StringBuffer();//报名餐型名称
        long mealPrice = 0;
        int packageNumber = 0;//已选餐型
        for (PackageMealModel model : packageMealModels) {
            if (model.isSelect()) {
                packageNumber++;
                int modelDays = model.getTimeListModels().size();
                mealPrice += (long) (model.getMealPrice() * modelDays);
                selectMealTypes.add(model.getMealType());
                mealNumber.append(model.getMealName() + " ").append(modelDays + " 次" + "；");
                mealMumberString.append(model.getMealName() + modelDays + "餐、");
            }
        }
        selectMealTypeString = mealMumberString.toString();
        tvPayPrice.setText(CommonUtils.formatDoubleYuan1(mealPrice));//合计价格
        tvMealTime.setText("供餐日期：" + getSelectTimeDate());//报餐时间
        tvRealMealNumber.setText("实际供餐餐次：" + mealNumber);
        tvPackageNumber.setText("合计：");
        tv_price_detail.setText("已选 " + packageNumber + " 餐型");
        SpannableString spanString = new SpannableString("具体供餐日期可查看供餐日历");
        TextAppearanceSpan span = new TextAppearanceSpan(mContext, R.style.LookPackageRedTextStyle);
        // Indices 9 to 13 cover the last four characters, 供餐日历, which get the highlighted style.
        spanString.setSpan(span, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLookPackage.setText(spanString, TextView.BufferType.SPANNABLE);
    }

    /**
     * 获取选择日期
     */
    private String getSelectTimeDate() {
        // Uses the same lot priority as the rest of the screen: the first paid lot with days,
        // otherwise the first signed-up lot with days. The range joins the first and last entries
        // of that lot's time list with '-', after each has its '-' turned into '.'. Only the two
        // ends are read, so the range follows list order. If no lot qualifies, the result is an
        // empty string.
        for (AssigningPaymentPlanLotListModel listModel : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
            if (listModel.getIfPay() == 1) {//已缴费
                if (ArrayUtil.isEmpty(listModel.getAssigningTimeList()))
                    continue;
                String payStartTimes = listModel.getAssigningTimeList().get(0).getDayTime();
                String payEndTimes = listModel.getAssigningTimeList().get(listModel.getAssigningTimeList().size() - 1).getDayTime();
                if (!TextUtils.isEmpty(payStartTimes)) {
                    payStartTimes = payStartTimes.replace("-", ".");
                }
                if (!TextUtils.isEmpty(payEndTimes)) {
                    payEndTimes = payEndTimes.replace("-", ".");
                }
                return payStartTimes + "-" + payEndTimes;
            }
        }
        for (AssigningPaymentPlanLotListModel listModel : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
            if (listModel.getIfSignUp() == 1) {//已报名，但是未缴费
                if (ArrayUtil.isEmpty(listModel.getAssigningTimeList()))
                    continue;
                String payStartTime = listModel.getAssigningTimeList().get(0).getDayTime();
                String payEndTime = listModel.getAssigningTimeList().get(listModel.getAssigningTimeList().size() - 1).getDayTime();
                if (!TextUtils.isEmpty(payStartTime)) {
                    payStartTime = payStartTime.replace("-", ".");
                }
                if (!TextUtils.isEmpty(payEndTime)) {
                    payEndTime = payEndTime.replace("-", ".");
                }
                return payStartTime + "-" + payEndTime;
            }
        }
        return "";
    }

    /**
     * Builds the days passed to the calendar, taken from the lot chosen by the paid-then-signed-up
     * priority. Each day whose meal types share at least one type with selectMealTypes is cloned,
     * and its types are narrowed to the shared ones in selectMealTypes order. Example: selected
     * [1, 3] and a day with [1, 2, 3] give a clone with [1, 3], and a day with [2] is left out.
     * Cloning leaves the original day objects, which packageMealModels also holds, unchanged.
     */
    private ArrayList<AssigningTimeListModel> getSelectAssigningTimeList() {
        ArrayList<AssigningTimeListModel> dailyBill = new ArrayList<>();//已选餐型对应的供餐日期
        boolean flag = false;
        for (AssigningPaymentPlanLotListModel listModel : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
            if (listModel.getIfPay() == 1) {//已缴费
                if (ArrayUtil.isEmpty(listModel.getAssigningTimeList()))
                    continue;
                flag = true;
                for (AssigningTimeListModel tmpModel : listModel.getAssigningTimeList()) {
                    if (!ArrayUtil.isEmpty(tmpModel.getMealTypes())) {
                        if (!Collections.disjoint(selectMealTypes, tmpModel.getMealTypes())) {
                            AssigningTimeListModel tx = tmpModel.clone();
                            List<Integer> mealTypes = new ArrayList<>();
                            for (Integer type : selectMealTypes) {
                                for (Integer t : tmpModel.getMealTypes()) {
                                    if (t == type) {
                                        mealTypes.add(t);
                                    }
                                }
                            }
                            tx.setMealTypes(mealTypes);
                            dailyBill.add(tx);
                        }
                    }
                }
                // Only the first paid lot with days is used. The signed-up loop runs only when no
                // such lot was found.
                break;
            }
        }

        if (!flag) {
            for (AssigningPaymentPlanLotListModel listModel : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
                if (listModel.getIfSignUp() == 1) {//已报名，但是未缴费
                    if (ArrayUtil.isEmpty(listModel.getAssigningTimeList()))
                        continue;
                    for (AssigningTimeListModel tmpModel : listModel.getAssigningTimeList()) {
                        if (!ArrayUtil.isEmpty(tmpModel.getMealTypes())) {
                            if (!Collections.disjoint(selectMealTypes, tmpModel.getMealTypes())) {
                                AssigningTimeListModel tx = tmpModel.clone();
                                List<Integer> mealTypes = new ArrayList<>();
                                for (Integer type : selectMealTypes) {
                                    for (Integer t : tmpModel.getMealTypes()) {
                                        if (t == type) {
                                            mealTypes.add(t);
                                        }
                                    }
                                }
                                tx.setMealTypes(mealTypes);
                                dailyBill.add(tx);
                            }
                        }
                    }
                    break;
                }
            }
        }

        return dailyBill;
    }


    /**
     * Loads the serving plans and applies the first plan like a plan click: the first cycle is
     * selected, the meals are rebuilt and the first meal is preselected. Unlike a click, it does
     * not call getPreferenceSelect itself; the asynchronous getPreferenceUpdate reply decides the
     * preference button. A first plan without cycles leaves those sections as laid out. An empty
     * result shows the empty layout instead of the package content.
     */
    private void update() {
        mDialog.showLoadingDialog();
        ApiPackagePay.getAssigningPlan(mContext, new ApiBase.ResponseModel<List<AssigningPlanModel>>() {
            @Override
            public void onFailure(String code, String reason) {
                mDialog.closeDialog();
                mToast.showMessage(reason);
            }

            @Override
            public void onSuccess(List<AssigningPlanModel> data) {
                mDialog.closeDialog();
                if (!ArrayUtil.isEmpty(data)) {
                    ll_empty.setVisibility(View.GONE);
                    ll_package_layout.setVisibility(View.VISIBLE);
                    planModels.addAll(data);
                    timeAdapter.setPosition(0);
                    planListModels.clear();
                    if (!ArrayUtil.isEmpty(planModels.get(0).getAssigningPaymentPlanList())) {
                        planListModels.addAll(planModels.get(0).getAssigningPaymentPlanList());
                        llFrequency.setVisibility(View.VISIBLE);
                        frequencyAdapter.setPosition(0);
                        getPackageMealList(planListModels.get(0).getAssigningPaymentPlanLotList());

                        llMealCategory.setVisibility(View.VISIBLE);
                        tvMealCalendar.setVisibility(View.VISIBLE);
                        if (!ArrayUtil.isEmpty(packageMealModels)) {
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
        });
    }

    /**
     * 更新类型名
     */
    private void updateTypeName() {
        // Appends the package types for the calendar screen. A failure is ignored and leaves the
        // list as it was.
        ApiPackagePay.getPackageType(mContext, new ApiBase.ResponseModel<List<PackageTypeModel>>() {

            @Override
            public void onSuccess(List<PackageTypeModel> list) {
                packageTypeModels.addAll(list);
            }

            @Override
            public void onFailure(String code, String reason) {
            }
        });
    }


    /**
     * 套餐列表（餐型）
     */
    private void getPackageMealList(List<AssigningPaymentPlanLotListModel> lots) {
        // Groups one lot's serving days by meal type, using the first paid lot with days,
        // otherwise the first signed-up lot with days. A day that serves types 1 and 2 is added
        // under both keys. The chosen branch also sets the pay button to "去支付" or "就餐报名", which
        // toPreference reads, and only the paid branch requests preference options. If no lot
        // qualifies, the map stays empty, the rows are cleared and the button text stays as
        // before.
        Map<Integer, List<AssigningTimeListModel>> mealMap = new HashMap<>();
        boolean flag = false;
        if (!ArrayUtil.isEmpty(lots)) {
            for (AssigningPaymentPlanLotListModel lot : lots) {
                if (lot.getIfPay() == 1) {//已缴费最优先
                    if (ArrayUtil.isEmpty(lot.getAssigningTimeList()))
                        continue;
                    flag = true;
                    List<String> dineTimes = new ArrayList<>();
                    for (AssigningTimeListModel t : lot.getAssigningTimeList()) {
                        dineTimes.add(t.getDayTime());
                        for (Integer type : t.getMealTypes()) {
                            List<AssigningTimeListModel> models = new ArrayList<>();
                            if (mealMap.containsKey(type)) {
                                models = mealMap.get(type);
                            }
                            models.add(t);
                            mealMap.put(type, models);
                        }
                    }
                    getPreferenceUpdate(dineTimes);
                    tv_to_pay.setText("去支付");
                    break;
                }
            }
            if (!flag) {
                for (AssigningPaymentPlanLotListModel lot : lots) {
                    if (lot.getIfSignUp() == 1) {//已报名，但是未缴费
                        if (ArrayUtil.isEmpty(lot.getAssigningTimeList()))
                            continue;
                        List<String> dineTimes = new ArrayList<>();
                        for (AssigningTimeListModel t : lot.getAssigningTimeList()) {
                            dineTimes.add(t.getDayTime());
                            for (Integer type : t.getMealTypes()) {
                                List<AssigningTimeListModel> models = new ArrayList<>();
                                if (mealMap.containsKey(type)) {
                                    models = mealMap.get(type);
                                }
                                models.add(t);
                                mealMap.put(type, models);
                            }
                        }
                        tv_to_pay.setText("就餐报名");
                        break;
                    }
                }
            }
        }
        packageMealModels.clear();
        if (!mealMap.isEmpty()) {
            List<PackageMealModel> tmp = new ArrayList<>();
            // Each meal type in the map becomes a row for every apply-range detail of that type,
            // so a type listed in several ranges yields several rows. The loop variable shadows
            // the field, which is why this.model supplies the package id. The rows are then sorted
            // by meal type in ascending order, so row 0, which the callers preselect, has the
            // lowest type.
            for (int mealType : mealMap.keySet()) {
                for (SetmealApplyRangeListModel model : model.getSetmealApplyRangeList()) {
                    for (SetmealApplyRangeDetailListModel detailListModel : model.getSetmealApplyRangeDetailList()) {
                        if (detailListModel.getMealType() == mealType) {
                            tmp.add(new PackageMealModel(this.model.getId(), mealType, detailListModel.getMealTypeName(), detailListModel.getPrice(), detailListModel.getOriginalPrice(), mealMap.get(mealType)));
                        }
                    }
                }
            }
            packageMealModels.addAll(tmp);
            //----排序
            Collections.sort(packageMealModels, new Comparator<PackageMealModel>() {
                @Override
                public int compare(PackageMealModel s1, PackageMealModel s2) {
                    return Long.compare(s1.getMealType(), s2.getMealType());
                }
            });
        }
        // Notifies even when nothing was built, so the meal list is emptied on screen.
        mealAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
