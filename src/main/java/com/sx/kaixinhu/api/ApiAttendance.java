/*
 * Fetches today's clocking-in data for the home screen by posting an empty parameter map, run
 * through RequestEntityBuilder2.build, to a path under HOST_SERVER and handing the parsed
 * HomeAttendanceModel to the callback.
 */
package com.sx.kaixinhu.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.sx.kaixinhu.model.HomeAttendanceModel;

import java.util.HashMap;
import java.util.Map;

public class ApiAttendance {

    public static String getBannerUrl() {
        return BaseRequestConst.HOST_SERVER + "/catering/app/cockingIn";
    }


    public static void getClockingInNowDay(Context context, ApiBase.ResponseMoldel<HomeAttendanceModel> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        // params is reassigned to the builder's return value, and that map is what ApiBase2.post
        // sends.
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getBannerUrl() + "/getClockingInNowDay", params, responseMoldel);
    }
}
