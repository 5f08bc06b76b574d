/*
 * Describes one refunded table item: refund time, its own id, the refund id, a nullable refund
 * price, the item id, name and image URL, and a day count. It can be copied with clone and passed
 * as a Parcel. writeToParcel, readFromParcel and the Parcel constructor must share one field
 * order, and the price is handled as a nullable value rather than a plain int.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderTableRefundInfoVOListModel implements Cloneable, Parcelable {

    private String refundTime;
    private long id;
    private long refundId;
    /**
     * Boxed Integer so that a missing price can be null; that is why it is parceled with
     * writeValue and readValue rather than writeInt.
     */
    private Integer refundPrice;
    private long tableFruitsId;
    private String tableFruitsName;
    private String imageUrl; //图片地址
    /**
     * Defaults to 1 only for the no-argument constructor. The Parcel constructor runs this
     * initializer first and then overwrites it with the parceled value, so a parceled 0 comes back
     * as 0.
     */
    private int days = 1; //产品选择天数


    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRefundId() {
        return refundId;
    }

    public void setRefundId(long refundId) {
        this.refundId = refundId;
    }

    public Integer getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(Integer refundPrice) {
        this.refundPrice = refundPrice;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public long getTableFruitsId() {
        return tableFruitsId;
    }

    public void setTableFruitsId(long tableFruitsId) {
        this.tableFruitsId = tableFruitsId;
    }

    public String getTableFruitsName() {
        return tableFruitsName;
    }

    public void setTableFruitsName(String tableFruitsName) {
        this.tableFruitsName = tableFruitsName;
    }


    @Override
    public OrderTableRefundInfoVOListModel clone() {

        try {

            return (OrderTableRefundInfoVOListModel) super.clone();
        } catch (CloneNotSupportedException e) {
            return new OrderTableRefundInfoVOListModel();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.refundTime);
        dest.writeLong(this.id);
        dest.writeLong(this.refundId);
        // writeValue writes a type tag before the value, or a null tag, so readValue can give back
        // null or an Integer; the class loader is passed only to satisfy the call.
        dest.writeValue(this.refundPrice);
        dest.writeLong(this.tableFruitsId);
        dest.writeString(this.tableFruitsName);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.days);
    }

    /**
     * Refills this instance in exactly the order writeToParcel writes. It must change in step with
     * the Parcel constructor below.
     */
    public void readFromParcel(Parcel source) {
        this.refundTime = source.readString();
        this.id = source.readLong();
        this.refundId = source.readLong();
        this.refundPrice = (Integer) source.readValue(Integer.class.getClassLoader());
        this.tableFruitsId = source.readLong();
        this.tableFruitsName = source.readString();
        this.imageUrl = source.readString();
        this.days = source.readInt();
    }

    public OrderTableRefundInfoVOListModel() {
    }

    protected OrderTableRefundInfoVOListModel(Parcel in) {
        this.refundTime = in.readString();
        this.id = in.readLong();
        this.refundId = in.readLong();
        this.refundPrice = (Integer) in.readValue(Integer.class.getClassLoader());
        this.tableFruitsId = in.readLong();
        this.tableFruitsName = in.readString();
        this.imageUrl = in.readString();
        this.days = in.readInt();
    }

    /**
     * Android finds this field by the name CREATOR when rebuilding the item, including when it is
     * rebuilt as an element of OrderTableRefundVOListModel's list.
     */
    public static final Parcelable.Creator<OrderTableRefundInfoVOListModel> CREATOR = new Parcelable.Creator<OrderTableRefundInfoVOListModel>() {
        @Override
        public OrderTableRefundInfoVOListModel createFromParcel(Parcel source) {
            return new OrderTableRefundInfoVOListModel(source);
        }

        @Override
        public OrderTableRefundInfoVOListModel[] newArray(int size) {
            return new OrderTableRefundInfoVOListModel[size];
        }
    };
}
