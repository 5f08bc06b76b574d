package com.sx.kaixinhu.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.utils.AppUtil;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.news.ui.NewsDetailActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.ui.activity.RefundReviewActivity;
import com.lorbera.user.ui.activity.leave.LeaveApprovalActivity;
import com.lorbera.user.ui.activity.leave.LeaveApprovalDetailActivity;
import com.lorbera.user.ui.activity.message.MessageCommonDetailActivity;
import com.lorbera.user.ui.activity.order.MyOrderDetailActivity;
import com.lorbera.user.ui.activity.order.MyOrderListActivity;
import com.lorbera.user.ui.activity.order.OrderTableFruitsDetailActivity;
import com.lorbera.user.ui.activity.payfood.FoodPayActivity;
import com.lorbera.user.ui.activity.role.ChangeRoleActivity;
import com.lorbera.user.utils.MessageHelper;
import com.lorbera.user.utils.UserHelper;
import com.sx.kaixinhu.model.PushInfoModel;
import com.sx.kaixinhu.ui.activity.MainActivity;
import com.sx.kaixinhu.ui.activity.foodmenu.NewFoodMenuActivity;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives JPush callbacks in service form. On arrival it bumps the launcher badge and announces
 * the notice type. On a click it routes to a screen chosen by the payload's type_key.
 */
