/*
 * Lists meal items (FoodMenuModel.MenuInfoVOListBean) as equal-width cells for picking what to
 * refund; refundHour sets a cutoff ahead of now. Each bind decides whether an item can be picked:
 * items flagged add, items whose ifNormal is not 1, and items whose time is not strictly after now
 * plus refundHour show the none icon and ignore taps. Eligibility compares "yyyy-MM-dd HH:mm"
 * strings through getEndTimeHM and getTimeCompareSize. Tapping an eligible cell flips its check
 * flag in the model, rebinds the list and reports the new state to SingleFoodClickListener.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RefundFoodAdapter extends RecyclerView.Adapter<RefundFoodAdapter.RefundFoodHolder> {
    private SingleFoodClickListener singleFoodClickListener;
    private List<FoodMenuModel.MenuInfoVOListBean> foodMenuList = new ArrayList<>();
    private final LayoutInflater inflater;
    private int recyclerViewWidth;

    private int refundHour;//多少小时前可以退款

    public SingleFoodClickListener getSingleFoodClickListener() {
        return singleFoodClickListener;
    }

    public void setSingleFoodClickListener(SingleFoodClickListener singleFoodClickListener) {
        this.singleFoodClickListener = singleFoodClickListener;
    }

    /**
     * refundHour is only read by getEndTimeHM, which adds it to the current time to get the
     * cutoff.
     */
    public RefundFoodAdapter(Context context, int refundHour) {
        this.refundHour = refundHour;
        inflater = LayoutInflater.from(context);
        // Same equal-width scheme as the holder uses below, here with 80dp removed from the
        // display width.
        recyclerViewWidth = DensityUtil.getDisplayWidth(context) - DensityUtil.dip2px(context, 80);
    }

    public List<FoodMenuModel.MenuInfoVOListBean> getFoodMenuList() {
        return foodMenuList;
    }

    /**
     * The list is kept by reference, so the add and check flags written during bind and click are
     * visible to whoever owns it.
     */
    public void setFoodMenuList(List<FoodMenuModel.MenuInfoVOListBean> foodMenuList) {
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
        FoodMenuModel.MenuInfoVOListBean menuInfoVOListBean = foodMenuList.get(position);
        holder.tv_name.setText(menuInfoVOListBean.getName());
        // Gets the "none" icon if already added, if ifNormal is not 1, or if past the deadline.
        // Normal items still inside the window get the layout's original background back.
        if (menuInfoVOListBean.isAdd()) {
            holder.im_is_select.setBackgroundResource(R.drawable.ic_refund_none);
        } else {
            if (menuInfoVOListBean.getIfNormal() == 1) {
                if (!isCanSelect(menuInfoVOListBean.getTime())) {
                    holder.im_is_select.setBackgroundResource(R.drawable.ic_refund_none);
                } else {
                    // Restoring the cached drawable is needed because a reused holder may still
                    // carry the none icon from another row.
                    holder.im_is_select.setBackground(holder.defaultBackground);
                }
            } else {
                holder.im_is_select.setBackgroundResource(R.drawable.ic_refund_none);
            }
        }
        // This writes to the model during bind, so an expired item stays blocked on later binds
        // and in the click guard. Because the cutoff moves with the clock, an item can become
        // blocked between two binds.
        if (!isCanSelect(menuInfoVOListBean.getTime())) {
            menuInfoVOListBean.setAdd(true);
        }
        holder.im_is_select.setSelected(menuInfoVOListBean.isCheck());
        // A new listener is attached on each bind and captures this bean and the bind-time
        // position.
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the icon choice above: only items not flagged add and with ifNormal
                // 1 toggle; taps on other cells do nothing.
                if (!menuInfoVOListBean.isAdd() && menuInfoVOListBean.getIfNormal() == 1) {
                    if (menuInfoVOListBean.isCheck()) {
                        holder.im_is_select.setSelected(false);
                        menuInfoVOListBean.setCheck(false);
                    } else {
                        holder.im_is_select.setSelected(true);
                        menuInfoVOListBean.setCheck(true);
                    }
                    // setSelected above gives immediate feedback; the full rebind then redraws all
                    // cells from the models.
                    notifyDataSetChanged();
                    // The listener must be set before any eligible cell is tapped, since it is
                    // called directly.
                    singleFoodClickListener.singleFoodClick(menuInfoVOListBean.isCheck(), position);
                }
            }
        });
    }

    /**
     * Returns true only when the item time is strictly after the cutoff. For example, with
     * refundHour 2 at 10:00 the cutoff is 12:00: an item at 12:30 can be picked, but items at
     * 12:00, earlier, or with unparseable times (codes 2, 1 and 0) cannot.
     */
    private boolean isCanSelect(String time) {
        if (getTimeCompareSize(getEndTimeHM(refundHour), time) == 3) {
            return true;
        }
        return false;
    }


    /**
     * Both strings are parsed at minute precision. The result is 1, 2 or 3 when endTime is earlier
     * than, equal to or later than startTime, and stays 0 if either string fails to parse.
     */
    private int getTimeCompareSize(String startTime, String endTime) {
        int i =0;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date1 = df.parse(startTime);
            Date date2 = df.parse(endTime);
            if (date2.getTime() < date1.getTime()) {
                // endTime 早于 startTime
                i = 1;
            } else if (date2.getTime() == date1.getTime()) {
                // endTime 与 startTime 相等
                i = 2;
            } else if (date2.getTime() > date1.getTime()) {
                // endTime 晚于 startTime
                i = 3;
            }
        } catch (ParseException e) {
            // On a parse failure the error is only printed, and the method returns 0.
            e.printStackTrace();
        }
        return i;
    }

    public interface SingleFoodClickListener {
        void singleFoodClick(boolean is_check, int position);
    }


    /**
     * Returns now plus the given number of hours, formatted to the minute so seconds are dropped.
     * time * 60 * 60 * 1000 is computed in int arithmetic, so it stays exact only up to 596 hours.
     */
    private String getEndTimeHM(int time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        long endHour = date.getTime() + time * 60 * 60 * 1000;
        return df.format(new Date(endHour));
    }

    @Override
    public int getItemCount() {
        return foodMenuList.size();
    }

    class RefundFoodHolder extends RecyclerView.ViewHolder {
        private final ImageView im_is_select;
        private final TextView tv_name;
        private final LinearLayout ll_parent;
        /**
         * Holds the layout's own background for im_is_select, read before any bind replaces it, so
         * eligible items can get it back.
         */
        private final Drawable defaultBackground;

        public RefundFoodHolder(View view) {
            super(view);
            im_is_select = view.findViewById(R.id.im_is_select);
            defaultBackground = im_is_select.getBackground();
            tv_name = view.findViewById(R.id.tv_name);
            ll_parent = view.findViewById(R.id.ll_parent);
            // Width is set once at creation from the current item count, using integer division.
            // Holders created before the list changes size keep their old width.
            int eachWidth = recyclerViewWidth / getItemCount();
            ViewGroup.LayoutParams params = ll_parent.getLayoutParams();
            params.width = eachWidth;
            ll_parent.setLayoutParams(params);
        }
    }
}
