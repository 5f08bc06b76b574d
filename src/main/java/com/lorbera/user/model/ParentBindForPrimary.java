/*
 * Parent entry in which state and the local checked flag are the only fields with setters;
 * everything else is read-only.
 */
package com.lorbera.user.model;

/**
 * 已绑定孩子的家长，用于切换主账号 / 亲情号列表。state 为 1 表示主账号；checked 是本地勾选状态。
 */
public class ParentBindForPrimary {

    private String image_url;
    private String relation;
    private String username;
    /**
     * Boxed, so an unset state is null. Compare it with equals, or unbox it after a null check,
     * rather than relying on == with Integer objects.
     */
    private Integer state;
    private boolean checked;

    public String getImage_url() {
        return image_url;
    }

    public String getRelation() {
        return relation;
    }

    public String getUsername() {
        return username;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
