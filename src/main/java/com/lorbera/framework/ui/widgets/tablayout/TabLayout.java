/*
 * Subclasses Material's TabLayout without adding behaviour. Both constructors pass straight to the
 * parent.
 */
package com.lorbera.framework.ui.widgets.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 框架的标签栏：即 Material 的 TabLayout（Tab、OnTabSelectedListener、MODE_FIXED/MODE_SCROLLABLE、
 * setupWithViewPager 都沿用它的）。
 */
public class TabLayout extends com.google.android.material.tabs.TabLayout {

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
