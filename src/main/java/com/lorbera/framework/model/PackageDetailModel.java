/*
 * Holds a package's detail page data: name, highlight text, nutrition image, an expert video link
 * and a banner list, each read-only, with BannerListBean describing one banner entry.
 */
package com.lorbera.framework.model;

import java.util.List;

/**
 * 套餐详情 (getPackageSetMenuInfo)。
 */
public class PackageDetailModel {
    private String name;
    private String highlightsText;
    private String nutritionImage;
    private String expertInterpretation; // 专家解读视频
    private List<BannerListBean> bannerList;

    public String getName() {
        return name;
    }

    public String getHighlightsText() {
        return highlightsText;
    }

    public String getNutritionImage() {
        return nutritionImage;
    }

    public String getExpertInterpretation() {
        return expertInterpretation;
    }

    public List<BannerListBean> getBannerList() {
        return bannerList;
    }

    /**
     * In one banner entry, type 1 or 2 tells which URL the entry is for, while both URL fields
     * exist on every entry.
     */
    public static class BannerListBean {
        private int type; // 1 视频 2 图片
        private String imageUrl;
        private String videoUrl;

        public int getType() {
            return type;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}
