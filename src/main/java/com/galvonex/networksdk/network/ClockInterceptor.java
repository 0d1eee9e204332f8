/*
 * OkHttp interceptor that compares each response's Date header with the app's tracked time and
 * resets the start offset when the two drift apart; the response is returned unchanged either way.
 */
package com.galvonex.networksdk.network;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.environment.EnvironmentHolder;

import com.galvonex.logsdk.SyncLog;

import okhttp3.Interceptor;

/**
 * 根据响应头中的 Date 同步网络时间，与当前记录的时间相差超过 10 秒时重新设置
 */
public class ClockInterceptor implements Interceptor {

    /**
     * SimpleDateFormat is not thread safe, so this instance, shared by concurrent requests, is used
     * only under its own lock.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {

        okhttp3.Response response = chain.proceed(chain.request());

        try {
            String serverDateHeader = response.header("Date");
            long serverTime;
            // A missing or malformed header throws here; the catch only logs, so the request is
            // unaffected.
            synchronized (DATE_FORMAT) {
                serverTime = DATE_FORMAT.parse(serverDateHeader).getTime();
            }
            // Example: the header parses to 1,000,000 ms and getElapsedTime returns 985,000. The
            // gap of 15,000 exceeds 10,000, so the start time becomes local now minus 1,000,000.
            if (Math.abs(serverTime - EnvironmentHolder.getInstance().getElapsedTime()) > 10 * 1000) {
                EnvironmentHolder.getInstance().setStartTime(new Date().getTime() - serverTime);
            }
        } catch (Exception e) {
            SyncLog.error("ClockInterceptor", "从Header上解析Date失败！！！", e);
        }

        return response;
    }
}
