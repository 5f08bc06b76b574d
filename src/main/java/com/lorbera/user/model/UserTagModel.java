package com.lorbera.user.model;

import java.util.List;

/**
 * 用户标签（ApiMessage.getUserTag），用作极光推送的标签
 */
public class UserTagModel {
    private List<String> tags;

    public List<String> getTags() {
        return tags;
    }
}
