/*
 * Immutable event carrying the chosen class id as a string, set only by its constructor.
 */
package com.lorbera.user.eventbus;

/**
 * 分餐页切换到的班级。
 */
public class SplitMealClassEvent {

    private String classId;

    public SplitMealClassEvent(String classId) {
        this.classId = classId;
    }

    public String getClassId() {
        return classId;
    }
}
