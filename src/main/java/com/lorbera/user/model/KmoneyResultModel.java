/*
 * Wraps a list of KmoneyModel records, the same shape as BalanceResultMoudel.
 */
package com.lorbera.user.model;

import java.util.List;

public class KmoneyResultModel {

    private List<KmoneyModel> list;

    public List<KmoneyModel> getList() {
        return list;
    }
}
