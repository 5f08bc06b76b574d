/*
 * Holds a record that names its parent by parentId and parentName, has level and sort numbers, and
 * carries lists of children, categories and camera entries. It is Parcelable. writeToParcel fixes
 * a field order that both the Parcel constructor and readFromParcel repeat. The constructor builds
 * a new instance, while readFromParcel overwrites an existing one in place.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OpenKitchenModel implements Parcelable {

    /**
     * These are primitive longs, so an unset value cannot be told from 0 and is written as 0.
     */
    private long id;
    private long level;
    private long parentId;
    private String parentName;
    private String name;
    private long sort;
    private List<ChildrenModel> children;
    private List<CategoriesModel> categories;
    private List<CameraVOListModel> cameraVOList;

    public List<ChildrenModel> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenModel> children) {
        this.children = children;
    }

    public List<CategoriesModel> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoriesModel> categories) {
        this.categories = categories;
    }

    public List<CameraVOListModel> getCameraVOList() {
        return cameraVOList;
    }

    public void setCameraVOList(List<CameraVOListModel> cameraVOList) {
        this.cameraVOList = cameraVOList;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLevel() {
        return level;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSort() {
        return sort;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three longs, both strings, sort, and then the three lists, in that order; each
     * list element writes itself through its own Parcelable code.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.level);
        dest.writeLong(this.parentId);
        dest.writeString(this.parentName);
        dest.writeString(this.name);
        dest.writeLong(this.sort);
        dest.writeTypedList(this.children);
        dest.writeTypedList(this.categories);
        dest.writeTypedList(this.cameraVOList);
    }

    /**
     * Refills this instance from a Parcel in write order. It replaces the three lists with new
     * ones instead of merging, and a list written as null comes back null.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.level = source.readLong();
        this.parentId = source.readLong();
        this.parentName = source.readString();
        this.name = source.readString();
        this.sort = source.readLong();
        this.children = source.createTypedArrayList(ChildrenModel.CREATOR);
        this.categories = source.createTypedArrayList(CategoriesModel.CREATOR);
        this.cameraVOList = source.createTypedArrayList(CameraVOListModel.CREATOR);
    }

    /**
     * Lets an instance be built empty and then filled by setters or readFromParcel.
     */
    public OpenKitchenModel() {
    }

    /**
     * Uses the same read sequence as readFromParcel; both must change together with writeToParcel.
     */
    protected OpenKitchenModel(Parcel in) {
        this.id = in.readLong();
        this.level = in.readLong();
        this.parentId = in.readLong();
        this.parentName = in.readString();
        this.name = in.readString();
        this.sort = in.readLong();
        this.children = in.createTypedArrayList(ChildrenModel.CREATOR);
        this.categories = in.createTypedArrayList(CategoriesModel.CREATOR);
        this.cameraVOList = in.createTypedArrayList(CameraVOListModel.CREATOR);
    }

    /**
     * createFromParcel goes through the protected constructor, not through readFromParcel.
     */
    public static final Parcelable.Creator<OpenKitchenModel> CREATOR = new Parcelable.Creator<OpenKitchenModel>() {
        @Override
        public OpenKitchenModel createFromParcel(Parcel source) {
            return new OpenKitchenModel(source);
        }

        @Override
        public OpenKitchenModel[] newArray(int size) {
            return new OpenKitchenModel[size];
        }
    };
}
