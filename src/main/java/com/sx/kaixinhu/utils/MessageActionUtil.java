/*
 * Routes a tapped message to the screen it points at. The seven-argument entry first checks
 * whether the message belongs to a child other than the current one. If it does, the message goes
 * to MainActivity as intent extras, with params serialized to JSON. Otherwise the six-argument
 * overload switches on typeKey and reads the ids it needs from params. A missing key or id sends
 * the user back to MainActivity and reports to crash reporting. News screens additionally require
 * a token and diner models before opening, and other types open activities or web pages through
 * WebStart.
 */
package com.sx.kaixinhu.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.news.ui.NewsDetailActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.deposit.OrderCenterActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.role.ChangeRoleActivity;
import com.sx.kaixinhu.ui.activity.GrowthRecordDetailActivity;
import com.sx.kaixinhu.ui.activity.MainActivity;

import java.util.Map;

public class MessageActionUtil {
    /**
     * Keys looked up in the params map by the typeKey cases that need an id.
     */
    public static final String PARAM_KEY_NEWS_ID = "headlineId";
    public static final String PARAM_KEY_NEWS_COMMENT_ID = "commentId";

    public static final String PARAM_KEY_MICRO_LESSON_PUSH_RECORD_ID = "pushRecordId";
    public static final String PARAM_KEY_MICRO_ID = "microId";

    public static final String PARAM_KEY_MICRO_LESSON_QUESTION_ID = "dynamicId";//针对微课推送
    public static final String PARAM_KEY_TASK_ID = "previewTaskId";

