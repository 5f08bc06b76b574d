/*
 * Groups a week's fruit data and passes it through an Android Parcel: a list of per-type fruit
 * groups plus a week name, week time, type, selectNum and one combination object. Parcelling
 * recurses, since writeTypedList calls writeToParcel on each TableFruitsWeekTypeListModel, which
 * in turn writes its TableFruitsModel list. All three parcel methods share the order list,
 * weekName, weekTime, type, selectNum, combination.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 一周水果
 */

public class TableFruitsWeekModel implements Parcelable {

    private List<TableFruitsWeekTypeListModel> tableFruitsWeekTypeList;
    private String weekName;
    private String weekTime;
    /**
     * These 0 initialisers matter only for the no-arg constructor; the Parcel constructor
     * overwrites both with the parcelled values.
     */
    private int type = 0;
    private long selectNum = 0;

    private TableFruitsCombinationVOModel tableFruitsCombinationVO;

    public TableFruitsCombinationVOModel getTableFruitsCombinationVO() {
        return tableFruitsCombinationVO;
    }

    public void setTableFruitsCombinationVO(TableFruitsCombinationVOModel tableFruitsCombinationVO) {
        this.tableFruitsCombinationVO = tableFruitsCombinationVO;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<TableFruitsWeekTypeListModel> getTableFruitsWeekTypeList() {
        return tableFruitsWeekTypeList;
    }

    public void setTableFruitsWeekTypeList(List<TableFruitsWeekTypeListModel> tableFruitsWeekTypeList) {
        this.tableFruitsWeekTypeList = tableFruitsWeekTypeList;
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

    public long getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(long selectNum) {
        this.selectNum = selectNum;
    }

    public static final Creator<TableFruitsWeekModel> CREATOR = new Creator<TableFruitsWeekModel>() {
        @Override
        public TableFruitsWeekModel createFromParcel(Parcel in) {
            return new TableFruitsWeekModel(in);
        }

        @Override
        public TableFruitsWeekModel[] newArray(int size) {
            return new TableFruitsWeekModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.tableFruitsWeekTypeList);
        dest.writeString(this.weekName);
        dest.writeString(this.weekTime);
        dest.writeInt(this.type);
        dest.writeLong(this.selectNum);
        // writeParcelable records the object's class name before its fields so the reader can find
        // the right CREATOR; a null combination is written as a null marker and read back as null.
        dest.writeParcelable(this.tableFruitsCombinationVO, flags);
    }

    public void readFromParcel(Parcel source) {
        this.tableFruitsWeekTypeList = source.createTypedArrayList(TableFruitsWeekTypeListModel.CREATOR);
        this.weekName = source.readString();
        this.weekTime = source.readString();
        this.type = source.readInt();
        this.selectNum = source.readLong();
        // The class loader of TableFruitsCombinationVOModel is passed so the recorded class name
        // can be resolved when the parcel is read.
        this.tableFruitsCombinationVO = source.readParcelable(TableFruitsCombinationVOModel.class.getClassLoader());
    }

    public TableFruitsWeekModel() {
    }

    protected TableFruitsWeekModel(Parcel in) {
        this.tableFruitsWeekTypeList = in.createTypedArrayList(TableFruitsWeekTypeListModel.CREATOR);
        this.weekName = in.readString();
        this.weekTime = in.readString();
        this.type = in.readInt();
        this.selectNum = in.readLong();
        this.tableFruitsCombinationVO = in.readParcelable(TableFruitsCombinationVOModel.class.getClassLoader());
    }
}
