/*
 * Static wrappers that build request parameters for table-fruit and between-meal ordering calls.
 * Each wrapper hands its parameters and the caller's callback to a shared network helper. Most
 * calls go through ApiBase3 to paths under HOST_NEW_SERVER, sending a map or a JSONArray. The two
 * refund calls instead post to HOST_SERVER through ApiBase2, after passing their map through
 * RequestEntityBuilder2.build. No method returns a value, so results arrive only through the
 * supplied ResponseModel or ResponseMoldel callback. BaseRequestConst.setBaseServerAddress must
 * have run first, because every URL is built from its static hosts at call time.
 */
package com.lorbera.framework.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.SubmitBetweenMealModel;
import com.lorbera.framework.model.TableFruitsInfoModel;
import com.lorbera.framework.model.TableFruitsModel;
import com.lorbera.framework.model.TableFruitsSalesRuleModel;
import com.lorbera.framework.model.TableFruitsWeekModel;
import com.lorbera.framework.net.RequestEntityBuilder2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ApiTableFruits {

    /**
     * Rebuilt on every call rather than cached, so a later setBaseServerAddress changes the host
     * for every table-fruit request that follows.
     */
    private static String getTableFruitsUrl(){
        return BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_product/c/app/tableFruits";
    }

    public static void getTableFruitsList(Context context, ApiBase.ResponseModel<List<TableFruitsModel>> responseModel) {
        Map<String, Object> requestBody = new HashMap<>();
        ApiBase3.get(context, getTableFruitsUrl() + "/getTableFruitsList", requestBody, responseModel);
    }

    /**
     * productBusiness is the only parameter; getTableFruitsInfo sends the same single key and
     * differs only in path and response type.
     */
    public static void getTableFruitsWeekList(Context context, int productBusiness, ApiBase.ResponseModel<List<TableFruitsWeekModel>> responseModel) {
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("productBusiness", productBusiness);
        ApiBase3.get(context, getTableFruitsUrl() + "/getTableFruitsWeekList", requestBody, responseModel);
    }

    public static void getTableFruitsInfo(Context context, int productBusiness, ApiBase.ResponseModel<TableFruitsInfoModel> responseModel) {
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("productBusiness", productBusiness);
        ApiBase3.get(context, getTableFruitsUrl() + "/tableFruitsConfig/info", requestBody, responseModel);
    }



    /**
     * 发起活动点餐退款
     *
     * @param context
     * @param orderCode        订单编号
     * @param refundDates      退款日期
     * @param responseMoldel
     */
    public static void orderTableRefund(Context context, String orderCode, String refundDates, ApiBase.ResponseMoldel<String> responseMoldel) {
        // Both keys go into a plain map first, and only the result of RequestEntityBuilder2.build
        // is posted, so any new key must be put into map before the build call.
        Map<String, Object> map = new HashMap<>();
        map.put("orderCode", orderCode);
        map.put("refundDates", refundDates);
        Map<String, Object> requestBody = RequestEntityBuilder2.build(map);
        // Unlike the table-fruit calls, this goes to the HOST_SERVER catering path through
        // ApiBase2, whose callback type is ResponseMoldel.
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/catering/app/packagePayHistory/orderTableRefund", requestBody, responseMoldel);
    }


    /**
     * 确认活动点餐退款
     *
     * @param context
     * @param orderTableRefundId             退款记录id
     * @param responseMoldel
     */
    public static void confirmOrderTableRefund(Context context, String orderTableRefundId, ApiBase.ResponseMoldel<String> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderTableRefundId", orderTableRefundId);
        Map<String, Object> requestBody = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/catering/app/packagePayHistory/confirmOrderTableRefund", requestBody, responseMoldel);
    }

    /**
     * The single amount value fills totalAmount, actualTotalAmount and actualCashAmount alike; for
     * amount 1500 all three keys carry 1500, so no discount or split between cash and other
     * payment is expressed by this method.
     */
    public static void appPackageMenuOrder(Context context, long amount,int payType,JSONArray items,long gainScoreAmount,int orderType,ApiBase.ResponseModel<SubmitBetweenMealModel> responseModel){
        Map<String, Object> map= new HashMap<>();
        map.put("totalAmount", amount);
        map.put("actualTotalAmount", amount);
        map.put("actualCashAmount", amount);
        map.put("gainScoreAmount", gainScoreAmount);
        map.put("orderType", orderType);
        map.put("payType", payType);
        map.put("items", items);
        // Posted as the raw map without RequestEntityBuilder2, and to the order service path
        // rather than the table-fruit prefix.
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order/submit_between_meal", map, responseModel);
    }

    public static void getAward(Context context, JSONArray items, ApiBase.ResponseModel<Long> responseModel) {
        // The JSONArray itself is the request body with no wrapping map, and the server's answer
        // is read as a Long.
        ApiBase3.post(context, getTableFruitsUrl() + "/getAward", items, responseModel);
    }

    public static void getSalesRule(Context context, ApiBase.ResponseModel<ArrayList<TableFruitsSalesRuleModel>> responseModel) {
        Map<String, Object> requestBody = new HashMap<>();
        ApiBase3.get(context, getTableFruitsUrl() + "/salesRule/getList", requestBody, responseModel);
    }

}
