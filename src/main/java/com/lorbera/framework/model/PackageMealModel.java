/*
 * Describes a selectable meal package: its id, name, type, current and old price, and a list of
 * time entries, and makes it Parcelable. The only public constructor takes every field except
 * isSelect, which therefore starts false. The Parcel sequence is mealType, mealName, mealPrice,
 * mealOldPrice, mealId, isSelect, then the list, which is not the declaration order.
 * writeToParcel, readFromParcel and the Parcel constructor must keep exactly that sequence.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PackageMealModel implements Parcelable {

    private long mealId;
    private String mealName;
    private int mealType;//0 工作日 1 双休日
    private int mealPrice;
    private int mealOldPrice;
    private boolean isSelect;
    /**
     * Written with writeTypedList and read back with createTypedArrayList using
     * AssigningTimeListModel.CREATOR, so that type must be Parcelable. A null list reads back as
     * null, and an empty list reads back as empty.
     */
    private List<AssigningTimeListModel> timeListModels;

    public String getMealName() {
        return mealName;
    }

    public void setMealName(String mealName) {
        this.mealName = mealName;
    }

    public int getMealType() {
        return mealType;
    }

    public void setMealType(int mealType) {
        this.mealType = mealType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public long getMealId() {
        return mealId;
    }

    public void setMealId(long mealId) {
        this.mealId = mealId;
    }

    public int getMealPrice() {
        return mealPrice;
    }

    public void setMealPrice(int mealPrice) {
        this.mealPrice = mealPrice;
    }

    public List<AssigningTimeListModel> getTimeListModels() {
        return timeListModels;
    }

    public void setTimeListModels(List<AssigningTimeListModel> timeListModels) {
        this.timeListModels = timeListModels;
    }

    public int getMealOldPrice() {
        return mealOldPrice;
    }

    public void setMealOldPrice(int mealOldPrice) {
        this.mealOldPrice = mealOldPrice;
    }

    /**
     * There is no no-argument constructor, so instances come from here or from CREATOR. The list
     * is stored by reference, so later changes the caller makes to that list show through
     * getTimeListModels.
     */
    public PackageMealModel(long mealId, int mealType, String mealName, int mealPrice, int mealOldPrice, List<AssigningTimeListModel> timeListModels) {
        this.mealId = mealId;
        this.mealType = mealType;
        this.mealName = mealName;
        this.mealPrice = mealPrice;
        this.mealOldPrice = mealOldPrice;
        this.timeListModels = timeListModels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mealType);
        dest.writeString(this.mealName);
        dest.writeInt(this.mealPrice);
        dest.writeInt(this.mealOldPrice);
        dest.writeLong(this.mealId);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.timeListModels);
    }

    /**
     * Overwrites every field of an existing instance. The time list is replaced with a newly
     * created ArrayList, not filled in place.
     */
    public void readFromParcel(Parcel source) {
        this.mealType = source.readInt();
        this.mealName = source.readString();
        this.mealPrice = source.readInt();
        this.mealOldPrice = source.readInt();
        this.mealId = source.readLong();
        this.isSelect = source.readByte() != 0;
        this.timeListModels = source.createTypedArrayList(AssigningTimeListModel.CREATOR);
    }

    /**
     * Used by CREATOR. Its read order matches readFromParcel and writeToParcel.
     */
    protected PackageMealModel(Parcel in) {
        this.mealType = in.readInt();
        this.mealName = in.readString();
        this.mealPrice = in.readInt();
        this.mealOldPrice = in.readInt();
        this.mealId = in.readLong();
        this.isSelect = in.readByte() != 0;
        this.timeListModels = in.createTypedArrayList(AssigningTimeListModel.CREATOR);
    }

    /**
     * Rebuilds packages through the protected Parcel constructor. newArray returns an array of
     * nulls.
     */
    public static final Creator<PackageMealModel> CREATOR = new Creator<PackageMealModel>() {
        @Override
        public PackageMealModel createFromParcel(Parcel source) {
            return new PackageMealModel(source);
        }

        @Override
        public PackageMealModel[] newArray(int size) {
            return new PackageMealModel[size];
        }
    };
}
