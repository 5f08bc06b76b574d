// Stand-in for MPAndroidChart 3.0.x (not served by any registry): easing choices for the chart animations.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        Linear
    }
}
