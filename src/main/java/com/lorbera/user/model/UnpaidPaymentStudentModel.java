/*
 * Getter-only holder; with no setters, both fields stay null unless filled elsewhere.
 */
package com.lorbera.user.model;

/**
 * 未缴费学生：昵称和头像。
 */
public class UnpaidPaymentStudentModel {

    private String nickname;
    private String imageUrl;

    public String getNickname() {
        return nickname;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
