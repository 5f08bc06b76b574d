/*
 * Holds one refund application's detail: its status and timestamps, the cash, balance and score
 * amounts being returned, and where they go. It also carries the approval state with its time and
 * reason, how the application was closed, and a summary of the original order with its refund
 * items. All fields are read-only getters over server data, and status fields are codes whose
 * meanings appear only in the field notes, so screens must map each code themselves.
 */
package com.lorbera.framework.model;

import java.util.List;

/**
 * 退款详情 (GET /mall4cloud_order/catering_order_refund). Refund amounts are in fen,
 * the score amount in points.
 */
public class NewRefundDetailModel {
    private long cateringOrderRefundId;
    /**
     * Several codes share one meaning, so a check for the applying state must test all of 1, 5 and
     * 68, not a single value.
     */
    private int refundStatus; // 1/5/68 申请中 2/3/67 已同意 4 已关闭
    private String createTime;
    private String updateTime;
    private String executeRefundDay; // 预计退款执行日
    /**
     * The refund amounts are long while actualTotalAmount is int, so comparing them widens the
     * int. Cash and balance are in fen but the score amount is in points, so it must not be added
     * to them.
     */
    private long refundCashAmount;
    private long refundBalanceAmount;
    private long refundScoreAmount;
    private int refundToType; // 0 原路 1 原支付返还 2 余额返还
    private int payType;
    private String refundApplyReason;
    private String refundApplyTypeStr;
    private int headState; // 0 未处理 1 同意 2 拒绝
    private String headTime;
    private String headReason;
    private int closeType; // 1 用户取消 2/4/6 拒绝
    private String closeReason;
    private String dinerName;
    private String setmealName;
    private String setmealPic;
    private String mealTypeName;
    private String orderSubmitTime;
    private int actualTotalAmount;
    private List<NewRefundDetailItemModel> items;

    public long getCateringOrderRefundId() {
        return cateringOrderRefundId;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getExecuteRefundDay() {
        return executeRefundDay;
    }

    public long getRefundCashAmount() {
        return refundCashAmount;
    }

    public long getRefundBalanceAmount() {
        return refundBalanceAmount;
    }

    public long getRefundScoreAmount() {
        return refundScoreAmount;
    }

    public int getRefundToType() {
        return refundToType;
    }

    public int getPayType() {
        return payType;
    }

    public String getRefundApplyReason() {
        return refundApplyReason;
    }

    public String getRefundApplyTypeStr() {
        return refundApplyTypeStr;
    }

    public int getHeadState() {
        return headState;
    }

    public String getHeadTime() {
        return headTime;
    }

    public String getHeadReason() {
        return headReason;
    }

    public int getCloseType() {
        return closeType;
    }

    public String getCloseReason() {
        return closeReason;
    }

    public String getDinerName() {
        return dinerName;
    }

    public String getSetmealName() {
        return setmealName;
    }

    public String getSetmealPic() {
        return setmealPic;
    }

    public String getMealTypeName() {
        return mealTypeName;
    }

    public String getOrderSubmitTime() {
        return orderSubmitTime;
    }

    public int getActualTotalAmount() {
        return actualTotalAmount;
    }

    public List<NewRefundDetailItemModel> getItems() {
        return items;
    }
}
