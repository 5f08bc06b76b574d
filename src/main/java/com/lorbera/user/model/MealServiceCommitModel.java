/*
 * Holds a meal-service submission: a buy time, a list of per-fruit award entries, a string of
 * fruit ids, a type, and two combination fields. There is no logic beyond getters and setters. The
 * one-argument constructor starts the award list and id string empty so they can be added to, and
 * the nested award model pairs one fruit id with one award string.
 */
package com.lorbera.user.model;

import java.util.ArrayList;
import java.util.List;

public class MealServiceCommitModel {
    private String buyTime;
    private List<MealServiceCommitAwardModel> fruitsAward;
    private String tableFruitsIds;
    private String type;
    private String combinationAward;
    private String combinationId;

    public String getCombinationAward() {
        return combinationAward;
    }

    public void setCombinationAward(String combinationAward) {
        this.combinationAward = combinationAward;
    }

    public List<MealServiceCommitAwardModel> getFruitsAward() {
        return fruitsAward;
    }

    public void setFruitsAward(List<MealServiceCommitAwardModel> fruitsAward) {
        this.fruitsAward = fruitsAward;
    }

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

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public String getTableFruitsIds() {
        return tableFruitsIds;
    }

    public void setTableFruitsIds(String tableFruitsIds) {
        this.tableFruitsIds = tableFruitsIds;
    }



    /**
     * Starts fruitsAward as an empty mutable ArrayList and tableFruitsIds as an empty string, so
     * callers can add or append without null checks. type is fixed to "1", and both combination
     * fields stay null.
     */
    public MealServiceCommitModel(String buyTime) {
        this.buyTime = buyTime;
        this.fruitsAward = new ArrayList<>();
        this.tableFruitsIds = "";
        this.type = "1";
    }

    /**
     * Leaves every field null, including fruitsAward, so adding to getFruitsAward() fails until
     * setFruitsAward runs.
     */
    public MealServiceCommitModel() {
    }

    public static class MealServiceCommitAwardModel {
        private String tableFruitsId;
        private String award;

        public String getTableFruitsId() {
            return tableFruitsId;
        }

        public void setTableFruitsId(String tableFruitsId) {
            this.tableFruitsId = tableFruitsId;
        }

        public String getAward() {
            return award;
        }

        public void setAward(String award) {
            this.award = award;
        }

        /**
         * Both values are kept as strings. Nothing checks that tableFruitsId appears in the
         * parent's tableFruitsIds.
         */
        public MealServiceCommitAwardModel(String tableFruitsId, String award) {
            this.tableFruitsId = tableFruitsId;
            this.award = award;
        }

    }
}
