// Stand-in for the JPush SDK's JPushInterface (not served by any registry): no push connection; alias, tags and the stopped flag are only kept in memory.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static boolean inited;
    private static boolean debugMode;
    private static boolean stopped;
    private static String alias;
    private static final Set<String> tags = new HashSet<>();

    public static void init(Context context) {
        inited = true;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        if (newTags != null) {
            tags.addAll(newTags);
        }
    }

    public static void cleanTags(Context context, int sequence) {
        tags.clear();
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    /**
     * The device never registers with the push server here, so the id is empty (as before a registration).
     */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
