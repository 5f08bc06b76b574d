package com.lorbera.framework.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Opens this app's page in an app store, for updating.
 */
public class MarketUtils {

    /**
     * Created on the first getTools call without locking; the class has no instance fields, so any
     * instance behaves the same.
     */
    private static MarketUtils tools;

    public static MarketUtils getTools() {
        if (tools == null) {
            tools = new MarketUtils();
        }
        return tools;
    }

    /**
     * Opens the store page of this app; without a store app, opens the download url in the
     * browser.
     */
    public void startMarket(Context context, String downloadUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (TextUtils.isEmpty(downloadUrl)) {
                Toast.makeText(context, "未找到应用市场", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
            if (!(context instanceof Activity)) {
                browser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(browser);
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(context, "未找到应用市场", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
