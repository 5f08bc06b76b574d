/*
 * Holds one first-level reply under a news comment, together with its nested second-level replies.
 * It is a plain mutable bean with a public no-arg constructor and one setter per field.
 */
package com.lorbera.news.model;

import java.util.ArrayList;

/**
 * 新闻评论下的一级回复，secondList 是对它的回复。liked 为 1 表示我已点赞；
 * ifMe 为 1 表示是我发的。
 */
public class CommonFirstModal {

    private String id;
    private String userName;
    private String content;
    private int likeCount;
    /**
     * Starts at 0, meaning not liked, but setLiked can store null, so code that reads it should
     * use isLike rather than unboxing getLiked.
     */
    private Integer liked = 0;
    private int ifMe;
    /**
     * Stays null until set; getSecondList returns this same list instance, so adding to it changes
     * this reply.
     */
    private ArrayList<CommonSecondModal> secondList;

    public CommonFirstModal() {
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    /**
     * Null-safe: null and any value other than 1 count as not liked, so liked = 2 gives false.
     */
    public boolean isLike() {
        return liked != null && liked == 1;
    }

    public void setIfMe(int ifMe) {
        this.ifMe = ifMe;
    }

    public ArrayList<CommonSecondModal> getSecondList() {
        return secondList;
    }

    public void setSecondList(ArrayList<CommonSecondModal> secondList) {
        this.secondList = secondList;
    }
}
