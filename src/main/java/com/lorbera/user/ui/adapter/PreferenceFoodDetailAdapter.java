/*
 * Binds each food category into a row with a heading, a styled count of its options and a nested,
 * wrapping list of ingredients drawn by PreferenceFoodDetailItemAdapter. The chosen ingredient
 * index is kept in the model's selectPosition (-1 for none) and copied into the nested adapter,
 * which only uses it for highlighting. Tapping an ingredient selects it, or clears the choice when
 * it is already selected. Each tap updates the introduction text, shows a toast when something is
 * selected and then calls the optional onFoodSelectChangeListener. Taps on analyze and tv_num
 * reach the outer adapter's child-click listener.
 */
package com.lorbera.user.ui.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.ui.widgets.CustomToast;
import com.lorbera.framework.ui.widgets.LineFeedLayoutManager;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.model.OptIngredientVOListModel;
import com.lorbera.user.model.PreferenceFoodDetailModel;

import java.util.ArrayList;
import java.util.List;

public class PreferenceFoodDetailAdapter extends BaseQuickAdapter<PreferenceFoodDetailModel, BaseViewHolder> {

    private onFoodSelectChangeListener changeListener;

    public PreferenceFoodDetailAdapter(List<PreferenceFoodDetailModel> data) {
        super(R.layout.adapter_prefernce_food_detail, data);
    }

    public void setChangeListener(onFoodSelectChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, PreferenceFoodDetailModel item) {
        helper.setText(R.id.tv_name, "选择" + item.getName());

        // Registers these views so BaseQuickAdapter forwards their taps to its child-click
        // listener.
        helper.addOnClickListener(R.id.analyze, R.id.tv_num);

        List<OptIngredientVOListModel> itemOptList;
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // A fresh layout manager and a fresh nested adapter are built on every bind because row
        // views are recycled between categories.
        LineFeedLayoutManager layoutManager = new LineFeedLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        // Drops child views left over from the category this row showed before.
        recyclerView.removeAllViews();
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // The count comes from getOptModels, but the chips come from getIngredientVOListModels. A
        // category with no opt models gets an empty count and an empty chip list.
        if (!ArrayUtil.isEmpty(item.getOptModels())) {
            SpannableString spanString;
            String s = item.getOptModels().size() + "";
            spanString = new SpannableString("（周期内" + s + "次" + item.getName() + "）");
            TextAppearanceSpan span = new TextAppearanceSpan(mContext, R.style.LookPackageHeaderTextStyle);
            // The span covers only the digits after the four-character prefix "（周期内". For 12
            // options, s is "12" and characters 4 to 6 are styled.
            spanString.setSpan(span, 4, s.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) helper.getView(R.id.tv_num)).setText(spanString, TextView.BufferType.SPANNABLE);
            itemOptList = item.getIngredientVOListModels();
        } else {
            helper.setText(R.id.tv_num, "");
            itemOptList = new ArrayList<>();
        }
        PreferenceFoodDetailItemAdapter itemAdapter = new PreferenceFoodDetailItemAdapter(itemOptList);
        itemAdapter.setPosition(item.getSelectPosition());
        TextView tv_introduce = helper.getView(R.id.tv_introduce);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(itemAdapter);
        // The introduction appears only when an ingredient is chosen and has a non-empty text.
        // selectPosition must then be a valid index into itemOptList.
        if (item.getSelectPosition() > -1 && !TextUtils.isEmpty(itemOptList.get(item.getSelectPosition()).getIntroduction())) {
            tv_introduce.setText(itemOptList.get(item.getSelectPosition()).getName() + "：" + itemOptList.get(item.getSelectPosition()).getIntroduction());
            tv_introduce.setVisibility(View.VISIBLE);
        } else {
            tv_introduce.setVisibility(View.GONE);
        }
        itemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggle rule: tapping a different chip selects it, and tapping the current one
                // resets both the model and the nested adapter to -1.
                if (position != item.getSelectPosition()) {
                    item.setSelectPosition(position);
                    itemAdapter.setPosition(position);
                    if (!TextUtils.isEmpty(itemAdapter.getData().get(position).getIntroduction())) {
                        tv_introduce.setText(itemAdapter.getData().get(position).getName() + "：" + itemAdapter.getData().get(position).getIntroduction());
                        tv_introduce.setVisibility(View.VISIBLE);
                    } else {
                        tv_introduce.setVisibility(View.GONE);
                    }
                    CustomToast customToast = new CustomToast(mContext);
                    customToast.showMessage(item.getName() + "已优选" + itemAdapter.getData().get(position).getName());
                } else {
                    item.setSelectPosition(-1);
                    itemAdapter.setPosition(-1);
                    tv_introduce.setVisibility(View.GONE);
                }
                // The whole nested list is redrawn so that both the old and the new chip change
                // their highlight.
                itemAdapter.notifyDataSetChanged();
                if (changeListener != null) {
                    changeListener.onFoodSelectChange();
                }

            }
        });
    }

    public interface onFoodSelectChangeListener {
        void onFoodSelectChange();
    }
}
