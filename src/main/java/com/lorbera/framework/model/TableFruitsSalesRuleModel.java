/*
 * Holds one sales rule (an id, a ckId, a leastValue and maxValue pair, an int type, a tage text
 * and a creation time) and moves it through an Android Parcel. writeToParcel, readFromParcel and
 * the protected Parcel constructor all use the order id, ckId, leastValue, maxValue, type, tage,
 * createdOn, and any reader must match it exactly.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 售卖规则
 */

public class TableFruitsSalesRuleModel implements Parcelable {
    private long id;
    private long ckId;
    /**
     * No setter compares leastValue with maxValue, so any pair is stored as given, including one
     * where the least exceeds the max.
     */
    private long leastValue;
    private long maxValue;
    private int type;
    private String tage;
    private String createdOn;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCkId() {
        return ckId;
    }

    public void setCkId(long ckId) {
        this.ckId = ckId;
    }

    public long getLeastValue() {
        return leastValue;
    }

    public void setLeastValue(long leastValue) {
        this.leastValue = leastValue;
    }

    public long getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTage() {
        return tage;
    }

    public void setTage(String tage) {
        this.tage = tage;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * Android finds this static field by name to rebuild instances from a parcel; each one goes
     * through the protected Parcel constructor.
     */
    public static final Creator<TableFruitsSalesRuleModel> CREATOR = new Creator<TableFruitsSalesRuleModel>() {
        @Override
        public TableFruitsSalesRuleModel createFromParcel(Parcel in) {
            return new TableFruitsSalesRuleModel(in);
        }

        @Override
        public TableFruitsSalesRuleModel[] newArray(int size) {
            return new TableFruitsSalesRuleModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.ckId);
        dest.writeLong(this.leastValue);
        dest.writeLong(this.maxValue);
        dest.writeInt(this.type);
        dest.writeString(this.tage);
        dest.writeString(this.createdOn);
    }

    /**
     * Overwrites every field of an existing instance from the parcel; it must stay in step with
     * writeToParcel and the Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.ckId = source.readLong();
        this.leastValue = source.readLong();
        this.maxValue = source.readLong();
        this.type = source.readInt();
        this.tage = source.readString();
        this.createdOn = source.readString();
    }

    public TableFruitsSalesRuleModel() {
    }

    /**
     * A null tage or createdOn is written by writeString as a null marker and comes back here as
     * null.
     */
    protected TableFruitsSalesRuleModel(Parcel in) {
        this.id = in.readLong();
        this.ckId = in.readLong();
        this.leastValue = in.readLong();
        this.maxValue = in.readLong();
        this.type = in.readInt();
        this.tage = in.readString();
        this.createdOn = in.readString();
    }
}
