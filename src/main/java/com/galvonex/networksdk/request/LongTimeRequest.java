/*
 * A base for requests that OkHttpNetworkClient sends on its 90-second client instead of the
 * 10-second one.
 */
package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.Response;

/**
 * 耗时较长的请求可继承该类，实现请求
 */
public abstract class LongTimeRequest<T> extends Request<T> {
    public LongTimeRequest(int method, String url, Response.ResponseCallback<T> listener) {
        super(method, url, listener);
    }
}
