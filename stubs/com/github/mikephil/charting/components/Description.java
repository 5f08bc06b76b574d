// Stand-in for MPAndroidChart 3.0.x (not served by any registry): the chart's description text; the callers only switch it off, so none is drawn.
package com.github.mikephil.charting.components;

public class Description {

    public void setEnabled(boolean enabled) {
    }
}
