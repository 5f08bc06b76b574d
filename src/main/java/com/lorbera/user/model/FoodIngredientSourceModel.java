/*
 * Pairs one dish name with the list of its traced ingredients; both are read-only through getters.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * 某餐某道菜的食材溯源。
 */
public class FoodIngredientSourceModel {

    private String dishName;
    private List<FoodSourceIngredientsListModel> foodSourceIngredientsList;

    public String getDishName() {
        return dishName;
    }

    public List<FoodSourceIngredientsListModel> getFoodSourceIngredientsList() {
        return foodSourceIngredientsList;
    }
}
