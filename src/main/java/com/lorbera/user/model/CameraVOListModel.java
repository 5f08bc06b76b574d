/*
 * Plain camera record that implements Parcelable, so it can be passed between Android components
 * and nested in ChildrenModel lists. writeToParcel, readFromParcel and the Parcel constructor all
 * handle the same thirteen fields in the same order. CREATOR rebuilds instances through that
 * constructor. Adding or reordering a field means changing all three in step, or later values are
 * read into the wrong fields.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:  摄像头实体
 */
public class CameraVOListModel implements Parcelable {

    private long id;
    private String name;
    private String serialNumber;
    private String ipAddress;
    private String rtspUrl;
    private String plugFlowUrl;
    private String playUrl;
    private String liveCover;
    private long controlPositionId;// 控制点ID
    private String controlPositionName; //控制点名称
    /**
     * ifShow, ifHaveVoice and pushflowStatus are long codes that this class stores and parcels
     * without interpreting them.
     */
    private long ifShow;
    private long ifHaveVoice;
    private long pushflowStatus;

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

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getRtspUrl() {
        return rtspUrl;
    }

    public void setRtspUrl(String rtspUrl) {
        this.rtspUrl = rtspUrl;
    }

    public String getPlugFlowUrl() {
        return plugFlowUrl;
    }

    public void setPlugFlowUrl(String plugFlowUrl) {
        this.plugFlowUrl = plugFlowUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getLiveCover() {
        return liveCover;
    }

    public void setLiveCover(String liveCover) {
        this.liveCover = liveCover;
    }

    public long getControlPositionId() {
        return controlPositionId;
    }

    public void setControlPositionId(long controlPositionId) {
        this.controlPositionId = controlPositionId;
    }

    public String getControlPositionName() {
        return controlPositionName;
    }

    public void setControlPositionName(String controlPositionName) {
        this.controlPositionName = controlPositionName;
    }

    public long getIfShow() {
        return ifShow;
    }

    public void setIfShow(long ifShow) {
        this.ifShow = ifShow;
    }

    public long getIfHaveVoice() {
        return ifHaveVoice;
    }

    public void setIfHaveVoice(long ifHaveVoice) {
        this.ifHaveVoice = ifHaveVoice;
    }

    public long getPushflowStatus() {
        return pushflowStatus;
    }

    public void setPushflowStatus(long pushflowStatus) {
        this.pushflowStatus = pushflowStatus;
    }

    /**
     * Returns 0 because no field is a file descriptor, the only content flag Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel format: longs and strings follow in the order listed.
        // A null string is written as a null marker that readString turns back into null.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.serialNumber);
        dest.writeString(this.ipAddress);
        dest.writeString(this.rtspUrl);
        dest.writeString(this.plugFlowUrl);
        dest.writeString(this.playUrl);
        dest.writeString(this.liveCover);
        dest.writeLong(this.controlPositionId);
        dest.writeString(this.controlPositionName);
        dest.writeLong(this.ifShow);
        dest.writeLong(this.ifHaveVoice);
        dest.writeLong(this.pushflowStatus);
    }

    /**
     * Refills an existing instance from a Parcel and must read in exactly the write order; for
     * example, the fourth read is ipAddress because ipAddress is the fourth value written.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.name = source.readString();
        this.serialNumber = source.readString();
        this.ipAddress = source.readString();
        this.rtspUrl = source.readString();
        this.plugFlowUrl = source.readString();
        this.playUrl = source.readString();
        this.liveCover = source.readString();
        this.controlPositionId = source.readLong();
        this.controlPositionName = source.readString();
        this.ifShow = source.readLong();
        this.ifHaveVoice = source.readLong();
        this.pushflowStatus = source.readLong();
    }

    /**
     * The no-arg constructor leaves longs at 0 and strings null, for building an instance through
     * setters.
     */
    public CameraVOListModel() {
    }

    /**
     * CREATOR uses this Parcel constructor; it repeats readFromParcel's read sequence, so both
     * must track writeToParcel.
     */
    protected CameraVOListModel(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.serialNumber = in.readString();
        this.ipAddress = in.readString();
        this.rtspUrl = in.readString();
        this.plugFlowUrl = in.readString();
        this.playUrl = in.readString();
        this.liveCover = in.readString();
        this.controlPositionId = in.readLong();
        this.controlPositionName = in.readString();
        this.ifShow = in.readLong();
        this.ifHaveVoice = in.readLong();
        this.pushflowStatus = in.readLong();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances, and ChildrenModel passes it
     * to createTypedArrayList to restore its cameraVOList.
     */
    public static final Parcelable.Creator<CameraVOListModel> CREATOR = new Parcelable.Creator<CameraVOListModel>() {
        @Override
        public CameraVOListModel createFromParcel(Parcel source) {
            return new CameraVOListModel(source);
        }

        @Override
        public CameraVOListModel[] newArray(int size) {
            // Returns an empty array of the given size, as needed when a Parcel holds an array of
            // these.
            return new CameraVOListModel[size];
        }
    };
}
