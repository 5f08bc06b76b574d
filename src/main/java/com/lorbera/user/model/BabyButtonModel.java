package com.lorbera.user.model;

/**
 * 首页宝贝按钮的配置，只由 UserPreferences 整体存取，没有代码读它的字段。
 */
public class BabyButtonModel {
}
