package com.lorbera.framework.model;

/**
 * 首页文字轮播 (getAppBannerTextList)。No caller reads its fields.
 */
public class TextBannerModel {
}
