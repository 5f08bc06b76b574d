/*
 * Supplies RecyclerView rows built from the item_food_demo layout. The constructor prepares one
 * LayoutInflater from the given context, onCreateViewHolder inflates each row with it, and
 * FoodDemoHolder looks up the name text and rounded image once per created row.
 */
package com.sx.kaixinhu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.widgets.roundimage.RoundedImageView;
import com.sx.kaixinhu.R;

public class FoodDemoAdapter extends RecyclerView.Adapter<FoodDemoAdapter.FoodDemoHolder> {

    private Context context;
    private GridLayoutManager gridLayoutManager;
    private final LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Callback taking one row position; setmOnItemClickListener stores the instance, replacing any
     * earlier one, and passing null clears it.
     */
    public interface OnItemClickListener{
        void onSeeBigPhotoClick(int position);
    }
    public void setmOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener=onItemClickListener;
    }

    public FoodDemoAdapter(Context context, GridLayoutManager gridLayoutManager) {
        this.context = context;
        // Built once here instead of per row, so every onCreateViewHolder call reuses the same
        // inflater.
        inflater = LayoutInflater.from(context);
        this.gridLayoutManager = gridLayoutManager;
    }


    @NonNull
    @Override
    public FoodDemoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because parent only supplies layout params; RecyclerView attaches
        // the returned view itself.
        View view = inflater.inflate(R.layout.item_food_demo, parent, false);
        return new FoodDemoHolder(view);
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void onBindViewHolder(FoodDemoHolder holder, final int position) {


    }




    class FoodDemoHolder extends RecyclerView.ViewHolder {

        private final TextView tv_name;
        private final RoundedImageView im_demo;

        /**
         * Lookups run once per created holder, not per bind; findViewById yields null for an id
         * missing from item_food_demo.
         */
        public FoodDemoHolder(@NonNull View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            im_demo = view.findViewById(R.id.im_demo);

        }
    }

}
