/*
 * Renders each WithdrawDetailInfoModel as a titled section holding its own vertical list of
 * withdrawal entries, which WithdrawDetailInfoItemAdapter draws. Each section except the last
 * shows a divider.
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

public class WithdrawDetailInfoAdapter extends BaseQuickAdapter<WithdrawDetailInfoModel, BaseViewHolder> {

    public WithdrawDetailInfoAdapter(@Nullable List<WithdrawDetailInfoModel> model) {
        super(R.layout.adapter_withdraw_detail_info, model);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawDetailInfoModel item) {
        helper.setText(R.id.name,item.getContent());
        // The divider is visible unless this is the last data row, so with three sections rows 0
        // and 1 show it and row 2 hides it.
        helper.setGone(R.id.line,!(helper.getLayoutPosition()==getData().size()-1));
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // A new layout manager and child adapter are made on every bind, replacing whatever the
        // recycled view held, so the nested list always matches this item.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        WithdrawDetailInfoItemAdapter itemAdapter = new WithdrawDetailInfoItemAdapter(item.getModel());
        recyclerView.setAdapter(itemAdapter);
    }
}
