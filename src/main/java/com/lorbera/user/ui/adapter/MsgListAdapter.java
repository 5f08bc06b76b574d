/*
 * Shows notices and messages as rows with a title, time, content and an unread marker, and
 * forwards row taps and delete taps by adapter position. Items come from the framework
 * BaseAdapter's getList(), which onBindViewHolder indexes by position. Both kinds of tap go
 * through one OnItemClickListener that the host sets, and taps made before it is set are ignored.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.user.R;
import com.lorbera.user.model.NoticeAndMsgModel;

public class MsgListAdapter extends BaseAdapter<NoticeAndMsgModel, MsgListAdapter.MyViewHolder> {

    private LayoutInflater mLayoutInflater;

    /**
     * A single listener serves both the row tap and the delete tap. It stays null until
     * setOnItemClickListener is called.
     */
    private MsgListAdapter.OnItemClickListener mOnItemClickListener = null;

    public MsgListAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.mOnItemClickListener = clickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_msg, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        NoticeAndMsgModel noticeAndMsgModel = getList().get(position);
        // Null title, time and content are shown as "", so a recycled row never keeps a previous
        // item's text.
        holder.tv_msg_title.setText(noticeAndMsgModel.getTitle() == null ? "" : noticeAndMsgModel.getTitle());
        holder.tv_msg_time.setText(noticeAndMsgModel.getCreatedOn() == null ? "" : noticeAndMsgModel.getCreatedOn());
        holder.tv_msg_desc.setText(noticeAndMsgModel.getContent() != null ? noticeAndMsgModel.getContent() : "");
        Integer ifRead = noticeAndMsgModel.getIf_read();
        // A null or 0 if_read shows the unread marker, and any other value hides it, so a missing
        // read flag counts as unread. Testing null first avoids unboxing a null Integer.
        if (ifRead == null || ifRead == 0) {
            holder.iv_notice_new.setVisibility(View.VISIBLE);
        } else {
            holder.iv_notice_new.setVisibility(View.GONE);
        }
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_msg_item;
        /**
         * iv_notice_new is typed and cast as a TextView, so the layout must declare that id as a
         * TextView or a subclass of it.
         */
        TextView tv_msg_title, tv_msg_time, tv_msg_desc,
               tv_delete, iv_notice_new;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_msg_item = (LinearLayout) itemView.findViewById(R.id.ll_msg_item);
            tv_msg_title = (TextView) itemView.findViewById(R.id.tv_msg_title);
            tv_msg_time = (TextView) itemView.findViewById(R.id.tv_msg_time);
            tv_msg_desc = (TextView) itemView.findViewById(R.id.tv_msg_desc);
            // The field tv_delete is bound to the layout id tv_notice_delete.
            tv_delete = (TextView) itemView.findViewById(R.id.tv_notice_delete);
            iv_notice_new = (TextView) itemView.findViewById(R.id.iv_notice_new);

            // The row tap is bound to ll_msg_item rather than to itemView.
            ll_msg_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // getAdapterPosition is read at tap time, so it reflects changes made
                        // since binding. It can be RecyclerView.NO_POSITION (-1) while an update
                        // is pending, and that value is passed on unchanged.
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });

            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemDelete(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * The host callback for both actions, with positions that index the adapter's current list. On
     * delete, the adapter neither removes the item nor notifies itself, so the host does both.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemDelete(int position);
    }
}
