/*
 * Holds one user's answer to a topic. It stores the answer text, answerChar, customizedAnswer and
 * openComments, the answerer's class, org, phone and student identity, and topicId and userId. It
 * is Parcelable so it can be nested inside SurveyQuestionTopicDTOListModel. Besides the empty
 * constructor, two convenience constructors fill only answer, or only customizedAnswer and
 * topicId, and leave the rest at defaults. writeToParcel, readFromParcel and the Parcel
 * constructor share one field order, in which openComments comes after studentName rather than
 * where it is declared.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SurveyUserAnswerVOModel implements Parcelable {
    /**
     * Text fields default to null and the three ids to 0. Parcel round-trips keep null text as
     * null, because writeString and readString both handle null.
     */
    private String answer;
    private String answerChar;
    private String clazzName;
    private String customizedAnswer;
    private String openComments;
    private String orgName;
    private String phone;
    /**
     * studentId, topicId and userId are longs here, while SurveyModel keeps its userId as a
     * String.
     */
    private long studentId;
    private String studentName;
    private long topicId;
    private long userId;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswerChar() {
        return answerChar;
    }

    public void setAnswerChar(String answerChar) {
        this.answerChar = answerChar;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public String getCustomizedAnswer() {
        return customizedAnswer;
    }

    public void setCustomizedAnswer(String customizedAnswer) {
        this.customizedAnswer = customizedAnswer;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public SurveyUserAnswerVOModel() {
    }

    public String getOpenComments() {
        return openComments;
    }

    public void setOpenComments(String openComments) {
        this.openComments = openComments;
    }

    /**
     * Sets only answer. topicId, studentId and userId stay 0, so a caller that needs the topic
     * link must set it separately.
     */
    public SurveyUserAnswerVOModel(String answer) {
        this.answer = answer;
    }

    /**
     * Fills customizedAnswer and topicId together and leaves answer null. For example, new
     * SurveyUserAnswerVOModel("text", 5L) yields answer null, customizedAnswer "text" and topicId
     * 5.
     */
    public SurveyUserAnswerVOModel(String customizedAnswer, long topicId) {
        this.customizedAnswer = customizedAnswer;
        this.topicId = topicId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.answer);
        dest.writeString(this.answerChar);
        dest.writeString(this.clazzName);
        dest.writeString(this.customizedAnswer);
        dest.writeString(this.orgName);
        dest.writeString(this.phone);
        // studentId is the first long and sits between String writes, so each reader must switch
        // to readLong at exactly this point.
        dest.writeLong(this.studentId);
        dest.writeString(this.studentName);
        // openComments is written after studentName, not in declaration order. Both readers use
        // this same position, so moving it in one method alone would shift topicId and userId.
        dest.writeString(this.openComments);
        dest.writeLong(this.topicId);
        dest.writeLong(this.userId);
    }

    public void readFromParcel(Parcel source) {
        this.answer = source.readString();
        this.answerChar = source.readString();
        this.clazzName = source.readString();
        this.customizedAnswer = source.readString();
        this.orgName = source.readString();
        this.phone = source.readString();
        this.studentId = source.readLong();
        this.studentName = source.readString();
        this.openComments = source.readString();
        this.topicId = source.readLong();
        this.userId = source.readLong();
    }

    protected SurveyUserAnswerVOModel(Parcel in) {
        this.answer = in.readString();
        this.answerChar = in.readString();
        this.clazzName = in.readString();
        this.customizedAnswer = in.readString();
        this.orgName = in.readString();
        this.phone = in.readString();
        this.studentId = in.readLong();
        this.studentName = in.readString();
        this.openComments = in.readString();
        this.topicId = in.readLong();
        this.userId = in.readLong();
    }

    /**
     * readParcelable in SurveyQuestionTopicDTOListModel reaches this CREATOR after resolving the
     * class by name, and createFromParcel then runs the protected constructor.
     */
    public static final Creator<SurveyUserAnswerVOModel> CREATOR = new Creator<SurveyUserAnswerVOModel>() {
        @Override
        public SurveyUserAnswerVOModel createFromParcel(Parcel source) {
            return new SurveyUserAnswerVOModel(source);
        }

        @Override
        public SurveyUserAnswerVOModel[] newArray(int size) {
            return new SurveyUserAnswerVOModel[size];
        }
    };
}
