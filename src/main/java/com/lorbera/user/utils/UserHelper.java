/*
 * Keeps the locally stored user state in step with server responses and drives a one-key
 * phone-number login. The sync path fetches the user from the server, then updateUserinfo writes
 * the user, phone, current role and current student into UserPreferences and refreshes request
 * parameters and push tags. The login path builds a PhoneNumberAuthHelper kept in a static field,
 * configures its auth page and requests a token. A successful token is exchanged for access and
 * refresh tokens, then user details and the diner list are fetched, and the diner count decides
 * which screen opens. Later callbacks reach the auth page only through that static helper, so
 * doOneKeyLogin must run before them.
 */
package com.lorbera.user.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.LoginModel;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.DialogUtil;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.framework.utils.ToastUtils;
import com.lorbera.user.R;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.RolesBean;
import com.lorbera.user.model.ShowHideFunctionModel;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserDetailInfoModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.card.CardBindWhenInstitutionChangeActivity;
import com.lorbera.user.ui.activity.card.CardBindWhenSchoolChangeActivity;
import com.lorbera.user.ui.activity.login.ChoiceRoleActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.regist.RegistChoiceRoleActivity;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserHelper {


    /**
     * Returns true only for the exact string "1"; null, empty, or any other text such as "01" or "
     * 1" gives false.
     */
    public static boolean studentClazzChanged(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        return content.equals("1");
    }

    /**
     * 收到信息后，同步用户信息
     */
    public static void updateUserInfoWhenStudentClazzModifiedByOtherParent(Context context, String currentStudentId, Callback callback) {
        // Shows a loading dialog and closes it on both outcomes. On success the stored user is
        // replaced, with currentStudentId preferred as the current student, and then callback
        // receives the model. On failure only a message dialog appears and callback is never
        // called. Callback must be non-null because onSuccess calls it directly.
        final DialogUtil mDialog = new DialogUtil(context);
        mDialog.showLoadingDialog();
        ApiUser.synchronous(context, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onSuccess(UserModel userModel) {
                mDialog.closeDialog();
                UserHelper.updateUserinfo(context, userModel, currentStudentId);
                callback.onSuccess(userModel);
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });

        // Started right after the sync request rather than after it returns, so the two requests
        // run independently and may finish in either order.
        showHideFunction(context);
    }

    /**
     * Fetches the feature visibility settings and stores them. A failure is ignored, so whatever
     * model was stored before stays in use.
     */
    private static void showHideFunction(Context context) {
        ApiUser.showHideFunction(context, new ApiBase.ResponseMoldel<ShowHideFunctionModel>() {
            @Override
            public void onSuccess(ShowHideFunctionModel model) {
                UserPreferences.setShowHideFunctionModel(model);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    public static void updateUserinfo(Context context, UserModel newUserinfo) {
        // Passes a null student id, so updateUserinfo falls back to the stored current student id.
        updateUserinfo(context, newUserinfo, null);
    }

    public static void updateUserinfo(Context context, UserModel newUserinfo, String currentStudentId) {
        // A null user only reports a caught exception and returns, leaving every stored value
        // unchanged.
        if (newUserinfo == null) {
            CrashReportUtil.postCatchedException("synchronousUserInfo: newUserinfo == null");
            return;
        }
        UserModel oldUserInfo = UserPreferences.getUserInfo();

        // A null or empty id falls back to the stored id, so the matching loop below keeps the
        // previously selected student when it is still in the new list.
        if (currentStudentId == null || currentStudentId.equals("")) {
            currentStudentId = UserPreferences.getCurrentStudentId();
        }

        //更新新用户信息: 如果newUserinfo没有token，那么使用原来的
        if (newUserinfo.getToken() == null || newUserinfo.getToken().equals("")) {
            // With no stored user, the new model is saved with its missing token as it is.
            if (oldUserInfo != null) {
                newUserinfo.setToken(oldUserInfo.getToken());
            }
        }
        // getRoles() and getStudents() are iterated without checks, so the server model must carry
        // both lists, even if they are empty.
        UserPreferences.setUserInfo(newUserinfo);
        UserPreferences.setUserPhone(newUserinfo.getAccountNo());
        // When several roles are flagged current, each is written in turn and the last one wins.
        // When none is flagged, the previously stored role stays.
        for (RolesBean role : newUserinfo.getRoles()) { // the current role, as the older screens read it
            if (role.isCurrent()) {
                UserPreferences.setCurrentRole(role);
            }
        }

        // Called only after the new user and current role have been written to preferences.
        UserLibManager.updateRequestCommonParams();


        JpushHelper.getUserTag(context);

        //更新学生列表和当前的学生信息
        boolean haveResettedCurrentStudent = false;
        // Matching calls equals on each new student's id, so every student needs a non-null id.
        // When two students share the matching id, the later one becomes current.
        for (StudentModel newStudent : newUserinfo.getStudents()) {
            if (newStudent.getStudentId().equals(currentStudentId)) {
                UserPreferences.setCurrentStudent(newStudent);
                haveResettedCurrentStudent = true;
            }

            if (oldUserInfo != null) {
                if (oldUserInfo.getStudents() != null && newUserinfo.getStudents() != null) {
                    if (oldUserInfo.getStudents().size() == newUserinfo.getStudents().size()) {
                        for (StudentModel oldStudent : oldUserInfo.getStudents()) {
                            if (oldStudent.getStudentId().equals(newStudent.getStudentId())
                                    && oldStudent.getClazzId().equals(newStudent.getClazzId())) {
                            }
                        }
                    }
                }
            }
        }
        // Example: the stored id is "s2" and the new list holds s1 and s3, so nothing matches and
        // s1 becomes current. An empty list leaves the old current student stored.
        if (!haveResettedCurrentStudent && newUserinfo.getStudents().size() > 0) {//如果没有修改当前学生信息，那么重置一个学生为当前学生
            UserPreferences.setCurrentStudent(newUserinfo.getStudents().get(0));
        }
    }


    /**
     * Invoked only when the sync succeeds, with the freshly stored user.
     */
    public interface Callback {
        void onSuccess(UserModel model);
    }

    /**
     * Shared by doOneKeyLogin, its listener callbacks, configLoginTokenPort and getDinners. Each
     * doOneKeyLogin call replaces it, and the other methods act on whichever instance was assigned
     * last.
     */
    private static PhoneNumberAuthHelper mPhoneNumberAuthHelper;

    /**
     * Creates the helper with a token listener, enables SDK logging, sets SDK info, checks the
     * environment, applies the page config and requests a token with a 5000 timeout.
     * configLoginTokenPort must come after the assignment because it reads the static field.
     * Several callbacks cast context to Activity, so an Activity must be passed.
     */
    public static void doOneKeyLogin(Context context, String serviceLinkUrl, String privateLinkUrl) {
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String s) {
                try {
                    final TokenRet tokenRet = TokenRet.fromJson(s);
                    if (!TextUtils.isEmpty(tokenRet.getCode())) {
                        // Parses the code's last two characters as a number. For example, "600000"
                        // gives 0 and passes, while a code ending in "05" gives 5, which shows a
                        // toast, closes the page and opens SMS login.
                        int errorCode = StringUtils.strToInt(tokenRet.getCode().substring(tokenRet.getCode().length() - 2));
                        if (errorCode > 1) {//一键登录失败，跳转到短信登录
                            ToastUtils.s(context, "一键登录失败，请尝试发送验证码登录");
                            mPhoneNumberAuthHelper.quitLoginPage();
                            LoginActivity.actionStart(context);
                        }
                    }

                    // Only the exact code 600000 exchanges the token with the server. Other codes
                    // ending in 00 or 01 fall through with no action.
                    if ("600000".equals(tokenRet.getCode())) {
                        //后续操作
                        ApiUser.loginOneKey(context, tokenRet.getToken(), new ApiBase.ResponseModel<LoginModel>() {
                            @Override
                            public void onFailure(String errorCode, String errorMsg) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.s(context, "登录失败：" + errorMsg);
                                        mPhoneNumberAuthHelper.quitLoginPage();
                                        LoginActivity.actionStart(context);
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(LoginModel data) {
                                //保存token，获取用户信息和角色列表
                                UserPreferences.setToken(data.getAccessToken(), data.getRefreshToken());
                                // Both follow-up requests start together. The user details only
                                // update preferences, while getDinners decides navigation and
                                // closes the auth page.
                                UserHelper.getUserInfo(context);
                                UserHelper.getDinners((Activity) context);

                            }
                        });

                        //处理完成
                        mPhoneNumberAuthHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    // Any exception in parsing or handling is printed and swallowed. On that path
                    // the listener-clearing call inside the try is skipped.
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);

                    // Both branches quit the auth page, broadcast the close-all event and open
                    // LoginActivity. They differ only in whether the page is quit before or after
                    // the other two steps.
                    if ("700000".equals(tokenRet.getCode())) {
                        //点击了“其他登录方式”
                        mPhoneNumberAuthHelper.quitLoginPage();
                        EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_CLOSE_ALL_ACTIVITY));
                        LoginActivity.actionStart(context);

                    } else {
                        //切换到短信登录
                        EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_CLOSE_ALL_ACTIVITY));
                        LoginActivity.actionStart(context);
                        //关闭授权页
                        mPhoneNumberAuthHelper.quitLoginPage();

                    }
                    // Runs in its own try, so a context that is not an Activity only prints the
                    // error instead of reaching the outer handler.
                    try {
                        ((Activity) context).finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                //回收所有listener
                mPhoneNumberAuthHelper.setAuthListener(null);
            }
        });
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        mPhoneNumberAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_INFO");
        mPhoneNumberAuthHelper.checkEnvAvailable();
        configLoginTokenPort(context, serviceLinkUrl, privateLinkUrl);
        // Requests the token only after the helper is configured, so the auth page opens with the
        // custom layout and UI settings.
        mPhoneNumberAuthHelper.getLoginToken(context, 5000);
    }

    private static void configLoginTokenPort(Context context, String serviceLinkUrl, String privateLinkUrl) {
        // Clears the XML and view configs left by earlier calls before adding new ones, so
        // repeated logins do not stack extra provider labels on the page.
        mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
        mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();
        int authPageOrientation;
        // Only API level 26 gets SCREEN_ORIENTATION_BEHIND. Every other level locks the auth page
        // to sensor portrait.
        if (Build.VERSION.SDK_INT == 26) {
            authPageOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        } else {
            authPageOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        mPhoneNumberAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.item_onekey_tv_provider, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        // Places the provider label 100 pixels above the default display height.
                        // For example, a 1920-pixel-tall display puts it at y = 1820.
                        view.setY((((Activity) context).getWindowManager().getDefaultDisplay().getHeight()) - 100);
                        TextView tv_provider = (TextView) findViewById(R.id.tv_provider);
                        // The text depends on getCurrentCarrierName. The two checked names each
                        // pick their own label, and any other value falls to the third label.
                        tv_provider.setText(mPhoneNumberAuthHelper.getCurrentCarrierName().equals("CUCC") ? "中国联通提供认证服务" : (mPhoneNumberAuthHelper.getCurrentCarrierName().equals("CMCC") ? "中国移动提供认证服务" : "中国电信提供认证服务"));
                    }
                }).build());
        // Builder calls apply in order, so for repeated setters the later value stands. The status
        // bar ends up green instead of transparent, and the login button uses the drawable
        // resource instead of the plain color. The third privacy link is built from the server
        // address plus the server type as a query parameter.
        mPhoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                /********************隐私栏**************************/
                .setAppPrivacyOne("《服务协议》", serviceLinkUrl)
                .setAppPrivacyTwo("《隐私协议》", privateLinkUrl)
                .setAppPrivacyThree("《儿童隐私政策》", FrameworkLibManager.getLibListener().getWxServerAddr() + "/app/privacy_policy_kxh_ertong.html?serverType=" + FrameworkLibManager.getLibListener().getServerType())
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#008EFF"))
                .setPrivacyTextSize(12)
                .setCheckboxHidden(false)
                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarColor(Color.parseColor("#00A95F"))
                .setNavTextSize(21)// 导航栏标题文字大小
                .setNavColor(Color.parseColor("#00A95F"))
                .setLogBtnHeight(50)
                /********************一键登录按钮主题**************************/
                .setLogBtnBackgroundDrawable(new ColorDrawable(Color.parseColor("#00A95F")))
                /********************一键登录状态栏字体颜色**************************/
                .setLightColor(true)
                /********************登录界面logo设置**************************/
                .setLogoImgPath("ic_app_icon2")//logo的图片路径
                .setLogoWidth(91)//logo的宽度单位dp
                .setLogoHeight(91)//logo的高度单位dp
                /********************标题栏**************************/
                .setNavText("一键登录")
                .setUncheckedImgDrawable(context.getResources().getDrawable(R.drawable.checkbox_selector_protocol_off))
                .setCheckedImgDrawable(context.getResources().getDrawable(R.drawable.checkbox_selector_protocol_on))
                .setPrivacyOffsetY(295) // 协议栏位置
                .setLogBtnOffsetY(360)// 一键登录按钮，和屏幕顶部距离
                .setScreenOrientation(authPageOrientation)
                .setSwitchOffsetY(455) // 其他方式登录按钮，和屏幕顶部距离
                .setSwitchAccTextColor(Color.parseColor("#00A95F")) // 切换登录方式按钮文字颜色
                .setSwitchAccText("其他登录方式")
                .setSwitchAccTextSizeDp(17)
                .setSloganOffsetY(170)// 标语距离顶部的距离
                .setNumFieldOffsetY(210) // 号码栏距离顶部的距离
                .setSloganText("未注册手机号登录后将自动创建账号")
                .setAppPrivacyColor(0, Color.parseColor("#00A95F"))
                .setAppPrivacyColor(1, Color.parseColor("#00A95F"))
                .setAppPrivacyColor(2, Color.parseColor("#00A95F"))
                .setLogBtnBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_login_btn_onekey))
                /********************隐私栏**************************/
                .setPrivacyMargin(65)
                .create());

    }

    /**
     * 获取个人信息
     */
    private static void getUserInfo(final Context context) {
        // On success, stores the detail model and overwrites the stored phone with its phone.
        // Failures are ignored, so the earlier details remain.
        ApiUser.getUserDetailInfo(context, new ApiBase.ResponseModel<UserDetailInfoModel>() {
            @Override
            public void onSuccess(UserDetailInfoModel responseData) {
                UserPreferences.setUserDetailInfoModel(responseData);
                UserPreferences.setUserPhone(responseData.getPhone());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }
        });
    }

    /**
     * On success, stores the diner list and routes by its size. An empty list opens role
     * registration, a single diner opens the main page, and more than one opens role choice. Every
     * success path closes the auth page, while a failure only shows a toast and leaves the page
     * open.
     */
    private static void getDinners(final Activity context) {
        ApiUser.getDiners(context, new ApiBase.ResponseModel<List<DinersModel>>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                ToastUtils.s(context, errorMsg);
            }

            @Override
            public void onSuccess(List<DinersModel> dinners) {
                if (ArrayUtil.isEmpty(dinners)) {
                    // Stores a new empty list rather than the response value, so later readers get
                    // an empty list instead of whatever the server sent.
                    UserPreferences.setDinersModels(new ArrayList<DinersModel>());
                    context.startActivity(new Intent(context, RegistChoiceRoleActivity.class));
                    mPhoneNumberAuthHelper.quitLoginPage();
                } else {
                    UserPreferences.setDinersModels(dinners);

                    if (!ArrayUtil.isEmpty(dinners)) {
                        // When several diners are flagged current, the last one wins. When none is
                        // flagged, the previously stored single diner is left unchanged.
                        for (DinersModel diner : dinners) {
                            if (diner.isCurrentDiner()) {
                                UserPreferences.setDinersModel(diner);
                            }
                        }
                    }

                    if (dinners.size() == 1) {
                        //只有一个角色时直接进入主页
                        JpushHelper.getUserTag(context);

                        // Starts the template request before the main page opens. Its result
                        // arrives later through the event posted in showCustomerService.
                        showCustomerService(context);
                        Intent intent = new Intent(context, FrameworkLibManager.getLibListener().getMainPage());
                        intent.putExtra("from_login", true);
                        context.startActivity(intent);

                        // An org id of 0 starts a second screen on top of the main page. Role code
                        // 8 selects the school card-binding screen and any other role the
                        // institution one, and each gets the role code, customer type and diner id
                        // as extras.
                        if (dinners.get(0).getOrgId() == 0) {
                            Intent intent2;
                            if (dinners.get(0).getRole() == 8) {
                                intent2 = new Intent(context, CardBindWhenSchoolChangeActivity.class);
                            } else {
                                intent2 = new Intent(context, CardBindWhenInstitutionChangeActivity.class);
                            }
                            intent2.putExtra("roleCode", dinners.get(0).getRole());
                            intent2.putExtra("roleType", dinners.get(0).getCustomerType());
                            intent2.putExtra("dinerId", dinners.get(0).getId());
                            context.startActivity(intent2);
                        }

                        mPhoneNumberAuthHelper.quitLoginPage();

                    } else {
                        //选角色页面列表多于一个元素的进到选角色页面
                        Intent intent = new Intent(context, ChoiceRoleActivity.class);
                        context.startActivity(intent);
                        // Closing the auth page after starting role choice leaves the new screen
                        // in front.
                        mPhoneNumberAuthHelper.quitLoginPage();
                    }
                }

            }
        });
    }

    private static void showCustomerService(Context context) {
        // Stores the template and posts EVENTCODE_CUSTOMER_SERVICE only when non-null data
        // arrives. A null response or a failure posts nothing, so subscribers cannot count on the
        // event arriving.
        ApiTextTemplate.getUaTemplateData(context, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel responseData) {
                if (responseData != null) {
                    UserPreferences.setAppTextTemplateModel(responseData);
                    EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }
        });
    }
}
