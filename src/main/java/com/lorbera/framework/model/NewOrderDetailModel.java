/*
 * Carries one catering order's detail as returned by the order detail and order state calls. It
 * covers who ordered and for whom, the set meal, status and payment fields, amounts in fen,
 * comment and refund flags, and nested item, ingredient, refund and balance lists. Every getter
 * returns the stored value or list reference unchanged, so the class holds no logic and callers
 * must interpret every code themselves.
 */
package com.lorbera.framework.model;

import java.util.List;

/**
 * 订单详情 (getOrderDetail / getOrderState)。Amounts are in fen.
 */
public class NewOrderDetailModel {
    private long cateringOrderId;
    private long ckId;
    private long dinerId;
    private long userId;
    private String userName;
    private long submitUserId; // 代下单人
    private String submitUserName;
    private String dinerName;
    private String orgNamePath;
    private String setmealName;
    private String setmealPic; // 逗号分隔
    private String mealTypeName;
    private String assigningPlantRemark;
    private int status; // 1 待支付 2 支付成功 5 已完成 6 已取消 10 已退款
    private int payType;
    private String payTypeStr;
    private String submitTime;
    private String payTime;
    private String buyEndTime; // 支付截止时间
    /**
     * The four actual amounts are separate server values in fen; nothing here checks that the
     * cash, balance and score parts add up to the total.
     */
    private int actualTotalAmount;
    private int actualCashAmount;
    private int actualBalanceAmount;
    private int actualScoreAmount;
    /**
     * These int flags are tested against 1 instead of being read as booleans, so a caller should
     * compare with 1 rather than with non-zero.
     */
    private int isAccompany; // 1 陪餐订单
    private int isComment; // 1 已评价
    private int isHistoricalRefundsAllowed; // 1 完成后仍可退款
    private int refundStatus;
    private int refundCount; // 退款次数
    /**
     * Read it together with refundCount; being a primitive long, it holds 0 rather than null when
     * the reply leaves it out.
     */
    private long singleRefundId; // 只有一次退款时的退款id
    /**
     * None of the list fields is initialised here, and each getter hands back the same reference,
     * so a list the reply omits comes back null and changes made through a getter alter this
     * object.
     */
    private List<ItemsModel> items;
    private List<OrderPreferenceIngredientsModel> ingredients; // 优选食材
    private List<RefundRecordModel> refundList;
    private List<OrderConsumeBalanceVOListModel> orderConsumeBalanceVOList; // 余额支付时抵扣的各笔余额

    public long getCateringOrderId() {
        return cateringOrderId;
    }

    public long getCkId() {
        return ckId;
    }

    public long getDinerId() {
        return dinerId;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public long getSubmitUserId() {
        return submitUserId;
    }

    public String getSubmitUserName() {
        return submitUserName;
    }

    public String getDinerName() {
        return dinerName;
    }

    public String getOrgNamePath() {
        return orgNamePath;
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

    public String getAssigningPlantRemark() {
        return assigningPlantRemark;
    }

    public int getStatus() {
        return status;
    }

    public int getPayType() {
        return payType;
    }

    public String getPayTypeStr() {
        return payTypeStr;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getBuyEndTime() {
        return buyEndTime;
    }

    public int getActualTotalAmount() {
        return actualTotalAmount;
    }

    public int getActualCashAmount() {
        return actualCashAmount;
    }

    public int getActualBalanceAmount() {
        return actualBalanceAmount;
    }

    public int getActualScoreAmount() {
        return actualScoreAmount;
    }

    public int getIsAccompany() {
        return isAccompany;
    }

    public int getIsComment() {
        return isComment;
    }

    public int getIsHistoricalRefundsAllowed() {
        return isHistoricalRefundsAllowed;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public int getRefundCount() {
        return refundCount;
    }

    public long getSingleRefundId() {
        return singleRefundId;
    }

    public List<ItemsModel> getItems() {
        return items;
    }

    public List<OrderPreferenceIngredientsModel> getIngredients() {
        return ingredients;
    }

    public List<RefundRecordModel> getRefundList() {
        return refundList;
    }

    public List<OrderConsumeBalanceVOListModel> getOrderConsumeBalanceVOList() {
        return orderConsumeBalanceVOList;
    }
}
