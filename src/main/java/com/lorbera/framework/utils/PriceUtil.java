/*
 * Formats nullable prices as text, with two fixed decimals or a caller-supplied pattern. Null
 * prints "0".
 */
package com.lorbera.framework.utils;

import java.text.DecimalFormat;

public class PriceUtil {

    /**
     * 价格格式化，保留2位小数
     *
     * @param price
     * @return
     */
    public static String format(Double price) {
        if (price == null) {
            return "0";
        }
        //保留2位小数
        DecimalFormat df = new DecimalFormat("#0.00");
        // 5.0 prints "5.00", and 2.125 rounds half-even to "2.12".
        return df.format(price);
    }

    /**
     * 按指定格式格式化价格
     */
    public static String format(DecimalFormat df, Double price) {
        if (price == null) {
            return "0";
        }
        return df.format(price);
    }

}
