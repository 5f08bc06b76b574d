/*
 * Holds the optional explanatory layout for one highlight. The Builder fills a single instance and
 * build returns that same instance, so setter calls made after build still change it.
 */
package com.lorbera.framework.ui.widgets.guideView.model;

/**
 * 高亮区域的附加设置：相对高亮位置摆放的说明布局。
 */
public class HighlightOptions {

    private RelativeGuide relativeGuide;

    public RelativeGuide getRelativeGuide() {
        return relativeGuide;
    }

    public static class Builder {
        private final HighlightOptions options = new HighlightOptions();

        public Builder setRelativeGuide(RelativeGuide relativeGuide) {
            options.relativeGuide = relativeGuide;
            return this;
        }

        public HighlightOptions build() {
            return options;
        }
    }
}
