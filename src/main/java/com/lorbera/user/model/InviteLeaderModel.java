/*
 * Read-only invitation for a school leader. Like InvinteModel, it has a code, a QR image and an
 * HTML body, plus title, leader, organisation and stage names.
 */
package com.lorbera.user.model;

/**
 * 校长/学段负责人的邀请信息。
 */
public class InviteLeaderModel {

    private String invitationCode;
    private String imageUrl;//二维码
    /**
     * Raw HTML rather than plain text.
     */
    private String content;//HTML
    private String title;
    private String leaderName;
    private String orgName;
    private String stageName;

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getStageName() {
        return stageName;
    }
}
