package com.lorbera.user.model;

/**
 * 用户标签（ApiMessage.getUserTag）；没有代码读它的字段。
 */
public class UserTagModel {
}
