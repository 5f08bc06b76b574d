/*
 * Holds one feature or allergen option as an id and a text, plus a client-side checked flag, which
 * is the only field with a setter.
 */
package com.lorbera.framework.model;

/**
 * 套餐特色 / 过敏源选项。checked is the selection on the client.
 */
public class SpecialtModel {
    private int id;
    private String content;
    private boolean checked;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
