/*
 * Holds one record tied to a dish through dishId, with its output weight, content, cost and a list
 * of DishIngredientsListModel, and moves it across Android Parcels. writeToParcel writes the
 * scalar fields in declaration order and then the ingredient list. The protected constructor, used
 * by CREATOR, and readFromParcel both read them back in that same order. DishListModel parcels
 * lists of this class, so this layout is nested inside that one.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BoomListModel implements Parcelable {
    // 爆数记录id
    private long id;
    // 模式：1-菜品模式 共用
    private int type;
    // 菜品id
    private long dishId;
    // 爆数名称
    private String name;
    // 爆数记录id(上一记录id)
    private long arrageModelId;
    // 机构编码
    private String orgIds;
    // 产出重量
    private double outputWeight;
    // 产出重量单位
    private String outputWeightUnit;
    // 含量
    private double content;
    // 含量单位
    private String unit;
    // 成本
    private long cost;
    /**
     * Unlike the other lists in these models, this one is parcelled with writeList and readList
     * rather than the typed-list calls, so each element carries its class name.
     */
    private List<DishIngredientsListModel> dishIngredientsList;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDishId() {
        return dishId;
    }

    public void setDishId(long dishId) {
        this.dishId = dishId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getArrageModelId() {
        return arrageModelId;
    }

    public void setArrageModelId(long arrageModelId) {
        this.arrageModelId = arrageModelId;
    }

    public String getOrgIds() {
        return orgIds;
    }

    public void setOrgIds(String orgIds) {
        this.orgIds = orgIds;
    }

    public double getOutputWeight() {
        return outputWeight;
    }

    public void setOutputWeight(double outputWeight) {
        this.outputWeight = outputWeight;
    }

    public String getOutputWeightUnit() {
        return outputWeightUnit;
    }

    public void setOutputWeightUnit(String outputWeightUnit) {
        this.outputWeightUnit = outputWeightUnit;
    }

    public double getContent() {
        return content;
    }

    public void setContent(double content) {
        this.content = content;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public long getCost() {
        return cost;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public List<DishIngredientsListModel> getDishIngredientsList() {
        return dishIngredientsList;
    }

    public void setDishIngredientsList(List<DishIngredientsListModel> dishIngredientsList) {
        this.dishIngredientsList = dishIngredientsList;
    }

    /**
     * Returns 0 because nothing here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeLong(this.dishId);
        dest.writeString(this.name);
        dest.writeLong(this.arrageModelId);
        dest.writeString(this.orgIds);
        dest.writeDouble(this.outputWeight);
        dest.writeString(this.outputWeightUnit);
        dest.writeDouble(this.content);
        dest.writeString(this.unit);
        dest.writeLong(this.cost);
        // writeList writes each element as a generic value tagged with its class. This costs more
        // bytes than writeTypedList but lets the reader resolve the type through a class loader.
        dest.writeList(this.dishIngredientsList);
    }

    /**
     * Refills an existing instance. It must read exactly what writeToParcel wrote, in the same
     * order, starting at the Parcel's current position.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.type = source.readInt();
        this.dishId = source.readLong();
        this.name = source.readString();
        this.arrageModelId = source.readLong();
        this.orgIds = source.readString();
        this.outputWeight = source.readDouble();
        this.outputWeightUnit = source.readString();
        this.content = source.readDouble();
        this.unit = source.readString();
        this.cost = source.readLong();
        // readList appends into the list it is given, so a fresh ArrayList is created first. This
        // also discards any list the instance held before the refill.
        this.dishIngredientsList = new ArrayList<DishIngredientsListModel>();
        // The class loader lets the Parcel find DishIngredientsListModel's CREATOR from the class
        // name stored with each element.
        source.readList(this.dishIngredientsList, DishIngredientsListModel.class.getClassLoader());
    }

    /**
     * Leaves the numbers at zero and the strings and the list at null.
     */
    public BoomListModel() {
    }

    /**
     * Runs the same reads as readFromParcel, but on a new object for CREATOR.
     */
    protected BoomListModel(Parcel in) {
        this.id = in.readLong();
        this.type = in.readInt();
        this.dishId = in.readLong();
        this.name = in.readString();
        this.arrageModelId = in.readLong();
        this.orgIds = in.readString();
        this.outputWeight = in.readDouble();
        this.outputWeightUnit = in.readString();
        this.content = in.readDouble();
        this.unit = in.readString();
        this.cost = in.readLong();
        this.dishIngredientsList = new ArrayList<DishIngredientsListModel>();
        in.readList(this.dishIngredientsList, DishIngredientsListModel.class.getClassLoader());
    }

    /**
     * Must stay public, static and named CREATOR for Android to unparcel this class.
     */
    public static final Creator<BoomListModel> CREATOR = new Creator<BoomListModel>() {
        @Override
        public BoomListModel createFromParcel(Parcel source) {
            return new BoomListModel(source);
        }

        @Override
        public BoomListModel[] newArray(int size) {
            return new BoomListModel[size];
        }
    };
}
