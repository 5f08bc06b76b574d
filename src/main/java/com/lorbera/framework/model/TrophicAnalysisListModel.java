/*
 * Holds a named nutrient group with its list of TrophicAnalysisComponentsVOListModel lines and
 * moves it through an Android Parcel. Unlike the typed lists in the other models, this list goes
 * through writeList and readList, which tag each element with its class.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TrophicAnalysisListModel implements Parcelable {

    private long groupId;
    private String groupName;
    private List<TrophicAnalysisComponentsVOListModel> trophicAnalysisComponentsVOList;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<TrophicAnalysisComponentsVOListModel> getTrophicAnalysisComponentsVOList() {
        return trophicAnalysisComponentsVOList;
    }

    public void setTrophicAnalysisComponentsVOList(List<TrophicAnalysisComponentsVOListModel> trophicAnalysisComponentsVOList) {
        this.trophicAnalysisComponentsVOList = trophicAnalysisComponentsVOList;
    }

    public static final Creator<TrophicAnalysisListModel> CREATOR = new Creator<TrophicAnalysisListModel>() {
        @Override
        public TrophicAnalysisListModel createFromParcel(Parcel in) {
            return new TrophicAnalysisListModel(in);
        }

        @Override
        public TrophicAnalysisListModel[] newArray(int size) {
            return new TrophicAnalysisListModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.groupId);
        dest.writeString(this.groupName);
        // writeList writes each element through writeValue, so every entry carries its class name;
        // a null list is written as length -1.
        dest.writeList(this.trophicAnalysisComponentsVOList);
    }

    public void readFromParcel(Parcel source) {
        this.groupId = source.readLong();
        this.groupName = source.readString();
        // readList appends to the list it is given, so a fresh ArrayList is made first; a list
        // written as null therefore comes back as an empty list, not null.
        this.trophicAnalysisComponentsVOList = new ArrayList<TrophicAnalysisComponentsVOListModel>();
        source.readList(this.trophicAnalysisComponentsVOList, TrophicAnalysisComponentsVOListModel.class.getClassLoader());
    }

    public TrophicAnalysisListModel() {
    }

    protected TrophicAnalysisListModel(Parcel in) {
        this.groupId = in.readLong();
        this.groupName = in.readString();
        this.trophicAnalysisComponentsVOList = new ArrayList<TrophicAnalysisComponentsVOListModel>();
        // The element class loader lets each recorded class name be resolved to
        // TrophicAnalysisComponentsVOListModel.CREATOR.
        in.readList(this.trophicAnalysisComponentsVOList, TrophicAnalysisComponentsVOListModel.class.getClassLoader());
    }
}
