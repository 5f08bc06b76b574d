/*
 * Static request helpers for platform text templates, customer-service lists, version checks and
 * contract confirmation. All of them use one HOST_NEW_SERVER catering path and go through ApiBase3
 * with the caller's callback. Most are GETs with an empty or small fixed parameter map, while
 * contractConfirmation is a PUT. The template, UA-template and version calls tag the request with
 * the same fixed appPackage string. getUaTemplateData chooses its endpoint from stored
 * preferences, so its result depends on what is saved at the moment of the call.
 */
package com.lorbera.framework.api;

import android.content.Context;
import android.text.TextUtils;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.BasePreferences;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.HelpQuestionModel;
import com.lorbera.framework.model.RoleAgreeModel;
import com.lorbera.framework.model.VersionModel;
import com.lorbera.framework.utils.AppUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiTextTemplate {

    /**
     * Read from BaseRequestConst each time, so the host must be configured before the first call.
     */
    private static String getTextTemplateUrl(){
        return BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/information/platformTextTemplate";
    }

    public static void getTemplateData(Context context, ApiBase.ResponseModel<AppTextTemplateModel> responseModel) {
        Map<String, Object> requestBody = new HashMap<String, Object>();
        requestBody.put("appPackage", "com.sx.kaixinhu");
        ApiBase3.get(context, getTextTemplateUrl() + "/getAppTextTemplate", requestBody, responseModel);
    }

    public static void getCustomerInfo(Context context, ApiBase.ResponseModel<AppTextTemplateModel> responseModel) {
        HashMap<String, Object> requestBody = new HashMap<String, Object>();
        ApiBase3.get(context,  getTextTemplateUrl() + "/getCustomerInfo", requestBody, responseModel);
    }

    public static void getUaTemplateData(Context context, ApiBase.ResponseModel<AppTextTemplateModel> responseModel) {
        Map<String, Object> requestBody = new HashMap<String, Object>();
        requestBody.put("appPackage", "com.sx.kaixinhu");
        // logged-in users with saved diners get the full template, others the public one
        String url = getTextTemplateUrl() + "/ua/getPlatformTextTemplate";
        // TextUtils.isEmpty treats null and an empty string alike, so a missing token or a missing
        // dinersModels entry each keeps the /ua path; the token is read through
        // BasePreferences.get, the diners entry straight from getPrefs().
        if(!TextUtils.isEmpty(BasePreferences.get("token", String.class)) && !TextUtils.isEmpty(BasePreferences.getPrefs().getString("dinersModels", null)))
        {
            url = getTextTemplateUrl() + "/getAppTextTemplate";
        }
        ApiBase3.get(context, url, requestBody, responseModel);
    }

    public static void appGetustomerServiceList(Context context, ApiBase.ResponseModel<List<HelpQuestionModel>> responseModel) {
        Map<String, Object> requestBody = new HashMap<String, Object>();
        ApiBase3.get(context, getTextTemplateUrl() + "/appGetustomerServiceList", requestBody, responseModel);
    }

    public static void checkVersionUpdate(Context context, ApiBase.ResponseModel<VersionModel> model)
    {
        Map<String, Object> requestBody = new HashMap<String, Object>();
        // The running app's version name is looked up on every call rather than cached; state and
        // paltform are sent as 1 in every request.
        String version =  AppUtil.getAppVersionName(context);
        requestBody.put("version", version);
        requestBody.put("appPackage",  "com.sx.kaixinhu");
        requestBody.put("state", 1);
        requestBody.put("paltform", 1);
        ApiBase3.get(context, getTextTemplateUrl() + "/ua/checkVersionUpdate", requestBody, model);
    }

    public static void checkContractConfirmation(Context context, ApiBase.ResponseModel<RoleAgreeModel> responseModel) {
        HashMap<String, Object> requestBody = new HashMap<String, Object>();
        ApiBase3.get(context,  getTextTemplateUrl() + "/checkContractConfirmation", requestBody, responseModel);
    }

    public static void contractConfirmation(Context context, ApiBase.ResponseModel<String> responseModel) {
        HashMap<String, Object> requestBody = new HashMap<String, Object>();
        // Uses PUT with an empty map, so the confirmation carries no client fields, and the
        // server's reply is read as a String.
        ApiBase3.put(context,  getTextTemplateUrl() + "/contractConfirmation", requestBody, responseModel);
    }
}
