/*
 * Lists refund dates, and each row holds a horizontal RecyclerView of that day's meals. Tapping a
 * selectable meal flips the select flag on the model itself and reports the new state and meal
 * type through the optional OnChildItemClickListener. It then redraws that day's meal list. Meals
 * marked not selectable ignore taps.
 */
package com.lorbera.user.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.NewRefundDetailDateModel;
import com.lorbera.user.R;

import java.util.List;

public class OrderRefundCancelAdapter extends BaseQuickAdapter<NewRefundDetailDateModel, BaseViewHolder> {


    public interface OnChildItemClickListener {
        void onClick(boolean isCheck, int mealType);
    }

    public OrderRefundCancelAdapter(List<NewRefundDetailDateModel> list) {
        super(R.layout.item_part_refund, list);
    }


    /**
     * This is optional. When it is null, taps still toggle selection but nothing is notified.
     */
    private OnChildItemClickListener clickListener;

    public void setClickListener(OnChildItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewRefundDetailDateModel item) {
        // Strips a midnight time suffix so only the date part shows. A null or empty dine time
        // shows as blank.
        helper.setText(R.id.tvDate, !TextUtils.isEmpty(item.getDineTime()) ? item.getDineTime().replace(" 00:00:00", "") : "");
        RecyclerView recyclerView = helper.getView(R.id.ry_food);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // A fresh child adapter is built on every bind over the model's own item list, so toggles
        // made below write straight into item.getItems() and survive rebinding.
        OrderRefundCancelItemAdapter foodSelectAdapter = new OrderRefundCancelItemAdapter(item.getItems());
        recyclerView.setAdapter(foodSelectAdapter);
        recyclerView.setItemViewCacheSize(5);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        foodSelectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (item.getItems().get(position).isNotSelectable()) {
                    return;
                }
                // The toggle happens before the callback, so the listener receives the value after
                // the tap.
                item.getItems().get(position).setSelect(!item.getItems().get(position).isSelect());
                if (clickListener != null) {
                    clickListener.onClick(item.getItems().get(position).isSelect(),item.getItems().get(position).getMealType());
                }
                foodSelectAdapter.notifyDataSetChanged();
            }
        });

    }

}
