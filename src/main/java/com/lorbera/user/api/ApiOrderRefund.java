/*
 * Builds and sends catering-order refund requests. Each method fills a fresh HashMap of parameters
 * and hands it, with an endpoint URL and the caller's ResponseModel, to ApiBase3: GET for lookups
 * and POST for applications. Most URLs hang off getRefundUrl on HOST_NEW_SERVER, while
 * getAssigningPlanForLeave uses a separate catering path on the same host. Every method returns
 * void, so results reach the caller only through the supplied callback.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.PageBean;
import com.lorbera.framework.model.RefundRecordModel;
import com.lorbera.user.model.AssigningPlanForLeaveModel;
import com.lorbera.user.model.CanRefundListModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ApiOrderRefund {
    public static String getRefundUrl() {
        // Base path shared by the refund endpoints below; each call appends a suffix such as
        // /apply or /page.
        return BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order_refund";
    }

    /***
     * 根据订单查询可退款信息
     * @param context
     * @param cateringOrderId
     */
    public static void canApplyRefundList(Context context, long cateringOrderId, ApiBase.ResponseModel<List<CanRefundListModel>> responseModel) {
        Map<String, Object> params = new HashMap<>();
        params.put("cateringOrderId", cateringOrderId);
        // Same endpoint as the month overload. Java picks this one for a long argument, and an int
        // literal such as 5 also widens to long here, so only cateringOrderId is sent.
        ApiBase3.get(context, getRefundUrl() + "/can_apply_refund_list", params, responseModel);
    }

    /***
     * 查询整月可退款信息
     * @param context
     * @param month
     * @param responseModel
     */
    public static void canApplyRefundList(Context context, String month, ApiBase.ResponseModel<List<CanRefundListModel>> responseModel) {
        Map<String, Object> params = new HashMap<>();
        params.put("month", month);
        // Sends only month, so this variant gives the server no order id.
        ApiBase3.get(context, getRefundUrl() + "/can_apply_refund_list", params, responseModel);
    }

    /***
     * 申请退款
     * @param context
     * @param cateringOrderId
     * @param refundApplyType
     * @param refundApplyReason
     * @param items
     * @param responseModel
     */
    public static void applyRefund(Context context, long cateringOrderId, int refundApplyType, String refundApplyReason, JSONArray items, ApiBase.ResponseModel<List<Long>> responseModel) {
        Map<String, Object> params = new HashMap<>();
        // -1 acts as a "not given" marker: when cateringOrderId or refundApplyType is -1, its key
        // is left out of the body instead of being sent as -1.
        if (cateringOrderId != -1) {
            params.put("cateringOrderId", cateringOrderId);
        }
        // refundType is fixed at 2 for every request from this method.
        params.put("refundType", 2);
        if (refundApplyType != -1) {
            params.put("refundApplyType", refundApplyType);
        }
        params.put("refundApplyReason", refundApplyReason);
        params.put("items", items);
        ApiBase3.post(context, getRefundUrl() + "/apply", params, responseModel);
    }

    /**
     * 退款查询
     *
     * @param context
     * @param page
     * @param rows
     * @param cateringOrderId
     * @param responseModel
     */
    public static void refundPage(Context context, int page, int rows, long cateringOrderId, ApiBase.ResponseModel<PageBean<RefundRecordModel>> responseModel) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", page);
        params.put("pageSize", rows);
        // cateringOrderId is always sent here; unlike applyRefund there is no -1 check.
        params.put("cateringOrderId", cateringOrderId);
        ApiBase3.get(context, getRefundUrl() + "/page", params, responseModel);
    }

    public static void refundList(Context context, long cateringOrderId, ApiBase.ResponseModel<List<RefundRecordModel>> responseModel) {
        Map<String, Object> params = new HashMap<>();
        params.put("cateringOrderId", cateringOrderId);
        ApiBase3.get(context, getRefundUrl() + "/list", params, responseModel);
    }

    /***
     * 三餐关联退款
     * @param context
     * @param cateringOrderId
     * @param items
     * @param responseModel
     */
    public static void applyRefund(Context context, long cateringOrderId, JSONArray items, ApiBase.ResponseModel<List<Long>> responseModel) {
        Map<String, Object> params = new HashMap<>();
        params.put("cateringOrderId", cateringOrderId);
        params.put("items", items);
        // This overload takes no type or reason and posts to /apply_between_meal instead of
        // /apply.
        ApiBase3.post(context, getRefundUrl() + "/apply_between_meal", params, responseModel);
    }

    /**
     * 获取调班记录
     *
     * @param context
     * @param dinnigTime
     * @param responseModel
     */
    public static void getAssigningPlanForLeave(Context context, String dinnigTime, ApiBase.ResponseModel<List<AssigningPlanForLeaveModel>> responseModel) {
        Map<String, Object> params = new HashMap<>();
        // The dinnigTime argument is sent under the key month.
        params.put("month", dinnigTime);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/mealproviding/assigningPlan/getAssigningPlanForLeave", params, responseModel);
    }
}
