/*
 * Builds URLs under the new server host and sends meal selection requests through ApiBase3, which
 * passes each result to the given ResponseModel. The two getMealSelection overloads call the same
 * endpoint and differ only in whether they send a period.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.user.model.MealSelectionListModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 选餐：当前就餐人在一个就餐周期里按天、按餐次选套餐。
 */
public class ApiMealSelection {

    private static String getMealSelectionUrl() {
        return BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/dinerChoiceDish";
    }

    /**
     * 当前可选的周期
     */
    public static void getMealSelection(Context context, ApiBase.ResponseModel<MealSelectionListModel> responseModel) {
        // Sends no startTime or endTime; leaving them out is the only thing that sets this call
        // apart from the overload that takes a period.
        Map<String, Object> params = new HashMap<>();
        ApiBase3.get(context, getMealSelectionUrl() + "/getMealSelection", params, responseModel);
    }

    /**
     * 指定周期（选餐记录）的选餐情况
     */
    public static void getMealSelection(Context context, String startTime, String endTime, ApiBase.ResponseModel<MealSelectionListModel> responseModel) {
        Map<String, Object> params = new HashMap<>();
        // Both values are sent as given; a null also goes into the map, because HashMap accepts
        // null values.
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        ApiBase3.get(context, getMealSelectionUrl() + "/getMealSelection", params, responseModel);
    }

    /**
     * 提交选餐，map 含 dinerChoiceDishDTOList（JSONArray）、startTime、endTime、setmealName
     */
    public static void submit(Context context, Map<String, Object> map, ApiBase.ResponseModel<Object> responseModel) {
        // The caller's map is sent unchanged, so it must already hold every field listed above;
        // nothing is added or checked here.
        ApiBase3.post(context, getMealSelectionUrl() + "/submit", map, responseModel);
    }
}
