package com.sx.kaixinhu.model;

/**
 * 转盘上的一个奖品，也是抽奖结果。
 */
public class LuckyListModel {

    private String name;
    private String imageUrl;
    private int type;//1 贝豆，直接到账

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getType() {
        return type;
    }
}
