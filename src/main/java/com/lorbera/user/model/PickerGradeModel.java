package com.lorbera.user.model;

/**
 * 绑定学生页的年级选择项；页面只声明了列表，没有代码读它的字段。
 */
public class PickerGradeModel {
}
