/*
 * Serializable product, so it can be put into an Intent; id is a string, while point is an int
 * count of coins.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 积分商城商品：名称、图片、所需 K 币和图文介绍（HTML）。以 Serializable 传给详情页。
 */
public class PointProductModel implements Serializable {

    private String id;
    private String name;
    private String image;
    private int point;
    private String intro;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getPoint() {
        return point;
    }

    public String getIntro() {
        return intro;
    }
}
