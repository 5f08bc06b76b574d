/*
 * Abstract base for a paged list of messages of one type: it reads the type from the launching
 * Intent, shows or hides the mark-all-read button, loads pages through mPLHelper, and handles item
 * clicks, deletions and mark-all-read against the server. The base only binds the views and never
 * assigns mAdapter or mPLHelper, so a subclass must create both after calling
 * super.initViewsAndEvents. Reads and deletions are tallied in hasReadCount, and leaving with a
 * positive tally returns RESULT_OK with the type and the tally so the caller can refresh. A push
 * can switch the screen to another type through onNewIntent, which reloads page 1.
 */
package com.lorbera.user.ui.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SwipeItemLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiMessage;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.MsgTypeModel;
import com.lorbera.user.model.NoticeAndMsgModel;
import com.lorbera.user.model.NoticeAndMsgResultModel;
import com.lorbera.user.utils.MessageHelper;

import java.util.List;

public abstract class BaseMsgListActivity extends BaseActivity {

    public static final String MSG_TYPE = "msg_type";
    public static final String MSG_MODEL = "msg_model";
    private ImageView iv_set_readed;
    protected PtrFrameLayout ptrFrame;
    protected MultiStateView multiStateView;
    protected PullRefreshAndLoadMoreHelper<BaseAdapter> mPLHelper;
    protected int PAGE_SIZE = 20;
    protected int msgType;
    private String msgTypeName;
    private MsgTypeModel msgTypeModel;
    /**
     * Sentinel written to hasReadCount after a successful mark-all-read; it replaces any running
     * tally, so the caller sees 9999 rather than a real count.
     */
    public static int COUNT_TAG_ALL_READED = 9999; // 全部已读计数器tag
    /**
     * Goes up by one for each unread item clicked and each unread item deleted; any value above
     * zero makes back navigation return a result.
     */
    protected int hasReadCount = 0; // 本页共设置已读 多少条 ，finish页面的时候用
    protected BaseAdapter mAdapter;
    protected RecyclerView mRecyclerview;
    public boolean isHaveLeave = false;     // 是否拥有 请假 菜单权限
    public boolean isHaveApprove = false;   // 是否拥有 审批 菜单权限
    public boolean isHaveMeal = false;   // 是否拥有 点餐 菜单权限

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The launching Intent must carry a MsgTypeModel under MSG_MODEL; its type and name are
        // copied out once here and then read by the other methods.
        msgTypeModel = (MsgTypeModel) extras.getSerializable(MSG_MODEL);
        msgType = msgTypeModel.getType();
        msgTypeName = msgTypeModel.getTypeName();
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(msgTypeName, true);
        iv_set_readed = (ImageView) $(R.id.iv_set_readed);

        // Types 11, 12 and 13 hide the button; onNewIntent repeats the same test when a push
        // changes the type.
        if (msgType == 11 || msgType == 12 || msgType == 13) {
            // 这几类消息不需要一键已读
            iv_set_readed.setVisibility(View.GONE);
        } else {
            iv_set_readed.setVisibility(View.VISIBLE);
        }

        multiStateView = (MultiStateView) $(R.id.multiStateView);
        ptrFrame = (PtrFrameLayout) $(R.id.ptrFrame);
        mRecyclerview = (RecyclerView) $(R.id.recyclerview);

