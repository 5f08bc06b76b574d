/*
 * Describes one role a user can hold: its organization, stage and office details, whether the user
 * already has it, and whether it is the current one.
 */
package com.lorbera.user.model;

public class RolesBean {

    private String roleCode;//ROLE_PARENT / ROLE_TEACHER / ROLE_PRINCIPAL / ROLE_OTHER
    private String roleName;
    private String orgName;
    private String stageName;
    private String officeName;
    /**
     * Numeric level carried alongside officeName; a value that is never set reads as 0.
     */
    private int officeLevel;
    private int ifHave;//1 已有该角色
    private boolean current;

    public String getRoleCode() {
        return roleCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getStageName() {
        return stageName;
    }

    public String getOfficeName() {
        return officeName;
    }

    public int getOfficeLevel() {
        return officeLevel;
    }

    public int getIfHave() {
        return ifHave;
    }

    public boolean isCurrent() {
        return current;
    }
}
