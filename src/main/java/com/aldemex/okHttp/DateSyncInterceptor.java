package com.aldemex.okHttp;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import com.melvenix.android.data.prefs.AppPrefs;

import okhttp3.Interceptor;
import okhttp3.Response;

public class DateSyncInterceptor implements Interceptor {
	/**
	 * SimpleDateFormat is not thread-safe, so this single static instance, shared by every call
	 * passing through the interceptor, is used only under its own lock.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
	@Override
	public Response intercept(Chain chain) throws IOException {
		Response response = chain.proceed(chain.request());
		try {
			String strDate = response.header("Date");
			// A response without a Date header leaves the stored server clock as it is.
			if (strDate == null) {
				return response;
			}
			long timestamp;
			synchronized (dateFormat) {
				timestamp = dateFormat.parse(strDate).getTime();
			}
			// Only a jump of more than 10 s from the stored server clock is written, so small
			// drifts do not rewrite the preference.
			if (Math.abs(timestamp - AppPrefs.getTimeServerClock()) > 10 * 1000) {
				// 与已记录的服务器时间相差大于10s，更新记录的时间
				AppPrefs.setTimeServerClock(timestamp);
			}
		} catch (ParseException e) {
		}
		return response;
	}
}
