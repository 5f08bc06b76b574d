/*
 * Assigns the fragment's tabLayout and viewPager fields from the views with matching ids under the
 * given root. Each lookup is required and type-checked, and unbind sets both fields back to null.
 */
package com.sx.kaixinhu.ui.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.sx.kaixinhu.R;

public class NewFoodMenuFragment_ViewBinding implements Unbinder {
  private NewFoodMenuFragment target;

  public NewFoodMenuFragment_ViewBinding(NewFoodMenuFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    NewFoodMenuFragment target = this.target;
    // A second unbind throws, because target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
