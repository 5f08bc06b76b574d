/*
 * Builds request parameters for the account, login, wallet, student and diner endpoints and hands
 * each request, with the caller's callback, to one of two transport helpers. The older endpoints
 * sit under getUserUrl() on HOST_SERVER and always go through ApiBase2.post, with the map first
 * passed through RequestEntityBuilder2.build. The newer endpoints sit on HOST_NEW_SERVER and go
 * through ApiBase3 get, post, put or delete, mostly with the raw map, though a few wrap it first.
 * In this class every ApiBase2 call takes a ResponseMoldel callback and every ApiBase3 call takes
 * a ResponseModel callback, so a method cannot move between helpers without changing its callback
 * type. No state is shared: each method builds a fresh map, returns void, and reports its result
 * only through the callback.
 */
package com.lorbera.user.api;

import android.content.Context;
import android.text.TextUtils;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.LoginModel;
import com.lorbera.framework.model.PageBean;
import com.lorbera.framework.model.StageModel;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.framework.utils.AesUtils;
import com.lorbera.user.model.AddDinerModel;
import com.lorbera.user.model.BalanceResultMoudel;
import com.lorbera.user.model.CaptchaModel;
import com.lorbera.user.model.CustomerModel;
import com.lorbera.user.model.DinerParentModel;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.GradeListModel;
import com.lorbera.user.model.HeadClazzModel;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.KmoneyResultModel;
import com.lorbera.user.model.LeavePageModel;
import com.lorbera.user.model.OrgInfoModel;
import com.lorbera.user.model.ParentBalanceModel;
import com.lorbera.user.model.ParentBindForPrimary;
import com.lorbera.user.model.ParentBindModel;
import com.lorbera.user.model.ShowHideFunctionModel;
import com.lorbera.user.model.StudentIdModel;
import com.lorbera.user.model.StudentInfoAboutCardModel;
import com.lorbera.user.model.UserDetailInfoModel;
import com.lorbera.user.model.UserInfoModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserScoreModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Holds only static request methods. Several of them share one path and differ only in which keys
 * they fill or how the reply is typed, so check the siblings before changing a path.
 */
public class ApiUser {
    /**
     * Rebuilt from BaseRequestConst.HOST_SERVER on every call, so the old-server methods use
     * whatever host value is current when they run. For example, a host value H gives
     * H/catering/app/user, and each method appends its own segment.
     */
    public static String getUserUrl() {
        return BaseRequestConst.HOST_SERVER + "/catering/app/user";
    }

    /**
     * Base for the balance endpoints on HOST_NEW_SERVER. It is used by getParentPrice and by the
     * month-filtered pageParentWalletFlowing, and, like getUserUrl, it is recomputed on each call.
     */
    public static String getBalanceUrl() {
        return BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_user/catering_balance";
    }

    /**
     * 年级老师获取年级与老师关联的班级列表
     */
    public static void getStageListByUpDateTeacher(final Context context, final ApiBase.ResponseMoldel< List<StageModel>> callBack) {
        // Even with no fields, the empty map is still passed through RequestEntityBuilder2.build.
        // This keeps the request in the same built form as the ApiBase2 calls that do carry
        // fields.
        Map rawMap = new HashMap<>();
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/getStageListByUpDateTeacher", paramsMap, callBack);
    }

    /**
     * 教师契约确认
     */
    public static void contractConfirmation(final Context context, final ApiBase.ResponseMoldel<String> callBack) {
        Map rawMap = new HashMap<>();
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/contractConfirmation", paramsMap, callBack);
    }

    /**
     * 教师获取年级与老师关联的班级列表
     */
    public static void getStageListByTeacher(final Context context, String card, final ApiBase.ResponseMoldel<List<StageModel>> callBack) {
        // HashMap accepts null values, so a null card still creates the card key with a null value
        // instead of failing here.
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("card", card);
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/getStageListByTeacher", paramsMap, callBack);
    }

