/*
 * Wraps the points endpoints on the main server. Each method puts its arguments into a data map,
 * wraps that map with RequestEntityBuilder2.build and posts it through ApiBase2 to a path under
 * getPointUrl. The response goes to the caller's ResponseMoldel. No method keeps any state, so the
 * calls can be made in any order.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.IntegralDetailPageModel;
import com.lorbera.user.model.PointProductPageModel;
import com.lorbera.user.model.StudentIntegralModel;

import java.util.HashMap;
import java.util.Map;

/**
 * K币（积分）：当前学生的余额、明细、说明和兑换商城。
 */
public class ApiPoint {

    /**
     * Public, so other code can build points URLs from the same base; it uses HOST_SERVER, not the
     * new-server host that ApiMealSelection uses.
     */
    public static String getPointUrl() {
        return BaseRequestConst.HOST_SERVER + "/catering/app/point";
    }

    /**
     * 当前学生的K币（总数、今日获得、今日使用）
     */
    public static void getStudentPoint(Context context, ApiBase.ResponseMoldel<StudentIntegralModel> responseModel) {
        Map<String, Object> data = new HashMap<>();
        // The empty map still goes through the builder, so this request is built the same way as
        // the calls that do send arguments.
        Map<String, Object> params = RequestEntityBuilder2.build(data);
        ApiBase2.post(context, getPointUrl() + "/getStudentPoint", params, responseModel);
    }

    /**
     * K币明细（分页）
     */
    public static void listPointDetail(Context context, int page, int count, ApiBase.ResponseMoldel<IntegralDetailPageModel> responseModel) {
        Map<String, Object> data = new HashMap<>();
        // page and count are sent exactly as given; whether pages count from 0 or 1 is set by the
        // server, and neither value is checked here.
        data.put("page", page);
        data.put("count", count);
        Map<String, Object> params = RequestEntityBuilder2.build(data);
        ApiBase2.post(context, getPointUrl() + "/listPointDetail", params, responseModel);
    }

    /**
     * K币说明（HTML）
     */
    public static void getPointNote(Context context, ApiBase.ResponseMoldel<String> responseModel) {
        Map<String, Object> data = new HashMap<>();
        Map<String, Object> params = RequestEntityBuilder2.build(data);
        ApiBase2.post(context, getPointUrl() + "/getPointNote", params, responseModel);
    }

    /**
     * K币商城商品（分页）
     */
    public static void pointProductPage(Context context, int page, int count, ApiBase.ResponseMoldel<PointProductPageModel> responseModel) {
        Map<String, Object> data = new HashMap<>();
        data.put("page", page);
        data.put("count", count);
        Map<String, Object> params = RequestEntityBuilder2.build(data);
        ApiBase2.post(context, getPointUrl() + "/pointProductPage", params, responseModel);
    }

    /**
     * 用K币兑换商品
     */
    public static void pointProductBuy(Context context, String productId, ApiBase.ResponseMoldel<Object> responseModel) {
        Map<String, Object> data = new HashMap<>();
        // Only the product id is sent, and nothing here checks the balance before the request.
        data.put("productId", productId);
        Map<String, Object> params = RequestEntityBuilder2.build(data);
        ApiBase2.post(context, getPointUrl() + "/pointProductBuy", params, responseModel);
    }
}
