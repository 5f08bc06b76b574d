/*
 * Shows the message centre: a row of top message types in a grid and a vertical list of other
 * types, both filled from one server call to ApiMessage.getMessageTypeList. The combined list of
 * types is also saved to UserPreferences. Tapping a type opens its message list for a result, and
 * onActivityResult subtracts the read count that screen returns from that type's unread badge and
 * from the global unread counter. A push-notice event reloads both lists, and a banner links to
 * the system notification settings when notifications are off.
 */
package com.lorbera.user.ui.activity.message;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.NotificationUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiMessage;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.MsgTypeModel;
import com.lorbera.user.model.MsgTypeResultModel;
import com.lorbera.user.ui.adapter.MsgMenuAdapter;
import com.lorbera.user.ui.adapter.MsgMenuTopAdapter;
import com.lorbera.user.utils.MessageHelper;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 消息类的页面
 * */
public class NewMsgActivityActivity extends BaseActivity {

    private RecyclerView recyclerView, recyclerViewTop;
    private RelativeLayout rl_open_notifica;
    /**
     * Bound to msgTypeList by reference, so it only sees data changes through the in-place
     * clear/addAll plus notifyDataSetChanged.
     */
    private MsgMenuAdapter mAdapter;
    /**
     * Recreated on every successful load by setTopAdapter, so it is null until the top list has
     * been non-empty at least once.
     */
    private MsgMenuTopAdapter mTopAdapter;

    /**
     * Backing lists are filled in place rather than replaced, because the adapters and
     * onActivityResult hold and search these exact instances.
     */
    private List<MsgTypeModel> msgTypeListTop = new ArrayList<>();
    private List<MsgTypeModel> msgTypeList = new ArrayList<>();

    /**
     * Request codes tell onActivityResult which list (and which adapter) the returned type id
     * belongs to: 100 for the main list, 101 for the top grid.
     */
    public static final int REQUEST_CODE_TO_LIST = 100;
    public static final int REQUEST_CODE_TO_LIST_2 = 101;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_new_msg_activity;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("消息", true);
        mTitleBarView.setBackgroundResource(R.color.title_bar_color_msg);
        mTitleBarView.setDivingLineVisibility(View.GONE);

