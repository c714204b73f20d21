/*
 * Rounds floats half up, to two decimals by default, through a BigDecimal of the float's exact
 * binary value: 0.125f gives 0.13 and 1.2345f gives 1.23. NaN or infinity throws
 * NumberFormatException.
 */
package com.base.health.plugin.utils;

import java.math.BigDecimal;

public class DecimalUtil {

    public static float round(float value) {
        return round(value, 2);
    }

    public static float round(float value, int newScale) {
        BigDecimal b  = new BigDecimal(value);
        return b.setScale(newScale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static double roundToDouble(float value) {
        return roundToDouble(value, 2);
    }

    public static double roundToDouble(float value, int newScale) {
        BigDecimal b  = new BigDecimal(value);
        return b.setScale(newScale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
