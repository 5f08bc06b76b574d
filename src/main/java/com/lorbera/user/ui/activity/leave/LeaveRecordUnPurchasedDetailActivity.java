/*
 * Shows one leave application, passed in as a parcelable under "bean", and lets the user withdraw
 * it. initViewsAndEvents runs initView, initListener and initData in that order, because the later
 * two use the views that initView looks up. The model field is read both when the screen is filled
 * and when the cancel request is sent. The leave days come from the keys of the model's
 * time-to-meal-type map; they are sorted by timestamp to build the date range and the per-day
 * text. A successful cancel posts a RegistrationRecordListEvent, returns RESULT_OK to the caller
 * and closes the screen.
 */
package com.lorbera.user.ui.activity.leave;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.RegistrationRecordListEvent;
import com.lorbera.user.model.LeavePageModel;
import com.lorbera.user.model.LeaveRecordProgressModel;
import com.lorbera.user.ui.adapter.LeaveRecordProgressAdapter;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 说明：未购买请假详情
 */
public class LeaveRecordUnPurchasedDetailActivity extends BaseActivity {


    private RecyclerView recyclerView;

    private LeaveRecordProgressAdapter adapter;

    /**
     * Steps shown by the progress adapter; the audit result is inserted at index 0, so it appears
     * above the submission step.
     */
    private List<LeaveRecordProgressModel> list = new ArrayList<>();

    private TextView type;
    private TextView time;
    private TextView reason;
    private RelativeLayout ll_bottom;
    private TextView information;
    private TextView tv_cancel;
    /**
     * Read from the "bean" extra; initData and the cancel request use it without a null check, so
     * the extra must be present.
     */
    private LeavePageModel model;


    @Override
    protected void getBundleExtras(Bundle bundle) {
        model = bundle.getParcelable("bean");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_leave_record_un_purchased_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initListener();
        initData();
    }

    private void initView() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarColor(R.color.Cr_F5F6F7)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();
        initTitleBar("请假详情", true);
        mTitleBarView.setBackgroundColor(Color.parseColor("#F5F6F7"));

        recyclerView = $(R.id.recyclerView);
        type = $(R.id.type);
        time = $(R.id.time);
        reason = $(R.id.reason);
        ll_bottom = $(R.id.ll_bottom);
        information = $(R.id.information);
        tv_cancel = $(R.id.tv_cancel);


        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter shares this list, so initData adds to the list directly and then calls
        // notifyDataSetChanged.
        recyclerView.setAdapter(adapter = new LeaveRecordProgressAdapter(list));
    }

    private void initListener() {
        tv_cancel.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The loading dialog stays up until one of the two callbacks closes it.
                mDialog.showLoadingDialog();
                ApiUser.leaveCancel(mContext, model.getId(), new ApiBase.ResponseModel<String>() {

                    @Override
                    public void onFailure(String errCode, String error) {
                        mDialog.closeDialog();
                        mToast.showMessage(error);
                    }

                    @Override
                    public void onSuccess(String jsonObject) {
                        //刷新列表
                        EventBus.getDefault().post(new RegistrationRecordListEvent());
                        mDialog.closeDialog();
                        mToast.showMessage("撤销申请成功");
                        // A caller that started this screen for a result can use RESULT_OK to
                        // learn that the application was withdrawn.
                        setResult(RESULT_OK);
                        finish();
                    }

                });

            }
        });

    }

    private void initData() {
        type.setText(!TextUtils.isEmpty(model.getStrLeaveApplyType()) ? model.getStrLeaveApplyType() : "无");
        reason.setText(!TextUtils.isEmpty(model.getReason()) ? model.getReason() : "无");
        // The cancel bar is shown only for audit status 1 or 2; for status 2 it may be hidden
        // again below, once the leave has begun.
        if (model.getAuditStatus() == 1 || model.getAuditStatus() == 2) {
            ll_bottom.setVisibility(View.VISIBLE);
        } else {
            ll_bottom.setVisibility(View.GONE);
        }
        List<String> keyArr = new ArrayList<>();

        //请假时间
        if (model.getLeaveTimeMealTypeMap() != null && !model.getLeaveTimeMealTypeMap().isEmpty()) {
            for (String str : model.getLeaveTimeMealTypeMap().keySet()) {
                keyArr.add(str);
            }
        }
        // Keys are sorted by CommonUtils.getTimestamp rather than as text, so the first key is the
        // earliest day and the last key is the latest.
        Collections.sort(keyArr, new Comparator<String>() {
            @Override
            public int compare(String key1, String key2) {
                return Long.compare(CommonUtils.getTimestamp(key1), CommonUtils.getTimestamp(key2));
            }
        });
        if (!ArrayUtil.isEmpty(keyArr)) {
            // Shows the earliest and latest day joined by "至"; when there is a single key, both
            // ends are the same day.
            time.setText(stringDateToString(keyArr.get(0)) + "至" + stringDateToString(keyArr.get(keyArr.size() - 1)));
            // Builds one "day：meal type; " entry for each key, in sorted order, using the map
            // values as they are.
            StringBuffer stringBuffer = new StringBuffer();
            for (String str : keyArr) {
                stringBuffer
                        .append(str)
                        .append("：")
                        .append(model.getLeaveTimeMealTypeMap().get(str))
                        .append("; ");
            }
            information.setText(stringBuffer.toString());

            // The current time is divided by 1000 to compare it with getTimestamp, so that value
            // is treated as seconds; an approved leave whose first day has started can no longer
            // be cancelled.
            if (model.getAuditStatus() == 2 && CommonUtils.getTimestamp(keyArr.get(0)) <= System.currentTimeMillis() / 1000) {
                ll_bottom.setVisibility(View.GONE);
            }
        }

        //设置流程
        list.add(new LeaveRecordProgressModel("请假申请提交", null, 0, model.getCreatedOn()));
        // Status 1 adds no result step, so only the submission is listed; the third argument is 1
        // for approval and 2 for rejection, expiry and cancellation.
        if (model.getAuditStatus() == 2) {
            list.add(0, new LeaveRecordProgressModel("平台已同意", "", 1, model.getUpdatedOn()));
        } else if (model.getAuditStatus() == 3) {
            list.add(0, new LeaveRecordProgressModel("平台已拒绝", model.getRejectReason(), 2, model.getUpdatedOn()));
        } else if (model.getAuditStatus() == 4) {
            list.add(0, new LeaveRecordProgressModel("申请已过期", "", 2, model.getUpdatedOn()));
        } else if (model.getAuditStatus() == 5) {
            list.add(0, new LeaveRecordProgressModel("申请已取消", "", 2, model.getUpdatedOn()));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Parses a yyyy-MM-dd key and reformats it as yyyy年MM月dd日; if parsing fails, the input string
     * is returned unchanged.
     */
    private String stringDateToString(String type) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(type);
            String newDate = simpleDateFormat1.format(date);
            return newDate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

}
