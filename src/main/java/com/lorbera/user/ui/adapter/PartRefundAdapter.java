/*
 * Shows a refund schedule grouped by date. Each outer row holds a date label and a horizontal
 * inner list of that date's foods, driven by a RefundFoodAdapter. Food clicks from an inner list
 * are forwarded through OurSingleFoodClickListener with both the food's index and the date row's
 * index, so the caller can locate the item in foodMenuList. refundHour is handed to every inner
 * adapter. setRefundHour rebinds all rows, so each row gets a new inner adapter built with the new
 * value.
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

public class PartRefundAdapter extends RecyclerView.Adapter<PartRefundAdapter.PartRefundHodler> {

    /**
     * Called for every forwarded food click, so it has to be set before the food lists can be
     * tapped.
     */
    private OurSingleFoodClickListener ourSingleFoodClickListener;

    public OurSingleFoodClickListener getOurSingleFoodClickListener() {
        return ourSingleFoodClickListener;
    }

    public void setOurSingleFoodClickListener(OurSingleFoodClickListener ourSingleFoodClickListener) {
        this.ourSingleFoodClickListener = ourSingleFoodClickListener;
    }

    private Context mContext;
    private final LayoutInflater inflater;

    private List<FoodMenuModel> foodMenuList = new ArrayList<>();
    /**
     * Passed unchanged into each RefundFoodAdapter; this class only stores it and triggers a
     * rebind when it changes.
     */
    private int refundHour;

    public PartRefundAdapter(Context context, int refundHour) {
        mContext = context;
        this.refundHour = refundHour;
        inflater = LayoutInflater.from(context);
    }

    public List<FoodMenuModel> getFoodMenuList() {
        return foodMenuList;
    }

    /**
     * Keeps the given list reference without copying it and rebinds all date rows.
     */
    public void setFoodMenuList(List<FoodMenuModel> foodMenuList) {
        this.foodMenuList = foodMenuList;
        notifyDataSetChanged();
    }

    public void setRefundHour(int hour){
        this.refundHour = hour;
        notifyDataSetChanged();
    }

    @Override
    public PartRefundHodler onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_part_refund, parent, false);

        PartRefundHodler holder = new PartRefundHodler(view);

        return holder;

    }

    @Override
    public void onBindViewHolder(PartRefundHodler holder, int position) {

        FoodMenuModel foodMenuModel = foodMenuList.get(position);

        holder.tvDate.setText(foodMenuModel.getDateTime());

        // A new inner adapter and layout manager are built on every bind, so any state held inside
        // a previous inner adapter for this row is dropped when the row rebinds.
        RefundFoodAdapter refundFoodAdapter = new RefundFoodAdapter(mContext,refundHour);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);

        // Foods for one date scroll sideways inside the vertical list of dates.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        holder.ry_food.setAdapter(refundFoodAdapter);

        holder.ry_food.setLayoutManager(linearLayoutManager);

        // The inner adapter receives this date's menu list directly, so the food indexes it
        // reports are indexes into getMenuInfoVOList() of this date.
        refundFoodAdapter.setFoodMenuList(foodMenuModel.getMenuInfoVOList());

        refundFoodAdapter.setSingleFoodClickListener(new RefundFoodAdapter.SingleFoodClickListener() {
            @Override
            public void singleFoodClick(boolean isSelect, int foodPosition) {

                // position is the date row index captured at bind time; tapping the third food of
                // the second date, for example, reports (isSelect, 2, 1).
                ourSingleFoodClickListener.singleFoodClick(isSelect,foodPosition,position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return foodMenuList.size();
    }

    /**
     * Holds the nested RecyclerView and the date label for one date row.
     */
    class PartRefundHodler extends RecyclerView.ViewHolder {

        private final RecyclerView ry_food;
        private final TextView tvDate;

        public PartRefundHodler(View view) {

            super(view);
            ry_food = (RecyclerView) view.findViewById(R.id.ry_food);
            tvDate = (TextView) view.findViewById(R.id.tvDate);

        }

    }

    public interface OurSingleFoodClickListener{

        /**
         *
         * @param isSelect 是否被选中
         * @param itemPosition 商品位置
         * @param position 日期的位置
         */
        void singleFoodClick(boolean isSelect,int itemPosition,int position);
    }


}
