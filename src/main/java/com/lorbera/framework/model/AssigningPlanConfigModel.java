/*
 * Plain holder for a long ckId and an int teacherChoiceTime with getters and setters, no parceling
 * or validation; both stay zero until set.
 */
package com.lorbera.framework.model;

public class AssigningPlanConfigModel {

    /**
     * 品牌方ID
     */
    private long ckId;
    /**
     * 老师指派截止时间
     */
    private int teacherChoiceTime;

    public long getCkId() {
        return ckId;
    }

    public void setCkId(long ckId) {
        this.ckId = ckId;
    }

    public int getTeacherChoiceTime() {
        return teacherChoiceTime;
    }

    public void setTeacherChoiceTime(int teacherChoiceTime) {
        this.teacherChoiceTime = teacherChoiceTime;
    }

}
