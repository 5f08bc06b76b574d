/*
 * Two read-only fields: an open flag and a text shown when the feature is closed.
 */
package com.lorbera.user.model;

/**
 * 食材溯源是否开通。
 */
public class CheckSourceModel {

    private int isOpen;//0 未开通
    private String content;//未开通时的提示

    public int getIsOpen() {
        return isOpen;
    }

    public String getContent() {
        return content;
    }
}
