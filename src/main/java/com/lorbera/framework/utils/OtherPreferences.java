/*
 * Stores and reads the "payShow" string through the preferences inherited from BasePreferences.
 * The getter returns "" when nothing has been saved yet.
 */
package com.lorbera.framework.utils;

import android.content.SharedPreferences;

import com.lorbera.framework.BasePreferences;

public class OtherPreferences extends BasePreferences {
    private static String TAG = "AppPreferences_";


    public static String getPayShow() {
        return getPrefs().getString("payShow", "");
    }

    /**
     * 保存payShow
     *
     * @param querytoken
     */
    public static void setPayShow(String querytoken) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putString("payShow", querytoken);
        // The edit is passed to the inherited submit helper rather than applied here.
        submit(edit);
    }
}
