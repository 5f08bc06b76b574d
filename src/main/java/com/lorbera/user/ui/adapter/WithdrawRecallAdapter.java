/*
 * Renders each WithdrawDetailInfoModel as a titled section with a nested list of entries drawn by
 * WithdrawRecallItemAdapter. The section's hint goes down to the rows, where it prefixes their
 * labels.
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

public class WithdrawRecallAdapter extends BaseQuickAdapter<WithdrawDetailInfoModel, BaseViewHolder> {

    public WithdrawRecallAdapter(@Nullable List<WithdrawDetailInfoModel> model) {
        super(R.layout.adapter_withdraw_recall, model);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawDetailInfoModel item) {
        helper.setText(R.id.name, item.getContent());
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // The layout manager and child adapter are rebuilt on each bind so that a recycled section
        // never keeps the previous item's entries.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        WithdrawRecallItemAdapter itemAdapter = new WithdrawRecallItemAdapter(item.getModel(), item.getHint());
        recyclerView.setAdapter(itemAdapter);
    }
}
