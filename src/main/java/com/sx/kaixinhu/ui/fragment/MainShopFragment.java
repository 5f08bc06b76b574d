/*
 * Shop tab screen: on setup it switches the status bar to light mode, shows the shop title without
 * a back button, and stretches the root layout to fill its parent. Its lazy-load hooks do nothing.
 */
package com.sx.kaixinhu.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.utils.StatusBarUtil;
import com.sx.kaixinhu.R;

public class MainShopFragment extends BaseLazyFragment {
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_main_tab_shop;
    }

    @Override
    protected void initViewsAndEvents() {
        StatusBarUtil.setLightMode(getActivity());
        initTitleBar(getResources().getString(R.string.tab_shop));
        mTitleBarView.setBackVisibility(View.GONE);
        LinearLayout linearLayout = (LinearLayout) $(R.id.ll_root);
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        linearLayout.setLayoutParams(layoutParams);

    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The light status bar is applied again each time the fragment becomes visible after being
        // hidden.
        if (!hidden) {
            StatusBarUtil.setLightMode(getActivity());
        }
    }
}
