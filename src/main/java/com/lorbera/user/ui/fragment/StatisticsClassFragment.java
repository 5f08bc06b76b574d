/*
 * Shows statistics for one class, whose long id arrives in the arguments bundle. The first time
 * the fragment becomes visible it sends two requests: per-month totals that fill a grouped
 * two-axis bar chart and a grand-total label, and a paged flow list shown in a RecyclerView with
 * pull-to-refresh and load-more. The page field is shared by the refresh, load-more, tab and retry
 * handlers, and it is rolled back when a later page fails. Clicks on the chart or on either flow
 * panel open other activities that carry the class id. A scroll listener shows a floating top bar
 * once the teacher flow panel leaves the screen.
 */
package com.lorbera.user.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.OrderListModel;
import com.lorbera.framework.model.PageBean;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.tablayout.TabLayout;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiStatis;
import com.lorbera.user.model.NewStatisModel;
import com.lorbera.user.ui.activity.statis.ScreenWaterActivity;
import com.lorbera.user.ui.activity.statis.StatisDetailActivity;
import com.lorbera.user.ui.adapter.StatisTeacherWaterAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 统计-班级
 */
public class StatisticsClassFragment extends BaseLazyFragment {
    private NestedScrollView nes_all;
    private BarChart barChart;
    private TextView tv_all_money;
    private RelativeLayout rl_teacher_water;
    private TabLayout tab_water;

    private RelativeLayout rl_headmaster_water;
    private RecyclerView ry_water;

    /**
     * Read back from the arguments in initViewsAndEvents, then sent with both requests and with
     * every launched activity under the extra key "clazzId".
     */
    private long classId; // 班级id
    private StatisTeacherWaterAdapter statisWaterAdapter;

    private TextView tv_top_water;
    private RelativeLayout rl_top_water;
    private SmartRefreshLayout mSmartRefresh;

    private MultiStateView multiStateView;
    private MultiStateView multiStateViews;

    /**
     * One-based page of the flow list. Refresh, tab selection and retry reset it to 1, load-more
     * raises it, and a failed page above 1 lowers it again.
     */
    private int page = 1;
    final int PAGE_SIZE = 15;

    private XAxis xAxis;
    private YAxis leftAxis;
    private YAxis rightAxis;
    private Legend legend;
    /**
     * Set to 1 when the selected tab's text equals the order-flow label in data, and to 2 for any
     * other text.
     */
    private int type = 1;

    // 流水类型
    private String[] data = {"订餐流水"};

    /**
     * The class id is stored under "classId" because initViewsAndEvents reads that key. A fragment
     * built without this factory has no arguments, so getArguments() is null at that point.
     */
    public static StatisticsClassFragment getInstance(long classId) {
        StatisticsClassFragment statisticsFragment = new StatisticsClassFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("classId", classId);
        statisticsFragment.setArguments(bundle);
        return statisticsFragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_statistics_class;
    }

    @Override
    protected void initViewsAndEvents() {
        // The views must be bound before events and data, because initEvent and initData use the
        // fields that initView fills.
        classId = getArguments().getLong("classId");
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        nes_all = (NestedScrollView) $(R.id.nes_all);
        barChart = (BarChart) $(R.id.barChart); // 月收入和订餐人数柱状图
        tv_all_money = (TextView) $(R.id.tv_all_money); // 总收入
        rl_teacher_water = (RelativeLayout) $(R.id.rl_teacher_water);
        tab_water = (TabLayout) $(R.id.tab_water); // 流水类型

        rl_headmaster_water = (RelativeLayout) $(R.id.rl_headmaster_water);
        ry_water = (RecyclerView) $(R.id.ry_water);

        rl_top_water = (RelativeLayout) $(R.id.rl_top_water);
        tv_top_water = (TextView) $(R.id.tv_top_water);
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        multiStateViews = (MultiStateView) $(R.id.multiStateViews);
        mSmartRefresh = (SmartRefreshLayout) $(R.id.ptrFrame);

        // Also caches xAxis, leftAxis, rightAxis and legend in fields that showBarChart later
        // reconfigures, so it must run before any chart data arrives.
        initBarChart(barChart);

        ry_water.setLayoutManager(new LinearLayoutManager(mContext));
        statisWaterAdapter = new StatisTeacherWaterAdapter(mContext);
        ry_water.setAdapter(statisWaterAdapter);
    }

