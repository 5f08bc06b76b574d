/*
 * Lets the user pick serving dates of a table-fruit order and submit refunds for the chosen items.
 * The full per-date data arrives through a binder in the extras. initData copies into the
 * horizontal date strip only the dates that have a refundable item. Tapping a date toggles it and
 * rebuilds the item list from every entry whose time matches a selected date. Confirm collects the
 * ticked refundable items of the shown dates, posts them as a JSON array and closes with RESULT_OK
 * on success.
 */
package com.lorbera.user.ui.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.FruitsRefundBigBinder;
import com.lorbera.framework.model.ItemsModel;
import com.lorbera.framework.model.OrderTableTimeVOListModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiOrderRefund;
import com.lorbera.user.model.TableFruitsRefundCommitModel;
import com.lorbera.user.ui.adapter.TableFruitsRefundAdapter;
import com.lorbera.user.ui.adapter.TableFruitsRefundDateAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TableFruitsRefundActivity extends BaseActivity {

    /**
     * Read from the "orderCode" extra and sent to applyRefund as the order the refund belongs to.
     */
    private long orderCode;
    private RecyclerView recyclerView,recyclerView_date;
    private TextView tv_confirm,tv_cancel;
    private TableFruitsRefundAdapter refundAdapter;
    private TableFruitsRefundDateAdapter refundDateAdapter;
    /**
     * Entries for the currently selected dates. TableFruitsRefundAdapter shows this list, and it
     * is rebuilt on each date tap.
     */
    private List<OrderTableTimeVOListModel> list = new ArrayList<>();
    /**
     * Dates shown in the date strip, filled by initData with entries from orderTableTimeVOList.
     */
    private List<OrderTableTimeVOListModel> tableVOListModels = new ArrayList<>();
    /**
     * Every per-date entry passed in. It is replaced in getBundleExtras before any view code runs.
     */
    private ArrayList<OrderTableTimeVOListModel> orderTableTimeVOList = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The list is taken from a binder object stored under "list", not from parceled extras.
        FruitsRefundBigBinder normalPinnedBigBinder = (FruitsRefundBigBinder) extras.getBinder("list");
        orderTableTimeVOList = normalPinnedBigBinder.getOrderTableTimeVOListModels();
        orderCode = extras.getLong("orderCode");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_table_fruits_refund;
    }

    @Override
    protected void initViewsAndEvents() {
        // initView creates both adapters before initListener attaches the click handler. initData
        // then fills the date list and refreshes the strip.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBar("申请退款", true);
        tv_confirm = $(R.id.tv_confirm);
        tv_cancel = $(R.id.tv_cancel);
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(refundAdapter = new TableFruitsRefundAdapter(list));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext,10)));
        recyclerView_date = $(R.id.recyclerView_date);
        recyclerView_date.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        recyclerView_date.setAdapter(refundDateAdapter = new TableFruitsRefundDateAdapter(tableVOListModels));
    }

    private void initListener() {
        tv_confirm.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // At least one date must be selected, checked first, before any items are
                // considered.
                boolean select = false;
                for (OrderTableTimeVOListModel tableVOBean : tableVOListModels) {
                    if (tableVOBean.isSelect()) {
                        select = true;
                        break;
                    }
                }
                if (!select) {
                    mToast.showMessage("请选择退款日期");
                    return;
                }
                // Even with a date selected, the list is empty when none of the shown items is
                // both refundable and ticked. That gets its own message.
                List<TableFruitsRefundCommitModel> list = getCommitList();
                if (ArrayUtil.isEmpty(list)) {
                    mToast.showMessage("请选择退款商品");
                    return;
                }
                mDialog.showLoadingDialog();
                try {
                    // Each item becomes one object with its dine time, item id and between-meal
                    // name and type. JSONObject.put declares a checked JSONException, which is why
                    // the try block is needed.
                    JSONArray jsonArray = new JSONArray();
                    for (TableFruitsRefundCommitModel refundCommitModel : list) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("dineTime", refundCommitModel.getTime());
                        jsonObject.put("cateringOrderItemId", refundCommitModel.getCateringOrderItemId());
                        jsonObject.put("betweenMealName", refundCommitModel.getBetweenMealName());
                        jsonObject.put("betweenMealType", refundCommitModel.getBetweenMealType());
                        jsonArray.put(jsonObject);
                    }
                    ApiOrderRefund.applyRefund(mContext, orderCode, jsonArray, new ApiBase.ResponseModel<List<Long>>() {
                        @Override
                        public void onFailure(String code, String message) {
                            mDialog.closeDialog();
                            mToast.showMessage(message);
                        }

                        @Override
                        public void onSuccess(List<Long> longs) {
                            // On success the screen closes with RESULT_OK, and the ids returned by
                            // the server are not used.
                            mDialog.closeDialog();
                            mToast.showMessage("退款申请成功");
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tv_cancel.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        refundDateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Deselecting a date also unticks all of its items, so selecting it again starts
                // with nothing ticked.
                tableVOListModels.get(position).setSelect(!tableVOListModels.get(position).isSelect());
                if (!tableVOListModels.get(position).isSelect()) {
                    for (ItemsModel tableBean : tableVOListModels.get(position).getItem()) {
                        tableBean.setSelect(false);
                    }
                }
                refundDateAdapter.notifyDataSetChanged();
                // The item list is rebuilt from scratch. Each selected date adds every entry of
                // orderTableTimeVOList with an equal time, so two entries that share a time both
                // appear.
                list.clear();
                for (OrderTableTimeVOListModel tableVOBean : tableVOListModels) {
                    for (OrderTableTimeVOListModel tableVOBean1 : orderTableTimeVOList) {
                        if (tableVOBean.isSelect()) {
                            if (tableVOBean.getTime().equals(tableVOBean1.getTime())) {
                                list.add(tableVOBean1);
                            }
                        }
                    }
                }
                refundAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Walks only the entries of the selected dates. It takes an item only when it can be refunded
     * and is ticked, copying its name, type, count, dine time and item id.
     */
    private List<TableFruitsRefundCommitModel> getCommitList() {
        List<TableFruitsRefundCommitModel> listBeans = new ArrayList<>();
        for (OrderTableTimeVOListModel tableVOListBean : list) {
            for (ItemsModel tableVOBean : tableVOListBean.getItem()) {
                if (tableVOBean.getCanRefundApply() && tableVOBean.isSelect()) {
                    TableFruitsRefundCommitModel listBean = new TableFruitsRefundCommitModel();
                    listBean.setBetweenMealName(tableVOBean.getBetweenMealName());
                    listBean.setBetweenMealType(tableVOBean.getBetweenMealType());
                    listBean.setRefundCount(tableVOBean.getCount());
                    listBean.setTime(tableVOBean.getDineTime());
                    listBean.setCateringOrderItemId(tableVOBean.getCateringOrderItemId());
                    listBeans.add(listBean);
                }
            }
        }
        return listBeans;
    }

    private void initData() {
        // Each date is reset to unselected, and its table list is set to null. Items are unticked
        // in order until the first refundable one is found. That date is then added to the strip
        // once, and the inner loop stops there.
        for (OrderTableTimeVOListModel bean : orderTableTimeVOList) {
            bean.setSelect(false);
            bean.setOrderTableVOList(null);
            for (ItemsModel bean1 : bean.getItem()) {
                bean1.setSelect(false);
                if (bean1.getCanRefundApply()) {
                    tableVOListModels.add(bean);
                    break;
                }
            }
        }
        refundDateAdapter.notifyDataSetChanged();
    }
}
