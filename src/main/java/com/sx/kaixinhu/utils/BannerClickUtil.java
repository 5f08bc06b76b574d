/*
 * Routes a tap on a banner to a screen chosen by the numeric bannerType. Depending on the type,
 * bannerContent is read as a web address, a flat JSON object of string fields, a news id, or raw
 * text handed to the framework listener. Types 2 and 4 first require a stored token and at least
 * one diner model, and otherwise send the user to login or role selection. JsonToMap is a separate
 * helper that copies a JSONObject's top-level entries into a HashMap.
 */
package com.sx.kaixinhu.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.activity.WebActivity;
import com.lorbera.framework.ui.widgets.CustomToast;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.news.ui.NewsDetailActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.leave.LeaveApprovalDetailActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.order.MyOrderDetailActivity;
import com.lorbera.user.ui.activity.order.OrderTableFruitsDetailActivity;
import com.lorbera.user.ui.activity.role.ChangeRoleActivity;
import com.sx.kaixinhu.ui.activity.foodmenu.NewFoodMenuActivity;
import com.sx.kaixinhu.ui.activity.lookme.LookmeListActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerClickUtil {

    public static final String PARAM_KEY_NEWS_ID = "headlineId";
    public static final String PARAM_KEY_NEWS_COMMENT_ID = "commentId";

    /**
     * banner点击跳转
     */
    public static void click(final Context context, int bannerType, String bannerContent) {
        // Types not listed, including 5, open nothing, and content is only checked where a case
        // checks it.
        switch (bannerType) {
            case 1:
            case 3:
                // Types 1 and 3 need non-empty content; empty content ends the switch without
                // opening anything.
                if (TextUtils.isEmpty(bannerContent)) {
                    break;
                }

                if (!bannerContent.startsWith("http")) bannerContent = "http://" + bannerContent;

                // Type 3 opens the address inside the app's WebActivity under the extra key url.
                // Type 1 falls through to the VIEW intent below, so any installed handler for the
                // address can open it.
                if (bannerType == 3) {
                    Intent intentPermission = new Intent(context, WebActivity.class);
                    intentPermission.putExtra("url", bannerContent);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity, for example an application context.
                    intentPermission.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentPermission);
                    break;
                }

                Intent action = new Intent();
                action.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(bannerContent);
                action.setData(content_url);
                action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(action);

                break;
            case 2:

                // Login is checked before role: with no token the user goes to LoginActivity, and
                // with a token but no diner models to ChangeRoleActivity. In both cases the
                // banner's own target is not opened.
                if (TextUtils.isEmpty(UserPreferences.getToken())) {
                    toLogin(context);
                    return;
                } else if (ArrayUtil.isEmpty(UserPreferences.getDinersModels())) {
                    context.startActivity(new Intent(context, ChangeRoleActivity.class));
                    return;
                }

                Map<String, String> map = null;
                Gson gson = new Gson();
                try {
                    // Content must be a JSON object whose values map to strings. A parse failure
                    // is only printed, leaving map null, so the tap then does nothing.
                    map = gson.fromJson(bannerContent, new TypeToken<Map<String, String>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (map != null && map.containsKey("codeType")) {
                    if (String.valueOf(map.get("codeType")).equals("menu")) {
                        // The menu screen gets the current month as yyyy-MM text, formatted from
                        // the device clock in the default locale and time zone.
                        String month = new SimpleDateFormat("yyyy-MM").format(new Date());

                        Intent intent = new Intent(context, NewFoodMenuActivity.class);
                        intent.putExtra("month", month);
                        context.startActivity(intent);

                    } else if (String.valueOf(map.get("codeType")).equals("order")) {
                        // An order needs both dinerId and commentId present and non-empty;
                        // commentId carries the order id here. Both are parsed with Long.valueOf,
                        // so they must be decimal numbers.
                        if (map.containsKey("dinerId") && map.containsKey("commentId")) {
                            String orderId = map.get("commentId");
                            if (TextUtils.isEmpty(map.get("dinerId"))) {
                                return;
                            }
                            if (TextUtils.isEmpty(orderId)) {
                                return;
                            }

                            // The order opens only when dinerId equals the currently selected
                            // diner's id and the order id is positive. A different diner id shows
                            // a toast asking the user to switch diner first.
                            if (UserPreferences.getDinersModel().getId() == Long.valueOf(map.get("dinerId"))) {
                                if (Long.valueOf(orderId) > 0) {
                                    Intent intent = new Intent();
                                    // managementType "2" picks the fruit-table order detail
                                    // screen; any other or missing value picks the regular order
                                    // detail.
                                    if ("2".equals(map.get("managementType"))) {
                                        intent.setClass(context, OrderTableFruitsDetailActivity.class);
                                    } else {
                                        intent.setClass(context, MyOrderDetailActivity.class);
                                    }
                                    intent.putExtra("orderId", Long.valueOf(orderId));
                                    context.startActivity(intent);
                                }
                            } else {
                                new CustomToast(context).showMessage("不是当前就餐人的订单，可以尝试切换就餐人后查看");
                            }
                        }
                    } else if (String.valueOf(map.get("codeType")).equals("leave")) {
                        // A leave entry passes commentId as the refund id and orderId unchanged,
                        // both as strings. If either key is missing, nothing opens.
                        if (map.containsKey("commentId") && map.containsKey("orderId")) {
                            String orderRefundId = map.get("commentId");
                            String orderId = map.get("orderId");

                            Intent intent = new Intent(context, LeaveApprovalDetailActivity.class);
                            intent.putExtra("orderRefundId", orderRefundId);
                            intent.putExtra("orderId", orderId);
                            context.startActivity(intent);
                        }
                    }
                }
                break;
            case 4:
                if (TextUtils.isEmpty(UserPreferences.getToken())) {
                    toLogin(context);
                    return;
                } else if (ArrayUtil.isEmpty(UserPreferences.getDinersModels())) {
                    context.startActivity(new Intent(context, ChangeRoleActivity.class));
                    return;
                }

                // The news id is passed as the raw content string, not parsed as a number.
                Intent intentNews = new Intent(context, NewsDetailActivity.class);
                intentNews.putExtra("newsId", bannerContent);
                intentNews.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentNews);
                break;
            case 5:
                break;
            case 6:
                Intent intentCheckIn = new Intent(context, LookmeListActivity.class);
                intentCheckIn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentCheckIn);
                break;
            case 7:
                // Type 7 hands the raw content to the framework's registered listener, without the
                // http prefixing or the login and role checks used above.
                FrameworkLibManager.getLibListener().startNativeWeb(context, bannerContent, null);
                break;
            default:
                break;
        }
    }

    private static void toLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Copies each top-level key of jsonObject into a new HashMap, and nested objects and arrays
     * stay as JSON values. A key whose get throws is still stored, with a null value, instead of
     * being skipped.
     */
    public static Map<String, Object> JsonToMap(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = null;
            try {
                value = jsonObject.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put(key, value);
        }
        return map;
    }

}
