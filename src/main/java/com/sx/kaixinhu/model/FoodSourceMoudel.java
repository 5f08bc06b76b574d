package com.sx.kaixinhu.model;

/**
 * 食材溯源列表的一条采购记录。
 */
public class FoodSourceMoudel {

    private int id;
    private String foodNames;
    private String purchaseDate;
    private int buyCount;
    private String sumWeight;//总重量（斤）
    private String supplier;

    public int getId() {
        return id;
    }

    public String getFoodNames() {
        return foodNames;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public String getSumWeight() {
        return sumWeight;
    }

    public String getSupplier() {
        return supplier;
    }
}
