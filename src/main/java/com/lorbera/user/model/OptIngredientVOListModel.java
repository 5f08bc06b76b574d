/*
 * Parcelable ingredient option whose Parcel layout is a long, three strings, then a long; both the
 * write and the read must keep that layout.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可优选的食材：id、名称、介绍、标签和每餐加价（分）。随 PackageDetailMealOptModel 写进 Parcel。
 */
public class OptIngredientVOListModel implements Parcelable {

    private long id;
    private String name;
    private String introduction;
    private String tag;
    /**
     * A long count of the smallest currency unit, so sums stay exact integers; for example, 250
     * stands for 2.50.
     */
    private long price;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getTag() {
        return tag;
    }

    public long getPrice() {
        return price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Type order matters as much as field order: reading a long where a string was written
        // misaligns every field that follows.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.introduction);
        dest.writeString(this.tag);
        dest.writeLong(this.price);
    }

    public OptIngredientVOListModel() {
    }

    protected OptIngredientVOListModel(Parcel in) {
        // Mirrors writeToParcel step for step: id, name, introduction, tag, price.
        this.id = in.readLong();
        this.name = in.readString();
        this.introduction = in.readString();
        this.tag = in.readString();
        this.price = in.readLong();
    }

    public static final Creator<OptIngredientVOListModel> CREATOR = new Creator<OptIngredientVOListModel>() {
        @Override
        public OptIngredientVOListModel createFromParcel(Parcel source) {
            return new OptIngredientVOListModel(source);
        }

        @Override
        public OptIngredientVOListModel[] newArray(int size) {
            return new OptIngredientVOListModel[size];
        }
    };
}
