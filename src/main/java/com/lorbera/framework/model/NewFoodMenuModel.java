/*
 * Holds one meal type's menu: an optional Integer type code, its name, a list of DishListModel
 * entries and a list of TrophicAnalysisListModel entries. It can be passed through an Android
 * Parcel. writeToParcel writes the type with writeValue, then the name, then both lists with
 * writeList. The Parcel constructor and readFromParcel read them back in that order into newly
 * created ArrayLists.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NewFoodMenuModel implements Parcelable {
    private Integer mealType;
    private String mealTypeName;
    private ArrayList<DishListModel> dishList;
    private ArrayList<TrophicAnalysisListModel> trophicAnalysisList;

    /**
     * Returns an Integer, so the result can be null, while setMealType takes an int and cannot set
     * the field back to null.
     */
    public Integer getMealType() {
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

    public ArrayList<DishListModel> getDishList() {
        return dishList;
    }

    public void setDishList(ArrayList<DishListModel> dishList) {
        this.dishList = dishList;
    }

    public ArrayList<TrophicAnalysisListModel> getTrophicAnalysisList() {
        return trophicAnalysisList;
    }

    public void setTrophicAnalysisList(ArrayList<TrophicAnalysisListModel> trophicAnalysisList) {
        this.trophicAnalysisList = trophicAnalysisList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used because mealType is a boxed Integer that may be null; readValue
        // returns it as null again.
        dest.writeValue(this.mealType);
        dest.writeString(this.mealTypeName);
        // writeList stores each element through writeValue, so the reader must supply each element
        // class's loader, as the readers below do.
        dest.writeList(this.dishList);
        dest.writeList(this.trophicAnalysisList);
    }

    public void readFromParcel(Parcel source) {
        this.mealType = (Integer) source.readValue(Integer.class.getClassLoader());
        this.mealTypeName = source.readString();
        // The list is created first and then filled by readList, so the field is never left null
        // after reading, even when a null list was written.
        this.dishList = new ArrayList<DishListModel>();
        source.readList(this.dishList, DishListModel.class.getClassLoader());
        this.trophicAnalysisList = new ArrayList<TrophicAnalysisListModel>();
        source.readList(this.trophicAnalysisList, TrophicAnalysisListModel.class.getClassLoader());
    }

    public NewFoodMenuModel() {
    }

    protected NewFoodMenuModel(Parcel in) {
        this.mealType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mealTypeName = in.readString();
        this.dishList = new ArrayList<DishListModel>();
        in.readList(this.dishList, DishListModel.class.getClassLoader());
        this.trophicAnalysisList = new ArrayList<TrophicAnalysisListModel>();
        in.readList(this.trophicAnalysisList, TrophicAnalysisListModel.class.getClassLoader());
    }

    public static final Creator<NewFoodMenuModel> CREATOR = new Creator<NewFoodMenuModel>() {
        @Override
        public NewFoodMenuModel createFromParcel(Parcel source) {
            return new NewFoodMenuModel(source);
        }

        @Override
        public NewFoodMenuModel[] newArray(int size) {
            return new NewFoodMenuModel[size];
        }
    };
}
