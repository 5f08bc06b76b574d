/*
 * Binds each menu offering's name into the text view of item_menuimg_layout. The whole list is
 * swapped through setList, which redraws every row.
 */
package com.lorbera.user.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.R;
import com.lorbera.user.model.MenuOfferingsInfoVOSBean;

import java.util.ArrayList;
import java.util.List;

public class FoodMenuImageAdapter extends RecyclerView.Adapter<FoodMenuImageAdapter.FoodImgHolder> {


    /**
     * The list starts empty, so nothing is shown until setList is called.
     */
    private List<MenuOfferingsInfoVOSBean> list = new ArrayList<>();

    /**
     * This returns the live list; changes made to it show only after a refresh.
     */
    public List<MenuOfferingsInfoVOSBean> getList() {
        return list;
    }

    /**
     * The reference is replaced rather than copied, followed by a full notifyDataSetChanged.
     */
    public void setList(List<MenuOfferingsInfoVOSBean> list) {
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
        MenuOfferingsInfoVOSBean bean = list.get(position);
        holder.tv.setText(bean.getName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class FoodImgHolder extends RecyclerView.ViewHolder {
        private final TextView tv;

        public FoodImgHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv);
        }
    }
}
