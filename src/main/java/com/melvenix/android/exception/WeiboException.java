/*
 * Carries a numeric error code and detail text alongside AbsException's message and status. The
 * three-argument constructor that takes an errorCode sets code directly. The (msg, statusCode)
 * constructor tries to read both values from a JSON body in msg. All other constructors keep code
 * at -1 and detail_error empty, and ExceptionUtil maps these values to user text.
 */
package com.melvenix.android.exception;

import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.TextFormatUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class WeiboException extends AbsException {

	private static final long serialVersionUID = -2623309261327598087L;
	public int code = -1;

	/**
	 * 错误码
	 */
	public int getCode() {
		return code;
	}

	public String detail_error = "";

	/**
	 * 详细错误信息
	 */
	public String getDetailError() {
		return detail_error;
	}

	public WeiboException(Exception e) {
		super(e);
	}

	public WeiboException(String msg) {
		super(msg);
	}

	public WeiboException(String msg, Exception cause) {
		super(msg, cause);
	}

	public WeiboException(String msg, Exception cause, int statusCode) {
		super(msg, cause, statusCode);
	}

	public WeiboException(String msg, int statusCode) {
		super(msg, statusCode);
		// getInt sets code before getString runs, so if msg parses but has no message key, code is
		// kept while detail_error stays empty. A missing or non-numeric code, or text that fails
		// to parse, leaves both defaults.
		try {
			JSONObject json = NBSJSONObjectInstrumentation.init(msg);
			if (null != json && TextFormatUtil.isValid(msg)) {
				code = json.getInt("code");
				detail_error = json.getString("message");
			}
		} catch (JSONException je) {
			// no error code
		}
	}

	public WeiboException(String msg, int statusCode, int errorCode) {
		super(msg, statusCode);
		this.code = errorCode;
	}
}
