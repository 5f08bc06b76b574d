/*
 * Pairs a range id with its display name, both kept as Strings, and makes the pair Parcelable.
 * Both readers take the id first and then the name, the same order writeToParcel uses, and a null
 * String comes back as null.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RangeInfoListModel implements Parcelable {

    private String rangeId;
    private String rangeName;

    public String getRangeId() {
        return rangeId;
    }

    public void setRangeId(String rangeId) {
        this.rangeId = rangeId;
    }

    public String getRangeName() {
        return rangeName;
    }

    public void setRangeName(String rangeName) {
        this.rangeName = rangeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rangeId);
        dest.writeString(this.rangeName);
    }

    public void readFromParcel(Parcel source) {
        this.rangeId = source.readString();
        this.rangeName = source.readString();
    }

    /**
     * Leaves both fields null until the setters run.
     */
    public RangeInfoListModel() {
    }

    protected RangeInfoListModel(Parcel in) {
        this.rangeId = in.readString();
        this.rangeName = in.readString();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor. newArray allocates an array of
     * nulls.
     */
    public static final Creator<RangeInfoListModel> CREATOR = new Creator<RangeInfoListModel>() {
        @Override
        public RangeInfoListModel createFromParcel(Parcel source) {
            return new RangeInfoListModel(source);
        }

        @Override
        public RangeInfoListModel[] newArray(int size) {
            return new RangeInfoListModel[size];
        }
    };
}
