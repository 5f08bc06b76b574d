/*
 * Holds one preferred ingredient of an order: its names, a price in fen per meal and a count. It
 * is Parcelable so it can travel inside OrderListModel's ingredient list, and its Parcel
 * constructor reads the four fields in the order writeToParcel writes them.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单中的优选食材。price is in fen per meal.
 */
public class OrderPreferenceIngredientsModel implements Parcelable {
    private String ingredientName;
    private String name;
    private int price;
    private int count;

    public String getIngredientName() {
        return ingredientName;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public OrderPreferenceIngredientsModel() {
    }

    /**
     * Reads the strings first and then the ints, mirroring writeToParcel. Changing one side alone
     * shifts the values, so price would be read from the count slot, for example.
     */
    protected OrderPreferenceIngredientsModel(Parcel in) {
        this.ingredientName = in.readString();
        this.name = in.readString();
        this.price = in.readInt();
        this.count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ingredientName);
        dest.writeString(this.name);
        dest.writeInt(this.price);
        dest.writeInt(this.count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderPreferenceIngredientsModel> CREATOR = new Creator<OrderPreferenceIngredientsModel>() {
        @Override
        public OrderPreferenceIngredientsModel createFromParcel(Parcel source) {
            return new OrderPreferenceIngredientsModel(source);
        }

        @Override
        public OrderPreferenceIngredientsModel[] newArray(int size) {
            return new OrderPreferenceIngredientsModel[size];
        }
    };
}
