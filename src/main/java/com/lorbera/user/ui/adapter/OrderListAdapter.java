/*
 * Shows a flat list of OrderModel rows in item_order cards with image, name, price, pay time and
 * order number. The list given to setList is read directly by getItemCount and onBindViewHolder,
 * and a null list gives zero rows. Row taps reach the optional OnItemClickListener with the row
 * position.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.OrderModel;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ItemViewHolder> {


    private List<OrderModel> mList;
    private Context mContext;

    public OrderListAdapter(Context context) {
        this.mContext = context;
    }


    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Optional; taps are dropped while it is null.
     */
    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Only swaps the reference. Nothing here notifies RecyclerView, so a notify call is still
     * needed before the new rows show.
     */
    public void setList(List<OrderModel> list) {
        mList = list;
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        OrderModel orderModel = mList.get(position);

        // 0 is passed as the fallback resource argument, unlike the default drawable OrderAdapter
        // passes.
        ImageLoaderHelper.displayImage(mContext, orderModel.getPic(), holder.iv_img, 0);
        holder.tv_name.setText(orderModel.getName());
        holder.tv_money.setText(orderModel.getPrice());
        // A null pay time shows as empty text, so a recycled card does not keep the previous row's
        // time.
        holder.tv_time.setText(orderModel.getPay_time() == null ? "" : orderModel.getPay_time());
        holder.tv_order_num.setText(orderModel.getOrder_no());

    }

    public interface OnItemClickListener {
        void onItemClick(int pos);//重写这个方法
    }

    @Override
    public int getItemCount() {
        // A list that has not been set counts as empty instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_img;//商品图片
        TextView tv_name;//名称
        TextView tv_money;//价钱
        TextView tv_time;//付款日期
        TextView tv_order_num;//订单号

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_order_num = itemView.findViewById(R.id.tv_order_num);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getAdapterPosition is read at click time, so it reflects moves since
                        // binding. It can be RecyclerView.NO_POSITION, -1, while an update is
                        // pending.
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }


    }
}
