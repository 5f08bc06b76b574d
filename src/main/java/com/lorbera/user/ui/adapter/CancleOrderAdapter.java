/*
 * Lists the refund records of an order. Each row shows the application time, the refund amount
 * (the stored price divided by 100) and a coloured status label with a matching arrow drawable on
 * its right. Data arrives through setPackageList, which replaces the list and redraws all rows. A
 * tap on a row passes the row's layout position to OnItemClickListener.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.model.OrderDetailModel;
import com.lorbera.user.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CancleOrderAdapter extends RecyclerView.Adapter<CancleOrderAdapter.CancleHolder> {
    private Context mContext;
    private final LayoutInflater inflater;
    /**
     * Starts empty, so no rows show before setPackageList is called. setPackageList keeps the
     * given list reference instead of copying it.
     */
    private List<OrderDetailModel.OrderRefundVOListBean> refundVOListBeanList =new ArrayList<>();
    /**
     * Stays null until setOnItemClickListener is called. The row click handler calls it without a
     * null check, so it must be set before rows can be tapped.
     */
    private OnItemClickListener mOnItemClickListener = null;
    public CancleOrderAdapter(Context context) {
        mContext = context;
        inflater=LayoutInflater.from(context);
    }

    public List<OrderDetailModel.OrderRefundVOListBean> getPackageList() {
        return refundVOListBeanList;
    }


    /**
     * Calls notifyDataSetChanged after the swap, so every visible row is rebound from the new
     * list. A null list would fail in getItemCount.
     */
    public void setPackageList(List<OrderDetailModel.OrderRefundVOListBean> refundVOListBeanList) {
        this.refundVOListBeanList = refundVOListBeanList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    @NonNull
    @Override
    public CancleHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view =inflater.inflate(R.layout.item_cancle_order,viewGroup,false);
        return new CancleHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CancleHolder cancleHolder, int i) {
        OrderDetailModel.OrderRefundVOListBean bean = refundVOListBeanList.get(i);
        cancleHolder.tv_cancle_time.setText("申请时间：" + bean.getDateTime());

        // A new formatter is made on each bind. The pattern "#0.00" always gives two decimals and
        // at least one integer digit: a price of 1250 becomes 12.5 and then "12.50", and a price
        // of 5 becomes "0.05".
        DecimalFormat df1 = new DecimalFormat("#0.00");
        // Dividing by 100.0 keeps the fractional part whatever numeric type getPrice returns.
        double data = bean.getPrice() / 100.0;
        String price = df1.format(data);
        cancleHolder.tv_cancle_price.setText("退款金额：" + price + "元");

        Drawable drawable;
        // State 1 (refunding) and state 2 (refund succeeded) are green with the green arrow. State
        // 4 (cancelled) is grey with the black arrow. Any other value is shown as refund failed,
        // in red with the red arrow.
        if (bean.getState() == 1) {
            cancleHolder.tv_cancle_state.setText("退款中");
            cancleHolder.tv_cancle_state.setTextColor(Color.parseColor("#00A95F"));
            drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right);
        } else if (bean.getState() == 2) {
            cancleHolder.tv_cancle_state.setText("退款成功");
            cancleHolder.tv_cancle_state.setTextColor(Color.parseColor("#00A95F"));
            drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right);
        } else if (bean.getState() == 4) {
            cancleHolder.tv_cancle_state.setText("已取消");
            cancleHolder.tv_cancle_state.setTextColor(Color.parseColor("#666666"));
            drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right_black);
        } else {
            cancleHolder.tv_cancle_state.setText("退款失败");
            cancleHolder.tv_cancle_state.setTextColor(Color.parseColor("#FF3F00"));
            drawable = mContext.getResources().getDrawable(R.drawable.ic_cancle_order_right_red);
        }
        // setCompoundDrawables draws a drawable only at the bounds already set on it. The bounds
        // are set to the drawable's minimum size before it is placed at the right of the status
        // text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        cancleHolder.tv_cancle_state.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public int getItemCount() {
        return refundVOListBeanList.size();//必须写的代码，返回一个int类型
    }

    class CancleHolder extends RecyclerView.ViewHolder{
        private final TextView tv_cancle_time;
        private final TextView tv_cancle_price;
        private final TextView tv_cancle_state;
        public CancleHolder(@NonNull View itemView) {
            super(itemView);
            tv_cancle_time = itemView.findViewById(R.id.tv_cancle_time);
            tv_cancle_price = itemView.findViewById(R.id.tv_cancle_price);
            tv_cancle_state = itemView.findViewById(R.id.tv_cancle_state);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition gives the row's position in the current layout, which the
                    // listener uses to index the list from getPackageList.
                    mOnItemClickListener.onItemClick(getLayoutPosition());
                }
            });
        }
    }

    /**
     * item的监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(int postion);
    }
}
