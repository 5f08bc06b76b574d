/*
 * Holds one feedback entry: ids for the entry, ck and user, contact details, a type code with its
 * text, the message content, an image-URL string, a state code, the reply details, an approval
 * string, and a food-safety type code with its text. It can be flattened into an Android Parcel
 * and rebuilt from one. The values travel in one fixed order that writeToParcel, readFromParcel
 * and the Parcel constructor all repeat, and that order must be kept identical in all three.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedBackModel implements Parcelable {
    /**
     * ifApprove is held as a String rather than a boolean and is passed through unchanged. Any
     * meaning is left to the code that reads it.
     */
    public String getIfApprove() {
        return ifApprove;
    }

    public void setIfApprove(String ifApprove) {
        this.ifApprove = ifApprove;
    }

    /**
     * The long fields start at 0 and the String fields at null until a setter or a parcel read
     * fills them.
     */
    private long id;
    private long ckId;
    private long userId;
    private String userPhone;
    private String customerInformation;
    private String contactInformation;
    /**
     * Each numeric code has a paired text field: type with typeValue, and foodSafetyType with
     * foodSafetyTypeValue. No code derives the text from the number, so each pair must be set
     * together.
     */
    private long type;
    private String typeValue;
    private String content;
    /**
     * imageUrls is a single string. This class never splits or joins it, whatever form callers use
     * for several images.
     */
    private String imageUrls;
    private long state;
    private String createdOn;
    private String replyInformation;
    private long replyBy;
    private String replyTime;
    private String ifApprove;


    private int foodSafetyType;
    private String foodSafetyTypeValue;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCkId() {
        return ckId;
    }

    public void setCkId(long ckId) {
        this.ckId = ckId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    /**
     * The accessors list contactInformation before customerInformation, but the parcel order puts
     * customerInformation first. Both are strings, so swapping them in only one parcel method
     * would silently exchange the two values without any error.
     */
    public String getContactInformation() {
        return contactInformation;
    }

    public void setContactInformation(String contactInformation) {
        this.contactInformation = contactInformation;
    }

    public String getCustomerInformation() {
        return customerInformation;
    }

    public void setCustomerInformation(String customerInformation) {
        this.customerInformation = customerInformation;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public long getState() {
        return state;
    }

    public void setState(long state) {
        this.state = state;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getReplyInformation() {
        return replyInformation;
    }

    public void setReplyInformation(String replyInformation) {
        this.replyInformation = replyInformation;
    }

    public long getReplyBy() {
        return replyBy;
    }

    public void setReplyBy(long replyBy) {
        this.replyBy = replyBy;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public int getFoodSafetyType() {
        return foodSafetyType;
    }

    public void setFoodSafetyType(int foodSafetyType) {
        this.foodSafetyType = foodSafetyType;
    }

    public String getFoodSafetyTypeValue() {
        return foodSafetyTypeValue;
    }

    public void setFoodSafetyTypeValue(String foodSafetyTypeValue) {
        this.foodSafetyTypeValue = foodSafetyTypeValue;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened form contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fixed record layout of 18 values, read back by position in this same order.
        dest.writeLong(this.id);
        dest.writeLong(this.ckId);
        dest.writeLong(this.userId);
        dest.writeString(this.userPhone);
        dest.writeString(this.customerInformation);
        dest.writeString(this.contactInformation);
        // type is written with writeLong while foodSafetyType further down uses writeInt. The
        // matching read must use the same width, or every field after it shifts.
        dest.writeLong(this.type);
        dest.writeString(this.typeValue);
        dest.writeString(this.content);
        dest.writeString(this.imageUrls);
        dest.writeLong(this.state);
        dest.writeString(this.createdOn);
        dest.writeString(this.replyInformation);
        dest.writeLong(this.replyBy);
        dest.writeString(this.replyTime);
        // ifApprove sits between replyTime and foodSafetyType. A new field inserted anywhere must
        // go at the same spot in all three parcel methods.
        dest.writeString(this.ifApprove);
        dest.writeInt(this.foodSafetyType);
        dest.writeString(this.foodSafetyTypeValue);
    }

    /**
     * Refills an existing instance from the Parcel's current position with the same sequence the
     * Parcel constructor uses. It is not part of the Parcelable contract and is only reached by
     * direct calls.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.ckId = source.readLong();
        this.userId = source.readLong();
        this.userPhone = source.readString();
        this.customerInformation = source.readString();
        this.contactInformation = source.readString();
        this.type = source.readLong();
        this.typeValue = source.readString();
        this.content = source.readString();
        this.imageUrls = source.readString();
        this.state = source.readLong();
        this.createdOn = source.readString();
        this.replyInformation = source.readString();
        this.replyBy = source.readLong();
        this.replyTime = source.readString();
        this.ifApprove = source.readString();
        this.foodSafetyType = source.readInt();
        this.foodSafetyTypeValue = source.readString();
    }

    public FeedBackModel() {
    }

    /**
     * Used only by CREATOR to build a fresh instance from a record written by writeToParcel.
     */
    protected FeedBackModel(Parcel in) {
        this.id = in.readLong();
        this.ckId = in.readLong();
        this.userId = in.readLong();
        this.userPhone = in.readString();
        this.customerInformation = in.readString();
        this.contactInformation = in.readString();
        this.type = in.readLong();
        this.typeValue = in.readString();
        this.content = in.readString();
        this.imageUrls = in.readString();
        this.state = in.readLong();
        this.createdOn = in.readString();
        this.replyInformation = in.readString();
        this.replyBy = in.readLong();
        this.replyTime = in.readString();
        this.ifApprove = in.readString();
        this.foodSafetyType = in.readInt();
        this.foodSafetyTypeValue = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to unparcel FeedBackModel, for
     * example when reading it back from Intent extras.
     */
    public static final Creator<FeedBackModel> CREATOR = new Creator<FeedBackModel>() {
        @Override
        public FeedBackModel createFromParcel(Parcel source) {
            return new FeedBackModel(source);
        }

        @Override
        public FeedBackModel[] newArray(int size) {
            // Creates an array of the given size whose slots are all null.
            return new FeedBackModel[size];
        }
    };
}
