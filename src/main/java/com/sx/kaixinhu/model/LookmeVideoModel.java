package com.sx.kaixinhu.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorbera.user.model.CameraVOListModel;

/**
 * 看护列表里的一行：摄像头（服务器字段同 CameraVOListModel），或只有标题的分组行。
 * _itemType / _titleName 只在本地使用：1 标题行，2 摄像头行。
 * 回看页面按 CameraVOListModel 读 Intent 里的它，所以继承 CameraVOListModel。
 */
public class LookmeVideoModel extends CameraVOListModel {

    public static final int ITEM_TYPE_TITLE = 1;
    public static final int ITEM_TYPE_VIDEO = 2;

    private int _itemType;
    private String _titleName;

    public LookmeVideoModel() {
    }

    public int get_itemType() {
        return _itemType;
    }

    public void set_itemType(int _itemType) {
        this._itemType = _itemType;
    }

    public String get_titleName() {
        return _titleName;
    }

    public void set_titleName(String _titleName) {
        this._titleName = _titleName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this._itemType);
        dest.writeString(this._titleName);
    }

    protected LookmeVideoModel(Parcel in) {
        super(in);
        this._itemType = in.readInt();
        this._titleName = in.readString();
    }

    public static final Parcelable.Creator<LookmeVideoModel> CREATOR = new Parcelable.Creator<LookmeVideoModel>() {
        @Override
        public LookmeVideoModel createFromParcel(Parcel source) {
            return new LookmeVideoModel(source);
        }

        @Override
        public LookmeVideoModel[] newArray(int size) {
            return new LookmeVideoModel[size];
        }
    };
}
