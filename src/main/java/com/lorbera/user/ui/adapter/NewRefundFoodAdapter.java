/*
 * Lists one date's food items as equal-width checkable cells in a row. The width of the row is the
 * display width minus 80dp, split evenly by the item count when each holder is created. Items
 * flagged isAdd, or with ifNormal 0 or 2, show a fixed icon and ignore taps. Other items flip the
 * check flag on the model object, redraw the list and report the new state and position to the one
 * listener.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.R;
import com.lorbera.user.model.FoodMenuModel;

import java.util.ArrayList;
import java.util.List;

public class NewRefundFoodAdapter extends RecyclerView.Adapter<NewRefundFoodAdapter.RefundFoodHolder> {
    private List<FoodMenuModel.MenuInfoVOListBean> foodMenuList = new ArrayList<>();
    private final LayoutInflater inflater;
    /**
     * Computed once in the constructor. For example, a 1080px display at density 3 gives 1080 -
     * 240 = 840px.
     */
    private int recyclerViewWidth;

    public interface SingleFoodClickListener {
        void singleFoodClick(boolean isCheck, int position);
    }

    private SingleFoodClickListener singleFoodClickListener;

    public SingleFoodClickListener getSingleFoodClickListener() {
        return singleFoodClickListener;
    }

    public void setSingleFoodClickListener(SingleFoodClickListener singleFoodClickListener) {
        this.singleFoodClickListener = singleFoodClickListener;
    }

    public List<FoodMenuModel.MenuInfoVOListBean> getFoodMenuList() {
        return foodMenuList;
    }

    public void setFoodMenuList(List<FoodMenuModel.MenuInfoVOListBean> foodMenuList) {
        this.foodMenuList = foodMenuList;
        // Keeps the caller's list object itself. Check flags changed by taps are written into
        // these same model objects, so the caller can read them back.
        notifyDataSetChanged();
    }

    public NewRefundFoodAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        int displayWidth = DensityUtil.getDisplayWidth(context);
        recyclerViewWidth = displayWidth - DensityUtil.dip2px(context, 80);
    }

    @Override
    public RefundFoodHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_refund_food, parent, false);
        RefundFoodHolder refundFoodHolder = new RefundFoodHolder(view);
        return refundFoodHolder;
    }

    @Override
    public void onBindViewHolder(RefundFoodHolder holder, final int position) {
        FoodMenuModel.MenuInfoVOListBean menuInfoVOListBean = foodMenuList.get(position);
        holder.tv_name.setText(menuInfoVOListBean.getName());
        // Disabled rule: isAdd, or ifNormal 0 or 2. Enabled cells get back the background saved
        // when the holder was made, so a recycled cell loses the ic_refund_none image.
        if (menuInfoVOListBean.isAdd() || menuInfoVOListBean.getIfNormal() == 0 || menuInfoVOListBean.getIfNormal() == 2) {
            holder.im_is_select.setBackgroundResource(R.drawable.ic_refund_none);
        } else {
            holder.im_is_select.setBackground(holder.defaultBackground);
        }
        // The selected state follows the model's check flag on every bind.
        holder.im_is_select.setSelected(menuInfoVOListBean.isCheck());
        // A new listener is set on every bind. It captures this bind's bean and position.
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same disabled test again at tap time, so disabled items never toggle.
                if (menuInfoVOListBean.isAdd() || menuInfoVOListBean.getIfNormal() == 0 || menuInfoVOListBean.getIfNormal() == 2) {
                    return;
                }
                if (menuInfoVOListBean.isCheck()) {
                    holder.im_is_select.setSelected(false);
                    menuInfoVOListBean.setCheck(false);
                } else {
                    holder.im_is_select.setSelected(true);
                    menuInfoVOListBean.setCheck(true);
                }
                // Redraws every cell after flipping the flag, then reports. The isCheck value
                // passed on is the new state.
                notifyDataSetChanged();
                singleFoodClickListener.singleFoodClick(menuInfoVOListBean.isCheck(), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return foodMenuList.size();
    }

    class RefundFoodHolder extends RecyclerView.ViewHolder {
        private final ImageView im_is_select;
        private final TextView tv_name;
        private final LinearLayout ll_parent;
        private final Drawable defaultBackground;

        public RefundFoodHolder(View itemView) {
            super(itemView);
            im_is_select = itemView.findViewById(R.id.im_is_select);
            // Saved before any bind replaces it, so it holds the background from the layout.
            defaultBackground = im_is_select.getBackground();
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_parent = itemView.findViewById(R.id.ll_parent);
            // The cell width is fixed here rather than in onBindViewHolder, using the item count
            // at creation time. For example, 840px with 4 items gives each cell 210px.
            int itemW = recyclerViewWidth / getItemCount();
            ViewGroup.LayoutParams layoutParams = ll_parent.getLayoutParams();
            layoutParams.width = itemW;
            ll_parent.setLayoutParams(layoutParams);
        }
    }
}
