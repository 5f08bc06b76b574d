/*
 * Holds the ordering agreement: whether it is signed, the agreement text as HTML, the second
 * party's name and the signing date.
 */
package com.lorbera.framework.model;

/**
 * 订餐协议及签署状态 (checkContractConfirmation)。
 */
public class RoleAgreeModel {
    private int state; // 0 未签署
    private String text; // 协议 html
    private String teacherName; // 乙方
    private String time; // 签署日期

    public int getState() {
        return state;
    }

    public String getText() {
        return text;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTime() {
        return time;
    }
}
