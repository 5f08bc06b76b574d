/*
 * One page of news comments with its total count. Only the list the response filled is set, and
 * the other stays null because no setter exists.
 */
package com.lorbera.news.model;

import java.util.List;

/**
 * 新闻评论分页结果。新接口把评论放在 list，旧接口放在 datas。
 */
public class NewsCommentTotalModel {

    private int total;
    private List<NewsCommentModel> list;
    private List<NewsCommentModel> datas;

    public int getTotal() {
        return total;
    }

    public List<NewsCommentModel> getList() {
        return list;
    }

    public List<NewsCommentModel> getDatas() {
        return datas;
    }
}
