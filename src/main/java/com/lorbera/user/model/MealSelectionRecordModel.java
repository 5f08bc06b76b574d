/*
 * Holds one meal selection record and moves it between screens as a Parcelable. writeToParcel
 * writes the five strings and then the typed list of day choices, and the Parcel constructor reads
 * them back in exactly that order. The CREATOR calls that constructor when Android unpacks the
 * Bundle. Adding a field means adding it at the same position on both sides.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 一条选餐记录：套餐、就餐时间段、最后提交人和时间，以及当时各天的选择。经 Bundle 传给详情页。
 */
public class MealSelectionRecordModel implements Parcelable {

    private String setmealName;
    private String startTime;
    private String endTime;
    private String createdBy;
    private String createdOn;
    /**
     * Each element is written through its own writeToParcel and rebuilt with its CREATOR; a null
     * list comes back as null, not as an empty list.
     */
    private List<ChoiceTypeCharTimeListModel> choiceTypeCharTimeList;

    public String getSetmealName() {
        return setmealName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public List<ChoiceTypeCharTimeListModel> getChoiceTypeCharTimeList() {
        return choiceTypeCharTimeList;
    }

    @Override
    public int describeContents() {
        // Zero because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.setmealName);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.createdBy);
        dest.writeString(this.createdOn);
        dest.writeTypedList(this.choiceTypeCharTimeList);
    }

    public MealSelectionRecordModel() {
    }

    protected MealSelectionRecordModel(Parcel in) {
        this.setmealName = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.createdBy = in.readString();
        this.createdOn = in.readString();
        this.choiceTypeCharTimeList = in.createTypedArrayList(ChoiceTypeCharTimeListModel.CREATOR);
    }

    public static final Creator<MealSelectionRecordModel> CREATOR = new Creator<MealSelectionRecordModel>() {
        @Override
        public MealSelectionRecordModel createFromParcel(Parcel source) {
            return new MealSelectionRecordModel(source);
        }

        @Override
        public MealSelectionRecordModel[] newArray(int size) {
            return new MealSelectionRecordModel[size];
        }
    };
}
