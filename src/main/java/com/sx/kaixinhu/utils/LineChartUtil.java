/*
 * Prepares data for LineChartView. Each drawing method pairs x labels with values, wraps them in
 * LineChartDataModel series, and computes a shared list of y-axis ticks through getYScale before
 * passing everything to setValue. drawLine draws one series plus horizontal reference lines whose
 * values also widen the y range. drawLineHasAverage draws two series against one axis.
 */
package com.sx.kaixinhu.utils;

import com.sx.kaixinhu.model.LineChartDataModel;
import com.sx.kaixinhu.model.LineChartScopeModel;
import com.sx.kaixinhu.ui.widget.LineChartView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineChartUtil {

    private String TAG = LineChartUtil.class.getSimpleName();

    public static void drawLine(LineChartView lineChartView, List<String> xScale, List<Float> dataList,
                                List<LineChartScopeModel> list, int lineColor, int backgroundColor, float DEV, boolean hasSharp) {
        //默认数据info
        Map<String, Float> map = new HashMap<String, Float>();
        // dataList must have at least as many entries as xScale. Values are keyed by label, so a
        // repeated label keeps only its last value.
        for (int i = 0; i < xScale.size(); i++) {
            map.put(xScale.get(i), dataList.get(i));
        }

        //默认画线
        List<LineChartDataModel> lineChartData = new ArrayList<>();
        LineChartDataModel sPlotLineData1 = new LineChartDataModel();
        sPlotLineData1.setLineColor(lineColor);
        sPlotLineData1.setData(map);
        lineChartData.add(sPlotLineData1);

        //纵坐标scale
        List<Float> yScale;

        List<Float> yScaleArray = new ArrayList<Float>();
        if (dataList.size() == 1) {
            yScaleArray.add(dataList.get(0));
        } else {
            yScaleArray.addAll(dataList);
        }

        // Each reference line's y value joins the range, so the axis reaches it even when it lies
        // outside the data.
        for (LineChartScopeModel model : list) {
            yScaleArray.add(model.getyLineValue());
        }

        yScale = getYScale(yScaleArray, DEV);

        //初始化LineChartView图表
        lineChartView.setValue(xScale, yScale, lineChartData, list, backgroundColor, hasSharp);
    }

    public static void drawLineHasAverage(LineChartView lineChartView, List<String> xScale, List<Float> dataList, List<Float> dataList2,
                                          int lineColor, int lineColor2, float DEV, boolean hasSharp) {
        //默认数据info
        Map<String, Float> map = new HashMap<String, Float>();
        for (int i = 0; i < xScale.size(); i++) {
            map.put(xScale.get(i), dataList.get(i));
        }

        //默认画线
        List<LineChartDataModel> lineChartData = new ArrayList<>();
        LineChartDataModel sPlotLineData1 = new LineChartDataModel();
        sPlotLineData1.setLineColor(lineColor);
        sPlotLineData1.setData(map);

        Map<String, Float> map2 = new HashMap<>();
        for (int i = 0; i < xScale.size(); i++) {
            map2.put(xScale.get(i), dataList2.get(i));
        }

        LineChartDataModel sPlotLineData2 = new LineChartDataModel();
        sPlotLineData2.setLineColor(lineColor2);
        sPlotLineData2.setData(map2);
        sPlotLineData2.setShowText(false);
        // The second series never shows value text, and shows point circles only when it has one
        // point or none.
        sPlotLineData2.setShowCircle(dataList2.size() <= 1 ? true : false);
        lineChartData.add(sPlotLineData2);
        lineChartData.add(sPlotLineData1);

        //纵坐标scale
        List<Float> yScaleArray = new ArrayList<Float>();
        // The axis spans both series, so neither runs off the chart.
        yScaleArray.addAll(dataList);
        yScaleArray.addAll(dataList2);
        List<Float> yScale = getYScale(yScaleArray, DEV);

        //初始化LineChartView图表
        lineChartView.setValue(xScale, yScale, lineChartData, hasSharp);
    }

    /**
     * Builds evenly spaced ticks from one step below the rounded minimum up to the rounded maximum
     * plus one step. With DEV 1 and values 36.4 to 37.8, the bounds are 36 and 38+1=39, giving 35
     * to 39. With DEV 10 and values 12 to 87, the bounds are 10 and 90+10=100, giving 0 to 100 in
     * tens. The list must be non-empty because Collections.max throws on an empty list, and DEV
     * must be positive for the loop to end.
     */
    private static List<Float> getYScale(List<Float> yScaleArray, float DEV) {
        float max = 0;
        float min = 0;

        float max1 = Collections.max(yScaleArray);
        float min1 = Collections.min(yScaleArray);

        //根据DEV处理Y纵坐标
        if (DEV <= 1) {
            max = (Math.round(max1) + DEV);
            min = (Math.round(min1));
        } else {
            max = (Math.round(max1 / 10) * 10 + DEV);
            min = (Math.round(min1 / 10) * 10);
        }

        List<Float> scaleArray = new ArrayList<>();
        for (float i = min - DEV; i <= max; i += DEV) {
            scaleArray.add(i);
        }

        return scaleArray;
    }
}
