package com.lorbera.framework.utils;

import java.util.Collection;
import java.util.List;

public class ArrayUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Joins the items with commas, e.g. [a, b] gives "a,b"; null or empty gives "".
     */
    public static String listToString(List<String> list) {
        if (isEmpty(list)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(list.get(i));
        }
        return builder.toString();
    }
}
