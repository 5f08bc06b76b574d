/*
 * Drives a statistics page made of two parts: a grouped bar chart of per-month totals with two y
 * axes, and a paged list of order flow below it. initView configures the chart and stores its axes
 * in fields that showBarChart later reads, so initBarChart must run before any statistics response
 * arrives. initData fires the chart request and the first flow page. Pull-to-refresh repeats both
 * from page 1, while load-more advances the shared page counter and fetches only the flow. The
 * statisFailed flag keeps a later flow success from hiding a chart error on the shared outer state
 * view.
 */
package com.lorbera.user.ui.activity.statis;

import android.content.Intent;
import android.graphics.Color;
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

public class StatisFragment extends BaseLazyFragment {
    // MultiStateView states
    private static final int VIEW_STATE_CONTENT = 0;
    private static final int VIEW_STATE_ERROR = 1;
    private static final int VIEW_STATE_EMPTY = 2;

    /**
     * multiStateViews switches only the flow list between content and empty. multiStateView covers
     * the whole page and carries the error state for both requests.
     */
    private MultiStateView multiStateViews;
    private RelativeLayout rl_top_water;
    private TextView tv_top_water;

    private MultiStateView multiStateView;

    private NestedScrollView nes_all;
    private BarChart barChart;
    private TextView tv_all_money;

    private RelativeLayout rl_teacher_water;

    private TabLayout tab_water;
    private RelativeLayout rl_headmaster_water;

    private RecyclerView ry_water;
    private StatisTeacherWaterAdapter statisWaterAdapter;

    private YAxis leftAxis;
    private YAxis rightAxis;
    private XAxis xAxis;
    private Legend legend;

    private SmartRefreshLayout mSmartRefresh;

    /**
     * Set by the chart request: true after its failure, false after its success. The flow callback
     * reads it so that a flow success does not switch the page back to content over a chart error.
     */
    private boolean statisFailed;


