/*
 * Renders each LoginRoleSelect as a titled group that holds a nested vertical list of its entries,
 * driven by LoginSelectStudentItemAdapter. The listener stored by setOnClickListener is handed to
 * every nested adapter, so a tap in any group reaches the same callback. Because it is read at
 * bind time, it has to be set before rows bind.
 */
package com.lorbera.user.ui.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.R;
import com.lorbera.user.model.LoginRoleSelect;

import java.util.List;

public class LoginSelectStudentAdapter extends BaseQuickAdapter<LoginRoleSelect, BaseViewHolder> {

    /**
     * Item-click listener shared by all nested lists; it stays null until setOnClickListener is
     * called.
     */
    private BaseQuickAdapter.OnItemClickListener listener;
    public LoginSelectStudentAdapter(List<LoginRoleSelect> data) {
        super(R.layout.adpter_login_select_role, data);
    }

    public void setOnClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LoginRoleSelect item) {

        helper.setText(R.id.tv_select_student, item.getTitleName());

        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // A new layout manager and a new nested adapter are created on every bind, so a recycled
        // row shows only its current item's list.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //复用时不重复添加间距
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 16)));
        }

        LoginSelectStudentItemAdapter adapter = new LoginSelectStudentItemAdapter(item.getList());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(listener);

    }

}
