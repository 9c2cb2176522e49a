/*
 * Calls a public static method chosen by class name, method name and argument values. The String
 * overload resolves the class and turns any failure into a logged warning and a null result. The
 * Class overload swaps null args for an empty array, lets findMethod pick a public static method
 * whose parameter count and types accept the arguments, and invokes it with a null receiver. Its
 * exceptions propagate to the caller.
 */
package com.lorneren.util.reflect;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 反射调用静态方法
 */
public final class ReflectUtils {

    private static final String TAG = "Super-ReflectUtils";

    private ReflectUtils() {
    }

    /**
     * 按类名调用静态方法, 类或方法不存在、调用失败时返回null
     *
     * @param args 参数, 可为null表示无参
     */
    public static Object invokeStatic(String className, String methodName, Object[] args) {
        try {
            return invokeStatic(Class.forName(className), methodName, args);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "invokeStatic: class not found: " + className);
        } catch (Exception e) {
            Log.w(TAG, "invokeStatic: " + className + "." + methodName, e);
        }
        return null;
    }

    /**
     * 调用参数个数相同、类型匹配的公开静态方法
     *
     * @param args 参数, 可为null表示无参
     */
    public static Object invokeStatic(Class<?> clazz, String methodName, Object[] args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // Turning null into an empty array lets both the length check and invoke see zero
        // arguments instead of failing on null.
        Object[] params = args == null ? new Object[0] : args;
        Method method = findMethod(clazz, methodName, params);
        return method.invoke(null, params);
    }

    private static Method findMethod(Class<?> clazz, String methodName, Object[] args) throws NoSuchMethodException {
        // getMethods includes inherited public methods in no fixed order, so when several
        // overloads accept the same arguments, which one is picked is not fixed.
        for (Method method : clazz.getMethods()) {
            if (!method.getName().equals(methodName) || !Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            if (types.length != args.length) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < types.length && match; i++) {
                match = isAssignable(types[i], args[i]);
            }
            if (match) {
                return method;
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + methodName);
    }

    private static boolean isAssignable(Class<?> type, Object arg) {
        // A null argument fits any reference parameter but no primitive one, since a primitive
        // cannot hold null.
        if (arg == null) {
            return !type.isPrimitive();
        }
        if (type.isPrimitive()) {
            // A primitive parameter needs its exact wrapper type here: an Integer argument does
            // not match a long parameter, even though invoke itself would widen it.
            return (type == int.class && arg instanceof Integer)
                    || (type == long.class && arg instanceof Long)
                    || (type == boolean.class && arg instanceof Boolean)
                    || (type == double.class && arg instanceof Double)
                    || (type == float.class && arg instanceof Float)
                    || (type == short.class && arg instanceof Short)
                    || (type == byte.class && arg instanceof Byte)
                    || (type == char.class && arg instanceof Character);
        }
        return type.isInstance(arg);
    }
}
