/*
 * Loads a URL into an ImageView as a GIF with Glide. When the drawable is ready, it sets how many
 * times the GIF loops and registers an end-of-animation callback that calls gifListener. A failed
 * load never calls gifListener.
 */
package com.lorbera.framework.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 加载gif并只播放指定次数，播放结束时回调
 */
public class GifLoadOneTimeGif {

    public interface GifListener {
        void gifPlayComplete();
    }

    public static void loadOneTimeGif(Context context, String url, ImageView imageView, final int loopCount, final GifListener gifListener) {
        Glide.with(context).asGif().load(url).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide handle the failure in its usual way.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // Sets how many times the animation plays before it stops; onAnimationEnd fires
                // once that count is reached.
                resource.setLoopCount(loopCount);
                resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        gifListener.gifPlayComplete();
                    }
                });
                // Returning false lets Glide still put the drawable into imageView and start it.
                return false;
            }
        }).into(imageView);
    }
}
