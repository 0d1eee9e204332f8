/*
 * The base for every request. It holds the method, URL, callback and caller tag, supplies headers
 * and parameters for the HTTP call, and turns a RawResponse into a Response. Unless a subclass
 * takes the raw text, parseNetworkResponse reads a JSON envelope with a success flag, an error
 * message and a data field, then either hands the data to parse or builds a ServerException.
 * Results reach the caller through deliverResponse and deliverError, which pass the tag and do
 * nothing once finish has cleared the listener.
 */
package com.galvonex.networksdk.request;

import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.WorkerThread;

import com.melvenix.android.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.RawResponse;
import com.galvonex.networksdk.network.Response;

import app.environment.EnvironmentHolder;
import app.environment.StringResourceIds;
import app.header.StringUtils2;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 常规请求的封装类，自定义的网络请求类必须继承该类
 *
 */
@NBSInstrumented
public abstract class Request<T> implements Serializable {
	private static final String TAG = Request.class.getSimpleName();

	/** The HTTP methods a request is built with (the HTTP layer reads 0 as GET, 1 as POST). */
	public interface METHOD {
		int GET = 0;
		int POST = 1;
	}

	/**
	 * HTTP Method
	 */
	private int mMethod;

	/**
	 * HTTP URL
	 */
	private String mUrl;

	/**
	 * Callback listener
	 */
	private Response.ResponseCallback<T> mListener;

	/**
	 * Set through setTag and handed back to the callback with every delivered result or error.
	 */
	private Object mTag;

	/**
	 * 是否取消此次请求
	 */
	private boolean mCanceled;

	/*---------------------------------------constructors----------------------------------------*/

	/**
	 * Base constructor, which should be called by subclass
	 *
	 * @param method   HTTP Method
	 * @param url      URL will be accessed
	 * @param listener Callback listener for http respond
	 */
	public Request(int method, String url, Response.ResponseCallback<T> listener) {
		mMethod = method;
		mUrl = url;
		mListener = listener;
	}


	/**
	 * Convenient constructor, which will using default url returned by subclass
	 *
	 * @param method   HTTP Method
	 * @param listener Callback listener for http respond
	 */
	public Request(int method, Response.ResponseCallback<T> listener) {
		mMethod = method;
		mListener = listener;
		// initUrl runs inside the constructor, before any subclass field is assigned, so an
		// override must build the URL without them; the base version throws.
		mUrl = initUrl();
	}

	protected String initUrl() {
		throw new IllegalArgumentException("initUrl method must be override by subclass!");
	}

