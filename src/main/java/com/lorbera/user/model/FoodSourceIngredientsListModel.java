/*
 * Holds one ingredient entry of the food-source second-level list: an id, a name and the suppliers
 * listed under it. It is a plain mutable holder with getters and setters and no logic of its own.
 * Nothing is copied or checked, so the supplier list passed to the setter is the same list the
 * getter returns.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * @描述 食材来源二级列表Model
 */

public class FoodSourceIngredientsListModel {

    /**
     * ingredientsId :
     * ingredientsName :
     * foodSourceSupplierVOList : [{"foodSourceSupplierId":"","name":""}]
     */

    private long ingredientsId;
    private String ingredientsName;
    private List<FoodSourceSupplierVOListModel> foodSourceSupplierVOList;

    public long getIngredientsId() {
        return ingredientsId;
    }

    public void setIngredientsId(long ingredientsId) {
        this.ingredientsId = ingredientsId;
    }

    public String getIngredientsName() {
        return ingredientsName;
    }

    public void setIngredientsName(String ingredientsName) {
        this.ingredientsName = ingredientsName;
    }

    public List<FoodSourceSupplierVOListModel> getFoodSourceSupplierVOList() {
        return foodSourceSupplierVOList;
    }

    public void setFoodSourceSupplierVOList(List<FoodSourceSupplierVOListModel> foodSourceSupplierVOList) {
        this.foodSourceSupplierVOList = foodSourceSupplierVOList;
    }

    public FoodSourceIngredientsListModel() {
    }

    /**
     * Sets only the name. ingredientsId stays 0 and the supplier list stays null until their
     * setters run.
     */
    public FoodSourceIngredientsListModel( String ingredientsName) {
        this.ingredientsName = ingredientsName;
    }
}
