/*
 * Lists MealModel entries with title, price, duration, dining time, image and a checkbox, plus a
 * marker on meals whose foodId appears in foodIdList. setMealModels replaces the meals, the pay
 * mode and the id list together and redraws every row. A bind with any payload refreshes only the
 * checkbox. Row taps go to OnItemClickListener with the adapter position, and each holder sizes
 * its image from a width computed once in the constructor.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.model.MealModel;
import com.lorbera.framework.ui.widgets.roundimage.RoundedImageView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SelectMealAdapter extends RecyclerView.Adapter<SelectMealAdapter.MealHolder> {

    /**
     * Starts as an empty list so that getItemCount returns 0 before setMealModels is first called.
     */
    private List<MealModel> mealModels = new ArrayList<>();
    private List<String> foodIdList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener = null;
    private Context context;
    /**
     * When true, every row's checkbox is hidden with INVISIBLE, which keeps its space so the row
     * layout does not shift.
     */
    private boolean isPay;
    private final LayoutInflater inflater;
    // recyclerview 宽度
    private int recyclerViewWidth;

    public SelectMealAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Screen width minus 32dp, both in pixels; for example, a 1080 px screen at density 3
        // gives 1080 - 96 = 984.
        recyclerViewWidth = (DensityUtil.getDisplayWidth(context) - DensityUtil.dip2px(context, 32f));
    }

    public List<MealModel> getMealModels() {
        return mealModels;
    }

    /**
     * Keeps the caller's list references rather than copies, so getMealModels returns the same
     * list the caller passed in.
     */
    public void setMealModels(List<MealModel> mealModels, boolean isPay,List<String> foodIdList) {
        this.isPay = isPay;
        this.mealModels = mealModels;
        this.foodIdList = foodIdList;
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public MealHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_meal, parent, false);
        MealHolder mealHolder = new MealHolder(view);
        return mealHolder;
    }

    @Override
    public void onBindViewHolder(MealHolder holder, int position, List<Object> payloads) {
        // Any non-empty payload only syncs the checkbox from isChecked, skipping the text and
        // image reload; an empty payload falls back to the full bind below.
        if (!payloads.isEmpty()) {
            MealModel mealModel = mealModels.get(position);
            holder.cb_meal.setChecked(mealModel.isChecked());
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(MealHolder holder, int position) {
        // unitPrice is divided by 100 and shown with two decimals, so 1250 gives "¥12.50" and 5
        // gives "¥0.05", because the "#0.00" pattern keeps a leading zero.
        DecimalFormat format = new DecimalFormat("#0.00");
        MealModel mealModel = mealModels.get(position);
        holder.tv_title.setText(mealModel.getName());
        holder.tv_price.setText("¥" + format.format((double) mealModel.getUnitPrice() / 100));
        holder.tv_days.setText(mealModel.getDays()+"天");
        holder.tv_time.setText("就餐时间：" + mealModel.getDinnerTime());
        holder.cb_meal.setChecked(mealModel.isChecked());
        ImageLoaderHelper.displayImage(context, mealModel.getImageUrl(), holder.im_background, R.drawable.ic_default_empty);
        // Both branches set visibility explicitly because holders are reused across rows and pay
        // modes.
        if (isPay){
            holder.cb_meal.setVisibility(View.INVISIBLE);
        }else{
            holder.cb_meal.setVisibility(View.VISIBLE);
        }
        // Linear scan of foodIdList: the marker becomes visible on the first matching id and stops
        // there, and each non-matching id sets it to GONE. For example, with the list ["7", "9"],
        // a meal with id "9" ends visible and one with id "8" ends hidden.
        if(ArrayUtil.isEmpty(foodIdList)){
            holder.im_food_ispay.setVisibility(View.GONE);
        }else{
            for (int i =0;i<foodIdList.size();i++){
                if(mealModel.getFoodId().equals(foodIdList.get(i))){
                    holder.im_food_ispay.setVisibility(View.VISIBLE);
                    break;
                }else{
                    holder.im_food_ispay.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mealModels.size();
    }

    class MealHolder extends RecyclerView.ViewHolder {
        private final TextView tv_days;
        private final ImageView im_food_ispay;
        private final RoundedImageView im_background;
        private final CheckBox cb_meal;
        private final RelativeLayout rl_meal;
        private final TextView tv_title;
        private final TextView tv_price;
        private final TextView tv_time;

        public MealHolder(View view) {
            super(view);
            tv_days = (TextView) view.findViewById(R.id.tv_days);
            im_food_ispay = (ImageView) view.findViewById(R.id.im_food_ispay);
            im_background = (RoundedImageView) view.findViewById(R.id.im_background);
            cb_meal = (CheckBox) view.findViewById(R.id.cb_meal);
            rl_meal = (RelativeLayout) view.findViewById(R.id.rl_meal);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the data is being
            // changed, and that value is passed to the listener unchanged.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
            // 高度尺寸根据屏幕动态调节,分辨率 299 x 138
            android.view.ViewGroup.LayoutParams layoutParams = im_background.getLayoutParams();
            // Measures the checkbox with UNSPECIFIED specs to get its natural width before any
            // layout pass. The image takes the remaining width after the checkbox and 24dp: 984 -
            // (60 + 72) = 852 px wide, and 852 / 299 * 138 ≈ 393 px high.
            cb_meal.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            layoutParams.width = recyclerViewWidth-(cb_meal.getMeasuredWidth()+DensityUtil.dip2px(context,24f));
            layoutParams.height = (int)((recyclerViewWidth-(cb_meal.getMeasuredWidth()+DensityUtil.dip2px(context,24f)))/299d*138d);
            im_background.setLayoutParams(layoutParams);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
