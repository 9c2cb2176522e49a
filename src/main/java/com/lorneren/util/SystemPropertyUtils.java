package com.lorneren.util;

import com.lorneren.util.reflect.ReflectUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * Reads android.os.SystemProperties through reflection, because that class is not in the public
 * SDK.
 */
public class SystemPropertyUtils {

    private static Class<?> systemPropertiesClass;

    /**
     * 获取SystemProperties类
     *
     * @return SystemProperties类对象
     * @throws ClassNotFoundException 类未找到异常
     */
    private static Class getSystemPropertiesClass() throws ClassNotFoundException {
        // Cached without locking. A race only repeats Class.forName and stores the same class.
        if (systemPropertiesClass == null) {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
        }
        return systemPropertiesClass;
    }

    /**
     * 通过反射获取系统属性值
     *
     * @param key 属性键名
     * @param defaultValue 默认值
     * @return 系统属性值
     * @throws NoSuchMethodException 方法不存在异常
     * @throws IllegalAccessException 非法访问异常
     * @throws InvocationTargetException 方法调用目标异常
     * @throws ClassNotFoundException 类未找到异常
     */
    private static String getPropertyReflective(String key, String defaultValue) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {
        // Invokes the static get(String, String) overload with the key and the fallback value.
        return (String) ReflectUtils.invokeStatic(getSystemPropertiesClass(), "get", new Object[]{key, defaultValue});
    }

    /**
     * 获取系统属性值
     *
     * @param key 属性键名
     * @param defaultValue 默认值
     * @return 系统属性值，如果获取失败返回默认值
     */
    public static String getProperty(String key, String defaultValue) {
        try {
            return getPropertyReflective(key, defaultValue);
        } catch (Exception e) {
            // Any failure, including a missing class or method, is printed and falls through to
            // defaultValue.
            e.printStackTrace();
        }
        return defaultValue;
    }
}
