/*
 * Parcelable meal type within one selection day. It holds its list of choosable sets, so parceling
 * it also writes every nested ChoiceTypeCharItemListModel.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 选餐中某一天的一个餐别及其可选套餐。
 */
public class ChoiceTypeCharMealTypeListModel implements Parcelable {

    private int mealType;
    private String mealTypeName;
    private List<ChoiceTypeCharItemListModel> choiceTypeCharItemList;

    public int getMealType() {
        return mealType;
    }

    public String getMealTypeName() {
        return mealTypeName;
    }

    public List<ChoiceTypeCharItemListModel> getChoiceTypeCharItemList() {
        return choiceTypeCharItemList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mealType);
        dest.writeString(this.mealTypeName);
        // writeTypedList writes the list size and then each item through its own writeToParcel; a
        // null list is written as a marker, so it reads back as null.
        dest.writeTypedList(this.choiceTypeCharItemList);
    }

    public ChoiceTypeCharMealTypeListModel() {
    }

    protected ChoiceTypeCharMealTypeListModel(Parcel in) {
        this.mealType = in.readInt();
        this.mealTypeName = in.readString();
        // Must pair with writeTypedList above. The nested items are rebuilt with
        // ChoiceTypeCharItemListModel.CREATOR, and the result is an ArrayList.
        this.choiceTypeCharItemList = in.createTypedArrayList(ChoiceTypeCharItemListModel.CREATOR);
    }

    public static final Creator<ChoiceTypeCharMealTypeListModel> CREATOR = new Creator<ChoiceTypeCharMealTypeListModel>() {
        @Override
        public ChoiceTypeCharMealTypeListModel createFromParcel(Parcel source) {
            return new ChoiceTypeCharMealTypeListModel(source);
        }

        @Override
        public ChoiceTypeCharMealTypeListModel[] newArray(int size) {
            return new ChoiceTypeCharMealTypeListModel[size];
        }
    };
}
