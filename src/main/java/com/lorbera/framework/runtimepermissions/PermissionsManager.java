/*
 * Runs runtime permission requests through one lazily created shared instance. Permissions that
 * are already granted are reported to the action at once. The missing ones are requested from the
 * system in one batch, and the action is queued. The Activity must pass the system's answer to
 * notifyPermissionsChange, which offers it to every queued action and drops each action whose
 * onResult reports it finished.
 */
package com.lorbera.framework.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已有的权限直接回调，缺少的向系统申请，结果由 Activity 的
 * onRequestPermissionsResult 转给 notifyPermissionsChange
 */
public class PermissionsManager {

    /**
     * Every request uses this one code, so results are matched to queued actions by permission
     * name only.
     */
    private static final int REQUEST_CODE = 1;
    private static PermissionsManager mInstance;

    private final List<PermissionsResultAction> mPendingActions = new ArrayList<>();

    public static synchronized PermissionsManager getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionsManager();
        }
        return mInstance;
    }

    private PermissionsManager() {
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        action.registerPermissions(permissions);
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                // This returns true only once all registered permissions have been seen as
                // granted, so the action finishes without any system request.
                if (action.onResult(permission, PackageManager.PERMISSION_GRANTED)) {
                    return;
                }
            } else {
                missing.add(permission);
            }
        }
        // An empty permissions array ends here with no callback at all.
        if (missing.isEmpty()) {
            return;
        }
        mPendingActions.add(action);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        int size = Math.min(permissions.length, results.length);
        // 遍历副本：回调里可能再次发起权限申请
        for (PermissionsResultAction action : new ArrayList<>(mPendingActions)) {
            for (int i = 0; i < size; i++) {
                if (action.onResult(permissions[i], results[i])) {
                    mPendingActions.remove(action);
                    break;
                }
            }
        }
    }
}
