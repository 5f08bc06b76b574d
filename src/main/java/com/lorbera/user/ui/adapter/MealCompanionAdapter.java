/*
 * Binds each CompanionRecord to one item_meal_companion row. Null text fields become empty
 * strings, and the row's action label depends on whether the record has been commented and whether
 * it is the user's own.
 */
package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.CompanionRecord;

import java.util.List;
import java.util.Locale;

/**
 * 陪餐公示的一行：日期、餐别、陪餐人（身份）、菜品和满意度。
 * 已评价的显示"查看评价"，自己的可评价（status 5）陪餐显示"去评价"。
 */
public class MealCompanionAdapter extends BaseQuickAdapter<CompanionRecord, BaseViewHolder> {

    public MealCompanionAdapter(List<CompanionRecord> data) {
        super(R.layout.item_meal_companion, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanionRecord item) {
        // The identity is appended in full-width brackets only when it is non-empty, so name A
        // with identity B shows "A（B）". Stars use one decimal under Locale.US, so 4 shows "4.0".
        // setGone with true shows the view, so the self marker appears only on the user's own
        // records.
        helper.setText(R.id.tv_companion_day, String.valueOf(item.dayOfMonth))
                .setText(R.id.tv_companion_week, item.weekDay == null ? "" : item.weekDay)
                .setText(R.id.tv_companion_meal_type, item.mealType == null ? "" : item.mealType)
                .setText(R.id.tv_companion_name, (item.name == null ? "" : item.name)
                        + (item.identity == null || item.identity.isEmpty() ? "" : "（" + item.identity + "）"))
                .setText(R.id.tv_companion_dishes, item.dishes == null ? "" : item.dishes)
                .setText(R.id.tv_companion_stars, item.isComment ? "满意度：" + String.format(Locale.US, "%.1f", item.stars) : "未评价")
                .setGone(R.id.tv_companion_self, item.isSelf);
        // A commented record always offers "view evaluation", whoever it belongs to. Otherwise
        // only the user's own record with status 5 offers "go evaluate". Every other row hides the
        // action, so a recycled row never keeps an earlier label.
        if (item.isComment) {
            helper.setText(R.id.tv_companion_action, "查看评价").setGone(R.id.tv_companion_action, true);
        } else if (item.isSelf && item.status == 5) {
            helper.setText(R.id.tv_companion_action, "去评价").setGone(R.id.tv_companion_action, true);
        } else {
            helper.setGone(R.id.tv_companion_action, false);
        }
    }
}