	/**
	 * Never throws: parse errors, server failures and any other exception each end in
	 * Response.error. The body is decoded as UTF-8 and given to parseExtras first.
	 */
	@WorkerThread
	public Response<T> parseNetworkResponse(RawResponse networkResponse) {
		String data = "";
		Logger.info(TAG, "请求成功，开始解析结果");
		try {
			byte[] rawData = networkResponse.getBody();
			String responseStr = new String(rawData, "UTF-8");
			Logger.info(TAG, "" + responseStr);

			parseExtras(responseStr);

			// When this returns true, parse gets the whole body text and no envelope fields are
			// read.
			if (handleRawResultData()) {
				// need subClass to handle raw result data.
				return Response.success(parse(responseStr));
			} else {
				JSONObject resultJSON = NBSJSONObjectInstrumentation.init(responseStr);

				// success stays false if neither flag key is present, so an envelope with no flag
				// counts as a failure.
				boolean success = false;
				if (resultJSON.has("success")) {
					success = resultJSON.getBoolean("success");
				} else if (resultJSON.has("IsSuccess")) {
					success = resultJSON.getBoolean("IsSuccess");
				}

				String errorMsg = null;
				if (resultJSON.has("error")) {
					errorMsg = resultJSON.getString("error");
				} else if (resultJSON.has("errorMessage")) {
					errorMsg = resultJSON.getString("errorMessage");
				} else if (resultJSON.has("Message")) {
					errorMsg = resultJSON.getString("Message");
				} else if (resultJSON.has("errorMsg")) {
					errorMsg = resultJSON.getString("errorMsg");
				}

				// A failed reply with no usable message gets a fallback text from the string
				// resources.
				if (!success && StringUtils2.isBlankOrNull(errorMsg)) {
					errorMsg = AppUtils.getString2(StringResourceIds.ext_265);
				}

				// isNull is true both for a missing key and for JSON null, which leaves data empty
				// so that "Data" is tried next. optString turns a nested object into its JSON
				// text, so {"data":{"id":5}} gives parse {"id":5}.
				if (!resultJSON.isNull("data")) {
					data = resultJSON.optString("data");
				}

				if (TextUtils.isEmpty(data) && resultJSON.has("Data")) {
					data = resultJSON.optString("Data");
				}

				if (!success) {
					int errorCode = 0;
					// An absent errorCode or an empty string leaves 0, while "42" or 42 gives 42.
					// A non-numeric value makes Integer.valueOf throw, and the general catch turns
					// that into a NetworkException instead.
					Object errorCodeObj = resultJSON.opt("errorCode");
					if (errorCodeObj != null) {
						if (!(errorCodeObj instanceof String) || !((String) errorCodeObj).isEmpty()) {
							errorCode = Integer.valueOf(errorCodeObj.toString());
						}
					}
					throw new ServerException(errorCode, errorMsg, data);
				} else {
					T resultData = parse(data);

					Logger.info(TAG, "解析结果成功：" + (resultData == null ? "Void" : resultData.getClass().getSimpleName()));
					return Response.success(resultData);
				}
			}
		} catch (ParseException e) {
			Logger.error(TAG, "解析结果失败：", e);
			return Response.error(e);
		} catch (ServerException e) {
			Logger.error(TAG, "服务端返回失败：errorCode=" + e.getErrorCode() + "errorMsg=" + e.getErrorMessage());
			return Response.error(e);
		} catch (Exception e) {
			Logger.error(TAG, "处理数据失败：", e);
			return Response.error(new NetworkException(e));
		}
	}

	/**
	 * parse extra info from response.
	 */
	protected void parseExtras(String rawData) throws ParseException {

	}

	/**
	 * 解析服务端返回的数据
	 *
	 * @param data 待解析的数据
	 * @return 解析后的数据
	 * @throws ParseException 解析失败时抛出
	 */
	@WorkerThread
	protected abstract T parse(String data) throws ParseException;

	@WorkerThread
	protected boolean handleRawResultData() {
		return false;
	}

	/**
	 * Overrides must call this and add to the returned map. The map carries openToken set to the
	 * device id when needOpenTokenInHeader allows it and the id is non-empty.
	 */
	@CallSuper
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		if (needOpenTokenInHeader()) {
			String openToken = EnvironmentHolder.getInstance().getDeviceId();
			if (openToken != null && !openToken.isEmpty()) {
				headers.put("openToken", openToken);
			}
		}
		return headers;
	}

	protected boolean needOpenTokenInHeader() {
		return true;
	}

	public Map<String, String> getParams() {
		return Collections.emptyMap();
	}

	/**
	 * After this, deliverResponse and deliverError do nothing, since both check the listener
	 * first.
	 */
	public void finish() {
		mListener = null;
	}

	public void deliverResponse(T response) {
		if (mListener != null) {
			mListener.deliverSuccess(mTag, response);
		}
	}

	public void deliverError(NetworkException error) {
		if (mListener != null) {
			mListener.deliverError(mTag, error);
		}
	}

	/*--------------------------------------public methods---------------------------------------*/

	public int getMethod() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	/**
	 * Only sets the flag read by isCanceled; nothing in this class stops delivery because of it.
	 */
	public void cancel() {
		mCanceled = true;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}
}
