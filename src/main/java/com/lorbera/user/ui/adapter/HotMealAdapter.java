/*
 * Shows hot meal entries in a plain RecyclerView, each with an image, a title and a short
 * introduction. Taps on the image are reported by row position to a callback the caller supplies.
 * The list is swapped wholesale through setHotMealModels, which refreshes every row. The click
 * listener is wired once per holder when the holder is created, not on each bind.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.model.HotMealModel;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;

import java.util.ArrayList;
import java.util.List;

public class HotMealAdapter extends RecyclerView.Adapter<HotMealAdapter.HotHolder> {

    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 before any data is set. setHotMealModels replaces
     * this reference rather than copying into it.
     */
    private List<HotMealModel> hotMealModels = new ArrayList<>();
    private final LayoutInflater inflater;

    public HotMealAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    public void setOnImgBigClick(OnImgBigClick onImgBigClick) {
        this.onImgBigClick = onImgBigClick;
    }

    /**
     * Returns the live list the adapter holds, so edits made through it show only after the
     * adapter is notified.
     */
    public List<HotMealModel> getHotMealModels() {
        return hotMealModels;
    }

    /**
     * Keeps the given list as it is and redraws all rows.
     */
    public void setHotMealModels(List<HotMealModel> hotMealModelsList) {
        hotMealModels = hotMealModelsList;
        notifyDataSetChanged();
    }


    /**
     * Must be set before the user can tap an image, because the holder calls it without a null
     * check.
     */
    private OnImgBigClick onImgBigClick;

    @Override
    public HotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_hot_meal, parent, false);
        return new HotHolder(view);
    }

    @Override
    public void onBindViewHolder(HotHolder holder, int position) {
        HotMealModel hotMealModel = hotMealModels.get(position);
        // The same placeholder drawable is passed for both drawable arguments.
        ImageLoaderHelper.displayImage(context, hotMealModel.getImageUrl(), holder.ic_package, R.drawable.ic_default_empty_spuare, R.drawable.ic_default_empty_spuare);

        holder.tv_title.setText(hotMealModel.getName());
        holder.tv_info.setText(hotMealModel.getBriefIntroduction());

    }

    @Override
    public int getItemCount() {
        return hotMealModels.size();
    }

    class HotHolder extends RecyclerView.ViewHolder {


        private final ImageView ic_package;
        private final TextView tv_title;
        private final TextView tv_info;

        public HotHolder(View itemView) {
            super(itemView);
            ic_package = itemView.findViewById(R.id.ic_package);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_info = itemView.findViewById(R.id.tv_info);
            // Registered once per holder. getLayoutPosition is read at tap time, so the reported
            // index follows whichever row the holder currently shows.
            ic_package.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    onImgBigClick.onItemBigClick(getLayoutPosition());
                }
            });
        }
    }

    /**
     * Receives the position of the tapped image.
     */
    public interface OnImgBigClick {
        public void onItemBigClick(int position);
    }
}
