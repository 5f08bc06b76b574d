/*
 * Represents one option in the option list of SurveyQuestionTopicDTOListModel. It holds the option
 * text, the chartSort key, timestamps, a deleted code, its own id and parentId, and a select flag,
 * and it can be sent through a Parcel. writeToParcel, readFromParcel and the Parcel constructor
 * move the fields in one fixed order, and CREATOR delegates to the constructor.
 * SurveyQuestionTopicDTOListModel rebuilds its lists of options through this CREATOR.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SurveyQuestionOptionsListModel implements Parcelable {

    /**
     * chartSort and the timestamps are Strings, so any ordering on chartSort compares text unless
     * it is parsed first.
     */
    private String chartSort;
    private String content;
    private String createdOn;
    private int deleted;
    private long id;
    /**
     * parentId defaults to 0 when never set, which cannot be told apart from a real 0 id.
     */
    private long parentId;
    private String updatedOn;
    private String other;
    /**
     * select is held per option and included in the Parcel, so a selection state survives passing
     * the object between components.
     */
    private boolean select;

    public String getChartSort() {
        return chartSort;
    }

    public void setChartSort(String chartSort) {
        this.chartSort = chartSort;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public SurveyQuestionOptionsListModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chartSort);
        dest.writeString(this.content);
        dest.writeString(this.createdOn);
        dest.writeInt(this.deleted);
        dest.writeLong(this.id);
        dest.writeLong(this.parentId);
        dest.writeString(this.updatedOn);
        dest.writeString(this.other);
        // Parcel has no boolean write here, so select is written as a byte: 1 for true and 0 for
        // false. Both readers map any non-zero byte back to true.
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
    }

    public void readFromParcel(Parcel source) {
        this.chartSort = source.readString();
        this.content = source.readString();
        this.createdOn = source.readString();
        this.deleted = source.readInt();
        this.id = source.readLong();
        this.parentId = source.readLong();
        this.updatedOn = source.readString();
        this.other = source.readString();
        this.select = source.readByte() != 0;
    }

    /**
     * Mirrors writeToParcel field for field. Swapping two reads of the same type would mix values
     * silently rather than fail.
     */
    protected SurveyQuestionOptionsListModel(Parcel in) {
        this.chartSort = in.readString();
        this.content = in.readString();
        this.createdOn = in.readString();
        this.deleted = in.readInt();
        this.id = in.readLong();
        this.parentId = in.readLong();
        this.updatedOn = in.readString();
        this.other = in.readString();
        this.select = in.readByte() != 0;
    }

    /**
     * SurveyQuestionTopicDTOListModel passes this CREATOR to createTypedArrayList to rebuild its
     * option list.
     */
    public static final Creator<SurveyQuestionOptionsListModel> CREATOR = new Creator<SurveyQuestionOptionsListModel>() {
        @Override
        public SurveyQuestionOptionsListModel createFromParcel(Parcel source) {
            return new SurveyQuestionOptionsListModel(source);
        }

        @Override
        public SurveyQuestionOptionsListModel[] newArray(int size) {
            return new SurveyQuestionOptionsListModel[size];
        }
    };
}
