/*
 * Getter-only wrapper of one int; an unset state reads 0, which the address screen draws as
 * hidden.
 */
package com.lorbera.user.model;

/**
 * 资料项的可见设置：state 为 1 表示对他人可见。
 */
public class UserWhiteModel {

    private int state;

    public int getState() {
        return state;
    }
}
