/*
 * Parcelable attachment entry, so it can travel inside a parcelled notice.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通知附件：文件名和下载地址。随 NoticeAndMsgModel 一起写进 Parcel。
 */
public class NoticeFileModel implements Parcelable {

    private String file_name;
    private String file_path;

    public String getFile_name() {
        return file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    @Override
    public int describeContents() {
        // Zero because neither field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name is written before the path, and the Parcel constructor reads them in that same
        // order; swapping either side would silently exchange the two strings.
        dest.writeString(this.file_name);
        dest.writeString(this.file_path);
    }

    public NoticeFileModel() {
    }

    protected NoticeFileModel(Parcel in) {
        this.file_name = in.readString();
        this.file_path = in.readString();
    }

    /**
     * Lets the platform, or an enclosing Parcelable, recreate attachments from a Parcel.
     */
    public static final Creator<NoticeFileModel> CREATOR = new Creator<NoticeFileModel>() {
        @Override
        public NoticeFileModel createFromParcel(Parcel source) {
            return new NoticeFileModel(source);
        }

        @Override
        public NoticeFileModel[] newArray(int size) {
            return new NoticeFileModel[size];
        }
    };
}
