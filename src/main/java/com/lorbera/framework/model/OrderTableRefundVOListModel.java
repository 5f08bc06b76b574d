/*
 * Describes one refund request for an order: order, ck, refund and user ids, order and refund
 * numbers, the order price and refunded price, a state code, creation and update times, the user
 * name, a reason and a failure reason, and the list of refunded items. It is passed between
 * Android components as a Parcel. The nested list is written in the middle of the field sequence,
 * so writeToParcel, readFromParcel and the Parcel constructor must keep exactly the same order or
 * every field after it is misread.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderTableRefundVOListModel implements Parcelable {

    private long orderId;
    private long ckId;
    private String createdOn;
    private String failReason;
    private long id;
    private String orderNum;
    /**
     * Prices are ints, so they are limited to Integer.MAX_VALUE. Nothing here checks that
     * refundOrderPrice stays within orderPrice or matches the sum of the items' refundPrice
     * values.
     */
    private int orderPrice;
    /**
     * Each element is parceled by its own writeToParcel and rebuilt by
     * OrderTableRefundInfoVOListModel.CREATOR, so changing that class's field order changes this
     * class's wire format too. A null list comes back as null.
     */
    private List<OrderTableRefundInfoVOListModel> orderTableRefundInfoVOList;
    private String reason;
    private String refundNum;
    private int refundOrderPrice;
    /**
     * Stored as a raw int code; no allowed values are enforced here.
     */
    private int state;
    private String updatedOn;
    private long userId;
    private String userName;

    public long getCkId() {
        return ckId;
    }

    public void setCkId(long ckId) {
        this.ckId = ckId;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public int getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
    }

    public List<OrderTableRefundInfoVOListModel> getOrderTableRefundInfoVOList() {
        return orderTableRefundInfoVOList;
    }

    public void setOrderTableRefundInfoVOList(List<OrderTableRefundInfoVOListModel> orderTableRefundInfoVOList) {
        this.orderTableRefundInfoVOList = orderTableRefundInfoVOList;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRefundNum() {
        return refundNum;
    }

    public void setRefundNum(String refundNum) {
        this.refundNum = refundNum;
    }

    public int getRefundOrderPrice() {
        return refundOrderPrice;
    }

    public void setRefundOrderPrice(int refundOrderPrice) {
        this.refundOrderPrice = refundOrderPrice;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.orderId);
        dest.writeLong(this.ckId);
        dest.writeString(this.createdOn);
        dest.writeString(this.failReason);
        dest.writeLong(this.id);
        dest.writeString(this.orderNum);
        dest.writeInt(this.orderPrice);
        // writeTypedList writes a count and then each element in turn, or a null marker when the
        // list is null.
        dest.writeTypedList(this.orderTableRefundInfoVOList);
        dest.writeString(this.reason);
        dest.writeString(this.refundNum);
        dest.writeInt(this.refundOrderPrice);
        dest.writeInt(this.state);
        dest.writeString(this.updatedOn);
        dest.writeLong(this.userId);
        dest.writeString(this.userName);
    }

    /**
     * Refills an existing instance. Its sequence must match writeToParcel and the Parcel
     * constructor entry for entry, including the point where the nested list is read.
     */
    public void readFromParcel(Parcel source) {
        this.orderId = source.readLong();
        this.ckId = source.readLong();
        this.createdOn = source.readString();
        this.failReason = source.readString();
        this.id = source.readLong();
        this.orderNum = source.readString();
        this.orderPrice = source.readInt();
        this.orderTableRefundInfoVOList = source.createTypedArrayList(OrderTableRefundInfoVOListModel.CREATOR);
        this.reason = source.readString();
        this.refundNum = source.readString();
        this.refundOrderPrice = source.readInt();
        this.state = source.readInt();
        this.updatedOn = source.readString();
        this.userId = source.readLong();
        this.userName = source.readString();
    }

    public OrderTableRefundVOListModel() {
    }

    /**
     * Reached through CREATOR.createFromParcel; the nested list is rebuilt here before the
     * remaining strings and ints are read.
     */
    protected OrderTableRefundVOListModel(Parcel in) {
        this.orderId = in.readLong();
        this.ckId = in.readLong();
        this.createdOn = in.readString();
        this.failReason = in.readString();
        this.id = in.readLong();
        this.orderNum = in.readString();
        this.orderPrice = in.readInt();
        this.orderTableRefundInfoVOList = in.createTypedArrayList(OrderTableRefundInfoVOListModel.CREATOR);
        this.reason = in.readString();
        this.refundNum = in.readString();
        this.refundOrderPrice = in.readInt();
        this.state = in.readInt();
        this.updatedOn = in.readString();
        this.userId = in.readLong();
        this.userName = in.readString();
    }

    /**
     * Android looks up this public static field by name when unmarshalling, including when this
     * object is rebuilt as part of another Parcel.
     */
    public static final Parcelable.Creator<OrderTableRefundVOListModel> CREATOR = new Parcelable.Creator<OrderTableRefundVOListModel>() {
        @Override
        public OrderTableRefundVOListModel createFromParcel(Parcel source) {
            return new OrderTableRefundVOListModel(source);
        }

        @Override
        public OrderTableRefundVOListModel[] newArray(int size) {
            return new OrderTableRefundVOListModel[size];
        }
    };
}
