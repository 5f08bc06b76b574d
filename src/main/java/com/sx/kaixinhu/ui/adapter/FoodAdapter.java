/*
 * Builds rows from the item_food layout for the ingredient list, each holder looking up its name
 * and weight text views once when the row is created so that binding can reuse them.
 */
package com.sx.kaixinhu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sx.kaixinhu.R;

/**
 * 食材列表适配器
 */
public class FoodAdapter extends RecyclerView.Adapter<FoodAdapter.FoodHolder> {

    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private final LayoutInflater inflater;

    public FoodAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public FoodHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_food, parent, false);
        return new FoodHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FoodHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    class FoodHolder extends RecyclerView.ViewHolder {

        private final TextView tv_name;
        private final TextView tv_weight;

        public FoodHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_weight = itemView.findViewById(R.id.tv_weight);
        }
    }
}
