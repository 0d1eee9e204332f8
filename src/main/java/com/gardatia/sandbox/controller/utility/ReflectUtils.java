/*
 * Reflection helpers that load classes and find fields and methods by name. The find helpers walk
 * up through the superclasses and make the found member accessible. Most failures are swallowed
 * and reported as null, or as a write that does not happen.
 */
package com.gardatia.sandbox.controller.utility;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * Tries the app context's class loader first, with class initialization, then Class.forName
     * with the caller's loader. Returns null if both fail.
     */
    public static Class<?> loadClassByName(String className) {
        Class<?> cls = null;

        try {
            cls = Class.forName(className, true, AppEnv.getContext().getClassLoader());
        }catch (Throwable ignored) {
        }

        if(cls == null) {
            try {
                cls = Class.forName(className);
            }catch (Throwable ignored) {
            }
        }
        return cls;
    }

    /**
     * A null instance reads a static field, which is how readStaticField uses it. Returns null
     * when the field is not found or cannot be read.
     */
    private static Object readField(Class<?> clazz, Object instance, String fieldName) {
        try {
            Field field = findField(clazz, fieldName);
            if(field != null) {
                return field.get(instance);
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return null;
    }

    /**
     * Searches clazz and then each superclass for a declared field, stopping before Object. A
     * match in the most-derived class wins, so a subclass field hides a parent field of the same
     * name. Returns null when there is no match.
     */
    public static Field findField(Class<?> clazz, String fieldName) {
        Class<?> tmp = clazz;
        while (tmp != Object.class) {
            try {
                Field field = tmp.getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (Throwable ignored) {
                tmp = tmp.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Same walk for a method with exactly these parameter types. A null or unloadable class ends
     * in the outer catch and gives null.
     */
    public static Method findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        try {
            Class<?> tmp = clazz;
            while (tmp != Object.class) {
                try {
                    Method method = tmp.getDeclaredMethod(methodName, parameterTypes);
                    if (!method.isAccessible()) {
                        method.setAccessible(true);
                    }
                    return method;
                } catch (Throwable ignored) {
                    tmp = tmp.getSuperclass();
                }
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return null;
    }

    public static Method findMethod(Object o, String methodName, Class<?>... parameterTypes) {
        return findMethod(o.getClass(), methodName, parameterTypes);
    }

    public static Method findMethodByClassName(String className, String methodName, Class<?>... parameterTypes) throws Throwable {
        Class<?> cls = loadClassByName(className);
        return findMethod(cls, methodName, parameterTypes);
    }

    /**
     * Does nothing when the field is not found.
     */
    private static void writeField(Class<?> clazz, String fn, Object target, Object value) throws Throwable {
        Field field = findField(clazz, fn);
        if (field != null)
            field.set(target, value);
    }

    /**
     * The lookup starts from the target's runtime class, so private fields declared in its
     * superclasses can also be set.
     */
    public static void setFieldValue(Object target, String fieldName, Object value) {
        try {
            Class<?> cls = target.getClass();
            writeField(cls, fieldName, target, value);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    public static Object readStaticField(Class<?> clazz, String fieldName) {
        return readField(clazz, null, fieldName);
    }

}
