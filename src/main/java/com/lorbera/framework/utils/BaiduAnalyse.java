package com.lorbera.framework.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Page and event statistics asked for by the H5 pages. The app's statistics SDK (Umeng) records
 * them.
 */
public class BaiduAnalyse {

    public static void pageStart(Context context, String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public static void pageEnd(Context context, String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    public static void event(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }
}
