/*
 * Shows a list of CameraVipTypeModel items, one row each with the plan name and an optional
 * concession line. A tap on a row passes its current adapter position to the listener set by the
 * caller.
 */
package com.sx.kaixinhu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sx.kaixinhu.R;
import com.sx.kaixinhu.model.CameraVipTypeModel;

import java.util.List;

/**
 * 免费额度用完弹窗里的 VIP 套餐列表，点击一项即选择该套餐。
 */
public class LookmeChagesFreeOverAdapter extends RecyclerView.Adapter<LookmeChagesFreeOverAdapter.ItemViewHolder> {

    /**
     * Held by reference from the constructor and never replaced here, so the caller must notify
     * the adapter after changing the list; a null list shows zero rows.
     */
    private List<CameraVipTypeModel> vipTypes;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener onItemClickListener = null;

    public LookmeChagesFreeOverAdapter(Context context, List<CameraVipTypeModel> vipTypes) {
        mLayoutInflater = LayoutInflater.from(context);
        this.vipTypes = vipTypes;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.item_lookme_charges_free_over, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // position is always within 0 to getItemCount() - 1, so get cannot go out of range when
        // the list is unchanged.
        CameraVipTypeModel vipType = vipTypes.get(position);
        holder.tv_name.setText(vipType.getNameInfo());
        // 没有优惠文案时不占位置
        if (TextUtils.isEmpty(vipType.getConcessionCopy())) {
            // GONE removes the space entirely. The VISIBLE in the else branch is needed because a
            // recycled holder may come from a row whose concession was hidden.
            holder.tv_concession.setVisibility(View.GONE);
        } else {
            holder.tv_concession.setVisibility(View.VISIBLE);
            holder.tv_concession.setText(vipType.getConcessionCopy());
        }
    }

    @Override
    public int getItemCount() {
        return vipTypes == null ? 0 : vipTypes.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_concession;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_concession = itemView.findViewById(R.id.tv_concession);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the row is being removed or not
                    // yet laid out, and such taps are ignored.
                    int position = getAdapterPosition();
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }
}
