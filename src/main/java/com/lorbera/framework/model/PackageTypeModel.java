/*
 * Models a meal type record. The id, delivery time, state and sort are boxed Integers, so an
 * absent value stays null. Name, abbreviation, creation time and the cutoff time are Strings, and
 * mealTime is a primitive long. It is Parcelable: the Integer fields go through
 * writeValue/readValue, which store a type tag and so carry null across; the Strings use
 * writeString, and mealTime uses writeLong. The empty constructor and the id-plus-name constructor
 * both leave the remaining fields null, except mealTime, which is 0.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 说明：套餐成数据模型
 */

public class PackageTypeModel implements Parcelable {

    /**
     * Boxed, so it can be null after parsing or parcelling. Unboxing a null value into an int at a
     * call site throws NullPointerException.
     */
    private Integer mealTypeId;	//是	饭堂成数据映射主键
    private String createdTime;	//否	创建时间
    private String name	;//是	名称
    private String abbreviation;//	否	简称
    /**
     * Primitive long, so it defaults to 0 and can never be null, unlike the Integer fields around
     * it.
     */
    private long mealTime;//	选配时间
    private Integer deliveryTime;//	没回面改的逾期分数	Integer	6
    /**
     * Kept as plain text. Nothing in this class parses or validates it.
     */
    private String haveMealsTime;//	每天几点前不能点改天套餐	String	14:00
    private Integer state;//	否	状态	Integer(1/0)
    private Integer sort;//	否	排序

    public Integer getMealTypeId() {
        return mealTypeId;
    }

    public void setMealTypeId(Integer mealTypeId) {
        this.mealTypeId = mealTypeId;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public long getMealTime() {
        return mealTime;
    }

    public void setMealTime(long mealTime) {
        this.mealTime = mealTime;
    }

    public Integer getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Integer deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getHaveMealsTime() {
        return haveMealsTime;
    }

    public void setHaveMealsTime(String haveMealsTime) {
        this.haveMealsTime = haveMealsTime;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public PackageTypeModel(){}

    /**
     * Sets only the id and name, leaving the other Integer and String fields null and mealTime 0.
     */
    public PackageTypeModel(Integer mealTypeId, String name) {
        this.mealTypeId = mealTypeId;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue puts a type tag before each value, so a null Integer is written as just a
        // null tag and comes back as null, not 0.
        dest.writeValue(this.mealTypeId);
        dest.writeString(this.createdTime);
        dest.writeString(this.name);
        dest.writeString(this.abbreviation);
        dest.writeLong(this.mealTime);
        dest.writeValue(this.deliveryTime);
        dest.writeString(this.haveMealsTime);
        dest.writeValue(this.state);
        dest.writeValue(this.sort);
    }

    public void readFromParcel(Parcel source) {
        // The cast is needed because readValue returns Object. It succeeds only while
        // writeToParcel puts an Integer or null into this same slot.
        this.mealTypeId = (Integer) source.readValue(Integer.class.getClassLoader());
        this.createdTime = source.readString();
        this.name = source.readString();
        this.abbreviation = source.readString();
        this.mealTime = source.readLong();
        this.deliveryTime = (Integer) source.readValue(Integer.class.getClassLoader());
        this.haveMealsTime = source.readString();
        this.state = (Integer) source.readValue(Integer.class.getClassLoader());
        this.sort = (Integer) source.readValue(Integer.class.getClassLoader());
    }

    /**
     * Used by CREATOR. It reads in the same order as readFromParcel, so both must follow any
     * reordering in writeToParcel.
     */
    protected PackageTypeModel(Parcel in) {
        this.mealTypeId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.createdTime = in.readString();
        this.name = in.readString();
        this.abbreviation = in.readString();
        this.mealTime = in.readLong();
        this.deliveryTime = (Integer) in.readValue(Integer.class.getClassLoader());
        this.haveMealsTime = in.readString();
        this.state = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sort = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Rebuilds instances through the protected Parcel constructor. newArray only allocates an
     * array of nulls.
     */
    public static final Creator<PackageTypeModel> CREATOR = new Creator<PackageTypeModel>() {
        @Override
        public PackageTypeModel createFromParcel(Parcel source) {
            return new PackageTypeModel(source);
        }

        @Override
        public PackageTypeModel[] newArray(int size) {
            return new PackageTypeModel[size];
        }
    };
}
