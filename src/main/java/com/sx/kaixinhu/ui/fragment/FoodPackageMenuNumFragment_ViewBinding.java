/*
 * Binds the measured-menu fragment's RecyclerView and MultiStateView from its layout, and clears
 * both fields on unbind.
 */
package com.sx.kaixinhu.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbera.framework.ui.widgets.MultiStateView;
import com.sx.kaixinhu.R;

public class FoodPackageMenuNumFragment_ViewBinding implements Unbinder {
  private FoodPackageMenuNumFragment target;

  public FoodPackageMenuNumFragment_ViewBinding(FoodPackageMenuNumFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multiStateView, "field 'multiStateView'", MultiStateView.class);
  }

  @Override
  public void unbind() {
    FoodPackageMenuNumFragment target = this.target;
    // Unbinding twice throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.multiStateView = null;
  }
}
