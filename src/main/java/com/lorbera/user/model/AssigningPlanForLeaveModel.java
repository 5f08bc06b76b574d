/*
 * One day of the leave calendar with its purchase flag and the meal types offered that day.
 */
package com.lorbera.user.model;

import com.lorbera.framework.model.MealTypesModel;
import java.util.List;

/**
 * 请假日历中的一天及当天的餐别。
 */
public class AssigningPlanForLeaveModel {

    private String dayTime;//yyyy-MM-dd
    private int ifBuy;//1 已购餐
    /**
     * Never initialised here, so it is null until filled.
     */
    private List<MealTypesModel> mealTypes;

    public String getDayTime() {
        return dayTime;
    }

    public int getIfBuy() {
        return ifBuy;
    }

    public List<MealTypesModel> getMealTypes() {
        return mealTypes;
    }
}
