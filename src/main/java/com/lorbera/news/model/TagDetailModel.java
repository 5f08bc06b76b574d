/*
 * Tag detail data: the number of followers, whether the viewer follows the tag, and a page of its
 * news.
 */
package com.lorbera.news.model;

import com.lorbera.framework.model.PageBean;

/**
 * 标签详情：关注人数、我是否关注（"1" 已关注，"0" 未关注）和该标签下的新闻分页。
 */
public class TagDetailModel {

    private int count;
    /**
     * Kept as a String, so "1".equals(ifConcern) tests it; a null value then reads as not
     * followed.
     */
    private String ifConcern;
    private PageBean<NewsModel> pageBean;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getIfConcern() {
        return ifConcern;
    }

    public void setIfConcern(String ifConcern) {
        this.ifConcern = ifConcern;
    }

    public PageBean<NewsModel> getPageBean() {
        return pageBean;
    }
}
