/*
 * Binds a two-level list that mixes food-category headers with selectable food options for a
 * package. The list holds MultiItemEntity objects, and each object's item type picks both the
 * layout registered in the constructor and the branch in convert. That branch casts the item to
 * the matching model. Header rows expose two child views for clicks. Option rows are styled
 * entirely from the model's select flag, so changing a selection means updating the model and
 * rebinding.
 */
package com.lorbera.user.ui.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;
import com.lorbera.user.model.PackageDetailSelectFoodModel;
import com.lorbera.user.model.PackageDetailSelectItemFoodModel;

import java.util.List;

public class PackageDetailSelectFoodAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public PackageDetailSelectFoodAdapter(List<MultiItemEntity> data) {
        super(data);
        // Type 0 must be a PackageDetailSelectItemFoodModel and type 1 a
        // PackageDetailSelectFoodModel, because convert casts on these ids.
        addItemType(0, R.layout.adapter_package_detail_select_food);
        addItemType(1, R.layout.adapter_package_detail_select_food_header);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 1:
                PackageDetailSelectFoodModel foodModel = (PackageDetailSelectFoodModel) item;
                helper.setText(R.id.tv_name, "选择" + foodModel.getName());
                // The count shown in the header is basicNumber times haveNumber; for example, 2
                // and 3 give "6".
                String num = foodModel.getBasicNumber() * foodModel.getHaveNumber() + "";
                String sub = "（周期内" + num + "次" + foodModel.getName() + "）";
                SpannableString msp = new SpannableString(sub);
                // The prefix "（周期内" is four characters long, so the span from 4 to 4 +
                // num.length() styles only the count; with "6" it covers index 4 alone.
                msp.setSpan(new TextAppearanceSpan(mContext, R.style.LookPackageHeaderTextStyle), 4, 4 + num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                TextView tv = helper.getView(R.id.tv_num);
                tv.setText(msp, TextView.BufferType.SPANNABLE);

                // Taps on these two children go to the adapter's item-child click listener rather
                // than the row click.
                helper.addOnClickListener(R.id.iv_analyze);
                helper.addOnClickListener(R.id.tv_num);
                break;
            case 0:
                PackageDetailSelectItemFoodModel itemModel = (PackageDetailSelectItemFoodModel) item;
                helper.setText(R.id.name, itemModel.getName());
                helper.setText(R.id.tv_price, "¥"+ CommonUtils.formatDoubleYuan(itemModel.getPrice())+"/餐");
                // The price view is visible only when the price is positive, so free options show
                // the name alone.
                helper.setGone(R.id.tv_price, itemModel.getPrice() > 0);
                // The name color, price color, background and check icon all follow the same
                // isSelect flag, keeping a selected option's styling consistent.
                helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, itemModel.isSelect() ? R.color.app_default : R.color.text_default_color));
                helper.setTextColor(R.id.tv_price, ContextCompat.getColor(mContext, itemModel.isSelect() ? R.color.app_default : R.color.text_default_color));
                helper.setBackgroundRes(R.id.linearLayout, itemModel.isSelect() ? R.drawable.round_fafefc_13dp_stroke_00a95f_1dp : R.drawable.round_f6f6f6_13dp_stroke_e4e3e3_1dp);
                helper.setImageResource(R.id.iv_select, itemModel.isSelect() ? R.drawable.icon_package_detail_select : R.drawable.icon_package_detail_default);
                break;
        }
    }
}
