/*
 * Wraps one page of payment lines in datas, with no total count.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * 流水分页结果。
 */
public class StatisWaterResultMoudel {

    private List<StatisWaterModel> datas;

    public List<StatisWaterModel> getDatas() {
        return datas;
    }
}
