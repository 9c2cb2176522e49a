/*
 * Scales a dp size by the user's font scale and returns it unchanged when there is no context.
 */
package com.lorneren.util;

import android.content.Context;

/**
 * 尺寸工具类
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * 按系统字体缩放转换字号(dp), 结果仍以dp为单位
     */
    public static float convertSize(Context context, int sizeDp) {
        if (context == null) {
            return sizeDp;
        }
        // For example, 14 with a fontScale of 1.3 gives 18.2.
        return sizeDp * context.getResources().getConfiguration().fontScale;
    }
}
