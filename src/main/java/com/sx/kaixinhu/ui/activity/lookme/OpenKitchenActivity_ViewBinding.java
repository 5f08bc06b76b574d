/*
 * Fills OpenKitchenActivity's four view fields by id from a root view, and nulls them again on
 * unbind. The one-argument constructor uses the window's decor view as that root.
 */
package com.sx.kaixinhu.ui.activity.lookme;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.sx.kaixinhu.R;

public class OpenKitchenActivity_ViewBinding implements Unbinder {
    private OpenKitchenActivity target;

    public OpenKitchenActivity_ViewBinding(OpenKitchenActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public OpenKitchenActivity_ViewBinding(OpenKitchenActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, so layout and field types must agree.
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multiStateView, "field 'multiStateView'", MultiStateView.class);
    }

    @Override
    public void unbind() {
        OpenKitchenActivity target = this.target;
        // The target reference is cleared on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titlebar = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.multiStateView = null;
    }
}
