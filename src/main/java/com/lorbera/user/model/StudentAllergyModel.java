/*
 * One allergen checklist entry: a fixed name plus a selected flag, which the one-argument
 * constructor leaves false and setSelect can change later.
 */
package com.lorbera.user.model;

/**
 * 过敏原选择框的一项：名称和是否勾选。
 */
public class StudentAllergyModel {

    private String name;
    private boolean select;

    public StudentAllergyModel(String name) {
        this.name = name;
    }

    public StudentAllergyModel(String name, boolean select) {
        this.name = name;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
