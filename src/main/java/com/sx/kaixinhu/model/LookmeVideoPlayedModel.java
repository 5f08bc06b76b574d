package com.sx.kaixinhu.model;

/**
 * 本地缓存的看护视频观看记录（AppPreferences 里的 JSON），上传时作为 getCameraPlatformOrder 的参数：
 * id 摄像头 id，keyUUID 本次观看的 key，time 观看时长，key2 观看者的 realUserId。
 */
public class LookmeVideoPlayedModel {

    private String id;
    private String keyUUID;
    private Integer time;
    private String schoolId;
    private String studentId;
    private String key2;

    public String getId() {
        return id;
    }

    public String getKeyUUID() {
        return keyUUID;
    }

    public Integer getTime() {
        return time;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getKey2() {
        return key2;
    }
}
