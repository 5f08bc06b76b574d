/*
 * Shows a flat list of LookmeVideoModel items in which each item is either a group title or a
 * camera row. getItemViewType chooses the kind from _itemType, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills the holder by its class. setList swaps the whole
 * list and redraws it. Only camera rows report taps, and the position they report counts title
 * rows too, so callers index the same list.
 */
package com.sx.kaixinhu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.model.LookmeVideoModel;

import java.util.List;

/**
 * 分组的摄像头列表：_itemType 为 1 的是分组标题行（不可点击），其余为摄像头行（封面 + 名称）。
 * 点击回调的 position 是整个列表（含标题行）中的位置。
 */
public class LookmeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view type constants reuse the model's item-type values, so _itemType can be compared
     * with them directly.
     */
    private static final int VIEW_TYPE_TITLE = LookmeVideoModel.ITEM_TYPE_TITLE;
    private static final int VIEW_TYPE_VIDEO = LookmeVideoModel.ITEM_TYPE_VIDEO;

    private List<LookmeVideoModel> videos;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener onItemClickListener = null;

    public LookmeListAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Replaces the list reference and redraws every row; passing null shows an empty list.
     */
    public void setList(List<LookmeVideoModel> list) {
        this.videos = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any _itemType other than the title value becomes a camera row, so an unknown type still
        // renders as a camera.
        return videos.get(position).get_itemType() == VIEW_TYPE_TITLE ? VIEW_TYPE_TITLE : VIEW_TYPE_VIDEO;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_TITLE) {
            return new TitleViewHolder(mLayoutInflater.inflate(R.layout.item_lookme_list_title, parent, false));
        }
        return new ItemViewHolder(mLayoutInflater.inflate(R.layout.item_lookme_list_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LookmeVideoModel data = videos.get(position);
        // Title holders have no click listener, so a tap on a group header does nothing.
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).tv_title.setText(TextUtils.isEmpty(data.get_titleName()) ? "" : data.get_titleName());
            return;
        }
        ItemViewHolder myViewHolder = (ItemViewHolder) holder;
        myViewHolder.tv_item_video_camara_name.setText(TextUtils.isEmpty(data.getName()) ? "" : data.getName());
        String liveCover = data.getLiveCover();
        // The placeholder is set explicitly because a recycled ImageView may still show the
        // previous row's cover.
        if (TextUtils.isEmpty(liveCover)) {
            myViewHolder.iv_item_video_thumbnail.setImageResource(R.drawable.default_video_bg_large);
        } else {
            // Otherwise the cover URL goes to ImageLoaderHelper together with the same default
            // drawable used for rows that have no cover.
            ImageLoaderHelper.displayImage(mContext, liveCover, myViewHolder.iv_item_video_thumbnail,
                    R.drawable.default_video_bg_large);
        }
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_video_camara_name;
        ImageView iv_item_video_thumbnail;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_item_video_camara_name = itemView.findViewById(R.id.tv_item_video_camara_name);
            iv_item_video_thumbnail = itemView.findViewById(R.id.iv_item_video_thumbnail);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the live adapter position, so the reported index matches the current
                    // list even after items move, and NO_POSITION taps are dropped.
                    int position = getAdapterPosition();
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }
}
