/*
 * Groups one Setmeal apply range: its own id, the setmeal id, a rangeIds string and two nested
 * lists, range infos and SetmealApplyRangeDetailListModel rows. Parceling writes the scalars first
 * and then each list as a typed list. Reading hands every list element to that element type's
 * CREATOR, so the element classes must keep their own field orders intact for this class to
 * decode.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SetmealApplyRangeListModel implements Parcelable {

    private long id;
    private long setmealId;
    /**
     * Kept as a raw string. Nothing here splits it or checks it against rangeInfoList.
     */
    private String rangeIds;
    private List<RangeInfoListModel> rangeInfoList;
    private List<SetmealApplyRangeDetailListModel> setmealApplyRangeDetailList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSetmealId() {
        return setmealId;
    }

    public void setSetmealId(long setmealId) {
        this.setmealId = setmealId;
    }

    public String getRangeIds() {
        return rangeIds;
    }

    public void setRangeIds(String rangeIds) {
        this.rangeIds = rangeIds;
    }

    public List<RangeInfoListModel> getRangeInfoList() {
        return rangeInfoList;
    }

    public void setRangeInfoList(List<RangeInfoListModel> rangeInfoList) {
        this.rangeInfoList = rangeInfoList;
    }

    public List<SetmealApplyRangeDetailListModel> getSetmealApplyRangeDetailList() {
        return setmealApplyRangeDetailList;
    }

    public void setSetmealApplyRangeDetailList(List<SetmealApplyRangeDetailListModel> setmealApplyRangeDetailList) {
        this.setmealApplyRangeDetailList = setmealApplyRangeDetailList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.setmealId);
        dest.writeString(this.rangeIds);
        // writeTypedList writes a count followed by each element, and writes -1 for a null list.
        // The two lists must therefore be read back in this same order with the matching CREATOR.
        dest.writeTypedList(this.rangeInfoList);
        dest.writeTypedList(this.setmealApplyRangeDetailList);
    }

    public void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.setmealId = source.readLong();
        this.rangeIds = source.readString();
        // createTypedArrayList returns a new ArrayList, or null when the stored count was -1. A
        // null list therefore round-trips as null rather than as an empty list.
        this.rangeInfoList = source.createTypedArrayList(RangeInfoListModel.CREATOR);
        this.setmealApplyRangeDetailList = source.createTypedArrayList(SetmealApplyRangeDetailListModel.CREATOR);
    }

    public SetmealApplyRangeListModel() {
    }

    /**
     * Same reads as readFromParcel, but builds a fresh object. CREATOR calls it, and the two must
     * be edited together.
     */
    protected SetmealApplyRangeListModel(Parcel in) {
        this.id = in.readLong();
        this.setmealId = in.readLong();
        this.rangeIds = in.readString();
        this.rangeInfoList = in.createTypedArrayList(RangeInfoListModel.CREATOR);
        this.setmealApplyRangeDetailList = in.createTypedArrayList(SetmealApplyRangeDetailListModel.CREATOR);
    }

    public static final Parcelable.Creator<SetmealApplyRangeListModel> CREATOR = new Parcelable.Creator<SetmealApplyRangeListModel>() {
        @Override
        public SetmealApplyRangeListModel createFromParcel(Parcel source) {
            return new SetmealApplyRangeListModel(source);
        }

        @Override
        public SetmealApplyRangeListModel[] newArray(int size) {
            return new SetmealApplyRangeListModel[size];
        }
    };
}
