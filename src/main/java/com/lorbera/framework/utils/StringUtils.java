package com.lorbera.framework.utils;

import java.util.ArrayList;

public class StringUtils {

    /**
     * True for null, "" and text of only spaces.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * True for null and "".
     */
    public static boolean isStringEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Splits comma-separated text into its trimmed, non-empty parts: "a, b" gives [a, b].
     */
    public static ArrayList<String> stringToArrayList(String str) {
        ArrayList<String> list = new ArrayList<>();
        if (isBlank(str)) {
            return list;
        }
        for (String item : str.split(",")) {
            if (!isBlank(item)) {
                list.add(item.trim());
            }
        }
        return list;
    }

    /**
     * The number in the text, 0 when it is not a number.
     */
    public static int strToInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
