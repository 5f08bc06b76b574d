/*
 * Shows a list of image URLs as rounded thumbnails and reports which thumbnail was tapped. The
 * caller supplies the URLs through setImgList, which replaces the list and redraws every row. Each
 * bound row loads its URL through ImageLoaderHelper, with ic_default_empty as the default
 * drawable. Taps go through NoDoubleListener to the AboutUsImgClick callback with the row's
 * position, so the callback must be set before any row can be tapped.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.widgets.roundimage.RoundedImageView;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;

import java.util.ArrayList;
import java.util.List;

public class AboutUsImgAdapter extends RecyclerView.Adapter<AboutUsImgAdapter.AboutUsImgHolder> {
    public Context mContext;
    public AboutUsImgClick aboutUsImgClick;
    /**
     * Starts empty, so getItemCount returns 0 before setImgList is called.
     */
    public List<String> imgList = new ArrayList<>();

    public AboutUsImgAdapter(Context context) {
        mContext = context;
    }

    public AboutUsImgClick getAboutUsImgClick() {
        return aboutUsImgClick;
    }

    public void setAboutUsImgClick(AboutUsImgClick aboutUsImgClick) {
        this.aboutUsImgClick = aboutUsImgClick;
    }

    public List<String> getImgList() {
        return imgList;
    }

    /**
     * Keeps the caller's list reference rather than copying it, then calls notifyDataSetChanged so
     * every visible row is rebound. The list must not be null, because getItemCount calls size on
     * it.
     */
    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
        notifyDataSetChanged();
    }

    @Override
    public AboutUsImgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_aboutusimg_layout, parent, false);
        return new AboutUsImgHolder(view);
    }

    @Override
    public void onBindViewHolder(AboutUsImgHolder holder, int position) {
        String img = imgList.get(position);
        ImageLoaderHelper.displayImage(mContext, img, holder.imAboutUs, R.drawable.ic_default_empty);
    }

    @Override
    public int getItemCount() {
        return imgList.size();
    }

    class AboutUsImgHolder extends RecyclerView.ViewHolder {
        private final RoundedImageView imAboutUs;

        public AboutUsImgHolder(View itemView) {
            super(itemView);
            imAboutUs = itemView.findViewById(R.id.imAboutUs);
            imAboutUs.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // The layout position is passed, which matches the row's index in imgList once
                    // the layout reflects the latest notifyDataSetChanged.
                    aboutUsImgClick.showBigImgClickListener(getLayoutPosition());
                }
            });
        }
    }

    public interface AboutUsImgClick {
        void showBigImgClickListener(int position);
    }
}
