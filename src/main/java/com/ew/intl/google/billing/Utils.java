package com.ew.intl.google.billing;

import com.ew.intl.util.CollectionUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Small helpers of the Google Play billing code.
 */
class Utils {

    private Utils() {
    }

    static boolean isCollectionEmpty(List<?> list) {
        return CollectionUtil.isEmpty(list);
    }

    /**
     * The element at index, or def when the list is null or too short.
     */
    static <T> T getFromListSafely(List<T> list, int index, T def) {
        return CollectionUtil.getOrDefault(list, index, def);
    }

    /**
     * dividend / divisor rounded half up to scale decimals, e.g. ("1990000", "1000000", 2) gives
     * 1.99.
     */
    static BigDecimal divide(String dividend, String divisor, int scale) {
        return new BigDecimal(dividend).divide(new BigDecimal(divisor), scale, RoundingMode.HALF_UP);
    }
}
