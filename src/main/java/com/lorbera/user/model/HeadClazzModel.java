/*
 * Serializable class choice with a string id and name; being Serializable, it can be carried in a
 * Bundle.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 班主任所带的班级（id "-1" 表示整个学校/学段）。
 */
public class HeadClazzModel implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Leaves both fields null.
     */
    public HeadClazzModel() {
    }

    public HeadClazzModel(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
