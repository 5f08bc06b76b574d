/*
 * Parcelable ingredient entry whose clickId can be set but has no getter here. clickId is parceled
 * together with id and name, so the selection survives being passed in a Bundle.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 菜品所含的一种食材。clickId 记录食材溯源页里当前选中的标签（未选中为 -1）。
 */
public class IngredientsVOListBean implements Parcelable {

    private String id;
    private String name;
    /**
     * A new object starts at 0, not -1, until setClickId is called.
     */
    private int clickId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setClickId(int clickId) {
        this.clickId = clickId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        // clickId is written last, so it must also be read last in the Parcel constructor.
        dest.writeInt(this.clickId);
    }

    public IngredientsVOListBean() {
    }

    /**
     * Mirrors writeToParcel: id, name, then clickId.
     */
    protected IngredientsVOListBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.clickId = in.readInt();
    }

    public static final Creator<IngredientsVOListBean> CREATOR = new Creator<IngredientsVOListBean>() {
        @Override
        public IngredientsVOListBean createFromParcel(Parcel source) {
            return new IngredientsVOListBean(source);
        }

        @Override
        public IngredientsVOListBean[] newArray(int size) {
            return new IngredientsVOListBean[size];
        }
    };
}
