/*
 * Holds framework-wide static state: the host Application, an app-supplied FrameworkLibListener,
 * the most recently started Activity, and a list of notification-click actions. init must be
 * called before getmApplication or getLibListener return anything but null. It sets up the global
 * ImageLoader, turns TLog on or off from useOnlineServer, and registers lifecycle callbacks that
 * keep topActivity current. Other code reaches app-specific behaviour (server addresses, push,
 * sharing, payment, message handling) through the listener passed to init, while notification
 * handlers are collected through addJPushAction.
 */
package com.lorbera.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.TLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 框架 开放接口管理者
 *
 */
public class FrameworkLibManager {
    /**
     * Set only by init and null until it runs.
     */
    private static FrameworkLibListener libListener;
    private static Application mApplication;

    public static void init(Application application, FrameworkLibListener frameworkLibListener) {
        libListener = frameworkLibListener;
        mApplication = application;
        // ImageLoader is a process-wide singleton, so this configuration and cache path apply to
        // every image load in the app.
        ImageLoader.getInstance().init(ImageLoaderHelper.getImageLoaderConfiguration(application, BaseAppConstants.getImageLoaderCachePath()));
        // This relies on libListener being assigned above first; with a null listener this call
        // would throw before any callbacks are registered.
        if (getLibListener().useOnlineServer()) {
            TLog.disableLog();
        } else {
            TLog.enableLog();
        }
        // Creation, start and destruction are observed; the other callbacks do nothing.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                String name = activity.toString();
                Log.d("FrameworkLibManager", name + "onActivityCreated");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                String name = activity.toString();
                Log.d("FrameworkLibManager", name + "onActivityStarted");
                // Follows the last activity to start: if A opens B, topActivity becomes B, and
                // when B finishes and A starts again it returns to A.
                topActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the current top activity clears the field, so destroying a background
                // activity leaves it alone; once cleared it stays null until another activity
                // starts.
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });
    }

    public static Application getmApplication() {
        return mApplication;
    }

    public static FrameworkLibListener getLibListener() {
        return libListener;
    }

    /**
     * Contract the app implements and hands to init; when useOnlineServer returns true, init
     * disables logging.
     */
    public static abstract interface FrameworkLibListener {
        /**
         * 返回框架库是否采用线上服务器
         * true表示采用线上服务器，此时关闭日志
         *
         * @return
         */
        boolean useOnlineServer();

        /**
         * 获取服务器类型
         *
         * @return
         */
        String getServerType();

        /**
         * 获取host地址
         *
         * @return
         */
        String getHostServerAddr();

        String getH5ServerAddr();

        String getWxServerAddr();
        /**
         * 获取UserCollectedActivity
         *
         * @return
         */
        Class getUserCollectedActivity();

        /**
         * 获取BuglyID
         *
         * @return
         */
        String getBuglyId();

        /**
         * 获取MainPage页面class
         *
         * @return
         */
        Class getMainPage();

        /**
         * 获取APPTYPE
         *
         * @return
         */
        int getAppType();

        /**
         * 清理极光Id 和 tags
         */
        void clearJpushAliasAndTag();

        /**
         * 设置极光Id 和 tags
         *
         * @param alias
         * @param tags
         */
        void setJpushAliasAndTag(String alias, Set<String> tags);

        /**
         * turnOnOrOff 是否开启推送
         *
         * @param turnOnOrOff
         */
        void setJpushTurnPush(boolean turnOnOrOff);

        /**
         * token 异常
         *
         * @param context
         * @param message
         */
        void tokenOut(Context context, String message);

        /**
         * 分享到
         *
         * @param activity
         * @param title
         * @param content
         * @param picUrl
         * @param url
         */
        void toShare(Activity activity, String title, String content, String picUrl, String url);

        /**
         * 打开原生web页面
         *
         * @param context
         * @param url
         * @param args
         */
        void startNativeWeb(Context context, String url, Map<String, String> args);

        /**
         * 设置支付
         *
         * @param context
         * @param payType
         * @param orderNo
         * @param subject
         * @param body
         * @param price
         */
        void pay(Context context, int payType, String orderNo, String subject, String body, double price);

        /**
         * @param context
         * @param action
         * @param subtitile
         * @param args
         * @param alert
         * @param notificationMode
         */
        void handleMessgeAction(Context context, String action, String subtitile, Map<String, String> args, String alert, int notificationMode);


        /**
         * @param context 当前的Context
         * @param adid    当前Banner的ID
         * @param target  当前的点击对象
         */
        void bannerClick(Context context, Integer adid, String target);
    }

    /**
     * Callback that receives an EventCenter event together with the activity it concerns.
     */
    public interface BaseEventCommingListener {
        void onBaseEventComming(Activity activity, EventCenter eventCenter);
    }

    /**
     * Entries are added only through addJPushAction, and nothing in this class removes them.
     */
    public static List<JPushAction> jPushActions = new ArrayList<>();

    /**
     * Written by the lifecycle callbacks; null before any activity has started or after the top
     * one is destroyed.
     */
    public static Activity topActivity;

    /**
     * Handler given the Bundle of a clicked notification.
     */
    public interface JPushAction {
        void onClickNotification(Bundle message);
    }

    public static void addJPushAction(JPushAction messageNotification) {
        // A null action is ignored rather than stored.
        if (messageNotification == null) {
            return;
        }
        // Duplicates are found by equals through a linear scan, so registering the same instance
        // twice leaves one entry.
        if (!jPushActions.contains(messageNotification)) {
            jPushActions.add(messageNotification);
        }
    }
}
