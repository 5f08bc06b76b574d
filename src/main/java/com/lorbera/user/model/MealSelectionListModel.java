/*
 * Read-only description of one selection period: its choice and dining time windows, plus the
 * day-by-day tree of ChoiceTypeCharTimeListModel entries.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * 本期选餐：套餐名、选餐时间段、就餐时间段和按天分组的可选餐型。
 */
public class MealSelectionListModel {

    private String setmealName;
    private String choiceStartTime;
    private String choiceEndTime;
    private String startTime;
    private String endTime;
    // 当前是否在可选餐时间内；服务端没给时为 null
    private Boolean isChoice;
    private List<ChoiceTypeCharTimeListModel> choiceTypeCharTimeList;

    public String getSetmealName() {
        return setmealName;
    }

    public String getChoiceStartTime() {
        return choiceStartTime;
    }

    public String getChoiceEndTime() {
        return choiceEndTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Returns the boxed value as is, so the result may be null.
     */
    public Boolean isIsChoice() {
        return isChoice;
    }

    public List<ChoiceTypeCharTimeListModel> getChoiceTypeCharTimeList() {
        return choiceTypeCharTimeList;
    }
}
