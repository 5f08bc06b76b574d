/*
 * Home carousel item: the image to show, plus the type and content that decide what a tap opens.
 */
package com.lorbera.framework.model;

/**
 * 首页轮播图 (getAppBannerList)。bannerType/bannerContent 交给 BannerClickUtil.click。
 */
public class BannerModel {

    private String imageUrl;
    private int bannerType;
    private String bannerContent;

    public String getImageUrl() {
        return imageUrl;
    }

    public int getBannerType() {
        return bannerType;
    }

    public String getBannerContent() {
        return bannerContent;
    }
}
