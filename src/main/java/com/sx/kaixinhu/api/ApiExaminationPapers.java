/*
 * Fetches a student's exam analysis: getExaminationAnalysis puts the student id into a map, passes
 * it through RequestEntityBuilder2.build and posts the result with ApiBase2 to the
 * examinationPapers path on HOST_SERVER, delivering a list of AnalysisReportModel to the callback.
 */
package com.sx.kaixinhu.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.sx.kaixinhu.model.AnalysisReportModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiExaminationPapers {


    public static String getBannerUrl() {
        return BaseRequestConst.HOST_SERVER + "/exam/examinationPapers";
    }


    /**
     * 学生考试浆系
     *
     * @param context
     * @param studentId
     * @param responseMoldel
     */
    public static void getExaminationAnalysis(Context context, String studentId, ApiBase.ResponseMoldel<List<AnalysisReportModel>> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("studentId", studentId);
        // params is reassigned to the builder's return value, and that map, not the original, is
        // what ApiBase2.post sends.
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getBannerUrl() + "/getExaminationAnalysis", params, responseMoldel);
    }

}
