/*
 * Withdrawal payout line that can be passed between Android components as a Parcelable. price is a
 * whole number of fen, so 1234 shows as 12.34 yuan.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One payout line of a balance withdrawal. price is in fen.
 */
public class BalanceWithdrawInfoVOListModel implements Parcelable {
    private String withdrawNumber; // 提现单号
    private String introduce; // 说明
    private int payType; // 原支付方式
    private int price;
    /**
     * Codes 3 and 4 are the ones that come with a reason.
     */
    private int state; // 1 处理中 2 成功 3 失败 4 拒绝
    private String endTime;
    private String reason; // 失败/拒绝原因

    public String getWithdrawNumber() {
        return withdrawNumber;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getPayType() {
        return payType;
    }

    public int getPrice() {
        return price;
    }

    public int getState() {
        return state;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getReason() {
        return reason;
    }

    /**
     * reason is the only field with a setter, so it can be filled in after the line is built.
     */
    public void setReason(String reason) {
        this.reason = reason;
    }

    public BalanceWithdrawInfoVOListModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
     * means changing both methods together, or the values shift into the wrong fields.
     */
    protected BalanceWithdrawInfoVOListModel(Parcel in) {
        this.withdrawNumber = in.readString();
        this.introduce = in.readString();
        this.payType = in.readInt();
        this.price = in.readInt();
        this.state = in.readInt();
        this.endTime = in.readString();
        this.reason = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.withdrawNumber);
        dest.writeString(this.introduce);
        dest.writeInt(this.payType);
        dest.writeInt(this.price);
        dest.writeInt(this.state);
        dest.writeString(this.endTime);
        dest.writeString(this.reason);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<BalanceWithdrawInfoVOListModel> CREATOR = new Creator<BalanceWithdrawInfoVOListModel>() {
        @Override
        public BalanceWithdrawInfoVOListModel createFromParcel(Parcel source) {
            return new BalanceWithdrawInfoVOListModel(source);
        }

        @Override
        public BalanceWithdrawInfoVOListModel[] newArray(int size) {
            return new BalanceWithdrawInfoVOListModel[size];
        }
    };
}
