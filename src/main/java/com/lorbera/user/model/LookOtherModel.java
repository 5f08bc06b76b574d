/*
 * Holds a package name and its list of menu entries, and lets both levels move between Android
 * components as Parcelable. Each entry carries food ids, display text, an ifNormal flag and two
 * nested lists. writeToParcel writes packageName, then hands the menu list to writeTypedList,
 * which calls each MenuInfoVOListBean.writeToParcel. Reading mirrors this through CREATOR and the
 * protected Parcel constructors. The read order must match the write order field for field,
 * because a Parcel stores no field names.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LookOtherModel implements Parcelable {

    /**
     * packageName : VIP酒水套餐
     * menuInfoVOList : [{"foodMenuId":"22adfcd9cffa42bc899f385374316c59","foodId":"4cda9284be06411a93a53a8d89d62314","ifNormal":1,"imageUrl":"","introduce":"","name":"测试套餐","packageName":"速食套餐","ingredientsVOList":[]},{"foodMenuId":"ac45b23d5d1041deba4d208aa46b5053","foodId":"4cd5988c74c24717bf9fd9e12a425238","ifNormal":0,"imageUrl":"","introduce":"","name":"围巾","packageName":"速食套餐","ingredientsVOList":[]},{"foodMenuId":"d116542ca40e4fe987aa058ff1a895a5","foodId":"4cda9284be06411a93a53a8d89d62314","ifNormal":1,"imageUrl":"","introduce":"测试套餐","name":"测试套餐","packageName":"速食套餐","ingredientsVOList":[{"supplierId":"40239b8b8bbe445ea56b2a5f826abb07","foodIngredientsId":"bbed1b7fb6e642dd9af5bcbf06fe0da9","ingredientName":"1","number":1},{"supplierId":"09933bcd12d64354ab2ff18af25fb30d","foodIngredientsId":"236990edbc004389bb10a90639d6cb74","ingredientName":"洁净","number":1}]}]
     */

    private String packageName;
    /**
     * This list may be null; writeTypedList and createTypedArrayList carry a null list through as
     * null.
     */
    private List<MenuInfoVOListBean> menuInfoVOList;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public List<MenuInfoVOListBean> getMenuInfoVOList() {
        return menuInfoVOList;
    }

    public void setMenuInfoVOList(List<MenuInfoVOListBean> menuInfoVOList) {
        this.menuInfoVOList = menuInfoVOList;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here fixes the read order in LookOtherModel(Parcel): the string first, the
        // typed list second.
        dest.writeString(this.packageName);
        dest.writeTypedList(this.menuInfoVOList);
    }

    public LookOtherModel() {
    }

    /**
     * Called by CREATOR.createFromParcel. It reads the two fields in the order writeToParcel wrote
     * them and rebuilds the menu entries with MenuInfoVOListBean.CREATOR.
     */
    protected LookOtherModel(Parcel in) {
        this.packageName = in.readString();
        this.menuInfoVOList = in.createTypedArrayList(MenuInfoVOListBean.CREATOR);
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances. newArray
     * returns an array of nulls for the framework to fill.
     */
    public static final Creator<LookOtherModel> CREATOR = new Creator<LookOtherModel>() {
        @Override
        public LookOtherModel createFromParcel(Parcel source) {
            return new LookOtherModel(source);
        }

        @Override
        public LookOtherModel[] newArray(int size) {
            return new LookOtherModel[size];
        }
    };

    /**
     * One menu entry. It parcels its own fields so that the outer list can be written with
     * writeTypedList.
     */
    public static class MenuInfoVOListBean implements Parcelable {
        /**
         * foodMenuId : 22adfcd9cffa42bc899f385374316c59
         * foodId : 4cda9284be06411a93a53a8d89d62314
         * ifNormal : 1
         * imageUrl :
         * introduce :
         * name : 测试套餐
         * packageName : 速食套餐
         * ingredientsVOList : []
         */

        private String foodMenuId;
        private String foodId;
        /**
         * A plain int, so it reads 0 when never set; the sample data above holds 1 or 0.
         */
        private int ifNormal;
        private String imageUrl;
        private String introduce;
        private String name;
        private String packageName;
        private List<IngredientsVOListBean> ingredientsVOList;
        /**
         * Absent from the sample data above. It is parceled with writeList/readList rather than
         * the typed pair used for ingredientsVOList.
         */
        private List<MenuOfferingsInfoVOSBean> menuOfferingsInfoVOS;

        public List<MenuOfferingsInfoVOSBean> getMenuOfferingsInfoVOS() {
            return menuOfferingsInfoVOS;
        }

        public void setMenuOfferingsInfoVOS(List<MenuOfferingsInfoVOSBean> menuOfferingsInfoVOS) {
            this.menuOfferingsInfoVOS = menuOfferingsInfoVOS;
        }

        public String getFoodId() {
            return foodId;
        }

        public void setFoodId(String foodId) {
            this.foodId = foodId;
        }

        public String getFoodMenuId() {
            return foodMenuId;
        }

        public void setFoodMenuId(String foodMenuId) {
            this.foodMenuId = foodMenuId;
        }

        public int getIfNormal() {
            return ifNormal;
        }

        public void setIfNormal(int ifNormal) {
            this.ifNormal = ifNormal;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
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

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public List<IngredientsVOListBean> getIngredientsVOList() {
            return ingredientsVOList;
        }

        public void setIngredientsVOList(List<IngredientsVOListBean> ingredientsVOList) {
            this.ingredientsVOList = ingredientsVOList;
        }

        public MenuInfoVOListBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The seven scalar fields are written first, then ingredientsVOList, then
            // menuOfferingsInfoVOS. The Parcel constructor below must read them in exactly this
            // order, or every later field receives the wrong value.
            dest.writeString(this.foodMenuId);
            dest.writeString(this.foodId);
            dest.writeInt(this.ifNormal);
            dest.writeString(this.imageUrl);
            dest.writeString(this.introduce);
            dest.writeString(this.name);
            dest.writeString(this.packageName);
            dest.writeTypedList(this.ingredientsVOList);
            // writeList writes each element through writeValue, so no CREATOR is named here,
            // unlike the typed list above.
            dest.writeList(this.menuOfferingsInfoVOS);
        }

        protected MenuInfoVOListBean(Parcel in) {
            this.foodMenuId = in.readString();
            this.foodId = in.readString();
            this.ifNormal = in.readInt();
            this.imageUrl = in.readString();
            this.introduce = in.readString();
            this.name = in.readString();
            this.packageName = in.readString();
            this.ingredientsVOList = in.createTypedArrayList(IngredientsVOListBean.CREATOR);
            // A fresh ArrayList is needed because readList adds into the list it is given instead
            // of returning one. After this constructor the field is therefore never null.
            this.menuOfferingsInfoVOS = new ArrayList<MenuOfferingsInfoVOSBean>();
            // The class loader of MenuOfferingsInfoVOSBean is passed so that readValue can resolve
            // the element classes.
            in.readList(this.menuOfferingsInfoVOS, MenuOfferingsInfoVOSBean.class.getClassLoader());
        }

        /**
         * Used by LookOtherModel(Parcel) through createTypedArrayList to rebuild each entry.
         */
        public static final Creator<MenuInfoVOListBean> CREATOR = new Creator<MenuInfoVOListBean>() {
            @Override
            public MenuInfoVOListBean createFromParcel(Parcel source) {
                return new MenuInfoVOListBean(source);
            }

            @Override
            public MenuInfoVOListBean[] newArray(int size) {
                return new MenuInfoVOListBean[size];
            }
        };
    }
}
