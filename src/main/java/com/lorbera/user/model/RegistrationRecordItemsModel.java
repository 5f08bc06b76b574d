/*
 * Holds one line item of a registration record as ids, int codes and strings, and makes it
 * Parcelable. writeToParcel writes eleven fields in a fixed order, and the Parcel constructor
 * (used by CREATOR) and readFromParcel read them back in that same order. RegistrationRecordModel
 * parcels its items list through this class, so a change to this layout also changes the nested
 * part of every parcelled record.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RegistrationRecordItemsModel implements Parcelable {

    private long itemId;
    private long parentId;
    private int mealType;
    private String mealTypeName;
    private String dineTime;
    private long dinerId;
    private int dinePrice;
    private int status;
    private int isPay;
    private String createTime;
    private String updateTime;

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public int getMealType() {
        return mealType;
    }

    public void setMealType(int mealType) {
        this.mealType = mealType;
    }

    public String getMealTypeName() {
        return mealTypeName;
    }

    public void setMealTypeName(String mealTypeName) {
        this.mealTypeName = mealTypeName;
    }

    public String getDineTime() {
        return dineTime;
    }

    public void setDineTime(String dineTime) {
        this.dineTime = dineTime;
    }

    public long getDinerId() {
        return dinerId;
    }

    public void setDinerId(long dinerId) {
        this.dinerId = dinerId;
    }

    public int getDinePrice() {
        return dinePrice;
    }

    public void setDinePrice(int dinePrice) {
        this.dinePrice = dinePrice;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int describeContents() {
        // Zero signals that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The wire order is long, long, int, string, string, long, int, int, int, string, string.
        // Values carry no names, so swapping parentId and dinerId, both longs, in only one of the
        // three sequences would quietly exchange their values; reading an int where a long was
        // written would shift every later field instead.
        dest.writeLong(this.itemId);
        dest.writeLong(this.parentId);
        dest.writeInt(this.mealType);
        dest.writeString(this.mealTypeName);
        dest.writeString(this.dineTime);
        dest.writeLong(this.dinerId);
        dest.writeInt(this.dinePrice);
        dest.writeInt(this.status);
        dest.writeInt(this.isPay);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
    }

    /**
     * Overwrites every field of an existing instance with the next values in the Parcel; it has to
     * keep step with writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.itemId = source.readLong();
        this.parentId = source.readLong();
        this.mealType = source.readInt();
        this.mealTypeName = source.readString();
        this.dineTime = source.readString();
        this.dinerId = source.readLong();
        this.dinePrice = source.readInt();
        this.status = source.readInt();
        this.isPay = source.readInt();
        this.createTime = source.readString();
        this.updateTime = source.readString();
    }

    /**
     * Leaves numbers at 0 and strings at null until setters run.
     */
    public RegistrationRecordItemsModel() {
    }

    /**
     * Reached through CREATOR; it reads exactly the sequence written by writeToParcel.
     */
    protected RegistrationRecordItemsModel(Parcel in) {
        this.itemId = in.readLong();
        this.parentId = in.readLong();
        this.mealType = in.readInt();
        this.mealTypeName = in.readString();
        this.dineTime = in.readString();
        this.dinerId = in.readLong();
        this.dinePrice = in.readInt();
        this.status = in.readInt();
        this.isPay = in.readInt();
        this.createTime = in.readString();
        this.updateTime = in.readString();
    }

    /**
     * Also passed to createTypedArrayList by RegistrationRecordModel to rebuild each element of
     * its items list.
     */
    public static final Creator<RegistrationRecordItemsModel> CREATOR = new Creator<RegistrationRecordItemsModel>() {
        @Override
        public RegistrationRecordItemsModel createFromParcel(Parcel source) {
            return new RegistrationRecordItemsModel(source);
        }

        @Override
        public RegistrationRecordItemsModel[] newArray(int size) {
            return new RegistrationRecordItemsModel[size];
        }
    };
}
