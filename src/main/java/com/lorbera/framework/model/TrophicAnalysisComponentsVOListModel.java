/*
 * Holds one nutrient line (a groupId, id, name, unit and a double quantity) and moves it through
 * an Android Parcel in that order. writeToParcel, readFromParcel and the protected Parcel
 * constructor must keep the same sequence.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 营养成分分析
 */

public class TrophicAnalysisComponentsVOListModel implements Parcelable {
    private long groupId;
    private long id;
    private String name;
    private String unit;
    /**
     * Stored as a double and parcelled with writeDouble, so a value such as 12.5 round-trips
     * unchanged.
     */
    private double quantity;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    /**
     * TrophicAnalysisListModel reads its list with this class's class loader, so each list element
     * it unparcels is built here through the protected Parcel constructor.
     */
    public static final Creator<TrophicAnalysisComponentsVOListModel> CREATOR = new Creator<TrophicAnalysisComponentsVOListModel>() {
        @Override
        public TrophicAnalysisComponentsVOListModel createFromParcel(Parcel in) {
            return new TrophicAnalysisComponentsVOListModel(in);
        }

        @Override
        public TrophicAnalysisComponentsVOListModel[] newArray(int size) {
            return new TrophicAnalysisComponentsVOListModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.groupId);
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.unit);
        dest.writeDouble(this.quantity);
    }

    /**
     * Overwrites all five fields in place; a parcel written in another order would be misread
     * without any error.
     */
    public void readFromParcel(Parcel source) {
        this.groupId = source.readLong();
        this.id = source.readLong();
        this.name = source.readString();
        this.unit = source.readString();
        this.quantity = source.readDouble();
    }

    public TrophicAnalysisComponentsVOListModel() {
    }

    protected TrophicAnalysisComponentsVOListModel(Parcel in) {
        this.groupId = in.readLong();
        this.id = in.readLong();
        this.name = in.readString();
        this.unit = in.readString();
        this.quantity = in.readDouble();
    }
}
