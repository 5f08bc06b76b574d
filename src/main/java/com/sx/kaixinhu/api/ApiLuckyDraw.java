/*
 * Reads lucky-draw data: the users tied to draw rules, the current draw, and a draw's rules and
 * results looked up by drawId. Each request sends a plain map, without RequestEntityBuilder2,
 * through ApiBase3.get to a path under getDepositUrl on HOST_NEW_SERVER, and results go to
 * ApiBase.ResponseModel callbacks.
 */
package com.sx.kaixinhu.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.sx.kaixinhu.model.LuckPeopleModel;
import com.sx.kaixinhu.model.LuckyListModel;
import com.sx.kaixinhu.model.LuckyModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiLuckyDraw {


    /**
     * Base path on HOST_SERVER; every request in this class goes to getDepositUrl instead.
     */
    public static String getLuckyUrl() {
        return BaseRequestConst.HOST_SERVER + "/catering/app/luckyDraw";
    }

    private static String getDepositUrl() {
        return BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/information/luckyDraw";
    }

    public static void getLotteryRulesUser(Context context, ApiBase.ResponseModel<List<LuckPeopleModel>> responseModel) {
        Map<String, Object> params = new HashMap<>();
        ApiBase3.get(context, getDepositUrl() + "/getLotteryRulesUser", params, responseModel);
    }

    public static void getluckyDraw(Context context, ApiBase.ResponseModel<LuckyModel> responseModel) {
        Map<String, Object> params = new HashMap<>();
        ApiBase3.get(context, getDepositUrl() + "/getluckyDraw", params, responseModel);
    }

    /**
     * The id argument is sent as drawId. getLotteryRulesResult expects one LuckyListModel, while
     * getLotteryRules returns a list for the same id.
     */
    public static void getLotteryRulesResult(Context context, int id, ApiBase.ResponseModel<LuckyListModel> responseModel) {
        Map<String, Object> params = new HashMap<>();
        params.put("drawId", id);
        ApiBase3.get(context, getDepositUrl() + "/getLotteryRulesResult", params, responseModel);
    }

    public static void getLotteryRules(Context context, int id, ApiBase.ResponseModel<List<LuckyListModel>> responseModel) {
        Map<String, Object> params = new HashMap<>();
        params.put("drawId", id);
        ApiBase3.get(context, getDepositUrl() + "/getLotteryRules", params, responseModel);
    }


}
