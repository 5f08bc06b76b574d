/*
 * Holds the data of one order item: set meal, meal type, between-meal details, several int amount
 * fields, status codes and diner data. It serves both as a Parcelable for passing between Android
 * components and as a MultiItemEntity for a multi-type list adapter. writeToParcel flattens all
 * fields in one fixed order, and the Parcel constructor and readFromParcel read them back in
 * exactly that order. CREATOR is what the framework calls to rebuild instances. itemType tells the
 * adapter which layout to use for the row, and isSelect is a selection flag that also travels in
 * the parcel.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ItemsModel implements Parcelable, MultiItemEntity {
    /**
     * Ids are longs and are parceled with writeLong. Changing one to int would also require
     * switching to writeInt and readInt in all three parcel routines.
     */
    private long cateringOrderItemId;
    private long cateringOrderId;
    private long setmealId;
    private String setmealName;
    private String setmealPic;
    private int mealType;
    private String mealTypeName;
    private String weekName;
    private String dineTime;
    /**
     * The amount and price fields are plain ints with no unit conversion in this class. They are
     * parceled with writeInt and read back unchanged.
     */
    private int totalAmount;
    private int actualTotalAmount;
    private int actualCashAmount;
    private int actualBalanceAmount;
    private int actualScoreAmount;
    private int discountAmount;
    private int refundAmount;
    private int dinePrice;
    private int dinePriceOriginal;
    /**
     * count is a long, unlike the int amounts, so it is written with writeLong. Mixing up the two
     * widths in the parcel order would shift every later field.
     */
    private long count;
    /**
     * status and refundStatus are opaque int codes. This class only stores and parcels them,
     * without interpreting any value.
     */
    private int status;
    private int refundStatus;
    private long betweenMealId;
    private String betweenMealName;
    private int betweenMealType;
    private String betweenMealPic;
    /**
     * fruitIds is kept as a single String exactly as set. This class does no splitting or parsing
     * of it.
     */
    private String fruitIds;
    private long dinerId;
    private long gainScoreAmount;
    private long dinerRoleId;
    private String updateTime;
    /**
     * This is a Boolean object rather than a primitive, so it can be null when never set.
     * writeValue and readValue keep that null across the parcel, so any caller that unboxes the
     * getter result must handle it.
     */
    private Boolean canRefundApply;
    /**
     * Returned by getItemType for the multi-item adapter, which uses it to pick the row layout. It
     * stays 0 unless setItemType is called.
     */
    private int itemType;


    /**
     * Selection state is kept on the model itself and is parceled, so a selected item stays
     * selected after being rebuilt from a parcel.
     */
    private boolean isSelect;

    public long getCateringOrderItemId() {
        return cateringOrderItemId;
    }

    public void setCateringOrderItemId(long cateringOrderItemId) {
        this.cateringOrderItemId = cateringOrderItemId;
    }

    public long getCateringOrderId() {
        return cateringOrderId;
    }

    public void setCateringOrderId(long cateringOrderId) {
        this.cateringOrderId = cateringOrderId;
    }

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

    public String getSetmealPic() {
        return setmealPic;
    }

    public void setSetmealPic(String setmealPic) {
        this.setmealPic = setmealPic;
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

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getActualTotalAmount() {
        return actualTotalAmount;
    }

    public void setActualTotalAmount(int actualTotalAmount) {
        this.actualTotalAmount = actualTotalAmount;
    }

    public int getActualCashAmount() {
        return actualCashAmount;
    }

    public void setActualCashAmount(int actualCashAmount) {
        this.actualCashAmount = actualCashAmount;
    }

    public int getActualBalanceAmount() {
        return actualBalanceAmount;
    }

    public void setActualBalanceAmount(int actualBalanceAmount) {
        this.actualBalanceAmount = actualBalanceAmount;
    }

    public int getActualScoreAmount() {
        return actualScoreAmount;
    }

    public void setActualScoreAmount(int actualScoreAmount) {
        this.actualScoreAmount = actualScoreAmount;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public int getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(int refundAmount) {
        this.refundAmount = refundAmount;
    }

    public int getDinePrice() {
        return dinePrice;
    }

    public void setDinePrice(int dinePrice) {
        this.dinePrice = dinePrice;
    }

    public int getDinePriceOriginal() {
        return dinePriceOriginal;
    }

    public void setDinePriceOriginal(int dinePriceOriginal) {
        this.dinePriceOriginal = dinePriceOriginal;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public long getBetweenMealId() {
        return betweenMealId;
    }

    public void setBetweenMealId(long betweenMealId) {
        this.betweenMealId = betweenMealId;
    }

    public String getBetweenMealName() {
        return betweenMealName;
    }

    public void setBetweenMealName(String betweenMealName) {
        this.betweenMealName = betweenMealName;
    }

    public int getBetweenMealType() {
        return betweenMealType;
    }

    public void setBetweenMealType(int betweenMealType) {
        this.betweenMealType = betweenMealType;
    }

    public String getBetweenMealPic() {
        return betweenMealPic;
    }

    public void setBetweenMealPic(String betweenMealPic) {
        this.betweenMealPic = betweenMealPic;
    }

    public String getFruitIds() {
        return fruitIds;
    }

    public void setFruitIds(String fruitIds) {
        this.fruitIds = fruitIds;
    }

    public long getDinerId() {
        return dinerId;
    }

    public void setDinerId(long dinerId) {
        this.dinerId = dinerId;
    }

    public long getGainScoreAmount() {
        return gainScoreAmount;
    }

    public void setGainScoreAmount(long gainScoreAmount) {
        this.gainScoreAmount = gainScoreAmount;
    }

    public long getDinerRoleId() {
        return dinerRoleId;
    }

    public void setDinerRoleId(long dinerRoleId) {
        this.dinerRoleId = dinerRoleId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getWeekName() {
        return weekName;
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }

    /**
     * May return null, because the field is a Boolean with no default value.
     */
    public Boolean getCanRefundApply() {
        return canRefundApply;
    }

    public void setCanRefundApply(Boolean canRefundApply) {
        this.canRefundApply = canRefundApply;
    }

    /**
     * Required by MultiItemEntity. The adapter reads this value for each item to decide which view
     * type to create.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The format is the order below, not the field declaration order. For example, weekName is
        // declared after mealTypeName but written after updateTime. The Parcel constructor and
        // readFromParcel must follow this exact sequence, so any change here has to be made in all
        // three places.
        dest.writeLong(this.cateringOrderItemId);
        dest.writeLong(this.cateringOrderId);
        dest.writeLong(this.setmealId);
        dest.writeString(this.setmealName);
        dest.writeString(this.setmealPic);
        dest.writeInt(this.mealType);
        dest.writeString(this.mealTypeName);
        dest.writeString(this.dineTime);
        dest.writeInt(this.totalAmount);
        dest.writeInt(this.actualTotalAmount);
        dest.writeInt(this.actualCashAmount);
        dest.writeInt(this.actualBalanceAmount);
        dest.writeInt(this.actualScoreAmount);
        dest.writeInt(this.discountAmount);
        dest.writeInt(this.refundAmount);
        dest.writeInt(this.dinePrice);
        dest.writeInt(this.dinePriceOriginal);
        dest.writeLong(this.count);
        dest.writeInt(this.status);
        dest.writeInt(this.refundStatus);
        dest.writeLong(this.betweenMealId);
        dest.writeString(this.betweenMealName);
        dest.writeInt(this.betweenMealType);
        dest.writeString(this.betweenMealPic);
        dest.writeString(this.fruitIds);
        dest.writeLong(this.dinerId);
        dest.writeLong(this.gainScoreAmount);
        dest.writeLong(this.dinerRoleId);
        dest.writeString(this.updateTime);
        dest.writeString(this.weekName);
        // writeValue tags the value with its type, so a null Boolean is written as a null marker
        // and comes back as null, not false.
        dest.writeValue(this.canRefundApply);
        dest.writeInt(this.itemType);
        // The flag is stored as one byte: true writes 1 and false writes 0. The readers treat any
        // nonzero byte as true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    /**
     * Overwrites every field of an existing instance from the parcel, in the same sequence as the
     * Parcel constructor, so the two must be edited together.
     */
    public void readFromParcel(Parcel source) {
        this.cateringOrderItemId = source.readLong();
        this.cateringOrderId = source.readLong();
        this.setmealId = source.readLong();
        this.setmealName = source.readString();
        this.setmealPic = source.readString();
        this.mealType = source.readInt();
        this.mealTypeName = source.readString();
        this.dineTime = source.readString();
        this.totalAmount = source.readInt();
        this.actualTotalAmount = source.readInt();
        this.actualCashAmount = source.readInt();
        this.actualBalanceAmount = source.readInt();
        this.actualScoreAmount = source.readInt();
        this.discountAmount = source.readInt();
        this.refundAmount = source.readInt();
        this.dinePrice = source.readInt();
        this.dinePriceOriginal = source.readInt();
        this.count = source.readLong();
        this.status = source.readInt();
        this.refundStatus = source.readInt();
        this.betweenMealId = source.readLong();
        this.betweenMealName = source.readString();
        this.betweenMealType = source.readInt();
        this.betweenMealPic = source.readString();
        this.fruitIds = source.readString();
        this.dinerId = source.readLong();
        this.gainScoreAmount = source.readLong();
        this.dinerRoleId = source.readLong();
        this.updateTime = source.readString();
        this.weekName = source.readString();
        // readValue returns Object, so the result is cast back to Boolean. A null written by
        // writeValue comes back as null.
        this.canRefundApply = (Boolean) source.readValue(Boolean.class.getClassLoader());
        this.itemType = source.readInt();
        this.isSelect = source.readByte() != 0;
    }

    /**
     * The no-arg constructor leaves all numbers at 0, strings and canRefundApply null, and
     * isSelect false until setters fill them.
     */
    public ItemsModel() {
    }

    /**
     * Used by CREATOR to build a fresh instance from a parcel. It reads the 33 values in the order
     * writeToParcel wrote them.
     */
    protected ItemsModel(Parcel in) {
        this.cateringOrderItemId = in.readLong();
        this.cateringOrderId = in.readLong();
        this.setmealId = in.readLong();
        this.setmealName = in.readString();
        this.setmealPic = in.readString();
        this.mealType = in.readInt();
        this.mealTypeName = in.readString();
        this.dineTime = in.readString();
        this.totalAmount = in.readInt();
        this.actualTotalAmount = in.readInt();
        this.actualCashAmount = in.readInt();
        this.actualBalanceAmount = in.readInt();
        this.actualScoreAmount = in.readInt();
        this.discountAmount = in.readInt();
        this.refundAmount = in.readInt();
        this.dinePrice = in.readInt();
        this.dinePriceOriginal = in.readInt();
        this.count = in.readLong();
        this.status = in.readInt();
        this.refundStatus = in.readInt();
        this.betweenMealId = in.readLong();
        this.betweenMealName = in.readString();
        this.betweenMealType = in.readInt();
        this.betweenMealPic = in.readString();
        this.fruitIds = in.readString();
        this.dinerId = in.readLong();
        this.gainScoreAmount = in.readLong();
        this.dinerRoleId = in.readLong();
        this.updateTime = in.readString();
        this.weekName = in.readString();
        this.canRefundApply = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.itemType = in.readInt();
        this.isSelect = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel ItemsModel objects and to
     * allocate arrays of them.
     */
    public static final Creator<ItemsModel> CREATOR = new Creator<ItemsModel>() {
        @Override
        public ItemsModel createFromParcel(Parcel source) {
            return new ItemsModel(source);
        }

        @Override
        public ItemsModel[] newArray(int size) {
            return new ItemsModel[size];
        }
    };
}
