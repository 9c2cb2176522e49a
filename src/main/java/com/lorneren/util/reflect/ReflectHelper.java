/*
 * Builds an object from a class name through its declared no-argument constructor. Instead of
 * throwing, it logs a warning and returns null when the class is missing or construction fails.
 */
package com.lorneren.util.reflect;

import android.util.Log;

/**
 * 按类名创建实例
 */
public final class ReflectHelper {

    private static final String TAG = "Super-ReflectHelper";

    private ReflectHelper() {
    }

    /**
     * 用无参构造方法创建实例, 类不存在或无法创建时返回null
     */
    public static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "newInstance: class not found: " + className);
        } catch (Exception e) {
            Log.w(TAG, "newInstance: " + className, e);
        }
        return null;
    }
}
