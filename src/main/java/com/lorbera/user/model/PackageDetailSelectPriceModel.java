/*
 * One line of a price breakdown, with every value set once in the constructor.
 */
package com.lorbera.user.model;

/**
 * 价格明细的一行：说明文字、份数、是否餐费行，以及这一行的合计金额（分）。
 */
public class PackageDetailSelectPriceModel {

    private String name;
    private int num;
    private boolean meal;
    /**
     * Already the line total: for example, 3 portions at 1500 each give 4500, so a reader does not
     * multiply by num again.
     */
    private long price;

    public PackageDetailSelectPriceModel(String name, int num, boolean meal, long price) {
        this.name = name;
        this.num = num;
        this.meal = meal;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public boolean isMeal() {
        return meal;
    }

    public long getPrice() {
        return price;
    }
}
