/*
 * Pairs two category lists that arrive together; neither getter copies its list or guards against
 * null.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * 消息分类列表：typeList1 显示在顶部宫格，typeList0 显示在下方列表。
 */
public class MsgTypeResultModel {

    private List<MsgTypeModel> typeList0;
    private List<MsgTypeModel> typeList1;

    public List<MsgTypeModel> getTypeList0() {
        return typeList0;
    }

    public List<MsgTypeModel> getTypeList1() {
        return typeList1;
    }
}
