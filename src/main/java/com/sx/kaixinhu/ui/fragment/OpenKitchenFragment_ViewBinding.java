/*
 * Assigns the open-kitchen fragment's six bound views from the given root by id: the left category
 * list, the total and offline labels, the third-level label, the camera grid and the no-data
 * layout. Each lookup is required and type-checked, and unbind clears them all.
 */
package com.sx.kaixinhu.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sx.kaixinhu.R;

public class OpenKitchenFragment_ViewBinding implements Unbinder {
  private OpenKitchenFragment target;

  public OpenKitchenFragment_ViewBinding(OpenKitchenFragment target, View source) {
    this.target = target;

    target.recyclerViewLeft = Utils.findRequiredViewAsType(source, R.id.recyclerView_left, "field 'recyclerViewLeft'", RecyclerView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.tvOffline = Utils.findRequiredViewAsType(source, R.id.tv_offline, "field 'tvOffline'", TextView.class);
    target.tvCamType = Utils.findRequiredViewAsType(source, R.id.tv_cam_type, "field 'tvCamType'", TextView.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.layoutNoData = Utils.findRequiredViewAsType(source, R.id.layout_nodata, "field 'layoutNoData'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OpenKitchenFragment target = this.target;
    // Unbinding twice throws, because target is cleared on the first call; after that, the
    // fragment's bound fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewLeft = null;
    target.tvTotal = null;
    target.tvOffline = null;
    target.tvCamType = null;
    target.rvContent = null;
    target.layoutNoData = null;
  }
}
