/*
 * Wraps the app's catering HTTP endpoints: set-meal browsing and ordering, refunds, leave
 * requests, order paging, meal evaluations, meal-allowance withdrawals and refund review. Each
 * static method builds a new parameter map from its arguments and hands it to one of two transport
 * paths. The older path appends a method name to the packagePay base (or a packagePayHistory path)
 * under HOST_SERVER, wraps the map with RequestEntityBuilder2.build, sends it with ApiBase2.post
 * and reports through an ApiBase.ResponseMoldel. The newer path targets HOST_NEW_SERVER, passes
 * the raw map to ApiBase3 get, post, put or delete, and reports through an ApiBase.ResponseModel.
 * No state is kept between calls, and the code imposes no call order.
 */
package com.lorbera.framework.api;

import android.content.Context;
import android.text.TextUtils;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.AccompanimentEvaluationModel;
import com.lorbera.framework.model.AssigningPlanConfigModel;
import com.lorbera.framework.model.AssigningPlanModel;
import com.lorbera.framework.model.AssigningTimeListModel;
import com.lorbera.framework.model.BalanceWithdrawListModel;
import com.lorbera.framework.model.BalanceWithdrawVOListModel;
import com.lorbera.framework.model.CateringRefundConfigurationModel;
import com.lorbera.framework.model.CountByOrderTypeModel;
import com.lorbera.framework.model.FoodOrderModel;
import com.lorbera.framework.model.HotMealModel;
import com.lorbera.framework.model.LeaveCongfigModel;
import com.lorbera.framework.model.MealCalendarModel;
import com.lorbera.framework.model.MealCompanionAnnouncementListModel;
import com.lorbera.framework.model.MealModel;
import com.lorbera.framework.model.NewFoodMenuModel;
import com.lorbera.framework.model.NewOrderDetailModel;
import com.lorbera.framework.model.NewPackageListModel;
import com.lorbera.framework.model.NewRefundDetailModel;
import com.lorbera.framework.model.NoPayModel;
import com.lorbera.framework.model.OrderDetailModel;
import com.lorbera.framework.model.OrderStateModel;
import com.lorbera.framework.model.PackOrderModel;
import com.lorbera.framework.model.PackageDetailModel;
import com.lorbera.framework.model.PackageModel;
import com.lorbera.framework.model.PackageTypeModel;
import com.lorbera.framework.model.PageBean;
import com.lorbera.framework.model.PageOrderLeaveModel;
import com.lorbera.framework.model.PaidSetMealModel;
import com.lorbera.framework.model.RefundDetailModel;
import com.lorbera.framework.model.RefundRecordModel;
import com.lorbera.framework.model.RefundReviewModel;
import com.lorbera.framework.model.RulesModel;
import com.lorbera.framework.model.SpecialtModel;
import com.lorbera.framework.net.RequestEntityBuilder2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ApiPackagePay {
    /**
     * Base for the older endpoints. Most old-path methods append a fixed suffix such as
     * "/checkPackageMenuOrder". The history calls write their own packagePayHistory path instead
     * of using this prefix.
     */
    public static String getPayUrl() {
        return  BaseRequestConst.HOST_SERVER + "/catering/app/packagePay";
    }

    /**
     * Private, and used only by packageList. It points at the set-meal list under HOST_NEW_SERVER
     * rather than the packagePay base.
     */
    private static String getPackageListUrl(){
        return BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/menu/setmeal/list";
    }

    //检查套餐订单状态
    public static void checkPackageMenuOrder(Context context, String orderCode, ApiBase.ResponseMoldel<OrderStateModel> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // The key string is sent exactly as written ("oderCode"). Changing it changes the request
        // the server receives.
        rparms.put("oderCode", orderCode);
        // Every ApiBase2 call in this class first runs its map through
        // RequestEntityBuilder2.build, even when the map is empty, and posts the built map rather
        // than rparms.
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        ApiBase2.post(context, getPayUrl() + "/checkPackageMenuOrder", params, moldel);
    }

    /**
     * 获取套餐特色列表
     *
     * @param context
     * @param moldel
     */
    public static void getPackageSetMenuSpecialt(Context context, ApiBase.ResponseMoldel<List<SpecialtModel>> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // No parameters are added, but the empty map still goes through build before the post.
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        ApiBase2.post(context, getPayUrl() + "/getPackageSetMenuSpecialt", params, moldel);
    }

    /**
     * 获取所有套餐列表
     *
     * @param context
     * @param moldel
     */
    public static void getPackageSetMenuList(Context context, ApiBase.ResponseMoldel<List<PackageModel>> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        ApiBase2.post(context, getPayUrl() + "/getPackageSetMenuList", params, moldel);
    }

    /**
     * 获取所有套餐详情
     *
     * @param context
     * @param setMenuId 套餐id
     * @param moldel
     */
    public static void getPackageSetMenuInfo(Context context, int setMenuId, ApiBase.ResponseMoldel<PackageDetailModel> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // The int is autoboxed to Integer when stored in the Object-valued map.
        rparms.put("setMenuId", setMenuId);
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        ApiBase2.post(context, getPayUrl() + "/getPackageSetMenuInfo", params, moldel);
    }

    /**
     * 获取明星大厨菜品列表
     *
     * @param context
     * @param setMenuId 套餐id
     * @param moldel
     */
    public static void getPackageSetMenuHotList(Context context, int setMenuId, ApiBase.ResponseMoldel<List<HotMealModel>> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        rparms.put("setMenuId", setMenuId);
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        ApiBase2.post(context, getPayUrl() + "/getPackageSetMenuHotList", params, moldel);
    }

    /**
     * 获取套餐菜品列表
     *
     * @param context
     * @param month     月份（例如11月份：2019-11）
     * @param setMenuId 套餐id
     * @param modelId   菜谱id
     * @param moldel
     */
    public static void getPackageFoodList(Context context, String month, int setMenuId, String modelId, ApiBase.ResponseMoldel<List<MealModel>> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // The three keys are put unconditionally. A null modelId or month is stored as a null
        // value, because HashMap accepts nulls.
        rparms.put("setMenuId", setMenuId);
        rparms.put("month", month);
        rparms.put("modelId", modelId);
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        ApiBase2.post(context, getPayUrl() + "/getPackageFoodList", params, moldel);
    }

    /**
     * 获取当前系统中配置的规则
     *
     * @param context
     * @param moldel
     */
    public static void getCateringRules(Context context, long id, long associationType, ApiBase.ResponseModel<RulesModel> moldel) {
        HashMap parmas = new HashMap();
        // The id goes into the path and associationType into a hand-built query string under the
        // key customerId, while the map stays empty. For example, id 5 and associationType 3 give
        // ".../getCateringRules/5?customerId=3".
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/mealproviding/assigningPlan/getCateringRules/" + id + "?customerId=" + associationType, parmas, moldel);
    }

    /**
     * 获取当前系统中配置的规则
     *
     * @param context
     * @param moldel
     */
    public static void getCateringRules(Context context, ApiBase.ResponseModel<RulesModel> moldel) {
        HashMap parmas = new HashMap();
        // This overload uses the same path without an id segment or query string, so the rules
        // returned depend only on the server's view of the caller.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/mealproviding/assigningPlan/getCateringRules", parmas, moldel);
    }


    /**
     * 配送时间列表
     *
     * @param context
     * @param moldel
     */
    public static void getAssigningPlan(Context context, ApiBase.ResponseModel<List<AssigningPlanModel>> moldel) {
        HashMap parmas = new HashMap();
        // A raw, empty HashMap is passed. The typed callback expects a list of plans.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/mealproviding/assigningPlan/getAssigningPlan", parmas, moldel);
    }

    /**
     * 配送时间列表
     *
     * @param context
     * @param roleId  角色
     * @param moldel
     */
    public static void getAccompanyAssigningPlan(Context context, int roleId, ApiBase.ResponseModel<List<AssigningTimeListModel>> moldel) {
        Map<String, Object> params = new HashMap<>();
        // Unlike getCateringRules, roleId is passed through the map rather than concatenated into
        // the URL, so ApiBase3.get decides how it is encoded.
        params.put("roleId", roleId);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/mealproviding/assigningPlan/getAccompanyAssigningPlan", params, moldel);
    }

    //陪餐公示：日期范围内有陪餐的日期（yyyy-MM-dd）
    public static void getAccompanyOrderDates(Context context, String beginDate, String endDate, ApiBase.ResponseModel<List<String>> moldel) {
        Map<String, Object> params = new HashMap<>();
        // Both dates are forwarded as given, with no check that beginDate precedes endDate. The
        // reply is a plain list of date strings.
        params.put("beginDate", beginDate);
        params.put("endDate", endDate);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order/getAccompanyOrderDates", params, moldel);
    }

    //陪餐公示：日期范围内的陪餐记录
    public static void getAccompanyOrderList(Context context, String beginDate, String endDate, ApiBase.ResponseModel<PageBean<MealCompanionAnnouncementListModel>> moldel) {
        Map<String, Object> params = new HashMap<>();
        // Sends the same two keys as getAccompanyOrderDates but expects a PageBean. No page number
        // or size key is sent.
        params.put("beginDate", beginDate);
        params.put("endDate", endDate);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order/getAccompanyOrderList", params, moldel);
    }

    //套餐类型列表
    public static void getPackageType(Context context, ApiBase.ResponseModel<List<PackageTypeModel>> moldel) {
        HashMap parmas = new HashMap();
        // A raw, empty map is passed. The reply is the list of package types.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/menu/packageType/list", parmas, moldel);
    }

    /**
     * 获取退款配置
     *
     * @param context
     * @param moldel
     */
    public static void getCateringRefundConfiguration(Context context,  ApiBase.ResponseModel<CateringRefundConfigurationModel> moldel) {
        HashMap parmas = new HashMap();
        // A raw, empty map is passed. The reply is one configuration object, not a list.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order_refund/getCateringRefundConfiguration", parmas, moldel);
    }

    // 校验是否有套餐订单
    public static void getCheckOrder(Context context, ApiBase.ResponseMoldel<NoPayModel> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // No parameters are added, and the built empty map is posted.
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        ApiBase2.post(context, getPayUrl() + "/getCheckOrder", params, moldel);
    }

    //套餐下单
    public static void appPackageMenuOrder(Context context, String modelId, String setMenuId, String foodIds, String price
            , String studentId, String month, int ifDisco, long huDou, int balance, int specialId, ApiBase.ResponseMoldel<PackOrderModel> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // All ten values are put unconditionally, keyed by their parameter names. The String
        // values are stored as given, nulls included. The int and long values are boxed.
        rparms.put("modelId", modelId);
        rparms.put("setMenuId", setMenuId);
        rparms.put("foodIds", foodIds);
        rparms.put("price", price);
        rparms.put("studentId", studentId);
        rparms.put("month", month);
        rparms.put("ifDisco", ifDisco);
        rparms.put("huDou", huDou);
        rparms.put("balance", balance);
        // specialId and studentId appear only in this student order. The teacher variant below
        // omits both.
        rparms.put("specialId", specialId);
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        ApiBase2.post(context, getPayUrl() + "/appPackageMenuOrder", params, moldel);
    }

    //老师套餐下单
    public static void appPackageMenuTeacherOrder(Context context, String modelId, String setMenuId, String foodIds, String price
            , String month, int ifDisco, long huDou, int balance, ApiBase.ResponseMoldel<PackOrderModel> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // The keys are the same as in appPackageMenuOrder minus studentId and specialId, and the
        // call posts to "/appPackageMenuTeacherOrder".
        rparms.put("modelId", modelId);
        rparms.put("setMenuId", setMenuId);
        rparms.put("foodIds", foodIds);
        rparms.put("price", price);
        rparms.put("month", month);
        rparms.put("ifDisco", ifDisco);
        rparms.put("huDou", huDou);
        rparms.put("balance", balance);
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        ApiBase2.post(context, getPayUrl() + "/appPackageMenuTeacherOrder", params, moldel);
    }

    //校验当前宝贝是否能够点餐，订单号为空时不传
    public static void checkUserBuy(Context context, String studentId, String month, String orderNumber, ApiBase.ResponseMoldel<String> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        rparms.put("studentId", studentId);
        rparms.put("month", month);
        // TextUtils.isEmpty treats both null and "" as empty, so in either case the orderNumber
        // key is left out entirely rather than sent blank. For example, orderNumber "" yields a
        // map holding only studentId and month.
        if (!TextUtils.isEmpty(orderNumber)) {
            rparms.put("orderNumber", orderNumber);
        }
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        ApiBase2.post(context, getPayUrl() + "/checkUserBuy", params, moldel);
    }

    //订单退款
    public static void packageOrderRefund(Context context, String orderCode, int type, String refundDates, ApiBase.ResponseMoldel<String> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // All three values are sent unconditionally. refundDates is one string, passed as-is with
        // no parsing or validation here.
        rparms.put("orderCode", orderCode);
        rparms.put("type", type);
        rparms.put("refundDates", refundDates);
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        ApiBase2.post(context, getPayUrl() + "/packageOrderRefund", params, moldel);
    }

    //订单退款
    public static void packageOrderRefundNew(Context context, String orderCode, int type, String refundDates, String remark, ApiBase.ResponseMoldel<String> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        rparms.put("orderCode", orderCode);
        rparms.put("type", type);
        rparms.put("refundDates", refundDates);
        // The remark argument is sent under the key "reason", the same key packageOrderLeave uses.
        rparms.put("reason", remark);
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        ApiBase2.post(context, getPayUrl() + "/packageOrderRefundNew", params, moldel);
    }
    //历史订单退款
    public static void packageHistoryOrderRefundNew(Context context, String orderCode, int type, String refundDates, String remark, ApiBase.ResponseMoldel<String> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        rparms.put("orderCode", orderCode);
        rparms.put("type", type);
        rparms.put("refundDates", refundDates);
        rparms.put("reason", remark);
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        // The keys match packageOrderRefundNew exactly. Only the endpoint differs:
        // packagePayHistory under HOST_SERVER instead of getPayUrl().
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/catering/app/packagePayHistory/packageOrderRefundNew", params, moldel);
    }

    //删除订单（type为2时删除，否则取消）
    public static void deleteOrder(Context context, long orderId,int type ,ApiBase.ResponseModel<String> moldel) {
       HashMap<String, Object> parms = new HashMap<>();
       // The type value chooses the HTTP method and the path. Exactly 2 sends DELETE to
       // ".../catering_order/{orderId}", and any other value sends PUT to
       // ".../catering_order/cancel/{orderId}". For example, type 2 and orderId 42 delete
       // ".../catering_order/42", while type 1 puts ".../catering_order/cancel/42". The map is
       // empty in both branches.
       if(type ==2){
           ApiBase3.delete(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order/"+orderId, parms, moldel);
       }else {
           ApiBase3.put(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order/cancel/"+orderId, parms, moldel);
       }

    }

    //删除历史订单
    public static void deleteHistoryOrder(Context context, String orderCode, int type, ApiBase.ResponseMoldel<String> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // Unlike deleteOrder, the history call does not branch on type. It always POSTs and sends
        // type in the body next to orderCode.
        rparms.put("orderCode", orderCode);
        rparms.put("type", type);
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER +"/catering/app/packagePayHistory/deleteOrder", params, moldel);
    }


    //取消退款申请
    public static void cancelOrderRefund(Context context, String orderRefundId, ApiBase.ResponseMoldel<String> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // Posts to the current packagePay path. The history counterpart below sends the same key
        // to packagePayHistory.
        rparms.put("orderRefundId", orderRefundId);
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        ApiBase2.post(context, getPayUrl() + "/cancelOrderRefund", params, moldel);
    }

    //取消历史订单退款申请
    public static void cancelHistoryOrderRefund(Context context, String orderRefundId, ApiBase.ResponseMoldel<String> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // Same body as cancelOrderRefund, directed at the packagePayHistory path.
        rparms.put("orderRefundId", orderRefundId);
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/catering/app/packagePayHistory/cancelOrderRefund", params, moldel);
    }

    //退款详情(新版本)
    public static void getOrderRefund(Context context, long cateringOrderRefundId, ApiBase.ResponseModel<NewRefundDetailModel> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // The id is passed through the map to a GET on the base catering_order_refund path rather
        // than appended to the URL.
        rparms.put("cateringOrderRefundId", cateringOrderRefundId);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order_refund", rparms, moldel);
    }

    //退款详情
    public static void getOrderRefundInfo(Context context, String refundOrderId, ApiBase.ResponseMoldel<RefundDetailModel> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // Posts to the current packagePay path. getHistoryOrderRefundInfo sends the same key to
        // packagePayHistory and expects the same RefundDetailModel.
        rparms.put("refundOrderId", refundOrderId);
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        ApiBase2.post(context, getPayUrl() + "/getOrderRefundInfo", params, moldel);
    }

    //历史订单退款详情
    public static void getHistoryOrderRefundInfo(Context context, String refundOrderId, ApiBase.ResponseMoldel<RefundDetailModel> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // The history variant. The body and callback type are the same as getOrderRefundInfo, and
        // only the path differs.
        rparms.put("refundOrderId", refundOrderId);
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/catering/app/packagePayHistory/getOrderRefundInfo", params, moldel);
    }

    //订单详情
    public static void menuOrderInfo(Context context, String orderId, ApiBase.ResponseMoldel<OrderDetailModel> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // orderId is a String here, whereas the newer getOrderDetail takes a long cateringOrderId.
        rparms.put("orderId", orderId);
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        ApiBase2.post(context, getPayUrl() + "/menuOrderInfo", params, moldel);
    }
    //历史订单详情
    public static void menuHistoryOrderInfo(Context context, String orderId, ApiBase.ResponseMoldel<OrderDetailModel> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // Same body and result type as menuOrderInfo, sent to the packagePayHistory path.
        rparms.put("orderId", orderId);
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/catering/app/packagePayHistory/menuOrderInfo", params, moldel);
    }
    //用餐订单详情(新版本)
    public static void getOrderDetail(Context context, long cateringOrderId, ApiBase.ResponseModel<NewOrderDetailModel> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // Reads from ".../catering_order/detail". getOrderState below sends the same key to the
        // base catering_order path.
        rparms.put("cateringOrderId", cateringOrderId);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order/detail", rparms, moldel);
    }

    //用餐订单状态(新版本)
    public static void getOrderState(Context context, long cateringOrderId, ApiBase.ResponseModel<NewOrderDetailModel> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // The key and callback type are the same as getOrderDetail, and only the path differs.
        rparms.put("cateringOrderId", cateringOrderId);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order", rparms, moldel);
    }

    /**
     * 分页加载
     *
     * @param context
     * @param page      页码
     * @param needCount 需要数量
     * @param moldel
     */
    public static void pageOrder(Context context, int page, int needCount,int orderState, ApiBase.ResponseMoldel<FoodOrderModel> moldel) {

        Map<String, Object> rparms = new HashMap<>();
        // needCount is sent as "rows". orderState is always sent, including 0. That differs from
        // pageCateringOrder, which leaves out a zero status.
        rparms.put("page", page);
        rparms.put("rows", needCount);
        rparms.put("orderState", orderState);
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        ApiBase2.post(context, getPayUrl() + "/pageOrder", params, moldel);
    }

    /**
     * 历史订单分页加载
     *
     * @param context
     * @param page      页码
     * @param needCount 需要数量
     * @param moldel
     */
    public static void pageOrder(Context context, int page, int needCount,int orderState, long ckId, long orgId, long userId, long studentId, ApiBase.ResponseMoldel<FoodOrderModel> moldel) {

        // The history overload sends the same three paging keys plus ckId, orgId, userId and
        // studentId, all boxed longs sent unconditionally, to packagePayHistory/pageOrder.
        Map<String, Object> rparms = new HashMap<>();
        rparms.put("page", page);
        rparms.put("rows", needCount);
        rparms.put("orderState", orderState);
        rparms.put("ckId", ckId);
        rparms.put("orgId", orgId);
        rparms.put("userId", userId);
        rparms.put("studentId", studentId);
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/catering/app/packagePayHistory/pageOrder", params, moldel);
    }

    /**
     * 分页加载
     *
     * @param context
     * @param needCount 需要数量
     * @param status    订单状态，为0时不传
     * @param moldel
     */
    public static void pageCateringOrder(Context context, int page, int needCount,int status, ApiBase.ResponseModel<FoodOrderModel> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // The newer paging endpoint takes pageNum and pageSize rather than page and rows.
        rparms.put("pageNum", page);
        rparms.put("pageSize", needCount);
        // A zero status leaves the key out. For example, page 1, needCount 20 and status 0 send
        // only pageNum 1 and pageSize 20, while status 3 adds status 3.
        if(status != 0){
            rparms.put("status", status);
        }
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER +  "/mall4cloud_order/catering_order/page", rparms, moldel);
    }

    /**
     * 分页加载
     *
     * @param context
     * @param needCount 需要数量
     * @param moldel
     */
    public static void pageCateringOrder(Context context, int page, int needCount, ApiBase.ResponseModel<FoodOrderModel> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // This overload sends no status and always adds isLeave with the value 1, on the same page
        // endpoint as the overload above.
        rparms.put("pageNum", page);
        rparms.put("pageSize", needCount);
        rparms.put("isLeave", 1);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order/page", rparms, moldel);
    }

    /**
     * 获取菜单菜品
     *
     * @param context
     * @param needCount 时间
     * @param moldel
     */
    public static void getMenuDish(Context context, String needCount, ApiBase.ResponseModel<List<NewFoodMenuModel>> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // Despite its parameter name, the string is sent as "time" and forwarded unchanged.
        rparms.put("time", needCount);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/menu/setmeal/getMenuDish", rparms, moldel);
    }

    /**
     * 用餐日历
     *
     * @param context
     * @param needCount 月
     * @param moldel
     */
    public static void getMealCalendar(Context context, String needCount, ApiBase.ResponseModel<List<MealCalendarModel>> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // The string argument is sent under the key "month".
        rparms.put("month", needCount);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order/dining_calendar", rparms, moldel);
    }

    /**
     * 获取已支付的套餐
     *
     * @param context
     * @param moldel
     */
    public static void getPaidSetMeal(Context context, ApiBase.ResponseModel<List<PaidSetMealModel>> moldel) {
        HashMap rparms = new HashMap();
        // A raw, empty map is passed. The reply is the list of paid set meals.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order/get_paid_setmeal", rparms, moldel);
    }

    /**
     * 获取当前系统中配置的配送计划
     *
     * @param context
     * @param moldel
     */
    public static void getAssigningPlanConfig(Context context, ApiBase.ResponseModel<AssigningPlanConfigModel> moldel) {
        HashMap parmas = new HashMap();
        // A raw, empty map is passed. The reply is a single configuration model.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/mealproviding/assigningPlan/getAssigningPlanConfig", parmas, moldel);
    }

    /**
     * 是否允许取消订单
     *
     * @param context
     * @param moldel
     */
    public static void getOrderCancellationIsAllowed(Context context, ApiBase.ResponseModel<String> moldel) {
        HashMap parmas = new HashMap();
        // No parameters are sent. The answer arrives as a String through the callback.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/mealproviding/assigningPlan/getOrderCancellationIsAllowed", parmas, moldel);
    }

    /**
     * 取消退款申请
     *
     * @param context
     * @param refundId 用餐套餐退款主键
     * @param moldel
     */
    public  static  void getOrderRefundCancel(Context context, long refundId, ApiBase.ResponseModel<String> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // The same id is written under two keys, "cateringOrderRefundId" and "RefundId", so both
        // carry identical values.
        rparms.put("cateringOrderRefundId", refundId);
        rparms.put("RefundId", refundId);
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order_refund/cancel", rparms, moldel);
    }
    /**
     * 取消部分退款申请
     *
     * @param context
     * @param refundId 用餐套餐退款主键
     * @param array    要取消的退款项id
     * @param moldel
     */
    public static void getOrderRefundCancel(Context context, long refundId,JSONArray array, ApiBase.ResponseModel<String> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // Shares its URL with the full-cancel overload above. This body adds the JSONArray of item
        // ids under "toCancelRefundItemIds" and leaves out the "RefundId" key.
        rparms.put("toCancelRefundItemIds", array);
        rparms.put("cateringOrderRefundId", refundId);
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order_refund/cancel", rparms, moldel);
    }

    /**
     * 按订单类型统计未支付订单
     *
     * @param context
     * @param moldel
     */
    public static void getCountByOrderType(Context context, ApiBase.ResponseModel<List<CountByOrderTypeModel>> moldel) {
        HashMap parmas = new HashMap();
        // A raw, empty map is passed. The reply is a list of counts.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order/count_unpay_by_order_type", parmas, moldel);
    }

    /**
     * 获取配餐评价
     *
     * @param context
     * @param id 评价id
     * @param moldel
     */
    public static void getMealAccompanimentEvaluation(Context context, long id, ApiBase.ResponseModel<AccompanimentEvaluationModel> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // A GET on catering_order_comment with the id as "id". accompanimentEvaluationCommit POSTs
        // to the same path and sends its id as "orderId".
        rparms.put("id", id);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER +  "/mall4cloud_order/catering_order_comment", rparms, moldel);
    }

    /**
     * 配餐评价提交
     *
     * @param context
     * @param id 订单id
     * @param moldel
     */
    public static void accompanimentEvaluationCommit(Context context, long id, int satisfaction,
                                                     int portion, int taste, int price, int nutrition, String remark,
                                                     String imageUrl, String videoUrl, ApiBase.ResponseModel<Object> moldel) {
        HashMap parmas = new HashMap();
        // All nine values are put unconditionally. The ratings are boxed ints, and remark,
        // imageUrl and videoUrl may be null and are stored that way.
        parmas.put("orderId", id);
        parmas.put("satisfaction", satisfaction);
        parmas.put("portion", portion);
        parmas.put("taste", taste);
        parmas.put("price", price);
        parmas.put("nutrition", nutrition);
        parmas.put("remark", remark);
        parmas.put("imageUrl", imageUrl);
        parmas.put("videoUrl", videoUrl);
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order_comment", parmas, moldel);
    }

    //餐补提现申请
    public static void balanceWithdraw(Context context, int price,  ApiBase.ResponseModel<Object> moldel) {
        HashMap parmas = new HashMap();
        // The amount is an int, sent as given. No range or sign check happens here.
        parmas.put("price", price);
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_user/catering_balance/balanceWithdraw", parmas, moldel);
    }

    //餐补提现记录
    public static void balanceWithdrawListQuery(Context context, String month,  ApiBase.ResponseModel<List<BalanceWithdrawListModel>> moldel) {
        HashMap parmas = new HashMap();
        // A null or empty month leaves the key out, so the request then carries no month parameter
        // at all.
        if(!TextUtils.isEmpty(month)){
            parmas.put("month", month);
        }
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_user/catering_balance/balanceWithdrawListQuery", parmas, moldel);
    }
    //餐补提现记录详情
    public static void balanceWithdrawQuery(Context context,  int withdrawId, ApiBase.ResponseModel<BalanceWithdrawVOListModel> moldel) {
        HashMap parmas = new HashMap();
        // withdrawId is sent as a query value through ApiBase3.get.
        parmas.put("withdrawId", withdrawId);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_user/catering_balance/balanceWithdrawQuery", parmas, moldel);
    }

    //套餐列表
    public  static void packageList(Context context,  ApiBase.ResponseModel<List<NewPackageListModel>> moldel){
        HashMap<String, Object> parmas = new HashMap<>();
        // The only caller of getPackageListUrl. The map is empty.
        ApiBase3.get(context, getPackageListUrl(), parmas, moldel);
    }

    //退款审核列表
    public  static void pageRefund(Context context, int page, String headStateList,  ApiBase.ResponseModel<PageBean<RefundRecordModel>> moldel){
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("page", page);
        // The page size is fixed at the string "20", not taken from the caller.
        parmas.put("rows", "20");
        // Only the exact string "0" adds refundStatus "1". headStateList itself is always sent.
        // For example, "0" sends page, rows, refundStatus 1 and headStateList 0, while "2" sends
        // no refundStatus. A null headStateList does not throw here. It is stored as null, and
        // refundStatus is not added.
        if("0".equals(headStateList)){
            parmas.put("refundStatus", "1");
        }
        parmas.put("headStateList", headStateList);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order_refund/page_head", parmas, moldel);
    }

    //审核退款申请
    public static void approveRefund(Context context, long cateringRefundId, int dealType, String dealDesc,
                                     ApiBase.ResponseModel<RefundReviewModel> moldel) {
        HashMap parmas = new HashMap();
        // dealFrom is always the fixed string "1". dealDesc is sent under the key "remark".
        parmas.put("cateringOrderRefundId", cateringRefundId);
        parmas.put("dealType", dealType);
        parmas.put("dealFrom", "1");
        parmas.put("remark", dealDesc);
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order_refund/head_deal_apply", parmas, moldel);
    }

    //获取请假配置
    public static void getLeaveCongfig(Context context, String month, ApiBase.ResponseMoldel<LeaveCongfigModel> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // month is forwarded as given and posted on the packagePay path.
        rparms.put("month", month);
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        ApiBase2.post(context, getPayUrl() + "/getLeaveCongfig", params, moldel);
    }

    //套餐订单请假
    public static void packageOrderLeave(Context context, int leaveState, String month, String refundDates, String remark, ApiBase.ResponseMoldel<LeaveCongfigModel> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // remark is sent as "reason", matching the refund calls. leaveState is a boxed int, and
        // refundDates is one string.
        rparms.put("leaveState", leaveState);
        rparms.put("month", month);
        rparms.put("refundDates", refundDates);
        rparms.put("reason", remark);
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        ApiBase2.post(context, getPayUrl() + "/packageOrderLeave", params, moldel);
    }

    //请假记录分页
    public static void pageOrderLeave(Context context, int page, String type, ApiBase.ResponseMoldel<PageOrderLeaveModel> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // The type string is sent as "ifNew". The page size is fixed at the string "10", half the
        // size pageRefund uses.
        rparms.put("ifNew", type);
        rparms.put("page", page);
        rparms.put("rows", "10");
        Map<String, Object> params = RequestEntityBuilder2.build(rparms);
        ApiBase2.post(context, getPayUrl() + "/pageOrderLeave", params, moldel);
    }

    //修改预订的用餐套餐
    public static void changeSetMeal(Context context, long diningReservationId, long setmealId, ApiBase.ResponseModel<Object> moldel) {
        Map<String, Object> rparms = new HashMap<>();
        // Both ids are boxed longs sent in the map with a PUT rather than a POST.
        rparms.put("diningReservationId", diningReservationId);
        rparms.put("setmealId", setmealId);
        ApiBase3.put(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/dining_reservation/changeSetmeal", rparms, moldel);
    }
}
