/*
 * Wraps the shared preferences store from BasePreferences with typed getters and setters for guide
 * and pay flags, a per-user flag, a server address, a skipped update version and a video play-time
 * record. Each setter opens an editor, writes one literal key and passes the editor to the
 * inherited submit, while each getter reads the same key with a fallback default. The play-time
 * record is also held in a static field, so reads after the first are served from memory until
 * removeLiveTimeData clears both copies.
 */
package com.sx.kaixinhu;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorbera.framework.BasePreferences;
import com.lorbera.framework.utils.TLog;
import com.sx.kaixinhu.model.LookmeVideoPlayedModel;

public class AppPreferences extends BasePreferences {
    private static String TAG = "AppPreferences_";


    /**
     * Defaults to true when the key was never written, so on a fresh install the guide counts as
     * pending; the other guide and pay flags below follow the same rule.
     */
    public static boolean getGuideFirst() {
        SharedPreferences settings = getPrefs();
        return settings.getBoolean("guideFirst", true);
    }

    public static void setGuideFirst(boolean guideFirst) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("guideFirst", guideFirst);
        submit(editor);
    }


    public static boolean getGuideUserFirst() {
        SharedPreferences settings = getPrefs();
        return settings.getBoolean("guideUserFirst", true);
    }

    public static void setGuideUserFirst(boolean guideUserFirst) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("guideUserFirst", guideUserFirst);
        submit(editor);
    }

    public static boolean getGuideShow() {
        SharedPreferences settings = getPrefs();
        return settings.getBoolean("guideShow", true);
    }

    public static void setGuideShow(boolean guideShow) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("guideShow", guideShow);
        submit(editor);
    }

    public static boolean getPayShow() {
        SharedPreferences settings = getPrefs();
        return settings.getBoolean("payShow", true);
    }

    public static void setPayShow(boolean guideShow) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("payShow", guideShow);
        submit(editor);
    }

    /**
     * The key is the prefix joined with userId, giving each user an own flag; a null userId yields
     * the prefix followed by "null" under Java string concatenation, and an unset key reads as
     * false.
     */
    public static boolean isLookmeChargesShowed(String userId) {
        SharedPreferences settings = getPrefs();
        return settings.getBoolean("lookme_charges_showed"+userId, false);
    }
    public static void setLookmeChargesShowed(String userId,boolean isShowed) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("lookme_charges_showed"+userId, isShowed);
        submit(editor);
    }

    /**
     * 获取h5地址
     */
    public static String getH5Server() {
        SharedPreferences settings = getPrefs();
        // Null when no address has been saved.
        return settings.getString("h5Server", null);
    }

    /**
     * 保存h5地址
     */
    public static void setH5Server(String h5Server) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("h5Server", h5Server);
        submit(editor);
    }




    /**
     * 记录看我视频播放时长
     */
    private static final String KEY_LIVE_TIME_DATA = "live_time_data";
    /**
     * In-memory copy shared by the setter, getter and remover; once set or loaded it takes
     * precedence over the stored value.
     */
    private static LookmeVideoPlayedModel videoPlayedModel;

    public static void setLiveTimeData(LookmeVideoPlayedModel videoPlayedModel) {
        TLog.i(TAG, "setLiveTimeData ... ");
        AppPreferences.videoPlayedModel = videoPlayedModel;
        set(KEY_LIVE_TIME_DATA, videoPlayedModel);
    }

    public static LookmeVideoPlayedModel getLiveTimeDataAsModel() {
        TLog.i(TAG, "getLiveTimeDataAsModel ... ");
        // Storage is read only on the first call or after a removal; later calls return the cached
        // object even if the stored string has changed.
        if (videoPlayedModel==null) {
            SharedPreferences settings = getPrefs();
            String jsonStr = settings.getString(KEY_LIVE_TIME_DATA, null);
            if (null != jsonStr && jsonStr.length() > 0) {
                // A malformed JSON string is swallowed, leaving the field null so the method
                // returns null.
                try {
                    videoPlayedModel = new Gson().fromJson(jsonStr, LookmeVideoPlayedModel.class);
                } catch (Exception e) {
                }
            }
        }
        return videoPlayedModel;
    }

    public static void removeLiveTimeData() {
        TLog.i(TAG, "removeLiveTimeData ... ");
        videoPlayedModel = null;
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove(KEY_LIVE_TIME_DATA);
        // commit writes synchronously, so the removal is persisted by the time the method returns.
        editor.commit();
    }



    public static String isSkipUpdate() {
        SharedPreferences preferences = getPrefs();
        // Returns an empty string, not null, when no version has been skipped.
        return preferences.getString("SkipUpdate", "");
    }

    public static void setSkipUpdate(String version) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("SkipUpdate", version);
        submit(editor);
    }

}
