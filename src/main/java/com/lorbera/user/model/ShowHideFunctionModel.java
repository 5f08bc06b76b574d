/*
 * Holds a single int flag, headTeacherDivide, through a plain getter and setter.
 */
package com.lorbera.user.model;

public class ShowHideFunctionModel {

    private int headTeacherDivide;

    public int getHeadTeacherDivide() {
        return headTeacherDivide;
    }

    public void setHeadTeacherDivide(int headTeacherDivide) {
        this.headTeacherDivide = headTeacherDivide;
    }
}
