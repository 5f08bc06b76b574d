/*
 * Pairs a class id and name with one nested SplitMealModel and makes the pair Parcelable.
 * writeToParcel writes the two strings and then the nested object, and CREATOR and readFromParcel
 * read them back in that same order.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SplitMealClazzVOListModel implements Parcelable {

    private String clazzId;
    private String clazzName;
    private SplitMealModel splitMealVO;

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public SplitMealModel getSplitMealVO() {
        return splitMealVO;
    }

    public void setSplitMealVO(SplitMealModel splitMealVO) {
        this.splitMealVO = splitMealVO;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.clazzId);
        dest.writeString(this.clazzName);
        // writeParcelable stores the nested object's class name before its fields, and the reads
        // below use SplitMealModel's class loader to find that class and its CREATOR. A null
        // splitMealVO is written as a null name and read back as null.
        dest.writeParcelable(this.splitMealVO, flags);
    }

    /**
     * Overwrites all three fields and must follow the same order as writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.clazzId = source.readString();
        this.clazzName = source.readString();
        this.splitMealVO = source.readParcelable(SplitMealModel.class.getClassLoader());
    }

    public SplitMealClazzVOListModel() {
    }

    protected SplitMealClazzVOListModel(Parcel in) {
        this.clazzId = in.readString();
        this.clazzName = in.readString();
        this.splitMealVO = in.readParcelable(SplitMealModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<SplitMealClazzVOListModel> CREATOR = new Parcelable.Creator<SplitMealClazzVOListModel>() {
        @Override
        public SplitMealClazzVOListModel createFromParcel(Parcel source) {
            return new SplitMealClazzVOListModel(source);
        }

        @Override
        public SplitMealClazzVOListModel[] newArray(int size) {
            return new SplitMealClazzVOListModel[size];
        }
    };
}
