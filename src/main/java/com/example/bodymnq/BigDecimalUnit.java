/*
 * Takes numbers as decimal strings and works in BigDecimal, so no binary rounding creeps in. str
 * is the single exit point, so every result loses trailing zeros and never uses exponent form.
 */
package com.example.bodymnq;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact arithmetic on decimal strings. Results are plain decimal text without trailing zeros;
 * the "10" forms round to 10 decimals.
 */
public class BigDecimalUnit {
    private static String str(BigDecimal b) {
        return b.stripTrailingZeros().toPlainString();
    }

    public static String add(String a, String b) {
        return str(new BigDecimal(a).add(new BigDecimal(b)));
    }

    /**
     * The sum is exact before rounding: "0.1" plus "0.00000000005" is 0.10000000005, which HALF_UP
     * makes "0.1000000001".
     */
    public static String add10(String a, String b) {
        return str(new BigDecimal(a).add(new BigDecimal(b)).setScale(10, RoundingMode.HALF_UP));
    }

    public static String sub(String a, String b) {
        return str(new BigDecimal(a).subtract(new BigDecimal(b)));
    }

    public static String mul(String a, String b) {
        return str(new BigDecimal(a).multiply(new BigDecimal(b)));
    }

    public static String mul10(String a, String b) {
        return str(new BigDecimal(a).multiply(new BigDecimal(b)).setScale(10, RoundingMode.HALF_UP));
    }

    /**
     * a to the whole power n, rounded to scale decimals.
     */
    public static String pow(String a, String n, int scale) {
        return str(new BigDecimal(a).pow(Integer.parseInt(n)).setScale(scale, RoundingMode.HALF_UP));
    }

    /**
     * Compares by value, not scale: "1.0" against "1" gives 0.
     */
    public static int compare(String a, String b) {
        return new BigDecimal(a).compareTo(new BigDecimal(b));
    }
}
