/*
 * A callback pair for a finished request: onResponse receives the parsed response and onError
 * receives a NetworkException, each given the request it belongs to.
 */
package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.Request;

/**
 * 网络请求监听器
 *
 */
public interface ResponseListener {
    void onResponse(Request<?> request, Response<?> response);
    void onError(Request<?> request, NetworkException error);
}
