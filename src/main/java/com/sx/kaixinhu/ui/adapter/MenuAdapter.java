/*
 * Shows one menu entry per row: title, introduction, a status label chosen from four TextViews, an
 * optional detail link, and a nested list of dishes. Data comes in through setMenuInfoVOListBeans,
 * which redraws all rows. On each bind, the nested RecyclerView gets a fresh FoodMenuImageAdapter
 * filled with that entry's dishes, or a text notice when there are none. Row clicks pass to the
 * listener with the row's layout position.
 */
package com.sx.kaixinhu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.model.FoodMenuModel;
import com.lorbera.user.ui.adapter.FoodMenuImageAdapter;
import com.sx.kaixinhu.R;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {

    /**
     * Starts as an empty list so getItemCount returns 0 before any data is set.
     */
    private List<FoodMenuModel.MenuInfoVOListBean> menuInfoVOListBeans = new ArrayList<>();
    private final LayoutInflater inflater;
    private Context mContext;

    public MenuAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
    }


    /**
     * Returns the backing list itself, so changes made through it affect what the adapter binds.
     */
    public List<FoodMenuModel.MenuInfoVOListBean> getMenuInfoVOListBeans() {
        return menuInfoVOListBeans;
    }

    public void setMenuInfoVOListBeans(List<FoodMenuModel.MenuInfoVOListBean> menuInfoVOListBeans) {
        this.menuInfoVOListBeans = menuInfoVOListBeans;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_menu, parent, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuHolder holder, int position) {
        FoodMenuModel.MenuInfoVOListBean data = menuInfoVOListBeans.get(position);


        holder.tv_title.setText(data.getName());
        holder.tv_info.setText(data.getIntroduce());

        // Exactly one of the four status labels is shown, and every branch sets all four because a
        // recycled holder keeps the visibility of the row bound before. ifNormal 0 shows
        // tv_refund_nobuy, 1 shows tv_refund_false and 2 shows tv_refund_true. Any other value,
        // such as 3 or -1, shows tv_refund_finish.
        if (data.getIfNormal() == 0) {
            holder.tv_refund_nobuy.setVisibility(View.VISIBLE);
            holder.tv_refund_true.setVisibility(View.GONE);
            holder.tv_refund_false.setVisibility(View.GONE);
            holder.tv_refund_finish.setVisibility(View.GONE);
        } else if (data.getIfNormal() == 1) {
            holder.tv_refund_nobuy.setVisibility(View.GONE);
            holder.tv_refund_true.setVisibility(View.GONE);
            holder.tv_refund_false.setVisibility(View.VISIBLE);
            holder.tv_refund_finish.setVisibility(View.GONE);
        } else if (data.getIfNormal() == 2) {
            holder.tv_refund_nobuy.setVisibility(View.GONE);
            holder.tv_refund_true.setVisibility(View.VISIBLE);
            holder.tv_refund_false.setVisibility(View.GONE);
            holder.tv_refund_finish.setVisibility(View.GONE);
        } else {
            holder.tv_refund_nobuy.setVisibility(View.GONE);
            holder.tv_refund_true.setVisibility(View.GONE);
            holder.tv_refund_false.setVisibility(View.GONE);
            holder.tv_refund_finish.setVisibility(View.VISIBLE);
        }


        // Only the value 1 shows the detail link; every other value hides it, which also clears a
        // link left visible on a recycled holder.
        if (data.getIfOpenMenu() == 1) {
            holder.tv_to_detail.setVisibility(View.VISIBLE);
        } else {
            holder.tv_to_detail.setVisibility(View.GONE);

        }
        // A null or empty dish list takes the else branch, which hides the food block and shows
        // the fixed notice text instead.
        if (data.getMenuOfferingsInfoVOS() != null && data.getMenuOfferingsInfoVOS().size() > 0) {
            // A new adapter and layout manager are built on every bind, so a recycled holder's
            // nested list is fully replaced with this entry's dishes rather than reusing the last
            // ones.
            FoodMenuImageAdapter adapter = new FoodMenuImageAdapter();
            holder.rvFood.setLayoutManager(new LinearLayoutManager(mContext));
            holder.rvFood.setAdapter(adapter);
            // The list is handed over after setAdapter, so the nested adapter is already attached
            // when it receives its data.
            adapter.setList(data.getMenuOfferingsInfoVOS());
            holder.llFood.setVisibility(View.VISIBLE);
            holder.tvFoodDetail.setVisibility(View.GONE);
        } else {
            holder.tvFoodDetail.setText("暂无菜品");
            holder.llFood.setVisibility(View.GONE);
            holder.tvFoodDetail.setVisibility(View.VISIBLE);
        }


    }


    @Override
    public int getItemCount() {
        return menuInfoVOListBeans.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Each holder reads this at click time, so a listener set after holders exist still receives
     * clicks.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    class MenuHolder extends RecyclerView.ViewHolder {
        private final LinearLayout llFood;

        private final ImageView ic_package;
        private final TextView tv_title;
        private final TextView tv_info;
        private final TextView tv_refund_false;
        private final TextView tv_refund_true;
        private final TextView tv_refund_finish;
        private final TextView tv_refund_nobuy;


        private final TextView tv_to_detail;
        private final TextView tvFoodDetail;
        private final RecyclerView rvFood;


        public MenuHolder(@NonNull View itemView) {
            super(itemView);
            llFood = itemView.findViewById(R.id.llFood);
            ic_package = itemView.findViewById(R.id.ic_package);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_info = itemView.findViewById(R.id.tv_info);
            tv_refund_false = itemView.findViewById(R.id.tv_refund_false);
            tv_refund_true = itemView.findViewById(R.id.tv_refund_true);
            tv_refund_finish = itemView.findViewById(R.id.tv_refund_finish);
            tv_refund_nobuy = itemView.findViewById(R.id.tv_refund_nobuy);

            tv_to_detail = itemView.findViewById(R.id.tv_to_detail);
            tvFoodDetail = itemView.findViewById(R.id.tvFoodDetail);
            rvFood = itemView.findViewById(R.id.rvFood);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//itemView 的点击事件
                    // getLayoutPosition gives the position from the last completed layout, which
                    // may lag the adapter position while updates are pending.
                    mOnItemClickListener.onItemClick(getLayoutPosition());
                }
            });
        }
    }

}
