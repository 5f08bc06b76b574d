/*
 * Collects several unrelated client requests that use two transports. ApiBase2 calls POST under
 * getUserUrl on HOST_SERVER, first passing the data map through RequestEntityBuilder2.build;
 * ApiBase3 calls send a plain map to HOST_NEW_SERVER. The ApiBase2 calls report through
 * ApiBase.ResponseMoldel and the ApiBase3 calls through ApiBase.ResponseModel. uploadFile is the
 * exception: it posts a file straight to the host named in an AliyunOssAuthModel, the same type
 * getAliyunOSSAuthorization delivers, and turns the success result into the stored file's address.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.user.model.InsertModel;
import com.lorbera.user.model.InvinteModel;
import com.lorbera.user.model.InviteLeaderModel;
import com.lorbera.user.model.InviteShareModel;
import com.lorbera.user.model.OrgDiningPlaceModel;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 其他接口
 */
public class ApiOther {
    /**
     * 用户
     *
     * @return
     */
    public static String getUserUrl() {
        // Prefix for the ApiBase2 calls in this class; the ApiBase3 calls build their full URLs
        // from HOST_NEW_SERVER instead.
        return BaseRequestConst.HOST_SERVER + "/catering/app/Other";
    }

    /***
     * 获取资讯内容
     * @param context
     * @param responseModel
     */
    public static void getZiXunText(Context context, ApiBase.ResponseMoldel<String> responseModel) {
        Map<String, Object> data = new HashMap<>();
        // The empty map still goes through RequestEntityBuilder2.build, so the request carries
        // whatever that builder adds around the data.
        Map<String, Object> params = RequestEntityBuilder2.build(data);
        ApiBase2.post(context, getUserUrl() + "/getZiXunText", params, responseModel);
    }

    /***
     * 邀请特定班级
     * @param context
     * @param clazzId
     * @param responseModel
     */
    public static void registrationInvitation(Context context, String clazzId, ApiBase.ResponseMoldel<InvinteModel> responseModel) {
        Map<String, Object> data = new HashMap<>();
        data.put("clazzId", clazzId);
        Map<String, Object> params = RequestEntityBuilder2.build(data);
        ApiBase2.post(context, getUserUrl() + "/registrationInvitation", params, responseModel);
    }

    /***
     * 分享
     * @param context
     * @param responseModel
     */
    public static void registrationInvitationLeader(Context context, ApiBase.ResponseMoldel<InviteLeaderModel> responseModel) {
        Map<String, Object> data = new HashMap<>();
        Map<String, Object> params = RequestEntityBuilder2.build(data);
        ApiBase2.post(context, getUserUrl() + "/registrationInvitationLeader", params, responseModel);
    }


    /**
     * 获取阿里云签名
     *
     * @param context
     * @param responseModel
     */
    public static void getAliyunOSSAuthorization(Context context, ApiBase.ResponseMoldel<AliyunOssAuthModel> responseModel) {
        Map<String, Object> data = new HashMap<>();
        // Requests authorization for the catering/image/ directory; uploadFile later starts each
        // object key with the dir returned in that authorization.
        data.put("dir", "catering/image/");
        Map<String, Object> params = RequestEntityBuilder2.build(data);
        ApiBase2.post(context, getUserUrl() + "/getAliyunOSSAuthorization", params, responseModel);
    }


    /**
     * 发送消息
     *
     * @param context
     * @param responseModel
     */
    public static void sendSubscribeMessage(Context context, String shoolId, String clientId, int statu, String targetId, String reserveId, String url, ApiBase.ResponseMoldel<Object> responseModel) {
        Map<String, Object> data = new HashMap<>();
        // Each argument is sent under a key that differs from its parameter name, for example
        // shoolId as touser and statu as scene, so callers must pass values in the order of these
        // keys.
        data.put("touser", shoolId);
        data.put("template_id", clientId);
        data.put("scene", statu);
        data.put("title", targetId);
        data.put("value", reserveId);
        data.put("url", url);
        data.put("color", "xxx");
        data.put("", "xxx");
        Map<String, Object> params = RequestEntityBuilder2.build(data);
        ApiBase2.post(context, getUserUrl() + "/weixinMessage", params, responseModel);
    }

