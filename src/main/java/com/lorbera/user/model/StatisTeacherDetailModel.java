/*
 * Holds one row of figures as a plain mutable bean: for student, teacher, camera and package, an
 * income kept as a double paired with a number kept as a String, plus a mothName label. It has
 * only getters and setters, so each field is set on its own and nothing checks that a number
 * matches its income.
 */
package com.lorbera.user.model;

/**
 * 教师月统计详细
 */

public class StatisTeacherDetailModel {

    /**
     * Incomes are doubles and default to 0.0 when never set, while the paired number fields are
     * Strings and default to null, so a caller adding up numbers must parse them and handle null
     * first.
     */
    private double studentIncome;
    private String studentNumber;
    private double teacherIncome;
    private String teacherNumber;
    private double cameraIncome;
    private String camerarNumber;
    /**
     * mothName is the only label field; it belongs to no income pair and stays null unless set.
     */
    private String mothName;

    private double packageIncome;
    private String packageNumber;

    public double getStudentIncome() {
        return studentIncome;
    }

    public void setStudentIncome(double studentIncome) {
        this.studentIncome = studentIncome;
    }

    public String getStudentNumber() {
        return studentNumber;
    }

    public void setStudentNumber(String studentNumber) {
        this.studentNumber = studentNumber;
    }

    public double getTeacherIncome() {
        return teacherIncome;
    }

    public void setTeacherIncome(double teacherIncome) {
        this.teacherIncome = teacherIncome;
    }

    public String getTeacherNumber() {
        return teacherNumber;
    }

    public void setTeacherNumber(String teacherNumber) {
        this.teacherNumber = teacherNumber;
    }

    public double getCameraIncome() {
        return cameraIncome;
    }

    public void setCameraIncome(double cameraIncome) {
        this.cameraIncome = cameraIncome;
    }

    public String getCamerarNumber() {
        return camerarNumber;
    }

    public void setCamerarNumber(String camerarNumber) {
        this.camerarNumber = camerarNumber;
    }

    public String getMothName() {
        return mothName;
    }

    public void setMothName(String mothName) {
        this.mothName = mothName;
    }

    public double getPackageIncome() {
        return packageIncome;
    }

    public void setPackageIncome(double packageIncome) {
        this.packageIncome = packageIncome;
    }

    public String getPackageNumber() {
        return packageNumber;
    }

    public void setPackageNumber(String packageNumber) {
        this.packageNumber = packageNumber;
    }
}
