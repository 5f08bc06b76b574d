package com.sx.kaixinhu.model;

/**
 * 抽奖跑马灯里的中奖人：手机号（一般已打码）和奖品名。
 */
public class LuckPeopleModel {

    private String phone;
    private String name;

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }
}
