/*
 * Renders a tree of invite-share entries. Each row shows a name and, when the entry has children,
 * an arrow that opens or closes a nested list of those children, built with this same adapter
 * class. Tapping the share view in a nested row opens InviteShareActivity with that child's QR
 * code URL, name and invite code. At the top level, R.id.share is also registered, so whoever owns
 * the outer adapter gets share taps as child clicks.
 */
package com.lorbera.user.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.model.InviteShareModel;
import com.lorbera.user.ui.activity.invinte.InviteShareActivity;

import java.util.List;

public class NewInviteShareAdapter extends BaseQuickAdapter<InviteShareModel, BaseViewHolder> {

    public NewInviteShareAdapter(@Nullable List<InviteShareModel> data) {
        super(R.layout.adapter_new_invite_share,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InviteShareModel item) {
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // The arrow shows only when children exist. Otherwise the header listener is set to null,
        // so a recycled row does not keep an expand handler from an earlier entry.
        helper.setVisible(R.id.image,!ArrayUtil.isEmpty(item.getChildren()));
        LinearLayout headerLayout = helper.getView(R.id.linearLayout);
        NoDoubleListener noDoubleListener = new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Toggles the nested list first, then picks the arrow from the new visibility:
                // down when open, right when closed. The icon depends on this order.
                recyclerView.setVisibility(recyclerView.getVisibility() == View.VISIBLE?View.GONE :View.VISIBLE);
                helper.setImageResource(R.id.image,recyclerView.getVisibility() == View.VISIBLE?R.drawable.icon_new_invite_share_down : R.drawable.icon_new_invite_share_right);
            }
        };
        headerLayout.setOnClickListener(ArrayUtil.isEmpty(item.getChildren())?null:noDoubleListener);
        helper.setText(R.id.name,item.getName());
        // A new layout manager and adapter are set on every bind. The spacing decoration is added
        // only while the count is zero, because addItemDecoration stacks and would add another
        // 25dp gap on each rebind.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 25)));
        }
        // Child rows use this same class, so grandchildren get their own nested list and arrow in
        // the same way.
        NewInviteShareAdapter adapter = new NewInviteShareAdapter(item.getChildren());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, final int pos) {
                Intent intent = new Intent(mContext, InviteShareActivity.class);
                // pos indexes item.getChildren(), the same list the nested adapter was given.
                intent.putExtra("image",item.getChildren().get(pos).getQrCodeUrl());
                intent.putExtra("name",item.getChildren().get(pos).getName());
                intent.putExtra("code",item.getChildren().get(pos).getInviteCode());
                mContext.startActivity(intent);
            }
        });
        helper.addOnClickListener(R.id.share);
    }
}
