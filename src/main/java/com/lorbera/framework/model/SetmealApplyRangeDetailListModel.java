/*
 * Holds one Setmeal apply-range detail row (ids, menu name, meal type and two int prices) and lets
 * Android move it between components as a Parcel. writeToParcel, the Parcel constructor and
 * readFromParcel all share one fixed field order, so the object rebuilt on the other side matches
 * the one written. CREATOR is the entry point Android uses to rebuild single objects or arrays.
 * SetmealApplyRangeListModel also uses it to decode its nested detail list.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SetmealApplyRangeDetailListModel implements Parcelable {

    /**
     * Declared apart from the other fields but serialized last, after price. Its position in the
     * Parcel follows the write order below, not the declaration order.
     */
    private int originalPrice;

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    private long id;
    private long ckId;
    private long applyRangeId;
    private long menuId;
    private String menuName;
    private int mealType;
    private String mealTypeName;
    private int price;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCkId() {
        return ckId;
    }

    public void setCkId(long ckId) {
        this.ckId = ckId;
    }

    public long getApplyRangeId() {
        return applyRangeId;
    }

    public void setApplyRangeId(long applyRangeId) {
        this.applyRangeId = applyRangeId;
    }

    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Returns 0 because every field is a long, int or String, so no file descriptor needs
     * flagging.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format: four longs, then menuName, mealType, mealTypeName,
        // price and originalPrice. Both readers consume the same nine values in the same order.
        // Adding a field means inserting it at the same position in all three places.
        dest.writeLong(this.id);
        dest.writeLong(this.ckId);
        dest.writeLong(this.applyRangeId);
        dest.writeLong(this.menuId);
        dest.writeString(this.menuName);
        dest.writeInt(this.mealType);
        dest.writeString(this.mealTypeName);
        dest.writeInt(this.price);
        dest.writeInt(this.originalPrice);
    }

    /**
     * Refills this existing instance from a Parcel positioned at a record that writeToParcel
     * produced, overwriting every field. Reading out of order would shift values into the wrong
     * fields.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.ckId = source.readLong();
        this.applyRangeId = source.readLong();
        this.menuId = source.readLong();
        this.menuName = source.readString();
        this.mealType = source.readInt();
        this.mealTypeName = source.readString();
        this.price = source.readInt();
        this.originalPrice = source.readInt();
    }

    public SetmealApplyRangeDetailListModel() {
    }

    /**
     * CREATOR calls this constructor. It consumes exactly the values writeToParcel produced and
     * leaves the Parcel at the next record, so a typed list of these can be read back element
     * after element.
     */
    protected SetmealApplyRangeDetailListModel(Parcel in) {
        this.id = in.readLong();
        this.ckId = in.readLong();
        this.applyRangeId = in.readLong();
        this.menuId = in.readLong();
        this.menuName = in.readString();
        this.mealType = in.readInt();
        this.mealTypeName = in.readString();
        this.price = in.readInt();
        this.originalPrice = in.readInt();
    }

    /**
     * Android finds this static field by name to unparcel the type. newArray only allocates an
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator<SetmealApplyRangeDetailListModel> CREATOR = new Parcelable.Creator<SetmealApplyRangeDetailListModel>() {
        @Override
        public SetmealApplyRangeDetailListModel createFromParcel(Parcel source) {
            return new SetmealApplyRangeDetailListModel(source);
        }

        @Override
        public SetmealApplyRangeDetailListModel[] newArray(int size) {
            return new SetmealApplyRangeDetailListModel[size];
        }
    };
}
