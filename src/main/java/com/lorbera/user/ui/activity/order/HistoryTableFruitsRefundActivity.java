/*
 * Lets the user choose which dates of a table-fruit order to refund, then which goods under those
 * dates, and submits the choice. The caller's date list arrives in a binder. initData copies into
 * tableVOListModels only the dates that still hold goods not yet refunded, and these fill the
 * horizontal date strip. Tapping a date toggles it and rebuilds list, the goods shown below, from
 * the selected dates. Confirm turns the checked goods into commit models through getCommitList,
 * posts them as JSON with orderCode, and finishes with RESULT_OK on success.
 */
package com.lorbera.user.ui.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTableFruits;
import com.lorbera.framework.model.OrderTableTimeVOListModel;
import com.lorbera.framework.model.OrderTableVOListModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.model.HistoryTableFruitsRefundCommitModel;
import com.lorbera.user.model.OrderTableTimeBigBinder;
import com.lorbera.user.ui.adapter.HistoryTableFruitsRefundAdapter;
import com.lorbera.user.ui.adapter.TableFruitsRefundDateAdapter;

import java.util.ArrayList;
import java.util.List;

public class HistoryTableFruitsRefundActivity extends BaseActivity {

    private TextView tv_cancel, tv_confirm;
    private LinearLayout ll_date;
    private RecyclerView recyclerView, recyclerView_date;

    private TableFruitsRefundDateAdapter refundDateAdapter;
    private HistoryTableFruitsRefundAdapter refundAdapter;
    /**
     * Goods shown in the vertical recycler; rebuilt on every date tap from the selected dates, and
     * the only list getCommitList reads.
     */
    private List<OrderTableTimeVOListModel> list = new ArrayList<>();
    /**
     * Dates offered in the strip; holds the same model objects as orderTableTimeVOList, so a
     * select flag set through one is seen through the other.
     */
    private List<OrderTableTimeVOListModel> tableVOListModels = new ArrayList<>();

    private ArrayList<OrderTableTimeVOListModel> orderTableTimeVOList = new ArrayList<>();
    private String orderCode;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The full date list comes through a binder stored under "list" rather than as a
        // parcelable extra; orderCode identifies the order in the refund request.
        orderTableTimeVOList = ((OrderTableTimeBigBinder) extras.getBinder("list")).getOrderTableTimeVOListModels();
        orderCode = extras.getString("orderCode");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_table_fruits_refund;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBar("申请退款", true);
        ll_date = (LinearLayout) $(R.id.ll_date);
        tv_confirm = (TextView) $(R.id.tv_confirm);
        tv_cancel = (TextView) $(R.id.tv_cancel);
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        refundAdapter = new HistoryTableFruitsRefundAdapter(list);
        recyclerView.setAdapter(refundAdapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 10)));

        recyclerView_date = (RecyclerView) $(R.id.recyclerView_date);
        recyclerView_date.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager
                .HORIZONTAL, false));
        refundDateAdapter = new TableFruitsRefundDateAdapter(tableVOListModels);
        recyclerView_date.setAdapter(refundDateAdapter);
    }


    private void initListener() {
        tv_confirm.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // A selected date is required first; a selected date whose goods are all unchecked
                // passes here but yields an empty commit list below.
                boolean isSelect = false;
                for (OrderTableTimeVOListModel timeVOListModel : tableVOListModels) {
                    if (timeVOListModel.isSelect()) {
                        isSelect = true;
                        break;
                    }
                }
                if (!isSelect) {
                    mToast.showMessage("请选择退款日期");
                    return;
                }
                List<HistoryTableFruitsRefundCommitModel> list = getCommitList();
                if (ArrayUtil.isEmpty(list)) {
                    mToast.showMessage("请选择退款商品");
                    return;
                }
                mDialog.showLoadingDialog();
                ApiTableFruits.orderTableRefund(mContext, orderCode, new Gson().toJson(list),
                        new ApiBase.ResponseMoldel<String>() {
                            @Override
                            public void onFailure(int errCode, String desc) {
                                mDialog.closeDialog();
                                mToast.showMessage(desc);
                            }

                            @Override
                            public void onSuccess(String response) {
                                mDialog.closeDialog();
                                mToast.showMessage("退款申请成功");
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
            }
        });

        tv_cancel.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                finish();
            }
        });

        refundDateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggle the tapped date; when it turns off its goods are unchecked too, so
                // picking it again shows nothing checked and nothing stale is submitted.
                tableVOListModels.get(position).setSelect(!tableVOListModels.get(position).isSelect());
                if (!tableVOListModels.get(position).isSelect())
                    for (OrderTableVOListModel orderTableVOListModel : tableVOListModels.get(position).getOrderTableVOList())
                        orderTableVOListModel.setSelect(false);
                refundDateAdapter.notifyDataSetChanged();
                list.clear();
                // Rebuild the goods list in date-strip order: for each selected date, every entry
                // of the full list with the same time is added, e.g. with A and C selected out of
                // A, B, C the list becomes [A, C].
                for (OrderTableTimeVOListModel model : tableVOListModels) {
                    for (OrderTableTimeVOListModel model2 : orderTableTimeVOList) {
                        if (model.isSelect()) {
                            String time = model.getTime();
                            if (time.equals(model2.getTime()))
                                list.add(model2);
                        }
                    }
                }
                refundAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        // Select flags are cleared as each date's goods are scanned; the first good whose ifRefund
        // is not 1 makes the date eligible and ends that scan, so a date whose goods all have
        // ifRefund 1 never reaches the strip.
        for (OrderTableTimeVOListModel orderTableTimeVOListModel : orderTableTimeVOList) {
            orderTableTimeVOListModel.setSelect(false);
            for (OrderTableVOListModel orderTableVOListModel : orderTableTimeVOListModel.getOrderTableVOList()) {
                orderTableVOListModel.setSelect(false);
                if (orderTableVOListModel.getIfRefund() != 1) {
                    tableVOListModels.add(orderTableTimeVOListModel);
                    break;
                }
            }
        }
        refundDateAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one commit per selected date for its type-1 goods and one per type-2 good, skipping
     * goods that are unchecked or have ifRefund 1; the local list shadows the field, read here as
     * this.list.
     */
    private List<HistoryTableFruitsRefundCommitModel> getCommitList() {
        List<HistoryTableFruitsRefundCommitModel> list = new ArrayList<>();
        for (OrderTableTimeVOListModel model : this.list) {
            String ids = "";
            for (OrderTableVOListModel listModel : model.getOrderTableVOList()) {
                // Type-1 ids are gathered comma-terminated; e.g. checked ids 5 and 7 give "5,7,",
                // trimmed below to "5,7".
                if (listModel.getIfRefund() != 1 && listModel.isSelect() && listModel.getType() == 1)
                    ids += listModel.getTableFruitsId() + ",";
                // Each checked type-2 good becomes its own commit carrying "2" and its combination
                // id, added before that date's type-1 commit.
                if (listModel.getIfRefund() != 1 && listModel.isSelect() && listModel.getType() == 2)
                    list.add(new HistoryTableFruitsRefundCommitModel(model.getTime(), "2", listModel.getCombinationId() + ""));
            }
            // A date with no checked type-1 goods makes no id commit, and the check keeps
            // substring from running on an empty string.
            if (!TextUtils.isEmpty(ids))
                list.add(new HistoryTableFruitsRefundCommitModel(model.getTime(), ids.substring(0, ids.length() - 1)));
        }
        return list;
    }
}