    /**
     * 处理消息动作；消息所属孩子不是当前孩子时，先回到主页切换孩子
     * @param context     上下文对象
     * @param typeKey     类型
     * @param action      类型
     * @param params      动作携带的参数
     * @param studentId   孩子id
     * @param deviceno
     * @param from        消息来源
     */
    public static void handleMessgeAction(Context context, String typeKey, String action, Map<String, String> params,
                                          String studentId, String deviceno, int from) {
        // When no switch is needed, the message is handled at once by the overload below.
        if (!needSwichChild(studentId)) {
            handleMessgeAction(context, typeKey, action, params, deviceno, from);
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            // These extra keys are how MainActivity receives the message; renaming one needs the
            // same change wherever the extras are read.
            intent.putExtra("message_woher", 2);
            intent.putExtra("message_type_key", typeKey);
            intent.putExtra("message_url", action);
            // The params extra is attached only for a non-empty map, so a null or empty map leaves
            // no "message_params" extra at all.
            if(params != null && !params.isEmpty()) {
                intent.putExtra("message_params", new Gson().toJson(params));
            }
            intent.putExtra("message_student_id", studentId);
            // NEW_TASK lets a non-activity context start the screen. CLEAR_TOP reuses an existing
            // MainActivity and finishes the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void handleMessgeAction(Context context, final String typeKey, final String action, final Map<String, String> params,
                                           String studentId, int from) {
        // Every id starts as null, and each case fills only the one it reads.
        String newsId = null;
        String commentId = null;
        String recordId = null;
        String microId = null;
        String questionId = null;
        String taskId = null;

        // This check must come before the switch, because switching on a null String throws
        // NullPointerException.
        if (TextUtils.isEmpty(typeKey)) {
            toMain(context);
            CrashReportUtil.postCatchedException("typeKey 为空");
            return;
        }
        // Cases that read ids call params.containsKey, so params must be non-null for them.
        switch (typeKey){
            case "headline_with_video":
            case "headline_no_video":
                if (params.containsKey(PARAM_KEY_NEWS_ID))
                    newsId = params.get(PARAM_KEY_NEWS_ID);
                // A missing key or an empty value both fail here. For example, {"headlineId": ""}
                // sends the user to MainActivity and reports.
                if (TextUtils.isEmpty(newsId)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("newsId == null");
                    return;
                }
                // With no token, only the login screen opens. With a token but no diner models,
                // only role selection opens. Either way the method returns.
                if (TextUtils.isEmpty(UserPreferences.getToken())) {
                    toLogin(context);
                    return;
                } else if (ArrayUtil.isEmpty(UserPreferences.getDinersModels())) {
                    context.startActivity(new Intent(context, ChangeRoleActivity.class));
                    return;
                }
                // Reached only when the id is present, a token exists and at least one diner model
                // is stored.
                NewsDetailActivity.startActivity(context, newsId);
                break;
            case "headline_to_comment":
                if (params.containsKey(PARAM_KEY_NEWS_ID))
                    newsId = params.get(PARAM_KEY_NEWS_ID);
                if (params.containsKey(PARAM_KEY_NEWS_ID))
                    commentId = params.get(PARAM_KEY_NEWS_COMMENT_ID);
                if (TextUtils.isEmpty(newsId) || TextUtils.isEmpty(commentId)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("newsId == null");
                    return;
                }
                if (TextUtils.isEmpty(UserPreferences.getToken())) {
                    toLogin(context);
                    return;
                } else if (ArrayUtil.isEmpty(UserPreferences.getDinersModels())) {
                    context.startActivity(new Intent(context, ChangeRoleActivity.class));
                    return;
                }
                NewsDetailActivity.startActivity(context, newsId);
                // The static MainActivity flag is set only in this case, after the detail screen
                // is started.
                MainActivity.updateUnreadMessge = true;
                break;

            case "parent_clocking":
                // These web pages are opened by key alone, without passing params.
                WebStart.startAppWeb(context, "student-attence-list");
                break;
            case "parent_payment":  //缴费
                WebStart.startAppWeb(context, "student-apply-payment-list");
                break;
            case "parent_receive_vacate":  //请假
                WebStart.startAppWeb(context, "student-apply-leave-list");
                break;
            case "type_growth":
                context.startActivity(new Intent(context, GrowthRecordDetailActivity.class));
                break;
            case "parent_homework_home":
                // Unlike the other web cases, params are forwarded to the homework page.
                WebStart.startAppWeb(context, "homework-detail-forward",params);
                break;
            case "parent_score": //成绩
                WebStart.startAppWeb(context, "score-analysis-detail");
                break;

            // 微课 --- start
            case "micro_student_push":
                // Each micro-lesson case requires its own id. When it is missing, the user is sent
                // to MainActivity and the name of the missing id is reported.
                if (params.containsKey(PARAM_KEY_MICRO_LESSON_PUSH_RECORD_ID))
                    recordId = params.get(PARAM_KEY_MICRO_LESSON_PUSH_RECORD_ID);
                if (TextUtils.isEmpty(recordId)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("recordId == null");
                    return;
                }
                break;
            case "micro_lecture_detail":
                if (params.containsKey(PARAM_KEY_MICRO_ID))
                    microId = params.get(PARAM_KEY_MICRO_ID);
                if (TextUtils.isEmpty(microId)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("microId == null");
                    return;
                }
                break;
            case "micro_preview_detail":
                if (params.containsKey(PARAM_KEY_TASK_ID))
                    taskId = params.get(PARAM_KEY_TASK_ID);
                if (TextUtils.isEmpty(taskId)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("taskId == null");
                    return;
                }
                break;
            case "micro_dynamic_detail":
                if (params.containsKey(PARAM_KEY_MICRO_LESSON_QUESTION_ID))
                    questionId = params.get(PARAM_KEY_MICRO_LESSON_QUESTION_ID);
                if (TextUtils.isEmpty(questionId)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("questionId == null");
                    return;
                }
                break;
            // 微课 --- end
            case "page_usual":
                // Here the action string itself is the web page key, and params are passed along.
                WebStart.startAppWeb(context, action, params);
                break;

            case "deposit_refund_notify":
                OrderCenterActivity.startActivity(context);
                break;

            default:
                // Unknown types fall back to MainActivity without any crash report.
                toMain(context);
                break;
        }
    }

    private static void toLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Uses the same flags as the switch-child path but carries no message extras.
     */
    private static void toMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True only when studentId is non-empty, is not "0" and differs from the current student id.
     * For example, "" or "0" gives false, while "15" with a current id of "12" gives true.
     */
    private static boolean needSwichChild(String studentId) {
        if (!TextUtils.isEmpty(studentId) && !studentId.equals("0")
                && !studentId.equals(UserPreferences.getCurrentStudentId())) {
            return true;
        }
        return false;
    }
}
