/*
 * Parcelable, cloneable record of one assignment date in a plan. It holds its own id, the planId,
 * a month string, a week number, the dayTime, and three lists about meal types. An instance can be
 * built empty, from a dayTime and meal-type list, from a Parcel through CREATOR, or by clone. The
 * parcel format writes eight fields in one order, which the Parcel constructor and readFromParcel
 * repeat, so a field added to one must be added to all three at the same position.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AssigningTimeListModel implements Parcelable, Cloneable {

    /**
     * 指派日期配置
     */
    private long id;
    /**
     * 指派计划ID
     */
    private long planId;
    /**
     * 消费月份
     */
    private String month;
    /**
     * 星期
     */
    private int week;
    /**
     * 分配日期
     */
    private String dayTime;
    /**
     * 饭餐关联类型
     */
    private List<Integer> mealTypes;

    /**
     * Parceled right after mealTypes; nothing in this class links the two lists.
     */
    private List<Integer> mealSelectTypes;

    /**
     * writeList parcels each element with Parcel.writeValue, so every MealTypesModel stored here
     * must be a type Parcel can write.
     */
    private List<MealTypesModel> mealTypesModels;

    public List<MealTypesModel> getMealTypesModels() {
        return mealTypesModels;
    }

    public void setMealTypesModels(List<MealTypesModel> mealTypesModels) {
        this.mealTypesModels = mealTypesModels;
    }

    public List<Integer> getMealSelectTypes() {
        return mealSelectTypes;
    }

    public void setMealSelectTypes(List<Integer> mealSelectTypes) {
        this.mealSelectTypes = mealSelectTypes;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public List<Integer> getMealTypes() {
        return mealTypes;
    }

    public void setMealTypes(List<Integer> mealTypes) {
        this.mealTypes = mealTypes;
    }

    /**
     * Keeps the given list reference itself; id, planId, month, week and the other two lists stay
     * at zero or null.
     */
    public AssigningTimeListModel(String dayTime, List<Integer> mealTypes) {
        this.dayTime = dayTime;
        this.mealTypes = mealTypes;
    }

    public AssigningTimeListModel() {

    }

    /**
     * Object.clone copies field values only, so the copy shares the same three list instances with
     * the original: adding to a list through one is seen by the other, while assigning a new list
     * through a setter is not.
     */
    @Override
    public AssigningTimeListModel clone() {
        try {
            final AssigningTimeListModel result = (AssigningTimeListModel) super.clone();
            return result;
        } catch (Exception e) {
            return new AssigningTimeListModel();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Primitives and strings come first, then the three lists in declaration order; both
        // readers depend on this exact sequence.
        dest.writeLong(this.id);
        dest.writeLong(this.planId);
        dest.writeString(this.month);
        dest.writeInt(this.week);
        dest.writeString(this.dayTime);
        dest.writeList(this.mealTypes);
        dest.writeList(this.mealSelectTypes);
        dest.writeList(this.mealTypesModels);
    }

    public void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.planId = source.readLong();
        this.month = source.readString();
        this.week = source.readInt();
        this.dayTime = source.readString();
        // A fresh ArrayList is created before each readList, so after reading these fields are
        // never null, and any list held before is replaced rather than appended to.
        this.mealTypes = new ArrayList<Integer>();
        source.readList(this.mealTypes, Integer.class.getClassLoader());
        this.mealSelectTypes = new ArrayList<Integer>();
        source.readList(this.mealSelectTypes, Integer.class.getClassLoader());
        this.mealTypesModels = new ArrayList<MealTypesModel>();
        source.readList(this.mealTypesModels, MealTypesModel.class.getClassLoader());
    }

    /**
     * Same steps as readFromParcel; CREATOR builds instances through this constructor.
     */
    protected AssigningTimeListModel(Parcel in) {
        this.id = in.readLong();
        this.planId = in.readLong();
        this.month = in.readString();
        this.week = in.readInt();
        this.dayTime = in.readString();
        this.mealTypes = new ArrayList<Integer>();
        in.readList(this.mealTypes, Integer.class.getClassLoader());
        this.mealSelectTypes = new ArrayList<Integer>();
        in.readList(this.mealSelectTypes, Integer.class.getClassLoader());
        this.mealTypesModels = new ArrayList<MealTypesModel>();
        in.readList(this.mealTypesModels, MealTypesModel.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild instances from a parcel; newArray returns an array of nulls of
     * the given size.
     */
    public static final Creator<AssigningTimeListModel> CREATOR = new Creator<AssigningTimeListModel>() {
        @Override
        public AssigningTimeListModel createFromParcel(Parcel source) {
            return new AssigningTimeListModel(source);
        }

        @Override
        public AssigningTimeListModel[] newArray(int size) {
            return new AssigningTimeListModel[size];
        }
    };
}
