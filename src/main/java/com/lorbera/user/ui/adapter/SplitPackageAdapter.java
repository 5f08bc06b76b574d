/*
 * Lists meal packages, each row showing the package name and introduction. Below them is either a
 * nested vertical list of menu items or a placeholder message when the package has none.
 * setFoodMenuInfoList swaps in the caller's list and redraws all rows. Each bind builds a fresh
 * FoodMenuImageAdapter for the nested list from that package's getMenuOfferingsInfoVOS.
 */
package com.lorbera.user.ui.adapter;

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

import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.model.SplitMealModel;

import java.util.ArrayList;
import java.util.List;

public class SplitPackageAdapter extends RecyclerView.Adapter<SplitPackageAdapter.SplitPackageHolder> {

    private final LayoutInflater inflater;

    private Context mContext;

    /**
     * Empty until set, so no rows show. The setter keeps the caller's list object, and the list
     * must not be null because getItemCount calls size on it.
     */
    private List<SplitMealModel.FoodMenuInfoListBean> foodMenuInfoList = new ArrayList<>();

    public SplitPackageAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public List<SplitMealModel.FoodMenuInfoListBean> getFoodMenuInfoList() {
        return foodMenuInfoList;
    }

    public void setFoodMenuInfoList(List<SplitMealModel.FoodMenuInfoListBean> foodMenuInfoList) {
        this.foodMenuInfoList = foodMenuInfoList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SplitPackageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_split_package, parent, false);
        return new SplitPackageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SplitPackageHolder holder, int position) {
        SplitMealModel.FoodMenuInfoListBean bean = foodMenuInfoList.get(position);
        holder.tv_title.setText(bean.getName());
        holder.tv_info.setText(bean.getIntroduce());
        // Whichever branch runs sets both visibilities, because a recycled holder may come from a
        // row that took the other branch.
        if (ArrayUtil.isEmpty(bean.getMenuOfferingsInfoVOS())){
            // The placeholder tells the user that no recipe is set yet and to check back later.
            holder.tvFoodDetail.setText("当前未设置菜谱，请稍后查看~");
            holder.rvFood.setVisibility(View.GONE);
            holder.tvFoodDetail.setVisibility(View.VISIBLE);
        }else {
            // A new inner adapter and layout manager are attached on every bind, so a recycled row
            // never keeps showing the previous package's menu items.
            FoodMenuImageAdapter adapter = new FoodMenuImageAdapter();
            holder.rvFood.setLayoutManager(new LinearLayoutManager(mContext));
            holder.rvFood.setAdapter(adapter);
            adapter.setList(bean.getMenuOfferingsInfoVOS());
            holder.rvFood.setVisibility(View.VISIBLE);
            holder.tvFoodDetail.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return foodMenuInfoList.size();
    }

    class SplitPackageHolder extends RecyclerView.ViewHolder {
        private final ImageView ic_package;
        private final TextView tv_title;
        private final TextView tv_info;
        private final LinearLayout llFood;
        private final TextView tvFoodDetail;
        private final RecyclerView rvFood;

        /**
         * Views are looked up once per holder, so onBindViewHolder only has to set content.
         */
        public SplitPackageHolder(@NonNull View view) {
            super(view);
            ic_package = view.findViewById(R.id.ic_package);
            tv_title = view.findViewById(R.id.tv_title);
            tv_info = view.findViewById(R.id.tv_info);
            llFood = view.findViewById(R.id.llFood);
            tvFoodDetail = view.findViewById(R.id.tvFoodDetail);
            rvFood = view.findViewById(R.id.rvFood);
        }
    }

}
