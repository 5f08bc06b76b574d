/*
 * Shows the detail page of one package passed in through the extras, then lets the user pick one
 * meal type and the days it is served, and prices the order before handing it to payment. initView
 * fills the banner, name, introduction and a starting price from the parcelled model. update
 * fetches the serving plan (days, each with meal types), and getPackageMealList groups those days
 * into one selectable row per meal type. After any change of row or days, getHintLayout and
 * getAllPrice recompute the total, the per-type counts and the visibility of hints. The same state
 * (packageMealModels, selectMealTypes, selectPosition, selectMealTypeString) feeds the calendar
 * screens and toPreference.
 */
package com.lorbera.user.ui.activity.payfood;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AssigningTimeListModel;
import com.lorbera.framework.model.MealTypesModel;
import com.lorbera.framework.model.NewPackageListModel;
import com.lorbera.framework.model.PackageMealModel;
import com.lorbera.framework.model.PackageTypeModel;
import com.lorbera.framework.model.SetmealApplyRangeDetailListModel;
import com.lorbera.framework.model.SetmealApplyRangeListModel;
import com.lorbera.framework.model.TeacherFoodDateBigBinder;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.FlyBanner;
import com.lorbera.framework.ui.widgets.LineFeedLayoutManager;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.CommitPayModeItemModel;
import com.lorbera.user.model.PackageDetailMealOptModel;
import com.lorbera.user.ui.adapter.PackageDetailMealAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccompanyPackageDetailActivity extends BaseActivity {

    /**
     * Read from the extras with a default of 0 and only passed on to PayModeActivity.
     */
    private long diningPlaceId;
    private long orgId;
    /**
     * The parcelled package; initView and getPackageMealList read it without a null check, so the
     * extras must carry it.
     */
    private NewPackageListModel model;
    private RecyclerView recyclerView_meal_category;

    private PackageDetailMealAdapter mealAdapter;

    /**
     * One row per meal type, built by getPackageMealList and sorted by ascending meal type; the
     * item click keeps at most one row selected.
     */
    private ArrayList<PackageMealModel> packageMealModels = new ArrayList<>();

    /**
     * 1 while a row is selected and 0 otherwise; getHintLayout shows llHint only when it is above
     * zero.
     */
    private int packageNum = 0;

    /**
     * Banner URLs; its size is the denominator of the page counter.
     */
    private List<String> imageUrl = new ArrayList<>();

    private ImageView im_back;

    private TextView tvPrice;
    private TextView tvPayPrice;
    private TextView tvRealMealNumber;

    private FlyBanner banner_detail;
    private TextView tvBannerNumber;
    private TextView tvMealName;
    private TextView tvMealCalendar;
    private TextView tvIntroduce;
    private LinearLayout llHint;

    /**
     * Filled asynchronously by updateTypeName and passed to both calendar screens, so it is still
     * empty if they open before that response arrives.
     */
    private ArrayList<PackageTypeModel> packageTypeModels = new ArrayList<>();

    /**
     * A copy of the whole plan from update, passed unfiltered to the calendar screen by
     * toSelectNewFoodDate.
     */
    private ArrayList<AssigningTimeListModel> assigningTimeListModels = new ArrayList<>();

    /**
     * Meal types of the selected rows, rebuilt on every getAllPrice call and used to filter days
     * in getSelectAssigningTimeList and getResultAssigningTimeList.
     */
    private List<Integer> selectMealTypes = new ArrayList<>();

    private TextView tv_to_preference;

    private ArrayList<PackageDetailMealOptModel> preferenceFoodlist = new ArrayList<>();
    /**
     * Rebuilt by getAllPrice: entries of preferenceFoodlist whose meal type and time match a
     * counted day choice.
     */
    private ArrayList<PackageDetailMealOptModel> preferenceFoodSelectList = new ArrayList<>();

    private LinearLayout ll_select_info;
    private TextView tv_select_hint;
    private TextView tv_price_detail;
    private ImageView iv_bottom;
    private TextView tv_order_num;
    private LinearLayout ll_empty;
    private LinearLayout ll_package_layout;
    private NestedScrollView nes_all;
    private TextView tv_old_price;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // With null extras every field keeps its default and model stays null.
        if (extras != null) {
            model = extras.getParcelable("model");
            diningPlaceId = extras.getLong("diningPlaceId", 0);
            orgId = extras.getLong("orgId", 0);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_accompany_package_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("套餐", true);
        // Views and mealAdapter must exist before initListener attaches listeners to them; the two
        // requests that follow run independently, and neither waits for the other.
        initView();
        ImmersionBar.with(this).transparentStatusBar().titleBar(mTitleBarView).statusBarDarkFont(true).init();
        initListener();

        updateTypeName();


        update();
    }

    /**
     * Index of the row most recently selected; it is not reset on deselect, so
     * getSelectAssigningTimeList still reads that row after the user clears it.
     */
    private int selectPosition = 0;

    private void initView() {
        nes_all = $(R.id.nes_all);
        im_back = $(R.id.im_back);
        tvPrice = $(R.id.tv_price);
        ll_empty = $(R.id.ll_empty);
        iv_bottom = $(R.id.iv_bottom);
        tv_price_detail = $(R.id.tv_price_detail);
        ll_package_layout = $(R.id.ll_package_layout);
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
        tv_to_preference = $(R.id.tv_to_preference);
        tv_old_price = $(R.id.tv_old_price);
        recyclerView_meal_category = $(R.id.recyclerView_meal_category);
        LineFeedLayoutManager layoutManager = new LineFeedLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView_meal_category.setLayoutManager(layoutManager);
        mealAdapter = new PackageDetailMealAdapter(packageMealModels);
        recyclerView_meal_category.setAdapter(mealAdapter);

        tvMealName.setText(model.getName());
        tvIntroduce.setText(model.getBriefIntroduction());
        // The master map is a comma-separated list of image paths; for "a.jpg,b.jpg" the banner
        // gets two URLs and the counter starts at "1/2".
        if (!TextUtils.isEmpty(model.getMasterMap())) {
            String[] split = model.getMasterMap().split(",");
            for (String childImage : split) {
                imageUrl.add(CommonUtils.getImageUrl(childImage));
            }

            tvBannerNumber.setText("1/" + split.length);
            banner_detail.setImagesUrl(imageUrl);
        }

        // Picks the displayed price: an entry of meal type 2 wins, otherwise the lowest price
        // across all ranges, each paired with that same entry's original price.
        List<SetmealApplyRangeListModel> setmealApplyRangeList = model.getSetmealApplyRangeList();
        int price = 0;
        int specialMealPrice = -1;

        int originalPrice = 0;
        int specialOriginalPrice = 0;

        for (SetmealApplyRangeListModel firstModel : setmealApplyRangeList) {
            for (SetmealApplyRangeDetailListModel secondModel : firstModel.getSetmealApplyRangeDetailList()) {
                if (secondModel.getMealType() == 2) {
                    // When several entries have meal type 2, the last one scanned is used.
                    specialMealPrice = secondModel.getPrice();
                    specialOriginalPrice = secondModel.getOriginalPrice();
                }

                // A price of 0 marks "not set yet", so a zero-priced entry is replaced by the next
                // entry. With prices 1500, 1200 and 1800 and no type 2, price ends at 1200.
                if (price == 0) {
                    price = secondModel.getPrice();

                    originalPrice = secondModel.getOriginalPrice();
                } else {
                    if (price > secondModel.getPrice()) {
                        price = secondModel.getPrice();
                        originalPrice = secondModel.getOriginalPrice();
                    }
                }
            }

        }

        // A type-2 entry overrides the minimum even when it is dearer, e.g. 1800 shown over 1200.
        if (specialMealPrice != -1) {
            price = specialMealPrice;
        }

        // The original price follows whichever entry supplied the shown price.
        if (specialMealPrice == -1) {
            originalPrice = originalPrice;
        } else {
            originalPrice = specialOriginalPrice;
        }

        tvPrice.setText(CommonUtils.formatDoubleYuan(price));
        tv_order_num.setText(model.getOrderNumer());

        // The struck-through "from" price appears only when an original price is known (non-zero)
        // and differs from the shown price.
        if (originalPrice != 0 && originalPrice != price) {
            String originStr = "¥" + CommonUtils.formatDoubleYuan(originalPrice) + "起";
            SpannableString spannableString = new SpannableString(originStr);
            spannableString.setSpan(new StrikethroughSpan(), 0, originStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_old_price.setText(spannableString);
        } else {
            // Sets an empty string so that no earlier strike-through text stays on the view.
            String originStr = "";
            SpannableString spannableString = new SpannableString(originStr);
            spannableString.setSpan(new StrikethroughSpan(), 0, originStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_old_price.setText(spannableString);
        }
    }

    private void initListener() {
        nes_all.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Title bar opacity follows the scroll: transparent at the top and opaque once
                // scrolled past its own height.
                int mTitleBarHeight = mTitleBarView.getHeight();
                if (scrollY == 0) {   //设置标题的背景颜色
                    mTitleBarView.setAlpha(0f);

                } else if (scrollY >= mTitleBarHeight) {  //滑动到banner下面设置普通颜色

                    mTitleBarView.setAlpha(1.0f);
                } else {

                    // Between those points the two directions use different formulas. With a
                    // height of 150 and scrollY 100, scrolling down gives 1 - 50/100 = 0.5, while
                    // scrolling up gives 100/100 = 1.0.
                    if (scrollY >= oldScrollY) {
                        mTitleBarView.setAlpha(1 - (float) (mTitleBarHeight - scrollY) / 100f);
                    } else {
                        mTitleBarView.setAlpha((float) (mTitleBarHeight - (mTitleBarHeight - scrollY)) / 100f);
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
                // Banner positions are zero-based, so page 0 shows "1/n".
                tvBannerNumber.setText((position + 1) + "/" + imageUrl.size());
            }
        });
        mealAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the clicked row and clears every other row, so at most one stays
                // selected.
                for (int i = 0; i < packageMealModels.size(); i++) {
                    if (i == position) {
                        packageMealModels.get(i).setSelect(!packageMealModels.get(i).isSelect());
                    } else {
                        packageMealModels.get(i).setSelect(false);
                    }


                    // Every row's days get fresh empty meal-type lists, which discards any days
                    // picked earlier. A newly chosen row therefore starts with no days, and
                    // getAllPrice then shows the select hint and a total of 0.
                    if (!ArrayUtil.isEmpty(packageMealModels.get(i).getTimeListModels())) {
                        for (AssigningTimeListModel model : packageMealModels.get(i).getTimeListModels()) {
                            model.setMealTypesModels(new ArrayList<>());
                        }
                    }

                }
                mealAdapter.notifyDataSetChanged();


                // Reads the flag after the loop has flipped it. On deselect only packageNum
                // changes, and selectPosition keeps the old index.
                if (packageMealModels.get(position).isSelect()) {
                    packageNum = 1;
                    selectPosition = position;
                } else {
                    packageNum = 0;
                }
                getHintLayout();


            }
        });


        $(R.id.iv_to_look).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Opens the date screen with the selected row's days, filtered to the chosen meal
                // types and carried inside a Binder in the Bundle instead of as parcelled extras;
                // request code 1 is matched in onActivityResult.
                Intent intent = new Intent(mContext, AccompanyFoodDateActivity.class);
                intent.putParcelableArrayListExtra("packageTypeModels", packageTypeModels);
                Bundle bundle = new Bundle();
                TeacherFoodDateBigBinder binder = new TeacherFoodDateBigBinder(getSelectAssigningTimeList());
                bundle.putBinder("TimeListModels", binder);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });
        // Opens the new calendar screen with the full plan and does not wait for a result.
        tvMealCalendar.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                toSelectNewFoodDate();
            }
        });

        $(R.id.tv_to_pay).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                toPreference();
            }
        });
    }

    private void toPreference() {
        // llHint is hidden exactly when no row is selected (packageNum 0).
        if (llHint.getVisibility() == View.GONE) {
            mToast.showMessage("请选择餐型");
            return;
        }

        // getAllPrice shows this hint when no day choice was counted, so passing it means
        // selectMealTypeString has been set.
        if (tv_select_hint.getVisibility() == View.VISIBLE) {
            mToast.showMessage("请选择您需要就餐的日历");
            return;
        }
        //套餐
        ArrayList<CommitPayModeItemModel> meals = new ArrayList<>();

        // Builds one pay item for each day and each chosen, refundable meal type that matches its
        // row, with count 1 and the row price as both current and original price. This is the same
        // filter getAllPrice uses, so the number of items times the row price equals the total
        // shown.
        for (PackageMealModel packageMealModel : packageMealModels) {
            if (packageMealModel.isSelect()) {
                List<AssigningTimeListModel> timeListModels = packageMealModel.getTimeListModels();
                for (AssigningTimeListModel timeListModel : timeListModels) {

                    if (!ArrayUtil.isEmpty(timeListModel.getMealTypesModels())) {
                        for (MealTypesModel mealTypesModel : timeListModel.getMealTypesModels()) {
                            if (mealTypesModel.isSelect()) {
                                if (mealTypesModel.getCanRefundApply() && mealTypesModel.getMealTypeId() == packageMealModel.getMealType()) {
                                    CommitPayModeItemModel commitPayModeItemModel = new CommitPayModeItemModel();
                                    commitPayModeItemModel.setMealType(packageMealModel.getMealType());
                                    commitPayModeItemModel.setSetmealId(packageMealModel.getMealId());
                                    commitPayModeItemModel.setSetmealName(packageMealModel.getMealName());
                                    commitPayModeItemModel.setDinePrice(packageMealModel.getMealPrice());
                                    commitPayModeItemModel.setDinePriceOriginal(packageMealModel.getMealPrice());
                                    commitPayModeItemModel.setDineTime(timeListModel.getDayTime());
                                    commitPayModeItemModel.setCount(1);
                                    meals.add(commitPayModeItemModel);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The amount is read back from the displayed total, so formatDoubleYuan1 output must stay
        // parseable by Double.valueOf. The substring drops the trailing "、" of the meal summary,
        // and the diner fields come from the stored diner model.
        PayModeActivity.actionStart(mActivity, 0, 0, Double.valueOf(tvPayPrice.getText().toString()), tvMealName.getText().toString(),
                selectMealTypeString.substring(0, selectMealTypeString.length() - 1), UserPreferences.getDinersModel().getRoleName(), UserPreferences.getDinersModel().getName() + UserPreferences.getDinersModel().getRelation(),
                UserPreferences.getDinersModel().getRole(), UserPreferences.getDinersModel().getCustomerType(), "",
                model.getId(), 1, diningPlaceId, orgId, meals);
    }

    private void toSelectNewFoodDate() {
        // Passes the full plan, unlike the event handler below, which passes only the filtered
        // clones.
        Intent intent = new Intent(mContext, AccompanyNewFoodDateActivity.class);
        intent.putParcelableArrayListExtra("packageTypeModels", packageTypeModels);
        intent.putParcelableArrayListExtra("TimeListModels", assigningTimeListModels);
        startActivity(intent);
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        // On this event, opens the new calendar with only the days whose chosen, refundable meal
        // types match the selection, built as clones by getResultAssigningTimeList.
        if (eventCenter.getEventCode() == BaseEventConstants.EVENTCODE_TO_FOOD_DATE) {
            Intent intent = new Intent(mContext, AccompanyNewFoodDateActivity.class);
            intent.putParcelableArrayListExtra("packageTypeModels", packageTypeModels);

            intent.putParcelableArrayListExtra("TimeListModels", getResultAssigningTimeList());
            startActivity(intent);
        }
    }

    /**
     * Summary such as "X 3餐、" for each counted meal type name, always ending with a separator; set
     * only when at least one day choice is counted.
     */
    private String selectMealTypeString;

    /**
     * Always finishes by recomputing the totals, so every caller refreshes both the hint and the
     * price.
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
     * Walks the selected rows and their days, and counts each meal-type entry that is selected,
     * refundable and of the row's own type. Each counted entry adds the row price to the total and
     * 1 to its name's count in calendarMap. titleMap only collects the distinct names.
     */
    private void getAllPrice() {
        selectMealTypes = new ArrayList<>();
        Map<String, Integer> titleMap = new HashMap<>();
        Map<String, Integer> calendarMap = new HashMap<>();
        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer selectStringBuffer = new StringBuffer();
        List<MealTypesModel> mealTypesModelList = new ArrayList<>();
        int price = 0;
        for (PackageMealModel packageMealModel : packageMealModels) {
            if (packageMealModel.isSelect()) {
                selectMealTypes.add(packageMealModel.getMealType());
                List<AssigningTimeListModel> timeListModels = packageMealModel.getTimeListModels();
                for (AssigningTimeListModel calendarModel : timeListModels) {

                    if (!ArrayUtil.isEmpty(calendarModel.getMealTypesModels())) {
                        for (MealTypesModel mealTypesModel : calendarModel.getMealTypesModels()) {
                            if (mealTypesModel.isSelect() && mealTypesModel.getCanRefundApply()) {
                                if (mealTypesModel.getMealTypeId() == packageMealModel.getMealType()) {
                                    mealTypesModelList.add(mealTypesModel);
                                    // Example: a row priced 1500 with three chosen days of type
                                    // name X gives price 4500 and calendarMap {X=3}.
                                    price = price + packageMealModel.getMealPrice();
                                    if (calendarMap.containsKey(mealTypesModel.getName())) {
                                        calendarMap.put(mealTypesModel.getName(), calendarMap.get(mealTypesModel.getName()) + 1);
                                    } else {
                                        calendarMap.put(mealTypesModel.getName(), 1);
                                    }
                                    titleMap.put(mealTypesModel.getName(), 1);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Cleared first so that the list reflects only the current choices.
        preferenceFoodSelectList.clear();

        if (ArrayUtil.isEmpty(preferenceFoodlist)) {
            tv_to_preference.setVisibility(View.GONE);
        } else {
            if (ArrayUtil.isEmpty(mealTypesModelList)) {
                tv_to_preference.setVisibility(View.GONE);
            } else {
                // An item is added once per matching choice, so one item can appear more than once
                // if several counted choices share its meal type and time.
                for (PackageDetailMealOptModel preferenceFood : preferenceFoodlist) {
                    for (MealTypesModel mealTypesModel : mealTypesModelList) {
                        if (mealTypesModel.getMealTypeId() == preferenceFood.getMealType() && mealTypesModel.getDineTime().equals(preferenceFood.getMealTime())) {
                            preferenceFoodSelectList.add(preferenceFood);
                        }
                    }
                }

                if (!ArrayUtil.isEmpty(preferenceFoodSelectList)) {
                    tv_to_preference.setVisibility(View.VISIBLE);
                } else {
                    tv_to_preference.setVisibility(View.GONE);
                }
            }
        }


        // With nothing counted, the summary is hidden, the select hint is shown (which blocks
        // toPreference), and the total text becomes "0".
        if (calendarMap.isEmpty()) {
            ll_select_info.setVisibility(View.GONE);
            tv_select_hint.setVisibility(View.VISIBLE);
            tv_price_detail.setVisibility(View.GONE);
            iv_bottom.setImageResource(R.drawable.icon_new_package_detail_default_meal);
            tvPayPrice.setText("0");
        } else {
            iv_bottom.setImageResource(R.drawable.icon_new_package_detail_select_meal);

            ll_select_info.setVisibility(View.VISIBLE);
            // The price detail view stays hidden in both branches, although its text is set
            // further down.
            tv_price_detail.setVisibility(View.GONE);
            tv_select_hint.setVisibility(View.GONE);
            // calendarMap is a HashMap, so the order of meal types in both summaries is not
            // defined.
            Set<String> set = calendarMap.keySet();
            for (String l : set) {
                stringBuffer.append(l + " " + calendarMap.get(l) + " 次；");
                selectStringBuffer.append(l + " " + calendarMap.get(l) + "餐、");
            }
            selectMealTypeString = selectStringBuffer.toString();
            // This text is later parsed by toPreference as the pay amount.
            tvPayPrice.setText(CommonUtils.formatDoubleYuan1(price));
            tvRealMealNumber.setText("实际供餐餐次：" + stringBuffer);
            tv_price_detail.setText("已选 " + titleMap.keySet().size() + " 餐型");


            String lookPackage = "具体供餐日期可查看供餐日历";
            SpannableString name = new SpannableString(lookPackage);
            name.setSpan(new TextAppearanceSpan(mContext, R.style.LookPackageTextStyle), 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

    }

    private ArrayList<AssigningTimeListModel> getSelectAssigningTimeList() {
        ArrayList<AssigningTimeListModel> mealTypeList = new ArrayList<>();
        // Uses the row at selectPosition whether or not it is still selected.
        if (!ArrayUtil.isEmpty(packageMealModels.get(selectPosition).getTimeListModels())) {
            List<AssigningTimeListModel> assigningTimeListModels = packageMealModels.get(selectPosition).getTimeListModels();

            for (AssigningTimeListModel model : assigningTimeListModels) {

                if (!ArrayUtil.isEmpty(model.getMealTypes())) {
                    // Keeps only days sharing at least one meal type with selectMealTypes, and
                    // stores the shared types in selectMealTypes order on the original day model
                    // via setMealSelectTypes.
                    if (!Collections.disjoint(selectMealTypes, model.getMealTypes())) {
                        List<Integer> mealTypes = new ArrayList<>();

                        for (Integer mealType : selectMealTypes) {
                            for (Integer type : model.getMealTypes()) {
                                if (type == mealType) {
                                    mealTypes.add(type);
                                }
                            }
                        }
                        model.setMealSelectTypes(mealTypes);
                        mealTypeList.add(model);
                    }
                }
            }
        }
        return mealTypeList;
    }

    /**
     * Builds clones of the days whose selected, refundable meal types intersect selectMealTypes.
     * The originals keep their full meal type lists. Only the first selected package with a
     * non-empty day list is examined because of the break.
     */
    private ArrayList<AssigningTimeListModel> getResultAssigningTimeList() {
        ArrayList<AssigningTimeListModel> mealTypeList = new ArrayList<>();

        for (PackageMealModel packageMealModel : packageMealModels) {
            if (!packageMealModel.isSelect() || ArrayUtil.isEmpty(packageMealModel.getTimeListModels())) {
                continue;
            }

            for (AssigningTimeListModel model : packageMealModel.getTimeListModels()) {

                if (!ArrayUtil.isEmpty(model.getMealTypes())) {
                    if (!Collections.disjoint(selectMealTypes, model.getMealTypes())) {
                        AssigningTimeListModel cloneModel = model.clone();
                        // Types common to the selection and the day, in selectMealTypes order.
                        List<Integer> mealTypes = new ArrayList<>();

                        for (Integer mealType : selectMealTypes) {
                            for (Integer type : model.getMealTypes()) {
                                if (type == mealType) {
                                    mealTypes.add(type);
                                }
                            }
                        }

                        // Narrows those types further to the ones the user has actually chosen on
                        // this day and that are refundable.
                        List<Integer> childMealTypes = new ArrayList<>();

                        if (!ArrayUtil.isEmpty(model.getMealTypesModels())) {
                            for (MealTypesModel mealTypesModel : model.getMealTypesModels()) {


                                for (Integer type : mealTypes) {
                                    if (type == mealTypesModel.getMealTypeId() && mealTypesModel.getCanRefundApply() && mealTypesModel.isSelect()) {
                                        childMealTypes.add(type);
                                    }
                                }
                            }
                        }

                        cloneModel.setMealTypes(childMealTypes);


                        // Days with no chosen type are left out, so the result lists only days
                        // that count toward the total.
                        if (!ArrayUtil.isEmpty(childMealTypes)) {
                            mealTypeList.add(cloneModel);
                        }
                    }
                }
            }
            break;
        }

        return mealTypeList;
    }

    private void update() {
        // The loading dialog is closed on both success and failure.
        mDialog.showLoadingDialog();

        int packageRole = UserPreferences.getDinersModel().getRole();
        // Role 8 is sent to the plan request as role 1; every other role is sent unchanged.
        if (packageRole == 8) {
            packageRole = 1;
        }


        ApiPackagePay.getAccompanyAssigningPlan(mContext, packageRole, new ApiBase.ResponseModel<List<AssigningTimeListModel>>() {
            @Override
            public void onSuccess(List<AssigningTimeListModel> data) {
                mDialog.closeDialog();
                if (!ArrayUtil.isEmpty(data)) {
                    assigningTimeListModels.clear();
                    assigningTimeListModels.addAll(data);

                    ll_empty.setVisibility(View.GONE);
                    tvMealCalendar.setVisibility(View.VISIBLE);


                    // Rows are rebuilt from the new plan before the first one is auto-selected.
                    getPackageMealList(data);

                    if (!ArrayUtil.isEmpty(packageMealModels)) {
                        // Flips the first row's flag and sets packageNum to 1, so the lowest meal
                        // type opens selected with its days still unpicked.
                        packageMealModels.get(0).setSelect(!packageMealModels.get(0).isSelect());
                        mealAdapter.notifyDataSetChanged();
                        packageNum = 1;
                    } else {
                        packageNum = 0;
                    }
                    getHintLayout();

                } else {
                    // An empty plan shows the empty state and hides the package layout; the rows
                    // and the total keep their previous state.
                    ll_empty.setVisibility(View.VISIBLE);
                    ll_package_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                // On failure only the server message is shown, and the current views stay as they
                // are.
                mDialog.closeDialog();
                mToast.showMessage(message);
            }
        });

    }

    private void updateTypeName() {
        ApiPackagePay.getPackageType(mContext, new ApiBase.ResponseModel<List<PackageTypeModel>>() {
            @Override
            public void onSuccess(List<PackageTypeModel> data) {
                // Appends without clearing; a failure leaves the list empty without telling the
                // user.
                packageTypeModels.addAll(data);
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
    }

    /**
     * Groups plan days by meal type, so a day offering types 1 and 2 appears in both groups. Then
     * one row is made per type that has a matching detail entry in the package ranges, carrying
     * that entry's name, price and original price.
     */
    private void getPackageMealList(List<AssigningTimeListModel> assigningTimeListModels) {
        Map<Integer, List<AssigningTimeListModel>> map = new HashMap<>();


        if (!ArrayUtil.isEmpty(assigningTimeListModels)) {

            List<String> list = new ArrayList<>();


            for (AssigningTimeListModel model : assigningTimeListModels) {
                list.add(model.getDayTime());

                // Each day's meal-type list is iterated directly, so it must not be null.
                for (Integer mealType : model.getMealTypes()) {
                    List<AssigningTimeListModel> timeListModels;
                    if (map.containsKey(mealType)) {
                        timeListModels = map.get(mealType);
                    } else {
                        timeListModels = new ArrayList<>();
                    }
                    timeListModels.add(model);
                    map.put(mealType, timeListModels);
                }
            }
        }

        packageMealModels.clear();
        if (!map.isEmpty()) {
            List<PackageMealModel> list = new ArrayList<>();
            Set<Integer> set = map.keySet();
            for (Integer integer : set) {
                for (SetmealApplyRangeListModel firstModel : model.getSetmealApplyRangeList()) {
                    for (SetmealApplyRangeDetailListModel secondModel : firstModel.getSetmealApplyRangeDetailList()) {
                        // A plan type with no matching detail entry yields no row, and a type
                        // matched by several entries yields several rows.
                        if (secondModel.getMealType() == integer) {

                            list.add(new PackageMealModel(model.getId(), integer, secondModel.getMealTypeName(), secondModel.getPrice(), secondModel.getOriginalPrice(), map.get(integer)));
                        }
                    }
                }

            }
            packageMealModels.addAll(list);
            // Sorted by ascending meal type, so the row at index 0 has the lowest type.
            Collections.sort(packageMealModels, new Comparator<PackageMealModel>() {
                @Override
                public int compare(PackageMealModel o1, PackageMealModel o2) {
                    return Long.compare(o1.getMealType(), o2.getMealType());
                }
            });
        }
        mealAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the date screen returns OK, recomputes the total from the day models, picking up
        // any choices now stored in them.
        if (resultCode == RESULT_OK && requestCode == 1) {
            getHintLayout();
        }
    }

}
