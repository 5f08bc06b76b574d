/*
 * Describes one ingredient line of a dish and makes it Parcelable: ids, content, names, units,
 * flags, a loss rate and process codes. writeToParcel writes the fields in declaration order, and
 * both the protected Parcel constructor (reached through CREATOR) and readFromParcel read them
 * back in that order. BoomListModel stores these objects in a list parcelled with writeList, which
 * finds this class's CREATOR through the class loader. This type is thus the innermost layer of
 * the DishListModel, BoomListModel and ingredient nesting.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DishIngredientsListModel implements Parcelable {
    // 原料id
    private long ingredientsId;
    // 原料子项id
    private long ingredientsChildId;
    // 原料含量(克)
    private double content;
    // 原料大类名称
    private String typeName;
    // 原料子类名称
    private String typeChildName;
    // 原材料名称
    private String ingredientsName;
    // 配料原材料名称
    private String processedIngredientName;
    // 配料用原料单位
    private String batchingUnit;
    // 是否是配餐主料：1-是主料 2-否 配餐主料
    private int ifMainWood;
    // 规格
    private String specification;
    // 规格名称
    private String specificationName;
    // 部门类型id
    private long departmentTypeId;
    // 流转损耗
    private double washAttritionRate;
    // 工序（可多选）--工序编码
    private String treatmentProcessIds;

    public long getIngredientsId() {
        return ingredientsId;
    }

    public void setIngredientsId(long ingredientsId) {
        this.ingredientsId = ingredientsId;
    }

    public long getIngredientsChildId() {
        return ingredientsChildId;
    }

    public void setIngredientsChildId(long ingredientsChildId) {
        this.ingredientsChildId = ingredientsChildId;
    }

    public double getContent() {
        return content;
    }

    public void setContent(double content) {
        this.content = content;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeChildName() {
        return typeChildName;
    }

    public void setTypeChildName(String typeChildName) {
        this.typeChildName = typeChildName;
    }

    public String getIngredientsName() {
        return ingredientsName;
    }

    public void setIngredientsName(String ingredientsName) {
        this.ingredientsName = ingredientsName;
    }

    public String getProcessedIngredientName() {
        return processedIngredientName;
    }

    public void setProcessedIngredientName(String processedIngredientName) {
        this.processedIngredientName = processedIngredientName;
    }

    public String getBatchingUnit() {
        return batchingUnit;
    }

    public void setBatchingUnit(String batchingUnit) {
        this.batchingUnit = batchingUnit;
    }

    /**
     * Returns the raw code as received; nothing here limits it to the 1 or 2 named at the field.
     */
    public int getIfMainWood() {
        return ifMainWood;
    }

    public void setIfMainWood(int ifMainWood) {
        this.ifMainWood = ifMainWood;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getSpecificationName() {
        return specificationName;
    }

    public void setSpecificationName(String specificationName) {
        this.specificationName = specificationName;
    }

    public long getDepartmentTypeId() {
        return departmentTypeId;
    }

    public void setDepartmentTypeId(long departmentTypeId) {
        this.departmentTypeId = departmentTypeId;
    }

    /**
     * The rate is stored and parcelled as a double with no range check, so the model itself does
     * not fix whether it is a fraction or a percent.
     */
    public double getWashAttritionRate() {
        return washAttritionRate;
    }

    public void setWashAttritionRate(double washAttritionRate) {
        this.washAttritionRate = washAttritionRate;
    }

    public String getTreatmentProcessIds() {
        return treatmentProcessIds;
    }

    public void setTreatmentProcessIds(String treatmentProcessIds) {
        this.treatmentProcessIds = treatmentProcessIds;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write pairs with a read of the same type and position in both readers. Doubles go
     * through writeDouble, so content and washAttritionRate come back bit for bit.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.ingredientsId);
        dest.writeLong(this.ingredientsChildId);
        dest.writeDouble(this.content);
        dest.writeString(this.typeName);
        dest.writeString(this.typeChildName);
        dest.writeString(this.ingredientsName);
        dest.writeString(this.processedIngredientName);
        dest.writeString(this.batchingUnit);
        dest.writeInt(this.ifMainWood);
        dest.writeString(this.specification);
        dest.writeString(this.specificationName);
        dest.writeLong(this.departmentTypeId);
        dest.writeDouble(this.washAttritionRate);
        dest.writeString(this.treatmentProcessIds);
    }

    /**
     * Overwrites every field of this instance from the Parcel's current position. A Parcel written
     * by another class would therefore fill the fields with misaligned values.
     */
    public void readFromParcel(Parcel source) {
        this.ingredientsId = source.readLong();
        this.ingredientsChildId = source.readLong();
        this.content = source.readDouble();
        this.typeName = source.readString();
        this.typeChildName = source.readString();
        this.ingredientsName = source.readString();
        this.processedIngredientName = source.readString();
        this.batchingUnit = source.readString();
        this.ifMainWood = source.readInt();
        this.specification = source.readString();
        this.specificationName = source.readString();
        this.departmentTypeId = source.readLong();
        this.washAttritionRate = source.readDouble();
        this.treatmentProcessIds = source.readString();
    }

    /**
     * Leaves the ids and amounts at zero and the strings at null.
     */
    public DishIngredientsListModel() {
    }

    /**
     * Called by CREATOR to build a new instance from a Parcel written by writeToParcel.
     */
    protected DishIngredientsListModel(Parcel in) {
        this.ingredientsId = in.readLong();
        this.ingredientsChildId = in.readLong();
        this.content = in.readDouble();
        this.typeName = in.readString();
        this.typeChildName = in.readString();
        this.ingredientsName = in.readString();
        this.processedIngredientName = in.readString();
        this.batchingUnit = in.readString();
        this.ifMainWood = in.readInt();
        this.specification = in.readString();
        this.specificationName = in.readString();
        this.departmentTypeId = in.readLong();
        this.washAttritionRate = in.readDouble();
        this.treatmentProcessIds = in.readString();
    }

    /**
     * Sets only the ingredient name; every other field keeps its Java default. Parcelling such an
     * object writes zeros and null strings, which read back unchanged.
     */
    public DishIngredientsListModel(String ingredientsName){
        this.ingredientsName = ingredientsName;
    }

    /**
     * BoomListModel's readList finds this field by name through reflection for each stored
     * element, so it must stay public, static and named CREATOR.
     */
    public static final Creator<DishIngredientsListModel> CREATOR = new Creator<DishIngredientsListModel>() {
        @Override
        public DishIngredientsListModel createFromParcel(Parcel source) {
            return new DishIngredientsListModel(source);
        }

        @Override
        public DishIngredientsListModel[] newArray(int size) {
            return new DishIngredientsListModel[size];
        }
    };
}
