/*
 * Mutable profile bean passed between screens as the "user_detail" Intent extra. The address and
 * introduction editors each build a new instance from it, change one field, and return it as their
 * result after a successful save.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 家长个人资料：头像、手机号、工作单位、家庭住址和简介。以 Serializable 在编辑页之间传递。
 */
public class UserDetailModel implements Serializable {

    private String image_url;
    private String username;
    private String work_unit;
    private String family_address;
    private String introduce;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getWork_unit() {
        return work_unit;
    }

    public void setWork_unit(String work_unit) {
        this.work_unit = work_unit;
    }

    public String getFamily_address() {
        return family_address;
    }

    public void setFamily_address(String family_address) {
        this.family_address = family_address;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }
}
