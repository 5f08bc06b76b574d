package com.lorbera.framework.ui.widgets.stickyitemdecoration;

/**
 * StickyItemDecoration 的回调
 */
public interface OnStickyChangeListener {
    /**
     * 吸顶头要显示；offset 为它应上移的距离（≤0，下一个分组头把它往上推时为负）
     */
    void onScrollable(int offset);

    /**
     * 列表顶部没有分组头，吸顶头应隐藏
     */
    void onInVisible();
}
