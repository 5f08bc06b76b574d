/*
 * Read-only profile of one diner: personal data, school and organisation placement, status flags
 * and a set of old ids. All fields are exposed through getters only.
 */
package com.lorbera.user.model;

/**
 * 就餐人（学生/教职工）。customerType "1" = 学校；role 8 = 学生。
 */
public class DinersModel {

    private long id;
    private String name;
    private String gender;//1 男 2 女
    private String birthday;
    private String portrait;
    private String relation;
    /**
     * Height is a string while weight is a float, so the two need different parsing and
     * formatting.
     */
    private String height;//厘米
    /**
     * In grams; dividing by 1000 gives kilograms, e.g. 25500 becomes 25.5.
     */
    private float weight;//克
    private String allergen;
    /**
     * Boxed Integer, so a missing role stays null; unboxing it into an int without a check throws
     * NullPointerException.
     */
    private Integer role;//8 学生
    private String roleName;
    private String customerType;//1 学校
    private long customerId;
    private String customerName;
    private long orgId;
    private String orgName;
    private long ckId;
    /**
     * A string, so compare it with "2" rather than with the number 2.
     */
    private String status;//2 禁用
    private boolean currentDiner;
    private boolean graduated;
    /**
     * The old ids are primitive longs and default to 0 when not filled.
     */
    private long oldCustomerId;
    private long oldUserId;
    private long oldOrgId;
    private long oldDinerId;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getRelation() {
        return relation;
    }

    public String getHeight() {
        return height;
    }

    public float getWeight() {
        return weight;
    }

    public String getAllergen() {
        return allergen;
    }

    public Integer getRole() {
        return role;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getCustomerType() {
        return customerType;
    }

    public long getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public long getCkId() {
        return ckId;
    }

    public String getStatus() {
        return status;
    }

    public boolean isCurrentDiner() {
        return currentDiner;
    }

    public boolean isGraduated() {
        return graduated;
    }

    public long getOldCustomerId() {
        return oldCustomerId;
    }

    public long getOldUserId() {
        return oldUserId;
    }

    public long getOldOrgId() {
        return oldOrgId;
    }

    public long getOldDinerId() {
        return oldDinerId;
    }
}
