/*
 * Holds one meal type choice: an id, a name, meal time and dine time strings, a refund flag and a
 * selection flag. It can be copied with clone or passed through an Android Parcel. writeToParcel
 * writes an int, three Strings and two bytes in that order, and the Parcel constructor and
 * readFromParcel read back the same sequence.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MealTypesModel implements Parcelable, Cloneable {
    private int mealTypeId;
    private String name;
    private String haveMealsTime;
    private String dineTime;
    private boolean canRefundApply;
    private boolean isSelect;

    public String getDineTime() {
        return dineTime;
    }

    public void setDineTime(String dineTime) {
        this.dineTime = dineTime;
    }

    /**
     * Returns the same field as isCanRefundApply; both getters exist side by side.
     */
    public boolean getCanRefundApply() {
        return canRefundApply;
    }

    public void setCanRefundApply(boolean canRefundApply) {
        this.canRefundApply = canRefundApply;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getMealTypeId() {
        return mealTypeId;
    }

    public void setMealTypeId(int mealTypeId) {
        this.mealTypeId = mealTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHaveMealsTime() {
        return haveMealsTime;
    }

    public void setHaveMealsTime(String haveMealsTime) {
        this.haveMealsTime = haveMealsTime;
    }

    public boolean isCanRefundApply() {
        return canRefundApply;
    }

    /**
     * Leaves haveMealsTime null and isSelect false. Setting canRefundApply to false only restates
     * the field's default.
     */
    public MealTypesModel(int mealTypeId, String name, String dineTime) {
        this.mealTypeId = mealTypeId;
        this.name = name;
        this.dineTime = dineTime;
        this.canRefundApply = false;
    }

    public MealTypesModel(int mealTypeId, String name, String dineTime, boolean canRefundApply) {
        this.mealTypeId = mealTypeId;
        this.name = name;
        this.dineTime = dineTime;
        this.canRefundApply = canRefundApply;
    }

    public MealTypesModel() {

    }

    @Override
    public MealTypesModel clone() {
        // Object.clone makes a shallow field copy. Every field is a primitive or an immutable
        // String, so the copy shares nothing that can change under the original. If cloning fails,
        // a default instance with all fields empty is returned instead of throwing.
        try {
            return (MealTypesModel) super.clone();
        } catch (Exception e) {
            return new MealTypesModel();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mealTypeId);
        dest.writeString(this.name);
        dest.writeString(this.haveMealsTime);
        dest.writeString(this.dineTime);
        // Booleans go as single bytes, 1 for true and 0 for false. The readers map any nonzero
        // byte back to true, so a selected entry stays selected after unparceling.
        dest.writeByte(this.canRefundApply ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    public void readFromParcel(Parcel source) {
        this.mealTypeId = source.readInt();
        this.name = source.readString();
        this.haveMealsTime = source.readString();
        this.dineTime = source.readString();
        this.canRefundApply = source.readByte() != 0;
        this.isSelect = source.readByte() != 0;
    }

    protected MealTypesModel(Parcel in) {
        this.mealTypeId = in.readInt();
        this.name = in.readString();
        this.haveMealsTime = in.readString();
        this.dineTime = in.readString();
        this.canRefundApply = in.readByte() != 0;
        this.isSelect = in.readByte() != 0;
    }

    public static final Creator<MealTypesModel> CREATOR = new Creator<MealTypesModel>() {
        @Override
        public MealTypesModel createFromParcel(Parcel source) {
            return new MealTypesModel(source);
        }

        @Override
        public MealTypesModel[] newArray(int size) {
            return new MealTypesModel[size];
        }
    };
}
