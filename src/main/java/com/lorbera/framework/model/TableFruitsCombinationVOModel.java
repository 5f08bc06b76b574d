/*
 * Represents one fruits combination with its pricing, activity and selection data plus a nested
 * entry list, and parcels the whole tree for Android. readFromParcel and the Parcel constructor
 * repeat the write order exactly. isOpen is the only boxed field, and it goes through
 * writeValue/readValue so that a null survives. The nested list is written last and decoded with
 * TableFruitsCombinationInfoListModel.CREATOR, which in turn decodes TableFruitsModel items.
 * CREATOR builds a new object, while readFromParcel refills an existing one.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 一个水果组合的实体类
 */
public class TableFruitsCombinationVOModel implements Parcelable {
    private long ckId;
    private String createdOn;
    private String feature;
    private long id;
    private String imageUrls;
    private String introduce;
    /**
     * Boxed Integer, so it may be null. Unboxing getIsOpen() into an int throws
     * NullPointerException when the value was never set or arrived as null.
     */
    private Integer isOpen;
    private String name;
    /**
     * price, oldPrice and award are independent longs. Nothing here relates them; for example,
     * oldPrice is not required to exceed price.
     */
    private long price;
    private long oldPrice;
    private long award;
    private long activityVersionId;
    private String activityTage;
    private List<TableFruitsCombinationInfoListModel> tableFruitsCombinationInfoList;
    /**
     * Declared after the nested list but written before it, directly after activityTage.
     */
    private long isSelect;

    public long getCkId() {
        return ckId;
    }

    public void setCkId(long ckId) {
        this.ckId = ckId;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public Integer getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(Integer isOpen) {
        this.isOpen = isOpen;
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

    public long getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(long oldPrice) {
        this.oldPrice = oldPrice;
    }

    public long getAward() {
        return award;
    }

    public void setAward(long award) {
        this.award = award;
    }

    public long getActivityVersionId() {
        return activityVersionId;
    }

    public void setActivityVersionId(long activityVersionId) {
        this.activityVersionId = activityVersionId;
    }

    public String getActivityTage() {
        return activityTage;
    }

    public void setActivityTage(String activityTage) {
        this.activityTage = activityTage;
    }

    public List<TableFruitsCombinationInfoListModel> getTableFruitsCombinationInfoList() {
        return tableFruitsCombinationInfoList;
    }

    public void setTableFruitsCombinationInfoList(List<TableFruitsCombinationInfoListModel> tableFruitsCombinationInfoList) {
        this.tableFruitsCombinationInfoList = tableFruitsCombinationInfoList;
    }

    public long getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(long isSelect) {
        this.isSelect = isSelect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the encoding: 15 values, with isSelect before the list. Every reader
        // must follow it. Reading the list before isSelect would take the wrong bytes as isSelect
        // and shift everything after it.
        dest.writeLong(this.ckId);
        dest.writeString(this.createdOn);
        dest.writeString(this.feature);
        dest.writeLong(this.id);
        dest.writeString(this.imageUrls);
        dest.writeString(this.introduce);
        // writeValue stores a type tag before the value, so both null and non-null round-trip.
        // writeInt cannot encode null.
        dest.writeValue(this.isOpen);
        dest.writeString(this.name);
        dest.writeLong(this.price);
        dest.writeLong(this.oldPrice);
        dest.writeLong(this.award);
        dest.writeLong(this.activityVersionId);
        dest.writeString(this.activityTage);
        dest.writeLong(this.isSelect);
        dest.writeTypedList(this.tableFruitsCombinationInfoList);
    }

    public void readFromParcel(Parcel source) {
        this.ckId = source.readLong();
        this.createdOn = source.readString();
        this.feature = source.readString();
        this.id = source.readLong();
        this.imageUrls = source.readString();
        this.introduce = source.readString();
        // readValue returns an Integer or null according to the tag that writeValue stored. The
        // cast is needed because readValue returns Object.
        this.isOpen = (Integer) source.readValue(Integer.class.getClassLoader());
        this.name = source.readString();
        this.price = source.readLong();
        this.oldPrice = source.readLong();
        this.award = source.readLong();
        this.activityVersionId = source.readLong();
        this.activityTage = source.readString();
        this.isSelect = source.readLong();
        // Builds a fresh ArrayList (or null) and replaces any list already held. A list obtained
        // earlier from getTableFruitsCombinationInfoList() stops reflecting this object.
        this.tableFruitsCombinationInfoList = source.createTypedArrayList(TableFruitsCombinationInfoListModel.CREATOR);
    }

    public TableFruitsCombinationVOModel() {
    }

    /**
     * Mirrors readFromParcel field for field, so the two must change together whenever the write
     * order does.
     */
    protected TableFruitsCombinationVOModel(Parcel in) {
        this.ckId = in.readLong();
        this.createdOn = in.readString();
        this.feature = in.readString();
        this.id = in.readLong();
        this.imageUrls = in.readString();
        this.introduce = in.readString();
        this.isOpen = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.price = in.readLong();
        this.oldPrice = in.readLong();
        this.award = in.readLong();
        this.activityVersionId = in.readLong();
        this.activityTage = in.readString();
        this.isSelect = in.readLong();
        this.tableFruitsCombinationInfoList = in.createTypedArrayList(TableFruitsCombinationInfoListModel.CREATOR);
    }

    /**
     * createFromParcel allocates a new instance through the Parcel constructor. newArray returns
     * an array of nulls.
     */
    public static final Parcelable.Creator<TableFruitsCombinationVOModel> CREATOR = new Parcelable.Creator<TableFruitsCombinationVOModel>() {
        @Override
        public TableFruitsCombinationVOModel createFromParcel(Parcel source) {
            return new TableFruitsCombinationVOModel(source);
        }

        @Override
        public TableFruitsCombinationVOModel[] newArray(int size) {
            return new TableFruitsCombinationVOModel[size];
        }
    };
}
