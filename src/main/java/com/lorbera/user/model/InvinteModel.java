/*
 * Read-only class invitation data: the code, a QR image address, an HTML body, and the teacher and
 * school names.
 */
package com.lorbera.user.model;

/**
 * 班主任的班级邀请信息。
 */
public class InvinteModel {

    private String invitationCode;
    private String imageUrl;//二维码
    /**
     * Raw HTML, so it must be shown in an HTML-aware view rather than set as plain text.
     */
    private String content;//HTML
    private String teacherName;
    private String schoolName;

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContent() {
        return content;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getSchoolName() {
        return schoolName;
    }
}
