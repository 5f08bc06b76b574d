package com.lorbera.user.utils;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.api.ApiMessage;
import com.lorbera.user.model.UserTagModel;

import java.util.HashSet;
import java.util.Set;

/**
 * 登录或切换身份后，取服务器给出的用户别名和标签，设为极光推送的别名/标签，
 * 推送按别名/标签送达当前用户。
 */
public class JpushHelper {

    private static final String TAG = "JpushHelper";

    public static void getUserTag(final Context context) {
        ApiMessage.getUserTag(context, new ApiBase.ResponseModel<UserTagModel>() {
            @Override
            public void onSuccess(UserTagModel model) {
                if (model == null) {
                    return;
                }
                Set<String> tags = new HashSet<>();
                if (model.getTags() != null) {
                    tags.addAll(model.getTags());
                }
                FrameworkLibManager.getLibListener().setJpushAliasAndTag(model.getAlias(), tags);
            }

            @Override
            public void onFailure(String code, String message) {
                TLog.d(TAG, "getUserTag failed: " + code + " " + message);
            }
        });
    }
}
