package com.shengx.app.imlib;

import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.BasePreferences;
import com.shengx.app.imlib.model.GroupUserModel;

import java.util.List;

/**
 * Friend groups of the IM contacts, kept in a static field and in the shared preferences.
 */
public class IMFriendPreferences extends BasePreferences {

    private static final String KEY_FRIEND_GROUP = "im_friend_group";

    private static List<GroupUserModel> friendGroup;

    /**
     * Null until the groups have been fetched once; an empty list means there are none.
     */
    public static List<GroupUserModel> getFriendGroup() {
        if (friendGroup == null) {
            friendGroup = BasePreferences.get(KEY_FRIEND_GROUP, new TypeToken<List<GroupUserModel>>() {
            });
        }
        return friendGroup;
    }

    public static void setFriendGroup(List<GroupUserModel> groups) {
        friendGroup = groups;
        BasePreferences.set(KEY_FRIEND_GROUP, groups);
    }
}
