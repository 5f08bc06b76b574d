/*
 * Holds one statistics row: a dine-time string and two long totals, an amount and a diner count,
 * both 0 when unset. There is no logic beyond getters and setters.
 */
package com.lorbera.user.model;

public class NewStatisModel {

    /**
     * dineTime :
     * totalAmount : 0
     * totalDiner : 0
     */

    private String dineTime;
    private long totalAmount;
    private long totalDiner;

    public String getDineTime() {
        return dineTime;
    }

    public void setDineTime(String dineTime) {
        this.dineTime = dineTime;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }

    public long getTotalDiner() {
        return totalDiner;
    }

    public void setTotalDiner(long totalDiner) {
        this.totalDiner = totalDiner;
    }

}
