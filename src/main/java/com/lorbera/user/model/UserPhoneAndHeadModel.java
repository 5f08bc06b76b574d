package com.lorbera.user.model;

/**
 * 本机记住的账号和头像（UserPreferences 里以 "账号@@头像" 存放）。
 */
public class UserPhoneAndHeadModel {
    public String accountNo;
    public String imageUrl;
}
