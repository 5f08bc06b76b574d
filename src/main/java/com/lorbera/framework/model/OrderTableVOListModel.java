/*
 * Holds one row of an order list: either a full order entry (ids, buy time, refund flag, price,
 * canteen name, image, selection flag, fruit ids, type, combination id and award) or a lighter row
 * that carries only item type, state and week labels, as built by the four-argument constructor.
 * It implements MultiItemEntity so a multi-type list adapter can ask each row for its layout
 * through getItemType. It implements Parcelable so a row can be passed between Android components.
 * writeToParcel, readFromParcel and the Parcel constructor walk the same seventeen fields in the
 * same order, and a Parcel stores no field names, so all three must change together.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class OrderTableVOListModel implements Parcelable,MultiItemEntity {
    private long orderId;//	订单id
    private String buyTime;//	购买时间
    private long id;//	饭堂就餐明细id
    private int ifRefund;//	是否允许退款
    private int orderPrice;//	退款金额
    private long tableFruitsId;//	饭堂id
    private String tableFruitsName;//	饭堂名称
    private String imageUrls;//	餐桌图片信息
    /**
     * Selection flag for the list UI. It goes into the Parcel as one byte, 1 for true and 0 for
     * false.
     */
    private boolean isSelect;
    /*自定义*/
    private int itemType;
    private int state;
    private String weekName;
    private String weekTime;
    private String fruitIds;
    private int type;//0 饭票 1 代金券
    private long combinationId;
    private long award;//奖励食分

    public long getAward() {
        return award;
    }

    public void setAward(long award) {
        this.award = award;
    }

    public String getFruitIds() {
        return fruitIds;
    }

    public void setFruitIds(String fruitIds) {
        this.fruitIds = fruitIds;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCombinationId() {
        return combinationId;
    }

    public void setCombinationId(long combinationId) {
        this.combinationId = combinationId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIfRefund() {
        return ifRefund;
    }

    public void setIfRefund(int ifRefund) {
        this.ifRefund = ifRefund;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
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
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getWeekName() {
        return weekName;
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }

    public String getWeekTime() {
        return weekTime;
    }

    public void setWeekTime(String weekTime) {
        this.weekTime = weekTime;
    }

    /**
     * Leaves every field at its Java default: 0 for the numbers, false for isSelect and null for
     * every String.
     */
    public OrderTableVOListModel() {
    }

    /**
     * Sets only the layout type, state and week labels. All order fields stay at their defaults,
     * so reading orderId or buyTime from such a row gives 0 or null.
     */
    public OrderTableVOListModel(int itemType, int state, String weekName, String weekTime) {
        this.itemType = itemType;
        this.state = state;
        this.weekName = weekName;
        this.weekTime = weekTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.orderId);
        dest.writeString(this.buyTime);
        dest.writeLong(this.id);
        dest.writeInt(this.ifRefund);
        dest.writeInt(this.orderPrice);
        dest.writeLong(this.tableFruitsId);
        dest.writeString(this.tableFruitsName);
        dest.writeString(this.imageUrls);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.itemType);
        dest.writeInt(this.state);
        dest.writeString(this.weekName);
        dest.writeString(this.weekTime);
        dest.writeString(this.fruitIds);
        dest.writeInt(this.type);
        dest.writeLong(this.combinationId);
        dest.writeLong(this.award);
    }

    /**
     * Refills an existing instance, overwriting every field. The Parcel's read position must sit
     * at the start of this object's data; if it is offset, each later value lands in the wrong
     * field or has the wrong width, for example a long read where an int was written.
     */
    public void readFromParcel(Parcel source) {
        this.orderId = source.readLong();
        this.buyTime = source.readString();
        this.id = source.readLong();
        this.ifRefund = source.readInt();
        this.orderPrice = source.readInt();
        this.tableFruitsId = source.readLong();
        this.tableFruitsName = source.readString();
        this.imageUrls = source.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written by writeToParcel.
        this.isSelect = source.readByte() != 0;
        this.itemType = source.readInt();
        this.state = source.readInt();
        this.weekName = source.readString();
        this.weekTime = source.readString();
        this.fruitIds = source.readString();
        this.type = source.readInt();
        this.combinationId = source.readLong();
        this.award = source.readLong();
    }

    /**
     * Called by CREATOR. It repeats readFromParcel's sequence field for field, so an added field
     * must go into writeToParcel, readFromParcel and here, all at the same position.
     */
    protected OrderTableVOListModel(Parcel in) {
        this.orderId = in.readLong();
        this.buyTime = in.readString();
        this.id = in.readLong();
        this.ifRefund = in.readInt();
        this.orderPrice = in.readInt();
        this.tableFruitsId = in.readLong();
        this.tableFruitsName = in.readString();
        this.imageUrls = in.readString();
        this.isSelect = in.readByte() != 0;
        this.itemType = in.readInt();
        this.state = in.readInt();
        this.weekName = in.readString();
        this.weekTime = in.readString();
        this.fruitIds = in.readString();
        this.type = in.readInt();
        this.combinationId = in.readLong();
        this.award = in.readLong();
    }

    /**
     * Android finds this static field by name when it rebuilds instances from a Parcel. newArray
     * only allocates an array of nulls of the given size.
     */
    public static final Creator<OrderTableVOListModel> CREATOR = new Creator<OrderTableVOListModel>() {
        @Override
        public OrderTableVOListModel createFromParcel(Parcel source) {
            return new OrderTableVOListModel(source);
        }

        @Override
        public OrderTableVOListModel[] newArray(int size) {
            return new OrderTableVOListModel[size];
        }
    };
}
