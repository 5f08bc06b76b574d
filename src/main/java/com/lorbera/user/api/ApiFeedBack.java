/*
 * Wraps the feedback endpoints on HOST_NEW_SERVER: submitting feedback, paging through past
 * submissions, loading feedback and food-safety type lists, withdrawing a submission and rating
 * satisfaction. Unlike the HOST_SERVER helpers, every call hands its raw HashMap straight to
 * ApiBase3 without RequestEntityBuilder2, using post, get or put depending on the endpoint.
 * Several optional fields are left out of the map when they hold a sentinel value (0 or -1)
 * instead of being sent as that value.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.PageBean;
import com.lorbera.user.model.FeedBackModel;
import com.lorbera.user.model.FeedBackTypeModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiFeedBack {

    /**
     * Private despite its name. It returns the feedback base path: commitFeedback posts to it
     * directly, and the other calls extend it with a sub-path.
     */
    private static String getDepositUrl() {
        return BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/information/feedback";
    }

    /**
     * 意见反馈提交
     * @param context
     * @param contactInformation
     * @param customerInformation
     * @param feedbackType
     * @param listener
     */
    public static void commitFeedback(Context context,
                                   long id,String contactInformation,String customerInformation,long feedbackType,int foodSafetyType,
                                   String content,String imageUrls,
                                   ApiBase.ResponseModel<String> listener){
        Map<String, Object> map = new HashMap<>();
        // An id of 0 is left out of the body, so the request carries an id key only when a
        // non-zero id is passed.
        if (0 != id)
            map.put("id", id);
        map.put("contactInformation", contactInformation);
        map.put("customerInformation", customerInformation);
        map.put("type", feedbackType);
        // foodSafetyType is likewise sent only when non-zero. type, content and imageUrls are
        // always put in the map, even when null.
        if (foodSafetyType != 0) {
            map.put("foodSafetyType", foodSafetyType);
        }
        map.put("content", content);
        map.put("imageUrls", imageUrls);
        ApiBase3.post(context, getDepositUrl(),  map, listener);
    }

    /**
     * 获取意见反馈分页列表
     * @param context
     * @param current 第几页
     * @param status 状况  待审批（10）、审批通过（20）、审批拒绝（30）、已撤销（40）
     * @param listener
     */
    public static void getFeedBackPage(Context context,
                                       int current, int pageSize, int status, long type,
                                       ApiBase.ResponseModel<PageBean<FeedBackModel>> listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", current);
        map.put("pageSize", pageSize);
        // status 0 and type -1 are treated as absent. For example, status 20 with type -1 gives a
        // query with pageNum, pageSize and state=20 but no type key.
        if (0 != status)
            map.put("state", status);
        if (-1 != type)
            map.put("type", type);
        ApiBase3.get(context, getDepositUrl()+"/page",map, listener);
    }

    /**
     * 获取反馈类型
     * @param context
     * @param listener
     */
    public static void getFeedbackType(Context context,
                                       ApiBase.ResponseModel<List<FeedBackTypeModel>> listener){
        // No parameters are needed, so an empty map is passed. getFoodSafety does the same against
        // its own sub-path and expects the same FeedBackTypeModel list type.
        HashMap<String,Object> allGrades = new HashMap<>();
        ApiBase3.get(context, getDepositUrl()+"/getFeedbackType", allGrades,listener);
    }

    /**
     * 意见反馈撤销
     * @param context
     * @param feedbackId
     * @param listener
     */
    public static void getCancelBack(Context context,
                                     long feedbackId,
                                     ApiBase.ResponseModel<String> listener){
        Map<String,Object> map = new HashMap<>();
        map.put("id",feedbackId);
        // Withdrawal and satisfaction rating both use PUT and identify the submission only by its
        // id, under the key id.
        ApiBase3.put(context, getDepositUrl()+"/changeState",map, listener);
    }

    /**
     * 满意度评价
     * @param context
     * @param ifApprove 0不满意 1满意
     * @param listener
     */
    public static void getFeedApprove(Context context,
                                      long feedbackId,int ifApprove,
                                      ApiBase.ResponseModel<String> listener){
        Map<String,Object> map = new HashMap<>();
        map.put("id",feedbackId);
        map.put("ifApprove",ifApprove);
        ApiBase3.put(context, getDepositUrl()+"/ifApprove",map, listener);
    }

    /**
     * 获取管理后台菜单存储的食品类型
     * @param context
     * @param listener
     */
    public static void getFoodSafety(Context context,
                                       ApiBase.ResponseModel<List<FeedBackTypeModel>> listener){
        HashMap<String,Object> allGrades = new HashMap<>();
        ApiBase3.get(context, getDepositUrl()+"/getFoodSafety", allGrades,listener);
    }

}
