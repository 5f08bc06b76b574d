/*
 * Binds LookmeVideoModel rows into the item_lookme_video_past layout, showing each video's name
 * and cover image. It follows the same flow as LookmeNowAdapter: setList swaps in the list and
 * redraws, getItemCount reports zero for a null list, and each holder forwards clicks with its
 * adapter position. Unlike the other two video adapters, it keeps the thumbnail at the height its
 * layout gives instead of computing one from the screen width.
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

public class LookmePastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LookmeVideoModel> videos;
    private String TAG = "LookmeListAdapter";
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public LookmePastAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }


    private OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setList(List<LookmeVideoModel> list) {
        this.videos = list;
        // Every row is rebound, since no finer change information is tracked.
        notifyDataSetChanged();
    }

    public List<LookmeVideoModel> getVideos() {
        return videos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.item_lookme_video_past, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LookmeVideoModel data = videos.get(position);
        ItemViewHolder myViewHolder = (ItemViewHolder) holder;
        // TextUtils.isEmpty covers both null and an empty name, so the TextView never receives
        // null.
        myViewHolder.tv_item_video_camara_name.setText(TextUtils.isEmpty(data.getName()) ? "" :
                data.getName());
        String liveCover = data.getLiveCover();
        // An explicit placeholder is needed on the empty path because a recycled holder still
        // shows the last image it was given.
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

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // May report RecyclerView.NO_POSITION (-1) when clicked during a pending
                        // data change; the listener gets that value as is.
                        onItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
