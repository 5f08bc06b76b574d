/*
 * Holds one fruit category for a week, a typeId and typeName over a list of TableFruitsModel
 * entries, and moves it through an Android Parcel in the order list, typeId, typeName.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 水果分类
 */

public class TableFruitsWeekTypeListModel implements Parcelable {

    private List<TableFruitsModel> tableFruitsList;
    private long typeId;
    private String typeName;

    public List<TableFruitsModel> getTableFruitsList() {
        return tableFruitsList;
    }

    public void setTableFruitsList(List<TableFruitsModel> tableFruitsList) {
        this.tableFruitsList = tableFruitsList;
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

    public static final Creator<TableFruitsWeekTypeListModel> CREATOR = new Creator<TableFruitsWeekTypeListModel>() {
        @Override
        public TableFruitsWeekTypeListModel createFromParcel(Parcel in) {
            return new TableFruitsWeekTypeListModel(in);
        }

        @Override
        public TableFruitsWeekTypeListModel[] newArray(int size) {
            return new TableFruitsWeekTypeListModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each fruit is written by TableFruitsModel.writeToParcel, so the parcel grows by every
        // fruit's full field set; a null list is written as length -1.
        dest.writeTypedList(this.tableFruitsList);
        dest.writeLong(this.typeId);
        dest.writeString(this.typeName);
    }

    public void readFromParcel(Parcel source) {
        // Returns null for a list written as null, otherwise a new ArrayList of fruits rebuilt by
        // TableFruitsModel.CREATOR.
        this.tableFruitsList = source.createTypedArrayList(TableFruitsModel.CREATOR);
        this.typeId = source.readLong();
        this.typeName = source.readString();
    }

    public TableFruitsWeekTypeListModel() {
    }

    protected TableFruitsWeekTypeListModel(Parcel in) {
        this.tableFruitsList = in.createTypedArrayList(TableFruitsModel.CREATOR);
        this.typeId = in.readLong();
        this.typeName = in.readString();
    }
}
