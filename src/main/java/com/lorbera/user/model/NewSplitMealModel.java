/*
 * Holds a package type id and name together with its list of SplitMealClazzVOListModel entries,
 * and makes the group Parcelable. writeToParcel writes the two strings and then the typed list.
 * The protected Parcel constructor and readFromParcel both read them back in that same order;
 * readFromParcel refills an existing instance.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewSplitMealModel implements Parcelable {

    /**
     * packageTypeId :
     * packageTypeName :
     * splitMealClazzVOList : []
     */

    private String packageTypeId;
    private String packageTypeName;
    /**
     * Parceled with writeTypedList, so SplitMealClazzVOListModel must be Parcelable and expose the
     * CREATOR that both readers use.
     */
    private List<SplitMealClazzVOListModel> splitMealClazzVOList;

    public String getPackageTypeId() {
        return packageTypeId;
    }

    public void setPackageTypeId(String packageTypeId) {
        this.packageTypeId = packageTypeId;
    }

    public String getPackageTypeName() {
        return packageTypeName;
    }

    public void setPackageTypeName(String packageTypeName) {
        this.packageTypeName = packageTypeName;
    }

    public List<SplitMealClazzVOListModel> getSplitMealClazzVOList() {
        return splitMealClazzVOList;
    }

    public void setSplitMealClazzVOList(List<SplitMealClazzVOListModel> splitMealClazzVOList) {
        this.splitMealClazzVOList = splitMealClazzVOList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageTypeId);
        dest.writeString(this.packageTypeName);
        dest.writeTypedList(this.splitMealClazzVOList);
    }

    /**
     * Overwrites all three fields of this instance. It must be called at the start of data this
     * class wrote, since it reads in writeToParcel's order.
     */
    public void readFromParcel(Parcel source) {
        this.packageTypeId = source.readString();
        this.packageTypeName = source.readString();
        this.splitMealClazzVOList = source.createTypedArrayList(SplitMealClazzVOListModel.CREATOR);
    }

    public NewSplitMealModel() {
    }

    protected NewSplitMealModel(Parcel in) {
        this.packageTypeId = in.readString();
        this.packageTypeName = in.readString();
        this.splitMealClazzVOList = in.createTypedArrayList(SplitMealClazzVOListModel.CREATOR);
    }

    /**
     * Android finds this field by name. createFromParcel delegates to the protected constructor,
     * not to readFromParcel.
     */
    public static final Creator<NewSplitMealModel> CREATOR = new Creator<NewSplitMealModel>() {
        @Override
        public NewSplitMealModel createFromParcel(Parcel source) {
            return new NewSplitMealModel(source);
        }

        @Override
        public NewSplitMealModel[] newArray(int size) {
            return new NewSplitMealModel[size];
        }
    };

}
