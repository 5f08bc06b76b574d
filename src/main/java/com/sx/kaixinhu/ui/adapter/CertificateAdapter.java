/*
 * Shows certificate images in a list, loading each URL string into its row with a placeholder
 * drawable, and reports the tapped row's position so the caller can open a full-screen viewer. The
 * list starts empty, so no rows show until setImList replaces it and redraws.
 */
package com.sx.kaixinhu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.sx.kaixinhu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 证书列表适配器
 */
public class CertificateAdapter extends RecyclerView.Adapter<CertificateAdapter.CertificateHolder> {

    private Context mContext;
    private final LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener = null;
    private List<String> imList = new ArrayList<>();

    public List<String> getImList() {
        return imList;
    }

    /**
     * Stores the given list reference, so later changes to that list appear after the next redraw.
     */
    public void setImList(List<String> imList) {
        this.imList = imList;
        notifyDataSetChanged();
    }

    public CertificateAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public CertificateAdapter.CertificateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_certificate, parent, false);
        return new CertificateAdapter.CertificateHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CertificateAdapter.CertificateHolder holder, int position) {
        String str = imList.get(position);

        // Loads the URL into the row's image view, with default_image_in_pickup shown as the
        // placeholder.
        ImageLoaderHelper.displayImage(mContext, str, holder.im_certificate, R.drawable.default_image_in_pickup);

    }

    @Override
    public int getItemCount() {
        return imList.size();
    }

    class CertificateHolder extends RecyclerView.ViewHolder {
        private final ImageView im_certificate;

        public CertificateHolder(@NonNull View itemView) {
            super(itemView);
            im_certificate = itemView.findViewById(R.id.im_certificate);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is passed on; SourceDetailActivity uses it as the
                    // pager's start index into its own photo list, so both lists must hold the
                    // same images in the same order. A listener must be set before rows can be
                    // clicked, since it is called directly.
                    mOnItemClickListener.onSeeBigPhotoClick(getLayoutPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onSeeBigPhotoClick(int pos);
    }
}
