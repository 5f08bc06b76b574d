/*
 * Shows a list of second-level ingredient categories, where each row's look comes from flags on
 * its bean and each tap is passed on by position. The owner fills the list through setDataList,
 * which swaps in the list and redraws every row. The owner also registers a
 * SourceSecondClickListener, which receives the tapped index. The adapter never changes the expand
 * or check flags itself, so the owner must update the beans and redraw to show a new state.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.R;
import com.lorbera.user.model.SourceFoodTypeModel;

import java.util.ArrayList;
import java.util.List;

public class SourceSecondAdapter extends RecyclerView.Adapter<SourceSecondAdapter.SourceSecondHolder> {

    private final LayoutInflater inflater;

    private Context mContext;

    /**
     * Starts empty, so getItemCount returns 0 before any data arrives. setDataList stores the
     * caller's list object itself, and a null list would make getItemCount throw.
     */
    private List<SourceFoodTypeModel.IngredientsTypeChildVOListBean> dataList = new ArrayList<>();

    public SourceSecondAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public interface SourceSecondClickListener {
        void SecondClick(int position);
    }

    private SourceSecondClickListener secondClickListener;

    public SourceSecondClickListener getSecondClickListener() {
        return secondClickListener;
    }

    public void setSecondClickListener(SourceSecondClickListener secondClickListener) {
        this.secondClickListener = secondClickListener;
    }

    public List<SourceFoodTypeModel.IngredientsTypeChildVOListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<SourceFoodTypeModel.IngredientsTypeChildVOListBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SourceSecondHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_source_second, parent, false);
        return new SourceSecondHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SourceSecondHolder holder, int position) {
        SourceFoodTypeModel.IngredientsTypeChildVOListBean bean = dataList.get(position);
        // Both branches set the background and the arrow icon, because a recycled holder keeps
        // whatever the previous row left on it.
        if (bean.isExpand()) {
            holder.ll_bg.setBackgroundResource(R.drawable.ic_bg_source);
            holder.im_expand.setImageResource(R.drawable.ic_source_up);
        } else {
            holder.ll_bg.setBackgroundResource(R.drawable.bg_source_false);
            holder.im_expand.setImageResource(R.drawable.ic_source_down);
        }
        // Checked rows get the highlight text colour and other rows the default one. Both cases
        // are set on every bind for the same recycling reason.
        if (bean.isCheck()) {
            holder.tv_name.setTextColor(Color.parseColor("#00A95F"));
        } else {
            holder.tv_name.setTextColor(Color.parseColor("#333333"));
        }
        // Uses threeName whenever it is non-null and falls back to name only on null, so an empty
        // threeName still wins and shows blank text.
        if (bean.getThreeName() == null) {
            holder.tv_name.setText(bean.getName());
        } else {
            holder.tv_name.setText(bean.getThreeName());
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class SourceSecondHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;
        private final ImageView im_expand;
        private final LinearLayout ll_bg;

        public SourceSecondHolder(@NonNull View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            im_expand = view.findViewById(R.id.im_expand);
            ll_bg = view.findViewById(R.id.ll_bg);
            // The listener is called without a null check, so setSecondClickListener must run
            // before the first tap. getLayoutPosition reports the row's position at tap time
            // rather than at bind time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    secondClickListener.SecondClick(getLayoutPosition());
                }
            });
        }
    }
}
