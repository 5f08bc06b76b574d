/*
 * Row of the older order history list. State, name, meal types, diner identity, month and price
 * come from the server, and price is a whole number of fen, so 1500 shows as 15.00 yuan.
 */
package com.lorbera.framework.model;

import java.util.List;

/**
 * 历史订单列表项 (旧接口)。price is in fen. mealImage and mealNum are built on the client
 * for managementType 2 (table fruit) orders.
 */
public class HistoryFoodOrderDetailModel {
    private String orderId;
    private String orderCode;
    /**
     * Only type 2 orders get mealImage and mealNum set on the client.
     */
    private int managementType; // 2 水果订单
    private int orderState; // 1 待付款 2 已付款 3 已取消 4 已退款
    private String name; // 套餐名称
    private String imageUrl;
    private String packageTypes; // 套餐包含的餐型
    private String identity; // 用餐身份
    /**
     * Month of the order as text, e.g. 2024-05 form, not a date object.
     */
    private String month; // yyyy-MM
    private String payDate;
    private int price;
    /**
     * Time rows of the order.
     */
    private List<OrderTableTimeVOListModel> orderTableTimeVOList;
    private String mealImage;
    private String mealNum;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public int getManagementType() {
        return managementType;
    }

    public int getOrderState() {
        return orderState;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPackageTypes() {
        return packageTypes;
    }

    public String getIdentity() {
        return identity;
    }

    public String getMonth() {
        return month;
    }

    public String getPayDate() {
        return payDate;
    }

    public int getPrice() {
        return price;
    }

    public List<OrderTableTimeVOListModel> getOrderTableTimeVOList() {
        return orderTableTimeVOList;
    }

    public String getMealImage() {
        return mealImage;
    }

    /**
     * Set on the client when the row is built.
     */
    public void setMealImage(String mealImage) {
        this.mealImage = mealImage;
    }

    public String getMealNum() {
        return mealNum;
    }

    /**
     * Filled on the client like mealImage and kept as text.
     */
    public void setMealNum(String mealNum) {
        this.mealNum = mealNum;
    }
}
