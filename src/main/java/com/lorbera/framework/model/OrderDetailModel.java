/*
 * Holds a historical order's detail from the old order info calls: order code and state, set meal
 * display data, diner identity and class, and the month with its start, end, pay and buy-end
 * times. It also carries the price in fen with bean and balance parts, the refund rules, and three
 * nested lists of refund records, table refunds and table times. All getters return the stored
 * values unchanged.
 */
package com.lorbera.framework.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史订单详情 (旧接口 menuOrderInfo / menuHistoryOrderInfo). Amounts are in fen.
 */
public class OrderDetailModel {
    private String orderCode;
    private int orderState; // 1 待付款 2 已付款 3 已取消 4 已退款
    private String name;
    private String imageUrl;
    private String packageTypes;
    private String identity; // 用餐身份
    private String clazzName;
    private String specialName; // 特殊需求
    private String month; // yyyy-MM
    private String startTime;
    private String endTime;
    private String payDate;
    private String buyEndTime;
    private int price;
    /**
     * price, hudouPrice and balance are separate server numbers; nothing here combines them or
     * checks that they agree.
     */
    private int hudouPrice;
    private int balance;
    private int ifAllRefund; // 0 只能按月退
    /**
     * Holds an hour of the day as an int, per its note; no range check is done here.
     */
    private int refundTime; // 每天几点前可退
    private int refundWay; // 1 原路 2 余额
    private List<OrderRefundVOListBean> orderRefundVOList;
    private List<OrderTableRefundVOListModel> orderTableRefundVOList;
    /**
     * Typed as ArrayList rather than List, so its getter's result can go straight to an API that
     * requires an ArrayList; the other two lists are plain List.
     */
    private ArrayList<OrderTableTimeVOListModel> orderTableTimeVOList;

    public String getOrderCode() {
        return orderCode;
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

    public String getClazzName() {
        return clazzName;
    }

    public String getSpecialName() {
        return specialName;
    }

    public String getMonth() {
        return month;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPayDate() {
        return payDate;
    }

    public String getBuyEndTime() {
        return buyEndTime;
    }

    public int getPrice() {
        return price;
    }

    public int getHudouPrice() {
        return hudouPrice;
    }

    public int getBalance() {
        return balance;
    }

    public int getIfAllRefund() {
        return ifAllRefund;
    }

    public int getRefundTime() {
        return refundTime;
    }

    public int getRefundWay() {
        return refundWay;
    }

    public List<OrderRefundVOListBean> getOrderRefundVOList() {
        return orderRefundVOList;
    }

    public List<OrderTableRefundVOListModel> getOrderTableRefundVOList() {
        return orderTableRefundVOList;
    }

    public ArrayList<OrderTableTimeVOListModel> getOrderTableTimeVOList() {
        return orderTableTimeVOList;
    }

    /**
     * One refund record of the old order, holding its id, time, amount in fen and a state code
     * from 1 to 4.
     */
    public static class OrderRefundVOListBean {
        private String id;
        private String dateTime;
        private int price;
        private int state; // 1 审核中 2 已完成 3 失败 4 已取消

        public String getId() {
            return id;
        }

        public String getDateTime() {
            return dateTime;
        }

        public int getPrice() {
            return price;
        }

        public int getState() {
            return state;
        }
    }
}
