/*
 * Binds news items from the base adapter's list into one of three RecyclerView row layouts, picked
 * per item from its cover type: a normal row with an optional picture, a row of up to three
 * pictures, or a video row. getItemViewType maps the cover type, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder fills in the title, the labelled read and like
 * counts, and the images. Item storage and the context come from BaseAdapter. This class adds the
 * layouts, a shared picture-slot width computed in the constructor, and a click listener that
 * receives layout positions.
 */
package com.lorbera.news.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.news.R;
import com.lorbera.news.model.NewsModel;

public class NewsListAdapter extends BaseAdapter<NewsModel, RecyclerView.ViewHolder> {

    private String TAG = "NewsListAdapter";

    /**
     * Row type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder; any other
     * code is inflated and bound as a normal row.
     */
    public final int ITEM_TYPE_NORMAL = 1;
    public final int ITEM_TYPE_PICS = 2;
    public final int ITEM_TYPE_VIDEO = 3;

    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Width of each of the three picture slots, computed once in the constructor and applied by
     * every ItemPicsViewHolder when it is created.
     */
    private int imageViewWidth;

    public NewsListAdapter(Context context) {
        super(context);
        // mContext is an inherited field; it is set before the inflater and slot width below are
        // derived from it.
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        // Uses a 38 dp margin; if the display is 1080 px and the margin converts to 114 px, each
        // slot is (1080 - 114) / 3 = 322 px, with integer division dropping any remainder.
        imageViewWidth = (DensityUtil.getDisplayWidth(mContext) - DensityUtil.dip2px(mContext, 38)) / 3;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Falls back to the normal layout for any unrecognised code, matching the default branch of
     * onBindViewHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case ITEM_TYPE_PICS:
                itemView = mLayoutInflater.inflate(R.layout.item_news_pics, parent, false);
                return new ItemPicsViewHolder(itemView);
            case ITEM_TYPE_VIDEO:
                itemView = mLayoutInflater.inflate(R.layout.item_news_video, parent, false);
                return new ItemVideoViewHolder(itemView);
            case ITEM_TYPE_NORMAL:
            default:
                itemView = mLayoutInflater.inflate(R.layout.item_news_normal, parent, false);
                return new ItemNormalViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Reads the item from the base class list. getItemViewType reads the same element, so the
        // casts below match the holder created for this position as long as the list and the
        // adapter's notifications agree.
        NewsModel newsModel = getList().get(position);
        String[] imgs = newsModel.getImageArray();
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM_TYPE_PICS: {
                ItemPicsViewHolder picsViewHolder = (ItemPicsViewHolder) holder;
                picsViewHolder.tv_title.setText(newsModel.getTitle());
                // Both counts get a text label in front and pass through getNumStr, so a null
                // count is shown as 0.
                picsViewHolder.tv_view_num.setText("阅读：" + getNumStr(newsModel.getReadCount()));
                picsViewHolder.tv_praise_num.setText("喜欢：" + getNumStr(newsModel.getLikeCount()));
                // Null images count as zero, so no branch below indexes into a null array.
                int pictureCount = imgs == null ? 0 : imgs.length;
                switch (pictureCount) {
                    case 0:
                        // INVISIBLE hides each slot while keeping its space in the row; only the
                        // overflow hint uses GONE.
                        picsViewHolder.iv_more_pic_1.setVisibility(View.INVISIBLE);
                        picsViewHolder.iv_more_pic_2.setVisibility(View.INVISIBLE);
                        picsViewHolder.rl_more_pic_3.setVisibility(View.INVISIBLE);
                        picsViewHolder.tv_more_pic_hint.setVisibility(View.GONE);
                        break;
                    case 1: {
                        picsViewHolder.iv_more_pic_1.setVisibility(View.VISIBLE);
                        picsViewHolder.iv_more_pic_2.setVisibility(View.INVISIBLE);
                        picsViewHolder.rl_more_pic_3.setVisibility(View.INVISIBLE);
                        ImageLoaderHelper.displayImage(mContext, imgs[0], picsViewHolder.iv_more_pic_1, R.color.repository_image_bg);
                    }
                    break;
                    case 2: {
                        picsViewHolder.iv_more_pic_1.setVisibility(View.VISIBLE);
                        picsViewHolder.iv_more_pic_2.setVisibility(View.VISIBLE);
                        picsViewHolder.rl_more_pic_3.setVisibility(View.INVISIBLE);
                        ImageLoaderHelper.displayImage(mContext, imgs[0], picsViewHolder.iv_more_pic_1, R.color.repository_image_bg);
                        ImageLoaderHelper.displayImage(mContext, imgs[1], picsViewHolder.iv_more_pic_2, R.color.repository_image_bg);
                    }
                    break;
                    // Three or more images: the first three fill the slots and the hint reports
                    // the rest, so seven images give "4 +". With exactly three, the hint is
                    // hidden.
                    default: {
                        picsViewHolder.iv_more_pic_1.setVisibility(View.VISIBLE);
                        picsViewHolder.iv_more_pic_2.setVisibility(View.VISIBLE);
                        picsViewHolder.rl_more_pic_3.setVisibility(View.VISIBLE);
                        ImageLoaderHelper.displayImage(mContext, imgs[0], picsViewHolder.iv_more_pic_1, R.color.repository_image_bg);
                        ImageLoaderHelper.displayImage(mContext, imgs[1], picsViewHolder.iv_more_pic_2, R.color.repository_image_bg);
                        ImageLoaderHelper.displayImage(mContext, imgs[2], picsViewHolder.iv_more_pic_3, R.color.repository_image_bg);
                        if (pictureCount == 3) {
                            picsViewHolder.tv_more_pic_hint.setVisibility(View.GONE);
                        } else {
                            picsViewHolder.tv_more_pic_hint.setVisibility(View.VISIBLE);
                            picsViewHolder.tv_more_pic_hint.setText(pictureCount - 3 + " +");
                        }
                    }
                }
            }
            break;

            case ITEM_TYPE_VIDEO: {
                ItemVideoViewHolder videoViewHolder = (ItemVideoViewHolder) holder;
                videoViewHolder.tv_title.setText(newsModel.getTitle());
                videoViewHolder.tv_view_num.setText("阅读：" + getNumStr(newsModel.getReadCount()));
                videoViewHolder.tv_praise_num.setText("喜欢：" + getNumStr(newsModel.getLikeCount()));
                if (imgs != null && imgs.length > 0) {
                    // Uses the first image as the thumbnail. With no image, the view gets the
                    // Cr_F2F2F2 color resource directly, so a reused holder does not keep another
                    // row's thumbnail.
                    ImageLoaderHelper.displayImage(mContext, imgs[0], videoViewHolder.iv_video_thumbnail, R.drawable.ic_default_empty);
                } else {
                    videoViewHolder.iv_video_thumbnail.setImageResource(R.color.Cr_F2F2F2);
                }
            }
            break;
            case ITEM_TYPE_NORMAL:
            default: {
                ItemNormalViewHolder normalViewHolder = (ItemNormalViewHolder) holder;
                normalViewHolder.tv_title.setText(newsModel.getTitle());
                normalViewHolder.tv_view_num.setText("阅读：" + getNumStr(newsModel.getReadCount()));
                normalViewHolder.tv_praise_num.setText("喜欢：" + getNumStr(newsModel.getLikeCount()));
                // Cover type 4 shows the picture container with the play icon even when the item
                // has no image; the loader then receives a null URL.
                if (newsModel.getCoverType() == 4) {
                    normalViewHolder.rl_pic_container.setVisibility(View.VISIBLE);
                    normalViewHolder.iv_video_play.setVisibility(View.VISIBLE);
                    if (imgs != null && imgs.length > 0) {
                        ImageLoaderHelper.displayImage(mContext, imgs[0], normalViewHolder.iv_pic, R.color.repository_image_bg);
                    } else {
                        ImageLoaderHelper.displayImage(mContext, null, normalViewHolder.iv_pic, R.color.repository_image_bg);
                    }
                    normalViewHolder.tv_title.setMinLines(2);
                } else {
                    // Any other cover type hides the play icon, and the picture container is shown
                    // only when at least one image exists.
                    normalViewHolder.iv_video_play.setVisibility(View.GONE);
                    if (imgs == null || imgs.length == 0) {
                        normalViewHolder.rl_pic_container.setVisibility(View.GONE);
                        // Without a picture, the title needs only one line; with one, it keeps at
                        // least two. This is set explicitly in each branch because holders are
                        // recycled.
                        normalViewHolder.tv_title.setMinLines(1);
                    } else {
                        normalViewHolder.rl_pic_container.setVisibility(View.VISIBLE);
                        // Only this path uses the five-argument loader call, passing the square
                        // placeholder drawable for both trailing resource arguments.
                        ImageLoaderHelper.displayImage(mContext, imgs[0], normalViewHolder.iv_pic, R.drawable.ic_default_empty_spuare, R.drawable.ic_default_empty_spuare);
                        normalViewHolder.tv_title.setMinLines(2);
                    }
                }
            }
            break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Cover type 2 selects the picture row and 3 the video row; every other value, 4 included,
        // selects the normal row.
        int type = getList().get(position).getCoverType();
        if (type == 2) {
            return ITEM_TYPE_PICS;
        } else if (type == 3) {
            return ITEM_TYPE_VIDEO;
        } else {
            return ITEM_TYPE_NORMAL;
        }
    }

