/*
 * Message list whose empty-view text depends on the type: 11 shows no likes, 12 shows no comments,
 * and any other type shows no favorites. It builds the adapter and the paging helper on top of the
 * views bound by the base class, starts loading page 1, and at the same time asks the server to
 * mark the whole type read. Taps and swipe deletes go to the base handlers. Reply taps open a
 * bottom-sheet comment editor that keeps an unsent draft in inputText between openings.
 */
package com.lorbera.user.ui.activity.message;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiMessage;
import com.lorbera.user.api.ApiOther;
import com.lorbera.user.model.InsertModel;
import com.lorbera.user.model.NoticeAndMsgModel;
import com.lorbera.user.ui.adapter.MsgTopListAdapter;

import java.util.List;
import java.util.Map;

public class MsgTopListActivity extends BaseMsgListActivity {
    public static final String PARAM_KEY_NEWS_ID = "headlineId";
    public static final String PARAM_KEY_NEWS_COMMENT_ID = "commentId";

    /**
     * Draft text shared by every editor opened from this screen; it is cleared only when a comment
     * is sent.
     */
    private String inputText;
    private TextView tv_empty_msg;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_msg_top_list;
    }

    @Override
    protected void initViewsAndEvents() {
        // This must run first, because it binds the multiStateView, ptrFrame and mRecyclerview
        // that the code below uses.
        super.initViewsAndEvents();

        tv_empty_msg = (TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.tv_empty_msg);
        if (msgType == 11) {
            tv_empty_msg.setText("暂无点赞");
        } else if (msgType == 12) {
            tv_empty_msg.setText("暂无评论");
        } else {
            tv_empty_msg.setText("暂无收藏");
        }
        // mAdapter and mPLHelper are assigned here because the base class relies on both for
        // loading, clicks, deletes and mark-all-read.
        mAdapter = new MsgTopListAdapter(mContext, msgType);
        ((MsgTopListAdapter) mAdapter).setOnItemClickListener(new MsgTopListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                handleItemClick(position);
            }

            @Override
            public void onItemDelete(int position) {
                deleteMessage(position);
            }

            @Override
            public void onItemTalk(int position) {
                onTalkWithOther(position);
            }
        });
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {

            @Override
            public void loadListData(int page) {
                loadData(page);
            }

            @Override
            public boolean checkCanDoRefresh() {
                // Pull-to-refresh is always allowed.
                return true;
            }
        });
        mPLHelper.addPullToRefrensh(ptrFrame); // 添加下拉刷新
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView); // 设置首次进入页面loading以及失败时默认视图
        mPLHelper.addLoadMoreView(); // 添加加载更多
        // Loading is asynchronous, so the mark-read request below goes out before page 1 has
        // arrived.
        mPLHelper.loadingStart(1); // 开始加载，并指定页索引

        // 进入页面即将此类消息全部设为已读
        ApiMessage.setAllReaded(mContext, msgType, new ApiBase.ResponseModel<Object>() {
            @Override
            public void onSuccess(Object o) {
                mDialog.closeDialog();
                if (mAdapter == null) return; // 切换到其他页面
                List list = mAdapter.getList();
                if (list == null || list.size() == 0) return;
                List<NoticeAndMsgModel> modelList = list;
                for (NoticeAndMsgModel noticeAndMsgModel : modelList) {
                    if (noticeAndMsgModel.getIf_read() != 1) {
                        noticeAndMsgModel.setIf_read(1);
                    }
                }
                // 全部置为已读 【此页面全部数据】，finish页面的时候用
                mAdapter.dataSetChange();

                hasReadCount = BaseMsgListActivity.COUNT_TAG_ALL_READED;
            }

            @Override
            public void onFailure(String s, String errorMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errorMsg);
            }
        });
    }

    /**
     * 评论---回复别人
     */
    private void onTalkWithOther(int position) {
        NoticeAndMsgModel model = (NoticeAndMsgModel) mAdapter.getList().get(position);
        Map<String, String> params_map = model.getParams_map();
        // Without params_map there is nothing to reply to; when it lacks the headlineId key, both
        // ids passed are null. The item title is passed as the name.
        if (params_map == null) return;
        showFullScreenDialog(params_map.containsKey(PARAM_KEY_NEWS_ID) ? params_map.get(PARAM_KEY_NEWS_ID) : null, params_map.containsKey(PARAM_KEY_NEWS_ID) ? params_map.get(PARAM_KEY_NEWS_COMMENT_ID) : null, model.getTitle());
    }

    /**
     * showFullScreenDialog 弹出编辑框
     */
    public void showFullScreenDialog(final String newsId, final String commentId, final String name) {
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext(), R.style.BottomSheetEdit);
        View commentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bottom_comment, null);
        final EditText editContent = (EditText) commentView.findViewById(R.id.et_input);
        final Button bt_send = (Button) commentView.findViewById(R.id.bt_send);
        dialog.setContentView(commentView);
        // A kept draft reopens with the cursor at its end and send enabled; with no draft, the
        // hint shows and send starts disabled.
        if (TextUtils.isEmpty(inputText)) {
            editContent.setHint("说点什么吧");
            bt_send.setEnabled(false);
            bt_send.setBackground(getResources().getDrawable(R.drawable.corner_btn_normal_gray));
        } else {
            editContent.setText(inputText);
            editContent.setSelection(inputText.length());
            bt_send.setEnabled(true);
            bt_send.setBackground(getResources().getDrawable(R.drawable.corner_btn_normal));
        }
        // 输入框获取焦点
        editContent.requestFocus();
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any text change enables send, even deleting down to blanks, so whitespace-only
                // input is rejected here.
                if (TextUtils.isEmpty(editContent.getText().toString().trim())) {
                    Toast.makeText(getContext(), "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                addSecondComment(editContent.getText().toString(), newsId, commentId, name);
                // The draft is cleared as soon as the request is sent, so the next editor opens
                // empty.
                inputText = "";
                dialog.dismiss();
            }
        });

        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                bt_send.setEnabled(true);
                bt_send.setBackground(getResources().getDrawable(R.drawable.corner_btn_normal));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saving every edit keeps the draft when the sheet is dismissed without sending;
                // typing hi and closing reopens the editor with hi.
                inputText = s.toString();
            }
        });
        dialog.show();
    }

    private void addSecondComment(String content, String newsId, String commentId, String name) {
        mDialog.showLoadingDialog();
        ApiOther.commentInsert(mContext, newsId, commentId, content, name, new ApiBase.ResponseModel<InsertModel>() {
            @Override
            public void onSuccess(InsertModel news) {
                mDialog.closeDialog();
                // Success only hides the keyboard; the list is not reloaded.
                KeyboardUtil.hideSoftKeyboard(MsgTopListActivity.this);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                mDialog.closeDialog();
                mToast.showMessage(errorMsg);
            }
        });
    }

}
