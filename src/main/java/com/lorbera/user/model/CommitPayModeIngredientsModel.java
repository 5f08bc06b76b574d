/*
 * Holds one chosen dish (selection ids, dish id, name, price and unit) and implements Parcelable,
 * so a selection can be handed between Android components. writeToParcel, readFromParcel and the
 * Parcel constructor use the same six-value order. CREATOR rebuilds instances through that
 * constructor.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 定制选购饭菜
 */
public class CommitPayModeIngredientsModel implements Parcelable {

    private long optRelationDetailId; // 选菜单 选中项
    private long ingredientId; // 选菜单的ID
    private long dishId; //菜品ID
    private String name; //菜品名称
    /**
     * price is a whole-number long, and this class does no conversion or formatting on it.
     */
    private long price; //菜品价格
    private String purchasingUnit; //菜品单位

    public long getOptRelationDetailId() {
        return optRelationDetailId;
    }

    public void setOptRelationDetailId(long optRelationDetailId) {
        this.optRelationDetailId = optRelationDetailId;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getPurchasingUnit() {
        return purchasingUnit;
    }

    public void setPurchasingUnit(String purchasingUnit) {
        this.purchasingUnit = purchasingUnit;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is long, long, long, string, long, string; each reader must consume values in
        // this exact order, so name is the first readString.
        dest.writeLong(this.optRelationDetailId);
        dest.writeLong(this.ingredientId);
        dest.writeLong(this.dishId);
        dest.writeString(this.name);
        dest.writeLong(this.price);
        dest.writeString(this.purchasingUnit);
    }

    public void readFromParcel(Parcel source) {
        this.optRelationDetailId = source.readLong();
        this.ingredientId = source.readLong();
        this.dishId = source.readLong();
        this.name = source.readString();
        this.price = source.readLong();
        this.purchasingUnit = source.readString();
    }

    /**
     * The no-arg constructor leaves ids and price at 0 and strings null, for filling through
     * setters.
     */
    public CommitPayModeIngredientsModel() {
    }

    protected CommitPayModeIngredientsModel(Parcel in) {
        this.optRelationDetailId = in.readLong();
        this.ingredientId = in.readLong();
        this.dishId = in.readLong();
        this.name = in.readString();
        this.price = in.readLong();
        this.purchasingUnit = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel and to size arrays of
     * them.
     */
    public static final Creator<CommitPayModeIngredientsModel> CREATOR = new Creator<CommitPayModeIngredientsModel>() {
        @Override
        public CommitPayModeIngredientsModel createFromParcel(Parcel source) {
            return new CommitPayModeIngredientsModel(source);
        }

        @Override
        public CommitPayModeIngredientsModel[] newArray(int size) {
            return new CommitPayModeIngredientsModel[size];
        }
    };
}
