/*
 * Renders one card per ingredient supplier, showing its name, an optional introduction, the
 * cooperation period and two nested two-column picture grids. One grid is built from the
 * comma-separated qualifications string and the other from the environment string. Each bind
 * splits those strings into URL lists, creates fresh PictureAdapter instances for both grids and
 * hides any section whose list is empty. Tapping a qualification opens the image pager over the
 * image entries only, or the video player for a non-image entry. Tapping an environment picture
 * opens the pager over the full environment list.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.activity.ImageVideoPlayerActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.MediaFileUtil;
import com.lorbera.user.R;
import com.lorbera.user.model.FoodCompanyInfoModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

public class FoodSourceComAdapter extends RecyclerView.Adapter<FoodSourceComAdapter.FoodSourceComHolder> {

    private Context mContext;
    private final LayoutInflater inflater;

    /**
     * Starts empty so getItemCount is 0 before setList runs. setList keeps the caller's list by
     * reference, so later changes the caller makes only appear after another notify.
     */
    private List<FoodCompanyInfoModel.IngredientsSupplierVOListBean> list = new ArrayList<>();

    /**
     * Reassigned on every bind, so these fields refer only to the grids of the row bound most
     * recently. Each row's click listeners use the adapters created in that row's own bind.
     */
    private PictureAdapter pictureAdapter, nextAdapter;

    public FoodSourceComAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public List<FoodCompanyInfoModel.IngredientsSupplierVOListBean> getList() {
        return list;
    }

    public void setList(List<FoodCompanyInfoModel.IngredientsSupplierVOListBean> list) {
        this.list = list;
        // Full refresh of every row; there is no item-level diff.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FoodSourceComHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_source_company, parent, false);

        return new FoodSourceComHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FoodSourceComHolder holder, int position) {
        FoodCompanyInfoModel.IngredientsSupplierVOListBean bean = list.get(position);

        // Suppliers are numbered only when there are several. Position 0 in a three-item list gets
        // index 1 before the name, while a lone supplier shows just its name.
        if (list.size() > 1) {
            holder.tv_company_name.setText("供应商" + (position + 1) + "：" + bean.getName());
        } else {
            holder.tv_company_name.setText(bean.getName());
        }

        // The introduction section is hidden when the text is null or empty.
        holder.info_layout.setVisibility(!TextUtils.isEmpty(bean.getIntroduction()) ? View.VISIBLE : View.GONE);
        holder.tv_company_info.setText(bean.getIntroduction());
        holder.tv_date.setText("合作期限：" + bean.getStartTime() + " - " + bean.getEndTime());

        // 两列网格
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        holder.ry_certif.setLayoutManager(manager);

        // Each RecyclerView needs its own manager, because one LayoutManager cannot be attached to
        // two views.
        GridLayoutManager next = new GridLayoutManager(mContext, 2);
        holder.ry_background.setLayoutManager(next);

        List<String> environmentlist = new ArrayList<>();
        List<String> imgList = new ArrayList<>();
        List<String> backgroundlist = new ArrayList<>();

        // 逗号分隔的地址拆成列表
        if (!TextUtils.isEmpty(bean.getQualifications())) {
            // The contains check only skips split for single values; split(",") would give the
            // same one-element list. For "a.jpg,b.mp4" the list is [a.jpg, b.mp4]. Trailing empty
            // pieces are dropped by split, but an empty middle piece, as in "a,,b", stays in the
            // list.
            if (!bean.getQualifications().contains(",")) {
                environmentlist.add(bean.getQualifications());
            } else {
                environmentlist.addAll(Arrays.asList(bean.getQualifications().split(",")));
            }
        }

        // imgList is parsed the same way but is handed only to the qualifications grid, and only
        // when that grid has entries.
        if (!TextUtils.isEmpty(bean.getQualificationsImg())) {
            if (!bean.getQualificationsImg().contains(",")) {
                imgList.add(bean.getQualificationsImg());
            } else {
                imgList.addAll(Arrays.asList(bean.getQualificationsImg().split(",")));
            }
        }

        if (!TextUtils.isEmpty(bean.getEnvironment())) {
            if (!bean.getEnvironment().contains(",")) {
                backgroundlist.add(bean.getEnvironment());
            } else {
                backgroundlist.addAll(Arrays.asList(bean.getEnvironment().split(",")));
            }
        }

        // Fresh adapters on each bind keep a recycled holder from showing the previous row's
        // pictures.
        pictureAdapter = new PictureAdapter(mContext);
        holder.ry_certif.setAdapter(pictureAdapter);
        nextAdapter = new PictureAdapter(mContext);
        holder.ry_background.setAdapter(nextAdapter);

        // The section label and its grid are hidden or shown together.
        if (ArrayUtil.isEmpty(environmentlist)) {
            holder.ll_certif.setVisibility(View.GONE);
            holder.ry_certif.setVisibility(View.GONE);
        } else {
            holder.ll_certif.setVisibility(View.VISIBLE);
            holder.ry_certif.setVisibility(View.VISIBLE);
            pictureAdapter.setPictureList(environmentlist);
            pictureAdapter.setImageList(imgList);
        }

        if (ArrayUtil.isEmpty(backgroundlist)) {
            holder.ll_background.setVisibility(View.GONE);
            holder.ry_background.setVisibility(View.GONE);
        } else {
            holder.ll_background.setVisibility(View.VISIBLE);
            holder.ry_background.setVisibility(View.VISIBLE);
            nextAdapter.setPictureList(backgroundlist);
        }


        // Registered even when the environment list is empty. The pager gets the whole list and
        // the tapped index unchanged. The cast holds because backgroundlist was created as an
        // ArrayList.
        nextAdapter.setOnItemClickListener(new PictureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                intent.putExtra("current_item", itemPosition);
                intent.putStringArrayListExtra("photos", (ArrayList<String>) backgroundlist);
                intent.putExtra("show_delete", false);
                mContext.startActivity(intent);
            }
        });

        pictureAdapter.setOnItemClickListener(new PictureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {

                // The pager receives only image entries, so the tapped index in environmentlist
                // has to be remapped into items.
                List<String> items = new ArrayList<>();

                for (String item : environmentlist) {
                    if (MediaFileUtil.isImageFileType(item)) {
                        items.add(item);
                    }
                }

                if (MediaFileUtil.isImageFileType(environmentlist.get(itemPosition))) {

                    int position = 0;

                    // Example: with [a.mp4, b.jpg, c.jpg] and a tap on index 2, items is [b.jpg,
                    // c.jpg] and position becomes 1. If the same URL appears twice, the loop keeps
                    // the last match.
                    for (int i = 0; i < items.size(); i++) {

                        if (!TextUtils.isEmpty(environmentlist.get(itemPosition)) && environmentlist.get(itemPosition).equals(items.get(i))) {
                            position = i;
                        }
                    }

                    Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                    intent.putExtra("current_item", position);
                    intent.putStringArrayListExtra("photos", (ArrayList<String>) items);
                    intent.putExtra("show_delete", false);
                    mContext.startActivity(intent);
                } else {
                    // Non-image entries go to the player with isVideo set to true and the entry as
                    // the URL.
                    mContext.startActivity(new Intent(mContext, ImageVideoPlayerActivity.class)
                            .putExtra("isVideo", true)
                            .putExtra("url", environmentlist.get(itemPosition)));
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once per inflated item so that later binds reuse them.
     */
    class FoodSourceComHolder extends RecyclerView.ViewHolder {

        private final LinearLayout ll_certif, info_layout, ll_background;

        private final TextView tv_date, tv_company_name, tv_company_info;

        private final RecyclerView ry_certif, ry_background;

        public FoodSourceComHolder(View itemView) {
            super(itemView);

            ll_certif = itemView.findViewById(R.id.ll_certif);
            info_layout = itemView.findViewById(R.id.info_layout);
            ll_background = itemView.findViewById(R.id.ll_background);

            tv_company_name = itemView.findViewById(R.id.tv_company_name);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_company_info = itemView.findViewById(R.id.tv_company_info);

            ry_certif = itemView.findViewById(R.id.ry_certif);
            ry_background = itemView.findViewById(R.id.ry_background);
        }
    }

    /**
     * Adds only bottom spacing of space pixels under each item; the other edges stay at zero.
     */
    public class PicSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public PicSpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
        }
    }

}
