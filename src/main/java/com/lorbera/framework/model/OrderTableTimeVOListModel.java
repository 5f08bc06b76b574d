/*
 * Groups the table entries and items for one time slot, together with a week name and a selection
 * flag, and passes them between Android components as a Parcel. The two lists come first in the
 * Parcel, then the two strings, then the flag as one byte; writeToParcel, readFromParcel and the
 * Parcel constructor must keep that order.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderTableTimeVOListModel implements Parcelable {
    /**
     * Both lists are rebuilt with their element types' CREATOR fields, so OrderTableVOListModel
     * and ItemsModel must be Parcelable. A null list comes back as null.
     */
    private List<OrderTableVOListModel> orderTableVOList;
    private List<ItemsModel> item;
    private String time;
    private String weekName;

    /*选择框*/
    private boolean isSelect;

    /**
     * The selection flag is part of the parceled state, so a receiving component sees the same
     * checked state as the sender.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getWeekName() {
        return weekName;
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }

    public List<OrderTableVOListModel> getOrderTableVOList() {
        return orderTableVOList;
    }

    public void setOrderTableVOList(List<OrderTableVOListModel> orderTableVOList) {
        this.orderTableVOList = orderTableVOList;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<ItemsModel> getItem() {
        return item;
    }

    public void setItem(List<ItemsModel> item) {
        this.item = item;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.orderTableVOList);
        dest.writeTypedList(this.item);
        dest.writeString(this.time);
        dest.writeString(this.weekName);
        // Parcel has no plain boolean write here, so the flag is stored as byte 1 or 0; the
        // readers treat any nonzero byte as true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    /**
     * Refills this instance in the same order writeToParcel uses. It duplicates the Parcel
     * constructor, so both must change together.
     */
    public void readFromParcel(Parcel source) {
        this.orderTableVOList = source.createTypedArrayList(OrderTableVOListModel.CREATOR);
        this.item = source.createTypedArrayList(ItemsModel.CREATOR);
        this.time = source.readString();
        this.weekName = source.readString();
        this.isSelect = source.readByte() != 0;
    }

    public OrderTableTimeVOListModel() {
    }

    protected OrderTableTimeVOListModel(Parcel in) {
        this.orderTableVOList = in.createTypedArrayList(OrderTableVOListModel.CREATOR);
        this.item = in.createTypedArrayList(ItemsModel.CREATOR);
        this.time = in.readString();
        this.weekName = in.readString();
        this.isSelect = in.readByte() != 0;
    }

    /**
     * Android finds this field by the name CREATOR when unmarshalling, so it must keep that name
     * and stay public static final.
     */
    public static final Parcelable.Creator<OrderTableTimeVOListModel> CREATOR = new Parcelable.Creator<OrderTableTimeVOListModel>() {
        @Override
        public OrderTableTimeVOListModel createFromParcel(Parcel source) {
            return new OrderTableTimeVOListModel(source);
        }

        @Override
        public OrderTableTimeVOListModel[] newArray(int size) {
            return new OrderTableTimeVOListModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
