/*
 * Uploads a file in two steps. uploadToken fetches upload credentials as an AliYunAuthModel:
 * policy, signature, access id, host, dir and file name. uploadFile or uploadMoreFile then posts
 * one file with those values as form fields straight to the returned host. On success both upload
 * methods ignore the server body and report "/" plus the object key, so callers get the stored
 * path; failures pass through unchanged.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.AliYunAuthModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 上传文件相关接口
 */
public class ApiUpload {

    private static String getDepositUrl() {
        return BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/ua";
    }

    /**
     * 上传Token
     */
    public static void uploadToken(Context context, int fileNum, ApiBase.ResponseModel<AliYunAuthModel> responseModel) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("fileNum", fileNum);
        // Credentials come from a different service path than getDepositUrl, and fileNum is the
        // only parameter sent.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_biz/ua/oss/info", paramMap, responseModel);
    }

    /**
     * 上传通过获取的token
     */
    public static void uploadFile(AliYunAuthModel aliYunAuthModel, File file, ApiBase.ResponseModel responseModel) {

        //拼接文件名称
        String key = aliYunAuthModel.getDir() + aliYunAuthModel.getFileName();

        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("policy", aliYunAuthModel.getPolicy());
        params.put("ossaccessKeyId", aliYunAuthModel.getAccessid());
        params.put("host", aliYunAuthModel.getHost());
        params.put("dir", aliYunAuthModel.getDir());
        // success_action_status "200" asks the storage service to reply with status 200 when the
        // upload succeeds.
        params.put("success_action_status", "200");
        params.put("signature", aliYunAuthModel.getSignature());

        ApiBase3.uploadFile(aliYunAuthModel.getHost(), params, file, new ApiBase.ResponseModel() {
            @Override
            public void onFailure(String code, String messageData) {
                responseModel.onFailure(code, messageData);
            }

            @Override
            public void onSuccess(Object data) {
                // With dir "img/" and fileName "a.jpg" the key is "img/a.jpg" and the caller
                // receives "/img/a.jpg"; nothing is inserted between the two parts, so dir must
                // end with its own separator.
                responseModel.onSuccess("/" + key);
            }
        });
    }

    /**
     * 按指定key上传文件
     */
    public static void uploadMoreFile(AliYunAuthModel aliYunAuthModel, String key, File file, ApiBase.ResponseModel responseModel) {

        // Sends the same form as uploadFile, but the object key comes from the caller, so the dir
        // field is sent without being folded into the key; the success value is "/" plus that key.
        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("policy", aliYunAuthModel.getPolicy());
        params.put("ossaccessKeyId", aliYunAuthModel.getAccessid());
        params.put("host", aliYunAuthModel.getHost());
        params.put("dir", aliYunAuthModel.getDir());
        params.put("success_action_status", "200");
        params.put("signature", aliYunAuthModel.getSignature());

        ApiBase3.uploadFile(aliYunAuthModel.getHost(), params, file, new ApiBase.ResponseModel() {
            @Override
            public void onFailure(String code, String messageData) {
                responseModel.onFailure(code, messageData);
            }

            @Override
            public void onSuccess(Object data) {
                responseModel.onSuccess("/" + key);
            }
        });
    }
}
