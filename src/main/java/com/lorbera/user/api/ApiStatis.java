/*
 * Requests statistics for the catering app from two back ends. Older role-based pie charts and
 * paged order details POST through ApiBase2 under getStatisUrl, with the data map wrapped by
 * RequestEntityBuilder2.build. Newer bar, flow and class or leader counts GET through ApiBase3 on
 * HOST_NEW_SERVER with a plain map. Two conventions repeat in the ApiBase3 methods: an orgId of 0
 * is left out of the query, and a range arrives as one string "begin,end" that is split on the
 * comma into two parameters. Every method returns void and delivers its result only through the
 * callback passed in.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.OrderListModel;
import com.lorbera.framework.model.PageBean;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.LeaderTimeModel;
import com.lorbera.user.model.NewStatisModel;
import com.lorbera.user.model.StatisModel;
import com.lorbera.user.model.StatisTeacherDetailModel;
import com.lorbera.user.model.StatisWaterResultMoudel;
import com.lorbera.user.model.StatisticsClassRightDayModel;
import com.lorbera.user.model.StatisticsClassRightMonModel;
import com.lorbera.user.model.StatisticsRightDayModel;
import com.lorbera.user.model.StatisticsRightMonModel;
import com.lorbera.user.model.TeacherStatisDetailModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 统计
 */
public class ApiStatis {

    public static String getStatisUrl() {
        // Base for the ApiBase2 statistics endpoints; the ApiBase3 methods build full URLs from
        // HOST_NEW_SERVER instead.
        return BaseRequestConst.HOST_SERVER + "/catering/app/statistics";
    }

    /***
     * 班主任统计
     * @param context
     * @param orgId
     * @param responseModel
     */
    public static void headTeacherStatistics(Context context, final long orgId, ApiBase.ResponseModel<List<NewStatisModel>> responseModel) {
        Map<String, Object> params = new HashMap<>();
        // Zero means no orgId parameter at all; any other value, including a negative one, is
        // sent.
        if (orgId != 0)
            params.put("orgId", orgId);
        // Sends the same query parameters as headTeacherStatisticsInfo, which reads
        // /statistics_bar_detail instead.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order/statistics_bar", params, responseModel);
    }

    /**
     * 部门领导饼状统计
     *
     * @param context
     * @param responseModel
     */
    public static void departmentStatistics(Context context, ApiBase.ResponseMoldel<List<StatisModel>> responseModel) {
        Map<String, Object> data = new HashMap<>();
        Map<String, Object> params = RequestEntityBuilder2.build(data);
        // The pie-chart calls post an empty data map, so they differ only in the endpoint suffix.
        ApiBase2.post(context, getStatisUrl() + "/departmentStatistics", params, responseModel);
    }


    /**
     * 领导阶段饼状统计
     *
     * @param context
     * @param responseModel
     */
    public static void stageStatistics(Context context, ApiBase.ResponseMoldel<List<StatisModel>> responseModel) {
        Map<String, Object> data = new HashMap<>();
        Map<String, Object> params = RequestEntityBuilder2.build(data);
        ApiBase2.post(context, getStatisUrl() + "/stageStatistics", params, responseModel);
    }

    /**
     * 校长饼状统计
     *
     * @param context
     * @param responseModel
     */
    public static void principalStatistics(Context context, ApiBase.ResponseMoldel<List<StatisModel>> responseModel) {
        Map<String, Object> data = new HashMap<>();
        Map<String, Object> params = RequestEntityBuilder2.build(data);
        ApiBase2.post(context, getStatisUrl() + "/principalStatistics", params, responseModel);
    }

    /**
     * 校长饼状统计信息
     *
     * @param context
     * @param responseModel
     */
    public static void principalStatisticsInfo(Context context, ApiBase.ResponseMoldel<List<StatisTeacherDetailModel>> responseModel) {
        Map<String, Object> data = new HashMap<>();
        Map<String, Object> params = RequestEntityBuilder2.build(data);
        // The Info variants follow the pie-chart calls with an Info suffix and parse
        // StatisTeacherDetailModel lists instead of StatisModel lists.
        ApiBase2.post(context, getStatisUrl() + "/principalStatisticsInfo", params, responseModel);
    }


    /**
     * 领导阶段饼状信息统计
     *
     * @param context
     * @param responseModel
     */
    public static void stageStatisticsInfo(Context context, ApiBase.ResponseMoldel<List<StatisTeacherDetailModel>> responseModel) {
        Map<String, Object> data = new HashMap<>();
        Map<String, Object> params = RequestEntityBuilder2.build(data);
        ApiBase2.post(context, getStatisUrl() + "/stageStatisticsInfo", params, responseModel);
    }

