// Stand-in for lihang ShadowLayout (not served by any registry): a FrameLayout on a rounded, shadowed background of a settable colour.
package com.lihang;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    private final GradientDrawable background = new GradientDrawable();

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        background.setCornerRadius(8 * dp);
        background.setColor(Color.WHITE);
        setBackground(background);
        setElevation(4 * dp);
    }

    public void setLayoutBackground(int color) {
        background.setColor(color);
        invalidate();
    }
}
