package com.melvenix.android.network.exception;

/**
 * The error a network task or packet throws: a message, the cause and the HTTP status code
 * (-1 when there is none). Unchecked: callers catch it (as WeiboException) around parsers that
 * declare nothing.
 */
public class AbsException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private int statusCode = -1;

	/** The message, as a field for the older callers. */
	public final String msg;

	public AbsException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
		this.msg = getMessage();
	}

	public AbsException(String msg) {
		super(msg);
		this.msg = msg;
	}

	public AbsException(String msg, Throwable cause) {
		super(msg, cause);
		this.msg = msg;
	}

	public AbsException(String msg, int statusCode) {
		super(msg);
		this.msg = msg;
		this.statusCode = statusCode;
	}

	public AbsException(String msg, Throwable cause, int statusCode) {
		super(msg, cause);
		this.msg = msg;
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getMsg() {
		return getMessage();
	}
}
