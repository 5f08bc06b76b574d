/*
 * Carries withdraw detail text, a list of withdraw info entries and an optional hint. There is no
 * no-argument constructor, so callers must build it through one of the two constructors, and the
 * two-argument form leaves hint null.
 */
package com.lorbera.user.model;

import com.lorbera.framework.model.BalanceWithdrawInfoVOListModel;

import java.util.List;

public class WithdrawDetailInfoModel {
    /**
     * The field name is capitalised, which lets the setter and constructors assign it without
     * this. because the parameter differs only in case.
     */
    private String Content;
    private List<BalanceWithdrawInfoVOListModel> model;
    private String hint;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public List<BalanceWithdrawInfoVOListModel> getModel() {
        return model;
    }

    public void setModel(List<BalanceWithdrawInfoVOListModel> model) {
        this.model = model;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public WithdrawDetailInfoModel(String content, List<BalanceWithdrawInfoVOListModel> model, String hint) {
        Content = content;
        this.model = model;
        this.hint = hint;
    }

    public WithdrawDetailInfoModel(String content, List<BalanceWithdrawInfoVOListModel> model) {
        Content = content;
        this.model = model;
    }
}
