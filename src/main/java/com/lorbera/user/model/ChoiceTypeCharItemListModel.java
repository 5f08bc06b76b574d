/*
 * Parcelable option in meal selection whose isChoice flag is its only mutable field. Because the
 * flag is parceled with the id and letter, a user's choice stays with the object when it is put
 * into a Bundle or Intent.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选餐中某餐别下的一个可选套餐（A/B/C…）。isChoice 为用户的选择，提交时只发选中的项。
 */
public class ChoiceTypeCharItemListModel implements Parcelable {

    private long setmealId;
    private String typeChar;
    private boolean isChoice;

    public long getSetmealId() {
        return setmealId;
    }

    public String getTypeChar() {
        return typeChar;
    }

    public boolean isIsChoice() {
        return isChoice;
    }

    public void setIsChoice(boolean isChoice) {
        this.isChoice = isChoice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.setmealId);
        dest.writeString(this.typeChar);
        // The flag is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.isChoice ? (byte) 1 : (byte) 0);
    }

    public ChoiceTypeCharItemListModel() {
    }

    /**
     * Reads fields in the same order writeToParcel wrote them (id, type letter, then the choice
     * byte); on the way back, any nonzero byte counts as true.
     */
    protected ChoiceTypeCharItemListModel(Parcel in) {
        this.setmealId = in.readLong();
        this.typeChar = in.readString();
        this.isChoice = in.readByte() != 0;
    }

    public static final Creator<ChoiceTypeCharItemListModel> CREATOR = new Creator<ChoiceTypeCharItemListModel>() {
        @Override
        public ChoiceTypeCharItemListModel createFromParcel(Parcel source) {
            return new ChoiceTypeCharItemListModel(source);
        }

        @Override
        public ChoiceTypeCharItemListModel[] newArray(int size) {
            return new ChoiceTypeCharItemListModel[size];
        }
    };
}
