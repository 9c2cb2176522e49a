package com.ew.intl.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtil {
    private MathUtil() {
    }

    /**
     * a * b rounded half up to the given number of decimals, e.g. ("12.345", "100", 0) -> 1235.
     * Throws on a null or non-numeric operand.
     */
    public static BigDecimal multiply(String a, String b, int scale) {
        return new BigDecimal(a.trim()).multiply(new BigDecimal(b.trim())).setScale(scale, RoundingMode.HALF_UP);
    }
}
