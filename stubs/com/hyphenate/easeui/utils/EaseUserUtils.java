// Stand-in for EaseUI's EaseUserUtils (com.hyphenate.easeui, a custom fork not served by any registry): sets a contact's display names for a group.
package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {

    /**
     * No IM server keeps per-group names here, so a contact shows its nickname in every group,
     * with no second name.
     */
    public static void setNickName(EaseUser user, String groupId) {
        user.setNicknameShow(user.getNickname());
        user.setNicknameShow2(null);
    }
}
