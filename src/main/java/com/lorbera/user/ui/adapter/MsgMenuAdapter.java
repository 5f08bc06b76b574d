/*
 * Shows message categories as a menu of icon, name and unread-count badge, and reports taps by
 * adapter position to an optional listener. The list given to the constructor is kept by reference
 * and read directly for binding and item count. It must be non-null, and the caller must notify
 * the adapter after changing it.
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

public class MsgMenuAdapter extends RecyclerView.Adapter<MsgMenuAdapter.ItemViewHolder>  {

    /**
     * Held by reference and never copied or replaced, since there is no setter. Updates go through
     * the caller's list object plus a notify call.
     */
    private List<MsgTypeModel> msgTypes;
    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private MsgMenuAdapter.OnItemClickListener mOnItemClickListener = null;

    public MsgMenuAdapter(Context context, List<MsgTypeModel> msgTypes) {
        this.mContext = context;
        this.msgTypes = msgTypes;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setmOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_msg_menu, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        MsgTypeModel msgTypeModel = msgTypes.get(position);
        // ic_default_empty_spuare is passed as the image helper's default resource for this icon.
        ImageLoaderHelper.displayImage(mContext, msgTypeModel.getIcon(), holder.iv_msg_type_icon, R.drawable.ic_default_empty_spuare);
        holder.tv_msg_type_name.setText(msgTypeModel.getTypeName() == null ? "" : msgTypeModel.getTypeName());
        Integer count = msgTypeModel.getCount();
        // A null or non-positive count hides the badge, 1 to 99 show the number, and anything
        // above 99 shows "..." (99 shows "99", 100 shows "..."). Testing null first avoids
        // unboxing a null Integer.
        if (count != null && count > 0) {
            holder.tv_msg_num.setVisibility(View.VISIBLE);
            if (count > 99) {
                holder.tv_msg_num.setText("...");
            } else  {
                holder.tv_msg_num.setText(String.valueOf(count));
            }
        } else {
            holder.tv_msg_num.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the constructor's list directly, so a null list would throw here.
        return msgTypes.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tv_msg_type_name, tv_msg_num;
        ImageView iv_msg_type_icon;

        public ItemViewHolder(View itemView) {
            super(itemView);

            tv_msg_type_name = (TextView) itemView.findViewById(R.id.tv_msg_type_name);
            tv_msg_num = (TextView) itemView.findViewById(R.id.tv_msg_num);
            iv_msg_type_icon = (ImageView) itemView.findViewById(R.id.iv_msg_type_icon);

            // The listener is attached once per inflated view. Taps before setmOnItemClickListener
            // is called are ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // The position is read at tap time and can be RecyclerView.NO_POSITION
                        // (-1) while an update is pending.
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
