/*
 * Shows AllFoodSelectModel items as equal-width cells, each with a name and a selection icon.
 * setFoodMenuList replaces the data and rebinds everything. A tap does not change any state here;
 * it passes the position and the inverse of that item's check flag to FoodSelectAllClick. The icon
 * only changes once the model's isCheck changes and the list is bound again.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.R;
import com.lorbera.user.model.AllFoodSelectModel;

import java.util.ArrayList;
import java.util.List;

public class RefundAllFoodAdapter extends RecyclerView.Adapter<RefundAllFoodAdapter.RefundFoodHolder> {
    /**
     * Must be set before the first tap, since the click handler in each holder invokes it
     * directly.
     */
    private FoodSelectAllClick foodSelectAllClick;
    private List<AllFoodSelectModel> foodMenuList = new ArrayList<>();
    private final LayoutInflater inflater;
    private int recyclerViewWidth;

    public FoodSelectAllClick getFoodSelectAllClick() {
        return foodSelectAllClick;
    }

    public void setFoodSelectAllClick(FoodSelectAllClick foodSelectAllClick) {
        this.foodSelectAllClick = foodSelectAllClick;
    }

    public RefundAllFoodAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // Horizontal space shared by all cells: display width minus 52dp. For example, if dip2px
        // yields 156 px on a 1080 px display, 924 px remain, and with 4 items each cell gets 231
        // px.
        recyclerViewWidth = DensityUtil.getDisplayWidth(context) - DensityUtil.dip2px(context, 52);

    }

    public List<AllFoodSelectModel> getFoodMenuList() {
        return foodMenuList;
    }

    /**
     * The given list is kept by reference, so later changes the caller makes to it show up on the
     * next bind.
     */
    public void setFoodMenuList(List<AllFoodSelectModel> foodMenuList) {
        this.foodMenuList = foodMenuList;
        notifyDataSetChanged();
    }

    @Override
    public RefundFoodHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_refund_food, viewGroup, false);
        RefundFoodHolder holder = new RefundFoodHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RefundFoodHolder holder, int position) {
        AllFoodSelectModel menuInfoVOListBean = foodMenuList.get(position);
        holder.tv_name.setText(menuInfoVOListBean.getName());
        // The check flag becomes the icon's selected state, so the layout's drawable decides how
        // checked and unchecked look.
        holder.im_is_select.setSelected(menuInfoVOListBean.isCheck());

    }

    @Override
    public int getItemCount() {
        return foodMenuList.size();
    }

    class RefundFoodHolder extends RecyclerView.ViewHolder {
        private final ImageView im_is_select;
        private final TextView tv_name;
        private final LinearLayout ll_parent;

        public RefundFoodHolder(View view) {
            super(view);
            im_is_select = view.findViewById(R.id.im_is_select);
            tv_name = view.findViewById(R.id.tv_name);
            ll_parent = view.findViewById(R.id.ll_parent);
            ll_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at creation, because
                    // a holder is reused for different items.
                    foodSelectAllClick.allClickListener(getLayoutPosition(), !foodMenuList.get(getLayoutPosition()).isCheck());
                }
            });
            // Computed once, when the holder is created, from the item count at that moment.
            // Integer division drops the remainder, and holders created earlier keep their width
            // if the count changes later.
            int eachWidth = recyclerViewWidth / getItemCount();
            ViewGroup.LayoutParams params = ll_parent.getLayoutParams();
            params.width = eachWidth;
            ll_parent.setLayoutParams(params);
        }
    }

    /**
     * Receives the tapped position and the check state the user is asking for, which is the
     * opposite of the current one.
     */
    public interface FoodSelectAllClick {
        void allClickListener(int position, boolean check);
    }

}
