/*
 * Read-only holder of three ids and the add-child permission; because the ids are primitive longs,
 * an id that is never set reads as 0, not null.
 */
package com.lorbera.user.model;

/**
 * 校验卡号 / 更换机构后返回的机构信息。
 */
public class OrgInfoModel {

    private long ckId;
    private long customerId;
    private long orgId;
    // 该机构是否允许添加孩子
    private boolean allowAddChild;

    public long getCkId() {
        return ckId;
    }

    public long getCustomerId() {
        return customerId;
    }

    public long getOrgId() {
        return orgId;
    }

    public boolean isAllowAddChild() {
        return allowAddChild;
    }
}
