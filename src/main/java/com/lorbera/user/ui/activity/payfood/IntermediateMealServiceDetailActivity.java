/*
 * Shows one product's detail page and lets the user add it to a weekly cart that is shared through
 * weekModels. The page shows banner images, the price with a struck-through original price, a
 * sales tag and an HTML introduction. The week list, date, flags and product come from the launch
 * Bundle. Every cart change edits isSelect counts inside weekModels, then calls getWeekNumber to
 * rebuild selectList and recounts the total label. Tapping a cart item opens this same activity
 * for result and passes weekModels in a binder. On back, the week list is returned with RESULT_OK
 * unless in assembly mode, which hides the bottom bar and skips cart setup.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.FruitsWeekBigBinder;
import com.lorbera.framework.model.TableFruitsCombinationVOModel;
import com.lorbera.framework.model.TableFruitsModel;
import com.lorbera.framework.model.TableFruitsSalesRuleModel;
import com.lorbera.framework.model.TableFruitsWeekModel;
import com.lorbera.framework.model.TableFruitsWeekTypeListModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.FlyBanner;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.ui.activity.help.HelpActivity;
import com.lorbera.user.ui.adapter.IntermediateMealServiceShoppingAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
public class IntermediateMealServiceDetailActivity extends BaseActivity {
    /**
     * 商品特点
     */
    private TextView tvFeature;
    /**
     * 价格文字
     */
    private TextView tvPrice;
    /**
     * 已选商品弹层
     */
    private RelativeLayout rlSelect;
    /**
     * 去结算文字
     */
    private TextView tvToPay;
    /**
     * 滚动视图
     */
    private NestedScrollView nes_all;
    /**
     * 客服
     */
    private ImageView ivCustomerService;
    /**
     * 购物车
     */
    private ImageView ivShopping;
    /**
     * 产品名字
     */
    private TextView tvName;
    /**
     * 底部操作栏
     */
    private LinearLayout ll_bottom;
    /**
     * 返回
     */
    private ImageView imBack;
    /**
     * 首页
     */
    private ImageView ivHome;
    /**
     * 图片展示
     */
    private FlyBanner banner_detail;
    /**
     * 展示购买数量
     */
    private TextView tv_buy_num;
    /**
     * 轮播图页码
     */
    private TextView tv_banner_number;
    /**
     * Supplier name; its row ll_supplier is hidden when the name is empty.
     */
    private TextView tv_supplier;
    /**
     * Cart total label, set to the summed isSelect of selectList entries with a non-zero id.
     */
    private TextView tvProductSelectNumber;
    /**
     * 已选商品
     */
    private ArrayList<TableFruitsModel> selectList = new ArrayList<>();
    /**
     * Renders the product's HTML introduction; JavaScript is enabled so imgReset can inject its
     * script.
     */
    private WebView wv_webview;
    /**
     * Only created by getView, so it stays null in assembly mode, where getView is skipped.
     */
    private IntermediateMealServiceShoppingAdapter shoppingAdapter;
    /**
     * Shared week structure that holds every product's and combination's selected count; the cart
     * is always derived from it.
     */
    private ArrayList<TableFruitsWeekModel> weekModels = new ArrayList<>();
    /**
     * True hides the bottom buy bar and skips all cart setup, and onBackPressed then sets no
     * result.
     */
    private boolean isAssembly;
    /**
     * When false, the buy button only shows a toast and changes nothing.
     */
    private boolean isBuy;
    /**
     * Product shown on this page; its isSelect mirrors the matching item in weekModels for
     * dateTime.
     */
    private TableFruitsModel fruitsModel;
    /**
     * Tiers that decide the sales label, matched by buyNumber range in initData.
     */
    private ArrayList<TableFruitsSalesRuleModel> salesRules = new ArrayList<>();
    /**
     * Week time the product belongs to; it is compared with TableFruitsWeekModel.getWeekTime() to
     * find the matching cart entry.
     */
    private String dateTime;
    /**
     * Holds the sales label; shown only when a sales rule matches.
     */
    private LinearLayout ll_buy_num;
    private TextView tv_old_price;
    /**
     * Hidden when the supplier name is empty.
     */
    private LinearLayout ll_supplier;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Takes the week list from the binder, so the caller's week structure arrives without
        // going through a Parcel.
        weekModels = ((FruitsWeekBigBinder) extras.getBinder("list")).getWeekModels();
        dateTime = extras.getString("time");
        isAssembly = extras.getBoolean("isAssembly", false);
        isBuy = extras.getBoolean("isBuy", false);
        fruitsModel = (TableFruitsModel) extras.getParcelable("bean");
        // Replaces the empty default list with whatever the Bundle holds; later uses go through
        // ArrayUtil.isEmpty.
        salesRules = extras.getParcelableArrayList("salesRules");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_intermediate_meal_service_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this)
                .titleBar(mTitleBarView)
                .statusBarDarkFont(true)
                .init();
        initView();
        if (!isAssembly) {
            // Builds the cart overlay and its adapter, and fills selectList from weekModels.
            getView();
        }
        initListener();
        initData();
        showCustomerService();
    }

    private void initView() {
        // Starts with a transparent title bar; the scroll listener fades it in as the content
        // scrolls.
        mTitleBarView.setBackImageView(R.drawable.ic_package_back);
        initTitleBarTransparent("", true);
        nes_all = $(R.id.nes_all);
        imBack = $(R.id.im_back);
        ivHome = $(R.id.iv_home);
        tvName = $(R.id.tv_name);
        tvPrice = $(R.id.tv_price);
        tv_old_price = $(R.id.tv_old_price);
        ll_buy_num = $(R.id.ll_buy_num);
        tvFeature = $(R.id.tv_feature);
        ll_supplier = $(R.id.ll_supplier);
        tvToPay = $(R.id.tv_to_pay);
        ll_bottom = $(R.id.ll_bottom);
        banner_detail = $(R.id.banner_detail);
        tv_buy_num = $(R.id.tv_buy_num);
        tv_banner_number = $(R.id.tv_banner_number);
        ivShopping = $(R.id.iv_shopping);
        ivCustomerService = $(R.id.iv_customer_service);
        rlSelect = $(R.id.rl_select);
        tvProductSelectNumber = $(R.id.tv_product_select_number);
        tv_supplier = $(R.id.tv_supplier);
        wv_webview = $(R.id.wv_webview);

        // Clears both the colour and the background alpha so the page background shows through the
        // WebView.
        wv_webview.setBackgroundColor(Color.TRANSPARENT);
        wv_webview.getBackground().setAlpha(0);
        WebSettings webSettings = wv_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置内置的缩放控件
        webSettings.setBuiltInZoomControls(true);
        //隐藏缩放控件
        webSettings.setDisplayZoomControls(false);
        //滚动条
        wv_webview.setWebViewClient(new ArticleWebViewClient());
        wv_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // In assembly mode the page is view-only, with no cart or pay bar.
        ll_bottom.setVisibility(isAssembly ? View.GONE : View.VISIBLE);
    }

    private void initListener() {
        // NoDoubleListener is used on every button to ignore fast repeated taps.
        mTitleBarView.setOnBackListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });
        // Fades the title bar in as the content scrolls under it.
        nes_all.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Uses the title bar height as the fade range; the fade steps are divided by a
                // fixed 100 pixels.
                int totalHeight = mTitleBarView.getHeight();
                // At the top the bar is fully transparent; once scrolled past its height it is
                // fully opaque.
                if (scrollY == 0) {
                    mTitleBarView.setAlpha(0);
                } else if (scrollY >= totalHeight) {
                    mTitleBarView.setAlpha(1);
                } else {
                    // The int subtraction happens before the float division. With height 150 and
                    // scrollY 100, scrolling down gives 1 - 50/100 = 0.5. Scrolling up the formula
                    // reduces to scrollY/100, which gives 1.0 for the same position.
                    if (scrollY >= oldScrollY) {
                        mTitleBarView.setAlpha(1 - (totalHeight - scrollY) / 100f);
                    } else {
                        mTitleBarView.setAlpha((totalHeight - (totalHeight - scrollY)) / 100f);
                    }
                }
            }
        });
        ivShopping.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The cart overlay opens only when something is already selected.
                if (!ArrayUtil.isEmpty(selectList)) {
                    rlSelect.setVisibility(View.VISIBLE);
                }
            }
        });
        ivCustomerService.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, HelpActivity.class);
                startActivity(intent);
            }
        });
        tvToPay.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Purchase is blocked for products the caller marked as not buyable.
                if (!isBuy) {
                    mToast.showMessage("当前餐品暂时无法选购哦～");
                    return;
                }
                // Adding always sets a count of 1; further quantity changes happen through the
                // cart overlay's plus and minus buttons.
                if (fruitsModel.getIsSelect() == 0) {
                    fruitsModel.setIsSelect(1);
                    for (TableFruitsWeekModel weekModel : weekModels) {
                        if (!ArrayUtil.isEmpty(weekModel.getTableFruitsWeekTypeList())) {
                            for (TableFruitsWeekTypeListModel listModel : weekModel.getTableFruitsWeekTypeList()) {
                                for (TableFruitsModel model : listModel.getTableFruitsList()) {
                                    // Matches both id and week time, because the same product can
                                    // appear in several weeks and only this week's entry may
                                    // change.
                                    if (model.getId() == fruitsModel.getId() && weekModel.getWeekTime().equals(dateTime)) {
                                        model.setIsSelect(1);
                                    }
                                }
                            }
                        }
                    }
                    // Rebuilds selectList so the new entry appears in the overlay before the total
                    // is recounted.
                    getWeekNumber();
                    int age = 0;
                    for (TableFruitsModel model : selectList) {
                        // Entries with id 0 are left out, so only real items add to the total.
                        if (model.getId() != 0)
                            age += model.getIsSelect();
                    }
                    tvProductSelectNumber.setText("（共" + age + "件商品）");
                    // The bg_no_pay background marks the product as already in the cart; bg_to_pay
                    // restores it.
                    tvToPay.setBackgroundResource(R.drawable.bg_no_pay);
                } else {
                    mToast.showMessage("该商品已在购物车中");
                }
            }
        });
        imBack.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });
        ivHome.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });
        banner_detail.setmOnPageScrollListen(new FlyBanner.OnPageScrollListener() {
            @Override
            public void onPageScroll(int position) {
                // The page counter comes from the comma-separated image list; position 0 of
                // "a,b,c" shows "1/3".
                tv_banner_number.setText((position + 1) + "/" + fruitsModel.getImageUrls().split(",").length);
            }
        });
    }

    /**
     * Sets up the cart overlay. The adapter must exist before getWeekNumber, which notifies it.
     */
    private void getView() {
        RecyclerView recyclerView_select = findViewById(R.id.recyclerView_select);
        recyclerView_select.setLayoutManager(new LinearLayoutManager(mContext));
        shoppingAdapter = new IntermediateMealServiceShoppingAdapter(selectList);
        getWeekNumber();
        recyclerView_select.setAdapter(shoppingAdapter);
        // Tapping the overlay's background dismisses it.
        rlSelect.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                rlSelect.setVisibility(View.GONE);
            }
        });
        // The clear button asks for confirmation in a custom dialog before emptying the cart.
        findViewById(R.id.ll_clear).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                View notificationView = View.inflate(mContext, R.layout.dialog_intermediate_meal_service_clear, null);
                final AlertDialog notificationDialog = new AlertDialog.Builder(mContext)
                        .setView(notificationView).create();
                notificationDialog.show();
                notificationDialog.setCanceledOnTouchOutside(false);
                // The transparent window background and zero padding let the inflated layout draw
                // its own frame.
                notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                notificationView.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears both the visible list and every count stored in weekModels;
                        // clearing only one would let the next getWeekNumber bring items back.
                        selectList.clear();
                        getAllClear();
                        shoppingAdapter.notifyDataSetChanged();
                        rlSelect.setVisibility(View.GONE);
                        // The page's own product is reset here, because getAllClear zeroes only
                        // the objects inside weekModels.
                        if (fruitsModel.getIsSelect() > 0) {
                            fruitsModel.setIsSelect(0);
                            tvToPay.setBackgroundResource(R.drawable.bg_to_pay);
                        }
                        notificationDialog.cancel();
                    }
                });
                notificationView.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notificationDialog.cancel();
                    }
                });
            }
        });
        shoppingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Combination entries are copies without their own detail page, so only single
                // products open.
                if (selectList.get(position).isAssemblyType()) {
                    mToast.showMessage("组合套餐暂无详情");
                } else {
                    // Opens the same screen for the tapped item and passes the shared weekModels.
                    // Request code 1 is the one onActivityResult handles.
                    Intent intent = new Intent(mContext, IntermediateMealServiceDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bean", selectList.get(position));
                    bundle.putBoolean("isBuy", isBuy);
                    // The item's weekTime was stamped by getWeekNumber, so the child page can find
                    // its own entry.
                    bundle.putString("time", selectList.get(position).getWeekTime());
                    bundle.putBinder("list", new FruitsWeekBigBinder(weekModels));
                    if (!ArrayUtil.isEmpty(salesRules))
                        bundle.putParcelableArrayList("salesRules", salesRules);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            }
        });
        shoppingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Combination entries in selectList are copies, so their count is changed on the
                // matching type-2 combination in weekModels.
                if (selectList.get(position).isAssemblyType()) {
                    for (TableFruitsWeekModel model : weekModels) {
                        if (model.getType() == 2) {
                            if (model.getTableFruitsCombinationVO() != null && selectList.get(position).getId() == model.getTableFruitsCombinationVO().getId()) {
                                // The subtraction button lowers the count, but never below 0; any
                                // other child click adds 1.
                                if (view.getId() == R.id.subtraction) {
                                    if (model.getTableFruitsCombinationVO().getIsSelect() > 0) {
                                        model.getTableFruitsCombinationVO().setIsSelect(model.getTableFruitsCombinationVO().getIsSelect() - 1);
                                    }
                                } else {
                                    model.getTableFruitsCombinationVO().setIsSelect(model.getTableFruitsCombinationVO().getIsSelect() + 1);
                                }
                            }
                        }
                    }
                } else {
                    if (view.getId() == R.id.subtraction) {
                        if (selectList.get(position).getIsSelect() > 0) {
                            // Single products in selectList are the same objects held in
                            // weekModels, so this change writes straight back to the week
                            // structure.
                            selectList.get(position).setIsSelect(selectList.get(position).getIsSelect() - 1);
                        }
                    } else {
                        selectList.get(position).setIsSelect(selectList.get(position).getIsSelect() + 1);
                    }
                }
                // When this page's own product drops to 0 from the cart, the buy button is
                // re-enabled. For example, a count of 1 minus one gives 0, and the background
                // becomes bg_to_pay.
                if (selectList.get(position).getId() == fruitsModel.getId() && selectList.get(position).getWeekTime().equals(dateTime) && selectList.get(position).getIsSelect() == 0) {
                    fruitsModel.setIsSelect(0);
                    tvToPay.setBackgroundResource(R.drawable.bg_to_pay);
                }
                // Rebuilds the cart, so items that reached 0 disappear before the recount.
                getWeekNumber();
                int age = 0;
                for (TableFruitsModel model : selectList) {
                    if (model.getId() != 0)
                        age += model.getIsSelect();
                }
                tvProductSelectNumber.setText("（共" + age + "件商品）");
                // Hides the overlay once the last item is gone.
                if (ArrayUtil.isEmpty(selectList)) {
                    rlSelect.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Zeroes every product count, every type-2 combination count and every week's selectNum in
     * weekModels. The loop variable shadows the fruitsModel field, so the page's own product is
     * reset by the caller instead.
     */
    private void getAllClear() {
        for (TableFruitsWeekModel model : weekModels) {
            if (!ArrayUtil.isEmpty(model.getTableFruitsWeekTypeList())) {
                for (TableFruitsWeekTypeListModel listModel : model.getTableFruitsWeekTypeList()) {
                    for (TableFruitsModel fruitsModel : listModel.getTableFruitsList()) {
                        fruitsModel.setIsSelect(0);
                    }
                }
            }
            if (model.getType() == 2 && model.getTableFruitsCombinationVO() != null) {
                model.getTableFruitsCombinationVO().setIsSelect(0);
            }
            model.setSelectNum(0);
        }
    }

    private void initData() {
        // Each comma-separated image path is turned into a full URL by CommonUtils.getImageUrl
        // before it goes to the banner.
        if (!TextUtils.isEmpty(fruitsModel.getImageUrls())) {
            String[] datas = fruitsModel.getImageUrls().split(",");
            List<String> stringList = new ArrayList<>();
            for (String data : datas) {
                stringList.add(CommonUtils.getImageUrl(data));
            }
            banner_detail.setImagesUrl(stringList);
        }
        tv_supplier.setText(fruitsModel.getSupplierName());
        ll_supplier.setVisibility(TextUtils.isEmpty(fruitsModel.getSupplierName()) ? View.GONE : View.VISIBLE);
        tvName.setText(fruitsModel.getName());
        tvFeature.setText(fruitsModel.getFeature());
        tvPrice.setText(CommonUtils.formatDoubleYuan(fruitsModel.getPrice()));
        String priceDisCount = "";
        // An original price of 0, or one equal to the current price, means no discount, so the
        // old-price view is hidden. Otherwise it shows "¥" followed by the formatted original
        // price.
        if (fruitsModel.getOriginalPrice() == 0) {
            priceDisCount = "";
        } else {
            if (fruitsModel.getOriginalPrice() != fruitsModel.getPrice()) {
                priceDisCount = "¥" + CommonUtils.formatDoubleYuan(fruitsModel.getOriginalPrice());
            }
        }
        tv_old_price.setVisibility(TextUtils.isEmpty(priceDisCount) ? View.GONE : View.VISIBLE);
        SpannableString spannableString = new SpannableString(priceDisCount);
        StrikethroughSpan costLine = new StrikethroughSpan();
        // The strikethrough covers the whole string; an empty string gives a 0..0 span on a hidden
        // view.
        spannableString.setSpan(costLine, 0, priceDisCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_old_price.setText(spannableString);
        // Reflects whether the product was already in the cart when the page opened.
        tvToPay.setBackgroundResource(fruitsModel.getIsSelect() > 0 ? R.drawable.bg_no_pay : R.drawable.bg_to_pay);
        int age = 0;
        for (TableFruitsModel model : selectList) {
            if (model.getId() != 0)
                age += model.getIsSelect();
        }
        tvProductSelectNumber.setText("（共" + age + "件商品）");
        // Loads the HTML with the server host as the base URL, so relative image and link paths
        // resolve against it.
        wv_webview.loadDataWithBaseURL(BaseRequestConst.HOST_SERVER, fruitsModel.getIntroduce(), "text/html", "UTF-8", null);

        if (!ArrayUtil.isEmpty(salesRules)) {
            for (TableFruitsSalesRuleModel model : salesRules) {
                // Every rule whose inclusive range holds buyNumber overwrites the label, so when
                // several match the last one wins. With a type-1 rule of 0..99 and buyNumber 40,
                // the label reads "已售40"; other types show the rule's tag.
                if (model.getLeastValue() <= fruitsModel.getBuyNumber() && fruitsModel.getBuyNumber() <= model.getMaxValue()) {
                    tv_buy_num.setText(model.getType() == 1 ? "已售" + fruitsModel.getBuyNumber() : model.getTage());
                    ll_buy_num.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Rebuilds selectList from weekModels in week order and updates each week's selectNum. For
     * each week with selections it adds a header entry, then the selected items.
     */
    private void getWeekNumber() {
        selectList.clear();
        for (TableFruitsWeekModel model : weekModels) {
            if (model.getType() == 2) {
                // Type-2 weeks are expected to carry a combination object.
                TableFruitsCombinationVOModel combinationVO = model.getTableFruitsCombinationVO();
                if (combinationVO.getIsSelect() > 0) {
                    model.setSelectNum(combinationVO.getIsSelect());
                    // The header is followed by a new TableFruitsModel that copies the
                    // combination's fields and is flagged as an assembly type. This lets the
                    // adapter and click handlers treat it apart.
                    selectList.add(new TableFruitsModel(1, model.getWeekName()));
                    TableFruitsModel assemblyModel = new TableFruitsModel();
                    assemblyModel.setAssemblyType(true);
                    assemblyModel.setName(combinationVO.getName());
                    assemblyModel.setId(combinationVO.getId());
                    assemblyModel.setImageUrls(combinationVO.getImageUrls());
                    assemblyModel.setIsOpen(combinationVO.getIsOpen());
                    assemblyModel.setPrice(combinationVO.getPrice());
                    assemblyModel.setIsSelect(combinationVO.getIsSelect());
                    assemblyModel.setIntroduce(combinationVO.getFeature());
                    assemblyModel.setTableFruitsCombinationInfoList(combinationVO.getTableFruitsCombinationInfoList());
                    selectList.add(assemblyModel);
                } else {
                    // Unselected combination weeks still get selectNum reset, so stale counts do
                    // not stay.
                    model.setSelectNum(0);
                }
            } else {
                int weekNumber = 0;
                List<TableFruitsModel> assemblyList = new ArrayList<>();
                if (!ArrayUtil.isEmpty(model.getTableFruitsWeekTypeList())) {
                    for (TableFruitsWeekTypeListModel listModel : model.getTableFruitsWeekTypeList()) {
                        for (TableFruitsModel fruitsModel : listModel.getTableFruitsList()) {
                            if (fruitsModel.getIsSelect() > 0) {
                                // Adds the original objects, not copies, so count changes made
                                // from the cart reach weekModels. For example, items with counts 2
                                // and 1 give selectNum 3.
                                assemblyList.add(fruitsModel);
                                weekNumber += fruitsModel.getIsSelect();
                            }
                        }
                    }
                }
                if (!ArrayUtil.isEmpty(assemblyList)) {
                    selectList.add(new TableFruitsModel(1, model.getWeekName(), model.getWeekTime()));
                    for (TableFruitsModel assemblyModel : assemblyList) {
                        // Stamps the week time onto each selected item so later matches against
                        // dateTime and child pages can find the right week.
                        assemblyModel.setWeekTime(model.getWeekTime());
                    }
                    selectList.addAll(assemblyList);
                }
                model.setSelectNum(weekNumber);
            }
        }
        // Refreshes the overlay after every rebuild.
        shoppingAdapter.notifyDataSetChanged();
    }

    /**
     * 显示客服图标
     */
    private void showCustomerService() {
        // Fetches the customer service settings. On success it stores them, notifies other screens
        // through EventBus and shows the icon only if a phone number or an official account image
        // exists.
        ApiTextTemplate.getCustomerInfo(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel model) {
                if (model != null) {
                    UserPreferences.setAppTextTemplateModel(model);
                    EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));
                    ivCustomerService.setVisibility(TextUtils.isEmpty(model.getServiceTel()) && TextUtils.isEmpty(model.getOfficialaccountImg()) ? View.INVISIBLE : View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String responseCode, String responseErrorMsg) {
                // Shows the server's error message in a dialog.
                mDialog.showMsgDialog(null, responseErrorMsg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Returns the shared week list so the launching screen can refresh its counts. Assembly
        // mode sets no result.
        if (!isAssembly) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBinder("list", new FruitsWeekBigBinder(weekModels));
            intent.putExtras(bundle);
            // The result must be set before super.onBackPressed(), which finishes the activity.
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the child detail screen started from the cart with request code 1.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The returned data is only checked for null. The product's count is re-read
                    // from this activity's weekModels, and the cart is rebuilt from it.
                    selectList.clear();
                    for (TableFruitsWeekModel model : weekModels) {
                        if (!ArrayUtil.isEmpty(model.getTableFruitsWeekTypeList())) {
                            for (TableFruitsWeekTypeListModel listModel : model.getTableFruitsWeekTypeList()) {
                                for (TableFruitsModel fruitsModel : listModel.getTableFruitsList()) {
                                    // Copies the count of the entry that matches both this
                                    // product's id and this page's date into fruitsModel, so the
                                    // buy button state stays in step.
                                    if (fruitsModel.getId() == this.fruitsModel.getId() && model.getWeekTime().equals(this.dateTime)) {
                                        this.fruitsModel.setIsSelect(fruitsModel.getIsSelect());
                                    }
                                }
                            }
                        }
                    }
                    tvToPay.setBackgroundResource(fruitsModel.getIsSelect() > 0 ? R.drawable.bg_no_pay : R.drawable.bg_to_pay);
                    getWeekNumber();
                    int age = 0;
                    for (TableFruitsModel model : selectList) {
                        if (model.getId() != 0)
                            age += model.getIsSelect();
                    }
                    tvProductSelectNumber.setText("（共" + age + "件商品）");
                    if (ArrayUtil.isEmpty(selectList)) {
                        rlSelect.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Keeps link navigation inside the same WebView instead of handing it to another app.
     */
    private class ArticleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true tells the WebView the URL was handled by the loadUrl call above.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 页面加载完成后让图片宽度适应屏幕
            imgReset();
        }
    }

    private void imgReset() {
        // Runs a javascript: URL, which needs the JavaScript setting from initView, and is called
        // after every finished page load. It sets each img to a maximum width of 100% with auto
        // height.
        wv_webview.loadUrl("javascript:(function(){" + "var objs = document.getElementsByTagName('img');" + " for(var i=0;i<objs.length;i++)  " + "{" + "var img = objs[i];    " + "   img.style.maxWidth = '100%'; img.style.height = 'auto';  " + "}" + "})()");
    }
}
