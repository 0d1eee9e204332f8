/*
 * Abstract base whose subclasses supply a title string through getTitle.
 */
package com.dornemex.xuntong.lightapp.runtime;

/**
 * 轻应用标题等信息补充提供者抽象基类
 *
 */

public abstract class LightAppInfoProvider {
	public abstract String getTitle();
}
