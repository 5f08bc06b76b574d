/*
 * Carries one balance or withdrawal record between Android components by implementing Parcelable.
 * writeToParcel flattens its int and String fields and a typed list of
 * BalanceWithdrawInfoVOListModel into a Parcel, and CREATOR rebuilds an instance through the
 * protected Parcel constructor. readFromParcel repeats the same reads to refill an existing
 * object. All three paths share one fixed field order, which is not the declaration order. Any
 * field that is added or moved must therefore change in the writer and in both readers at the same
 * position.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BalanceWithdrawVOListModel implements Parcelable {
    private int sucessPrice;//已提现
    private int wxSucessPrice;//已提现
    private int aliSucessPrice;//已提现

    public int getSucessPrice() {
        return sucessPrice;
    }

    public void setSucessPrice(int sucessPrice) {
        this.sucessPrice = sucessPrice;
    }

    public int getWxSucessPrice() {
        return wxSucessPrice;
    }

    public void setWxSucessPrice(int wxSucessPrice) {
        this.wxSucessPrice = wxSucessPrice;
    }

    public int getAliSucessPrice() {
        return aliSucessPrice;
    }

    public void setAliSucessPrice(int aliSucessPrice) {
        this.aliSucessPrice = aliSucessPrice;
    }

    private String account;//账户
    private int type;//1，微信；2，支付宝;3,银行
    private String remark; // 提现失败原因
    private int withdrawId;
    private int aliBalance;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getWithdrawId() {
        return withdrawId;
    }

    public void setWithdrawId(int withdrawId) {
        this.withdrawId = withdrawId;
    }

    public int getAliBalance() {
        return aliBalance;
    }

    public void setAliBalance(int aliBalance) {
        this.aliBalance = aliBalance;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    // 金额合计
    private int balance;
    // 详情列表
    private List<BalanceWithdrawInfoVOListModel> balanceWithdrawInfoVOList;
    // 创建时间
    private String createTime;
    // 结束时间
    private String endTime;
    private String introduce;
    // 月份
    private String month;
    // 1流水,2支出
    private int state;
    // 唯一编码
    private String uniqueCoding;
    // 微信金额
    private int wxBalance;

    public List<BalanceWithdrawInfoVOListModel> getBalanceWithdrawInfoVOList() {
        return balanceWithdrawInfoVOList;
    }

    public void setBalanceWithdrawInfoVOList(List<BalanceWithdrawInfoVOListModel> balanceWithdrawInfoVOList) {
        this.balanceWithdrawInfoVOList = balanceWithdrawInfoVOList;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUniqueCoding() {
        return uniqueCoding;
    }

    public void setUniqueCoding(String uniqueCoding) {
        this.uniqueCoding = uniqueCoding;
    }

    public int getWxBalance() {
        return wxBalance;
    }

    public void setWxBalance(int wxBalance) {
        this.wxBalance = wxBalance;
    }

    /**
     * Returns 0 because no field is a file descriptor, the only special content this flag reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that both readers replay. A Parcel carries no field names, so
     * if the readers swapped their first two reads, a record written with aliBalance 5 and balance
     * 12 would come back with aliBalance 12 and balance 5.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.aliBalance);
        dest.writeInt(this.balance);
        // writeTypedList stores each element through its own writeToParcel without class names, so
        // the readers must supply BalanceWithdrawInfoVOListModel.CREATOR. A null list is written
        // as a marker and is read back as null.
        dest.writeTypedList(this.balanceWithdrawInfoVOList);
        dest.writeString(this.createTime);
        dest.writeString(this.endTime);
        dest.writeString(this.introduce);
        dest.writeString(this.month);
        dest.writeInt(this.state);
        dest.writeString(this.uniqueCoding);
        dest.writeInt(this.wxBalance);
        dest.writeInt(this.withdrawId);
        // type is sent as its raw int code, and no check limits it to the values listed at its
        // field.
        dest.writeInt(this.type);
        dest.writeString(this.remark);
        dest.writeString(this.account);
        dest.writeInt(this.sucessPrice);
        dest.writeInt(this.wxSucessPrice);
        dest.writeInt(this.aliSucessPrice);
    }

    /**
     * Refills this existing instance from a Parcel positioned at the start of the data written by
     * writeToParcel. It duplicates the constructor's reads and is not used by CREATOR.
     */
    public void readFromParcel(Parcel source) {
        this.aliBalance = source.readInt();
        this.balance = source.readInt();
        this.balanceWithdrawInfoVOList = source.createTypedArrayList(BalanceWithdrawInfoVOListModel.CREATOR);
        this.createTime = source.readString();
        this.endTime = source.readString();
        this.introduce = source.readString();
        this.month = source.readString();
        this.state = source.readInt();
        this.uniqueCoding = source.readString();
        this.wxBalance = source.readInt();
        this.withdrawId = source.readInt();
        this.type = source.readInt();
        this.remark = source.readString();
        this.account = source.readString();
        this.sucessPrice = source.readInt();
        this.wxSucessPrice = source.readInt();
        this.aliSucessPrice = source.readInt();
    }

    /**
     * Leaves the ints at 0 and the strings and the list at null until the setters run.
     */
    public BalanceWithdrawVOListModel() {
    }

    /**
     * Used by CREATOR. Its reads must stay in step with writeToParcel: one read per write, of the
     * same type.
     */
    protected BalanceWithdrawVOListModel(Parcel in) {
        this.aliBalance = in.readInt();
        this.balance = in.readInt();
        this.balanceWithdrawInfoVOList = in.createTypedArrayList(BalanceWithdrawInfoVOListModel.CREATOR);
        this.createTime = in.readString();
        this.endTime = in.readString();
        this.introduce = in.readString();
        this.month = in.readString();
        this.state = in.readInt();
        this.uniqueCoding = in.readString();
        this.wxBalance = in.readInt();
        this.withdrawId = in.readInt();
        this.type = in.readInt();
        this.remark = in.readString();
        this.account = in.readString();
        this.sucessPrice = in.readInt();
        this.wxSucessPrice = in.readInt();
        this.aliSucessPrice = in.readInt();
    }

    /**
     * Android finds this public static field by name when unparcelling, so it must keep the name
     * CREATOR.
     */
    public static final Creator<BalanceWithdrawVOListModel> CREATOR = new Creator<BalanceWithdrawVOListModel>() {
        @Override
        public BalanceWithdrawVOListModel createFromParcel(Parcel source) {
            return new BalanceWithdrawVOListModel(source);
        }

        @Override
        public BalanceWithdrawVOListModel[] newArray(int size) {
            return new BalanceWithdrawVOListModel[size];
        }
    };
}