public class MyJPushMessageService extends JPushMessageService {
    private static final String TAG = "JPushMessageService";
    /**
     * This static counter belongs to this class only. It goes up once per arrived notification and
     * is never reset here. MyJpushReceiver keeps its own separate counter.
     */
    public static int count = 0;

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);

        // When the app is in the background, it only marks MainActivity to refresh unread counts.
        // Otherwise it brings the app's launch activity forward. Either way the click is routed
        // afterwards.
        if (AppUtil.isRunInBackground(context)) {
            MainActivity.updateUnreadMessge = true;
        } else {
            Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // NEW_TASK is required because the context here is a service, not an activity.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(mainIntent);
        }

        handleClickEvent(context, notificationMessage);

    }

    /**
     * The checks run in a fixed order: login token first, then role list, then type_key. Only the
     * first matching branch runs, so a user with no token or no role never reaches the type-based
     * screens.
     */
    private void handleClickEvent(Context context, NotificationMessage notificationMessage) {
        PushInfoModel infoModel = getNoticeType2(notificationMessage);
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
        } else if (infoModel == null) {
            return;
        } else if (infoModel.getType_key() == null) {
            toCommonMsgActivity(context, infoModel, true);
        } else if (infoModel.getType_key().equals("headline_to_comment")) {
            if (infoModel.getParams() != null && !infoModel.getParams().isEmpty() && infoModel.getParams().containsKey("headlineId")) {
                String newsId = infoModel.getParams().get("headlineId");
                intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("newsId", newsId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else if (infoModel.getType_key().equals("package_menu_order")) {//点餐推送
            if (infoModel.getParams() != null && !infoModel.getParams().isEmpty()) {
                if (infoModel.getParams().containsKey("dinerId") && infoModel.getParams().containsKey("orderId")) {
                    if (TextUtils.isEmpty(infoModel.getParams().get("dinerId")))
                        return;
                    if (TextUtils.isEmpty(infoModel.getParams().get("orderId")))
                        return;
                    long orderId = Long.valueOf(infoModel.getParams().get("orderId"));
                    // The click is dropped unless orderId is positive and dinerId equals the
                    // currently selected diner. This keeps the app from opening another diner's
                    // order.
                    if (orderId <= 0 || UserPreferences.getDinersModel().getId() != Long.valueOf(infoModel.getParams().get("dinerId")))
                        return;
                    intent = new Intent();

                    // Only managementType "2" selects the fruit-table detail. Any other value, or
                    // a missing key, opens the menu order detail.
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
                // With no params at all, the order list opens with orderType 0 instead of a single
                // order.
                intent = new Intent(context, MyOrderListActivity.class);
                intent.putExtra("orderType", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else if (infoModel.getType_key().equals("meal_confirmation")) {//菜谱消息提醒
            intent = new Intent(context, NewFoodMenuActivity.class);
            // The month is formatted as a four-digit year, a dash and a two-digit month, using the
            // device's default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
            String month = format.format(new Date()); // 当前日期
            intent.putExtra("month", month);
            intent.putExtra("titleName", "菜谱");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (infoModel.getType_key().equals("headline_no_video")) {//新闻跳视频详情
            if (infoModel.getParams() != null && !infoModel.getParams().isEmpty() && infoModel.getParams().containsKey("headlineId")) {
                String newsId = infoModel.getParams().get("headlineId");
                intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("newsId", newsId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else if (infoModel.getType_key().equals("package_menu_order_refund")) {
            if (infoModel.getParams() != null && !infoModel.getParams().isEmpty()) {
                // A fruit-table refund ends here with no navigation.
                if ("2".equals(infoModel.getParams().get("managementType"))) {//水果桌跳首页
                    return;
                }
                // Navigation happens later, in the callback, after handleClickEvent has returned.
                // A failure or an empty menu list opens nothing.
                ApiUser.getHomepageMenus(context, new ApiBase.ResponseModel<List<HomeMenuModel>>() {
                    @Override
                    public void onSuccess(List<HomeMenuModel> data) {
                        if (!ArrayUtil.isEmpty(data)) {

                            boolean orderReviewEnable = false;
                            boolean leaveEnable = false;

                            for (HomeMenuModel menuModel : data) {
                                if ("1024".equals(menuModel.getCode())) {//退款审核
                                    orderReviewEnable = true;
                                }
                                if ("16".equals(menuModel.getCode())) {//请假审核
                                    leaveEnable = true;
                                }
                            }

                            // Menu code "1024" must be present to navigate at all. If code "16" is
                            // also present, the leave approval list opens instead of the refund
                            // review list.
                            if (orderReviewEnable) {
                                Intent intent = new Intent();
                                if (leaveEnable) {
                                    intent.setClass(context, LeaveApprovalActivity.class);
                                } else {
                                    intent.setClass(context, RefundReviewActivity.class);
                                }
                                intent.putExtra("isSkipDispose", true);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }


                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {

                    }
                });


            }
        } else if (infoModel.getType_key().equals("package_menu_order_leave")) {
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
        } else if (infoModel.getType_key().equals("payment")) {
            // A payment notice needs no params. It opens the fee payment screen only if menu code
            // "2" is among the homepage menus.
            ApiUser.getHomepageMenus(context, new ApiBase.ResponseModel<List<HomeMenuModel>>() {
                @Override
                public void onSuccess(List<HomeMenuModel> data) {
                    if (!ArrayUtil.isEmpty(data)) {

                        boolean menuEnable = false;

                        for (HomeMenuModel menuModel : data) {
                            if ("2".equals(menuModel.getCode())) {//餐费缴纳
                                menuEnable = true;
                            }
                        }

                        if (menuEnable) {
                            Intent intent = new Intent(context, FoodPayActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                }

                @Override
                public void onFailure(String code, String message) {

                }
            });


        } else {//跳转公告和个人消息
            // Any type_key not matched above opens the common message detail, and it always passes
            // isNotice as true.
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

    /**
     * The payload must have messageId, type and title, or parsing fails and the method returns
     * null. The other fields are optional and stay unset when absent.
     */
    private static PushInfoModel getNoticeType2(NotificationMessage message) {
        String content = message.notificationExtras;

        try {
            PushInfoModel infoModel = new PushInfoModel();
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
                // getString also returns a nested JSON object as its text, so params may arrive
                // either as an object or as an encoded string. Gson then reads it as a map of
                // strings.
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

    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        // The badge is bumped before the payload is parsed, so even an unreadable notification
        // counts.
        ShortcutBadger.applyCount(context, ++count);
        Log.d("-=-", "===" + count);
        int code = getNoticeType(notificationMessage);


        // Event -1001 is posted with the type code, which is -1 when the extras could not be
        // parsed.
        EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_RECEIVE_NOTICE_FROM_PUSH, code));
        MessageHelper.updateUnreadMessgeForReceivedPush(context, code);

    }

    /**
     * 获取通知类型
     */
    private static int getNoticeType(NotificationMessage message) {
        // The method returns the payload's "type". It returns -1 when the extras are not JSON or
        // have no integer "type".
        String content = message.notificationExtras;

        try {
            JSONObject data = new JSONObject(content);
            return data.getInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
