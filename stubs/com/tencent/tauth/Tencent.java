// Stand-in for the QQ open SDK's Tencent (com.tencent.tauth, not served by any registry): keeps the privacy-permission flag the app sets.
package com.tencent.tauth;

public class Tencent {
    private static boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