    /**
     * Posts the file straight to the OSS host with the signed form fields from authModel, then
     * reports host plus key as the success result. If getAuthorization() returns null, nothing is
     * sent and onFailure is called.
     */
    public static void uploadFile(AliyunOssAuthModel authModel, File file, ApiBase.ResponseMoldel responseModel) {
        // authModel itself must be non-null, because getAuthorization is called on it before any
        // check.
        AliyunOssAuthModel.AuthDetail authorization = authModel.getAuthorization();
        if (authorization != null) {
            // The key is dir + current epoch milliseconds + file name with no separators; for dir
            // "catering/image/", time 1000 and "a.jpg" it becomes "catering/image/1000a.jpg". Two
            // files with the same name uploaded in the same millisecond get the same key.
            final String key = authorization.getDir() + new Date().getTime() + file.getName();


            Map<String, Object> params = new HashMap<>();
            params.put("key", key);
            params.put("policy", authorization.getPolicy());
            params.put("OSSAccessKeyId", authorization.getAccessid());
            // success_action_status 200 asks the OSS form upload to answer with status 200 on
            // success.
            params.put("success_action_status", "200");
            params.put("signature", authorization.getSignature());

            // The signed form fields go with the file to authorization.getHost(), and the
            // anonymous callback adapts the result before the caller sees it.
            ApiBase2.uploadFile(authorization.getHost(), params, file
                    , new ApiBase.ResponseMoldel() {
                        @Override
                        public void onFailure(int errCode, String errorMsg) {
                            // Errors pass through unchanged.
                            responseModel.onFailure(errCode, errorMsg);
                        }

                        @Override
                        public void onSuccess(Object resultModel) {
                            // The upload response object is discarded and the caller receives host
                            // + key joined directly. For example, host "H/" and key
                            // "catering/image/1000a.jpg" give "H/catering/image/1000a.jpg", so the
                            // host must end with a separator to form a path.
                            responseModel.onSuccess(authorization.getHost() + key);
                        }
                    });
        } else {
            // No request is made when the authorization is missing; the caller gets code -1 with
            // this message.
            responseModel.onFailure(-1, "获取上传授权失败");
        }
    }

    /**
     * 评论里面的发送
     *
     * @param context
     * @param headlineId
     * @param commentId
     * @param content
     * @param toName
     * @param responseModel
     */
    public static void commentInsert(Context context, String headlineId, String commentId, String content, String toName, ApiBase.ResponseModel<InsertModel> responseModel) {
        Map<String, Object> params = new HashMap();
        params.put("headlineId", headlineId);
        params.put("commentId", commentId);
        params.put("content", content);
        params.put("toName", toName);
        // All four values are sent as given, including nulls, since HashMap accepts null values.
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/information/headline/comment/insert", params, responseModel);
    }

    public static void inviteShare(Context context, ApiBase.ResponseModel<List<InviteShareModel>> responseModel) {
        Map<String, Object> params = new HashMap();
        // Same endpoint as inviteShareName, but without the addGradeInClassName flag.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/customer/org/info/share", params, responseModel);
    }

    public static void inviteShareName(Context context, ApiBase.ResponseModel<List<InviteShareModel>> responseModel) {
        Map<String, Object> params = new HashMap();
        // This flag, sent as the boolean true, is the only difference from inviteShare.
        params.put("addGradeInClassName", true);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/customer/org/info/share", params, responseModel);
    }

    public static void getCustomerOrgList(Context context, ApiBase.ResponseModel<List<InviteShareModel>> responseModel) {
        Map<String, Object> params = new HashMap();
        // Returns the same result type as the share calls, but from the org/list endpoint.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/customer/org/list", params, responseModel);
    }

    /***
     * 获取机构的就餐地点列表
     * @param context
     * @param orgId
     * @param responseModel
     */
    public static void getOrgDiningPlace(Context context, long orgId, ApiBase.ResponseModel<List<OrgDiningPlaceModel>> responseModel) {
        Map<String, Object> params = new HashMap();
        // orgId is always sent, including zero.
        params.put("orgId", orgId);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/mealproviding/diningPlace/getDiningPlaceByOrgId", params, responseModel);
    }
}
