/*
 * Holds one school stage or grade as an id and a name.
 */
package com.lorbera.framework.model;

/**
 * 学段/年级。
 */
public class StageModel {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
