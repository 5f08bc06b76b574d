/*
 * Lists the invite-share entries fetched from the server in a RecyclerView. Tapping a child view
 * of a row opens InviteShareActivity with that row's QR code URL, name and invite code. The list
 * field is the adapter's own backing list, so update clears and refills it in place and notifies
 * the adapter each time. initView must create the adapter before initListener attaches to it and
 * before update fills it.
 */
package com.lorbera.user.ui.activity.invinte;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiOther;
import com.lorbera.user.model.InviteShareModel;
import com.lorbera.user.ui.adapter.NewInviteShareAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 全新的邀请加入分享
 */

public class NewInviteShareActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * This instance is handed to the adapter, so it must be changed in place; reassigning it would
     * leave the adapter showing a stale list.
     */
    private List<InviteShareModel> list = new ArrayList<>();
    private NewInviteShareAdapter shareAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_new_invite_share;
    }

    @Override
    protected void initViewsAndEvents() {
        // Makes the status bar transparent, colours it with the app colour and pads the title bar
        // so it sits below the status bar.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarColor(R.color.app_default)
                .titleBar($(R.id.titlebar))
                .init();
        initTitleBarTransparentWhite("", true);

        initView();
        initListener();
        update();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    private void initView() {
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // 25 dp of spacing between rows, converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 25)));
        shareAdapter = new NewInviteShareAdapter(list);
        recyclerView.setAdapter(shareAdapter);
    }

    private void initListener() {
        shareAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes list directly, which holds because the adapter is backed by
                // the same list.
                Intent intent = new Intent(mContext, InviteShareActivity.class);
                intent.putExtra("image", list.get(position).getQrCodeUrl());
                intent.putExtra("name", list.get(position).getName());
                intent.putExtra("code", list.get(position).getInviteCode());
                startActivity(intent);
            }
        });
    }

    private void update() {
        // Clearing and notifying first empties the screen while the request is in flight, so old
        // rows are not shown twice after a reload.
        list.clear();
        shareAdapter.notifyDataSetChanged();
        mDialog.showLoadingDialog();
        ApiOther.inviteShare(mContext, new ApiBase.ResponseModel<List<InviteShareModel>>() {
            @Override
            public void onFailure(String code, String message) {
                // Both callbacks close the loading dialog; a failure leaves the list empty and
                // shows the server message.
                mDialog.closeDialog();
                mToast.showMessage(message);
            }

            @Override
            public void onSuccess(List<InviteShareModel> response) {
                mDialog.closeDialog();
                // A null or empty response leaves the list empty, and no message is shown.
                if (!ArrayUtil.isEmpty(response)) {
                    list.addAll(response);
                    shareAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
