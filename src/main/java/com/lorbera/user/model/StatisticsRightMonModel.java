/*
 * Carries monthly meal statistics split between students and teachers, with five int counters for
 * each side, together with a list of StatisticsRightDayModel entries held under the name
 * mealTypeList. It is a plain bean: each counter is independent, defaults to 0, and is neither
 * computed from nor checked against the list.
 */
package com.lorbera.user.model;

import java.util.List;

public class StatisticsRightMonModel {

    /**
     * Student counters are a headcount and a meal count, a leave headcount and a leave meal count,
     * and an outage meal count. There is no outage headcount here, unlike
     * StatisticsClassRightMonModel, which has outageCount.
     */
    private int studentCount;
    private int studentMealCount;
    private int studentLeaveCount;
    private int studentLeaveMealCount;
    private int studentOutageMealCount;
    /**
     * Teacher counters mirror the student ones one for one, with the same five kinds and the same
     * missing outage headcount.
     */
    private int teacherCount;
    private int teacherMealCount;
    private int teacherLeaveCount;
    private int teacherLeaveMealCount;
    private int teacherOutageMealCount;
    /**
     * The list is named mealTypeList but holds StatisticsRightDayModel, not MealTypeListModel as
     * in StatisticsClassRightMonModel; it stays null until set.
     */
    private List<StatisticsRightDayModel> mealTypeList;

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }

    public int getStudentMealCount() {
        return studentMealCount;
    }

    public void setStudentMealCount(int studentMealCount) {
        this.studentMealCount = studentMealCount;
    }

    public int getStudentLeaveCount() {
        return studentLeaveCount;
    }

    public void setStudentLeaveCount(int studentLeaveCount) {
        this.studentLeaveCount = studentLeaveCount;
    }

    public int getStudentLeaveMealCount() {
        return studentLeaveMealCount;
    }

    public void setStudentLeaveMealCount(int studentLeaveMealCount) {
        this.studentLeaveMealCount = studentLeaveMealCount;
    }

    public int getStudentOutageMealCount() {
        return studentOutageMealCount;
    }

    public void setStudentOutageMealCount(int studentOutageMealCount) {
        this.studentOutageMealCount = studentOutageMealCount;
    }

    public int getTeacherCount() {
        return teacherCount;
    }

    public void setTeacherCount(int teacherCount) {
        this.teacherCount = teacherCount;
    }

    public int getTeacherMealCount() {
        return teacherMealCount;
    }

    public void setTeacherMealCount(int teacherMealCount) {
        this.teacherMealCount = teacherMealCount;
    }

    public int getTeacherLeaveCount() {
        return teacherLeaveCount;
    }

    public void setTeacherLeaveCount(int teacherLeaveCount) {
        this.teacherLeaveCount = teacherLeaveCount;
    }

    public int getTeacherLeaveMealCount() {
        return teacherLeaveMealCount;
    }

    public void setTeacherLeaveMealCount(int teacherLeaveMealCount) {
        this.teacherLeaveMealCount = teacherLeaveMealCount;
    }

    public int getTeacherOutageMealCount() {
        return teacherOutageMealCount;
    }

    public void setTeacherOutageMealCount(int teacherOutageMealCount) {
        this.teacherOutageMealCount = teacherOutageMealCount;
    }

    public List<StatisticsRightDayModel> getMealTypeList() {
        return mealTypeList;
    }

    public void setMealTypeList(List<StatisticsRightDayModel> mealTypeList) {
        this.mealTypeList = mealTypeList;
    }
}
