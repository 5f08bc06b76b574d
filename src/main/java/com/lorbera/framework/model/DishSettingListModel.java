/*
 * Carries one setting entry (an id, an attribute id and name, and a chosen value id and name) and
 * flattens it into an Android Parcel so it can pass between components. writeToParcel writes the
 * five fields in a fixed order: long, long, String, long, String. The Parcel constructor and
 * readFromParcel read them back in that same order. CREATOR is the hook the framework calls to
 * rebuild single instances and arrays.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DishSettingListModel implements Parcelable {
    private long id;
    private long attributeId;
    private String attributeName;
    private long attributeValueId;
    private String attributeValueName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(long attributeId) {
        this.attributeId = attributeId;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public long getAttributeValueId() {
        return attributeValueId;
    }

    public void setAttributeValueId(long attributeValueId) {
        this.attributeValueId = attributeValueId;
    }

    public String getAttributeValueName() {
        return attributeValueName;
    }

    public void setAttributeValueName(String attributeValueName) {
        this.attributeValueName = attributeValueName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format. Any field that is added, removed or moved must
        // be changed the same way in the Parcel constructor and readFromParcel, or later fields
        // are read from the wrong offsets.
        dest.writeLong(this.id);
        dest.writeLong(this.attributeId);
        dest.writeString(this.attributeName);
        dest.writeLong(this.attributeValueId);
        dest.writeString(this.attributeValueName);
    }

    /**
     * Refills an existing instance instead of creating a new one, using the same read sequence as
     * the Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.attributeId = source.readLong();
        this.attributeName = source.readString();
        this.attributeValueId = source.readLong();
        this.attributeValueName = source.readString();
    }

    public DishSettingListModel() {
    }

    protected DishSettingListModel(Parcel in) {
        this.id = in.readLong();
        this.attributeId = in.readLong();
        this.attributeName = in.readString();
        this.attributeValueId = in.readLong();
        this.attributeValueName = in.readString();
    }

    public static final Creator<DishSettingListModel> CREATOR = new Creator<DishSettingListModel>() {
        @Override
        public DishSettingListModel createFromParcel(Parcel source) {
            return new DishSettingListModel(source);
        }

        @Override
        public DishSettingListModel[] newArray(int size) {
            return new DishSettingListModel[size];
        }
    };
}
