/*
 * Wraps the deposit-related server calls: checking whether a top-up prompt should appear, listing
 * deposit types, placing deposit and top-up orders, querying deposit status, applying for refunds,
 * and fetching order ratings. Every request method fills a fresh HashMap with its arguments, runs
 * it through RequestEntityBuilder2.build, and posts the result with ApiBase2.post to
 * getDepositUrl() plus a fixed sub-path. The caller's callback is passed through unchanged. The
 * class keeps no state, so calls can be made in any order, and each callback's type parameter
 * names the model that endpoint is expected to return.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.DepositModel;
import com.lorbera.user.model.DepositOrderModel;
import com.lorbera.user.model.DepositStatusModel;
import com.lorbera.user.model.OrderModel;
import com.lorbera.user.model.RateModel;
import com.lorbera.user.model.StudentDepositResultModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiDeposit {

    /**
     * Base path shared by every endpoint here. It is read from BaseRequestConst.HOST_SERVER on
     * each call rather than cached in a field.
     */
    public static String getDepositUrl() {
        return BaseRequestConst.HOST_SERVER + "/catering/app/deposit";
    }

    /**
     * 校验是否弹出充值界面
     * @param context
     * @param iBaseViewCallback
     */
    public static void checkDeposit(Context context,
                                    ApiBase.ResponseMoldel<DepositModel> iBaseViewCallback){
        // Endpoints without arguments still send an empty map through RequestEntityBuilder2.build,
        // so their body gets the same wrapping as requests that carry fields.
        Map<String,Object> map = new HashMap<>();
        Map<String,Object> param = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getDepositUrl()+"/pushWindow",param, iBaseViewCallback);
    }

    /**
     * 关联学生后，获取押金类型数据
     * @param context
     * @param iBaseViewCallback
     */
    public static void listDepositType(Context context,
                                       ApiBase.ResponseMoldel<StudentDepositResultModel> iBaseViewCallback){
        Map<String,Object> map = new HashMap<>();
        Map<String,Object> param = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getDepositUrl()+"/listDepositType",param, iBaseViewCallback);
    }

    /**
     * 下预支付单：押金充值预支付单
     * @param context
     * @param type 押金类型
     * @param payType 金额
     * @param iBaseViewCallback
     */
    public static void placeOrderDeposit(Context context,
                                         String type,double payType,
                                         ApiBase.ResponseMoldel<DepositOrderModel> iBaseViewCallback){
        Map<String,Object> map = new HashMap<>();
        // The deposit type string goes under deposit_types. The amount passed as payType goes
        // under the key price, so the server receives it as a double in the price field.
        map.put("deposit_types",type);
        map.put("price",payType);
        Map<String,Object> param = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getDepositUrl()+"/pay/deposit",param, iBaseViewCallback);
    }

    /**
     * 支付补差额
     * @param context
     * @param payType 金额
     * @param iBaseViewCallback
     */
    public static void PlaceOrderSupply(Context context,
                                         int type,double payType,
                                         ApiBase.ResponseMoldel<DepositOrderModel> iBaseViewCallback){
        Map<String,Object> map = new HashMap<>();
        // Uses the same price field as placeOrderDeposit, but the int type goes under the key type
        // and the order is posted to /pay/supply instead.
        map.put("type",type);
        map.put("price",payType);
        Map<String,Object> param = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getDepositUrl()+"/pay/supply",param, iBaseViewCallback);
    }

    /**
     * 获取押金信息
     * @param context
     * @param type 1需要补差额 2押金已经被退 3押金退款中
     * @param iBaseViewCallback
     */
    public static void getDepositStatus(Context context,
                                        int type,
                                        ApiBase.ResponseMoldel<DepositStatusModel> iBaseViewCallback){
        Map<String,Object> map = new HashMap<>();
        // type selects which status case is asked for (1, 2 or 3 per the Javadoc). It is sent as
        // given with no range check, so any other number reaches the server unchanged.
        map.put("type",type);
        Map<String,Object> param = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getDepositUrl()+"/getDepositStatus",param, iBaseViewCallback);
    }

    /**
     * 退款申请
     * @param context
     * @param reason
     * @param code
     * @param payType
     * @param type
     * @param iBaseViewCallback
     */
    public static void refundApply(Context context,
                                   int reason,String code,int payType,String type,
                                   ApiBase.ResponseMoldel<Object> iBaseViewCallback){
        Map<String,Object> map = new HashMap<>();
        // reason is sent as an int code. Because HashMap accepts null values, a null code or type
        // is stored as null rather than rejected here.
        map.put("reason",reason);
        //微信验证的code
        map.put("code",code);
        //支付方式
        map.put("payType",payType);
        //押金的ID
        map.put("type",type);
        Map<String,Object> param = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getDepositUrl()+"/refund/apply",param, iBaseViewCallback);
    }

    /**
     * 校验是否卡回归学校
     * @param context
     * @param iBaseViewCallback
     */
    public static void checkCardReturnToSchool(Context context,
                                              ApiBase.ResponseMoldel<Integer> iBaseViewCallback){
        // The callback is typed Integer, so this endpoint is expected to answer with a single
        // number rather than a model object.
        Map<String,Object> map = new HashMap<>();
        Map<String,Object> param = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getDepositUrl()+"/refund/check",param, iBaseViewCallback);
    }

    /**
     * 判断是否存在充值流程
     * @param context
     * @param iBaseViewCallback
     */
    public static void getListOrder(Context context,
                                               ApiBase.ResponseMoldel<List<OrderModel>> iBaseViewCallback){
        Map<String,Object> map = new HashMap<>();
        Map<String,Object> param = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getDepositUrl()+"/listOrder",param, iBaseViewCallback);
    }

    /**
     * 获取wx参数
     * @param context
     * @param iBaseViewCallback
     */
    public static void getCode(Context context,
                               ApiBase.ResponseMoldel<Object> iBaseViewCallback){
        // getCode and getAccountAuth both post empty bodies to sibling paths under /refund.
        // getCode's result is left as Object, while getAccountAuth expects a String.
        Map<String,Object> map = new HashMap<>();
        Map<String,Object> param = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getDepositUrl()+"/refund/getCode",param, iBaseViewCallback);
    }

    /**
     * 获取退款授权验签
     * @param context
     * @param iBaseViewCallback
     */
    public static void getAccountAuth(Context context,
                                      ApiBase.ResponseMoldel<String> iBaseViewCallback){
        Map<String,Object> map = new HashMap<>();
        Map<String,Object> param = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getDepositUrl()+"/refund/getAccountAuth",param, iBaseViewCallback);
    }

    /**
     * 获取评价消息
     * @param context
     * @param type
     * @param orderId
     * @param iBaseViewCallback
     */
    public static void getRateList(Context context,String type,int orderId,
                                   ApiBase.ResponseMoldel<List<RateModel>> iBaseViewCallback){
        Map<String,Object> map = new HashMap<>();
        // Although it sits with the deposit calls, this request goes to /order/rate under the
        // deposit base path, keyed by type and orderId.
        map.put("type",type);
        map.put("orderId",orderId);
        Map<String,Object> param = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getDepositUrl()+"/order/rate",param, iBaseViewCallback);
    }
}
