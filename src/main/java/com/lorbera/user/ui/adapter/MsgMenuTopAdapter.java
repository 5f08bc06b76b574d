/*
 * Shows a list of message categories, each with a name, an icon and an unread badge, taken from
 * the list passed to the constructor. The adapter keeps the caller's list object itself, so later
 * edits by the caller appear only after a notify call on this adapter. Taps on any row go to one
 * optional listener as the row's adapter position.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.MsgTypeModel;

import java.util.List;

public class MsgMenuTopAdapter extends RecyclerView.Adapter<MsgMenuTopAdapter.ItemViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<MsgTypeModel> msgTypes;

    public MsgMenuTopAdapter(Context mContext, List<MsgTypeModel> msgTypes) {
        this.mContext = mContext;
        this.msgTypes = msgTypes;
        this.mLayoutInflater = LayoutInflater.from(mContext);

    }

    /**
     * Null until setmOnItemClickListener is called. While it is null, the holder's click handler
     * does nothing.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public MsgMenuTopAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_msg_menu_top, parent, false);
        MsgMenuTopAdapter.ItemViewHolder holder = new MsgMenuTopAdapter.ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MsgMenuTopAdapter.ItemViewHolder holder, int position) {
        MsgTypeModel model = msgTypes.get(position);
        // A null type name is shown as an empty string.
        holder.tv_msg_type_name.setText(model.getTypeName() == null ? "" : model.getTypeName());
        // The icon is loaded from the model's icon value, with ic_default_empty_spuare passed to
        // the loader as the placeholder drawable.
        ImageLoaderHelper.displayImage(mContext, model.getIcon(), holder.iv_msg_type_icon, R.drawable.ic_default_empty_spuare);
        Integer count = model.getCount();
        // Badge rule: a null, zero or negative count hides the badge, 1 to 99 shows the number,
        // and anything above 99 shows "...". For example, 5 shows "5" and 150 shows "...". Both
        // branches set the visibility, so a recycled holder never keeps the badge state of an
        // earlier row.
        if (count != null && count > 0) {
            holder.tv_msg_num.setVisibility(View.VISIBLE);
            if (count > 99) {
                holder.tv_msg_num.setText("...");
            } else {
                holder.tv_msg_num.setText(String.valueOf(count));
            }
        } else {
            holder.tv_msg_num.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return msgTypes.size();
    }


    /**
     * Looks up the three views once for each inflated row and installs the click handler here
     * rather than in onBindViewHolder. Each row therefore has one handler, which reads its
     * position only when it is tapped.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_msg_type_name, tv_msg_num;
        ImageView iv_msg_type_icon;

        public ItemViewHolder(View view) {
            super(view);
            tv_msg_type_name = (TextView) view.findViewById(R.id.tv_msg_type_name);
            tv_msg_num = (TextView) view.findViewById(R.id.tv_msg_num);
            iv_msg_type_icon = (ImageView) view.findViewById(R.id.iv_msg_type_icon);

            //点击监听
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getAdapterPosition is read at tap time, so the listener gets the row's
                        // current index even if insertions or removals moved it after binding.
                        // While a layout is pending it may be RecyclerView.NO_POSITION.
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });

        }
    }
}