    /**
     * Next flow page to request, counted from 1. Refresh and the tab listener reset it to 1, and
     * load-more increments it.
     */
    private int page = 1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_statis;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }


    private void initView() {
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


        // Must run before initData because it assigns xAxis, leftAxis and rightAxis, which
        // showBarChart dereferences without checks.
        initBarChart(barChart);

        ry_water.setLayoutManager(new LinearLayoutManager(mContext));
        statisWaterAdapter = new StatisTeacherWaterAdapter(mContext);
        ry_water.setAdapter(statisWaterAdapter);
    }

    private void initEvent() {
        rl_top_water.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, ScreenWaterActivity.class);
                startActivity(intent);
            }
        });

        barChart.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, StatisDetailActivity.class);
                // Any role other than 16 opens the detail as head. No class id extra is put here,
                // so the detail screen requests with its default of 0.
                intent.putExtra("isHead", UserPreferences.getDinersModel().getRole() != 16);
                startActivity(intent);
            }
        });

        rl_headmaster_water.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, ScreenWaterActivity.class);
                startActivity(intent);
            }
        });

        rl_teacher_water.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, ScreenWaterActivity.class);
                startActivity(intent);
            }
        });

        tab_water.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without text are ignored. A selection restarts the flow from page 1, which
                // replaces the list rather than appending to it.
                if (tab.getText() != null) {
                    page = 1;
                    setHeaderWater(page);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh reloads both the chart and the first flow page, while load-more below
                // fetches only the next flow page and leaves the chart untouched.
                page = 1;
                setHeaderStatis();
                setHeaderWater(page);
            }
        });

        mSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                setHeaderWater(page);
            }
        });
    }

    private void initData() {
        // 班主任
        rl_teacher_water.setVisibility(View.GONE);
        rl_headmaster_water.setVisibility(View.VISIBLE);
        tab_water.setVisibility(View.GONE);
        setHeaderStatis();
        setHeaderWater(page);
        tv_top_water.setText("订餐流水");
    }

    private void setHeaderStatis() {
        ApiStatis.headTeacherStatistics(mContext, 0L, new ApiBase.ResponseModel<List<NewStatisModel>>() {
            @Override
            public void onFailure(String errorRet, String errorMsg) {
                statisFailed = true;
                multiStateView.setViewState(VIEW_STATE_ERROR);
                ((TextView) multiStateView.getView(VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(errorMsg);
                // The retry button reruns initData, reloading the chart and the flow at whatever
                // page the counter currently holds.
                multiStateView.getView(VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }

            @Override
            public void onSuccess(List<NewStatisModel> newStatisModel) {
                statisFailed = false;
                multiStateView.setViewState(VIEW_STATE_CONTENT);
                showBarChart(newStatisModel);
            }
        });
    }

    private void setHeaderWater(int page) {
        mDialog.showLoadingDialog();
        // The page argument shadows the field and is captured by the callbacks, so they see the
        // value requested, not a later change to the field.
        ApiStatis.getStatisticsFlow(mContext, 0, page, new ApiBase.ResponseModel<PageBean<OrderListModel>>() {
            @Override
            public void onFailure(String errorRet, String errorMsg) {
                mDialog.closeDialog();
                // Both finish calls run so that whichever indicator, refresh or load-more, started
                // this request is stopped.
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
                multiStateView.setViewState(VIEW_STATE_ERROR);
                ((TextView) multiStateView.getView(VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(errorMsg);
                multiStateView.getView(VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }

            @Override
            public void onSuccess(PageBean<OrderListModel> orderListModelPageBean) {
                mDialog.closeDialog();
                // Only a successful chart request lets the flow switch the page back to content.
                // Before any chart response, statisFailed is still false, so content is shown.
                if (!statisFailed) {
                    multiStateView.setViewState(VIEW_STATE_CONTENT);
                }
                // Page 1 replaces the list or shows the empty state. Later pages append, and an
                // empty later page leaves the list unchanged.
                if (page == 1) {
                    if (ArrayUtil.isEmpty(orderListModelPageBean.getList())) {
                        multiStateViews.setViewState(VIEW_STATE_EMPTY);
                    } else {
                        multiStateViews.setViewState(VIEW_STATE_CONTENT);
                        statisWaterAdapter.setList(orderListModelPageBean.getList());
                    }
                } else {
                    if (!ArrayUtil.isEmpty(orderListModelPageBean.getList())) {
                        statisWaterAdapter.addList(orderListModelPageBean.getList());
                    }
                }
                statisWaterAdapter.notifyDataSetChanged();
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
            }
        });
    }

    /**
     * Sums totalAmount over all months as a long and shows it divided by 100 with two decimals;
     * for example, 123456 becomes 1234.56. An empty list shows 0.00 and leaves both axis ceilings
     * at 0.
     */
    private void showBarChart(List<NewStatisModel> newStatisModelList) {
        long allMoney = 0;
        for (int i = 0; i < newStatisModelList.size(); i++) {
            allMoney = allMoney + newStatisModelList.get(i).getTotalAmount();
        }
        DecimalFormat df = new DecimalFormat("#0.00");
        BigDecimal aaa1 = new BigDecimal(allMoney / 100.0);
        tv_all_money.setText(df.format(aaa1.doubleValue()));
        final List<String> xValues = new ArrayList<>();
        List<Float> yValues1 = new ArrayList<>();
        List<Float> yValues2 = new ArrayList<>();
        List<IBarDataSet> barDateSets = new ArrayList<>();
        float max1 = 0;
        float max2 = 0;
        for (int i = 0; i < newStatisModelList.size(); i++) {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startDate = new Date();
            // A dineTime that fails to parse keeps the current date, so its label becomes the
            // current month. Only the year and month of each time reach the label.
            try {
                startDate = sdf1.parse(newStatisModelList.get(i).getDineTime());
            } catch (ParseException e) {
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
            String x = format.format(startDate);
            xValues.add(x);
            yValues1.add((newStatisModelList.get(i).getTotalAmount() / 100f));
            yValues2.add(newStatisModelList.get(i).getTotalDiner() / 1f);
            // The ceiling moves only when a value exceeds it, and getMax always returns more than
            // a non-negative input, so every bar stays below its axis top. For example, values
            // 1234 then 1400 give a ceiling of 1500 both times.
            if (newStatisModelList.get(i).getTotalAmount() / 100f > max1) {
                max1 = getMax(newStatisModelList.get(i).getTotalAmount() / 100f);
            }
            if (newStatisModelList.get(i).getTotalDiner() > max2) {
                max2 = getMax(newStatisModelList.get(i).getTotalDiner());
            }
        }
        leftAxis.resetAxisMaximum();
        rightAxis.resetAxisMaximum();
        leftAxis.setAxisMaximum(max1);
        rightAxis.setAxisMaximum(max2);
        // Forcing six evenly spaced labels from 0 to the ceiling gives five equal steps. Because
        // getMax returns a multiple of 5, each step is a whole number; for example, a ceiling of
        // 1500 gives labels every 300.
        leftAxis.setLabelCount(6, true);
        rightAxis.setLabelCount(6, true);
        // LinkedHashMap keeps insertion order, so the first key's set is drawn first in each group
        // and, through initBarDataSet, is bound to the left axis.
        LinkedHashMap<String, List<Float>> valueSet = new LinkedHashMap<>();
        valueSet.put("月度营收入", yValues1);
        valueSet.put("订餐人数", yValues2);
        {
            for (Map.Entry<String, List<Float>> entry : valueSet.entrySet()) {
                int color;
                String keyName = entry.getKey();
                if (keyName.equals("月度营收入")) {
                    color = getResources().getColor(R.color.statis_left);
                } else {
                    color = getResources().getColor(R.color.statis_right);
                }
                List<Float> value = entry.getValue();
                List<BarEntry> entities = new ArrayList<>();
                for (int i = 0; i < value.size(); i++) {
                    // Bars start at x equal to the month index; groupBars later shifts them into
                    // side-by-side pairs.
                    entities.add(new BarEntry(i, (value.get(i))));
                }
                BarDataSet dataSet = new BarDataSet(entities, null);
                initBarDataSet(dataSet, color, keyName);
                barDateSets.add(dataSet);
            }
        }

        IAxisValueFormatter formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (xValues.isEmpty()) {
                    return "";
                }
                // Labels are chosen by the integer part of the axis value, wrapped with modulo so
                // that values at or past the month count cannot index beyond the list.
                return xValues.get((int) (Math.abs(value) % xValues.size()));

            }
        };
        xAxis.setValueFormatter(formatter);
        rightAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return (int) value + "";
            }
        });
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return (int) value + "";
            }
        });

        BarData data = new BarData(barDateSets);
        data.setBarWidth(0.13f); // set custom bar width
        float groupSpace = 0.5f;
        float barSpace = 0.12f;
        // Group width is 2 × (0.13 bar + 0.12 space) + 0.5 group space = 1.0, so each month's pair
        // fills exactly one x unit starting at 0. That is why the x axis spans 0 to the number of
        // months and its labels are centred.
        data.groupBars(0.00f, groupSpace, barSpace);
        barChart.setData(data);

        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(xValues.size());
        xAxis.setCenterAxisLabels(true);

        // 执行动画
        barChart.animateY(1000);
        barChart.invalidate();
    }

    private void initBarChart(BarChart barChart) {
        barChart.setNoDataText("");
        barChart.setBackgroundColor(Color.WHITE);
        barChart.setDrawValueAboveBar(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.setHighlightFullBarEnabled(false);

        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setDragEnabled(false);
        barChart.setScaleXEnabled(false);
        barChart.setScaleYEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.setDrawBorders(false);

        Description description = new Description();
        description.setEnabled(false);
        barChart.setDescription(description);
        // These animations run before any data is set; showBarChart animates the y axis again
        // after each load.
        barChart.animateY(1000, Easing.EasingOption.Linear);
        barChart.animateX(1000, Easing.EasingOption.Linear);

        xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps labels on whole x units, matching one group per month.
        xAxis.setGranularity(1f);

        leftAxis = barChart.getAxisLeft();
        rightAxis = barChart.getAxisRight();

        xAxis.setDrawGridLines(false);
        leftAxis.setDrawGridLines(false);
        rightAxis.setDrawGridLines(false);

        // Both y axes start at 0; showBarChart later sets their tops from the data.
        leftAxis.setAxisMinimum(0);
        rightAxis.setAxisMinimum(0);

        legend = barChart.getLegend();
        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextSize(11f);

        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
    }

    /**
     * The key name picks the axis: the first series key goes to the left axis and anything else to
     * the right, matching the colour choice in showBarChart.
     */
    private void initBarDataSet(BarDataSet barDataSet, int color, String keyName) {
        barDataSet.setColor(color);
        barDataSet.setFormLineWidth(1f);
        barDataSet.setFormSize(15.f);
        barDataSet.setDrawValues(false);
        if (keyName.equals("月度营收入")) {
            barDataSet.setAxisDependency(leftAxis.getAxisDependency());
        } else {
            barDataSet.setAxisDependency(rightAxis.getAxisDependency());
        }
    }

    /**
     * Rounds a value up to a chart ceiling strictly greater than it. Above 10 only the two leading
     * digits of the integer part count: 1234.5 gives head 12, which rounds to 15 and is scaled by
     * 10^2 to 1500, and 47 gives 50.
     */
    public static int getMax(float max) {
        int max1 = (int) max;
        String str = String.valueOf(max1);
        if (max > 10f) {
            // round the two leading digits up to the next multiple of 5, then scale back
            String head = str;
            if (str.length() > 2) {
                head = str.substring(0, 2);
            }
            int roundedHead = Integer.valueOf(head) / 5 * 5 + 5;
            return roundedHead * ((int) Math.pow(10, (str.length() - 2)));
        } else {
            // Values up to 10 go to the next multiple of 5 above the integer part: 8 gives 10, 10
            // gives 15, and 0 gives 5.
            return max1 / 5 * 5 + 5;
        }

    }
}
