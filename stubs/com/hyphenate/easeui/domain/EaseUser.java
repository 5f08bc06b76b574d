// Stand-in for EaseUI's EaseUser (com.hyphenate.easeui, a custom fork not served by any registry): an IM contact with its display names for a group.
package com.hyphenate.easeui.domain;

public class EaseUser {
    private final String username;
    private String nickname;
    private String avatar;
    private String nicknameShow;
    private String nicknameShow2;
    private boolean teacherHead;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    /** The username stands in until a nickname is known. */
    public String getNickname() {
        return nickname == null || nickname.isEmpty() ? username : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** Upper-case first letter of the nickname, or "#" when it does not start with a Latin letter. */
    public String getInitialLetter() {
        String name = getNickname();
        if (name != null && !name.isEmpty()) {
            char c = Character.toUpperCase(name.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }

    /** The name shown in a group list; the nickname until a group name is set. */
    public String getNicknameShow() {
        return nicknameShow == null ? getNickname() : nicknameShow;
    }

    public void setNicknameShow(String nicknameShow) {
        this.nicknameShow = nicknameShow;
    }

    /** A second name shown under the first, or null. */
    public String getNicknameShow2() {
        return nicknameShow2;
    }

    public void setNicknameShow2(String nicknameShow2) {
        this.nicknameShow2 = nicknameShow2;
    }

    public boolean isTeacherHead() {
        return teacherHead;
    }

    public void setTeacherHead(boolean teacherHead) {
        this.teacherHead = teacherHead;
    }
}
