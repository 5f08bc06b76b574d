/*
 * Lists a withdrawal's items grouped by payment channel, from the model passed in the launching
 * intent. initView binds the adapter to the field list, and initData then appends the groups and
 * notifies the adapter, so initView must run first. The header shows the withdrawal's requested
 * balance rather than the sum of the groups.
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
import com.lorbera.user.ui.adapter.WithdrawDetailInfoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情
 */
public class WithdrawDetailInfoActivity extends BaseActivity{

    //提现金额
    private TextView price;

    private WithdrawDetailInfoAdapter adapter;
    /**
     * Shared with the adapter. The adapter sees only what initData appends before its notify call.
     */
    private List<WithdrawDetailInfoModel> list = new ArrayList<>();
    /**
     * Taken from the "model" extra. initData dereferences it and its item list, so the launching
     * screen must supply both.
     */
    private BalanceWithdrawVOListModel model;

    private RecyclerView recyclerView;

    @Override
    protected void getBundleExtras(Bundle extras) {
        model = extras.getParcelable("model");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_withdraw_detail_info;
    }

    @Override
    protected void initViewsAndEvents() {

        ImmersionBar.with(this) .statusBarDarkFont(true).statusBarColor(R.color.default_layout_background).titleBar($(R.id.titlebar)).init();
        initTitleBarTransparent("明细", true);
        mTitleBarView.setBackImageView(R.drawable.back_fork);

        initView();
        initListener();

        initData();
    }

    private void initView() {
        price = (TextView) $(R.id.price);

        recyclerView = (RecyclerView) $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new WithdrawDetailInfoAdapter(list);
        recyclerView.setAdapter(adapter);
        // Adds a 10dp gap between the group cards.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext,10)));
    }

    private void initData() {
        price.setText(CommonUtils.formatDoubleYuan(model.getBalance()));
        List<BalanceWithdrawInfoVOListModel> aliList = new ArrayList<>();
        List<BalanceWithdrawInfoVOListModel> wxList = new ArrayList<>();

        int ali = 0;
        int wx = 0;
        // Each item goes into at most one group by payType. The codes in the first case list are
        // summed under the Alipay heading and those in the second under the WeChat heading. Any
        // other code is left out of both the lists and the totals.
        for (BalanceWithdrawInfoVOListModel balanceWithdrawInfoVOListModel : model.getBalanceWithdrawInfoVOList()) {
            //按支付类型分为支付宝、微信两组，其他类型不统计
            switch (balanceWithdrawInfoVOListModel.getPayType()){
                case 7:
                case 18:
                case 16:
                case 14:
                case 25:
                    aliList.add(balanceWithdrawInfoVOListModel);
                    ali += balanceWithdrawInfoVOListModel.getPrice();
                    break;
                case 8:
                case 13:
                case 15:
                case 22:
                case 23:
                case 24:
                case 17:
                    wxList.add(balanceWithdrawInfoVOListModel);
                    wx += balanceWithdrawInfoVOListModel.getPrice();
                    break;
                    default:
            }
        }

        // The WeChat group is added before Alipay, and a group with no items gets no entry.
        // Example: two WeChat items of 300 and 200 and none for Alipay give a single group whose
        // title carries the formatted 500.
        if (!ArrayUtil.isEmpty(wxList)){
            list.add(new WithdrawDetailInfoModel("微信到账"+CommonUtils.formatDoubleYuan(wx)+"元",wxList));
        }
        if (!ArrayUtil.isEmpty(aliList)){
            list.add(new WithdrawDetailInfoModel("支付宝到账"+CommonUtils.formatDoubleYuan(ali)+"元",aliList));
        }

        adapter.notifyDataSetChanged();
    }

    private void initListener() {

    }
}
