/*
 * Read-only tag entry with a numeric id and a display name.
 */
package com.lorbera.news.model;

/**
 * 新闻标签：id 和名称。
 */
public class TagNewsModel {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
