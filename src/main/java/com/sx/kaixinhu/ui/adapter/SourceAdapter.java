/*
 * Shows food source purchase records. Each row displays a FoodSourceMoudel's food names, purchase
 * date, buy count, total weight with a unit suffix and supplier. Only the row's detail text reacts
 * to taps; a tap there reports the row's current layout position to the listener given to
 * setOnItemClickListener.
 */
package com.sx.kaixinhu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.model.FoodSourceMoudel;

public class SourceAdapter extends BaseAdapter<FoodSourceMoudel, SourceAdapter.SourceHolder> {
    private onItemClickListener onItemClickListener;

    public SourceAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(SourceAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public SourceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context, since this adapter keeps no inflater of its own.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_source, parent, false);
        return new SourceHolder(view);
    }

    @Override
    public void onBindViewHolder(SourceHolder holder, int position) {
        FoodSourceMoudel moudel = getList().get(position);
        holder.tv_title.setText(moudel.getFoodNames());
        holder.tv_date.setText(moudel.getPurchaseDate());
        // The count goes through string concatenation so setText receives text; passing setText a
        // bare int makes it look up a string resource id.
        holder.tv_number.setText(""+moudel.getBuyCount());
        // Appends the unit character 斤 to the weight value.
        holder.tv_all_num.setText(moudel.getSumWeight()+"斤");
        holder.tv_provider.setText(moudel.getSupplier());
    }

    public interface onItemClickListener {
        void onItemClick(int pos);
    }

    class SourceHolder extends RecyclerView.ViewHolder {

        private final TextView tv_title;
        private final TextView tv_date;
        private final TextView tv_number;
        private final TextView tv_all_num;
        private final TextView tv_provider;
        private final TextView tv_to_detail;

        public SourceHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_date = view.findViewById(R.id.tv_date);
            tv_number = view.findViewById(R.id.tv_number);
            tv_all_num = view.findViewById(R.id.tv_all_num);
            tv_provider = view.findViewById(R.id.tv_provider);
            tv_to_detail = view.findViewById(R.id.tv_to_detail);
            // The listener is attached once per holder at creation, not on each bind, so it reads
            // getLayoutPosition at tap time to find the row it now shows.
            tv_to_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(getLayoutPosition());
                }
            });
        }
    }
}
