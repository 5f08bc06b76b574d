package com.lorbera.framework.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaFileUtil {

    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");

    /**
     * True when the path or url ends with a picture extension (a query string is ignored).
     */
    public static boolean isImageFileType(String path) {
        if (path == null) {
            return false;
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        return IMAGE_TYPES.contains(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
