/*
 * Carries a news article's detail: its text or video, source, category and tags, plus the viewer's
 * collect, like and comment state. Only commentCount, ifCollected and ifLike have setters, so
 * these are the only values that can change after loading.
 */
package com.lorbera.news.model;

import java.util.List;

/**
 * 新闻详情。ifCollected、ifLike 为 1 表示已收藏、已点赞，可能为 null；ifComment 为 1 表示允许评论；
 * ifOriginal 为 1 表示原创，否则 source/sourceUrl 指向原文。
 */
public class NewsDetailModel {

    private String id;
    private String title;
    private String content;
    private String source;
    private String sourceUrl;
    /**
     * A primitive int, so an absent value reads as 0, which counts as not original.
     */
    private int ifOriginal;
    private String publishDate;
    private int categoryId;
    private String categoryName;
    private String videoUrl;
    private String videoImage;
    /**
     * Boxed, so an absent count stays null, and unboxing it without a check throws
     * NullPointerException.
     */
    private Integer commentCount;
    /**
     * Can be null as well as 0 or 1, so writing ifCollected == 1 throws on null; a null check or
     * Integer.valueOf(1).equals(ifCollected) avoids this.
     */
    private Integer ifCollected;
    private Integer ifLike;
    /**
     * A primitive int, so an absent value reads as 0, which means commenting is not allowed.
     */
    private int ifComment;
    /**
     * Stays null when no tags were set.
     */
    private List<TagNewsModel> tagList;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public int getIfOriginal() {
        return ifOriginal;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getIfCollected() {
        return ifCollected;
    }

    public void setIfCollected(Integer ifCollected) {
        this.ifCollected = ifCollected;
    }

    public Integer getIfLike() {
        return ifLike;
    }

    public void setIfLike(Integer ifLike) {
        this.ifLike = ifLike;
    }

    public int getIfComment() {
        return ifComment;
    }

    public List<TagNewsModel> getTagList() {
        return tagList;
    }
}
