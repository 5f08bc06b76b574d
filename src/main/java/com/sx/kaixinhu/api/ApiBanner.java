/*
 * Requests banner data for a child: both list calls send the child id as ckId in a plain query map
 * through ApiBase3.get to paths under HOST_NEW_SERVER, and deliver lists of image or text banners
 * to ApiBase.ResponseModel callbacks. getBannerUrl composes a second base path on HOST_SERVER.
 */
package com.sx.kaixinhu.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.BannerModel;
import com.lorbera.framework.model.TextBannerModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiBanner {


    /**
     * Private base shared by both banner requests; each call appends its own /ua/ endpoint.
     */
    private static String getDepositUrl() {
        return BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/information/banner";
    }

    public static String getBannerUrl() {
        return BaseRequestConst.HOST_SERVER + "/catering/app/banner";
    }

    public static void getAppBannerList(Context context, long childId, ApiBase.ResponseModel<List<BannerModel>> responseModel) {
        Map<String, Object> params = new HashMap<>();
        // The map is sent as is, with no RequestEntityBuilder2 step.
        params.put("ckId", childId);
        ApiBase3.get(context, getDepositUrl() + "/ua/getAppBannerList", params, responseModel);
    }

    public static void getAppBannerTextList(Context context, long childId, ApiBase.ResponseModel<List<TextBannerModel>> responseModel) {
        Map<String, Object> params = new HashMap<>();
        params.put("ckId", childId);
        ApiBase3.get(context, getDepositUrl() + "/ua/getAppBannerTextList", params, responseModel);
    }
}
