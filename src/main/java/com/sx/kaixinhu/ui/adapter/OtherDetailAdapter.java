/*
 * Shows menu entries in a RecyclerView, each row holding a title, an introduction and a nested
 * list of that entry's offerings. The caller supplies entries through setMenuInfoVOListBeanList,
 * which swaps the backing list and redraws the rows. onBindViewHolder reads the entry at the row's
 * position and either builds a fresh inner FoodMenuImageAdapter for the offerings or shows a
 * placeholder text instead. Row taps pass the row's layout position to the listener given to
 * setOnItemClickListener, which is expected to be set before the first tap.
 */
package com.sx.kaixinhu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.model.LookOtherModel;
import com.lorbera.user.ui.adapter.FoodMenuImageAdapter;
import com.sx.kaixinhu.R;

import java.util.ArrayList;
import java.util.List;

public class OtherDetailAdapter extends RecyclerView.Adapter<OtherDetailAdapter.OhterDetailHolder> {
    private final LayoutInflater inflater;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Backing list for the rows; it starts empty, so getItemCount returns 0 until data is set.
     */
    private List<LookOtherModel.MenuInfoVOListBean> menuInfoVOListBeanList = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so edits made through it are not drawn until the adapter
     * is notified.
     */
    public List<LookOtherModel.MenuInfoVOListBean> getMenuInfoVOListBeanList() {
        return menuInfoVOListBeanList;
    }

    /**
     * The setter keeps the caller's list reference, and notifyDataSetChanged rebinds all visible
     * rows rather than animating single changes.
     */
    public void setMenuInfoVOListBeanList(List<LookOtherModel.MenuInfoVOListBean> menuInfoVOListBeanList) {
        this.menuInfoVOListBeanList = menuInfoVOListBeanList;
        notifyDataSetChanged();
    }

    public OtherDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public OhterDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the row layout's params are applied.
        View view = inflater.inflate(R.layout.item_other_detail, parent, false);

        return new OhterDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(OhterDetailHolder holder, int position) {
        LookOtherModel.MenuInfoVOListBean menuInfoVOListBean = menuInfoVOListBeanList.get(position);

        menuInfoVOListBean.getImageUrl();
        holder.tv_title.setText(menuInfoVOListBean.getName());
        holder.tv_info.setText(menuInfoVOListBean.getIntroduce());
        // Rows are recycled, so both branches set the visibility of llFood and tvFoodDetail;
        // dropping either call would let a reused row keep the previous entry's state. A null or
        // empty offerings list takes the placeholder branch.
        if (menuInfoVOListBean.getMenuOfferingsInfoVOS() != null && menuInfoVOListBean.getMenuOfferingsInfoVOS().size() > 0) {
            // Each bind creates a new inner adapter and a vertical LinearLayoutManager for this
            // entry's offerings.
            FoodMenuImageAdapter adapter = new FoodMenuImageAdapter();
            holder.rvFood.setLayoutManager(new LinearLayoutManager(mContext));
            holder.rvFood.setAdapter(adapter);
            adapter.setList(menuInfoVOListBean.getMenuOfferingsInfoVOS());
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
        return menuInfoVOListBeanList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Looks up the row's child views once, when the holder is created, so binds only assign
     * values.
     */
    class OhterDetailHolder extends RecyclerView.ViewHolder {
        private final ImageView ic_package;
        private final TextView tv_title;
        private final TextView tv_info;
        private final LinearLayout llFood;
        private final RecyclerView rvFood;
        private final TextView tvFoodDetail;

        public OhterDetailHolder(View view) {
            super(view);
            ic_package = view.findViewById(R.id.ic_package);
            tv_title = view.findViewById(R.id.tv_title);
            tv_info = view.findViewById(R.id.tv_info);
            llFood = view.findViewById(R.id.llFood);
            rvFood = view.findViewById(R.id.rvFood);
            tvFoodDetail = view.findViewById(R.id.tvFoodDetail);
            // The listener is attached once per holder and reads getLayoutPosition at tap time, so
            // it reports the row's current place rather than the position it was first bound at.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(getLayoutPosition());
                }
            });
        }


    }

}
