/*
 * Serves two views: a meal's package name with its offerings, and a dish detail with its dishes
 * and nutrition analysis. Any field not filled for a view stays null.
 */
package com.lorbera.user.model;

import com.lorbera.framework.model.DishListModel;
import com.lorbera.framework.model.TrophicAnalysisListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 某天某餐的菜品，以及菜品详情页的菜品和营养分析。
 */
public class FoodMenuInfo {

    private String packageTypeName;
    private List<MenuOfferingsInfoVOSBean> menuOfferingsInfoVOS;
    /**
     * Declared as ArrayList rather than List, so callers get the concrete type without a cast.
     */
    private ArrayList<DishListModel> dishList;
    private ArrayList<TrophicAnalysisListModel> trophicAnalysisList;

    public String getPackageTypeName() {
        return packageTypeName;
    }

    public List<MenuOfferingsInfoVOSBean> getMenuOfferingsInfoVOS() {
        return menuOfferingsInfoVOS;
    }

    public ArrayList<DishListModel> getDishList() {
        return dishList;
    }

    public ArrayList<TrophicAnalysisListModel> getTrophicAnalysisList() {
        return trophicAnalysisList;
    }

    /**
     * Static nested bean for a single offering: its name, description and picture address.
     */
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
