/*
 * Holds one row of per-month figures as five strings, with plain getters and setters.
 */
package com.lorbera.user.model;

public class StatisHeadTeacherDetailModel {

    /**
     * Every value, the income and number fields included, is stored as a String, so nothing here
     * parses or validates it; callers doing arithmetic must convert it first.
     */
    private String mothName;
    private String studentIncome;
    private String studentNumber;
    private String teacherIncome;
    private String teacherNumber;

    public String getMothName() {
        return mothName;
    }

    public void setMothName(String mothName) {
        this.mothName = mothName;
    }

    public String getStudentIncome() {
        return studentIncome;
    }

    public void setStudentIncome(String studentIncome) {
        this.studentIncome = studentIncome;
    }

    public String getStudentNumber() {
        return studentNumber;
    }

    public void setStudentNumber(String studentNumber) {
        this.studentNumber = studentNumber;
    }

    public String getTeacherIncome() {
        return teacherIncome;
    }

    public void setTeacherIncome(String teacherIncome) {
        this.teacherIncome = teacherIncome;
    }

    public String getTeacherNumber() {
        return teacherNumber;
    }

    public void setTeacherNumber(String teacherNumber) {
        this.teacherNumber = teacherNumber;
    }
}
