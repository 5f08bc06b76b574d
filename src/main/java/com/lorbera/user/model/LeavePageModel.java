/*
 * Parcelable leave record. Apart from parceling, it is read-only through getters. The
 * date-to-meal-type map is written by hand: writeToParcel writes the scalar fields, then a count
 * (or -1 for null), then key/value string pairs. The Parcel constructor reads them back in exactly
 * that order.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 未购餐请假记录。auditStatus: 1 待审核 2 已同意 3 已拒绝 4 已过期 5 已取消。
 */
public class LeavePageModel implements Parcelable {

    private long id;
    private int auditStatus;
    private String strLeaveApplyType;//请假类型
    private String reason;
    private String rejectReason;
    private String createdOn;
    private String updatedOn;
    /**
     * May be null; the parcel code keeps null and empty apart.
     */
    private Map<String, String> leaveTimeMealTypeMap;//日期(yyyy-MM-dd) -> 当天请假的餐别

    public long getId() {
        return id;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public String getStrLeaveApplyType() {
        return strLeaveApplyType;
    }

    public String getReason() {
        return reason;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public Map<String, String> getLeaveTimeMealTypeMap() {
        return leaveTimeMealTypeMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.auditStatus);
        dest.writeString(this.strLeaveApplyType);
        dest.writeString(this.reason);
        dest.writeString(this.rejectReason);
        dest.writeString(this.createdOn);
        dest.writeString(this.updatedOn);
        // -1 marks a null map
        dest.writeInt(this.leaveTimeMealTypeMap == null ? -1 : this.leaveTimeMealTypeMap.size());
        // An empty map writes count 0 and no pairs, so it reads back as an empty map rather than
        // null.
        if (this.leaveTimeMealTypeMap != null) {
            // Each entry is written key first, then value; a map with two entries writes count 2
            // followed by four strings.
            for (Map.Entry<String, String> entry : this.leaveTimeMealTypeMap.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }

    public LeavePageModel() {
    }

    protected LeavePageModel(Parcel in) {
        this.id = in.readLong();
        this.auditStatus = in.readInt();
        this.strLeaveApplyType = in.readString();
        this.reason = in.readString();
        this.rejectReason = in.readString();
        this.createdOn = in.readString();
        this.updatedOn = in.readString();
        // The count must be read before the pairs; a value of -1 skips the block and leaves the
        // field null.
        int size = in.readInt();
        if (size >= 0) {
            // LinkedHashMap keeps entries in the order they were written, so the sender's
            // iteration order survives the round trip.
            this.leaveTimeMealTypeMap = new LinkedHashMap<>();
            for (int i = 0; i < size; i++) {
                // Reading the key into a local first makes the key-then-value order explicit; if
                // these reads fall out of step, every later entry shifts.
                String key = in.readString();
                this.leaveTimeMealTypeMap.put(key, in.readString());
            }
        }
    }

    public static final Creator<LeavePageModel> CREATOR = new Creator<LeavePageModel>() {
        @Override
        public LeavePageModel createFromParcel(Parcel source) {
            return new LeavePageModel(source);
        }

        @Override
        public LeavePageModel[] newArray(int size) {
            return new LeavePageModel[size];
        }
    };
}
