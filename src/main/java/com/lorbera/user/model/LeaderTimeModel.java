/*
 * A date string paired with an int status; the status values are not interpreted here.
 */
package com.lorbera.user.model;

public class LeaderTimeModel {

    private String time;//yyyy-MM-dd
    private int status;

    public String getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }
}
