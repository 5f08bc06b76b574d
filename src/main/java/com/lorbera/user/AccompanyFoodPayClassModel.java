/*
 * Pairs a class id with its display name and gives that name to the picker through
 * getPickerViewText.
 */
package com.lorbera.user;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 陪餐购餐时可选的班级（年级名 + 班级名），在选择器里按名称显示。
 */
public class AccompanyFoodPayClassModel implements IPickerViewData {

    /**
     * Both fields are set only in the constructor and have no setters, so an instance never
     * changes.
     */
    private long classId;
    private String className;

    public AccompanyFoodPayClassModel(long classId, String className) {
        this.classId = classId;
        this.className = className;
    }

    public long getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public String getPickerViewText() {
        return className;
    }
}
