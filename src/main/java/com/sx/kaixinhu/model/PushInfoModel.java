package com.sx.kaixinhu.model;

import java.util.Map;

/**
 * 极光推送通知的附加数据（通知点击时解析），字段同 NoticeAndMsgModel 的同名字段。
 */
public class PushInfoModel {

    private String id;
    private int type;
    private String title;
    private String student_id;
    private String url;
    private String type_key;
    private Integer businessType;
    private String relevance;
    private Map<String, String> params;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType_key() {
        return type_key;
    }

    public void setType_key(String type_key) {
        this.type_key = type_key;
    }

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
    }

    public void setRelevance(String relevance) {
        this.relevance = relevance;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
