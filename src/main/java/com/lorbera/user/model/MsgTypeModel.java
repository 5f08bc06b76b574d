/*
 * Serializable message category whose static lookup maps a bare type number to a display name,
 * using the list cached in UserPreferences.
 */
package com.lorbera.user.model;

import com.lorbera.user.UserPreferences;

import java.io.Serializable;
import java.util.List;

/**
 * 消息分类：类型、名称、图标和未读数。通过 Intent 以 Serializable 传给消息列表。
 */
public class MsgTypeModel implements Serializable {

    private int type;
    private String typeName;
    private String icon;
    /**
     * Boxed, so an unset count stays null instead of reading as zero.
     */
    private Integer count;//未读数

    /**
     * 推送只带类型号时，从最近一次保存的分类列表里取名称；没有则返回空串。
     */
    public static String getMessageTypeName(int type) {
        List<MsgTypeModel> list = UserPreferences.getMsgTypeList();
        if (list != null) {
            // Linear scan where the first matching type wins if there are duplicates; a null
            // cached list falls through to the empty string.
            for (MsgTypeModel model : list) {
                if (model.getType() == type) {
                    return model.getTypeName();
                }
            }
        }
        return "";
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getIcon() {
        return icon;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
