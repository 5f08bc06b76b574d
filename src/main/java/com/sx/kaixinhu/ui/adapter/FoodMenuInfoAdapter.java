/*
 * Shows a list of menu offerings that alternates between two row layouts by position.
 * setFoodMenuModelList swaps in the backing list and refreshes every row. getItemViewType picks
 * TYPE_ONE for even positions and TYPE_TWO for odd ones, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder then fills the shared FoodInfoHolder with the offering's name,
 * introduction and image.
 */
package com.sx.kaixinhu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.model.FoodMenuInfo;
import com.sx.kaixinhu.R;

import java.util.ArrayList;
import java.util.List;

public class FoodMenuInfoAdapter extends RecyclerView.Adapter<FoodMenuInfoAdapter.FoodInfoHolder> {
    private Context mContext;
    /**
     * Starts empty so getItemCount is 0 before any data arrives; it must not become null, since
     * getItemCount calls size() on it.
     */
    private List<FoodMenuInfo.MenuOfferingsInfoVOSBean> foodMenuModelList=new ArrayList<>();

    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    /**
     * Returns the live backing list, not a copy; edits made through it show only after a notify
     * call.
     */
    public List<FoodMenuInfo.MenuOfferingsInfoVOSBean> getFoodMenuModelList() {
        return foodMenuModelList;
    }

    public void setFoodMenuModelList(List<FoodMenuInfo.MenuOfferingsInfoVOSBean> foodMenuModelList) {
        // Keeps the caller's list reference, so later edits the caller makes to that list also
        // change what the adapter reads.
        this.foodMenuModelList = foodMenuModelList;
        notifyDataSetChanged();
    }

    public FoodMenuInfoAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * True for odd indices, negative ones included: -3 % 2 is -1, which is not 0.
     */
    public boolean isOdd(int i) {
        return (i % 2 != 0);
    }

    @NonNull
    @Override
    public FoodInfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_ONE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_food_menu_info, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_food_menu_info_two, parent, false);
        }

        return new FoodInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FoodInfoHolder holder, int position) {
        FoodMenuInfo.MenuOfferingsInfoVOSBean foodMenuModel = foodMenuModelList.get(position);
        holder.tv_title.setText(foodMenuModel.getName());
        holder.tv_detail.setText(foodMenuModel.getIntroduction());
        // Passes the image URL, the target view and the default empty drawable resource to
        // ImageLoaderHelper.
        ImageLoaderHelper.displayImage(mContext,  foodMenuModel.getImageUrl(), holder.im_food,R.drawable.ic_default_empty_spuare);

    }

    @Override
    public int getItemCount() {
        return foodMenuModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: positions 0, 1, 2 give TYPE_ONE, TYPE_TWO, TYPE_ONE, so rows alternate layouts
        // starting with item_food_menu_info.
        if (isOdd(position)) {
            return TYPE_TWO;
        } else {
            return TYPE_ONE;
        }
    }

    /**
     * One holder serves both layouts, so each layout must contain tv_title, tv_detail and im_food.
     */
    class FoodInfoHolder extends RecyclerView.ViewHolder {

        private final TextView tv_title;
        private final TextView tv_detail;
        private final ImageView im_food;

        public FoodInfoHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_detail = itemView.findViewById(R.id.tv_detail);
            im_food = itemView.findViewById(R.id.im_food);
        }
    }
}
