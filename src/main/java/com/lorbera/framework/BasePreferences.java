/*
 * Wraps a single private SharedPreferences file in static helpers that store every value as a Gson
 * JSON string and read it back by Class or TypeToken. init must run first, because getPrefs opens
 * the file lazily from the stored Context and caches it in a static field that all helpers share.
 * Every write goes through submit, which applies the edit asynchronously.
 */
package com.lorbera.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * SharedPreferences本地存储的封装
 *
 */

public class BasePreferences {

    /**
     * Reads and writes use only this file name, so changing it makes earlier stored values
     * unreachable.
     */
    protected static final String PREFS_PATH = "apps-prefs-20";

    protected static Context mContext;

    protected static SharedPreferences prefs = null;

    protected static Gson gson = new Gson();

    /**
     * 初始化SharePerferences
     *
     * @param context
     */
    public static void init(Context context) {
        // Only the context is kept here; the file is opened on the first getPrefs call.
        mContext = context;
    }

    /**
     * 保存键值，值会被序列化为Json字符串
     *
     * @param key
     * @param value
     */
    public static void set(String key, Object value) {
        SharedPreferences.Editor tEditor = getPrefs().edit();
        // Strings are JSON-encoded too: "a" is stored as "\"a\"", so values written here must be
        // read back through get, not getString.
        tEditor.putString(key, gson.toJson(value));
        submit(tEditor);
    }

    /**
     * 获取保存于本地的数据,需要传输你所要获取的值的类型，因为这里需要解析
     *
     * @param <T>
     * @param key
     * @param classOfT 你所要获取的值的类型
     * @return
     */
    public static <T> T get(String key, Class<T> classOfT) {
        // A missing key gives a null string, which Gson turns into a null result.
        String value = getPrefs().getString(key, null);
        try {
            return gson.fromJson(value,classOfT);
        } catch (Exception e) {
            // A parse failure, such as stored JSON that does not fit classOfT, is only logged, so
            // a null result means either absent or unreadable.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Use this overload for generic types such as List<String>, which a Class object cannot
     * describe because of erasure.
     */
    public static <T> T get(String key, TypeToken<T> token) {
        String value = getPrefs().getString(key, null);
        try {
            return gson.fromJson(value,token.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 移除本地保存的值
     *
     * @param key
     */
    public static void remove(String key) {
        SharedPreferences.Editor tEditor = getPrefs().edit();
        tEditor.remove(key);
        submit(tEditor);
    }

    /**
     * 清空本地所有的数据
     */
    public static void clear() {
        SharedPreferences.Editor tEditor = getPrefs().edit();
        tEditor.clear();
        submit(tEditor);
    }

    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            // Opened once and cached, so a later init with another context does not reopen the
            // file.
            prefs = mContext.getSharedPreferences(PREFS_PATH,
                    Context.MODE_PRIVATE);
        }

        return prefs;
    }

    public static void submit(SharedPreferences.Editor editor) {
        // apply returns at once and reports no write failure, but reads made right after it
        // already see the new value.
        editor.apply();
    }

}
