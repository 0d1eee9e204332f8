/*
 * Implements HttpStack on OkHttp with two clients that share interceptors, DNS and TLS setup but
 * differ in timeouts: 10 seconds for ordinary calls and 90 seconds for uploads and long requests.
 * performRequest runs a call on the caller's thread and performAsync enqueues it. Both build the
 * OkHttp request through HttpUtils with the current user agent and token, turn the reply into a
 * RawResponse, and route failures through ExceptionConverter and logRequest. performAsync returns
 * the request's tag, which setTimeOffset later matches to cancel calls on either client.
 */
package com.galvonex.networksdk.network;

import android.os.SystemClock;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.galvonex.logsdk.LogEventInfo;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.LongTimeRequest;
import com.galvonex.networksdk.request.MultipartRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.header.HttpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@NBSInstrumented
public class OkHttpNetworkClient implements HttpStack {

	private static final String TAG = "i";

	private OkHttpClient normalClient;
	private OkHttpClient longClient;

	private String userAgent;
	private TokenHolder sessionProvider;

	/**
	 * Both clients are built once here, and null interceptor lists are skipped. The user agent can
	 * be replaced later, while the token is read from sessionProvider again for every request.
	 */
	public OkHttpNetworkClient(DnsResolver dnsResolver, List<Interceptor> interceptors, List<Interceptor> networkInterceptors, String userAgent, TokenHolder sessionProvider) {
		normalClient = buildClient(dnsResolver, interceptors, networkInterceptors, 10, 10, 10);
		longClient = buildClient(dnsResolver, interceptors, networkInterceptors, 90, 90, 90);

		this.userAgent = userAgent;
		this.sessionProvider = sessionProvider;
	}

	/**
	 * Each header name keeps only the value OkHttp's header(name) returns, which is the last one,
	 * so repeated headers collapse to one entry. Nothing here closes the response, so the body
	 * stream stays open until whoever reads the RawResponse consumes and closes it.
	 */
	private RawResponse toNetworkResponse(okhttp3.Response okResponse) throws IOException {
		Map<String, String> reponseHeaders = new HashMap<>();

		for (String name : okResponse.headers().names()) {
			reponseHeaders.put(name, okResponse.header(name));
		}

		int statusCode = okResponse.code();
		InputStream bodyStream = okResponse.body().byteStream();

		return new RawResponse(statusCode, bodyStream, reponseHeaders);
	}

	/**
	 * Application interceptors are added before network interceptors, each in list order. A null
	 * dnsResolver falls back to HttpUtils.dns.
	 */
	private OkHttpClient buildClient(final DnsResolver dnsResolver, List<Interceptor> interceptors, List<Interceptor> networkInterceptors, int connectTimeout, int readTimeout, int writeTimeout) {
		OkHttpClient.Builder clientBuilder = HttpUtils.createClientBuilder();
		if (interceptors != null && !interceptors.isEmpty()) {
			for (Interceptor i : interceptors) {
				clientBuilder.addInterceptor(i);
			}
		}

		if (networkInterceptors != null && !networkInterceptors.isEmpty()) {
			for (Interceptor i : networkInterceptors) {
				clientBuilder.addNetworkInterceptor(i);
			}
		}

		// 使用全局共享的 Dispatcher
		clientBuilder.dispatcher(HttpUtils.getDispatcher());

		if (dnsResolver != null) {
			clientBuilder.dns(new Dns() {
				@Override
				public List<InetAddress> lookup(String hostname) throws UnknownHostException {
					return dnsResolver.lookup(hostname);
				}
			});
		} else {
			clientBuilder.dns(HttpUtils.dns);
		}


		// If the socket factory or trust manager cannot be created, the error is only printed and
		// the builder keeps OkHttp's own TLS defaults; the timeouts below are applied either way.
		try {
			clientBuilder.sslSocketFactory(createSslSocketFactory(), createDefaultTrustManager());
			clientBuilder.hostnameVerifier(createHostnameVerifier());
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		clientBuilder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
		clientBuilder.readTimeout(readTimeout, TimeUnit.SECONDS);
		clientBuilder.writeTimeout(writeTimeout, TimeUnit.SECONDS);

		OkHttpClient client;
		if (clientBuilder instanceof OkHttpClient.Builder) {
			// The client is produced by the instrumentation library from the configured builder
			// rather than by a direct build() call.
			client = NBSOkHttp3Instrumentation.builderInit((OkHttpClient.Builder) clientBuilder);
		} else {
			client = clientBuilder.build();
		}
		return client;
	}

	public static HostnameVerifier createHostnameVerifier() {
		return HttpsURLConnection.getDefaultHostnameVerifier();
	}

	public static class NoOpTrustManager implements X509TrustManager {


		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

	}

	/**
	 * Passing null key and trust managers makes the context use the installed defaults, so server
	 * certificates are checked against the system trust store.
	 */
	public static SSLSocketFactory createSslSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
		SSLContext sc = SSLContext.getInstance("SSL");
		// 使用系统默认的证书校验
		sc.init(null, null, new SecureRandom());
		return sc.getSocketFactory();
	}

