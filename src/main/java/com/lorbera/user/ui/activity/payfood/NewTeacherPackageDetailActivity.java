/*
 * Shows one meal package's details and walks the diner through choosing a supply plan, a payment
 * cycle and meal types, then paying, signing up or picking preference dishes. The package arrives
 * as a parcelable extra: initView fills the banner, name and headline price from it, while update
 * and updateTypeName load the plans and package types from the server. Picking a plan or a cycle
 * calls getPackageMealList, which turns the chosen lot's days into one card per meal type in
 * packageMealModels. Every later selection change runs through getHintLayout and getAllPrice,
 * which recount the qualifying days, total the price and decide whether the preference button
 * shows. toPreference checks that state and then submits a sign-up, opens the payment screen or
 * opens the preference screen; adapter positions, packageNum, selectMealTypes and the preference
 * lists are shared fields that these methods read and rewrite.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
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
import com.lorbera.framework.model.MealTypesModel;
import com.lorbera.framework.model.NewPackageListModel;
import com.lorbera.framework.model.PackageMealModel;
import com.lorbera.framework.model.PackageTypeModel;
import com.lorbera.framework.model.RoleAgreeModel;
import com.lorbera.framework.model.SetmealApplyRangeDetailListModel;
import com.lorbera.framework.model.SetmealApplyRangeListModel;
import com.lorbera.framework.model.TeacherFoodDateBigBinder;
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
import com.lorbera.user.ui.adapter.PackageDetailFrequencyAdapter;
import com.lorbera.user.ui.adapter.PackageDetailMealAdapter;
import com.lorbera.user.ui.adapter.PackageDetailTimeAdapter;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewTeacherPackageDetailActivity extends BaseActivity {

    /**
     * Package shown by this screen, read from the extras under the key "model". initView and
     * getPackageMealList read it without a null check, so every caller must supply it.
     */
    private NewPackageListModel model;

    private ImageView im_back, iv_bottom;
    private TextView tvBannerNumber, tvMealName, tvRealMealNumber, tvIntroduce, tv_order_num, tvPayPrice, tv_old_price, tv_select_hint, tv_price_detail;
    private TextView tv_to_pay, tv_to_preference, tvMealCalendar, tvPackageNumber;
    private FlyBanner banner_detail;
    private LinearLayout llFrequency, llMealCategory, ll_select_info, ll_package_layout, llHint, ll_empty;
    private TextView tvPrice;
    private NestedScrollView nes_all;

    private RecyclerView recyclerView_package_time, recyclerView_package_frequency, recyclerView_meal_category;
    /**
     * Backing lists for the three adapters: supply plans, the payment cycles of the chosen plan,
     * and the meal-type cards of the chosen cycle. The adapters are built on these list objects,
     * and the code only clears and refills them, never reassigns them.
     */
    private List<AssigningPlanModel> planModels = new ArrayList<>();
    private List<AssigningPaymentPlanListModel> planListModels = new ArrayList<>();
    private List<PackageMealModel> packageMealModels = new ArrayList<>();
    private PackageDetailTimeAdapter timeAdapter;
    private PackageDetailFrequencyAdapter frequencyAdapter;
    private PackageDetailMealAdapter mealAdapter;
    /**
     * Number of meal-type cards currently selected. getHintLayout shows llHint only while this is
     * above zero, and toPreference reads a hidden llHint as "no meal type chosen", so this count
     * must match the cards' select flags.
     */
    private int packageNum = 0;
    private List<String> imageUrl = new ArrayList<>();
    /**
     * Filled asynchronously by updateTypeName and handed to both calendar screens. If a calendar
     * opens before that response arrives, it gets an empty list.
     */
    private ArrayList<PackageTypeModel> packageTypeModels = new ArrayList<>();
    /**
     * Set only in toPreference's sign-up branch, when no lot is marked paid, and sent to the
     * server by orderSubmit together with lotNumber.
     */
    private String payStartTime;
    /**
     * Meal type of each selected card, rebuilt by every getAllPrice call. The two day-list
     * builders use it to keep only days that serve at least one selected type.
     */
    private List<Integer> selectMealTypes = new ArrayList<>();
    private int lotNumber;
    /**
     * preferenceFoodlist holds every preference option fetched for the paid lot's days.
     * preferenceFoodSelectList is the subset whose meal type and time match a counted day;
     * getAllPrice recomputes it, and its emptiness decides whether tv_to_preference shows.
     */
    private ArrayList<PackageDetailMealOptModel> preferenceFoodlist = new ArrayList<>();
    private ArrayList<PackageDetailMealOptModel> preferenceFoodSelectList = new ArrayList<>();
    private AlertDialog roleAgreeDialog;
    private TextView tv_yes;
    /**
     * Built by getAllPrice as pieces like "name 3餐、". toPreference drops the trailing separator
     * with substring(0, length - 1), so the string must be non-empty when a screen is opened from
     * there.
     */
    private String selectMealTypeString;

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null) {
            model = extras.getParcelable("model");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_new_teacher_package_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("套餐", true);
        initView();
        ImmersionBar.with(this)
                .transparentStatusBar()  //透明状态栏
                .titleBar(mTitleBarView)  //解决状态栏和布局重叠问题
                .statusBarDarkFont(true)
                .init();
        // Listeners are attached after initView because they use the adapters created there.
        // updateTypeName and update then start two independent requests, and either response may
        // arrive first.
        initListener();
        updateTypeName();
        update();
    }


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
        ll_select_info = $(R.id.ll_select_info);
        tv_select_hint = $(R.id.tv_select_hint);
        tvRealMealNumber = $(R.id.tv_real_meal_number);
        tvMealCalendar = $(R.id.tv_meal_calendar);
        llHint = $(R.id.ll_hint);
        tvBannerNumber = $(R.id.tv_banner_number);
        banner_detail = $(R.id.banner_detail);
        tvIntroduce = $(R.id.tv_introduce);
        tv_order_num = $(R.id.tv_order_num);
        tvPackageNumber = $(R.id.tv_package_number);
        tv_to_preference = $(R.id.tv_to_preference);
        tv_old_price = $(R.id.tv_old_price);
        tv_to_pay = $(R.id.tv_to_pay);

        recyclerView_package_time = $(R.id.recyclerView_package_time);
        recyclerView_package_frequency = $(R.id.recyclerView_package_frequency);
        recyclerView_meal_category = $(R.id.recyclerView_meal_category);
        // Each RecyclerView gets its own layout manager, because RecyclerView rejects a layout
        // manager that is already attached to another view. Auto-measure lets each list size
        // itself to its content inside the scroll view.
        LineFeedLayoutManager lineFeedLayoutManager = new LineFeedLayoutManager();
        lineFeedLayoutManager.setAutoMeasureEnabled(true);
        LineFeedLayoutManager lineFeedLayoutManager1 = new LineFeedLayoutManager();
        lineFeedLayoutManager1.setAutoMeasureEnabled(true);
        LineFeedLayoutManager lineFeedLayoutManager2 = new LineFeedLayoutManager();
        lineFeedLayoutManager2.setAutoMeasureEnabled(true);
        recyclerView_package_time.setLayoutManager(lineFeedLayoutManager);
        recyclerView_package_frequency.setLayoutManager(lineFeedLayoutManager1);
        recyclerView_meal_category.setLayoutManager(lineFeedLayoutManager2);

        // The adapters wrap the field lists directly, so the later clear/addAll calls followed by
        // a notify or a setPosition are what refresh the UI.
        timeAdapter = new PackageDetailTimeAdapter(planModels);
        recyclerView_package_time.setAdapter(timeAdapter);

        frequencyAdapter = new PackageDetailFrequencyAdapter(planListModels);
        recyclerView_package_frequency.setAdapter(frequencyAdapter);

        mealAdapter = new PackageDetailMealAdapter(packageMealModels);
        recyclerView_meal_category.setAdapter(mealAdapter);


        tvMealName.setText(model.getName());
        tvIntroduce.setText(model.getBriefIntroduction());

        // The master map is a comma-separated list of image paths, each turned into a full URL.
        // For "a.jpg,b.jpg" the banner gets two URLs and the counter starts at "1/2"; an empty
        // value leaves the banner without images.
        if (!TextUtils.isEmpty(model.getMasterMap())) {
            String[] split1 = model.getMasterMap().split(",");
            for (String s : split1) {
                imageUrl.add(CommonUtils.getImageUrl(s));
            }

            tvBannerNumber.setText("1/" + split1.length);
            banner_detail.setImagesUrl(imageUrl);
        }

        // Chooses the headline price. The lists are iterated directly, so the package must carry
        // non-null range and detail lists.
        List<SetmealApplyRangeListModel> setmealApplyRangeList = model.getSetmealApplyRangeList();
        // m and y hold the price and original price of the last detail with meal type 2, and stay
        // -1 if no detail has that type. number and number1 track the lowest price found and its
        // original price.
        long m = -1l;
        long y = -1l;
        long number = 0l;
        long number1 = 0l;

        for (SetmealApplyRangeListModel rangeListModel : setmealApplyRangeList) {
            List<SetmealApplyRangeDetailListModel> rangeDetailLists = rangeListModel.getSetmealApplyRangeDetailList();
            for (SetmealApplyRangeDetailListModel detailList : rangeDetailLists) {
                if (detailList.getMealType() == 2) {
                    m = detailList.getPrice();
                    y = detailList.getOriginalPrice();
                }
                // Zero marks number as unset, so a detail priced 0 is replaced by the next detail,
                // whatever that detail's price. Example: details (type 1, 500/600), (type 2,
                // 800/900), (type 3, 300/300) give m=800, y=900 and number=300, number1=300.
                if (number == 0) {
                    number = detailList.getPrice();
                    number1 = detailList.getOriginalPrice();
                } else {
                    if (number > detailList.getPrice()) {
                        number = detailList.getPrice();
                        number1 = detailList.getOriginalPrice();
                    }
                }
            }
        }
        // Meal type 2 wins when present. In the example above the headline is 800 with original
        // 900; without a type-2 detail it would be 300 with original 300.
        long myPrice = m == -1 ? number : m;
        long y1 = m == -1 ? number1 : y;
        tvPrice.setText(CommonUtils.formatDoubleYuan(myPrice));
        tv_order_num.setText(model.getOrderNumer());
        String priceText = "";
        // The struck-through original price is shown only when it is nonzero and differs from the
        // headline price. In the 300/300 case priceText stays empty and the span covers the empty
        // range 0..0.
        if (y1 != 0 && y1 != myPrice) {
            priceText = "\u00A5" + CommonUtils.formatDoubleYuan(y1) + "起";
        }
        SpannableString spannableString = new SpannableString(priceText);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        spannableString.setSpan(strikethroughSpan, 0, priceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_old_price.setText(spannableString);

    }

    private void initListener() {
        nes_all.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldX, int oldY) {
                // Fades the title bar in as the page scrolls. It is transparent at the top and
                // fully opaque once the offset reaches the bar's height h.
                int i2 = mTitleBarView.getHeight();
                if (y == 0) {
                    mTitleBarView.setAlpha(0);
                } else {
                    if (y >= i2) {
                        mTitleBarView.setAlpha(1);
                    } else {
                        // When scrolling down, alpha is 1 - (h - y)/100; when scrolling up, (h -
                        // (h - y)) reduces to y, so alpha is y/100. With h=150 and y=100,
                        // scrolling down gives 0.5 and scrolling up gives 1.0.
                        if (y >= oldY) {
                            float i = ((i2 - y)) / 100f;
                            mTitleBarView.setAlpha(1 - i);
                        } else {
                            float i = ((i2 - (i2 - y))) / 100f;
                            mTitleBarView.setAlpha(i);
                        }
                    }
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
                // The banner reports a zero-based page, so page 0 reads "1/n", where n is the
                // number of URLs loaded in initView.
                tvBannerNumber.setText((position + 1) + "/" + imageUrl.size());
            }
        });

        timeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicking the plan that is already selected does nothing, so current card
                // selections survive a repeated tap.
                if (timeAdapter.getPosition() != position) {
                    timeAdapter.setPosition(position);

                    // Switching plans always restarts at the plan's first payment cycle, and the
                    // meal cards are rebuilt from that cycle's lots.
                    planListModels.clear();
                    if (!ArrayUtil.isEmpty(planModels.get(position).getAssigningPaymentPlanList())) {
                        planListModels.addAll(planModels.get(position).getAssigningPaymentPlanList());
                        frequencyAdapter.setPosition(0);
                        getPackageMealList(planListModels.get(0).getAssigningPaymentPlanLotList());
                        llMealCategory.setVisibility(View.VISIBLE);
                        llFrequency.setVisibility(View.VISIBLE);
                        tvMealCalendar.setVisibility(View.VISIBLE);

                        // isSelectMealFirst must run before getHintLayout: it either keeps the
                        // previous picks or selects the first card, and it resets packageNum,
                        // which getHintLayout then reads.
                        isSelectMealFirst();
                        getHintLayout();
                    } else {
                        // A plan without payment cycles hides the cycle, meal and calendar
                        // sections. Hiding llHint makes toPreference stop with the "choose a meal
                        // type" message.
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
                // Same flow as a plan change, but for one cycle of the current plan. Only the meal
                // list is rebuilt; the cycle list stays as it is.
                if (frequencyAdapter.getPosition() != position) {
                    frequencyAdapter.setPosition(position);
                    getPackageMealList(planListModels.get(position).getAssigningPaymentPlanLotList());
                    llMealCategory.setVisibility(View.VISIBLE);

                    isSelectMealFirst();
                    getHintLayout();
                }
            }
        });

        mealAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the tapped card and keeps packageNum in step with the flip: +1 when the
                // card becomes selected, -1 when it is cleared.
                packageMealModels.get(position).setSelect(!packageMealModels.get(position).isSelect());
                mealAdapter.notifyDataSetChanged();
                if (packageMealModels.get(position).isSelect()) {
                    packageNum++;
                } else {
                    packageNum--;
                    // When a type is cleared, each day in every card loses its first
                    // MealTypesModel with that type id. The loop breaks right after the remove, so
                    // the for-each never advances over the list it just changed.
                    int mealType = packageMealModels.get(position).getMealType();
                    for (PackageMealModel packageMealModel : packageMealModels) {
                        if (!ArrayUtil.isEmpty(packageMealModel.getTimeListModels())) {
                            for (AssigningTimeListModel assigningTimeListModel : packageMealModel.getTimeListModels()) {
                                if (!ArrayUtil.isEmpty(assigningTimeListModel.getMealTypesModels())) {
                                    for (MealTypesModel mealTypesModel : assigningTimeListModel.getMealTypesModels()) {
                                        if (mealTypesModel.getMealTypeId() == mealType) {
                                            assigningTimeListModel.getMealTypesModels().remove(mealTypesModel);
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
                // Recomputes the hint, price and preference button from the updated flags and day
                // entries.
                getHintLayout();

            }
        });

        $(R.id.iv_to_look).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Opens the meal-date screen with request code 1. The days go in a binder inside
                // the bundle, not as a parcelable extra. onActivityResult recomputes the price
                // only when that screen returns RESULT_OK.
                Intent intent = new Intent(mContext, NewTeacherFoodDateActivity.class);
                intent.putParcelableArrayListExtra("packageTypeModels", packageTypeModels);
                Bundle bundle = new Bundle();
                bundle.putBinder("TimeListModels", new TeacherFoodDateBigBinder(getSelectAssigningTimeList()));
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });

        // Opens the plain calendar with every day of the selected plan, unfiltered by lot or meal
        // type, and expects no result.
        tvMealCalendar.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                toSelectNewFoodDate();
            }
        });

        tv_to_pay.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Both buttons go through the same checks. payNow only matters on the preference
                // path, where it is forwarded to the preference screen.
                toPreference(true);
            }
        });

        tv_to_preference.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                toPreference(false);
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure: a plan, then a cycle, then at least
     * one card (llHint visible), then at least one qualifying day (tv_select_hint hidden). All of
     * these rest on state kept by getHintLayout and getAllPrice.
     */
    private void toPreference(boolean payNow) {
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
        if (tv_select_hint.getVisibility() == View.VISIBLE) {
            mToast.showMessage("请选择您需要就餐的日历");
            return;
        }
        // Builds the lot description s, such as "第N批次缴费start～end", from the first lot with ifPay
        // == 1, using its startPayTime/endPayTime. The lot number is passed through
        // ChineseNumeralUtil, and dates come from dateConvertion.
        boolean isPay = false;
        String s = "";
        for (AssigningPaymentPlanLotListModel assigningPaymentPlanLotListModel : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
            if (assigningPaymentPlanLotListModel.getIfPay() == 1) {
                isPay = true;
                String startTime = "";
                String endTime = "";
                if (!TextUtils.isEmpty(assigningPaymentPlanLotListModel.getStartPayTime())) {
                    startTime = dateConvertion(assigningPaymentPlanLotListModel.getStartPayTime());
                }
                if (!TextUtils.isEmpty(assigningPaymentPlanLotListModel.getEndPayTime())) {
                    endTime = dateConvertion(assigningPaymentPlanLotListModel.getEndPayTime());
                }
                s = "第" + ChineseNumeralUtil.arabicNumeralsAreConvertedIntoChineseNumerals(assigningPaymentPlanLotListModel.getLotNumber() + "") + "批次" + "缴费" + startTime + "～" + endTime;
                break;
            }
        }
        // With no paid lot, the first lot with ifSignUp == 1 is used instead, reading
        // payStartTime/payEndTime. This branch also records payStartTime and lotNumber for
        // orderSubmit. If neither kind of lot exists, s stays "".
        if (!isPay) {
            for (AssigningPaymentPlanLotListModel assigningPaymentPlanLotListModel : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
                if (assigningPaymentPlanLotListModel.getIfSignUp() == 1) {
                    payStartTime = assigningPaymentPlanLotListModel.getPayStartTime();
                    lotNumber = assigningPaymentPlanLotListModel.getLotNumber();
                    String startTime = "";
                    String endTime = "";
                    if (!TextUtils.isEmpty(assigningPaymentPlanLotListModel.getPayStartTime())) {
                        startTime = dateConvertion(assigningPaymentPlanLotListModel.getPayStartTime());
                    }
                    if (!TextUtils.isEmpty(assigningPaymentPlanLotListModel.getPayEndTime())) {
                        endTime = dateConvertion(assigningPaymentPlanLotListModel.getPayEndTime());
                    }
                    s = "第" + ChineseNumeralUtil.arabicNumeralsAreConvertedIntoChineseNumerals(assigningPaymentPlanLotListModel.getLotNumber() + "") + "批次" + "缴费" + startTime + "～" + endTime;
                    break;
                }
            }
        }

        // A hidden preference button means no preference option matched a counted day, so the
        // order goes straight to sign-up or payment without a dish-choice step.
        if (tv_to_preference.getVisibility() == View.GONE) {
            // Produces one item per qualifying day per selected card, with count 1 and that day's
            // dineTime. The same three tests as getAllPrice apply: the entry is selected,
            // refundable and of the card's type. A card with three such days yields three items.
            ArrayList<CommitPayModeItemModel> itemModels = new ArrayList<>();
            for (PackageMealModel packageMealModel : packageMealModels) {
                if (packageMealModel.isSelect()) {
                    for (AssigningTimeListModel assigningTimeListModel : packageMealModel.getTimeListModels()) {
                        if (!ArrayUtil.isEmpty(assigningTimeListModel.getMealTypesModels())) {
                            for (MealTypesModel mealTypesModel : assigningTimeListModel.getMealTypesModels()) {
                                if (mealTypesModel.isSelect()) {
                                    if (mealTypesModel.getCanRefundApply()) {
                                        if (mealTypesModel.getMealTypeId() == packageMealModel.getMealType()) {
                                            CommitPayModeItemModel modeItemModel = new CommitPayModeItemModel();
                                            modeItemModel.setMealType(packageMealModel.getMealType());
                                            modeItemModel.setSetmealId(packageMealModel.getMealId());
                                            modeItemModel.setSetmealName(packageMealModel.getMealName());
                                            modeItemModel.setDinePrice(packageMealModel.getMealPrice());
                                            modeItemModel.setDinePriceOriginal(packageMealModel.getMealPrice());
                                            modeItemModel.setDineTime(assigningTimeListModel.getDayTime());
                                            modeItemModel.setCount(1);
                                            itemModels.add(modeItemModel);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // getPackageMealList sets this text when only a sign-up lot applies. Sign-up is
            // submitted here directly and skips the payment screen.
            if ("就餐报名".equals(tv_to_pay.getText().toString())) {
                orderSubmit(s, itemModels);
                return;
            }
            // The amount is parsed from tvPayPrice, so that text must be a plain number. The
            // meal-type summary drops its trailing "、", for example "name 3餐、" becomes "name 3餐".
            PayModeActivity.actionStart(mActivity, planModels.get(timeAdapter.getPosition()).getId(), planListModels.get(frequencyAdapter.getPosition()).getId(),
                    Double.valueOf(tvPayPrice.getText().toString()), tvMealName.getText().toString(), selectMealTypeString.substring(0, selectMealTypeString.length() - 1),
                    UserPreferences.getDinersModel().getRoleName(), UserPreferences.getDinersModel().getName(), UserPreferences.getDinersModel().getRole(),
                    UserPreferences.getDinersModel().getCustomerType(), s, model.getId(), itemModels);
        } else {
            // Preference path: one item per selected card, carrying every qualifying day in
            // dineTimes instead of one item per day. Cards with no qualifying day are left out.
            ArrayList<CommitPayModeItemModel> listArrayList = new ArrayList<>();
            for (PackageMealModel packageMealModel : packageMealModels) {
                if (packageMealModel.isSelect()) {
                    CommitPayModeItemModel modeItemModel = new CommitPayModeItemModel();
                    modeItemModel.setMealType(packageMealModel.getMealType());
                    modeItemModel.setSetmealId(packageMealModel.getMealId());
                    modeItemModel.setSetmealName(packageMealModel.getMealName());
                    modeItemModel.setDinePrice(packageMealModel.getMealPrice());
                    modeItemModel.setDinePriceOriginal(packageMealModel.getMealPrice());
                    List<String> stringList = new ArrayList<>();
                    for (AssigningTimeListModel assigningTimeListModel : packageMealModel.getTimeListModels()) {
                        if (!ArrayUtil.isEmpty(assigningTimeListModel.getMealTypesModels())) {
                            for (MealTypesModel mealTypesModel : assigningTimeListModel.getMealTypesModels()) {
                                if (mealTypesModel.isSelect()) {
                                    if (mealTypesModel.getCanRefundApply()) {
                                        if (mealTypesModel.getMealTypeId() == packageMealModel.getMealType()) {
                                            stringList.add(assigningTimeListModel.getDayTime());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (!ArrayUtil.isEmpty(stringList)) {
                        modeItemModel.setDineTimes(stringList);
                        listArrayList.add(modeItemModel);
                    }
                }
            }
            PreferenceFoodDetailActivity.actionStart(mActivity, planModels.get(timeAdapter.getPosition()).getId(), planListModels.get(frequencyAdapter.getPosition()).getId(),
                    Double.valueOf(tvPayPrice.getText().toString()), tvMealName.getText().toString(), selectMealTypeString.substring(0, selectMealTypeString.length() - 1),
                    s, model.getId(), listArrayList, preferenceFoodSelectList, payNow);
        }
    }

    /**
     * Reformats a "yyyy-MM-dd HH:mm" time as "yyyy.MM.dd". DateFormat.parse ignores trailing text,
     * so a value with seconds still converts. A value without the time part throws ParseException,
     * and the method then returns null.
     */
    private static String dateConvertion(String time) {
        String s = null;
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = dateFormat.parse(time);
            s = new SimpleDateFormat("yyyy.MM.dd").format(date);
        } catch (ParseException e) {
        }
        return s;
    }

    private void orderSubmit(String payModeDetail, ArrayList<CommitPayModeItemModel> data) {
        mDialog.showLoadingDialog();
        // The price text is scaled by 100 and rounded to an int, so "12.5" becomes 1250. The same
        // amount fills both amount arguments, and payStartTime/lotNumber come from toPreference's
        // sign-up branch.
        ApiFoodMenu.signSubmit(mContext, planModels.get(timeAdapter.getPosition()).getId(), planListModels.get(frequencyAdapter.getPosition()).getId(), 9,
                (int) Math.round(Double.valueOf(tvPayPrice.getText().toString()) * 10 * 10), 0l, 0l,
                (int) Math.round(Double.valueOf(tvPayPrice.getText().toString()) * 10 * 10), model.getId(), payModeDetail, 0, data, payStartTime, lotNumber, new ApiBase.ResponseModel<Object>() {
                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        mDialog.closeDialog();
                        mToast.showMessage(errMsg, 3000);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        mDialog.closeDialog();
                        // A successful call with a null body only closes the loading dialog and
                        // keeps this screen open. A non-null body opens the success screen with
                        // the diner's name and the package name, then finishes.
                        if (object == null) {
                            return;
                        }
                        startActivity(new Intent(mContext, SignSuccessActivity.class)
                                .putExtra("name", UserPreferences.getDinersModel().getName())
                                .putExtra("packageName", tvMealName.getText().toString()));
                        finish();
                    }
                });
    }


    /**
     * Asks the server whether the contract still needs confirming and shows the dialog only when
     * state is 0. A null model or a failed request shows nothing.
     */
    private void isAgree() {
        ApiTextTemplate.checkContractConfirmation(mContext, new ApiBase.ResponseModel<RoleAgreeModel>() {
            @Override
            public void onSuccess(RoleAgreeModel roleAgreeModel) {
                if (roleAgreeModel != null) {
                    if (roleAgreeModel.getState() == 0) {
                        showAgreeDialog(roleAgreeModel);
                    }
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {

            }
        });
    }

    private void showAgreeDialog(RoleAgreeModel roleAgreeModel) {
        View view = View.inflate(mContext, R.layout.dialog_role_agree, null);
        // Back presses and outside taps cannot close the dialog, so it ends only through
        // agreeSure's success callback.
        roleAgreeDialog = new android.app.AlertDialog.Builder(mContext).setCancelable(false).setView(view).create();
        roleAgreeDialog.setCanceledOnTouchOutside(false);
        roleAgreeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        roleAgreeDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WebView webView = view.findViewById(R.id.webView);
        // Renders the contract text as HTML with no base URL.
        webView.loadDataWithBaseURL(null, roleAgreeModel.getText(), "text/html", "UTF-8", null);

        tv_yes = view.findViewById(R.id.tv_yes);
        // The confirm button stays disabled until the countdown below reaches zero.
        tv_yes.setEnabled(false);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreeSure();
            }
        });

        // Sends messages 5, 4, … 0 to mHandler about one second apart, so the button unlocks after
        // roughly five seconds. The view updates themselves happen in mHandler, not on this worker
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 倒计时5秒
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
     * On success, posts the EVENTCODE_UPDATE_KMONEY event and closes the contract dialog. On
     * failure, the dialog stays open with an error toast, so the user can press confirm again.
     */
    private void agreeSure() {
        mDialog.showLoadingDialog();
        ApiTextTemplate.contractConfirmation(mContext, new ApiBase.ResponseModel<String>() {
            @Override
            public void onFailure(String errCode, String errMsg) {
                mDialog.closeDialog();
                mToast.showMessage(errMsg);
            }

            @Override
            public void onSuccess(String s) {
                mDialog.closeDialog();
                EventBus.getDefault().post(new EventCenter(UserEventConstants.EVENTCODE_UPDATE_KMONEY));
                roleAgreeDialog.cancel();
            }
        });
    }

    /**
     * Created on the thread that builds the activity, so handleMessage runs there and may touch
     * views. Message 3 shows "还需阅读3秒"; message 0 enables tv_yes and changes its text to the
     * confirm label.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                tv_yes.setEnabled(true);
                tv_yes.setText("了解并确认同意");
            } else {
                tv_yes.setText("还需阅读" + msg.what + "秒");
            }
        }
    };

    private void toSelectNewFoodDate() {
        Intent intent = new Intent(mContext, NewFoodDateActivity.class);
        intent.putParcelableArrayListExtra("packageTypeModels", packageTypeModels);
        // Reads the selected plan's full time list, so timeAdapter must have a valid position,
        // which update sets to 0 after loading.
        intent.putParcelableArrayListExtra("TimeListModels", planModels.get(timeAdapter.getPosition()).getAssigningTimeList());
        startActivity(intent);

    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        int command = eventCenter.getEventCode();
        // On EVENTCODE_TO_FOOD_DATE, opens the calendar with getResultAssigningTimeList, which
        // holds copies of days narrowed to the types the user actually picked, not the raw plan
        // days.
        if (command == BaseEventConstants.EVENTCODE_TO_FOOD_DATE) {
            Intent intent = new Intent(mContext, NewFoodDateActivity.class);
            intent.putParcelableArrayListExtra("packageTypeModels", packageTypeModels);
            intent.putParcelableArrayListExtra("TimeListModels", getResultAssigningTimeList());
            startActivity(intent);
        }
    }

    /**
     * Single refresh point after any selection change: it syncs llHint with packageNum, then
     * recounts price and days.
     */
    private void getHintLayout() {
        if (packageNum > 0) {
            llHint.setVisibility(View.VISIBLE);
        } else {
            llHint.setVisibility(View.GONE);
        }

        getAllPrice();

    }

    private void getAllPrice() {
        // A counted day needs three things: the card is selected, and on that day a MealTypesModel
        // of the card's type is both selected and refundable. Each counted day adds the card's
        // meal price once.
        selectMealTypes = new ArrayList<>();
        //实际供餐多少次
        HashMap<String, Integer> mealCountMap = new HashMap<>();
        HashMap<String, Integer> meneySize = new HashMap<>();
        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer stringBuffer1 = new StringBuffer();
        int money = 0;
        List<MealTypesModel> mealTypesModelList = new ArrayList<>();
        for (PackageMealModel packageMealModel : packageMealModels) {
            if (packageMealModel.isSelect()) {
                selectMealTypes.add(packageMealModel.getMealType());
                for (AssigningTimeListModel assigningTimeListModel : packageMealModel.getTimeListModels()) {
                    int mealTypeId = packageMealModel.getMealType();
                    if (!ArrayUtil.isEmpty(assigningTimeListModel.getMealTypesModels())) {
                        for (MealTypesModel mealTypesModel : assigningTimeListModel.getMealTypesModels()) {
                            if (mealTypesModel.isSelect()) {
                                if (mealTypesModel.getCanRefundApply()) {
                                    if (mealTypesModel.getMealTypeId() == mealTypeId) {
                                        mealTypesModelList.add(mealTypesModel);
                                        // Example: a card priced 1200 with 3 counted days plus one
                                        // priced 1000 with 2 gives money 5600 and counts {name1:
                                        // 3, name2: 2}. meneySize only records which names were
                                        // seen, so its size is the number of distinct types.
                                        money += packageMealModel.getMealPrice();
                                        if (mealCountMap.containsKey(mealTypesModel.getName())) {
                                            int size = mealCountMap.get(mealTypesModel.getName());
                                            mealCountMap.put(mealTypesModel.getName(), size + 1);
                                        } else {
                                            mealCountMap.put(mealTypesModel.getName(), 1);
                                        }
                                        meneySize.put(mealTypesModel.getName(), 1);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // An option is kept when its meal type and meal time equal a counted day's type and dine
        // time. The button shows only if such a match exists, and toPreference uses that
        // visibility to choose its branch.
        preferenceFoodSelectList.clear();
        if (!ArrayUtil.isEmpty(preferenceFoodlist) && !ArrayUtil.isEmpty(mealTypesModelList)) {
            for (PackageDetailMealOptModel packageDetailMealOptModel : preferenceFoodlist) {
                for (MealTypesModel mealTypesModel : mealTypesModelList) {
                    if (mealTypesModel.getMealTypeId() == packageDetailMealOptModel.getMealType()
                            && mealTypesModel.getDineTime().equals(packageDetailMealOptModel.getMealTime())) {
                        preferenceFoodSelectList.add(packageDetailMealOptModel);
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
        // With no counted day, the price text becomes "0" and the select hint shows, which makes
        // toPreference stop until dates are chosen.
        if (mealCountMap.isEmpty()) {
            ll_select_info.setVisibility(View.GONE);
            tv_select_hint.setVisibility(View.VISIBLE);
            tv_price_detail.setVisibility(View.GONE);
            iv_bottom.setImageResource(R.drawable.icon_new_package_detail_default_meal);
            tvPayPrice.setText("0");
        } else {
            iv_bottom.setImageResource(R.drawable.icon_new_package_detail_select_meal);
            ll_select_info.setVisibility(View.VISIBLE);
            tv_price_detail.setVisibility(View.GONE);
            tv_select_hint.setVisibility(View.GONE);
            // mealCountMap is a HashMap, so the order of the types in both summary strings is not
            // fixed.
            for (String mealTypeName : mealCountMap.keySet()) {
                stringBuffer.append(mealTypeName + " " + mealCountMap.get(mealTypeName) + " 次；");
                stringBuffer1.append(mealTypeName + " " + mealCountMap.get(mealTypeName) + "餐、");
            }
            selectMealTypeString = stringBuffer1.toString();
            tvPayPrice.setText(CommonUtils.formatDoubleYuan1(money));
            tvRealMealNumber.setText("实际供餐餐次：" + stringBuffer);
            tv_price_detail.setText("已选 " + meneySize.keySet().size() + " 餐型");
            stringBuffer = new StringBuffer();
            String next = "具体供餐日期可查看供餐日历";
            stringBuffer.append(next);
            SpannableString spannableString = new SpannableString(stringBuffer.toString());
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.LookPackageTextStyle), 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Returns the range from the first to the last day of the first paid lot that has days, or
     * else of the first sign-up lot that has days, as "start-end" with dashes turned into dots. It
     * returns "" when neither exists. It treats the list as ordered by day.
     */
    private String getSelectTimeDate() {
        for (AssigningPaymentPlanLotListModel assigningPaymentPlanLotListModel : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
            if (assigningPaymentPlanLotListModel.getIfPay() == 1) {
                if (!ArrayUtil.isEmpty(assigningPaymentPlanLotListModel.getAssigningTimeList())) {
                    String startTime = assigningPaymentPlanLotListModel.getAssigningTimeList().get(0).getDayTime();
                    String endTime = assigningPaymentPlanLotListModel.getAssigningTimeList().get(assigningPaymentPlanLotListModel.getAssigningTimeList().size() - 1).getDayTime();
                    return (!TextUtils.isEmpty(startTime) ? startTime.replace("-", ".") : startTime) + "-" + (!TextUtils.isEmpty(endTime) ? endTime.replace("-", ".") : endTime);
                }
            }
        }
        for (AssigningPaymentPlanLotListModel assigningPaymentPlanLotListModel : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
            if (assigningPaymentPlanLotListModel.getIfSignUp() == 1) {
                if (!ArrayUtil.isEmpty(assigningPaymentPlanLotListModel.getAssigningTimeList())) {
                    String startTime = assigningPaymentPlanLotListModel.getAssigningTimeList().get(0).getDayTime();
                    String endTime = assigningPaymentPlanLotListModel.getAssigningTimeList().get(assigningPaymentPlanLotListModel.getAssigningTimeList().size() - 1).getDayTime();
                    return (!TextUtils.isEmpty(startTime) ? startTime.replace("-", ".") : startTime) + "-" + (!TextUtils.isEmpty(endTime) ? endTime.replace("-", ".") : endTime);
                }
            }
        }

        return "";

    }

    /**
     * Days for the meal-date screen. It uses the first paid lot with days, or falls back to the
     * first sign-up lot with days; isPay is set only when the paid lot actually has days.
     */
    private ArrayList<AssigningTimeListModel> getSelectAssigningTimeList() {
        ArrayList<AssigningTimeListModel> assigningTimeListModels = new ArrayList<>();
        boolean isPay = false;
        for (AssigningPaymentPlanLotListModel assigningPaymentPlanLotListModel : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
            if (assigningPaymentPlanLotListModel.getIfPay() == 1) {
                if (!ArrayUtil.isEmpty(assigningPaymentPlanLotListModel.getAssigningTimeList())) {
                    isPay = true;
                    for (AssigningTimeListModel assigningTimeListModel : assigningPaymentPlanLotListModel.getAssigningTimeList()) {
                        if (!ArrayUtil.isEmpty(assigningTimeListModel.getMealTypes())) {
                            // Days sharing no type with selectMealTypes are skipped. For example,
                            // selected [1, 3] and a day with [2] gives a disjoint pair, so the day
                            // is left out.
                            if (!Collections.disjoint(this.selectMealTypes, assigningTimeListModel.getMealTypes())) {
                                List<Integer> mealTypes = new ArrayList<>();
                                for (Integer integer : this.selectMealTypes) {
                                    for (Integer mealType : assigningTimeListModel.getMealTypes()) {
                                        if (mealType == integer) {
                                            mealTypes.add(mealType);
                                        }
                                    }
                                }
                                // Writes the matched types onto the lot's own day object, so the
                                // day shared with the lot model now carries this selection.
                                assigningTimeListModel.setMealSelectTypes(mealTypes);
                                assigningTimeListModels.add(assigningTimeListModel);
                            }
                        }
                    }
                    break;
                }
            }
        }
        if (!isPay) {
            for (AssigningPaymentPlanLotListModel assigningPaymentPlanLotListModel : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
                if (assigningPaymentPlanLotListModel.getIfSignUp() == 1) {
                    if (!ArrayUtil.isEmpty(assigningPaymentPlanLotListModel.getAssigningTimeList())) {
                        for (AssigningTimeListModel assigningTimeListModel : assigningPaymentPlanLotListModel.getAssigningTimeList()) {
                            if (!ArrayUtil.isEmpty(assigningTimeListModel.getMealTypes())) {
                                if (!Collections.disjoint(this.selectMealTypes, assigningTimeListModel.getMealTypes())) {
                                    List<Integer> mealTypes = new ArrayList<>();
                                    for (Integer integer : this.selectMealTypes) {
                                        for (Integer mealType : assigningTimeListModel.getMealTypes()) {
                                            if (mealType == integer) {
                                                mealTypes.add(mealType);
                                            }
                                        }
                                    }
                                    assigningTimeListModel.setMealSelectTypes(mealTypes);
                                    assigningTimeListModels.add(assigningTimeListModel);
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }

        return assigningTimeListModels;
    }

    /**
     * Same lot choice as getSelectAssigningTimeList, but each kept day is cloned. Its mealTypes is
     * narrowed to the matched types whose MealTypesModel on that day is refundable and selected,
     * and only the clone receives the result.
     */
    private ArrayList<AssigningTimeListModel> getResultAssigningTimeList() {
        ArrayList<AssigningTimeListModel> assigningTimeListModels = new ArrayList<>();
        boolean isPay = false;
        for (AssigningPaymentPlanLotListModel assigningPaymentPlanLotListModel : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
            if (assigningPaymentPlanLotListModel.getIfPay() == 1) {
                if (!ArrayUtil.isEmpty(assigningPaymentPlanLotListModel.getAssigningTimeList())) {
                    isPay = true;
                    for (AssigningTimeListModel assigningTimeListModel : assigningPaymentPlanLotListModel.getAssigningTimeList()) {
                        if (!ArrayUtil.isEmpty(assigningTimeListModel.getMealTypes())) {
                            if (!Collections.disjoint(this.selectMealTypes, assigningTimeListModel.getMealTypes())) {
                                List<Integer> mealTypes = new ArrayList<>();
                                AssigningTimeListModel clone = assigningTimeListModel.clone();
                                if (!ArrayUtil.isEmpty(assigningTimeListModel.getMealTypes())) {
                                    for (Integer integer : this.selectMealTypes) {
                                        for (Integer mealType : assigningTimeListModel.getMealTypes()) {
                                            if (mealType == integer) {
                                                mealTypes.add(mealType);
                                            }
                                        }
                                    }
                                }
                                List<Integer> mealTypes1 = new ArrayList<>();
                                if (!ArrayUtil.isEmpty(assigningTimeListModel.getMealTypesModels())) {
                                    for (MealTypesModel mealTypesModel : assigningTimeListModel.getMealTypesModels()) {
                                        for (Integer integer : mealTypes) {
                                            if (integer == mealTypesModel.getMealTypeId()) {
                                                if (mealTypesModel.getCanRefundApply()) {
                                                    if (mealTypesModel.isSelect()) {
                                                        mealTypes1.add(integer);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // The narrowed list goes on the clone, so the lot's own day keeps
                                // its full mealTypes for later rebuilds.
                                clone.setMealTypes(mealTypes1);
                                assigningTimeListModels.add(clone);
                            }
                        }
                    }
                    break;
                }
            }
        }
        if (!isPay) {
            for (AssigningPaymentPlanLotListModel assigningPaymentPlanLotListModel : planListModels.get(frequencyAdapter.getPosition()).getAssigningPaymentPlanLotList()) {
                if (assigningPaymentPlanLotListModel.getIfSignUp() == 1) {
                    if (!ArrayUtil.isEmpty(assigningPaymentPlanLotListModel.getAssigningTimeList())) {
                        for (AssigningTimeListModel assigningTimeListModel : assigningPaymentPlanLotListModel.getAssigningTimeList()) {
                            if (!ArrayUtil.isEmpty(assigningTimeListModel.getMealTypes())) {
                                if (!Collections.disjoint(this.selectMealTypes, assigningTimeListModel.getMealTypes())) {
                                    List<Integer> mealTypes = new ArrayList<>();
                                    AssigningTimeListModel clone = assigningTimeListModel.clone();
                                    if (!ArrayUtil.isEmpty(assigningTimeListModel.getMealTypes())) {
                                        for (Integer integer : this.selectMealTypes) {
                                            for (Integer mealType : assigningTimeListModel.getMealTypes()) {
                                                if (mealType == integer) {
                                                    mealTypes.add(mealType);
                                                }
                                            }
                                        }
                                    }
                                    List<Integer> mealTypes1 = new ArrayList<>();
                                    if (!ArrayUtil.isEmpty(assigningTimeListModel.getMealTypesModels())) {
                                        for (MealTypesModel mealTypesModel : assigningTimeListModel.getMealTypesModels()) {
                                            for (Integer integer : mealTypes) {
                                                if (integer == mealTypesModel.getMealTypeId()) {
                                                    if (mealTypesModel.getCanRefundApply()) {
                                                        if (mealTypesModel.isSelect()) {
                                                            mealTypes1.add(integer);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    clone.setMealTypes(mealTypes1);
                                    assigningTimeListModels.add(clone);
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }

        return assigningTimeListModels;
    }


    /**
     * Loads the supply plans. On the first non-empty result it selects the first plan and its
     * first cycle, builds the cards, and auto-selects the first card before the first price
     * computation.
     */
    private void update() {
        mDialog.showLoadingDialog();
        ApiPackagePay.getAssigningPlan(mContext, new ApiBase.ResponseModel<List<AssigningPlanModel>>() {
            @Override
            public void onFailure(String errCode, String errMsg) {
                mDialog.closeDialog();
                mToast.showMessage(errMsg);
            }

            @Override
            public void onSuccess(List<AssigningPlanModel> models) {
                mDialog.closeDialog();
                if (!ArrayUtil.isEmpty(models)) {
                    ll_empty.setVisibility(View.GONE);
                    ll_package_layout.setVisibility(View.VISIBLE);

                    // addAll appends, so the plan list is meant to start empty here. Adapter
                    // positions are indexes into these lists.
                    planModels.addAll(models);
                    timeAdapter.setPosition(0);

                    planListModels.clear();
                    if (!ArrayUtil.isEmpty(planModels.get(0).getAssigningPaymentPlanList())) {
                        planListModels.addAll(planModels.get(0).getAssigningPaymentPlanList());
                        frequencyAdapter.setPosition(0);
                        getPackageMealList(planListModels.get(0).getAssigningPaymentPlanLotList());
                        llMealCategory.setVisibility(View.VISIBLE);
                        llFrequency.setVisibility(View.VISIBLE);
                        tvMealCalendar.setVisibility(View.VISIBLE);
                        if (!ArrayUtil.isEmpty(packageMealModels)) {
                            // This is a toggle, not a set: it turns on a freshly built card. It is
                            // the first-load counterpart of isSelectMealFirst and sets packageNum
                            // to match.
                            packageMealModels.get(0).setSelect(!packageMealModels.get(0).isSelect());
                            mealAdapter.notifyDataSetChanged();
                            packageNum = 1;
                        } else {
                            packageNum = 0;
                        }

                        // Only reached when the first plan has cycles. Otherwise the sections keep
                        // their layout defaults and no price is computed.
                        getHintLayout();

                    }
                } else {
                    ll_empty.setVisibility(View.VISIBLE);
                    ll_package_layout.setVisibility(View.GONE);
                }
            }
        });

    }


    private void updateTypeName() {
        ApiPackagePay.getPackageType(mContext, new ApiBase.ResponseModel<List<PackageTypeModel>>() {
            @Override
            public void onSuccess(List<PackageTypeModel> typeModels) {
                // Failures are ignored, so the calendar screens may receive an empty type list.
                packageTypeModels.addAll(typeModels);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {

            }
        });
    }

    /**
     * Builds the meal-type cards for one cycle's lots. The first paid lot with days wins; failing
     * that, the first sign-up lot with days. The button text records which kind was used.
     */
    private void getPackageMealList(List<AssigningPaymentPlanLotListModel> assigningPaymentPlanLotListModels) {
        Map<Integer, ArrayList<AssigningTimeListModel>> mealTypeMap = new HashMap<>();
        AssigningPaymentPlanLotListModel payLotModel = null;
        if (!ArrayUtil.isEmpty(assigningPaymentPlanLotListModels)) {
            boolean isPay = false;
            for (AssigningPaymentPlanLotListModel assigningPaymentPlanLotListModel : assigningPaymentPlanLotListModels) {
                if (assigningPaymentPlanLotListModel.getIfPay() == 1) {
                    if (!ArrayUtil.isEmpty(assigningPaymentPlanLotListModel.getAssigningTimeList())) {
                        // A paid lot remembers the cards built for it, and reusing them keeps
                        // earlier picks. This early return skips the preference fetch and leaves
                        // tv_to_pay's text as earlier calls set it.
                        if (!ArrayUtil.isEmpty(assigningPaymentPlanLotListModel.getMealModelList())) {
                            packageMealModels.clear();
                            packageMealModels.addAll(assigningPaymentPlanLotListModel.getMealModelList());
                            mealAdapter.notifyDataSetChanged();
                            return;
                        }
                        List<String> stringList = new ArrayList<>();
                        // Groups days by meal type, and a day appears under each of its types.
                        // Days D1 [1, 2] and D2 [2] give {1: [D1], 2: [D1, D2]}. Each day's
                        // getMealTypes must be non-null, since it is iterated directly.
                        for (AssigningTimeListModel assigningTimeListModel : assigningPaymentPlanLotListModel.getAssigningTimeList()) {
                            stringList.add(assigningTimeListModel.getDayTime());
                            for (Integer integer : assigningTimeListModel.getMealTypes()) {
                                ArrayList<AssigningTimeListModel> assigningTimeListModels;
                                if (mealTypeMap.containsKey(integer)) {
                                    assigningTimeListModels = mealTypeMap.get(integer);
                                } else {
                                    assigningTimeListModels = new ArrayList<>();
                                }
                                assigningTimeListModels.add(assigningTimeListModel);
                                mealTypeMap.put(integer, assigningTimeListModels);
                            }
                        }
                        // Preference options are fetched only for a paid lot's days. The sign-up
                        // path below leaves preferenceFoodlist as it was.
                        getPreferenceUpdate(stringList);
                        isPay = true;
                        tv_to_pay.setText("去支付");
                        payLotModel = assigningPaymentPlanLotListModel;
                        break;
                    }

                }
            }
            if (!isPay) {
                for (AssigningPaymentPlanLotListModel assigningPaymentPlanLotListModel : assigningPaymentPlanLotListModels) {
                    if (assigningPaymentPlanLotListModel.getIfSignUp() == 1) {
                        if (!ArrayUtil.isEmpty(assigningPaymentPlanLotListModel.getAssigningTimeList())) {
                            List<String> stringList = new ArrayList<>();
                            for (AssigningTimeListModel assigningTimeListModel : assigningPaymentPlanLotListModel.getAssigningTimeList()) {
                                stringList.add(assigningTimeListModel.getDayTime());
                                for (Integer integer : assigningTimeListModel.getMealTypes()) {
                                    ArrayList<AssigningTimeListModel> assigningTimeListModels;
                                    if (mealTypeMap.containsKey(integer)) {
                                        assigningTimeListModels = mealTypeMap.get(integer);
                                    } else {
                                        assigningTimeListModels = new ArrayList<>();
                                    }
                                    assigningTimeListModels.add(assigningTimeListModel);
                                    mealTypeMap.put(integer, assigningTimeListModels);
                                }
                            }
                            tv_to_pay.setText("就餐报名");
                            break;
                        }
                    }
                }
            }
        }
        // No qualifying lot leaves mealTypeMap empty, so the cards are cleared and the list shows
        // empty.
        packageMealModels.clear();
        if (!mealTypeMap.isEmpty()) {
            List<PackageMealModel> mealModels = new ArrayList<>();
            for (Integer integer : mealTypeMap.keySet()) {
                // Each map key becomes one card per range detail with that meal type, carrying its
                // name, price and original price. A type with no detail gets no card, and a type
                // with two details gets two.
                for (SetmealApplyRangeListModel setmealApplyRangeListModel : model.getSetmealApplyRangeList()) {
                    for (SetmealApplyRangeDetailListModel setmealApplyRangeDetailListModel : setmealApplyRangeListModel.getSetmealApplyRangeDetailList()) {
                        long mealType = setmealApplyRangeDetailListModel.getMealType();
                        if (mealType == integer) {
                            PackageMealModel mealModel = new PackageMealModel(model.getId(), integer, setmealApplyRangeDetailListModel.getMealTypeName(),
                                    setmealApplyRangeDetailListModel.getPrice(), setmealApplyRangeDetailListModel.getOriginalPrice(), mealTypeMap.get(integer));
                            mealModels.add(mealModel);
                        }
                    }
                }
            }
            packageMealModels.addAll(mealModels);
            // 缓存缴费批次的餐型列表，再次选中时直接复用
            if (payLotModel != null) {
                // The cached list is mealModels itself, in map order. The sort below reorders only
                // packageMealModels, so a reused cache is shown in map order.
                payLotModel.setMealModelList(mealModels);
            }
            // HashMap key order is not defined, so the cards are sorted by meal type ascending to
            // give a fixed order.
            Collections.sort(packageMealModels, new Comparator<PackageMealModel>() {
                @Override
                public int compare(PackageMealModel o1, PackageMealModel o2) {
                    return Long.compare(o1.getMealType(), o2.getMealType());
                }
            });
        }
        mealAdapter.notifyDataSetChanged();

    }

    private void getPreferenceUpdate(List<String> stringList) {
        // Clears the old options before the request so they cannot match while it is pending. On
        // success the button is not shown here; the next getAllPrice decides that.
        preferenceFoodlist.clear();
        ApiFoodMenu.getSetMealOptList(mContext, model.getId(), stringList, new ApiBase.ResponseModel<List<PackageDetailMealOptModel>>() {
            @Override
            public void onFailure(String errCode, String errMsg) {
                mToast.showMessage(errMsg);
                tv_to_preference.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<PackageDetailMealOptModel> packageDetailMealOptModels) {
                if (!ArrayUtil.isEmpty(packageDetailMealOptModels)) {
                    preferenceFoodlist.addAll(packageDetailMealOptModels);
                } else {
                    tv_to_preference.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs after a plan or cycle switch. If any day entry in any card is refundable and selected,
     * the existing card picks are kept and recounted; otherwise every card is cleared and the
     * first one is selected.
     */
    private void isSelectMealFirst() {
        if (!ArrayUtil.isEmpty(packageMealModels)) {
            boolean isFoodSelect = false;
            for (PackageMealModel packageMealModel : packageMealModels) {
                for (AssigningTimeListModel assigningTimeListModel : packageMealModel.getTimeListModels()) {
                    if (!ArrayUtil.isEmpty(assigningTimeListModel.getMealTypesModels())) {
                        for (MealTypesModel mealTypesModel : assigningTimeListModel.getMealTypesModels()) {
                            if (mealTypesModel.getCanRefundApply()) {
                                if (mealTypesModel.isSelect()) {
                                    isFoodSelect = true;
                                }
                            }
                        }
                    }
                }
            }
            packageNum = 0;
            for (PackageMealModel packageMealModel : packageMealModels) {
                if (isFoodSelect) {
                    if (packageMealModel.isSelect()) {
                        packageNum++;
                    }
                } else {
                    packageMealModel.setSelect(false);
                }
            }
            if (!isFoodSelect) {
                // The loop above has just cleared every flag, so this toggle always turns the
                // first card on, which matches packageNum = 1.
                packageMealModels.get(0).setSelect(!packageMealModels.get(0).isSelect());
                packageNum = 1;
            }
            mealAdapter.notifyDataSetChanged();

        } else {
            // With no cards the count is zero, so getHintLayout hides llHint and toPreference asks
            // for a meal type.
            packageNum = 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from request code 1 (the meal-date screen opened by iv_to_look) triggers
        // a recount from the current model state; all other results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                getHintLayout();
                break;
        }
    }
}
