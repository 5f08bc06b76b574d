package com.sx.kaixinhu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.utils.AppUtil;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.news.ui.NewsDetailActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.RefundReviewActivity;
import com.lorbera.user.ui.activity.leave.LeaveApprovalDetailActivity;
import com.lorbera.user.ui.activity.message.MessageCommonDetailActivity;
import com.lorbera.user.ui.activity.order.MyOrderDetailActivity;
import com.lorbera.user.ui.activity.order.MyOrderListActivity;
import com.lorbera.user.ui.activity.order.OrderTableFruitsDetailActivity;
import com.lorbera.user.ui.activity.role.ChangeRoleActivity;
import com.lorbera.user.utils.MessageHelper;
import com.lorbera.user.utils.UserHelper;
import com.sx.kaixinhu.model.PushInfoModel;
import com.sx.kaixinhu.ui.activity.MainActivity;
import com.sx.kaixinhu.ui.activity.foodmenu.NewFoodMenuActivity;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the JPush broadcast actions. Its click routing differs from MyJPushMessageService:
 * orders skip the diner check, refunds open review directly, there is no payment branch, and the
 * app is not brought forward.
 */
public class MyJpushReceiver extends BroadcastReceiver {
    private static final String TAG = "MyJpushReceiver_parent";
    /**
     * This counter is independent of the service's count. The badge shows whichever counter was
     * applied last.
     */
    public static int count = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception from parsing or navigation is logged here, so the broadcast ends without
        // crashing the process.
        try {
            Bundle bundle = intent.getExtras();
            TLog.d(TAG, "[MyJpushReceiver] onReceive - " + intent.getAction() + ", " +
                    "extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {//注册jg
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                TLog.d(TAG, "[MyJpushReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {//接收到自定义消息
                TLog.d(TAG, "[MyJpushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {//收到消息推送
                // This applies the same arrival steps as the service: bump the badge, post event
                // -1001 with the type code, then update the unread hints.
                ShortcutBadger.applyCount(context, ++count);
                Log.d("-=-", "===" + count);
                int code = getNoticeType(bundle);
                EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_RECEIVE_NOTICE_FROM_PUSH, code));
                //解析通知类型  //更新未读消息红点提示
                MessageHelper.updateUnreadMessgeForReceivedPush(context, code);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {//点击进来
                TLog.d(TAG, "[MyJpushReceiver] 用户点击打开了通知");

                // Only the refresh flag is set here, and no launch intent is started.
                if (AppUtil.isRunInBackground(context)) {
                    MainActivity.updateUnreadMessge = true;
                }

                handleClickEvent(context, bundle);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                TLog.d(TAG, "[MyJpushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {//长连接状态改变
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                TLog.w(TAG, "[MyJpushReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                TLog.d(TAG, "[MyJpushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleClickEvent(Context context, Bundle bundle) {
        PushInfoModel infoModel = getNoticeType2(bundle);
        Intent intent = null;
        if (TextUtils.isEmpty(UserPreferences.getToken())) {
            Log.d(TAG, "handleClickEvent: 跳转登录");
            UserHelper.doOneKeyLogin(context
                    , FrameworkLibManager.getLibListener().getWxServerAddr()
                            + "/app/privacy_policy_kxh_fuwu.html?serverType="
                            + FrameworkLibManager.getLibListener().getServerType()
                    , FrameworkLibManager.getLibListener().getWxServerAddr()
                            + "/app/privacy_policy_kxh.html?serverType="
                            + FrameworkLibManager.getLibListener().getServerType());
        } else if (ArrayUtil.isEmpty(UserPreferences.getDinersModels())) {
            //判断是否有身份
            intent = new Intent(context, ChangeRoleActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (infoModel != null && "headline_to_comment".equals(infoModel.getType_key())) {
            if (infoModel.getParams() != null && !infoModel.getParams().isEmpty() && infoModel.getParams().containsKey("headlineId")) {
                String newsId = infoModel.getParams().get("headlineId");
                intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("newsId", newsId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else if (infoModel != null && "package_menu_order".equals(infoModel.getType_key())) {
            if (infoModel.getParams() != null && !infoModel.getParams().isEmpty()) {
                // Only orderId is required here. dinerId is not compared and the orderId value is
                // not range-checked.
                if (infoModel.getParams().containsKey("orderId")) {
                    if (TextUtils.isEmpty(infoModel.getParams().get("orderId"))) {
                        return;
                    }
                    long orderId = Long.valueOf(infoModel.getParams().get("orderId"));
                    intent = new Intent();

                    if ("2".equals(infoModel.getParams().get("managementType"))) {//水果桌订单
                        intent.setClass(context, OrderTableFruitsDetailActivity.class);
                    } else {//菜谱单
                        intent.setClass(context, MyOrderDetailActivity.class);
                    }
                    intent.putExtra("orderId", orderId);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }
            } else {//点餐没配置
                intent = new Intent(context, MyOrderListActivity.class);
                intent.putExtra("orderType", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        } else if (infoModel != null && "meal_confirmation".equals(infoModel.getType_key())) {//菜谱消息提醒
            intent = new Intent(context, NewFoodMenuActivity.class);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
            String month = format.format(new Date()); // 当前日期
            intent.putExtra("month", month);
            intent.putExtra("titleName", "菜谱");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (infoModel != null && "headline_no_video".equals(infoModel.getType_key())) {//新闻跳视频详情
            if (infoModel.getParams() != null && !infoModel.getParams().isEmpty() && infoModel.getParams().containsKey("headlineId")) {
                String newsId = infoModel.getParams().get("headlineId");
                intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("newsId", newsId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else if (infoModel != null && "package_menu_order_refund".equals(infoModel.getType_key())) {
            // Any refund notice with non-empty params opens the refund review list. managementType
            // and the menu codes are not consulted.
            if (infoModel.getParams() != null && !infoModel.getParams().isEmpty()) {
                intent = new Intent(context, RefundReviewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else if (infoModel != null && "package_menu_order_leave".equals(infoModel.getType_key())) {
            if (infoModel.getParams() != null && !infoModel.getParams().isEmpty()) {
                if (infoModel.getParams().containsKey("orderRefundId")
                        && infoModel.getParams().containsKey("orderId")) {
                    String orderRefundId = infoModel.getParams().get("orderRefundId");
                    String orderId = infoModel.getParams().get("orderId");
                    intent = new Intent(context, LeaveApprovalDetailActivity.class);
                    intent.putExtra("orderRefundId", orderRefundId);
                    intent.putExtra("orderId", orderId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } else if (infoModel != null) {//跳转公告和个人消息
            toCommonMsgActivity(context, infoModel, true);
        }
    }

    private void toCommonMsgActivity(Context context, PushInfoModel current_msg_is_common, boolean isNotice) {
        Intent intent = new Intent(context, MessageCommonDetailActivity.class);
        intent.putExtra("common_message_id", current_msg_is_common.getId());
        intent.putExtra("common_message_type_system", isNotice);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static int getNoticeType(Bundle message) {
        // The notice JSON is read from the EXTRA bundle key. The method returns -1 when it is not
        // JSON or has no integer "type".
        String content = message.getString("cn.jpush.android.EXTRA");
        try {
            JSONObject data = new JSONObject(content);
            return data.getInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The same rules apply as in the service: messageId, type and title are required, otherwise
     * the result is null.
     */
    private static PushInfoModel getNoticeType2(Bundle message) {
        try {
            PushInfoModel infoModel = new PushInfoModel();
            String content = message.getString("cn.jpush.android.EXTRA");
            JSONObject data = new JSONObject(content);
            infoModel.setId(data.getString("messageId"));
            infoModel.setType(data.getInt("type"));
            infoModel.setTitle(data.getString("title"));

            if (data.has("student_id")) {
                infoModel.setStudent_id(data.getString("student_id"));
            }
            if (data.has("url")) {
                infoModel.setUrl(data.getString("url"));
            }
            if (data.has("type_key")) {
                infoModel.setType_key(data.getString("type_key"));
            }
            if (data.has("businessType")) {
                infoModel.setBusinessType(data.getInt("businessType"));
            }
            if (data.has("relevance")) {
                infoModel.setRelevance(data.getString("relevance"));
            }
            if (data.has("params")) {
                String param = data.getString("params");
                Gson gson = new Gson();
                infoModel.setParams(gson.fromJson(param, new TypeToken<Map<String, String>>() {
                }.getType()));
            }
            return infoModel;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // These two keys hold an int and a boolean, so they are read with the typed getters.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA adds nothing to the log output.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    TLog.i(TAG, "This message has no Extra data");
                    continue;
                }

                // Each top-level key of the EXTRA JSON is logged on its own line. Invalid JSON is
                // reported and skipped.
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    TLog.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }
}
