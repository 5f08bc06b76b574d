/*
 * Installs itself as the process-wide uncaught exception handler and, for foreground crashes,
 * shows a notice, relaunches the app and kills the process. init must run before any crash, since
 * it stores the context and the earlier default handler that uncaughtException relies on. When the
 * top tracked activity is MainActivity, the stored user session data and push alias and tag are
 * cleared before the restart.
 */
package com.sx.kaixinhu;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.widget.Toast;

import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.MyActivityManager;
import com.lorbera.framework.utils.AppUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.UserPreferences;
import com.sx.kaixinhu.ui.activity.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private String TAG = "CrashHandler_";
    private static CrashHandler INSTANCE;
    private Context mContext;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CrashHandler();
        }
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        // Kept so background crashes and null throwables can still reach the handler installed
        // before this one.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        TLog.i(TAG, "uncaughtException");
        //如果app在后台，直接让系统接管
        if (AppUtil.isRunInBackground(mContext)) {
            // With no earlier handler, control falls through to the restart path even while in the
            // background.
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
                return;
            }
        }

        //没有异常信息时交给系统接管
        if (ex == null) {
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
                return;
            }
        }

        //清除数据
        boolean isCrashInMainActivity = isCrashInMainActivity();
        if (isCrashInMainActivity) {
            clearUserCahce();
        }

        showToast(mContext, "抱歉，程序出现异常，即将重新启动");
        // The one-second pause gives the toast time to appear before the activities are finished
        // and the process dies.
        SystemClock.sleep(1000);
        // The launch intent is started before the process is killed, so a fresh instance of the
        // app comes up afterwards.
        mContext.startActivity(mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName()));
        MyActivityManager.getInstance().finishAllActivity();

        //退出前，保存缓存
        MobclickAgent.onKillProcess(mContext);
        Process.killProcess(Process.myPid());
        System.exit(1);
    }

    //检测，如果为主页异常才清除缓存
    private boolean isCrashInMainActivity() {
        // Only the last entry of the tracked list is checked, as the activity on top; a null or
        // empty list means nothing is cleared.
        List<Activity> activities = MyActivityManager.getInstance().getActivityList();
        if (null != activities && activities.size() != 0) {
            Activity activity = activities.get(activities.size() - 1);
            if (activity instanceof MainActivity) {
                return true;
            }
        }
        return false;
    }

    //!自定义toast提示
    private void showToast(final Context context, final String msg) {
        // The toast is shown on a new thread with its own Looper because the crashing thread will
        // not process messages; Looper.loop keeps that thread running until the process is killed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }).start();
    }

    //清除用户缓存
    private void clearUserCahce() {
        MobclickAgent.onProfileSignOff();
        UserPreferences.removeUserInfo();
        UserPreferences.removeCurrentStudent();
        UserPreferences.removeCurrentRole();
        UserPreferences.removeHomeMenuList();
        FrameworkLibManager.getLibListener().clearJpushAliasAndTag();
    }
}
