/*
 * One entry in a news list: its title, cover style and images, and its counts. Only likeCount has
 * a setter, so it is the one value that can change locally.
 */
package com.lorbera.news.model;

/**
 * 新闻列表的一条。coverType 决定封面样式（4 为视频），imageArray 是封面图地址。
 */
public class NewsModel {

    private String id;
    private String title;
    private int coverType;
    /**
     * Stays null when no images were set.
     */
    private String[] imageArray;
    /**
     * The boxed counts can be null, unlike coverType, which defaults to 0.
     */
    private Integer readCount;
    private Integer likeCount;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getCoverType() {
        return coverType;
    }

    public String[] getImageArray() {
        return imageArray;
    }

    public Integer getReadCount() {
        return readCount;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }
}
