/*
 * Parcelable root of one day in meal selection: a date, a weekday label and a meal-type list. Each
 * meal type in turn nests its selectable sets, so parceling this object writes the whole
 * three-level tree.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 选餐中的一天：日期、星期和当天各餐别。
 */
public class ChoiceTypeCharTimeListModel implements Parcelable {

    private String time;//yyyy-MM-dd
    private String week;
    private List<ChoiceTypeCharMealTypeListModel> choiceTypeCharMealTypeList;

    public String getTime() {
        return time;
    }

    public String getWeek() {
        return week;
    }

    public List<ChoiceTypeCharMealTypeListModel> getChoiceTypeCharMealTypeList() {
        return choiceTypeCharMealTypeList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.time);
        dest.writeString(this.week);
        // Each nested meal type writes its own item list, so this single call serializes the full
        // day.
        dest.writeTypedList(this.choiceTypeCharMealTypeList);
    }

    public ChoiceTypeCharTimeListModel() {
    }

    /**
     * The read order (time, week, list) must mirror writeToParcel; swapping the two string reads
     * would silently swap the date and the weekday.
     */
    protected ChoiceTypeCharTimeListModel(Parcel in) {
        this.time = in.readString();
        this.week = in.readString();
        this.choiceTypeCharMealTypeList = in.createTypedArrayList(ChoiceTypeCharMealTypeListModel.CREATOR);
    }

    public static final Creator<ChoiceTypeCharTimeListModel> CREATOR = new Creator<ChoiceTypeCharTimeListModel>() {
        @Override
        public ChoiceTypeCharTimeListModel createFromParcel(Parcel source) {
            return new ChoiceTypeCharTimeListModel(source);
        }

        @Override
        public ChoiceTypeCharTimeListModel[] newArray(int size) {
            return new ChoiceTypeCharTimeListModel[size];
        }
    };
}
