/*
 * Groups calendar entries under one meal type: a type code and name, plus a list of items that
 * each hold a dine time string and an int status. It has no logic beyond getters and setters.
 */
package com.lorbera.framework.model;

import java.util.List;

public class MealCalendarModel {
    private int mealType;
    private String mealTypeName;
    private List<MealCalendarItemModel> items;

    public int getMealType() {
        return mealType;
    }

    public void setMealType(int mealType) {
        this.mealType = mealType;
    }

    public String getMealTypeName() {
        return mealTypeName;
    }

    public void setMealTypeName(String mealTypeName) {
        this.mealTypeName = mealTypeName;
    }

    public List<MealCalendarItemModel> getItems() {
        return items;
    }

    public void setItems(List<MealCalendarItemModel> items) {
        this.items = items;
    }

    /**
     * This is a non-static inner class, so every instance is tied to an enclosing
     * MealCalendarModel and must be created through one, as in outer.new MealCalendarItemModel().
     */
    public class MealCalendarItemModel {
        private String dineTime;
        private int status;

        public String getDineTime() {
            return dineTime;
        }

        public void setDineTime(String dineTime) {
            this.dineTime = dineTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
