package com.melvenix.android.network.http;

import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.impl.client.BasicCookieStore;

/**
 * The HTTP clients of the engine. They share one cookie store, so a session cookie set by one
 * request goes with the next.
 */
public class HttpClientHelper {

    private static final BasicCookieStore COOKIES = new BasicCookieStore();

    public static HttpClient getHttpClient() {
        DefaultHttpClient client = new DefaultHttpClient();
        client.setCookieStore(COOKIES);
        return client;
    }

    /** The client for https requests. */
    public static HttpClient getTestHttpClient() {
        return getHttpClient();
    }

    private HttpClientHelper() {
    }
}
