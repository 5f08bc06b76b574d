/*
 * Wraps the meal-menu and meal-ordering calls. The menu queries (other classes' menus, split-meal
 * types, monthly menu lists, menu details, unpaid students, months with menus) share one pattern:
 * a small map, RequestEntityBuilder2.build, then ApiBase2.post to a path under HOST_SERVER. Order
 * submission, sign-up reservations, selectable ingredient lists and reservation records instead go
 * to HOST_NEW_SERVER through ApiBase3 with the raw map. The submit methods flatten each selected
 * meal item and its ingredients into org.json objects inside an items array.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.OrderSubmitModel;
import com.lorbera.framework.model.PageBean;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.model.CommitPayModeIngredientsModel;
import com.lorbera.user.model.CommitPayModeItemModel;
import com.lorbera.user.model.FoodMenuInfo;
import com.lorbera.user.model.FoodMenuModel;
import com.lorbera.user.model.LookOtherModel;
import com.lorbera.user.model.MonthModel;
import com.lorbera.user.model.NewSplitMealModel;
import com.lorbera.user.model.PackageDetailMealOptModel;
import com.lorbera.user.model.RegistrationRecordItemsModel;
import com.lorbera.user.model.RegistrationRecordModel;
import com.lorbera.user.model.SplitMealModel;
import com.lorbera.user.model.UnpaidPaymentStudentModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiFoodMenu {
    /**
     * Base path for the HOST_SERVER menu queries. getHistoryFoodMenuList and every HOST_NEW_SERVER
     * call spell out their own URLs instead.
     */
    public static String getMenuUrl() {
        return BaseRequestConst.HOST_SERVER + "/catering/app/foodMenu";
    }

    /**
     * 获取别的班级套餐信息
     * @param context
     * @param dateTime
     * @param iBaseViewCallback
     */
    public static void getOtherFoodMenuList(Context context,
                                       String dateTime,
                                       ApiBase.ResponseMoldel<List<LookOtherModel>> iBaseViewCallback){
        Map<String,Object> typeMap = new HashMap<>();
        typeMap.put("dateTime", dateTime);
        Map<String,Object> param = RequestEntityBuilder2.build(typeMap);
        ApiBase2.post(context, getMenuUrl()+"/getOtherFoodMenuList",param, iBaseViewCallback);
    }

    /**
     * 老师进行餐品确认
     * @param context
     * @param packageTypeId
     * @param clazzId
     * @param iBaseViewCallback
     */
    public static void teacherMealConfirmation(Context context,
                                            String packageTypeId,String clazzId,
                                            ApiBase.ResponseMoldel<String> iBaseViewCallback){
        Map<String,Object> typeMap = new HashMap<>();
        typeMap.put("packageTypeId",packageTypeId);
        typeMap.put("clazzId",clazzId);
        Map<String,Object> param = RequestEntityBuilder2.build(typeMap);
        ApiBase2.post(context, getMenuUrl()+"/teacherMealConfirmation",param, iBaseViewCallback);
    }

    /**
     * 获取更换类型
     * @param context
     * @param month
     * @param iBaseViewCallback
     */
    public static void getSplitMeal(Context context,
                                    String month,String clazzId,
                                    ApiBase.ResponseMoldel<List<SplitMealModel>> iBaseViewCallback){
        // The month argument is sent under the key time, together with the class id. The overload
        // below drops clazzId and targets the 1.1.0 path.
        Map<String,Object> typeMap = new HashMap<>();
        typeMap.put("time",month);
        typeMap.put("clazzId",clazzId);
        Map<String,Object> param = RequestEntityBuilder2.build(typeMap);
        ApiBase2.post(context, getMenuUrl()+"/getSplitMeal",param, iBaseViewCallback);
    }

    /**
     * 获取智能排餐更换类型
     * @param context
     * @param month
     * @param iBaseViewCallback
     */
    public static void getSplitMeal(Context context,
                                    String month,
                                    ApiBase.ResponseMoldel<List<NewSplitMealModel>> iBaseViewCallback){
        // Overloaded on parameter count and callback type. This version sends only time and
        // expects NewSplitMealModel items, while the class-scoped version expects SplitMealModel.
        Map<String,Object> typeMap = new HashMap<>();
        typeMap.put("time",month);
        Map<String,Object> param = RequestEntityBuilder2.build(typeMap);
        ApiBase2.post(context, getMenuUrl()+"/1.1.0/getSplitMeal",param, iBaseViewCallback);
    }

    /**
     * 获取一个班级的所有套餐
     * @param context
     * @param month
     * @param iBaseViewCallback
     */
    public static void getFoodMenuList(Context context,
                                       String month,
                                       ApiBase.ResponseMoldel<List<FoodMenuModel>> iBaseViewCallback){
        Map<String,Object> typeMap = new HashMap<>();
        // The month goes under the key moth, the same key that getHistoryFoodMenuList and
        // getFoodMenuListByClazz use for it.
        typeMap.put("moth",month);
        Map<String,Object> param = RequestEntityBuilder2.build(typeMap);
        ApiBase2.post(context, getMenuUrl()+"/getFoodMenuList",param, iBaseViewCallback);
    }


    /**
     * 获取学生历史套餐
     * @param context
     * @param month
     * @param iBaseViewCallback
     */
    public static void getHistoryFoodMenuList(Context context,
                                       String month,long ckId,long orgId,long userId,long clazzId,
                                       long studentId,
                                       ApiBase.ResponseMoldel<List<FoodMenuModel>> iBaseViewCallback){
        Map<String,Object> typeMap = new HashMap<>();
        typeMap.put("moth",month);
        // All ids are sent as longs with no zero check, so a 0 id reaches the server as 0 rather
        // than being omitted.
        typeMap.put("ckId",ckId);
        typeMap.put("orgId",orgId);
        typeMap.put("userId",userId);
        typeMap.put("clazzId",clazzId);
        typeMap.put("studentId",studentId);
        Map<String,Object> param = RequestEntityBuilder2.build(typeMap);
        // This path sits under packagePayHistory rather than foodMenu, so it does not use
        // getMenuUrl() even though its final segment is also /getFoodMenuList.
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/catering/app/packagePayHistory"+"/getFoodMenuList",param, iBaseViewCallback);
    }

    /**
     * 获取套餐详情信息
     * @param context
     * @param time
     * @param foodMenuId
     * @param iBaseViewCallback
     */
    public static void getFoodMenuInfo(Context context,
                                            String time,String foodMenuId,
                                            ApiBase.ResponseMoldel<FoodMenuInfo> iBaseViewCallback){
        Map<String,Object> typeMap = new HashMap<>();
        typeMap.put("time",time);
        // The menu id is sent under the key foodId.
        typeMap.put("foodId",foodMenuId);
        Map<String,Object> param = RequestEntityBuilder2.build(typeMap);
        ApiBase2.post(context, getMenuUrl()+"/getFoodMenuInfo",param, iBaseViewCallback);
    }

    /**
     * 获取订餐历史中未支付的订餐信息
     * @param context
     * @param month
     * @param clazzId
     * @param iBaseViewCallback
     */
    public static void getUnpaidPaymentStudent(Context context,
                                       String month,
                                       String clazzId,
                                       ApiBase.ResponseMoldel<List<UnpaidPaymentStudentModel>> iBaseViewCallback){
        Map<String,Object> typeMap = new HashMap<>();
        typeMap.put("time",month);
        typeMap.put("clazzId",clazzId);
        Map<String,Object> param = RequestEntityBuilder2.build(typeMap);
        ApiBase2.post(context, getMenuUrl()+"/getUnpaidPaymentStudent",param, iBaseViewCallback);
    }


    /**
     * 获取一个班级的所有套餐
     * @param context
     * @param month
     * @param clazzId
     * @param iBaseViewCallback
     */
    public static void getFoodMenuListByClazz(Context context,
                                       String month,String clazzId,
                                       ApiBase.ResponseMoldel<List<FoodMenuModel>> iBaseViewCallback){
        Map<String,Object> typeMap = new HashMap<>();
        typeMap.put("moth",month);
        typeMap.put("clazzId",clazzId);
        Map<String,Object> param = RequestEntityBuilder2.build(typeMap);
        ApiBase2.post(context, getMenuUrl()+"/getFoodMenuListByClazz",param, iBaseViewCallback);
    }

    /**
     * 获取一年有套餐的月份
     * @param context
     * @param year
     * @param iBaseViewCallback
     */
    public static void getMonth(Context context,
                                String year,
                                ApiBase.ResponseMoldel<List<MonthModel>> iBaseViewCallback){
        Map<String, Object> typeMap = new HashMap<>();
        typeMap.put("year",year);
        Map<String,Object> param = RequestEntityBuilder2.build(typeMap);
        ApiBase2.post(context, getMenuUrl()+"/getMonth",param, iBaseViewCallback);
    }


    /**
     * 订餐提交
     */

    /**
     * @param planId 餐费计划ID
     * @param paymentId 支付方案ID
     * @param payType 支付方式
     * @param totalAmount 总金额
     * @param useScore 订单使用积分
     * @param useBalance 使用积分抵扣的金额 (单位为:分)
     * @param useCash 使用当前余额抵扣 (单位为:分)
     * @param packageId 套餐ID
     * @param assigningPlantRemark 备注
     * @param isAccompany 是否陪读 0不陪读 1陪读
     * @param diningPlaceId 陪读到餐厅ID
     * @param diningPlaceOrgId  陪读到餐厅所属的组织（学校）ID
     * @param roleId  陪读人的角色
     */
    public static void submit(Context context,long planId,long paymentId,int payType,
                              int totalAmount,long useScore,long useBalance,int useCash,
                              long packageId, String assigningPlantRemark,
                              int isAccompany,long diningPlaceId,long diningPlaceOrgId,
                              int roleId,
                              List<CommitPayModeItemModel> peoples,
                              ApiBase.ResponseModel<OrderSubmitModel> listener){
        // Top-level order fields are sent as given, with planId, paymentId and packageId renamed
        // to assigningPlanId, assigningPaymentPlanId and setmealId. The amounts are not
        // recalculated or checked against the items.
        Map<String, Object> map = new HashMap<>();
        map.put("assigningPlanId", planId);
        map.put("assigningPaymentPlanId", paymentId);
        map.put("payType", payType);
        map.put("totalAmount", totalAmount);

        map.put("useScore", useScore);
        map.put("useBalance", useBalance);
        map.put("useCash", useCash);
        map.put("setmealId", packageId);
        map.put("assigningPlantRemark", assigningPlantRemark);
        map.put("isAccompany", isAccompany);
        // Companion fields are sent only when isAccompany is exactly 1. Within that case, a zero
        // diningPlaceId or diningPlaceOrgId is omitted while roleId always goes in. For example,
        // isAccompany 1, diningPlaceId 0, diningPlaceOrgId 7 and roleId 2 add roleId=2 and orgId=7
        // but no diningPlaceId.
        if (1 == isAccompany) {
            if (0 != diningPlaceId)
                map.put("diningPlaceId",diningPlaceId);
            map.put("roleId",roleId);
            if (0 != diningPlaceOrgId)
                map.put("orgId",diningPlaceOrgId);
        }
        // Each entry of peoples becomes one JSON object in items. peoples is iterated directly, so
        // it must not be null.
        JSONArray strings = new JSONArray();
        try {
            for (CommitPayModeItemModel item : peoples) {
                JSONObject object = new JSONObject();
                object.put("mealType", item.getMealType());
                object.put("dinePrice", item.getDinePrice());
                object.put("dinePriceOriginal", item.getDinePriceOriginal());
                object.put("count", item.getCount());
                // A midnight time of day is appended to whatever day string getDineTime returns,
                // turning the date into a date-time.
                object.put("dineTime", item.getDineTime()+" 00:00:00");
                JSONArray ingredients = new JSONArray();
                // Items with no ingredients still get an empty ingredients array, so every item
                // carries the key.
                if (!ArrayUtil.isEmpty(item.getIngredients())) {
                    for (CommitPayModeIngredientsModel ingredient : item.getIngredients()) {
                        JSONObject ingredientObj = new JSONObject();
                        ingredientObj.put("optRelationDetailId",ingredient.getOptRelationDetailId());
                        ingredientObj.put("ingredientId",ingredient.getIngredientId());
                        ingredientObj.put("dishId",ingredient.getDishId());
                        ingredientObj.put("name",ingredient.getName());
                        ingredientObj.put("price",ingredient.getPrice());
                        ingredients.put(ingredientObj);
                    }

                }
                object.put("ingredients", ingredients);
                strings.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSONArray itself is stored as the items value, so the map mixes plain values with
        // org.json types before ApiBase3 posts it.
        map.put("items", strings);
        // submit and the registration-based signSubmit share this submit_ingredient endpoint,
        // while the reservation signSubmit overload posts elsewhere.
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER+"/mall4cloud_order/catering_order/submit_ingredient", map, listener);
    }

    /**
     * Submits an order built from registration records instead of selected meal items. It adds
     * ckId, customerId, orgId, dinerId and reservationId, sends no accompanying fields, and posts
     * to the same endpoint as submit.
     */
    public static void signSubmit(Context context,long planId,long paymentId,int payType,
                              int totalAmount,long useScore,long useBalance,int useCash,
                              long packageId, String assigningPlantRemark,
                              long ckId,long customerId,long orgId,long dinerId,long reservationId,
                              List<RegistrationRecordItemsModel> peoples,
                              ApiBase.ResponseModel<OrderSubmitModel> listener){
        Map<String, Object> map = new HashMap<>();
        map.put("assigningPlanId", planId);
        map.put("assigningPaymentPlanId", paymentId);
        map.put("payType", payType);
        map.put("totalAmount", totalAmount);

        map.put("useScore", useScore);
        map.put("useBalance", useBalance);
        map.put("useCash", useCash);
        map.put("setmealId", packageId);
        map.put("ckId", ckId);
        map.put("customerId", customerId);
        map.put("orgId", orgId);
        map.put("dinerId", dinerId);
        map.put("reservationId", reservationId);
        map.put("assigningPlantRemark", assigningPlantRemark);
        JSONArray strings = new JSONArray();
        try {
            for (RegistrationRecordItemsModel item : peoples) {
                JSONObject object = new JSONObject();
                object.put("mealType", item.getMealType());
                object.put("dinePrice", item.getDinePrice());
                // dinePriceOriginal is filled from getDinePrice as well, and count is fixed at 1,
                // so every record is sent as a single portion at its own price.
                object.put("dinePriceOriginal", item.getDinePrice());
                object.put("count", 1);
                object.put("dineTime", item.getDineTime()+" 00:00:00");
                // The ingredients array is always empty for these items but is still sent, so each
                // item has the same shape as in submit.
                JSONArray ingredients = new JSONArray();
                object.put("ingredients", ingredients);
                strings.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("items", strings);
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER+"/mall4cloud_order/catering_order/submit_ingredient", map, listener);
    }


    //获取套餐可选配料列表
    public static void getSetMealOptList(Context context, long setmealId,
                                         List<String> dates,
                                         ApiBase.ResponseModel<List<PackageDetailMealOptModel>> listener){
        // setmealId is always sent. mealTime is added only when ArrayUtil.isEmpty reports dates as
        // non-empty, so for an empty list the body holds setmealId alone.
        Map<String, Object> map = new HashMap<>();
        map.put("setmealId",setmealId);
        JSONArray strings = new JSONArray();
        if (!ArrayUtil.isEmpty(dates)) {
            for (String date : dates) {
                strings.put(date);
            }
            map.put("mealTime", strings);
        }
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER+"/mall4cloud_catering/c/app/appOptimizedIngredientRelation/getSetMealOptlist", map, listener);
    }

    /**
     * 报名预约
     * @param lotNumber 按份数购买
     */
    public static void signSubmit(Context context,long planId,long paymentId,int payType,
                                  int totalAmount,long useScore,long useBalance,int useCash,
                                  long packageId, String assigningPlantRemark,
                                  int isAccompany,
                                  List<CommitPayModeItemModel> peoples,
                                  String startTime, int lotNumber,
                                  ApiBase.ResponseModel<Object> listener){
        // Reservation sign-up differs from submit in three ways: it sends isAccompany without any
        // companion fields, adds lotNumber for buying by portion count, and adds payStartTime.
        // Items are built exactly as in submit.
        Map<String, Object> map = new HashMap<>();
        map.put("assigningPlanId", planId);
        map.put("assigningPaymentPlanId", paymentId);
        map.put("payType", payType);
        map.put("totalAmount", totalAmount);
        map.put("useScore", useScore);
        map.put("useBalance", useBalance);
        map.put("useCash", useCash);
        map.put("setmealId", packageId);
        map.put("assigningPlantRemark", assigningPlantRemark);
        map.put("isAccompany", isAccompany);
        map.put("lotNumber", lotNumber);
        // A seconds field is appended to startTime, so a value given to the minute becomes a full
        // time ending in :00.
        map.put("payStartTime", startTime+":00");
        JSONArray strings = new JSONArray();
        try {
            for (CommitPayModeItemModel item : peoples) {
                JSONObject object = new JSONObject();
                object.put("mealType", item.getMealType());
                object.put("dinePrice", item.getDinePrice());
                object.put("dinePriceOriginal", item.getDinePriceOriginal());
                object.put("count", item.getCount());
                object.put("dineTime", item.getDineTime()+" 00:00:00");
                JSONArray ingredients = new JSONArray();
                if (!ArrayUtil.isEmpty(item.getIngredients())) {
                    for (CommitPayModeIngredientsModel ingredient : item.getIngredients()) {
                        JSONObject ingredientObj = new JSONObject();
                        ingredientObj.put("optRelationDetailId",ingredient.getOptRelationDetailId());
                        ingredientObj.put("ingredientId",ingredient.getIngredientId());
                        ingredientObj.put("dishId",ingredient.getDishId());
                        ingredientObj.put("name",ingredient.getName());
                        ingredientObj.put("price",ingredient.getPrice());
                        ingredients.put(ingredientObj);
                    }

                }

                object.put("ingredients", ingredients);
                strings.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("items", strings);
        // Posts to the dining_reservation submit path, and the callback is typed Object rather
        // than OrderSubmitModel.
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER+"/mall4cloud_catering/c/dining_reservation/submit", map, listener);
    }

    //获取报名列表
    public static void getRegistrationRecord(Context context, int current,
                                            ApiBase.ResponseModel<PageBean<RegistrationRecordModel>> listener){
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", current);
        // Page size is fixed at 20, and current is sent as pageNum.
        map.put("pageSize", 20);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER+"/mall4cloud_catering/c/app/dining_reservation/page", map, listener);
    }

    //获取报名详情
    public static void getRegistrationRecordInfo(Context context, long diningReservationId,
                                             ApiBase.ResponseModel<RegistrationRecordModel> listener){
        Map<String, Object> map = new HashMap<>();
        // The detail lookup sends only the reservation id, through ApiBase3.get.
        map.put("diningReservationId", diningReservationId);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER+"/mall4cloud_catering/c/app/dining_reservation/getInfo", map, listener);
    }

    //校验支付状态
    public static void checkPay(Context context,
                            ApiBase.ResponseModel<List<RegistrationRecordModel>> listener){
        HashMap<String, Object> map = new HashMap<>();
        // Takes no parameters yet expects a list of RegistrationRecordModel back, the same model
        // the page and detail calls use.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER+"/mall4cloud_catering/c/app/dining_reservation/checkPay", map, listener);
    }

}
