package com.sx.kaixinhu.model;

/**
 * 代接记录。applyState：0 申请中，1 已完成（不需确认），2 待家长确认，3 家长已确认。
 * open 只在本地记录列表项是否展开。
 */
public class PickupModel {

    public static final int STATE_APPLYING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_WAIT_TO_CONFIRM = 2;
    public static final int STATE_CONFIRMED = 3;

    private String id;
    private String studentName;
    private String relation;
    private String relayDate;
    private String content;
    private String relayPicSt;//代接人照片
    private String relayPicEd;//接走时老师拍的照片
    private String teacherName;
    private Integer applyState;
    private String createdOn;
    private String updatedOn;
    private boolean open;

    public static String getStatusStr(Integer applyState) {
        if (applyState == null) {
            return "";
        }
        switch (applyState) {
            case STATE_APPLYING:
                return "申请中";
            case STATE_COMPLETE:
                return "已完成";
            case STATE_WAIT_TO_CONFIRM:
                return "待确认";
            case STATE_CONFIRMED:
                return "已确认";
            default:
                return "";
        }
    }

    public String getId() {
        return id;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getRelation() {
        return relation;
    }

    public String getRelayDate() {
        return relayDate;
    }

    public String getContent() {
        return content;
    }

    public String getRelayPicSt() {
        return relayPicSt;
    }

    public String getRelayPicEd() {
        return relayPicEd;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public Integer getApplyState() {
        return applyState;
    }

    public void setApplyState(int applyState) {
        this.applyState = applyState;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
