/*
 * Wraps three survey endpoints that share one base path. Two GET calls with empty parameter maps
 * fetch a single survey or a list of surveys. sumSurvey turns a list of answers into a JSON array
 * and POSTs it together with the survey id and the skip flag. Results reach the caller only
 * through the ResponseModel callback handed to ApiBase3.
 */
package com.lorbera.user.api;

import android.content.Context;
import android.text.TextUtils;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.user.model.QuestionnaireCommitModel;
import com.lorbera.user.model.SurveyModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:  调查问卷相关Api接口
 */
public class ApiSurvey {

    /**
     * Base path for all three calls; each method appends its own action segment, e.g.
     * "/getSurvey".
     */
    private static String getDepositUrl() {
        return BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/information/survey";
    }

    public static void getSurvey(Context context, ApiBase.ResponseModel<SurveyModel> responseModel) {
        Map<String, Object> params = new HashMap<>();

        ApiBase3.get(context, getDepositUrl() + "/getSurvey", params, responseModel);
    }

    public static void getSurveyList(Context context, ApiBase.ResponseModel<List<SurveyModel>> responseModel) {
        Map<String, Object> params = new HashMap<>();

        ApiBase3.get(context, getDepositUrl() + "/getSurveyList", params, responseModel);
    }


    /**
     * @param isSkip   是否跳过提交
     */
    public static void sumSurvey(Context context, long surveyId, List<QuestionnaireCommitModel> list, String isSkip, ApiBase.ResponseModel<String> model) {
        // Each answer becomes one object with topicId always set; answer, customizedAnswer and
        // openComments are added only when non-null and non-empty, so blank fields are omitted
        // rather than sent as "". A null list throws NullPointerException here, while an empty
        // list posts an empty array.
        JSONArray jsonArray = new JSONArray();
        try {
            for (QuestionnaireCommitModel item : list) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("topicId", item.getTopicId());
                if (!TextUtils.isEmpty(item.getAnswer())) {
                    jsonObject.put("answer", item.getAnswer());
                }
                if (!TextUtils.isEmpty(item.getCustomizedAnswer())) {
                    jsonObject.put("customizedAnswer", item.getCustomizedAnswer());
                }
                if (!TextUtils.isEmpty(item.getOpenComments())) {
                    jsonObject.put("openComments", item.getOpenComments());
                }
                jsonArray.put(jsonObject);

            }

        } catch (JSONException e) {
            // A JSONException ends the loop; objects added before it stay in the array, and the
            // request below is still posted.
            e.printStackTrace();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("surveyId", surveyId);
        params.put("json", jsonArray);
        // isSkip must be a decimal integer string such as "1"; null or other text throws
        // NumberFormatException before any request is made.
        params.put("isSkip", Integer.valueOf(isSkip));
        ApiBase3.post(context, getDepositUrl() + "/sumSurvey", params, model);
    }


}
