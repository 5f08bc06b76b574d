package com.lorbera.user.utils;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiMessage;
import com.lorbera.user.model.UserTagModel;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 登录或切换身份后，把极光推送的别名设为用户 id，标签设为服务器给出的用户标签，
 * 推送按别名/标签送达当前用户。
 */
public class JpushHelper {

    private static final String TAG = "JpushHelper";
    private static final int SEQUENCE_ALIAS = 1;
    private static final int SEQUENCE_TAGS = 2;

    public static void getUserTag(final Context context) {
        final Context appContext = context.getApplicationContext();
        JPushInterface.setAlias(appContext, SEQUENCE_ALIAS, UserPreferences.getUserInfo().getUserId());
        ApiMessage.getUserTag(context, new ApiBase.ResponseModel<UserTagModel>() {
            @Override
            public void onSuccess(UserTagModel model) {
                Set<String> tags = new HashSet<>();
                if (model != null && model.getTags() != null) {
                    tags.addAll(model.getTags());
                }
                JPushInterface.setTags(appContext, SEQUENCE_TAGS, tags);
            }

            @Override
            public void onFailure(String code, String message) {
                TLog.d(TAG, "getUserTag failed: " + code + " " + message);
            }
        });
    }
}
