/*
 * Binds the activity's tabLayout and viewPager fields to their views by id, and sets the fields
 * back to null on unbind. The one-argument constructor looks the views up under the window's decor
 * view.
 */
package com.sx.kaixinhu.ui.activity.foodmenu;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.sx.kaixinhu.R;

public class FoodPackageDetailsActivity_ViewBinding implements Unbinder {
    private FoodPackageDetailsActivity target;

    public FoodPackageDetailsActivity_ViewBinding(FoodPackageDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FoodPackageDetailsActivity_ViewBinding(FoodPackageDetailsActivity target, View source) {
        this.target = target;

        // Throws when the id is missing from the layout or the view has another type, so a layout
        // mismatch surfaces at bind time.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        FoodPackageDetailsActivity target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
    }
}
