/*
 * Reads a cached video-watch record, decides whether it belongs to the signed-in user, and posts
 * records left by another user to the server through ApiLookme. hasVideoWatchTime and
 * checkVideoWatchTime both compare the record's key2 with the real user id from UserPreferences
 * and pass mismatches to uploadVideoWatchTimeToServer. That method clears the cached record from
 * AppPreferences only when the server call succeeds. A separate helper inflates one pager page per
 * VIP type.
 */
package com.sx.kaixinhu.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.utils.Callback;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.UserPreferences;
import com.sx.kaixinhu.AppPreferences;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.api.ApiLookme;
import com.sx.kaixinhu.model.CameraVipTypeModel;
import com.sx.kaixinhu.model.LookmeOrderModel;
import com.sx.kaixinhu.model.LookmeVideoPlayedModel;

import java.util.ArrayList;
import java.util.List;

public class LookmeHelper {

    private static String TAG_ = "LookmeHelper";

    /**
     * 检查播放记录：有观看时长且属于当前用户时返回 true；
     * 若记录属于其他用户，则上传服务器并返回 false
     */
    public static boolean hasVideoWatchTime(LookmeVideoPlayedModel model) {
        if(model == null){
            return false;
        }
        Integer mTVPlayedTime = model.getTime();
        // A null or non-positive time counts as nothing watched, so a time of 0 returns false
        // without any upload.
        if(mTVPlayedTime == null || mTVPlayedTime <= 0){
            return false;
        }
        String key2 = model.getKey2();
        // equals is called on the current user's id, so a null key2 counts as a mismatch. A record
        // left by another account is uploaded instead of being reported as watch time for this
        // user.
        if(!UserPreferences.getUserInfo().getRealUserId().equals(key2)) {
            uploadVideoWatchTimeToServer(model);
            return false;
        }
        return true;
    }
    /**
     * 检查上次缓存的播放记录，若不属于当前用户则上传服务器
     */
    public static void checkVideoWatchTime() {
        // Unlike hasVideoWatchTime, the time is not checked here, so a record with a zero or null
        // time is still uploaded when key2 differs.
        LookmeVideoPlayedModel model = AppPreferences.getLiveTimeDataAsModel();
        if(model == null){
            return;
        }
        String key2 = model.getKey2();
        if(!UserPreferences.getUserInfo().getRealUserId().equals(key2))
            uploadVideoWatchTimeToServer(model);
    }

    public static void uploadVideoWatchTimeToServer(LookmeVideoPlayedModel model) {
        TLog.i(TAG_, "uploadVideoWatchTimeToServer....");
        if(model == null){
            return;
        }
        ApiLookme.getCameraPlatformOrder(model.getId(), model.getKeyUUID(),
                model.getTime(), model.getSchoolId(), model.getStudentId(), model.getKey2(),
                new ApiBase.ResponseMoldel<LookmeOrderModel>() {
                    @Override
                    public void onSuccess(LookmeOrderModel lookmeOrderModel) {
                        // The cached record is removed only on success. On failure it stays in
                        // AppPreferences, so a later check sends it again.
                        AppPreferences.removeLiveTimeData();
                        TLog.i(TAG_, "uploadVideoWatchTimeToServer -- onSuccess");
                    }

                    @Override
                    public void onFailure(int errorNo, String errorMsg) {
                        // Failures are only reported and logged, and the caller is never told.
                        CrashReportUtil.postCatchedException("uploadVideoWatchTimeToServer onFailure() errorMsg:" + errorMsg);
                        TLog.i(TAG_, "uploadVideoWatchTimeToServer onFailure(),errorMsg:" + errorMsg);
                    }
                });
    }

    public static void getChargeRule(Context context, Callback callback) {
    }

    public static void getVipTypeList(Context context, Callback callback) {
    }

    /**
     * 为每个 VIP 类型生成一个 ViewPager 页面视图
     * @param context
     * @param vipTypes
     * @param layoutId 页面布局
     * @return
     */
    public static List<View> getViewPagerItems(Context context, List<CameraVipTypeModel> vipTypes, int layoutId) {
        // Views are added in the same order as vipTypes, one per type, so an empty list gives an
        // empty result.
        List<View> viewList = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (CameraVipTypeModel vipType : vipTypes) {
            // Inflated with no parent, so each view comes back detached and ready for the caller
            // to add.
            View itemView = inflater.inflate(layoutId, null);
            TextView nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            nameTv.setText(vipType.getNameInfo());
            TextView concessionTv = (TextView) itemView.findViewById(R.id.tv_concession);
            // A null or empty concession text hides the label with GONE so it takes no space. For
            // example, "" hides it, while any text shows the label with that text.
            if (TextUtils.isEmpty(vipType.getConcessionCopy())) {
                concessionTv.setVisibility(View.GONE);
            } else {
                concessionTv.setVisibility(View.VISIBLE);
                concessionTv.setText(vipType.getConcessionCopy());
            }
            viewList.add(itemView);
        }
        return viewList;
    }

}
