// Stand-in for the com.jkds.permission runtime-permission library (not served by any registry): permission groups.
package com.jkds.permission;

import android.Manifest;

public final class Permission {

    public static final class Group {
        public static final String[] STORAGE = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
