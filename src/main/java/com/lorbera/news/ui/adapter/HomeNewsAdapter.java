/*
 * Feeds a RecyclerView with news rows, choosing one of three row layouts per item from its cover
 * type: a normal row with an optional single picture, a row of up to three pictures, or a video
 * row with a thumbnail. setList copies the caller's items into a list the adapter owns.
 * getItemViewType maps each item's cover type to a layout, onCreateViewHolder inflates that layout
 * into the matching holder, and onBindViewHolder fills in titles, read counts and images. The
 * picture-slot width is computed once in the constructor and shared by every picture holder, and
 * row clicks report the layout position to the listener set through setOnItemClickListener.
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

import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.news.R;
import com.lorbera.news.model.NewsModel;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = "HomeNewsAdapter";

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; being final with constant initializers is what lets them appear as case
     * labels.
     */
    public final int ITEM_TYPE_NORMAL = 1;
    public final int ITEM_TYPE_PICS = 2;
    public final int ITEM_TYPE_VIDEO = 3;

    /**
     * 上下文对象
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener = null;

    private List<NewsModel> listNews;

    /**
     * Pixel width given to each of the three picture slots in ItemPicsViewHolder; it is fixed at
     * construction and never recomputed by this instance.
     */
    private int imageViewWidth;

    public HomeNewsAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        // Splits the display width minus a 48 dp margin into three equal slots with integer
        // division; for example, if the display is 1080 px and the margin converts to 144 px, each
        // slot is (1080 - 144) / 3 = 312 px.
        imageViewWidth = (DensityUtil.getDisplayWidth(mContext) - DensityUtil.dip2px(mContext, 48)) / 3;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Replaces the contents with the given list's elements, and null or empty input leaves the
     * adapter empty. The list object is created once and then reused. Nothing here notifies the
     * RecyclerView, so the caller has to call a notify method afterwards for the rows to refresh.
     */
    public void setList(List<NewsModel> list) {
        if (listNews == null) {
            listNews = new ArrayList<>();
        }
        listNews.clear();
        if (list != null && list.size() > 0) {
            listNews.addAll(list);
        }
    }

    /**
     * Returns the adapter's own list rather than a copy, so edits made through it change what gets
     * bound; it is null until setList has run once.
     */
    public List<NewsModel> getList() {
        return listNews;
    }

    /**
     * Unknown view types fall through to the normal layout, which matches the default branch that
     * onBindViewHolder casts for, so holder and binding always agree.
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
        // The holder casts below rely on getItemViewType giving the same type here as when this
        // holder was created for the row.
        NewsModel newsModel = listNews.get(position);
        String[] imgs = newsModel.getImageArray();
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM_TYPE_PICS: {
                ItemPicsViewHolder picsViewHolder = (ItemPicsViewHolder) holder;
                picsViewHolder.tv_title.setText(newsModel.getTitle());
                picsViewHolder.tv_view_num.setText(getNumStr(newsModel.getReadCount()));
                // A null image array counts as zero pictures, so no branch of the switch indexes
                // into null.
                int pictureCount = imgs == null ? 0 : imgs.length;
                switch (pictureCount) {
                    case 0:
                        // INVISIBLE hides the slots but keeps their space in the layout, unlike
                        // the GONE used for the hint.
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
                    // Three or more pictures: only the first three are loaded, and any beyond that
                    // are summarised by the hint.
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
                            // Shows how many pictures were not displayed; with five images the
                            // hint reads "2 +".
                            picsViewHolder.tv_more_pic_hint.setText(pictureCount - 3 + " +");
                        }
                    }
                }
            }
            break;

            case ITEM_TYPE_VIDEO: {
                ItemVideoViewHolder videoViewHolder = (ItemVideoViewHolder) holder;
                videoViewHolder.tv_title.setText(newsModel.getTitle());
                videoViewHolder.tv_view_num.setText(getNumStr(newsModel.getReadCount()));
                // Only the first image is used as the thumbnail, with ic_default_empty passed to
                // the loader as the placeholder resource.
                if (imgs != null && imgs.length > 0) {
                    ImageLoaderHelper.displayImage(mContext, imgs[0], videoViewHolder.iv_video_thumbnail, R.drawable.ic_default_empty);
                }
            }
            break;
            case ITEM_TYPE_NORMAL:
            default: {
                ItemNormalViewHolder normalViewHolder = (ItemNormalViewHolder) holder;
                normalViewHolder.tv_title.setText(newsModel.getTitle());
                normalViewHolder.tv_view_num.setText(getNumStr(newsModel.getReadCount()));
                // Cover type 4 stays in the normal layout but adds the play overlay on the single
                // picture; types other than 2, 3 and 4 take the else branch.
                if (newsModel.getCoverType() == 4) {
                    normalViewHolder.rl_pic_container.setVisibility(View.VISIBLE);
                    normalViewHolder.iv_video_play.setVisibility(View.VISIBLE);
                    if (imgs != null && imgs.length > 0) {
                        ImageLoaderHelper.displayImage(mContext, imgs[0], normalViewHolder.iv_pic, R.color.repository_image_bg);
                    } else {
                        // The container stays visible for the play overlay even without an image,
                        // so the loader is still called, this time with a null URL.
                        ImageLoaderHelper.displayImage(mContext, null, normalViewHolder.iv_pic, R.color.repository_image_bg);
                    }
                    // The title gets at least two lines whenever a picture is shown and one line
                    // when the container is hidden. Every branch sets this because holders are
                    // reused across rows.
                    normalViewHolder.tv_title.setMinLines(2);
                } else {
                	normalViewHolder.iv_video_play.setVisibility(View.GONE);
                    if (imgs == null || imgs.length == 0) {
                        normalViewHolder.rl_pic_container.setVisibility(View.GONE);
                        normalViewHolder.tv_title.setMinLines(1);
                    } else {
                        normalViewHolder.rl_pic_container.setVisibility(View.VISIBLE);
                        ImageLoaderHelper.displayImage(mContext, imgs[0], normalViewHolder.iv_pic, R.color.repository_image_bg);
                        normalViewHolder.tv_title.setMinLines(2);
                    }
                }
            }
            break;
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero before setList has ever run, so RecyclerView does not try to bind while
        // listNews is still null.
        return listNews == null ? 0 : listNews.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps cover type 2 to the picture row and 3 to the video row. Everything else, including
        // 4, goes to the normal row.
        int type = listNews.get(position).getCoverType();
        if (type == 2) {
            return ITEM_TYPE_PICS;
        } else if (type == 3) {
            return ITEM_TYPE_VIDEO;
        } else {
            return ITEM_TYPE_NORMAL;
        }
    }

    /**
     * Holder for the normal layout: the title, the read count, and an optional picture container
     * with a play icon.
     */
    class ItemNormalViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_pic_container;
        TextView tv_title;
        TextView tv_view_num;
        ImageView iv_pic;
        ImageView iv_video_play;

        public ItemNormalViewHolder(View v) {
            super(v);
            rl_pic_container = v.findViewById(R.id.rl_pic_container);
            tv_title = v.findViewById(R.id.tv_title);
            tv_view_num = v.findViewById(R.id.tv_view_num);
            iv_pic = v.findViewById(R.id.iv_pic);
            iv_video_play = v.findViewById(R.id.iv_video_play);

            // The listener is read at click time, so one registered after holders exist still
            // receives clicks; getLayoutPosition gives the row's position as currently laid out.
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
        ImageView iv_more_pic_1;
        ImageView iv_more_pic_2;
        ImageView iv_more_pic_3;
        RelativeLayout rl_more_pic_3;
        TextView tv_more_pic_hint;

        public ItemPicsViewHolder(View v) {
            super(v);
            tv_title = v.findViewById(R.id.tv_title);
            tv_view_num = v.findViewById(R.id.tv_view_num);
            iv_more_pic_1 = v.findViewById(R.id.iv_more_pic_1);
            iv_more_pic_2 = v.findViewById(R.id.iv_more_pic_2);
            iv_more_pic_3 = v.findViewById(R.id.iv_more_pic_3);
            rl_more_pic_3 = v.findViewById(R.id.rl_more_pic_3);
            tv_more_pic_hint = v.findViewById(R.id.tv_more_pic_hint);

            // Each slot's width is set once here from imageViewWidth. Binding only changes
            // visibility and images, so reused holders keep these widths.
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
        ImageView iv_video_thumbnail;

        public ItemVideoViewHolder(View v) {
            super(v);
            tv_title = v.findViewById(R.id.tv_title);
            tv_view_num = v.findViewById(R.id.tv_view_num);
            iv_video_thumbnail = v.findViewById(R.id.iv_video_thumbnail);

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
     * Formats a count: null becomes "0", values below 1000000 are shown as they are, and larger
     * ones are divided by 10000 with integer division and suffixed with 万, so 1234567 becomes
     * "123万".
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
     * Receives the clicked row's layout position; the callee looks the item up itself, for
     * instance through getList.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
