/*
 * Page result that pairs a total count with the items of one page; the getters return the stored
 * fields.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * 通知/消息分页结果。
 */
public class NoticeAndMsgResultModel {

    private int total;
    private List<NoticeAndMsgModel> list;

    public int getTotal() {
        return total;
    }

    public List<NoticeAndMsgModel> getList() {
        return list;
    }
}
