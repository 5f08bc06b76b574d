/*
 * Turns numeric strings into display text by rounding to two decimals, handing values to
 * CommonUtils formatters, or adding thousands separators. isEmpty treats whitespace-only text as
 * empty, and the separator methods use it to return "" early. The two rounding methods instead
 * pass empty input back unchanged.
 */
package com.lorbera.framework.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * 描述:数字
 */
public class NumberUtil {
    /**
     * 设置保留2位小数，舍入模式
     *
     * @param str
     * @return
     */
    public static String getReservedDecimal2(String str) {
        if (!TextUtils.isEmpty(str)) {
            // new BigDecimal throws NumberFormatException for text such as "12a" or " 5", and
            // nothing here catches it.
            BigDecimal numberReservedDecimal = new BigDecimal(str);
            // HALF_UP turns 2.345 into 2.35 and 2.344 into 2.34. The result is turned back into a
            // double before it is formatted.
            double setScale = numberReservedDecimal.setScale(2, RoundingMode.HALF_UP).doubleValue();
            return CommonUtils.formatDouble1(setScale);
        } else {
            return str;
        }
    }

    /**
     * 按6位小数格式化
     *
     * @param str
     * @return
     */
    public static String getReservedDecimal6(String str) {
        if (!TextUtils.isEmpty(str)) {
            BigDecimal numberReservedDecimal = new BigDecimal(str);
            // No rounding is applied here, so digits past double precision are lost before
            // formatting.
            double numberReservedDecimal6 = numberReservedDecimal.doubleValue();
            return CommonUtils.formatDouble6(numberReservedDecimal6);
        } else {
            return str;
        }
    }

    /**
     * 根据字符串判斷是否字符串等于null或長度爲0
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        // Because of trim, a string such as "  " counts as empty, unlike TextUtils.isEmpty used
        // above.
        return str == null || str.trim().length() == 0 ? true : false;
    }

    /**
     * 数字转千分位
     *
     * @param str
     * @return
     */
    public static String num2thousand(String str) {
        if (NumberUtil.isEmpty(str)) {
            return "";
        }
        // The default-locale NumberFormat reads the longest numeric prefix, so "12abc" parses as
        // 12. ParseException is thrown only when the text does not start with a number.
        NumberFormat format = NumberFormat.getInstance();
        String numStr = "";

        try {
            // With no fraction digits in the pattern, fractions round half-even: 1234.5 gives
            // "1,234" and 1235.5 gives "1,236".
            numStr = new DecimalFormat("#,###")
                    .format(format.parse(str));
        } catch (ParseException e) {

            // On a parse failure numStr stays "", so the caller gets an empty string and no
            // exception.
            e.printStackTrace();
        }

        return numStr;
    }

    /**
     * 数字转千分位   带后面2位小数点
     *
     * @param str
     * @return
     */
    public static String num2thousand00(String str) {
        if (NumberUtil.isEmpty(str)) {
            return "";
        }
        NumberFormat format = NumberFormat.getInstance();
        String numStr = "";

        try {
            // Two decimals are always shown here, so 1234 gives "1,234.00" and 1234.5 gives
            // "1,234.50".
            numStr = new DecimalFormat("#,##0.00")
                    .format(format.parse(str));
        } catch (ParseException e) {

            e.printStackTrace();
        }

        return numStr;
    }
}
