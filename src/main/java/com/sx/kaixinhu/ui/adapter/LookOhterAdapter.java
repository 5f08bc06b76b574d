/*
 * Lists other meal packages, each row showing a package title above a nested list of its dishes
 * rendered by OtherDetailAdapter. Tapping a dish opens FoodPackageDetailsActivity with that dish's
 * name and food id plus the day string given to the constructor. Tapping the row itself reports
 * its position to OnItemClickListener. setOtherModels replaces the data and refreshes all rows.
 */
package com.sx.kaixinhu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.model.LookOtherModel;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.ui.activity.foodmenu.FoodPackageDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class LookOhterAdapter extends RecyclerView.Adapter<LookOhterAdapter.LookOhterHolder> {

    /**
     * Starts empty so getItemCount works before data is set; it must not become null, since
     * getItemCount calls size() on it.
     */
    private List<LookOtherModel> otherModels = new ArrayList<>();
    private Context mContext;
    private final LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Fixed at construction and sent as the "foodTime" extra on every dish tap.
     */
    private String currentSelectDay;

    public List<LookOtherModel> getOtherModels() {
        return otherModels;
    }

    public void setOtherModels(List<LookOtherModel> otherModels) {
        // Keeps the caller's list reference, so the caller's later edits to that list change what
        // the adapter reads.
        this.otherModels = otherModels;
        notifyDataSetChanged();
    }

    public LookOhterAdapter(Context context,String currentSelectDay) {
        this.mContext = context;
        this.currentSelectDay = currentSelectDay;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener=onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    @NonNull
    @Override
    public LookOhterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_look_other, parent, false);
        return new LookOhterHolder(view);
    }

    @Override
    public void onBindViewHolder(LookOhterHolder holder, int position) {

        LookOtherModel lookOtherModel = otherModels.get(position);

        holder.tv_title.setText(lookOtherModel.getPackageName());

        // A new layout manager and OtherDetailAdapter are installed on every bind, so a recycled
        // row drops the previous package's dishes.
        holder.ry_menu.setLayoutManager(new LinearLayoutManager(mContext));

        //每个套餐对应的菜品集合
        OtherDetailAdapter otherDetailAdapter = new OtherDetailAdapter(mContext);
        holder.ry_menu.setAdapter(otherDetailAdapter);
        // Decorations survive recycling, so adding one on every bind would stack extra 16dp gaps;
        // this adds it only the first time a row's inner list is bound.
        if (holder.ry_menu.getItemDecorationCount() == 0) {
            holder.ry_menu.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext,16)));
        }

        otherDetailAdapter.setOnItemClickListener(new OtherDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                Log.d("其他套餐", "onItemClick: "+lookOtherModel.getMenuInfoVOList().get(itemPosition).getFoodId());
                Intent intent=new Intent(mContext, FoodPackageDetailsActivity.class);
                // FoodPackageDetailsActivity has to read "foodTime", "foodName" and "foodId" under
                // these same keys.
                intent.putExtra("foodTime",currentSelectDay);
                intent.putExtra("foodName",lookOtherModel.getMenuInfoVOList().get(itemPosition).getName());
                intent.putExtra("foodId",lookOtherModel.getMenuInfoVOList().get(itemPosition).getFoodId());
                mContext.startActivity(intent);
            }
        });

        otherDetailAdapter.setMenuInfoVOListBeanList(lookOtherModel.getMenuInfoVOList());


    }

    @Override
    public int getItemCount() {
        return otherModels.size();
    }


    class LookOhterHolder extends RecyclerView.ViewHolder {

        private final RecyclerView ry_menu;
        private final TextView tv_title;

        public LookOhterHolder(@NonNull View itemView) {
            super(itemView);
            ry_menu = itemView.findViewById(R.id.ry_menu);
            tv_title = itemView.findViewById(R.id.tv_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // Reports the row's layout position; with no listener registered the tap
                        // does nothing.
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
