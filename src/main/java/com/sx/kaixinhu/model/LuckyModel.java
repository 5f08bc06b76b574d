package com.sx.kaixinhu.model;

/**
 * 进行中的抽奖活动（ApiLuckyDraw.getluckyDraw）；id 即抽奖页的 drawId，没有活动时为 0。
 */
public class LuckyModel {

    private int id;

    public int getId() {
        return id;
    }
}
