/*
 * Represents one survey topic with its text, id, parentId, sort position and int flags. It owns a
 * list of SurveyQuestionOptionsListModel options and one SurveyUserAnswerVOModel answer, and it is
 * Parcelable, so the whole tree can travel in a single Parcel. writeToParcel writes the scalar
 * fields first, then the option list through writeTypedList and the answer through
 * writeParcelable. The Parcel constructor and readFromParcel read them back in the same order,
 * using the option type's CREATOR and the answer type's class loader.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SurveyQuestionTopicDTOListModel implements Parcelable {

    private long id;
    private String content;
    /**
     * isMultiple, isTitle and ifCustomized are int flags rather than booleans; they default to 0
     * and are written as ints.
     */
    private int isMultiple;
    private int isTitle;
    private long parentId;
    private int sort;
    private int ifCustomized;
    private String customizedText;

    /**
     * Both nested objects default to null, and the write and read paths keep null as null for
     * each.
     */
    private List<SurveyQuestionOptionsListModel> surveyQuestionOptionsList;

    private SurveyUserAnswerVOModel surveyUserAnswerVO;


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIsMultiple() {
        return isMultiple;
    }

    public void setIsMultiple(int isMultiple) {
        this.isMultiple = isMultiple;
    }

    public int getIsTitle() {
        return isTitle;
    }

    public void setIsTitle(int isTitle) {
        this.isTitle = isTitle;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getIfCustomized() {
        return ifCustomized;
    }

    public void setIfCustomized(int ifCustomized) {
        this.ifCustomized = ifCustomized;
    }

    public List<SurveyQuestionOptionsListModel> getSurveyQuestionOptionsList() {
        return surveyQuestionOptionsList;
    }

    public void setSurveyQuestionOptionsList(List<SurveyQuestionOptionsListModel> surveyQuestionOptionsList) {
        this.surveyQuestionOptionsList = surveyQuestionOptionsList;
    }

    public SurveyUserAnswerVOModel getSurveyUserAnswerVO() {
        return surveyUserAnswerVO;
    }

    public void setSurveyUserAnswerVO(SurveyUserAnswerVOModel surveyUserAnswerVO) {
        this.surveyUserAnswerVO = surveyUserAnswerVO;
    }

    public String getCustomizedText() {
        return customizedText;
    }

    public void setCustomizedText(String customizedText) {
        this.customizedText = customizedText;
    }

    public SurveyQuestionTopicDTOListModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeLong(this.id);
        dest.writeInt(this.isMultiple);
        // ifCustomized and customizedText are written between isMultiple and isTitle, out of
        // declaration order. Both readers follow this same sequence, so moving either pair in one
        // method alone misreads every later field.
        dest.writeInt(this.ifCustomized);
        dest.writeString(this.customizedText);
        dest.writeInt(this.isTitle);
        dest.writeLong(this.parentId);
        dest.writeInt(this.sort);
        dest.writeTypedList(this.surveyQuestionOptionsList);
        // writeParcelable records the object's class name before its fields, or a null marker when
        // the answer is null, so the reader must be able to resolve SurveyUserAnswerVOModel by
        // name.
        dest.writeParcelable(this.surveyUserAnswerVO, flags);
    }

    public void readFromParcel(Parcel source) {
        this.content = source.readString();
        this.id = source.readLong();
        this.isMultiple = source.readInt();
        this.ifCustomized = source.readInt();
        this.customizedText = source.readString();
        this.isTitle = source.readInt();
        this.parentId = source.readLong();
        this.sort = source.readInt();
        this.surveyQuestionOptionsList = source.createTypedArrayList(SurveyQuestionOptionsListModel.CREATOR);
        // Passing SurveyUserAnswerVOModel's own class loader lets readParcelable find the class
        // named by writeParcelable. A null marker comes back as null.
        this.surveyUserAnswerVO = source.readParcelable(SurveyUserAnswerVOModel.class.getClassLoader());
    }

    protected SurveyQuestionTopicDTOListModel(Parcel in) {
        this.content = in.readString();
        this.id = in.readLong();
        this.isMultiple = in.readInt();
        this.ifCustomized = in.readInt();
        this.customizedText = in.readString();
        this.isTitle = in.readInt();
        this.parentId = in.readLong();
        this.sort = in.readInt();
        this.surveyQuestionOptionsList = in.createTypedArrayList(SurveyQuestionOptionsListModel.CREATOR);
        this.surveyUserAnswerVO = in.readParcelable(SurveyUserAnswerVOModel.class.getClassLoader());
    }

    /**
     * createFromParcel delegates to the protected constructor, so that constructor is the single
     * read path for parcelled topics.
     */
    public static final Creator<SurveyQuestionTopicDTOListModel> CREATOR = new Creator<SurveyQuestionTopicDTOListModel>() {
        @Override
        public SurveyQuestionTopicDTOListModel createFromParcel(Parcel source) {
            return new SurveyQuestionTopicDTOListModel(source);
        }

        @Override
        public SurveyQuestionTopicDTOListModel[] newArray(int size) {
            return new SurveyQuestionTopicDTOListModel[size];
        }
    };
}
