/*
 * Per-meal-type counts with a class breakdown; the three counts are primitive ints, so a count
 * that is never set reads as 0 rather than null.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * 领导端按餐型的统计（日统计列表，也是月统计的 mealTypeList 元素）：餐型名、人数和各班明细。
 */
public class StatisticsRightDayModel {

    private String mealTypeName;
    private int studentCount;
    private int studentLeaveCount;
    private int teacherCount;
    /**
     * Per-class breakdown for this meal type; the getter hands back the stored list itself.
     */
    private List<ClassListModel> classList;

    public String getMealTypeName() {
        return mealTypeName;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public int getStudentLeaveCount() {
        return studentLeaveCount;
    }

    public int getTeacherCount() {
        return teacherCount;
    }

    public List<ClassListModel> getClassList() {
        return classList;
    }
}
