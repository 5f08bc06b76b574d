/*
 * Holds a feedback-type code and its description as a pair. The pair can be flattened into a
 * Parcel as an int followed by a string and rebuilt in that order.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedBackTypeModel implements Parcelable {
    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * There is no public no-argument constructor, so callers must supply both the code and its
     * description.
     */
    public FeedBackTypeModel(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    private int value;
    private String desc;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int comes before the string here, and both readers below expect exactly that order.
        dest.writeInt(this.value);
        dest.writeString(this.desc);
    }

    /**
     * Overwrites both fields of an existing instance from the Parcel's current position.
     */
    public void readFromParcel(Parcel source) {
        this.value = source.readInt();
        this.desc = source.readString();
    }

    protected FeedBackTypeModel(Parcel in) {
        this.value = in.readInt();
        this.desc = in.readString();
    }

    public static final Creator<FeedBackTypeModel> CREATOR = new Creator<FeedBackTypeModel>() {
        @Override
        public FeedBackTypeModel createFromParcel(Parcel source) {
            return new FeedBackTypeModel(source);
        }

        @Override
        public FeedBackTypeModel[] newArray(int size) {
            return new FeedBackTypeModel[size];
        }
    };
}
