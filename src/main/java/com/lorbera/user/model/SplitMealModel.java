/*
 * Parcelable snapshot of one class's meal split for a day: the package id, a confirmation flag,
 * the menu for each set meal, and the students grouped by set meal. Every level is Parcelable, so
 * the whole tree is written recursively. writeTypedList calls each element's writeToParcel, and
 * createTypedArrayList rebuilds each element through that nested type's CREATOR. Writing and
 * reading must follow the same field order at every level, or later fields are read from the wrong
 * bytes.
 */
package com.lorbera.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 班级分餐：当天的套餐菜单和按套餐分组的学生。ifMeal 为 1 表示已确认分餐。
 * 嵌在 SplitMealClazzVOListModel 里一起写进 Parcel。
 */
public class SplitMealModel implements Parcelable {

    private String packageTypeId;
    /**
     * The only field with a setter, so confirmation can change on an existing instance; it
     * round-trips through the Parcel as an int.
     */
    private int ifMeal;
    private List<FoodMenuInfoListBean> foodMenuInfoList;
    private List<PackeageStudentListBean> packeageStudentList;

    public String getPackageTypeId() {
        return packageTypeId;
    }

    public int getIfMeal() {
        return ifMeal;
    }

    public void setIfMeal(int ifMeal) {
        this.ifMeal = ifMeal;
    }

    public List<FoodMenuInfoListBean> getFoodMenuInfoList() {
        return foodMenuInfoList;
    }

    public List<PackeageStudentListBean> getPackeageStudentList() {
        return packeageStudentList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageTypeId);
        dest.writeInt(this.ifMeal);
        // The menu list goes before the student list, and the Parcel constructor reads them in
        // this order; each list's length is written ahead of its elements.
        dest.writeTypedList(this.foodMenuInfoList);
        dest.writeTypedList(this.packeageStudentList);
    }

    public SplitMealModel() {
    }

    /**
     * Reverses writeToParcel field by field. A list written as null is recreated as null, not as
     * an empty list, so readers of the getters must still check for null.
     */
    protected SplitMealModel(Parcel in) {
        this.packageTypeId = in.readString();
        this.ifMeal = in.readInt();
        this.foodMenuInfoList = in.createTypedArrayList(FoodMenuInfoListBean.CREATOR);
        this.packeageStudentList = in.createTypedArrayList(PackeageStudentListBean.CREATOR);
    }

    /**
     * Used by the platform and by an enclosing Parcelable to rebuild instances; newArray only
     * allocates the array, and filling it is left to the caller.
     */
    public static final Creator<SplitMealModel> CREATOR = new Creator<SplitMealModel>() {
        @Override
        public SplitMealModel createFromParcel(Parcel source) {
            return new SplitMealModel(source);
        }

        @Override
        public SplitMealModel[] newArray(int size) {
            return new SplitMealModel[size];
        }
    };

    /**
     * 一个套餐：名称、介绍和菜品。
     */
    public static class FoodMenuInfoListBean implements Parcelable {

        private String name;
        private String introduce;
        /**
         * The dishes of this set meal; each is written as a single string through the dish type's
         * own writeToParcel.
         */
        private List<MenuOfferingsInfoVOSBean> menuOfferingsInfoVOS;

        public String getName() {
            return name;
        }

        public String getIntroduce() {
            return introduce;
        }

        public List<MenuOfferingsInfoVOSBean> getMenuOfferingsInfoVOS() {
            return menuOfferingsInfoVOS;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.introduce);
            // Written last in both directions: name, then introduce, then the dish list.
            dest.writeTypedList(this.menuOfferingsInfoVOS);
        }

        public FoodMenuInfoListBean() {
        }

        protected FoodMenuInfoListBean(Parcel in) {
            this.name = in.readString();
            this.introduce = in.readString();
            this.menuOfferingsInfoVOS = in.createTypedArrayList(MenuOfferingsInfoVOSBean.CREATOR);
        }

        public static final Creator<FoodMenuInfoListBean> CREATOR = new Creator<FoodMenuInfoListBean>() {
            @Override
            public FoodMenuInfoListBean createFromParcel(Parcel source) {
                return new FoodMenuInfoListBean(source);
            }

            @Override
            public FoodMenuInfoListBean[] newArray(int size) {
                return new FoodMenuInfoListBean[size];
            }
        };
    }

    /**
     * 吃同一套餐的学生：套餐名、人数和学生列表。
     */
    public static class PackeageStudentListBean implements Parcelable {

        private String name;
        /**
         * The head count is stored separately from studentList, so it is not recomputed from the
         * list size here.
         */
        private int number;
        private List<StudentListBean> studentList;

        public String getName() {
            return name;
        }

        public int getNumber() {
            return number;
        }

        public List<StudentListBean> getStudentList() {
            return studentList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeInt(this.number);
            // Nested typed list of students; each student writes three strings in a fixed order.
            dest.writeTypedList(this.studentList);
        }

        public PackeageStudentListBean() {
        }

        protected PackeageStudentListBean(Parcel in) {
            this.name = in.readString();
            this.number = in.readInt();
            // The student list comes last, after the int, to match writeToParcel; reading the int
            // out of order would shift every student's strings.
            this.studentList = in.createTypedArrayList(StudentListBean.CREATOR);
        }

        public static final Creator<PackeageStudentListBean> CREATOR = new Creator<PackeageStudentListBean>() {
            @Override
            public PackeageStudentListBean createFromParcel(Parcel source) {
                return new PackeageStudentListBean(source);
            }

            @Override
            public PackeageStudentListBean[] newArray(int size) {
                return new PackeageStudentListBean[size];
            }
        };

        /**
         * 学生头像、姓名和过敏原（空串表示没有过敏原）。
         */
        public static class StudentListBean implements Parcelable {

            private String studentName;
            private String imageUrl;
            /**
             * Written and read as a plain string, so an empty string and null stay distinct across
             * the Parcel.
             */
            private String allergen;

            public String getStudentName() {
                return studentName;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getAllergen() {
                return allergen;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order studentName, imageUrl, allergen must match the read order in the
                // Parcel constructor below.
                dest.writeString(this.studentName);
                dest.writeString(this.imageUrl);
                dest.writeString(this.allergen);
            }

            public StudentListBean() {
            }

            protected StudentListBean(Parcel in) {
                this.studentName = in.readString();
                this.imageUrl = in.readString();
                this.allergen = in.readString();
            }

            /**
             * Referenced by the enclosing group's createTypedArrayList call to rebuild each
             * student.
             */
            public static final Creator<StudentListBean> CREATOR = new Creator<StudentListBean>() {
                @Override
                public StudentListBean createFromParcel(Parcel source) {
                    return new StudentListBean(source);
                }

                @Override
                public StudentListBean[] newArray(int size) {
                    return new StudentListBean[size];
                }
            };
        }
    }
}
