/*
 * Lets the diner choose paid ingredient upgrades for a meal package, then passes the enriched
 * order to PayModeActivity. actionStart packs the plan, the base meal items and the raw per-meal
 * ingredient options into the Intent, and getBundleExtras unpacks them. initViewsAndEvents runs
 * initView, initListener and initData in that order, because listeners and data both need the
 * views and adapters to exist first. initData groups the raw options into one
 * PreferenceFoodDetailModel per ingredient in the shared list field, where a selectPosition of -1
 * means no upgrade is chosen. getAllPrice recomputes the total from that list after every change,
 * and the pay button turns each selection into per-meal ingredient entries.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.LineFeedLayoutManager;
import com.lorbera.framework.ui.widgets.guideView.NewbieGuide;
import com.lorbera.framework.ui.widgets.guideView.core.Controller;
import com.lorbera.framework.ui.widgets.guideView.model.GuidePage;
import com.lorbera.framework.ui.widgets.guideView.model.HighLight;
import com.lorbera.framework.ui.widgets.guideView.model.HighlightOptions;
import com.lorbera.framework.ui.widgets.guideView.model.RelativeGuide;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.CommitPayModeIngredientsModel;
import com.lorbera.user.model.CommitPayModeItemModel;
import com.lorbera.user.model.OptIngredientVOListModel;
import com.lorbera.user.model.PackageDetailMealOptModel;
import com.lorbera.user.model.PackageDetailSelectPeriodModel;
import com.lorbera.user.model.PackageDetailSelectPriceModel;
import com.lorbera.user.model.PreferenceFoodDetailModel;
import com.lorbera.user.ui.adapter.PackageDetailSelectPeriodAdapter;
import com.lorbera.user.ui.adapter.PackageDetailSelectPriceAdapter;
import com.lorbera.user.ui.adapter.PreferenceFoodDetailAdapter;
import com.lorbera.user.ui.adapter.PreferenceFoodDetailImageAdapter;
import com.lorbera.user.ui.adapter.PreferenceFoodDetailItemAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class PreferenceFoodDetailActivity extends BaseActivity {

    private RecyclerView recyclerView_select_food, recyclerView_image, recyclerView_price, recyclerView_period;
    private RelativeLayout rl_select, rl_period;
    private TextView tv_to_pay, tv_pay_price, tv_price_detail, tv_period;
    private LinearLayout ll_to_pay;
    private ImageView iv_price_detail;

    private PreferenceFoodDetailAdapter foodDetailAdapter;
    private PreferenceFoodDetailImageAdapter imageAdapter;
    private PackageDetailSelectPriceAdapter selectPriceAdapter;
    private PackageDetailSelectPeriodAdapter selectPeriodAdapter;

    private LinearLayoutManager layoutManager;

    /**
     * Base meal items from the caller; each carries a dine price and a list of dine times, and
     * every total multiplies the price by the number of times.
     */
    private ArrayList<CommitPayModeItemModel> itemModels = new ArrayList<>();
    /**
     * Raw ingredient options, one entry per meal occurrence; initData groups them into list.
     */
    private ArrayList<PackageDetailMealOptModel> preferenceFoodList = new ArrayList<>();

    /**
     * One entry per ingredient, shared by foodDetailAdapter and imageAdapter, so both see the same
     * models and the same selectPosition values.
     */
    private ArrayList<PreferenceFoodDetailModel> list = new ArrayList<>();
    /**
     * Rows of the price breakdown panel, rebuilt each time the panel is opened.
     */
    private ArrayList<PackageDetailSelectPriceModel> selectPriceList = new ArrayList<>();
    /**
     * Rows of the meal-period panel: a header row for each meal time and type, followed by that
     * meal's dish rows.
     */
    private List<PackageDetailSelectPeriodModel> selectPeriodModels = new ArrayList<>();

    private double orderPrice;
    private long assigningPlanId, assigningPaymentPlanId;
    private String packageName;
    private String packageContent;
    private String billingLot;
    private long setmealId;
    /**
     * Set by the caller; when true and no upgrade is chosen, the pay button reads 跳过 (skip)
     * instead of 去支付 (go to pay).
     */
    private boolean isToPay;

    private Controller build = null;

    /**
     * Every key written here must match the one read in getBundleExtras; the two lists travel as
     * Parcelable array lists.
     */
    public static void actionStart(Activity activity, long assigningPlanId, long assigningPaymentPlanId, double orderPrice, String packageName, String packageContent, String billingLot, long setmealId, ArrayList<CommitPayModeItemModel> itemModels, ArrayList<PackageDetailMealOptModel> preferenceFoodList, boolean isToPay) {
        Intent intent = new Intent(activity, PreferenceFoodDetailActivity.class);
        intent.putExtra("assigningPlanId", assigningPlanId);
        intent.putExtra("assigningPaymentPlanId", assigningPaymentPlanId);
        intent.putExtra("EXTRA_ORDER_PRICE", orderPrice);
        intent.putExtra("packageName", packageName);
        intent.putExtra("packageContent", packageContent);
        intent.putExtra("billingLot", billingLot);
        intent.putExtra("setmealId", setmealId);
        intent.putParcelableArrayListExtra("itemModels", itemModels);
        intent.putParcelableArrayListExtra("preferenceFoodList", preferenceFoodList);
        intent.putExtra("isToPay", isToPay);
        activity.startActivity(intent);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        orderPrice = extras.getDouble("EXTRA_ORDER_PRICE");
        assigningPlanId = extras.getLong("assigningPlanId");
        assigningPaymentPlanId = extras.getLong("assigningPaymentPlanId");
        packageName = extras.getString("packageName");
        packageContent = extras.getString("packageContent");
        billingLot = extras.getString("billingLot");
        setmealId = extras.getLong("setmealId");
        // These lists replace the field initialisers, so from here on they hold whatever the
        // caller passed.
        itemModels = extras.getParcelableArrayList("itemModels");
        preferenceFoodList = extras.getParcelableArrayList("preferenceFoodList");
        isToPay = extras.getBoolean("isToPay");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_preference_food_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initListener();
        initData();
    }

    private void initView() {
        // Makes the status bar transparent with dark icons and offsets the title bar so it sits
        // below the status bar.
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).titleBar(($(R.id.titlebar))).init();
        initTitleBarTransparent("可优选食材", true);

        // The footer is inflated without a parent, so its image list must be looked up inside the
        // inflated view rather than in the activity layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_prefence_food_detail, null, false);
        recyclerView_select_food = $(R.id.recyclerView_select_food);
        recyclerView_image = $(view, R.id.recyclerView_image);
        rl_select = $(R.id.rl_select);
        tv_period = $(R.id.tv_period);
        tv_to_pay = $(R.id.tv_to_pay);
        ll_to_pay = $(R.id.ll_to_pay);
        recyclerView_price = $(R.id.recyclerView_price);
        recyclerView_period = $(R.id.recyclerView_period);
        tv_pay_price = $(R.id.tv_pay_price);
        tv_price_detail = $(R.id.tv_price_detail);
        iv_price_detail = $(R.id.iv_price_detail);
        rl_period = $(R.id.rl_period);

        recyclerView_price.setLayoutManager(new LinearLayoutManager(mContext));

        // The manager is kept in the layoutManager field so rows can later be located by adapter
        // position.
        recyclerView_select_food.setLayoutManager(layoutManager = new LinearLayoutManager(mContext));
        recyclerView_select_food.setItemViewCacheSize(5);
        recyclerView_select_food.setDrawingCacheEnabled(true); // 开启绘制缓存
        recyclerView_select_food.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH); // 设置缓存质量
        // Both adapters wrap the same list instance, so initData only needs to fill list and
        // notify each adapter.
        foodDetailAdapter = new PreferenceFoodDetailAdapter(list);
        recyclerView_select_food.setAdapter(foodDetailAdapter);

        recyclerView_image.setLayoutManager(new LinearLayoutManager(mContext));
        imageAdapter = new PreferenceFoodDetailImageAdapter(list);
        recyclerView_image.setAdapter(imageAdapter);

        selectPriceAdapter = new PackageDetailSelectPriceAdapter(selectPriceList);
        recyclerView_price.setAdapter(selectPriceAdapter);

        recyclerView_period.setLayoutManager(new LinearLayoutManager(mContext));
        selectPeriodAdapter = new PackageDetailSelectPeriodAdapter(selectPeriodModels);
        recyclerView_period.setAdapter(selectPeriodAdapter);
        // expandAll runs while selectPeriodModels is still empty; rows added later appear through
        // notifyDataSetChanged.
        selectPeriodAdapter.expandAll();

        // Adding the footer after setAdapter places the image list below all ingredient rows.
        foodDetailAdapter.addFooterView(view);

        // Initial label only; getAllPrice, called at the end of initData, rewrites it from the
        // current selection.
        tv_to_pay.setText(isToPay ? "跳过" : "去支付");
    }

    private void initListener() {
        ll_to_pay.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A GONE panel means this click opens it, so the breakdown is rebuilt from scratch
                // to match the current selections; otherwise the click closes it.
                if (rl_select.getVisibility() == View.GONE) {
                    selectPriceList.clear();
                    if (!ArrayUtil.isEmpty(itemModels)) {
                        for (CommitPayModeItemModel model : itemModels) {
                            // Base row: the count is the number of dine times and the total is
                            // price times count, e.g. 20 yuan per meal over 3 times gives a row
                            // total of 60; true marks it as a base row.
                            selectPriceList.add(new PackageDetailSelectPriceModel(model.getSetmealName() + "：¥" + CommonUtils.formatDoubleYuan(model.getDinePrice()) + "/餐", model.getDineTimes().size(), true,  model.getDinePrice() * model.getDineTimes().size()));
                        }
                    }
                    // Uses the same formulas as getAllPrice, so the rows add up to the total shown
                    // in tv_pay_price.
                    if (!ArrayUtil.isEmpty(list)) {
                        for (PreferenceFoodDetailModel model : list) {
                            // -1 means no upgrade was chosen for this ingredient, so it gets no
                            // row.
                            if (model.getSelectPosition() != -1) {
                                OptIngredientVOListModel optIngredientVOListModel = model.getIngredientVOListModels().get(model.getSelectPosition());
                                // Upgrade row: the chosen option's price times the number of meal
                                // occurrences, e.g. 5 over 4 occurrences gives 20; false marks it
                                // as an upgrade row.
                                selectPriceList.add(new PackageDetailSelectPriceModel(model.getName() + "（" + optIngredientVOListModel.getName() + "）：¥" + CommonUtils.formatDoubleYuan(optIngredientVOListModel.getPrice()) + "/餐",  model.getOptModels().size(), false, optIngredientVOListModel.getPrice() * model.getOptModels().size()));
                            }
                        }
                    }
                    selectPriceAdapter.notifyDataSetChanged();
                    // The arrow points down while the panel is open and up while it is closed.
                    iv_price_detail.setImageResource(R.drawable.icon_arrow_white_bottom_12dp);
                    rl_select.setVisibility(View.VISIBLE);
                } else {
                    iv_price_detail.setImageResource(R.drawable.icon_arrow_white_top_12dp);
                    rl_select.setVisibility(View.GONE);
                }
            }
        });

        // The close button and a tap on the panel's own background both dismiss it in the same
        // way.
        $(R.id.ll_close).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                iv_price_detail.setImageResource(R.drawable.icon_arrow_white_top_12dp);
                rl_select.setVisibility(View.GONE);
            }
        });

        rl_select.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                iv_price_detail.setImageResource(R.drawable.icon_arrow_white_top_12dp);
                rl_select.setVisibility(View.GONE);
            }
        });

        tv_to_pay.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // This local list shadows the field, which is reached through
                // PreferenceFoodDetailActivity.this. Each source item with N dine times expands
                // into N items of count 1, e.g. 3 lunch times give 3 entries.
                ArrayList<CommitPayModeItemModel> itemModels = new ArrayList<>();
                for (CommitPayModeItemModel model : PreferenceFoodDetailActivity.this.itemModels) {
                    for (String time : model.getDineTimes()) {
                        CommitPayModeItemModel commitPayModeItemModel = new CommitPayModeItemModel();
                        commitPayModeItemModel.setMealType(model.getMealType());
                        commitPayModeItemModel.setSetmealId(model.getSetmealId());
                        commitPayModeItemModel.setSetmealName(model.getSetmealName());
                        commitPayModeItemModel.setDinePrice(model.getDinePrice());
                        commitPayModeItemModel.setDinePriceOriginal(model.getDinePriceOriginal());
                        commitPayModeItemModel.setDineTime(time);
                        commitPayModeItemModel.setCount(1);
                        itemModels.add(commitPayModeItemModel);
                    }
                }

                // Collects every occurrence of each selected ingredient; unselected ingredients
                // contribute nothing.
                List<PackageDetailMealOptModel> optModels = new ArrayList<>();
                for (PreferenceFoodDetailModel model : list) {
                    if (model.getSelectPosition() != -1) {
                        // Copies the chosen option index onto every occurrence, so each occurrence
                        // can look up its own option below; this writes into the opt models that
                        // list holds.
                        for (PackageDetailMealOptModel optModel : model.getOptModels()) {
                            optModel.setSelectPosition(model.getSelectPosition());
                        }
                        optModels.addAll(model.getOptModels());
                    }
                }

                // Attaches chosen ingredients to the per-meal item whose dine time and meal type
                // both match the occurrence.
                for (CommitPayModeItemModel itemModel : itemModels) {
                    List<CommitPayModeIngredientsModel> itemModelIngredients = new ArrayList<>();
                    for (PackageDetailMealOptModel optModel : optModels) {
                        if (itemModel.getDineTime().equals(optModel.getMealTime()) && itemModel.getMealType() == optModel.getMealType()) {
                            // A second matching occurrence appends to the list stored after the
                            // first, so one meal can carry several ingredients.
                            if (ArrayUtil.isEmpty(itemModel.getIngredients())) {
                                itemModelIngredients = new ArrayList<>();
                            } else {
                                itemModelIngredients = itemModel.getIngredients();
                            }

                            CommitPayModeIngredientsModel ingredientsModel = new CommitPayModeIngredientsModel();
                            OptIngredientVOListModel optIngredientVOListModel = optModel.getOptIngredientVOList().get(optModel.getSelectPosition());
                            ingredientsModel.setIngredientId(optModel.getIngredientId());
                            ingredientsModel.setDishId(optModel.getDishId());
                            ingredientsModel.setPrice(optIngredientVOListModel.getPrice());
                            ingredientsModel.setName(optIngredientVOListModel.getName());
                            ingredientsModel.setOptRelationDetailId(optIngredientVOListModel.getId());
                            // The meal's dine price grows by each upgrade attached, e.g. a 20 meal
                            // with a 5 upgrade is sent as 25.
                            itemModel.setDinePrice(itemModel.getDinePrice() + optIngredientVOListModel.getPrice());
                            itemModelIngredients.add(ingredientsModel);
                        }
                        // Runs for every occurrence, matching or not. An item with no match ends
                        // up with an empty ingredient list, while a matched item keeps the list it
                        // was given.
                        itemModel.setIngredients(itemModelIngredients);
                    }
                }

                // The total is read back from the displayed text, so whatever getAllPrice writes
                // there must stay parseable by Double.valueOf, or this throws
                // NumberFormatException.
                PayModeActivity.actionStart(mActivity, assigningPlanId, assigningPaymentPlanId, Double.valueOf(tv_pay_price.getText().toString()), packageName, packageContent,
                        UserPreferences.getDinersModel().getRoleName(), UserPreferences.getDinersModel().getName(), UserPreferences.getDinersModel().getRole(), UserPreferences.getDinersModel().getCustomerType(), billingLot, setmealId, itemModels);
            }
        });

        // The row adapter reports selection changes here, so the total and the button label follow
        // them.
        foodDetailAdapter.setChangeListener(new PreferenceFoodDetailAdapter.onFoodSelectChangeListener() {
            @Override
            public void onFoodSelectChange() {
                getAllPrice();
            }
        });

        foodDetailAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The analysis page uses the first occurrence's intro image. initData only creates
                // a row when its group has at least one occurrence, so get(0) has an element.
                if (view.getId() == R.id.analyze) {
                    startActivity(new Intent(mContext, PreferenceFoodDetailAnalyzeActivity.class)
                            .putExtra("titleName", list.get(position).getName())
                            .putExtra("image", list.get(position).getOptModels().get(0).getIntroImg()));
                } else {
                    if (!ArrayUtil.isEmpty(list.get(position).getOptModels())) {
                        // LinkedHashMap keeps insertion order, which is the time-sorted order
                        // initData gave the occurrences; the key joins meal time and meal type, so
                        // each meal gets one group.
                        LinkedHashMap<String, List<PackageDetailMealOptModel>> map = new LinkedHashMap<>();
                        for (PackageDetailMealOptModel model : list.get(position).getOptModels()) {
                            List<PackageDetailMealOptModel> optModels;
                            if (map.containsKey(model.getMealTime() + "," + model.getMealType())) {
                                optModels = map.get(model.getMealTime() + "," + model.getMealType());
                            } else {
                                optModels = new ArrayList<>();
                            }
                            optModels.add(model);
                            map.put(model.getMealTime() + "," + model.getMealType(), optModels);
                        }

                        selectPeriodModels.clear();
                        if (!map.isEmpty()) {
                            for (String key : map.keySet()) {
                                List<PackageDetailMealOptModel> optModels = map.get(key);
                                // Each group yields a header row with its time and meal type name,
                                // then one row per dish, flagged true only on the last. For
                                // example, two dishes at one lunch give a header, a dish and a
                                // final dish.
                                selectPeriodModels.add(new PackageDetailSelectPeriodModel(optModels.get(0).getMealTime(), optModels.get(0).getMealTypeName()));
                                for (int i = 0; i < optModels.size(); i++) {
                                    selectPeriodModels.add(new PackageDetailSelectPeriodModel(optModels.get(i).getDishName(), "", i == optModels.size() - 1 ? true : false));
                                }
                            }
                        }

                        // Resets the scroll so a reopened panel starts at the top.
                        recyclerView_period.scrollTo(0, 0);
                        // Reads "N times within the period" followed by the ingredient name, where
                        // N is the number of occurrences.
                        tv_period.setText("周期内" + list.get(position).getOptModels().size() + "次" + list.get(position).getName());
                        selectPeriodAdapter.notifyDataSetChanged();
                        rl_period.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        $(R.id.ll_period_close).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                rl_period.setVisibility(View.GONE);
            }
        });

        rl_period.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                rl_period.setVisibility(View.GONE);
            }
        });
    }

    private void initData() {
        // Groups options by ingredient id and name joined with a comma; LinkedHashMap keeps the
        // order of first appearance, which becomes the row order.
        LinkedHashMap<String, List<PackageDetailMealOptModel>> map = new LinkedHashMap<>();
        for (PackageDetailMealOptModel model : preferenceFoodList) {
            List<PackageDetailMealOptModel> optModels;
            if (map.containsKey(model.getIngredientId() + "," + model.getName())) {
                optModels = map.get(model.getIngredientId() + "," + model.getName());
            } else {
                optModels = new ArrayList<>();
            }
            // Options with no choices are dropped, so an ingredient whose occurrences all lack
            // choices never gets a row.
            if (!ArrayUtil.isEmpty(model.getOptIngredientVOList())) {
                optModels.add(model);
                map.put(model.getIngredientId() + "," + model.getName(), optModels);
            }
        }

        if (!map.isEmpty()) {
            for (String key : map.keySet()) {
                if (!ArrayUtil.isEmpty(map.get(key))) {
                    PreferenceFoodDetailModel model = new PreferenceFoodDetailModel();
                    // Limit 2 splits only at the first comma, the one added after the numeric id,
                    // so a name that itself contains commas stays whole.
                    String[] strings = key.split(",", 2);
                    model.setIngredientsId(Long.valueOf(strings[0]));
                    model.setName(strings[1]);
                    model.setSelectPosition(-1);
                    // Choices are taken from the first occurrence, so all occurrences of one
                    // ingredient are treated as offering the same choices at the same prices.
                    model.setIngredientVOListModels(map.get(key).get(0).getOptIngredientVOList());
                    // Orders occurrences by meal time timestamp, then by meal type when times are
                    // equal; two occurrences at one time with types 1 and 2 put type 1 first.
                    Collections.sort(map.get(key), new Comparator<PackageDetailMealOptModel>() {
                        @Override
                        public int compare(PackageDetailMealOptModel o1, PackageDetailMealOptModel o2) {
                            if (CommonUtils.getTimestamp(o1.getMealTime()) > CommonUtils.getTimestamp(o2.getMealTime()))
                                return 1;
                            if (CommonUtils.getTimestamp(o1.getMealTime()) < CommonUtils.getTimestamp(o2.getMealTime()))
                                return -1;
                            return Long.compare(o1.getMealType(), o2.getMealType());
                        }
                    });
                    model.setOptModels(map.get(key));
                    list.add(model);
                }
            }
        }

        imageAdapter.notifyDataSetChanged();
        foodDetailAdapter.notifyDataSetChanged();
        // Computes the opening total with no upgrades chosen, which also sets the button label.
        getAllPrice();
    }

    private void getSelectDialog(int position, int size) {
        HighlightOptions options = new HighlightOptions.Builder()
                .setRelativeGuide(new RelativeGuide(R.layout.layout_guide_preference_food_detail, Gravity.BOTTOM, -layoutManager.findViewByPosition(position).getHeight()){
                    @Override
                    protected void onLayoutInflated(View view, final Controller controller) {
                        ImageView imageView = view.findViewById(R.id.iv_item_gif);
                        Glide.with(mContext).load(R.drawable.icon_preference_food_detail_gif).into(imageView);
                        PreferenceFoodDetailModel item = list.get(position);
                        TextView textView = view.findViewById(R.id.tv_name);
                        textView.setText("选择" + item.getName());
                        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
                        LineFeedLayoutManager linearLayoutManager = new LineFeedLayoutManager();
                        linearLayoutManager.setAutoMeasureEnabled(true);

                        List<OptIngredientVOListModel> optIngredientVOListModels;
                        if (!ArrayUtil.isEmpty(item.getOptModels())) {
                            String sum = item.getOptModels().size() + "";
                            SpannableString spanStr = new SpannableString("（周期内" + sum + "次" + item.getName() + "）");
                            spanStr.setSpan(new TextAppearanceSpan(mContext, R.style.LookPackageHeaderTextStyle), 4, 4 + sum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            TextView tv_num = view.findViewById(R.id.tv_num);
                            tv_num.setText(spanStr, TextView.BufferType.SPANNABLE);

                            optIngredientVOListModels = item.getIngredientVOListModels();
                        } else {
                            TextView tv_num = view.findViewById(R.id.tv_num);
                            tv_num.setText("");

                            optIngredientVOListModels = new ArrayList<>();
                        }

                        PreferenceFoodDetailItemAdapter itemAdapter = new PreferenceFoodDetailItemAdapter(optIngredientVOListModels);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(itemAdapter);

                        itemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int index) {
                                item.setSelectPosition(index);
                                mToast.showMessage(item.getName() + "已优选" + itemAdapter.getData().get(index).getName());
                                foodDetailAdapter.notifyItemChanged(position);
                                getAllPrice();

                                build.remove();
                                if (position != size - 1) {
                                    if (size > 4) {
                                        if (position == size - 2) {
                                            recyclerView_select_food.scrollToPosition(position + 1);
                                        } else {
                                            recyclerView_select_food.scrollToPosition(position + 2);
                                        }
                                    }
                                    getSelectDialog(position + 1, size);
                                }
                            }
                        });
                    }
                })
                .build();

        build = NewbieGuide.with(mActivity)
                .anchor($(R.id.linearLayout))
                .setLabel("grid_view_guide")
                .alwaysShow(true)
                .addGuidePage(GuidePage.newInstance()
                        .addHighLightWithOptions(layoutManager.findViewByPosition(position), HighLight.Shape.ROUND_RECTANGLE, DensityUtil.dip2px(mContext, 8), 0, options)
                        .setEverywhereCancelable(false))
                .build();

        build.show();
    }

    /**
     * Tests only the row's top edge. With the list at screen y 200 and height 1000, a row whose
     * top is anywhere from 200 to 1200 counts as visible, even if most of it is cut off.
     */
    public boolean isItemVisible(int position) {
        View view = recyclerView_select_food.getLayoutManager().findViewByPosition(position);
        // findViewByPosition gives null for rows not currently laid out, and those count as not
        // visible.
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int[] parentLocation = new int[2];
            recyclerView_select_food.getLocationOnScreen(parentLocation);
            int top = parentLocation[1];
            int bottom = top + recyclerView_select_food.getHeight();
            return (location[1] >= top && location[1] <= bottom);
        }
        return false;
    }

    /**
     * Recomputes the base and upgrade totals from scratch on every call, so it can run after any
     * change without tracking deltas.
     */
    private void getAllPrice() {
        double allPrice = 0, userPrice = 0;
        if (!ArrayUtil.isEmpty(itemModels)) {
            for (CommitPayModeItemModel model : itemModels) {
                // Base: dine price times the number of dine times for each item.
                allPrice += (model.getDinePrice() * model.getDineTimes().size());
            }
        }

        if (!ArrayUtil.isEmpty(list)) {
            for (PreferenceFoodDetailModel model : list) {
                if (model.getSelectPosition() != -1) {
                    // Upgrade: chosen option price times the number of occurrences, e.g. 5 over 4
                    // occurrences adds 20.
                    userPrice += model.getIngredientVOListModels().get(model.getSelectPosition()).getPrice() * model.getOptModels().size();
                }
            }
        }

        // With a base of 60 and upgrades of 20 this shows 80, and the detail line reads original
        // price 60 plus 20 for premium ingredients.
        tv_pay_price.setText(CommonUtils.formatDoubleYuan1(allPrice + userPrice));
        // The breakdown line stays hidden while no upgrade is chosen.
        tv_price_detail.setVisibility(userPrice > 0 ? View.VISIBLE : View.GONE);
        tv_price_detail.setText("原价¥" + CommonUtils.formatDoubleYuan1(allPrice) + "，优选好食材+¥" + CommonUtils.formatDoubleYuan1(userPrice));
        // Skip is offered only when the caller allowed it and nothing extra must be paid.
        tv_to_pay.setText(isToPay && userPrice == 0 ? "跳过" : "去支付");
    }

    @Override
    public void onBackPressed() {
        // Back closes the price panel first, then the period panel, and only leaves the page when
        // neither is open; the null checks cover a back press before initView has run.
        if (rl_select != null && rl_select.getVisibility() == View.VISIBLE) {
            iv_price_detail.setImageResource(R.drawable.icon_arrow_white_top_12dp);
            rl_select.setVisibility(View.GONE);
        } else if (rl_period != null && rl_period.getVisibility() == View.VISIBLE) {
            rl_period.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
