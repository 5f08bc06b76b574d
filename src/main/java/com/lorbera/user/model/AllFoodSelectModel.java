/*
 * Selectable meal-type chip: type and name come from the constructor, while check and haveCheck
 * are UI flags changed through setters.
 */
package com.lorbera.user.model;

/**
 * 日历上方的餐别选择项（早餐、午餐…）。
 */
public class AllFoodSelectModel {

    private int type;//餐别
    private String name;
    /**
     * Whether the user has this meal type selected; a new object starts with false.
     */
    private boolean check;
    private boolean haveCheck;//该餐别当前有可选的餐

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isHaveCheck() {
        return haveCheck;
    }

    public void setHaveCheck(boolean haveCheck) {
        this.haveCheck = haveCheck;
    }

    /**
     * The no-argument constructor leaves type at 0 and name null.
     */
    public AllFoodSelectModel() {
    }

    public AllFoodSelectModel(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
