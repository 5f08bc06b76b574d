/*
 * Logged-in user record holding ids, account number, nickname, avatar, token, roles and students.
 * token and imageUrl are the only fields with setters, and both lists are returned as held, not
 * copied.
 */
package com.lorbera.user.model;

import java.util.List;

public class UserModel {

    private String userId;
    private String realUserId;
    private String accountNo;
    private String nickName;
    private String imageUrl;
    private String token;
    private List<RolesBean> roles;
    /**
     * StudentModel.getStudentById scans this list through UserPreferences.getUserInfo; a null list
     * is treated there as having no students.
     */
    private List<StudentModel> students;

    public String getUserId() {
        return userId;
    }

    public String getRealUserId() {
        return realUserId;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<RolesBean> getRoles() {
        return roles;
    }

    public List<StudentModel> getStudents() {
        return students;
    }
}