	/**
	 * A null KeyStore loads the system's trusted certificates. The first manager is cast to
	 * X509TrustManager because OkHttp takes it together with the socket factory.
	 */
	private static X509TrustManager createDefaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		return (X509TrustManager) factory.getTrustManagers()[0];
	}

	/**
	 * Callers in this class use it only on failure. The session id field holds the URL, and the
	 * tag holds the request tag, or "-1" when that text is empty or contains "Request". Module
	 * holds the error code, and message holds the body length, or "0" when there is no body or its
	 * length throws. Extra holds the elapsed milliseconds. Nothing is logged when request is null,
	 * as happens if building the request failed.
	 */
	private void logRequest(Request request, int code, int duration, String url) {
		LogEventInfo logEventInfo = new LogEventInfo();
		logEventInfo.setVersion("7");
		if (request != null && request.url() != null) {
			logEventInfo.setSessionId(request.url().toString());
			String tag = request.tag().toString();
			if (TextUtils.isEmpty(tag) || tag.contains("Request")) {
				logEventInfo.setTag("-1");
			} else {
				logEventInfo.setTag(tag);
			}
			logEventInfo.setModule(TextUtils.isEmpty(String.valueOf(code)) ? "0" : String.valueOf(code));
			logEventInfo.setTitle(OkHttpNetworkClient.class.getSimpleName());
			logEventInfo.setUrl(url);
			try {
				logEventInfo.setMessage(String.valueOf(request.body().contentLength()));
			} catch (Exception e) {
				logEventInfo.setMessage("0");
			}
			logEventInfo.setExtra(String.valueOf(duration));
			logEventInfo.setSource("-1");
			Logger.saveEvent("", logEventInfo);
		}
	}

	/*-------------------------------------override methods--------------------------------------*/

	@Override
	public void setTimeOffset(long offset) {

		// Negative values are ignored, which covers the -1 that performAsync returns when a call
		// could not be started.
		if (offset < 0) {
			return;
		}
		// Boxing to Long lets equals match tags stored as Long. The queued and running calls of
		// both clients are scanned, and every match is cancelled.
		Long key = offset;

		List<Call> queuedCalls = normalClient.dispatcher().queuedCalls();
		for (Call call : queuedCalls) {
			if (key.equals(call.request().tag())) {
				call.cancel();
			}
		}
		List<Call> runningCalls = normalClient.dispatcher().runningCalls();
		for (Call call : runningCalls) {
			if (key.equals(call.request().tag()))
				call.cancel();
		}
		List<Call> queuedCalls1 = longClient.dispatcher().queuedCalls();
		for (Call call : queuedCalls1) {
			if (key.equals(call.request().tag())) {
				call.cancel();
			}
		}
		List<Call> runningCalls1 = longClient.dispatcher().runningCalls();
		for (Call call : runningCalls1) {
			if (key.equals(call.request().tag()))
				call.cancel();
		}
	}


	/**
	 * On any failure, including one while building the request, a socket timeout first clears the
	 * chosen client's pool. The failure is then logged with its converted error code and elapsed
	 * time and rethrown as the converted NetworkException. Success is not logged.
	 */
	@Override
	public RawResponse performRequest(com.galvonex.networksdk.request.Request<?> request) throws NetworkException {
		OkHttpClient client;
		// The long client is picked by type or by URL substring here, while performAsync checks
		// only the type, so the two paths can choose differently for the same request.
		if (request instanceof MultipartRequest || request instanceof LongTimeRequest || request.getUrl().contains("/openaccess/contacts/getChangedAddress") || request.getUrl().contains("/xuntong/ecLite/convers/v4/fullGroupList")) {
			client = longClient;
		} else {
			client = normalClient;
		}
		Request okRequest = null;
		long startTime = 0L;
		try {
			okRequest = HttpUtils.buildRequest(request, userAgent, sessionProvider.getValue());
			startTime = SystemClock.elapsedRealtime();
			okhttp3.Response okResponse = client.newCall(okRequest).execute();
			return toNetworkResponse(okResponse);
		} catch (Exception e) {
			if (e instanceof SocketTimeoutException) {
				// evictAll closes the pool's idle connections, so the next call on this client
				// opens a new connection instead of reusing one from before the timeout.
				client.connectionPool().evictAll();
			}
			int duration = (int) (SystemClock.elapsedRealtime() - startTime);
			logRequest(okRequest, new ExceptionConverter(e).toNetworkException().getErrorCode(), duration, "performRequest");
			throw new ExceptionConverter(e).toNetworkException();
		}
	}

	/**
	 * Returns at once, and the listener is called later from OkHttp's dispatcher. The client is
	 * chosen by request type only. If building or enqueueing throws, the listener gets onError on
	 * the calling thread and -1 is returned.
	 */
	@Override
	public long performAsync(final com.galvonex.networksdk.request.Request<?> request, final NetworkListener listener) {
		final OkHttpClient client;
		if (request instanceof MultipartRequest || request instanceof LongTimeRequest) {
			client = longClient;
		} else {
			client = normalClient;
		}

		try {
			final Request okRequest = HttpUtils.buildRequest(request, userAgent, sessionProvider.getValue());
			final long startTime = SystemClock.elapsedRealtime();
			client.newCall(okRequest).enqueue(new Callback() {

				@Override
				public void onFailure(Call call, IOException e) {
					if (e instanceof SocketTimeoutException) {
						client.connectionPool().evictAll();
					}
					// A failure inside logging is swallowed so it cannot keep the listener from
					// getting onError.
					try {
						Logger.error(TAG, "Send request failure:" + okRequest.url() , e);
					} catch (Exception e1) {
					}
					NetworkException exception = new ExceptionConverter(e).toNetworkException();
					int duration = (int) (SystemClock.elapsedRealtime() - startTime);
					logRequest(okRequest, exception.getErrorCode(), duration, "sendRequest");
					listener.onError(exception);
				}

				@Override
				public void onResponse(Call call, okhttp3.Response response) throws IOException {
					Logger.info(TAG, "Send request success:" + call.request().url() );
					// Conversion errors are reported through onError instead of escaping the
					// callback.
					try {
						RawResponse networkResponse = toNetworkResponse(response);
						listener.onResponse(networkResponse);
					} catch (Exception e) {
						listener.onError(new ExceptionConverter(e).toNetworkException());
					}
				}
			});
			// The OkHttp request tag, unboxed to long, is handed back so the caller can pass it to
			// setTimeOffset to cancel this call.
			return (long) okRequest.tag(); // 用于取消操作
		} catch (Exception e) {
			Logger.error(TAG, "Send request error:" + request.getUrl(), e);
			listener.onError(new NetworkException(e));
		}
		return -1L;
	}

	@Override
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
}
