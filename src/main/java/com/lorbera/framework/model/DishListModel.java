/*
 * Carries one dish across Android Parcels: its codes, names, image URL, meal type, mode, weights,
 * rates, cost and display flag, plus its list of BoomListModel records. writeToParcel writes the
 * fields in declaration order and then the list with writeTypedList. The protected constructor
 * used by CREATOR and readFromParcel read them in the same order and rebuild the list with
 * BoomListModel.CREATOR. Each BoomListModel writes its own ingredient list, so parcelling a dish
 * carries three nested levels of data. A change to the layout of any inner class also changes this
 * one's bytes.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DishListModel implements Parcelable {
    // 菜品id
    private long id;
    // ckid
    private long ckId;
    // 菜品编码
    private String identificationCode;
    // 菜品名字
    private String name;
    // 菜品简称
    private String abbreviation;
    // 菜品介绍
    private String introduction;
    // 菜品图片
    private String imageUrl;
    // 餐别：0-全部 1-早餐 2-午餐 5-晚餐 9-夜宵
    private int mealTypes;
    // 餐别名称
    private String mealTypesName;
    // 模式：1-菜品模式 2-半品模式
    private int type;
    // 产出重量
    private String outputWeight;
    // 产出重量单位
    private String outputWeightUnit;
    // 热加工流转损耗率
    private double hotworkingAttritionRate;
    // 含量
    private double content;
    // 含量单位
    private String unit;
    // 是否展示：0-不展示 1-展示 2- 展览
    private int ifShow;
    // 成本
    private long cost;
    // 菜品模式id
    private long modelId;
    // 创建时间
    private String createdTime;
    // 商品爆数列表
    private List<BoomListModel> boomList;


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

    public String getIdentificationCode() {
        return identificationCode;
    }

    public void setIdentificationCode(String identificationCode) {
        this.identificationCode = identificationCode;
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

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns a single int code. The model does no lookup between it and mealTypesName, so nothing
     * here keeps the two in step.
     */
    public int getMealTypes() {
        return mealTypes;
    }

    public void setMealTypes(int mealTypes) {
        this.mealTypes = mealTypes;
    }

    public String getMealTypesName() {
        return mealTypesName;
    }

    public void setMealTypesName(String mealTypesName) {
        this.mealTypesName = mealTypesName;
    }

    /**
     * Returns the raw mode code; no check keeps it to the two values listed at the field.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * This weight is a String here, while BoomListModel keeps a double, and it is parcelled with
     * writeString and readString. Changing its type means changing the write and both reads.
     */
    public String getOutputWeight() {
        return outputWeight;
    }

    public void setOutputWeight(String outputWeight) {
        this.outputWeight = outputWeight;
    }

    public String getOutputWeightUnit() {
        return outputWeightUnit;
    }

    public void setOutputWeightUnit(String outputWeightUnit) {
        this.outputWeightUnit = outputWeightUnit;
    }

    public double getHotworkingAttritionRate() {
        return hotworkingAttritionRate;
    }

    public void setHotworkingAttritionRate(double hotworkingAttritionRate) {
        this.hotworkingAttritionRate = hotworkingAttritionRate;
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

    /**
     * Returns the raw display code; nothing here limits it to 0, 1 or 2.
     */
    public int getIfShow() {
        return ifShow;
    }

    public void setIfShow(int ifShow) {
        this.ifShow = ifShow;
    }

    public long getCost() {
        return cost;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public long getModelId() {
        return modelId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public List<BoomListModel> getBoomList() {
        return boomList;
    }

    public void setBoomList(List<BoomListModel> boomList) {
        this.boomList = boomList;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes one value per field in declaration order, ending with the list. A new field must be
     * written and read at the same spot in all three methods, or every later read shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.ckId);
        dest.writeString(this.identificationCode);
        dest.writeString(this.name);
        dest.writeString(this.abbreviation);
        dest.writeString(this.introduction);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.mealTypes);
        dest.writeString(this.mealTypesName);
        dest.writeInt(this.type);
        dest.writeString(this.outputWeight);
        dest.writeString(this.outputWeightUnit);
        dest.writeDouble(this.hotworkingAttritionRate);
        dest.writeDouble(this.content);
        dest.writeString(this.unit);
        dest.writeInt(this.ifShow);
        dest.writeLong(this.cost);
        dest.writeLong(this.modelId);
        dest.writeString(this.createdTime);
        // writeTypedList calls each BoomListModel's writeToParcel in turn without writing class
        // names. A null list is written as a marker that createTypedArrayList turns back into
        // null.
        dest.writeTypedList(this.boomList);
    }

    /**
     * Refills this instance from the Parcel's current position, mirroring the protected
     * constructor field for field, for code that already holds an object.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.ckId = source.readLong();
        this.identificationCode = source.readString();
        this.name = source.readString();
        this.abbreviation = source.readString();
        this.introduction = source.readString();
        this.imageUrl = source.readString();
        this.mealTypes = source.readInt();
        this.mealTypesName = source.readString();
        this.type = source.readInt();
        this.outputWeight = source.readString();
        this.outputWeightUnit = source.readString();
        this.hotworkingAttritionRate = source.readDouble();
        this.content = source.readDouble();
        this.unit = source.readString();
        this.ifShow = source.readInt();
        this.cost = source.readLong();
        this.modelId = source.readLong();
        this.createdTime = source.readString();
        // createTypedArrayList needs the element CREATOR because the typed list stored no class
        // names. For a list of two records, it reads the count 2 and builds two records through
        // BoomListModel.CREATOR.
        this.boomList = source.createTypedArrayList(BoomListModel.CREATOR);
    }

    /**
     * Leaves the numeric fields at zero and the strings and boomList at null.
     */
    public DishListModel() {
    }

    /**
     * Called through CREATOR; it reads the same sequence as readFromParcel.
     */
    protected DishListModel(Parcel in) {
        this.id = in.readLong();
        this.ckId = in.readLong();
        this.identificationCode = in.readString();
        this.name = in.readString();
        this.abbreviation = in.readString();
        this.introduction = in.readString();
        this.imageUrl = in.readString();
        this.mealTypes = in.readInt();
        this.mealTypesName = in.readString();
        this.type = in.readInt();
        this.outputWeight = in.readString();
        this.outputWeightUnit = in.readString();
        this.hotworkingAttritionRate = in.readDouble();
        this.content = in.readDouble();
        this.unit = in.readString();
        this.ifShow = in.readInt();
        this.cost = in.readLong();
        this.modelId = in.readLong();
        this.createdTime = in.readString();
        this.boomList = in.createTypedArrayList(BoomListModel.CREATOR);
    }

    /**
     * Must stay public, static and named CREATOR so Android can unparcel DishListModel values.
     */
    public static final Creator<DishListModel> CREATOR = new Creator<DishListModel>() {
        @Override
        public DishListModel createFromParcel(Parcel source) {
            return new DishListModel(source);
        }

        @Override
        public DishListModel[] newArray(int size) {
            return new DishListModel[size];
        }
    };
}