        rl_open_notifica = $(R.id.rl_open_notifica);
        recyclerViewTop = $(R.id.recyclerview_top);
        recyclerView = $(R.id.recyclerview_msg);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        mAdapter = new MsgMenuAdapter(mContext, msgTypeList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setmOnItemClickListener(new MsgMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                // Targets the list screen by an intent action string rather than a class; the
                // model must be Serializable for the extra.
                intent.setAction("com.sx.kaixinhu.MsgListActivity");
                intent.putExtra("msg_model", (Serializable) msgTypeList.get(position));
                startActivityForResult(intent,REQUEST_CODE_TO_LIST);
            }
        });

        rl_open_notifica.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                NotificationUtil.gotoSet(mContext);
            }
        });

        // Runs after the adapter is attached so the first response can notify it.
        getMsgTypeList();
        isGoneNotifica();
    }

    /**
     * Shows the banner only while notifications are disabled for the app; this is checked once,
     * when the views are set up.
     */
    private void isGoneNotifica() {
        if (!NotificationUtil.isNotificationEnabled(mContext)) {
            rl_open_notifica.setVisibility(View.VISIBLE);
        }else {
            rl_open_notifica.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        if(eventCenter.getEventCode() == BaseEventConstants.EVENTCODE_RECEIVE_NOTICE_FROM_PUSH){
            // The event data is unboxed as an int; 0 means no reload, and any other value
            // refetches the type lists.
            int flag = (int) eventCenter.getData();
            if(flag!=0){
                updateMsgTypeList();
            }
        }
    }

    private void updateMsgTypeList() {
        getMsgTypeList();
    }

    /**
     * 获取消息类型列表
     * */
    private void getMsgTypeList() {
        // Each call shows a loading dialog that both callbacks close, so a push-triggered refresh
        // also blocks the screen briefly.
        mDialog.showLoadingDialog();
        ApiMessage.getMessageTypeList(mContext, new ApiBase.ResponseModel<MsgTypeResultModel>() {
            @Override
            public void onSuccess(MsgTypeResultModel data) {
                mDialog.closeDialog();
                // These locals shadow the fields of the same name, so the field copies are reached
                // through NewMsgActivityActivity.this.
                List<MsgTypeModel> msgTypeListTop = data.getTypeList1();
                if(msgTypeListTop!=null&&msgTypeListTop.size()>0){
                    NewMsgActivityActivity.this.msgTypeListTop.clear();
                    NewMsgActivityActivity.this.msgTypeListTop.addAll(msgTypeListTop);
                    setTopAdapter();
                    recyclerViewTop.setVisibility(View.VISIBLE);
                }else{
                    // An empty or missing top list hides the grid but leaves the old field
                    // contents in place.
                    recyclerViewTop.setVisibility(View.GONE);
                }

                List<MsgTypeModel> msgTypeList = data.getTypeList0();
                // When the main list comes back empty, the previous entries are kept and the
                // adapter is not notified.
                if(msgTypeList!=null&&msgTypeList.size()>0){
                    NewMsgActivityActivity.this.msgTypeList.clear();
                    NewMsgActivityActivity.this.msgTypeList.addAll(msgTypeList);
                    mAdapter.notifyDataSetChanged();
                }

                //保存到本地
                ArrayList<MsgTypeModel> allMsgTypeModel = new ArrayList<>();
                if (msgTypeList != null && msgTypeList.size() > 0) {
                    allMsgTypeModel.addAll(msgTypeList);
                }
                if (msgTypeListTop != null && msgTypeListTop.size() > 0) {
                    allMsgTypeModel.addAll(msgTypeListTop);
                }
                UserPreferences.setMsgTypeList(allMsgTypeModel);
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    private void setTopAdapter(){
        // The span count equals the number of top types, so they all fit in one row; with 4 types
        // the grid has 4 columns. The adapter is rebuilt each time so the span count matches the
        // new size.
        recyclerViewTop.setLayoutManager(new GridLayoutManager(mContext,msgTypeListTop.size()));
        mTopAdapter = new MsgMenuTopAdapter(mContext, msgTypeListTop);
        recyclerViewTop.setAdapter(mTopAdapter);
        mTopAdapter.setmOnItemClickListener(new MsgMenuTopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MsgTypeModel msgTypeModel = msgTypeListTop.get(position);
                Intent intent = new Intent();
                intent.setClass(mContext, MsgTopListActivity.class);
                intent.putExtra("msg_model", msgTypeModel);
                startActivityForResult(intent,REQUEST_CODE_TO_LIST_2);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result that carries data can change the badges.
        if(resultCode != RESULT_OK || data == null){
            return;
        }

        if(requestCode == REQUEST_CODE_TO_LIST || requestCode == REQUEST_CODE_TO_LIST_2){
            int msgTypeId = data.getIntExtra("msg_type",-1);
            // Zero, a negative value, or a missing extra (default -1) means nothing was read, so
            // the badges stay as they are.
            int hasReadCount = data.getIntExtra("hasReadCount",-1);
            if(hasReadCount<=0){
                return;
            }

            boolean isMsgType2 = requestCode == REQUEST_CODE_TO_LIST_2;
            List<MsgTypeModel> msgTypes = isMsgType2 ? msgTypeListTop : msgTypeList;
            MsgTypeModel typeMsgItem = null;
            // Matches by the model's type field, not by list position; if no entry has that type,
            // nothing changes.
            for(MsgTypeModel msgType : msgTypes){
                int type = msgType.getType();
                if(type == msgTypeId){
                    typeMsgItem = msgType;
                    break;
                }
            }

            if(typeMsgItem == null){
                return;
            }

            Integer unreadCount = typeMsgItem.getCount();
            // The all-read tag stands for every unread message of this type. Example: a badge of 5
            // with the tag gives hasReadCount 5, and the badge goes to 0.
            if(hasReadCount == BaseMsgListActivity.COUNT_TAG_ALL_READED){
                hasReadCount = unreadCount;
            }
            // Example: a badge of 5 and hasReadCount 2 leaves 3.
            typeMsgItem.setCount(unreadCount-hasReadCount);
            if(!isMsgType2){
                mAdapter.notifyDataSetChanged();
            }else{
                mTopAdapter.notifyDataSetChanged();
            }
            // The same amount is taken off the global unread count, and the event lets other
            // screens refresh their totals.
            MessageHelper.addRightMessageUnreadCounty(-hasReadCount);
            EventBus.getDefault().post(new EventCenter(UserEventConstants.EVENTCODE_MESSAGE_UNREAD_COUNT_CHANGED));
        }
    }

    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adds top and bottom space only around the item at adapter position 0; every other
            // item gets no offset.
            if(parent.getChildLayoutPosition(view)==0){
                outRect.top = space;
                outRect.bottom = space;
            }
        }
    }
}
