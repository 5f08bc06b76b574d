/*
 * Persists the signed-in user's data and app settings through the BasePreferences store. Most
 * values are objects under fixed keys; a few are plain strings, booleans and ints. The user model,
 * current role, baby button and current student are also cached in static fields: a getter reads
 * storage only while its field is null, a setter writes the field and storage together, and a
 * remover clears both. All other values are read from storage on every call, and lists are read
 * back from their stored string with Gson, with parse errors swallowed.
 */
package com.lorbera.user;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.BasePreferences;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.model.BabyButtonModel;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.MsgTypeModel;
import com.lorbera.user.model.RolesBean;
import com.lorbera.user.model.ShowHideFunctionModel;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.SurveyModel;
import com.lorbera.user.model.UserDetailInfoModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserPhoneAndHeadModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserPreferences extends BasePreferences {

    /**
     * These static caches are shared by every caller. Null means either not loaded yet or nothing
     * stored; in both cases the matching getter reads storage again.
     */
    private static UserModel userInfo;
    private static RolesBean rolesBean;//当前角色
    private static BabyButtonModel babyButton;
    private static StudentModel currentStudent;
    private SurveyModel surveyModel;


    /**
     * UserLibManager.updateRequestCommonParams reads the user through here. If the stored user
     * changes any way other than setUserInfo or removeUserInfo, this cache goes stale.
     */
    public static UserModel getUserInfo() {
        if (null == userInfo){
            userInfo = BasePreferences.get("user_info", UserModel.class);
        }
        return userInfo;
    }

    /**
     * This does not touch the request token parameter, which changes only when
     * UserLibManager.updateRequestCommonParams runs again.
     */
    public static void setUserInfo(UserModel userInfo) {
        UserPreferences.userInfo = userInfo;
        BasePreferences.set("user_info", userInfo);
    }

    /**
     * Clears both the cache and the stored copy, so the next getUserInfo goes back to storage.
     */
    public static void removeUserInfo() {
        UserPreferences.userInfo = null;
        BasePreferences.remove("user_info");
    }

    public static void setCurrentRole(RolesBean rolesModel) {
        UserPreferences.rolesBean = rolesModel;
        BasePreferences.set("role_current",rolesModel);
    }

    public static RolesBean getCurrentRole() {
        if (null == rolesBean) {
            rolesBean = BasePreferences.get("role_current", RolesBean.class);
        }
        return rolesBean;
    }

    public static void removeCurrentRole() {
        UserPreferences.rolesBean = null;
        BasePreferences.remove("role_current");
    }


    /**
     * Unlike the role, the diner is not cached, so every call reads and deserialises storage.
     */
    public static DinersModel getDinersModel() {
        return BasePreferences.get("diners_current",DinersModel.class);
    }


    public static void setDinersModel(DinersModel dinersModel) {
        BasePreferences.set("diners_current", dinersModel);
    }

    public static void removeDinersModel() {
        BasePreferences.remove("diners_current");
    }


    public static UserDetailInfoModel getUserDetailInfoModel() {
        return BasePreferences.get("user_detail_info", UserDetailInfoModel.class);
    }

    public static void setUserDetailInfoModel(UserDetailInfoModel userDetailInfoModel) {
        BasePreferences.set("user_detail_info", userDetailInfoModel);
    }

    /**
     * Returns "dev" when no service type has been saved.
     */
    public static String getServiceType() {
        return getPrefs().getString("serviceType","dev");
    }

    public static void setServiceType(String serviceType) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("serviceType", serviceType);
        // commit writes synchronously, unlike the other setters, which go through
        // BasePreferences.submit.
        editor.commit();
    }

    /**
     * Returns the stored diners, or a new empty list in three cases: the key is missing (Gson
     * yields null for a null string), the JSON fails to parse, or ArrayUtil.isEmpty rejects the
     * result.
     */
    public static List<DinersModel> getDinersModels() {
        ArrayList<DinersModel> list = null;
        String json = getPrefs().getString("dinersModels", null);
        try {
            Type type = new TypeToken<List<DinersModel>>() {}.getType();
            list = new Gson().fromJson(json, type);
            if (!ArrayUtil.isEmpty(list)) return list;
        }catch (Exception e){
        }
        return new ArrayList<>();
    }

    public static void setDinersModels(List<DinersModel> list) {
        BasePreferences.set("dinersModels",list);
    }

    public static void removeDinersModels() {
        BasePreferences.remove("dinersModels");
    }


    public static void setShowHideFunctionModel(ShowHideFunctionModel model) {
        BasePreferences.set("show_hide_function", model);
    }

    public static ShowHideFunctionModel getShowHideFunctionModel() {
        return BasePreferences.get("show_hide_function", ShowHideFunctionModel.class);
    }

    public static AppTextTemplateModel getAppTextTemplateModel() {
        return BasePreferences.get("template_model", AppTextTemplateModel.class);
    }

    public static void setAppTextTemplateModel(AppTextTemplateModel model) {
        BasePreferences.set("template_model", model);
    }

    /**
     * Returns an empty string when no phone is saved, which setUserPhone treats as having no
     * previous phone.
     */
    public static String getUserPhone() {
        return getPrefs().getString("user_phone", "");
    }

    /**
     * Changing the phone drops the saved fingerprint key. With "A" stored and a key present,
     * setting "B" removes the key, while setting "A" again keeps it. With no stored phone or no
     * key, nothing is removed.
     */
    public static void setUserPhone(String phone) {
        if(!TextUtils.isEmpty(getUserPhone())&&!TextUtils.isEmpty(getUserFingerprintKey())){
            if(!getUserPhone().equals(phone)){
                removeUserFingerprintKey();
            }
        }
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("user_phone",phone);
        BasePreferences.submit(editor);
    }


    public static String getUserFingerprintKey() {
        // Returns null when no key is saved, which setUserPhone reads as having no fingerprint.
        return getPrefs().getString("finger_printKey", null);
    }

    public static void setUserFingerprintKey(String fingetPrintKey) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("finger_printKey", fingetPrintKey);
        BasePreferences.submit(editor);
    }

    public static void removeUserFingerprintKey() {
        UserPreferences.rolesBean = null;
        BasePreferences.remove("finger_printKey");
    }

    /**
     * Both parts must be non-empty; otherwise nothing is written and any earlier value stays.
     */
    public static void setUserHeadPortrait(String accountNo, String imageUrl) {
        if(TextUtils.isEmpty(accountNo)||TextUtils.isEmpty(imageUrl)){
            return;
        }
        SharedPreferences.Editor editor = getPrefs().edit();
        // Packs both values into one string joined by "@@", which getUserHeadPortrait splits apart
        // again.
        editor.putString("user_head_portrait", accountNo+"@@"+imageUrl);
        BasePreferences.submit(editor);
    }

    public static UserPhoneAndHeadModel getUserHeadPortrait() {
        String str = getPrefs().getString("user_head_portrait", null);
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        if(!str.contains("@@")){
            return null;
        }
        String[] split = str.split("@@");
        if(split.length!=2){
            return null;
        }
        UserPhoneAndHeadModel userHeadModel = new UserPhoneAndHeadModel();
        userHeadModel.accountNo = split[0];
        userHeadModel.imageUrl = split[1];
        return userHeadModel;
    }


    /**
     * Returns an empty string, not null, when no current student is stored.
     */
    public static String getCurrentStudentId(){
        StudentModel currentStudent = getCurrentStudent();
        if (null != currentStudent) {
            return currentStudent.getStudentId();
        }
        return "";
    }

    public static void setCurrentStudent(StudentModel mCurrentStudent) {
        UserPreferences.currentStudent = mCurrentStudent;
        // Writes the static field just set from the argument, so storage and cache hold the same
        // student.
        BasePreferences.set("student_current", currentStudent);
    }

    public static StudentModel getCurrentStudent() {
        if (null == currentStudent) {
            currentStudent = BasePreferences.get("student_current", StudentModel.class);
        }
        return currentStudent;
    }


    public static void setSurveyModel(SurveyModel surveyModel) {
        BasePreferences.set("surveyModel", surveyModel);
    }

    public static SurveyModel getSurveyModel() {
        return BasePreferences.get("surveyModel", SurveyModel.class);
    }

    public static void removeCurrentStudent() {
        UserPreferences.currentStudent = null;
        BasePreferences.remove("student_current");
    }


    /**
     * Returns null, not an empty list, when the key is missing or the JSON cannot be parsed,
     * unlike getDinersModels.
     */
    public static List<HomeMenuModel> getHomeMenuList() {
        List<HomeMenuModel> list = null;
        String json = getPrefs().getString("home_menu_list", null);
        try {
            Type type = new TypeToken<List<HomeMenuModel>>() {}.getType();
            list = new Gson().fromJson(json, type);
        }catch (Exception e){
        }
        return list;
    }

    public static void setHomeMenuList(List<HomeMenuModel> homeMenuList) {
        BasePreferences.set("home_menu_list", homeMenuList);
    }

    public static void removeHomeMenuList() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove("home_menu_list");
        BasePreferences.submit(editor);
    }

    /**
     * Same behaviour as getHomeMenuList: null on a missing key or bad JSON.
     */
    public static List<MsgTypeModel> getMsgTypeList() {
        ArrayList<MsgTypeModel> list = null;
        String json = getPrefs().getString("user_msg_type", null);
        try {
            Type type = new TypeToken<List<MsgTypeModel>>() {}.getType();
            list = new Gson().fromJson(json, type);
        }catch (Exception e){
        }
        return list;
    }

    public static void setMsgTypeList(List<MsgTypeModel> getMsgTypeList) {
        BasePreferences.set("user_msg_type", getMsgTypeList);

    }

    /**
     * Cached like the user model, so after the first successful load only setBabyButton changes
     * what this returns.
     */
    public static BabyButtonModel getBabyButton() {
        if (null == babyButton) {
            babyButton = BasePreferences.get("user_baby_btn_model", BabyButtonModel.class);
        }
        return babyButton;
    }

    public static void setBabyButton(BabyButtonModel babyButton) {
        UserPreferences.babyButton = babyButton;
        BasePreferences.set("user_baby_btn_model", babyButton);
    }


    /**
     * Returns false until setPermissionDenied stores a value.
     */
    public static boolean getUserPermissionDenied() {
        return getPrefs().getBoolean("user_permission_denied", false);
    }

    public static void setPermissionDenied(boolean permissionDenied) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("user_permission_denied", permissionDenied);
        BasePreferences.submit(editor);
    }

    /**
     * Returns false until setFingerprintPermissionHint stores true.
     */
    public static boolean getFingerprintPermissionHint() {
        return getPrefs().getBoolean("user_fingerprint_permission_hint", false);
    }

    public static void setFingerprintPermissionHint(boolean hintComplete) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("user_fingerprint_permission_hint", hintComplete);
        BasePreferences.submit(editor);
    }



    /**
     * Defaults to false when nothing has been stored.
     */
    public static boolean isIsCloseTopMarketing() {
        return getPrefs().getBoolean("isCloseTopMarketing", false);
    }

    public static void setIsCloseTopMarketing(boolean isClose) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("isCloseTopMarketing", isClose);
        BasePreferences.submit(editor);
    }

    //做阅读全文，这里设置下阅读全文的字体大小
    public static void setNewsFontSize(int fontSize) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("news_font_size", fontSize);
        BasePreferences.submit(editor);
    }

    /**
     * Returns 0 when no size has been saved.
     */
    public static int getNewsFontSize() {
        return getPrefs().getInt("news_font_size", 0);
    }


    /**
     * Stored under its own key, separate from the token inside the user_info model that
     * UserLibManager sends with requests.
     */
    public static String getToken() {
        return BasePreferences.get("token", String.class);
    }

    /**
     * Saves the access and refresh tokens as two separate writes, under "token" and
     * "refreshToken".
     */
    public static void setToken(String token,String refreshTokenStr) {
        BasePreferences.set("token", token);
        BasePreferences.set("refreshToken", refreshTokenStr);
    }
}
