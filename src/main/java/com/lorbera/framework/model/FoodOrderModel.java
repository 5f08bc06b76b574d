/*
 * Order list page where total counts all rows for paging, and rows are read from list or datas
 * depending on the endpoint that was called.
 */
package com.lorbera.framework.model;

import java.util.List;

/**
 * 订单分页：新接口 (pageCateringOrder) 填 list，历史订单接口 (pageOrder) 填 datas。
 */
public class FoodOrderModel {
    private int total; // 总条数
    private List<OrderListModel> list;
    private List<HistoryFoodOrderDetailModel> datas;

    public int getTotal() {
        return total;
    }

    public List<OrderListModel> getList() {
        return list;
    }

    public List<HistoryFoodOrderDetailModel> getDatas() {
        return datas;
    }
}
