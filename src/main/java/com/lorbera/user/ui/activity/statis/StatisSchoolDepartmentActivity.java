/*
 * Shows the institution statistics screen: a bar chart of monthly income and headcount with a
 * total above it, and a paged list of order records below. Setup binds the views, then attaches
 * the listeners, then makes the first loads. Pull-to-refresh reloads the chart and page 1 of the
 * list. Load-more fetches the next page, and both go through setHeaderWater and the shared page
 * field. Choosing a tab switches to setTeacherWater, filtered by the type field. A failed request
 * puts multiStateView into its error state, and its retry reruns initData.
 */
package com.lorbera.user.ui.activity.statis;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.tablayout.TabLayout;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiStatis;
import com.lorbera.user.model.StatisModel;
import com.lorbera.user.model.StatisWaterResultMoudel;
import com.lorbera.user.ui.adapter.StatisWaterAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 机构端统计
 */
public class StatisSchoolDepartmentActivity extends BaseActivity {


    /**
     * Chart and axis handles are kept as fields so that showBarChart can reset ranges and
     * formatters on every reload, not only the first.
     */
    private Legend legend;
    private BarChart barChart;
    private YAxis leftAxis;
    private YAxis rightAxis;
    private XAxis xAxis;


    /**
     * The scroll listener in initEvent watches this container to decide when the pinned header
     * should take the place of the inline list header.
     */
    private NestedScrollView nes_all;
    //统计标题头
    private TextView tv_all_money;

    //老板流水
    private StatisWaterAdapter statisWaterAdapter;
    /**
     * rl_headmaster_water is the inline header of the order list. rl_teacher_water and tab_water
     * belong to the tab-filtered section, which initData hides at start.
     */
    private RelativeLayout rl_headmaster_water;
    private RelativeLayout rl_teacher_water;
    private RecyclerView ry_water;
    private TabLayout tab_water;


    /**
     * Pinned copy of the list header, shown only while rl_headmaster_water is scrolled out of
     * view.
     */
    private RelativeLayout rl_top_water;
    private TextView tv_top_water;


    /**
     * multiStateView covers the whole page and switches to its error state on any failed request.
     * multiStateViews covers only the list and switches to empty when page 1 returns no rows.
     */
    private MultiStateView multiStateView;
    private MultiStateView multiStateViews;
    private SmartRefreshLayout mSmartRefresh;

    /**
     * The list page is 1-based. Refresh and tab changes reset it to 1, and load-more increments
     * it.
     */
    private int page = 1;
    private String[] data = {"订餐流水"};
    /**
     * Rows asked for per request by both list endpoints.
     */
    final int PAGE_SIZE = 15;

