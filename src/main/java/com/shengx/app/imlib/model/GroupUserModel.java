package com.shengx.app.imlib.model;

import java.util.List;

/**
 * 好友分组：分组信息、班主任和分组内的用户名
 */
public class GroupUserModel {

    private String groupId;
    private String groupName;
    private String headerTeacherId;
    private List<String> userIds;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getHeaderTeacherId() {
        return headerTeacherId;
    }

    public List<String> getUserIds() {
        return userIds;
    }
}
