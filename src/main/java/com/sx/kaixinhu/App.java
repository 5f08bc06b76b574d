package com.sx.kaixinhu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.BasePreferences;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.ui.activity.NativeWebActivity;
import com.lorbera.framework.ui.widgets.NativeWebView;
import com.lorbera.framework.utils.OtherPreferences;
import com.lorbera.paylib.PayLibManager;
import com.lorbera.paylib.activity.ContinuePayActivity;
import com.lorbera.paylib.model.ZhiFuBaoData;
import com.lorbera.share.ShareLibManager;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.sx.kaixinhu.ui.activity.MainActivity;
import com.sx.kaixinhu.ui.activity.UserCollectedActivity;
import com.sx.kaixinhu.utils.BannerClickUtil;
import com.sx.kaixinhu.utils.MessageActionUtil;
import com.sx.kaixinhu.utils.WebNativeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：初始化各库，并实现它们的回调
 */
public class App extends Application implements FrameworkLibManager.FrameworkLibListener,
        UserLibManager.UserLibListener, ShareLibManager.ShareLibListener, PayLibManager.PayLibListener {
    private static final int JPUSH_SEQUENCE = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        BasePreferences.init(this);
        // No start screen with the intro pages in this build: the intro counts as seen, as its
        // screen would have stored it (MainActivity then offers fingerprint login).
        AppPreferences.setGuideShow(false);
        String type = getServerType();
        BaseRequestConst.setBaseServerAddress(server("main", type), server("mall", type), server("image", type), server("h5", type));
        FrameworkLibManager.init(this, this);
        CrashHandler.getInstance().init(this);
        ApiBase.init(this);
        ApiBase2.init(this);
        ApiBase3.init(this);
        UserLibManager.init(this, this);
        ShareLibManager.preInit(this, this);
        ShareLibManager.init(this, this);
        PayLibManager.init(this, this);
        JPushInterface.setDebugMode(!useOnlineServer());
        JPushInterface.init(this);
        NativeWebView.setJsBridgeFactory(new NativeWebView.JsBridgeFactory() {
            @Override
            public Object create(NativeWebView webView) {
                return new WebNativeUtil(webView);
            }
        });
    }

    /**
     * 当前环境的服务器地址，见 res/values/servers.xml
     */
    private String server(String name, String type) {
        int id = getResources().getIdentifier("server_" + name + "_" + type, "string", getPackageName());
        return getString(id != 0 ? id : getResources().getIdentifier("server_" + name + "_dev", "string", getPackageName()));
    }

    @Override
    public boolean useOnlineServer() {
        return "prod".equals(getServerType());
    }

    @Override
    public String getServerType() {
        return UserPreferences.getServiceType();
    }

    @Override
    public String getHostServerAddr() {
        return BaseRequestConst.HOST_SERVER;
    }

    @Override
    public String getH5ServerAddr() {
        return BaseRequestConst.H5_SERVER;
    }

    @Override
    public String getWxServerAddr() {
        return server("wx", getServerType());
    }

    @Override
    public Class getUserCollectedActivity() {
        return UserCollectedActivity.class;
    }

    @Override
    public String getBuglyId() {
        return "YOUR_BUGLY_APP_ID";
    }

    @Override
    public Class getMainPage() {
        return MainActivity.class;
    }

    @Override
    public int getAppType() {
        return 1;
    }

    @Override
    public void clearJpushAliasAndTag() {
        JPushInterface.deleteAlias(this, JPUSH_SEQUENCE);
        JPushInterface.cleanTags(this, JPUSH_SEQUENCE);
    }

    @Override
    public void setJpushAliasAndTag(String alias, Set<String> tags) {
        JPushInterface.setAlias(this, JPUSH_SEQUENCE, alias);
        JPushInterface.setTags(this, JPUSH_SEQUENCE, tags);
    }

    @Override
    public void setJpushTurnPush(boolean turnOnOrOff) {
        if (turnOnOrOff) {
            JPushInterface.resumePush(this);
        } else {
            JPushInterface.stopPush(this);
        }
    }

    /**
     * 登录失效：清除登录信息（同设置页退出登录），提示后打开登录页
     */
    @Override
    public void tokenOut(Context context, String message) {
        MobclickAgent.onProfileSignOff();
        UserPreferences.removeUserInfo();
        UserPreferences.removeCurrentStudent();
        UserPreferences.removeCurrentRole();
        UserPreferences.setToken("", "");
        UserPreferences.setDinersModels(new ArrayList<>());
        UserPreferences.removeDinersModel();
        UserPreferences.removeDinersModels();
        UserPreferences.setUserDetailInfoModel(null);
        UserLibManager.updateRequestCommonParams();
        OtherPreferences.setPayShow("");
        clearJpushAliasAndTag();
        android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void toShare(Activity activity, String title, String content, String picUrl, String url) {
        ShareLibManager.OneKeyShare(activity, title, content, picUrl, url);
    }

    @Override
    public void startNativeWeb(Context context, String url, Map<String, String> args) {
        NativeWebActivity.actionStart(context, url, args);
    }

    @Override
    public void pay(Context context, int payType, String orderNo, String subject, String body, double price) {
        // H5 支付（WebNativeUtil.pay）按顺序传入请求码、订单名、订单详情、订单号和价格
        ContinuePayActivity.actionStart((Activity) context, payType, body, price, null, null, true, 0, 0);
    }

    @Override
    public void handleMessgeAction(Context context, String action, String subtitile, Map<String, String> args, String alert, int notificationMode) {
        MessageActionUtil.handleMessgeAction(context, action, subtitile, args, alert, notificationMode);
    }

    @Override
    public void bannerClick(Context context, Integer adid, String target) {
        BannerClickUtil.click(context, adid, target);
    }

    @Override
    public Class getDevPage() {
        return LoginActivity.class;
    }

    @Override
    public ZhiFuBaoData initZhiFuBaoPay() {
        return new ZhiFuBaoData();
    }
}
