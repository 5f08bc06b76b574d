/*
 * Role option whose two fields are set only through the constructor and exposed through getters.
 */
package com.lorbera.user.model;

/**
 * 注册时可选的角色：服务端 map 的 key 是角色类型，value 是显示名称。
 */
public class RoleListModel {

    private String roleType;
    private String roleName;

    public RoleListModel(String roleType, String roleName) {
        this.roleType = roleType;
        this.roleName = roleName;
    }

    public String getRoleType() {
        return roleType;
    }

    public String getRoleName() {
        return roleName;
    }
}
