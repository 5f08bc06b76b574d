/*
 * Immutable progress step with a title, an optional note, a colour code and a time.
 */
package com.lorbera.user.model;

/**
 * 请假/退款进度中的一个节点。
 */
public class LeaveRecordProgressModel {

    private String name;//节点标题
    private String reason;//备注
    private int colorType;//0 灰 1 绿 2 红
    private String time;

    public String getName() {
        return name;
    }

    public String getReason() {
        return reason;
    }

    public int getColorType() {
        return colorType;
    }

    public String getTime() {
        return time;
    }

    /**
     * Short form for steps without a note; it delegates with reason set to null.
     */
    public LeaveRecordProgressModel(String name, int colorType, String time) {
        this(name, null, colorType, time);
    }

    /**
     * Full form; every field is set only here.
     */
    public LeaveRecordProgressModel(String name, String reason, int colorType, String time) {
        this.name = name;
        this.reason = reason;
        this.colorType = colorType;
        this.time = time;
    }
}
