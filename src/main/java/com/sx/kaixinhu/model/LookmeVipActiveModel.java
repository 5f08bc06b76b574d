package com.sx.kaixinhu.model;

/**
 * ApiVip.getCameraVipActive 的返回；没有代码读它的字段。
 */
public class LookmeVipActiveModel {
}
