/*
 * Handles camera VIP purchase: fetching the service agreement text, the list of VIP types and the
 * current VIP activity, and placing an order. Each request passes its map through
 * RequestEntityBuilder2.build and posts it with ApiBase2 under the cameraVipApp path on
 * HOST_SERVER. placeOrder covers the common case and forwards to placeOrderSpecial with no
 * userIds.
 */
package com.sx.kaixinhu.api;

import android.content.Context;
import android.text.TextUtils;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.sx.kaixinhu.model.CameraVipTypeModel;
import com.sx.kaixinhu.model.LookmeVipActiveModel;
import com.sx.kaixinhu.model.LookmeVipOrderModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiVip {

    public static String getVipUrl() {
        return BaseRequestConst.HOST_SERVER + "/sx/platform/cameraVipApp";
    }


    /**
     * VIP协议
     * @param context
     * @param responseMoldel
     */
    public static void productServiceAgreement(Context context,  ApiBase.ResponseMoldel<String> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getVipUrl() + "/productServiceAgreement", params, responseMoldel);
    }

    public static void getCameraVipTypeList(Context context,  ApiBase.ResponseMoldel<List<CameraVipTypeModel>> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getVipUrl() + "/getCameraVipTypeList", params, responseMoldel);
    }


    public static void getCameraVipActive(Context context,  ApiBase.ResponseMoldel<LookmeVipActiveModel> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getVipUrl() + "/getCameraVipActivity", params, responseMoldel);
    }


    public static void placeOrder(Context context, String schoolId, String vipId, String unitPrice, int num, String price, ApiBase.ResponseMoldel<LookmeVipOrderModel> responseMoldel) {
        // Passing null for userIds makes TextUtils.isEmpty true, so the userIds key is left out of
        // the request.
        placeOrderSpecial(context, schoolId, vipId, unitPrice, num, price, null, responseMoldel);
    }

    public static void placeOrderSpecial(Context context, String schoolId, String vipId, String unitPrice, int num, String price,String userIds, ApiBase.ResponseMoldel<LookmeVipOrderModel> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        // schoolId is sent under the key key and vipId as cameraVipTypeId. unitPrice and price
        // pass through as caller-supplied strings, and price is not computed here from unitPrice
        // and num.
        params.put("key", schoolId);
        params.put("cameraVipTypeId", vipId);
        params.put("unitPrice", unitPrice);
        params.put("num", num);
        params.put("price", price);
        // userIds is added only when it is non-empty, and before build runs, so unlike ApiLookme's
        // userId it is part of the builder's input.
        if(!TextUtils.isEmpty(userIds)){
            params.put("userIds", userIds);

        }
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getVipUrl() + "/appGetCameraVipTypeOrder", params, responseMoldel);
    }
}
