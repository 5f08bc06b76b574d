package com.lorbera.user.model;

/**
 * 图形验证码，校验时把 key 和用户输入一起交给 ApiUser.verify。
 */
public class CaptchaModel {

    private String key;//校验时回传
    private String image;//验证码图片（Base64）

    public String getKey() {
        return key;
    }

    public String getImage() {
        return image;
    }
}
