/*
 * A dish featured by the star chef, with its name, a short introduction and an image.
 */
package com.lorbera.framework.model;

/**
 * 明星大厨菜品。
 */
public class HotMealModel {
    private String name;
    private String briefIntroduction;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getBriefIntroduction() {
        return briefIntroduction;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
