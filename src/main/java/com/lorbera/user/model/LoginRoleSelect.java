/*
 * Pairs a title with a list of DinersModel entries. The only constructor requires both, and the
 * list is stored as given, not copied.
 */
package com.lorbera.user.model;

import java.util.List;

public class LoginRoleSelect {
    private String titleName;
    private List<DinersModel> list;

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public List<DinersModel> getList() {
        return list;
    }

    public void setList(List<DinersModel> list) {
        this.list = list;
    }

    public LoginRoleSelect(String titleName, List<DinersModel> list) {
        this.titleName = titleName;
        this.list = list;
    }
}
