// Stand-in for the com.cz.jcamera camera module (not served by any registry): file-path helper.
package com.cz.jcamera.util.file;

import android.text.TextUtils;

public class FileUtil {

    public static boolean isNotEmpty(String path) {
        return !TextUtils.isEmpty(path);
    }
}
