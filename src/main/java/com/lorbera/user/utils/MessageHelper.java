package com.lorbera.user.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.user.api.ApiMessage;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.MessageCountUnread;

import de.greenrobot.event.EventBus;

/**
 * 未读消息数（首页和"我的"右上角消息入口的角标）。
 * MainActivity 从服务器取到总数后 setRightMessageUnreadCount；读消息、收到推送时在本地增减；
 * 事件 105 让各页面用 updateUnreadMessge 重新显示。
 */
public class MessageHelper {

    private static int rightMessageUnreadCount;

    public static void setRightMessageUnreadCount(int count) {
        rightMessageUnreadCount = Math.max(count, 0);
    }

    public static void addRightMessageUnreadCounty(int count) {
        setRightMessageUnreadCount(rightMessageUnreadCount + count);
    }

    /**
     * 在 tvCount 上显示未读数（0 时隐藏）；refresh 为 true 时再从服务器取一次最新数
     */
    public static void updateUnreadMessge(Context context, final TextView tvCount, boolean refresh) {
        showUnreadCount(tvCount);
        if (refresh) {
            ApiMessage.getUnreadCount(context, new ApiBase.ResponseModel<MessageCountUnread>() {
                @Override
                public void onSuccess(MessageCountUnread data) {
                    setRightMessageUnreadCount(data.getRightCount());
                    showUnreadCount(tvCount);
                }

                @Override
                public void onFailure(String code, String message) {
                }
            });
        }
    }

    private static void showUnreadCount(TextView tvCount) {
        if (rightMessageUnreadCount > 0) {
            tvCount.setText(rightMessageUnreadCount > 99 ? "99+" : String.valueOf(rightMessageUnreadCount));
            tvCount.setVisibility(View.VISIBLE);
        } else {
            tvCount.setVisibility(View.GONE);
        }
    }

    /**
     * 告诉服务器该条已读。公告（type 0）由调用方直接发 105，未读数在这里减一；
     * 其他类型的消息由消息列表返回时按 hasReadCount 一并减掉。
     */
    public static void setMessageReaded(Context context, String messageId, int type) {
        if (type == 0) {
            addRightMessageUnreadCounty(-1);
        }
        ApiMessage.setMessageReaded(context, messageId, type, new ApiBase.ResponseModel<Object>() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
    }

    /**
     * 收到一条推送通知：未读数加一并通知页面刷新角标
     */
    public static void updateUnreadMessgeForReceivedPush(Context context, int code) {
        addRightMessageUnreadCounty(1);
        EventBus.getDefault().post(new EventCenter(UserEventConstants.EVENTCODE_MESSAGE_UNREAD_COUNT_CHANGED));
    }
}
