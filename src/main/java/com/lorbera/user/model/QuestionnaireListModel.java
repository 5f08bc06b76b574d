/*
 * Holds one questionnaire's scalar fields and its list of topic entries, and lets Android pass it
 * between components as a Parcelable. writeToParcel flattens the fields into a Parcel in a fixed
 * order, and CREATOR or readFromParcel rebuild them by reading that same order back. The field
 * sequences in writeToParcel, readFromParcel and the Parcel constructor form one shared layout, so
 * adding, removing or reordering a field means changing all three the same way.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QuestionnaireListModel implements Parcelable {

    private int awardIntegral;
    private long ckId;
    private long id;
    private long integralNumber;
    private String introduce;
    private String integealContent;
    private String name;
    private int status;
    private int allowComment;
    /**
     * May be null: writeTypedList records a null list as length -1, and createTypedArrayList turns
     * that back into null, so null survives the round trip instead of becoming empty.
     */
    private List<SurveyQuestionTopicDTOListModel> surveyQuestionTopicDTOList;
    private int type;

    public String getIntegealContent() {
        return integealContent;
    }

    public void setIntegealContent(String integealContent) {
        this.integealContent = integealContent;
    }

    public int getAwardIntegral() {
        return awardIntegral;
    }

    public void setAwardIntegral(int awardIntegral) {
        this.awardIntegral = awardIntegral;
    }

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

    public long getIntegralNumber() {
        return integralNumber;
    }

    public void setIntegralNumber(long integralNumber) {
        this.integralNumber = integralNumber;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAllowComment() {
        return allowComment;
    }

    public void setAllowComment(int allowComment) {
        this.allowComment = allowComment;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's edits change this model and what
     * it later parcels.
     */
    public List<SurveyQuestionTopicDTOListModel> getSurveyQuestionTopicDTOList() {
        return surveyQuestionTopicDTOList;
    }

    public void setSurveyQuestionTopicDTOList(List<SurveyQuestionTopicDTOListModel> surveyQuestionTopicDTOList) {
        this.surveyQuestionTopicDTOList = surveyQuestionTopicDTOList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form carries no file descriptors, and none of the fields
        // written below is one.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: an int, three longs, three strings, two ints, the list,
        // then an int. A Parcel stores values back to back with no names, so if a reader swapped
        // status and allowComment, written as 1 and 0, they would come back as 0 and 1 with no
        // error.
        dest.writeInt(this.awardIntegral);
        dest.writeLong(this.ckId);
        dest.writeLong(this.id);
        dest.writeLong(this.integralNumber);
        dest.writeString(this.introduce);
        dest.writeString(this.integealContent);
        dest.writeString(this.name);
        dest.writeInt(this.status);
        dest.writeInt(this.allowComment);
        dest.writeTypedList(this.surveyQuestionTopicDTOList);
        dest.writeInt(this.type);
    }

    /**
     * Refills an existing instance using the same read sequence as the Parcel constructor; every
     * field is overwritten, and the list is replaced rather than merged.
     */
    public void readFromParcel(Parcel source) {
        this.awardIntegral = source.readInt();
        this.ckId = source.readLong();
        this.id = source.readLong();
        this.integralNumber = source.readLong();
        this.introduce = source.readString();
        this.integealContent = source.readString();
        this.name = source.readString();
        this.status = source.readInt();
        this.allowComment = source.readInt();
        this.surveyQuestionTopicDTOList = source.createTypedArrayList(SurveyQuestionTopicDTOListModel.CREATOR);
        this.type = source.readInt();
    }

    /**
     * Ints and longs stay 0 and the strings and list stay null until a setter runs; those values
     * are also what gets parcelled.
     */
    public QuestionnaireListModel() {
    }

    protected QuestionnaireListModel(Parcel in) {
        this.awardIntegral = in.readInt();
        this.ckId = in.readLong();
        this.id = in.readLong();
        this.integralNumber = in.readLong();
        this.introduce = in.readString();
        this.integealContent = in.readString();
        this.name = in.readString();
        this.status = in.readInt();
        this.allowComment = in.readInt();
        this.surveyQuestionTopicDTOList = in.createTypedArrayList(SurveyQuestionTopicDTOListModel.CREATOR);
        this.type = in.readInt();
    }

    /**
     * Android finds this public static field by name when rebuilding instances from a Parcel;
     * newArray supplies typed arrays for such reads.
     */
    public static final Creator<QuestionnaireListModel> CREATOR = new Creator<QuestionnaireListModel>() {
        @Override
        public QuestionnaireListModel createFromParcel(Parcel source) {
            return new QuestionnaireListModel(source);
        }

        @Override
        public QuestionnaireListModel[] newArray(int size) {
            return new QuestionnaireListModel[size];
        }
    };
}