    /**
     * 初始化柱状图
     */
    private void initBarChart(BarChart barChart) {
        // An empty no-data text keeps the chart blank rather than showing a message while the
        // statistics request is pending.
        barChart.setNoDataText("");
        barChart.setBackgroundColor(Color.WHITE);

        barChart.setDrawValueAboveBar(false);
        barChart.setDrawGridBackground(false);
        // 是否显示阴影
        barChart.setDrawBarShadow(false);
        barChart.setHighlightFullBarEnabled(false);

        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setDragEnabled(false);

        barChart.setScaleXEnabled(false); // 当为true时,双指可以实现水平方向的放大缩小,false时,水平方向禁止缩放
        barChart.setScaleYEnabled(false); // 当为true时,双指可以实现垂直方向的放大缩小,false时,垂直方向禁止缩放
        barChart.setScaleEnabled(false); // 可以同时进行水平和垂直放大或缩小
        barChart.setDrawBorders(false); // 是否画边框

        Description description = new Description();
        description.setEnabled(false);
        barChart.setDescription(description);

        // 设置动画
        barChart.animateY(1000, Easing.EasingOption.Linear);
        barChart.animateX(1000, Easing.EasingOption.Linear);
        // 用来设置，Y轴和X轴的方向
        xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //设置X轴下方显示
        // A granularity of 1 keeps x-axis labels on whole group steps, which matches the index
        // lookup in the x formatter in showBarChart.
        xAxis.setGranularity(1.0f);
        leftAxis = barChart.getAxisLeft();
        rightAxis = barChart.getAxisRight();
        xAxis.setDrawGridLines(false);
        leftAxis.setDrawGridLines(false);
        rightAxis.setDrawGridLines(false);

        // Both y axes start at zero. Their maxima are set per result in showBarChart.
        leftAxis.setAxisMinimum(0);
        rightAxis.setAxisMinimum(0);

        legend = barChart.getLegend();
        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextSize(11f);
        // 位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
    }

