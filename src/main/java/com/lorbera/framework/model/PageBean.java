/*
 * A generic page of results from the new backend, holding the total count, the page count and the
 * items of the current page as a List of T.
 */
package com.lorbera.framework.model;

import java.util.List;

/**
 * 分页数据 (new backend)。
 */
public class PageBean<T> {
    private int total; // 总条数
    private int pages; // 总页数
    private List<T> list;

    public int getTotal() {
        return total;
    }

    public int getPages() {
        return pages;
    }

    public List<T> getList() {
        return list;
    }
}
