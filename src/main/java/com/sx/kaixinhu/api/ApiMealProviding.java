/*
 * Talks to the mealproviding resource on HOST_NEW_SERVER through ApiBase3. A GET of the base path
 * lists open kitchens, a PUT of the same path sets a school's live cover, and two GETs under it
 * read a playback stream and the playback calendar dates. Maps are sent as is, without
 * RequestEntityBuilder2, and results go to ApiBase.ResponseModel callbacks.
 */
package com.sx.kaixinhu.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.user.model.OpenKitchenModel;
import com.sx.kaixinhu.model.BackLookmeDataModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiMealProviding {

    private static String getDepositUrl() {
        return BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/mealproviding";
    }


    /**
     * 获取开播厨房列表
     */
    public static void getMealProviding(Context context, ApiBase.ResponseModel<List<OpenKitchenModel>> responseModel) {
        Map<String, Object> params = new HashMap<>();
        params.values();
        // The kitchen list and the cover update share one URL and differ only by HTTP method: get
        // here, put in mealproviding.
        ApiBase3.get(context, getDepositUrl(), params, responseModel);
    }


    /**
     * 设置精彩点
     */
    public static void mealproviding(Context context, long schoolId, String liveCover, ApiBase.ResponseModel<String> responseModel) {
        Map<String, Object> params = new HashMap<>();
        // schoolId is sent under the key id, next to liveCover in the PUT body.
        params.put("id", schoolId);
        params.put("liveCover", liveCover);
        ApiBase3.put(context, getDepositUrl(), params, responseModel);
    }


    /**
     * 家长端 回看
     *
     * @param context
     * @param serialNumber
     * @param startTime
     * @param endTime
     */
    public static void getLookingBack(Context context, String serialNumber, String startTime, String endTime, ApiBase.ResponseModel<String> responseModel) {
        Map<String, Object> params = new HashMap<>();
        params.put("serialNumber", serialNumber);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        // The three values travel as query parameters of a GET, with the time bounds passed
        // through unchanged as strings.
        ApiBase3.get(context, getDepositUrl() + "/getLookingBack", params, responseModel);
    }


    /**
     * 获取回看日历
     *
     * @param context
     * @param responseModel
     */
    public static void getLookingBackDate(Context context, ApiBase.ResponseModel<List<BackLookmeDataModel>> responseModel) {
        Map<String, Object> params = new HashMap<>();
        // Sends an empty map, so the server picks the dates without any filter from the client.
        ApiBase3.get(context, getDepositUrl() + "/getLookingBackDate", params, responseModel);
    }


}
