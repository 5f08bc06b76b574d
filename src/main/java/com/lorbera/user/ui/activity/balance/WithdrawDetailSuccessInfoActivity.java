/*
 * Shows how much of one withdrawal arrived successfully, split into a WeChat group and an Alipay
 * group. getBundleExtras stores the withdrawal record passed in by the caller. initViewsAndEvents
 * then styles the title bar and builds the list and adapter in initView, and only after that runs
 * initData, which needs both the record and the adapter. initData keeps the entries in state 2,
 * groups them by pay type and sums their prices. It then shows the grand total and appends up to
 * two group rows to the list the adapter reads.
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

public class WithdrawDetailSuccessInfoActivity extends BaseActivity {

    private TextView price;
    private RecyclerView recyclerView;
    private TextView textview;
    private WithdrawDetailInfoAdapter adapter;
    private BalanceWithdrawVOListModel model;

    /**
     * The adapter holds this same list instance, so initData appends to it in place; assigning a
     * new list here would leave the adapter showing the old one.
     */
    private List<WithdrawDetailInfoModel> list = new ArrayList<>();

    /**
     * @description 获取Activity传递过来的参数
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        // The caller must supply a "model" extra; if it is absent, model stays null and initData
        // fails when it reads the entry list.
        model = extras.getParcelable("model");
    }

    /**
     * @return layout的id
     * @description 获取Activity的view
     */
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_withdraw_detail_info;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).statusBarDarkFont(true)
                .statusBarColor(R.color.default_layout_background)
                .titleBar($(R.id.titlebar)).init();
        initTitleBarTransparent("明细", true);
        mTitleBarView.setBackImageView(R.drawable.back_fork);

        initView();
        initListener();

        // Must come after initView, because initData writes to the price view and notifies the
        // adapter created there.
        initData();
    }


    private void initView() {
        price = $(R.id.price);
        textview = $(R.id.textview);
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter = new WithdrawDetailInfoAdapter(list));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 10)));

        textview.setText("提现成功金额");
    }

    private void initData() {
        int priceTotal = 0;
        int alipayTotal = 0;
        int wechatTotal = 0;
        List<BalanceWithdrawInfoVOListModel> alipayList = new ArrayList<>();
        List<BalanceWithdrawInfoVOListModel> wechatList = new ArrayList<>();

        // Split successful (state 2) records by pay type into WeChat and Alipay groups
        for (BalanceWithdrawInfoVOListModel infoVOListModel : model.getBalanceWithdrawInfoVOList()) {
            // Entries with these pay types go to the WeChat group and those in the next list to
            // the Alipay group. An entry with any other pay type, or with a state other than 2, is
            // skipped and counts toward no total.
            if (infoVOListModel.getPayType() == 8
                    || infoVOListModel.getPayType() == 13
                    || infoVOListModel.getPayType() == 15
                    || infoVOListModel.getPayType() == 17
                    || infoVOListModel.getPayType() == 22
                    || infoVOListModel.getPayType() == 23
                    || infoVOListModel.getPayType() == 24) {
                if (infoVOListModel.getState() == 2) {
                    wechatList.add(infoVOListModel);
                    wechatTotal += infoVOListModel.getPrice();
                }
            } else if (infoVOListModel.getPayType() == 7
                    || infoVOListModel.getPayType() == 14
                    || infoVOListModel.getPayType() == 16
                    || infoVOListModel.getPayType() == 18
                    || infoVOListModel.getPayType() == 25) {
                if (infoVOListModel.getState() == 2) {
                    alipayList.add(infoVOListModel);
                    alipayTotal += infoVOListModel.getPrice();
                }
            }
        }

        // For example, WeChat entries priced 100 and 250 and one Alipay entry priced 50 give
        // wechatTotal 350, alipayTotal 50 and priceTotal 400, each shown through formatDoubleYuan.
        // With no matching entries, the total shows the formatted value of 0.
        priceTotal = alipayTotal + wechatTotal;
        price.setText(CommonUtils.formatDoubleYuan(priceTotal));

        // A group row is added only when that group has entries, so the list ends with zero, one
        // or two rows, with WeChat first when both exist.
        if (!ArrayUtil.isEmpty(wechatList)) {
            list.add(new WithdrawDetailInfoModel("微信成功到账" + CommonUtils.formatDoubleYuan(wechatTotal) + "元", wechatList));
        }
        if (!ArrayUtil.isEmpty(alipayList)) {
            list.add(new WithdrawDetailInfoModel("支付宝成功到账" + CommonUtils.formatDoubleYuan(alipayTotal) + "元", alipayList));
        }
        // A single notify after both possible additions refreshes all rows at once.
        adapter.notifyDataSetChanged();
    }

    private void initListener() {

    }

}
