/*
 * Holds the fields of one fruit entry as a data bean. It can travel inside an Android Parcel and
 * also serve as a row in a multi-type list of the BaseRecyclerViewAdapterHelper library, whose
 * adapter asks getItemType which layout to use. Besides the plain getters and setters, three extra
 * constructors build rows that carry only an item type plus either a name and type id, a week name
 * and time, or a week name flagged as an assembly row. Parcelling is split across writeToParcel,
 * readFromParcel and the protected Parcel constructor, which must all walk the fields in one
 * shared order.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 当日水果
 */

public class TableFruitsModel implements Parcelable, MultiItemEntity {
    private int buyNumber;
    private long ckId;
    private String feature;
    private long id;
    private String imageUrls;
    private String introduce;
    private int isOpen;
    private String name;
    private long price;
    private long originalPrice;
    private long award;
    private long typeId;
    private String typeName;
    private String weeks;
    private long isSelect;
    /**
     * Row kind returned by getItemType; it is set only through the constructors, setItemType or a
     * parcel read, and the no-arg constructor leaves it 0.
     */
    private int itemType;
    private String weekName;
    private String weekTime;
    /**
     * Becomes true only through the (itemType, weekName) constructor, setAssemblyType or a parcel
     * read; every other constructor leaves it false.
     */
    private boolean isAssemblyType;
    private int sort;
    private int fromSource;
    private long supplierId;
    private String supplierName;
    private String updatedBy;
    private String createdOn;
    private String updatedOn;

    private long activityVersionId;
    private String activityTage;
    /**
     * Nested entries parcelled as a typed list; a null list survives the round trip as null,
     * because writeTypedList writes a length of -1 and createTypedArrayList returns null for it.
     */
    private List<TableFruitsCombinationInfoListModel> tableFruitsCombinationInfoList;

    public List<TableFruitsCombinationInfoListModel> getTableFruitsCombinationInfoList() {
        return tableFruitsCombinationInfoList;
    }

    public void setTableFruitsCombinationInfoList(List<TableFruitsCombinationInfoListModel> tableFruitsCombinationInfoList) {
        this.tableFruitsCombinationInfoList = tableFruitsCombinationInfoList;
    }

    public boolean isAssemblyType() {
        return isAssemblyType;
    }

