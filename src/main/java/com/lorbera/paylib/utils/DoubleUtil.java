package com.lorbera.paylib.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on prices (avoids results like 3.0 - 2.9 = 0.10000000000000009).
 */
public class DoubleUtil {

    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
