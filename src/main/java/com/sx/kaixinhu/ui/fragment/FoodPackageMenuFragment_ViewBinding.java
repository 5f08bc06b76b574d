/*
 * Binds the menu fragment's RecyclerView and MultiStateView from the inflated layout, and clears
 * them again on unbind.
 */
package com.sx.kaixinhu.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbera.framework.ui.widgets.MultiStateView;
import com.sx.kaixinhu.R;

public class FoodPackageMenuFragment_ViewBinding implements Unbinder {
  private FoodPackageMenuFragment target;

  public FoodPackageMenuFragment_ViewBinding(FoodPackageMenuFragment target, View source) {
    this.target = target;

    // Fails with an exception if the layout has no view with this id or it is of another type.
    target.ryFoodInfo = Utils.findRequiredViewAsType(source, R.id.ryFoodInfo, "field 'ryFoodInfo'", RecyclerView.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multiStateView, "field 'multiStateView'", MultiStateView.class);
  }

  @Override
  public void unbind() {
    FoodPackageMenuFragment target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ryFoodInfo = null;
    target.multiStateView = null;
  }
}
