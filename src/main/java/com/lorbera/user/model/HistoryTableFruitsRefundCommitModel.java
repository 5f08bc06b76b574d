/*
 * Carries the fields of a refund submission for table fruits: a time, a type, and either a string
 * of fruit ids or a combination id. Each constructor fills one of these two shapes and leaves the
 * other shape's field null.
 */
package com.lorbera.user.model;

public class HistoryTableFruitsRefundCommitModel {
    private String time;
    private String tableFruitsIds;
    private String type;
    private String combinationId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCombinationId() {
        return combinationId;
    }

    public void setCombinationId(String combinationId) {
        this.combinationId = combinationId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTableFruitsIds() {
        return tableFruitsIds;
    }

    public void setTableFruitsIds(String tableFruitsIds) {
        this.tableFruitsIds = tableFruitsIds;
    }

    /**
     * Fruit-id form: type is fixed to "1" and combinationId stays null.
     */
    public HistoryTableFruitsRefundCommitModel(String time, String tableFruitsIds) {
        this.time = time;
        this.tableFruitsIds = tableFruitsIds;
        this.type="1";
    }

    /**
     * Combination form: the caller chooses type, and tableFruitsIds stays null.
     */
    public HistoryTableFruitsRefundCommitModel(String time, String type, String combinationId) {
        this.time = time;
        this.type = type;
        this.combinationId = combinationId;
    }
}
