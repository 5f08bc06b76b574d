/*
 * Parcelable id-and-name pair, so a category can be carried inside an Android Bundle or Intent.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 明厨亮灶组织树节点下的分类，随 ChildrenModel / OpenKitchenModel 一起打包。
 */
public class CategoriesModel implements Parcelable {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (id, then name) must match the read order in the Parcel
        // constructor, or the fields are misread.
        dest.writeLong(this.id);
        dest.writeString(this.name);
    }

    public CategoriesModel() {
    }

    protected CategoriesModel(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
    }

    /**
     * Required by Parcelable: Android uses this creator to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Creator<CategoriesModel> CREATOR = new Creator<CategoriesModel>() {
        @Override
        public CategoriesModel createFromParcel(Parcel source) {
            return new CategoriesModel(source);
        }

        @Override
        public CategoriesModel[] newArray(int size) {
            return new CategoriesModel[size];
        }
    };
}
