/*
 * Setter-only holder: values go in, but there are no getters, so the fields are read only when the
 * object is serialized.
 */
package com.lorbera.user.model;

/**
 * 教师订餐提交的一项，整组用 Gson 转成 JSON 交给支付页。times 为 "yyyy-MM-dd," 依次拼接的日期，
 * price 是单价（分）。
 */
public class SelectFoodTeacherCommitModel {

    private String foodId;
    private String packageTypeId;
    private int price;
    /**
     * With two dates, the string ends with a comma after the second one.
     */
    private String times;

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    public void setPackageTypeId(String packageTypeId) {
        this.packageTypeId = packageTypeId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}
