package com.ew.intl.util.reflect;

import com.ew.intl.util.LogUtil;

/**
 * Creates optional modules by class name; a module that is absent gives null.
 */
public class ReflectUtil {
    private static final String TAG = LogUtil.makeTag("ReflectUtil");

    private ReflectUtil() {
    }

    /**
     * A new instance of the named class through its no-argument constructor, or null when the
     * class is absent, cannot be made, or is not of the expected type.
     */
    public static <T> T newInstance(String className, Class<T> type) {
        try {
            Class<?> clazz = Class.forName(className);
            if (!type.isAssignableFrom(clazz)) {
                LogUtil.e(TAG, className + " is not a " + type.getName());
                return null;
            }
            return type.cast(clazz.getDeclaredConstructor().newInstance());
        } catch (ClassNotFoundException e) {
            LogUtil.d(TAG, "newInstance: " + className + " is absent");
            return null;
        } catch (Throwable e) {
            LogUtil.e(TAG, "newInstance: " + className + ": " + e);
            return null;
        }
    }

    public static <T> T createInstance(String className, Class<T> type) {
        return newInstance(className, type);
    }
}
