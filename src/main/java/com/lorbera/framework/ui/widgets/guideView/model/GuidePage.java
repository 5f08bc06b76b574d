/*
 * One guide page: its highlights in the order added, and whether a tap anywhere moves on.
 */
package com.lorbera.framework.ui.widgets.guideView.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页引导：若干高亮区域。everywhereCancelable 为 true（默认）时点任意处进入下一页或结束。
 */
public class GuidePage {

    private final List<HighLight> highLights = new ArrayList<>();
    /**
     * True by default, so any tap moves to the next page unless turned off.
     */
    private boolean everywhereCancelable = true;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    /**
     * @param round   圆角半径（px）
     * @param padding 高亮区域向外扩展的距离（px）
     */
    public GuidePage addHighLightWithOptions(View view, HighLight.Shape shape, int round, int padding, HighlightOptions options) {
        // Returns this for chaining; highlights are processed and drawn in the order added.
        highLights.add(new HighLight(view, shape, round, padding, options));
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean everywhereCancelable) {
        this.everywhereCancelable = everywhereCancelable;
        return this;
    }

    public boolean isEverywhereCancelable() {
        return everywhereCancelable;
    }

    public List<HighLight> getHighLights() {
        // The list itself is returned, and the Controller reads it when the page is displayed.
        return highLights;
    }
}
