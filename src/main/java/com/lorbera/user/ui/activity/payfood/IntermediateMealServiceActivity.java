/*
 * Shows the meal menu for one serviceType as a list of days on the left, where picking a day
 * either fills a sticky-headed item list with category tabs or shows a single combination panel
 * with its parts and an HTML introduction. Item and combination counters live inside the
 * weekModels data. After each add or subtract click on the menu, the panel or the cart,
 * getWeekNumber rebuilds selectList (the cart) from those counters, and selectListEmpty then
 * refreshes the cart badge, reward total and price. update, getTableFruitsInfo and getSalesRule
 * fetch the days, the buy flag with meal time, and the sales rules; isBuy gates the menu and panel
 * counters and the pay button. Detail screens opened for request 1 return through
 * onActivityResult, which rebuilds the list and the cart.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTableFruits;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.FruitsSelectBigBinder;
import com.lorbera.framework.model.FruitsWeekBigBinder;
import com.lorbera.framework.model.OrderTableTimeVOListModel;
import com.lorbera.framework.model.TableFruitsCombinationInfoListModel;
import com.lorbera.framework.model.TableFruitsCombinationVOModel;
import com.lorbera.framework.model.TableFruitsInfoModel;
import com.lorbera.framework.model.TableFruitsModel;
import com.lorbera.framework.model.TableFruitsSalesRuleModel;
import com.lorbera.framework.model.TableFruitsWeekModel;
import com.lorbera.framework.model.TableFruitsWeekTypeListModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.roundimage.RoundedImageView;
import com.lorbera.framework.ui.widgets.stickyitemdecoration.OnStickyChangeListener;
import com.lorbera.framework.ui.widgets.stickyitemdecoration.StickyHeadContainer;
import com.lorbera.framework.ui.widgets.stickyitemdecoration.StickyItemDecoration;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.ui.adapter.IntermediateMealServiceAdapter;
import com.lorbera.user.ui.adapter.IntermediateMealServiceAssemblyAdapter;
import com.lorbera.user.ui.adapter.IntermediateMealServiceLeftAdapter;
import com.lorbera.user.ui.adapter.IntermediateMealServiceShoppingAdapter;
import com.lorbera.user.ui.adapter.IntermediateMealServiceTopAdapter;

import java.util.ArrayList;
import java.util.List;

public class IntermediateMealServiceActivity extends BaseActivity {
    /**
     * 分类
     */
    private StickyHeadContainer container;
    private MultiStateView multiStateView;
    private TextView tvProductSelectNumber, tvName, tvIntroduce, tvSelectNumber, tv_assembly_name, tv_assembly_content, tv_assembly_price, tvFeature;
    private TextView tvAllPrice, tvPay, tv_assembly_num, tv_all_dou, tv_assembly_old_price, tv_assembly_award;
    private RecyclerView recyclerView, recyclerView_top, recyclerView_left, recyclerView_assembly;
    private RelativeLayout rlSelect, rlShopping;
    public static final int TYPE_DATA = 0;
    /**
     * Header row type: it is passed to StickyItemDecoration and given to the per-category rows
     * built into list, so those rows are the ones pinned at the top.
     */
    public static final int TYPE_STICKY_HEAD = 1;
    private OrderTableTimeVOListModel model;
    private IntermediateMealServiceAdapter serviceAdapter;
    private IntermediateMealServiceLeftAdapter serviceLeftAdapter;
    private IntermediateMealServiceTopAdapter serviceTopAdapter;
    private IntermediateMealServiceShoppingAdapter shoppingAdapter;
    private IntermediateMealServiceAssemblyAdapter serviceAssemblyAdapter;
    /**
     * Days from getTableFruitsWeekList, appended in update; their nested item lists and
     * combination objects hold the counters that getWeekNumber reads to build the cart.
     */
    private ArrayList<TableFruitsWeekModel> weekModels = new ArrayList<>();
    /**
     * Category tabs of the selected regular day; a tab's typeId links it to its header row in
     * list.
     */
    private List<TableFruitsWeekTypeListModel> typeListModels = new ArrayList<>();
    /**
     * Flattened rows of the selected regular day: one header row per category followed by that
     * category's items, so a position here is used by the adapter, the sticky callback and the tab
     * lookup alike.
     */
    private List<TableFruitsModel> list = new ArrayList<>();
    /**
     * Rows of the shown combination: a time header per info entry followed by that entry's items.
     */
    private List<TableFruitsModel> assemblyList = new ArrayList<>();
    /**
     * Replaced only by a non-empty response; detail screens receive it only when it is non-empty.
     */
    private ArrayList<TableFruitsSalesRuleModel> salesRules = new ArrayList<>();
    /**
     * Cart rows, cleared and rebuilt by getWeekNumber: for each day with something chosen, a day
     * header row followed by the chosen items or one synthesized combination row.
     */
    private ArrayList<TableFruitsModel> selectList = new ArrayList<>();
    private int serviceType;
    private ImageView rivImg, imageView_assembly_subtract, imageView_assembly_add;
    private RoundedImageView imageView_assembly;
    private ImageView image;
    private LinearLayout ll_all_dou, ll_assembly;
    /**
     * Position in list of the header currently pinned, set by the sticky DataCallback.
     */
    private int mStickyPosition;
    private WebView wv_webview;
    /**
     * Stays false until getTableFruitsInfo succeeds with getIsBuy() equal to 1; until then the
     * add, subtract and pay clicks only show a toast.
     */
    private boolean isBuy = false;
    /**
     * Combination shown in the panel; it is assigned only when a day of type 2 is displayed, and
     * the panel's add and subtract buttons change its counter directly.
     */
    private TableFruitsCombinationVOModel combinationVO;
    /**
     * Delivery window built by getTableFruitsInfo as start and end joined by a dash, handed to the
     * commit screen.
     */
    private String mealTime;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Falls back to 1 when the extra is missing; 1 picks the first title in initView, any
        // other value the second, and the value is sent with the menu and info requests and to the
        // commit screen.
        serviceType = extras.getInt("serviceType", 1);
        model = extras.getParcelable("model");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_intermediate_meal_service;
    }

    @Override
    protected void initViewsAndEvents() {
        // Dark status bar text, with the title bar padded below the status bar.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();
        // initView must run first because it finds the views and creates the four adapters that
        // getView and initListener attach listeners to; getView creates shoppingAdapter, which
        // getWeekNumber and selectListEmpty refresh.
        initView();
        getView();
        initListener();
        // Each request reports through its own callback: update fills the menu, getTableFruitsInfo
        // sets isBuy and mealTime, getSalesRule fills salesRules.
        getTableFruitsInfo();
        getSalesRule();
        update();
    }

    private void initView() {
        String titleName = serviceType == 1 ? "间餐服务" : "特色餐服务";
        initTitleBarTransparentWhite(titleName, true);
        tv_assembly_name = (TextView) $(R.id.tv_assembly_name);
        tv_assembly_price = (TextView) $(R.id.tv_assembly_price);
        imageView_assembly = (RoundedImageView) $(R.id.imageView_assembly);
        tv_assembly_content = (TextView) $(R.id.tv_assembly_content);
        tv_assembly_award = (TextView) $(R.id.tv_assembly_award);
        tv_assembly_num = (TextView) $(R.id.tv_num);
        imageView_assembly_subtract = (ImageView) $(R.id.imageView_assembly_subtract);
        ll_all_dou = (LinearLayout) $(R.id.ll_all_dou);
        tv_assembly_old_price = (TextView) $(R.id.tv_assembly_old_price);
        imageView_assembly_add = (ImageView) $(R.id.imageView_assembly_add);
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        recyclerView_left = (RecyclerView) $(R.id.recyclerView_left);
        recyclerView_top = (RecyclerView) $(R.id.recyclerView_top);
        rlShopping = (RelativeLayout) $(R.id.rl_shopping);
        container = (StickyHeadContainer) $(R.id.shc);
        // Looked up inside the container so this view names the pinned header row.
        tvStickyHeadName = (TextView) $(container, R.id.tv_name);
        rlSelect = (RelativeLayout) $(R.id.rl_select);
        tvProductSelectNumber = (TextView) $(R.id.tv_product_select_number);
        tvPay = (TextView) $(R.id.tv_pay);
        tv_all_dou = (TextView) $(R.id.tv_all_dou);
        rivImg = (ImageView) $(R.id.riv_img);
        ll_assembly = (LinearLayout) $(R.id.ll_assembly);
        tvName = (TextView) $(R.id.tv_name);
        image = (ImageView) $(R.id.image);
        tvAllPrice = (TextView) $(R.id.tv_all_price);
        tvIntroduce = (TextView) $(R.id.tv_introduce);
        tvSelectNumber = (TextView) $(R.id.tv_select_number);
        recyclerView_assembly = (RecyclerView) $(R.id.recyclerView_assembly);
        tvFeature = (TextView) $(R.id.tv_feature);
        tvProductSelectNumber = (TextView) $(R.id.tv_product_select_number);
        wv_webview = (WebView) $(R.id.wv_webview);
        //设置背景透明
        wv_webview.setBackgroundColor(0);
        wv_webview.getBackground().setAlpha(0);
        //开启JavaScript支持
        WebSettings settings = wv_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        //设置缩放工具
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        wv_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //设置检索列表
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The list's size does not depend on its adapter contents, which lets RecyclerView skip
        // relayout of the view itself on data changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(serviceAdapter = new IntermediateMealServiceAdapter(list));
        //设置检索左边日期列表
        recyclerView_left.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView_left.setAdapter(serviceLeftAdapter = new IntermediateMealServiceLeftAdapter(weekModels));
        //设置检索列表
        recyclerView_assembly.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView_assembly.setAdapter(serviceAssemblyAdapter = new IntermediateMealServiceAssemblyAdapter(assemblyList));
        //设置检索顶部列表
        recyclerView_top.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        recyclerView_top.setAdapter(serviceTopAdapter = new IntermediateMealServiceTopAdapter(typeListModels));
        ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg)).setText("暂无可购买商品");
        // Strikes through the old combination price.
        tv_assembly_old_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        //StickyItemDecoration
        StickyItemDecoration itemDecoration = new StickyItemDecoration(container, TYPE_STICKY_HEAD);
        itemDecoration.setOnStickyChangeListener(new OnStickyChangeListener() {
            @Override
            public void onScrollable(int position) {
                container.scrollChild(position);
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onInVisible() {
                container.reset();
                container.setVisibility(View.INVISIBLE);
            }
        });
        recyclerView.addItemDecoration(itemDecoration);
    }

    private void initListener() {
        // The cart panel opens only when the cart has rows.
        rlShopping.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (!ArrayUtil.isEmpty(selectList)) {
                    rlSelect.setVisibility(View.VISIBLE);
                }
            }
        });
        // Receives the list position of the pinned header, shows its name and highlights the first
        // tab whose typeId matches; if no tab matches, the first tab is highlighted.
        container.setDataCallback(new StickyHeadContainer.DataCallback() {
            @Override
            public void onDataChange(int position) {
                mStickyPosition = position;
                tvStickyHeadName.setText(list.get(position).getName());
                int pos = 0;
                for (int i = 0; i < typeListModels.size(); i++) {
                    if (typeListModels.get(i).getTypeId() == list.get(mStickyPosition).getTypeId()) {
                        pos = i;
                        break;
                    }
                }
                serviceTopAdapter.setPosition(pos);
            }
        });
        // Opens the detail screen for request 1 so onActivityResult can rebuild the menu; the day
        // time comes from the day selected on the left, and the days list is passed wrapped in a
        // binder.
        serviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, IntermediateMealServiceDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("bean", list.get(position));
                bundle.putBoolean("isBuy", isBuy);
                bundle.putString("time", weekModels.get(serviceLeftAdapter.getPosition()).getWeekTime());
                bundle.putBinder("list", new FruitsWeekBigBinder(weekModels));
                if (!ArrayUtil.isEmpty(salesRules)) {
                    bundle.putParcelableArrayList("salesRules", salesRules);
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });
        // The add view raises the row's counter; any other child view lowers it, floored at 0, so
        // a counter of 0 stays 0 on a further subtract.
        serviceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (!isBuy) {
                    mToast.showMessage("当前餐品暂时无法选购哦～");
                    return;
                }
                if (view.getId() == R.id.add) {
                    list.get(position).setIsSelect(list.get(position).getIsSelect() + 1);
                } else {
                    if (list.get(position).getIsSelect() > 0) {
                        list.get(position).setIsSelect(list.get(position).getIsSelect() - 1);
                    }
                }
                serviceAdapter.notifyDataSetChanged();
                // getWeekNumber must run before selectListEmpty, which reads the selectList that
                // getWeekNumber has just rebuilt.
                getWeekNumber();
                selectListEmpty();
            }
        });
        // Paying needs isBuy and a non-empty cart; the commit screen receives the meal time, the
        // service type and the cart rows wrapped in a binder.
        tvPay.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (!isBuy) {
                    mToast.showMessage("当前餐品暂时无法选购哦～");
                    return;
                }
                if (ArrayUtil.isEmpty(selectList)) {
                    mToast.showMessage("您的购物车中尚未选择商品");
                    return;
                }
                Intent intent = new Intent(mContext, IntermediateMealServiceCommitActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("mealTime", mealTime);
                bundle.putInt("serviceType", serviceType);
                bundle.putBinder("list", new FruitsSelectBigBinder(selectList));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Selecting a day either shows the combination panel or rebuilds the tabs and the
        // flattened list for that day.
        serviceLeftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                serviceLeftAdapter.setPosition(position);
                // Days of type 2 carry one combination instead of category lists.
                if (weekModels.get(position).getType() == 2) {
                    ll_assembly.setVisibility(View.VISIBLE);
                    combinationVO = weekModels.get(position).getTableFruitsCombinationVO();
                    tv_assembly_name.setText(combinationVO.getName());
                    tv_assembly_content.setText(combinationVO.getFeature());
                    String imageUrl = null;
                    if (!TextUtils.isEmpty(combinationVO.getImageUrls())) {
                        // Uses only the first of the comma-separated URLs, so "a.jpg,b.jpg" yields
                        // "a.jpg"; when the field is empty, null goes to the loader together with
                        // the placeholder drawable.
                        imageUrl = combinationVO.getImageUrls().split(",")[0];
                    }
                    ImageLoaderHelper.displayImage(mContext, imageUrl, imageView_assembly, R.drawable.ic_default_empty_spuare);
                    // The stored price is divided by 100 before formatting, so a price of 1250 is
                    // passed as 12.5.
                    tv_assembly_price.setText(CommonUtils.formatDouble1(combinationVO.getPrice() / 100.00));
                    tv_assembly_old_price.setText("¥" + CommonUtils.formatDouble1(combinationVO.getOldPrice() / 100.00));
                    // The old price is hidden when it is 0, and the award tag when
                    // activityVersionId is 0.
                    tv_assembly_old_price.setVisibility(combinationVO.getOldPrice() == 0 ? View.GONE : View.VISIBLE);
                    tv_assembly_award.setText(combinationVO.getActivityTage());
                    tv_assembly_award.setVisibility(combinationVO.getActivityVersionId() == 0 ? View.GONE : View.VISIBLE);
                    // The counter and minus button reflect the counter already held by this day's
                    // combination, so returning to the day shows the earlier choice.
                    if (combinationVO.getIsSelect() == 0) {
                        tv_assembly_num.setVisibility(View.GONE);
                        imageView_assembly_subtract.setVisibility(View.GONE);
                    } else {
                        tv_assembly_num.setText("" + combinationVO.getIsSelect());
                        tv_assembly_num.setVisibility(View.VISIBLE);
                        imageView_assembly_subtract.setVisibility(View.VISIBLE);
                    }
                    // Rebuilds the combination rows: a header made with TableFruitsModel(time, 0,
                    // 1) for each info entry, then that entry's items.
                    assemblyList.clear();
                    if (!ArrayUtil.isEmpty(combinationVO.getTableFruitsCombinationInfoList())) {
                        for (TableFruitsCombinationInfoListModel tableFruitsCombinationInfoListModel : combinationVO.getTableFruitsCombinationInfoList()) {
                            assemblyList.add(new TableFruitsModel(tableFruitsCombinationInfoListModel.getTime(), 0, 1));
                            assemblyList.addAll(tableFruitsCombinationInfoListModel.getTableFruitsVOList());
                        }
                    }
                    serviceAssemblyAdapter.notifyDataSetChanged();
                    // The introduction HTML is loaded with HOST_SERVER as base URL so relative
                    // links and images resolve against that host.
                    wv_webview.loadDataWithBaseURL(BaseRequestConst.HOST_SERVER, combinationVO.getIntroduce(), "text/html", "UTF-8", null);
                } else {
                    ll_assembly.setVisibility(View.GONE);
                    // Tabs and list are rebuilt from the chosen day; the first tab is highlighted
                    // and the sticky name preset to the first category because the list starts
                    // with that category's header.
                    typeListModels.clear();
                    typeListModels.addAll(weekModels.get(position).getTableFruitsWeekTypeList());
                    serviceTopAdapter.setPosition(0);
                    list.clear();
                    for (int i = 0; i < weekModels.get(position).getTableFruitsWeekTypeList().size(); i++) {
                        TableFruitsWeekTypeListModel typeListModel = weekModels.get(position).getTableFruitsWeekTypeList().get(i);
                        if (i == 0) {
                            tvStickyHeadName.setText(typeListModel.getTypeName());
                        }
                        // Each type contributes a row carrying its name and typeId, then its
                        // items.
                        list.add(new TableFruitsModel(typeListModel.getTypeName(), typeListModel.getTypeId(), TYPE_STICKY_HEAD));
                        list.addAll(typeListModel.getTableFruitsList());
                    }
                    serviceAdapter.notifyDataSetChanged();
                    // A new day starts at the top of the list.
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });
        // Because each category's header row is added before its items, the first row with a
        // matching typeId is the header, so the list scrolls to the start of the category; with no
        // match it scrolls to row 0.
        serviceTopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                serviceTopAdapter.setPosition(position);
                int pos = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (typeListModels.get(position).getTypeId() == list.get(i).getTypeId()) {
                        pos = i;
                        break;
                    }
                }
                smoothMoveToPosition(recyclerView, pos);
            }
        });
        // Raises the combination counter with no upper limit, shows the counter and minus button,
        // then rebuilds the cart.
        imageView_assembly_add.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (!isBuy) {
                    mToast.showMessage("当前餐品暂时无法选购哦～");
                    return;
                }
                combinationVO.setIsSelect(combinationVO.getIsSelect() + 1);
                imageView_assembly_subtract.setVisibility(View.VISIBLE);
                tv_assembly_num.setVisibility(View.VISIBLE);
                tv_assembly_num.setText("" + combinationVO.getIsSelect());
                getWeekNumber();
                selectListEmpty();
            }
        });
        // Lowers the combination counter, floored at 0, and hides the counter and minus button
        // once it reaches 0.
        imageView_assembly_subtract.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (!isBuy) {
                    mToast.showMessage("当前餐品暂时无法选购哦～");
                    return;
                }
                if (combinationVO.getIsSelect() > 0) {
                    combinationVO.setIsSelect(combinationVO.getIsSelect() - 1);
                }
                tv_assembly_num.setText("" + combinationVO.getIsSelect());
                if (combinationVO.getIsSelect() == 0) {
                    tv_assembly_num.setVisibility(View.GONE);
                    imageView_assembly_subtract.setVisibility(View.GONE);
                }
                getWeekNumber();
                selectListEmpty();
            }
        });
    }

    /**
     * 滑动到指定位置
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // Scroller used for targets below the visible range; SNAP_TO_START makes the target row
        // end at the top edge.
        LinearSmoothScroller mScroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;//具体见源码注释
            }

            @Override
            protected int getHorizontalSnapPreference() {
                // This list scrolls only vertically.
                return SNAP_TO_START;//具体见源码注释
            }
        };
        // 先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // The target is handled in three cases, depending on whether it lies above, inside or
        // below the rows currently on screen.
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        // A target at or above the first visible row is scrolled into view from above.
        if (position <= firstItem) {
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // The target is on screen, so its child index is its offset from the first visible
            // row, for example first visible 3 and target 5 give child 2; scrolling by that
            // child's top puts it at the top edge.
            int movePosition = position - firstItem;
            int top = mRecyclerView.getChildAt(movePosition).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            // A target below the last visible row is reached with the snapping scroller so it
            // lands at the top rather than at the bottom.
            mScroller.setTargetPosition(position);
            layoutManager.startSmoothScroll(mScroller);
        }
    }

    /**
     * 选择总价格
     */
    private void getAllPrice() {
        // An empty cart shows a zero total; otherwise the total is the sum of price times counter
        // over the cart rows, for example 300 × 2 plus 150 × 1 gives 750 passed to
        // formatDoubleYuan.
        if (ArrayUtil.isEmpty(selectList)) {
            tvAllPrice.setText("0.00");
        } else {
            int cost = 0;
            for (TableFruitsModel tableFruitsModel : selectList) {
                cost += tableFruitsModel.getPrice() * tableFruitsModel.getIsSelect();
            }
            tvAllPrice.setText(CommonUtils.formatDoubleYuan(cost));
        }
    }

    private void getView() {
        // The cart list is bound to selectList, so the rebuild and notify in getWeekNumber refresh
        // it.
        RecyclerView recyclerView_select = (RecyclerView) findViewById(R.id.recyclerView_select);
        recyclerView_select.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView_select.setAdapter(shoppingAdapter = new IntermediateMealServiceShoppingAdapter(selectList));
        // Tapping the cart overlay closes it.
        rlSelect.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                rlSelect.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.ll_clear).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Clearing the cart asks for confirmation in a custom dialog.
                View tvNotification = View.inflate(mContext, R.layout.dialog_intermediate_meal_service_clear, null);
                AlertDialog notificationDialog = new AlertDialog.Builder(mContext)
                        .setView(tvNotification)
                        .create();
                notificationDialog.show();
                // Touching outside does not dismiss, so only the two buttons close the dialog.
                notificationDialog.setCanceledOnTouchOutside(false);
                // Transparent background and zero padding leave the look to the inflated layout.
                notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                tvNotification.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order matters: the cart is emptied, getAllClear zeroes the counters in
                        // every day, then selectListEmpty sees an empty cart, zeroes the counters
                        // of list rows and hides the cart panel.
                        selectList.clear();
                        getAllClear();
                        selectListEmpty();
                        notificationDialog.cancel();
                    }
                });
                tvNotification.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notificationDialog.cancel();
                    }
                });
            }
        });

        // Combination rows have no detail screen; item rows open it for request 1 with the day
        // time that getWeekNumber stamped on them.
        shoppingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (selectList.get(position).isAssemblyType()) {
                    mToast.showMessage("组合套餐暂无详情");
                    return;
                }
                Intent intent = new Intent(mContext, IntermediateMealServiceDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("bean", selectList.get(position));
                bundle.putBoolean("isBuy", isBuy);
                bundle.putString("time", selectList.get(position).getWeekTime());
                bundle.putBinder("list", new FruitsWeekBigBinder(weekModels));
                if (!ArrayUtil.isEmpty(salesRules)) {
                    bundle.putParcelableArrayList("salesRules", salesRules);
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });
        shoppingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Combination rows change the counter of the matching day's combination, found by
                // comparing ids on type 2 days with a combination present.
                if (selectList.get(position).isAssemblyType()) {
                    // the clicked item may be removed below, so keep it before the loop
                    TableFruitsModel selectModel = selectList.get(position);
                    for (TableFruitsWeekModel weekModel : weekModels) {
                        if (weekModel.getType() == 2 && weekModel.getTableFruitsCombinationVO() != null && selectModel.getId() == weekModel.getTableFruitsCombinationVO().getId()) {
                            if (view.getId() == R.id.subtraction) {
                                if (weekModel.getTableFruitsCombinationVO().getIsSelect() > 0) {
                                    weekModel.getTableFruitsCombinationVO().setIsSelect(weekModel.getTableFruitsCombinationVO().getIsSelect() - 1);
                                }
                                if (weekModel.getTableFruitsCombinationVO().getIsSelect() == 0) {
                                    // The row leaves the cart only when its counter reaches 0, for
                                    // example a counter of 1 after a subtract.
                                    selectList.remove(position);
                                }
                            } else {
                                weekModel.getTableFruitsCombinationVO().setIsSelect(weekModel.getTableFruitsCombinationVO().getIsSelect() + 1);
                            }
                            // The panel counter is refreshed only while the panel is visible and
                            // shows the combination that was changed.
                            if (ll_assembly.getVisibility() == View.VISIBLE && combinationVO.getId() == selectModel.getId()) {
                                if (combinationVO.getIsSelect() == 0) {
                                    tv_assembly_num.setVisibility(View.GONE);
                                    imageView_assembly_subtract.setVisibility(View.GONE);
                                } else {
                                    tv_assembly_num.setText("" + combinationVO.getIsSelect());
                                    tv_assembly_num.setVisibility(View.VISIBLE);
                                    imageView_assembly_subtract.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } else {
                    // Item rows change their own counter: subtract is floored at 0 and drops the
                    // row at 0, any other child view adds one.
                    if (view.getId() == R.id.subtraction) {
                        if (selectList.get(position).getIsSelect() > 0) {
                            selectList.get(position).setIsSelect(selectList.get(position).getIsSelect() - 1);
                        }
                        if (selectList.get(position).getIsSelect() == 0) {
                            selectList.remove(position);
                        }
                    } else {
                        selectList.get(position).setIsSelect(selectList.get(position).getIsSelect() + 1);
                    }
                }
                // getWeekNumber then rebuilds the cart from the counters, which also drops a day
                // header once none of that day's items are left.
                shoppingAdapter.notifyDataSetChanged();
                getWeekNumber();
                selectListEmpty();
            }
        });
        serviceAssemblyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only rows with itemType 0 open a detail screen, marked with isAssembly; it is
                // started without a request code, so returning does not reach onActivityResult.
                if (assemblyList.get(position).getItemType() == 0) {
                    Intent intent = new Intent(mContext, IntermediateMealServiceDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bean", assemblyList.get(position));
                    bundle.putBoolean("isBuy", isBuy);
                    bundle.putBinder("list", new FruitsWeekBigBinder(weekModels));
                    bundle.putBoolean("isAssembly", true);
                    if (!ArrayUtil.isEmpty(salesRules)) {
                        bundle.putParcelableArrayList("salesRules", salesRules);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 所有的清除
     */
    private void getAllClear() {
        // Zeroes every counter: the combination of type 2 days, all items of other days, and each
        // day's selectNum, then refreshes the day list.
        for (TableFruitsWeekModel weekModel : weekModels) {
            if (weekModel.getType() == 2) {
                if (weekModel.getTableFruitsCombinationVO() != null) {
                    weekModel.getTableFruitsCombinationVO().setIsSelect(0);
                }
            } else {
                for (TableFruitsWeekTypeListModel typeListModel : weekModel.getTableFruitsWeekTypeList()) {
                    for (TableFruitsModel tableFruitsModel : typeListModel.getTableFruitsList()) {
                        tableFruitsModel.setIsSelect(0);
                    }
                }
            }
            weekModel.setSelectNum(0);
        }
        serviceLeftAdapter.notifyDataSetChanged();
    }

    private void update() {
        // A loading dialog and loading state cover the menu request; a failure or an empty result
        // switches to the empty state.
        mDialog.showLoadingDialog();
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiTableFruits.getTableFruitsWeekList(mContext, serviceType, new ApiBase.ResponseModel<List<TableFruitsWeekModel>>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(List<TableFruitsWeekModel> resultModel) {
                mDialog.closeDialog();
                if (!ArrayUtil.isEmpty(resultModel)) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    // The first day is displayed the same way a day click does, without changing
                    // the left adapter's selection.
                    weekModels.addAll(resultModel);
                    serviceLeftAdapter.notifyDataSetChanged();
                    // A first day of type 2 fills the combination panel; any other first day fills
                    // the tabs and the flattened list.
                    if (weekModels.get(0).getType() == 2) {
                        ll_assembly.setVisibility(View.VISIBLE);
                        combinationVO = weekModels.get(0).getTableFruitsCombinationVO();
                        tv_assembly_name.setText(combinationVO.getName());
                        tv_assembly_content.setText(combinationVO.getFeature());
                        String imageUrl = null;
                        if (!TextUtils.isEmpty(combinationVO.getImageUrls())) {
                            imageUrl = combinationVO.getImageUrls().split(",")[0];
                        }
                        ImageLoaderHelper.displayImage(mContext, imageUrl, imageView_assembly, R.drawable.ic_default_empty_spuare);
                        tv_assembly_price.setText(CommonUtils.formatDouble1(combinationVO.getPrice() / 100.00));
                        tv_assembly_old_price.setText("¥" + CommonUtils.formatDouble1(combinationVO.getOldPrice() / 100.00));
                        tv_assembly_old_price.setVisibility(combinationVO.getOldPrice() == 0 ? View.GONE : View.VISIBLE);
                        tv_assembly_award.setText(combinationVO.getActivityTage());
                        tv_assembly_award.setVisibility(combinationVO.getActivityVersionId() == 0 ? View.GONE : View.VISIBLE);
                        assemblyList.clear();
                        if (!ArrayUtil.isEmpty(combinationVO.getTableFruitsCombinationInfoList())) {
                            for (TableFruitsCombinationInfoListModel tableFruitsCombinationInfoListModel : combinationVO.getTableFruitsCombinationInfoList()) {
                                assemblyList.add(new TableFruitsModel(tableFruitsCombinationInfoListModel.getTime(), 0, 1));
                                assemblyList.addAll(tableFruitsCombinationInfoListModel.getTableFruitsVOList());
                            }
                        }
                        serviceAssemblyAdapter.notifyDataSetChanged();
                        wv_webview.loadDataWithBaseURL(BaseRequestConst.HOST_SERVER, combinationVO.getIntroduce(), "text/html", "UTF-8", null);
                    } else {
                        ll_assembly.setVisibility(View.GONE);
                        // On this first load typeListModels and list start empty, so they are only
                        // appended to.
                        typeListModels.addAll(weekModels.get(0).getTableFruitsWeekTypeList());
                        serviceTopAdapter.notifyDataSetChanged();
                        for (int i = 0; i < weekModels.get(0).getTableFruitsWeekTypeList().size(); i++) {
                            TableFruitsWeekTypeListModel typeListModel = weekModels.get(0).getTableFruitsWeekTypeList().get(i);
                            if (i == 0) {
                                tvStickyHeadName.setText(typeListModel.getTypeName());
                            }
                            list.add(new TableFruitsModel(typeListModel.getTypeName(), typeListModel.getTypeId(), TYPE_STICKY_HEAD));
                            list.addAll(typeListModel.getTableFruitsList());
                        }
                        serviceAdapter.notifyDataSetChanged();
                    }
                } else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }
            }
        });
    }

    private TextView tvStickyHeadName;

    private void getTableFruitsInfo() {
        ApiTableFruits.getTableFruitsInfo(mContext, serviceType, new ApiBase.ResponseModel<TableFruitsInfoModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(TableFruitsInfoModel resultModel) {
                // A null result leaves isBuy false, which keeps the cart counters and payment
                // locked.
                if (resultModel != null) {
                    isBuy = resultModel.getIsBuy() == 1;
                    tvName.setText(resultModel.getTitle());
                    tvIntroduce.setText(resultModel.getIntroduce());
                    tvFeature.setText(resultModel.getFeature());
                    // For example start "8:00" and end "9:30" give "8:00-9:30".
                    mealTime = resultModel.getDeliveryStartTime() + "-" + resultModel.getDeliveryEndTime();
                    ImageLoaderHelper.displayImage(mContext, resultModel.getImages(), rivImg, R.drawable.ic_default_empty_spuare);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is used by the detail screens opened from the menu list and from the cart; the
        // rebuild runs only on RESULT_OK with non-null data.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                selectList.clear();
                serviceLeftAdapter.notifyDataSetChanged();
                // The list is rebuilt for the day currently selected on the left, and only when
                // that day has category lists, so a combination day keeps its panel and only the
                // cart is recomputed.
                int position = serviceLeftAdapter.getPosition();
                if (!ArrayUtil.isEmpty(weekModels.get(position).getTableFruitsWeekTypeList())) {
                    list.clear();
                    for (int i = 0; i < weekModels.get(position).getTableFruitsWeekTypeList().size(); i++) {
                        TableFruitsWeekTypeListModel typeListModel = weekModels.get(position).getTableFruitsWeekTypeList().get(i);
                        if (i == 0) {
                            tvStickyHeadName.setText(typeListModel.getTypeName());
                        }
                        list.add(new TableFruitsModel(typeListModel.getTypeName(), typeListModel.getTypeId(), TYPE_STICKY_HEAD));
                        list.addAll(typeListModel.getTableFruitsList());
                    }
                    serviceAdapter.notifyDataSetChanged();
                    shoppingAdapter.notifyDataSetChanged();
                }
                // The cart is then rebuilt from the counters kept in weekModels.
                getWeekNumber();
                selectListEmpty();
            }
        }
    }

    private void selectListEmpty() {
        // With an empty cart, every list row and combination counter is zeroed, and the counter
        // views, cart panel, reward area and badge are hidden, with the pay button greyed.
        if (ArrayUtil.isEmpty(selectList)) {
            for (TableFruitsModel tableFruitsModel : list) {
                tableFruitsModel.setIsSelect(0);
            }
            for (TableFruitsWeekModel weekModel : weekModels) {
                if (weekModel.getType() == 2) {
                    if (weekModel.getTableFruitsCombinationVO() != null) {
                        weekModel.getTableFruitsCombinationVO().setIsSelect(0);
                    }
                }
            }
            imageView_assembly_subtract.setVisibility(View.GONE);
            tv_assembly_num.setVisibility(View.GONE);
            serviceAdapter.notifyDataSetChanged();
            rlSelect.setVisibility(View.GONE);
            ll_all_dou.setVisibility(View.GONE);
            image.setImageResource(R.drawable.icon_intermediate_meal_service_default);
            tvSelectNumber.setVisibility(View.GONE);
            tvPay.setBackgroundResource(R.drawable.round_b6b6b6_20dp);
        } else {
            int size = 0;
            int award = 0;
            // Rows with id 0 are left out of the counts; for example counters 2 and 1 with awards
            // 5 and 0 give 3 items and a reward of 10, and the reward area shows only when the
            // reward is above 0.
            for (TableFruitsModel tableFruitsModel : selectList) {
                if (tableFruitsModel.getId() != 0) {
                    if (tableFruitsModel.getAward() > 0) {
                        award += tableFruitsModel.getAward() * tableFruitsModel.getIsSelect();
                    }
                    size += tableFruitsModel.getIsSelect();
                }
            }
            tvSelectNumber.setText("" + size);
            tv_all_dou.setText("" + award);
            tvProductSelectNumber.setText("（共" + size + "件商品）");
            shoppingAdapter.notifyDataSetChanged();
            tvSelectNumber.setVisibility(View.VISIBLE);
            ll_all_dou.setVisibility(award > 0 ? View.VISIBLE : View.GONE);
            image.setImageResource(R.drawable.icon_intermediate_meal_service_select);
            tvPay.setBackgroundResource(R.drawable.round_00a95f_20dp);
        }
        // The total price is refreshed in both branches.
        getAllPrice();
    }

    private void getSalesRule() {
        ApiTableFruits.getSalesRule(mContext, new ApiBase.ResponseModel<ArrayList<TableFruitsSalesRuleModel>>() {
            @Override
            public void onSuccess(ArrayList<TableFruitsSalesRuleModel> resultModel) {
                // An empty or failed response keeps the previous rules, which start empty.
                if (!ArrayUtil.isEmpty(resultModel)) {
                    salesRules = resultModel;
                }
            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    /**
     * 获取week
     */
    private void getWeekNumber() {
        // The cart is rebuilt from scratch on each call, so rows removed or counters changed
        // elsewhere are reflected by reading the counters again.
        selectList.clear();
        for (TableFruitsWeekModel weekModel : weekModels) {
            if (weekModel.getType() == 2) {
                TableFruitsCombinationVOModel combinationVOModel = weekModel.getTableFruitsCombinationVO();
                // A combination day with a positive counter adds a day header from
                // TableFruitsModel(1, weekName) and one synthesized row copying the combination's
                // fields.
                if (combinationVOModel.getIsSelect() > 0) {
                    weekModel.setSelectNum(combinationVOModel.getIsSelect());
                    selectList.add(new TableFruitsModel(1, weekModel.getWeekName()));
                    TableFruitsModel tableFruitsModel = new TableFruitsModel();
                    // setAssemblyType marks the row so the cart handlers treat it as a
                    // combination, and its id equals the combination id so the cart click handler
                    // can find the matching day.
                    tableFruitsModel.setAssemblyType(true);
                    tableFruitsModel.setName(combinationVOModel.getName());
                    tableFruitsModel.setId(combinationVOModel.getId());
                    tableFruitsModel.setImageUrls(combinationVOModel.getImageUrls());
                    tableFruitsModel.setIsOpen(combinationVOModel.getIsOpen());
                    tableFruitsModel.setPrice(combinationVOModel.getPrice());
                    tableFruitsModel.setAward(combinationVOModel.getAward());
                    tableFruitsModel.setIsSelect(combinationVOModel.getIsSelect());
                    tableFruitsModel.setActivityTage(combinationVOModel.getActivityTage());
                    tableFruitsModel.setActivityVersionId(combinationVOModel.getActivityVersionId());
                    tableFruitsModel.setTableFruitsCombinationInfoList(combinationVOModel.getTableFruitsCombinationInfoList());
                    selectList.add(tableFruitsModel);
                } else {
                    weekModel.setSelectNum(0);
                }
            } else {
                // For a regular day, items with a positive counter are collected across all
                // categories and their counters summed, for example counters 2 and 1 give a
                // selectNum of 3.
                List<TableFruitsModel> tableFruitsModels = new ArrayList<TableFruitsModel>();
                long num = 0;
                for (TableFruitsWeekTypeListModel typeListModel : weekModel.getTableFruitsWeekTypeList()) {
                    for (TableFruitsModel tableFruitsModel : typeListModel.getTableFruitsList()) {
                        if (tableFruitsModel.getIsSelect() > 0) {
                            tableFruitsModels.add(tableFruitsModel);
                            num += tableFruitsModel.getIsSelect();
                        }
                    }
                }
                // A day header is added only when the day has chosen items; each item gets the
                // day's weekTime so the cart click can pass it to the detail screen.
                if (!ArrayUtil.isEmpty(tableFruitsModels)) {
                    selectList.add(new TableFruitsModel(1, weekModel.getWeekName(), weekModel.getWeekTime()));
                    for (TableFruitsModel tableFruitsModel : tableFruitsModels) {
                        tableFruitsModel.setWeekTime(weekModel.getWeekTime());
                    }
                    selectList.addAll(tableFruitsModels);
                }
                // selectNum is set even when 0, which clears the day's badge in the left list.
                weekModel.setSelectNum(num);
            }
        }
        // Refreshes the cart, the item list and the day list, since counters and selectNum may
        // have changed in all three.
        shoppingAdapter.notifyDataSetChanged();
        serviceAdapter.notifyDataSetChanged();
        serviceLeftAdapter.notifyDataSetChanged();
    }

}
