package com.lorbera.user.model;

import java.util.List;

/**
 * 某天某餐的菜品。
 */
public class FoodMenuInfo {

    private String packageTypeName;
    private List<MenuOfferingsInfoVOSBean> menuOfferingsInfoVOS;

    public String getPackageTypeName() {
        return packageTypeName;
    }

    public List<MenuOfferingsInfoVOSBean> getMenuOfferingsInfoVOS() {
        return menuOfferingsInfoVOS;
    }

    public static class MenuOfferingsInfoVOSBean {

        private String name;
        private String introduction;
        private String imageUrl;

        public String getName() {
            return name;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
