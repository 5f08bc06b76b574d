/*
 * Describes one ingredient and nests a list of supplier beans. Each bean holds an active period
 * plus comma-joined qualification text and image lists, which readers must split themselves.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * 食材信息及其供应商。
 */
public class FoodCompanyInfoModel {

    private String name;
    private String content;//含量
    private String introduction;
    private List<IngredientsSupplierVOListBean> ingredientsSupplierVOList;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getIntroduction() {
        return introduction;
    }

    public List<IngredientsSupplierVOListBean> getIngredientsSupplierVOList() {
        return ingredientsSupplierVOList;
    }

    /**
     * Static nested class, so its instances hold no reference to an outer FoodCompanyInfoModel.
     */
    public static class IngredientsSupplierVOListBean {

        private String name;
        private String introduction;
        /**
         * The supplier's start and end are kept as raw strings and are not parsed here.
         */
        private String startTime;
        private String endTime;
        /**
         * Splitting on commas gives the names; with String.split, an empty string still yields one
         * empty element.
         */
        private String qualifications;//逗号分隔
        private String qualificationsImg;//逗号分隔的图片地址
        private String environment;//逗号分隔的图片地址

        public String getName() {
            return name;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getQualifications() {
            return qualifications;
        }

        public String getQualificationsImg() {
            return qualificationsImg;
        }

        public String getEnvironment() {
            return environment;
        }
    }
}
