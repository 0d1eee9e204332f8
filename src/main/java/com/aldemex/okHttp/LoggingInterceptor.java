/*
 * Network interceptor that logs the URL of each outgoing request under the tag HttpRemoter, then
 * passes the request on and returns the response unchanged.
 */
package com.aldemex.okHttp;

import com.galvonex.logsdk.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {
	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();

		long t1 = System.nanoTime();
		Logger.info("HttpRemoter",
				String.format("发送请求: [%s]", request.url()));

		Response response = chain.proceed(request);

		long t2 = System.nanoTime();
		return response;
	}
}