    /**
     * 部门饼状信息统计
     *
     * @param context
     * @param responseModel
     */
    public static void departmentStatisticsInfo(Context context, ApiBase.ResponseMoldel<List<StatisTeacherDetailModel>> responseModel) {
        Map<String, Object> data = new HashMap<>();
        Map<String, Object> params = RequestEntityBuilder2.build(data);
        ApiBase2.post(context, getStatisUrl() + "/departmentStatisticsInfo", params, responseModel);
    }

    /***
     * 班主任统计明细
     * @param context
     * @param orgId
     * @param responseModel
     */
    public static void headTeacherStatisticsInfo(Context context, final long orgId, ApiBase.ResponseModel<List<TeacherStatisDetailModel>> responseModel) {
        Map<String, Object> params = new HashMap<>();
        if (orgId != 0)
            params.put("orgId", orgId);
        // Detail counterpart of headTeacherStatistics; it keeps the same zero-orgId rule and
        // parses TeacherStatisDetailModel lists.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order/statistics_bar_detail", params, responseModel);
    }

    /**
     * 获取全校统计明细
     *
     * @param context
     * @param type
     * @param page
     * @param rows
     * @param responseModel
     */
    public static void pageAllOrder(Context context, int type, int page, int rows, String month, String clazz, ApiBase.ResponseMoldel<StatisWaterResultMoudel> responseModel) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("page", page);
        // page and rows are passed through as given; no range check is done here.
        data.put("rows", rows);
        data.put("month", month);
        data.put("clazzId", clazz);
        Map<String, Object> params = RequestEntityBuilder2.build(data);
        // Every field is put even when null, since HashMap keeps null values; the clazz argument
        // is sent under the key clazzId.
        ApiBase2.post(context, getStatisUrl() + "/pageAllOrder", params, responseModel);
    }

    /**
     * 获取部门明细
     *
     * @param context
     * @param type
     * @param page
     * @param rows
     * @param responseModel
     */
    public static void departmentPageOrder(Context context, int type, int page, int rows, String month, ApiBase.ResponseMoldel<StatisWaterResultMoudel> responseModel) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("page", page);
        data.put("rows", rows);
        data.put("month", month);
        Map<String, Object> params = RequestEntityBuilder2.build(data);
        // Same as pageAllOrder without clazzId.
        ApiBase2.post(context, getStatisUrl() + "/departmentPageOrder", params, responseModel);
    }


    /**
     * 获取校长明细
     *
     * @param context
     * @param page
     * @param rows
     * @param responseModel
     */
    public static void pageOrder(Context context, int page, int rows, String month, String clazzId, ApiBase.ResponseMoldel<StatisWaterResultMoudel> responseModel) {
        Map<String, Object> data = new HashMap<>();
        data.put("page", page);
        data.put("rows", rows);
        data.put("month", month);
        data.put("clazzId", clazzId);
        Map<String, Object> params = RequestEntityBuilder2.build(data);
        // pageOrder and stagePageOrder send identical fields and differ only in endpoint.
        ApiBase2.post(context, getStatisUrl() + "/pageOrder", params, responseModel);
    }

    /**
     * 获取领导明细
     *
     * @param context
     * @param page
     * @param rows
     * @param responseModel
     */
    public static void stagePageOrder(Context context, int page, int rows, String month, String clazzId, ApiBase.ResponseMoldel<StatisWaterResultMoudel> responseModel) {
        Map<String, Object> data = new HashMap<>();
        data.put("page", page);
        data.put("rows", rows);
        data.put("month", month);
        data.put("clazzId", clazzId);
        Map<String, Object> params = RequestEntityBuilder2.build(data);
        ApiBase2.post(context, getStatisUrl() + "/stagePageOrder", params, responseModel);
    }

    /***
     * 日统计信息
     * @param context
     * @param orgId
     * @param pageNum
     * @param responseModel
     */
    public static void getStatisticsFlow(Context context, final long orgId, final int pageNum, ApiBase.ResponseModel<PageBean<OrderListModel>> responseModel) {
        Map<String, Object> params = new HashMap<>();
        // Same zero-omits rule as the other ApiBase3 statistics calls.
        if (orgId != 0)
            params.put("orgId", orgId);
        params.put("pageNum", pageNum);
        // The page size is fixed at 15 and sent as the string "15", while pageNum is sent as an
        // int.
        params.put("pageSize", "15");
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order/statistics_flow", params, responseModel);
    }

    /***
     * 月统计信息
     * @param context
     * @param orgId
     * @param pageNum
     * @param responseModel
     */
    public static void getStatisticsMonthFlow(Context context, final long orgId, String dine, final int pageNum, ApiBase.ResponseModel<PageBean<OrderListModel>> responseModel) {
        Map<String, Object> params = new HashMap<>();
        if (orgId != 0)
            params.put("orgId", orgId);
        // Same endpoint as getStatisticsFlow; the only addition is submitTime, which takes dine as
        // given.
        params.put("submitTime", dine);
        params.put("pageNum", pageNum);
        params.put("pageSize", "15");
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order/statistics_flow", params, responseModel);
    }

    /***
     * 日统计
     * @param context
     * @param orgId
     * @param dine
     * @param responseModel
     */
    public static void getStatisticsClassDaily(Context context, final long orgId, final String dine
            , ApiBase.ResponseModel<List<StatisticsClassRightDayModel>> responseModel) {
        Map<String, Object> params = new HashMap<>();
        if (orgId != 0)
            params.put("orgId", orgId);

        // dine is sent whole as dineTime, while the monthly variant splits it.
        params.put("dineTime", dine);


        // Daily class counts come back as a list, while the monthly class call yields a single
        // StatisticsClassRightMonModel.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order_count/count_by_class_daily", params, responseModel);
    }

    /***
     * 月统计
     * @param context
     * @param orgId
     * @param dine
     * @param responseModel
     */
    public static void getStatisticsClassMonthly(Context context, final long orgId, String dine
            , ApiBase.ResponseModel<StatisticsClassRightMonModel> responseModel) {
        Map<String, Object> params = new HashMap<>();
        if (orgId != 0)
            params.put("orgId", orgId);

        // dine must contain a comma. "A,B" yields dineTimeBegin "A" and dineTimeEnd "B", and
        // "A,B,C" sends only A and B. "A" or "A," gives a one-element array because split drops
        // trailing empty strings, so split[1] throws ArrayIndexOutOfBoundsException before any
        // request; a null dine throws NullPointerException.
        String[] split = dine.split(",");
        params.put("dineTimeBegin", split[0]);
        params.put("dineTimeEnd", split[1]);

        // Begin and end travel as two separate query parameters.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order_count/count_by_class_monthly", params, responseModel);
    }

    /***
     * 领导阶段统计
     * @param context
     * @param dine
     * @param responseModel
     */
    public static void getStatisticsLeaderDaily(Context context, final String dine, ApiBase.ResponseModel<List<StatisticsRightDayModel>> responseModel) {
        Map<String, Object> params = new HashMap<>();

        // The leader calls take no orgId, unlike the class calls.
        params.put("dineTime", dine);
        // The result is a list of StatisticsRightDayModel, while the monthly leader call returns a
        // single StatisticsRightMonModel.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order_count/count_by_leader_daily", params, responseModel);
    }

    /***
     * 月统计
     * @param context
     * @param dine
     * @param responseModel
     */
    public static void getStatisticsLeaderMonthly(Context context, String dine, ApiBase.ResponseModel<StatisticsRightMonModel> responseModel) {
        Map<String, Object> params = new HashMap<>();

        // Follows the same "begin,end" rule as getStatisticsClassMonthly; without a second part,
        // split[1] throws before the request is made.
        String[] split = dine.split(",");
        params.put("dineTimeBegin", split[0]);
        params.put("dineTimeEnd", split[1]);

        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order_count/count_by_leader_monthly", params, responseModel);
    }

    /***
     * 领导时间时间安排
     * @param context
     * @param orgId
     * @param startTime
     * @param responseModel
     */
    public static void getLeaderTime(Context context, long orgId, String startTime, ApiBase.ResponseModel<List<LeaderTimeModel>> responseModel) {
        Map<String, Object> params = new HashMap<>();

        // startTime is split the same way: its first part becomes startTime and its second
        // endTime.
        String[] s = startTime.split(",");
        // orgId is sent even when 0 here, unlike the statistics calls that omit it.
        params.put("orgId", orgId);
        params.put("startTime", s[0]);
        params.put("endTime", s[1]);
        // This endpoint sits under the catering service's assigningPlan path, not the order
        // service used by the other ApiBase3 calls in this class.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/mealproviding/assigningPlan/getLeaderTime", params, responseModel);
    }
}
