/*
 * Base for outgoing messages: subclasses fill in type, action path and parameters in genMetaData,
 * and the HTTP layer reads them through the getters. Defaults are POST, key-value parameter mode
 * and a mandatory server endpoint.
 */
package com.dornemex.eas.eclite.support.net;

import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.util.Arrays;

import org.json.JSONObject;

public abstract class Request implements Message {
	
	protected final String TAG = this.getClass().getSimpleName();

	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";
	public static final int MODE_KEY_VALUE = 1;
	public static final int MODE_PURE_JSON = 2;
	
	protected int mode = MODE_KEY_VALUE;
	protected boolean serverEndPointMandatory = true;
	protected String mMethod = METHOD_POST;

	protected int type;
	protected String actionPath;

	/**
	 * genMetaData runs inside this constructor, before a subclass's own field initializers, so any
	 * value it stores in a subclass field that has an initializer is overwritten afterwards.
	 */
	public Request() {
		this.genMetaData();
	}
	
	public boolean isServerEndPointMandatory() {
		return serverEndPointMandatory;
	}

	protected void setServerEndPointMandatory(boolean serverEndPointMandatory) {
		this.serverEndPointMandatory = serverEndPointMandatory;
	}

	public JSONObject getPureJSON() throws Exception {
		return null;
	}

	public void setMethod(String method) {
		this.mMethod = method;
	}
	
	public String getMethod() {
		return this.mMethod;
	}

	/**
	 * Type 0 paths are prefixed with the app action context and any other type only with "/"; for
	 * example, type 2 with actionPath "docs" gives "/docs".
	 */
	public String getActionPath() {
		return ((type == 0) ? ShellContextParamsModule.getInstance()
				.getAppActionContext() : "/") + actionPath;
	}

	protected void setActionPath(String actionPath) {
		this.actionPath = actionPath;
	}

	public abstract Pair[] getParams();

	public Pair[] getHeaderParams() {
		return null;
	}

	public boolean isPureJSONRequestMode() {
		return (mode == Request.MODE_PURE_JSON);
	}

	public int getType() {
		return type;
	}

	protected void setType(int type) {
		this.type = type;
	}
	
	protected void setTypeAndAction(int type,String actionPath) {
		this.type = type;
		this.actionPath = actionPath;
	}

	protected void setMode(int mode) {
		this.mode = mode;
	}

	public static Pair p(String paramName, String value) {
		return new Pair(paramName, value);
	}

	/**
	 * Numbers and booleans are stored in their text form; for example, p("page", 2) stores "2".
	 */
	public static Pair p(String paramName, int value) {
		return p(paramName, String.valueOf(value));
	}

	public static Pair p(String paramName, boolean value) {
		return p(paramName, String.valueOf(value));
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("type:" + ((type == 0 || type == 1) ? "EMPServer端"
				: "mCloud端"));
		buf.append(" actionPath");
		buf.append(":" + actionPath);
		// Key-value mode lists getParams, and other modes print getPureJSON; if that returns the
		// default null, the exception is caught and the string ends after the path.
		try {
			buf.append((mode == MODE_KEY_VALUE) ? " params:"
					+ Arrays.asList(getParams()) : getPureJSON().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return buf.toString();
	}

	public abstract void genMetaData();

}
