/*
 * Supplies a layout to the lazy-fragment base class; every lifecycle hook here is left empty, so
 * the layout is shown as inflated.
 */
package com.sx.kaixinhu.ui.fragment;

import com.lorbera.framework.ui.BaseLazyFragment;
import com.sx.kaixinhu.R;

public class HomeButtonFragment extends BaseLazyFragment{
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_home_button;
    }

    @Override
    protected void initViewsAndEvents() {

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
}
