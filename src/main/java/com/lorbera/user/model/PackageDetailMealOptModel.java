/*
 * Holds one meal option of a package, with dish and meal fields, a list of optional ingredients
 * and a selectPosition index, and flattens all of them to an Android Parcel. selectPosition is
 * parceled along with the data fields, so a chosen index survives a round trip. The Parcel
 * constructor and readFromParcel read in exactly the order writeToParcel writes, with
 * selectPosition coming just before the ingredient list.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PackageDetailMealOptModel implements Parcelable {

    private long ingredientId;
    private long dishId;
    private String dishName;
    private int dishType;
    private String name;
    private String desCode;
    private int mealType;
    private String mealTime;
    private String mealTypeName;
    private String introImg;
    private String cretedOn;
    private String rangeIds;
    private List<OptIngredientVOListModel> optIngredientVOList;

    /**
     * Starts at 0 on a new instance and is written to the Parcel, so it keeps its value across
     * writeToParcel and readFromParcel.
     */
    private int selectPosition;

    public long getIngredientId() {
        return ingredientId;
    }

    public void setIngredientId(long ingredientId) {
        this.ingredientId = ingredientId;
    }

    public long getDishId() {
        return dishId;
    }

    public void setDishId(long dishId) {
        this.dishId = dishId;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public int getDishType() {
        return dishType;
    }

    public void setDishType(int dishType) {
        this.dishType = dishType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesCode() {
        return desCode;
    }

    public void setDesCode(String desCode) {
        this.desCode = desCode;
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

    public String getMealTime() {
        return mealTime;
    }

    public void setMealTime(String mealTime) {
        this.mealTime = mealTime;
    }

    public String getIntroImg() {
        return introImg;
    }

    public void setIntroImg(String introImg) {
        this.introImg = introImg;
    }

    public String getCretedOn() {
        return cretedOn;
    }

    public void setCretedOn(String cretedOn) {
        this.cretedOn = cretedOn;
    }

    public String getRangeIds() {
        return rangeIds;
    }

    public void setRangeIds(String rangeIds) {
        this.rangeIds = rangeIds;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<OptIngredientVOListModel> getOptIngredientVOList() {
        return optIngredientVOList;
    }

    public void setOptIngredientVOList(List<OptIngredientVOListModel> optIngredientVOList) {
        this.optIngredientVOList = optIngredientVOList;
    }


    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes longs, ints and strings in a fixed sequence, ending with selectPosition and then the
     * ingredient list; the readers must keep each position or every later value is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.ingredientId);
        dest.writeLong(this.dishId);
        dest.writeString(this.dishName);
        // dishType and mealType are written as ints; reading one back as a long would shift all
        // following values.
        dest.writeInt(this.dishType);
        dest.writeString(this.name);
        dest.writeString(this.desCode);
        dest.writeInt(this.mealType);
        dest.writeString(this.mealTime);
        dest.writeString(this.mealTypeName);
        dest.writeString(this.introImg);
        dest.writeString(this.cretedOn);
        dest.writeString(this.rangeIds);
        dest.writeInt(this.selectPosition);
        dest.writeTypedList(this.optIngredientVOList);
    }

    /**
     * Refills this instance in place using the write order. The ingredient list is replaced by a
     * new one built through OptIngredientVOListModel.CREATOR, or by null if null was written.
     */
    public void readFromParcel(Parcel source) {
        this.ingredientId = source.readLong();
        this.dishId = source.readLong();
        this.dishName = source.readString();
        this.dishType = source.readInt();
        this.name = source.readString();
        this.desCode = source.readString();
        this.mealType = source.readInt();
        this.mealTime = source.readString();
        this.mealTypeName = source.readString();
        this.introImg = source.readString();
        this.cretedOn = source.readString();
        this.rangeIds = source.readString();
        this.selectPosition = source.readInt();
        this.optIngredientVOList = source.createTypedArrayList(OptIngredientVOListModel.CREATOR);
    }

    /**
     * Lets an instance be built field by field through the setters.
     */
    public PackageDetailMealOptModel() {
    }

    /**
     * Mirrors readFromParcel line for line; any change to the write order must be made in
     * writeToParcel, here and in readFromParcel together.
     */
    protected PackageDetailMealOptModel(Parcel in) {
        this.ingredientId = in.readLong();
        this.dishId = in.readLong();
        this.dishName = in.readString();
        this.dishType = in.readInt();
        this.name = in.readString();
        this.desCode = in.readString();
        this.mealType = in.readInt();
        this.mealTime = in.readString();
        this.mealTypeName = in.readString();
        this.introImg = in.readString();
        this.cretedOn = in.readString();
        this.rangeIds = in.readString();
        this.selectPosition = in.readInt();
        this.optIngredientVOList = in.createTypedArrayList(OptIngredientVOListModel.CREATOR);
    }

    /**
     * Builds new instances through the protected constructor; newArray returns an array of nulls
     * of the requested size.
     */
    public static final Parcelable.Creator<PackageDetailMealOptModel> CREATOR = new Parcelable.Creator<PackageDetailMealOptModel>() {
        @Override
        public PackageDetailMealOptModel createFromParcel(Parcel source) {
            return new PackageDetailMealOptModel(source);
        }

        @Override
        public PackageDetailMealOptModel[] newArray(int size) {
            return new PackageDetailMealOptModel[size];
        }
    };
}