        // 设置空数据视图
        multiStateView.setViewForState(R.layout.empty_msg_view, MultiStateView.VIEW_STATE_EMPTY);
        // item 侧滑删除
        mRecyclerview.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));

        ptrFrame.addUseLazyPapingTouchSlopView(mRecyclerview);
        inirEvent();

        // The permission flags start false and can only become true once this asynchronous request
        // succeeds.
        loadHomeMenus();
    }

    // 初始化监听
    protected void inirEvent() {
        // The title bar's back button follows the same rule as onBackPressed, so both ways out
        // report the tally.
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 有消息被设为已读或删除时 返回结果以便刷新列表
                if (hasReadCount > 0) {
                    setResultAndFinish();
                } else {
                    finish();
                }
            }
        });

        iv_set_readed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typeName = msgTypeName;
                // The confirm text gets 消息 appended unless the type name already contains it.
                if (!typeName.contains("消息"))
                    typeName += "消息";
                mDialog.showConfirmDialog("是否全部标为已读？", typeName + "都会变成已读文件", new Runnable() {
                    @Override
                    public void run() {
                        setAllNoticeReaded();
                    }
                });
            }
        });
    }

    private void loadHomeMenus() {
        ApiUser.getHomepageMenus(mContext, new ApiBase.ResponseModel<List<HomeMenuModel>>() {
            @Override
            public void onSuccess(List<HomeMenuModel> homeMenus) {
                // Menu codes are compared as strings, and a match only ever sets its flag to true;
                // nothing here clears a flag.
                if (!ArrayUtil.isEmpty(homeMenus)) {
                    for (HomeMenuModel menu : homeMenus) {
                        // 拥有审批权限
                        if ("1024".equals(menu.getCode())) isHaveApprove = true;
                        // 拥有请假权限
                        if ("16".equals(menu.getCode())) isHaveLeave = true;
                        // 拥有点餐权限
                        if ("2".equals(menu.getCode())) isHaveMeal = true;
                    }
                }
            }

            // A failure is ignored, so all three flags stay false.
            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }
        });
    }

    /**
     * 推送带来新的消息类型时 切换到该类型并重新加载列表
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        int msgTypeFromPush = intent.getIntExtra(MSG_TYPE, 0);
        TLog.i(TAG_LOG, "msgTypeFromPush : " + msgTypeFromPush);
        // An Intent without MSG_TYPE yields 0, which leaves the current type, title and list
        // untouched.
        if (msgTypeFromPush != 0) {
            msgType = msgTypeFromPush;
            msgTypeName = MsgTypeModel.getMessageTypeName(msgType);
            // 设置标题
            mTitleBarView.setTitleText(msgTypeName);
            if (msgType == 11 || msgType == 12 || msgType == 13) {
                iv_set_readed.setVisibility(View.GONE);
            } else {
                iv_set_readed.setVisibility(View.VISIBLE);
            }
            // Page 1 reloads from the start for the new type, through the same loadData that the
            // helper calls.
            loadData(1);
        }
    }

    /**
     * 加载列表
     */
    protected void loadData(int page) {
        // Types 11, 12 and 13 use the detail-list endpoint; every other type uses the notice-list
        // endpoint with a null middle argument. Both pass the page's items and the server total to
        // mPLHelper with PAGE_SIZE; at 20 per page, a total of 45 spans pages 1 to 3.
        if (msgType == 11 || msgType == 12 || msgType == 13) {
            ApiMessage.getMessageDetailList234(mContext, msgType, page, PAGE_SIZE, new ApiBase.ResponseModel<NoticeAndMsgResultModel>() {

                @Override
                public void onSuccess(NoticeAndMsgResultModel noticeAndMsgResultModel) {
                    List<NoticeAndMsgModel> list = noticeAndMsgResultModel.getList();
                    mPLHelper.loadingSuccessByTotalCount(list, noticeAndMsgResultModel.getTotal(), PAGE_SIZE);
                }

                @Override
                public void onFailure(String e, String msg) {
                    mPLHelper.loadingFail(msg);
                }
            });
            // Returning here keeps the notice-list request from also being sent.
            return;
        }

        // 加载通知列表
        ApiMessage.getNoticeList234(mContext, msgType, null, page, PAGE_SIZE, new ApiBase.ResponseModel<NoticeAndMsgResultModel>() {
            @Override
            public void onFailure(String e, String msg) {
                mPLHelper.loadingFail(msg);
            }

            @Override
            public void onSuccess(NoticeAndMsgResultModel resultModel) {
                List<NoticeAndMsgModel> list = resultModel.getList();
                mPLHelper.loadingSuccessByTotalCount(list, resultModel.getTotal(), PAGE_SIZE);
            }
        });
    }

    // 点击全部已读
    private void setAllNoticeReaded() {
        mDialog.showLoadingDialog();
        ApiMessage.setAllReaded(mContext, msgType, new ApiBase.ResponseModel<Object>() {
            @Override
            public void onSuccess(Object o) {
                mDialog.closeDialog();
                // mAdapter is null when no subclass has created it, and then there is nothing to
                // update.
                if (mAdapter == null) return; // 切换到其他页面
                List list = mAdapter.getList();
                // With nothing loaded, it returns before hasReadCount is set, so leaving reports
                // no result unless earlier clicks raised the tally.
                if (list == null || list.size() == 0) return;
                List<NoticeAndMsgModel> modelList = list;
                // Only items already in the adapter are flipped to read locally; pages loaded
                // afterwards take their read state from the server.
                for (NoticeAndMsgModel noticeAndMsgModel : modelList) {
                    if (noticeAndMsgModel.getIf_read() != 1) {
                        noticeAndMsgModel.setIf_read(1);
                    }
                }
                // 全部置为已读 【此页面全部数据】，finish页面的时候用
                mAdapter.dataSetChange();

                hasReadCount = COUNT_TAG_ALL_READED;
            }

            @Override
            public void onFailure(String s, String errorMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errorMsg);
            }
        });
    }

    public void deleteMessage(final int position) {
        // The item is captured before the request and removed by reference on success, so a list
        // change during the request does not remove a different row.
        final NoticeAndMsgModel msgDetailModel = (NoticeAndMsgModel) mAdapter.getList().get(position);
        mDialog.showLoadingDialog();
        ApiMessage.deleteMessage(mContext, msgDetailModel.getId(), msgType, new ApiBase.ResponseModel<Object>() {
            @Override
            public void onSuccess(Object o) {
                mDialog.closeDialog();
                mAdapter.getList().remove(msgDetailModel);
                // After the row is gone, only the deletion of an unread item raises hasReadCount.
                mAdapter.dataSetChange();
                // 删除一条信息 记录finish页面用
                if (msgDetailModel.getIf_read() == 0) hasReadCount += 1;
            }

            @Override
            public void onFailure(String e, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    // 点击消息item
    protected void handleItemClick(int position) {
        // An unread item is flipped to read and redrawn before the server call, and counted once;
        // clicking an item that is already read leaves the tally alone.
        NoticeAndMsgModel msgDetailModel = (NoticeAndMsgModel) mAdapter.getList().get(position);
        // 已读
        if (msgDetailModel.getIf_read() == 0) {
            msgDetailModel.setIf_read(1);
            mAdapter.dataSetChangeItemChanged(position);
            // 点击设置消息已读
            MessageHelper.setMessageReaded(mContext, msgDetailModel.getId(), msgType);
            // 点击一条信息 记录finish页面用
            hasReadCount += 1;
        }

        // 消息如果有类型则根据类型跳转到相应的页面
        if (msgDetailModel.getBusinessType() != null && msgDetailModel.getBusinessType().intValue() != 0) {
            // A nonzero businessType takes priority over type_key and routes by businessType and
            // relevance.
            FrameworkLibManager.getLibListener().bannerClick(mContext, msgDetailModel.getBusinessType(), msgDetailModel.getRelevance());
        } else if (TextUtils.isEmpty(msgDetailModel.getType_key())) {
            // 没有type key时 内容较长才进入详情页面
            if (msgDetailModel.getContent().length() < 150) {
                // Without a type_key, short content opens nothing: 149 characters returns here,
                // while 150 opens the detail page.
                return;
            }
            Intent intent = new Intent(mContext, MessageCommonDetailActivity.class);
            // This key must match the one MessageCommonDetailActivity reads with getParcelable.
            intent.putExtra("noticeAndMsgModel", msgDetailModel);
            mContext.startActivity(intent);
        } else {
            // 根据type key处理跳转
            FrameworkLibManager.getLibListener().handleMessgeAction(mContext, msgDetailModel.getType_key(), msgDetailModel.getUrl(), msgDetailModel.getParams_map(), null, -1);
        }
    }

    @Override
    public void onBackPressed() {
        // 有消息被设为已读或删除时 返回结果以便刷新列表
        if (hasReadCount > 0) {
            setResultAndFinish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The result carries the message type under MSG_TYPE and the tally, or 9999 after mark-all,
     * under hasReadCount.
     */
    protected void setResultAndFinish() {
        Intent intent = new Intent();
        intent.putExtra(MSG_TYPE, msgType);
        intent.putExtra("hasReadCount", hasReadCount);
        setResult(RESULT_OK, intent);
        finish();
    }
}
