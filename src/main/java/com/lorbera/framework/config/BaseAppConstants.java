package com.lorbera.framework.config;

import android.content.Context;

import com.lorbera.framework.FrameworkLibManager;

import java.io.File;

/**
 * Cache folders of the app. Both paths end with a separator and are created when asked for.
 */
public class BaseAppConstants {

    private static final String IMAGE_LOADER_CACHE_DIR = "imageloader";
    private static final String TEMP_CACHE_DIR = "temp";

    /**
     * Disk cache of the image loader; shared images are saved here too.
     */
    public static String getImageLoaderCachePath() {
        return getCacheDir(IMAGE_LOADER_CACHE_DIR);
    }

    /**
     * Scratch files (cropped photos and the like); screens delete the whole folder when done.
     */
    public static String getTempCachePath() {
        return getCacheDir(TEMP_CACHE_DIR);
    }

    private static String getCacheDir(String name) {
        Context context = FrameworkLibManager.getmApplication();
        // External cache first, so other apps (share targets) can read the files.
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
