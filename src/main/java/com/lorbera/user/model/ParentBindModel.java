/*
 * Row model in which relation, phone and the editable flag can change, while imageUrl has only a
 * getter.
 */
package com.lorbera.user.model;

/**
 * 亲情号编辑页的一行：关系、手机号、头像。editable 为本地状态，已绑定手机号的行不可编辑。
 */
public class ParentBindModel {

    private String relation;
    private String phone;
    private String imageUrl;
    /**
     * Defaults to false, so a new row is read-only until setEditable(true) is called.
     */
    private boolean editable;

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
