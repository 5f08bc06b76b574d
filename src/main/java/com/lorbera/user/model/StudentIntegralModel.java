/*
 * Getter-only points snapshot; nothing in the class sets the fields, so an unfilled instance
 * reports 0 for every count and null for the image URL.
 */
package com.lorbera.user.model;

/**
 * 学生积分概况：总积分、今日获得、今日使用和头像。
 */
public class StudentIntegralModel {

    private int total;
    private int todayIn;
    private int todayOut;
    private String imageUrl;

    public int getTotal() {
        return total;
    }

    public int getTodayIn() {
        return todayIn;
    }

    public int getTodayOut() {
        return todayOut;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