    public void setAssemblyType(boolean assemblyType) {
        isAssemblyType = assemblyType;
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

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public long getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(long isSelect) {
        this.isSelect = isSelect;
    }

    public int getBuyNumber() {
        return buyNumber;
    }

    public void setBuyNumber(int buyNumber) {
        this.buyNumber = buyNumber;
    }

    public long getCkId() {
        return ckId;
    }

    public void setCkId(long ckId) {
        this.ckId = ckId;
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

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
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

    public long getAward() {
        return award;
    }

    public void setAward(long award) {
        this.award = award;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getFromSource() {
        return fromSource;
    }

    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    public long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(long supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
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

    public long getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(long originalPrice) {
        this.originalPrice = originalPrice;
    }

    /**
     * Leaves every number at 0, every String and the nested list null, and isAssemblyType false.
     */
    public TableFruitsModel() {
    }

    /**
     * Builds a row that carries only a name and type id; all other fields keep their defaults, so
     * price, id and the week fields are 0 or null.
     */
    public TableFruitsModel(String name, long typeId, int itemType) {
        this.name = name;
        this.typeId = typeId;
        this.itemType = itemType;
    }

    /**
     * Builds a row with a week name and week time, leaving isAssemblyType false.
     */
    public TableFruitsModel(int itemType, String weekName, String weekTime) {
        this.itemType = itemType;
        this.weekName = weekName;
        this.weekTime = weekTime;
    }

    /**
     * Like the three-argument week constructor but without a week time, so weekTime stays null,
     * and it marks the row as an assembly row by setting isAssemblyType to true.
     */
    public TableFruitsModel(int itemType, String weekName) {
        this.itemType = itemType;
        this.weekName = weekName;
        isAssemblyType = true;
    }


    /**
     * Required by MultiItemEntity; the multi-type adapter uses this value to pick a layout, so
     * each value used should have a layout registered with that adapter.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Android reads this static field by name, so it must stay public, static and named CREATOR;
     * each instance is rebuilt through the protected Parcel constructor.
     */
    public static final Creator<TableFruitsModel> CREATOR = new Creator<TableFruitsModel>() {
        @Override
        public TableFruitsModel createFromParcel(Parcel in) {
            return new TableFruitsModel(in);
        }

        @Override
        public TableFruitsModel[] newArray(int size) {
            return new TableFruitsModel[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that is not the declaration order: sort through
     * updatedOn come last, after the nested list. A reader must consume the same types in the same
     * order, so a new field has to go in at the same position here, in readFromParcel and in the
     * Parcel constructor; one mismatch shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.buyNumber);
        dest.writeLong(this.ckId);
        dest.writeString(this.feature);
        dest.writeLong(this.id);
        dest.writeString(this.imageUrls);
        dest.writeString(this.introduce);
        dest.writeInt(this.isOpen);
        dest.writeString(this.name);
        dest.writeLong(this.price);
        dest.writeLong(this.originalPrice);
        dest.writeLong(this.award);
        dest.writeLong(this.typeId);
        dest.writeString(this.typeName);
        dest.writeString(this.weeks);
        dest.writeLong(this.isSelect);
        dest.writeInt(this.itemType);
        dest.writeString(this.weekName);
        dest.writeString(this.weekTime);
        // Parcel stores the boolean as one byte, 1 for true and 0 for false, which both readers
        // turn back with != 0.
        dest.writeByte(this.isAssemblyType ? (byte) 1 : (byte) 0);
        dest.writeLong(this.activityVersionId);
        dest.writeString(this.activityTage);
        // Each element's own writeToParcel runs here, so the element class must be Parcelable.
        dest.writeTypedList(this.tableFruitsCombinationInfoList);
        dest.writeInt(this.sort);
        dest.writeInt(this.fromSource);
        dest.writeLong(this.supplierId);
        dest.writeString(this.supplierName);
        dest.writeString(this.updatedBy);
        dest.writeString(this.createdOn);
        dest.writeString(this.updatedOn);
    }

    /**
     * Fills an existing instance in exactly the order writeToParcel used; it repeats the Parcel
     * constructor line for line, so the two must be changed together.
     */
    public void readFromParcel(Parcel source) {
        this.buyNumber = source.readInt();
        this.ckId = source.readLong();
        this.feature = source.readString();
        this.id = source.readLong();
        this.imageUrls = source.readString();
        this.introduce = source.readString();
        this.isOpen = source.readInt();
        this.name = source.readString();
        this.price = source.readLong();
        this.originalPrice = source.readLong();
        this.award = source.readLong();
        this.typeId = source.readLong();
        this.typeName = source.readString();
        this.weeks = source.readString();
        this.isSelect = source.readLong();
        this.itemType = source.readInt();
        this.weekName = source.readString();
        this.weekTime = source.readString();
        this.isAssemblyType = source.readByte() != 0;
        this.activityVersionId = source.readLong();
        this.activityTage = source.readString();
        // Elements are rebuilt with TableFruitsCombinationInfoListModel.CREATOR, so that class
        // must write and read its own fields in matching order.
        this.tableFruitsCombinationInfoList = source.createTypedArrayList(TableFruitsCombinationInfoListModel.CREATOR);
        this.sort = source.readInt();
        this.fromSource = source.readInt();
        this.supplierId = source.readLong();
        this.supplierName = source.readString();
        this.updatedBy = source.readString();
        this.createdOn = source.readString();
        this.updatedOn = source.readString();
    }

    /**
     * Called by CREATOR; reads the same sequence as readFromParcel.
     */
    protected TableFruitsModel(Parcel in) {
        this.buyNumber = in.readInt();
        this.ckId = in.readLong();
        this.feature = in.readString();
        this.id = in.readLong();
        this.imageUrls = in.readString();
        this.introduce = in.readString();
        this.isOpen = in.readInt();
        this.name = in.readString();
        this.price = in.readLong();
        this.originalPrice = in.readLong();
        this.award = in.readLong();
        this.typeId = in.readLong();
        this.typeName = in.readString();
        this.weeks = in.readString();
        this.isSelect = in.readLong();
        this.itemType = in.readInt();
        this.weekName = in.readString();
        this.weekTime = in.readString();
        this.isAssemblyType = in.readByte() != 0;
        this.activityVersionId = in.readLong();
        this.activityTage = in.readString();
        this.tableFruitsCombinationInfoList = in.createTypedArrayList(TableFruitsCombinationInfoListModel.CREATOR);
        this.sort = in.readInt();
        this.fromSource = in.readInt();
        this.supplierId = in.readLong();
        this.supplierName = in.readString();
        this.updatedBy = in.readString();
        this.createdOn = in.readString();
        this.updatedOn = in.readString();
    }
}
