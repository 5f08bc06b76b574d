/*
 * Shows one RecyclerView row per string in pictureList and marks every entry that MediaFileUtil
 * does not class as an image with a video badge. For those video rows it loads the entry at the
 * same index of imageList instead of the URI itself, provided imageList is non-empty, so the two
 * lists are read as index-aligned. Row taps report the layout position to an optional listener.
 * loadVideoScreenshot is a separate Glide helper that draws a single video frame into any
 * ImageView.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.MediaFileUtil;
import com.lorbera.user.R;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureHolder> {
    private static final String TAG = "PictureAdapter";
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener = null;
    private Context mContext;
    /**
     * Source URIs for the rows, and its size is the item count. setPictureList replaces the
     * reference without notifying, so the caller must refresh the adapter itself.
     */
    private List<String> pictureList = new ArrayList<>();

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    /**
     * Cover images for video rows, read at the row's own index. When non-empty, it must be longer
     * than the highest video row index, or the get in onBindViewHolder throws.
     */
    private List<String> imageList = new ArrayList<>();
    private final LayoutInflater inflater;

    /* 带上下文的构造方法 */
    public PictureAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }


    public List<String> getPictureList() {
        return pictureList;
    }

    public void setPictureList(List<String> pictureList) {
        this.pictureList = pictureList;
    }

    /* 设置点击事件 */
    public void setOnItemClickListener(PictureAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /* 点击事件接口，由设置监听器的对象实现 */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /* 自定义ViewHolder类 */
    class PictureHolder extends RecyclerView.ViewHolder {
        /* 成员变量 */
        private final ImageView im_picture;
        private final ImageView image_video;

        public PictureHolder(@NonNull View itemView) {
            super(itemView);
            im_picture = itemView.findViewById(R.id.im_picture);
            image_video = itemView.findViewById(R.id.image_video);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getLayoutPosition is the position as currently drawn, which can differ
                        // from the adapter index while changes are still pending.
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public PictureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_picture, parent, false);
        return new PictureHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final PictureHolder holder, int position) {
        String url = pictureList.get(position);
        // Image rows hide the video badge, and any other file type shows it.
        holder.image_video.setVisibility(MediaFileUtil.isImageFileType(url) ? View.GONE : View.VISIBLE);
        // An image, or any row when no cover list was set, loads its own URI. For example, with
        // pictureList [a.jpg, b.mp4] and imageList [x, y], row 1 loads y.
        if (MediaFileUtil.isImageFileType(url) || ArrayUtil.isEmpty(imageList)) {
            ImageLoaderHelper.displayImage(mContext, url, holder.im_picture, R.drawable.ic_default_empty, R.drawable.ic_default_empty);
        } else {
            ImageLoaderHelper.displayImage(mContext, imageList.get(holder.getBindingAdapterPosition()), holder.im_picture, R.drawable.ic_default_empty, R.drawable.ic_default_empty);
        }
    }

    /**
     * @return 项目条目数
     */
    @Override
    public int getItemCount() {
        return pictureList.size();
    }

    public void loadVideoScreenshot(final Context context, String uri,
                                    ImageView imageView, long frameTimeMicros) {
        // Glide's frameOf takes microseconds, and the argument is scaled by 1000 first, so a value
        // of 2000 becomes 2,000,000 µs, or two seconds into the video.
        RequestOptions requestOptions = RequestOptions.frameOf(frameTimeMicros * 1000);
        // OPTION_CLOSEST asks the retriever for the frame nearest that time rather than only a
        // nearby sync frame.
        requestOptions.set(VideoDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST);
        requestOptions.transform(new BitmapTransformation() {
            @Override
            protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                // Logs the decoded frame's height and width and returns the bitmap unchanged, so
                // the transformation adds only its disk-cache key.
                Log.d("--使用glide方式--", "高度为" + toTransform.getHeight() + "宽度为" + toTransform.getWidth());
                return toTransform;
            }

            @Override
            public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
                try {
                    // The key bytes are the package name plus a fixed suffix, so every frame
                    // loaded through this transformation contributes the same key part.
                    messageDigest.update((context.getPackageName() + "RotateTransform").getBytes("utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Glide.with(context)
                .load(uri)
                .apply(requestOptions)
                .into(imageView);
    }
}
