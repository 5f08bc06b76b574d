/*
 * Represents one top-level comment on a news item and its first-level replies. It combines the
 * fields that describe the comment with the local expanded flag the list uses. Every field is
 * mutable through a setter, and the reply list is stored and returned by reference.
 */
package com.lorbera.news.model;

import java.util.ArrayList;

/**
 * 新闻的一条评论，firstList 是它下面的一级回复。liked 为 1 表示我已点赞；ifMe 为 1 表示是我发的，
 * 可以删除。expanded 是本地的展开回复状态。
 */
public class NewsCommentModel {

    private String id;
    private String userName;
    private String imageUrl;
    private String content;
    /**
     * Kept as the text it was given and never parsed into a date here.
     */
    private String createDate;
    private int likeCount;
    /**
     * Boxed so null can be stored; it starts at 0, and isLike maps null and anything but 1 to
     * false.
     */
    private Integer liked = 0;
    private int ifMe;
    /**
     * The getter returns this same instance, so adding a reply through getFirstList updates this
     * comment; it stays null if never set.
     */
    private ArrayList<CommonFirstModal> firstList;
    /**
     * Defaults to false, so every new instance starts collapsed until setExpanded(true) is called.
     */
    private boolean expanded;

    public NewsCommentModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public Integer getLiked() {
        return liked;
    }

    public void setLiked(Integer liked) {
        this.liked = liked;
    }

    public boolean isLike() {
        return liked != null && liked == 1;
    }

    public int getIfMe() {
        return ifMe;
    }

    public void setIfMe(int ifMe) {
        this.ifMe = ifMe;
    }

    public ArrayList<CommonFirstModal> getFirstList() {
        return firstList;
    }

    public void setFirstList(ArrayList<CommonFirstModal> firstList) {
        this.firstList = firstList;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
