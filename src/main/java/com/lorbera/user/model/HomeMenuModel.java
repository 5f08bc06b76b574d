/*
 * One home-screen menu entry with a code, a name, image fields and a class-switch flag, all
 * read-only.
 */
package com.lorbera.user.model;

public class HomeMenuModel {

    private String code;
    private String name;
    private String imageUrl;
    /**
     * A separate field from imageUrl; each has its own getter, so the two are not interchangeable.
     */
    private String imgeUrl;
    private String imgeText;
    private int isChangeClass;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImgeUrl() {
        return imgeUrl;
    }

    public String getImgeText() {
        return imgeText;
    }

    public int getIsChangeClass() {
        return isChangeClass;
    }
}
