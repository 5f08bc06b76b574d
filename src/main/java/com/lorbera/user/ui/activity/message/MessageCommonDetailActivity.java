/*
 * Shows one message's title, sender name, time and content, taking the model straight from the
 * Intent when present and otherwise fetching it by id. On the id path a boolean extra picks the
 * system-notice or message endpoint, and both endpoints end in the same bindViews, which needs
 * msgModel to be set. With neither a model nor an id, it reports the problem and shows a toast,
 * and the views stay empty.
 */
package com.lorbera.user.ui.activity.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiMessage;
import com.lorbera.user.model.NoticeAndMsgModel;

public class MessageCommonDetailActivity extends BaseActivity {
    public static final String COMMON_MESSAGE_ID = "common_message_id";

    public static final String COMMON_MESSAGE_TYPE_SYSTEM = "common_message_type_system";

    /**
     * Read from COMMON_MESSAGE_TYPE_SYSTEM; a missing extra gives false, which selects the message
     * endpoint.
     */
    boolean isSystem; // 是否为系统通知
    String msgId; // 消息id
    NoticeAndMsgModel msgModel;

    TextView tv_title;
    TextView tv_name;
    TextView tv_publish_time;
    TextView tv_notice_content;


    @Override
    protected void getBundleExtras(Bundle extras) {
        msgId = extras.getString(COMMON_MESSAGE_ID);
        isSystem = extras.getBoolean(COMMON_MESSAGE_TYPE_SYSTEM);

        // Filled when BaseMsgListActivity passes the clicked item; when present, it takes priority
        // over msgId.
        msgModel = (NoticeAndMsgModel) extras.getParcelable("noticeAndMsgModel");

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_message_common_detail;
    }


    @Override
    protected void initViewsAndEvents() {
        tv_title = (TextView) $(R.id.tv_title);
        tv_name = (TextView) $(R.id.tv_name);
        tv_publish_time = (TextView) $(R.id.tv_publish_time);
        tv_notice_content = (TextView) $(R.id.tv_notice_content);

        // The order decides the source: a passed model is shown without any request, and msgId is
        // used only when no model came with the Intent.
        if (msgModel != null) {
            bindViews();
        } else if (!TextUtils.isEmpty(msgId)) {
            loadData();
        } else {
            // Neither source is usable, so bindViews is never called.
            CrashReportUtil.postCatchedException("msgId 或 msgModel 为空");
            mToast.showMessage("数据异常，请稍后重试");
        }

        $(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadData() {
        // The loading dialog closes in both the success and the failure callback of whichever
        // endpoint runs.
        mDialog.showLoadingDialog();
        if (isSystem) { // 公共-系统通知
            ApiMessage.getNoticeDetail(mContext, msgId, new ApiBase.ResponseModel<NoticeAndMsgModel>() {
                @Override
                public void onSuccess(NoticeAndMsgModel noticeAndMsgModel) {
                    mDialog.closeDialog();
                    msgModel = noticeAndMsgModel;
                    bindViews();
                }

                @Override
                public void onFailure(String s, String errorMsg) {
                    mDialog.closeDialog();
                    mDialog.showMsgDialog(null, errorMsg);
                }
            });
        } else {// 公共-消息通知
            ApiMessage.getMessageDetail(mContext, msgId, new ApiBase.ResponseModel<NoticeAndMsgModel>() {
                @Override
                public void onSuccess(NoticeAndMsgModel noticeAndMsgModel) {
                    mDialog.closeDialog();
                    msgModel = noticeAndMsgModel;
                    bindViews();
                }

                @Override
                public void onFailure(String s, String errorMsg) {
                    mDialog.closeDialog();
                    mDialog.showMsgDialog(null, errorMsg);
                }
            });
        }
    }

    private void bindViews() {
        // 标题
        if (TextUtils.isEmpty(msgModel.getTitle())) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(msgModel.getTitle());
        }
        tv_name.setText(msgModel.getNickName());
        tv_publish_time.setText(msgModel.getCreatedOn());
        tv_notice_content.setText(msgModel.getContent());
    }
}
