package com.melvenix.android.base;

/**
 * 表示可启动的对象
 * 
 * 
 */
public interface Startable {

	/**
	 * 启动对象
	 */
	public void start();
}
