/*
 * Lists dishes, each row showing the dish name above a nested, non-scrolling list of its
 * ingredients. On every bind, convert merges the ingredient lists of the dish's boom entries whose
 * type is 1. It hands the merged list to a fresh FoodPackageMenuNumItemAdapter on the row's inner
 * RecyclerView. It also sets the row's line view according to whether the row is the last one.
 */
package com.sx.kaixinhu.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.BoomListModel;
import com.lorbera.framework.model.DishIngredientsListModel;
import com.lorbera.framework.model.DishListModel;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.ui.adapter.FoodPackageMenuNumItemAdapter;
import com.sx.kaixinhu.R;

import java.util.ArrayList;
import java.util.List;

public class FoodPackageMenuNumAdapter extends BaseQuickAdapter<DishListModel, BaseViewHolder> {
    public FoodPackageMenuNumAdapter(List<DishListModel> data) {
        super(R.layout.adapter_fragment_food_package_menu_num,data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DishListModel foodPackageMenuModel) {
        baseViewHolder.setText(R.id.tv_name,foodPackageMenuModel.getName());
        RecyclerView recyclerView = baseViewHolder.getView(R.id.recyclerView);
        MyLinearLayoutManager manager=new MyLinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        // Built anew on each bind so a recycled row never keeps ingredients from its previous
        // dish; a boom list that ArrayUtil reports empty leaves it empty.
        List<DishIngredientsListModel> dishIngredientsListModelList=new ArrayList<>();
        if(!ArrayUtil.isEmpty(foodPackageMenuModel.getBoomList())){
            for(BoomListModel model:foodPackageMenuModel.getBoomList()){
                if(model.getType()==1){
                    // Ingredients keep boom-entry order, and entries of other types add nothing; a
                    // type-1 entry must supply a non-null list, since ArrayList.addAll throws on
                    // null.
                    dishIngredientsListModelList.addAll(model.getDishIngredientsList());
                }
            }
        }
        FoodPackageMenuNumItemAdapter adapter=new FoodPackageMenuNumItemAdapter(dishIngredientsListModelList);
        recyclerView.setAdapter(adapter);
        // The flag is false only for the last row, where the position equals getItemCount() - 1;
        // that row's line therefore gets the opposite visibility of all others.
        baseViewHolder.setGone(R.id.line,!(baseViewHolder.getBindingAdapterPosition()==getItemCount()-1));
    }
    class MyLinearLayoutManager extends LinearLayoutManager {
        public MyLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            // With vertical scrolling off, the inner list never scrolls on its own, so vertical
            // drags go to the outer list.
            return false;
        }
    }

}
