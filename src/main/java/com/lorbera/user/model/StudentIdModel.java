package com.lorbera.user.model;

/**
 * 新增学生接口（ApiUser.addNewStudent）的返回；没有代码读它的字段。
 */
public class StudentIdModel {
}
