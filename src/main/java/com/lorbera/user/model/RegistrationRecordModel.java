/*
 * Holds one registration record with its ids, names, time strings, status codes and a list of line
 * items, and makes it Parcelable so it can be passed between Android components. Data enters
 * through setters or the Parcel constructor and leaves through getters or writeToParcel.
 * writeToParcel, readFromParcel and the Parcel constructor share one field order; the last element
 * in that order is the items list, which nests each RegistrationRecordItemsModel's own layout.
 * Changing a field here or in the item class means keeping all of these sequences in step.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RegistrationRecordModel implements Parcelable {

    private long id;
    private long ckId;
    private long customerId;
    private long orgId;
    private String orgName;
    private long userId;
    private String userPhone;
    private long dinerId;
    private String dinerName;
    private long assigningPlanId;
    private String assigningPlanName;
    private long setmealId;
    private String setmealName;
    private String setmealOnlyName;
    private String setmealPic;
    /**
     * The time fields are plain strings; nothing here parses or checks their format, so whatever a
     * setter or Parcel supplies is kept as given.
     */
    private String reservationTime;
    private String createTime;
    private String updateTime;
    private String mealTime;
    private String assigningPlantRemark;
    /**
     * status, payStatus and ifShowPayButton are bare ints with no range check here; they are 0
     * until set.
     */
    private int status;
    private int payStatus;
    private int ifShowPayButton;
    /**
     * Typed as ArrayList because createTypedArrayList returns one, so the parcel reads can assign
     * its result directly. It may be null, and a null list is written as length -1 and read back
     * as null.
     */
    private ArrayList<RegistrationRecordItemsModel> items;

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

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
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

    public long getDinerId() {
        return dinerId;
    }

    public void setDinerId(long dinerId) {
        this.dinerId = dinerId;
    }

    public String getDinerName() {
        return dinerName;
    }

    public void setDinerName(String dinerName) {
        this.dinerName = dinerName;
    }

    public long getAssigningPlanId() {
        return assigningPlanId;
    }

    public void setAssigningPlanId(long assigningPlanId) {
        this.assigningPlanId = assigningPlanId;
    }

    public String getAssigningPlanName() {
        return assigningPlanName;
    }

    public void setAssigningPlanName(String assigningPlanName) {
        this.assigningPlanName = assigningPlanName;
    }

    public long getSetmealId() {
        return setmealId;
    }

    public void setSetmealId(long setmealId) {
        this.setmealId = setmealId;
    }

    public String getSetmealName() {
        return setmealName;
    }

    public void setSetmealName(String setmealName) {
        this.setmealName = setmealName;
    }

    public String getSetmealOnlyName() {
        return setmealOnlyName;
    }

    public void setSetmealOnlyName(String setmealOnlyName) {
        this.setmealOnlyName = setmealOnlyName;
    }

    public String getSetmealPic() {
        return setmealPic;
    }

    public void setSetmealPic(String setmealPic) {
        this.setmealPic = setmealPic;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getMealTime() {
        return mealTime;
    }

    public void setMealTime(String mealTime) {
        this.mealTime = mealTime;
    }

    public String getAssigningPlantRemark() {
        return assigningPlantRemark;
    }

    public void setAssigningPlantRemark(String assigningPlantRemark) {
        this.assigningPlantRemark = assigningPlantRemark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getIfShowPayButton() {
        return ifShowPayButton;
    }

    public void setIfShowPayButton(int ifShowPayButton) {
        this.ifShowPayButton = ifShowPayButton;
    }

    /**
     * Returns the stored list itself, so adding or removing items through it changes this record
     * and what it later parcels.
     */
    public ArrayList<RegistrationRecordItemsModel> getItems() {
        return items;
    }

    public void setItems(ArrayList<RegistrationRecordItemsModel> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fixed wire order: four longs, a string, a long, a string, a long, a string, a long, a
        // string, a long, seven strings, three ints, then the list. Since a Parcel keeps no field
        // names, reordering two neighbouring strings such as createTime and updateTime in only one
        // of the three sequences would swap their values with no error, while mixing up a long and
        // a string would make every later read wrong.
        dest.writeLong(this.id);
        dest.writeLong(this.ckId);
        dest.writeLong(this.customerId);
        dest.writeLong(this.orgId);
        dest.writeString(this.orgName);
        dest.writeLong(this.userId);
        dest.writeString(this.userPhone);
        dest.writeLong(this.dinerId);
        dest.writeString(this.dinerName);
        dest.writeLong(this.assigningPlanId);
        dest.writeString(this.assigningPlanName);
        dest.writeLong(this.setmealId);
        dest.writeString(this.setmealName);
        dest.writeString(this.setmealOnlyName);
        dest.writeString(this.setmealPic);
        dest.writeString(this.reservationTime);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeString(this.mealTime);
        dest.writeString(this.assigningPlantRemark);
        dest.writeInt(this.status);
        dest.writeInt(this.payStatus);
        dest.writeInt(this.ifShowPayButton);
        // Writes the count and then each item through its own writeToParcel, so the item class's
        // eleven fields are embedded here per element.
        dest.writeTypedList(this.items);
    }

    /**
     * Refills an existing record with the same read sequence as the Parcel constructor; every
     * field, including items, is replaced.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.ckId = source.readLong();
        this.customerId = source.readLong();
        this.orgId = source.readLong();
        this.orgName = source.readString();
        this.userId = source.readLong();
        this.userPhone = source.readString();
        this.dinerId = source.readLong();
        this.dinerName = source.readString();
        this.assigningPlanId = source.readLong();
        this.assigningPlanName = source.readString();
        this.setmealId = source.readLong();
        this.setmealName = source.readString();
        this.setmealOnlyName = source.readString();
        this.setmealPic = source.readString();
        this.reservationTime = source.readString();
        this.createTime = source.readString();
        this.updateTime = source.readString();
        this.mealTime = source.readString();
        this.assigningPlantRemark = source.readString();
        this.status = source.readInt();
        this.payStatus = source.readInt();
        this.ifShowPayButton = source.readInt();
        // Rebuilds each item with RegistrationRecordItemsModel.CREATOR; the result is a new list,
        // or null if null was written.
        this.items = source.createTypedArrayList(RegistrationRecordItemsModel.CREATOR);
    }

    /**
     * Leaves ids and status codes at 0 and every string and the items list at null until setters
     * run; unset fields are parcelled with those values.
     */
    public RegistrationRecordModel() {
    }

    /**
     * Reached through CREATOR; it has to read exactly what writeToParcel writes, in the same
     * order.
     */
    protected RegistrationRecordModel(Parcel in) {
        this.id = in.readLong();
        this.ckId = in.readLong();
        this.customerId = in.readLong();
        this.orgId = in.readLong();
        this.orgName = in.readString();
        this.userId = in.readLong();
        this.userPhone = in.readString();
        this.dinerId = in.readLong();
        this.dinerName = in.readString();
        this.assigningPlanId = in.readLong();
        this.assigningPlanName = in.readString();
        this.setmealId = in.readLong();
        this.setmealName = in.readString();
        this.setmealOnlyName = in.readString();
        this.setmealPic = in.readString();
        this.reservationTime = in.readString();
        this.createTime = in.readString();
        this.updateTime = in.readString();
        this.mealTime = in.readString();
        this.assigningPlantRemark = in.readString();
        this.status = in.readInt();
        this.payStatus = in.readInt();
        this.ifShowPayButton = in.readInt();
        this.items = in.createTypedArrayList(RegistrationRecordItemsModel.CREATOR);
    }

    /**
     * Android looks up this public static field by name to rebuild records from a Parcel; newArray
     * supplies typed arrays for such reads.
     */
    public static final Creator<RegistrationRecordModel> CREATOR = new Creator<RegistrationRecordModel>() {
        @Override
        public RegistrationRecordModel createFromParcel(Parcel source) {
            return new RegistrationRecordModel(source);
        }

        @Override
        public RegistrationRecordModel[] newArray(int size) {
            return new RegistrationRecordModel[size];
        }
    };
}