    /**
     * Sent by PUT to the new server as a raw map, without RequestEntityBuilder2. Both nickName and
     * pic are always included, so passing null or an empty string sends that value rather than
     * leaving the field untouched.
     */
    public static void updateUser(final Context context, String nickName, String pic, final ApiBase.ResponseModel<String> callBack) {
        Map rawMap = new HashMap<>();
        rawMap.put("nickName", nickName);
        rawMap.put("pic", pic);
        ApiBase3.put(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_user/user/set_user_info", rawMap, callBack);
    }

    /**
     * 园长获取年级列表以及年级下面的班级列表
     */
    public static void leaderGetGradeList(final Context context, final ApiBase.ResponseMoldel<List<GradeListModel>> callBack) {
        Map rawMap = new HashMap<>();

        // No fields are sent. The grade and class lists come back typed as GradeListModel items.
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/leaderGetGradeList", paramsMap, callBack);
    }

    /**
     * 获取首页菜单
     */
    public static void getHomepageMenus(final Context context, final ApiBase.ResponseModel<List<HomeMenuModel>> callBack) {
        // One of the few ApiBase3 calls that wraps its map with RequestEntityBuilder2 first. Here
        // it is a GET with no fields, so only the built form of an empty map is handed over.
        Map rawMap = new HashMap<>();
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/customer/diner/ma/app_config", paramsMap, callBack);
    }

    /**
     * 家长钱包查询
     */
    public static void getParentPrice(final Context context, final ApiBase.ResponseModel<ParentBalanceModel> callBack) {
        // No query fields. The balance is read under getBalanceUrl() rather than under the user
        // path.
        HashMap<String, Object> rawMap = new HashMap<>();
        ApiBase3.get(context, getBalanceUrl() + "/getParentPrice", rawMap, callBack);
    }

    /**
     * 教师专享钱包流水
     */
    public static void pageTeacherWalletFlowing(final Context context, int page, int count, int productType, final ApiBase.ResponseMoldel<BalanceResultMoudel> callBack) {
        // page and count go out under their own names. The new-server paging calls use pageNum and
        // pageSize instead, so the two kinds of call are not interchangeable.
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("page", page);
        rawMap.put("count", count);
        rawMap.put("productType", productType);
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/pageTeacherWalletFlowing", paramsMap, callBack);
    }

    /**
     * 教师可发零钱流水
     */
    public static void pageTeacherKMoneyFlowing(final Context context, int page, int count, int productType, final ApiBase.ResponseMoldel<KmoneyResultModel> callBack) {
        // Builds the same three fields and posts to the same pageTeacherWalletFlowing path as the
        // method above. Only the callback's result type differs, so the reply is parsed into
        // KmoneyResultModel instead of BalanceResultMoudel.
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("page", page);
        rawMap.put("count", count);
        rawMap.put("productType", productType);
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/pageTeacherWalletFlowing", paramsMap, callBack);
    }

    /**
     * 家长钱包流水
     */
    public static void pageParentWalletFlowing(final Context context, int page, int count, int productType, final ApiBase.ResponseModel<PageBean<UserScoreModel>> callBack) {
        // Maps page to pageNum and count to pageSize for the user_score_log page on the new
        // server. For example, page 2 and count 10 ask for pageNum=2 and pageSize=10.
        Map map = new HashMap<>();
        map.put("pageNum", page);
        map.put("pageSize", count);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_user/user_score_log/page", map, callBack);
    }

    /**
     * 校验登录
     */
    public static void checkLogin(final Context context, String phone, final ApiBase.ResponseMoldel<Object> callBack) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("phone", phone);
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/checkLogin", paramsMap, callBack);
    }

    /**
     * 扫码登录网页版：把网页二维码和当前登录的账号绑定
     */
    public static void bindQRCodeAndToken(Context context, String qrcode, ApiBase.ResponseMoldel<Object> callBack) {
        // Builds the map and posts it in one expression. The scanned qrcode string is sent
        // unchanged under the key qrcode.
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("qrcode", qrcode);
        ApiBase2.post(context, getUserUrl() + "/bindQRCodeAndToken", RequestEntityBuilder2.build(rawMap), callBack);
    }

    /**
     * 随机生成验证码
     */
    public static void captcha(final Context context, final ApiBase.ResponseMoldel<CaptchaModel> callBack) {
        Map rawMap = new HashMap<>();

        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/captcha", paramsMap, callBack);
    }

    /**
     * 校验验证码
     */
    public static void verify(final Context context, String key, String code, final ApiBase.ResponseMoldel<Object> callBack) {
        // key and code are sent exactly as given, with no trimming or empty check here, so the
        // server decides whether they match.
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("key", key);
        rawMap.put("code", code);
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/verify", paramsMap, callBack);
    }

    /**
     * 老师登录
     */
    public static void register(final Context context, String phone, String code, String password, final ApiBase.ResponseMoldel<UserModel> callBack) {
        // The password is put under password as plain text. Unlike login and updatePassword on the
        // new server, it is not passed through AesUtils first.
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("phone", phone);
        rawMap.put("code", code);
        rawMap.put("password", password);
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/register", paramsMap, callBack);
    }

