/*
 * Holds one package entry with its ids, name, status, several text fields and a list of applicable
 * set-meal ranges, and lets it be passed between Android components as a Parcel and shown as a row
 * in a picker. writeToParcel, the Parcel constructor and readFromParcel must handle the fields in
 * one fixed order: two longs, the name, an int, five strings, then the typed list. CREATOR
 * rebuilds instances through the protected constructor, and getPickerViewText gives the picker the
 * name.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class NewPackageListModel implements Parcelable,IPickerViewData {

    private long id;
    private long ckId;
    private String name;
    private int status;
    private String setting;
    private String masterMap;
    private String recommendationRate;
    private String briefIntroduction;
    private String orderNumer;
    /**
     * Written with writeTypedList and rebuilt with SetmealApplyRangeListModel.CREATOR, so that
     * element type must be Parcelable with a matching CREATOR; a null list is written as a marker
     * and comes back as null, and an empty list comes back as a new empty ArrayList.
     */
    private List<SetmealApplyRangeListModel> setmealApplyRangeList;//存储可用套餐

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCkId() {
        return ckId;
    }

    public void setCkId(long ckId) {
        this.ckId = ckId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public String getMasterMap() {
        return masterMap;
    }

    public void setMasterMap(String masterMap) {
        this.masterMap = masterMap;
    }

    public String getRecommendationRate() {
        return recommendationRate;
    }

    public void setRecommendationRate(String recommendationRate) {
        this.recommendationRate = recommendationRate;
    }

    public String getBriefIntroduction() {
        return briefIntroduction;
    }

    public void setBriefIntroduction(String briefIntroduction) {
        this.briefIntroduction = briefIntroduction;
    }

    public String getOrderNumer() {
        return orderNumer;
    }

    public void setOrderNumer(String orderNumer) {
        this.orderNumer = orderNumer;
    }

    public List<SetmealApplyRangeListModel> getSetmealApplyRangeList() {
        return setmealApplyRangeList;
    }

    public void setSetmealApplyRangeList(List<SetmealApplyRangeListModel> setmealApplyRangeList) {
        this.setmealApplyRangeList = setmealApplyRangeList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.ckId);
        dest.writeString(this.name);
        dest.writeInt(this.status);
        dest.writeString(this.setting);
        dest.writeString(this.masterMap);
        dest.writeString(this.recommendationRate);
        dest.writeString(this.briefIntroduction);
        dest.writeString(this.orderNumer);
        dest.writeTypedList(this.setmealApplyRangeList);
    }

    /**
     * Refills an existing instance from a Parcel and must read in exactly the order writeToParcel
     * writes. It repeats the Parcel constructor step for step, so any change must be made in both
     * places.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.ckId = source.readLong();
        this.name = source.readString();
        this.status = source.readInt();
        this.setting = source.readString();
        this.masterMap = source.readString();
        this.recommendationRate = source.readString();
        this.briefIntroduction = source.readString();
        this.orderNumer = source.readString();
        this.setmealApplyRangeList = source.createTypedArrayList(SetmealApplyRangeListModel.CREATOR);
    }

    public NewPackageListModel() {
    }

    /**
     * Reached through CREATOR.createFromParcel; its reads mirror writeToParcel one to one.
     */
    protected NewPackageListModel(Parcel in) {
        this.id = in.readLong();
        this.ckId = in.readLong();
        this.name = in.readString();
        this.status = in.readInt();
        this.setting = in.readString();
        this.masterMap = in.readString();
        this.recommendationRate = in.readString();
        this.briefIntroduction = in.readString();
        this.orderNumer = in.readString();
        this.setmealApplyRangeList = in.createTypedArrayList(SetmealApplyRangeListModel.CREATOR);
    }

    /**
     * Android looks up this public static field by the name CREATOR when unmarshalling, so it must
     * keep that name and stay public static final.
     */
    public static final Creator<NewPackageListModel> CREATOR = new Creator<NewPackageListModel>() {
        @Override
        public NewPackageListModel createFromParcel(Parcel source) {
            return new NewPackageListModel(source);
        }

        @Override
        public NewPackageListModel[] newArray(int size) {
            return new NewPackageListModel[size];
        }
    };

    @Override
    public String getPickerViewText() {
        return this.name;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
