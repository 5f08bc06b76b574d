/*
 * Feeds a RecyclerView with LookmeVideoModel rows, each showing a name and a cover image from the
 * item_lookme_video layout. The owner passes a list to setList, which redraws everything.
 * getItemCount treats a null list as empty, so binding never runs before data arrives. Each holder
 * sizes its thumbnail once, using a height the constructor computes from the screen width, and
 * forwards row clicks to the optional OnItemClickListener with the row's adapter position.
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

import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.model.LookmeVideoModel;

import java.util.List;

public class LookmeNowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LookmeVideoModel> videos;
    private String TAG = "LookmeListAdapter";
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private final int itemHeight;

    public LookmeNowAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        // Height for every thumbnail: the display width minus dip2px(30), divided by 1.77 and
        // truncated to int. For example, a width of 1080 with dip2px returning 90 gives 990 / 1.77
        // ≈ 559.3, so 559.
        itemHeight = (int) ((DensityUtil.getDisplayWidth(context) - DensityUtil.dip2px(context, 30)) / 1.77);
    }

    private OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Stores the caller's list reference and redraws all rows; passing null makes the adapter
     * report zero rows.
     */
    public void setList(List<LookmeVideoModel> list) {
        this.videos = list;
        notifyDataSetChanged();
    }

    public List<LookmeVideoModel> getVideos() {
        return videos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.item_lookme_video, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LookmeVideoModel data = videos.get(position);
        ItemViewHolder myViewHolder = (ItemViewHolder) holder;
        myViewHolder.tv_item_video_camara_name.setText(TextUtils.isEmpty(data.getName()) ? "" :
                data.getName());
        String liveCover = data.getLiveCover();
        // The empty branch sets the placeholder explicitly because holders are recycled and would
        // otherwise keep the previous row's picture.
        if (TextUtils.isEmpty(liveCover)) {
            myViewHolder.iv_item_video_thumbnail.setImageResource(R.drawable.default_video_bg_large);
        } else {
            ImageLoaderHelper.displayImage(mContext, liveCover, myViewHolder.iv_item_video_thumbnail,
                    R.drawable.default_video_bg_large);
        }
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_video_camara_name;
        ImageView iv_item_video_thumbnail;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_item_video_camara_name = itemView.findViewById(R.id.tv_item_video_camara_name);
            iv_item_video_thumbnail = itemView.findViewById(R.id.iv_item_video_thumbnail);
            // This is done once per holder rather than on every bind, since every row shares the
            // same height.
            ViewGroup.LayoutParams params = iv_item_video_thumbnail.getLayoutParams();
            params.height = itemHeight;
            iv_item_video_thumbnail.setLayoutParams(params);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the click
                        // lands while an update is pending, and that value is passed on unchanged.
                        onItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
