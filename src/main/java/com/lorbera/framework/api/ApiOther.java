/*
 * Fetches Aliyun OSS upload credentials from the app server and uses them to post a file straight
 * to the OSS host. Both getAliyunOSSAuthorization overloads send the same fixed dir argument
 * through ApiBase2.post and differ only in whether a Context is passed along. uploadFile takes the
 * resulting AliyunOssAuthModel, builds a unique object name and the signed form fields, and on
 * success reports the file's full address rather than the raw response.
 */
package com.lorbera.framework.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.framework.net.RequestEntityBuilder2;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ApiOther {
    public static String getUserUrl() {
        // Rebuilt on every call, so a changed HOST_SERVER takes effect immediately.
        return BaseRequestConst.HOST_SERVER + "/catering/app/Other";
    }

    public static void getAliyunOSSAuthorization(Context context, ApiBase.ResponseMoldel<AliyunOssAuthModel> moldel) {
        Map<String, Object> args = new HashMap<>();
        args.put("dir", "document/");
        Map params = RequestEntityBuilder2.build(args);
        String url = getUserUrl() + "/getAliyunOSSAuthorization";
        ApiBase2.post(context, url, params, moldel);
    }

    public static void getAliyunOSSAuthorization(ApiBase.ResponseMoldel<AliyunOssAuthModel> moldel) {
        Map<String, Object> args = new HashMap<>();
        args.put("dir", "document/");
        Map params = RequestEntityBuilder2.build(args);
        // Spells out the same address as getUserUrl() plus the method path, so both must change
        // together.
        String url = BaseRequestConst.HOST_SERVER + "/catering/app/Other/getAliyunOSSAuthorization";
        ApiBase2.post(url, params, moldel);
    }

    /**
     * 上传文件到阿里OSS，成功时回调文件的完整地址
     *
     * @param authModel
     * @param file
     * @param responseModel
     */
    public static void uploadFile(final AliyunOssAuthModel authModel, File file, final ApiBase.ResponseMoldel responseModel) {
        final AliyunOssAuthModel.AuthDetail authorization = authModel.getAuthorization();
        // Name is dir, then current milliseconds, then file name: dir "document/", time 123 and
        // "a.jpg" give "document/123a.jpg", so same-named files do not overwrite each other unless
        // they share a millisecond.
        final String objectName = authorization.getDir() + new Date().getTime() + file.getName();
        Map<String, Object> args = new HashMap<>();
        args.put("key", objectName);
        args.put("policy", authorization.getPolicy());
        args.put("OSSAccessKeyId", authorization.getAccessid());
        // Asks OSS to answer a successful form upload with status 200.
        args.put("success_action_status", "200");
        args.put("signature", authorization.getSignature());
        ApiBase2.uploadFile(authorization.getHost(), args, file, new ApiBase.ResponseMoldel() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Failures are forwarded unchanged.
                responseModel.onFailure(statusCode, error_msg);
            }

            @Override
            public void onSuccess(Object data) {
                // The response body is ignored; host and object name are joined with no separator
                // added, so the host value must end with a slash for the address to be well
                // formed.
                responseModel.onSuccess(authorization.getHost() + objectName);
            }
        });
    }
}
