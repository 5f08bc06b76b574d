/*
 * Pairs a total count with the products held in datas; the getters return the stored values.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * 积分商城商品分页结果。
 */
public class PointProductPageModel {

    private int total;
    private List<PointProductModel> datas;

    public int getTotal() {
        return total;
    }

    public List<PointProductModel> getDatas() {
        return datas;
    }
}
