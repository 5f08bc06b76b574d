/*
 * Serves a fixed list of already-built views as ViewPager pages. Each page's view is attached when
 * the pager needs it and detached when the pager drops it.
 */
package com.sx.kaixinhu.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class LookmeViewPagerAdapter extends PagerAdapter {
    List<View> views;

    public LookmeViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    /**
     * 从 container中 移除 指定position位置的 view。
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    /**
     * 初始化 position位置 的界面。
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        // The view itself is the page key, which is why isViewFromObject can compare by identity.
        return views.get(position);
    }

    /**
     * 判断instantiateItem(ViewGroup, int)函数所返回来的Key与一个页面视图是否是 原先的那个。
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }
}
