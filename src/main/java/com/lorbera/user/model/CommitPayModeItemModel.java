/*
 * Holds one ordered meal package line: package id and name, meal type, prices, the offered dining
 * times with the chosen one, a count and a list of ingredient models. The object can be flattened
 * into an Android Parcel and rebuilt from one. writeToParcel, readFromParcel and the Parcel
 * constructor must read and write the same fields in the same order with the same widths, because
 * a Parcel carries values by position only and has no field names.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CommitPayModeItemModel implements Parcelable {
    public long getSetmealId() {
        return setmealId;
    }

    public void setSetmealId(long setmealId) {
        this.setmealId = setmealId;
    }

    public String getSetmealName() {
        return setmealName;
    }

    public void setSetmealName(String setmealName) {
        this.setmealName = setmealName;
    }

    public int getMealType() {
        return mealType;
    }

    public void setMealType(int mealType) {
        this.mealType = mealType;
    }

    public long getDinePrice() {
        return dinePrice;
    }

    public void setDinePrice(long dinePrice) {
        this.dinePrice = dinePrice;
    }

    public int getDinePriceOriginal() {
        return dinePriceOriginal;
    }

    public void setDinePriceOriginal(int dinePriceOriginal) {
        this.dinePriceOriginal = dinePriceOriginal;
    }

    public List<String> getDineTimes() {
        return dineTimes;
    }

    public void setDineTimes(List<String> dineTimes) {
        this.dineTimes = dineTimes;
    }

    public String getDineTime() {
        return dineTime;
    }

    public void setDineTime(String dineTime) {
        this.dineTime = dineTime;
    }

    public List<CommitPayModeIngredientsModel> getIngredients() {
        return ingredients;
    }

    public void setIngredients(List<CommitPayModeIngredientsModel> ingredients) {
        this.ingredients = ingredients;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    private long setmealId;
    private String setmealName;
    private int mealType;
    /**
     * dinePrice is a long and dinePriceOriginal an int, and the parcel code uses
     * writeLong/readLong and writeInt/readInt to match. Changing either type means changing all
     * three parcel methods together, or every later field is read from the wrong offset.
     */
    private long dinePrice;
    private int dinePriceOriginal;
    /**
     * dineTimes and dineTime are separate fields, and no code here checks that the chosen dineTime
     * appears in the dineTimes list.
     */
    private List<String> dineTimes;
    private String dineTime;
    private int count;
    private List<CommitPayModeIngredientsModel> ingredients;

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write sequence is the record layout. Both readers consume it in exactly this order,
        // so a field added here must be added at the same position in both.
        dest.writeLong(this.setmealId);
        dest.writeString(this.setmealName);
        dest.writeInt(this.mealType);
        dest.writeLong(this.dinePrice);
        dest.writeInt(this.dinePriceOriginal);
        // writeStringList stores a null list as a length of -1, and createStringArrayList turns
        // that back into null. An empty list comes back as an empty list.
        dest.writeStringList(this.dineTimes);
        dest.writeString(this.dineTime);
        dest.writeInt(this.count);
        // Each ingredient is flattened by its own writeToParcel with no class name. It is rebuilt
        // with CommitPayModeIngredientsModel.CREATOR in the two readers, and a null list comes
        // back as null.
        dest.writeTypedList(this.ingredients);
    }

    /**
     * Overwrites every field of an existing instance from the Parcel's current position, in the
     * same order as the Parcel constructor. The Parcel must be positioned at the start of a record
     * written by writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.setmealId = source.readLong();
        this.setmealName = source.readString();
        this.mealType = source.readInt();
        this.dinePrice = source.readLong();
        this.dinePriceOriginal = source.readInt();
        this.dineTimes = source.createStringArrayList();
        this.dineTime = source.readString();
        this.count = source.readInt();
        this.ingredients = source.createTypedArrayList(CommitPayModeIngredientsModel.CREATOR);
    }

    public CommitPayModeItemModel() {
    }

    /**
     * Called only through CREATOR to rebuild a new instance from a Parcel.
     */
    protected CommitPayModeItemModel(Parcel in) {
        this.setmealId = in.readLong();
        this.setmealName = in.readString();
        this.mealType = in.readInt();
        this.dinePrice = in.readLong();
        this.dinePriceOriginal = in.readInt();
        this.dineTimes = in.createStringArrayList();
        this.dineTime = in.readString();
        this.count = in.readInt();
        this.ingredients = in.createTypedArrayList(CommitPayModeIngredientsModel.CREATOR);
    }

    /**
     * Android finds this public static field by the name CREATOR when it unparcels the type, so
     * the field name and its static modifier must stay as they are.
     */
    public static final Creator<CommitPayModeItemModel> CREATOR = new Creator<CommitPayModeItemModel>() {
        @Override
        public CommitPayModeItemModel createFromParcel(Parcel source) {
            return new CommitPayModeItemModel(source);
        }

        @Override
        public CommitPayModeItemModel[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new CommitPayModeItemModel[size];
        }
    };
}
