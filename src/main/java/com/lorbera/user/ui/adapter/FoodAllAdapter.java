/*
 * Shows ingredient names as tappable text rows. A tap reports the row's position to a registered
 * callback and then redraws every row.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.R;
import com.lorbera.user.model.SourceFoodTypeModel;

import java.util.ArrayList;
import java.util.List;

public class FoodAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list starts empty, so getItemCount returns 0 until setFoodList is called.
     */
    private List<SourceFoodTypeModel.IngredientsListBean> foodList = new ArrayList<>();
    private onFoodAllClick onFoodAllClick;
    private Context context;

    public FoodAllAdapter(Context context) {
        this.context = context;
    }

    public void setOnFoodAllClick(onFoodAllClick onFoodAllClick) {
        this.onFoodAllClick = onFoodAllClick;
    }

    /**
     * This returns the live list, not a copy.
     */
    public List<SourceFoodTypeModel.IngredientsListBean> getFoodList() {
        return foodList;
    }

    /**
     * The reference is replaced, not copied, and a full refresh rebinds every visible row.
     */
    public void setFoodList(List<SourceFoodTypeModel.IngredientsListBean> foodList) {
        this.foodList = foodList;
        notifyDataSetChanged();
    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_food_all, parent, false);
        return new FoodAllViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FoodAllViewHolder mHolder = (FoodAllViewHolder) holder;
        mHolder.tv_food.setText(foodList.get(position).getName());

    }

    @Override
    public int getItemCount() {
        return foodList.size();
    }

    class FoodAllViewHolder extends RecyclerView.ViewHolder {

        TextView tv_food;

        public FoodAllViewHolder(View view) {
            super(view);
            tv_food = (TextView) view.findViewById(R.id.tv_food);
            // setOnFoodAllClick must be called before any row is tapped, because the callback is
            // invoked without a check. The full refresh after the callback lets rows redraw any
            // state the callback changed.
            tv_food.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFoodAllClick.onFoodAllClickListener(getLayoutPosition());
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * The callback receives the layout position of the tapped row.
     */
    public interface onFoodAllClick {

        void onFoodAllClickListener(int position);
    }
}
