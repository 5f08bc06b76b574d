/*
 * Wraps one page of teacher wallet records as a list of KmoneyModel entries.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * 教师钱包流水（与 KmoneyResultModel 同一接口 /pageTeacherWalletFlowing）。
 */
public class BalanceResultMoudel {

    private List<KmoneyModel> list;

    public List<KmoneyModel> getList() {
        return list;
    }
}
