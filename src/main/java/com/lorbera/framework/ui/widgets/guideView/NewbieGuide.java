/*
 * Collects the activity, an optional anchor, a label, the alwaysShow flag and the pages in a
 * fluent builder and hands them all to a Controller on build; showing the guide and checking
 * whether it was shown before are left to the Controller.
 */
package com.lorbera.framework.ui.widgets.guideView;

import android.app.Activity;
import android.view.View;

import com.lorbera.framework.ui.widgets.guideView.core.Controller;
import com.lorbera.framework.ui.widgets.guideView.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导入口：NewbieGuide.with(activity).anchor(view).setLabel("x").addGuidePage(page).build().show()。
 * 同一 label 默认只显示一次，alwaysShow(true) 时每次都显示。
 */
public class NewbieGuide {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private View anchor;
        private String label;
        private boolean alwaysShow;
        /**
         * Pages are kept in the order added, and the Controller shows them in that order.
         */
        private final List<GuidePage> guidePages = new ArrayList<>();

        Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * 引导层放在哪个布局上（FrameLayout 时直接放在它上面，否则盖住整个页面内容）
         */
        public Builder anchor(View anchor) {
            // May stay null: the Controller then places the overlay on the activity's content
            // view.
            this.anchor = anchor;
            return this;
        }

        /**
         * 引导的标识，用来记录是否显示过
         */
        public Builder setLabel(String label) {
            // With a null label nothing is recorded, so the guide shows every time.
            this.label = label;
            return this;
        }

        public Builder alwaysShow(boolean alwaysShow) {
            this.alwaysShow = alwaysShow;
            return this;
        }

        public Builder addGuidePage(GuidePage page) {
            guidePages.add(page);
            return this;
        }

        public Controller build() {
            // Each build gives a new Controller, which copies the page list, so pages added
            // afterwards do not reach it.
            return new Controller(activity, anchor, label, alwaysShow, guidePages);
        }
    }
}
