package com.sx.kaixinhu.model;

/**
 * ApiAttendance.getClockingInNowDay 的返回；没有代码读它的字段。
 */
public class HomeAttendanceModel {
}
