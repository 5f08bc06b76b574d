/*
 * Shows a headmaster statistics screen: a grouped bar chart of monthly income and order counts
 * with a total income figure, above a paged list of order records. initViewsAndEvents binds views
 * and configures the chart, then wires listeners, then starts two requests in initData. The chart
 * request ends in showBarChart, and each page of orders is merged into statisWaterAdapter. The
 * page and type fields are shared by the refresh, load-more and tab listeners and the request
 * methods. A failed request puts multiStateView in its error state with a retry that re-runs
 * initData, and tapping the chart or an order section opens a detail screen.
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

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StatisLeaderActivity extends BaseActivity {

    /**
     * Next page to request; refresh and tab changes set it back to 1, and load-more increments it
     * before requesting.
     */
    private int      page      = 1;
    private String[] data      = {"订餐流水"};

    /**
     * Rows per page sent with both paged order requests.
     */
    final  int PAGE_SIZE = 15;

    private NestedScrollView nes_all;

    private BarChart  barChart;
    private SmartRefreshLayout mSmartRefresh;
    private TextView tv_all_money;
    private RelativeLayout rl_teacher_water;
    private TabLayout tab_water;
    private RelativeLayout rl_headmaster_water;
    private RecyclerView            ry_water;
    private RelativeLayout          rl_top_water;
    private TextView tv_top_water;
    private MultiStateView multiStateView;
    private MultiStateView multiStateViews;
    private XAxis   xAxis;
    private YAxis leftAxis;
    private YAxis rightAxis;
    private Legend legend;
    /**
     * Order category passed to pageAllOrder: 1 for the tab whose text matches the title in data, 2
     * for any other tab.
     */
    private int type = 1;

    private StatisWaterAdapter statisWaterAdapter;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_statis;
    }

    @Override
    protected void initViewsAndEvents() {
        // Order matters: initEvent and initData use the views, axes and adapter that initView
        // assigns.
        initView();
        initEvent();
        initData();
    }

    /**
     * 初始化界面View
     */
    private void initView() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarColor(R.color.Cr_F5F6F7)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar)).init();
        initTitleBar("统计",true);
        mTitleBarView.setDivingLineVisibility(View.GONE);
        mTitleBarView.setBackgroundResource(com.lorbera.framework.R.color.title_bar_color_new);
        nes_all =$(R.id.nes_all);
        barChart =$(R.id.barChart);
        tv_all_money =$(R.id.tv_all_money);
        rl_teacher_water =$(R.id.rl_teacher_water);
        tab_water =$(R.id.tab_water);
        rl_headmaster_water =$(R.id.rl_headmaster_water);
        ry_water =$(R.id.ry_water);
        rl_top_water =$(R.id.rl_top_water);
        tv_top_water =$(R.id.tv_top_water);
        multiStateView =$(R.id.multiStateView);
        multiStateViews =$(R.id.multiStateViews);
        mSmartRefresh =$(R.id.ptrFrame);

        // Must run before any data arrives, because showBarChart writes to the xAxis, leftAxis and
        // rightAxis fields assigned here.
        initBarChart(barChart);

        ry_water.setLayoutManager(new LinearLayoutManager(mContext));
        statisWaterAdapter=new StatisWaterAdapter(mContext);
        ry_water.setAdapter(statisWaterAdapter);
    }

    private void initBarChart(final BarChart barChart) {
        // An empty no-data text keeps the chart blank until the statistics request succeeds.
        barChart.setNoDataText("");
        barChart.setBackgroundColor(Color.WHITE);//背景颜色
        barChart.setDrawValueAboveBar(false);//数值是在上方还是下方

        barChart.setDrawGridBackground(false);//是否在后面画出网格
        barChart.setDrawBarShadow(false);//底面阴影

        //点击时是否高亮整组柱子
        barChart.setHighlightFullBarEnabled(false);
        // Zoom, drag and scaling are all turned off so the grouped bars stay at the fixed layout
        // computed in showBarChart.
        barChart.setDoubleTapToZoomEnabled(false);

        //是否可以拖拽
        barChart.setDragEnabled(false);
        barChart.setScaleXEnabled(false);
        barChart.setScaleYEnabled(false);
        barChart.setScaleEnabled(false);
        //设置边框显示
        barChart.setDrawBorders(false);

        Description description = new Description();
        //是否显示Description
        description.setEnabled(false);
        barChart.setDescription(description);
        //设置动画
        barChart.animateY(1000, Easing.EasingOption.Linear);//Y轴动画
        barChart.animateX(1000, Easing.EasingOption.Linear);//X轴动画

        xAxis = barChart.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);

        leftAxis = barChart.getAxisLeft();
        rightAxis = barChart.getAxisRight();

        xAxis.setDrawGridLines(false);
        leftAxis.setDrawGridLines(false);
        rightAxis.setDrawGridLines(false);

        // Both value axes start at zero; their maximums are set on each load in showBarChart.
        leftAxis.setAxisMinimum(0);
        rightAxis.setAxisMinimum(0);

        legend = barChart.getLegend();
        //设置图例形状，NONE 表示不显示
        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextSize(11f);

        //显示位置 右上方
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //是否绘制在图表里面
        legend.setDrawInside(false);
    }

    /**
     * 初始化界面事件
     */
    private void initEvent() {
        // The pinned header, the order section and the teacher section all open the same filter
        // screen with isHead set to true.
        rl_top_water.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent=new Intent(mContext,ScreenLeaderWaterActivity.class);
                intent.putExtra("isHead",true);
                startActivity(intent);
            }
        });
        nes_all.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // getLocalVisibleRect returns true while any part of rl_headmaster_water is on
                // screen; once it scrolls fully out, the pinned rl_top_water appears and the title
                // bar turns white, and scrolling back reverses both.
                Rect localRect = new Rect();
                nes_all.getHitRect(localRect);
                if (rl_headmaster_water.getLocalVisibleRect(localRect)) {
                    rl_top_water.setVisibility(View.GONE);
                    mTitleBarView.setBackgroundResource(com.lorbera.framework.R.color.title_bar_color_new);
                } else {
                    rl_top_water.setVisibility(View.VISIBLE);
                    mTitleBarView.setBackgroundResource(R.color.white);
                }
            }
        });

        barChart.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent=new Intent(mContext,StatisLeaderFlowActivity.class);
                startActivity(intent);
            }
        });

        rl_headmaster_water.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent=new Intent(mContext,ScreenLeaderWaterActivity.class);
                intent.putExtra("isHead",true);
                startActivity(intent);
            }
        });

        rl_teacher_water.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent=new Intent(mContext,ScreenLeaderWaterActivity.class);
                intent.putExtra("isHead",true);
                startActivity(intent);
            }
        });

        tab_water.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are told apart by their text: the one matching the title in data selects
                // type 1, any other selects 2, and a tab with null text changes nothing. The list
                // then reloads from page 1 through pageAllOrder.
                if (tab.getText()!=null){
                    if (tab.getText().equals("订餐流水")){
                        type=1;
                    }else {
                        type=2;
                    }
                    page=1;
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

        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads both the chart and the first page of orders.
                page = 1;
                setHeaderStatis();
                setHeaderWater(page);
            }
        });
        mSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // The field advances before the request, so each load-more asks for the page after
                // the last one requested.
                page++;
                setHeaderWater(page);
            }
        });
    }

    /**
     * 初始化界面数据
     */
    private void initData() {
        // Only the headmaster layout is used: the teacher section and the type tab stay hidden,
        // and the pinned header gets its label here.
        rl_teacher_water.setVisibility(View.GONE);
        rl_headmaster_water.setVisibility(View.VISIBLE);
        tab_water.setVisibility(View.GONE);
        setHeaderStatis();
        setHeaderWater(page);
        tv_top_water.setText("订餐流水");
    }

    //园长 收入统计 订餐流水
    private void setHeaderStatis() {
        // On success the content state is shown and the list goes to showBarChart; on failure the
        // server message is written into the error view, and its retry button re-runs initData,
        // which repeats both requests.
        ApiStatis.principalStatistics(mContext, new ApiBase.ResponseMoldel<List<StatisModel>>() {
            @Override
            public void onFailure(final int code, final String msg) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                ((TextView)multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(msg);
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        initData();
                    }
                });
            }

            @Override
            public void onSuccess(final List<StatisModel> result) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                showBarChart(result);
            }
        });

    }

    //园长 订餐流水 订餐流水
    private void setTeacherWater(int page) {
        // Same paging and state handling as setHeaderWater, but through pageAllOrder and filtered
        // by the type field.
        ApiStatis.pageAllOrder(mContext, type,page,PAGE_SIZE,"",null,new ApiBase.ResponseMoldel<StatisWaterResultMoudel>() {
            @Override
            public void onFailure(final int code, final String msg) {
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                ((TextView)multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(msg);
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        initData();
                    }
                });
            }

            @Override
            public void onSuccess(final StatisWaterResultMoudel result) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                // The method parameter page shadows the field, so this tests the page this request
                // was sent for.
                if (page==1){
                    if (result.getDatas().size()<=0){
                        multiStateViews.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    }else {
                        multiStateViews.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        statisWaterAdapter.setList(result.getDatas());
                    }
                }else {
                    statisWaterAdapter.addList(result.getDatas());
                }
                statisWaterAdapter.notifyDataSetChanged();
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
            }
        });
    }

    //校长 订餐流水
    private void setHeaderWater(int page) {
        // Page 1 replaces the adapter's list, or shows the empty state in multiStateViews when no
        // rows come back; later pages are appended. Both the refresh and load-more indicators are
        // stopped on success and on failure, since either one may have started the request.
        ApiStatis.pageOrder(mContext, page,PAGE_SIZE,"","",new ApiBase.ResponseMoldel<StatisWaterResultMoudel>() {
            @Override
            public void onFailure(final int code, final String msg) {
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                ((TextView)multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(msg);
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        initData();
                    }
                });
            }

            @Override
            public void onSuccess(final StatisWaterResultMoudel result) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                // The parameter page shadows the field and is captured by the callback, so this
                // tests the page the request was sent for even if the field has changed since.
                if (page==1){
                    if (result.getDatas().size()<=0){
                        multiStateViews.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    }else {
                        multiStateViews.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        statisWaterAdapter.setList(result.getDatas());
                    }
                }else {
                    statisWaterAdapter.addList(result.getDatas());
                }
                statisWaterAdapter.notifyDataSetChanged();
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
            }
        });
    }

    //显示柱形图
    private void showBarChart(List<StatisModel> statisModelList) {
        // Incomes are summed and divided by 100 for the total, e.g. incomes 12000 and 345 sum to
        // 12345 and show as "123.45".
        double tatol=0;
        for (int i=0; i<statisModelList.size(); i++){
            tatol=tatol+statisModelList.get(i).getIncome();
        }
        DecimalFormat df = new DecimalFormat("#0.00");
        BigDecimal bigDecimal =new BigDecimal(tatol/(double)100);
        tv_all_money.setText(df.format(bigDecimal.doubleValue()));
        final List<String> xValues = new ArrayList<>();
        List<Float> liveValue= new ArrayList<>();
        List<Float> deathValue= new ArrayList<>();
        float value1=0;
        float value2=0;
        int i,j;
        // One pass builds the month labels and both value series and tracks each axis maximum. A
        // new maximum is taken only when a value exceeds the current rounded one: incomes 347 then
        // 349 give 350 after the first and leave it unchanged. With an empty list both maximums
        // stay 0.
        for (i=0; i<statisModelList.size(); i++) {
            xValues.add(statisModelList.get(i).getMonth());
            liveValue.add(statisModelList.get(i).getIncome());
            deathValue.add(statisModelList.get(i).getNumbers());
            if (statisModelList.get(i).getIncome()>value1){
                value1=getMax(statisModelList.get(i).getIncome());
            }
            if (statisModelList.get(i).getNumbers()>value2){
                value2=getMax(statisModelList.get(i).getNumbers());
            }
        }

        leftAxis.resetAxisMaximum();
        rightAxis.resetAxisMaximum();
        // Each series gets its own axis scale, so income and order counts can differ widely in
        // size and still both fill the chart height.
        leftAxis.setAxisMaximum(value1);
        rightAxis.setAxisMaximum(value2);
        //有几条坐标 就设置在y轴设置几个 不然显示不准确
        leftAxis.setLabelCount(6, true);
        // Six forced labels split 0..max into five equal steps, e.g. a maximum of 350 gives 0, 70,
        // 140, 210, 280, 350, which the integer formatters below print as whole numbers.
        rightAxis.setLabelCount(6, true);
        // LinkedHashMap keeps insertion order, so the income set is added first and draws as the
        // left bar of each group; the key string decides both color and axis in initBarDataSet.
        LinkedHashMap<String,List<Float>> valueMap = new LinkedHashMap<>();
        valueMap.put("月度营收入",liveValue);
        valueMap.put("订餐人数",deathValue);


        ArrayList<IBarDataSet> lineDataSets = new ArrayList<IBarDataSet>();
        for (Map.Entry<String,List<Float>> entry : valueMap.entrySet()) {
            String key = entry.getKey();
            int color;
            if (key.equals("月度营收入")){
                color= getResources().getColor(R.color.statis_left);
            }else {
                color= getResources().getColor(R.color.statis_right);
            }

            List<Float> value = entry.getValue();
            List<BarEntry> barEntries = new ArrayList<>();
            for (j = 0; j < value.size(); j++) {
                // Each entry's x is its month index; groupBars later shifts the bars into their
                // group slots.
                barEntries.add(new BarEntry(j, value.get(j)));
            }

            //每一个BarDataSet代表一类柱状图
            BarDataSet barDataSet = new BarDataSet(barEntries, null);
            initBarDataSet(barDataSet, color, key);
            lineDataSets.add(barDataSet);

        }

        //X轴自定义坐标
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (xValues.isEmpty()) {
                    return "";
                }
                // With centered labels the axis asks for values such as 0.5 or 1.5; the int cast
                // maps them to months 0 and 1, and the modulo keeps any out-of-range value inside
                // the list.
                return xValues.get((int) Math.abs(value) % xValues.size());
            }
        });

        //右侧y轴自定义坐标
        rightAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return  "" + (int) value;
            }
        });

        //左侧y轴自定义坐标
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return  "" + (int) value;
            }
        });

        // One group spans (0.13 bar width + 0.12 bar space) × 2 data sets + 0.5 group space = 1.0,
        // so each month takes exactly one x unit starting at 0.
        BarData chartData = new BarData(lineDataSets);
        //柱状图的宽度
        chartData.setBarWidth(0.13f);
        //设置柱状图之间的间距
        chartData.groupBars(0,0.5f,0.12f);
        barChart.setData(chartData);
        // The range 0..month count matches the one-unit groups; e.g. six months span 0 to 6 with
        // each label centered on its group.
        xAxis.setAxisMinimum(0);
        //X轴最大值按月份数量设置
        xAxis.setAxisMaximum(xValues.size());
        //图表是水平居中 不加这段 图标会偏右边
        xAxis.setCenterAxisLabels(true);
    }

    /**
     * Sets the color, hides per-bar values and binds the set to an axis: the income key to the
     * left axis, every other key to the right one.
     */
    private void initBarDataSet(BarDataSet barDataSet, int color, String key) {
        //设置柱形图颜色
        barDataSet.setColor(color);
        barDataSet.setFormLineWidth(1f);
        barDataSet.setFormSize(15.f);
        //不显示坐标点的数据
        barDataSet.setDrawValues(false);

        if (key.equals("月度营收入")){
            barDataSet.setAxisDependency(leftAxis.getAxisDependency());
        }else {
            barDataSet.setAxisDependency(rightAxis.getAxisDependency());
        }
    }

    /**
     * 获取当前值接近的最大值
     * @param num
     *            需要转换的值
     * @return 整形值
     */
    public static int getMax(float num) {
        // Rounds a value up to a coarse axis maximum. Above 10, the first two digits of the
        // integer part go up to the next multiple of 5 and are scaled back by the remaining digit
        // count: 347.5 gives head 34, (34/5)*5+5 = 35, times 10 = 350, and 12.3 gives 15. At 10 or
        // below the integer part is rounded the same way: 7 gives 10, 10 gives 15. An exact
        // multiple still moves up one step, e.g. 50 gives 55.
        int Max = 0;
        int cont = (int) num;
        //整数部分的数字
        String str = String.valueOf(cont);
        if (num>10){
            // 如果需要处理的目标值大于 10 ，取前两位数字向上取到5的倍数，再按原位数放大；
            String head = str;
            if (head.length()>2){
                head=head.substring(0,2);
            }
            Max = (Integer.valueOf(head) / 5) * 5 + 5;
            Max = Max * (int) Math.pow(10, (str.length() - 2));
        } else{
            //如果需要处理的目标值不大于 10 ，取整数部分向上取到5的倍数
            Max = (cont / 5) * 5 + 5;
        }
        return Max;
    }
}
