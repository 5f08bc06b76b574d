/*
 * Binds notice and message entries from the list held by the framework BaseAdapter into rows that
 * show a title, time, action text, avatar, unread marker and content. The msgType given to the
 * constructor picks one layout for every row. Type 11 puts the content in the like-content block.
 * Type 12 shows plain content and a talk button. Any other type shows plain content only when it
 * is non-empty. Row, delete and talk taps each go to a separate method of one optional listener,
 * along with the adapter position at tap time.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.NoticeAndMsgModel;

public class MsgTopListAdapter extends BaseAdapter<NoticeAndMsgModel, MsgTopListAdapter.MyViewHolder> {
    private String TAG = "MsgTopListAdapter";
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Set only in the constructor and read on every bind to pick the row layout. With no setter, a
     * different type needs a new adapter.
     */
    private int msgType;

    public MsgTopListAdapter(Context mContext, int type) {
        super(mContext);
        this.mContext = mContext;
        this.msgType = type;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Three callbacks, each given the adapter position: one for a tap on the whole row, one for
     * the talk button and one for the delete button.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemTalk(int position);

        void onItemDelete(int position);
    }

    /**
     * Null until setOnItemClickListener is called. Every click handler checks for null, so taps
     * before then are ignored.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_msg_top, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Rows are read from the list kept by BaseAdapter. This class does not store the list
        // itself.
        NoticeAndMsgModel model = getList().get(position);
        // Null or empty text fields are set to "", so a recycled row never keeps the text of the
        // entry it showed before.
        holder.tv_user_name.setText(TextUtils.isEmpty(model.getTitle()) ? "" : model.getTitle());
        holder.tv_msg_time.setText(TextUtils.isEmpty(model.getCreatedOn()) ? "" : model.getCreatedOn());
        holder.tv_action.setText(TextUtils.isEmpty(model.getAction()) ? "" : model.getAction());
        ImageLoaderHelper.displayImage(mContext, model.getImageUrl(), holder.iv_user_head, R.drawable.default_user_head);
        // The unread marker shows when if_read is null or 0 and hides for any other value. For
        // example, 1 hides it.
        Integer ifRead = model.getIf_read();
        if (ifRead == null || ifRead == 0) {
            holder.tv_read_status.setVisibility(View.VISIBLE);
        } else {
            holder.tv_read_status.setVisibility(View.GONE);
        }
        // Every branch sets the visibility of each content view it uses, so a holder recycled from
        // any earlier layout draws correctly.
        if (msgType == 11) {
            holder.tv_msg_content.setVisibility(View.GONE);
            holder.ll_msg_like_content.setVisibility(View.VISIBLE);
            holder.tv_talk.setVisibility(View.GONE);
            // In the type 11 layout the content goes into tv_msg_like_content, and tv_msg_content
            // stays hidden.
            holder.tv_msg_like_content.setText(model.getContent());
        } else if (msgType == 12) {
            holder.tv_msg_content.setVisibility(View.VISIBLE);
            holder.ll_msg_like_content.setVisibility(View.GONE);
            holder.tv_talk.setVisibility(View.VISIBLE);
            holder.tv_msg_content.setText(model.getContent());
        } else {
            holder.ll_msg_like_content.setVisibility(View.GONE);
            holder.tv_talk.setVisibility(View.GONE);
            // For other types, the content line is hidden when there is no content, so no blank
            // gap is left in the row.
            if (TextUtils.isEmpty(model.getContent())) {
                holder.tv_msg_content.setVisibility(View.GONE);
            } else {
                holder.tv_msg_content.setVisibility(View.VISIBLE);
                holder.tv_msg_content.setText(model.getContent());
            }
        }
    }

    /**
     * Finds every view once per inflated row and attaches the three click handlers here, so
     * binding never adds more listeners. tv_delete is found by the id tv_notice_delete.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_user_name, tv_msg_time, tv_msg_content, tv_action, tv_read_status,
                tv_msg_like_content, tv_delete, tv_talk;
        ImageView iv_user_head;
        LinearLayout ll_msg_like_content;
        LinearLayout ll_msg_item;

        public MyViewHolder(View view) {
            super(view);
            //消息列表item
            ll_msg_like_content = (LinearLayout) view.findViewById(R.id.ll_msg_like_content);
            tv_msg_like_content = (TextView) view.findViewById(R.id.tv_msg_like_content);

            tv_talk = (TextView) view.findViewById(R.id.tv_talk);
            ll_msg_item = (LinearLayout) view.findViewById(R.id.ll_msg_item);
            iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);
            tv_read_status = (TextView) view.findViewById(R.id.tv_read_status);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            tv_msg_time = (TextView) view.findViewById(R.id.tv_msg_time);
            tv_msg_content = (TextView) view.findViewById(R.id.tv_msg_content);
            tv_action = (TextView) view.findViewById(R.id.tv_action);
            tv_delete = (TextView) view.findViewById(R.id.tv_notice_delete);

            //点击监听
            ll_msg_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });

            //删除点击监听
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemDelete(getAdapterPosition());
                    }
                }
            });

            //对话点击监听
            tv_talk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemTalk(getAdapterPosition());
                    }
                }
            });
        }
    }
}
