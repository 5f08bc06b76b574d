/*
 * Holds the fields needed to show a newly created comment or reply. It has getters only, so
 * nothing in this class sets its fields.
 */
package com.lorbera.news.model;

/**
 * 发表评论/回复后服务端返回的这条评论，页面用它直接插入本地列表。
 */
public class InsertModel {

    private String id;
    private String userName;
    private String toName;
    private String imageUrl;
    private String content;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getToName() {
        return toName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContent() {
        return content;
    }
}
