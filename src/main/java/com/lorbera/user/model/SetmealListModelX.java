/*
 * Holds the meal and head counts for one set meal, split by group, as items for a multi-type list
 * adapter. Values go in through setters and come out through getters unchanged; nothing is
 * computed or derived between them. getItemType returns a constant, so every instance reports the
 * same view type.
 */
package com.lorbera.user.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Implements MultiItemEntity only for getItemType; unlike the other list models here it is not
 * Parcelable.
 */
public class SetmealListModelX implements MultiItemEntity {

    private long setmealId;
    private String setmealName;
    /**
     * The twelve counters are independent ints; nothing here keeps them consistent with each
     * other, such as checking a leave count against its total. Each starts at 0 until set.
     */
    private int studentCount;
    private int studentLeaveCount;
    private int studentLeaveMealCount;
    private int studentMealCount;
    private int studentOutageCount;
    private int studentOutageMealCount;
    private int teacherCount;
    private int teacherLeaveCount;
    private int teacherLeaveMealCount;
    private int teacherMealCount;
    private int teacherOutageCount;
    private int teacherOutageMealCount;

    public long getSetmealId() {
        return setmealId;
    }

    public void setSetmealId(long setmealId) {
        this.setmealId = setmealId;
    }

    public String getSetmealName() {
        return setmealName;
    }

    public void setSetmealName(String setmealName) {
        this.setmealName = setmealName;
    }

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

    public int getStudentOutageCount() {
        return studentOutageCount;
    }

    public void setStudentOutageCount(int studentOutageCount) {
        this.studentOutageCount = studentOutageCount;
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

    public int getTeacherOutageCount() {
        return teacherOutageCount;
    }

    public void setTeacherOutageCount(int teacherOutageCount) {
        this.teacherOutageCount = teacherOutageCount;
    }

    public int getTeacherOutageMealCount() {
        return teacherOutageMealCount;
    }

    public void setTeacherOutageMealCount(int teacherOutageMealCount) {
        this.teacherOutageMealCount = teacherOutageMealCount;
    }

    /**
     * Returns 0 for every instance, so an adapter that chooses layouts by item type can only map
     * rows of this class to the layout registered for type 0.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
