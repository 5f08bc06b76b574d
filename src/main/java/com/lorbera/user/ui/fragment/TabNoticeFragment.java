/*
 * Shows a paged, pull-to-refresh list of notices and keeps each notice's read flag in step with
 * the server and with the app's unread count. initViewsAndEvents wires the RecyclerView, adapter
 * and PullRefreshAndLoadMoreHelper, then starts page 1. The helper calls back into loadData for
 * each page, and loadData reports success or failure back to it. Item clicks, deletions and
 * incoming events change the adapter's list in place. Any change to a notice that was unread posts
 * EVENTCODE_MESSAGE_UNREAD_COUNT_CHANGED, so other screens can recount.
 */
package com.lorbera.user.ui.fragment;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SwipeItemLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiMessage;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.NoticeAndMsgModel;
import com.lorbera.user.model.NoticeAndMsgResultModel;
import com.lorbera.user.ui.activity.message.NoticeDetailActivity;
import com.lorbera.user.ui.adapter.NoticeAdapter;
import com.lorbera.user.utils.MessageHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TabNoticeFragment extends BaseLazyFragment {

    private PullRefreshAndLoadMoreHelper<NoticeAdapter> mPLHelper;
    private NoticeAdapter mAdapter;
    /**
     * Page size sent to the server and also handed to the helper with the server total on each
     * successful load.
     */
    private int PAGE_SIZE = 10;
    /**
     * Type value sent with delete requests; it is not changed anywhere in this class.
     */
    private int msgType = 0;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_tab_notice;
    }

    @Override
    protected void initViewsAndEvents() {
        MultiStateView multiStateView = (MultiStateView) $(R.id.multiStateView);
        PtrFrameLayout ptrFrame = (PtrFrameLayout) $(R.id.ptrFrame);
        RecyclerView recyclerView = (RecyclerView) $(R.id.recyclerview_notice);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));
        // Registers the list with the refresh frame's touch-slop handling, so vertical scrolls
        // inside the list are told apart from pull gestures.
        ptrFrame.addUseLazyPapingTouchSlopView(recyclerView);

        mAdapter = new NoticeAdapter(this);
        mAdapter.setOnItemClickListener(onItemClickListener);
        // The helper owns paging: it asks for a page through loadListData, and loadData answers it
        // through loadingSuccessByTotalCount or loadingFail.
        mPLHelper = new PullRefreshAndLoadMoreHelper<NoticeAdapter>(mContext, recyclerView, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadData(page);
                TLog.i(TAG_LOG, "initViewsAndEvents -- loadListData ...");
            }

            @Override
            public boolean checkCanDoRefresh() {
                // Pull-to-refresh is allowed at all times.
                return true;
            }
        });
        mPLHelper.addPullToRefrensh(ptrFrame);
        // The empty layout must be set on the state view before the helper takes it over for its
        // first-load and failure states.
        multiStateView.setViewForState(R.layout.layout_view_empty, MultiStateView.VIEW_STATE_EMPTY);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();
        mPLHelper.loadingStart(1);
    }


    private void loadData(int page) {
        TLog.i(TAG_LOG, "loadData ... page :" + page);
        // Each page result goes back to the helper, so loadData keeps no paging state of its own.
        ApiMessage.getNoticeList234(mContext, 0, null, page, PAGE_SIZE, new ApiBase.ResponseModel<NoticeAndMsgResultModel>() {
            @Override
            public void onSuccess(NoticeAndMsgResultModel data) {
                mPLHelper.loadingSuccessByTotalCount(data.getList(), data.getTotal(), PAGE_SIZE);
            }

            @Override
            public void onFailure(String code, String msg) {
                mPLHelper.loadingFail(msg);
            }
        });
    }

    private NoticeAdapter.OnItemClickListener onItemClickListener = new NoticeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The detail screen opens on every click. The read update below runs only for an
            // unread notice, so a second click posts no further unread-count event.
            NoticeAndMsgModel model = mAdapter.getList().get(position);
            Intent intent = new Intent(mContext, NoticeDetailActivity.class);
            intent.putExtra("noticeModel", model);
            startActivity(intent);
            if (model.getIf_read() == 0) {
                // The local flag and the row are updated at once, before MessageHelper reports the
                // read, so the list changes without waiting for a reload.
                model.setIf_read(1);
                mAdapter.dataSetChangeItemChanged(position);
                MessageHelper.setMessageReaded(mContext, model.getId(), 0);
                EventBus.getDefault().post(new EventCenter(UserEventConstants.EVENTCODE_MESSAGE_UNREAD_COUNT_CHANGED));
            }
        }
    };


    /**
     * 删除事件通知
     */
    public void deleteMessage(int position) {
        // The model is captured before the async call, so the item that is removed later is this
        // object even if positions have shifted in the meantime.
        NoticeAndMsgModel noticeModel = mAdapter.getList().get(position);
        mDialog.showLoadingDialog();
        ApiMessage.deleteMessage(mContext, noticeModel.getId(), msgType, new ApiBase.ResponseModel() {

            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                // Removal is by object, not by index, for the same reason.
                mAdapter.getList().remove(noticeModel);
                mAdapter.dataSetChange();
                // Deleting an unread notice lowers the unread count, so listeners are told;
                // deleting a read one changes nothing they show.
                if (noticeModel.getIf_read() == 0) {
                    EventBus.getDefault().post(new EventCenter(UserEventConstants.EVENTCODE_MESSAGE_UNREAD_COUNT_CHANGED));
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        switch (eventCenter.getEventCode()) {
            case BaseEventConstants.EVENTCODE_RECEIVE_NOTICE_FROM_PUSH:
                // A push notice reloads the list from page 1 only when its data equals 0.
                if ((Integer) eventCenter.getData() == 0) {
                    mPLHelper.resetView();
                    mPLHelper.loadingStart(1);
                }
                break;

            case UserEventConstants.EVENTCODE_MESSAGE_UPDATE_LEFT_MESSAGE:
                refreshList();
                break;
        }
    }

    public void refreshList(){
        // The helper is reset before loading page 1, so the reload replaces the list instead of
        // appending to it.
        mPLHelper.resetView();
        mPLHelper.loadingStart(1);
    }

    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }

    /**
     * Marks every loaded notice as read, in memory only, and redraws the list. It returns early if
     * the views are not set up yet or the list is empty.
     */
    public void setAllNoticeReaded() {
        if (mAdapter == null) {
            return;
        }
        List<NoticeAndMsgModel> list = mAdapter.getList();
        if (list == null || list.size() == 0) {
            return;
        }

        for (NoticeAndMsgModel noticeAndMsgModel : list) {
            if (noticeAndMsgModel.getIf_read() != 1) {
                noticeAndMsgModel.setIf_read(1);
            }
        }
        mAdapter.dataSetChange();
    }
}
