/*
 * A two-level refund picker. Each row shows a date and a horizontal nested list of that date's
 * food items, drawn by NewRefundFoodAdapter. One outer listener gets every item toggle with three
 * values: the new check state, the food index within the date and the date row index.
 * setFoodMenuList swaps in a whole new list and redraws everything.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.R;
import com.lorbera.user.model.FoodMenuModel;

import java.util.ArrayList;
import java.util.List;

public class NewPartRefundAdapter extends RecyclerView.Adapter<NewPartRefundAdapter.PartRefundHodler> {
    /**
     * Starts empty, so getItemCount is 0 before setFoodMenuList is called. The setter stores the
     * caller's list object itself.
     */
    private List<FoodMenuModel> foodMenuList = new ArrayList<>();
    private final LayoutInflater inflater;
    private Context mContext;


    public NewPartRefundAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * foodPosition comes from the inner adapter. dateTimePosition is the index of the date row in
     * foodMenuList.
     */
    public interface OurSingleFoodClickListener {
        void singleFoodClick(boolean isCheck, int foodPosition, int dateTimePosition);
    }

    private OurSingleFoodClickListener ourSingleFoodClickListener;

    public OurSingleFoodClickListener getOurSingleFoodClickListener() {
        return ourSingleFoodClickListener;
    }

    public void setOurSingleFoodClickListener(OurSingleFoodClickListener ourSingleFoodClickListener) {
        this.ourSingleFoodClickListener = ourSingleFoodClickListener;
    }

    public List<FoodMenuModel> getFoodMenuList() {
        return foodMenuList;
    }

    public void setFoodMenuList(List<FoodMenuModel> foodMenuList) {
        this.foodMenuList = foodMenuList;
        notifyDataSetChanged();
    }

    @Override
    public NewPartRefundAdapter.PartRefundHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_part_refund, parent, false);
        PartRefundHodler partRefundHodler = new PartRefundHodler(view);
        return partRefundHodler;
    }

    @Override
    public void onBindViewHolder(NewPartRefundAdapter.PartRefundHodler hodler, int position) {
        FoodMenuModel foodMenuModel = foodMenuList.get(position);
        hodler.tvDate.setText(foodMenuModel.getDateTime());
        // A new inner adapter and layout manager are made on each bind, replacing whatever a
        // recycled holder had. The adapter is attached before its data is set, and setFoodMenuList
        // then notifies it.
        NewRefundFoodAdapter refundFoodAdapter = new NewRefundFoodAdapter(mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hodler.ry_food.setAdapter(refundFoodAdapter);
        hodler.ry_food.setLayoutManager(layoutManager);
        refundFoodAdapter.setFoodMenuList(foodMenuModel.getMenuInfoVOList());
        // The lambda keeps the position from this bind as the date index. For example, tapping the
        // second food on the third date row reports (new state, 1, 2).
        refundFoodAdapter.setSingleFoodClickListener((isCheck, foodPosition) -> {
            ourSingleFoodClickListener.singleFoodClick(isCheck, foodPosition, position);
        });
    }

    @Override
    public int getItemCount() {
        return foodMenuList.size();
    }

    class PartRefundHodler extends RecyclerView.ViewHolder {
        private final RecyclerView ry_food;
        private final TextView tvDate;

        public PartRefundHodler(View itemView) {
            super(itemView);
            ry_food = itemView.findViewById(R.id.ry_food);
            tvDate = itemView.findViewById(R.id.tvDate);
        }
    }
}
