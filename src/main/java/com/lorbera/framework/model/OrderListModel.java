/*
 * Holds one order in the new order list and can be passed between Android components as a
 * Parcelable. Server data comes in through the fields, and only mealImage and mealNum have
 * setters, for values the client fills in afterwards. writeToParcel writes every field in a fixed
 * order and the Parcel constructor reads them back in exactly that order, with CREATOR as the
 * entry point Android uses to rebuild instances.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 订单列表项 (new backend). Amounts are in fen. mealImage and mealNum are built on the
 * client for table fruit orders (orderType 5/6).
 */
public class OrderListModel implements Parcelable {
    private long cateringOrderId;
    private long setmealId;
    private long userId;
    private int orderType;
    private int status; // 1 待支付 2 支付成功 5 已完成 6 已取消 10 已退款
    private String setmealName;
    private String setmealPic;
    private String mealTypeName;
    private String dinerName;
    private String dinerRoleName;
    private String orgNamePath;
    private String assigningPlantRemark;
    private String submitTime;
    private int totalAmount;
    private int actualTotalAmount;
    private int isAccompany;
    private int isComment;
    private List<ItemsModel> items;
    private List<OrderPreferenceIngredientsModel> ingredients;
    /**
     * These client-side values are written only through their setters, and they are parcelled like
     * the server fields so they survive the trip between components.
     */
    private String mealImage;
    private String mealNum;

    public long getCateringOrderId() {
        return cateringOrderId;
    }

    public long getSetmealId() {
        return setmealId;
    }

    public long getUserId() {
        return userId;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getStatus() {
        return status;
    }

    public String getSetmealName() {
        return setmealName;
    }

    public String getSetmealPic() {
        return setmealPic;
    }

    public String getMealTypeName() {
        return mealTypeName;
    }

    public String getDinerName() {
        return dinerName;
    }

    public String getDinerRoleName() {
        return dinerRoleName;
    }

    public String getOrgNamePath() {
        return orgNamePath;
    }

    public String getAssigningPlantRemark() {
        return assigningPlantRemark;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public int getActualTotalAmount() {
        return actualTotalAmount;
    }

    public int getIsAccompany() {
        return isAccompany;
    }

    public int getIsComment() {
        return isComment;
    }

    public List<ItemsModel> getItems() {
        return items;
    }

    public List<OrderPreferenceIngredientsModel> getIngredients() {
        return ingredients;
    }

    public String getMealImage() {
        return mealImage;
    }

    public void setMealImage(String mealImage) {
        this.mealImage = mealImage;
    }

    public String getMealNum() {
        return mealNum;
    }

    public void setMealNum(String mealNum) {
        this.mealNum = mealNum;
    }

    public OrderListModel() {
    }

    /**
     * Reads longs, ints, strings, the two typed lists and the two client strings in exactly the
     * order writeToParcel writes them. Adding, removing or reordering a field on one side only
     * misaligns every later read.
     */
    protected OrderListModel(Parcel in) {
        this.cateringOrderId = in.readLong();
        this.setmealId = in.readLong();
        this.userId = in.readLong();
        this.orderType = in.readInt();
        this.status = in.readInt();
        this.setmealName = in.readString();
        this.setmealPic = in.readString();
        this.mealTypeName = in.readString();
        this.dinerName = in.readString();
        this.dinerRoleName = in.readString();
        this.orgNamePath = in.readString();
        this.assigningPlantRemark = in.readString();
        this.submitTime = in.readString();
        this.totalAmount = in.readInt();
        this.actualTotalAmount = in.readInt();
        this.isAccompany = in.readInt();
        this.isComment = in.readInt();
        // createTypedArrayList rebuilds each element through that class's CREATOR, and a null list
        // written by writeTypedList comes back as null.
        this.items = in.createTypedArrayList(ItemsModel.CREATOR);
        this.ingredients = in.createTypedArrayList(OrderPreferenceIngredientsModel.CREATOR);
        this.mealImage = in.readString();
        this.mealNum = in.readString();
    }

    /**
     * flags is not used for any field. writeTypedList writes the list length and then calls each
     * element's own writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.cateringOrderId);
        dest.writeLong(this.setmealId);
        dest.writeLong(this.userId);
        dest.writeInt(this.orderType);
        dest.writeInt(this.status);
        dest.writeString(this.setmealName);
        dest.writeString(this.setmealPic);
        dest.writeString(this.mealTypeName);
        dest.writeString(this.dinerName);
        dest.writeString(this.dinerRoleName);
        dest.writeString(this.orgNamePath);
        dest.writeString(this.assigningPlantRemark);
        dest.writeString(this.submitTime);
        dest.writeInt(this.totalAmount);
        dest.writeInt(this.actualTotalAmount);
        dest.writeInt(this.isAccompany);
        dest.writeInt(this.isComment);
        dest.writeTypedList(this.items);
        dest.writeTypedList(this.ingredients);
        dest.writeString(this.mealImage);
        dest.writeString(this.mealNum);
    }

    /**
     * 0 declares that the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by name to recreate the object; newArray only allocates an empty
     * array of the given size.
     */
    public static final Creator<OrderListModel> CREATOR = new Creator<OrderListModel>() {
        @Override
        public OrderListModel createFromParcel(Parcel source) {
            return new OrderListModel(source);
        }

        @Override
        public OrderListModel[] newArray(int size) {
            return new OrderListModel[size];
        }
    };
}
