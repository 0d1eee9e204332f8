/*
 * Reflection helpers that resolve a class by name, find a declared constructor, field or method,
 * force it accessible, and read or write field values. The name-based and object-based overloads
 * all funnel into the Class-based ones. Field and method lookups walk up the superclass chain.
 * Most public entry points print errors and swallow them, returning null or doing nothing instead
 * of throwing.
 */
package com.gardatia.sandbox.controller.util;

import com.gardatia.sandbox.controller.utility.AppEnv;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具，方便对私有属性、方法的访问
 */
public class ZReflect {
	/**
	 * 找寻类型
	 * @param fullName String 类名称，包含包名
	 * @return Class<?>
	 */
	public static Class<?> findClass(String fullName) {
		// Tries the class loader from AppEnv's context first and initializes the class, then falls
		// back to plain Class.forName. Returns null when both fail, after printing each failure.
		Class<?> clazz = null;
		try {
			clazz = Class.forName(fullName, true, AppEnv.getContext().getClassLoader());
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (clazz == null) {
			try {
				clazz = Class.forName(fullName);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		return clazz;
	}
	
	/**
	 * @param name String 类名称，包含包名
	 * @param parameterTypes Class
	 * @return Constructor
	 * @throws Throwable
	 */
	public static Constructor<?> getDeclaredConstructor(final String name, final Class<?>... parameterTypes) throws Throwable {
		// A String argument is more specific than Object, so a class name passed here is resolved
		// by name rather than picking String's own constructors. The search covers only that
		// class, not its superclasses.
		return getDeclaredConstructor(findClass(name), parameterTypes);
	}
	
	/**
	 * @param object Object 传递类的实体
	 * @param parameterTypes Class 构造参数类型
	 * @return Constructor
	 * @throws Throwable
	 */
	public static Constructor<?> getDeclaredConstructor(final Object object, final Class<?>... parameterTypes) throws Throwable {
		// Uses the runtime class of the object, so constructors declared only in a superclass are
		// not found.
		return getDeclaredConstructor(object.getClass(), parameterTypes);
	}
	
	/**
	 * @param obj Object 传递类的实体
	 * @param fieldName String 属性名称
	 * @return Field
	 */
	public static Field getDeclaredField(final Object obj, final String fieldName) {
		return getDeclaredField(obj.getClass(), fieldName);
	}
	
	/**
	 * @param object Object 传递类的实体
	 * @param methodName String 方法名称
	 * @param parameterTypes Class 方法参数类型
	 * @return Method
	 */
	public static Method getDeclaredMethod(final Object object, final String methodName, final Class<?>... parameterTypes) {
		return getDeclaredMethod(object.getClass(), methodName, parameterTypes);
	}
	
	/**
	 * getDeclaredField
	 * @param name String 类名称，包含包名
	 * @param fieldName String
	 * @return Field
	 */
	public static Field getDeclaredField(final String name, final String fieldName) throws Throwable {
		return getDeclaredField(findClass(name), fieldName);
	}
	
	/**
	 * @param name String 类名称，包含包名
	 * @param methodName String 方法名称
	 * @param parameterTypes Class
	 * @return Method
	 */
	public static Method getDeclaredMethod(final String name, final String methodName, final Class<?>... parameterTypes) throws Throwable {
		return getDeclaredMethod(findClass(name), methodName, parameterTypes);
	}
	
	/**
	 * 读取属性值
	 * @param objClazz <?> 实体类
	 * @param object Object 实体，静态属性时为null
	 * @param fieldName String
	 * @return Object 属性值，失败时为null
	 */
	private static Object getFieldValue(final Class<?> objClazz, final Object object, final String fieldName) {
		try {
			// A field that is not found anywhere below Object and a failed access both give null,
			// so a null result cannot tell a missing field from a field holding null.
			final Field field = getDeclaredField(objClazz, fieldName);
			if (field != null) {
				return field.get(object);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Get constructor from given class
	 * @param clazz Class
	 * @param parameterTypes Class
	 * @return Constructor
	 */
	public static Constructor<?> getDeclaredConstructor(final Class<?> clazz, final Class<?>... parameterTypes) throws Throwable {
		// Throws NoSuchMethodException when no constructor matches the exact parameter types.
		// Unlike the field and method lookups, it does not climb to superclasses.
		final Constructor<?> constructor = clazz.getDeclaredConstructor(parameterTypes);
		if (!constructor.isAccessible()) {
			constructor.setAccessible(true);
		}
		return constructor;
	}
	
	/**
	 * getDeclaredField
	 * @param clazz Class
	 * @param fieldName String
	 * @return Field
	 */
	public static Field getDeclaredField(Class<?> clazz, String fieldName) {
		Field field;
		// Climbs from the given class toward Object, stopping before Object itself, and the first
		// class that declares the name wins. Example: with B extends A and both declaring x, a
		// lookup starting from B returns B.x.
		while (clazz != Object.class) {
			try {
				field = clazz.getDeclaredField(fieldName);
				if (!field.isAccessible()) {
					field.setAccessible(true);
				}
				return field;
			} catch (Throwable e) {
				clazz = clazz.getSuperclass();
			}
		}
		return null;
	}
	
	/**
	 * getDeclaredMethod
	 * @param clazz Class
	 * @param methodName String
	 * @param parameterTypes Class
	 * @return Method
	 */
	public static Method getDeclaredMethod(Class<?> clazz, String methodName, final Class<?>... parameterTypes) {
		try {
			Method method;
			while (clazz != Object.class) {
				try {
					// Parameter types must match exactly. A miss at one level moves the search to
					// the superclass, and null is returned once Object is reached.
					method = clazz.getDeclaredMethod(methodName, parameterTypes);
					if (!method.isAccessible()) {
						method.setAccessible(true);
					}
					return method;
				} catch (Throwable e) {
					clazz = clazz.getSuperclass();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 读取对象的属性值
	 * @param object Object
	 * @param fieldName String
	 * @return Object
	 */
	public static Object getFieldValue(final Object object, final String fieldName) {
		// A null object yields null instead of failing, since no class can be taken from it.
		if (object != null) {
			Class<?> objClazz = object.getClass();
			return getFieldValue(objClazz, object, fieldName);
		}
		return null;
	}
	
	/**
	 * 读取静态属性值
	 * @param name String 类名称，包含包名
	 * @param fieldName String
	 * @return Object
	 */
	public static Object getStaticFieldValue(final String name, final String fieldName) {
		try {
			return getStaticFieldValue(findClass(name), fieldName);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 读取静态属性值
	 * @param clazz Class<?>
	 * @param fieldName String
	 * @return Object
	 */
	public static Object getStaticFieldValue(Class<?> clazz, final String fieldName) {
		// A null target makes Field.get read a static value. For an instance field, Field.get
		// throws, so the helper returns null.
		return getFieldValue(clazz, null, fieldName);
	}
	
	/**
	 * 设置属性值
	 * @param clazz Class
	 * @param fieldName String
	 * @param object Object 实体，静态属性时为null
	 * @param value Object 新值
	 * @throws Throwable
	 */
	private static void setFieldValue(final Class<?> clazz, final String fieldName, final Object object, final Object value) throws Throwable {
		// Returns silently when no field is found. Failures from Field.set, such as a value of the
		// wrong type, propagate to the public wrappers, which print them.
		final Field field = getDeclaredField(clazz, fieldName);
		if (field != null) {
			field.set(object, value);
		}
	}
	
	/**
	 * 设置对象的属性值
	 * @param obj Object
	 * @param fieldName String
	 * @param newObject Object 新值
	 */
	public static void setFieldValue(final Object obj, final String fieldName, final Object newObject) {
		try {
			// A null obj fails inside the try and is only printed.
			setFieldValue(obj.getClass(), fieldName, obj, newObject);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置静态属性值
	 * @param name String 类名称，包含包名
	 * @param fieldName String
	 * @param newObject Object 新值
	 */
	public static void setStaticFieldValue(final String name, final String fieldName, final Object newObject) {
		try {
			setStaticFieldValue(findClass(name), fieldName, newObject);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * setStaticFieldValue
	 * @param clazz Class
	 * @param fieldName String
	 * @param newObject Object
	 */
	public static void setStaticFieldValue(Class<?> clazz, final String fieldName, final Object newObject) {
		try {
			setFieldValue(clazz, fieldName, null, newObject);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
