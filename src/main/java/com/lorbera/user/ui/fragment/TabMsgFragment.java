package com.lorbera.user.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiMessage;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.MsgTypeModel;
import com.lorbera.user.model.MsgTypeResultModel;
import com.lorbera.user.ui.activity.message.BaseMsgListActivity;
import com.lorbera.user.ui.activity.message.MsgTopListActivity;
import com.lorbera.user.ui.adapter.MsgMenuAdapter;
import com.lorbera.user.ui.adapter.MsgMenuTopAdapter;
import com.lorbera.user.utils.MessageHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Message tab with two lists: top types in a single-row grid, and the remaining types in a
 * vertical list below it.
 */
public class TabMsgFragment extends BaseLazyFragment {
    private MsgMenuAdapter mAdapter;
    private MsgMenuTopAdapter mTopAdapter;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewTop;
    private List<MsgTypeModel> msgTypeListTop = new ArrayList<>();
    private List<MsgTypeModel> msgTypeList = new ArrayList<>();

    /**
     * Request codes tell onActivityResult which list the opened type came from.
     */
    public static final int REQUEST_CODE_TO_LIST = 100;
    public static final int REQUEST_CODE_TO_LIST_2 = 101;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_tab_msg;
    }

    @Override
    protected void initViewsAndEvents() {
        recyclerViewTop = $(R.id.recyclerview_top);
        recyclerView = $(R.id.recyclerview_msg);
        recyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager llManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(llManager);

        SpacesItemDecoration spaceDecoration = new SpacesItemDecoration(DensityUtil.dip2px(mContext, 10));
        recyclerView.addItemDecoration(spaceDecoration);

        // The adapter holds this same list instance, so updates must clear and refill it in place
        // instead of reassigning the field.
        mAdapter = new MsgMenuAdapter(mContext, msgTypeList);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setmOnItemClickListener(new MsgMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent toMsgList = new Intent("com.sx.kaixinhu.MsgListActivity");
                MsgTypeModel selectedModel = msgTypeList.get(position);
                toMsgList.putExtra("msg_model", selectedModel);
                startActivityForResult(toMsgList,REQUEST_CODE_TO_LIST);
            }
        });
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onFirstUserVisible() {
        getMsgTypeList();
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        // Event -1001 carries an int. Any non-zero value reloads the type lists from the server.
        if (eventCenter.getEventCode() == BaseEventConstants.EVENTCODE_RECEIVE_NOTICE_FROM_PUSH) {
            int IS_INIT = (int) eventCenter.getData();
            if (IS_INIT != 0) {
                updateMsgTypeList();
            }
        }
    }

    private void getMsgTypeList() {
        mDialog.showLoadingDialog();
        ApiMessage.getMessageTypeList(mContext, new ApiBase.ResponseModel<MsgTypeResultModel>() {
            @Override
            public void onSuccess(MsgTypeResultModel resultModel) {
                mDialog.closeDialog();
                List<MsgTypeModel> list1 = resultModel.getTypeList1();
                // The top list is shown only when the server returns entries. setTopAdapter is
                // never reached with an empty list, which keeps the grid span count at least 1.
                if (list1 != null && list1.size() > 0) {
                    msgTypeListTop.clear();
                    msgTypeListTop.addAll(list1);
                    setTopAdapter();
                    recyclerViewTop.setVisibility(View.VISIBLE);
                } else {
                    recyclerViewTop.setVisibility(View.GONE);
                }

                List<MsgTypeModel> list0 = resultModel.getTypeList0();
                // An empty or null typeList0 leaves the earlier entries on screen.
                if (list0 != null && list0.size() > 0) {
                    msgTypeList.clear();
                    msgTypeList.addAll(list0);
                    mAdapter.notifyDataSetChanged();
                }
                // This local list hides the field. It stores the combined types, typeList0 first
                // and then typeList1, in the preferences.
                List<MsgTypeModel> msgTypeList = new ArrayList<>();
                if (list0 != null && list0.size() > 0) {
                    msgTypeList.addAll(list0);
                }
                if (list1 != null && list1.size() > 0) {
                    msgTypeList.addAll(list1);
                }
                UserPreferences.setMsgTypeList(msgTypeList);
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    private void setTopAdapter() {
        // One span per top type keeps every top item in a single row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, msgTypeListTop.size());
        recyclerViewTop.setLayoutManager(gridLayoutManager);
        mTopAdapter = new MsgMenuTopAdapter(mContext, msgTypeListTop);
        recyclerViewTop.setAdapter(mTopAdapter);
        mTopAdapter.setmOnItemClickListener(new MsgMenuTopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MsgTypeModel selectedModel = msgTypeListTop.get(position);
                Intent intent = new Intent();
                intent.setClass(mContext, MsgTopListActivity.class);
                intent.putExtra("msg_model", selectedModel);
                startActivityForResult(intent, REQUEST_CODE_TO_LIST_2);
            }
        });
    }

    private void updateMsgTypeList() {
        getMsgTypeList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Unread counts change only when the result is OK, carries data, and hasReadCount is
            // positive. The default -1 means nothing was reported.
            if (data != null && (requestCode == REQUEST_CODE_TO_LIST || requestCode == REQUEST_CODE_TO_LIST_2)) {
                int msgType = data.getIntExtra("msg_type", -1);
                int hasReadCount = data.getIntExtra("hasReadCount", -1);
                if (hasReadCount > 0){
                    List<MsgTypeModel> cList = (requestCode == REQUEST_CODE_TO_LIST) ? msgTypeList : msgTypeListTop;
                    for (MsgTypeModel msgTypeModel : cList) {
                        if (msgTypeModel.getType() == msgType) {
                            Integer count = msgTypeModel.getCount();
                            // The "all read" tag is replaced by the current count so the badge
                            // drops to zero. Otherwise, for example, a count of 5 with 2 read
                            // leaves 3.
                            if (hasReadCount == BaseMsgListActivity.COUNT_TAG_ALL_READED) {
                                hasReadCount = count;
                            }
                            msgTypeModel.setCount(count - hasReadCount);
                            if (requestCode == REQUEST_CODE_TO_LIST){
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mTopAdapter.notifyDataSetChanged();
                            }
                            // The global unread total drops by the same amount, and event 105 is
                            // posted so other views can update. Only the first type that matches
                            // is changed.
                            MessageHelper.addRightMessageUnreadCounty(-hasReadCount);
                            EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_MESSAGE_UNREAD_COUNT_CHANGED));
                            break;
                        }
                    }
                }
            }
        }
    }

    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the first row gets a top and bottom gap; all other rows have no offset. With
            // 10dp at a density of 3, that gap is 30px.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;
                outRect.bottom = space;
            }
        }
    }
}
