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
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Meal list for selection. Each row shows a meal's picture, price, served days and dinner time, a
 * checkbox, and a "paid" badge when its food id is in the given id list.
 */
public class SelectMealTeacherAdapter extends RecyclerView.Adapter<SelectMealTeacherAdapter.MealHolder> {

    private List<MealModel> mealModels = new ArrayList<>();
    private List<String> foodIdList = new ArrayList<>();
    //定义内部接口，并对外提供set方法
    public interface OnItemClickListener{
        void onItemClick(int position);
        void onChildItemClick(int childpos);
    }
    private OnItemClickListener mOnItemClickListener = null;
    private final LayoutInflater inflater;
    private boolean isPay;
    private Context context;
    private int recyclerViewWidth;

    public SelectMealTeacherAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Display width less 32dp. Every holder sizes its background image from this value.
        recyclerViewWidth = DensityUtil.getDisplayWidth(context) - DensityUtil.dip2px(context, 32);
    }

    public List<MealModel> getMealModels() {
        return mealModels;
    }

    /**
     * Stores the given lists as they are, without copying them. isHave hides the checkbox and the
     * date selector on every row, and foodIdList drives the paid badge.
     */
    public void setMealModels(List<MealModel> mealModels, boolean isHave, List<String> foodIdList) {
        this.isPay = isHave;
        this.mealModels = mealModels;
        this.foodIdList = foodIdList;
        notifyDataSetChanged();
    }

    /**
     * 对外提供的点击监听
     *
     * @param listener
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public MealHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = inflater.inflate(R.layout.item_meal_teacher, viewGroup, false);
        return new MealHolder(v);
    }

    @Override
    public void onBindViewHolder(MealHolder holder, int position, List<Object> payloads) {
        // Any non-empty payload refreshes only the checkbox, so a check toggle does not reload the
        // image or reset the texts.
        if (!payloads.isEmpty()) {
            MealModel mealModel = mealModels.get(position);
            holder.cb_meal.setChecked(mealModel.isChecked());
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(MealHolder holder, int position) {
        DecimalFormat df = new DecimalFormat("#0.00");
        MealModel mealModel = mealModels.get(position);
        holder.tv_title.setText(mealModel.getName());
        // The unit price is in hundredths of a yuan, so 1250 shows as "¥12.50".
        holder.tv_price.setText("¥" + df.format(mealModel.getUnitPrice() / 100.00));
        holder.tv_days.setText(mealModel.getDays() + "天");

        if (!ArrayUtil.isEmpty(mealModel.getCalendars())) {
            holder.tv_days.setText("×" + mealModel.getCalendars().size() + "天");
        } else {
            holder.tv_days.setText("");
        }
        holder.tv_time.setText("就餐时间：" + mealModel.getDinnerTime());
        holder.cb_meal.setChecked(mealModel.isChecked());
        ImageLoaderHelper.displayImage(context, mealModel.getImageUrl(), holder.im_background, R.drawable.ic_default_empty);
        // Both branches set visibility because holders are reused between rows.
        if (isPay) {
            holder.cb_meal.setVisibility(View.INVISIBLE);
            holder.rl_select_date.setVisibility(View.INVISIBLE);
        } else {
            holder.cb_meal.setVisibility(View.VISIBLE);
            holder.rl_select_date.setVisibility(View.VISIBLE);
        }

        // The badge is shown only when this meal's food id equals some entry in foodIdList. Every
        // other path sets GONE, so a reused holder never keeps a badge from an earlier row.
        if (ArrayUtil.isEmpty(foodIdList)) {
            holder.im_food_ispay.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < foodIdList.size(); i++) {
                if (mealModel.getFoodId().equals(foodIdList.get(i))) {
                    holder.im_food_ispay.setVisibility(View.VISIBLE);
                    break;
                } else {
                    holder.im_food_ispay.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mealModels.size();
    }

    //内部类 ViewHolder 集合布局中工人
    class MealHolder extends RecyclerView.ViewHolder {

        private final TextView tv_days;
        private final ImageView im_food_ispay;
        private final RoundedImageView im_background;
        private final CheckBox cb_meal;
        private final RelativeLayout rl_select_date;
        private final RelativeLayout rl_meal;
        private final TextView tv_title;
        private final TextView tv_price;
        private final TextView tv_time;

        //构造方法，在每一个条目都已经被findviewById()
        public MealHolder(View itemView) {
            super(itemView);
            tv_days = (TextView) itemView.findViewById(R.id.tv_days);
            im_food_ispay = (ImageView) itemView.findViewById(R.id.im_food_ispay);
            im_background = (RoundedImageView) itemView.findViewById(R.id.im_background);
            cb_meal = (CheckBox) itemView.findViewById(R.id.cb_meal);
            rl_select_date = (RelativeLayout) itemView.findViewById(R.id.rl_select_date);
            rl_meal = (RelativeLayout) itemView.findViewById(R.id.rl_meal);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() is -1 while the holder has no adapter position. The
                    // listener gets that value as it is.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
            //子选项
            rl_select_date.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onChildItemClick(getAdapterPosition());
                    }
                }
            });

            // The image keeps a 299:138 ratio. For example, a width of 897px gives a height of 897
            // / 299 * 138 = 414px.
            ViewGroup.LayoutParams params = im_background.getLayoutParams();
            cb_meal.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            params.width = recyclerViewWidth - (cb_meal.getMeasuredWidth() + DensityUtil.dip2px(context, 24));
            params.height = (int) (((double) (recyclerViewWidth - (cb_meal.getMeasuredWidth() + DensityUtil.dip2px(context, 24)))/299)* 138);
            im_background.setLayoutParams(params);
        }

    }
}
