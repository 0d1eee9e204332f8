package com.melvenix.android.base;

/**
 * 用于返回需要回调的值
 * 
 *
 * @param <T>
 *            任意类型的回调值
 */
public interface ValueCallback2<T> {

	/**
	 * 将值回调
	 * 
	 * @param value
	 *            须回调的值
	 */
	public void onResult(T value);
}
