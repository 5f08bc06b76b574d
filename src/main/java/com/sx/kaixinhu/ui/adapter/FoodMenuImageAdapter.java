/*
 * Binds a list of menu offerings to a RecyclerView, with one TextView per row showing the
 * offering's name. setList swaps in a new list and redraws every row, and getItemCount follows the
 * size of whatever list is held.
 */
package com.sx.kaixinhu.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbera.user.model.FoodMenuModel;
import com.sx.kaixinhu.R;

import java.util.ArrayList;
import java.util.List;

public class FoodMenuImageAdapter extends RecyclerView.Adapter<FoodMenuImageAdapter.FoodImgHolder> {
    /**
     * Starts as an empty list, not null, so the adapter reports zero rows before setList is first
     * called.
     */
    private List<FoodMenuModel.MenuOfferingsInfoVOSBean> list = new ArrayList<>();

    public List<FoodMenuModel.MenuOfferingsInfoVOSBean> getList() {
        return list;
    }

    /**
     * Keeps the caller's list object itself. Passing null would make getItemCount throw on size().
     */
    public void setList(List<FoodMenuModel.MenuOfferingsInfoVOSBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public FoodImgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menuimg_layout, parent, false);


        return new FoodImgHolder(view);
    }

    @Override
    public void onBindViewHolder(FoodImgHolder holder, int position) {
        // The position is always below list.size(), because RecyclerView asks only for positions
        // that getItemCount reports.
        FoodMenuModel.MenuOfferingsInfoVOSBean bean = list.get(position);
        holder.tv.setText(bean.getName());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the TextView once for each inflated row, so rebinding a recycled row does not
     * search the view tree again.
     */
    class FoodImgHolder extends RecyclerView.ViewHolder {
        private final TextView tv;

        public FoodImgHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
        }
    }
}
