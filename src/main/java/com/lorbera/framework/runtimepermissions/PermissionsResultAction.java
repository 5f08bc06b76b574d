/*
 * Turns per-permission results into one outcome. Each granted permission is removed from the
 * awaited set, and onGranted fires when the set becomes empty. The first denial clears the set and
 * fires onDenied.
 */
package com.lorbera.framework.runtimepermissions;

import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 权限请求结果回调：全部授予时 onGranted()，任一被拒时 onDenied(permission)，只回调一次
 */
public abstract class PermissionsResultAction {

    private final Set<String> mPermissions = new HashSet<>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    synchronized void registerPermissions(String[] permissions) {
        Collections.addAll(mPermissions, permissions);
    }

    /**
     * @return true 表示此回调已结束（已回调 onGranted 或 onDenied）
     */
    synchronized boolean onResult(String permission, int result) {
        // Names that were never registered or were already answered are ignored, which also covers
        // any result arriving after completion.
        if (!mPermissions.contains(permission)) {
            return false;
        }
        if (result == PackageManager.PERMISSION_GRANTED) {
            mPermissions.remove(permission);
            if (mPermissions.isEmpty()) {
                onGranted();
                return true;
            }
            return false;
        }
        // Clearing first makes any later result for this action fall into the ignored case above.
        mPermissions.clear();
        onDenied(permission);
        return true;
    }
}
