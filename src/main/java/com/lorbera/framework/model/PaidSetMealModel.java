/*
 * Holds the names of a paid set meal and of its meal type, both read-only.
 */
package com.lorbera.framework.model;

/**
 * 已支付的套餐。
 */
public class PaidSetMealModel {
    private String setmealName;
    private String mealTypeName;

    public String getSetmealName() {
        return setmealName;
    }

    public String getMealTypeName() {
        return mealTypeName;
    }
}
