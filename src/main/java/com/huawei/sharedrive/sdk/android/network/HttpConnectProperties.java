/*
 * Holds per-connection settings: a server URL, a connect timeout, a request timeout and a retry
 * count. The timeout getters replace a non-positive value with a default and store it back, so the
 * first read of a zero or negative timeout also changes the field.
 */
package com.huawei.sharedrive.sdk.android.network;

public class HttpConnectProperties {
	/**
	 * 默认连接超时时间
	 */
	public static final int DEFAULT_CONNECTION_TIMEOUT = 30000;
	/**
	 * 默认请求超时时间
	 */
	public static final int DEFAULT_REQUEST_TIMEOUT = 20000;
	/**
	 * 默认请求次数
	 */
	public static final int DEFAULT_RETRY_TIMES = 1;
	/**
	 * 服务器地址
	 */
	private String mServerUrl = "";
	/**
	 * 链接超时
	 */
	private int mConnectionTimeout = 0;
	/**
	 * 请求超时
	 */
	private int mRequestTimeout = 0;
	/**
	 * 请求次数
	 */
	private int mRetryTimes = 0;

	public int getConnectiongTimeout() {
		// A fresh instance holds 0, so the first call stores and returns 30000; a later
		// setConnectiongTimeout(-5) is likewise replaced on the next read.
		if (mConnectionTimeout <= 0)
			mConnectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
		return mConnectionTimeout;
	}

	public int getRequestTimeout() {
		if (mRequestTimeout <= 0)
			mRequestTimeout = DEFAULT_CONNECTION_TIMEOUT;
		return mRequestTimeout;
	}

	public int getRetryTimes() {
		if (mRequestTimeout <= 0)
			mRequestTimeout = DEFAULT_CONNECTION_TIMEOUT;
		return mRetryTimes;
	}

	public String getmServerUrl() {
		return mServerUrl;
	}

	public void setConnectiongTimeout(int connectionTimeout) {
		this.mConnectionTimeout = connectionTimeout;
	}

	public void setRequestTimeout(int mRequestTimeout) {
		this.mRequestTimeout = mRequestTimeout;
	}

	public void setRetryTimes(int mRetryTimes) {
		this.mRetryTimes = mRetryTimes;
	}

	public void setmServerUrl(String mServerUrl) {
		this.mServerUrl = mServerUrl;
	}
}
