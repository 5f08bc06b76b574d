/*
 * Shows one star-rating row per MealAccompanimentEvaluationModel, with a text label matching its
 * score. When isSelect is true, rating changes are handled and written back into each row's model,
 * so the data list itself holds the user's ratings. A row flagged isAll and isFirst acts once as a
 * fill-all control that copies its rating to every row and rebinds the whole list. With isSelect
 * false, no rating listener is attached and rows only display stored scores.
 */
package com.lorbera.user.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.ui.widgets.CustomRatingBar;
import com.lorbera.user.R;
import com.lorbera.user.model.MealAccompanimentEvaluationModel;

import java.util.List;

public class MealAccompanimentEvaluationAdapter extends BaseQuickAdapter<MealAccompanimentEvaluationModel, BaseViewHolder> {

    /**
     * Defaults to true. setSelect only affects rows bound afterwards, so it should be called
     * before binding or followed by a notify call.
     */
    private boolean isSelect = true;

    public MealAccompanimentEvaluationAdapter(@Nullable List<MealAccompanimentEvaluationModel> data) {
        super(R.layout.adapter_meal_accompaniment_evaluation, data);
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder,MealAccompanimentEvaluationModel item) {
        baseViewHolder.setText(R.id.tv_name,item.getName());
        CustomRatingBar ratingBar = (CustomRatingBar) baseViewHolder.getView(R.id.rating_bar);
        // A size of 0 or less clears the bar.
        if (item.getSize() > 0) {
            ratingBar.setStar(item.getSize());
        } else {
            ratingBar.setStar(0);
        }
        if (isSelect) {
            baseViewHolder.setText(R.id.tv_type, getRatType(item.getSize()));
            ratingBar.setOnRatingChangeListener(new CustomRatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(float ratingCount) {
                    // On the first change of an isAll row, the rating is truncated to int and
                    // copied into every model, including this one, and the whole list then
                    // rebinds. Clearing isFirst afterwards makes later changes on that row update
                    // only its own size. For example, a rating of 4.0 sets every size to 4.
                    if (item.isAll() && item.isFirst()) {
                        for (MealAccompanimentEvaluationModel data : getData()) {
                            data.setSize((int) ratingCount);
                        }
                        notifyDataSetChanged();
                        item.setFirst(false);
                    } else {
                        // Later changes update this row's label and stored size in place without a
                        // rebind. The (int) cast drops any fraction, so 3.5 is stored as 3 while
                        // getRatType(3.5) returns an empty label.
                        baseViewHolder.setText(R.id.tv_type, getRatType(ratingCount));
                        item.setSize((int) ratingCount);
                    }
                }
            });
        } else {
            baseViewHolder.setText(R.id.tv_type, getRatType(item.getSize()));
        }
    }

    /**
     * Maps whole ratings 1 to 5 to fixed labels using exact float comparison. Any other value,
     * such as 0 or 2.5, gives "".
     */
    private String getRatType(float ratingCount) {
        if (ratingCount == 1) {
            return "非常不满意";
        } else if (ratingCount == 2) {
            return "不满意";
        } else if (ratingCount == 3) {
            return "一般";
        } else if (ratingCount == 4) {
            return "满意";
        } else if (ratingCount == 5) {
            return "非常满意";
        } else {
            return "";
        }
    }
}
