/*
 * Plain container for a user's account summary: a score, two pairs of balance figures, and counts
 * of coupons, notifications and collections. Every field is a primitive int, so an instance that
 * was never filled reads as all zeros rather than null. The setters store any value, including
 * negative ones, without bounds checks.
 */
package com.lorbera.user.model;

public class UserInfoModel {
    /**
     * The score has no note of its own; like every other field here it starts at 0.
     */
    private int score;
    // 实际余额
    private int actualBalance;
    // 余额
    private int balance;
    // 通联支付余额
    private int allinpayBalance;
    // 通联支付实际余额
    private int allinpayActualBalance;
    // 优惠券数量
    private int couponNum;
    // 通知数量
    private int notifyNum;
    // 收藏数量
    private int collections;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getActualBalance() {
        return actualBalance;
    }

    public void setActualBalance(int actualBalance) {
        this.actualBalance = actualBalance;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getAllinpayBalance() {
        return allinpayBalance;
    }

    public void setAllinpayBalance(int allinpayBalance) {
        this.allinpayBalance = allinpayBalance;
    }

    public int getAllinpayActualBalance() {
        return allinpayActualBalance;
    }

    public void setAllinpayActualBalance(int allinpayActualBalance) {
        this.allinpayActualBalance = allinpayActualBalance;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public int getNotifyNum() {
        return notifyNum;
    }

    public void setNotifyNum(int notifyNum) {
        this.notifyNum = notifyNum;
    }

    public int getCollections() {
        return collections;
    }

    public void setCollections(int collections) {
        this.collections = collections;
    }
}
