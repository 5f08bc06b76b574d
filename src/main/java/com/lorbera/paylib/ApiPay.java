/*
 * Builds payment and VIP order requests and posts them to the backend, delivering every result
 * only through the callback passed in. Two request styles are used. The bank and camera VIP calls
 * wrap their parameters with RequestEntityBuilder2.build and post through ApiBase2 to HOST_SERVER
 * paths, while the order payment calls post a plain map through ApiBase3 to a HOST_NEW_SERVER
 * payment path. The six ForPatriarch methods share one URL and nearly the same body, so the
 * payType sent and the response model the caller expects set them apart.
 */
package com.lorbera.paylib;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.paylib.model.PayModel;
import com.lorbera.paylib.model.WxHfPayModel;
import com.lorbera.paylib.model.WxPayModel;
import com.lorbera.paylib.model.ZfbHfPayModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ApiPay {
    /**
     * Base under HOST_SERVER; getBankPayForApp appends its own path segment to it.
     */
    public static String getUrl() {
        return BaseRequestConst.HOST_SERVER + "/catering/app/appPay";
    }

    /**
     * Base under HOST_SERVER for the camera VIP call; appUpdateCameraVipOrder appends its segment.
     */
    public static String getVipUrl() {
        return BaseRequestConst.HOST_SERVER + "/platform/cameraVipApp";
    }

    /**
     * Single URL for all six ForPatriarch payments; getCateringOrder posts to a sibling path with
     * an extra /c segment instead.
     */
    public static String getPayUrl() {
        return BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_payment/pay/catering_order";
    }

    /**
     * 银联下单
     *
     * @param context
     * @param orderNo
     * @param totalPrice
     * @param responseMoldel
     */
    public static void getBankPayForApp(Context context, String orderNo, double totalPrice, ApiBase.ResponseMoldel<PayModel> responseMoldel) {
        // totalPrice goes under the all-lower-case key totalprice, and the whole map is wrapped by
        // RequestEntityBuilder2.build before ApiBase2 sends it.
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("totalprice", totalPrice);
        params.put("appPackage", "com.sx.kaixinhu");
        Map bizParam = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUrl() + "/getBankPayForApp", bizParam, responseMoldel);
    }


    /**
     * 微信下单
     *
     * @param context
     * @param orderIds   订单id
     * @param responseModel
     */
    public static void getWeixinPayForPatriarch(Context context, String orderIds, int payType, ApiBase.ResponseModel<WxPayModel> responseModel) {
        // The one orderIds string becomes a one-element JSON array; a string holding several ids
        // is sent as a single element, not split.
        JSONArray orderIdsArray = new JSONArray();
        orderIdsArray.put(orderIds);
        Map<String, Object> params = new HashMap<>();
        params.put("orderIds", orderIdsArray);
        // systemType is fixed at 1 and returnUrl is empty; payType is passed through as given by
        // the caller.
        params.put("systemType", 1);
        params.put("payType", payType);
        params.put("returnUrl", "");
        params.put("appPackage", "com.sx.kaixinhu");
        ApiBase3.post(context, getPayUrl(), params, responseModel);
    }

    /**
     * 微信汇聚下单
     *
     * @param context
     * @param orderIds   订单id
     * @param responseModel
     */
    public static void getHfWeixinPayForPatriarch(Context context, String orderIds, int payType, ApiBase.ResponseModel<WxHfPayModel> responseModel) {
        // Same body and URL as getWeixinPayForPatriarch; only the expected response model,
        // WxHfPayModel, differs.
        JSONArray orderIdsArray = new JSONArray();
        orderIdsArray.put(orderIds);
        Map<String, Object> params = new HashMap<>();
        params.put("orderIds", orderIdsArray);
        params.put("systemType", 1);
        params.put("payType", payType);
        params.put("returnUrl", "");
        params.put("appPackage", "com.sx.kaixinhu");
        ApiBase3.post(context, getPayUrl(), params, responseModel);
    }

    /**
     * 中国农业银行下单
     *
     * @param context
     * @param orderIds   订单id
     * @param responseModel
     */
    public static void getABCPayForPatriarch(Context context, String orderIds, int payType, ApiBase.ResponseModel<String> responseModel) {
        // Same body and URL again, with the response taken as a plain String.
        JSONArray orderIdsArray = new JSONArray();
        orderIdsArray.put(orderIds);
        Map<String, Object> params = new HashMap<>();
        params.put("orderIds", orderIdsArray);
        params.put("systemType", 1);
        params.put("payType", payType);
        params.put("returnUrl", "");
        params.put("appPackage", "com.sx.kaixinhu");
        ApiBase3.post(context, getPayUrl(), params, responseModel);
    }

    /**
     * 支付宝下单
     *
     * @param context
     * @param orderIds   订单id
     * @param responseModel
     */
    public static void getAliPayForPatriarch(Context context, String orderIds, int payType, ApiBase.ResponseModel<String> responseModel) {
        // Identical request to getABCPayForPatriarch; both expect a String response.
        JSONArray orderIdsArray = new JSONArray();
        orderIdsArray.put(orderIds);
        Map<String, Object> params = new HashMap<>();
        params.put("orderIds", orderIdsArray);
        params.put("systemType", 1);
        params.put("payType", payType);
        params.put("returnUrl", "");
        params.put("appPackage", "com.sx.kaixinhu");
        ApiBase3.post(context, getPayUrl(), params, responseModel);
    }

    /**
     * 支付宝汇聚下单
     *
     * @param context
     * @param orderIds   订单id
     * @param responseModel
     */
    public static void getHfAliPayForPatriarch(Context context, String orderIds, int payType, ApiBase.ResponseModel<ZfbHfPayModel> responseModel) {
        // Unlike the methods above, this body carries no appPackage entry.
        JSONArray orderIdsArray = new JSONArray();
        orderIdsArray.put(orderIds);
        Map<String, Object> params = new HashMap<>();
        params.put("orderIds", orderIdsArray);
        params.put("systemType", 1);
        params.put("payType", payType);
        params.put("returnUrl", "");
        ApiBase3.post(context, getPayUrl(), params, responseModel);
    }

    /**
     * 余额支付
     *
     * @param context
     * @param orderIds   订单id
     * @param responseModel
     */
    public static void getDouAndBalancePayForPatriarch(Context context, String orderIds, int payType, ApiBase.ResponseModel<String> responseModel) {
        // Same body as getHfAliPayForPatriarch, also without appPackage, but with a String
        // response.
        JSONArray orderIdsArray = new JSONArray();
        orderIdsArray.put(orderIds);
        Map<String, Object> params = new HashMap<>();
        params.put("orderIds", orderIdsArray);
        params.put("systemType", 1);
        params.put("payType", payType);
        params.put("returnUrl", "");
        ApiBase3.post(context, getPayUrl(), params, responseModel);
    }

    /**
     * 订单结算
     *
     * @param context
     * @param orderIds 订单id
     * @param payType  支付方式
     * @param ckId
     * @param dinerId
     * @param responseModel
     */
    public static void getCateringOrder(Context context, String orderIds, int payType, long ckId, long dinerId, ApiBase.ResponseModel<ZfbHfPayModel> responseModel) {

        // The ForPatriarch body plus dinerId and ckId, posted to the /c variant of the payment
        // path rather than getPayUrl().
        JSONArray orderIdsArray = new JSONArray();
        orderIdsArray.put(orderIds);
        Map<String, Object> params = new HashMap<>();
        params.put("orderIds", orderIdsArray);
        params.put("appPackage", "com.sx.kaixinhu");
        params.put("systemType", 1);
        params.put("payType", payType);
        params.put("returnUrl", "");
        params.put("dinerId", dinerId);
        params.put("ckId", ckId);
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_payment/c/pay/catering_order", params, responseModel);
    }

    /**
     * 相机 会员开通
     */
    public static void appUpdateCameraVipOrder(Context context, String orderNumber, String price, int ifDisco, long kBi, ApiBase.ResponseMoldel<String> responseModel) {
        // price is sent as the caller's string, unparsed; the map is wrapped by
        // RequestEntityBuilder2.build and posted under getVipUrl().
        Map<String, Object> params = new HashMap<>();
        params.put("orderNumber", orderNumber);
        params.put("price", price);
        params.put("ifDisco", ifDisco);
        params.put("kBi", kBi);
        Map bizParam = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getVipUrl() + "/appUpdateCameraVipOrder", bizParam, responseModel);
    }
}
