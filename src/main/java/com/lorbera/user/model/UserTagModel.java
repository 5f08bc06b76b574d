/*
 * Getter-only pair of one alias and a list of tag strings; the list is returned as held, not
 * copied.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * 用户的推送别名和标签（ApiMessage.getUserTag）
 */
public class UserTagModel {
    private String alias;
    private List<String> tags;

    public String getAlias() {
        return alias;
    }

    public List<String> getTags() {
        return tags;
    }
}
