/*
 * Manages agent pickup (代接) records: confirming a relay, adding one with a date, note and picture,
 * and paging through a student's list. Each call puts its values in a map, runs it through
 * RequestEntityBuilder2.build and posts the result with ApiBase2 to a path under agentRelay on
 * HOST_SERVER, reporting back through an ApiBase.ResponseMoldel callback.
 */
package com.sx.kaixinhu.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.sx.kaixinhu.model.PickupResultModel;

import java.util.HashMap;
import java.util.Map;

public class ApiPickup {


    public static String getUserUrl() {
        return BaseRequestConst.HOST_SERVER + "/parent/agentRelay";
    }

    public static void confirmAgentRelay(Context context, String studentId, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        // The studentId argument is sent under the key id.
        params.put("id", studentId);
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/confirmAgentRelay", params, responseMoldel);
    }


    /**
     * 添加代接人
     *
     * @param context
     * @param relayDate
     * @param content
     * @param relayPicSt
     * @param responseMoldel
     */
    public static void insertAgentRelay(Context context, String relayDate, String content, String relayPicSt, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("relayDate", relayDate);
        params.put("content", content);
        // A null picture string becomes empty, so the relayPicSt key is always present. relayDate
        // and content are sent as given, including null.
        params.put("relayPicSt", relayPicSt == null ? "" : relayPicSt);
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/insertAgentRelay", params, responseMoldel);
    }


    public static void selectAgentRelayList(Context context, String studentId, int page, int pageNum, ApiBase.ResponseMoldel<PickupResultModel> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("studentId", studentId);
        params.put("page", page);
        // pageNum is sent under the key count. For example, page 2 with pageNum 10 sends page=2
        // and count=10, and the server decides how these map to rows.
        params.put("count", pageNum);
        params = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/selectAgentRelayList", params, responseMoldel);
    }

}
