/*
 * Splits a number into 亿, 万 and unit groups of four digits each. Each group is written with
 * section, and 零 is inserted where a gap of zeros separates groups.
 */
package com.lorbera.framework.utils;

/**
 * Arabic numerals to Chinese numerals: 1 gives "一", 10 "十", 12 "十二", 105 "一百零五".
 */
public class ChineseNumeralUtil {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};

    public static String arabicNumeralsAreConvertedIntoChineseNumerals(String number) {
        try {
            return arabicNumeralsAreConvertedIntoChineseNumerals(Integer.parseInt(number.trim()));
        } catch (Exception e) {
            // Null, blank, non-numeric or out-of-int-range text is returned unchanged.
            return number;
        }
    }

    public static String arabicNumeralsAreConvertedIntoChineseNumerals(int number) {
        if (number == 0) {
            return DIGITS[0];
        }
        if (number < 0) {
            return "负" + arabicNumeralsAreConvertedIntoChineseNumerals(-number);
        }
        StringBuilder result = new StringBuilder();
        // Example: 100050000 splits into yi 1, wan 5 and rest 0.
        int yi = number / 100000000;
        int wan = number / 10000 % 10000;
        int rest = number % 10000;
        if (yi > 0) {
            result.append(section(yi)).append("亿");
        }
        if (wan > 0) {
            // A 万 group under 1000 that follows 亿 needs 零, so 100050000 gives 一亿零五万.
            if (yi > 0 && wan < 1000) result.append(DIGITS[0]);
            result.append(section(wan)).append("万");
        }
        if (rest > 0) {
            // 零 is added when a lower group is under 1000 or the 万 group is empty. 10005 gives
            // 一万零五, and 100001000 gives 一亿零一千.
            if ((yi > 0 || wan > 0) && (rest < 1000 || wan == 0)) result.append(DIGITS[0]);
            result.append(section(rest));
        }
        String text = result.toString();
        // A leading "一十" is said "十": 12 gives "十二", 150000 "十五万".
        if (text.startsWith("一十")) {
            text = text.substring(1);
        }
        return text;
    }

    /**
     * 1..9999 in Chinese, zeros inside collapsed to one "零".
     */
    private static String section(int number) {
        StringBuilder builder = new StringBuilder();
        boolean zero = false;
        for (int i = 3; i >= 0; i--) {
            int digit = number / (int) Math.pow(10, i) % 10;
            if (digit == 0) {
                // Zeros before the first written digit are skipped. Later zeros set a flag that
                // becomes one 零 only if another digit follows, so 1050 gives 一千零五十 and 1000 gives
                // 一千.
                if (builder.length() > 0) zero = true;
            } else {
                if (zero) {
                    builder.append(DIGITS[0]);
                    zero = false;
                }
                builder.append(DIGITS[digit]).append(UNITS[i]);
            }
        }
        return builder.toString();
    }
}
