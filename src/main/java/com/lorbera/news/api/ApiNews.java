/*
 * Wraps the headline HTTP endpoints. Each request method packs its arguments into a new parameter
 * map and hands ApiBase3's get, put, post or delete three things: that map, a URL built from
 * getDepositUrl plus a path suffix, and the caller's ResponseModel. No state is shared between
 * calls, and results reach the caller only through the ResponseModel, which is typed per endpoint.
 * The three commentInsert overloads chain down to the six-argument one, which fills missing values
 * with empty strings. getNewsUrl builds no request; it only returns an address on a different host
 * constant.
 */
package com.lorbera.news.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.news.model.InsertModel;
import com.lorbera.news.model.NewsCommentTotalModel;
import com.lorbera.news.model.NewsDetailModel;
import com.lorbera.news.model.NewsTotalModel;
import com.lorbera.news.model.TagDetailModel;
import com.lorbera.news.model.TagNewsModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiNews {

    /**
     * 获取新闻web地址
     */
    public static String getNewsUrl() {
        // Uses HOST_SERVER, while every request method goes through getDepositUrl on
        // HOST_NEW_SERVER, so changing one host constant does not move the other.
        return BaseRequestConst.HOST_SERVER + "/catering/app/headline";
    }

    /**
     * Private base shared by every request method below; each appends its own path, e.g. "/page"
     * for listNews gives HOST_NEW_SERVER plus ".../headline/page".
     */
    private static String getDepositUrl() {
        return BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/information/headline";
    }

    /**
     * pageNumber and pageSize go out unchanged under the keys pageNum and pageSize; nothing here
     * checks their range, so the server decides which values are valid.
     */
    public static void listNews(Context context, int pageNumber, int pageSize, ApiBase.ResponseModel<NewsTotalModel> responseModel) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNumber);
        params.put("pageSize", pageSize);
        ApiBase3.get(context, getDepositUrl() + "/page", params, responseModel);
    }

    public static void listNewsCollect(Context context, int pageNumber, int pageSize, ApiBase.ResponseModel<NewsTotalModel> responseModel) {
        // Sends the same paging keys as listNews but to the collect listing path, with the same
        // NewsTotalModel response type.
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNumber);
        params.put("pageSize", pageSize);
        ApiBase3.get(context, getDepositUrl() + "/collect/pagee", params, responseModel);
    }

    public static void detail(Context context, String headlineId, ApiBase.ResponseModel<NewsDetailModel> responseModel) {
        Map<String, Object> params = new HashMap<>();
        // headlineId is sent without a null or empty check.
        params.put("headlineId", headlineId);
        ApiBase3.get(context, getDepositUrl() + "/detail", params, responseModel);
    }

    /**
     * 收藏，或者取消收藏的动作
     *
     * @param context
     * @param headlineId
     * @param responseModel
     */
    public static void collect(Context context, String headlineId, ApiBase.ResponseModel<Object> responseModel) {
        // Only headlineId is sent, not a wanted state, so whether this call collects or uncollects
        // is decided by the server's current state for that headline.
        Map<String, Object> params = new HashMap<>();
        params.put("headlineId", headlineId);
        ApiBase3.put(context, getDepositUrl() + "/collect", params, responseModel);
    }

    /**
     * 点赞
     *
     * @param context
     * @param headlineId
     * @param responseModel
     */
    public static void praise(Context context, String headlineId, ApiBase.ResponseModel<Object> responseModel) {
        Map<String, Object> params = new HashMap<>();
        // Like collect, the PUT carries only the id and no target state.
        params.put("headlineId", headlineId);
        ApiBase3.put(context, getDepositUrl() + "/like", params, responseModel);
    }

    /**
     * 发布评论
     *
     * @param context
     * @param headlineId
     * @param commentId
     * @param comment
     * @param toName
     * @param responseModel
     */
    public static void commentInsert(Context context, String headlineId, String commentId, String comment, String toName, ApiBase.ResponseModel<InsertModel> responseModel) {
        Map<String, Object> params = new HashMap<>();
        // All four keys are always put, even with empty values; a top-level comment from the
        // four-argument overload arrives here with commentId "" and toName "".
        params.put("headlineId", headlineId);
        params.put("commentId", commentId);
        params.put("content", comment);
        params.put("toName", toName);
        ApiBase3.post(context, getDepositUrl() + "/comment/insert", params, responseModel);
    }

    /**
     * 发布对于评论的回复
     *
     * @param context
     * @param headlineId
     * @param commentId
     * @param comment
     * @param responseModel
     */
    public static void commentInsert(Context context, String headlineId, String commentId, String comment, ApiBase.ResponseModel<InsertModel> responseModel) {
        // Delegates with toName set to "", so a reply sends an empty toName rather than omitting
        // the key.
        commentInsert(context, headlineId, commentId, comment, "", responseModel);
    }

    /**
     * 发表评论
     *
     * @param context
     * @param headlineId
     * @param comment
     * @param responseModel
     */
    public static void commentInsert(Context context, String headlineId, String comment, ApiBase.ResponseModel<InsertModel> responseModel) {
        // Passes "" as commentId, and the next overload adds "" as toName, so both reach the
        // request empty.
        commentInsert(context, headlineId, "", comment, responseModel);
    }

    /**
     * 获取评论列表
     *
     * @param context
     * @param headlineId
     * @param commentId
     * @param pageNumber
     * @param pageSize
     * @param responseModel
     */
    public static void comments(Context context, String headlineId, String commentId, int pageNumber, int pageSize, ApiBase.ResponseModel<NewsCommentTotalModel> responseModel) {
        Map<String, Object> params = new HashMap<>();
        params.put("headlineId", headlineId);
        params.put("pageNum", pageNumber);
        params.put("pageSize", pageSize);
        // commentId is sent even when empty or null, so one endpoint serves both cases and the
        // server alone tells them apart.
        params.put("commentId", commentId);
        ApiBase3.get(context, getDepositUrl() + "/comment/page", params, responseModel);
    }

    /**
     * 点赞-取消点赞 评论
     *
     * @param context
     * @param responseModel
     */
    public static void commentLike(Context context, String commentId, ApiBase.ResponseModel<Object> responseModel) {
        Map<String, Object> params = new HashMap<>();
        // Toggle through PUT with only commentId, mirroring praise for headlines.
        params.put("commentId", commentId);
        ApiBase3.put(context, getDepositUrl() + "/comment/like", params, responseModel);

    }

    /**
     * 删除评论
     *
     * @param context
     * @param responseModel
     */
    public static void commentDelete(Context context, String commentId, ApiBase.ResponseModel<Object> responseModel) {
        Map<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        // Uses DELETE with commentId passed in the parameter map, not in the path.
        ApiBase3.delete(context, getDepositUrl() + "/comment/delete", params, responseModel);
    }

    /**
     * 获取
     *
     * @param context
     * @param responseModel
     */
    public static void getMyList(Context context, ApiBase.ResponseModel<List<TagNewsModel>> responseModel) {
        // The map stays empty, so this request carries no parameters.
        HashMap<String, Object> params = new HashMap<>();
        ApiBase3.get(context, getDepositUrl() + "/tag/myList", params, responseModel);
    }
    /**
     * 获取
     *
     * @param context
     * @param responseModel
     */
    public static void getRecommendList(Context context, String  headlineId,ApiBase.ResponseModel<String> responseModel) {
        Map<String, Object> params = new HashMap<>();
        params.put("headlineId", headlineId);
        // The response type is String, not a model class, so callers receive the payload as text.
        ApiBase3.get(context, getDepositUrl() + "/recommend", params, responseModel);
    }

    /**
     * 获取标签详情
     *
     * @param context
     * @param responseModel
     */
    public static void getTagDetail(Context context, int tagId, int  pageNumber, int  pageSize, ApiBase.ResponseModel<TagDetailModel> responseModel) {
        Map<String, Object> params = new HashMap<>();
        // tagId is an int here, unlike the String headlineId and commentId used elsewhere.
        params.put("tagId", tagId);
        params.put("pageNum", pageNumber);
        params.put("pageSize", pageSize);
        ApiBase3.get(context, getDepositUrl() + "/tag/detail", params, responseModel);
    }
    /**
     * 关注x取消关注 接口
     *
     * @param context
     * @param responseModel
     */
    public static void setConcern(Context context, int tagId, ApiBase.ResponseModel<Object> responseModel) {
        Map<String, Object> params = new HashMap<>();
        // Toggle through PUT on the same "/tag" prefix as getTagDetail, sending only tagId.
        params.put("tagId", tagId);
        ApiBase3.put(context, getDepositUrl() + "/tag/concern", params, responseModel);
    }
    /**
     * 获取分类详情
     *
     * @param context
     * @param responseModel
     */
    public static void getCategoryDetail(Context context, int categoryId, int  pageNumber, int  pageSize, ApiBase.ResponseModel<NewsTotalModel> responseModel) {
        Map<String, Object> params = new HashMap<>();
        // Same paging keys and NewsTotalModel response as listNews, with categoryId added to
        // narrow the listing.
        params.put("categoryId", categoryId);
        params.put("pageNum", pageNumber);
        params.put("pageSize", pageSize);
        ApiBase3.get(context, getDepositUrl() + "/category/detail", params, responseModel);
    }


}
