/*
 * Searches notices by keyword and shows paged results, with pull-to-refresh and load-more handled
 * by PullRefreshAndLoadMoreHelper. A search submitted from the keyboard resets the helper and
 * starts again at page 1, and each page request goes through loadData using the last submitted
 * text. Opening an unread result marks it read locally and on the server and broadcasts an
 * unread-count change. Leaving then returns RESULT_OK, so the calling screen knows its counts are
 * stale.
 */
package com.lorbera.user.ui.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SwipeItemLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiMessage;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.NoticeAndMsgModel;
import com.lorbera.user.model.NoticeAndMsgResultModel;
import com.lorbera.user.ui.adapter.NoticeAdapter;
import com.lorbera.user.utils.MessageHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NoticeSearchActivity extends BaseActivity {

    /**
     * Type 0 is sent with both the search request and the delete request.
     */
    private int msgType = 0;//搜索公告使用
    /**
     * Set once any unread notice is opened; both exit paths read it to decide whether to return
     * RESULT_OK.
     */
    private boolean unreadNoticeCountChanged;//检测未读公告数是否改变了

    private EditText et_search;
    private MultiStateView multiStateView;
    private PtrFrameLayout ptrFrame;
    private RecyclerView mRecyclerview;
    private NoticeAdapter mAdapter;
    private PullRefreshAndLoadMoreHelper<NoticeAdapter> mPLHelper;
    /**
     * Holds the last submitted query, so refresh and load-more keep searching the same text even
     * if the box has been edited since.
     */
    private String searchTxt;
    /**
     * The page size is passed both to the request and to the helper's last-page check, so the two
     * must agree.
     */
    private int PAGE_SIZE = 15;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.notice_search_layout;
    }

    @Override
    protected void initViewsAndEvents() {
        et_search = findViewById(R.id.et_search);
        multiStateView =$(R.id.multiStateView);
        ptrFrame = $(R.id.ptrFrame);
        mRecyclerview = $(R.id.recyclerview_notice);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerview.setLayoutManager(manager);
        mRecyclerview.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(NoticeSearchActivity.this.getContext()));
        mAdapter = new NoticeAdapter(this, true);
        mAdapter.setOnItemClickListener(new NoticeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                NoticeAndMsgModel noticeAndMsgModel = mAdapter.getList().get(position);
                Intent intent = new Intent(mContext, NoticeDetailActivity.class);
                intent.putExtra("noticeModel", noticeAndMsgModel);
                startActivity(intent);

                // Only unread items change state, so opening the same notice twice does not lower
                // the unread count twice.
                if (noticeAndMsgModel.getIf_read() == 0) {
                    noticeAndMsgModel.setIf_read(1);
                    mAdapter.dataSetChangeItemChanged(position);
                    // The local item is marked read and redrawn right away; the server update goes
                    // through MessageHelper.
                    MessageHelper.setMessageReaded(mContext, noticeAndMsgModel.getId(), 0);

                    EventBus.getDefault().post(new EventCenter(UserEventConstants.EVENTCODE_MESSAGE_UNREAD_COUNT_CHANGED));
                    unreadNoticeCountChanged = true;
                }
            }
        });
        mPLHelper = new PullRefreshAndLoadMoreHelper(mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int index) {
                loadData(index);
                TLog.i(TAG_LOG,"initViewsAndEvents -- loadListData ...");
            }

            @Override
            public boolean checkCanDoRefresh() {
                // Pull-to-refresh is always allowed.
                return true;
            }
        });
        mPLHelper.addPullToRefrensh(ptrFrame);

        //设置无数据提示
        multiStateView.setViewForState(R.layout.empty_notice_view,MultiStateView.VIEW_STATE_EMPTY);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();
        ptrFrame.addUseLazyPapingTouchSlopView(mRecyclerview);
        initEvent();
    }

    private void initEvent() {

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchTxt = et_search.getText().toString().trim();
                    // Blank or whitespace-only input does nothing and returns false, so the
                    // keyboard stays open.
                    if(TextUtils.isEmpty(searchTxt)){
                        return false;
                    }
                    // Clears the earlier results and paging state before loading page 1 for the
                    // new query.
                    mPLHelper.resetView();
                    mPLHelper.loadingStart(1);
                    //隐藏键盘
                    KeyboardUtil.hideSoftKeyboard(NoticeSearchActivity.this);
                    return true;
                }
                return false;
            }
        });
        $(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors onBackPressed so that both ways of leaving report the change.
                if (unreadNoticeCountChanged) {
                    NoticeSearchActivity.this.setResult(RESULT_OK);
                }
                finish();
            }
        });

    }

    private void loadData(int index) {
        // Made visible on each load so the helper's loading, empty and fail states can show.
        multiStateView.setVisibility(View.VISIBLE);
        TLog.i(TAG_LOG,"loadData ... page :" + index);
        ApiMessage.getNoticeList234(mContext,msgType,searchTxt, index, PAGE_SIZE, new ApiBase.ResponseModel<NoticeAndMsgResultModel>() {
            @Override
            public void onSuccess(NoticeAndMsgResultModel data) {
                List<NoticeAndMsgModel> list = data.getList();
                // The server total and PAGE_SIZE are handed to the helper so it can tell when the
                // last page has been reached.
                mPLHelper.loadingSuccessByTotalCount(list,data.getTotal(),PAGE_SIZE);
            }
            @Override
            public void onFailure(String code, String msg) {
                mPLHelper.loadingFail(msg);
            }
        });
    }

    public void deleteMessage(final int position) {
        // The model is captured before the request so that removal on success works by reference;
        // a position could point to a different item if the list changed in the meantime.
        final NoticeAndMsgModel noticeAndMsgModel = mAdapter.getList().get(position);
        mDialog.showLoadingDialog();
        ApiMessage.deleteMessage(mContext,noticeAndMsgModel.getId(),msgType,new ApiBase.ResponseModel<Object>() {
            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                mAdapter.getList().remove(noticeAndMsgModel);
                // Only the local list changes; the unread count and unreadNoticeCountChanged are
                // left as they are.
                mAdapter.dataSetChange();
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes directly after setting the result; otherwise the default back handling runs
        // with no result set.
        if (unreadNoticeCountChanged) {
            NoticeSearchActivity.this.setResult(RESULT_OK);
            finish();
            return;
        }
        super.onBackPressed();
    }

}
