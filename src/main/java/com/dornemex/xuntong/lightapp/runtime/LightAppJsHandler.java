/*
 * Abstract contract whose subclasses report an action name, take command strings and JSON results,
 * and switch a loading state.
 */
package com.dornemex.xuntong.lightapp.runtime;

import org.json.JSONObject;

/**
 * 轻应用JS事件处理器
 *
 */

public abstract class LightAppJsHandler {
	public abstract String getAction();
	public abstract void onMessage(String cmd);
	public abstract void handleResult(JSONObject params);
	public abstract void setLoading(boolean visibility);
}
