package com.sx.kaixinhu.model;

import java.util.List;

/**
 * 代接记录分页结果。
 */
public class PickupResultModel {

    private List<PickupModel> datas;
    private int total;

    public List<PickupModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
