/*
 * Carries a text field and four long amounts, and flattens them to an Android Parcel in the order
 * kbi, content, balance, canWithdrawBalance, nonWithdrawBalance. That order differs from the field
 * declaration order. The Parcel constructor and readFromParcel both follow it, so all three must
 * change together.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParentBalanceModel implements Parcelable {
    private String content;
    private long kbi;
    private long balance;
    private long canWithdrawBalance;
    private long nonWithdrawBalance;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getKbi() {
        return kbi;
    }

    public void setKbi(long kbi) {
        this.kbi = kbi;
    }

    // 教师订餐页把贝豆数存在 int 里
    public int getkBi() {
        // The cast keeps only the low 32 bits: 2147483647 stays as is, 2147483648 becomes
        // -2147483648, and 4294967297 becomes 1.
        return (int) kbi;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public long getCanWithdrawBalance() {
        return canWithdrawBalance;
    }

    public void setCanWithdrawBalance(long canWithdrawBalance) {
        this.canWithdrawBalance = canWithdrawBalance;
    }

    public long getNonWithdrawBalance() {
        return nonWithdrawBalance;
    }

    public void setNonWithdrawBalance(long nonWithdrawBalance) {
        this.nonWithdrawBalance = nonWithdrawBalance;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * kbi is written first, before content; reading content first would treat the long's bytes as
     * a string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.kbi);
        dest.writeString(this.content);
        dest.writeLong(this.balance);
        dest.writeLong(this.canWithdrawBalance);
        dest.writeLong(this.nonWithdrawBalance);
    }

    /**
     * Fills an existing instance in place, whereas CREATOR builds a new one; both use the same
     * read order.
     */
    public void readFromParcel(Parcel source) {
        this.kbi = source.readLong();
        this.content = source.readString();
        this.balance = source.readLong();
        this.canWithdrawBalance = source.readLong();
        this.nonWithdrawBalance = source.readLong();
    }

    public ParentBalanceModel() {
    }

    protected ParentBalanceModel(Parcel in) {
        this.kbi = in.readLong();
        this.content = in.readString();
        this.balance = in.readLong();
        this.canWithdrawBalance = in.readLong();
        this.nonWithdrawBalance = in.readLong();
    }

    /**
     * Builds new instances through the protected constructor.
     */
    public static final Parcelable.Creator<ParentBalanceModel> CREATOR = new Parcelable.Creator<ParentBalanceModel>() {
        @Override
        public ParentBalanceModel createFromParcel(Parcel source) {
            return new ParentBalanceModel(source);
        }

        @Override
        public ParentBalanceModel[] newArray(int size) {
            return new ParentBalanceModel[size];
        }
    };
}
