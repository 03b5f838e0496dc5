/*
 * Decimal division with exact rounding.
 */
package com.zalnovio.sdk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalUtil {
    /** a / b rounded half up to scale decimals. */
    public static double div(double a, double b, int scale) {
        // div(2, 3, 2) is 0.67 and div(10, 3, 2) is 3.33; a b of 0 throws ArithmeticException.
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
