package com.sx.kaixinhu.model;

import java.util.Map;

/**
 * LineChartView 的一条折线：横坐标文字 -> 数值，线的颜色，是否画圆点和数值文字。
 */
public class LineChartDataModel {

    private Map<String, Float> data;
    private int lineColor;
    private boolean showCircle = true;
    private boolean showText = true;

    public Map<String, Float> getData() {
        return data;
    }

    public void setData(Map<String, Float> data) {
        this.data = data;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public boolean isShowCircle() {
        return showCircle;
    }

    public void setShowCircle(boolean showCircle) {
        this.showCircle = showCircle;
    }

    public boolean isShowText() {
        return showText;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }
}
