/*
 * Holds an ingredientsId and a name together with a list of PackageDetailMealOptModel options, a
 * list of OptIngredientVOListModel entries and a selectPosition int. It is not Parcelable. The
 * accessors store and hand out the given list references as they are, so edits through a returned
 * list change this object.
 */
package com.lorbera.user.model;

import java.util.List;

public class PreferenceFoodDetailModel {

    private long ingredientsId;
    private String name;
    private List<PackageDetailMealOptModel> optModels;
    private List<OptIngredientVOListModel> ingredientVOListModels;
    /**
     * Starts at 0 on a new instance; nothing here checks it against the size of either list.
     */
    private int selectPosition;

    public long getIngredientsId() {
        return ingredientsId;
    }

    public void setIngredientsId(long ingredientsId) {
        this.ingredientsId = ingredientsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PackageDetailMealOptModel> getOptModels() {
        return optModels;
    }

    public void setOptModels(List<PackageDetailMealOptModel> optModels) {
        this.optModels = optModels;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public List<OptIngredientVOListModel> getIngredientVOListModels() {
        return ingredientVOListModels;
    }

    public void setIngredientVOListModels(List<OptIngredientVOListModel> ingredientVOListModels) {
        this.ingredientVOListModels = ingredientVOListModels;
    }
}
