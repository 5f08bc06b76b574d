/*
 * Fetches a student's growth-record averages: the student id goes into a map that
 * RequestEntityBuilder2.build turns into the request parameters, and ApiBase2 posts it to the
 * growthRecord path on HOST_SERVER, returning one GrowthRecordResultModel.
 */
package com.sx.kaixinhu.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.sx.kaixinhu.model.GrowthRecordResultModel;

import java.util.HashMap;
import java.util.Map;

public class ApiGrowth {

    /**
     * Base path for the growth request; the endpoint name is appended per call.
     */
    public static String getGrowthUrl() {
        return BaseRequestConst.HOST_SERVER + "/parent/growthRecord";
    }


    public static void getStudentAverageRecordFive(Context context, String studentId, ApiBase.ResponseMoldel<GrowthRecordResultModel> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("studentId", studentId);
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getGrowthUrl() + "/getStudentAverageRecordFive", params, responseMoldel);
    }
}
