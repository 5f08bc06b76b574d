/*
 * Carries one refund record: the ids of the refund and its order, a status code and its display
 * text, three separate amounts, reasons, head-office review fields, diner and set-meal details,
 * payment and refund routes, close information, and a list of ItemsModel detail entries. It is
 * Parcelable, so a record can be handed between Android components. writeToParcel, readFromParcel
 * and the Parcel constructor share one sequence of twenty-five values, which follows the field
 * declaration order rather than the order of the getters. Adding a field to one of the three
 * without the others shifts every later read.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RefundRecordModel implements Parcelable {
    private long cateringOrderRefundId;//	退款记录id
    private long cateringOrderId;//	订单id
    /**
     * Kept as the raw int it was set to. No check holds it to the listed codes, so any int passes
     * through the Parcel unchanged.
     */
    private int refundStatus;//	退款状态	0 退款中 1 退款完成 2 退款失败
    /**
     * Display text held alongside refundStatus. This class never derives one from the other, so
     * setting either leaves the other as it was.
     */
    private String refundStatusStr;
    private String createTime;//	退款时间
    /**
     * The three refund amounts are independent longs. This class never sums them or checks them
     * against each other, so a total shown anywhere has to be computed by the caller.
     */
    private long refundCashAmount;//	退款微信全币金额
    private long refundBalanceAmount;//	退款余额金额
    private long refundScoreAmount;//	退款分数
    private String summarize;//	退款原因
    /**
     * Written with writeTypedList and rebuilt with createTypedArrayList using ItemsModel.CREATOR,
     * so ItemsModel must be Parcelable. A null list stays null, and an empty list stays empty.
     */
    private List<ItemsModel> items;//	退餐明细
    /**
     * Plain int code. Like payType, refundToType and closeType below, it is stored and parcelled
     * as is, without validation.
     */
    private int headState;//	总部审批状态 0 正常 1 未填写理由 2 不处理
    private String headTime;//	总部审批时间
    private String headReason;//	总部审批理由
    private String cateringTime;//	订单就餐时间
    private String dinerName;//就餐人
    private String dinerRoleName;//	身份
    private String setmealName;//	套餐名称
    private String setmealPic;//	套餐图片
    private String mealTypeName;//	餐别
    private String refundApplyReason;//	申请退款理由
    private int payType;//	0是微信全部支付	1是包含余额支付
    private int refundToType;//	0 直接退到原路,1 微信消费,2 余额消费
    private int closeType;//	是否是关闭退款	0审批人员关闭	1 审批员处理完成	2 退款中订单关闭	3 系统审批关闭
    private String closeReason;//	关闭原因
    private String orderSubmitTime;//	订单提交时间

    public String getCloseReason() {
        return closeReason;
    }

    public void setCloseReason(String closeReason) {
        this.closeReason = closeReason;
    }

    public String getOrderSubmitTime() {
        return orderSubmitTime;
    }

    public void setOrderSubmitTime(String orderSubmitTime) {
        this.orderSubmitTime = orderSubmitTime;
    }

    public int getCloseType() {
        return closeType;
    }

    public String getDinerRoleName() {
        return dinerRoleName;
    }

    public void setDinerRoleName(String dinerRoleName) {
        this.dinerRoleName = dinerRoleName;
    }

    public void setCloseType(int closeType) {
        this.closeType = closeType;
    }

    public int getRefundToType() {
        return refundToType;
    }

    public void setRefundToType(int refundToType) {
        this.refundToType = refundToType;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getRefundApplyReason() {
        return refundApplyReason;
    }

    public void setRefundApplyReason(String refundApplyReason) {
        this.refundApplyReason = refundApplyReason;
    }

    public String getSetmealPic() {
        return setmealPic;
    }

    public void setSetmealPic(String setmealPic) {
        this.setmealPic = setmealPic;
    }

    public String getMealTypeName() {
        return mealTypeName;
    }

    public void setMealTypeName(String mealTypeName) {
        this.mealTypeName = mealTypeName;
    }

    public String getSetmealName() {
        return setmealName;
    }

    public void setSetmealName(String setmealName) {
        this.setmealName = setmealName;
    }

    public String getDinerName() {
        return dinerName;
    }

    public void setDinerName(String dinerName) {
        this.dinerName = dinerName;
    }

    public String getSummarize() {
        return summarize;
    }

    public void setSummarize(String summarize) {
        this.summarize = summarize;
    }

    public long getCateringOrderId() {
        return cateringOrderId;
    }

    public void setCateringOrderId(long cateringOrderId) {
        this.cateringOrderId = cateringOrderId;
    }

    public long getCateringOrderRefundId() {
        return cateringOrderRefundId;
    }

    public void setCateringOrderRefundId(long cateringOrderRefundId) {
        this.cateringOrderRefundId = cateringOrderRefundId;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public String getRefundStatusStr() {
        return refundStatusStr;
    }

    public void setRefundStatusStr(String refundStatusStr) {
        this.refundStatusStr = refundStatusStr;
    }

    /**
     * Changes only the numeric code. refundStatusStr keeps its previous text until
     * setRefundStatusStr is called.
     */
    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getRefundCashAmount() {
        return refundCashAmount;
    }

    public void setRefundCashAmount(long refundCashAmount) {
        this.refundCashAmount = refundCashAmount;
    }

    public long getRefundBalanceAmount() {
        return refundBalanceAmount;
    }

    public void setRefundBalanceAmount(long refundBalanceAmount) {
        this.refundBalanceAmount = refundBalanceAmount;
    }

    public long getRefundScoreAmount() {
        return refundScoreAmount;
    }

    public void setRefundScoreAmount(long refundScoreAmount) {
        this.refundScoreAmount = refundScoreAmount;
    }

    public List<ItemsModel> getItems() {
        return items;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show
     * through getItems.
     */
    public void setItems(List<ItemsModel> items) {
        this.items = items;
    }

    public int getHeadState() {
        return headState;
    }

    public void setHeadState(int headState) {
        this.headState = headState;
    }

    public String getHeadTime() {
        return headTime;
    }

    public void setHeadTime(String headTime) {
        this.headTime = headTime;
    }

    public String getHeadReason() {
        return headReason;
    }

    public void setHeadReason(String headReason) {
        this.headReason = headReason;
    }

    public String getCateringTime() {
        return cateringTime;
    }

    public void setCateringTime(String cateringTime) {
        this.cateringTime = cateringTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.cateringOrderRefundId);
        dest.writeLong(this.cateringOrderId);
        dest.writeInt(this.refundStatus);
        dest.writeString(this.refundStatusStr);
        dest.writeString(this.createTime);
        dest.writeLong(this.refundCashAmount);
        dest.writeLong(this.refundBalanceAmount);
        dest.writeLong(this.refundScoreAmount);
        dest.writeString(this.summarize);
        dest.writeTypedList(this.items);
        dest.writeInt(this.headState);
        dest.writeString(this.headTime);
        dest.writeString(this.headReason);
        dest.writeString(this.cateringTime);
        dest.writeString(this.dinerName);
        dest.writeString(this.dinerRoleName);
        dest.writeString(this.setmealName);
        dest.writeString(this.setmealPic);
        dest.writeString(this.mealTypeName);
        dest.writeString(this.refundApplyReason);
        dest.writeInt(this.payType);
        dest.writeInt(this.refundToType);
        dest.writeInt(this.closeType);
        dest.writeString(this.closeReason);
        dest.writeString(this.orderSubmitTime);
    }

    /**
     * Overwrites every field of an existing instance in write order. The items list is replaced
     * with a newly created list, not filled in place, so any reference to the old list no longer
     * matches this record.
     */
    public void readFromParcel(Parcel source) {
        this.cateringOrderRefundId = source.readLong();
        this.cateringOrderId = source.readLong();
        this.refundStatus = source.readInt();
        this.refundStatusStr = source.readString();
        this.createTime = source.readString();
        this.refundCashAmount = source.readLong();
        this.refundBalanceAmount = source.readLong();
        this.refundScoreAmount = source.readLong();
        this.summarize = source.readString();
        this.items = source.createTypedArrayList(ItemsModel.CREATOR);
        this.headState = source.readInt();
        this.headTime = source.readString();
        this.headReason = source.readString();
        this.cateringTime = source.readString();
        this.dinerName = source.readString();
        this.dinerRoleName = source.readString();
        this.setmealName = source.readString();
        this.setmealPic = source.readString();
        this.mealTypeName = source.readString();
        this.refundApplyReason = source.readString();
        this.payType = source.readInt();
        this.refundToType = source.readInt();
        this.closeType = source.readInt();
        this.closeReason = source.readString();
        this.orderSubmitTime = source.readString();
    }

    /**
     * Leaves the ids, amounts and codes at 0, and the Strings and items at null.
     */
    public RefundRecordModel() {
    }

    /**
     * Called by CREATOR. It mirrors readFromParcel line for line, so a change to the Parcel
     * sequence must be made here, in readFromParcel and in writeToParcel.
     */
    protected RefundRecordModel(Parcel in) {
        this.cateringOrderRefundId = in.readLong();
        this.cateringOrderId = in.readLong();
        this.refundStatus = in.readInt();
        this.refundStatusStr = in.readString();
        this.createTime = in.readString();
        this.refundCashAmount = in.readLong();
        this.refundBalanceAmount = in.readLong();
        this.refundScoreAmount = in.readLong();
        this.summarize = in.readString();
        this.items = in.createTypedArrayList(ItemsModel.CREATOR);
        this.headState = in.readInt();
        this.headTime = in.readString();
        this.headReason = in.readString();
        this.cateringTime = in.readString();
        this.dinerName = in.readString();
        this.dinerRoleName = in.readString();
        this.setmealName = in.readString();
        this.setmealPic = in.readString();
        this.mealTypeName = in.readString();
        this.refundApplyReason = in.readString();
        this.payType = in.readInt();
        this.refundToType = in.readInt();
        this.closeType = in.readInt();
        this.closeReason = in.readString();
        this.orderSubmitTime = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild records from a Parcel. newArray only
     * allocates an array of nulls.
     */
    public static final Creator<RefundRecordModel> CREATOR = new Creator<RefundRecordModel>() {
        @Override
        public RefundRecordModel createFromParcel(Parcel source) {
            return new RefundRecordModel(source);
        }

        @Override
        public RefundRecordModel[] newArray(int size) {
            return new RefundRecordModel[size];
        }
    };
}
