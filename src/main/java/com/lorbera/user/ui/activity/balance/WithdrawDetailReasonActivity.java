/*
 * Shows the unsuccessful parts of a withdrawal, grouped as rejected and other failures, from the
 * model passed in the launching intent. As in the detail-info screen, initView attaches the
 * adapter to the field list before initData fills it and notifies. The header total counts only
 * the items in these two groups.
 */
package com.lorbera.user.ui.activity.balance;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.model.BalanceWithdrawInfoVOListModel;
import com.lorbera.framework.model.BalanceWithdrawVOListModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.R;
import com.lorbera.user.model.WithdrawDetailInfoModel;
import com.lorbera.user.ui.adapter.WithdrawDetailReasonAdapter;

import java.util.ArrayList;
import java.util.List;

public class WithdrawDetailReasonActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private WithdrawDetailReasonAdapter adapter;
    /**
     * Shared with the adapter and filled once, in initData.
     */
    private List<WithdrawDetailInfoModel> list = new ArrayList<>();

    private TextView price;

    /**
     * Taken from the "model" extra, which WithdrawDetailActivity fills with its loaded response.
     * initData dereferences it and its item list.
     */
    private BalanceWithdrawVOListModel model;

    @Override
    protected void getBundleExtras(Bundle extras) {
        model = extras.getParcelable("model");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_withdraw_detail_reason;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this) .statusBarDarkFont(true).statusBarColor(R.color.default_layout_background).titleBar($(R.id.titlebar)).init();
        initTitleBarTransparent("查看详情 ", true);
        mTitleBarView.setBackImageView(R.drawable.back_fork);

        initView();
        initListener();
        initData();
    }

    private void initView() {
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        price = (TextView) $(R.id.price);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new WithdrawDetailReasonAdapter(list);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext,10)));
    }

    private void initData() {
        List<BalanceWithdrawInfoVOListModel> otherList = new ArrayList<>();
        List<BalanceWithdrawInfoVOListModel> rejectList = new ArrayList<>();

        int reject = 0;
        int other = 0;

        // Items in state 4 are rejected and take the withdrawal's remark as their reason. Items in
        // state 3 count as other failures. Every other state, succeeded items included, is left
        // out.
        for (BalanceWithdrawInfoVOListModel infoVOListModel : model.getBalanceWithdrawInfoVOList()) {
            if (infoVOListModel.getState() == 3){
                other += infoVOListModel.getPrice();
                otherList.add(infoVOListModel);
            }else if (infoVOListModel.getState() == 4){
                infoVOListModel.setReason(model.getRemark());
                reject += infoVOListModel.getPrice();
                rejectList.add(infoVOListModel);
            }
        }

        // The rejected group comes first, and each group carries its own status label as the third
        // argument. A group with no items gets no entry.
        if (!ArrayUtil.isEmpty(rejectList)){
            list.add(new WithdrawDetailInfoModel("审核拒绝"+CommonUtils.formatDoubleYuan(reject)+"元",rejectList,"拒绝"));
        }
        if (!ArrayUtil.isEmpty(otherList)){
            list.add(new WithdrawDetailInfoModel("其他："+CommonUtils.formatDoubleYuan(other)+"元",otherList,"失败"));
        }

        // The header is the sum of both groups. Example: items of 200 in state 4, 50 in state 3
        // and 750 in state 2 show 250.
        price.setText(CommonUtils.formatDoubleYuan(reject+other));

        adapter.notifyDataSetChanged();
    }

    private void initListener() {

    }
}
