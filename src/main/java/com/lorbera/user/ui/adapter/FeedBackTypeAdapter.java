/*
 * Lists feedback types by their description and highlights the row at the index given at
 * construction, using bold text and the app default colour.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.FeedBackTypeModel;

import java.util.List;

public class FeedBackTypeAdapter extends BaseQuickAdapter<FeedBackTypeModel, BaseViewHolder> {

    /**
     * The field is a long, but the constructor takes an int; the comparison with the int adapter
     * position widens that position to long, so equal indexes still match.
     */
    private long position = 0;

    public FeedBackTypeAdapter(List<FeedBackTypeModel> data, int position) {
        super(R.layout.adapter_feed_back_type, data);
        this.position = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedBackTypeModel item) {
        helper.setTypeface(R.id.name, helper.getBindingAdapterPosition() == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        helper.setTextColor(R.id.name, ContextCompat.getColor(mContext, helper.getBindingAdapterPosition() == position ? R.color.app_default : R.color.text_default_color));
        helper.setText(R.id.name, item.getDesc());
    }
}