    private void initEvent() {
        rl_top_water.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, ScreenWaterActivity.class);
                intent.putExtra("clazzId", classId);
                startActivity(intent);
            }
        });

        // getLocalVisibleRect returns true while any part of rl_teacher_water is on screen. Once
        // it has scrolled fully out, the floating top bar is shown so the flow screen stays
        // reachable.
        nes_all.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Rect scrollBounds = new Rect();
                nes_all.getHitRect(scrollBounds);
                if (rl_teacher_water.getLocalVisibleRect(scrollBounds)) {
                    rl_top_water.setVisibility(View.GONE);
                } else {
                    rl_top_water.setVisibility(View.VISIBLE);
                }
            }
        });

        barChart.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, StatisDetailActivity.class);

                // isHead is true for every role value other than 16.
                intent.putExtra("isHead", UserPreferences.getDinersModel().getRole().intValue() != 16);
                intent.putExtra("clazzId", classId);
                startActivity(intent);
            }
        });

        // initData hides this panel, so only rl_teacher_water and the top bar are clickable on
        // this page. All three open the same screen for the class.
        rl_headmaster_water.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, ScreenWaterActivity.class);
                intent.putExtra("clazzId", classId);
                startActivity(intent);
            }
        });

        rl_teacher_water.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, ScreenWaterActivity.class);
                intent.putExtra("clazzId", classId);
                startActivity(intent);
            }
        });

        tab_water.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // With data holding only the order-flow label, the tabs built in initData can only
                // produce type 1.
                if (tab.getText() != null) {
                    if (tab.getText().equals("订餐流水")) {
                        type = 1;
                    } else {
                        type = 2;
                    }
                    // 点击切换，请求列表第一页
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

        /**
         * 下拉刷新
         */
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-to-refresh reloads both the chart and the first page of the list.
                page = 1;
                setTeacherStatis();
                setTeacherWater(page);
            }
        });

        /**
         * 上拉加载
         */
        mSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request is sent. onFailure in setTeacherWater
                // undoes the increase.
                page++;
                setTeacherWater(page);
            }
        });
    }

    /**
     * Shows the teacher panel and hides the headmaster panel. Tabs are built in two passes: one
     * empty tab per entry in data, then each tab at index i is labelled data[i].
     */
    private void initData() {
        // 老师角色
        rl_teacher_water.setVisibility(View.VISIBLE);
        rl_headmaster_water.setVisibility(View.GONE);

        // 添加流水类型tab
        for (int i = 0; i < data.length; i++) {
            tab_water.addTab(tab_water.newTab());
        }

        // 绑定tab
        for (int i = 0; i < data.length; i++) {
            tab_water.getTabAt(i).setText(data[i]);
        }

        // 顶部标题
        tv_top_water.setText("流水明细");
    }

    /**
     * 设置老师-营收统计
     */
    private void setTeacherStatis() {
        // On failure, the outer multiStateView shows the server message, and its retry button
        // repeats only this request. On success, the chart is rebuilt from the list.
        ApiStatis.headTeacherStatistics(mContext, classId, new ApiBase.ResponseModel<List<NewStatisModel>>() {
            @Override
            public void onFailure(String code, String msg) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(msg);
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setTeacherStatis();
                    }
                });
            }

            @Override
            public void onSuccess(List<NewStatisModel> result) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);

                showBarChart(result);
            }
        });
    }

    /**
     * 设置老师-流水
     */
    private void setTeacherWater(final int page) {
        // The page parameter shadows the field, so both callbacks use the page this request was
        // sent for. Page 1 replaces the adapter contents or shows the empty state on the inner
        // multiStateViews, and later pages append. Both refresh indicators are finished on success
        // and on failure.
        ApiStatis.getStatisticsFlow(mContext, classId, page, new ApiBase.ResponseModel<PageBean<OrderListModel>>() {
            @Override
            public void onFailure(String code, String msg) {
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
                // Example: load-more from page 2 sets the field to 3. If page 3 fails, the field
                // returns to 2, so the next load-more asks for page 3 again.
                if (page > 1) {
                    StatisticsClassFragment.this.page = page - 1;
                }
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(msg);
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry always restarts the list from page 1 rather than repeating the
                        // failed page.
                        StatisticsClassFragment.this.page = 1;
                        setTeacherWater(1);
                    }
                });
            }

            @Override
            public void onSuccess(PageBean<OrderListModel> result) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                if (page == 1) {
                    // Only the first page decides between the empty state and content on the inner
                    // state view.
                    if (ArrayUtil.isEmpty(result.getList())) {
                        multiStateViews.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    } else {
                        multiStateViews.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        statisWaterAdapter.setList(result.getList());
                    }
                } else {
                    // Later pages are appended without an emptiness check.
                    statisWaterAdapter.addList(result.getList());
                }
                statisWaterAdapter.notifyDataSetChanged();
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
            }
        });
    }

    /**
     * 班级柱状图：月度营收入、订餐人数
     */
    private void showBarChart(List<NewStatisModel> result) {
        // 总金额
        long amount = 0;
        // Amounts are summed as long in the smallest currency unit and shown divided by 100 with
        // two decimals. For example, 12345 + 655 = 13000 is shown as 130.00.
        for (int i = 0; i < result.size(); i++) {
            amount += result.get(i).getTotalAmount();
        }

        // 保留两位小数
        DecimalFormat df = new DecimalFormat("#0.00");
        BigDecimal bd = new BigDecimal(amount / 100.00);
        tv_all_money.setText(df.format(bd.doubleValue())+"");

        // x轴数据
        List<String> xAxisValue = new ArrayList<String>();
        // 营收 y左轴数据
        List<Float> earnings_valueList = new ArrayList<>();
        // 人数 y右轴数据
        List<Float> diners_valueList = new ArrayList<>();

        ArrayList<IBarDataSet> sets = new ArrayList<IBarDataSet>();

        // 左右两个y轴最大值
        float amountYMax = 0F;
        float dinersYMax = 0F;
        // Each record yields one x label and one value for each of the two lists, in result order,
        // so index i refers to the same month in all three lists.
        for (int i = 0; i < result.size(); i++) {
            // 用餐时间：yyyy-MM-dd HH:mm:ss--->截取到月：yyyy-MM
            String rechargeTime = result.get(i).getDineTime();
            SimpleDateFormat timeSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            try {
                // If parsing fails, date keeps its initial value of the current time, so that
                // record is labelled with the current month.
                date = timeSdf.parse(rechargeTime);
            } catch (ParseException e) {
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            xAxisValue.add(sdf.format(date));

            /**
             * 柱状图
             */
            // 月收入：元
            earnings_valueList.add(result.get(i).getTotalAmount() / 100f);

            // 订餐人数，不带单位
            diners_valueList.add(result.get(i).getTotalDiner() / 1F);

            // The axis maximum is replaced only when a value exceeds the current rounded bound.
            // For example, with amounts 123.45 and then 130, getMax(123.45) gives 150, and 130 is
            // not above 150, so 150 stays.
            if (result.get(i).getTotalAmount() / 100f > amountYMax) {
                amountYMax = result.get(i).getTotalAmount() / 100f;
                amountYMax = getMax(amountYMax);
            }

            if (result.get(i).getTotalDiner() > dinersYMax) {
                dinersYMax = result.get(i).getTotalDiner();
                dinersYMax = getMax(dinersYMax);
            }
        }

        // 清空y轴最大值
        leftAxis.resetAxisMaximum();
        rightAxis.resetAxisMaximum();

        leftAxis.setAxisMaximum(amountYMax);
        rightAxis.setAxisMaximum(dinersYMax);

        leftAxis.setLabelCount(6, true);
        rightAxis.setLabelCount(6, true);

        // The LinkedHashMap keeps insertion order, so revenue becomes dataset 0 and diners dataset
        // 1. initBarDataSet uses the same key strings to choose the left or right axis.
        LinkedHashMap<String, List<Float>> valuesMap = new LinkedHashMap<>();
        valuesMap.put("月度营收入", earnings_valueList);
        valuesMap.put("订餐人数", diners_valueList);

        Set<Map.Entry<String, List<Float>>> entries = valuesMap.entrySet();

        // 构建数据集
        for (Map.Entry<String, List<Float>> entry : entries) {
            int color = 0;
            String showName = entry.getKey();
            if (showName.equals("月度营收入")) {
                // 颜色
                color = ContextCompat.getColor(mContext, R.color.statis_left);
            } else {
                color = ContextCompat.getColor(mContext, R.color.statis_right);
            }

            List<Float> value = entry.getValue();
            List<BarEntry> values = new ArrayList<>(); // bar entries
            for (int k = 0; k < value.size(); k++) {
                float val = value.get(k);
                // Each entry's x is its month index k. groupBars later shifts the bars into
                // side-by-side positions.
                values.add(new BarEntry(k, val));
            }

            BarDataSet barDataSet = new BarDataSet(values, null);
            initBarDataSet(barDataSet, color, showName);
            sets.add(barDataSet);
        }

        //给X轴设置每个值的显示
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // With centred labels and one x unit per group, value is a group centre such as
                // 1.5. The int cast gives index 1, and the modulo keeps the index inside the list.
                if (xAxisValue.isEmpty()) {
                    return "";
                }
                int i = (int) Math.abs(value) % xAxisValue.size();
                return xAxisValue.get(i);
            }
        });
        rightAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Axis labels are truncated to whole numbers.
                return (int) value + "";
            }
        });
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return (int) value + "";
            }
        });


        BarData barData = new BarData(sets);

        // Group width = 2 × (0.13 bar + 0.12 space) + 0.5 = 1.0, so each month spans exactly one x
        // unit. This is why the axis runs from 0 to the number of months and the labels are
        // centred.
        float groupSpace = 0.5f; //数据组之间的间距
        float barSpace = 0.12f;//每个柱子之间的距离
        barData.setBarWidth(0.13f);
        barData.groupBars(0f, groupSpace, barSpace);//从X轴的原点开始
        barChart.setData(barData);

        //x轴组合
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(xAxisValue.size());
        // 居中
        xAxis.setCenterAxisLabels(true);

        barChart.animateY(1000);
        barChart.invalidate();
    }

    /**
     * 设置bar数据集
     */
    private void initBarDataSet(BarDataSet barDataSet, int color, String showName) {
        barDataSet.setColor(color);
        barDataSet.setFormLineWidth(1f);
        barDataSet.setFormSize(15.f);
        barDataSet.setDrawValues(false); // 不显示数值

        if (showName.equals("月度营收入")) {
            barDataSet.setAxisDependency(leftAxis.getAxisDependency());
        } else {
            barDataSet.setAxisDependency(rightAxis.getAxisDependency());
        }
    }

    /**
     * 获取大于最大值的一个数
     */
    public static int getMax(float maxNumber) {
        // Rounds up to a value above maxNumber. Above 10, the first two digits are raised to the
        // next multiple of 5 and scaled back: 4567 gives "45", then 50, times 10^(4−2) = 5000. At
        // 10 or below, 7.3 gives 7/5*5+5 = 10, and exactly 10 gives 15.
        int max = (int) maxNumber;
        String str = String.valueOf(max);
        int result = 0;
        if (maxNumber > 10) {
            if (str.length() > 2) {
                str = str.substring(0, 2);
            }
            int i = Integer.valueOf(str) / 5 * 5 + 5;
            int a = (int) Math.pow(10, String.valueOf(max).length() - 2);
            result = i * a;
        } else {
            result = max / 5 * 5 + 5;
        }
        return result;
    }

    @Override
    protected void onFirstUserVisible() {
        // Both requests start only the first time the page becomes visible. The empty
        // onUserVisible means that returning to the page does not reload them.
        setTeacherStatis();
        setTeacherWater(page);
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }
}
