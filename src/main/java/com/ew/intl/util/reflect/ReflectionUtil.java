/*
 * Calls a method reflectively, either a static one on a class given by name or an instance method
 * on an object. Both invoke overloads lead to call, which picks the method through findMethod and
 * fits, checks that it is static where needed, opens access and unwraps what the method throws.
 * Nothing is cached, so each call searches the class again.
 */
package com.ew.intl.util.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls methods by name on classes the SDK does not link against. A method is found by its name
 * and argument count, and its arguments must fit its parameter types.
 */
public class ReflectionUtil {
    private ReflectionUtil() {
    }

    /**
     * Calls a static method of the named class.
     */
    public static Object invoke(String className, String methodName, Object[] args) throws Exception {
        // A String passed as the first argument always selects this overload, so the String is
        // read as a class name and not used as a target.
        Class<?> clazz = Class.forName(className);
        return call(clazz, null, methodName, args);
    }

    /**
     * Calls an instance method of the target.
     */
    public static Object invoke(Object target, String methodName, Object[] args) throws Exception {
        if (target == null) {
            throw new IllegalArgumentException("target is null");
        }
        return call(target.getClass(), target, methodName, args);
    }

    private static Object call(Class<?> clazz, Object target, String methodName, Object[] args) throws Exception {
        // A null args array means no arguments, so only methods with no parameters can fit.
        Object[] values = args == null ? new Object[0] : args;
        Method method = findMethod(clazz, methodName, values);
        if (method == null) {
            throw new NoSuchMethodException(clazz.getName() + "." + methodName + " with " + values.length + " arguments");
        }
        // Only the class-name path gets here with a null target. Without this check, Method.invoke
        // would throw NullPointerException for an instance method.
        if (target == null && !Modifier.isStatic(method.getModifiers())) {
            throw new NoSuchMethodException(clazz.getName() + "." + methodName + " is not static");
        }
        method.setAccessible(true);
        try {
            return method.invoke(target, values);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // Exceptions the called method throws reach the caller unwrapped. An Error cause stays
            // wrapped in InvocationTargetException.
            if (cause instanceof Exception) {
                throw (Exception) cause;
            }
            throw e;
        }
    }

    private static Method findMethod(Class<?> clazz, String name, Object[] args) {
        // Declared methods of the class and then of each superclass are checked, so non-public
        // methods are found too. The first method whose name matches and whose arguments fit is
        // returned.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && fits(method.getParameterTypes(), args)) {
                    return method;
                }
            }
        }
        // getMethods adds public methods declared only on interfaces, which the superclass walk
        // never visits.
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(name) && fits(method.getParameterTypes(), args)) {
                return method;
            }
        }
        return null;
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A primitive parameter is matched through its wrapper, so an Integer fits an int.
            // There is no widening, so a Long does not fit an int.
            if (args[i] != null && !box(types[i]).isInstance(args[i])) {
                return false;
            }
            // A null argument fits any reference parameter but no primitive one.
            if (args[i] == null && types[i].isPrimitive()) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }
}
