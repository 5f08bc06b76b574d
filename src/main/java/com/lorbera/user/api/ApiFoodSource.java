/*
 * Wraps the food-traceability calls: the supplier's ingredient categories, whether tracing is
 * switched on, and ingredient source details. Three calls use the HOST_SERVER foodSource path with
 * RequestEntityBuilder2 and ApiBase2.post. The second getIngredientsInfo overload instead issues
 * ApiBase3.get with a raw map to a setmeal path on HOST_NEW_SERVER. No state is kept between
 * calls.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.CheckSourceModel;
import com.lorbera.user.model.FoodCompanyInfoModel;
import com.lorbera.user.model.FoodIngredientSourceModel;
import com.lorbera.user.model.SourceFoodTypeModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiFoodSource {

    public static String getSourceUrl() {
        return BaseRequestConst.HOST_SERVER + "/catering/app/foodSource";
    }

    /**
     * 获取供应商的食材分类
     * @param context
     * @param iBaseViewCallback
     */
    public static void getIngredientsType(Context context,
                                           ApiBase.ResponseMoldel<List<SourceFoodTypeModel>> iBaseViewCallback){
        Map<String,Object> map = new HashMap<>();
        // Empty maps still go through RequestEntityBuilder2.build, matching the requests that
        // carry fields.
        Map<String,Object> param = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getSourceUrl()+"/getIngredientsType",param, iBaseViewCallback);
    }

    /**
     * 获取溯源是否开启
     * @param context
     * @param iBaseViewCallback
     */
    public static void chekFoodSourceIsOpen(Context context,
                                          ApiBase.ResponseMoldel<CheckSourceModel> iBaseViewCallback){
        Map<String,Object> map = new HashMap<>();
        Map<String,Object> param = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getSourceUrl()+"/chekFoodSourceIsOpen",param, iBaseViewCallback);
    }

    /**
     * 获取具体的食材信息
     * @param context
     * @param iBaseViewCallback
     */
    public static void getIngredientsInfo(Context context,String ingredientId,String timeDetails,
                                            ApiBase.ResponseMoldel<FoodCompanyInfoModel> iBaseViewCallback){
        Map<String,Object> map = new HashMap<>();
        map.put("ingredientId",ingredientId);
        // The timeDetails argument is sent under the key foodMenuId, so callers pass a menu id in
        // that position.
        map.put("foodMenuId",timeDetails);
        Map<String,Object> param = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getSourceUrl()+"/getIngredientsInfo",param, iBaseViewCallback);
    }

    /**
     * 获取具体的食材信息
     * @param context
     * @param time
     * @param listener
     */
    public static void getIngredientsInfo(Context context, String time, int mealType,
                                          ApiBase.ResponseModel<List<FoodIngredientSourceModel>> listener){
        // This overload is picked by its (String, int) arguments and ResponseModel listener. It
        // looks up sources by meal time and meal type rather than by ingredient, and expects a
        // list of FoodIngredientSourceModel.
        Map<String,Object> map = new HashMap<>();
        map.put("time", time);
        map.put("mealType", mealType);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER+"/mall4cloud_catering/c/app/menu/setmeal/getFoodSource",map, listener);
    }
}