    /**
     * Normal row holder: the title, the read and like counts, and a picture container holding the
     * image and the play icon.
     */
    class ItemNormalViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_pic_container;
        TextView tv_title;
        TextView tv_view_num;
        TextView tv_praise_num;
        ImageView iv_pic;
        ImageView iv_video_play;

        public ItemNormalViewHolder(View v) {
            super(v);
            rl_pic_container = v.findViewById(R.id.rl_pic_container);
            tv_title = v.findViewById(R.id.tv_title);
            tv_view_num = v.findViewById(R.id.tv_view_num);
            tv_praise_num = v.findViewById(R.id.tv_praise_num);
            iv_pic = v.findViewById(R.id.iv_pic);
            iv_video_play = v.findViewById(R.id.iv_video_play);

            // The listener field is checked on each click, so registering it after the rows exist
            // still works; the reported index is the layout position.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    class ItemPicsViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        TextView tv_view_num;
        TextView tv_praise_num;
        ImageView iv_more_pic_1;
        ImageView iv_more_pic_2;
        ImageView iv_more_pic_3;
        RelativeLayout rl_more_pic_3;
        TextView tv_more_pic_hint;

        public ItemPicsViewHolder(View v) {
            super(v);
            tv_title = v.findViewById(R.id.tv_title);
            tv_view_num = v.findViewById(R.id.tv_view_num);
            tv_praise_num = v.findViewById(R.id.tv_praise_num);
            iv_more_pic_1 = v.findViewById(R.id.iv_more_pic_1);
            iv_more_pic_2 = v.findViewById(R.id.iv_more_pic_2);
            iv_more_pic_3 = v.findViewById(R.id.iv_more_pic_3);
            rl_more_pic_3 = v.findViewById(R.id.rl_more_pic_3);
            tv_more_pic_hint = v.findViewById(R.id.tv_more_pic_hint);

            // Slot widths are fixed here, once per holder. Binding changes only visibility and
            // images, so the widths survive reuse.
            ViewGroup.LayoutParams params1 = iv_more_pic_1.getLayoutParams();
            params1.width = imageViewWidth;
            iv_more_pic_1.setLayoutParams(params1);
            ViewGroup.LayoutParams params2 = iv_more_pic_2.getLayoutParams();
            params2.width = imageViewWidth;
            iv_more_pic_2.setLayoutParams(params2);
            ViewGroup.LayoutParams params3 = rl_more_pic_3.getLayoutParams();
            params3.width = imageViewWidth;
            rl_more_pic_3.setLayoutParams(params3);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    class ItemVideoViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        TextView tv_view_num;
        TextView tv_praise_num;
        ImageView iv_video_thumbnail;

        public ItemVideoViewHolder(View v) {
            super(v);
            tv_title = v.findViewById(R.id.tv_title);
            tv_view_num = v.findViewById(R.id.tv_view_num);
            tv_praise_num = v.findViewById(R.id.tv_praise_num);
            iv_video_thumbnail = v.findViewById(R.id.iv_video_thumbnail);

            // Click handling matches the other holders: the current layout position goes to the
            // listener if one is set.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * Turns a possibly null count into text: null gives "0", anything under 1000000 prints in
     * full, and larger counts are divided by 10000 and suffixed with 万, so 2500000 gives "250万".
     */
    public static String getNumStr(Integer num) {
        if (num == null) {
            return "0";
        }
        if (num < 1000000) {
            return String.valueOf(num);
        } else {
            return num / 10000 + "万";
        }
    }

    /**
     * Callback for row clicks; the position is the holder's layout position at the moment of the
     * click.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
