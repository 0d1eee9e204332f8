/*
 * Wraps one shared OkHttpClient for blocking HTTP calls. The private constructor builds it with
 * 30-second connect, read and write timeouts, retry on connection failure, and two network
 * interceptors: one logs each request URL and the other stores the server's Date header as the
 * app's server clock. execute turns an HttpRequest into an OkHttp Request through buildRequest and
 * runs it on the calling thread. It then copies status, headers and the whole body into a
 * caller-supplied HttpResult2 through fillResponse. The constructor is private, so an instance and
 * its client come only from getInstance.
 */
package com.aldemex.okHttp;

import app.header.HttpUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Http请求管理器 单例模式
 */
@NBSInstrumented
public class HttpClientManager {
	private static final MediaType MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
	/**
	 * Media type given to every JSON POST body that buildRequest creates.
	 */
	public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
	private static OkHttpClient client;
	/**
	 * Headers added to every built request; an entry with a null value is sent with an empty
	 * string.
	 */
	private static Map<String, String> defaultHeaders = new HashMap<String, String>();
	private static HttpClientManager instance = null;


	private HttpClientManager() {
		final OkHttpClient.Builder builder = HttpUtils.createClientBuilder();

		builder.connectTimeout(30, TimeUnit.SECONDS);
		builder.readTimeout(30, TimeUnit.SECONDS);
		builder.writeTimeout(30, TimeUnit.SECONDS);

		builder.networkInterceptors().add(new LoggingInterceptor());
		builder.networkInterceptors().add(new DateSyncInterceptor());
		builder.retryOnConnectionFailure(true);

		// The client is built through the NBS instrumentation hook and kept in the static field
		// shared by all calls.
		client = builder instanceof OkHttpClient.Builder ? NBSOkHttp3Instrumentation.builderInit(builder) : builder.build();
	}

	/**
	 * A new manager, and with it a new client, is created only while the static client is still
	 * null; later calls return the stored instance.
	 */
	public static HttpClientManager getInstance() {
		if (client == null) {
			synchronized (HttpClientManager.class) {
				instance = new HttpClientManager();
			}

		}
		return instance;
	}

	/**
	 * Maps method and format onto an OkHttp Request: POST with FORM sends the params as a form
	 * body, POST with JSON sends getBody(), and GET rebuilds the URL with the params as a query
	 * string. identity adds a header that asks the server for an uncompressed reply to a JSON
	 * POST.
	 */
	private Request buildRequest(HttpRequest r, boolean identity) {
		Request.Builder builder = new Request.Builder();
		builder.url(r.getUrl());
		if (defaultHeaders != null) {
			for (Map.Entry<String, String> entry : defaultHeaders.entrySet()) {
				builder.addHeader(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		switch (r.getMethod()) {
		case POST:

			switch (r.getFormat()) {
			case FORM:
				// Unlike the GET branch, this one does not check params for null, so a FORM POST
				// needs a non-null map.
				Map<String, String> map = r.getParams();
				FormBody.Builder bodyBuilder = new FormBody.Builder();
				for (Map.Entry<String, String> entry : map.entrySet()) {
					bodyBuilder.add(entry.getKey(), entry.getValue());
				}
				builder.post(bodyBuilder.build());
				return builder.build();
			case JSON:
				builder.addHeader("Content-Type", "application/json");
				if (identity) {
					builder.addHeader("Accept-Encoding", "identity");// 添加特殊头，不让服务器进行压缩。
				}
				String body = r.getBody();

				RequestBody requestBody = RequestBody.create(jsonMediaType, body);
				if (requestBody != null)
					builder.post(requestBody);
				return builder.build();
			default:
				return builder.build();
			}

		case GET:
			// GET appends params to the URL, values URL-encoded. For example, url "a" with
			// {x:1,y:2} gives "a?x=1&y=2", and "?" turns into "&" once the URL already has one.
			Map<String, String> params = r.getParams();
			StringBuffer sb = new StringBuffer();
			sb.append(r.getUrl());
			if (params != null) {
				try {
					for (Map.Entry<String, String> e : params.entrySet()) {
						if (sb.toString().contains("?")) {
							sb.append("&");
						} else {
							sb.append("?");
						}
						sb.append(e.getKey());
						sb.append("=");
						sb.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Replaces the URL set at the start with the one that carries the query string.
			builder.url(sb.toString());

		}
		return builder.build();
	}

	/**
	 * 设置通用的响应值
	 */
	private void fillResponse(HttpResult2 result, Response response, boolean isStream) throws IOException {
		Headers headers = response.headers();
		result.headers.clear();
		int count = headers.size();
		for (int i = 0; i < count; i++) {
			// The map holds one value per name, so a repeated header such as two Set-Cookie lines
			// keeps only the last one.
			result.headers.put(headers.name(i), headers.value(i));
		}
		// In stream mode the body is left open, and the caller owns reading and closing
		// result.stream; otherwise bytes() reads the whole body into memory.
		if (isStream) {
			result.stream = response.body().byteStream();
		} else {
			result.body = response.body().bytes();
		}
		// OkHttp reports -1 here when the length is unknown.
		result.contentLength = response.body().contentLength();
		result.message = response.message();
		result.code = response.code();
		result.successful = response.isSuccessful();
	}

	/**
	 * 同步请求
	 */
	public HttpResult2 execute(HttpRequest httpRequest, HttpResult2 result) throws Exception {

		Request request = buildRequest(httpRequest, false);

		// Blocks until the response arrives; network failures surface as IOException to the
		// caller.
		Response response = client.newCall(request).execute();

		result.code = response.code();

		fillResponse(result, response, false);
		return result;
	}
}
