package com.lorbera.framework.ui.widgets.ptr;

import android.view.View;

/**
 * Decides whether a PtrFrameLayout may be pulled down and starts the refresh.
 */
public interface PtrHandler {

    /**
     * Asked when the finger moves down; true lets the pull begin (usually: the content is at its top).
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * The refresh begins; call frame.refreshComplete() when it has finished.
     */
    void onRefreshBegin(PtrFrameLayout frame);
}
