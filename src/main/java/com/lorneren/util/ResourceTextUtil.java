/*
 * Looks up a string resource by name through ResourceUtils.getString, so an unknown name gives "".
 */
package com.lorneren.util;

import android.content.Context;

/**
 * 按名称读取字符串资源
 */
public final class ResourceTextUtil {

    private ResourceTextUtil() {
    }

    /**
     * 找不到时返回""
     */
    public static String getString(Context context, String name) {
        return ResourceUtils.getString(context, name);
    }
}
