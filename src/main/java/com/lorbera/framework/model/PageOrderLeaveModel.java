/*
 * Holds one page of leave records, each a Datas entry with set meal display data, month and price,
 * the related OrderListModel, and year header fields set on the client. Datas is Parcelable:
 * writeToParcel writes its fields in a fixed order and the Parcel constructor reads them back in
 * that order. The nested order travels through OrderListModel's own parcel code.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 请假记录分页 (pageOrderLeave)。
 */
public class PageOrderLeaveModel {
    private List<Datas> datas;

    public List<Datas> getDatas() {
        return datas;
    }

    /**
     * showTitle and year are set on the client to show a year header.
     */
    public static class Datas implements Parcelable {
        private String name;
        private String imageUrl;
        private String packageTypes;
        private String identity;
        private String month; // yyyy-MM
        /**
         * A double, unlike the int amounts in the order models, and it is parcelled with
         * writeDouble and readDouble.
         */
        private double price;
        private String year;
        private boolean showTitle;
        private OrderListModel order; // the order the leave is of

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getPackageTypes() {
            return packageTypes;
        }

        public String getIdentity() {
            return identity;
        }

        public String getMonth() {
            return month;
        }

        public double getPrice() {
            return price;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public boolean isShowTitle() {
            return showTitle;
        }

        public void setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
        }

        public OrderListModel getOrder() {
            return order;
        }

        public Datas() {
        }

        protected Datas(Parcel in) {
            this.name = in.readString();
            this.imageUrl = in.readString();
            this.packageTypes = in.readString();
            this.identity = in.readString();
            this.month = in.readString();
            this.price = in.readDouble();
            this.year = in.readString();
            // The boolean crosses the parcel as one byte, written as 1 or 0, and any non-zero byte
            // reads back as true.
            this.showTitle = in.readByte() != 0;
            // Passing OrderListModel's class loader lets its CREATOR be found, and a null order
            // written by writeParcelable comes back as null.
            this.order = in.readParcelable(OrderListModel.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.imageUrl);
            dest.writeString(this.packageTypes);
            dest.writeString(this.identity);
            dest.writeString(this.month);
            dest.writeDouble(this.price);
            dest.writeString(this.year);
            dest.writeByte(this.showTitle ? (byte) 1 : (byte) 0);
            dest.writeParcelable(this.order, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Datas> CREATOR = new Creator<Datas>() {
            @Override
            public Datas createFromParcel(Parcel source) {
                return new Datas(source);
            }

            @Override
            public Datas[] newArray(int size) {
                return new Datas[size];
            }
        };
    }
}
