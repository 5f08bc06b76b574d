/*
 * Parcelable holder for a single dish name, written as one element of a typed list; its CREATOR
 * rebuilds each entry on the reading side.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 菜单里的一道菜品，列表中只显示名称。套餐菜单模型用 writeList/readList 把它放进 Parcel。
 */
public class MenuOfferingsInfoVOSBean implements Parcelable {

    private String name;

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single string is the whole Parcel payload, so the write and the read stay symmetric;
        // a null name round-trips as null.
        dest.writeString(this.name);
    }

    public MenuOfferingsInfoVOSBean() {
    }

    protected MenuOfferingsInfoVOSBean(Parcel in) {
        this.name = in.readString();
    }

    public static final Creator<MenuOfferingsInfoVOSBean> CREATOR = new Creator<MenuOfferingsInfoVOSBean>() {
        @Override
        public MenuOfferingsInfoVOSBean createFromParcel(Parcel source) {
            return new MenuOfferingsInfoVOSBean(source);
        }

        @Override
        public MenuOfferingsInfoVOSBean[] newArray(int size) {
            return new MenuOfferingsInfoVOSBean[size];
        }
    };
}
