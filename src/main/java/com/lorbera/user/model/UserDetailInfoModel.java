/*
 * Read-only user record with a numeric id, nickname, phone and picture; with no setters or
 * constructor, the fields stay 0 and null unless filled from outside.
 */
package com.lorbera.user.model;

public class UserDetailInfoModel {

    private long userId;
    private String nickName;
    private String phone;
    private String pic;

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPic() {
        return pic;
    }
}
