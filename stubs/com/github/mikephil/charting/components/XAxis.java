// Stand-in for MPAndroidChart 3.0.x (not served by any registry): the x axis (labels drawn below the chart).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    /** Labels are drawn below the chart, the only position used. */
    public void setPosition(XAxisPosition position) {
    }
}
