/*
 * Lists dine dates with refundable meals, each row holding a horizontal strip of its items built
 * by OrderRefundCalendarItemAdapter. Tapping an item flips its select flag on the model, reports
 * the new state and meal type to the OnChildItemClickListener, and redraws that row's strip.
 */
package com.lorbera.user.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.CanRefundListItemsModel;
import com.lorbera.user.model.CanRefundListModel;

import java.util.List;

public class OrderRefundCalendarAdapter extends BaseQuickAdapter<CanRefundListModel, BaseViewHolder> {

    private OnChildItemClickListener clickListener;

    public OrderRefundCalendarAdapter(List<CanRefundListModel> listModel) {
        // Rows use item_part_refund, and the list is handed to BaseQuickAdapter as given.
        super(R.layout.item_part_refund, listModel);
    }

    public void setClickListener(OnChildItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, CanRefundListModel item) {
        holder.setText(R.id.tvDate, item.getDineTime());
        RecyclerView ry_food = holder.getView(R.id.ry_food);
        // A new layout manager and item adapter are built on every convert, so selection state
        // lives only in the models.
        ry_food.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        OrderRefundCalendarItemAdapter refundFoodAdapter = new OrderRefundCalendarItemAdapter(item.getItems());
        ry_food.setAdapter(refundFoodAdapter);

        refundFoodAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {

                CanRefundListItemsModel clicked = item.getItems().get(i);
                // Items whose getCanRefundApply is false ignore taps: there is no toggle and no
                // callback.
                if (!clicked.getCanRefundApply()) {
                    return;
                }

                // The flag is stored on the model, so it survives rebinds. A second tap on the
                // same item turns it off again and reports false.
                clicked.setSelect(!clicked.isSelect());

                if (clickListener != null) {
                    clickListener.onClick(clicked.isSelect(), clicked.getMealType());
                }
                // Only this row's strip is redrawn, not the outer date list.
                refundFoodAdapter.notifyDataSetChanged();

            }
        });

    }

    public interface OnChildItemClickListener {
        void onClick(boolean isSelected, int mealType);
    }
}
