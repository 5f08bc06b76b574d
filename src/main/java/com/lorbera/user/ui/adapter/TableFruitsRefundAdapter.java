/*
 * Binds one row per serving date, each holding a nested four-column grid of the items that can
 * still be refunded. Tapping a grid cell toggles that item's select flag. The flag lives on the
 * same ItemsModel objects held in the row's model, so the change can be read back from the outer
 * data when the refund is submitted.
 */
package com.lorbera.user.ui.adapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.ItemsModel;
import com.lorbera.framework.model.OrderTableTimeVOListModel;
import com.lorbera.user.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TableFruitsRefundAdapter extends BaseQuickAdapter<OrderTableTimeVOListModel, BaseViewHolder> {


    public TableFruitsRefundAdapter(@Nullable List<OrderTableTimeVOListModel> data) {
        super(R.layout.adapter_table_fruits_refund, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, OrderTableTimeVOListModel item) {
        helper.setText(R.id.tv_date, "供餐日期：" + stringDateToString(item.getTime()));
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // A new layout manager and a new inner adapter are created on every bind, so a recycled
        // row never keeps the previous date's grid.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        // Only items with getCanRefundApply() true go into the grid. Grid positions therefore
        // index this filtered list, not item.getItem(): if the second of three items is not
        // refundable, grid position 1 is the third item.
        List<ItemsModel> data = new ArrayList<>();
        for (ItemsModel itemsModel : item.getItem()) {
            if (itemsModel.getCanRefundApply()) {
                data.add(itemsModel);
            }
        }
        TableFruitsRefundItemAdapter refundItemAdapter = new TableFruitsRefundItemAdapter(data);
        recyclerView.setAdapter(refundItemAdapter);
        // The listener looks items up in the filtered list by grid position. The list holds
        // references to the original ItemsModel objects, so toggling here also changes the entry
        // inside item.getItem(). Only the tapped cell is redrawn.
        refundItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                data.get(position).setSelect(!data.get(position).isSelect());
                refundItemAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string and reformats it as "yyyy-MM-dd", dropping the time
     * part. Text that does not match the pattern yields an empty string. Both formatters are
     * created on each call, so no formatter is shared between calls.
     */
    private String stringDateToString(String dateString) {
        //注意：SimpleDateFormat构造函数的样式与strDate的样式必须相符
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        //必须捕获异常
        Date date = new Date();
        try {
            date = sdf2.parse(dateString);
        } catch (ParseException px) {
            px.printStackTrace();
            return "";
        }
        return sdf.format(date);
    }
}
