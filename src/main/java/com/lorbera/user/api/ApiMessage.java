package com.lorbera.user.api;

import android.content.Context;
import android.text.TextUtils;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.MessageCountUnread;
import com.lorbera.user.model.MsgTypeResultModel;
import com.lorbera.user.model.NoticeAndMsgModel;
import com.lorbera.user.model.NoticeAndMsgResultModel;
import com.lorbera.user.model.UserTagModel;

import java.util.HashMap;
import java.util.Map;

public class ApiMessage {
    /**
     * 消息
     *
     * @return
     */
    private static String getMessageUrl() {
        return BaseRequestConst.HOST_SERVER + "/catering/app/message";
    }

    /**
     * Every method below builds its endpoint on this base, so changing it moves all message calls
     * at once.
     */
    private static String getDepositUrl() {
        return BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/information/message";
    }

    /***
     * 获取消息分类列表
     * @param context
     * @param responseModel
     */
    public static void getMessageTypeList(Context context, ApiBase.ResponseModel<MsgTypeResultModel> responseModel) {
        Map<String, Object> params = new HashMap();
        ApiBase3.get(context, getDepositUrl() + "/getMessageType/shape1", params, responseModel);
    }


    /***
     * 分页查询消息列表
     * @param context
     * @param type
     * @param pageNum
     * @param pageSize
     * @param responseModel
     */
    public static void getMessageDetailList234(Context context, int type, int pageNum, int pageSize, ApiBase.ResponseModel<NoticeAndMsgResultModel> responseModel) {
        Map<String, Object> params = new HashMap();
        // The list is filtered by type and paged with pageNum and pageSize, the paging names used
        // by the ApiBase3 calls in this class.
        params.put("type", type);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        ApiBase3.get(context, getDepositUrl() + "/userMessagePageList", params, responseModel);
    }


    /**
     * 分页查询系统消息列表
     *
     * @param context
     * @param type
     * @param title         搜索参数
     * @param pageNum       第几页
     * @param pageSize      每页条数
     * @param responseModel
     */

    public static void getNoticeList234(Context context, int type, String title, int pageNum, int pageSize, ApiBase.ResponseModel<NoticeAndMsgResultModel> responseModel) {
        Map<String, Object> params = new HashMap();
        params.put("type", type);
        // A null or empty title leaves the key out entirely, so no title parameter is sent rather
        // than an empty one.
        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
        }
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        ApiBase3.get(context, getDepositUrl() + "/systemMessagePageList", params, responseModel);
    }


    /**
     * 查询消息列表
     *
     * @param context
     * @param type
     * @param page          第几页
     * @param count         每页条数
     * @param responseModel
     */
    public static void appMessagePageList(Context context, int type, int page, int count, ApiBase.ResponseMoldel<NoticeAndMsgResultModel> responseModel) {
        // Unlike the other list calls, this one is a POST through ApiBase2. The fields are wrapped
        // by RequestEntityBuilder2, and paging uses page and count instead of pageNum and
        // pageSize.
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("page", page);
        data.put("count", count);
        Map<String, Object> params = RequestEntityBuilder2.build(data);
        ApiBase2.post(context, getDepositUrl() + "/appMessagePageList", params, responseModel);
    }

    /**
     * 通知详细
     *
     * @param context
     * @param messageId
     * @param responseModel
     */
    public static void getNoticeDetail(Context context, final String messageId, ApiBase.ResponseModel<NoticeAndMsgModel> responseModel) {
        Map<String, Object> params = new HashMap();
        params.put("messageId", messageId);
        // System notices are read from systemMessage/detail. getMessageDetail sends the same
        // messageId key but reads from userMessage/detail.
        ApiBase3.get(context, getDepositUrl() + "/systemMessage/detail", params, responseModel);
    }

    /**
     * 消息详细
     *
     * @param context
     * @param messageId
     * @param responseModel
     */
    public static void getMessageDetail(Context context, final String messageId, ApiBase.ResponseModel<NoticeAndMsgModel> responseModel) {
        Map<String, Object> params = new HashMap();
        params.put("messageId", messageId);
        ApiBase3.get(context, getDepositUrl() + "/userMessage/detail", params, responseModel);
    }


    /**
     * 标记消息已读
     *
     * @param context
     * @param messageId
     * @param type
     * @param responseModel
     */
    public static void setMessageReaded(Context context, final String messageId, int type, ApiBase.ResponseModel<Object> responseModel) {
        Map<String, Object> params = new HashMap();
        params.put("messageId", messageId);
        params.put("type", type);
        // Sent as a PUT carrying both the message id and its type.
        ApiBase3.put(context, getDepositUrl() + "/appMessage/read", params, responseModel);
    }

    /**
     * 标记全部消息已读
     *
     * @param context
     * @param id
     * @param responseModel
     */
    public static void setAllReaded(Context context, final int id, ApiBase.ResponseModel<Object> responseModel) {
        Map<String, Object> params = new HashMap();
        // The argument named id is sent under the key type, not as a message id.
        params.put("type", id);
        ApiBase3.put(context, getDepositUrl() + "/readAll", params, responseModel);
    }


    /**
     * 获取当前用户未读消息数量
     *
     * @param context
     * @param responseModel
     */
    public static void getUnreadCount(Context context, ApiBase.ResponseModel<MessageCountUnread> responseModel) {
        Map<String, Object> params = new HashMap();
        ApiBase3.get(context, getDepositUrl() + "/getUnreadCount", params, responseModel);
    }



    /**
     * 删除消息
     * @param context
     * @param id
     * @param type
     * @param responseModel
     */
    public static void deleteMessage(Context context, final String id, int type, ApiBase.ResponseModel<Object> responseModel) {
        Map<String, Object> params = new HashMap();
        params.put("messageId", id);
        params.put("type", type);
        // Sent as an HTTP DELETE with the same messageId and type pair that setMessageReaded
        // sends.
        ApiBase3.delete(context, getDepositUrl() + "/deleteMessage", params, responseModel);
    }


    /***
     * 获取用户标签
     * @param context
     * @param responseModel
     */
    public static void getUserTag(Context context, ApiBase.ResponseModel<UserTagModel> responseModel) {
        Map<String, Object> params = new HashMap();
        ApiBase3.get(context, getDepositUrl() + "/getUserTag", params, responseModel);
    }
}
