package com.lorbera.framework.model;

/**
 * 首页轮播图 (getAppBannerList)。No caller reads its fields.
 */
public class BannerModel {
}
