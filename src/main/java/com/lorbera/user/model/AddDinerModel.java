/*
 * Result of adding or editing a diner, exposed through getters only.
 */
package com.lorbera.user.model;

/**
 * 新增/修改就餐人的结果。success 为 false 且 existedUserPhone 不空时，表示已有同名就餐人。
 */
public class AddDinerModel {

    private boolean success;
    /**
     * Id of the saved diner; a primitive long, so it stays 0 when not filled.
     */
    private long dinerId;
    private String existedUserPhone;//同名就餐人已绑定的手机号

    public boolean isSuccess() {
        return success;
    }

    public long getDinerId() {
        return dinerId;
    }

    public String getExistedUserPhone() {
        return existedUserPhone;
    }
}
