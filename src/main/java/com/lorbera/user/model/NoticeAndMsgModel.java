/*
 * Holds one notice or message record, with nullable counters, picture and attachment lists and
 * routing strings, and flattens it to and from an Android Parcel. The CREATOR rebuilds an instance
 * through the Parcel constructor. That constructor must read fields in exactly the order
 * writeToParcel writes them, because a Parcel carries no field names. Three Integer fields are
 * preceded by a presence byte so that null survives the trip. params_map, businessType and
 * relevance have accessors but are neither written nor read, so an instance rebuilt from a Parcel
 * has them null.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

public class NoticeAndMsgModel implements Parcelable {

    public static final String ACTION_TYPE_PAGE_USUAL = "page_usual";
    public static final String ACTION_TYPE_HEADLINE_WITH_VIDEO = "headline_with_video";
    public static final String ACTION_TYPE_HEADLINE_NO_VIDEO = "headline_no_video";
    public static final String ACTION_TYPE_HEADLINE_COMMENT = "headline_to_comment";
    public static final String ACTION_TYPE_HOMEWORK = "parent_homework_home";
    public static final String ACTION_TYPE_PARENT_SCORE = "parent_score";
    public static final String ACTION_TYPE_MICRO_LESSON = "micro_student_push";
    public static final String ACTION_TYPE_CLOCKING = "parent_clocking";
    public static final String ACTION_TYPE_PARENT_PAYMENT = "parent_payment";
    public final static String ACTION_TYPE_MICRO_LECTURE_DETAIL = "micro_lecture_detail";
    public final static String ACTION_TYPE_MICRO_PREVIEW_DETAIL = "micro_preview_detail";
    public final static String ACTION_TYPE_MICRO_DYNAMIC_DETAIL = "micro_dynamic_detail";
    public final static String ACTION_TYPE_PARENT_RECEIVE_VACATE = "parent_receive_vacate";
    public final static String ACTION_TYPE_GROWTH = "type_growth";
    public final static String ACTION_TYPE_DEPOSIT_REFUND_NOTIFY = "deposit_refund_notify";//押金退款通知

    public static final int FROM_TYPE_OFFICE = 1;
    public static final int FROM_TYPE_TEACHER = 2;
    public static final int FROM_TYPE_LEADER = 3;
    public static final int FROM_TYPE_SYSTEM = 4;


    /**
     * These are int codes 1 and 2, which overlap with FROM_TYPE_OFFICE and FROM_TYPE_TEACHER, so a
     * bare value does not tell which group it came from.
     */
    public static final int FROM_MSG_LIST = 1;
    public static final int FROM_PUSH = 2;


    private String id;
    private String content;
    private String createdOn;
    /**
     * This is a wrapper rather than an int, so absence can be told apart from 0; the Parcel code
     * keeps that difference with a flag byte.
     */
    private Integer if_read;
    private List<String> picture;
    private Integer from_type;
    private String title;
    private String imageUrl;
    private String nickName;
    private String roleInfo;
    private Integer ifFile;
    private List<NoticeFileModel> file;
    private String type_key;
    private String student_id;
    private String officeInfo;
    private String url;
    /**
     * This field is not part of the Parcel format, so it is lost when the object is parceled and
     * restored.
     */
    private Map<String, String> params_map;
    private String action;
    private Integer businessType;
    private String relevance;

    /**
     * Android finds this static field by name when unparceling; newArray only allocates an array
     * of nulls.
     */
    public static final Creator<NoticeAndMsgModel> CREATOR = new Creator<NoticeAndMsgModel>() {
        @Override
        public NoticeAndMsgModel createFromParcel(Parcel in) {
            return new NoticeAndMsgModel(in);
        }

        @Override
        public NoticeAndMsgModel[] newArray(int size) {
            return new NoticeAndMsgModel[size];
        }
    };

    /**
     * Reads in the same sequence writeToParcel writes: id, content, createdOn, if_read, picture,
     * from_type, title, nickName, roleInfo, ifFile, file, type_key, student_id, officeInfo, url,
     * imageUrl, action. Adding or moving a field on one side only shifts every later read. Since
     * this is the only declared constructor, the class has no no-argument constructor.
     */
    protected NoticeAndMsgModel(Parcel in) {
        id = in.readString();
        content = in.readString();
        createdOn = in.readString();
        // A flag byte of 0 means the writer had null and no int follows; otherwise an int follows.
        // For example, if_read of 1 arrives as byte 1 then int 1, while null arrives as byte 0
        // alone.
        if (in.readByte() == 0) {
            if_read = null;
        } else {
            if_read = in.readInt();
        }
        // Gives null if a null list was written, otherwise a new list.
        picture = in.createStringArrayList();
        if (in.readByte() == 0) {
            from_type = null;
        } else {
            from_type = in.readInt();
        }
        title = in.readString();
        nickName = in.readString();
        roleInfo = in.readString();
        if (in.readByte() == 0) {
            ifFile = null;
        } else {
            ifFile = in.readInt();
        }
        // Each attachment is rebuilt through NoticeFileModel.CREATOR; a list written as null reads
        // back as null.
        file = in.createTypedArrayList(NoticeFileModel.CREATOR);
        type_key = in.readString();
        student_id = in.readString();
        officeInfo = in.readString();
        url = in.readString();
        // imageUrl comes after url here to match the write order, not the field declaration order.
        imageUrl = in.readString();
        action = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes in this method is the wire format that the Parcel constructor reads
        // back.
        dest.writeString(id);
        dest.writeString(content);
        dest.writeString(createdOn);
        // Writes byte 0 for null, or byte 1 followed by the unboxed int; unboxing without the
        // check would throw a NullPointerException on null.
        if (if_read == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(if_read);
        }
        dest.writeStringList(picture);
        if (from_type == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(from_type);
        }
        dest.writeString(title);
        dest.writeString(nickName);
        dest.writeString(roleInfo);
        if (ifFile == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(ifFile);
        }
        // Each NoticeFileModel writes itself; a null list is marked so it reads back as null.
        dest.writeTypedList(file);
        dest.writeString(type_key);
        dest.writeString(student_id);
        dest.writeString(officeInfo);
        dest.writeString(url);
        dest.writeString(imageUrl);
        dest.writeString(action);
    }

    /**
     * Returning 0 means the flattened data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public Integer getIf_read() {
        return if_read;
    }

    public void setIf_read(Integer if_read) {
        this.if_read = if_read;
    }

    /**
     * Returns the held list itself, so edits through it change this model.
     */
    public List<String> getPicture() {
        return picture;
    }

    public void setPicture(List<String> picture) {
        this.picture = picture;
    }

    public Integer getFrom_type() {
        return from_type;
    }

    public void setFrom_type(Integer from_type) {
        this.from_type = from_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(String roleInfo) {
        this.roleInfo = roleInfo;
    }

    public Integer getIfFile() {
        return ifFile;
    }

    public void setIfFile(Integer ifFile) {
        this.ifFile = ifFile;
    }

    public List<NoticeFileModel> getFile() {
        return file;
    }

    public void setFile(List<NoticeFileModel> file) {
        this.file = file;
    }

    public String getType_key() {
        return type_key;
    }

    public void setType_key(String type_key) {
        this.type_key = type_key;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getOfficeInfo() {
        return officeInfo;
    }

    public void setOfficeInfo(String officeInfo) {
        this.officeInfo = officeInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParams_map() {
        return params_map;
    }

    public void setParams_map(Map<String, String> params_map) {
        this.params_map = params_map;
    }


    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Integer getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
    }

    public String getRelevance() {
        return relevance;
    }

    public void setRelevance(String relevance) {
        this.relevance = relevance;
    }
}