    /**
     * 同步
     */
    public static void synchronous(final Context context, final ApiBase.ResponseMoldel<UserModel> callBack) {
        Map rawMap = new HashMap<>();

        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/synchronous", paramsMap, callBack);
    }

    /**
     * 选择学生
     */
    public static void choiceStudent(final Context context, String studentId, String clazzId, final ApiBase.ResponseMoldel<String> callBack) {
        // studentId and clazzId are Strings here, while the new-server diner methods take long
        // ids.
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("studentId", studentId);
        rawMap.put("clazzId", clazzId);
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/choiceStudent", paramsMap, callBack);
    }

    /**
     * 选择身份以及学生
     */
    public static void choiceRoleAndStudent(final Context context, String roleCode, String studentId, final ApiBase.ResponseMoldel<String> callBack) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("roleCode", roleCode);
        rawMap.put("studentId", studentId);
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/choiceRoleAndStudent", paramsMap, callBack);
    }

    /**
     * Posts to /updateParent. All four text fields are put even when null, so every key reaches
     * the server on each call.
     */
    public static void updateParentInfo(final Context context, String imageUrl, String workPlace, String familyAddress, String introduce, final ApiBase.ResponseMoldel<Object> callBack) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("imageUrl", imageUrl);
        rawMap.put("workPlace", workPlace);
        rawMap.put("familyAddress", familyAddress);
        rawMap.put("introduce", introduce);
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/updateParent", paramsMap, callBack);
    }


    /**
     * 老师修改用户名
     */
    public static void updateUserName(final Context context, String userName, String code, final ApiBase.ResponseMoldel<Object> callBack) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("userName", userName);
        rawMap.put("code", code);
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/updateUserName", paramsMap, callBack);
    }

    /**
     * 修改手机号时发送短信验证码
     */
    public static void sendAuthCode(final Context context, String phone, int type, final ApiBase.ResponseMoldel<Object> callBack) {
        // The path is /getCode, not the method name. type is passed through as an int with no
        // range check, so its meaning rests with that endpoint.
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("phone", phone);
        rawMap.put("type", type);
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/getCode", paramsMap, callBack);
    }

    /**
     * 忘记密码，进行密码重置
     */
    public static void updatePassword(Context context, String mobile, String userPwd, String checkUpdatePwdSmsFlag, final ApiBase.ResponseModel<Object> callBack) {
        // Uses a raw Map and a PUT through ApiBase3, so nothing here is wrapped by
        // RequestEntityBuilder2.
        Map rawMap = new HashMap();
        rawMap.put("mobile", mobile);
        // The current epoch-millisecond count is prepended to the password before
        // AesUtils.encrypt, so the same password gives different input on each call. For example,
        // if currentTimeMillis returned 1000 and userPwd is pw, the encrypted text is 1000pw.
        rawMap.put("newPassword", AesUtils.encrypt(System.currentTimeMillis() + userPwd));
        rawMap.put("checkUpdatePwdSmsFlag", checkUpdatePwdSmsFlag);
        // sysType is fixed at 0, the same value both login branches send.
        rawMap.put("sysType", 0);
        ApiBase3.put(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_auth/ua/forget_password", rawMap, callBack);
    }


    /**
     * 老师新增学生
     */
    public static void checkCardAdd(final Context context, String roleCode, String card, String imageUrl, String name,
                                    String relation, String gender, String birth, String tel, String address, int stageId,
                                    final ApiBase.ResponseMoldel<UserModel> callBack) {
        // birth is sent under the key birthday and stageId as an int. Every argument is put, so
        // null strings reach the server as null values.
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("roleCode", roleCode);
        rawMap.put("card", card);
        rawMap.put("imageUrl", imageUrl);
        rawMap.put("name", name);
        rawMap.put("relation", relation);
        rawMap.put("gender", gender);
        rawMap.put("birthday", birth);
        rawMap.put("height", tel);
        rawMap.put("weight", address);
        rawMap.put("stageId", stageId);
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/checkCard/add", paramsMap, callBack);
    }

    /**
     * Carries the same fields as checkCardAdd, except that allergen takes the place of stageId. It
     * posts to checkCard/addNewStudent and reads the reply as a StudentIdModel.
     */
    public static void addNewStudent(final Context context, String roleCode, String card, String imageUrl, String name,
                                     String relation, String gender, String birth, String tel, String address, String allergen,
                                     final ApiBase.ResponseMoldel<StudentIdModel> callBack) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("roleCode", roleCode);
        rawMap.put("card", card);
        rawMap.put("imageUrl", imageUrl);
        rawMap.put("name", name);
        rawMap.put("relation", relation);
        rawMap.put("gender", gender);
        rawMap.put("birthday", birth);
        rawMap.put("height", tel);
        rawMap.put("weight", address);
        rawMap.put("allergen", allergen);
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/checkCard/addNewStudent", paramsMap, callBack);
    }

    /**
     * 设定该接口作为学生“添加身份”使用
     */
    public static void saveStudent(final Context context, String imageUrl, String name, String relation, String gender, String birth, String tel, String address, String studentId, String allergen,
                                   final ApiBase.ResponseMoldel<String> callBack) {
        // Unlike the two checkCard methods, no roleCode or card is sent. The existing studentId
        // identifies the student instead.
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("imageUrl", imageUrl);
        rawMap.put("name", name);
        rawMap.put("relation", relation);
        rawMap.put("gender", gender);
        rawMap.put("birthday", birth);
        rawMap.put("height", tel);
        rawMap.put("weight", address);
        rawMap.put("studentId", studentId);
        rawMap.put("allergen", allergen);
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/saveStudent", paramsMap, callBack);
    }

    /**
     * 老师添加学生校验邀请码
     *
     * @param type 邀请码类型
     */
    public static void checkCardCheck(final Context context, String type, String code, final ApiBase.ResponseModel<OrgInfoModel> callBack) {
        // code goes out as inviteCode in a GET to the new server's org info endpoint. Both values
        // are put even when null.
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("inviteCode", code);
        rawMap.put("type", type);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/customer/org/info", rawMap, callBack);
    }

    /**
     * 切换机构
     */
    public static void changOrg(Context context, long ckId, long dinerId, long orgId, long customerId, final ApiBase.ResponseModel<OrgInfoModel> callBack) {
        // The single dinerId is wrapped in a one-element JSONArray, so the batch endpoint receives
        // a list. For example, dinerId 42 is sent as [42] under dinerIds.
        JSONArray idJson = new JSONArray();
        idJson.put(dinerId);
        Map<String, Object> rawMap = new HashMap<>();
        // ckId, orgId and customerId are boxed to Long and sent beside the array in the same raw
        // map by PUT.
        rawMap.put("ckId", ckId);
        rawMap.put("orgId", orgId);
        rawMap.put("customerId", customerId);
        rawMap.put("dinerIds", idJson);
        ApiBase3.put(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/customer/diner/org/batch", rawMap, callBack);
    }

    /**
     * 老师申请身份之后可以获取学生id列表
     */
    public static void checkCardChangeCard(final Context context, String card, final ApiBase.ResponseMoldel<Object> callBack) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("card", card);
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/checkCard/changeCard", paramsMap, callBack);
    }


    /* * 注：这里应该写为获取学生信息
     * 获取个人信息
     */
    public static void getBabyInfo(final Context context, final ApiBase.ResponseMoldel<StudentInfoAboutCardModel> callBack) {
        Map rawMap = new HashMap<>();
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/getBabyInfo", paramsMap, callBack);
    }

    /**
     * Sends only card to checkCard/changeStage. The reply is parsed into the same
     * StudentInfoAboutCardModel that getBabyInfo returns.
     */
    public static void checkCardChangeStage(final Context context, String card, final ApiBase.ResponseMoldel<StudentInfoAboutCardModel> callBack) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("card", card);
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/checkCard/changeStage", paramsMap, callBack);
    }

    /**
     * 获取默认头像
     */
    public static void getCardImage(final Context context, final ApiBase.ResponseMoldel<Object> callBack) {
        Map rawMap = new HashMap<>();
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/getCardImage", paramsMap, callBack);
    }

    /**
     * name, clazzId, relation and gender are always sent. imageUrl is added only when
     * TextUtils.isEmpty is false, so null or an empty string leaves the key out and the request
     * carries four fields instead of five.
     */
    public static void updateStudent(Context context, String name, String clazzId, String imageUrl, String relation, String gender, ApiBase.ResponseMoldel<String> callBack) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("name", name);
        rawMap.put("clazzId", clazzId);
        rawMap.put("relation", relation);
        rawMap.put("gender", gender);
        if (!TextUtils.isEmpty(imageUrl))
            rawMap.put("imageUrl", imageUrl);
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/updateStudent", paramsMap, callBack);
    }

    /**
     * Shares the getParentList path and the studentId field with getBindedParentList. The two
     * differ only in whether reply items are read as ParentBindModel or ParentBindForPrimary.
     */
    public static void getParentList(final Context context, String studentId, final ApiBase.ResponseMoldel<List<ParentBindModel>> callBack) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("studentId", studentId);
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/getParentList", paramsMap, callBack);
    }

    /**
     * parentList is sent as one String, so the caller must already have serialized the list.
     * Nothing here converts or checks it.
     */
    public static void registAll(final Context context, String studentId, String list, final ApiBase.ResponseMoldel<Object> callBack) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("studentId", studentId);
        rawMap.put("parentList", list);
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/registAll", paramsMap, callBack);
    }

    /**
     * No fields are sent, and the card comes back as a plain String.
     */
    public static void getStudentCard(final Context context, final ApiBase.ResponseMoldel<String> callBack) {
        Map rawMap = new HashMap<>();
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/getStudentCard", paramsMap, callBack);
    }

    public static void getBindedParentList(final Context context, String studentId, final ApiBase.ResponseMoldel<List<ParentBindForPrimary>> callBack) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("studentId", studentId);
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, getUserUrl() + "/getParentList", paramsMap, callBack);
    }

    /**
     * The URL is built from HOST_SERVER directly with the feedBack path instead of getUserUrl().
     * It is therefore outside /catering/app/user, although it uses the same ApiBase2
     * build-and-post form.
     */
    public static void appNewAddFeedBack(final Context context, String userId, int type, int platformType, String fundBackDesc,
                                         String userPhone, final ApiBase.ResponseMoldel<Object> callBack) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("userId", userId);
        rawMap.put("type", type);
        rawMap.put("platformType", platformType);
        rawMap.put("fundBackDesc", fundBackDesc);
        rawMap.put("userPhone", userPhone);
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/catering/app/feedBack/appAddFeedBack", paramsMap, callBack);
    }

    /**
     * 一键登录
     */
    public static void loginOneKey(final Context context, String key, final ApiBase.ResponseModel<LoginModel> callBack) {

        // The one-key token is sent under accessToken in a raw-map POST. The reply is read as a
        // LoginModel, the same type the password, code and face logins use.
        Map rawMap = new HashMap();
        rawMap.put("accessToken", key);
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_auth/ua/app/loginEasy", rawMap, callBack);
    }

    /**
     * 多功能显隐控制
     */
    public static void showHideFunction(Context context, ApiBase.ResponseMoldel<ShowHideFunctionModel> callBack) {

        Map paramsMap = RequestEntityBuilder2.build(new HashMap<>());
        ApiBase2.post(context, getUserUrl() + "/showHideFunction", paramsMap, callBack);
    }

    /**
     * 使用 刷脸登陆 时，获取 faceKey
     */
    public static void getFaceKey(Context context, ApiBase.ResponseModel<String> callBack) {
        // A GET with no query fields. The String it returns is what loginByFaceKey takes as its
        // key argument.
        HashMap map = new HashMap();
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_auth/getFaceKey", map, callBack);

    }

    /**
     * 使用 刷脸登陆 时，用户录入完人脸，完成人脸识别之后，获取登录令牌 进行登录
     */
    public static void loginByFaceKey(Context context, String key, ApiBase.ResponseModel<LoginModel> callBack) {

        // The key is sent under the field name key in a raw-map POST, with no
        // RequestEntityBuilder2 step.
        Map rawMap = new HashMap();
        rawMap.put("key", key);
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_auth/ua/app/loginByFaceKey", rawMap, callBack);
    }

    /**
     * 	获取主班的班级（只用来判断是否是主班）
     */
    public static void getHeadClazz(Context context, ApiBase.ResponseMoldel<List<HeadClazzModel>> callBack) {
        Map paramsMap = RequestEntityBuilder2.build(new HashMap<>());
        ApiBase2.post(context, getUserUrl() + "/getHeadClazz", paramsMap, callBack);
    }

    /**
     * 家长钱包流水 （新）
     * @param year_month 年月筛选查询
     */
    public static void pageParentWalletFlowing(final Context context, int pageNum,int type,String year_month, final ApiBase.ResponseModel<KmoneyResultModel> callBack) {
        // type goes out as state, and pageSize is fixed at 20, so pageNum 3 asks for the third
        // block of 20 records. month is added only for a non-empty year_month, so null or an empty
        // string sends no month filter.
        Map map = new HashMap<>();
        map.put("state", type);
        map.put("pageNum", pageNum);
        map.put("pageSize", 20);
        if(!TextUtils.isEmpty(year_month)){
            map.put("month",year_month);
        }
        ApiBase3.get(context, getBalanceUrl()+"/pageParentWalletFlowing", map, callBack);
    }

    /**
     * type is an Integer compared with == 1 after unboxing. A null type throws
     * NullPointerException before any request is made, and every value other than 1, such as 0 or
     * 2, takes the code branch.
     */
    public static void login(final Context context, String mobile, Integer type,String password, String code, final ApiBase.ResponseModel<LoginModel> callBack) {
        Map map = new HashMap();
        String url=null;
        //1表示密码登录，其他表示验证码登录
        if(type==1){
            // Password branch: mobile goes under userName, and the password is time-prefixed and
            // passed through AesUtils.encrypt as in updatePassword. The code argument is not sent.
            map.put("userName", mobile);
            map.put("sysType", 0);
            map.put("passWord", AesUtils.encrypt(System.currentTimeMillis() + password));

            url=BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_auth/ua/login";
        }else {
            // Code branch: mobile and validCode are sent and password is not. sysType 0 is set in
            // both branches.
            map.put("mobile", mobile);
            map.put("validCode", code);
            map.put("sysType", 0);

            url=BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_auth/ua/login_with_code";
        }
        // url is assigned in both branches, so it is never null when the POST is made.
        ApiBase3.post(context,url, map, callBack);
    }

    /**
     * 发送短信验证码
     */
    public static void sendCode(final Context context, String mobile, final ApiBase.ResponseModel<Object> callBack) {
        // The map is wrapped by RequestEntityBuilder2 and then sent by PUT through ApiBase3,
        // combining the old-server build step with the new-server transport.
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("mobile", mobile);

        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase3.put(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_biz/ua/sms/verification_code/login_code", paramsMap, callBack);
    }

    /**
     * 发送修改密码短信验证码
     */
    public static void updatePwdCode(final Context context, String mobile, final ApiBase.ResponseModel<Object> callBack) {

        // validCode is always sent as an empty string beside mobile. getValid and
        // getValidWithoutAuth send the same pair shape, but only this method wraps the map with
        // RequestEntityBuilder2.
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("mobile", mobile);
        rawMap.put("validCode", "");
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase3.put(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_biz/ua/sms/verification_code/update_pwd", paramsMap, callBack);
    }

    /**
     * 校验短信验证码
     */
    public static void checkPwdCode(final Context context, String mobile, String validCode, final ApiBase.ResponseModel<String> callBack) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("mobile", mobile);
        rawMap.put("validCode", validCode);
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        // Sends the mobile and entered code, wrapped by RequestEntityBuilder2, to check_update_pwd
        // by PUT. The reply is read as a String.
        ApiBase3.put(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_biz/ua/sms/verification_code/check_update_pwd", paramsMap, callBack);
    }

    /**
     * 身份切换
     */
    public static void roleList(final Context context, final ApiBase.ResponseModel<Map<String, String>> callBack) {
        // The reply is read as a Map of String to String rather than a model class, so callers
        // look up roles by key.
        HashMap hashMap = new HashMap();
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/customer/user/role/list", hashMap, callBack);
    }


    /**
     * 获取用户详细信息
     */
    public static void getUserDetailInfo(final Context context, final ApiBase.ResponseModel<UserDetailInfoModel> callBack) {
        HashMap hashMap = new HashMap();
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_user/user/ma/user_detail_info", hashMap, callBack);
    }


    //获取用户信息
    public static void getUserInfo(final Context context, final ApiBase.ResponseModel<UserInfoModel> callBack) {
        // Differs from getUserDetailInfo in its path (user/user_info versus
        // user/ma/user_detail_info) and in its result model.
        HashMap hashMap = new HashMap();
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_user/user/user_info", hashMap, callBack);
    }

    //就餐人列表
    public static void getDiners(final Context context, final ApiBase.ResponseModel<List<DinersModel>> callBack) {
        // A GET on the same diner path that addDiners and its two variants POST to and that
        // changeDiners PUTs to.
        HashMap hashMap = new HashMap();
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/customer/diner", hashMap, callBack);
    }

    // 家长新增就餐人
    public static void addDiners(final Context context, String customerName, String gender, int role, String infoHeadImg, long cstmrId, long schoolId, String birthday,
                                 String height, String weight, String food, long id, String type, final ApiBase.ResponseModel<AddDinerModel> callBack) {
        // customerName maps to name, infoHeadImg to portrait, cstmrId to customerId, schoolId to
        // orgId, id to ckId and type to relation. These keys, plus gender, role and birthday, are
        // always put, even when null.
        Map rawMap = new HashMap();
        rawMap.put("name",customerName);
        rawMap.put("gender",gender);
        rawMap.put("role",role);
        rawMap.put("portrait",infoHeadImg);
        rawMap.put("customerId",cstmrId);
        rawMap.put("orgId",schoolId);
        rawMap.put("birthday",birthday);
        // height, weight and allergen are optional: each is added only when non-empty. For
        // example, height "" and weight "30" send weight but no height key.
        if (!TextUtils.isEmpty(height)) {
            rawMap.put("height",height);
        }
        if (!TextUtils.isEmpty(weight)) {
            rawMap.put("weight",weight);
        }
        if (!TextUtils.isEmpty(food)) {
            rawMap.put("allergen",food);
        }
        rawMap.put("ckId",id);
        rawMap.put("relation",type);
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/customer/diner", rawMap, callBack);
    }

    //绑定学生
    public static void bindDiners(final Context context, long userId, String type, final ApiBase.ResponseModel<AddDinerModel> callBack) {
        // userId is sent as dinerId and type as relation. role is always the fixed value 8 here,
        // unlike addDiners, where the caller passes it.
        Map rawMap = new HashMap();
        rawMap.put("dinerId",userId);
        rawMap.put("relation",type);
        rawMap.put("role",8);
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/customer/diner/bind", rawMap, callBack);
    }


    // 教师新增就餐人
    public static void addTeacherDiners(final Context context, String customerName, String roleCode, String infoHeadImg, long cstmrId, long schoolId, long id, final ApiBase.ResponseModel<AddDinerModel> callBack) {
        // Posts to the same diner path as addDiners, but role is a String roleCode and no gender,
        // birthday, body or relation fields are sent.
        Map rawMap = new HashMap();
        rawMap.put("name",customerName);
        rawMap.put("role",roleCode);
        rawMap.put("portrait",infoHeadImg);
        rawMap.put("customerId",cstmrId);
        rawMap.put("orgId",schoolId);
        rawMap.put("ckId",id);
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/customer/diner", rawMap, callBack);
    }

    // 新增其他就餐人
    public static void addOtherDiners(final Context context, String customerName, String roleCode, long cstmrId, long schoolId, long id, final ApiBase.ResponseModel<AddDinerModel> callBack) {
        // Same request as addTeacherDiners, minus the portrait field.
        Map rawMap = new HashMap();
        rawMap.put("name",customerName);
        rawMap.put("role",roleCode);
        rawMap.put("customerId",cstmrId);
        rawMap.put("orgId",schoolId);
        rawMap.put("ckId",id);
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/customer/diner", rawMap, callBack);
    }


    // 修改就餐人
    public static void changeDiners(final Context context,long dinerId, String customerName, String gender, int role, String infoHeadImg, long cstmrId, long schoolId, String birthday,
                                    String height, String weight, String food, long id, String type, final ApiBase.ResponseModel<AddDinerModel> callBack) {
        // Uses the same key mapping and the same optional height, weight and allergen rules as
        // addDiners, adds the diner's id, and sends by PUT instead of POST to the same path.
        Map rawMap = new HashMap();
        rawMap.put("id",dinerId);
        rawMap.put("name",customerName);
        rawMap.put("gender",gender);
        rawMap.put("role",role);
        rawMap.put("portrait",infoHeadImg);
        rawMap.put("customerId",cstmrId);
        rawMap.put("orgId",schoolId);
        rawMap.put("birthday",birthday);
        if (!TextUtils.isEmpty(height)) {
            rawMap.put("height",height);
        }
        if (!TextUtils.isEmpty(weight)) {
            rawMap.put("weight",weight);
        }
        if (!TextUtils.isEmpty(food)) {
            rawMap.put("allergen",food);
        }
        rawMap.put("ckId",id);
        rawMap.put("relation",type);
        ApiBase3.put(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/customer/diner", rawMap, callBack);
    }

    /**
     * platform is always the literal android. The map is wrapped by RequestEntityBuilder2 before
     * the ApiBase3 POST, unlike the diner create and update calls, which send raw maps.
     */
    public static void choiceDiner(final Context context, long dinerId, final ApiBase.ResponseModel<String> callBack) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("dinerId", dinerId);
        rawMap.put("platform", "android");
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/customer/diner/switch", paramsMap, callBack);
    }

    /**
     * Same mobile plus empty validCode shape as getValid. Only the path differs,
     * valid_without_auth versus valid, and neither map is wrapped.
     */
    public static void getValidWithoutAuth(final Context context, String mobile, final ApiBase.ResponseModel<String> callBack) {
        Map rawMap = new HashMap<>();
        rawMap.put("mobile", mobile);
        rawMap.put("validCode", "");
        ApiBase3.put(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_biz/ua/sms/verification_code/valid_without_auth", rawMap, callBack);
    }


    public static void getValid(final Context context, String mobile, final ApiBase.ResponseModel<String> callBack) {
        Map rawMap = new HashMap<>();
        rawMap.put("mobile", mobile);
        rawMap.put("validCode", "");
        ApiBase3.put(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_biz/ua/sms/verification_code/valid", rawMap, callBack);
    }

    /**
     * 	修改手机号
     */
    public static void updateMobile(final Context context, String mobile, String validCode,String checkUpdatePhoneSmsFlag, final ApiBase.ResponseModel<String> callBack) {
        // shopAccount is fixed at 0, and checkUpdatePhoneSmsFlag is passed through unchanged.
        // checkUpdatePhoneSms below is the call in this class that checks a phone-change code.
        Map rawMap = new HashMap<>();
        rawMap.put("mobile", mobile);
        rawMap.put("validCode", validCode);
        rawMap.put("shopAccount", 0);
        rawMap.put("checkUpdatePhoneSmsFlag", checkUpdatePhoneSmsFlag);
        ApiBase3.put(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_user/user/update_mobile", rawMap, callBack);
    }
    /**
     * 校验修改手机的验证码
     */
    public static void checkUpdatePhoneSms(final Context context, String mobile, String validCode, final ApiBase.ResponseModel<String> callBack) {
        Map rawMap = new HashMap<>();
        rawMap.put("mobile", mobile);
        rawMap.put("validCode", validCode);
        ApiBase3.put(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_biz/ua/sms/verification_code/checkUpdatePhoneSms", rawMap, callBack);
    }
    /**
     * 家长账号关联
     */
    public static void getDinerParent(final Context context, final ApiBase.ResponseModel<List<DinerParentModel>> callBack) {
        // getDinerParent, getAddParent and getDelParent use GET, POST and DELETE on the same
        // customer/user/parent path to list, add and remove linked accounts.
        HashMap hashMap = new HashMap();
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/customer/user/parent", hashMap, callBack);
    }
    /**
     * 账号关联新增
     */
    public static void getAddParent(final Context context, String relation, String phone,String verifyCode,  final ApiBase.ResponseModel<String> callBack) {
        // Adds a link by relation and phone together with verifyCode. Deletion instead identifies
        // the account by a long userId.
        Map rawMap = new HashMap();
        rawMap.put("relation", relation);
        rawMap.put("phone", phone);
        rawMap.put("verifyCode",verifyCode);
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/customer/user/parent", rawMap, callBack);
    }
    /**
     * 账号关联删除
     */
    public static void getDelParent(final Context context, long userId, String phone,String verifyCode,  final ApiBase.ResponseModel<String> callBack) {
        // Sent through ApiBase3.delete with the map, so how these fields travel on a DELETE is
        // decided inside ApiBase3.
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("userId", userId);
        rawMap.put("phone", phone);
        rawMap.put("verifyCode",verifyCode);
        ApiBase3.delete(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/customer/user/parent", rawMap, callBack);
    }
    /**
     * 获取企业信息
     */
    public static void getCustomer(final Context context, long cstmId, final ApiBase.ResponseModel<CustomerModel> callBack) {
        // cstmId is boxed to Long and sent as the customerId query field.
        Map rawMap = new HashMap();
        rawMap.put("customerId", cstmId);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/customer/diner/customer", rawMap, callBack);
    }

    /**
     * 	请假分页列表
     */
    public static void leavePage(final Context context, int pageNum,  final ApiBase.ResponseModel<PageBean<LeavePageModel>> callBack) {
        // pageSize is fixed at 20, so the caller chooses only pageNum.
        Map rawMap = new HashMap();
        rawMap.put("pageNum",pageNum);
        rawMap.put("pageSize",20);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/customer/diner/leave/page", rawMap, callBack);
    }
    /**
     * 	请假撤销
     */
    public static void leaveCancel(final Context context, long id,  final ApiBase.ResponseModel<String> callBack) {
        // The id is wrapped by RequestEntityBuilder2 and sent by PUT, one of the few new-server
        // calls that uses the build step.
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("id",id);
        Map paramsMap = RequestEntityBuilder2.build(rawMap);
        ApiBase3.put(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/customer/diner/leave/cancel", paramsMap, callBack);
    }
    /**
     * 	获取过敏原标签列表
     */
    public static void getAllergen(final Context context,  final ApiBase.ResponseModel<String> callBack) {
        // The config key ALLERGEN is fixed in the path, so the map stays empty. The allergen list
        // comes back as one String, which callers have to parse themselves.
        HashMap rawMap = new HashMap();
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_admin/ua/app/sys_config/info/ALLERGEN", rawMap, callBack);

    }

}
