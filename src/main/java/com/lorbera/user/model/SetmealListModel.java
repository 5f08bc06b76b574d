/*
 * Read-only pair of a set meal name and its portion count; a count that is never set reads as 0.
 */
package com.lorbera.user.model;

/**
 * 班级月统计里某餐型下一个套餐的份数。
 */
public class SetmealListModel {

    private String setmealName;
    private int setmealCount;

    public String getSetmealName() {
        return setmealName;
    }

    public int getSetmealCount() {
        return setmealCount;
    }
}
