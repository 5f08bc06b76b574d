/*
 * Stores each user's download records as one JSON array in a private SharedPreferences file, with
 * one key per user id. init must run before any other call, because prefs stays null until then.
 * Reads parse with Gson and fall back to an empty list, and writes replace the user's whole list.
 */
package com.lorbera.user;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.user.model.DownloadModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载文件的记录，按用户分别保存（单独的 SharedPreferences 文件）。
 */
public class DownloadPreferences {

    private static final String PREFS_NAME = "download-prefs";
    private static SharedPreferences prefs;
    private static Gson gson = new Gson();

    public static void init(Application app) {
        prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 该用户的下载记录，新下载的在前；没有记录时返回空列表
     */
    public static List<DownloadModel> getList(String userId) {
        // A missing key gives null json, and Gson turns that into a null list, which is handled
        // below.
        String json = prefs.getString(getKey(userId), null);
        List<DownloadModel> list = null;
        try {
            list = gson.fromJson(json, new TypeToken<List<DownloadModel>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both corrupt JSON and a missing record end here as a new, mutable empty list, so the
        // result is never null.
        return list == null ? new ArrayList<DownloadModel>() : list;
    }

    /**
     * 在主线程的下一轮消息里交回记录
     */
    public static void getList(final String userId, final CallbackList callback) {
        // The read still runs on the main thread, only later, so the callback never runs inside
        // the caller's own call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onLoadSuccess(getList(userId));
            }
        });
    }

    public static void setList(String userId, List<DownloadModel> list) {
        // apply writes to disk in the background but updates the in-memory values at once, so the
        // next getList already sees the new list.
        prefs.edit().putString(getKey(userId), gson.toJson(list)).apply();
    }

    private static String getKey(String userId) {
        // A null userId still produces a key, "download_list_null".
        return "download_list_" + userId;
    }

    public interface CallbackList {
        void onLoadSuccess(List<DownloadModel> list);
    }
}
