/*
 * Tree node that holds a children list of its own type plus lists of CategoriesModel and
 * CameraVOListModel. It is Parcelable, so a whole subtree can be passed in one Parcel.
 * writeToParcel writes ten values and recurses into each child through writeTypedList.
 * readFromParcel and the Parcel constructor read them back in the same order, using each element
 * type's CREATOR. selectThird is UI selection state that travels with the node.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChildrenModel implements Parcelable {

    private long id;
    private long level;
    private long parentId;
    private String parentName;
    private String name;
    private long sort;
    private List<ChildrenModel> children;
    private List<CategoriesModel> categories;
    private List<CameraVOListModel> cameraVOList;
    /**
     * Defaults to 0 and is parcelled, so the chosen entry survives being passed through a Parcel.
     */
    private int selectThird = 0; // 二级联动展示栏选中的条目

    @Override
    public int describeContents() {
        return 0;
    }

    public int getSelectThird() {
        return selectThird;
    }

    public void setSelectThird(int selectThird) {
        this.selectThird = selectThird;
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

    /**
     * 自定义构造函数
     */
    public ChildrenModel(long id, String name, List<CameraVOListModel> cameraVOList) {
        // Sets only id, name and cameraVOList; level, parentId and sort stay 0, and parentName,
        // children and categories stay null. This is the only public constructor, so there is no
        // no-arg way to create a node.
        this.id = id;
        this.name = name;
        this.cameraVOList = cameraVOList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.level);
        dest.writeLong(this.parentId);
        dest.writeString(this.parentName);
        dest.writeString(this.name);
        dest.writeLong(this.sort);
        // writeTypedList writes a length and then each element's own writeToParcel, so children
        // recurse down the subtree. A null list is written as -1 and comes back as null rather
        // than as an empty list.
        dest.writeTypedList(this.children);
        dest.writeTypedList(this.categories);
        dest.writeTypedList(this.cameraVOList);
        dest.writeInt(this.selectThird);
    }

    public void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.level = source.readLong();
        this.parentId = source.readLong();
        this.parentName = source.readString();
        this.name = source.readString();
        this.sort = source.readLong();
        // ChildrenModel.CREATOR is used for children because the elements are nodes of this same
        // class; the three CREATOR arguments must match the element types written in
        // writeToParcel.
        this.children = source.createTypedArrayList(ChildrenModel.CREATOR);
        this.categories = source.createTypedArrayList(CategoriesModel.CREATOR);
        this.cameraVOList = source.createTypedArrayList(CameraVOListModel.CREATOR);
        this.selectThird = source.readInt();
    }

    /**
     * Same read sequence as readFromParcel, and CREATOR calls this constructor, so a change to the
     * field order must be made here, in readFromParcel and in writeToParcel together.
     */
    protected ChildrenModel(Parcel in) {
        this.id = in.readLong();
        this.level = in.readLong();
        this.parentId = in.readLong();
        this.parentName = in.readString();
        this.name = in.readString();
        this.sort = in.readLong();
        this.children = in.createTypedArrayList(ChildrenModel.CREATOR);
        this.categories = in.createTypedArrayList(CategoriesModel.CREATOR);
        this.cameraVOList = in.createTypedArrayList(CameraVOListModel.CREATOR);
        this.selectThird = in.readInt();
    }

    public static final Creator<ChildrenModel> CREATOR = new Creator<ChildrenModel>() {
        @Override
        public ChildrenModel createFromParcel(Parcel source) {
            return new ChildrenModel(source);
        }

        @Override
        public ChildrenModel[] newArray(int size) {
            return new ChildrenModel[size];
        }
    };
}
