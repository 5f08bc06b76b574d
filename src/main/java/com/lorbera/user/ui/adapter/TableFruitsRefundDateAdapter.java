/*
 * Binds serving dates into a strip of selectable cells, each showing a weekday name and the day of
 * the month. A cell's background and both text colours switch together on the model's select flag.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.OrderTableTimeVOListModel;
import com.lorbera.user.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TableFruitsRefundDateAdapter extends BaseQuickAdapter<OrderTableTimeVOListModel, BaseViewHolder> {

    public TableFruitsRefundDateAdapter(@Nullable List<OrderTableTimeVOListModel> data) {
        super(R.layout.adapter_table_fruits_refund_date, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, OrderTableTimeVOListModel item) {
        helper.setText(R.id.tv_week, item.getWeekName());
        helper.setText(R.id.tv_date, stringDateToString(item.getTime()));
        // Selected cells get the highlighted background and green text for both the weekday and
        // the day. Unselected cells use grey text, with the weekday slightly darker than the day.
        helper.setBackgroundRes(R.id.linearLayout, item.isSelect() ? R.drawable.icon_fruits_refund_date_select : R.drawable.icon_fruits_refund_date_default);
        helper.setTextColor(R.id.tv_week, item.isSelect() ? Color.parseColor("#00A95F") : Color.parseColor("#666666"));
        helper.setTextColor(R.id.tv_date, item.isSelect() ? Color.parseColor("#00A95F") : Color.parseColor("#999999"));
    }

    /**
     * Parses a "yyyy-MM-dd" string and keeps only the two-digit day of the month, so the fifth of
     * a month shows as "05". Text that fails to parse gives an empty string.
     */
    private String stringDateToString(String dateString) {
        //注意：SimpleDateFormat构造函数的样式与strDate的样式必须相符
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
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
