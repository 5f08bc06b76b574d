/*
 * Recursive tree node: each node lists children of the same type, so walking the tree needs
 * recursion or an explicit stack.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * 组织树节点（学校/年级/班级），带邀请码和二维码。
 */
public class InviteShareModel {

    private long id;
    private String name;
    private String inviteCode;
    private String qrCodeUrl;
    /**
     * Never initialised here, so it may be null; check it before recursing.
     */
    private List<InviteShareModel> children;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public List<InviteShareModel> getChildren() {
        return children;
    }
}
