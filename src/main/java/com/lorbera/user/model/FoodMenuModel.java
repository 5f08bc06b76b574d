/*
 * Describes one day's menu: a date string, an ifNormal flag, a number and a list of menu entries.
 * It also carries ifBuy and packageTypeName, which are not written to the Parcel. Each entry,
 * MenuInfoVOListBean, carries its own ids, texts, an ingredient list, an offerings list and two
 * cart flags, isCheck and isAdd. setCheck refuses changes while isAdd is set. The outer list and
 * the offerings lists use writeList/readList, which record each element's class name, while
 * ingredients use the typed-list calls.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FoodMenuModel implements Parcelable {

    /**
     * Only dateTime, ifNormal, number and menuInfoVOList go through writeToParcel. A copy rebuilt
     * from a Parcel always has ifBuy 0 and packageTypeName null, whatever the sender held.
     */
    public int getIfBuy() {
        return ifBuy;
    }

    public void setIfBuy(int ifBuy) {
        this.ifBuy = ifBuy;
    }

    public String getPackageTypeName() {
        return packageTypeName;
    }

    public void setPackageTypeName(String packageTypeName) {
        this.packageTypeName = packageTypeName;
    }

    private int ifBuy;
    private String packageTypeName;


    private String dateTime;
    private int ifNormal;
    private int number;
    /**
     * Null until set. After a parcel round trip it is never null, because the Parcel constructor
     * always creates a list.
     */
    private List<MenuInfoVOListBean> menuInfoVOList;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getIfNormal() {
        return ifNormal;
    }

    public void setIfNormal(int ifNormal) {
        this.ifNormal = ifNormal;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public List<MenuInfoVOListBean> getMenuInfoVOList() {
        return menuInfoVOList;
    }

    public void setMenuInfoVOList(List<MenuInfoVOListBean> menuInfoVOList) {
        this.menuInfoVOList = menuInfoVOList;
    }


    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened form contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dateTime);
        dest.writeInt(this.ifNormal);
        dest.writeInt(this.number);
        // writeList flattens each element with writeValue, which writes the element's class name
        // before its data. A null list is written as a length of -1.
        dest.writeList(this.menuInfoVOList);
    }

    /**
     * There is no readFromParcel here, so instances are rebuilt from a Parcel only through
     * CREATOR.
     */
    public FoodMenuModel() {
    }

    protected FoodMenuModel(Parcel in) {
        this.dateTime = in.readString();
        this.ifNormal = in.readInt();
        this.number = in.readInt();
        // The list is created before readList because readList only appends. When the sender's
        // list was null, readList adds nothing and the field ends up as an empty list, not null.
        this.menuInfoVOList = new ArrayList<>();
        // The class loader is used to resolve the class names that writeList stored for each
        // element.
        in.readList(this.menuInfoVOList, MenuInfoVOListBean.class.getClassLoader());
    }

    public static final Creator<FoodMenuModel> CREATOR = new Creator<FoodMenuModel>() {
        @Override
        public FoodMenuModel createFromParcel(Parcel source) {
            return new FoodMenuModel(source);
        }

        @Override
        public FoodMenuModel[] newArray(int size) {
            return new FoodMenuModel[size];
        }
    };

    /**
     * One dish entry in a day's menu. It holds the menu and food ids as strings, flags as ints,
     * display texts, an ingredient list, an offerings list and the two cart booleans. It is
     * flattened by position in the order shown in writeToParcel.
     */
    public static class MenuInfoVOListBean implements Parcelable {

        private String foodMenuId;
        private int ifNormal;
        private int ifOpenMenu;
        private String imageUrl;
        private String introduce;
        private String name;
        private String packageName;
        private List<IngredientsVOListBean> ingredientsVOList;
        private String foodId;
        private String time;
        private boolean isCheck;//是否在购物车选中
        private boolean isAdd;//是否已加入购物车
        /**
         * The list is typed with the top-level MenuOfferingsInfoVOSBean class, not the empty
         * nested subclass declared at the end of FoodMenuModel.
         */
        private List<com.lorbera.user.model.MenuOfferingsInfoVOSBean> menuOfferingsInfoVOS;
        private int ifMainPush;
        public List<com.lorbera.user.model.MenuOfferingsInfoVOSBean> getMenuOfferingsInfoVOS() {
            return menuOfferingsInfoVOS;
        }

        public void setMenuOfferingsInfoVOS(List<com.lorbera.user.model.MenuOfferingsInfoVOSBean> menuOfferingsInfoVOS) {
            this.menuOfferingsInfoVOS = menuOfferingsInfoVOS;
        }

        public int getIfOpenMenu() {
            return ifOpenMenu;
        }

        public void setIfOpenMenu(int ifOpenMenu) {
            this.ifOpenMenu = ifOpenMenu;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getFoodId() {
            return foodId;
        }

        public void setFoodId(String foodId) {
            this.foodId = foodId;
        }

        public boolean isAdd() {
            return isAdd;
        }

        public void setAdd(boolean add) {
            // Changing isAdd does not touch isCheck. Only setCheck is affected by isAdd.
            isAdd = add;
        }

        public boolean isCheck() {
            return isCheck;
        }

        /**
         * Example: setCheck(true), then setAdd(true), then setCheck(false) leaves isCheck true. To
         * change the selection of an added entry, call setAdd(false) first. The Parcel constructor
         * assigns isCheck directly and bypasses this guard.
         */
        public void setCheck(boolean check) {
            // the check state only changes while isAdd is false
            if (!isAdd) {
                isCheck = check;
            }
        }

        public int getIfMainPush() {
            return ifMainPush;
        }

        public void setIfMainPush(int ifMainPush) {
            this.ifMainPush = ifMainPush;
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
            dest.writeString(this.foodMenuId);
            dest.writeInt(this.ifNormal);
            dest.writeInt(this.ifOpenMenu);
            dest.writeString(this.imageUrl);
            dest.writeString(this.introduce);
            dest.writeString(this.name);
            dest.writeString(this.packageName);
            // Ingredients are written without class names and rebuilt with
            // IngredientsVOListBean.CREATOR, so a null list comes back as null.
            dest.writeTypedList(this.ingredientsVOList);
            dest.writeString(this.foodId);
            dest.writeString(this.time);
            // Booleans are stored as one byte each, 1 or 0. The reader treats any nonzero byte as
            // true.
            dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isAdd ? (byte) 1 : (byte) 0);
            // Unlike the ingredient list, this list is written element by element with class
            // names.
            dest.writeList(this.menuOfferingsInfoVOS);
            dest.writeInt(this.ifMainPush);
        }

        protected MenuInfoVOListBean(Parcel in) {
            this.foodMenuId = in.readString();
            this.ifNormal = in.readInt();
            this.ifOpenMenu = in.readInt();
            this.imageUrl = in.readString();
            this.introduce = in.readString();
            this.name = in.readString();
            this.packageName = in.readString();
            this.ingredientsVOList = in.createTypedArrayList(IngredientsVOListBean.CREATOR);
            this.foodId = in.readString();
            this.time = in.readString();
            // isCheck is read before isAdd, matching the write order. Swapping the two would flip
            // which cart flag each byte restores.
            this.isCheck = in.readByte() != 0;
            this.isAdd = in.readByte() != 0;
            // A new list is created before readList appends to it, so a null offerings list on the
            // sending side arrives as an empty list.
            this.menuOfferingsInfoVOS = new ArrayList<com.lorbera.user.model.MenuOfferingsInfoVOSBean>();
            // Inside FoodMenuModel, the unqualified name MenuOfferingsInfoVOSBean resolves to the
            // nested subclass. Only that class's loader is taken here, and it is used to resolve
            // the element class names that writeList stored.
            in.readList(this.menuOfferingsInfoVOS, MenuOfferingsInfoVOSBean.class.getClassLoader());
            // ifMainPush is the last value in the record, so it must stay after the offerings list
            // in both the write and the read.
            this.ifMainPush = in.readInt();
        }

        /**
         * Android looks up this public static field named CREATOR when it rebuilds entries,
         * including those inside the outer menu list.
         */
        public static final Creator<MenuInfoVOListBean> CREATOR = new Creator<MenuInfoVOListBean>() {
            @Override
            public MenuInfoVOListBean createFromParcel(Parcel source) {
                return new MenuInfoVOListBean(source);
            }

            @Override
            public MenuInfoVOListBean[] newArray(int size) {
                // Returns an array of the given size with all slots null.
                return new MenuInfoVOListBean[size];
            }
        };
    }

    /**
     * Same bean as the top-level MenuOfferingsInfoVOSBean, which the menu lists above hold; the
     * lists name the top-level class so they can go straight to FoodMenuImageAdapter.
     */
    public static class MenuOfferingsInfoVOSBean extends com.lorbera.user.model.MenuOfferingsInfoVOSBean {
    }
}
