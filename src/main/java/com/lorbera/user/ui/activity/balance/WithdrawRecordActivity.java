/*
 * Shows the user's withdrawal history grouped by month. Each month gets a header row that stays
 * pinned while scrolling, followed by its withdrawal rows, and tapping a withdrawal row opens its
 * detail screen. The shared field list backs the record adapter and is rebuilt on every update()
 * call from the balance query; the month field is the filter sent with that query. The month
 * picker dialog is built once and reused: Year and Month hold the confirmed choice while
 * selectYear and selectMonth track the pending one. A separate customer-info request decides
 * whether the instructions dialog offers a customer service button.
 */
package com.lorbera.user.ui.activity.balance;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.BalanceWithdrawListModel;
import com.lorbera.framework.model.BalanceWithdrawVOListModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.MonthModel;
import com.lorbera.user.model.WithdrawRecordModel;
import com.lorbera.user.ui.activity.InformationActivity;
import com.lorbera.user.ui.adapter.SelectMonthAdapter;
import com.lorbera.user.ui.adapter.WithdrawRecordAdapter;
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 提现记录
 */

public class WithdrawRecordActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TextView instructions, amount, tv_year;
    private WithdrawRecordAdapter recordAdapter;
    /**
     * View types stored in each WithdrawRecordModel; the pinned decoration and the click handler
     * both key off these values, so headers and content rows must keep distinct values.
     */
    public static int ITEM_TYPE_HEADER = 0, ITEM_TYPE_CONTENT = 1;
    /**
     * Flat rows in display order, headers interleaved with content; it is passed to the adapter
     * once, then cleared and refilled in place with notifyDataSetChanged after each change.
     */
    private List<WithdrawRecordModel> list = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private MultiStateView multiStateView;
    private SelectMonthAdapter adapter;
    /**
     * Months here are 1-based (1–12); Year and Month change only on confirm or "all dates", while
     * selectYear and selectMonth follow taps inside the dialog.
     */
    private int Year, Month, selectYear, selectMonth;
    private AlertDialog alertDialog;
    /**
     * Query filter: null until the picker is used, "" after "all dates", or selectYear + "-" +
     * two-digit month after a confirmed pick.
     */
    private String month;
    /**
     * Set only when customer info returns a service phone or an official account image; null keeps
     * the customer service button hidden.
     */
    private AppTextTemplateModel templateModel;
    /**
     * Filled with the twelve month cells the first time the picker dialog is built.
     */
    private List<MonthModel> monthModels = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_withdraw_record;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.default_layout_background)
                .titleBar($(R.id.titlebar))
                .init();
        initTitleBarTransparent("提现记录", true);
        this.mTitleBarView.setBackImageView(R.drawable.back_fork);
        initView();
        initListener();
        initData();
        // First load runs with month still null, before the user has picked any period.
        update();
        showCustomerService();
    }

    private void initView() {
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        instructions = (TextView) $(R.id.instructions);
        refreshLayout = (SmartRefreshLayout) $(R.id.refreshLayout);
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        amount = (TextView) $(R.id.amount);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(recordAdapter = new WithdrawRecordAdapter(list));
        // Rows whose view type is ITEM_TYPE_HEADER stick to the top while their month's rows
        // scroll beneath.
        PinnedHeaderItemDecoration decoration = new PinnedHeaderItemDecoration.Builder(ITEM_TYPE_HEADER).create();
        recyclerView.addItemDecoration(decoration);
        // Only pull-to-refresh is offered because update() reloads the whole list in one request.
        refreshLayout.setEnableLoadMore(false);
        ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY)
                .findViewById(R.id.emptyMsg)).setText("暂无提现记录");
        instructions.setSelected(true);
        instructions.setText(R.string.withdraw_record);
    }

    private void initListener() {
        mTitleBarView.setRightText("更多时间", new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                selectMonthDialog();
            }
        });
        recordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Header rows carry no withdrawal, so only content rows navigate; i indexes list
                // directly, the list the adapter was built with.
                if (adapter.getItemViewType(i) == ITEM_TYPE_CONTENT) {
                    startActivity(new Intent(mContext, WithdrawDetailActivity.class)
                            .putExtra("withdrawId", list.get(i).getListModel().getWithdrawId()));
                }
            }
        });
        $(R.id.instructions_layout).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                View view = View.inflate(mContext, com.lorbera.paylib.R.layout.dialog_withdraw_record_layout, null);
                AlertDialog dialog = new AlertDialog.Builder(mContext)
                        .setView(view)
                        .create();
                dialog.show();
                // Null window background lets the layout draw its own background, and bottom
                // gravity docks the dialog to the bottom of the screen.
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setBackgroundDrawable(null);
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.gravity = Gravity.BOTTOM;
                dialog.getWindow().setAttributes(params);
                TextView payConfirm = view.findViewById(R.id.pay_confirm);
                TextView customService = view.findViewById(R.id.custom_service);
                ImageView close = view.findViewById(R.id.close);
                TextView content = view.findViewById(R.id.content);
                content.setText(R.string.withdraw_record);
                // Hidden while templateModel is null, for example if customer info has not
                // returned yet or had neither a phone nor an image.
                customService.setVisibility(templateModel == null ? View.GONE : View.VISIBLE);
                customService.setOnClickListener(new NoDoubleListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        startActivity(new Intent(mContext, InformationActivity.class)
                                .putExtra("model", templateModel));
                        dialog.cancel();
                    }
                });

                payConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                update();
            }
        });
    }

    private void initData() {
        // Calendar.MONTH is zero-based, so the +1 yields 1–12; for March the call returns 2 and 3
        // is stored.
        Calendar calendar = Calendar.getInstance();
        Year = calendar.get(Calendar.YEAR);
        Month = calendar.get(Calendar.MONTH) + 1;
        selectYear = calendar.get(Calendar.YEAR);
        selectMonth = calendar.get(Calendar.MONTH) + 1;
    }

    private void selectMonthDialog() {
        // The first call builds the dialog and wires every listener; later calls only reset the
        // shown year and redisplay it, keeping the grid and its highlight.
        if (alertDialog == null) {
            View view = View.inflate(mContext, R.layout.dialog_balance_select_month_alert, null);
            alertDialog = new AlertDialog.Builder(mContext)
                    .setView(view)
                    .create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.getWindow().setBackgroundDrawable(null);
            WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            alertDialog.getWindow().setAttributes(params);
            ImageView close = view.findViewById(R.id.close);
            TextView confirm = view.findViewById(R.id.confirm);
            TextView all_date = view.findViewById(R.id.all_date);
            tv_year = view.findViewById(R.id.tv_year);
            ImageView imDateLast = view.findViewById(R.id.imDateLast);
            ImageView imDateNext = view.findViewById(R.id.imDateNext);
            tv_year.setText(selectYear + "");
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
            recyclerView.setAdapter(adapter = new SelectMonthAdapter(monthModels));
            // Runs only on this first build, so the twelve cells are added once and never
            // duplicated.
            for (int i = 1; i < 13; i++) {
                monthModels.add(new MonthModel(i + "", true));
            }
            adapter.notifyDataSetChanged();
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                    // Grid position i is zero-based, so the month is i + 1; tapping the fourth
                    // cell (i = 3) selects month 4, paired with the year currently shown.
                    if (!TextUtils.isEmpty(tv_year.getText().toString())) {
                        WithdrawRecordActivity.this.adapter.setPosition(i);
                        selectMonth = i + 1;
                        selectYear = Integer.valueOf(tv_year.getText().toString());
                    }
                }
            });
            all_date.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // Clears the month filter to "" and the grid highlight, and resets both Year
                    // and the shown year to the current year; Month is left unchanged.
                    alertDialog.dismiss();
                    int Year = Calendar.getInstance().get(Calendar.YEAR);
                    adapter.setPosition(-1);
                    selectYear = Year;
                    WithdrawRecordActivity.this.Year = Year;
                    tv_year.setText(selectYear + "");
                    month = "";
                    update();
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position -1 means no cell is highlighted, which happens after "all dates" or
                    // after paging to a year other than Year.
                    if (adapter.getPosition() == -1) {
                        mToast.showMessage("请选择月份");
                        return;
                    }
                    // Only a confirm commits the pending choice into Year and Month.
                    Month = selectMonth;
                    Year = selectYear;
                    alertDialog.cancel();
                    // isLessTen pads the month so the filter always has two month digits, e.g.
                    // month 3 becomes "-03".
                    month = selectYear + "-" + isLessTen(selectMonth);
                    update();
                }
            });
            imDateLast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectYear = selectYear - 1;
                    tv_year.setText(selectYear + "");
                    // The highlight returns only when the shown year equals the confirmed Year,
                    // compared as text; any other year shows no selection until a month is tapped.
                    adapter.setPosition(tv_year.getText().toString().equals(Year + "") ? selectMonth - 1 : -1);
                }
            });
            imDateNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectYear = selectYear + 1;
                    tv_year.setText(selectYear + "");
                    // Same rule as paging back: reaching Year again re-highlights cell selectMonth
                    // - 1.
                    adapter.setPosition(tv_year.getText().toString().equals(Year + "") ? selectMonth - 1 : -1);
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });
        } else {
            // Reopening starts on the confirmed Year, while selectMonth and the grid highlight
            // keep whatever was last tapped.
            selectYear = Year;
            tv_year.setText(selectYear + "");
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.getWindow().setBackgroundDrawable(null);
        }
    }

    private void update() {
        // Clearing first removes the old rows while the request is in flight, so a failure leaves
        // the list empty.
        list.clear();
        recordAdapter.notifyDataSetChanged();
        mDialog.showLoadingDialog();
        ApiPackagePay.balanceWithdrawListQuery(mContext, month, new ApiBase.ResponseModel<List<BalanceWithdrawListModel>>() {
            @Override
            public void onFailure(String errorCode, String message) {
                // Stops the pull-to-refresh spinner as well, since update() is also the refresh
                // handler.
                refreshLayout.finishRefresh();
                multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                mDialog.closeDialog();
                mToast.showMessage(message);
            }

            @Override
            public void onSuccess(List<BalanceWithdrawListModel> response) {
                mDialog.closeDialog();
                refreshLayout.finishRefresh();
                // Content state is set first and switched back to empty below when there is
                // nothing to show.
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                // A null or empty response shows the empty state (view 2), the same as a failure.
                if (!ArrayUtil.isEmpty(response)) {
                    // Cleared again in case the list gained rows after the request began.
                    list.clear();
                    for (BalanceWithdrawListModel model : response) {
                        // One header per month carries its total and label, then one content row
                        // per withdrawal; two months with 3 and 1 withdrawals give 2 headers + 4
                        // rows = 6 rows.
                        list.add(new WithdrawRecordModel(ITEM_TYPE_HEADER, model.getBalanceTotal(), model.getMonth()));
                        for (BalanceWithdrawVOListModel listModel : model.getBalanceWithdrawVOList()) {
                            list.add(new WithdrawRecordModel(ITEM_TYPE_CONTENT, listModel));
                        }
                    }
                    recordAdapter.notifyDataSetChanged();
                } else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }
            }
        });
    }

    private void showCustomerService() {
        ApiTextTemplate.getCustomerInfo(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel response) {
                // The template is saved and the event posted for any non-null response, even one
                // without contact details.
                if (response != null) {
                    // 获取模板信息
                    UserPreferences.setAppTextTemplateModel(response);
                    EventBus.getDefault().post(new EventCenter(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));
                    // Either a service phone or an official account image is enough to enable the
                    // customer service entry.
                    if (!TextUtils.isEmpty(response.getServiceTel()) || !TextUtils.isEmpty(response.getOfficialaccountImg())) {
                        templateModel = response;
                    }
                }

            }

            @Override
            public void onFailure(String errorCode, String message) {
            }
        });
    }


    private String isLessTen(int month) {
        // Zero-pads to two digits: 7 gives "07", 11 stays "11".
        return month < 10 ? "0" + month : "" + month;
    }

    /**
     * No extras are read; the screen needs no input from its caller.
     */
    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
}
