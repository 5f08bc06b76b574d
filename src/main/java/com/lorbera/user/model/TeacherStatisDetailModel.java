/*
 * Holds totals for one dine time, split into a teacher part and a student part, each with an
 * amount and a diner count. Getters and setters pass values straight through.
 */
package com.lorbera.user.model;

public class TeacherStatisDetailModel {
    private String dineTime;
    /**
     * The amounts are primitive longs and start at 0, but the diner counts at 57 and 59 are
     * Integer and stay null until set, so unboxing them without a check can throw.
     */
    private long totalAmountTeacher;
    private Integer totalDinerTeacher;
    private long totalAmountStudent;
    private Integer totalDinerStudent;

    public String getDineTime() {
        return dineTime;
    }

    public void setDineTime(String dineTime) {
        this.dineTime = dineTime;
    }

    public long getTotalAmountTeacher() {
        return totalAmountTeacher;
    }

    public void setTotalAmountTeacher(long totalAmountTeacher) {
        this.totalAmountTeacher = totalAmountTeacher;
    }

    public Integer getTotalDinerTeacher() {
        return totalDinerTeacher;
    }

    public void setTotalDinerTeacher(Integer totalDinerTeacher) {
        this.totalDinerTeacher = totalDinerTeacher;
    }

    public long getTotalAmountStudent() {
        return totalAmountStudent;
    }

    public void setTotalAmountStudent(long totalAmountStudent) {
        this.totalAmountStudent = totalAmountStudent;
    }

    public Integer getTotalDinerStudent() {
        return totalDinerStudent;
    }

    public void setTotalDinerStudent(Integer totalDinerStudent) {
        this.totalDinerStudent = totalDinerStudent;
    }
}
