/*
 * Read-only record of one family member linked to a diner: user id, relation and phone.
 */
package com.lorbera.user.model;

/**
 * 就餐人的家庭成员。
 */
public class DinerParentModel {

    private long userId;
    private String relation;
    private String phone;

    public long getUserId() {
        return userId;
    }

    public String getRelation() {
        return relation;
    }

    public String getPhone() {
        return phone;
    }
}
