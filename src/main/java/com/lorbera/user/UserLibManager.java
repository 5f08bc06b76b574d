/*
 * Sets up the user library at start-up and keeps the stored user's identity in step with outgoing
 * requests and Bugly. init saves the Application and the listener, prepares DownloadPreferences,
 * and then pushes the current token and user id.
 */
package com.lorbera.user;

import android.app.Application;

import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.UserModel;
import com.tencent.bugly.Bugly;

public class UserLibManager {
    private static UserLibListener libListener;
    private static Application application;
    public static void init(Application app, UserLibListener listener) {
        libListener = listener;
        application = app;
        DownloadPreferences.init(app);
        updateRequestCommonParams();
    }

    /**
     * Reads the cached or stored user. With no user, the token parameter becomes an empty string
     * and the Bugly user id becomes null. init must already have set application, which is why
     * init assigns it before calling here.
     */
    public static void updateRequestCommonParams(){
        UserModel userInfo = UserPreferences.getUserInfo();
        if(userInfo != null){
            RequestEntityBuilder2.addCommonParams("token",userInfo.getToken());
            Bugly.setUserId(application, userInfo.getUserId());
        }else{
            RequestEntityBuilder2.addCommonParams("token","");
            Bugly.setUserId(application, null);
        }
    }

    /**
     * Returns null until init has run.
     */
    public static UserLibListener getLibListener() {
        return libListener;
    }

    public interface UserLibListener{
        Class getDevPage();
    }

}
