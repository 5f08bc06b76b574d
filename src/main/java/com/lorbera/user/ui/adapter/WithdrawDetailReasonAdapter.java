/*
 * Renders each WithdrawDetailInfoModel as a titled section whose nested list, drawn by
 * WithdrawReasonItemAdapter, shows entries together with a reason. The section's hint is handed
 * down so that the child rows can build their labels from it.
 */
package com.lorbera.user.ui.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.WithdrawDetailInfoModel;

import java.util.List;

public class WithdrawDetailReasonAdapter extends BaseQuickAdapter<WithdrawDetailInfoModel, BaseViewHolder> {

    public WithdrawDetailReasonAdapter(@Nullable List<WithdrawDetailInfoModel> model) {
        super(R.layout.adapter_withdraw_detail_reason, model);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawDetailInfoModel item) {
        helper.setText(R.id.name,item.getContent());
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The hint is passed with the entries, and the child adapter prefixes its time and reason
        // labels with it.
        WithdrawReasonItemAdapter itemAdapter = new WithdrawReasonItemAdapter(item.getModel(),item.getHint());
        recyclerView.setAdapter(itemAdapter);
    }
}
