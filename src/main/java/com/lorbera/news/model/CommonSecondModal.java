/*
 * Holds one second-level reply sent from userName to toName, as a mutable bean with the same like
 * fields as a first-level reply.
 */
package com.lorbera.news.model;

/**
 * 新闻评论的二级回复："userName 回复 toName：content"。liked 为 1 表示我已点赞；
 * ifMe 为 1 表示是我发的。
 */
public class CommonSecondModal {

    private String id;
    private String userName;
    private String toName;
    private String content;
    private int likeCount;
    /**
     * Defaults to 0; setLiked may store null, and isLike treats that as not liked.
     */
    private Integer liked = 0;
    private int ifMe;

    public CommonSecondModal() {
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

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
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
     * Unboxes only when the value is non-null, so a null liked gives false instead of throwing
     * NullPointerException.
     */
    public boolean isLike() {
        return liked != null && liked == 1;
    }

    public void setIfMe(int ifMe) {
        this.ifMe = ifMe;
    }
}
