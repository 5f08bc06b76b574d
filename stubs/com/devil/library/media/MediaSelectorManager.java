// Stand-in for MediaSelector (com.devil.library.media, not served by any registry): opens the system picker and reports the picked paths.
package com.devil.library.media;

import android.app.Activity;
import android.content.Intent;

import com.devil.library.media.common.ImageLoader;
import com.devil.library.media.config.ListConfig;
import com.devil.library.media.listener.OnSelectMediaListener;

public class MediaSelectorManager {

    private static final MediaSelectorManager INSTANCE = new MediaSelectorManager();

    static ListConfig pendingConfig;
    static OnSelectMediaListener pendingListener;

    private ImageLoader imageLoader;

    public static MediaSelectorManager getInstance() {
        return INSTANCE;
    }

    public void initImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public static ListConfig.Builder getDefaultListConfigBuilder() {
        return new ListConfig.Builder();
    }

    /** The listener is called only when something was picked. */
    public static void openSelectMediaWithConfig(Activity activity, ListConfig config, OnSelectMediaListener listener) {
        pendingConfig = config;
        pendingListener = listener;
        activity.startActivity(new Intent(activity, MediaSelectActivity.class));
    }
}
