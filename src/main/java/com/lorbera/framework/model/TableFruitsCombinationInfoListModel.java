/*
 * Carries one entry of a fruits combination and parcels it for Android: a combination id, a
 * fruitIds string, an id, a time string and a list of TableFruitsModel items. The four scalars go
 * into the Parcel first and the list last, even though the list is declared first.
 * TableFruitsCombinationVOModel decodes lists of this type through CREATOR, so changing the order
 * here also breaks that parent.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TableFruitsCombinationInfoListModel implements Parcelable {
    /**
     * Written last in the Parcel despite being declared first. The typed-list encoding preserves a
     * null list as null.
     */
    private List<TableFruitsModel> tableFruitsVOList;

    public List<TableFruitsModel> getTableFruitsVOList() {
        return tableFruitsVOList;
    }

    public void setTableFruitsVOList(List<TableFruitsModel> tableFruitsVOList) {
        this.tableFruitsVOList = tableFruitsVOList;
    }

    private long combinationId;
    /**
     * fruitIds and time stay raw strings. This class neither parses them nor checks them against
     * tableFruitsVOList.
     */
    private String fruitIds;
    private long id;
    private String time;

    public long getCombinationId() {
        return combinationId;
    }

    public void setCombinationId(long combinationId) {
        this.combinationId = combinationId;
    }

    public String getFruitIds() {
        return fruitIds;
    }

    public void setFruitIds(String fruitIds) {
        this.fruitIds = fruitIds;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.combinationId);
        dest.writeString(this.fruitIds);
        dest.writeLong(this.id);
        dest.writeString(this.time);
        dest.writeTypedList(this.tableFruitsVOList);
    }

    public void readFromParcel(Parcel source) {
        this.combinationId = source.readLong();
        this.fruitIds = source.readString();
        this.id = source.readLong();
        this.time = source.readString();
        this.tableFruitsVOList = source.createTypedArrayList(TableFruitsModel.CREATOR);
    }

    public TableFruitsCombinationInfoListModel() {
    }

    /**
     * Reads the same five values in writeToParcel's order. Each list element is rebuilt by
     * TableFruitsModel.CREATOR, which must consume exactly what that class wrote.
     */
    protected TableFruitsCombinationInfoListModel(Parcel in) {
        this.combinationId = in.readLong();
        this.fruitIds = in.readString();
        this.id = in.readLong();
        this.time = in.readString();
        this.tableFruitsVOList = in.createTypedArrayList(TableFruitsModel.CREATOR);
    }

    public static final Parcelable.Creator<TableFruitsCombinationInfoListModel> CREATOR = new Parcelable.Creator<TableFruitsCombinationInfoListModel>() {
        @Override
        public TableFruitsCombinationInfoListModel createFromParcel(Parcel source) {
            return new TableFruitsCombinationInfoListModel(source);
        }

        @Override
        public TableFruitsCombinationInfoListModel[] newArray(int size) {
            return new TableFruitsCombinationInfoListModel[size];
        }
    };
}
