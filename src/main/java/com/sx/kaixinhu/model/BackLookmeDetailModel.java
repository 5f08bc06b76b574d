package com.sx.kaixinhu.model;

/**
 * 一个回看时间段，时间格式 yyyy-MM-dd HH:mm:ss（列表显示 HH:mm）。
 */
public class BackLookmeDetailModel {

    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
