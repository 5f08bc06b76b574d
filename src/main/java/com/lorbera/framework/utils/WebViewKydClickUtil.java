package com.lorbera.framework.utils;

import android.content.Context;
import android.net.Uri;

import com.lorbera.framework.FrameworkLibManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Links of the app's own scheme in article pages, "kyd://action?key=value&...": the host is the
 * message action and the query its parameters. They are handled like a tapped message, by the
 * app (FrameworkLibListener.handleMessgeAction).
 */
public class WebViewKydClickUtil {

    public static void click(Context context, String url) {
        Uri uri = Uri.parse(url);
        String action = uri.getHost();
        Map<String, String> args = new HashMap<>();
        for (String key : uri.getQueryParameterNames()) {
            args.put(key, uri.getQueryParameter(key));
        }
        TLog.i("WebViewKydClickUtil", "click: " + url);
        FrameworkLibManager.getLibListener().handleMessgeAction(context, action, "", args, "", 0);
    }
}
