// Stand-in for XGallery (com.xgallery.android, not served by any registry): a ViewPager-based gallery view.
package com.xgallery.android;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class XGallery extends ViewPager {

    public XGallery(Context context) {
        super(context);
    }

    public XGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelection(int position, boolean smoothScroll) {
        setCurrentItem(position, smoothScroll);
    }
}
