/*
 * Reads and updates a per-user on/off setting on the familySchool endpoints under HOST_SERVER's
 * /catering/app path. Each call builds a map, wraps it with RequestEntityBuilder2.build and posts
 * it with ApiBase2.post.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.UserWhiteModel;

import java.util.HashMap;
import java.util.Map;

public class ApiFamilySchool {
    public static String getUrl() {
        return BaseRequestConst.HOST_SERVER + "/catering/app";
    }

    /**
     * 获取卡相关信息
     * @param context
     * @param dormitory 1宿舍2班级
     * @param iBaseViewCallback
     */
    public static void getUserWhite(Context context, int dormitory,
                                    ApiBase.ResponseMoldel<UserWhiteModel> iBaseViewCallback){
        Map<String,Object> map = new HashMap<>();
        // The dormitory argument is sent under the key type, with 1 and 2 selecting the two scopes
        // listed in the Javadoc. No other value is rejected here.
        map.put("type",dormitory);
        Map<String,Object> param = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUrl()+"/familySchool/getUserWhite",param, iBaseViewCallback);
    }

    /**
     * 修改卡相关信息
     * @param context
     * @param dormitory 1宿舍2班级
     * @param isOpen 0关闭1打开
     * @param iBaseViewCallback
     */
    public static void updateUserWhite(Context context, int dormitory, int isOpen,
                                    ApiBase.ResponseMoldel<Object> iBaseViewCallback){
        Map<String,Object> map = new HashMap<>();
        map.put("type",dormitory);
        // isOpen goes under the key state, next to the same type key that getUserWhite sends, so
        // the read and the write address the same scope.
        map.put("state",isOpen);
        Map<String,Object> param = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getUrl()+"/familySchool/updateUserWhite",param, iBaseViewCallback);
    }
}
