/*
 * One page of news items plus the total count across all pages.
 */
package com.lorbera.news.model;

import java.util.List;

/**
 * 新闻分页结果（新闻列表、收藏、分类详情）。
 */
public class NewsTotalModel {

    private int total;
    private List<NewsModel> list;

    public int getTotal() {
        return total;
    }

    public List<NewsModel> getList() {
        return list;
    }
}
