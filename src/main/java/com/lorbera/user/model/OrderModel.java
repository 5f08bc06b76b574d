/*
 * Plain read-only holder: all five fields are strings with getters only, so no parsing or
 * formatting happens here.
 */
package com.lorbera.user.model;

/**
 * 充值订单列表的一行：商品图、名称、金额（原样显示）、付款时间和订单号。
 */
public class OrderModel {

    private String pic;
    private String name;
    private String price;
    private String pay_time;
    private String order_no;

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getOrder_no() {
        return order_no;
    }
}
