/*
 * Multiplies decimal text exactly with BigDecimal and parses long text leniently.
 */
package com.lorneren.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字解析工具类
 */
public final class NumberParser {

    private NumberParser() {
    }

    /**
     * 两个十进制文本相乘, 保留scale位小数(多余的舍去)后取整数部分, 例如 "6.99" x "100" = 699
     *
     * @throws NumberFormatException 文本不是数字时
     * @throws NullPointerException 文本为null时
     */
    public static Integer multiply(String a, String b, int scale) {
        BigDecimal result = new BigDecimal(a.trim()).multiply(new BigDecimal(b.trim()));
        // RoundingMode.DOWN truncates toward zero: "1.999" x "100" = 199.9 becomes 199 with scale
        // 0, and a negative product becomes -199; intValue then drops any fraction kept by a
        // larger scale.
        return result.setScale(scale, RoundingMode.DOWN).intValue();
    }

    /**
     * 无法解析时返回0
     */
    public static long parseLong(String text) {
        if (text == null) {
            return 0L;
        }
        try {
            // trim allows surrounding spaces; decimal text such as "1.5", or a value beyond the
            // long range, yields 0.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
