/*
 * Represents one survey entry that can be passed between Android components through a Parcel. It
 * carries ids, names, time strings, status and answer codes, plus a nested list of
 * QuestionnaireListModel items. writeToParcel, the Parcel constructor and readFromParcel all use
 * one fixed field order, and CREATOR rebuilds objects through the protected constructor.
 * readFromParcel repeats the constructor's reads so an existing instance can be refilled, and a
 * field added to one of the three must go at the same position in the other two, or every later
 * value shifts.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Description:满意度调查
 */

public class SurveyModel implements Parcelable {

    /**
     * ckId and id are longs that default to 0, while userId is a String, so the ids are not all of
     * one type.
     */
    private long ckId;
    private long id;
    private String name;
    private String publishTime;
    /**
     * status, fromType and isAnswer are int codes whose meanings are not defined here; each
     * defaults to 0.
     */
    private int status;
    private String userId;
    private String ckName;
    private int fromType;
    private int isAnswer;
    private String deadline;
    private String upTime;
    private String eduName;

    public long getCkId() {
        return ckId;
    }

    public void setCkId(long ckId) {
        this.ckId = ckId;
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCkName() {
        return ckName;
    }

    public void setCkName(String ckName) {
        this.ckName = ckName;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public String getUpTime() {
        return upTime;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public List<QuestionnaireListModel> getSurveySatisfactionVOList() {
        return surveySatisfactionVOList;
    }

    public void setSurveySatisfactionVOList(List<QuestionnaireListModel> surveySatisfactionVOList) {
        this.surveySatisfactionVOList = surveySatisfactionVOList;
    }

    public String getEduName() {
        return eduName;
    }

    public void setEduName(String eduName) {
        this.eduName = eduName;
    }

    /**
     * Declared after the accessors but written last in the Parcel. Declaration order has no effect
     * on the Parcel layout; only the write and read order does.
     */
    private List<QuestionnaireListModel> surveySatisfactionVOList;

    public SurveyModel() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order differs from declaration order: ckName and eduName come right after id. Both
        // readers follow this sequence, not the field list.
        dest.writeLong(this.ckId);
        dest.writeLong(this.id);
        dest.writeString(this.ckName);
        dest.writeString(this.eduName);
        dest.writeInt(this.fromType);
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.publishTime);
        dest.writeInt(this.status);
        dest.writeInt(this.isAnswer);
        dest.writeString(this.upTime);
        dest.writeString(this.deadline);
        // writeTypedList writes the list size, or -1 for a null list, followed by each element, so
        // createTypedArrayList on the read side turns -1 back into null.
        dest.writeTypedList(this.surveySatisfactionVOList);
    }

    public void readFromParcel(Parcel source) {
        this.ckId = source.readLong();
        this.id = source.readLong();
        this.ckName = source.readString();
        this.eduName = source.readString();
        this.fromType = source.readInt();
        this.userId = source.readString();
        this.name = source.readString();
        this.publishTime = source.readString();
        this.status = source.readInt();
        this.isAnswer = source.readInt();
        this.upTime = source.readString();
        this.deadline = source.readString();
        // Relies on QuestionnaireListModel.CREATOR, so that class must be Parcelable for the
        // nested list to round-trip.
        this.surveySatisfactionVOList = source.createTypedArrayList(QuestionnaireListModel.CREATOR);
    }

    protected SurveyModel(Parcel in) {
        this.ckId = in.readLong();
        this.id = in.readLong();
        this.ckName = in.readString();
        this.eduName = in.readString();
        this.fromType = in.readInt();
        this.userId = in.readString();
        this.name = in.readString();
        this.publishTime = in.readString();
        this.status = in.readInt();
        this.isAnswer = in.readInt();
        this.upTime = in.readString();
        this.deadline = in.readString();
        this.surveySatisfactionVOList = in.createTypedArrayList(QuestionnaireListModel.CREATOR);
    }

    /**
     * Android looks up this static CREATOR when unparcelling. newArray only allocates the array
     * and leaves every slot null.
     */
    public static final Creator<SurveyModel> CREATOR = new Creator<SurveyModel>() {
        @Override
        public SurveyModel createFromParcel(Parcel source) {
            return new SurveyModel(source);
        }

        @Override
        public SurveyModel[] newArray(int size) {
            return new SurveyModel[size];
        }
    };
}
