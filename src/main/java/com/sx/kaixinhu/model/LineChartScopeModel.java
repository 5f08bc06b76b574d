package com.sx.kaixinhu.model;

/**
 * LineChartView 上的一条水平参考线（如正常范围的上下限），画成虚线并在右端标出文字。
 */
public class LineChartScopeModel {

    private Float yLineValue;
    private int lineColor;
    private String text;

    public LineChartScopeModel(Float yLineValue, int lineColor, String text) {
        this.yLineValue = yLineValue;
        this.lineColor = lineColor;
        this.text = text;
    }

    public Float getyLineValue() {
        return yLineValue;
    }

    public int getLineColor() {
        return lineColor;
    }

    public String getText() {
        return text;
    }
}
