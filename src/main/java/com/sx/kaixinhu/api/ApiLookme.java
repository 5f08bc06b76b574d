/*
 * Wraps the camera platform endpoints: checking whether cameras are open, listing cameras for a
 * class, reading playback dates and minute slots, fetching a playback stream, ordering and
 * checking paid camera access, reading charge rules, and recording cover and playback events. Each
 * request builds a parameter map, passes it through RequestEntityBuilder2.build and posts it with
 * ApiBase2 to a path under getUserUrl, delivering parsed results to an ApiBase.ResponseMoldel
 * callback. Methods without a Context, and getCameraPlatformOrder when given a null one, use the
 * ApiBase2.post overload that takes no Context. No state is kept between calls.
 */
package com.sx.kaixinhu.api;

import android.content.Context;
import android.text.TextUtils;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.sx.kaixinhu.model.BackLookmeDataModel;
import com.sx.kaixinhu.model.CheckCameraModel;
import com.sx.kaixinhu.model.LookmeChargeRule;
import com.sx.kaixinhu.model.LookmeListModel;
import com.sx.kaixinhu.model.LookmeListModel230;
import com.sx.kaixinhu.model.LookmeOrderModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiLookme {

    //摄像头
    public static String getUserUrl() {
        // Base path for all camera requests; each method appends its endpoint name.
        return BaseRequestConst.HOST_SERVER + "/catering/app/cameraPlatfrom";
    }


    /**
     * The caller sets no parameters; only the builder's output is posted.
     */
    public static void chekCameraIsOpen(Context context, ApiBase.ResponseMoldel<CheckCameraModel> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/chekCameraIsOpen", params, responseMoldel);
    }


    public static void getLookingBackMinute(Context context, ApiBase.ResponseMoldel<List<BackLookmeDataModel>> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/getLookingBackMinute", params, responseMoldel);
    }

    public static void getLookingBackDate(Context context, ApiBase.ResponseMoldel<List<BackLookmeDataModel>> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/getLookingBackDate", params, responseMoldel);
    }


    /**
     * The caller's seiralNumber is sent under the key serialNumber, and the start and end times
     * pass through unchanged as strings.
     */
    public static void getLookingBack(Context context, String seiralNumber, String startTime, String endTime, ApiBase.ResponseMoldel<String> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("serialNumber", seiralNumber);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/getLookingBack", params, responseMoldel);
    }


    /**
     * The classId argument is sent under the key type, unlike the two methods below, which send a
     * string under classId.
     */
    public static void getCameraPlatformList230(Context context, int classId, ApiBase.ResponseMoldel<List<LookmeListModel230>> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", classId);
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/appGetCameraPlatformListNew", params, responseMoldel);
    }

    /**
     * 新的课程列表接口
     *
     * @param context
     * @param classId
     * @param responseMoldel
     */
    public static void appGetCameraPlatformListByReturn(Context context, String classId, ApiBase.ResponseMoldel<List<LookmeListModel230>> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("classId", classId);
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/appGetCameraPlatformListByReturn", params, responseMoldel);
    }


    /**
     * Returns a single LookmeListModel from the paged endpoint, whereas the two list methods above
     * return List<LookmeListModel230>.
     */
    public static void getCameraPlatformListInHome(Context context, String classId, ApiBase.ResponseMoldel<LookmeListModel> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("classId", classId);
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/appGetCameraPlatformListPage", params, responseMoldel);
    }

    /**
     * Delegates with a null Context, which sends the full overload down its ApiBase2.post branch
     * that takes no Context.
     */
    public static void getCameraPlatformOrder(String cameraId, String key, int time, String cookBookId, String studentId, String userId, ApiBase.ResponseMoldel<LookmeOrderModel> responseMoldel) {
        getCameraPlatformOrder(null, cameraId, key, time, cookBookId, studentId, userId, responseMoldel);
    }

    /**
     * 获取视频和音频的方法
     *
     * @param context
     * @param cameraId
     * @param key
     * @param time
     * @param cookBookId
     * @param studentId
     * @param userId
     * @param responseMoldel
     */
    public static void getCameraPlatformOrder(Context context, String cameraId, String key, int time, String cookBookId, String studentId, String userId, ApiBase.ResponseMoldel<LookmeOrderModel> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("cameraId", cameraId);
        params.put("key", key);
        params.put("time", time);
        // cookBookId is sent under the key schoolId.
        params.put("schoolId", cookBookId);
        params.put("studentId", studentId);
        params = RequestEntityBuilder2.build(params);
        String url = getUserUrl() + "/appGetCameraPlatformOrder";
        // userId is optional, and null or empty skips it. It is put into the map returned by
        // build, after the builder has run, so it is not part of the builder's input.
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        // A null context, as passed by the overload above, selects the ApiBase2.post variant that
        // takes no Context.
        if (context == null) {
            ApiBase2.post(url, params, responseMoldel);
        } else {
            ApiBase2.post(context, url, params, responseMoldel);
        }
    }

    /**
     * Checks an existing camera order; the caller sends no parameters.
     */
    public static void checkCameraPlatformOrder(Context context, ApiBase.ResponseMoldel<LookmeOrderModel> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/appCheckCameraPlatformOrder", params, responseMoldel);
    }

    public static void getChargeRule(Context context, ApiBase.ResponseMoldel<LookmeChargeRule> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params = RequestEntityBuilder2.build(params);
        // The charge rule is read from the getChapterRule endpoint.
        ApiBase2.post(context, getUserUrl() + "/getChapterRule", params, responseMoldel);
    }


    /**
     * studentId is sent as id and liveConver as liveCover; with no Context, the post overload
     * without one is used.
     */
    public static void updateliveCover(String studentId, String liveConver, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", studentId);
        params.put("liveCover", liveConver);
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(getUserUrl() + "/updateliveCover", params, responseMoldel);
    }

    /**
     * 用户点击回看
     */
    public static void addUserlook(ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params = RequestEntityBuilder2.build(params);
        // Posts with no Context and no caller parameters; the callback receives an untyped Object
        // result.
        ApiBase2.post(getUserUrl() + "/addUserlook", params, responseMoldel);
    }

}
