/*
 * Binds the same row as the other video adapters, a name plus a cover image in item_lookme_video
 * with the thumbnail height taken from the screen width, but through a typed MyViewHolder. Data
 * enters through setList, which only stores the reference and does not notify, so whoever calls it
 * must trigger a refresh for the RecyclerView to redraw. getItem and getList give callers direct
 * access to the backing list. Clicks go to the listener set through setmOnItemClickListener.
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

public class LookmeOtherAdapterInHome extends RecyclerView.Adapter<LookmeOtherAdapterInHome.MyViewHolder> {
    private String TAG = "LookmeOtherAdapterInHome";
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<LookmeVideoModel> listVideo;

    private OnItemClickListener mOnItemClickListener = null;
    private int itemHeight;

    public LookmeOtherAdapterInHome(Context mContext) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
        // Example: a display width of 720 with dip2px(30) returning 60 gives (720 - 60) / 1.77 ≈
        // 372.9, truncated to 372 pixels.
        itemHeight = (int) ((DensityUtil.getDisplayWidth(mContext) - DensityUtil.dip2px(mContext, 30)) / 1.77);
    }

    /**
     * 定义一个点击事件的监听
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_lookme_video, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        LookmeVideoModel data = listVideo.get(position);
        // Only null is swapped for an empty string; an empty name yields the same blank text
        // either way.
        holder.tv_item_video_camara_name.setText(data.getName() == null ? "" : data.getName());
        String liveCover = data.getLiveCover();
        if (TextUtils.isEmpty(liveCover)) {
            holder.iv_item_video_thumbnail.setImageResource(R.drawable.default_video_bg_large);
        } else {
            ImageLoaderHelper.displayImage(mContext, liveCover, holder.iv_item_video_thumbnail, R.drawable.default_video_bg_large);
        }
    }

    @Override
    public int getItemCount() {
        return listVideo == null ? 0 : listVideo.size();
    }

    /**
     * The list is held by reference, so later changes the caller makes to it appear here once a
     * notify is issued.
     */
    public void setList(List<LookmeVideoModel> list) {
        this.listVideo = list;
    }

    public List<LookmeVideoModel> getList() {
        return listVideo;
    }

    /**
     * Behaves like List.get: it throws if the list is null or if position is outside 0..size-1.
     */
    public LookmeVideoModel getItem(int position) {
        return listVideo.get(position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_video_camara_name;
        ImageView iv_item_video_thumbnail;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_item_video_camara_name = itemView.findViewById(R.id.tv_item_video_camara_name);
            iv_item_video_thumbnail = itemView.findViewById(R.id.iv_item_video_thumbnail);
            resetWidthHeight();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // getLayoutPosition is the row's position in the last completed layout,
                        // which can differ from its adapter position while changes are pending.
                        int position = getLayoutPosition();
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
        }

        /**
         * Public so the height can be reapplied to an existing holder; it writes the same
         * itemHeight each time.
         */
        public void resetWidthHeight() {
            ViewGroup.LayoutParams params = iv_item_video_thumbnail.getLayoutParams();
            params.height = itemHeight;
            iv_item_video_thumbnail.setLayoutParams(params);
        }
    }

}
