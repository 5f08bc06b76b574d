/*
 * Getter-only view of one student under the parent account, plus a static lookup that scans the
 * student list of the user saved in UserPreferences.
 */
package com.lorbera.user.model;

import com.lorbera.user.UserPreferences;

/**
 * 家长账号下的学生，来自 UserModel.getStudents()。
 */
public class StudentModel {

    private String studentId;
    private String studentName;
    private String age;
    private String imageUrl;
    private String schoolId;
    private String schoolName;
    private String gradeId;
    private String clazzId;
    private String clazzName;
    private boolean current;

    /**
     * 在已保存的用户信息里按 id 找学生，找不到返回 null。
     */
    public static StudentModel getStudentById(String studentId) {
        UserModel userInfo = UserPreferences.getUserInfo();
        // A null id, no saved user, or no student list each return null before any scan.
        if (studentId == null || userInfo == null || userInfo.getStudents() == null) {
            return null;
        }
        for (StudentModel student : userInfo.getStudents()) {
            // Calling equals on the argument means a student whose id is null never matches; if
            // ids repeat, the first student in list order wins.
            if (studentId.equals(student.getStudentId())) {
                return student;
            }
        }
        return null;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getAge() {
        return age;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getClazzId() {
        return clazzId;
    }

    public String getClazzName() {
        return clazzName;
    }

    public boolean isCurrent() {
        return current;
    }
}
