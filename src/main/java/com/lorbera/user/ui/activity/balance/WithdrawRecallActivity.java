/*
 * Shows the detail of a withdrawal whose entries were refused or failed, and how much of it was
 * actually paid out. The withdrawal id and a balance come from the launch extras. update queries
 * the record by id through ApiPackagePay.balanceWithdrawQuery while a MultiStateView switches
 * between loading, empty and content. On success it fills the header fields and builds a
 * per-channel arrival summary. It also groups refused and failed entries into rows for
 * WithdrawRecallAdapter and shows the paid and unpaid amounts derived from those groups.
 */
package com.lorbera.user.ui.activity.balance;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.model.BalanceWithdrawInfoVOListModel;
import com.lorbera.framework.model.BalanceWithdrawVOListModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.R;
import com.lorbera.user.model.WithdrawDetailInfoModel;
import com.lorbera.user.ui.adapter.WithdrawRecallAdapter;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecallActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView order_num;
    private TextView create_time;
    private TextView end_time;
    private MultiStateView multiStateView;
    private TextView all_balance;
    private TextView price;
    private TextView tv_account;
    private TextView real_price;
    private TextView no_success_price;


    private WithdrawRecallAdapter adapter;
    /**
     * The adapter holds this same list instance; update clears it and refills it in place.
     */
    private List<WithdrawDetailInfoModel> list = new ArrayList<>();

    private int withdrawId;
    private int balance;

    @Override
    protected void getBundleExtras(Bundle extras) {
        balance = extras.getInt("balance");
        // Bundle.getInt returns 0 for a missing key, so an absent "withdrawId" queries id 0 and an
        // absent "balance" displays 0.
        withdrawId = extras.getInt("withdrawId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_withdraw_recall;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).statusBarDarkFont(true)
                .statusBarColor(R.color.default_layout_background)
                .titleBar($(R.id.titlebar)).init();
        initTitleBarTransparent("提现调回详情", true);
        mTitleBarView.setBackImageView(R.drawable.back_fork);

        initView();
        initListener();

        update();
    }

    private void initView() {
        recyclerView = $(R.id.recyclerView);
        order_num = $(R.id.order_num);
        create_time = $(R.id.create_time);
        end_time = $(R.id.end_time);
        multiStateView = $(R.id.multiStateView);
        all_balance = $(R.id.all_balance);
        price = $(R.id.price);
        tv_account = $(R.id.tv_account);
        real_price = $(R.id.real_price);
        no_success_price = $(R.id.no_success_price);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter = new WithdrawRecallAdapter(list));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 10)));

        ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg)).setText("暂无提现调回详情");
    }

    private void update() {
        // Clearing first keeps a repeated call to update from stacking a second copy of each group
        // row.
        list.clear();
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiPackagePay.balanceWithdrawQuery(mContext, withdrawId, new ApiBase.ResponseModel<BalanceWithdrawVOListModel>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // The error code and message are ignored; any failure only switches to the empty
                // state.
                multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            }

            @Override
            public void onSuccess(final BalanceWithdrawVOListModel model) {
                if (model != null) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);

                    all_balance.setText("¥" + CommonUtils.formatDoubleYuan(model.getBalance()));
                    order_num.setText(model.getUniqueCoding());

                    end_time.setText(model.getEndTime());
                    create_time.setText(model.getCreateTime());

                    String tip;
                    // State 1 gets the "expected arrival" wording and the planned per-channel
                    // amounts. Every other state gets the plain "arrived" wording and the amounts
                    // that actually succeeded.
                    if (model.getState() == 1) {
                        tip = "预计到账";
                    } else {
                        tip = "到账";
                    }

                    int alipayBalance, wechatBalance;
                    if (model.getState() == 1) {
                        alipayBalance = model.getAliBalance();
                        wechatBalance = model.getWxBalance();
                    } else {
                        alipayBalance = model.getAliSucessPrice();
                        wechatBalance = model.getWxSucessPrice();
                    }

                    String a, b, c = "";
                    // Whether a channel line appears depends on getAliBalance or getWxBalance
                    // being above 0, even when the success amount is shown. So a channel with a
                    // planned balance but no success amount still gets a line showing the
                    // formatted value of 0.
                    if (model.getAliBalance() > 0) {
                        a = "支付宝（" + tip + CommonUtils.formatDoubleYuan(alipayBalance) + "元）";
                    } else {
                        a = "";
                    }

                    if (model.getWxBalance() > 0) {
                        b = "微信（" + tip + CommonUtils.formatDoubleYuan(wechatBalance) + "元）";
                    } else {
                        b = "";
                    }

                    // The newline is added only when both channel lines exist; the WeChat line
                    // always comes first.
                    if (!TextUtils.isEmpty(a) && !TextUtils.isEmpty(b)) {
                        c = "\n";
                    }

                    tv_account.setText(b + c + a);

                    int alipayTotal = 0;
                    int alipayTotal2 = 0;

                    List<BalanceWithdrawInfoVOListModel> alipayList = new ArrayList<>();
                    List<BalanceWithdrawInfoVOListModel> alipayList2 = new ArrayList<>();
                    // Despite the list names, alipayList collects the refused entries (state 4)
                    // and alipayList2 the failed entries (state 3), whatever their pay type.
                    // Entries in any other state are left out of both groups and both totals.
                    for (BalanceWithdrawInfoVOListModel infoVOListModel : model.getBalanceWithdrawInfoVOList()) {
                        if (infoVOListModel.getState() == 3) {  //失败
                            alipayList2.add(infoVOListModel);
                            alipayTotal2 += infoVOListModel.getPrice();
                        } else if (infoVOListModel.getState() == 4) { //拒绝
                            // Only refused entries receive the record's remark as their reason;
                            // failed entries keep whatever reason they already had.
                            infoVOListModel.setReason(model.getRemark());
                            alipayList.add(infoVOListModel);
                            alipayTotal += infoVOListModel.getPrice();
                        }
                    }

                    if (!ArrayUtil.isEmpty(alipayList)) {
                        // The third argument tags each group for the adapter. The refused row is
                        // added before the failed row, and each appears only when it has entries.
                        list.add(new WithdrawDetailInfoModel("审核拒绝" + CommonUtils.formatDoubleYuan(alipayTotal) + "元", alipayList, "拒绝"));
                    }

                    if (!ArrayUtil.isEmpty(alipayList2)) {
                        list.add(new WithdrawDetailInfoModel("其他：" + CommonUtils.formatDoubleYuan(alipayTotal2) + "元", alipayList2, "失败"));
                    }

                    // This amount comes from the launch extra rather than the queried record.
                    price.setText(CommonUtils.formatDoubleYuan(balance));

                    // For example, a record balance of 1000 with refused entries totalling 200 and
                    // failed entries totalling 100 shows 700 as paid and 300 as not paid.
                    real_price.setText("¥" + CommonUtils.formatDoubleYuan(model.getBalance() - alipayTotal - alipayTotal2));
                    no_success_price.setText("¥" + CommonUtils.formatDoubleYuan(alipayTotal + alipayTotal2));

                    adapter.notifyDataSetChanged();

                } else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }
            }
        });
    }


    private void initListener() {
    }


}
