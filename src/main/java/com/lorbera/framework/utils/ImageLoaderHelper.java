package com.lorbera.framework.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

/**
 * Image loading: Glide for the display calls; the Universal-Image-Loader configuration used by
 * FrameworkLibManager (share images and the option-based call go through it).
 */
public class ImageLoaderHelper {

    public static ImageLoaderConfiguration getImageLoaderConfiguration(Application application, String cachePath) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return new ImageLoaderConfiguration.Builder(application)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCache(new UnlimitedDiskCache(new File(cachePath), null, new Md5FileNameGenerator()))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .build();
    }

    /**
     * True when the context is an activity that is finishing or destroyed: Glide must not start a
     * load for it.
     */
    public static boolean isDestroy(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    public static void displayImage(Context context, String url, ImageView imageView) {
        displayImage(context, url, imageView, 0, 0);
    }

    /**
     * @param defaultRes shown while loading and when the url is empty or fails (0 = none); a
     *                   drawable or a colour resource
     */
    public static void displayImage(Context context, String url, ImageView imageView, int defaultRes) {
        displayImage(context, url, imageView, defaultRes, defaultRes);
    }

    public static void displayImage(Context context, String url, ImageView imageView, int placeholderRes, int errorRes) {
        load(context, url, imageView, new RequestOptions()
                .placeholder(placeholderRes)
                .error(errorRes)
                .fallback(errorRes));
    }

    /**
     * Same as the one with a default picture, with Glide bitmap transformations applied in order
     * (e.g. CenterCrop then CircleCrop for a round head).
     */
    public static void displayImage(Context context, String url, ImageView imageView, int defaultRes, BitmapTransformation... transformations) {
        RequestOptions options = new RequestOptions()
                .placeholder(defaultRes)
                .error(defaultRes)
                .fallback(defaultRes);
        if (transformations.length > 0) {
            options = options.transform(transformations);
        }
        load(context, url, imageView, options);
    }

    /**
     * Through Universal-Image-Loader; null options take the defaults of the configuration.
     */
    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * A picture on the device, by absolute path.
     */
    public static void displayLocalImage(Context context, String path, ImageView imageView) {
        if (isDestroy(context)) {
            return;
        }
        Glide.with(context).load(new File(path)).into(imageView);
    }

    private static void load(Context context, String url, ImageView imageView, RequestOptions options) {
        if (isDestroy(context)) {
            return;
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
