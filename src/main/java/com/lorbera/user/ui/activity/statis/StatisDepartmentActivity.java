/*
 * Shows a statistics screen with a grouped bar chart of monthly income and order counts, a total
 * income figure, and a paged list of order records below the chart. initViewsAndEvents runs in a
 * fixed order: it finds the views, wires the listeners, then loads data. The isHead flag picks the
 * principal or the department API calls for both the chart and the list, and decides which header
 * row is shown. The statistics response flows into showBarChart, which sums income for the total,
 * rounds the axis maxima through getMax and builds two bar sets grouped per month. The list is
 * paged through the shared page and type fields: refresh and tab selection reset page to 1 and
 * replace the adapter contents, while load-more increments page and appends.
 */
package com.lorbera.user.ui.activity.statis;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StatisDepartmentActivity extends BaseActivity {

    private NestedScrollView nes_all;

    /**
     * initBarChart caches the axes and legend in these fields, so showBarChart can restyle them on
     * every data load.
     */
    private BarChart barChart;
    private XAxis xAxis;                //X轴
    private YAxis leftAxis;             //左侧Y轴
    private YAxis rightAxis;            //右侧Y轴
    private Legend legend;              //图例

    private TextView tv_all_money;      //总营收

    private RelativeLayout rl_teacher_water;
    private TabLayout tab_water;                //订餐流水或儿童消费明细
    private RelativeLayout rl_headmaster_water;

    private RecyclerView ry_water;
    private StatisWaterAdapter statisWaterAdapter;
    /**
     * Next page to request; page 1 replaces the adapter list instead of appending to it. Refresh
     * and tab selection reset it, and load-more increments it.
     */
    private int page = 1;

    /**
     * Pinned copy of the list header. The scroll listener shows it only after the in-page header
     * row has scrolled out of view.
     */
    private RelativeLayout rl_top_water;
    private TextView tv_top_water;

    /**
     * Read by initData, the scroll listener, refresh and load-more, and passed as the "isHead"
     * extra to the screening screen.
     */
    private boolean isHead;             //是否是园长身份

    /**
     * Outer state view. Any failed request switches it to the error view, any successful one
     * switches it back to content, and its retry button reruns initData.
     */
    private MultiStateView multiStateView;          //视图加载状态
    /**
     * Inner state view around the order list; set to empty only when the first page comes back
     * with no records.
     */
    private MultiStateView multiStateViews;          //视图加载状态
    private SmartRefreshLayout mSmartRefresh;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_statis;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initViewsAndEvents() {
        // The order matters: initEvent needs the views found by initView, and initData starts
        // requests whose callbacks write into those views and the adapter.
        initView();
        initEvent();
        initData();
    }

    private void initView() {

        // Makes the status bar transparent with dark icons and offsets the titlebar view below it.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarColor(R.color.Cr_F5F6F7)
                .statusBarDarkFont(true)
                .titleBar(($(R.id.titlebar)))
                .init();

        initTitleBar("统计", true);
        mTitleBarView.setDivingLineVisibility(View.GONE);
        // Starts with the same background the scroll listener uses while the in-page header row is
        // visible.
        mTitleBarView.setBackgroundResource(com.lorbera.framework.R.color.title_bar_color_new);

        nes_all = (NestedScrollView) $(R.id.nes_all);
        barChart = (BarChart) $(R.id.barChart);
        tv_all_money = (TextView) $(R.id.tv_all_money);
        rl_teacher_water = (RelativeLayout) $(R.id.rl_teacher_water);
        tab_water = (TabLayout) $(R.id.tab_water);
        rl_headmaster_water = (RelativeLayout) $(R.id.rl_headmaster_water);
        ry_water = (RecyclerView) $(R.id.ry_water);
        rl_top_water = (RelativeLayout) $(R.id.rl_top_water);
        tv_top_water = (TextView) $(R.id.tv_top_water);
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        multiStateViews = (MultiStateView) $(R.id.multiStateViews);
        mSmartRefresh = (SmartRefreshLayout) $(R.id.ptrFrame);

        // Must run before any data arrives, because showBarChart uses the xAxis, leftAxis and
        // rightAxis fields assigned here.
        initBarChart(barChart);

        ry_water.setLayoutManager(new LinearLayoutManager(mContext));
        statisWaterAdapter = new StatisWaterAdapter(mContext);
        ry_water.setAdapter(statisWaterAdapter);
    }

    private void initBarChart(BarChart chart) {
        // An empty string keeps the chart blank, instead of showing a no-data message, until the
        // first response arrives.
        chart.setNoDataText("");
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawValueAboveBar(false);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);

        // Zoom, drag and highlighting are all turned off, so the chart stays fixed at the ranges
        // showBarChart sets.
        chart.setHighlightFullBarEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);//双击缩放
        chart.setDragEnabled(false);//拖动
        chart.setScaleXEnabled(false);//x轴缩放
        chart.setScaleYEnabled(false);//y轴缩放
        chart.setScaleEnabled(false);
        chart.setDrawBorders(false); //添加边框

        //隐藏chart外层的描述
        Description description = new Description();
        description.setEnabled(false);
        chart.setDescription(description);

        //设置动画
        chart.animateY(1000, Easing.EasingOption.Linear);
        chart.animateX(1000, Easing.EasingOption.Linear);//沿X轴的动画效果

        //获取X轴
        xAxis = chart.getXAxis();
        //设置X轴的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //设置X轴的最小间隔
        xAxis.setGranularity(1f);

        //获取左侧Y轴
        leftAxis = chart.getAxisLeft();
        //获取右侧Y轴
        rightAxis = chart.getAxisRight();

        //不设置网格线
        xAxis.setDrawGridLines(false);
        leftAxis.setDrawGridLines(false);
        rightAxis.setDrawGridLines(false);

        // Both Y axes start at zero; showBarChart sets only their maxima.
        leftAxis.setAxisMinimum(0f);
        rightAxis.setAxisMinimum(0f);

        //设置图例
        legend = chart.getLegend();
        //设置图标
        legend.setForm(Legend.LegendForm.NONE);
        // LegendForm.NONE drops the color swatches, so only the data set labels are drawn, at the
        // top right outside the plot.
        legend.setTextSize(11f);
        //显示图例在右上
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //是否绘制在图表里面
        legend.setDrawInside(false);
    }

    private void initEvent() {
        //跳转弹窗
        rl_top_water.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // All three header rows open the same screening screen and pass isHead on to it.
                Intent intent = new Intent(mContext, ScreenDepartmentWaterActivity.class);
                intent.putExtra("isHead", isHead);
                startActivity(intent);
            }
        });

        //滑动监听
        nes_all.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The scroll view's hit rect is passed to getLocalVisibleRect, which returns true
                // while any part of the header row is on screen.
                Rect scrollBounds = new Rect();
                nes_all.getHitRect(scrollBounds);

                boolean localVisibleRect;
                // Only the row that initData made visible for the current role is tested.
                if (isHead) {
                    localVisibleRect = rl_headmaster_water.getLocalVisibleRect(scrollBounds);
                } else {
                    localVisibleRect = rl_teacher_water.getLocalVisibleRect(scrollBounds);
                }
                // While the in-page row is visible, the pinned row is hidden and the title bar
                // keeps its first color. Once the row scrolls away, the pinned row appears and the
                // title bar turns white.
                if (localVisibleRect) {
                    rl_top_water.setVisibility(View.GONE);
                    mTitleBarView.setBackgroundResource(com.lorbera.framework.R.color.title_bar_color_new);
                } else {
                    rl_top_water.setVisibility(View.VISIBLE);
                    mTitleBarView.setBackgroundResource(R.color.white);
                }
            }
        });

        //Bar点击
        barChart.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Tapping the chart opens the monthly flow list with no extras.
                Intent intent = new Intent(mContext, StatisDepartmentFlowActivity.class);
                startActivity(intent);
            }
        });

        //跳转弹窗
        rl_headmaster_water.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, ScreenDepartmentWaterActivity.class);
                intent.putExtra("isHead", isHead);
                startActivity(intent);
            }
        });

        //跳转弹窗
        rl_teacher_water.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, ScreenDepartmentWaterActivity.class);
                intent.putExtra("isHead", isHead);
                startActivity(intent);
            }
        });

        //条目点击
        tab_water.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab text sets the type sent to departmentPageOrder: the 订餐流水 label maps to 1
                // and any other label to 2. The list restarts at page 1 so that records of the new
                // type replace the old ones.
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

        //刷新
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads both the chart and the first list page for the current
                // role.
                page = 1;
                if (isHead) {
                    setHeaderStatis();
                    setHeaderWater(page);
                } else {
                    setTeacherStatis();
                    setTeacherWater(page);
                }
            }
        });

        //加载
        mSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more fetches only the next list page; the chart is not reloaded.
                page++;
                if (isHead) {
                    setHeaderWater(page);
                } else {
                    setTeacherWater(page);
                }
            }
        });
    }

    /**
     * Tab labels for the department view; initData keeps one tab per entry.
     */
    private String[] data = new String[]{"订餐流水"};

    /**
     * Also runs as the retry action, so it must tolerate repeat calls. It reissues both requests
     * using the current value of the page field.
     */
    private void initData() {
        //显示不同的订单排序
        if (isHead) {           //园长主任
            rl_teacher_water.setVisibility(View.GONE);
            rl_headmaster_water.setVisibility(View.VISIBLE);
            tab_water.setVisibility(View.GONE);
        } else {                //老师
            rl_teacher_water.setVisibility(View.VISIBLE);
            rl_headmaster_water.setVisibility(View.GONE);
            //添加条目
            for (int i = tab_water.getTabCount(); i < data.length; i++) {
                // Starting at the current tab count adds only the missing tabs, so a retry that
                // reruns initData does not duplicate them.
                tab_water.addTab(tab_water.newTab());
            }
            //初始化条目
            for (int i = 0; i < data.length; i++) {
                tab_water.getTabAt(i).setText(data[i]);
            }
        }

        //设置数据
        if (isHead) {           //园长主任的流水统计
            // The chart and list requests are issued together and complete independently; each
            // callback updates only its own part of the screen.
            setHeaderStatis();
            setHeaderWater(page);
            tv_top_water.setText("订餐流水");
        } else {                //老师的流水统计
            setTeacherStatis();
            setTeacherWater(page);
            tv_top_water.setText("流水明细");
        }
    }

    /*老师的流水统计*/
    private void setTeacherStatis() {
        // On failure, the whole content area switches to the error view with the server message.
        // On success, content is shown and the list is handed to showBarChart.
        ApiStatis.departmentStatistics(mContext, new ApiBase.ResponseMoldel<List<StatisModel>>() {
            @Override
            public void onFailure(int i, String s) {
                //显示加载失败的布局
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(s);
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }

            @Override
            public void onSuccess(List<StatisModel> momentModels) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);

                showBarChart(momentModels);
            }
        });
    }

    /*园长的流水统计*/
    private void setHeaderStatis() {
        // Same handling as setTeacherStatis, but the data comes from principalStatistics.
        ApiStatis.principalStatistics(mContext, new ApiBase.ResponseMoldel<List<StatisModel>>() {
            @Override
            public void onFailure(int i, String s) {
                //显示加载失败的布局
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(s);
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }

            @Override
            public void onSuccess(List<StatisModel> momentModels) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);

                showBarChart(momentModels);
            }
        });
    }

    /**
     * Sent to departmentPageOrder. It starts at 1, which matches the first tab label.
     */
    private int type = 1;
    /**
     * Records per page for both paged order requests.
     */
    final int PAGE_SIZE = 15;

    /*老师流水订单分页*/
    private void setTeacherWater(int page) {
        // The parameter page shadows the field, so the callback checks the page this request was
        // made for, not whatever the field holds when the response arrives.
        ApiStatis.departmentPageOrder(mContext, type, page, PAGE_SIZE, "", new ApiBase.ResponseMoldel<StatisWaterResultMoudel>() {
            @Override
            public void onFailure(int i, String s) {
                // Both spinners are stopped on failure so that neither refresh nor load-more stays
                // stuck.
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
                //显示加载失败的布局
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(s);
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }

            @Override
            public void onSuccess(StatisWaterResultMoudel statisWaterResultMoudel) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                // Page 1 replaces the adapter list, or shows the empty view when there are no
                // records; later pages append. For example, after two load-mores page is 3, and
                // its rows are added after the rows already shown.
                if (page == 1) {
                    if (statisWaterResultMoudel.getDatas().size() <= 0) {
                        //显示空布局
                        multiStateViews.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    } else {
                        multiStateViews.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        statisWaterAdapter.setList(statisWaterResultMoudel.getDatas());
                    }
                } else {
                    statisWaterAdapter.addList(statisWaterResultMoudel.getDatas());
                }
                // notifyDataSetChanged runs in every branch, including the empty one.
                statisWaterAdapter.notifyDataSetChanged();
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
            }
        });
    }

    /*园长流水订单分页*/
    private void setHeaderWater(int page) {
        // Principal version of setTeacherWater with the same callback handling. It sends no type
        // and passes two empty strings instead of one.
        ApiStatis.pageOrder(mContext, page, PAGE_SIZE, "", "", new ApiBase.ResponseMoldel<StatisWaterResultMoudel>() {
                    @Override
                    public void onFailure(int i, String s) {
                        mSmartRefresh.finishLoadMore();
                        mSmartRefresh.finishRefresh();
                        //显示加载失败的布局
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                        ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(s);
                        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initData();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(StatisWaterResultMoudel statisWaterResultMoudel) {
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        if (page == 1) {
                            if (statisWaterResultMoudel.getDatas().size() <= 0) {
                                //显示空布局
                                multiStateViews.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                            } else {
                                multiStateViews.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                                statisWaterAdapter.setList(statisWaterResultMoudel.getDatas());
                            }
                        } else {
                            statisWaterAdapter.addList(statisWaterResultMoudel.getDatas());
                        }
                        statisWaterAdapter.notifyDataSetChanged();
                        mSmartRefresh.finishLoadMore();
                        mSmartRefresh.finishRefresh();
                    }
                }

        );
    }

    private void showBarChart(List<StatisModel> list) {
        // Income is summed as a double, then divided by 100 and shown with two decimals. For
        // example, incomes 12000 and 3450 sum to 15450, shown as 154.50.
        double allMoney = 0;
        for (int i = 0; i < list.size(); i++) {
            allMoney += list.get(i).getIncome();
        }
        DecimalFormat df = new DecimalFormat("#0.00");
        tv_all_money.setText(df.format(allMoney / 100));

        List<String> xValues = new ArrayList<>();                    //x轴集合
        List<Float> yValuesMoney = new ArrayList<>();
        List<Float> yValuesNumber = new ArrayList<>();
        List<IBarDataSet> dataSets = new ArrayList<>();

        // Each axis maximum comes from getMax. A value replaces the running maximum only when it
        // exceeds the already rounded maximum: for incomes 347 then 348, the first sets 350 and
        // the second leaves it unchanged.
        float maxMoney = 0;
        float maxNumber = 0;
        for (int i = 0; i < list.size(); i++) {
            xValues.add(list.get(i).getMonth());
            yValuesMoney.add(list.get(i).getIncome());
            yValuesNumber.add(list.get(i).getNumbers());
            if (list.get(i).getIncome() > maxMoney) {
                maxMoney = getMax(list.get(i).getIncome());
            }
            if (list.get(i).getNumbers() > maxNumber) {
                maxNumber = getMax(list.get(i).getNumbers());
            }
        }

        // The left axis scales income and the right axis scales order counts, each up to its own
        // rounded maximum.
        leftAxis.resetAxisMaximum();
        rightAxis.resetAxisMaximum();
        leftAxis.setAxisMaximum(maxMoney);
        rightAxis.setAxisMaximum(maxNumber);


        //Axis的度分成几段
        leftAxis.setLabelCount(6, true);
        // Six forced labels split each axis evenly from 0 to its maximum. A maximum of 350 gives
        // labels 0, 70, 140, 210, 280 and 350.
        rightAxis.setLabelCount(6, true);

        // Insertion order puts the income set first and the count set second, which is the order
        // of the bars inside each month's group. The keys are matched by text here and in
        // initBarDataSet to pick color and axis, so both places must change together.
        LinkedHashMap<String, List<Float>> linkedHashMap = new LinkedHashMap<>(); //有序的HashMap
        linkedHashMap.put("月度营收入", yValuesMoney);
        linkedHashMap.put("订餐人数", yValuesNumber);

        // 设置数据
        for (Map.Entry<String, List<Float>> map : linkedHashMap.entrySet()) {
            String name = map.getKey();
            int color;
            if (name.equals("月度营收入")) {
                color = getResources().getColor(R.color.statis_left);
            } else {
                color = getResources().getColor(R.color.statis_right);
            }
            List<Float> yValue = map.getValue();

            List<BarEntry> barEntries = new ArrayList<>();
            for (int i = 0; i < yValue.size(); i++) {
                // The entry's x is the month index; groupBars later shifts each bar into its slot
                // within the group.
                barEntries.add(new BarEntry(i, yValue.get(i)));
            }
            BarDataSet barDataSet = new BarDataSet(barEntries, null);
            initBarDataSet(barDataSet, color, name);      //设置样式
            dataSets.add(barDataSet);
        }

        //X轴赋值
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The empty check avoids a modulo by zero. The absolute value and the modulo keep
                // the index inside the month list for any x the axis asks about.
                if (xValues.isEmpty()) {
                    return "";
                }
                return xValues.get((int) Math.abs(value) % xValues.size());
            }
        });
        //右侧Y轴显示的值
        rightAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Counts are labelled as whole numbers by truncating the axis value.
                return (int) value + "";
            }
        });
        //左侧Y轴显示的值
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Income labels are truncated to whole numbers in the same raw units as getIncome,
                // not divided by 100 like the total.
                return (int) value + "";
            }
        });


        // Group width is 2 sets × (0.13 bar + 0.12 space) + 0.5 group space = 1.0, so each month's
        // pair fills exactly one x unit. This matches the axis range of 0 to xValues.size() set
        // below, so these numbers must change together.
        BarData barData = new BarData(dataSets);

        //设置柱子宽度
        barData.setBarWidth(0.13f);

        //(起始点、柱状图组间距、柱状图之间间距)
        barData.groupBars(0f, 0.5f, 0.12f);
        barChart.setData(barData);
        // Groups start at 0 and are one unit wide, so the axis spans 0 to the month count, and
        // centered labels place each month name under its pair.
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(xValues.size());
        /* 让x轴的坐标在X轴的两个刻度值之间*/
        xAxis.setCenterAxisLabels(true);
    }

    /**
     * Colors the set and hides per-bar values. The income set is tied to the left axis and any
     * other set to the right axis.
     */
    private void initBarDataSet(BarDataSet barDataSet, int color, String name) {
        //柱子的颜色
        barDataSet.setColor(color);
        barDataSet.setFormLineWidth(1f);
        barDataSet.setFormSize(15.f);
        //是否在柱状图上面显示数值
        barDataSet.setDrawValues(false);
        //设置Y值依赖方向
        if (name.equals("月度营收入")) {
            barDataSet.setAxisDependency(leftAxis.getAxisDependency());
        } else {
            barDataSet.setAxisDependency(rightAxis.getAxisDependency());
        }
    }

    /* 将数值按前两位向上取整到5的倍数，作为坐标轴最大值 */
    public static int getMax(float value) {
        // Rounds up to the next multiple of 5 in the leading two digits, giving a result strictly
        // above the integer part. For 347.5: intValue 347, digits "34", length 3; 34/5*5+5 = 35,
        // and 35 × 10^1 = 350. Values of 10 or less use the integer itself: 7 gives 10 and 10
        // gives 15.
        int intValue = (int) value;
        int step = 5;
        int max = 0;
        // The length is taken before truncation, so the power of ten restores the dropped digits.
        String digits = String.valueOf(intValue);
        int length = digits.length();
        if (digits.length() > 2) {
            digits = digits.substring(0, 2);
        }
        if (value > 10) {
            // An exact multiple still moves up one step: 50 gives 55, and 12 gives 15.
            max = (Integer.valueOf(digits) / step) * step + step;
            max = max * (int) Math.pow(10, length - 2);
        } else {
            max = (intValue / step) * step + step;
        }
        return max;
    }

}