    //订餐流水：1 其它标签：2
    private int type = 1;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_statis;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * The order matters: initView binds the views and builds the chart axes and adapter that the
     * listeners and load callbacks later use.
     */
    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        initData();
    }

    /**
     * 初始化ui
     */
    private void initView() {
        // Makes the status bar transparent with dark icons, and offsets the title bar so it sits
        // below the status bar.
        ImmersionBar.with(this).
                transparentStatusBar()
                .statusBarColor(R.color.Cr_F5F6F7)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();
        initTitleBar("统计", true);
        mTitleBarView.setDivingLineVisibility(View.GONE);
        // This themed background is the state while the inline list header is visible. The scroll
        // listener switches between it and white.
        mTitleBarView.setBackgroundResource(com.lorbera.framework.R.color.title_bar_color_new);
        nes_all = $(R.id.nes_all);
        barChart = $(R.id.barChart);
        tv_all_money = $(R.id.tv_all_money);
        rl_teacher_water = $(R.id.rl_teacher_water);
        tab_water = $(R.id.tab_water);
        rl_headmaster_water = $(R.id.rl_headmaster_water);
        ry_water = $(R.id.ry_water);
        rl_top_water = $(R.id.rl_top_water);
        tv_top_water = $(R.id.tv_top_water);
        multiStateView = $(R.id.multiStateView);
        multiStateViews = $(R.id.multiStateViews);
        mSmartRefresh = $(R.id.ptrFrame);


        // Must run before any data arrives, since showBarChart reads the xAxis, leftAxis and
        // rightAxis fields that this call fills.
        initBarChart(barChart);
        ry_water.setLayoutManager(new LinearLayoutManager(mContext));
        statisWaterAdapter = new StatisWaterAdapter(mContext);
        ry_water.setAdapter(statisWaterAdapter);

    }

    /**
     * 初始化条形图
     *
     * @param barChart
     */
    private void initBarChart(BarChart barChart) {
        //暂无数据时背景
        barChart.setNoDataText("");
        // 设置背景颜色
        barChart.setBackgroundColor(Color.WHITE);
        // 数值不绘制在柱子上方
        barChart.setDrawValueAboveBar(false);
        // 图表中背景的线
        barChart.setDrawGridBackground(false);
        // 不绘制柱子阴影
        barChart.setDrawBarShadow(false);
        // 基于图表中totalStack的总和获取点击的值
        barChart.setHighlightFullBarEnabled(false);
        // 关闭双击缩放
        barChart.setDoubleTapToZoomEnabled(false);
        // 禁用拖动
        barChart.setDragEnabled(false);
        // 禁用X，Y轴缩放
        barChart.setScaleXEnabled(false);
        barChart.setScaleYEnabled(false);
        //禁用缩放
        barChart.setScaleEnabled(false);
        //禁用chart的边线
        barChart.setDrawBorders(false);

        // 关闭描述
        Description description = new Description();
        description.setEnabled(false);
        barChart.setDescription(description);
        //设置动画, y轴动画时间 动画插值
        barChart.animateY(1000, Easing.EasingOption.Linear);
        // Both animations run for 1000 ms with linear easing, so the bars grow upward while being
        // revealed from left to right.
        barChart.animateX(1000, Easing.EasingOption.Linear);
        //设置X轴
        xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A granularity of 1 keeps x steps at whole units, one per month group.
        xAxis.setGranularity(1f);
        //设置y轴
        leftAxis = barChart.getAxisLeft();
        rightAxis = barChart.getAxisRight();
        //X，Y轴不要网格背景线(chart内部水平线)
        xAxis.setDrawGridLines(false);
        leftAxis.setDrawGridLines(false);
        rightAxis.setDrawGridLines(false);
        //设置y轴从0-xx
        leftAxis.setAxisMinimum(0f);
        // Both axes start at zero so the two series share a baseline, while showBarChart gives
        // each its own maximum.
        rightAxis.setAxisMinimum(0f);
        // 设置图例
        legend = barChart.getLegend();
        // With form NONE the legend draws no colour swatches beside its entries.
        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextSize(11f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        // true绘制图表外侧- false绘制图表里侧
        legend.setDrawInside(false);


    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // The pinned header opens the same order screen as the inline headers further down.
        rl_top_water.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {

                Intent intent = new Intent(mContext, ScreenSchoolDepartmentWaterActivity.class);
                startActivity(intent);
            }
        });


        nes_all.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // getHitRect fills bounds with the scroll view's rectangle, then
                // getLocalVisibleRect overwrites it and returns true while any part of
                // rl_headmaster_water is on screen. While the inline header shows, the pinned one
                // is hidden and the themed title bar is restored. Once it scrolls off, the pinned
                // header appears over a white title bar.
                Rect bounds = new Rect();
                nes_all.getHitRect(bounds);
                if (rl_headmaster_water.getLocalVisibleRect(bounds)) {
                    rl_top_water.setVisibility(View.GONE);
                    mTitleBarView.setBackgroundResource(com.lorbera.framework.R.color.title_bar_color_new);

                } else {
                    rl_top_water.setVisibility(View.VISIBLE);
                    mTitleBarView.setBackgroundResource(R.color.white);
                }

            }
        });

        // Tapping the chart opens the monthly breakdown screen.
        barChart.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(mContext, StatisSchoolDepartmentFlowActivity.class);
                startActivity(intent);
            }
        });


        rl_headmaster_water.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(mContext, ScreenSchoolDepartmentWaterActivity.class);
                startActivity(intent);
            }
        });


        rl_teacher_water.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(mContext, ScreenSchoolDepartmentWaterActivity.class);
                startActivity(intent);
            }
        });

        tab_water.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab text chooses type: exactly "订餐流水" gives 1 and any other label gives 2.
                // Tabs with null text are ignored. The page restarts at 1 so the first response
                // replaces the list instead of appending to it.
                if (tab.getText() != null) {
                    if (tab.getText().equals("订餐流水")) {
                        type = 1;
                    } else {
                        type = 2;
                    }
                    page = 1;
                    setTeacherWater(page);
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        //下拉刷新
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh reloads both the chart and page 1. Refresh and load-more both request
                // through setHeaderWater, not setTeacherWater.
                page = 1;
                setHeaderStatis();
                setHeaderWater(page);

            }
        });


        //上拉加载
        mSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The field is advanced before the request and passed by value, so the callback
                // branches on the page it actually asked for.
                page = page + 1;
                setHeaderWater(page);

            }
        });
    }


    /**
     * 初始化数据
     */
    private void initData() {
        //注意初始化时TAB栏为老板模式

        rl_teacher_water.setVisibility(View.GONE);
        // Starting state: the inline list header is visible, the tab-filtered section and its tab
        // bar are hidden, and the pinned header shows the single tab label.
        rl_headmaster_water.setVisibility(View.VISIBLE);
        tab_water.setVisibility(View.GONE);

        // The chart and the first list page are requested one after the other without waiting.
        // Each callback updates only its own views, so their arrival order does not matter.
        setHeaderStatis();
        setHeaderWater(page);
        tv_top_water.setText("订餐流水");

    }


    /**
     * 机构端首页统计信息
     */
    private void setHeaderStatis() {

        // On success the monthly StatisModel rows go straight to showBarChart. On failure the
        // whole page shows the error view, and its retry reloads both chart and list through
        // initData.
        ApiStatis.stageStatistics(mContext, new ApiBase.ResponseMoldel<List<StatisModel>>() {
            @Override
            public void onFailure(int errorno, String strMsg) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                TextView errorMessage = (TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg);
                errorMessage.setText(strMsg);
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initData();
                    }
                });
            }

            @Override
            public void onSuccess(List<StatisModel> result) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                showBarChart(result);

            }
        });
    }

    /**
     * 机构端首页统计吃饭老师流水
     *
     * @param page
     */
    private void setTeacherWater(int page) {
        // Paging and state handling match setHeaderWater, but rows come from departmentPageOrder
        // filtered by the current type.
        ApiStatis.departmentPageOrder(mContext, type, page, PAGE_SIZE, "", new ApiBase.ResponseMoldel<StatisWaterResultMoudel>() {
            @Override
            public void onFailure(int errorno, String strMsg) {
                // Both finish calls run because either a refresh or a load-more gesture may have
                // started this request.
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                TextView errorMessage = (TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg);
                errorMessage.setText(strMsg);
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initData();
                    }
                });
            }

            @Override
            public void onSuccess(StatisWaterResultMoudel result) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                // page here is the method parameter captured by the callback, not the field. Page
                // 1 replaces the adapter's list, or shows the list's empty state when no rows came
                // back. Later pages append.
                if (page == 1) {
                    if (result.getDatas().size() <= 0) {
                        multiStateViews.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    } else {
                        multiStateViews.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        statisWaterAdapter.setList(result.getDatas());
                    }

                } else {
                    statisWaterAdapter.addList(result.getDatas());
                }
                statisWaterAdapter.notifyDataSetChanged();
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
            }
        });


    }


    /**
     * 机构端首页统计老板流水
     *
     * @param page
     */
    private void setHeaderWater(int page) {
        //只直接查老板流水
        ApiStatis.stagePageOrder(mContext, page, PAGE_SIZE, "", "", new ApiBase.ResponseMoldel<StatisWaterResultMoudel>() {
            @Override
            public void onFailure(int errorno, String strMsg) {
                // Either gesture may be active, so both are ended before the error view is shown.
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                TextView errorMessage = (TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg);
                errorMessage.setText(strMsg);
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initData();
                    }
                });
            }

            @Override
            public void onSuccess(StatisWaterResultMoudel result) {
                // The whole page returns to content first, so a successful list load clears an
                // error view left by an earlier failed request.
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                if (page == 1) {
                    if (result.getDatas().size() <= 0) {
                        multiStateViews.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    } else {
                        multiStateViews.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        statisWaterAdapter.setList(result.getDatas());
                    }

                } else {
                    statisWaterAdapter.addList(result.getDatas());
                }
                statisWaterAdapter.notifyDataSetChanged();
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
            }
        });


    }

    /**
     * 统计页柱状图
     */
    private void showBarChart(List<StatisModel> beans) {
        // Income is summed over all months, divided by 100 and formatted with two decimals. For
        // incomes 12345 and 655, the sum 13000 shows as 130.00.
        double allCount = 0;
        for (int i = 0; i < beans.size(); i++) {
            allCount = allCount + beans.get(i).getIncome();
        }
        DecimalFormat df = new DecimalFormat("#0.00");
        BigDecimal b1 = new BigDecimal(allCount / 100.0);
        tv_all_money.setText(df.format(b1.doubleValue()));
        // Three lists indexed by month position: x labels, income values and headcounts.
        List<String> xValues = new ArrayList<>();
        List<Float> values = new ArrayList<>();
        List<Float> count = new ArrayList<>();

        // 创建多个数据集
        List<IBarDataSet> dataSets = new ArrayList<>();

        //画图
        float maxIncome = 0;
        float maxNumbers = 0;
        for (int i = 0; i < beans.size(); i++) {
            xValues.add(beans.get(i).getMonth());
            values.add(beans.get(i).getIncome());
            count.add(beans.get(i).getNumbers());

            // Each axis maximum is rounded up through getMax. Comparing later values against the
            // already rounded maximum still finds the right bound, because getMax never returns
            // less than its non-negative input. If every value is 0, that maximum stays 0.
            if (beans.get(i).getIncome() > maxIncome) {
                maxIncome = getMax(beans.get(i).getIncome());
            }
            if (beans.get(i).getNumbers() > maxNumbers) {
                maxNumbers = getMax(beans.get(i).getNumbers());
            }
        }

        leftAxis.resetAxisMaximum();
        rightAxis.resetAxisMaximum();
        leftAxis.setAxisMaximum(maxIncome);
        rightAxis.setAxisMaximum(maxNumbers);
        // Forces six evenly spaced labels from 0 to the maximum. A maximum of 1500 gives 0, 300,
        // 600, 900, 1200 and 1500.
        leftAxis.setLabelCount(6, true);
        rightAxis.setLabelCount(6, true);

        // LinkedHashMap keeps income ahead of headcount, so income is the first bar in each group.
        // It is drawn in statis_left and, through initBarDataSet, tied to the left axis.
        LinkedHashMap<String, List<Float>> mapDatas = new LinkedHashMap<>();
        mapDatas.put("月度营收入", values);
        mapDatas.put("订餐人数", count);

        for (Map.Entry<String, List<Float>> entry : mapDatas.entrySet()) {
            String xValue = entry.getKey();
            int color = xValue.equals("月度营收入") ? getResources().getColor(R.color.statis_left) : getResources().getColor(R.color.statis_right);
            List<Float> yValues = entry.getValue();
            //BarEntry键值对
            List<BarEntry> entrys = new ArrayList<>();
            for (int i = 0; i < yValues.size(); i++) {
                // Entries start at x = i. groupBars later moves them into their group slots.
                entrys.add(new BarEntry(i, yValues.get(i)));
            }
            //获得BarDataSet
            BarDataSet dataSet = new BarDataSet(entrys, null);
            initBarDataSet(dataSet, color, xValue);
            dataSets.add(dataSet);
        }

        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (xValues.isEmpty()) {
                    return "";
                }
                // With centered labels and one-unit groups, label positions fall at 0.5, 1.5 and
                // so on. The int cast truncates them to indexes 0, 1 and so on, and the modulo
                // wraps any index past the end back into range.
                String xValue = xValues.get(((int) Math.abs(value) % xValues.size()));
                return xValue;
            }
        });
        rightAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Axis labels drop any fraction by truncating to int.
                int yValue = (int) value;
                return "" + yValue;
            }
        });

        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int yValue = (int) value;
                return "" + yValue;
            }
        });
        BarData barData = new BarData(dataSets);
        // Bar width 0.13 per set. Together with the spacing passed to groupBars below, it sizes
        // each month group.
        barData.setBarWidth(0.13f);
        //多条柱状
        barData.groupBars(0, 0.5f, 0.12f);

        barChart.setData(barData);
        xAxis.setAxisMinimum(0f);
        // The range runs from 0 to the month count, so 12 months span 0 to 12, one unit per group,
        // matching the grouping above.
        xAxis.setAxisMaximum(xValues.size());
        xAxis.setCenterAxisLabels(true);

    }

    /**
     * BarDataSet相关初始化
     */
    private void initBarDataSet(BarDataSet barDataSet, int color, String name) {
        // 设置bar的颜色，数据集中的数据
        barDataSet.setColor(color);
        // 设置legend的形状以及大小
        barDataSet.setFormLineWidth(1f);
        barDataSet.setFormSize(15.f);
        barDataSet.setDrawValues(false);
        // The income set uses the left axis and every other set the right, so each series scales
        // against its own maximum.
        if (name.equals("月度营收入")) {
            barDataSet.setAxisDependency(leftAxis.getAxisDependency());
        } else {
            barDataSet.setAxisDependency(rightAxis.getAxisDependency());
        }

    }

    /**
     * Rounds a value up to a coarse axis maximum. Above 10, it keeps the first two digits of the
     * integer part, raises them to the next multiple of 5 above, and restores the magnitude:
     * 1234.5 gives head 12, then 15, then 1500, and 37 gives 40. At 10 or below, it returns the
     * next multiple of 5 above the integer part, so 7.5 gives 10 and 10 gives 15.
     */
    public static int getMax(float max) {

        int maxInt = (int) max;
        String maxString = String.valueOf(maxInt);
        int jumpMax = 0;
        //求得最大值的倍数
        if (max > 10) {
            String headString = maxString;
            if (maxString.length()>2){
                headString = maxString.substring(0, 2);
            }
            // An exact multiple still moves up one step, so a head of 40 becomes 45. Integer
            // division drops the remainder first, so a head of 12 becomes 10 + 5 = 15.
            jumpMax = Integer.valueOf(headString) / 5 * 5 + 5;
            return jumpMax * (int) Math.pow(10, maxString.length() - 2);
        } else {
            jumpMax = maxInt / 5 * 5 + 5;
            return jumpMax;
        }


    }
}
