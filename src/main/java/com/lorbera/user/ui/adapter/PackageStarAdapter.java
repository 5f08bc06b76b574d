/*
 * Shows one rating row per score entry, each with a label and a star bar. setStarList replaces the
 * list reference wholesale and rebinds everything. getStarList hands back that same list, so edits
 * made to it show only after another notify call.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.model.PackageModel;
import com.lorbera.framework.ui.widgets.CustomRatingBar;
import com.lorbera.user.R;

import java.util.ArrayList;
import java.util.List;

public class PackageStarAdapter extends RecyclerView.Adapter<PackageStarAdapter.StarHolder> {

    private final LayoutInflater inflater;

    /**
     * Starts empty, so getItemCount returns 0 before any data arrives.
     */
    private List<PackageModel.PackageSetMenuScoreVOListBean> starList = new ArrayList<>();


    public PackageStarAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }
    public List<PackageModel.PackageSetMenuScoreVOListBean> getStarList() {
        return starList;
    }

    public void setStarList(List<PackageModel.PackageSetMenuScoreVOListBean> starList) {
        this.starList = starList;
        notifyDataSetChanged();
    }


    @Override
    public StarHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_star, parent, false);

        StarHolder holder = new StarHolder(view);

        return holder;

    }

    @Override
    public void onBindViewHolder(StarHolder holder, int position) {

        // The score arrives as a string and is parsed with Float.parseFloat when the bar is set; a
        // string that is not a number throws NumberFormatException during binding.
        PackageModel.PackageSetMenuScoreVOListBean bean = starList.get(position);

        holder.tv_star.setText(bean.getScoreName());

        // scores above 5 are capped at 5 stars
        holder.rating_bar.setStar(Float.parseFloat(bean.getScore()) > 5 ? 5 : Float.parseFloat(bean.getScore()));

        // Turns off clickability so the bar serves as a display of the score.
        holder.rating_bar.setClickable(false);

    }

    @Override
    public int getItemCount() {
        return starList.size();
    }

    /**
     * Looks up the label and rating views once for each inflated row so binding can reuse them.
     */
    class StarHolder extends RecyclerView.ViewHolder {

        private final TextView tv_star;
        private final CustomRatingBar rating_bar;

        public StarHolder(View view) {

            super(view);
            tv_star = (TextView) view.findViewById(R.id.tv_star);
            rating_bar = (CustomRatingBar) view.findViewById(R.id.rating_bar);

        }
    }
}
