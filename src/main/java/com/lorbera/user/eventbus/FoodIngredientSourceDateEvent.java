/*
 * Immutable event holding the chosen date string; the field is set only in the constructor and has
 * no setter.
 */
package com.lorbera.user.eventbus;

/**
 * 食材溯源页选中的日期（yyyy-MM-dd），各页签的列表据此重新加载。
 */
public class FoodIngredientSourceDateEvent {

    private String time;

    public FoodIngredientSourceDateEvent(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }
}
