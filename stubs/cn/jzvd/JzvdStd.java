// Stand-in for JiaoZiVideoPlayer's JzvdStd (cn.jzvd; no served version has the members the code uses): Jzvd with a poster image under the start button.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class JzvdStd extends Jzvd {
    public static final int SCREEN_WINDOW_NORMAL = SCREEN_NORMAL;

    public ImageView posterImageView;

    public JzvdStd(Context context) {
        super(context);
        addPoster(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        addPoster(context);
    }

    private void addPoster(Context context) {
        posterImageView = new ImageView(context);
        posterImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(posterImageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
