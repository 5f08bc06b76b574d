/*
 * Rows are built by one of three constructors: id and name for a normal row, id, name and the all
 * flag for the overall row, or name, flag and score for display. size and first are the only
 * fields with setters, so those are the two values that change while the user rates.
 */
package com.lorbera.user.model;

/**
 * 陪餐评价的一行评分项（整体、分量、口味、价格、营养），只在本地列表里使用。
 * id 1–5 对应提交时的各项分数；size 是星级，0 表示还没评。
 */
public class MealAccompanimentEvaluationModel {

    private int id;
    private String name;
    private int size;
    // 整体项：第一次评分时把分数同步到所有行，之后 first 置为 false
    private boolean all;
    /**
     * Starts true for every row, including rows that are not the overall one.
     */
    private boolean first = true;

    public MealAccompanimentEvaluationModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public MealAccompanimentEvaluationModel(int id, String name, boolean all) {
        this.id = id;
        this.name = name;
        this.all = all;
    }

    /**
     * 查看已提交的评价时使用，只带名称和分数。
     */
    public MealAccompanimentEvaluationModel(String name, boolean all, int size) {
        // This constructor leaves id at 0, so rows built this way match none of the score ids 1 to
        // 5.
        this.name = name;
        this.all = all;
        this.size = size;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    /**
     * Stores the star count as given; no range check is made here.
     */
    public void setSize(int size) {
        this.size = size;
    }

    public boolean isAll() {
        return all;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}
