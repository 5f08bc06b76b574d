/*
 * Shows the package choices for one meal type of a day as a single-choice list. getInstance puts
 * the model and two flags into the Bundle, and initViewsAndEvents reads them back, builds the item
 * list, keeps only chosen items in detail mode, and binds the list to an anonymous
 * BaseQuickAdapter. In editable mode a tap rewrites the isChoice flag on every item object the
 * adapter holds. With isShow set, unselected markers are hidden and no tap listener is installed.
 */
package com.lorbera.user.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.user.R;
import com.lorbera.user.model.ChoiceTypeCharItemListModel;
import com.lorbera.user.model.ChoiceTypeCharMealTypeListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选餐中一天里一个餐别的可选套餐（A/B/C…），每个餐别选一个。
 * 选择直接写进传入的 model（与选餐页的是同一个对象），选餐页提交时读取。
 * isShow 为 true 时只显示选择结果，不能修改。
 */
public class MealSelectionSecondFragment extends BaseLazyFragment {

    /**
     * Read from the arguments; when null, the list is empty.
     */
    private ChoiceTypeCharMealTypeListModel model;
    private boolean isShow;
    /**
     * Detail mode lists only the chosen items and changes the empty text to "none chosen".
     */
    private boolean isDetail;
    private BaseQuickAdapter<ChoiceTypeCharItemListModel, BaseViewHolder> adapter;

    /**
     * The values travel through the Bundle so they survive fragment recreation; this requires the
     * model to be Parcelable.
     */
    public static MealSelectionSecondFragment getInstance(ChoiceTypeCharMealTypeListModel model, boolean isShow, boolean isDetail) {
        MealSelectionSecondFragment fragment = new MealSelectionSecondFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", model);
        bundle.putBoolean("isShow", isShow);
        bundle.putBoolean("isDetail", isDetail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_meal_selection_second;
    }

    @Override
    protected void initViewsAndEvents() {
        if (getArguments() != null) {
            model = getArguments().getParcelable("model");
            isShow = getArguments().getBoolean("isShow", false);
            isDetail = getArguments().getBoolean("isDetail", false);
        }
        List<ChoiceTypeCharItemListModel> items = new ArrayList<>();
        if (model != null && model.getChoiceTypeCharItemList() != null) {
            // Outside detail mode the adapter holds the model's own list, so taps change the item
            // objects inside it.
            items = model.getChoiceTypeCharItemList();
        }
        // 查看记录时只列出当时选中的套餐
        if (isDetail) {
            // Detail mode builds a new list, but it holds the same item objects.
            List<ChoiceTypeCharItemListModel> chosen = new ArrayList<>();
            for (ChoiceTypeCharItemListModel item : items) {
                if (item.isIsChoice()) {
                    chosen.add(item);
                }
            }
            items = chosen;
        }

        RecyclerView recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BaseQuickAdapter<ChoiceTypeCharItemListModel, BaseViewHolder>(R.layout.item_meal_selection_choice, items) {
            @Override
            protected void convert(BaseViewHolder helper, ChoiceTypeCharItemListModel item) {
                // The choice marker stays visible on every item in edit mode; in show mode it is
                // visible only on chosen items, so a read-only view marks the selected package
                // alone.
                helper.setText(R.id.tv_type_char, item.getTypeChar() + "套餐")
                        .setImageResource(R.id.iv_choice, item.isIsChoice() ? R.drawable.meal_selection_choice_on : R.drawable.meal_selection_choice_off)
                        .setGone(R.id.iv_choice, !isShow || item.isIsChoice());
            }
        };
        recyclerView.setAdapter(adapter);
        TextView tv_empty = $(R.id.tv_empty);
        tv_empty.setText(isDetail ? "未选择套餐" : "暂无可选套餐");
        // Emptiness is checked only here; taps never add or remove items, so it needs no later
        // update.
        tv_empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // In show mode no listener is set, so taps do nothing.
        if (!isShow) {
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    // 单选：点选中的取消，点其他的换成它
                    List<ChoiceTypeCharItemListModel> data = adapter.getData();
                    for (int i = 0; i < data.size(); i++) {
                        // With items [A chosen, B], tapping B gives A false and B true, and
                        // tapping B again clears both. After any tap, at most one item is chosen.
                        data.get(i).setIsChoice(i == position && !data.get(i).isIsChoice());
                    }
                    // The whole list is refreshed because up to two rows change.
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * No work is done on visibility changes; all setup happens in initViewsAndEvents.
     */
    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }
}
