/*
 * Binds each FeedBackModel into a feedback-history row showing its content, customer information,
 * creation time and a state icon.
 */
package com.lorbera.user.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.FeedBackModel;

import java.util.List;

public class MineFeedBackAdapter extends BaseQuickAdapter<FeedBackModel, BaseViewHolder> {

    public MineFeedBackAdapter(@Nullable List<FeedBackModel> data) {
        super(R.layout.adapter_mine_feed_back, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedBackModel item) {
        helper.setText(R.id.tv_name,item.getContent());
        helper.setText(R.id.tv_person,item.getCustomerInformation());
        helper.setText(R.id.tv_time,item.getCreatedOn());
        // States 1, 2 and 3 each set an icon. State 0 or any other value leaves the image empty.
        helper.setImageDrawable(R.id.iv_state, null);
        // The icon reset just before this check matters because row views are recycled. Without
        // it, a state-0 or unknown-state row would keep the icon of whatever feedback that view
        // showed last.
        if (item.getState() != 0) {
            if (item.getState() == 1) {
                helper.setImageResource(R.id.iv_state, R.drawable.icon_feed_back_untreated);
            } else if (item.getState() == 2) {
                helper.setImageResource(R.id.iv_state, R.drawable.icon_feed_back_processed);
            } else if (item.getState() == 3) {
                helper.setImageResource(R.id.iv_state, R.drawable.icon_feed_back_cancel);
            }
        }
    }
}
